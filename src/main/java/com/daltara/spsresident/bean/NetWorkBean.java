package com.daltara.spsresident.bean;

import com.daltara.spsresident.base.BaseBean;
import java.util.List;

/**
 * Holds one application record with an audit id, a list of AuditInfoBean audit entries, a creation
 * time, a curemonth count, hospital, workunit and description text, and the applicant as a nested
 * PupilInfoBean. Every field is read-only here. The ids are int here, while SelfRegisterBean keeps
 * its auditid as a long.
 */
public class NetWorkBean extends BaseBean {
    public static final BeanCreator<NetWorkBean> CREATOR = new BeanCreator<>(NetWorkBean.class);
    private int auditid;
    /**
     * Null until filled; the getter returns this same list, not a copy.
     */
    private List<AuditInfoBean> auditinfo;
    private long createtime;
    /**
     * Plain int with no range check.
     */
    private int curemonth;
    private String description;
    private String hospital;
    private int id;
    private PupilInfoBean pupilinfo;
    private int status;
    private String workunit;

    public int getAuditid() {
        return auditid;
    }

    public List<AuditInfoBean> getAuditinfo() {
        return auditinfo;
    }

    public long getCreatetime() {
        return createtime;
    }

    public int getCuremonth() {
        return curemonth;
    }

    public String getDescription() {
        return description;
    }

    public String getHospital() {
        return hospital;
    }

    public int getId() {
        return id;
    }

    public PupilInfoBean getPupilinfo() {
        return pupilinfo;
    }

    public int getStatus() {
        return status;
    }

    public String getWorkunit() {
        return workunit;
    }
}
