/*
 * Holds three strings about a Roku device (model, model name and location), each changed through
 * its own setter and read through its own getter; the fields are package-private, so code in the
 * same package can also reach them directly.
 */
package com.zalralin.cast.remote.screenmirror.model;

public class RokuInfo {

    String rokuModel;

    String rokuModelName;

    String rokuLocation;

    public RokuInfo() {
        this.rokuModel = rokuModel;
        this.rokuModelName = rokuModelName;
        this.rokuLocation = rokuLocation;
    }

    public String getRokuLocation() {
        return rokuLocation;
    }

    public String getRokuModel() {
        return rokuModel;
    }

    public String getRokuModelName() {
        return rokuModelName;
    }

    public void setRokuLocation(String rokuLocation) {
        this.rokuLocation = rokuLocation;
    }

    public void setRokuModel(String rokuModel) {
        this.rokuModel = rokuModel;
    }

    public void setRokuModelName(String rokuModelName) {
        this.rokuModelName = rokuModelName;
    }
}
