/*
 * Describes a single date field in a form: the pattern used to show and enter dates, flags for
 * filling in the current date and for read-only display, and optional earliest and latest allowed
 * dates. Each bound has an on/off flag, a type string, string offsets in months, days or hours
 * before or after, and a fixed date. The class only stores these values and leaves it to its
 * callers to decide which offset applies under a given type. DateInterval holds a start and an end
 * instance and ties both back to itself through parendId.
 */
package com.zalmevel.teams.model.form;

import java.io.Serializable;

public class DateComponent extends FormBaseEditEntity implements Serializable,Cloneable{
	
	/**
	 * format holds a single pattern string. newInstance sets it to FORMTTER_YYYY_MM_DD, and
	 * setFormat may replace it with any of these constants or another string.
	 */
	public final static String FORMTTER_YYYY_MM = "yyyy-MM";
	public final static String FORMTTER_YYYY_MM_DD = "yyyy-MM-dd";
	public final static String FORMTTER_YYYY_MM_DD_HH_MM = "yyyy-MM-dd HH:mm";
	public final static String FORMTTER_YYYY_MM_DD_HH_MM_SS = "YYYY-MM-DD HH:mm:ss";
	public final static String HH_MM_SS = "HH:mm:ss";
	private static final long serialVersionUID = -7402774264034843925L;
	private String format;
	/**
	 * Gson maps JSON by field name by default, so when DateInterval parses a date these two fields
	 * are filled from the keys isSystemDate and isReadonly. The accessor names isSystemDate() and
	 * setSystemDate play no part in that mapping.
	 */
	private boolean isSystemDate;
	private boolean isReadonly;
	/**
	 * DateInterval's JSON constructor sets this to the interval's fieldId, so a start or end date
	 * can be traced back to its interval. newInstance leaves it null.
	 */
	private String parendId;
	
	/**
	 * Every bound value is stored as text, even the counts, so a value such as "3" must be parsed
	 * before any date arithmetic. earlyType is a free string, and nothing in this class ties it to
	 * which offset field is filled.
	 */
	private boolean earlyDate;	//==允许输入最早日期
	private String earlyType;
	private String earlyBeforeMonth;	//早于X月
	private String earlyAfterMonth;		//晚于X月
	private String earlyBeforeDay;		//早于X天
	private String earlyAfterDay;		//晚于X天
	private String earlyBeforeHour;		//早于X小时
	private String earlyAfterHour;		//晚于X小时
	private String earlySpecDate;		//指定日期
	
	/**
	 * Mirrors the early group field for field, applied to the latest allowed date instead of the
	 * earliest.
	 */
	private boolean lateDate;	//==允许输入最晚日期
	private String lateType;
	private String lateBeforeMonth;	
	private String lateAfterMonth;
	private String lateBeforeDay;
	private String lateAfterDay;
	private String lateBeforeHour;
	private String lateAfterHour;
	private String lateSpecDate;
	
	/**
	 * Fills the inherited fields with empty strings and zeros, sets titleLayout to "field-hoz" and
	 * required to false, sets the pattern to year-month-day, and turns off the system-date and
	 * read-only flags. The bound flags earlyDate and lateDate start false, and all bound values
	 * start null.
	 */
	public static DateComponent newInstance(){
		DateComponent dateComponent = new DateComponent();
		dateComponent.fieldId = "";
		dateComponent.componentKey = "DateComponent";
		dateComponent.title = "";
		dateComponent.titleLayout = "field-hoz";
		dateComponent.order = 0;
		dateComponent.index = 0;
		dateComponent.describe = "";
		dateComponent.required = false;
		dateComponent.setFormat(FORMTTER_YYYY_MM_DD);
		dateComponent.setSystemDate(false);
		dateComponent.setReadonly(false);
		return dateComponent;
	}

	public String getParendId() {
		return parendId;
	}

	public void setParendId(String parendId) {
		this.parendId = parendId;
	}

	public String getFormat() {
		return format;
	}

	public void setFormat(String format) {
		this.format = format;
	}

	public boolean isSystemDate() {
		return isSystemDate;
	}
	public void setSystemDate(boolean isSystemDate) {
		this.isSystemDate = isSystemDate;
	}
	public boolean isReadonly() {
		return isReadonly;
	}
	public void setReadonly(boolean isReadonly) {
		this.isReadonly = isReadonly;
	}

	public boolean isEarlyDate() {
		return earlyDate;
	}

	public void setEarlyDate(boolean earlyDate) {
		this.earlyDate = earlyDate;
	}

	public String getEarlyType() {
		return earlyType;
	}

	public void setEarlyType(String earlyType) {
		this.earlyType = earlyType;
	}

	public String getEarlyBeforeMonth() {
		return earlyBeforeMonth;
	}

	public void setEarlyBeforeMonth(String earlyBeforeMonth) {
		this.earlyBeforeMonth = earlyBeforeMonth;
	}

	public String getEarlyAfterMonth() {
		return earlyAfterMonth;
	}

	public void setEarlyAfterMonth(String earlyAfterMonth) {
		this.earlyAfterMonth = earlyAfterMonth;
	}

	public String getEarlyBeforeDay() {
		return earlyBeforeDay;
	}

	public void setEarlyBeforeDay(String earlyBeforeDay) {
		this.earlyBeforeDay = earlyBeforeDay;
	}

	public String getEarlyAfterDay() {
		return earlyAfterDay;
	}

	public void setEarlyAfterDay(String earlyAfterDay) {
		this.earlyAfterDay = earlyAfterDay;
	}

	public String getEarlyBeforeHour() {
		return earlyBeforeHour;
	}

	public void setEarlyBeforeHour(String earlyBeforeHour) {
		this.earlyBeforeHour = earlyBeforeHour;
	}

	public String getEarlyAfterHour() {
		return earlyAfterHour;
	}

	public void setEarlyAfterHour(String earlyAfterHour) {
		this.earlyAfterHour = earlyAfterHour;
	}

	public String getEarlySpecDate() {
		return earlySpecDate;
	}

	public void setEarlySpecDate(String earlySpecDate) {
		this.earlySpecDate = earlySpecDate;
	}

	public boolean isLateDate() {
		return lateDate;
	}

	public void setLateDate(boolean lateDate) {
		this.lateDate = lateDate;
	}

	public String getLateType() {
		return lateType;
	}

	public void setLateType(String lateType) {
		this.lateType = lateType;
	}

	public String getLateBeforeMonth() {
		return lateBeforeMonth;
	}

	public void setLateBeforeMonth(String lateBeforeMonth) {
		this.lateBeforeMonth = lateBeforeMonth;
	}

	public String getLateAfterMonth() {
		return lateAfterMonth;
	}

	public void setLateAfterMonth(String lateAfterMonth) {
		this.lateAfterMonth = lateAfterMonth;
	}

	public String getLateBeforeDay() {
		return lateBeforeDay;
	}

	public void setLateBeforeDay(String lateBeforeDay) {
		this.lateBeforeDay = lateBeforeDay;
	}

	public String getLateAfterDay() {
		return lateAfterDay;
	}

	public void setLateAfterDay(String lateAfterDay) {
		this.lateAfterDay = lateAfterDay;
	}

	public String getLateBeforeHour() {
		return lateBeforeHour;
	}

	public void setLateBeforeHour(String lateBeforeHour) {
		this.lateBeforeHour = lateBeforeHour;
	}

	public String getLateAfterHour() {
		return lateAfterHour;
	}

	public void setLateAfterHour(String lateAfterHour) {
		this.lateAfterHour = lateAfterHour;
	}

	public String getLateSpecDate() {
		return lateSpecDate;
	}

	public void setLateSpecDate(String lateSpecDate) {
		this.lateSpecDate = lateSpecDate;
	}
}
