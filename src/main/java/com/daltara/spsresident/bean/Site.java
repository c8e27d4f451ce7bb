package com.daltara.spsresident.bean;

import com.daltara.spsresident.base.BaseBean;
import java.util.List;

/**
 * Groups four lists, baoanzhans, jingwushis, paichusuo and wuyes, that share one element type, the
 * nested SiteBean. Each list is read-only and null until filled. A caller reads each list
 * separately; no method here merges them.
 */
public class Site extends BaseBean {
    public static final BeanCreator<Site> CREATOR = new BeanCreator<>(Site.class);
    private List<SiteBean> baoanzhans;
    private List<SiteBean> jingwushis;
    private List<SiteBean> paichusuo;
    private List<SiteBean> wuyes;

    public List<SiteBean> getBaoanzhans() {
        return baoanzhans;
    }

    public List<SiteBean> getJingwushis() {
        return jingwushis;
    }

    public List<SiteBean> getPaichusuo() {
        return paichusuo;
    }

    public List<SiteBean> getWuyes() {
        return wuyes;
    }

    /**
     * Static nested entry type extending MapEntity rather than BaseBean, with its own CREATOR
     * built from SiteBean.class. It holds address, description, image, location, name and
     * telephone as strings plus an int type. Because the type field is stored per entry, an
     * entry's list and its type code are not tied together in this class.
     */
    public static class SiteBean extends MapEntity {
        public static final BeanCreator<SiteBean> CREATOR = new BeanCreator<>(SiteBean.class);
        private String address;
        private String description;
        private String image;
        /**
         * A String, so any coordinates it holds need parsing before use as numbers.
         */
        private String location;
        private String name;
        private String telephone;
        private int type;

        public String getAddress() {
            return address;
        }

        public String getDescription() {
            return description;
        }

        public String getImage() {
            return image;
        }

        public String getLocation() {
            return location;
        }

        public String getName() {
            return name;
        }

        public String getTelephone() {
            return telephone;
        }

        public int getType() {
            return type;
        }
    }
}
