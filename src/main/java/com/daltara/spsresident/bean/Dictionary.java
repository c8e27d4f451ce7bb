/*
 * Holds one dictionary entry as a BaseBean: its code, name, value, image, color and id, each with
 * a getter and setter. A BeanCreator is exposed as CREATOR.
 */
package com.daltara.spsresident.bean;

import com.daltara.spsresident.base.BaseBean;

public class Dictionary extends BaseBean {
    public static final BeanCreator<Dictionary> CREATOR = new BeanCreator<>(Dictionary.class);
    private String dictionary_code;
    private String dictionary_name;
    private String dictionary_value;
    private String dictionary_img;
    private int color;
    private int id;

    /**
     * Note the argument order: name first, then code, then value. Color and id stay 0 and the
     * image stays null until they are set.
     */
    public Dictionary(String dictionary_name, String dictionary_code, String dictionary_value) {
        this.dictionary_code = dictionary_code;
        this.dictionary_name = dictionary_name;
        this.dictionary_value = dictionary_value;
    }

    public int getColor() {
        return color;
    }

    public void setColor(int color) {
        this.color = color;
    }

    public String getDictionary_img() {
        return dictionary_img;
    }

    public void setDictionary_img(String dictionary_img) {
        this.dictionary_img = dictionary_img;
    }

    public String getDictionary_code() {
        return dictionary_code;
    }

    public void setDictionary_code(String dictionary_code) {
        this.dictionary_code = dictionary_code;
    }

    public String getDictionary_name() {
        return dictionary_name;
    }

    public void setDictionary_name(String dictionary_name) {
        this.dictionary_name = dictionary_name;
    }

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
