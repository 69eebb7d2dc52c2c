/*
 * Builds a flat, serializable view of a share-link record from a JSON object. The fields of the
 * nested creator object are copied into creator_-prefixed strings, next to the record's own
 * fields. Every value is kept as a string, so numbers and booleans in the JSON arrive as their
 * text form. Outside code can create an instance only through the JSONObject constructor. After
 * that, plain getters and setters read or replace single fields.
 */
package com.zalmevel.teams.model;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * 文档分享内链vo
 */
public class DocumentShareOutVo implements Serializable {

    /**
     * Filled from the nested "creator" object. This field and the other creator_ fields stay null
     * when that object is absent or is not a JSON object.
     */
    private String creator_username;
    private String creator_secLevel;
    /**
     * Stored as text: optString turns a JSON number such as 5 into "5", and the next field turns a
     * JSON true into "true".
     */
    private String creator_loginCount;
    private String creator_admin;
    private String creator_name;
    private String creator_id;
    private String creator_employeeId;
    private String createTime;
    private String lastUpdateTime;
    /**模块*/
    private String module;
    /**分享的文件夹或者某个文档id*/
    private String targetId;
    /**类型：文件夹或文档*/
    private String type;
    /**内链地址*/
    private String href;
    private String id;
    private String pwd;
    /**
     * Private, so code outside the class can create instances only through the JSON constructor.
     */
    private DocumentShareOutVo(){
    }

    /**
     * With a null argument every field stays null. Otherwise each top-level field is read with
     * optString, which gives an empty string for a missing key. So a parsed object can hold null
     * only in its creator fields.
     */
    public DocumentShareOutVo(JSONObject js){
        if(js!=null){
            if(js.has("creator")){
                // optJSONObject returns null when "creator" holds something other than an object,
                // such as a plain string. The null check then leaves the creator fields unset
                // instead of failing.
                JSONObject creator = js.optJSONObject("creator");
                if(creator!=null){
                    creator_username=creator.optString("username");
                    creator_secLevel=creator.optString("secLevel");
                    creator_loginCount=creator.optString("loginCount");
                    creator_admin=creator.optString("admin");
                    creator_name=creator.optString("name");
                    creator_id=creator.optString("id");
                    creator_employeeId=creator.optString("employeeId");
                }
            }
            createTime=js.optString("createTime");
            lastUpdateTime=js.optString("lastUpdateTime");
            module=js.optString("module");
            targetId=js.optString("targetId");
            type=js.optString("type");
            href=js.optString("href");
            id=js.optString("id");
            pwd=js.optString("pwd");
        }
    }

    /**
     * Holds the value of the "pwd" key: an empty string when the key is missing from the JSON,
     * null when the JSON itself was null.
     */
    public String getPwd() {
        return pwd;
    }

    public void setPwd(String pwd) {
        this.pwd = pwd;
    }

    public String getCreator_username() {
        return creator_username;
    }
    public void setCreator_username(String creator_username) {
        this.creator_username = creator_username;
    }
    public String getCreator_secLevel() {
        return creator_secLevel;
    }
    public void setCreator_secLevel(String creator_secLevel) {
        this.creator_secLevel = creator_secLevel;
    }
    public String getCreator_name() {
        return creator_name;
    }
    public void setCreator_name(String creator_name) {
        this.creator_name = creator_name;
    }
    public String getCreator_admin() {
        return creator_admin;
    }
    public void setCreator_admin(String creator_admin) {
        this.creator_admin = creator_admin;
    }
    public String getCreator_loginCount() {
        return creator_loginCount;
    }
    public void setCreator_loginCount(String creator_loginCount) {
        this.creator_loginCount = creator_loginCount;
    }
    public String getCreator_id() {
        return creator_id;
    }
    public void setCreator_id(String creator_id) {
        this.creator_id = creator_id;
    }
    public String getCreator_employeeId() {
        return creator_employeeId;
    }
    public void setCreator_employeeId(String creator_employeeId) {
        this.creator_employeeId = creator_employeeId;
    }
    public String getCreateTime() {
        return createTime;
    }
    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }
    public String getLastUpdateTime() {
        return lastUpdateTime;
    }
    public void setLastUpdateTime(String lastUpdateTime) {
        this.lastUpdateTime = lastUpdateTime;
    }
    public String getModule() {
        return module;
    }
    public void setModule(String module) {
        this.module = module;
    }
    public String getTargetId() {
        return targetId;
    }
    public void setTargetId(String targetId) {
        this.targetId = targetId;
    }
    public String getType() {
        return type;
    }
    public void setType(String type) {
        this.type = type;
    }
    public String getHref() {
        return href;
    }
    public void setHref(String href) {
        this.href = href;
    }
    public String getId() {
        return id;
    }
    public void setId(String id) {
        this.id = id;
    }



}
