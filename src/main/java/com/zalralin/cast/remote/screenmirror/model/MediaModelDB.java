/*
 * Row type for the MediaModelDB table: an autoincrement uid, a name, a path, a MIME type, an int
 * type and a long timestamp. Its field names match the columns that AppDatabase_Impl creates and
 * validates. It is Parcelable, with the constructor and writeToParcel both using one order: uid
 * first and timeStamp last.
 */
package com.zalralin.cast.remote.screenmirror.model;

import android.os.Parcel;
import android.os.Parcelable;

public class MediaModelDB implements Parcelable {

    /**
     * Maps to the uid INTEGER autoincrement primary key. It is private, so it is reached through
     * getUid and setUid.
     */
    private long uid;

    String media_name, media_path, media_mime_type;
    int Media_type;
    /**
     * Stored in the NOT NULL INTEGER timeStamp column. A new object holds 0 until setTimeStamp is
     * called.
     */
    long timeStamp;

    public MediaModelDB() {
    }

    /**
     * Reads a long, three strings, an int and a long, in the same order writeToParcel writes them.
     */
    protected MediaModelDB(Parcel in) {
        uid = in.readLong();
        media_name = in.readString();
        media_path = in.readString();
        media_mime_type = in.readString();
        Media_type = in.readInt();
        timeStamp = in.readLong();
    }

    public static final Creator<MediaModelDB> CREATOR = new Creator<MediaModelDB>() {
        @Override
        public MediaModelDB createFromParcel(Parcel in) {
            return new MediaModelDB(in);
        }

        @Override
        public MediaModelDB[] newArray(int size) {
            return new MediaModelDB[size];
        }
    };

    /**
     * Like the other getters, returns the stored value without checks.
     */
    public long getTimeStamp() {
        return timeStamp;
    }

    public long getUid() {
        return uid;
    }

    public String getMedia_mime_type() {
        return media_mime_type;
    }

    public String getMedia_name() {
        return media_name;
    }

    public String getMedia_path() {
        return media_path;
    }

    public int getMedia_type() {
        return Media_type;
    }

    public void setMedia_mime_type(String media_mime_type) {
        this.media_mime_type = media_mime_type;
    }

    public void setMedia_name(String media_name) {
        this.media_name = media_name;
    }

    public void setMedia_path(String media_path) {
        this.media_path = media_path;
    }

    public void setMedia_type(int media_type) {
        this.Media_type = media_type;
    }

    public void setTimeStamp(long timeStamp) {
        this.timeStamp = timeStamp;
    }
    public void setUid(long uid) {
        this.uid = uid;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // flags is ignored. The write order must stay identical to the Parcel constructor's read
        // order.
        dest.writeLong(uid);
        dest.writeString(media_name);
        dest.writeString(media_path);
        dest.writeString(media_mime_type);
        dest.writeInt(Media_type);
        dest.writeLong(timeStamp);
    }
}
