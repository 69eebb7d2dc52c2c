package com.zalmevel.teams.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import org.json.JSONArray;
import org.json.JSONObject;

public class SelectPositionVo implements Serializable {

    private static final long serialVersionUID = 1L;

    private List<SelectPositionVo> list;
    private String name;
    private String id;

    public SelectPositionVo() {
    }

    /**
     * The positions of a grade reply: its "list" array of {id, name}; no list for a null reply.
     */
    public SelectPositionVo(JSONObject object) {
        if (object == null) {
            return;
        }
        this.id = object.optString("id", null);
        this.name = object.optString("name", null);
        JSONArray array = object.optJSONArray("list");
        if (array != null) {
            list = new ArrayList<SelectPositionVo>();
            for (int i = 0; i < array.length(); i++) {
                JSONObject item = array.optJSONObject(i);
                if (item != null) {
                    list.add(new SelectPositionVo(item));
                }
            }
        }
    }

    public List<SelectPositionVo> getList() {
        return list;
    }

    public String getName() {
        return name;
    }

    public String getId() {
        return id;
    }
}
