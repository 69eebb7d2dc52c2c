// Stand-in for the old Sina Weibo SDK (com.sina.weibo.sdk, no served artifact): a user profile parsed from the users/show JSON.
package com.sina.weibo.sdk.openapi.models;

import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class User {
    public String id;
    public String idstr;
    public String screen_name;
    public String name;
    public String description;
    public String profile_image_url;
    public String avatar_large;
    public String gender;

    public static User parse(String jsonString) {
        if (TextUtils.isEmpty(jsonString)) {
            return null;
        }
        try {
            return parse(new JSONObject(jsonString));
        } catch (JSONException e) {
            return null;
        }
    }

    public static User parse(JSONObject json) {
        if (json == null) {
            return null;
        }
        User user = new User();
        user.id = json.optString("id", "");
        user.idstr = json.optString("idstr", "");
        user.screen_name = json.optString("screen_name", "");
        user.name = json.optString("name", "");
        user.description = json.optString("description", "");
        user.profile_image_url = json.optString("profile_image_url", "");
        user.avatar_large = json.optString("avatar_large", "");
        user.gender = json.optString("gender", "");
        return user;
    }
}
