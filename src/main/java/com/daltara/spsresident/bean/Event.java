package com.daltara.spsresident.bean;

/**
 * Posted with utils.EventBusUtil.sendEvent and received by BaseActivity's event hook.
 */
public class Event<T> {
    private int code;
    private T data;

    public Event(int code) {
        this.code = code;
    }

    public Event(int code, T data) {
        this.code = code;
        this.data = data;
    }

    public int getCode() {
        return code;
    }

    public T getData() {
        return data;
    }
}
