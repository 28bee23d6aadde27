/*
 * Mutable record of one media item. It keeps thirteen strings (names, paths, folder and bucket
 * ids, MIME type, duration, file count, final URL, date, size, artist) and three ints (Media_type
 * and two positions). It can be passed as a Parcelable or written with Java serialization, and
 * toString dumps every field. The Parcel constructor and writeToParcel walk the sixteen fields in
 * one fixed order, strings first and then ints, so the two must always change together.
 */
package com.zalralin.cast.remote.screenmirror.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

/**
 * Parcel uses the hand-written field order below, while Java serialization covers every non-static
 * instance field on its own.
 */
public class MediaModel implements Parcelable, Serializable {

    /**
     * The fields are package-private, so classes in this package can read and set them directly,
     * bypassing the accessors.
     */
    String media_name, media_path, media_folder_name, media_id, media_thumb;
    /**
     * Duration, file count and size are held as strings, so callers that need numbers must parse
     * them.
     */
    String media_mime_type, media_duration, bucket_id, number_of_files, final_url;
    String date;
    String media_size, audio_artist;
    /**
     * The int fields default to 0 until set. The accessors for Media_type are getMedia_type and
     * setMedia_type.
     */
    int Media_type, current_position, seekbar_position;

    public MediaModel() {
    }

    /**
     * Reads the thirteen strings first and then Media_type, current_position and seekbar_position,
     * mirroring writeToParcel. A mismatch would shift every later value into the wrong field or
     * misread the ints.
     */
    protected MediaModel(Parcel in) {
        media_name = in.readString();
        media_path = in.readString();
        media_folder_name = in.readString();
        media_id = in.readString();
        media_thumb = in.readString();
        media_mime_type = in.readString();
        media_duration = in.readString();
        bucket_id = in.readString();
        number_of_files = in.readString();
        final_url = in.readString();
        date = in.readString();
        media_size = in.readString();
        audio_artist = in.readString();
        Media_type = in.readInt();
        current_position = in.readInt();
        seekbar_position = in.readInt();
    }

    /**
     * Android uses this to rebuild instances and arrays from a Parcel.
     */
    public static final Creator<MediaModel> CREATOR = new Creator<MediaModel>() {
        @Override
        public MediaModel createFromParcel(Parcel in) {
            return new MediaModel(in);
        }

        @Override
        public MediaModel[] newArray(int size) {
            return new MediaModel[size];
        }
    };

    /**
     * The getters return the raw field values without checks or conversion, so unset strings come
     * back null.
     */
    public String getAudio_artist() {
        return audio_artist;
    }

    public String getBucket_id() {
        return bucket_id;
    }

    public int getCurrent_position() {
        return current_position;
    }
    public String getDate() {
        return date;
    }

    public String getFinal_url() {
        return final_url;
    }

    public String getMedia_duration() {
        return media_duration;
    }

    public String getMedia_folder_name() {
        return media_folder_name;
    }

    public String getMedia_id() {
        return media_id;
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

    public String getMedia_size() {
        return media_size;
    }

    public String getMedia_thumb() {
        return media_thumb;
    }

    public int getMedia_type() {
        return Media_type;
    }

    public String getNumber_of_files() {
        return number_of_files;
    }

    public int getSeekbar_position() {
        return seekbar_position;
    }


    /**
     * The setters store whatever they receive, including null, without validation.
     */
    public void setAudio_artist(String audio_artist) {
        this.audio_artist = audio_artist;
    }

    public void setBucket_id(String bucket_id) {
        this.bucket_id = bucket_id;
    }

    public void setCurrent_position(int current_position) {
        this.current_position = current_position;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public void setFinal_url(String final_url) {
        this.final_url = final_url;
    }

    public void setMedia_duration(String media_duration) {
        this.media_duration = media_duration;
    }

    public void setMedia_folder_name(String media_folder_name) {
        this.media_folder_name = media_folder_name;
    }

    public void setMedia_id(String media_id) {
        this.media_id = media_id;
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

    public void setMedia_size(String media_size) {
        this.media_size = media_size;
    }

    public void setMedia_thumb(String media_thumb) {
        this.media_thumb = media_thumb;
    }

    /**
     * Writes the Media_type field; the parameter name differs from the field only in case.
     */
    public void setMedia_type(int media_type) {
        this.Media_type = media_type;
    }

    public void setNumber_of_files(String number_of_files) {
        this.number_of_files = number_of_files;
    }

    public void setSeekbar_position(int seekbar_position) {
        this.seekbar_position = seekbar_position;
    }

    @Override
    public String toString() {
        // Strings are wrapped in single quotes and ints printed bare, so a null string appears as
        // 'null' and an empty one as ''.
        return "MediaModel{" +
                "media_name='" + media_name + '\'' +
                ", media_path='" + media_path + '\'' +
                ", media_folder_name='" + media_folder_name + '\'' +
                ", media_id='" + media_id + '\'' +
                ", media_thumb='" + media_thumb + '\'' +
                ", media_mime_type='" + media_mime_type + '\'' +
                ", media_duration='" + media_duration + '\'' +
                ", bucket_id='" + bucket_id + '\'' +
                ", number_of_files='" + number_of_files + '\'' +
                ", final_url='" + final_url + '\'' +
                ", date='" + date + '\'' +
                ", media_size='" + media_size + '\'' +
                ", audio_artist='" + audio_artist + '\'' +
                ", Media_type=" + Media_type +
                ", current_position=" + current_position +
                ", seekbar_position=" + seekbar_position +
                '}';
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so the content flags are 0.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This write order is the contract with MediaModel(Parcel). A new field must be added at
        // the same position in both, or older parcels will misread.
        dest.writeString(media_name);
        dest.writeString(media_path);
        dest.writeString(media_folder_name);
        dest.writeString(media_id);
        dest.writeString(media_thumb);
        dest.writeString(media_mime_type);
        dest.writeString(media_duration);
        dest.writeString(bucket_id);
        dest.writeString(number_of_files);
        dest.writeString(final_url);
        dest.writeString(date);
        dest.writeString(media_size);
        dest.writeString(audio_artist);
        dest.writeInt(Media_type);
        dest.writeInt(current_position);
        dest.writeInt(seekbar_position);
    }

}
