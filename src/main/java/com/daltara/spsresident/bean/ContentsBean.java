/*
 * Holds one content record: who created it, its timing, counters, text and links, and the comments
 * attached to it as DCommentsBean items. Nearly every field only has a getter, so its values come
 * from however the instance is filled. Only content and dComments can be changed through this
 * class. The four time fields (createtime, endtime, starttime, updatetime) are long, while ids,
 * counters and flags are int. OrderedRecovery and ContentList both carry instances of this type.
 */
package com.daltara.spsresident.bean;

import com.daltara.spsresident.base.BaseBean;
import java.util.List;

public class ContentsBean extends BaseBean {
    public static final BeanCreator<ContentsBean> CREATOR = new BeanCreator<>(ContentsBean.class);
    private int activityStatus;
    private int agentid;
    private String agentname;
    private String charity;
    private long createtime;
    private int cuser;
    private String cusername;
    /**
     * Nested comment list; it is null until filled, and an empty list is kept as-is rather than
     * turned into null.
     */
    private List<DCommentsBean> dComments;
    private long endtime;
    private int id;
    private int isLike;
    private int likenum;
    private int personnum;
    private int readnum;
    private String shareUrl;
    private String startaddr;
    private long starttime;
    private int state;
    private String summary;
    private String summaryImg;
    private String title;
    private int type;
    private long updatetime;
    private String url;
    private String content;

    public int getActivityStatus() {
        return activityStatus;
    }

    public int getAgentid() {
        return agentid;
    }

    public String getAgentname() {
        return agentname;
    }

    public String getCharity() {
        return charity;
    }

    public long getCreatetime() {
        return createtime;
    }

    public int getCuser() {
        return cuser;
    }

    public String getCusername() {
        return cusername;
    }

    /**
     * Returns the stored list itself, not a copy, so a caller that edits it changes this bean's
     * comments too.
     */
    public List<DCommentsBean> getDComments() {
        return dComments;
    }

    public long getEndtime() {
        return endtime;
    }

    public int getId() {
        return id;
    }

    public int getIsLike() {
        return isLike;
    }

    public int getLikenum() {
        return likenum;
    }

    public int getPersonnum() {
        return personnum;
    }

    public int getReadnum() {
        return readnum;
    }

    public String getShareUrl() {
        return shareUrl;
    }

    public String getStartaddr() {
        return startaddr;
    }

    public long getStarttime() {
        return starttime;
    }

    public int getState() {
        return state;
    }

    public String getSummary() {
        return summary;
    }

    public String getSummaryImg() {
        return summaryImg;
    }

    public String getTitle() {
        return title;
    }

    public int getType() {
        return type;
    }

    public long getUpdatetime() {
        return updatetime;
    }

    public String getUrl() {
        return url;
    }

    /**
     * Stores the text given; no getter for it exists in this class.
     */
    public void setContent(String content) {
        this.content = content;
    }

    /**
     * Keeps the caller's list by reference and replaces any earlier list; later edits to that list
     * show up through getDComments.
     */
    public void setDComments(List<DCommentsBean> dComments) {
        this.dComments = dComments;
    }
}
