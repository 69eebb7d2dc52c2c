/*
 * A serializable record of a followed item, with its module, target id, name, creator details,
 * comment count and state flags. It is built either empty by the no-argument constructor or from a
 * JSONObject. The JSON constructor reads the top-level keys and flattens the nested creator object
 * into the creator_ fields; the rest is plain getters and setters.
 */
package com.zalmevel.teams.model;

import java.io.Serializable;

import org.json.JSONObject;

public class FollowCommonVo implements Serializable{
    private String module;
    private String targetId;
    private String name;
    private String creator_username;
    private String creator_tenantkey;
    private String creator_name;
    private String creator_id;
    private String creator_employeeid;
    private int commentCount;
    private boolean watched;
    private boolean unread;
    private boolean newConment;
    private boolean finished;
    private String id;
    private String create_time;
    private String mobileWebUrl;

    /**
     * Leaves every field at its default, with null strings, 0 and false, for callers to fill
     * through the setters.
     */
    public FollowCommonVo(){

    }

    /**
     * A null jsonObject is accepted and gives the same default state as the empty constructor.
     * Missing top-level keys do not throw: optString gives an empty string, optInt 0 and
     * optBoolean false. create_time and mobileWebUrl are never read here and stay null unless set
     * afterwards.
     */
    public FollowCommonVo(JSONObject jsonObject){
        if(jsonObject!=null){
            this.module=jsonObject.optString("module");
            this.targetId=jsonObject.optString("targetId");
            this.name=jsonObject.optString("name");
            // The creator fields stay null, not empty, when the key is absent or its value is not
            // an object, because optJSONObject then returns null. For example, {"creator":"x"}
            // passes has but leaves all five fields null. Inside a creator object, missing keys
            // give empty strings.
            if(jsonObject.has("creator")) {
                JSONObject jsonObject1=jsonObject.optJSONObject("creator");
                if(jsonObject1!=null) {
                    this.creator_tenantkey=jsonObject1.optString("tenantKey");
                    this.creator_username=jsonObject1.optString("username");
                    this.creator_name=jsonObject1.optString("name");
                    this.creator_id=jsonObject1.optString("id");
                    this.creator_employeeid=jsonObject1.optString("employeeId");
                }
            }
            // The newConment flag is read under the key newConment exactly as spelled.
            this.commentCount=jsonObject.optInt("commentCount");
            this.watched=jsonObject.optBoolean("watched");
            this.unread=jsonObject.optBoolean("unread");
            this.newConment=jsonObject.optBoolean("newConment");
            this.finished=jsonObject.optBoolean("finished");
            // The item's own id is read separately from targetId; the two come from independent
            // keys.
            this.id=jsonObject.optString("id");
        }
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

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getCreator_username() {
        return creator_username;
    }

    public void setCreator_username(String creator_username) {
        this.creator_username = creator_username;
    }

    public String getCreator_tenantkey() {
        return creator_tenantkey;
    }

    public void setCreator_tenantkey(String creator_tenantkey) {
        this.creator_tenantkey = creator_tenantkey;
    }

    public String getCreator_name() {
        return creator_name;
    }

    public void setCreator_name(String creator_name) {
        this.creator_name = creator_name;
    }

    public String getCreator_id() {
        return creator_id;
    }

    public void setCreator_id(String creator_id) {
        this.creator_id = creator_id;
    }

    public String getCreator_employeeid() {
        return creator_employeeid;
    }

    public void setCreator_employeeid(String creator_employeeid) {
        this.creator_employeeid = creator_employeeid;
    }

    public int getCommentCount() {
        return commentCount;
    }

    public void setCommentCount(int commentCount) {
        this.commentCount = commentCount;
    }

    public boolean isWatched() {
        return watched;
    }

    public void setWatched(boolean watched) {
        this.watched = watched;
    }

    public boolean isUnread() {
        return unread;
    }

    public void setUnread(boolean unread) {
        this.unread = unread;
    }

    public boolean isNewConment() {
        return newConment;
    }

    public void setNewConment(boolean newConment) {
        this.newConment = newConment;
    }

    public boolean isFinished() {
        return finished;
    }

    public void setFinished(boolean finished) {
        this.finished = finished;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getCreate_time() {
        return create_time;
    }

    public void setCreate_time(String create_time) {
        this.create_time = create_time;
    }

    public String getMobileWebUrl() {
        return mobileWebUrl;
    }

    public void setMobileWebUrl(String mobileWebUrl) {
        this.mobileWebUrl = mobileWebUrl;
    }
}
