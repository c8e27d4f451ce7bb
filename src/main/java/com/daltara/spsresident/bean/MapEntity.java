/*
 * Holds poiId and indexInPois, which both start at -1 to mark a value not yet assigned. poiId is
 * protected, so subclasses such as Police can read it directly.
 */
package com.daltara.spsresident.bean;

import com.daltara.spsresident.base.BaseBean;

public class MapEntity extends BaseBean {
    public static final BeanCreator<MapEntity> CREATOR = new BeanCreator<>(MapEntity.class);

    protected long poiId = -1;
    private int indexInPois = -1;

    public long getPoiId() {
        return poiId;
    }

    public void setPoiId(long poiId) {
        this.poiId = poiId;
    }

    public int getIndexInPois() {
        return indexInPois;
    }

    public void setIndexInPois(int indexInPois) {
        this.indexInPois = indexInPois;
    }
}
