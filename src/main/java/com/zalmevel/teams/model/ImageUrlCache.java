package com.zalmevel.teams.model;

import android.net.Uri;
import java.io.Serializable;

public class ImageUrlCache implements Serializable {

    private static final long serialVersionUID = 1L;

    private String url;
    private transient Uri uri;
    private String sid;
    private long timeStamp;
    private String path;

    public ImageUrlCache() {
    }

    /**
     * A cache entry for an image address: its url, path and jsessionid session id, stamped now.
     */
    public ImageUrlCache(Uri uri) {
        this.uri = uri;
        this.url = uri.toString();
        this.path = uri.getPath();
        this.sid = uri.getQueryParameter("jsessionid");
        this.timeStamp = System.currentTimeMillis();
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public Uri getUri() {
        return uri;
    }

    public void setUri(Uri uri) {
        this.uri = uri;
    }

    public String getSid() {
        return sid;
    }

    public void setSid(String sid) {
        this.sid = sid;
    }

    public long getTimeStamp() {
        return timeStamp;
    }

    public void setTimeStamp(long timeStamp) {
        this.timeStamp = timeStamp;
    }

    public String getPath() {
        return path;
    }
}
