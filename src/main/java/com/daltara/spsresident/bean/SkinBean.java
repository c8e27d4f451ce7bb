/*
 * Holds one skin entry with three read-only dictionary strings and two settable fields, downloadId
 * and downloaded, that code can update locally.
 */
package com.daltara.spsresident.bean;

import com.daltara.spsresident.base.BaseBean;

public class SkinBean extends BaseBean {
    public static final BeanCreator<SkinBean> CREATOR = new BeanCreator<>(SkinBean.class);
    private String dictionary_code;
    private String dictionary_img;
    private String dictionary_value;
    /**
     * Starts at 0 and changes only through setDownloadId.
     */
    private long downloadId;
    /**
     * Starts as false and changes only through setDownloaded; the two setters are independent, so
     * either can be set without the other.
     */
    private boolean downloaded;

    public String getDictionary_code() {
        return dictionary_code;
    }

    public String getDictionary_img() {
        return dictionary_img;
    }

    public String getDictionary_value() {
        return dictionary_value;
    }

    public long getDownloadId() {
        return downloadId;
    }

    public boolean isDownloaded() {
        return downloaded;
    }

    public void setDownloadId(long downloadId) {
        this.downloadId = downloadId;
    }

    public void setDownloaded(boolean downloaded) {
        this.downloaded = downloaded;
    }
}
