/*
 * A department name with a list of users, each a name and a numeric uid, filled from JSON by Gson
 * and passed between screens as JSON text through BaseBean and BeanCreator.
 */
package com.daltara.spsresident.bean;

import com.daltara.spsresident.base.BaseBean;
import java.io.Serializable;
import java.util.List;

public class AlarmAssigner extends BaseBean implements Serializable {
    public static final BeanCreator<AlarmAssigner> CREATOR = new BeanCreator<>(AlarmAssigner.class);
    private Dept dept;
    private List<userInfoList> userInfoList;

    public Dept getDept() {
        return dept;
    }

    public List<userInfoList> getUserInfoList() {
        return userInfoList;
    }

    public static class Dept implements Serializable {
        private String name;

        public String getName() {
            return name;
        }
    }

    /**
     * Gson matches JSON keys to field names by default, so renaming the userInfoList field changes
     * the key it reads.
     */
    public static class userInfoList implements Serializable {
        private String name;
        private long uid;

        public String getName() {
            return name;
        }

        public long getUid() {
            return uid;
        }
    }
}
