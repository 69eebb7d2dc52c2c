package com.zalmevel.app.util.downloadmanager;

/**
 * A downloaded file: its id on the server, the address it came from and where it lies.
 */
public class FileInfo {

    private String id;
    private String downloadUrl;
    private String filePath;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getDownloadUrl() {
        return downloadUrl;
    }

    public void setDownloadUrl(String downloadUrl) {
        this.downloadUrl = downloadUrl;
    }

    public String getFilePath() {
        return filePath;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }
}
