/*
 * Carries file and image transfer settings: int switches for sending, downloading and previewing,
 * a long size limit, and several limits kept as raw strings. Fields start with set values, so
 * before any setter runs sendImage, sendFile, downloadImage and downloadFile read 1, previewFile
 * and gimg read 0, sendSizeLimit reads 2000, and the string fields are null.
 */
package com.zalmevel.app.businesslib.result.msginfo;

import java.io.Serializable;

public class FileInfo implements Serializable {
    /**
     * Fixes the stream version of this class; changing it makes Java serialization reject
     * instances written with the old value.
     */
    private static final long serialVersionUID = 233117684713470178L;

    private String reportIp;
    private String videoLimit;
    private String gifSize;
    private int sendImage = 1;
    private int sendFile = 1;
    /**
     * Starts at 2000; the class attaches no unit to it, and the setter stores any long as given.
     */
    private long sendSizeLimit = 2000;
    private int downloadImage = 1;
    private int downloadFile = 1;
    /**
     * Type limits stay as raw strings; this class does no parsing or splitting of them.
     */
    private String downloadTypeLimit;
    private int previewFile = 0;
    private int gimg;
    private String previewTypeLimit;

    public String getReportIp() {
        return reportIp;
    }

    public void setReportIp(String reportIp) {
        this.reportIp = reportIp;
    }

    public String getVideoLimit() {
        return videoLimit;
    }

    public void setVideoLimit(String videoLimit) {
        this.videoLimit = videoLimit;
    }

    public String getGifSize() {
        return gifSize;
    }

    public void setGifSize(String gifSize) {
        this.gifSize = gifSize;
    }

    public int getSendImage() {
        return sendImage;
    }

    public void setSendImage(int sendImage) {
        this.sendImage = sendImage;
    }

    public int getSendFile() {
        return sendFile;
    }

    public void setSendFile(int sendFile) {
        this.sendFile = sendFile;
    }

    public long getSendSizeLimit() {
        return sendSizeLimit;
    }

    public void setSendSizeLimit(long sendSizeLimit) {
        this.sendSizeLimit = sendSizeLimit;
    }

    public int getDownloadImage() {
        return downloadImage;
    }

    public void setDownloadImage(int downloadImage) {
        this.downloadImage = downloadImage;
    }

    public int getDownloadFile() {
        return downloadFile;
    }

    public void setDownloadFile(int downloadFile) {
        this.downloadFile = downloadFile;
    }

    public String getDownloadTypeLimit() {
        return downloadTypeLimit;
    }

    public void setDownloadTypeLimit(String downloadTypeLimit) {
        this.downloadTypeLimit = downloadTypeLimit;
    }

    public int getPreviewFile() {
        return previewFile;
    }

    public void setPreviewFile(int previewFile) {
        this.previewFile = previewFile;
    }

    public String getPreviewTypeLimit() {
        return previewTypeLimit;
    }

    public void setPreviewTypeLimit(String previewTypeLimit) {
        this.previewTypeLimit = previewTypeLimit;
    }

    public int getGimg() {
        return gimg;
    }

    public void setGimg(int gimg) {
        this.gimg = gimg;
    }
}
