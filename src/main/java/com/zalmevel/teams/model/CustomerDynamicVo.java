/*
 * Parses a server JSON response into a two-level tree of link groups. Group nodes carry a name,
 * keyword and ID, and each group's child nodes carry a link URL, name and date. The same class
 * serves as root, group and child, with only the fields for that level filled. The one-argument
 * constructor reads an array under "data" into the root's groupList. The two-argument constructor
 * reads a single object under "data" and fills the receiving object itself as a group. Missing or
 * empty arrays leave the matching lists null rather than empty.
 */
package com.zalmevel.teams.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class CustomerDynamicVo implements Serializable {
    private String dynamicId;
    private List<CustomerDynamicVo> groupList;
    private List<CustomerDynamicVo> childList;
    private String groupName;
    private String groupkeywords;

    private String link_url;
    private String links_name;
    private String links_date;

    /**
     * No-argument constructor, used only inside the parsing constructors to create group and child
     * nodes.
     */
    private CustomerDynamicVo() {
        super();
    }


    public CustomerDynamicVo(JSONObject jsonObject) {
        super();
        if (jsonObject != null) {
            // optJSONArray returns null when "data" is absent or not an array, and in that case
            // groupList stays null.
            JSONArray jsonArray = jsonObject.optJSONArray("data");
            if (jsonArray != null && jsonArray.length() > 0) {
                groupList = new ArrayList<>();
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject obj = jsonArray.optJSONObject(i);
                    CustomerDynamicVo vo = new CustomerDynamicVo();

                    // optString gives "" for absent keys, so a group without a name, keyword or id
                    // gets empty strings, not null.
                    vo.setGroupName(obj.optString("name"));
                    vo.setGroupkeywords(obj.optString("keyword"));
                    vo.setDynamicId(obj.optString("id"));
                    // Children are built only when "links" holds a non-empty array; otherwise the
                    // group's childList stays null.
                    if (obj.has("links")) {
                        JSONArray jsonObject1 = obj.optJSONArray("links");
                        if (jsonObject1 != null && jsonObject1.length() > 0) {
                            childList = new ArrayList<>();
                            for (int j = 0; j < jsonObject1.length(); j++) {
                                CustomerDynamicVo cusvo = new CustomerDynamicVo();
                                JSONObject jsonNog = jsonObject1.optJSONObject(j);
                                cusvo.setLink_url(jsonNog.optString("url"));
                                cusvo.setLinks_name(jsonNog.optString("name"));
                                cusvo.setLinks_date(jsonNog.optString("date"));
                                childList.add(cusvo);
                            }
                            vo.setChildList(childList);

                        }
                    }
                    groupList.add(vo);
                }

            }
        }
    }


    public String getDynamicId() {
        return dynamicId;
    }

    public void setDynamicId(String dynamicId) {
        this.dynamicId = dynamicId;
    }

    /**
     * The int argument only selects this overload, and its value is never read. For example, new
     * CustomerDynamicVo(json, 0) parses "data" as one object into this instance.
     */
    public CustomerDynamicVo(JSONObject jsonObject, int i) {
        super();
        if (jsonObject != null) {
            JSONObject jsonObject1 = jsonObject.optJSONObject("data");
            if (jsonObject1 != null) {
                setGroupName(jsonObject1.optString("name"));
                setGroupkeywords(jsonObject1.optString("keyword"));
                setDynamicId(jsonObject1.optString("id"));
                if (jsonObject1.has("links")) {
                    JSONArray jsonArray = jsonObject1.optJSONArray("links");
                    if (jsonArray != null && jsonArray.length() > 0) {
                        childList = new ArrayList<>();
                        for (int j = 0; j < jsonArray.length(); j++) {

                            CustomerDynamicVo childV = new CustomerDynamicVo();
                            JSONObject jsonNog = jsonArray.optJSONObject(j);
                            childV.setLink_url(jsonNog.optString("url"));
                            childV.setLinks_name(jsonNog.optString("name"));
                            childV.setLinks_date(jsonNog.optString("date"));
                            childList.add(childV);
                        }
                        // The child list goes on this instance itself, since here the instance is
                        // the group, not a root holding groups.
                        setChildList(childList);
                    }

                }
            }

        }


    }

    public List<CustomerDynamicVo> getGroupList() {
        return groupList;
    }

    public void setGroupList(List<CustomerDynamicVo> groupList) {
        this.groupList = groupList;
    }

    public List<CustomerDynamicVo> getChildList() {
        return childList;
    }

    public void setChildList(List<CustomerDynamicVo> childList) {
        this.childList = childList;
    }

    public String getGroupName() {
        return groupName;
    }

    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }

    public String getGroupkeywords() {
        return groupkeywords;
    }

    public void setGroupkeywords(String groupkeywords) {
        this.groupkeywords = groupkeywords;
    }

    public String getLink_url() {
        return link_url;
    }

    public void setLink_url(String link_url) {
        this.link_url = link_url;
    }

    public String getLinks_name() {
        return links_name;
    }

    public void setLinks_name(String links_name) {
        this.links_name = links_name;
    }

    public String getLinks_date() {
        return links_date;
    }

    public void setLinks_date(String links_date) {
        this.links_date = links_date;
    }
}
