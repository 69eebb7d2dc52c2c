package com.zalmevel.teams.model;

import java.io.Serializable;

public class SignatureImageVo implements Serializable {

    private static final long serialVersionUID = 1L;

    private String id;
    private String fileId;
    private String signatureJson;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getFileId() {
        return fileId;
    }

    public void setFileId(String fileId) {
        this.fileId = fileId;
    }

    public String getSignatureJson() {
        return signatureJson;
    }

    public void setSignatureJson(String signatureJson) {
        this.signatureJson = signatureJson;
    }
}
