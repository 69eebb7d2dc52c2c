package com.zalmevel.teams.custom.form;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import com.zalmevel.teams.common.Constants;
import com.zalmevel.teams.common.WidgetUtils;
import com.zalmevel.teams.custom.CustomDataHolder;
import com.zalmevel.teams.model.FormCommonRelateVo;
import com.zalmevel.teams.model.FormTextConditionVo;
import com.zalmevel.teams.model.form.DataTable;
import com.zalmevel.teams.model.form.DateComponent;
import com.zalmevel.teams.model.form.DateInterval;
import com.zalmevel.teams.model.form.DividingLine;
import com.zalmevel.teams.model.form.FormBaseEntity;
import com.zalmevel.teams.model.form.FormCash;
import com.zalmevel.teams.model.form.FormDataDetail;
import com.zalmevel.teams.model.form.FormDepartment;
import com.zalmevel.teams.model.form.FormEmail;
import com.zalmevel.teams.model.form.FormEmployee;
import com.zalmevel.teams.model.form.FormFileComponent;
import com.zalmevel.teams.model.form.FormIdCard;
import com.zalmevel.teams.model.form.FormImageComponent;
import com.zalmevel.teams.model.form.FormMapVo;
import com.zalmevel.teams.model.form.FormMobile;
import com.zalmevel.teams.model.form.FormMultiImageVo;
import com.zalmevel.teams.model.form.FormMutilSelectVo;
import com.zalmevel.teams.model.form.FormNumber;
import com.zalmevel.teams.model.form.FormOperatorVo;
import com.zalmevel.teams.model.form.FormParagraph;
import com.zalmevel.teams.model.form.FormProgressBar;
import com.zalmevel.teams.model.form.FormRadio;
import com.zalmevel.teams.model.form.FormSerialNumberVo;
import com.zalmevel.teams.model.form.FormSignatureVo;
import com.zalmevel.teams.model.form.FormSingleImageVo;
import com.zalmevel.teams.model.form.FormTelphone;
import com.zalmevel.teams.model.form.FormText;
import com.zalmevel.teams.model.form.Form_select;
import com.zalmevel.teams.model.form.GetFormLayout;
import com.zalmevel.teams.model.form.RatingBarVo;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * Form container. It evaluates show/hide conditions and tab visibility for the form entities in
 * objects, locating their views in filedLayout by field id tag.
 */
public class CustomView extends LinearLayout {

	/**
	 * Key under which the last parsed sub-form entities are stored in CustomDataHolder.
	 */
	private static final String KEY_CONTROL_SHOW_DATATABLE_OBJECTS = "CONTROL_SHOW_DATATABLE_OBJECTS";

    /**
     * Holds the field views; each one is looked up by its field id or sub-form id tag.
     */
    private LinearLayout filedLayout;

    private ArrayList<FormDataDetail> formDataDetails = new ArrayList<FormDataDetail>();

    private ArrayList<Object> objects = new ArrayList<Object>();
    
    private boolean mCanEdit;
    
    /**
     * Per-field read settings. They are passed to the sub-form parser only when non-empty, and are
     * always passed to WidgetUtils.
     */
    private List<Map<String, Boolean>> mFieldReadsMapList;

    /**
     * Applies each widget's show/hide condition, binds every DataTable sub-form, and then hides
     * fields that belong to other tabs. Nothing happens when objects is null or empty.
     */
    private void controlShowOrHide(String currentTabUid) {
        ArrayList<Object> objects = this.objects;
        if (objects != null && objects.size() != 0) {
            // Every call with a non-empty list replaces the shared map, so entries from an earlier
            // call do not carry over.
            Constants.mControlViewMap = new HashMap<>();
            for (int i = 0; i < objects.size(); i++) {
                Object object = objects.get(i);
                // The first matching instanceof wins, so a subtype has to be tested before any
                // type it extends. Each top-level widget is checked with type 1 and no iterator.
                if (object instanceof FormText) {
                    FormText currentWidget = (FormText) object;
                    dealWithWidgetHideOrShow(currentWidget.getCondition(),
                            currentWidget.getFieldId());
                } else if (object instanceof FormParagraph) {
                    FormParagraph currentWidget = (FormParagraph) object;
                    dealWithWidgetHideOrShow(currentWidget.getCondition(),
                            currentWidget.getFieldId());
                } else if (object instanceof DividingLine) {
                    DividingLine currentWidget = (DividingLine) object;
                    dealWithWidgetHideOrShow(currentWidget.getCondition(),
                            currentWidget.getFieldId());
                } else if (object instanceof FormIdCard) {
                    FormIdCard currentWidget = (FormIdCard) object;
                    dealWithWidgetHideOrShow(currentWidget.getCondition(),
                            currentWidget.getFieldId());
                } else if (object instanceof FormProgressBar) {
                    FormProgressBar currentWidget = (FormProgressBar) object;
                    dealWithWidgetHideOrShow(currentWidget.getCondition(),
                            currentWidget.getFieldId());
                } else if (object instanceof FormMapVo) {
                    FormMapVo currentWidget = (FormMapVo) object;
                    dealWithWidgetHideOrShow(currentWidget.getCondition(),
                            currentWidget.getFieldId());
                } else if (object instanceof FormSerialNumberVo) {
                    FormSerialNumberVo currentWidget = (FormSerialNumberVo) object;
                    dealWithWidgetHideOrShow(currentWidget.getCondition(),
                            currentWidget.getFieldId());
                } else if (object instanceof FormMutilSelectVo) {
                    FormMutilSelectVo currentWidget = (FormMutilSelectVo) object;
                    dealWithWidgetHideOrShow(currentWidget.getCondition(),
                            currentWidget.getFieldId());
                } else if (object instanceof FormSignatureVo) {
                    FormSignatureVo currentWidget = (FormSignatureVo) object;
                    dealWithWidgetHideOrShow(currentWidget.getCondition(),
                            currentWidget.getFieldId());
                } else if (object instanceof FormCommonRelateVo) {
                    FormCommonRelateVo currentWidget = (FormCommonRelateVo) object;
                    dealWithWidgetHideOrShow(currentWidget.getCondition(),
                            currentWidget.getFieldId());
                } else if (object instanceof FormSingleImageVo) {
                    FormSingleImageVo currentWidget = (FormSingleImageVo) object;
                    dealWithWidgetHideOrShow(currentWidget.getCondition(),
                            currentWidget.getFieldId());
                } else if (object instanceof FormMultiImageVo) {
                    FormMultiImageVo currentWidget = (FormMultiImageVo) object;
                    dealWithWidgetHideOrShow(currentWidget.getCondition(),
                            currentWidget.getFieldId());
                } else if (object instanceof RatingBarVo) {
                    RatingBarVo currentWidget = (RatingBarVo) object;
                    dealWithWidgetHideOrShow(currentWidget.getCondition(),
                            currentWidget.getFieldId());
                } else if (object instanceof FormOperatorVo) {
                    FormOperatorVo currentWidget = (FormOperatorVo) object;
                    dealWithWidgetHideOrShow(currentWidget.getCondition(),
                            currentWidget.getFieldId());
                } else if (object instanceof FormRadio) {
                    FormRadio currentWidget = (FormRadio) object;
                    dealWithWidgetHideOrShow(currentWidget.getCondition(),
                            currentWidget.getFieldId());
                } else if (object instanceof Form_select) {
                    Form_select currentWidget = (Form_select) object;
                    dealWithWidgetHideOrShow(currentWidget.getCondition(),
                            currentWidget.getFieldId());
                } else if (object instanceof FormCash) {
                    FormCash currentWidget = (FormCash) object;
                    dealWithWidgetHideOrShow(currentWidget.getCondition(),
                            currentWidget.getFieldId());
                } else if (object instanceof DateInterval) {
                    DateInterval currentWidget = (DateInterval) object;
                    dealWithWidgetHideOrShow(currentWidget.getCondition(),
                            currentWidget.getFieldId());
                } else if (object instanceof DateComponent) {
                    DateComponent currentWidget = (DateComponent) object;
                    dealWithWidgetHideOrShow(currentWidget.getCondition(),
                            currentWidget.getFieldId());
                } else if (object instanceof FormDepartment) {
                    FormDepartment currentWidget = (FormDepartment) object;
                    dealWithWidgetHideOrShow(currentWidget.getCondition(),
                            currentWidget.getFieldId());
                } else if (object instanceof FormEmployee) {
                    FormEmployee currentWidget = (FormEmployee) object;
                    dealWithWidgetHideOrShow(currentWidget.getCondition(),
                            currentWidget.getFieldId());
                } else if (object instanceof FormNumber) {
                    FormNumber currentWidget = (FormNumber) object;
                    dealWithWidgetHideOrShow(currentWidget.getCondition(),
                            currentWidget.getFieldId());
                } else if (object instanceof FormEmail) {
                    FormEmail currentWidget = (FormEmail) object;
                    dealWithWidgetHideOrShow(currentWidget.getCondition(),
                            currentWidget.getFieldId());
                } else if (object instanceof FormMobile) {
                    FormMobile currentWidget = (FormMobile) object;
                    dealWithWidgetHideOrShow(currentWidget.getCondition(),
                            currentWidget.getFieldId());
                } else if (object instanceof FormTelphone) {
                    FormTelphone currentWidget = (FormTelphone) object;
                    dealWithWidgetHideOrShow(currentWidget.getCondition(),
                            currentWidget.getFieldId());
                } else if (object instanceof FormFileComponent) {
                    FormFileComponent currentWidget = (FormFileComponent) object;
                    dealWithWidgetHideOrShow(currentWidget.getCondition(),
                            currentWidget.getFieldId());
                } else if (object instanceof FormImageComponent) {
                    FormImageComponent currentWidget = (FormImageComponent) object;
                    dealWithWidgetHideOrShow(currentWidget.getCondition(),
                            currentWidget.getFieldId());
                } else if (object instanceof DataTable) {
            	    DataTable currentWidget = (DataTable) object;
            	    // Cleared and refilled on every DataTable, so the helper and setFormViewsData
            	    // both see the details as they are at this call.
            	    mDataTableDataDetails.clear();
            	    if(formDataDetails!=null && formDataDetails.size() >0){
            		mDataTableDataDetails.addAll(formDataDetails);
            	    }
            	    
            	    try {
			    	    GetFormLayout baseLayout = new GetFormLayout(1);
			    	    // The read list is only attached when it has entries; otherwise the parser
			    	    // keeps its own default.
			    	    if(mFieldReadsMapList != null && mFieldReadsMapList.size() > 0){
			    		baseLayout.setFieldReadList(mFieldReadsMapList);
			    	    }
			    	    // A layout string that is not a JSON array throws here and skips the rest
			    	    // of this branch, so the data table keeps its previous views.
			    	    // Constants.mTempLinearlayout is still assigned after the catch.
			    	    ArrayList<Object> entityObjecs = baseLayout.getFormLayout(new JSONArray(currentWidget.getLayoutDetailStr()));
			    	    if(entityObjecs !=null && entityObjecs.size() > 0){
			    		// mTempObjects only grows here; entities from every DataTable in the list
			    		// are added one after another.
			    		mTempObjects.addAll(entityObjecs);
			    	    }
			    	    if(entityObjecs !=null && entityObjecs.size() >0){
						// A failure while storing in the holder is only printed, so the sub-form
						// entities are still processed and bound below.
						try {
							CustomDataHolder holder = CustomDataHolder.getInstance();
							holder.saveData(KEY_CONTROL_SHOW_DATATABLE_OBJECTS , entityObjecs);

						} catch (Exception e) {
				
							e.printStackTrace();
						}
			    	    }
					// The iterator is passed along with type 2. Any removal the helper makes
					// through it shows up in entityObjecs, which is handed to the data table
					// below.
					Iterator<Object> iterator = entityObjecs.iterator();
					while (iterator.hasNext()) {
					    Object o = iterator.next();
					    if(o instanceof FormBaseEntity){
						FormBaseEntity entity = (FormBaseEntity) o;
						
						if(entity !=null){
						    // Sub-form entities always show their titles, whatever the parsed
						    // layout said.
						    entity.setHideTitle(false);
						}
					    }
					    // The first matching instanceof wins, so a subtype has to be tested before
					    // any type it extends.
					    if (o instanceof FormText) {
						FormText entity = (FormText) o;
						dealWithWidgetHideOrShow(entity.getCondition(),
							entity.getFieldId(), iterator, 2);
					    } else if (o instanceof FormIdCard) {
						FormIdCard entity = (FormIdCard) o;
						dealWithWidgetHideOrShow(entity.getCondition(),
							entity.getFieldId(), iterator, 2);
					    } else if (o instanceof FormProgressBar) {
						FormProgressBar entity = (FormProgressBar) o;
						dealWithWidgetHideOrShow(entity.getCondition(),
							entity.getFieldId(), iterator, 2);
					    } else if (o instanceof FormMapVo) {
						FormMapVo entity = (FormMapVo) o;
						dealWithWidgetHideOrShow(entity.getCondition(),
							entity.getFieldId(), iterator, 2);
					    } else if (o instanceof FormSerialNumberVo) {
						FormSerialNumberVo entity = (FormSerialNumberVo) o;
						dealWithWidgetHideOrShow(entity.getCondition(),
							entity.getFieldId(), iterator, 2);
					    } else if (o instanceof FormMutilSelectVo) {
						FormMutilSelectVo entity = (FormMutilSelectVo) o;
						dealWithWidgetHideOrShow(entity.getCondition(),
							entity.getFieldId(), iterator, 2);
					    } else if (o instanceof FormSignatureVo) {
						FormSignatureVo entity = (FormSignatureVo) o;
						dealWithWidgetHideOrShow(entity.getCondition(),
							entity.getFieldId(), iterator, 2);
					    } else if (o instanceof FormCommonRelateVo) {
						FormCommonRelateVo entity = (FormCommonRelateVo) o;
						dealWithWidgetHideOrShow(entity.getCondition(),
							entity.getFieldId(), iterator, 2);
					    } else if (o instanceof FormSingleImageVo) {
						FormSingleImageVo entity = (FormSingleImageVo) o;
						dealWithWidgetHideOrShow(entity.getCondition(),
							entity.getFieldId(), iterator, 2);
					    } else if (o instanceof FormMultiImageVo) {
						FormMultiImageVo entity = (FormMultiImageVo) o;
						dealWithWidgetHideOrShow(entity.getCondition(),
							entity.getFieldId(), iterator, 2);
					    } else if (o instanceof RatingBarVo) {
						RatingBarVo entity = (RatingBarVo) o;
						dealWithWidgetHideOrShow(entity.getCondition(),
							entity.getFieldId(), iterator, 2);
					    } else if (o instanceof FormOperatorVo) {
						FormOperatorVo entity = (FormOperatorVo) o;
						dealWithWidgetHideOrShow(entity.getCondition(),
							entity.getFieldId(), iterator, 2);
					    } else if (o instanceof FormRadio) {
						FormRadio entity = (FormRadio) o;
						dealWithWidgetHideOrShow(entity.getCondition(),
							entity.getFieldId(), iterator, 2);
					    } else if (o instanceof Form_select) {
						Form_select entity = (Form_select) o;
						dealWithWidgetHideOrShow(entity.getCondition(),
							entity.getFieldId(), iterator, 2);
					    } else if (o instanceof FormCash) {
						FormCash entity = (FormCash) o;
						dealWithWidgetHideOrShow(entity.getCondition(),
							entity.getFieldId(), iterator, 2);
					    } else if (o instanceof DateInterval) {
						DateInterval entity = (DateInterval) o;
						dealWithWidgetHideOrShow(entity.getCondition(),
							entity.getFieldId(), iterator, 2);
					    } else if (o instanceof DateComponent) {
						DateComponent entity = (DateComponent) o;
						dealWithWidgetHideOrShow(entity.getCondition(),
							entity.getFieldId(), iterator, 2);
					    } else if (o instanceof FormDepartment) {
						FormDepartment entity = (FormDepartment) o;
						dealWithWidgetHideOrShow(entity.getCondition(),
							entity.getFieldId(), iterator, 2);
					    } else if (o instanceof FormEmployee) {
						FormEmployee entity = (FormEmployee) o;
						dealWithWidgetHideOrShow(entity.getCondition(),
							entity.getFieldId(), iterator, 2);
					    } else if (o instanceof FormNumber) {
						FormNumber entity = (FormNumber) o;
						dealWithWidgetHideOrShow(entity.getCondition(),
							entity.getFieldId(), iterator, 2);
					    } else if (o instanceof FormEmail) {
						FormEmail entity = (FormEmail) o;
						dealWithWidgetHideOrShow(entity.getCondition(),
							entity.getFieldId(), iterator, 2);
					    } else if (o instanceof FormMobile) {
						FormMobile entity = (FormMobile) o;
						dealWithWidgetHideOrShow(entity.getCondition(),
							entity.getFieldId(), iterator, 2);
					    } else if (o instanceof FormTelphone) {
						FormTelphone entity = (FormTelphone) o;
						dealWithWidgetHideOrShow(entity.getCondition(),
							entity.getFieldId(), iterator, 2);
					    } else if (o instanceof FormFileComponent) {
						FormFileComponent entity = (FormFileComponent) o;
						dealWithWidgetHideOrShow(entity.getCondition(),
							entity.getFieldId(), iterator, 2);
					    } else if (o instanceof FormImageComponent) {
						FormImageComponent entity = (FormImageComponent) o;
						dealWithWidgetHideOrShow(entity.getCondition(),
							entity.getFieldId(), iterator, 2);
					    }

					}
					
					if(!TextUtils.isEmpty(currentWidget.getSubFormId())){
					    // The data table view is found by its sub-form id tag. If no such view
					    // exists, nothing is bound.
					    FormDataTable dataTable = (FormDataTable) filedLayout.findViewWithTag(currentWidget.getSubFormId());
					    if(dataTable != null){
						// A sub-form with no parsed entities has its header cleared instead of
						// being bound.
						if(entityObjecs != null && entityObjecs.size()!=0){
						    dataTable.setFormViews(currentWidget.getSubFormId(), entityObjecs);
						    dataTable.setFormViewsData(mDataTableDataDetails);
						    dataTable.setCanEdit(mCanEdit);
						}else{
						    dataTable.clearHeaderVivew();
						}
					    }
					    
					}
					

            		
			    	} catch (JSONException e) {
					e.printStackTrace();
			    	}  
            	    // This static keeps a reference to this view's layout until
            	    // onDetachedFromWindow clears it.
            	    Constants.mTempLinearlayout = filedLayout;
                }

                // This tab pass runs for every FormBaseEntity after that entity's condition
                // handling, so within this iteration a GONE set here wins over a condition that
                // showed the view. An entity with an empty tab uid is never hidden by this step.
                if(object instanceof FormBaseEntity){
                    FormBaseEntity baseEntity = (FormBaseEntity) object;
                    View view =  filedLayout.findViewWithTag(baseEntity.getFieldId());
                    if(view != null && !TextUtils.isEmpty(baseEntity.getTabUid())){
                	// With a current tab given, a view that belongs to another tab is hidden. A
                	// null or empty currentTabUid skips this check.
                	if(!TextUtils.isEmpty(currentTabUid) && !currentTabUid.equals(baseEntity.getTabUid())){
	                	
                	    if(view != null){
                	        view.setVisibility(View.GONE);
                	    }
                        }
                	// An empty mCurrentTabUids list disables this filter. Otherwise a view whose
                	// tab uid is not listed is hidden, even if it matched currentTabUid above.
                	if(mCurrentTabUids.size() > 0){
                	    if(!mCurrentTabUids.contains(baseEntity.getTabUid())){
                	        if(view != null){
                	            view.setVisibility(View.GONE);
                	        }
                	    }
                	}
                    }
                }
            }
        }
    }
    
    /**
     * Top-level form: type 1 with no iterator.
     */
    private void dealWithWidgetHideOrShow(FormTextConditionVo conditionVo, String tag) {
	dealWithWidgetHideOrShow(conditionVo , tag , null , 1);
    }

    /**
     * filedLayout is passed in both layout positions. The detail list passed is the one last
     * filled by a DataTable branch, and may be empty when none has run.
     */
    private void dealWithWidgetHideOrShow(FormTextConditionVo conditionVo, String tag, Iterator<Object> iterator,int type) {
	WidgetUtils.dealWithWidgetHideOrShow(conditionVo, tag, iterator, type, filedLayout, filedLayout, mDataTableDataDetails, false , mFieldReadsMapList);
    }
    
   

    /**
     * Copy of formDataDetails made for the DataTable currently being processed.
     */
    private ArrayList<FormDataDetail> mDataTableDataDetails = new ArrayList<FormDataDetail>();

    private ArrayList<Object> mTempObjects = new ArrayList<Object>();
    /**
     * Tab uids allowed to stay visible; an empty list means no tab filtering.
     */
    private ArrayList<String> mCurrentTabUids = new ArrayList<String>();

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // These statics are shared. Clearing them on detach stops them from holding this view and
        // its context. A later controlShowOrHide builds mControlViewMap again.
        Constants.mTempLinearlayout = null;
        Constants.mTempRelateFields = null;
        Constants.mTempWorkflowObjects=null;
        Constants.mControlViewMap = null;
    }

    /**
     * Callbacks for photo capture, activity results and saving form data. The save overloads carry
     * one detail, a sub-form's details, or a list of details, each together with the data table
     * details.
     */
    public interface CustomViewListenter {
        void onCapturePhotoFromCamera();

        void onDoActivityResult();

        void onSaveFormata(FormDataDetail formDataDetail, ArrayList<FormDataDetail> dataTableDetails);

        void onSaveFormata(String subFormId, ArrayList<FormDataDetail> formDataDetails, ArrayList<FormDataDetail> dataTableDetails);

        void onSaveFormata(ArrayList<FormDataDetail> formDataDetails, ArrayList<FormDataDetail> dataTableDetails);
    }
    
}
