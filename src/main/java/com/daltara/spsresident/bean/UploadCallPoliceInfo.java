package com.daltara.spsresident.bean;

import com.daltara.spsresident.base.BaseBean;

/**
 * Holds image, video and voice paths as strings, plus an InfoType telling which kind the record
 * is. All fields are read-only.
 */
public class UploadCallPoliceInfo extends BaseBean {
    public static final BeanCreator<UploadCallPoliceInfo> CREATOR = new BeanCreator<>(UploadCallPoliceInfo.class);
    private String imagePath;
    private InfoType infoType;
    private String videoPath;
    private String voicePath;

    public String getImagePath() {
        return imagePath;
    }

    public InfoType getInfoType() {
        return infoType;
    }

    public String getVideoPath() {
        return videoPath;
    }

    public String getVoicePath() {
        return voicePath;
    }

    /**
     * This enum is its own type; UploadFileInfo.InfoType has the same constants but cannot be used
     * in its place.
     */
    public enum InfoType {
        PIC, VIDEO, VOICE
    }
}
