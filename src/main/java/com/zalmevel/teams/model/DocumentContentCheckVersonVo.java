/*
 * Parses a document version history response. The root object keeps the target ID from
 * "documentVersion" and a list of version entries from "page"."result". Each entry is another
 * instance with only the creator's username, creation time, version ID and description filled.
 * Each value is set only when its key is present, so absent keys leave nulls. documentType has no
 * JSON source here and is set only through its setter.
 */
package com.zalmevel.teams.model;

import android.text.TextUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class DocumentContentCheckVersonVo implements Serializable {
    /**说明*/
    private String document_des;
    /**文档版本的目标id*/
    private String documetnVersion_targetid;
    /**修改人**/
    private String modify_user;
    /**修改时间*/
    private String modify_time;
    /**特定版本文档id，不是主键id*/
    private String document_id;
    private String documentType;
    private List<DocumentContentCheckVersonVo> list;

    public DocumentContentCheckVersonVo() {
        super();
    }

    /**
     * Needs a non-null JSON object: unlike the other parsers here it does not check for null
     * before calling has.
     */
    public DocumentContentCheckVersonVo(JSONObject jsonObject) {
        super();
        if(jsonObject.has("documentVersion")){
            documetnVersion_targetid=jsonObject.optJSONObject("documentVersion").optString("targetId");
        }
        if(jsonObject.has("page")) {
            JSONObject jsonObject1=jsonObject.optJSONObject("page");
            if(jsonObject1.has("result")){
                JSONArray jsonArray = jsonObject1.optJSONArray("result");
                // The list is created as soon as the "result" key exists. A result that is empty
                // or not an array yields an empty list, while a missing "page" or "result" leaves
                // list null.
                list = new ArrayList<>();
                if (jsonArray != null && jsonArray.length() > 0) {
                    for (int i = 0; i < jsonArray.length(); i++) {
                        DocumentContentCheckVersonVo documentContentCheckVersonVo = new DocumentContentCheckVersonVo();
                        JSONObject jsonObject2 = jsonArray.optJSONObject(i);
                        // The username is copied only when both the "creator" object and its
                        // "username" key are present.
                        if(jsonObject2.has("creator")){
                            JSONObject jsonObject3=jsonObject2.optJSONObject("creator");
                            if(jsonObject3.has("username")){
                                documentContentCheckVersonVo.setModify_user(jsonObject3.optString("username"));
                            }
                        }
                        if(jsonObject2.has("createTime")){
                            documentContentCheckVersonVo.setModify_time(jsonObject2.optString("createTime"));
                        }
                        if(jsonObject2.has("id")){
                            documentContentCheckVersonVo.setDocument_id(jsonObject2.optString("id"));
                        }
                        // optString returns "" for a missing key, so every parsed entry gets a
                        // non-null description, possibly empty.
                        String summary = jsonObject2.optString("summary");
                        String previewUrl = jsonObject2.optString("summary");
                        if(!TextUtils.isEmpty(previewUrl)){
                            documentContentCheckVersonVo.setDocument_des(previewUrl);
                        }else {
                            documentContentCheckVersonVo.setDocument_des(summary);
                        }
                        // Entries keep the server's array order.
                        list.add(documentContentCheckVersonVo);
                    }
                }
            }
        }
    }

    public String getDocument_des() {
        return document_des;
    }

    public void setDocument_des(String document_des) {
        this.document_des = document_des;
    }

    public List<DocumentContentCheckVersonVo> getList() {
        return list;
    }

    public void setList(List<DocumentContentCheckVersonVo> list) {
        this.list = list;
    }

    public String getDocumetnVersion_targetid() {
        return documetnVersion_targetid;
    }

    public void setDocumetnVersion_targetid(String documetnVersion_targetid) {
        this.documetnVersion_targetid = documetnVersion_targetid;
    }

    public String getModify_user() {
        return modify_user;
    }

    public void setModify_user(String modify_user) {
        this.modify_user = modify_user;
    }

    public String getModify_time() {
        return modify_time;
    }

    public void setModify_time(String modify_time) {
        this.modify_time = modify_time;
    }

    public String getDocument_id() {
        return document_id;
    }

    public void setDocument_id(String document_id) {
        this.document_id = document_id;
    }

    public String getDocumentType() {
        return documentType;
    }

    public void setDocumentType(String documentType) {
        this.documentType = documentType;
    }
}
