/*
 * Carries one keep-alive event between components as a Parcelable: an event name, a label and the
 * device SDK level. Callers fill it through the setters and put it in an Intent, and the receiving
 * side rebuilds it through CREATOR.
 */
package com.solteto.remindlib.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class KeepLiveInfo implements Parcelable {
    private String action;
    private String label;
    private int sdkVersion;

    public void setAction(String action) {
        this.action = action;
    }

    public void setSdkVersion(int sdkVersion) {
        this.sdkVersion = sdkVersion;
    }

    public KeepLiveInfo() {
    }

    @Override
    public int describeContents() {
        return 0;
    }


    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Fields are written in the same order the Parcel constructor reads them, so reordering
        // either side shifts every value.
        dest.writeString(this.action);
        dest.writeString(this.label);
        dest.writeInt(this.sdkVersion);
    }

    protected KeepLiveInfo(Parcel in) {
        this.action = in.readString();
        this.label = in.readString();
        this.sdkVersion = in.readInt();
    }

    public static final Creator<KeepLiveInfo> CREATOR = new Creator<KeepLiveInfo>() {
        @Override
        public KeepLiveInfo createFromParcel(Parcel source) {
            return new KeepLiveInfo(source);
        }

        @Override
        public KeepLiveInfo[] newArray(int size) {
            return new KeepLiveInfo[size];
        }
    };
}
