package com.melvivan.aidl.music;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One local track as the player service sees it: its id in the music table, file or content
 * location, and display name.
 */
public class MusicInfo implements Parcelable {
    private String index;
    private String locUrl;
    private String name;

    public MusicInfo() {
    }

    protected MusicInfo(Parcel in) {
        index = in.readString();
        locUrl = in.readString();
        name = in.readString();
    }

    public static final Creator<MusicInfo> CREATOR = new Creator<MusicInfo>() {
        @Override
        public MusicInfo createFromParcel(Parcel in) {
            return new MusicInfo(in);
        }

        @Override
        public MusicInfo[] newArray(int size) {
            return new MusicInfo[size];
        }
    };

    public String getIndex() {
        return index;
    }

    public void setIndex(String index) {
        this.index = index;
    }

    public String getLocUrl() {
        return locUrl;
    }

    public void setLocUrl(String locUrl) {
        this.locUrl = locUrl;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(index);
        dest.writeString(locUrl);
        dest.writeString(name);
    }

    @Override
    public String toString() {
        return "MusicInfo{index=" + index + ", locUrl=" + locUrl + ", name=" + name + "}";
    }
}
