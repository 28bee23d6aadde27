/*
 * Plain record of one device: its device name, friendly name, IP address, model name and model
 * number, plus a long uid. It shares its field names with the DeviceDetailModel table that
 * AppDatabase_Impl creates, and it can be passed between Android components as a Parcelable.
 * Because Parcel data carries no field names, writeToParcel and the Parcel constructor must handle
 * the fields in the same order.
 */
package com.zalralin.cast.remote.screenmirror.model;

import android.os.Parcel;
import android.os.Parcelable;

public class DeviceDetailModel implements Parcelable {

    /**
     * Matches the autoincrement uid primary key of the DeviceDetailModel table. A new object holds
     * 0 until it is set.
     */
    private long uid;

    private String deviceName;
    private String friendlyName;
    private String ipAddress;
    private String modelName;
    private String modelNumber;

    public DeviceDetailModel() {
    }

    /**
     * Reads uid as a long and then the five strings in exactly the order writeToParcel writes
     * them. Swapping any two reads would silently put values into the wrong fields.
     */
    protected DeviceDetailModel(Parcel in) {
        uid = in.readLong();
        deviceName = in.readString();
        friendlyName = in.readString();
        ipAddress = in.readString();
        modelName = in.readString();
        modelNumber = in.readString();
    }

    /**
     * Android uses this to rebuild single instances and arrays from a Parcel. newArray returns an
     * array of nulls of the requested size.
     */
    public static final Creator<DeviceDetailModel> CREATOR = new Creator<DeviceDetailModel>() {
        @Override
        public DeviceDetailModel createFromParcel(Parcel in) {
            return new DeviceDetailModel(in);
        }

        @Override
        public DeviceDetailModel[] newArray(int size) {
            return new DeviceDetailModel[size];
        }
    };

    public String getDeviceName() {
        return deviceName;
    }
    public String getFriendlyName() {
        return friendlyName;
    }
    public String getIpAddress() {
        return ipAddress;
    }
    public String getModelName() {
        return modelName;
    }
    public String getModelNumber() {
        return modelNumber;
    }
    public long getUid() {
        return uid;
    }

    public void setDeviceName(String deviceName) {
        this.deviceName = deviceName;
    }
    public void setFriendlyName(String friendlyName) {
        this.friendlyName = friendlyName;
    }
    public void setIpAddress(String ipAddress) {
        this.ipAddress = ipAddress;
    }
    public void setModelName(String modelName) {
        this.modelName = modelName;
    }
    public void setModelNumber(String modelNumber) {
        this.modelNumber = modelNumber;
    }
    public void setUid(long uid) {
        this.uid = uid;
    }

    @Override
    public String toString() {
        // Quotes each string field, so a null string shows as 'null'; uid is printed bare.
        return "DeviceDetailModel{" +
                "uid=" + uid +
                ", deviceName='" + deviceName + '\'' +
                ", friendlyName='" + friendlyName + '\'' +
                ", ipAddress='" + ipAddress + '\'' +
                ", modelName='" + modelName + '\'' +
                ", modelNumber='" + modelNumber + '\'' +
                '}';
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so the content flags are 0.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // flags is ignored. writeString accepts null, and readString in the constructor returns
        // null for it.
        dest.writeLong(uid);
        dest.writeString(deviceName);
        dest.writeString(friendlyName);
        dest.writeString(ipAddress);
        dest.writeString(modelName);
        dest.writeString(modelNumber);

    }
}
