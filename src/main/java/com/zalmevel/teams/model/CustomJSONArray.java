/*
 * Empty JSONArray subclass that adds only the Serializable marker interface.
 */
package com.zalmevel.teams.model;

import java.io.Serializable;

import org.json.JSONArray;

public class CustomJSONArray extends JSONArray implements Serializable{
}
