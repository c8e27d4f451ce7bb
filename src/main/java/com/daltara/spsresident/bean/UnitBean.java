/*
 * Holds one dictionary entry with a code, an image path, a name, an id and a value string.
 * dictionary_value stays raw text here; nothing in this class parses it, so callers that need its
 * label or value must parse it themselves.
 */
package com.daltara.spsresident.bean;

import com.daltara.spsresident.base.BaseBean;

/**
 * 单位
 **/

public class UnitBean extends BaseBean {
    public static final BeanCreator<UnitBean> CREATOR = new BeanCreator<>(UnitBean.class);

    /**
     * dictionary_code : 01
     * dictionary_img :
     * dictionary_name : 个数
     * dictionary_value : {"label":"台","value":"01"}
     * id : 10005
     */

    private String dictionary_code;  //纯编号
    private String dictionary_img;  // 图片路径
    private String dictionary_name;  // 属性名字
    private String dictionary_value; // 属性集合，json字符串，格式见上面
    /**
     * id is an int and is 0 until setId is called.
     */
    private int id;   // 父属性id

    public String getDictionary_code() {
        return dictionary_code;
    }

    public void setDictionary_code(String dictionary_code) {
        this.dictionary_code = dictionary_code;
    }

    public String getDictionary_img() {
        return dictionary_img;
    }

    public void setDictionary_img(String dictionary_img) {
        this.dictionary_img = dictionary_img;
    }

    public String getDictionary_name() {
        return dictionary_name;
    }

    public void setDictionary_name(String dictionary_name) {
        this.dictionary_name = dictionary_name;
    }

    /**
     * Returns the raw string unchanged, or null if the field was never set.
     */
    public String getDictionary_value() {
        return dictionary_value;
    }

    public void setDictionary_value(String dictionary_value) {
        this.dictionary_value = dictionary_value;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }
}
