package com.zalmevel.teams.common;
import android.content.Context;
import android.text.TextUtils;
import android.view.ViewGroup;
import com.zalmevel.teams.logic.EmployeeManage;
import com.zalmevel.teams.model.EmployeeInfo;
import com.zalmevel.teams.model.FormSetConditionFieldVo;
import com.zalmevel.teams.model.FormSetConditionValueVo;
import com.zalmevel.teams.model.WidgetReturnValue;
import com.zalmevel.teams.model.form.DateComponent;
import com.zalmevel.teams.model.form.FormBaseEntity;
import com.zalmevel.teams.model.form.FormDataDetail;
import com.zalmevel.teams.model.form.FormDataOption;
import com.zalmevel.teams.model.form.FormField;
import com.zalmevel.teams.model.form.FormFileComponent;
import com.zalmevel.teams.model.form.Form_Option;
import com.zalmevel.teams.model.form.QueryRelateResultVo;
import com.zalmevel.teams.model.form.RelateFields;
import com.zalmevel.teams.model.form.TaskTypeVo;
import com.zalmevel.teams.util.SharedPreferencesUtil;
import java.util.ArrayList;
import java.util.Map;

public class WidgetUtils {
	
	private static final String EXTENSION_PDF = ".pdf";
	
	private static final String VAR_SELECT_IN = "in";
	private static final String VAR_SELECT_NOTIN = "notin";
	//其他条件
	private static final String VAR_FIELDID_SYSTEM = "system_variables";// 其他条件控制依据为系统变量 fieldId
	
	/**
	 * With no Context, a file component's preview name is always its id plus ".pdf".
	 */
	public static FormDataDetail getFormDataDetailVarRelate(FormBaseEntity component,
			QueryRelateResultVo queryRelateResultVo,String fieldId) {
		return getFormDataDetailVarRelate(component, queryRelateResultVo, fieldId, null);
	}
	
	/**
	 * Returns matching details in subIds order, taking the first detail per sub id, so a repeated
	 * sub id adds the same detail again. Returns an empty list, never null, when nothing matches.
	 */
	public static ArrayList<FormDataDetail> getFormDataDetailVarRelateForMultiSpinner(
			FormBaseEntity component,
			QueryRelateResultVo queryRelateResultVo) {
		ArrayList<FormDataDetail> formDataDetails = new ArrayList<FormDataDetail>();
		try {
			if (component.getRelateField() == null
					|| TextUtils.isEmpty(component.getRelateField().getKey())) {
				return formDataDetails;
			}
			if (TextUtils.isEmpty(queryRelateResultVo.getFieldId())
					|| null == component.getRelateField()
					|| !component.getRelateField().getFieldId()
							.equals(queryRelateResultVo.getFieldId())) {
				return formDataDetails;
			}
			ArrayList<String> subIds = null;
			if (queryRelateResultVo.getRelateFields() != null
					&& queryRelateResultVo.getRelateFields().size() > 0) {
				// There is no break here, so if several relate fields share the key, the last
				// one's subIds are used.
				for (int i = 0; i < queryRelateResultVo.getRelateFields().size(); i++) {
					RelateFields relateFields = queryRelateResultVo
							.getRelateFields().get(i);
					if (relateFields != null
							&& !TextUtils.isEmpty(relateFields.getKey())
							&& !TextUtils.isEmpty(component.getRelateField().getKey())
							&& relateFields.getKey().equals(component.getRelateField().getKey())) {
						subIds = relateFields.getSubIds();
					}
				}
			}
			if (subIds == null || subIds.size() <= 0
					|| queryRelateResultVo.getDataDetailList() == null
					|| queryRelateResultVo.getDataDetailList().size() <= 0) {
				return formDataDetails;
			}
			for (int i = 0; i < subIds.size(); i++) {
				String value = subIds.get(i);//sublable list 中的子字段id
				for (int j = 0; j < queryRelateResultVo.getDataDetailList().size(); j++) {
					if (!TextUtils.isEmpty(value)
							&& queryRelateResultVo.getDataDetailList().get(j)
									.getField() != null
							&& !TextUtils.isEmpty(queryRelateResultVo
									.getDataDetailList().get(j).getField().getId())
							&& value.equals(queryRelateResultVo.getDataDetailList().get(j).getField().getId())) {
						formDataDetails.add(queryRelateResultVo
								.getDataDetailList().get(j));
						break;
					}
				}
			}
		} catch (Exception e) {
			// Exceptions are swallowed, and the caller gets whatever was collected before the
			// failure.
			e.printStackTrace();
		}
				
		return formDataDetails;
	}
	
	/**
	 * Always returns a non-null detail whose field id is fieldId; when nothing matches, the detail
	 * is otherwise empty.
	 */
	public static FormDataDetail getFormDataDetailVarRelate(FormBaseEntity component,
			QueryRelateResultVo queryRelateResultVo,String fieldId,Context context) {

		FormDataDetail formDataDetail = new FormDataDetail();
		if (component.getRelateField() == null
				|| TextUtils.isEmpty(component.getRelateField().getKey())) {
			return formDataDetail;
		}
		if (TextUtils.isEmpty(queryRelateResultVo.getFieldId())
				|| null == component.getRelateField()
				|| !component.getRelateField().getFieldId()
						.equals(queryRelateResultVo.getFieldId())) {
			return formDataDetail;
		}

		RelateFields relateFields = component.getRelateField();// 获取关联字段信息，变量名变量ID 
		// A key made only of digits is taken as a task field id and matched directly against the
		// field ids in the detail list.
		boolean isTaskInfo = Utility.isOnlyNumber(relateFields.getKey());//是否是任务关联
		if (isTaskInfo && queryRelateResultVo.getDataDetailList() != null
				&& queryRelateResultVo.getDataDetailList().size() > 0) {// 如果是任务信息可以使用任务id去匹配
			for (int i = 0; i < queryRelateResultVo.getDataDetailList()
					.size(); i++) {
				if (queryRelateResultVo.getDataDetailList().get(i)
						.getField() != null
						&& !TextUtils.isEmpty(queryRelateResultVo
								.getDataDetailList().get(i).getField().getId())
						&& relateFields.getKey()
								.equals(queryRelateResultVo
										.getDataDetailList().get(i).getField()
										.getId())) {
					formDataDetail = queryRelateResultVo
							.getDataDetailList().get(i);
					break;
				}
			}
		} else {
			if (relateFields.getKey().equals("tasktype")) {
				//  处理各个工作类型的情况 
				if (relateFields.getTaskTypes() != null 
						&& relateFields.getTaskTypes().size() > 0) {
					// The inner break only leaves the detail loop, so when several task types
					// match, the last one wins.
					for (int i = 0; i < relateFields.getTaskTypes().size(); i++) {
						TaskTypeVo taskTypeVo = relateFields.getTaskTypes().get(i);
						if (taskTypeVo != null && !TextUtils.isEmpty(taskTypeVo.getId())
								&& queryRelateResultVo.getDataDetailList() != null 
								&& queryRelateResultVo.getDataDetailList().size() > 0) {
							for (int j = 0; j < queryRelateResultVo.getDataDetailList().size(); j++) {
								if (taskTypeVo.getId().equals(queryRelateResultVo.getDataDetailList().get(j).getField().getId())) {
									formDataDetail = queryRelateResultVo.getDataDetailList().get(j);
									break;
								}
							}
						}
					}
				}
			}else{
				if (queryRelateResultVo.getMap() != null) {
					Object object = queryRelateResultVo.getMap().get(relateFields.getKey());
					if (object instanceof FormDataDetail) {
						// The object stored in the map is returned itself, and its field is
						// replaced, so the map's entry is changed as well.
						formDataDetail = (FormDataDetail) queryRelateResultVo.getMap()
								.get(relateFields.getKey());
						FormField  formField = new FormField();
						formField.setId(fieldId);
						formDataDetail.setField(formField);
					}else if(object instanceof String){
						object = queryRelateResultVo.getMap().get(relateFields.getKey());
						if(!TextUtils.isEmpty((String)object)) {
							formDataDetail=newFormDataDetail(fieldId, (String)object);
							if(component instanceof DateComponent ){
								if (!TextUtils.isEmpty((String)object)) {
									DateComponent dateComponent=(DateComponent) component;
									// A digits-only string is parsed as a long time value and
									// formatted with the component's format; any other string
									// stays as raw content.
									if(Utility.isOnlyNumber((String)object)){
										long dateTime=Long.parseLong((String)object);
										formDataDetail.setContent(Utility.getDateStringByFormate(dateComponent.getFormat(), dateTime));
									}
								}
							}
							//附件预览  将ID转换为pdf预览
							if(component instanceof FormFileComponent ){
								if (!TextUtils.isEmpty(formDataDetail.getContent())) {
									ArrayList<FormDataOption> optionList = new ArrayList<FormDataOption>();
									FormDataOption  formDataOption = new FormDataOption();
									formDataOption.setOptionId(formDataDetail.getContent());
									if (context != null) {
										// The stored name is keyed by login user id followed by
										// attachment id, so user "u1" and id "42" read key "u142".
										// ".pdf" is appended either way.
										String attStr = SharedPreferencesUtil.getString(context, SharedPreferencesUtil.getLoginUserId(context)+formDataDetail.getContent());
										if (!TextUtils.isEmpty(attStr)) {
											formDataOption.setContent(attStr+EXTENSION_PDF);
										}else{
											formDataOption.setContent(formDataDetail.getContent()+EXTENSION_PDF);
										}
									}else{
										formDataOption.setContent(formDataDetail.getContent()+EXTENSION_PDF);
									}
									optionList.add(formDataOption);
									formDataDetail.setDataOptions(optionList);
								}
							}
						}
					}
				}
			}
		}
		
		// This runs on every path and replaces any field set above with a fresh one that holds
		// only fieldId.
		FormField formField = new FormField();
		formField.setId(fieldId);
		formDataDetail.setField(formField);
		return formDataDetail;
	}
	
	private static FormDataDetail newFormDataDetail(String fieldId,String content){
		FormDataDetail fdetail = FormDataDetail.newInstance();
		FormField field2=FormField.newInstance();
		field2.setId(fieldId);
		fdetail.setContent(content);
		fdetail.setField(field2);
		return fdetail;
	}
	
	public static WidgetReturnValue isNotNull(ArrayList<Object> objects,ViewGroup viewGroup ,
			Context context,boolean isRequired,boolean isReadOnly,Map<String, Boolean> fileMap){
		return isNotNull(objects, viewGroup, context, isRequired, isReadOnly, fileMap, new ArrayList<FormDataDetail>());
	}

	/**
	 * 判断 id 是否满足条件的选择方式 (in / notin)
	 * @return boolean 是否在预处理的集合内
	 * */
	private static boolean isFitCondition(String id,FormSetConditionFieldVo fieldVo){
		// With an empty id no values are collected, so "notin" gives true and "in" gives false;
		// any other select gives false.
		ArrayList<String> valueIds = new ArrayList<String>();
		if (!TextUtils.isEmpty(id)) {
			if (fieldVo.getValues() != null && fieldVo.getValues().size() > 0) {
				for (int k = 0; k < fieldVo.getValues().size(); k++) {
					FormSetConditionValueVo valueVo = fieldVo.getValues().get(k);
					if (valueVo != null && !TextUtils.isEmpty(valueVo.getId())) {
						valueIds.add(valueVo.getId());
					}
				}
			}
		}
		if (!TextUtils.isEmpty(fieldVo.getSelect())) {
			if (fieldVo.getSelect().equals(VAR_SELECT_NOTIN)) {
				boolean contains = valueIds.contains(id);
				if (!contains) {
					return true;
				}
			}
			if (fieldVo.getSelect().equals(VAR_SELECT_IN)) {
				boolean contains = valueIds.contains(id);
				if (contains) {
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * 通过id获取formDataDetail
	 */
	private static FormDataDetail getFormDataDetailById(String conditionFieldId,
			ArrayList<FormDataDetail> allFieldsValues) {
		// Returns the first detail whose field id equals conditionFieldId, or null if there is
		// none.
		if (allFieldsValues != null  && allFieldsValues.size() > 0
				&& !TextUtils.isEmpty(conditionFieldId)) {
			for (int i = 0; i < allFieldsValues.size(); i++) {
				FormDataDetail valueDetail = allFieldsValues.get(i);
				if (valueDetail != null
						&& valueDetail.getField() != null
						&& !TextUtils.isEmpty(valueDetail.getField().getId())
						&& conditionFieldId.equals(valueDetail.getField()
								.getId())) {
					return valueDetail;
				}
			}
		}
		return null;
	}

	/**
	 * 通过数据实际值的id获取选项uid 比较得到@param list集合与@param valueDetails中对应了selectionID相同的数据
	 */
	private static ArrayList<String> getOptionUidsBySeletionIds(
			ArrayList<Form_Option> list, ArrayList<FormDataOption> valueDetails) {
		// One uid is added per matching pair, so an option matched by several entries adds its uid
		// more than once.
		ArrayList<String> uids = new ArrayList<String>();
		if (valueDetails != null && valueDetails.size() > 0) {
			if (list != null && list.size() > 0) {
				for (int j = 0; j < valueDetails.size(); j++) {
					FormDataOption optionTemp = valueDetails.get(j);
					for (int k = 0; k < list.size(); k++) {
						Form_Option optionTemp2 = list.get(k);
						if (optionTemp != null
								&& optionTemp2 != null
								&& !TextUtils.isEmpty(optionTemp.getOptionId())
								&& !TextUtils.isEmpty(optionTemp2
										.getSelectionId())
								&& optionTemp.getOptionId().equals(
										optionTemp2.getSelectionId())) {
							uids.add(optionTemp2.getUid());
						}
					}
				}
			}
		}
		return uids;

	}

	/**
	 * True when at least one element of list2 passes the test: for "in" it must be in list1, for
	 * "notin" it must not. Null or empty lists, or any other select, give false. Example: list1
	 * [a,b] and list2 [b,c] give true for "in" (b) and true for "notin" (c).
	 */
	private static boolean isContainListCheck(ArrayList<String> list1,
			ArrayList<String> list2, String select) {
		ArrayList<Boolean> temps = new ArrayList<Boolean>();
		Boolean temp = true;
		if (list1 != null && list1.size() > 0) {
			if (list2 != null && list2.size() > 0) {
				for (int i = 0; i < list2.size(); i++) {
					if (!TextUtils.isEmpty(select)) {
						if (select.equals(VAR_SELECT_IN)) {
							if (list1.contains(list2.get(i))) {
								temps.add(temp);
							}
						} else if (select.equals(VAR_SELECT_NOTIN)) {
							if (!list1.contains(list2.get(i))) {
								temps.add(temp);
							}
						}
					}
				}
			}
		}
		return temps.contains(temp) ? true : false;
	}
	
	/**
	 * These constant names are matched against getOperate() strings, so renaming one changes which
	 * conditions match.
	 */
	public enum Operate {
		dept, rank, position, employee
		
		;

		public String getName() {
			return name();
		}
	}
	/**
	 * 系统变量获取
	 * @param context
	 * @param fieldVos
	 */
	private static ArrayList<Boolean> getBoolearListFromControlSystem(final Context context,ArrayList<FormSetConditionFieldVo> fieldVos) {
		ArrayList<Boolean> booleans = new ArrayList<Boolean>();
		if (fieldVos != null && fieldVos.size() > 0) {
			for (int i = 0; i < fieldVos.size(); i++) {
				FormSetConditionFieldVo fieldVo = fieldVos.get(i);
				if (fieldVo != null && !TextUtils.isEmpty(fieldVo.getFieldId()) 
						&&  fieldVo.getFieldId().equals(VAR_FIELDID_SYSTEM)) {
					String my = SharedPreferencesUtil.getLoginUserId(context);
					if (!TextUtils.isEmpty(my)) {
						EmployeeInfo myInfo = EmployeeManage.getInstance(context).loadUser(my);
						if (myInfo != null && !TextUtils.isEmpty(myInfo.getId())) {
							if (fieldVo.getOperate().equals(Operate.dept.name())) {
								// With no department the id stays "", so an "in" condition fails
								// and a "notin" condition passes.
								String datas = "";
								if (myInfo.getDepartment() != null) {
									datas = myInfo.getDepartment().getId();
								}
								boolean flag = isFitCondition(datas, fieldVo);
								booleans.add(flag);
							} else if (fieldVo.getOperate().equals(
									Operate.rank.name())) {
								String datas = "";
								if (myInfo.getGrade() != null) {
									datas = myInfo.getGrade().getId();
								}
								boolean flag = isFitCondition(datas, fieldVo);
								booleans.add(flag);
							} else if (fieldVo.getOperate().equals(
									Operate.position.name())) {
								String datas = "";
								if (myInfo.getPosition() != null) {
									datas = myInfo.getPosition().getId();
								}
								boolean flag = isFitCondition(datas, fieldVo);
								booleans.add(flag);
							} else if (fieldVo.getOperate().equals(
									Operate.employee.name())) {
								// Employee conditions compare the login user id itself.
								boolean flag = isFitCondition(my, fieldVo);
								booleans.add(flag);
							}
						}else{
							booleans.add(false);
						}
					}
				}
			}
		}
		return booleans;

	}
}
