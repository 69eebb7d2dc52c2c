package com.zalmevel.teams.common;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import com.zalmevel.teams.custom.CustomDataHolder;
import com.zalmevel.teams.custom.form.FormCashEditTextNew;
import com.zalmevel.teams.custom.form.FormCommonRelateNew;
import com.zalmevel.teams.custom.form.FormMultiSpinnerViewNew;
import com.zalmevel.teams.custom.form.FormNumberEditTextNew;
import com.zalmevel.teams.custom.form.FormOperationEditTextNew;
import com.zalmevel.teams.custom.form.FormRadioNew;
import com.zalmevel.teams.custom.form.FormSpinnerViewNew;
import com.zalmevel.teams.custom.form.FormTabNew;
import com.zalmevel.teams.model.FormCommonRelateVo;
import com.zalmevel.teams.model.FormTextConditionFieldsVo;
import com.zalmevel.teams.model.FormTextConditionVo;
import com.zalmevel.teams.model.form.DataTable;
import com.zalmevel.teams.model.form.FormBaseEntity;
import com.zalmevel.teams.model.form.FormCash;
import com.zalmevel.teams.model.form.FormDataDetail;
import com.zalmevel.teams.model.form.FormDataOption;
import com.zalmevel.teams.model.form.FormMutilSelectVo;
import com.zalmevel.teams.model.form.FormNumber;
import com.zalmevel.teams.model.form.FormOperatorVo;
import com.zalmevel.teams.model.form.FormRadio;
import com.zalmevel.teams.model.form.Form_Option;
import com.zalmevel.teams.model.form.Form_select;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class WidgetUtils {
	
/**
	 * 控件隐藏或显示的处理
	 * @param valueType 为1时设置控件显示隐藏，不为1时从ite中移除隐藏的明细表数据
	 */
public static void dealWithWidgetHideOrShow(FormTextConditionVo vo,
			String widgetId,
			Iterator<Object> ite,
			int valueType,
			LinearLayout headlayout,
			LinearLayout scrollLayout,
			ArrayList<FormDataDetail> formDataDetails ,
			  final ArrayList<FormDataDetail> removes,
		      final ArrayList<Object> disableOrShowWidgets ,
		      final boolean isMoveSave,
		      final List<Map<String, Boolean>> dataMap) {
	  if (vo != null) {
	   try {
	    boolean isShow = true;
	    String operate = vo.getOperate();
	    // An empty operate ends here, so nothing is shown, hidden, removed or recorded for this
	    // widget.
	    if (TextUtils.isEmpty(operate)) {
	     return;
	    }
	    ArrayList<FormTextConditionFieldsVo> fieldos = vo.getFields();
	    ArrayList<Boolean> conditionList = new ArrayList<Boolean>();
	    if (fieldos != null && fieldos.size() > 0) {
	     //系统控件条件的判断结果
	     ArrayList<Boolean> mConditionList= getBoolearListFromControlSystem(scrollLayout.getContext(), convertListByFormTextCondition(fieldos));
	     if (mConditionList != null) {
	            conditionList.addAll(mConditionList);
	     }
	    
	     for (int i = 0; i < fieldos.size(); i++) {
	      FormTextConditionFieldsVo fv = fieldos.get(i);
	      String op = fv.getOperate();
	      String fid = fv.getFieldId();
	      if (TextUtils.isEmpty(fid) || fid.equals("system_variables")) {//跳过系统变量判断
	       continue;
	      }
	      View widgetView = headlayout.findViewWithTag(fid);
	      List<String> checkSelectIds = new ArrayList<String>();
	      if (widgetView == null && scrollLayout != null){
	    	  widgetView = scrollLayout.findViewWithTag(fid);
	      }
	      // Only for valueType 2 with an iterator: a throwaway widget is built from the cached
	      // entity with the same field id, so its current value can be read. It is never added to
	      // a layout.
	      if (widgetView == null && ite != null && !TextUtils.isEmpty(fid) && valueType == 2 ) {
	    	 if (CustomDataHolder.getInstance() != null) {
					ArrayList<?> array = null;
					try {
						Object ob = CustomDataHolder.getInstance()
								.getData(
										"CONTROL_SHOW_DATATABLE_OBJECTS");
						if (ob != null && ob instanceof ArrayList) {
							array = (ArrayList<?>) ob;
							if (array != null && array.size() > 0) {
								for (int mi = 0; mi < array.size(); mi++) {
									Object item = array.get(mi);
									if (!(item instanceof FormBaseEntity)) {
										continue;
									}
									FormBaseEntity object = (FormBaseEntity) item;
									if (object != null
											&& !TextUtils.isEmpty(object.getFieldId())
											&& object.getFieldId().equals(fid)) {
										if (object instanceof FormRadio) {// 单选框
											widgetView = new FormRadioNew(scrollLayout.getContext(), (FormRadio) object);
										} else if (object instanceof Form_select) {// 下拉框
											widgetView = new FormSpinnerViewNew(scrollLayout.getContext(), (Form_select) object);
										} else if (object instanceof FormMutilSelectVo) {// 多选框
											widgetView = new FormMultiSpinnerViewNew(scrollLayout.getContext(), (FormMutilSelectVo) object);
										} else if (object instanceof FormCommonRelateVo) {// 浏览框，数据来源于系统
											widgetView = new FormCommonRelateNew(scrollLayout.getContext(), (FormCommonRelateVo) object);
										} else if (object instanceof FormNumber) {// 数字框
											widgetView = new FormNumberEditTextNew(scrollLayout.getContext(), (FormNumber) object);
										} else if (object instanceof FormCash) {// 金额框
											widgetView = new FormCashEditTextNew(scrollLayout.getContext(), (FormCash) object);
										} else if (object instanceof FormOperatorVo) {// 公式
											widgetView = new FormOperationEditTextNew(scrollLayout.getContext(), (FormOperatorVo) object);
										}
										// The search stops at the first entity with this field id,
										// even when its type has no branch above, in which case
										// widgetView stays null.
										break;
									}
								}
							}
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}

	     }
	     double num = 0;//数字对比用
	     boolean isSelect = false;//是否是选择框控件，比如下拉框，单选框等
	     boolean isNumber = false;//是否是数字类控件，比如数字框、金额框等
	     if (widgetView == null) {
	    	 boolean fieldShow = true;
	    	 // A field counts as hidden only if some map in dataMap holds false for it. A missing
	    	 // entry or true counts as shown.
	    	 if (dataMap != null && dataMap.size() > 0) {
				for (int j = 0; j < dataMap.size(); j++) {
					Map<String, Boolean> cMap = dataMap.get(j);
					if (cMap.get(fid) == null) {
						fieldShow = true;
					} else if (cMap.get(fid)) {
						fieldShow = true;
					} else {
						fieldShow = false;
						break;
					}
				}
			 }
			 // A shown field with no view found passes its condition outright.
			 if (fieldShow) {
				conditionList.add(true);
				continue;
			 }
			 // 控件被隐藏时从已移除的明细数据中取值
			 boolean isFound = false;
			 // For a hidden field the value is read from the removed detail data. Numeric content
			 // wins over options.
			 if (removes != null && removes.size() > 0) {
				for (int j = 0; j < removes.size(); j++) {
					FormDataDetail formdataDetail = removes.get(j);
					if (formdataDetail != null
							&& formdataDetail.getField() != null
							&& formdataDetail.getField().getId().equals(fid)) {
						if (!TextUtils.isEmpty(formdataDetail.getContent())) {
							// Non-numeric content throws here; the outer catch then ends the whole
							// evaluation with no visibility change or removal.
							num = Double.parseDouble(formdataDetail.getContent());
							isNumber = true;
						} else if (formdataDetail.getDataOptions() != null
						    && formdataDetail.getDataOptions().size() > 0) {
							ArrayList<String> sels = new ArrayList<String>();
							checkSelectIds = new ArrayList<String>();
							for (int ki = 0; ki <  formdataDetail.getDataOptions().size(); ki++) {
								FormDataOption option = (FormDataOption) formdataDetail.getDataOptions().get(ki);
								if (option != null && !TextUtils.isEmpty(option.getOptionId())) {
									sels.add(option.getOptionId());
								}
							}
							// Stored option ids are mapped to option uids through the matching
							// entity, because the conditions compare uids. With no entities given,
							// the selection stays empty.
							if (disableOrShowWidgets != null && disableOrShowWidgets.size() > 0) {
								for (int a = 0; a < disableOrShowWidgets.size(); a++) {
									Object object = disableOrShowWidgets.get(a);
									if (object instanceof FormRadio) {
										FormRadio fc = (FormRadio) object;
										if (fc != null && !TextUtils.isEmpty(fc.getFieldId()) && fc.getFieldId().equals(fid)) {
											for (int k = 0; k < fc.getOptions().size(); k++) {
												Form_Option option = (Form_Option) fc.getOptions().get(k);
												if (sels.contains(option.getSelectionId())) {
													checkSelectIds.add(option.getUid());
												}
											}
											break;
										}
									} else if (object instanceof Form_select) {
										Form_select select = (Form_select) object;
										if (select != null && !TextUtils.isEmpty(select.getFieldId()) && select.getFieldId().equals(fid)) {
											for (int k = 0; k < select.getOptions().size(); k++) {
												Form_Option option = (Form_Option) select.getOptions().get(k);
												if (sels.contains(option.getSelectionId())) {
													checkSelectIds.add(option.getUid());
												}
											}
											break;
										}
									} else if (object instanceof FormMutilSelectVo) {
										FormMutilSelectVo select = (FormMutilSelectVo) object;
										if (select != null && !TextUtils.isEmpty(select.getFieldId()) && select.getFieldId().equals(fid)) {
											for (int k = 0; k < select.getOptions().size(); k++) {
												Form_Option option = (Form_Option) select.getOptions().get(k);
												if (sels.contains(option.getSelectionId())) {
													checkSelectIds.add(option.getUid());
												}
											}
											break;
										}
									}
								}
							}
							isSelect = true;
						}
						isFound = true;
						break;
					}
			     }
			 }
			 // A hidden field with no removed data fails its condition.
			 if (!isFound) {
				conditionList.add(false);
				continue;
			 }
	     }
	     if (widgetView instanceof FormRadioNew) {
	    	 checkSelectIds = ((FormRadioNew) widgetView).getSelectedUids();
	    	 isSelect = true;
	     }
	     if (widgetView instanceof FormSpinnerViewNew) {
	    	 checkSelectIds = ((FormSpinnerViewNew) widgetView).getSelectedUids();
	    	 isSelect = true;
	     }
	     if (widgetView instanceof FormMultiSpinnerViewNew) {
	    	 checkSelectIds = ((FormMultiSpinnerViewNew) widgetView).getSelectedUids();
	    	 isSelect = true;
	     }
	     if (widgetView instanceof FormCommonRelateNew) {
	    	 checkSelectIds = ((FormCommonRelateNew) widgetView).getSelectedUids();
	    	 isSelect = true;
	     }
	     if (widgetView instanceof FormNumberEditTextNew) {
	    	 FormDataDetail mformdataDetail = ((FormNumberEditTextNew) widgetView).getDataDetailValues();
	    	 // An empty number, cash or formula value compares as 0.
	    	 if (mformdataDetail != null && !TextUtils.isEmpty(mformdataDetail.getContent())) {
	    		 num = Double.parseDouble(mformdataDetail.getContent());
	    	 }
    		 isNumber = true;
	     }
	     if (widgetView instanceof FormCashEditTextNew) {
	    	 FormDataDetail mformdataDetail = ((FormCashEditTextNew) widgetView).getDataDetailValues();
	    	 if (mformdataDetail != null && !TextUtils.isEmpty(mformdataDetail.getContent())) {
	    		 num = Double.parseDouble(mformdataDetail.getContent());
	    	 }
    		 isNumber = true;
	     }
	     if (widgetView instanceof FormOperationEditTextNew) {
    		 FormDataDetail mformdataDetail = ((FormOperationEditTextNew) widgetView).getFormDataDetailValues();
    		 if (mformdataDetail != null && !TextUtils.isEmpty(mformdataDetail.getContent())) {
	    		 num = Double.parseDouble(mformdataDetail.getContent());
	    	 }
    		 isNumber = true;
	     }
	     if (isNumber) {
	    	 if (!isNumber && num == 0) {
	    		 conditionList.add(false);
	    	 } else {
	  	        // If the condition has no values, nothing is added for this field, so it affects
	  	        // neither "and" nor "or".
	  	        ArrayList<String> array = fv.getValues();
	  	        if (array != null && array.size() > 0) {
	  		       double mnum = 0;
	  		       // A value that Utility.isOnlyNumber rejects compares as 0. For example, content
	  		       // "5" with op ">=" and value "3" gives true. An unknown op gives false.
	  		       if (Utility.isOnlyNumber(array.get(0))) {
	  		        mnum = Double.parseDouble(array.get(0));
	  		       }
	  		       conditionList.add(op.equals("==") ? (num == mnum) : op.equals("!=") ? (num != mnum)
	  		    		   : op.equals(">") ? (num > mnum) : op.equals(">=") ? (num >= mnum)
	  		    				   : op.equals("<") ? (num < mnum) : op.equals("<=") ? (num <= mnum) : false);
	  	        }
	    	 }
	    	 continue;
	     }
	     // A widget that is neither numeric nor a selection fails unless something is selected.
	     if (!isSelect && (checkSelectIds == null || checkSelectIds.size() == 0)) {
	    	 conditionList.add(false);
	    	 continue;
	     }
	    ArrayList<String> values = fv.getValues();
	    boolean f = false;
		if (!TextUtils.isEmpty(op)) {
		 // With nothing selected, "in" fails and "notin" passes. Any other op leaves f false.
		 if (op.equals("in")) {//有一个选中值在条件值中即通过
		  for (int k = 0; k < checkSelectIds.size(); k++) {
		   if (values != null && values.size() > 0 && values.contains(checkSelectIds.get(k))) {
		    f = true;
		    break;
		   }
		  }
		 }
	     if (op.equals("notin")) {//选中值都不在条件值中才通过
	      f = true;
	      for (int k = 0; k < checkSelectIds.size(); k++) {
	       if (values != null && values.size() > 0 && values.contains(checkSelectIds.get(k))) {
	        f = false;
	        break;
	       }
	      }
	     }
		}
		conditionList.add(f);
	   }
	   // With "and", an empty condition list keeps the widget shown. With "or", it hides it. Any
	   // other operate keeps it shown.
	   if (operate.equals("and")) {//所有都通过
	    if (conditionList.contains(false)) {
	     isShow = false;
	    }
	   }
	   if (operate.equals("or")) {//一个通过即可
	    if (conditionList.contains(true)) {
	     isShow = true;
	    } else {
	     isShow = false;
	    }
	   }
	  }
	  // Records whether the widget's data is kept, per the rule value, before the valueType
	  // branches.
	  if (isMoveSave) {
	   if (isShow) {
	    setWidgetIsEmptyMapData(vo, widgetId, true);
	   } else {
	    setWidgetIsEmptyMapData(vo, widgetId, false);
	   }
	  }
	  if (valueType == 1) {
	   View widget = scrollLayout.findViewWithTag(widgetId);
	   if (widget != null) {
		if (Constants.mControlViewMap != null) {
	      // The map stores true when the widget is hidden, the inverse of isShow.
	      Constants.mControlViewMap.put(widgetId, isShow ? false : true);
		}
	    if (isShow) {
	     widget.setVisibility(View.VISIBLE);
	    } else {
	     widget.setVisibility(View.GONE);
	    }
	   }
	   // The view mode never touches ite or formDataDetails.
	   return;
	  }
	  if (isShow) {//若显示则无需处理
	   return;
	  }
	  if (ite != null) {
       // Removes the element last returned by the caller's iterator, so the caller must have
       // called next() on the element for widgetId. Every saved detail whose field id equals
       // widgetId is then dropped too.
       ite.remove();
       //去除明细表明细控件中保存数据，当隐藏为true时
       if (formDataDetails != null && formDataDetails.size() > 0) {
         Iterator<FormDataDetail> mite = formDataDetails.iterator();
         while (mite.hasNext()) {
          FormDataDetail dataDetail = mite.next();
          if (dataDetail != null && dataDetail.getField() != null) {
            if (!TextUtils.isEmpty(widgetId) && !TextUtils.isEmpty(dataDetail.getField().getId()) &&
            	 widgetId.equals(dataDetail.getField().getId())) {
              mite.remove();
            }
          }
        }
      }
     }
	   } catch (Exception e) {
	    e.printStackTrace();
	   }
	  }
}

/**
 * Passes null for removes and disableOrShowWidgets, so a hidden field without a view always fails
 * its condition, and option ids are never mapped to uids.
 */
public static void dealWithWidgetHideOrShow(FormTextConditionVo vo,
			String widgetId,
			Iterator<Object> ite,
			int valueType,
			LinearLayout headlayout,
			LinearLayout scrollLayout,
			ArrayList<FormDataDetail> formDataDetails,
			boolean isMoveSave,
			List<Map<String, Boolean>> dataMap) {
	dealWithWidgetHideOrShow(vo, widgetId, ite, valueType, headlayout, scrollLayout, formDataDetails, null, null, isMoveSave, dataMap);
}
 
/**
 * 记录隐藏或显示的控件数据是否保留
 * @param isShow true表示保留；false时按规则值，retain保留，empty清空
 */
private static void setWidgetIsEmptyMapData(FormTextConditionVo vo,
		 String widgetId, boolean isShow) {
	// The shared map is created on first use.
	if (Constants.mWidgetIsEmptyMap == null) {
     Constants.mWidgetIsEmptyMap = new HashMap<String, Boolean>();
	}
	// Without a rule value, nothing is recorded even when shown. For a hidden widget, a rule value
	// other than "retain" or "empty" also records nothing.
	if (!TextUtils.isEmpty(widgetId) && vo != null && !TextUtils.isEmpty(vo.getRuleValue()) 
	  && Constants.mWidgetIsEmptyMap != null) {
	  if (isShow) {
		Constants.mWidgetIsEmptyMap.put(widgetId, true);
	  } else if (vo.getRuleValue().equals("retain")) {
		Constants.mWidgetIsEmptyMap.put(widgetId, true);
	  } else if (vo.getRuleValue().equals("empty")) {
		Constants.mWidgetIsEmptyMap.put(widgetId, false);
	  }
	 }
}

/**
 * 设置是否显示折叠区域内控件
 * @param foldId 折叠区域id
 * @param show 是否显示
 */
public static void setShorOrHideFoldWidget(String foldId,
		boolean show, ArrayList<Object> arrays, LinearLayout headLayout) {
	// An empty fold id changes no view.
	if (TextUtils.isEmpty(foldId)) {
		return;
	}
	try {
	 if (arrays != null && arrays.size() > 0) {
		View view;
		ArrayList<String> tabIds = new ArrayList<String>();
		for (int i = 0; i < arrays.size(); i++) {
			Object object = arrays.get(i);
			if (object instanceof FormBaseEntity) {
				FormBaseEntity base = (FormBaseEntity) object;
				if (!TextUtils.isEmpty(base.getFoldId())) {
					// Detail tables are tagged by sub-form id, other controls by field id.
					if (base instanceof DataTable) {//明细表控件
						view = headLayout.findViewWithTag(((DataTable) base).getSubFormId());
					} else {	
  	                  view = headLayout.findViewWithTag(base.getFieldId());
				    }
					// Only entities whose fold id equals foldId change visibility.
					if (view != null && !TextUtils.isEmpty(foldId) && base.getFoldId().equals(foldId)) {
	    	          view.setVisibility(show ? View.VISIBLE : View.GONE);
	                }
					if (view != null && view instanceof FormTabNew) {
						FormTabNew ftn = (FormTabNew) view;
						if (ftn != null && !TextUtils.isEmpty(ftn.getSelectedUid())) {
							// Tab selections are gathered only when showing. Hiding leaves tab
							// handling alone.
							if (show) {
							 tabIds.add(ftn.getSelectedUid());//显示时再处理tab选中项对应的控件
						    }
						}
					}
				}
			}
		}
		// The tab pass runs after the fold pass, so its visibility settings are the ones that
		// remain for widgets under a selected tab.
		if (tabIds.size() > 0) {
		   for (int o = 0; o < tabIds.size(); o++) {
		    setShorOrHideTabWidget(tabIds.get(o), arrays, headLayout);
		   }
		}
	 }
	} catch (Exception e) {
		e.printStackTrace();
	}
}
	
/**
 * 按tab选中项设置控件显示或隐藏，最后一个参数传null
 */
public static void setShorOrHideTabWidget(String selectId,
		ArrayList<Object> arrays, LinearLayout headLayout) {
	setShorOrHideTabWidget(selectId, arrays, headLayout, null);
}
}
