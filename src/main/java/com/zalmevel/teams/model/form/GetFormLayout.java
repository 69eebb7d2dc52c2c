/*
 * Turns a form layout JSON array into typed form component objects with Gson. Container components
 * such as folds, tab pages, column panels and table rows are flattened into one ordered list by
 * recursing into their layoutDetail arrays. Before deserializing an element, the parser fills in
 * missing style keys from this instance's defaults and rewrites its condition blocks in place into
 * the shape the model classes read. When a field-read list is set, components mapped to false are
 * kept out of the result and collected in the invisible list; those with a relate field are also
 * pushed into static lists in Constants. The constructors reset those static lists, and the
 * outermost parse appends what it collected to the sub lists.
 */
package com.zalmevel.teams.model.form;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.zalmevel.teams.common.Constants;
import com.zalmevel.teams.model.FormCommonRelateVo;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Holds the style defaults, the field-read list and the invisible list that every recursive
 * getFormLayout call reads or appends to, plus a depth counter that tells the outermost call apart
 * from nested ones.
 */
public class GetFormLayout {
	/**
	 * Each map links a key to whether the component is shown. The key is usually the fieldId, the
	 * first select id for ComboSelect, or the start field id for DateInterval. When several maps
	 * hold the same key, the later map wins. A null or empty list shows every component.
	 */
	private List<Map<String, Boolean>> fieldReadList;
	/**
	 * Collects hidden typed components across all getFormLayout calls on this instance, nested
	 * ones included, until clearInvisiableList runs. Hidden FormOthers are dropped without being
	 * recorded here.
	 */
	ArrayList<Object> mInvisiableList = new ArrayList<Object>();

	/**
	 * These six style values are copied into every element that lacks the matching custom key. For
	 * example, titleColor becomes customTitleColor and opacity becomes customBgOpacty. A null
	 * default leaves the key absent, because org.json's put with a null value removes the mapping.
	 */
	private String titleColor;
	private String titleSize;
	private String infoColor;
	private String infoSize;
	private String bgColor;
	private String opacity;
	/**
	 * Stays at 0 outside a parse, is 1 inside the outermost call, and rises with each fold, tab,
	 * column or table recursion. A null array returns before the increment, so the count stays
	 * balanced.
	 */
	private int mParseDepth = 0;

	/**
	 * Creates or empties the top-level relate-field and workflow-object lists so a new parse does
	 * not inherit entries from an earlier one. The sub lists are left as they are.
	 */
	public GetFormLayout() {

		if (Constants.mTempRelateFields == null) {
			Constants.mTempRelateFields = new ArrayList<>();
		} else {
			Constants.mTempRelateFields.clear();
		}

		if (Constants.mTempWorkflowObjects == null) {
			Constants.mTempWorkflowObjects = new ArrayList<>();
		} else {
			Constants.mTempWorkflowObjects.clear();
		}
	}

	/**
	 * Creates or empties only the sub lists. The top-level relate-field and workflow-object lists
	 * keep whatever they already hold.
	 */
	public GetFormLayout(int position) {

		if (Constants.mTempSubRelateFields == null) {
			Constants.mTempSubRelateFields = new ArrayList<>();
		} else {
			Constants.mTempSubRelateFields.clear();
		}

		if (Constants.mTempSubWorkflowObjects == null) {
			Constants.mTempSubWorkflowObjects = new ArrayList<>();
		} else {
			Constants.mTempSubWorkflowObjects.clear();
		}
	}

	/**
	 * 把system_variables条件中values的对象数组转换成id字符串数组
	 */
	private JSONObject formateControlConditionJson(JSONObject json,
			String arrayListString) {
		// Only entries in the given block's fields array whose fieldId is exactly
		// "system_variables" are touched. For example, values [{"id":"x"},{"id":"y"}] becomes
		// ["x","y"]. Non-object elements are skipped, and an object without an id contributes ""
		// through optString. The same json is mutated and returned, and any exception is printed,
		// leaving whatever was changed before it.
		try {
			// A null json or one without the requested block is returned unchanged.
			if (json != null && json.has(arrayListString)) {
				JSONObject requiredObj = json.optJSONObject(arrayListString);
				if (requiredObj != null && requiredObj.has("fields")) {
					JSONArray fieldsArr = requiredObj.optJSONArray("fields");
					if (fieldsArr != null && fieldsArr.length() > 0) {
						for (int i = 0; i < fieldsArr.length(); i++) {
							JSONObject fieldsObj = fieldsArr.optJSONObject(i);
							if (fieldsObj != null) {
								String fieldId = fieldsObj.optString("fieldId");
								if (!TextUtils.isEmpty(fieldId)
										&& fieldId.equals("system_variables")
										&& fieldsObj.has("values")) {
									JSONArray valueArrs = fieldsObj
											.optJSONArray("values");
									JSONArray temp = new JSONArray();
									if (valueArrs != null
											&& valueArrs.length() > 0) {
										for (int j = 0; j < valueArrs.length(); j++) {
											JSONObject valuesObj = valueArrs
													.optJSONObject(j);
											if (valuesObj != null) {
												String idString = valuesObj
														.optString("id");
												temp.put(idString);
											}
										}
									}
									// Replacing only when something was collected leaves
									// string-only values untouched. Already converted ids
									// ["x","y"] yield no objects, so a second pass does not change
									// them.
									if (temp.length() > 0) {
										fieldsObj.put("values", temp);
									}
								}
							}
						}
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return json;
	}

	/**
	 * 把values的字符串数组转换成{"id": ...}对象数组
	 */
	private JSONObject formateReadOnlyOrRequireJson(JSONObject json,
			String arrayListString) {
		// Applies to every entry in the block's fields array, whatever its fieldId. For example,
		// values ["f1","f2"] becomes [{"id":"f1"},{"id":"f2"}]. The same json is mutated and
		// returned, and exceptions are printed without rethrowing.
		try {
			if (json != null && json.has(arrayListString)) {
				JSONObject requiredObj = json.optJSONObject(arrayListString);
				if (requiredObj != null && requiredObj.has("fields")) {
					JSONArray fieldsArr = requiredObj.optJSONArray("fields");
					if (fieldsArr != null && fieldsArr.length() > 0) {
						for (int i = 0; i < fieldsArr.length(); i++) {
							JSONObject fieldsObj = fieldsArr.optJSONObject(i);
							if (fieldsObj != null && fieldsObj.has("values")) {
								JSONArray valueArrs = fieldsObj
										.optJSONArray("values");
								JSONArray temp = new JSONArray();
								if (valueArrs != null && valueArrs.length() > 0) {
									// Only the first element's type is checked. If it is a String,
									// every element is wrapped, whatever its own type; if it is
									// not, temp stays empty and values is left as is, so already
									// wrapped arrays are not wrapped twice.
									if (valueArrs.opt(0) instanceof String) {
										for (int j = 0; j < valueArrs.length(); j++) {
											JSONObject tempObj = new JSONObject();
											tempObj.put("id", valueArrs.opt(j));
											temp.put(tempObj);
										}
									}
								}
								if (temp.length() > 0) {
									fieldsObj.put("values", temp);
								}
							}
						}
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return json;
	}

	/**
	 * FORM去掉不显示的字段, 需要程序传递但不显示的字段放入InvisiableList
	 * 
	 * @param array
	 * @return
	 */

	public ArrayList<Object> getFormLayout(JSONArray array) {
		// Each call builds its own list. Nested calls return theirs and the caller merges them in
		// place of the container.
		ArrayList<Object> objs = new ArrayList<Object>();
		// A null array yields an empty list, which lets containers without a layoutDetail array be
		// passed in directly.
		if (array == null) {
			return objs;
		}
		// Counts this call as one nesting level so the end of the method can tell whether it is
		// the outermost call.
		mParseDepth++;

		// Each element has its own try block. A non-object element, a missing componentKey, a Gson
		// type mismatch or a missing DataTable layoutDetail prints a stack trace and drops only
		// that element.
		for (int i = 0; i < array.length(); i++) {
			try {
				JSONObject jsonObject = array.getJSONObject(i);

				// A linear scan compares names exactly, case included. ComponentKeyEnum.valueOf
				// would throw on an unknown key, so the scan lets unknown keys fall back to other
				// instead.
				boolean isExit = false;
				// 判断当前的组件类型是否存在于枚举中,如果不存在按other处理
				for (ComponentKeyEnum e : ComponentKeyEnum.values()) {
					if (jsonObject.getString("componentKey")
							.equals(e.name())) {
						isExit = true;
						break;
					}
				}
				ComponentKeyEnum componentKeyEnum;
				if (isExit) {
					componentKeyEnum = ComponentKeyEnum.valueOf(jsonObject
							.getString("componentKey"));
				} else {
					componentKeyEnum = ComponentKeyEnum.other;
				}

				
				// Existing custom style keys win. Only absent keys receive the instance defaults,
				// and this happens before Gson reads the element so the model objects carry the
				// style.
				if(jsonObject!=null){
					if (!jsonObject.has("customBgColor")) {
						jsonObject.put("customBgColor", getBgColor());
					}
					if (!jsonObject.has("customBgOpacty")) {
						jsonObject.put("customBgOpacty", getOpacity());
					}
					if (!jsonObject.has("customTitleColor")) {
						jsonObject.put("customTitleColor", getTitleColor());
					}
					if (!jsonObject.has("customTitleSize")) {
						jsonObject.put("customTitleSize", getTitleSize());
					}
					if (!jsonObject.has("customInfoColor")) {
						jsonObject.put("customInfoColor", getInfoColor());
					}
					if (!jsonObject.has("customInfoSize")) {
						jsonObject.put("customInfoSize", getInfoSize());
					}
				}
				

				// Required and readonly conditions get their string values wrapped into id
				// objects, then the condition block has its system_variables objects unwrapped
				// into ids. All three calls mutate jsonObject and return it, so resultObject is
				// the same object and the caller's array sees the rewrite.
				JSONObject formateRequiredJson = formateReadOnlyOrRequireJson(
						jsonObject, "requiredCondition");
				JSONObject formateReadOnlyJson = formateReadOnlyOrRequireJson(
						formateRequiredJson, "readonlyCondition");
				JSONObject resultObject = formateControlConditionJson(
						formateReadOnlyJson, "condition");

				// A new Gson instance is created for each element. Every case below deserializes
				// from the rewritten JSON text.
				Gson gson = new Gson();

				switch (componentKeyEnum) {
				// Shared filter pattern: isRead starts true and every map is scanned. For
				// [{"f1":true},{"f1":false}], a slider with fieldId f1 ends false and is hidden; a
				// fieldId missing from all maps stays visible.
				case SliderComponent:
					FormSlider slider = gson.fromJson(
							resultObject.toString(), FormSlider.class);
					if (fieldReadList != null && fieldReadList.size() > 0) {
						boolean isRead = true;
						for (int i1 = 0; i1 < fieldReadList.size(); i1++) {
							Map<String, Boolean> map = fieldReadList.get(i1);
							if (map.get(slider.getFieldId()) != null) {
								isRead = map.get(slider.getFieldId());
							}
						}

						if (isRead) {
							objs.add(slider);
						} else {
							// 需要程序传递但不显示的InValidField
							if (slider.getRelateField() != null) {
								// Only hidden components with a relate field enter the static
								// lists. Each one adds one entry to both lists, so as far as this
								// class adds to them, index i of one list pairs with index i of
								// the other.
								Constants.mTempRelateFields.add(slider
										.getRelateField());
								Constants.mTempWorkflowObjects.add(slider);
							}

							// Every hidden component lands in the invisible list, whether or not
							// it has a relate field.
							mInvisiableList.add(slider);
						}

					} else {
						objs.add(slider);
					}
					break;

				// The fold is never filtered by the field-read list. Its children are flattened
				// first and the FormFold object is appended after them.
				case Fold:
					if (resultObject != null) {
						String foldId = resultObject.optString("fieldId");
						JSONArray foldDetails = resultObject
								.optJSONArray("layoutDetail");

						if (foldDetails != null && foldDetails.length() > 0) {

							for (int j = 0; j < foldDetails.length(); j++) {
								JSONObject json0 = foldDetails
										.optJSONObject(j);
								// Each child is tagged with the fold's own fieldId as mFoldId, so
								// nested column panels and tables can pass it further down.
								json0.put("mFoldId", foldId);
							}
						}

						// If foldDetails is null the recursion returns an empty list and only the
						// fold itself is added.
						ArrayList<Object> list = getFormLayout(foldDetails);
						if (list != null && list.size() > 0) {
							objs.addAll(list);
						}

						objs.add(gson.fromJson(resultObject.toString(),
								FormFold.class));
					}

					break;

				// IDCard elements follow the same filter pattern, keyed by their fieldId.
				case IDCard:
					FormIdCard idCard = gson.fromJson(resultObject.toString(), FormIdCard.class);
					if (fieldReadList != null && fieldReadList.size() > 0) {
						boolean isRead = true;
						for (int i1 = 0; i1 < fieldReadList.size(); i1++) {
							Map<String, Boolean> map = fieldReadList.get(i1);
							if (map.get(idCard.getFieldId()) != null) {
								isRead = map.get(idCard.getFieldId());
							}
						}

						if (isRead) {
							objs.add(idCard);
						} else {
							// 需要程序传递但不显示的InValidField
							if (idCard.getRelateField() != null) {
								Constants.mTempRelateFields.add(idCard
										.getRelateField());
								Constants.mTempWorkflowObjects
										.add(idCard);
							}
							mInvisiableList.add(idCard);
						}

					} else {
						objs.add(idCard);
					}
					break;

				// ProgressBar elements follow the same filter pattern, keyed by their fieldId.
				case ProgressBar:
					FormProgressBar progressBar = gson.fromJson(
							resultObject.toString(), FormProgressBar.class);
					if (fieldReadList != null && fieldReadList.size() > 0) {
						boolean isRead = true;
						for (int i1 = 0; i1 < fieldReadList.size(); i1++) {
							Map<String, Boolean> map = fieldReadList.get(i1);
							if (map.get(progressBar.getFieldId()) != null) {
								isRead = map.get(progressBar.getFieldId());
							}
						}
						if (isRead) {
							objs.add(progressBar);
						} else {
							// 需要程序传递但不显示的InValidField
							if (progressBar.getRelateField() != null) {
								Constants.mTempRelateFields.add(progressBar
										.getRelateField());
								Constants.mTempWorkflowObjects
										.add(progressBar);
							}
							mInvisiableList.add(progressBar);
						}

					} else {
						objs.add(progressBar);
					}

					break;

				// The tab control is added unfiltered and before its pages' children. Exceptions
				// while walking pages are caught here, so the tab and any pages already processed
				// stay in objs.
				case TabControl:
					try {

						FormTabVo tabVo = gson.fromJson(
								resultObject.toString(), FormTabVo.class);
						objs.add(tabVo);

						if (resultObject.has("layoutDetail")) {
							JSONArray layoutArrays = resultObject
									.optJSONArray("layoutDetail");

							if (layoutArrays != null
									&& layoutArrays.length() > 0) {
								for (int j = 0; j < layoutArrays.length(); j++) {
									JSONObject objItem = layoutArrays
											.optJSONObject(j);
									// The page uid, or an empty string when absent, is later
									// stamped onto every child of that page.
									String uid = objItem.optString("uid");

									if (objItem.has("layoutDetail")) {
										JSONArray details = objItem
												.optJSONArray("layoutDetail");
										// Children are tagged with the tab's foldId, not the page
										// uid. Tagging is skipped when that foldId is empty.
										if (tabVo != null
												&& !TextUtils.isEmpty(tabVo
														.getFoldId())
												&& details != null
												&& details.length() > 0) {

											for (int k = 0; k < details
													.length(); k++) {
												JSONObject json0 = details
														.optJSONObject(k);
												if (json0 != null) {
													json0.put("mFoldId",
															tabVo.getFoldId());
												}
											}
										}

										// A page whose layoutDetail is not an array gives null
										// details, which recurses to an empty list.
										ArrayList<Object> list = getFormLayout(details);
										if (list != null && list.size() > 0) {
											for (int q = 0; q < list.size(); q++) {
												// Only FormBaseEntity results can take setTabUid, so
												// results of any other type from a page are not
												// added.
												if (list.get(q) instanceof FormBaseEntity) {
													FormBaseEntity temp = (FormBaseEntity) list
															.get(q);
													if (temp != null) {
														temp.setTabUid(uid);
														objs.add(temp);
													}
												}

											}
										}
									}

								}

							}
						}

					} catch (Exception e) {
						e.printStackTrace();
					}

					break;

				// Serial numbers follow the same filter pattern, keyed by their fieldId.
				case SerialNumber:
					FormSerialNumberVo serialNumberVo = gson.fromJson(
							resultObject.toString(), FormSerialNumberVo.class);
					if (fieldReadList != null && fieldReadList.size() > 0) {
						boolean isRead = true;
						for (int i1 = 0; i1 < fieldReadList.size(); i1++) {
							Map<String, Boolean> map = fieldReadList.get(i1);
							if (map.get(serialNumberVo.getFieldId()) != null) {
								isRead = map.get(serialNumberVo.getFieldId());
							}
						}
						if (isRead) {
							objs.add(serialNumberVo);
						} else {
							// 需要程序传递但不显示的InValidField
							if (serialNumberVo.getRelateField() != null) {
								Constants.mTempRelateFields.add(serialNumberVo
										.getRelateField());
								Constants.mTempWorkflowObjects
										.add(serialNumberVo);
							}
							mInvisiableList.add(serialNumberVo);
						}
					} else {
						objs.add(serialNumberVo);
					}
					break;

				// All these relation-style keys deserialize to the same FormCommonRelateVo and
				// share the filter below.
				case Task:
				case Mainline:
				case Document:
				case Workflow:
				case CustomerComponent:
				case DataSource:
				case ContactComponent:
				case FormComponent:
				case ChanceComponent:
				case ProductionComponent:
				case ContractComponent:
				case AgendaComponent:
				case ClueComponent:
				case OrderComponent:
				case ActivityComponent:
					// orderContent and formEntity are removed from the element when they hold a
					// plain string, so Gson only ever receives their non-string forms.
					if (resultObject.has("orderContent")
							&& resultObject.opt("orderContent") instanceof String) {
						resultObject.remove("orderContent");
					}
					if (resultObject.has("formEntity")
							&& resultObject.opt("formEntity") instanceof String) {
						resultObject.remove("formEntity");
					}
					FormCommonRelateVo relateVo = gson.fromJson(
							resultObject.toString(), FormCommonRelateVo.class);
					// A filterParams object is stored as its JSON text through the setter,
					// replacing whatever Gson set. A non-object filterParams yields null here and
					// leaves Gson's value.
					if (resultObject.has("filterParams")) {
						JSONObject filterParams = resultObject
								.optJSONObject("filterParams");
						if (filterParams != null) {
							relateVo.setFilterParams(filterParams.toString());
						}
					}
					if (fieldReadList != null && fieldReadList.size() > 0) {
						boolean isRead = true;
						for (int i1 = 0; i1 < fieldReadList.size(); i1++) {
							Map<String, Boolean> map = fieldReadList.get(i1);
							if (map.get(relateVo.getFieldId()) != null) {
								isRead = map.get(relateVo.getFieldId());
							}
						}

						if (isRead) {
							objs.add(relateVo);
						} else {
							// 需要程序传递但不显示的InValidField
							if (relateVo.getRelateField() != null) {
								Constants.mTempRelateFields.add(relateVo
										.getRelateField());
								Constants.mTempWorkflowObjects
										.add(relateVo);
							}
							mInvisiableList.add(relateVo);
						}

					} else {
						objs.add(relateVo);
					}
					break;

				// Electronic invoice elements map to FormInvoiceVo and use the fieldId filter.
				case EinvoiceComponent:
					FormInvoiceVo invoiceVo = gson.fromJson(
							resultObject.toString(), FormInvoiceVo.class);
					if (fieldReadList != null && fieldReadList.size() > 0) {
						boolean isRead = true;
						for (int i1 = 0; i1 < fieldReadList.size(); i1++) {
							Map<String, Boolean> map = fieldReadList.get(i1);
							if (map.get(invoiceVo.getFieldId()) != null) {
								isRead = map.get(invoiceVo.getFieldId());
							}
						}
						if (isRead) {
							objs.add(invoiceVo);
						} else {
							// 需要程序传递但不显示的InValidField
							if (invoiceVo.getRelateField() != null) {
								Constants.mTempRelateFields.add(invoiceVo
										.getRelateField());
								Constants.mTempWorkflowObjects.add(invoiceVo);
							}
							mInvisiableList.add(invoiceVo);
						}
					} else {
						objs.add(invoiceVo);
					}
					break;

				// Signature elements map to FormSignatureVo and use the fieldId filter.
				case SignatureComponent:
					FormSignatureVo signatureVo = gson.fromJson(
							resultObject.toString(), FormSignatureVo.class);
					if (fieldReadList != null && fieldReadList.size() > 0) {
						boolean isRead = true;
						for (int i1 = 0; i1 < fieldReadList.size(); i1++) {
							Map<String, Boolean> map = fieldReadList.get(i1);
							if (map.get(signatureVo.getFieldId()) != null) {
								isRead = map.get(signatureVo.getFieldId());
							}
						}
						if (isRead) {
							objs.add(signatureVo);
						} else {
							// 需要程序传递但不显示的InValidField
							if (signatureVo.getRelateField() != null) {
								Constants.mTempRelateFields.add(signatureVo
										.getRelateField());
								Constants.mTempWorkflowObjects.add(signatureVo);
							}
							mInvisiableList.add(signatureVo);
						}
					} else {
						objs.add(signatureVo);
					}
					break;

				// Single image choice maps to FormSingleImageVo and uses the fieldId filter.
				case ImageRadioBox:
					FormSingleImageVo singleImageVo = gson.fromJson(
							resultObject.toString(), FormSingleImageVo.class);
					if (fieldReadList != null && fieldReadList.size() > 0) {
						boolean isRead = true;
						for (int i1 = 0; i1 < fieldReadList.size(); i1++) {
							Map<String, Boolean> map = fieldReadList.get(i1);
							if (map.get(singleImageVo.getFieldId()) != null) {
								isRead = map.get(singleImageVo.getFieldId());
							}
						}
						if (isRead) {
							objs.add(singleImageVo);
						} else {
							// 需要程序传递但不显示的InValidField
							if (singleImageVo.getRelateField() != null) {
								Constants.mTempRelateFields.add(singleImageVo
										.getRelateField());
								Constants.mTempWorkflowObjects
										.add(singleImageVo);
							}
							mInvisiableList.add(singleImageVo);
						}
					} else {
						objs.add(singleImageVo);
					}
					break;

				// Multiple image choice maps to FormMultiImageVo and uses the fieldId filter.
				case ImageCheckBox:
					FormMultiImageVo multiImageVo = gson.fromJson(
							resultObject.toString(), FormMultiImageVo.class);
					if (fieldReadList != null && fieldReadList.size() > 0) {
						boolean isRead = true;
						for (int i1 = 0; i1 < fieldReadList.size(); i1++) {
							Map<String, Boolean> map = fieldReadList.get(i1);
							if (map.get(multiImageVo.getFieldId()) != null) {
								isRead = map.get(multiImageVo.getFieldId());
							}
						}
						if (isRead) {
							objs.add(multiImageVo);
						} else {
							// 需要程序传递但不显示的InValidField
							if (multiImageVo.getRelateField() != null) {
								Constants.mTempRelateFields.add(multiImageVo
										.getRelateField());
								Constants.mTempWorkflowObjects
										.add(multiImageVo);
							}
							mInvisiableList.add(multiImageVo);
						}
					} else {
						objs.add(multiImageVo);
					}
					break;

				// Text and TextArea both deserialize to FormText and differ only in their case
				// label.
				case Text:
					FormText textVo = gson.fromJson(
							resultObject.toString(), FormText.class);
					if (fieldReadList != null && fieldReadList.size() > 0) {
						boolean isRead = true;
						for (int i1 = 0; i1 < fieldReadList.size(); i1++) {
							Map<String, Boolean> map = fieldReadList.get(i1);
							if (map.get(textVo.getFieldId()) != null) {
								isRead = map.get(textVo.getFieldId());
							}
						}
						if (isRead) {
							objs.add(textVo);
						} else {
							// 需要程序传递但不显示的InValidField
							if (textVo.getRelateField() != null) {
								Constants.mTempRelateFields.add(textVo
										.getRelateField());
								Constants.mTempWorkflowObjects.add(textVo);
							}
							mInvisiableList.add(textVo);
						}
					} else {
						objs.add(textVo);
					}
					break;

				// Monitor elements deserialize to FormOperatorVo and use the fieldId filter.
				case Monitor:
					FormOperatorVo operatorVo = gson.fromJson(
							resultObject.toString(), FormOperatorVo.class);
					if (fieldReadList != null && fieldReadList.size() > 0) {
						boolean isRead = true;
						for (int i1 = 0; i1 < fieldReadList.size(); i1++) {
							Map<String, Boolean> map = fieldReadList.get(i1);
							if (map.get(operatorVo.getFieldId()) != null) {
								isRead = map.get(operatorVo.getFieldId());
							}
						}
						if (isRead) {
							objs.add(operatorVo);
						} else {
							// 需要程序传递但不显示的InValidField
							if (operatorVo.getRelateField() != null) {
								Constants.mTempRelateFields.add(operatorVo
										.getRelateField());
								Constants.mTempWorkflowObjects.add(operatorVo);
							}
							mInvisiableList.add(operatorVo);
						}
					} else {
						objs.add(operatorVo);
					}
					break;

				// Raty elements deserialize to RatingBarVo and use the fieldId filter.
				case Raty:
					RatingBarVo ratingBarVo = gson.fromJson(
							resultObject.toString(), RatingBarVo.class);
					if (fieldReadList != null && fieldReadList.size() > 0) {
						boolean isRead = true;
						for (int i1 = 0; i1 < fieldReadList.size(); i1++) {
							Map<String, Boolean> map = fieldReadList.get(i1);
							if (map.get(ratingBarVo.getFieldId()) != null) {
								isRead = map.get(ratingBarVo.getFieldId());
							}
						}
						if (isRead) {
							objs.add(ratingBarVo);
						} else {
							// 需要程序传递但不显示的InValidField
							if (ratingBarVo.getRelateField() != null) {
								Constants.mTempRelateFields.add(ratingBarVo
										.getRelateField());
								Constants.mTempWorkflowObjects.add(ratingBarVo);
							}
							mInvisiableList.add(ratingBarVo);
						}
					} else {
						objs.add(ratingBarVo);
					}
					break;

				// Same FormText mapping and filter as the Text case.
				case TextArea:
					FormText textAreaVo = gson.fromJson(
							resultObject.toString(), FormText.class);
					if (fieldReadList != null && fieldReadList.size() > 0) {
						boolean isRead = true;
						for (int i1 = 0; i1 < fieldReadList.size(); i1++) {
							Map<String, Boolean> map = fieldReadList.get(i1);
							if (map.get(textAreaVo.getFieldId()) != null) {
								isRead = map.get(textAreaVo.getFieldId());
							}
						}
						if (isRead) {
							objs.add(textAreaVo);
						} else {
							// 需要程序传递但不显示的InValidField
							if (textAreaVo.getRelateField() != null) {
								Constants.mTempRelateFields.add(textAreaVo
										.getRelateField());
								Constants.mTempWorkflowObjects.add(textAreaVo);
							}
							mInvisiableList.add(textAreaVo);
						}
					} else {
						objs.add(textAreaVo);
					}
					break;

				// RadioBox and CheckBox both deserialize to FormRadio.
				case RadioBox:
					FormRadio radio = gson.fromJson(
							resultObject.toString(), FormRadio.class);
					if (fieldReadList != null && fieldReadList.size() > 0) {
						boolean isRead = true;
						for (int i1 = 0; i1 < fieldReadList.size(); i1++) {
							Map<String, Boolean> map = fieldReadList.get(i1);
							if (map.get(radio.getFieldId()) != null) {
								isRead = map.get(radio.getFieldId());
							}
						}
						if (isRead) {
							objs.add(radio);
						} else {
							// 需要程序传递但不显示的InValidField
							if (radio.getRelateField() != null) {
								Constants.mTempRelateFields.add(radio
										.getRelateField());
								Constants.mTempWorkflowObjects.add(radio);
							}
							mInvisiableList.add(radio);
						}
					} else {
						objs.add(radio);
					}
					break;

				// Same FormRadio mapping and filter as RadioBox.
				case CheckBox:
					FormRadio checkBox = gson.fromJson(
							resultObject.toString(), FormRadio.class);
					if (fieldReadList != null && fieldReadList.size() > 0) {
						boolean isRead = true;
						for (int i1 = 0; i1 < fieldReadList.size(); i1++) {
							Map<String, Boolean> map = fieldReadList.get(i1);
							if (map.get(checkBox.getFieldId()) != null) {
								isRead = map.get(checkBox.getFieldId());
							}
						}
						if (isRead) {
							objs.add(checkBox);
						} else {
							// 需要程序传递但不显示的InValidField
							if (checkBox.getRelateField() != null) {
								Constants.mTempRelateFields.add(checkBox
										.getRelateField());
								Constants.mTempWorkflowObjects.add(checkBox);
							}
							mInvisiableList.add(checkBox);
						}
					} else {
						objs.add(checkBox);
					}
					break;

				// Visibility here is keyed on the first entry of selectIds, not on fieldId. With
				// selectIds ["s1","s2"] and a map {"s1":false}, the component is hidden. Null or
				// empty selectIds, or an empty first id, keep it visible.
				case ComboSelect:
					FormMutilSelectVo mutilSelectVo = gson.fromJson(
							resultObject.toString(), FormMutilSelectVo.class);
					if (fieldReadList != null && fieldReadList.size() > 0) {
						boolean isRead = true;
						for (int i1 = 0; i1 < fieldReadList.size(); i1++) {
							Map<String, Boolean> map = fieldReadList.get(i1);
							if (mutilSelectVo.getSelectIds() != null
									&& mutilSelectVo.getSelectIds().size() > 0
									&& !TextUtils.isEmpty((CharSequence) mutilSelectVo
											.getSelectIds().get(0))
									&& map.get(mutilSelectVo.getSelectIds()
											.get(0)) != null) {
								isRead = map.get(mutilSelectVo.getSelectIds()
										.get(0));
							}
						}
						if (isRead) {
							objs.add(mutilSelectVo);
						} else {
							// 需要程序传递但不显示的InValidField
							if (mutilSelectVo.getRelateField() != null) {
								Constants.mTempRelateFields.add(mutilSelectVo
										.getRelateField());
								Constants.mTempWorkflowObjects
										.add(mutilSelectVo);
							}
							mInvisiableList.add(mutilSelectVo);
						}
					} else {
						objs.add(mutilSelectVo);
					}
					break;

				// Select elements map to Form_select and use the fieldId filter.
				case Select:
					Form_select select = gson.fromJson(
							resultObject.toString(), Form_select.class);
					if (fieldReadList != null && fieldReadList.size() > 0) {
						boolean isRead = true;
						for (int i1 = 0; i1 < fieldReadList.size(); i1++) {
							Map<String, Boolean> map = fieldReadList.get(i1);
							if (map.get(select.getFieldId()) != null) {
								isRead = map.get(select.getFieldId());
							}
						}
						if (isRead) {
							objs.add(select);
						} else {
							// 需要程序传递但不显示的InValidField
							if (select.getRelateField() != null) {
								Constants.mTempRelateFields.add(select
										.getRelateField());
								Constants.mTempWorkflowObjects.add(select);
							}
							mInvisiableList.add(select);
						}
					} else {
						objs.add(select);
					}
					break;

				// Single dates map to DateComponent and use the fieldId filter.
				case DateComponent:
					DateComponent dateComponent = gson.fromJson(
							resultObject.toString(), DateComponent.class);
					if (fieldReadList != null && fieldReadList.size() > 0) {
						boolean isRead = true;
						for (int i1 = 0; i1 < fieldReadList.size(); i1++) {
							Map<String, Boolean> map = fieldReadList.get(i1);
							if (map.get(dateComponent.getFieldId()) != null) {
								isRead = map.get(dateComponent.getFieldId());
							}
						}
						if (isRead) {
							objs.add(dateComponent);
						} else {
							// 需要程序传递但不显示的InValidField
							if (dateComponent.getRelateField() != null) {
								Constants.mTempRelateFields.add(dateComponent
										.getRelateField());
								Constants.mTempWorkflowObjects
										.add(dateComponent);
							}
							mInvisiableList.add(dateComponent);
						}
					} else {
						objs.add(dateComponent);
					}
					break;

				// Visibility is keyed on the start field's id only; the end field's id is never
				// looked up.
				case DateInterval:
					DateInterval dateInterval = gson.fromJson(
							resultObject.toString(), DateInterval.class);
					if (fieldReadList != null && fieldReadList.size() > 0) {
						boolean isRead = true;
						for (int i1 = 0; i1 < fieldReadList.size(); i1++) {
							Map<String, Boolean> map = fieldReadList.get(i1);
							if (map.get(dateInterval.getStart().getFieldId()) != null) {
								isRead = map.get(dateInterval.getStart()
										.getFieldId());
							}
						}
						if (isRead) {
							objs.add(dateInterval);
						} else {
							// 需要程序传递但不显示的InValidField
							if (dateInterval.getRelateField() != null) {
								Constants.mTempRelateFields.add(dateInterval
										.getRelateField());
								Constants.mTempWorkflowObjects
										.add(dateInterval);
							}
							mInvisiableList.add(dateInterval);
						}
					} else {
						objs.add(dateInterval);
					}
					break;

				// Money elements deserialize to FormCash and use the fieldId filter.
				case Money:
					FormCash cash = gson.fromJson(
							resultObject.toString(), FormCash.class);
					if (fieldReadList != null && fieldReadList.size() > 0) {
						boolean isRead = true;
						for (int i1 = 0; i1 < fieldReadList.size(); i1++) {
							Map<String, Boolean> map = fieldReadList.get(i1);
							if (map.get(cash.getFieldId()) != null) {
								isRead = map.get(cash.getFieldId());
							}
						}
						if (isRead) {
							objs.add(cash);
						} else {
							// 需要程序传递但不显示的InValidField
							if (cash.getRelateField() != null) {
								Constants.mTempRelateFields.add(cash
										.getRelateField());
								Constants.mTempWorkflowObjects.add(cash);
							}
							mInvisiableList.add(cash);
						}
					} else {
						objs.add(cash);
					}
					break;

				// Number elements deserialize to FormNumber and use the fieldId filter.
				case NumberComponent:
					FormNumber number = gson.fromJson(
							resultObject.toString(), FormNumber.class);
					if (fieldReadList != null && fieldReadList.size() > 0) {
						boolean isRead = true;
						for (int i1 = 0; i1 < fieldReadList.size(); i1++) {
							Map<String, Boolean> map = fieldReadList.get(i1);
							if (map.get(number.getFieldId()) != null) {
								isRead = map.get(number.getFieldId());
							}
						}
						if (isRead) {
							objs.add(number);
						} else {
							// 需要程序传递但不显示的InValidField
							if (number.getRelateField() != null) {
								Constants.mTempRelateFields.add(number
										.getRelateField());
								Constants.mTempWorkflowObjects.add(number);
							}
							mInvisiableList.add(number);
						}
					} else {
						objs.add(number);
					}
					break;

				// Department pickers map to FormDepartment and use the fieldId filter.
				case Department:
					FormDepartment department = gson.fromJson(
							resultObject.toString(), FormDepartment.class);
					if (fieldReadList != null && fieldReadList.size() > 0) {
						boolean isRead = true;
						for (int i1 = 0; i1 < fieldReadList.size(); i1++) {
							Map<String, Boolean> map = fieldReadList.get(i1);
							if (map.get(department.getFieldId()) != null) {
								isRead = map.get(department.getFieldId());
							}
						}
						if (isRead) {
							objs.add(department);
						} else {
							// 需要程序传递但不显示的InValidField
							if (department.getRelateField() != null) {
								Constants.mTempRelateFields.add(department
										.getRelateField());
								Constants.mTempWorkflowObjects.add(department);
							}
							mInvisiableList.add(department);
						}
					} else {
						objs.add(department);
					}
					break;

				// Employee pickers map to FormEmployee and use the fieldId filter.
				case Employee:
					FormEmployee employee = gson.fromJson(
							resultObject.toString(), FormEmployee.class);
					if (fieldReadList != null && fieldReadList.size() > 0) {
						boolean isRead = true;
						for (int i1 = 0; i1 < fieldReadList.size(); i1++) {
							Map<String, Boolean> map = fieldReadList.get(i1);
							if (map.get(employee.getFieldId()) != null) {
								isRead = map.get(employee.getFieldId());
							}
						}
						if (isRead) {
							objs.add(employee);
						} else {
							// 需要程序传递但不显示的InValidField
							if (employee.getRelateField() != null) {
								Constants.mTempRelateFields.add(employee
										.getRelateField());
								Constants.mTempWorkflowObjects.add(employee);
							}
							mInvisiableList.add(employee);
						}
					} else {
						objs.add(employee);
					}
					break;

				// Dividing lines are filtered by fieldId like input fields.
				case DividingLine:
					DividingLine dividingLine = gson.fromJson(
							resultObject.toString(), DividingLine.class);
					if (fieldReadList != null && fieldReadList.size() > 0) {
						boolean isRead = true;
						for (int i1 = 0; i1 < fieldReadList.size(); i1++) {
							Map<String, Boolean> map = fieldReadList.get(i1);
							if (map.get(dividingLine.getFieldId()) != null) {
								isRead = map.get(dividingLine.getFieldId());
							}
						}
						if (isRead) {
							objs.add(dividingLine);
						} else {
							// 需要程序传递但不显示的InValidField
							if (dividingLine.getRelateField() != null) {
								Constants.mTempRelateFields.add(dividingLine
										.getRelateField());
								Constants.mTempWorkflowObjects
										.add(dividingLine);
							}
							mInvisiableList.add(dividingLine);
						}
					} else {
						objs.add(dividingLine);
					}
					break;

				// Paragraphs are filtered by fieldId like input fields.
				case Paragraph:
					FormParagraph paragraph = gson.fromJson(
							resultObject.toString(), FormParagraph.class);
					if (fieldReadList != null && fieldReadList.size() > 0) {
						boolean isRead = true;
						for (int i1 = 0; i1 < fieldReadList.size(); i1++) {
							Map<String, Boolean> map = fieldReadList.get(i1);
							if (map.get(paragraph.getFieldId()) != null) {
								isRead = map.get(paragraph.getFieldId());
							}
						}
						if (isRead) {
							objs.add(paragraph);
						} else {
							// 需要程序传递但不显示的InValidField
							if (paragraph.getRelateField() != null) {
								Constants.mTempRelateFields.add(paragraph
										.getRelateField());
								Constants.mTempWorkflowObjects.add(paragraph);
							}
							mInvisiableList.add(paragraph);
						}
					} else {
						objs.add(paragraph);
					}
					break;

				// The panel itself is never added. Its fold id is the mFoldId that an enclosing
				// Fold or TabControl wrote onto it, so a top-level panel leaves its children
				// untagged.
				case ColumnPanel:
					// 把子组件平铺出来, 并传递所在折叠组的id
					String columnFoldId = "";
					if (resultObject.has("mFoldId")) {
						columnFoldId = resultObject.optString("mFoldId");
					}
					JSONArray columnDetails = resultObject
							.optJSONArray("layoutDetail");
					if (!TextUtils.isEmpty(columnFoldId)
							&& columnDetails != null
							&& columnDetails.length() > 0) {
						for (int j = 0; j < columnDetails.length(); j++) {
							JSONObject json0 = columnDetails.optJSONObject(j);
							if (json0 != null) {
								json0.put("mFoldId", columnFoldId);
							}
						}
					}
					// getFormLayout returns an empty list for a null array, so addAll also works
					// when layoutDetail is missing.
					objs.addAll(getFormLayout(columnDetails));
					break;

				// The table's rows are kept as raw JSON text rather than being flattened.
				// getJSONArray throws when layoutDetail is missing or not an array, and the outer
				// catch then drops the table. Tables are not filtered.
				case DataTable:
					DataTable dataTable = gson.fromJson(
							resultObject.toString(), DataTable.class);
					dataTable.setLayoutDetailStr(resultObject.getJSONArray(
							"layoutDetail").toString());
					objs.add(dataTable);
					break;

				// Email fields map to FormEmail and use the fieldId filter.
				case Email:
					FormEmail email = gson.fromJson(
							resultObject.toString(), FormEmail.class);
					if (fieldReadList != null && fieldReadList.size() > 0) {
						boolean isRead = true;
						for (int i1 = 0; i1 < fieldReadList.size(); i1++) {
							Map<String, Boolean> map = fieldReadList.get(i1);
							if (map.get(email.getFieldId()) != null) {
								isRead = map.get(email.getFieldId());
							}
						}
						if (isRead) {
							objs.add(email);
						} else {
							// 需要程序传递但不显示的InValidField
							if (email.getRelateField() != null) {
								Constants.mTempRelateFields.add(email
										.getRelateField());
								Constants.mTempWorkflowObjects.add(email);
							}
							mInvisiableList.add(email);
						}
					} else {
						objs.add(email);
					}
					break;

				// Mobile numbers map to FormMobile and use the fieldId filter.
				case Mobile:
					FormMobile mobile = gson.fromJson(
							resultObject.toString(), FormMobile.class);
					if (fieldReadList != null && fieldReadList.size() > 0) {
						boolean isRead = true;
						for (int i1 = 0; i1 < fieldReadList.size(); i1++) {
							Map<String, Boolean> map = fieldReadList.get(i1);
							if (map.get(mobile.getFieldId()) != null) {
								isRead = map.get(mobile.getFieldId());
							}
						}
						if (isRead) {
							objs.add(mobile);
						} else {
							// 需要程序传递但不显示的InValidField
							if (mobile.getRelateField() != null) {
								Constants.mTempRelateFields.add(mobile
										.getRelateField());
								Constants.mTempWorkflowObjects.add(mobile);
							}
							mInvisiableList.add(mobile);
						}
					} else {
						objs.add(mobile);
					}
					break;

				// Phone numbers map to FormTelphone and use the fieldId filter.
				case Phone:
					FormTelphone telphone = gson.fromJson(
							resultObject.toString(), FormTelphone.class);
					if (fieldReadList != null && fieldReadList.size() > 0) {
						boolean isRead = true;
						for (int i1 = 0; i1 < fieldReadList.size(); i1++) {
							Map<String, Boolean> map = fieldReadList.get(i1);
							if (map.get(telphone.getFieldId()) != null) {
								isRead = map.get(telphone.getFieldId());
							}
						}
						if (isRead) {
							objs.add(telphone);
						} else {
							// 需要程序传递但不显示的InValidField
							if (telphone.getRelateField() != null) {
								Constants.mTempRelateFields.add(telphone
										.getRelateField());
								Constants.mTempWorkflowObjects.add(telphone);
							}
							mInvisiableList.add(telphone);
						}
					} else {
						objs.add(telphone);
					}
					break;

				// File attachments map to FormFileComponent and use the fieldId filter.
				case FileComponent:
					FormFileComponent fileComponent = gson.fromJson(
							resultObject.toString(), FormFileComponent.class);
					if (fieldReadList != null && fieldReadList.size() > 0) {
						boolean isRead = true;
						for (int i1 = 0; i1 < fieldReadList.size(); i1++) {
							Map<String, Boolean> map = fieldReadList.get(i1);
							if (map.get(fileComponent.getFieldId()) != null) {
								isRead = map.get(fileComponent.getFieldId());
							}
						}
						if (isRead) {
							objs.add(fileComponent);
						} else {
							// 需要程序传递但不显示的InValidField
							if (fileComponent.getRelateField() != null) {
								Constants.mTempRelateFields.add(fileComponent
										.getRelateField());
								Constants.mTempWorkflowObjects
										.add(fileComponent);
							}
							mInvisiableList.add(fileComponent);
						}
					} else {
						objs.add(fileComponent);
					}
					break;

				// Images map to FormImageComponent and use the fieldId filter.
				case ImageComponent:
					FormImageComponent imageComponent = gson.fromJson(
							resultObject.toString(), FormImageComponent.class);
					if (fieldReadList != null && fieldReadList.size() > 0) {
						boolean isRead = true;
						for (int i1 = 0; i1 < fieldReadList.size(); i1++) {
							Map<String, Boolean> map = fieldReadList.get(i1);
							if (map.get(imageComponent.getFieldId()) != null) {
								isRead = map.get(imageComponent.getFieldId());
							}
						}
						if (isRead) {
							objs.add(imageComponent);
						} else {
							// 需要程序传递但不显示的InValidField
							if (imageComponent.getRelateField() != null) {
								Constants.mTempRelateFields.add(imageComponent
										.getRelateField());
								Constants.mTempWorkflowObjects
										.add(imageComponent);
							}
							mInvisiableList.add(imageComponent);
						}
					} else {
						objs.add(imageComponent);
					}
					break;

				// The table and its row objects are never added themselves. Each row's cells are
				// recursed separately and appended in row order, so a 2×2 table yields row 1's two
				// components followed by row 2's.
				case TableLayout:
					if (resultObject == null) {
						break;
					}
					// 逐行平铺单元格中的组件, 并传递所在折叠组的id
					String tableFoldId = "";
					if (resultObject.has("mFoldId")) {
						tableFoldId = resultObject.optString("mFoldId");
					}
					JSONArray rows = resultObject.optJSONArray("layoutDetail");
					if (rows != null && rows.length() > 0) {
						for (int j = 0; j < rows.length(); j++) {
							JSONObject row = rows.optJSONObject(j);
							if (row != null) {
								JSONArray cells = row
										.optJSONArray("layoutDetail");
								if (cells != null && cells.length() > 0) {
									// Cells are tagged only when the table inherited a fold id
									// from an enclosing fold or tab.
									if (!TextUtils.isEmpty(tableFoldId)) {
										for (int k = 0; k < cells.length(); k++) {
											JSONObject cell = cells
													.optJSONObject(k);
											if (cell != null) {
												cell.put("mFoldId",
														tableFoldId);
											}
										}
									}
									objs.addAll(getFormLayout(cells));
								}
							}
						}
					}
					break;

				// Positions deserialize to FormMapVo and use the fieldId filter.
				case PositionComponent:
					FormMapVo mapVo = gson.fromJson(
							resultObject.toString(), FormMapVo.class);
					if (fieldReadList != null && fieldReadList.size() > 0) {
						boolean isRead = true;
						for (int i1 = 0; i1 < fieldReadList.size(); i1++) {
							Map<String, Boolean> map = fieldReadList.get(i1);
							if (map.get(mapVo.getFieldId()) != null) {
								isRead = map.get(mapVo.getFieldId());
							}
						}
						if (isRead) {
							objs.add(mapVo);
						} else {
							// 需要程序传递但不显示的InValidField
							if (mapVo.getRelateField() != null) {
								Constants.mTempRelateFields.add(mapVo
										.getRelateField());
								Constants.mTempWorkflowObjects.add(mapVo);
							}
							mInvisiableList.add(mapVo);
						}
					} else {
						objs.add(mapVo);
					}
					break;

				// Handles other as well as any enum constant without its own case. A failed parse
				// still yields an empty FormOthers, so the element keeps its place in the result.
				default:
					FormOthers others = null;
					try {
						others = gson.fromJson(resultObject.toString(),
								FormOthers.class);
					} catch (Exception ex) {
						// 解析失败时使用空的FormOthers
					}
					if (others == null) {
						others = new FormOthers();
					}
					if (fieldReadList != null && fieldReadList.size() > 0) {
						boolean isRead = true;
						for (int i1 = 0; i1 < fieldReadList.size(); i1++) {
							Map<String, Boolean> map = fieldReadList.get(i1);
							// An empty fieldId skips the lookup and stays visible. Hidden
							// FormOthers are simply omitted, not recorded in the invisible list or
							// the static lists.
							if (!TextUtils.isEmpty(others.getFieldId())
									&& map.get(others.getFieldId()) != null) {
								isRead = map.get(others.getFieldId());
							}
						}
						if (isRead) {
							objs.add(others);
						}
					} else {
						objs.add(others);
					}
					break;

				}

			} catch (Exception e) {
				e.printStackTrace();
			}

		}

		// check field relation workflow
		mParseDepth--;
		// The decrement just above runs after the loop, so only the outermost call sees zero. If
		// one instance parses twice a layout with one hidden related field, the top list ends with
		// 2 entries and the sub list with 3, since the top list is not cleared between parses and
		// the second copy adds 2 to the first copy's 1.
		if (mParseDepth == 0 && Constants.mTempRelateFields != null
				&& Constants.mTempRelateFields.size() > 0
				&& Constants.mTempSubRelateFields != null) {
			// This runs only at the end of the outermost call, not in the recursive calls for
			// folds, tabs, columns and tables. It appends the whole top-level lists to the Sub
			// lists. Only the int constructor resets the Sub lists, so they keep growing across calls.
			// Nothing is copied while a Sub list is still null.
			Constants.mTempSubRelateFields.addAll(Constants.mTempRelateFields);
		}

		// Workflow objects are copied under the same depth and null checks, keeping the sub lists
		// paired with the relate-field copy above.
		if (mParseDepth == 0 && Constants.mTempWorkflowObjects != null
				&& Constants.mTempWorkflowObjects.size() > 0
				&& Constants.mTempSubWorkflowObjects != null) {
			Constants.mTempSubWorkflowObjects
					.addAll(Constants.mTempWorkflowObjects);
		}

		// Visible components come first in layout order, with containers replaced by their
		// flattened children. Hidden ones are only in the invisible list.
		return objs;
	}

	public List<Map<String, Boolean>> getFieldReadList() {
		return fieldReadList;
	}

	/**
	 * Must be set before getFormLayout to take effect. The reference is stored, so later changes
	 * by the caller affect later parses.
	 */
	public void setFieldReadList(List<Map<String, Boolean>> fieldReadList) {
		this.fieldReadList = fieldReadList;
	}

	/**
	 * Returns the live list, so entries keep accumulating until clearInvisiableList is called.
	 */
	public ArrayList<Object> getInvisiableList() {
		return mInvisiableList;
	}

	/**
	 * Empties the list shared by all parses on this instance; the static Constants lists are left
	 * alone.
	 */
	public void clearInvisiableList() {
		mInvisiableList.clear();
	}

	public String getTitleColor() {
		return titleColor;
	}

	/**
	 * Applies only to elements without their own customTitleColor and must be set before parsing.
	 */
	public void setTitleColor(String titleColor) {
		this.titleColor = titleColor;
	}

	public String getTitleSize() {
		return titleSize;
	}

	/**
	 * Becomes customTitleSize for elements that lack that key.
	 */
	public void setTitleSize(String titleSize) {
		this.titleSize = titleSize;
	}

	public String getInfoColor() {
		return infoColor;
	}

	/**
	 * Becomes customInfoColor for elements that lack that key.
	 */
	public void setInfoColor(String infoColor) {
		this.infoColor = infoColor;
	}

	public String getInfoSize() {
		return infoSize;
	}

	/**
	 * Becomes customInfoSize for elements that lack that key.
	 */
	public void setInfoSize(String infoSize) {
		this.infoSize = infoSize;
	}

	public String getBgColor() {
		return bgColor;
	}

	/**
	 * Becomes customBgColor for elements that lack that key.
	 */
	public void setBgColor(String bgColor) {
		this.bgColor = bgColor;
	}

	public String getOpacity() {
		return opacity;
	}

	/**
	 * Stored under the key customBgOpacty, spelled as the parser writes and checks it.
	 */
	public void setOpacity(String opacity) {
		this.opacity = opacity;
	}

}
