package com.daltara.spsresident.bean;

import com.daltara.spsresident.base.BaseBean;

/**
 * A server reply: code 0 is success, msg the text to show otherwise, data the payload.
 */
public class Entity<T> extends BaseBean {
    private int code;
    private String msg;
    private T data;

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public T getData() {
        return data;
    }
}
