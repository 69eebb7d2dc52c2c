package com.zalmevel.teams.model;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * Json对象BEAN
 */
public class CustomJSONObject extends JSONObject implements Serializable {
}
