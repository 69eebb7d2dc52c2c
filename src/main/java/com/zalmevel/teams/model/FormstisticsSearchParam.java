/*
 * Describes the criteria of a form statistics search: the form id, a time range, status, author
 * and author-department filters, per-field filters, and the field type being filtered.
 * Type_Define_formField lists each field kind and ties it to a string resource, so getDescribe
 * gives the label id to resolve through Android resources. Basefilter and FlowTimes are inner
 * classes, so each is created from an existing param instance and keeps a reference to it.
 */
package com.zalmevel.teams.model;

import android.support.annotation.StringRes;

import com.zalmevel.teams.R;

import java.io.Serializable;
import java.util.ArrayList;

public class FormstisticsSearchParam implements Serializable, Cloneable
{

	private static final long serialVersionUID = -2270537106156301118L;
	private String formId;
	private FlowTimes flowTimes;
	/**
	 * Status, authors and author departments share one shape: a term plus a list of ids.
	 */
	private Basefilter flowStatus;
	private Basefilter flowAuthors;
	private Basefilter flowAutDepas;
	/**
	 * One entry per field filter; the list set is kept as is, not copied.
	 */
	private ArrayList<FilterFormData> filterFormDatas;
	/**
	 * Starts null until setFieldType is called.
	 */
	private Type_Define_formField fieldType;

	public Type_Define_formField getFieldType() {
		return fieldType;
	}

	public void setFieldType(Type_Define_formField fieldType) {
		this.fieldType = fieldType;
	}

	public String getFormId() {
		return formId;
	}
	public void setFormId(String formId) {
		this.formId = formId;
	}
	public FlowTimes getFlowTimes() {
		return flowTimes;
	}
	public void setFlowTimes(FlowTimes flowTimes) {
		this.flowTimes = flowTimes;
	}
	public Basefilter getFlowStatus() {
		return flowStatus;
	}
	public void setFlowStatus(Basefilter flowStatus) {
		this.flowStatus = flowStatus;
	}
	public Basefilter getFlowAuthors() {
		return flowAuthors;
	}
	public void setFlowAuthors(Basefilter flowAuthors) {
		this.flowAuthors = flowAuthors;
	}
	public Basefilter getFlowAutDepas() {
		return flowAutDepas;
	}
	public void setFlowAutDepas(Basefilter flowAutDepas) {
		this.flowAutDepas = flowAutDepas;
	}
	public ArrayList<FilterFormData> getFilterFormDatas() {
		return filterFormDatas;
	}
	public void setFilterFormDatas(ArrayList<FilterFormData> filterFormDatas) {
		this.filterFormDatas = filterFormDatas;
	}

	/**
	 * ordinal() and values() follow declaration order, so inserting a constant shifts the ordinal
	 * of every constant after it.
	 */
	public enum Type_Define_formField
	{    flowName(R.string.work_flow_name),                      //1.流程名称

		flowCreatTime(R.string.work_flow_commit_time),	// 2.流程创建日期
		flowEndTime(R.string.workflow_end_time),		// 3.流程结束日期
		myTag(R.string.tag),							//4我的标签
		publicTag(R.string.publictag),					//5公共标签
		currentStep(R.string.workflow_ad_search),					//6当前步骤

		flowStatues(R.string.work_flow_status),
		flowcreator(R.string.work_flow_submitter),
		creatordepartment(R.string.submitter_department),		//创建人部门

		Text(R.string.one_line_text),

		SerialNumber(R.string.code_view), //系列码

		TextArea(R.string.more_line_text),

		RadioBox(R.string.radio_box),

		CheckBox(R.string.check_box),

		Select(R.string.drop_text),

		ComboSelect(R.string.much_drop),

		Option(R.string.str_option),

		DateComponent(R.string.str_date),

		DateInterval(R.string.date_section),

		Money(R.string.str_money),

		NumberComponent(R.string.number_input_box),

		Department(R.string.department_select),

		Employee(R.string.yonghu_select),

		DividingLine(R.string.dividing_line),      //P.分割线

		Paragraph(R.string.paragraph),

		ColumnPanel(R.string.list_board),

		DataTable(R.string.form_table_data),

		Email(R.string.email_box_view),

		Mobile(R.string.telephone_view),

		Phone(R.string.phone_view),

		FileComponent(R.string.attachment_upload_view),

		ImageComponent(R.string.picture_upload_view),

		Monitor(R.string.operation_control),

		Raty(R.string.str_score),

		Mainline(R.string.rele_project),

		Task(R.string.rele_task),

		Document(R.string.rele_doc),

		Workflow(R.string.rele_approve),

		DataSource(R.string.rele_approve),

		ContactComponent(R.string.customer_contactpeople),

		CustomerComponent(R.string.rele_customer),           //客户，帐号表

		FormComponent(R.string.rele_biaoge),

		ChanceComponent(R.string.rele_saleChagne),              // 商机

		ProductionComponent(R.string.rele_production),

		AgendaComponent(R.string.rele_schedule),

		ImageRadioBox(R.string.picture_single_select_view),

		ImageCheckBox(R.string.picture_checkbox),

		TableLayout(R.string.form_table_view),        //表格

		ContractComponent(R.string.rele_contract),

		OrderComponent(R.string.relate_order_form),               //订单

		ClueComponent(R.string.rele_clue),                       //线索

		ActivityComponent(R.string.app_market_activity_title),                  //市场活动

		PositionComponent(R.string.form_map_widget),
        SignatureComponent(R.string.form_signature_widget),             //签名组件

        IDCard(R.string.id_card_widget),

		EinvoiceComponent(R.string.form_einvoice_component),
		ProgressBar(R.string.progress_bar_widget), // 进度条

		other(R.string.new_widdget);  //打个“未知”标记


		/**
		 * Returns a resource id, not text; resolve it with a Context or Resources getString call
		 * to get the label.
		 */
		public @StringRes int getDescribe() {
			return describeString;
		}

		/**
		 * Only the constructor writes it, once for each constant.
		 */
		private@StringRes  int describeString;

		Type_Define_formField(@StringRes int str){
			describeString = str;
		}
	}
	/**
	 * Inner class: instances are made as param.new Basefilter() and hold a hidden reference to
	 * their FormstisticsSearchParam, so serializing one also writes that enclosing object.
	 */
	public class Basefilter implements Serializable
	{
		private String term;
		private ArrayList<String> ids;

		public ArrayList<String> getIds() {
			return ids;
		}
		public void setIds(ArrayList<String> ids) {
			this.ids = ids;
		}
		public String getTerm() {
			return term;
		}
		public void setTerm(String term) {
			this.term = term;
		}

	}
	/**
	 * Also inner, with the same creation and serialization rules as Basefilter; it stores two
	 * strings with no parsing and no check of their order.
	 */
	public class FlowTimes implements Serializable
	{
	    private String content;
		private String endContent;

		public String getContent() {
			return content;
		}

		public void setContent(String content) {
			this.content = content;
		}

		public String getEndContent() {
			return endContent;
		}

		public void setEndContent(String endContent) {
			this.endContent = endContent;
		}
	}


}
