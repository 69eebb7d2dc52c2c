/*
 * Holds the settings of a form field that relates to other data, such as source module, source
 * form id, filters, displayed columns and ordering, on top of the base field data from
 * FormBaseEntity. Each getter returns a field and each setter replaces it, with no checks or
 * copying, so lists and the content object are shared with whoever set them. Field id, index,
 * order and component key have no fields declared here; their accessors read and write the
 * inherited fields.
 */
package com.zalmevel.teams.model;

import com.zalmevel.teams.model.form.FormBaseEntity;
import com.zalmevel.teams.model.form.Form_Option;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class FormCommonRelateVo extends FormBaseEntity implements Serializable, Cloneable
{

	private static final long serialVersionUID = 5902732934476216420L;
	/**
	 * Protected, so subclasses may read or write it directly without going through setFormId.
	 */
	protected String formId;
	private boolean required;
	private boolean isUnique;
	private String sourceModule;
	private String sformId;
	private boolean isAllFormData;
	private boolean isReadOnly;
	private String tempId;
	private String formName;
	private boolean isDefault;
	private boolean isLinkCustomer;
	private String relvCustomer;
	/**
	 * Untyped, so callers must know the runtime type they stored and cast it back when reading.
	 */
	private Object content;
	private String customerId;
	private String filterParamsString;
	/**
	 * Starts as true, unlike the other boolean flags here, which start false; it stays true until
	 * setAddForRelation(false) is called.
	 */
	private boolean isAddForRelation = true;



	private ArrayList<String> columnFields;
	private ArrayList<Form_Option> options;
	private List<String> fieldIds;

	private OrderParam orderContent;

	private String dataTemplateId;

	private String scanField;

	private FormCommonEntity formEntity;

	private String isAllCustomerData;//推荐联系人、商机联系人中是否选中全局联系人
    /**
     * Returns the fieldId inherited from FormBaseEntity; this class declares no field by that
     * name.
     */
    @Override
    public String getFieldId() {
        return fieldId;
    }

    @Override
    public void setFieldId(String fieldId) {
        this.fieldId = fieldId;
    }

    public String getFormId() {
		return formId;
	}
	public void setFormId(String formId) {
		this.formId = formId;
	}
	public boolean isRequired() {
		return required;
	}
	public void setRequired(boolean required) {
		this.required = required;
	}
	public boolean isUnique() {
		return isUnique;
	}
	public void setIsUnique(boolean isUnique) {
		this.isUnique = isUnique;
	}
	public String getSourceModule() {
		return sourceModule;
	}
	public void setSourceModule(String sourceModule) {
		this.sourceModule = sourceModule;
	}

	/**
	 * Index, order and component key below likewise pass straight through to the inherited fields.
	 */
	@Override
	public int getIndex() {
		return index;
	}

	@Override
	public void setIndex(int index) {
		this.index = index;
	}

	@Override
	public int getOrder() {
		return order;
	}

	@Override
	public void setOrder(int order) {
		this.order = order;
	}

	@Override
	public String getComponentKey() {
		return componentKey;
	}

	@Override
	public void setComponentKey(String componentKey) {
		this.componentKey = componentKey;
	}

	/**
	 * Returns the same list object that was set, not a copy, so changes made through it are seen
	 * by every holder.
	 */
	public ArrayList<Form_Option> getOptions() {
		return options;
	}
	public void setOptions(ArrayList<Form_Option> options) {
		this.options = options;
	}


	public List<String> getFieldIds() {
		return fieldIds;
	}
	public void setFieldIds(List<String> fieldIds) {
		this.fieldIds = fieldIds;
	}

	public String getFormName() {
		return formName;
	}
	public void setFormName(String formName) {
		this.formName = formName;
	}
	public String getSformId() {
		return sformId;
	}
	public void setSformId(String sformId) {
		this.sformId = sformId;
	}

	public boolean isAllFormData() {
		return isAllFormData;
	}
	public void setIsAllFormData(boolean isAllFormData) {
		this.isAllFormData = isAllFormData;
	}
	public boolean isReadOnly() {
		return isReadOnly;
	}
	public void setIsReadOnly(boolean isReadOnly) {
		this.isReadOnly = isReadOnly;
	}
	public String getTempId() {
		return tempId;
	}
	public void setTempId(String tempId) {
		this.tempId = tempId;
	}
	public boolean isDefault() {
		return isDefault;
	}
	public void setIsDefault(boolean isDefault) {
		this.isDefault = isDefault;
	}

	public Object getContent() {
		return content;
	}
	public void setContent(Object content) {
		this.content = content;
	}

	public boolean isLinkCustomer() {
		return isLinkCustomer;
	}
	public void setIsLinkCustomer(boolean isLinkCustomer) {
		this.isLinkCustomer = isLinkCustomer;
	}
	public String getRelvCustomer() {
		return relvCustomer;
	}
	public void setRelvCustomer(String relvCustomer) {
		this.relvCustomer = relvCustomer;
	}
	public String getCustomerId() {
		return customerId;
	}
	public void setCustomerId(String customerId) {
		this.customerId = customerId;
	}
	/**
	 * Reads and writes the filterParamsString field under the shorter name, so serializers that
	 * map fields see filterParamsString while getter-based ones see filterParams.
	 */
	public String getFilterParams() {
		return filterParamsString;
	}
	public void setFilterParams(String filterParamsString) {
		this.filterParamsString = filterParamsString;
	}
	public boolean isAddForRelation() {
		return isAddForRelation;
	}
	public void setAddForRelation(boolean isAddForRelation) {
		this.isAddForRelation = isAddForRelation;
	}
	public ArrayList<String> getColumnFields() {
		return columnFields;
	}
	public void setColumnFields(ArrayList<String> columnFields) {
		this.columnFields = columnFields;
	}
	public OrderParam getOrderContent() {
		return orderContent;
	}
	public void setOrderContent(OrderParam orderContent) {
		this.orderContent = orderContent;
	}

	public String getDataTemplateId() {
		return dataTemplateId;
	}

	public void setDataTemplateId(String dataTemplateId) {
		this.dataTemplateId = dataTemplateId;
	}

	public String getScanField() {
		return scanField;
	}

	public void setScanField(String scanField) {
		this.scanField = scanField;
	}

	public FormCommonEntity getFormEntity() {
		return formEntity;
	}

	public void setFormEntity(FormCommonEntity formEntity) {
		this.formEntity = formEntity;
	}

	/**
	 * Kept as a String rather than a boolean, unlike the other is-prefixed members, so callers
	 * compare its text.
	 */
	public String getIsAllCustomerData() {
		return isAllCustomerData;
	}

	public void setIsAllCustomerData(String isAllCustomerData) {
		this.isAllCustomerData = isAllCustomerData;
	}
}
