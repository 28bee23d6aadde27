/*
 * Describes one menu entry: a name, a display name, and int icon, text size, background image,
 * request and size values. Instances are assembled through the nested Builder, which copies its
 * values into a new object. @SerializedName gives each field a fixed JSON key for Gson. Only the
 * display name, request and background image have setters; the other fields change only through
 * the Builder or reflection.
 */
package com.zalralin.cast.remote.screenmirror.model;

import android.annotation.SuppressLint;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

@SuppressLint("ParcelCreator")
public class ModelCommonMenu implements Parcelable {
    /**
     * Gson reads and writes the key given here, so renaming the Java field leaves the JSON key
     * unchanged.
     */
    @SerializedName("menuname")
    private String mMenuname;

    public int getMenusize() {
        return mMenusize;
    }

    @SerializedName("menusize")
    private int mMenusize;

    @SerializedName("menuicon")
    private int mMenuicon;

    @SerializedName("menutextsize")
    private int mMenutextsize;

    @SerializedName("menubgimage")
    private int menubgimage;

    @SerializedName("menureq")
    private int menureq;

    @SerializedName("menudisplayname")
    private String menudisplayname;

    public String getMenudisplayname() {
        return menudisplayname;
    }

    public void setMenudisplayname(String menudisplayname) {
        this.menudisplayname = menudisplayname;
    }

    public int getMenureq() {
        return menureq;
    }

    public void setMenureq(int menureq) {
        this.menureq = menureq;
    }

    /**
     * Writes menubgimage, the same field that Builder.withMenubgimage sets.
     */
    public void setmMenubgimage(int menubgimage) {
        this.menubgimage = menubgimage;
    }

    public int getmMenubgimage() {
        return menubgimage;
    }

    public int getMenuicon() {
        return mMenuicon;
    }

    public String getMenuname() {
        return mMenuname;
    }

    public int getMenutextsize() {
        return mMenutextsize;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {

    }

    /**
     * Each with-method stores one value and returns the same Builder, so calls can be chained.
     * Values never set stay null or 0 in the built object.
     */
    public static class Builder {
        private String mMenuname;
        private int mMenuicon;
        private int mMenutextsize;
        private int menubgimage;
        private int menureq;
        private int mMenusize;
        private String menudisplayname;

        public Builder withMenuRequest(int menureq) {
            this.menureq = menureq;
            return this;
        }

        public Builder withMenubgimage(int menubgimage) {
            this.menubgimage = menubgimage;
            return this;
        }

        public Builder withMenuicon(int menuicon) {
            this.mMenuicon = menuicon;
            return this;
        }

        public Builder withMenuname(String menuname) {
            this.mMenuname = menuname;
            return this;
        }

        public Builder withMenutextsize(int menutextsize) {
            this.mMenutextsize = menutextsize;
            return this;
        }

        public Builder withMenusize(int menusize) {
            this.mMenusize = menusize;
            return this;
        }

        public Builder withmenudisplayname(String menudisplayname) {
            this.menudisplayname = menudisplayname;
            return this;
        }

        /**
         * Each call creates a fresh ModelCommonMenu from the Builder's current values, so later
         * Builder changes do not affect objects already built. As a nested class, the Builder can
         * assign the private fields directly.
         */
        public ModelCommonMenu build() {
            ModelCommonMenu modelCommonMenu = new ModelCommonMenu();
            modelCommonMenu.mMenuicon = mMenuicon;
            modelCommonMenu.mMenuname = mMenuname;
            modelCommonMenu.mMenutextsize = mMenutextsize;
            modelCommonMenu.mMenusize = mMenusize;
            modelCommonMenu.menubgimage = menubgimage;
            modelCommonMenu.menudisplayname = menudisplayname;
            modelCommonMenu.menureq = menureq;
            return modelCommonMenu;
        }

    }
}
