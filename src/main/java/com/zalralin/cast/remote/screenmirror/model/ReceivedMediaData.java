/*
 * Holds four strings for a received media item: path, URI, type and bucket id. It has getters and
 * setters, no checks, and every field stays null until set. Unlike MediaModel, the type here is a
 * string, not an int.
 */
package com.zalralin.cast.remote.screenmirror.model;

public class ReceivedMediaData {

    /**
     * The fields are package-private, so classes in this package can access them without the
     * accessors.
     */
    String media_path,media_uri,media_type,media_bucket_id;

    public String getMedia_bucket_id() {
        return media_bucket_id;
    }

    public String getMedia_path() {
        return media_path;
    }

    public String getMedia_type() {
        return media_type;
    }

    public String getMedia_uri() {
        return media_uri;
    }

    public void setMedia_bucket_id(String media_bucket_id) {
        this.media_bucket_id = media_bucket_id;
    }

    public void setMedia_path(String media_path) {
        this.media_path = media_path;
    }

    public void setMedia_type(String media_type) {
        this.media_type = media_type;
    }

    public void setMedia_uri(String media_uri) {
        this.media_uri = media_uri;
    }
}
