/*
 * Describes one group with an icon, name, position and int type, plus a list of member entries.
 * The members use the nested ListBean type. The outer class extends BaseBean, while ListBean
 * extends MapEntity. Both levels declare the same four fields, icon, name, position and type, so a
 * group and each of its members carry their own copies. Every field on both levels is read-only.
 */
package com.daltara.spsresident.bean;

import com.daltara.spsresident.base.BaseBean;
import java.util.List;

public class PoliceForce extends BaseBean {
    public static final BeanCreator<PoliceForce> CREATOR = new BeanCreator<>(PoliceForce.class);
    private String icon;
    /**
     * Null until filled; getList returns this same list, not a copy.
     */
    private List<ListBean> list;
    private String name;
    private String position;
    private int type;

    public String getIcon() {
        return icon;
    }

    public List<ListBean> getList() {
        return list;
    }

    public String getName() {
        return name;
    }

    public String getPosition() {
        return position;
    }

    public int getType() {
        return type;
    }

    /**
     * Static nested member type with its own CREATOR built from ListBean.class, separate from the
     * outer CREATOR. Its fields cover contact and placement data, cellphone, communityname,
     * deptname, location and number, plus two int ids, uid and useridentity.
     */
    public static class ListBean extends MapEntity {
        public static final BeanCreator<ListBean> CREATOR = new BeanCreator<>(ListBean.class);
        private String cellphone;
        private String communityname;
        private String deptname;
        private String icon;
        private String location;
        private String name;
        private String number;
        private String position;
        private int type;
        /**
         * An int here, like GuardianInfoBean's uid but unlike GridPeople's long uid.
         */
        private int uid;
        private int useridentity;

        public String getCellphone() {
            return cellphone;
        }

        public String getCommunityname() {
            return communityname;
        }

        public String getDeptname() {
            return deptname;
        }

        public String getIcon() {
            return icon;
        }

        public String getLocation() {
            return location;
        }

        public String getName() {
            return name;
        }

        public String getNumber() {
            return number;
        }

        public String getPosition() {
            return position;
        }

        public int getType() {
            return type;
        }

        public int getUid() {
            return uid;
        }

        public int getUseridentity() {
            return useridentity;
        }
    }
}
