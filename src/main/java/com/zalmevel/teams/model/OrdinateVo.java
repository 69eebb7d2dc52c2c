package com.zalmevel.teams.model;

import org.json.JSONObject;

public class OrdinateVo {

    private JSONObject result;

    public OrdinateVo(JSONObject result) {
        this.result = result;
    }
}
