package com.daltara.spsresident.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.daltara.spsresident.base.BaseBean;
import com.google.gson.Gson;

import java.lang.reflect.Array;

/**
 * Rebuilds a bean from the JSON text that BaseBean.writeToParcel wrote. Gson needs no no-arg
 * constructor, so beans such as DrugTimeBean work too.
 */
public class BeanCreator<T extends BaseBean> implements Parcelable.Creator<T> {
    private final Class<T> clazz;

    public BeanCreator(Class<T> clazz) {
        this.clazz = clazz;
    }

    @Override
    public T createFromParcel(Parcel source) {
        return new Gson().fromJson(source.readString(), clazz);
    }

    @SuppressWarnings("unchecked")
    @Override
    public T[] newArray(int size) {
        return (T[]) Array.newInstance(clazz, size);
    }
}
