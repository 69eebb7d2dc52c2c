/*
 * Describes a form's data-table widget, linked to a sub-form by id. Besides the FormBaseEntity
 * fields it carries a required flag, a layout string, a list of total-line strings, a
 * required-rows string, a linked data-source object and a show-serial flag.
 */
package com.zalmevel.teams.model.form;

import com.zalmevel.teams.model.RelateDataTableVo;

import java.io.Serializable;
import java.util.ArrayList;

public class DataTable extends FormBaseEntity implements Serializable,Cloneable{
	private static final long serialVersionUID = 6042352148362348988L;
    //SubForm
    private String subFormId;

    private boolean required;//是否必须输入

    private String layoutDetailStr;

    private ArrayList<String> totalLine;
    
    /**
     * Kept as a String rather than a number, so any count it holds must be parsed before use.
     */
    private String requiredRows;

    private RelateDataTableVo relateDataTable; //关联的数据源
    
    private boolean showSreial;
    
    /**
     * Fills subFormId and title with empty strings, sets index and order to -1, and takes
     * componentKey from ComponentKeyEnum.DataTable.name() so that the key follows the enum
     * constant. layoutDetailStr, totalLine, requiredRows and relateDataTable stay null, and
     * required and showSreial stay false.
     */
    public static DataTable newInstance(){
    	DataTable dataTable = new DataTable();
    	dataTable.setSubFormId("");
    	dataTable.index = -1;
    	dataTable.componentKey = ComponentKeyEnum.DataTable.name();
    	dataTable.order = -1;
    	dataTable.title = "";
    	return dataTable;
    }

	public String getSubFormId() {
		return subFormId;
	}

	public void setSubFormId(String subFormId) {
		this.subFormId = subFormId;
	}

	public String getLayoutDetailStr() {
		return layoutDetailStr;
	}

	public void setLayoutDetailStr(String layoutDetailStr) {
		this.layoutDetailStr = layoutDetailStr;
	}

	public boolean isRequired() {
		return required;
	}

	public void setRequired(boolean required) {
		this.required = required;
	}

	public ArrayList<String> getTotalLine() {
		return totalLine;
	}

	public void setTotalLine(ArrayList<String> totalLine) {
		this.totalLine = totalLine;
	}

	public String getRequiredRows() {
		return requiredRows;
	}

	public void setRequiredRows(String requiredRows) {
		this.requiredRows = requiredRows;
	}

	public RelateDataTableVo getRelateDataTable() {
		return relateDataTable;
	}

	public void setRelateDataTable(RelateDataTableVo relateDataTable) {
		this.relateDataTable = relateDataTable;
	}

	public boolean isShowSreial() {
		return showSreial;
	}

	public void setShowSreial(boolean showSreial) {
		this.showSreial = showSreial;
	}



}
