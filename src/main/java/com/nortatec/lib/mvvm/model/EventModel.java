/*
 * Mutable holder pairing an int event code with optional data of any type, built through the wrap
 * factories.
 */
package com.nortatec.lib.mvvm.model;

/**
 * @Package: com.nortatec.lib.mvvm.model
 */
public final class EventModel<T> {

    private int code;
    private T data;

    /**
     * Leaves code at 0 and data null.
     */
    public static <T> EventModel<T> wrap() {
        return new EventModel<>();
    }

    public static <T> EventModel<T> wrap(int code) {
        EventModel<T> eventModel = new EventModel<>();
        eventModel.setCode(code);
        return eventModel;
    }

    /**
     * e.g. wrap(EventConstants.EVENT_CODE_SHOW_LOADING_DIALOG, msg) gives code 1 with the message
     * as data.
     */
    public static <T> EventModel<T> wrap(int code, T data) {
        EventModel<T> eventModel = new EventModel<>();
        eventModel.setCode(code);
        eventModel.setData(data);
        return eventModel;
    }

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public T getData() {
        return data;
    }

    public void setData(T data) {
        this.data = data;
    }
}
