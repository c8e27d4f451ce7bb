/*
 * A case as read from JSON: title, description, creation time, ordered pictures and a list of
 * visits, each with its author, content, type, time and its own pictures, voices and videos. The
 * nested classes are plain classes that travel inside the case's JSON text.
 */
package com.daltara.spsresident.bean;

import com.daltara.spsresident.base.BaseBean;
import java.util.List;

public class CaseBean extends BaseBean {
    public static final BeanCreator<CaseBean> CREATOR = new BeanCreator<>(CaseBean.class);
    private long createtime;
    private String description;
    private int id;
    private List<ImgListBean> imgList;
    private String title;
    private List<VisitListBean> visitList;

    public long getCreatetime() {
        return createtime;
    }

    public String getDescription() {
        return description;
    }

    public int getId() {
        return id;
    }

    public List<ImgListBean> getImgList() {
        return imgList;
    }

    public String getTitle() {
        return title;
    }

    public List<VisitListBean> getVisitList() {
        return visitList;
    }

    public static class ImgListBean {
        private String img;
        /**
         * imgorder is kept with each picture, but getImgList returns the pictures in JSON order
         * without sorting.
         */
        private int imgorder;

        public String getImg() {
            return img;
        }

        public int getImgorder() {
            return imgorder;
        }
    }

    public static class VisitListBean {
        private String content;
        private long createtime;
        /**
         * Gson matches field names to JSON keys by default, so this field keeps its underscore to
         * read the head_img key.
         */
        private String head_img;
        private List<String> imgs;
        private String name;
        private int type;
        private List<VideosBean> videos;
        /**
         * Null when a visit's JSON has no such key, as for the other lists here.
         */
        private List<VoicesBean> voices;

        public String getContent() {
            return content;
        }

        public long getCreatetime() {
            return createtime;
        }

        public String getHead_img() {
            return head_img;
        }

        public List<String> getImgs() {
            return imgs;
        }

        public String getName() {
            return name;
        }

        public int getType() {
            return type;
        }

        public List<VideosBean> getVideos() {
            return videos;
        }

        public List<VoicesBean> getVoices() {
            return voices;
        }
    }
}
