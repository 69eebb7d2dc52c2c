package com.zalmevel.teams.activity;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import com.rengwuxian.materialedittext.MaterialEditText;
import com.zalmevel.teams.R;
import com.zalmevel.teams.common.Constants;
import com.zalmevel.teams.common.WidgetUtils;
import com.zalmevel.teams.custom.BottomMenu;
import com.zalmevel.teams.custom.CommonFieldView;
import com.zalmevel.teams.custom.IAPiPermissionListener;
import com.zalmevel.teams.custom.form.FormDataTable;
import com.zalmevel.teams.custom.form.IFormViewsDataResultListener;
import com.zalmevel.teams.model.FlowRequest;
import com.zalmevel.teams.model.Flowform;
import com.zalmevel.teams.model.SaveFormDataVo;
import com.zalmevel.teams.model.form.FormData;
import com.zalmevel.teams.model.form.FormDataDetail;
import com.zalmevel.teams.model.form.FormLayout;
import com.zalmevel.teams.model.form.FormView;
import com.zalmevel.teams.util.SharedPreferencesUtil;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class NewWorkflowActivity extends SwipeBaseActivity implements BottomMenu.OnActionItemClickListener,View.OnClickListener,IAPiPermissionListener,IFormViewsDataResultListener{

    /**
     * Can hold several details for one field id, one for each data index.
     */
    private ArrayList<FormDataDetail> formDataDetails = new ArrayList<FormDataDetail>();
    private Map<String, FormDataDetail> dataDetailMap = new HashMap<String, FormDataDetail>();
    private List<SaveFormDataVo> list = new ArrayList<SaveFormDataVo>();

    /**
     * The shared map entry is removed even when the local list is empty. dataDetailMap is only
     * updated when the list has entries.
     */
    private void removeFormDataDatails(String key){
        if(Constants.mMapDetail != null && !TextUtils.isEmpty(key)){
            Constants.mMapDetail.remove(key);
        }
        if(formDataDetails != null && formDataDetails.size() > 0){
            for(FormDataDetail temp : formDataDetails){
                if(temp != null && temp.getField() != null
                        && !TextUtils.isEmpty(temp.getField().getId())
                        && temp.getField().getId().equals(key)){
                    // The break right after removal is required. Stepping the for-each iterator
                    // again after removing from the list would throw
                    // ConcurrentModificationException. Only the first detail with this field id is
                    // removed, whatever its data index.
                    formDataDetails.remove(temp);
                    break;
                }
            }
            if(mFlowform != null){
                mFlowform.setFormDataDetails(formDataDetails);
            }

            if(dataDetailMap != null){
                dataDetailMap.remove(key);
            }
        }
    }

    /**
     * Stores one edited form field. The field id always overrides the given key. The detail goes
     * into the row list, the shared Constants.mMapDetail and dataDetailMap. A blank key, a null
     * detail or a detail without a field id is ignored.
     */
    private void saveFormDataDatails(String key,FormDataDetail detail){
        if(TextUtils.isEmpty(key) || detail == null || detail.getField() == null
                    || TextUtils.isEmpty(detail.getField().getId())){
            return;
        }
        if(!TextUtils.equals(key,detail.getField().getId())){
            key = detail.getField().getId();
        }
        if(hasClickDataTableScan && detail != null){
            detail.setDataIndex(mScanDataIndex);
            if(mClickScanFormDataTable != null
                    && !TextUtils.isEmpty(mClickScanFormDataTable.getSubFormId())){
                FormView form = new FormView();
                form.setId(mClickScanFormDataTable.getSubFormId());
                detail.setSubForm(form);
            }
        }
        // This runs after the scan block, so if both flags are set, the invoice index and invoice
        // subform overwrite the scan values.
        if(hasClickDataTableAddInvoice && detail != null){
            detail.setDataIndex(mInvoiceDataIndex);
            if(mClickFormDataTable != null
                    && !TextUtils.isEmpty(mClickFormDataTable.getSubFormId())){
                FormView form = new FormView();
                form.setId(mClickFormDataTable.getSubFormId());
                detail.setSubForm(form);
            }
        }
        
        int index = -1;
        for(int i = 0 ; i < formDataDetails.size(); i++){
            FormDataDetail model = formDataDetails.get(i);
            if(model.getField() != null && !TextUtils.isEmpty(model.getField().getId())
                    && key.equals(model.getField().getId())){
                // Rows are matched on field id and data index together, so each row of a data
                // table keeps its own detail under the same field id. Only a detail with the same
                // id and index is replaced; any other is appended.
                if(detail.getDataIndex() == model.getDataIndex()){
                    index = i;
                    break;
                }
            }
        }
        if(index != -1){
            formDataDetails.set(index, detail);
        }else{
            formDataDetails.add(detail);
        }
        // The shared map is created lazily here. detailWithMapDetail writes into it without a null
        // check.
        if(Constants.mMapDetail == null){
            Constants.mMapDetail = new HashMap<String, FormDataDetail>();
            detailWithMapDetail(detail,key);
        }else{
            detailWithMapDetail(detail,key);
        }
        mFlowform.setFormDataDetails(formDataDetails);
        // dataDetailMap is keyed by field id only. When several rows share a field, it holds the
        // last one saved.
        dataDetailMap.put(key, detail);
    }

    /**
     * A detail with empty content and no data options counts as cleared. It is dropped from the
     * shared map under its key, and also under the first other key whose stored detail carries the
     * same field id. Otherwise it is stored under the key. The caller must create
     * Constants.mMapDetail first.
     */
    private void detailWithMapDetail(FormDataDetail detail, String key){
        if(TextUtils.isEmpty(detail.getContent())
                && (detail.getDataOptions() == null || detail.getDataOptions().size() == 0)){
            Constants.mMapDetail.remove(key);
            String removeKey = "";
            // Only the first matching entry is found because of the break. A second stale entry
            // for the same field id would stay in the map.
            for(Map.Entry<String, FormDataDetail> de : Constants.mMapDetail.entrySet()){
                FormDataDetail value = de.getValue();
                if(value != null && value.getField() != null
                        && !TextUtils.isEmpty(value.getField().getId())
                        && key.equals(value.getField().getId())){
                    removeKey = de.getKey();
                    break;
                }
            }
            if(!TextUtils.isEmpty(removeKey)){
                Constants.mMapDetail.remove(removeKey);
            }
        }else{
            Constants.mMapDetail.put(key, detail);
        }
    }

    /**
     * The form data is only built when the flow has a last path, is handled in this context, and
     * its creator is the logged-in user. It holds just this one detail.
     */
    private void SaveFormField(FormDataDetail detail){
        if(mFlowRequest.getLastPath() != null 
                && mFlowRequest.isHandle(mContext)
                && mFlowRequest.getCreator() != null){
            String userId = SharedPreferencesUtil.getLoginUserId(mContext);
            if(mFlowRequest.getCreator().getId().equals(userId)){
                FormData formData = FormData.newInstance();
                formData.setId(mFlowform.getFormdataId());
                formData.setForm(mFlowform.getFrom());
                FormLayout formLayout = FormLayout.newInstance();
                formLayout.setId(mFlowform.getFormlayoutId());
                formData.setFormLayout(formLayout);
                ArrayList<FormDataDetail> arr = new ArrayList<FormDataDetail>();
                arr.add(detail);
                formData.setDataDetails(arr);
            }
        }
    }

    @Override
    public void onFormTextResultData(EditText mView, String value, String positon,
            boolean isDataOptions, int compareSize) {
    }

    @Override
    public void onFormTextResultData(TextView mView, String value, String positon,
    		boolean isDataOptions, int compareSize) {
    }
    
    @Override
    public void onEmployeeResultData(String key, FormDataDetail detail) {
    }

    @Override
    public void onDepartmentResultData(String key, FormDataDetail detail) {
    }

    @Override
    public void onDataTableResultData(String key,
            ArrayList<FormDataDetail> Arrdetail) {
    }

    @Override
    public void onFileResultData(String key, FormDataDetail detail) {
    }

    @Override
    public void onImageResultData(String key, FormDataDetail detail) {
    }

    @Override
    public void onRelevanceResultData(String key, FormDataDetail detail) {
    }

    @Override
    public void onDefaultValueReturn(String type, FormDataDetail fdetail) {
    }

    /**
     * A touch anywhere takes focus away from a focused EditText before normal dispatch. A focused
     * MaterialEditText with a tag keeps its focus.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        View view = getCurrentFocus();
        if(view != null && view instanceof MaterialEditText && view.getTag()!=null){
        	return super.dispatchTouchEvent(ev);
        }
        
        if (view != null && view instanceof EditText) {
            view.clearFocus();
        }
        return super.dispatchTouchEvent(ev);
    }

    /**
     * With no field list there is nothing to check, so the check passes. Otherwise the result
     * comes from WidgetUtils over the field views, the control map and the current details.
     */
    private boolean checkmandatory(){
        if (mFlowform.getFormfeildList() != null) {
            return WidgetUtils.isNotNull(mFlowform.getFormfeildList(), filedLayout,
                        mContext, true, true, Constants.mControlViewMap, formDataDetails).isNotEmpty();
        }
        return true;
    }

    private LinearLayout otherInfoLayout;
    private TextView hideOtherInfoTextView;
    private ImageView hideOtherInfoImageView;
    public void toggleOtherInfoViewVisible(){
        // Only the top margin is animated. Left, right and bottom are captured once and written
        // back unchanged on every frame. isShown() is also false when an ancestor is hidden, and
        // that case takes the expand branch.
        final ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) otherInfoLayout.getLayoutParams();
        final int left = layoutParams.leftMargin;
        final int top = layoutParams.topMargin;
        final int right = layoutParams.rightMargin;
        final int bottom = layoutParams.bottomMargin;

        AnimatorSet animatorSet = new AnimatorSet();
        ValueAnimator animator = null;
        ObjectAnimator imageAnimator = null;
        if(otherInfoLayout.isShown()){
            imageAnimator = ObjectAnimator.ofFloat(hideOtherInfoImageView, "rotation", 180F,360F);
            hideOtherInfoTextView.setText(R.string.check_secondary_info);
            // Collapsing slides the top margin from 0 to minus the current height, then sets GONE
            // at the end. For a height of 120 px, the margin runs 0 → -120 over 300 ms.
            animator = ValueAnimator.ofFloat(0.0f,-otherInfoLayout.getHeight());
            animator.addListener(new Animator.AnimatorListener() {
                
                @Override
                public void onAnimationStart(Animator arg0) {
                }
                
                @Override
                public void onAnimationRepeat(Animator arg0) {
                }
                
                @Override
                public void onAnimationEnd(Animator arg0) {
                    otherInfoLayout.setVisibility(View.GONE);
                }
                
                @Override
                public void onAnimationCancel(Animator arg0) {
                }
            });
        }else{
            // The layout must be VISIBLE before the animation starts, or it would not be laid out
            // while sliding. The slide starts from the current top margin, which is -120 after the
            // collapse above, and ends at 0.
            otherInfoLayout.setVisibility(View.VISIBLE);
            animator = ValueAnimator.ofFloat(top, 0f);
            imageAnimator = ObjectAnimator.ofFloat(hideOtherInfoImageView, "rotation",360F, 180F);
            hideOtherInfoTextView.setText(R.string.fold_secondary_info);
        }
        animator.setInterpolator(new LinearInterpolator());
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            
            @Override
            public void onAnimationUpdate(ValueAnimator animator) {
                float value = (Float) animator.getAnimatedValue();
                layoutParams.setMargins(left, (int)value, right, bottom);
                otherInfoLayout.setLayoutParams(layoutParams);
            }
        });
        // Both the slide and the arrow rotation share the set's 300 ms duration. The arrow turns
        // 180→360 on collapse and 360→180 on expand.
        animatorSet.playTogether(animator,imageAnimator);
        animatorSet.setDuration(300);
        animatorSet.start();
    }

    private CommonFieldView myTagFieldView;
    private CommonFieldView publicTagFieldView;
    private CommonFieldView sharedFieldView;
    private CommonFieldView attachmentFieldView;
    private LinearLayout filedLayout;

    /**
     * Writes the animated value into the view's layout height on every frame. For example, (view,
     * 0, 200) grows the height from 0 to 200 px. The caller sets the duration and starts it.
     */
    private com.nineoldandroids.animation.ValueAnimator createHeightAnimator(final View view, int start, int end){
        com.nineoldandroids.animation.ValueAnimator valueAnimator = com.nineoldandroids.animation.ValueAnimator.ofInt(start,end);
        valueAnimator.addUpdateListener(new com.nineoldandroids.animation.ValueAnimator.AnimatorUpdateListener() {
            
            @Override
            public void onAnimationUpdate(com.nineoldandroids.animation.ValueAnimator animator){
                int value = (Integer) animator.getAnimatedValue();
                ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
                layoutParams.height = value;
                view.setLayoutParams(layoutParams);
            }
        });
        return valueAnimator;
    }
    
    private Animation myTagShowAnimation;
    private Animation myTagHiddenAnimation;
    private Animation publicTagShowAnimation;
    private Animation publicTagHiddenAnimation;
    private Animation sharedShowAnimation;
    private Animation sharedHiddenAnimation;
    private Animation relevanceShowAnimation;
    private Animation relevanceHiddenAnimation;
    private Animation attachmentShowAnimation;
    private Animation attachmentHiddenAnimation;
    private Animation targetShowAnimation;
    private Animation targetHiddenAnimation;
    /**
     * Every view gets its own Animation instance because each one carries a different end
     * listener. The listeners chain the views one after another. Show runs myTag → publicTag and
     * target → shared → attachment. Hide runs relevance → attachment → shared and target →
     * publicTag → myTag.
     */
    private void initAnimation(){
        myTagShowAnimation = AnimationUtils.loadAnimation(this,R.anim.view_show);
        publicTagShowAnimation = AnimationUtils.loadAnimation(this,R.anim.view_show);
        targetShowAnimation = AnimationUtils.loadAnimation(this,R.anim.view_show);
        sharedShowAnimation = AnimationUtils.loadAnimation(this,R.anim.view_show);
        attachmentShowAnimation = AnimationUtils.loadAnimation(this,R.anim.view_show);
        relevanceShowAnimation = AnimationUtils.loadAnimation(this,R.anim.view_show);
        myTagHiddenAnimation = AnimationUtils.loadAnimation(this,R.anim.view_hidden);
        publicTagHiddenAnimation = AnimationUtils.loadAnimation(this,R.anim.view_hidden);
        targetHiddenAnimation = AnimationUtils.loadAnimation(this,R.anim.view_hidden);
        sharedHiddenAnimation = AnimationUtils.loadAnimation(this,R.anim.view_hidden);
        attachmentHiddenAnimation = AnimationUtils.loadAnimation(this,R.anim.view_hidden);
        relevanceHiddenAnimation = AnimationUtils.loadAnimation(this,R.anim.view_hidden);
        myTagShowAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }
            
            @Override
            public void onAnimationRepeat(Animation animation) {
            }
            
            @Override
            public void onAnimationEnd(Animation animation) {
                publicTagFieldView.setVisibility(View.VISIBLE);
                publicTagFieldView.startAnimation(publicTagShowAnimation);
            }
        });
        publicTagShowAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }
            
            @Override
            public void onAnimationRepeat(Animation animation) {
            }
            
            @Override
            public void onAnimationEnd(Animation animation) {
            }
        });
        targetShowAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }
            
            @Override
            public void onAnimationRepeat(Animation animation) {
            }
            
            @Override
            public void onAnimationEnd(Animation animation) {
                sharedFieldView.setVisibility(View.VISIBLE);
                sharedFieldView.startAnimation(sharedShowAnimation);
            }
        });
        sharedShowAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }
            
            @Override
            public void onAnimationRepeat(Animation animation) {
            }
            
            @Override
            public void onAnimationEnd(Animation animation) {
                attachmentFieldView.setVisibility(View.VISIBLE);
                attachmentFieldView.startAnimation(attachmentShowAnimation);
            }
        });
        attachmentShowAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }
            
            @Override
            public void onAnimationRepeat(Animation animation) {
            }
            
            @Override
            public void onAnimationEnd(Animation animation) {
            }
        });

        myTagHiddenAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }
            
            @Override
            public void onAnimationRepeat(Animation animation) {
            }
            
            @Override
            public void onAnimationEnd(Animation animation) {
            }
        });
        publicTagHiddenAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }
            
            @Override
            public void onAnimationRepeat(Animation animation) {
            }
            
            // Each hide step sets the next view GONE and starts that view's hidden animation,
            // which carries the chain on.
            @Override
            public void onAnimationEnd(Animation animation) {
                myTagFieldView.setVisibility(View.GONE);
                myTagFieldView.startAnimation(myTagHiddenAnimation);
            }
        });
        targetHiddenAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }
            
            @Override
            public void onAnimationRepeat(Animation animation) {
            }
            
            @Override
            public void onAnimationEnd(Animation animation) {
                publicTagFieldView.setVisibility(View.GONE);
                publicTagFieldView.startAnimation(publicTagHiddenAnimation);
            }
        });
        sharedHiddenAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }
            
            @Override
            public void onAnimationRepeat(Animation animation) {
            }
            
            @Override
            public void onAnimationEnd(Animation animation) {
            }
        });
        attachmentHiddenAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }
            
            @Override
            public void onAnimationRepeat(Animation animation) {
            }
            
            @Override
            public void onAnimationEnd(Animation animation) {
                sharedFieldView.setVisibility(View.GONE);
                sharedFieldView.startAnimation(sharedHiddenAnimation);
            }
        });
        relevanceHiddenAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }
            
            @Override
            public void onAnimationRepeat(Animation animation) {
            }
            
            @Override
            public void onAnimationEnd(Animation animation) {
                attachmentFieldView.setVisibility(View.GONE);
                attachmentFieldView.startAnimation(attachmentHiddenAnimation);
            }
        });
    }
    
    //增值发票table控件点击事件
    private boolean hasClickDataTableAddInvoice = false;
    /**
     * When hasClickDataTableAddInvoice is set, saved details take mInvoiceDataIndex and this
     * table's subform id.
     */
    private FormDataTable mClickFormDataTable;
    private int mInvoiceDataIndex = 0;
    
    //扫描明细table控件点击事件
    private int mScanDataIndex = 0;
    /**
     * When set, saved details take mScanDataIndex and the subform id of mClickScanFormDataTable.
     */
    private boolean hasClickDataTableScan = false;
    private FormDataTable mClickScanFormDataTable;
    
    private Flowform mFlowform;
    private FlowRequest mFlowRequest;
}
