/*
 * Describes one file to upload: its path, fileKey, upload URL, an InfoType kind, a duration, a
 * code string and a rejectMark flag. It also implements Serializable, and all of its own fields
 * are strings, ints, a boolean or an enum.
 */
package com.daltara.spsresident.bean;

import com.daltara.spsresident.base.BaseBean;
import java.io.Serializable;

public class UploadFileInfo extends BaseBean implements Serializable {
    public static final BeanCreator<UploadFileInfo> CREATOR = new BeanCreator<>(UploadFileInfo.class);
    private String code;
    private int duration;
    private String fileKey;
    private InfoType infoType;
    private String path;
    private String uploadUrl;
    /**
     * Defaults to false and changes only through setRejectMark.
     */
    private boolean rejectMark;

    /**
     * Leaves every field at its default: null strings and infoType, 0 duration and false
     * rejectMark.
     */
    public UploadFileInfo() {
    }

    /**
     * A picture at path (every caller passes a picture's path).
     */
    public UploadFileInfo(String path) {
        this.path = path;
        this.infoType = InfoType.PIC;
    }

    /**
     * Sets only the key, path and URL, so infoType stays null until setInfoType is called. For
     * example, new UploadFileInfo(k, p, u).getInfoType() returns null.
     */
    public UploadFileInfo(String fileKey, String path, String uploadUrl) {
        this.fileKey = fileKey;
        this.path = path;
        this.uploadUrl = uploadUrl;
    }

    public String getCode() {
        return code;
    }

    public int getDuration() {
        return duration;
    }

    public String getFileKey() {
        return fileKey;
    }

    public InfoType getInfoType() {
        return infoType;
    }

    public String getPath() {
        return path;
    }

    public String getUploadUrl() {
        return uploadUrl;
    }

    public boolean isRejectMark() {
        return rejectMark;
    }

    public void setCode(String code) {
        this.code = code;
    }

    /**
     * Any int is stored, with no unit or range check here.
     */
    public void setDuration(int duration) {
        this.duration = duration;
    }

    public void setInfoType(InfoType infoType) {
        this.infoType = infoType;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public void setRejectMark(boolean rejectMark) {
        this.rejectMark = rejectMark;
    }

    public void setUploadUrl(String uploadUrl) {
        this.uploadUrl = uploadUrl;
    }

    /**
     * This enum is its own type; UploadCallPoliceInfo.InfoType has the same constants but cannot
     * be used in its place.
     */
    public enum InfoType {
        PIC, VIDEO, VOICE
    }
}
