/*
 * Serializable pair of module and target ID read from a JSON object's "module" and "targetId"
 * keys. Absent keys give empty strings, and a null object leaves both fields null.
 */
package com.zalmevel.teams.model;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * 文档删除关联信息
 */

public class DocumentDeleteLinkVo implements Serializable {
    private String moudle;
    private String targetId;

    private DocumentDeleteLinkVo() {
        super();
    }

    public DocumentDeleteLinkVo(JSONObject jsonObject) {
        super();
        if (jsonObject != null) {
            this.moudle = jsonObject.optString("module");
            this.targetId = jsonObject.optString("targetId");
        }
    }
}
