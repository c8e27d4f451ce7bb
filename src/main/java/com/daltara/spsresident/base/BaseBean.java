package com.daltara.spsresident.base;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.Gson;

/**
 * Beans travel in Intents as their JSON text, so every field of a bean and of the beans it holds
 * is parcelled without each class writing its own Parcelable code. See bean.BeanCreator.
 */
public abstract class BaseBean implements Parcelable {

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(new Gson().toJson(this));
    }
}
