/*
 * Wraps one list of ContentsBean items, read through getContents; no code here assigns the list,
 * so it stays null unless the instance is filled from outside.
 */
package com.daltara.spsresident.bean;

import com.daltara.spsresident.base.BaseBean;
import java.util.List;

public class ContentList extends BaseBean {
    public static final BeanCreator<ContentList> CREATOR = new BeanCreator<>(ContentList.class);
    private List<ContentsBean> contents;

    public List<ContentsBean> getContents() {
        return contents;
    }
}
