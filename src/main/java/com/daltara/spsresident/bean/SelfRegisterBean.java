package com.daltara.spsresident.bean;

import com.daltara.spsresident.base.BaseBean;
import java.util.List;

/**
 * Holds one registration record with a long auditid and a list of AuditInfoBean entries. It also
 * carries a long communityid, a nested CommunityBean, an int id, the person as a PupilInfoBean, a
 * relationship string and an int status. Every field is read-only here.
 */
public class SelfRegisterBean extends BaseBean {
    public static final BeanCreator<SelfRegisterBean> CREATOR = new BeanCreator<>(SelfRegisterBean.class);
    /**
     * A long here, while NetWorkBean keeps its auditid as an int.
     */
    private long auditid;
    private List<AuditInfoBean> auditinfo;
    private long communityid;
    private CommunityBean communityinfo;
    private int id;
    private PupilInfoBean pupilinfo;
    private String relationship;
    private int status;

    public long getAuditid() {
        return auditid;
    }

    public List<AuditInfoBean> getAuditinfo() {
        return auditinfo;
    }

    public long getCommunityid() {
        return communityid;
    }

    public CommunityBean getCommunityinfo() {
        return communityinfo;
    }

    public int getId() {
        return id;
    }

    public PupilInfoBean getPupilinfo() {
        return pupilinfo;
    }

    public String getRelationship() {
        return relationship;
    }

    public int getStatus() {
        return status;
    }
}
