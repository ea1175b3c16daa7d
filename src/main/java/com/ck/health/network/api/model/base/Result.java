/*
 * Carries the single "error" string of a network response, filled by Gson from the JSON key
 * "error". It can travel between Android components as a Parcel or through Java serialization.
 */
package com.ck.health.network.api.model.base;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class Result implements Serializable, Parcelable {

    /**
     * Fixed so that serialized instances stay readable after the class is recompiled.
     */
    public static final long serialVersionUID = 551697115388948497L;

    public static final Parcelable.Creator<Result> CREATOR = new Parcelable.Creator<Result>() {
        @Override
        public Result createFromParcel(Parcel source) {
            return new Result(source);
        }

        @Override
        public Result[] newArray(int size) {
            return new Result[size];
        }
    };

    @SerializedName("error")
    @Expose
    public String error;

    protected Result(Parcel in) {
        // Must read the fields in the same order writeToParcel writes them. readValue restores a
        // null error as null.
        error = (String) in.readValue(String.class.getClassLoader());
    }

    public Result() {
        super();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeValue(error);
    }

    @Override
    public String toString() {
        return "Result{" +
                "error='" + error + '\'' +
                '}';
    }
}
