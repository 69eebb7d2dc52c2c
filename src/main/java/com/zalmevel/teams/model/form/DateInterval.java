/*
 * Models a date-range form field made of two DateComponent instances, start and end, plus its own
 * required flag. It is built either through newInstance, which gives both ends default date
 * components, or from a JSONObject. In the JSON case each end is parsed with Gson from the nested
 * start or end object and then tagged with the interval's fieldId as its parendId.
 */
package com.zalmevel.teams.model.form;

import com.google.gson.Gson;

import java.io.Serializable;

import org.json.JSONObject;

public class DateInterval extends FormBaseEntity implements Serializable, Cloneable{
	
	private static final long serialVersionUID = 560868909344939592L;
	private DateComponent start;
	private DateComponent end;
	private boolean required;
	
	/**
	 * Being private, this constructor leaves newInstance and the JSON constructor as the public
	 * ways to build an interval.
	 */
	private DateInterval(){}
	public static DateInterval newInstance(){
		DateInterval dateInterval = new DateInterval();
		dateInterval.componentKey = "DateInterval";
		dateInterval.describe = "";
		dateInterval.setEnd(DateComponent.newInstance());
		dateInterval.setStart(DateComponent.newInstance());
		dateInterval.index = 0;
		dateInterval.order = 0;
		dateInterval.setRequired(false);
		dateInterval.title = "";
		dateInterval.setTitleLayout("field-hoz");
		return dateInterval;
	}

	/**
	 * Missing keys fall back to optString's empty string, optBoolean's false and optInt's 0. A
	 * missing or non-object start or end leaves that end null, unlike newInstance, which always
	 * sets both. fieldId is passed to both ends but is not assigned to any field of this interval.
	 */
	public DateInterval(JSONObject jsObj){
		Gson gson = new Gson();
		this.title = jsObj.optString("title");
		this.titleLayout = jsObj.optString("titleLayout");
		this.required = jsObj.optBoolean("required");
		this.order = jsObj.optInt("order");
		this.index = jsObj.optInt("index");
		this.describe = jsObj.optString("describe");
		this.componentKey = jsObj.optString("componentKey");
		if(jsObj.optJSONObject("start") != null){
			// The nested object is turned back into text so that Gson can map its keys onto
			// DateComponent fields by name. parendId is set afterwards, so it overrides any
			// parendId value found in the JSON.
			this.start = gson.fromJson(jsObj.optJSONObject("start").toString(), DateComponent.class);
			this.start.setParendId(jsObj.optString("fieldId"));
		}
		if(jsObj.optJSONObject("end") != null){
			this.end = gson.fromJson(jsObj.optJSONObject("end").toString(),DateComponent.class);	
			this.end.setParendId(jsObj.optString("fieldId"));
		}
		
	}

	public DateComponent getStart() {
		return start;
	}

	public void setStart(DateComponent start) {
		this.start = start;
	}

	public DateComponent getEnd() {
		return end;
	}

	public void setEnd(DateComponent end) {
		this.end = end;
	}

	public String getTitleLayout() {
		return titleLayout;
	}

	public void setTitleLayout(String titleLayout) {
		this.titleLayout = titleLayout;
	}

	public boolean isRequired() {
		return required;
	}

	public void setRequired(boolean required) {
		this.required = required;
	}

}
