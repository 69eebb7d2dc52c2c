/*
 * Describes how one field of a module is shown: its field key, a display mode, an order and a
 * module string. The constants hold the field keys and display modes that settings are compared
 * against, and the shared Comparator sorts settings so hidden ones follow the rest, ordered by
 * displayOrder within each group. equals matches on field, display and displayOrder and leaves id
 * and module out.
 */
package com.zalmevel.teams.model;

import android.text.TextUtils;

import java.util.Comparator;

public class UiSetting {
	private String id;
	private String field;
	private String display;
	private int displayOrder;
	private String module;
	public String getModule() {
		return module;
	}
	public void setModule(String module) {
		this.module = module;
	}
	/**
	 * Keys and display values stored in field and display; HIDE is the only one this class reads
	 * itself, in the comparator.
	 */
	public static final String ADDRESS = "address";
	public static final String AFTER_TASK = "postTask";
	public static final String ATTACHMENT = "attachment";
	public static final String BEGINDATE = "beginDate";
	public static final String CALL = "call";
	public static final String CLOSELEVEL = "closeLevel";
	public static final String COMMONFIELDS = "commonfields";
	public static final String CONTACTADDRESS = "contactAddress";
	public static final String CONTACTTYPE = "contactType";
	public static final String CONTENT = "content";
	public static final String CTAG = "ctag";
	public static final String CTAGS = "ctags";
	public static final String CUSTOMER_TYPE_FIELDS = "customertypefields";
	public static final String DESCRIPTION = "description";
	public static final String EMAIL = "email";
	public static final String FAX = "fax";
	public static final String HIDE = "hide";
	public static final String INDUSTRY = "industry";
	public static final String INTEREST = "interest";
	public static final String MOBILE = "mobile";
	public static final String ONLY_DATA = "onlyData";
	public static final String PARENT = "parent";
	public static final String PARTICIPANTS = "participants";
	public static final String PRE_TASK = "preTask";
	public static final String PROGRESS = "progress";
	public static final String REGION = "region";
	public static final String RELEVANCE = "relevance";
	public static final String REMIND = "remind";
	public static final String ROLERELATION = "roleRelation";
	public static final String SEX = "sex";
	public static final String SHARE = "share";
	public static final String SHOW = "show";
	public static final String SITE = "site";
	public static final String TAG = "tag";
	public static final String TAGS = "tags";
	public static final String TASKTYPE = "tasktype";
	public static final String TASKTYPEFIELDS = "tasktypefields";
	public static final String TASK_TIME = "tasktime";
	public static final String TELEPHONE = "telephone";
	public static final String TELPHONE = "telphone";
	public static final String TITLE = "title";
	public static final String TYPE = "type";
	public static final String UNSHOW = "unShow";
	public static final String ZIPCODE = "zipCode";
	
	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public String getField() {
		return field;
	}
	public void setField(String field) {
		this.field = field;
	}
	
	public String getDisplay() {
		return display;
	}
	public void setDisplay(String display) {
		this.display = display;
	}
	public int getDisplayOrder() {
		return displayOrder;
	}
	public void setDisplayOrder(int displayOrder) {
		this.displayOrder = displayOrder;
	}
	/**
	 * Equal only when this setting has a non-empty field and display, both match the other's, and
	 * the displayOrder is the same; a setting whose field or display is null or empty equals
	 * nothing.
	 */
	@Override
	public boolean equals(Object o) {
		return o != null && o instanceof UiSetting
				&& !TextUtils.isEmpty(this.field)
				&& this.field.equals(((UiSetting) o).field)
				&& !TextUtils.isEmpty(this.display)
				&& this.display.equals(((UiSetting) o).display)
				&& this.displayOrder == ((UiSetting) o).displayOrder;
	}
	
	/**
	 * One shared instance; the comparator keeps no state, so it can be reused for any number of
	 * sorts.
	 */
	public final static Comparator<UiSetting> Comparator = new UiSettingComparator();
	public static class UiSettingComparator implements Comparator<UiSetting>{

		/**
		 * Both arguments must be non-null, because their displays are read directly. When both
		 * displays are non-empty, a hide setting sorts after a non-hide one, and other pairs fall
		 * back to displayOrder. For example, show/5 against hide/1 returns -1, which puts the show
		 * entry first despite its larger order. Two hidden settings, or two with different
		 * non-hide displays such as show and unShow, compare by order alone.
		 */
		@Override
		public int compare(UiSetting lhs, UiSetting rhs) {
			if(!TextUtils.isEmpty(lhs.getDisplay())
					&& !TextUtils.isEmpty(rhs.getDisplay())){
				if(lhs.getDisplay().equals(rhs.getDisplay()))
					return lhs.getDisplayOrder()-rhs.getDisplayOrder();
				else if(lhs.getDisplay().equals(UiSetting.HIDE)
						&& !rhs.getDisplay().equals(UiSetting.HIDE))
					return 1;
				else if(!lhs.getDisplay().equals(UiSetting.HIDE)
						&& rhs.getDisplay().equals(UiSetting.HIDE))
					return -1;
				else
					return lhs.getDisplayOrder()-rhs.getDisplayOrder();
			}else{
				// If either display is null or empty, the hide rule is skipped and only
				// displayOrder decides.
				return lhs.getDisplayOrder()-rhs.getDisplayOrder();
			}
		}
		
	}
}
