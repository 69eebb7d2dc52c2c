package com.zalmevel.teams.activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Toast;
import com.zalmevel.teams.R;
import com.zalmevel.teams.custom.IAPiPermissionListener;
import com.zalmevel.teams.custom.form.FormEmployeeSelectNew;
import com.zalmevel.teams.custom.form.FormfileNewView;
import com.zalmevel.teams.custom.form.IFormViewsDataResultListener;
import com.zalmevel.teams.logic.FormManage;
import com.zalmevel.teams.logic.WorkflowManage;
import com.zalmevel.teams.model.Formservice;
import com.zalmevel.teams.model.UploadFile;
import com.zalmevel.teams.model.form.FormDataOption;
import com.zalmevel.teams.model.form.QueryRelateEntityParam;
import com.zalmevel.teams.model.form.RelateFields;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class NewCreateWorkflowActivity extends SwipeBaseActivity implements
        View.OnClickListener,IAPiPermissionListener, IFormViewsDataResultListener {

    private LinearLayout filedLayout;
    private WorkflowManage flowManage;
    private String mTempFormFileFieldId;

    private ArrayList<UploadFile> formfileuploadPath = new ArrayList<UploadFile>();
    private Map<String, String> pathfeildMap = new HashMap<String, String>();

    private ArrayList<RelateFields> relateFieldList = new ArrayList<RelateFields>();


    private FormManage mFormManage;
    
    
    
    /**
     * Builds an employee query for the given data id, sending only the relate fields whose field
     * id equals the widget's. The result comes back through flowManageCallBack.
     */
    private void drillingEmployeeWigetData(String drillingId, FormEmployeeSelectNew widget){
    	QueryRelateEntityParam  queryRelateEntityParam = new QueryRelateEntityParam();
    	queryRelateEntityParam.setEntityType("employee");
    	// This local list hides the field of the same name. If nothing matches, an empty list is
    	// sent.
    	ArrayList<RelateFields> relateFieldList = new ArrayList<RelateFields>();
    	if(this.relateFieldList.size()>0){	
    		for (int j = 0; j < this.relateFieldList.size(); j++) {
    			RelateFields relate = this.relateFieldList.get(j);
    			// Entries are skipped when either field id is empty, so equals never runs on an
    			// empty id.
    			if (!TextUtils.isEmpty(widget.getFieldId())
						&& !TextUtils.isEmpty(relate.getFieldId())) {
					if (widget.getFieldId().equals(relate.getFieldId())) {
						relateFieldList.add(relate);
					}
				}
    		}
    	}
    	queryRelateEntityParam.setRelateFields(relateFieldList);
    	queryRelateEntityParam.setDataId(drillingId);
    	
    	flowManage.queryRelateEntity(flowManageCallBack.getCallbackId(), queryRelateEntityParam);
    }


    private void selectFileResult(Intent data) {
        if (data != null) {

            ArrayList<String> pathResult = null;
            ArrayList<UploadFile> files = new ArrayList<UploadFile>();
            String fieldId = null;
            if(data!=null){
            	pathResult = data.getStringArrayListExtra("EXTRA_SELECTED_PATH");
            	fieldId = data.getStringExtra("EXTRA_FORMFIELDID");
            	// If EXTRA_SELECTED_PATH is absent, the EXTRA_IAMGE_URIS key is read instead.
            	if(pathResult==null){
            		pathResult = data.getStringArrayListExtra("EXTRA_IAMGE_URIS");
            	}
            	
            	// If the intent carries no field id, it falls back to mTempFormFileFieldId.
            	if(TextUtils.isEmpty(fieldId)){
            		fieldId = mTempFormFileFieldId;
            	}
            }
            if (pathResult != null && pathResult.size() > 0) {

                FormfileNewView formfileNewView = (FormfileNewView) filedLayout
                        .findViewWithTag(fieldId);
                ArrayList<FormDataOption> fileitem = new ArrayList<FormDataOption>();
                for (String p : pathResult) {
                    
                    pathfeildMap.put(p, fieldId);

                    FormDataOption item = new FormDataOption();
                    String filename = null;
                    File file = new File(p);
                    filename = file.getName();
                    // The check ignores case, so "A.JPG" is typed as an image. Any other extension
                    // counts as a file.
                    if (filename.toLowerCase().endsWith(".jpg")
                            || filename.toLowerCase().endsWith(".png")
                            || filename.toLowerCase().endsWith(".jpeg")) {
                        item.setType("image");
                    } else {
                        item.setType("file");
                    }
                    // The same generated id goes on the displayed item and its UploadFile, so the
                    // shown entry and the upload can be matched.
                    item.setId(String.valueOf(FormManage.generateID()));
                    item.setContent(file.getName());

                    UploadFile uploadFile = new UploadFile();
                    uploadFile.setPath(p);
                    uploadFile.setName(file.getName());
                    uploadFile.setId(item.getId());
                    
                    fileitem.add(item);
                    files.add(uploadFile);
                }
                if (formfileNewView != null) {
                	if(!formfileNewView.isSingle()){
                		 formfileNewView.addFileItems(fileitem);
                	}else{
                		// When a single-file field gets more than one file, it returns before
                		// anything is added to formfileuploadPath or uploaded.
                		if(fileitem.size()>1){
                			Toast.makeText(this, getString(R.string.work_flow_single_file_remind), Toast.LENGTH_SHORT).show();
                			return;
                		}else{
                			 formfileNewView.addFileItems(fileitem);
                		}
                	}
                   
                }

                if (pathResult != null && pathResult.size() > 0) {
                    
                    formfileuploadPath.addAll(files);
                    
                    Formservice task = new Formservice();
                    task.setFieldId(fieldId);
                    // The upload task carries the first selected path and its id.
                    task.setLocaPath(pathResult.get(0));
                    task.setLocaId(files.get(0).getId());
                    mFormManage.uploadFormFile(task,
                    		mBaseFormManageCallback.getCallbackId());
                }
            }
        }
    }
}
