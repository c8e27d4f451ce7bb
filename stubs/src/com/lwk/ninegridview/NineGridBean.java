// Stand-in for the lwk NineGridView library's NineGridBean: one picture of the grid (thumbnail url, original url and
// an app object).
package com.lwk.ninegridview;

public class NineGridBean {
    private final String thumbUrl;
    private final String originUrl;
    private final Object tag;

    public NineGridBean(String thumbUrl, String originUrl, Object tag) {
        this.thumbUrl = thumbUrl;
        this.originUrl = originUrl;
        this.tag = tag;
    }

    public String getThumbUrl() {
        return thumbUrl;
    }

    public String getOriginUrl() {
        return originUrl;
    }
}
