/*
 * Shows the list of conditions a user can pick for an advanced search, then returns the chosen
 * condition to the caller. The list starts from Utility.getTargetConditonList. If a FORM_ID extra
 * was passed, the list also gets that form's search fields, which MainlineManage returns through
 * the callback. Tapping a named row opens the condition detail screen. Tapping an unnamed row that
 * has a component key wraps it in a FilterFormData and opens either CommonSelectActivity or the
 * values-setting screen. Any successful result from those screens is passed straight back and this
 * screen finishes.
 */
package com.zalmevel.teams.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.zalmevel.teams.R;
import com.zalmevel.teams.common.Utility;
import com.zalmevel.teams.custom.swiperefresh.CSwipeRefreshLayout;
import com.zalmevel.teams.logic.BaseMainlineManageCallback;
import com.zalmevel.teams.logic.MainlineManage;
import com.zalmevel.teams.model.FilterFormData;
import com.zalmevel.teams.model.FormCommonRelateVo;
import com.zalmevel.teams.model.Module;
import com.zalmevel.teams.model.TargetConditionVo;
import com.zalmevel.teams.util.NoDoubleClickUtils;

import java.util.ArrayList;

import org.json.JSONObject;

/**
 * 高级查询->选择查询条件页面
 */
public class AdvanceSearchTargetActivity extends SwipeBaseActivity {

    private CSwipeRefreshLayout mRefreshLayout;

    private ListView mListView;

    /**
     * Holds the same list object as mList, so rows appended to mList show up after
     * notifyDataSetChanged.
     */
    private AdvancedTargetTypeAdapter mAdapter;

    private ArrayList<TargetConditionVo> mList;
    /**
     * Request code for the condition detail screen; REQUEST_CUSTOM_CODE covers both selection
     * screens, and onActivityResult handles the two codes the same way.
     */
    private static final int REQUEST_CODE = 100;
    private static final int REQUEST_CUSTOM_CODE = 101;
    private MainlineManage mMainlineManage;
    /**
     * Comes from the FORM_ID extra; when it is null or empty, no field query is sent and only the
     * initial list is shown.
     */
    private String mFormId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_advanced_search_task_type);
        mFormId = getIntent().getStringExtra("FORM_ID");
        mMainlineManage = MainlineManage.getInstance(mContext);
        // The listener is registered before findSearchField is sent, so the callback is already in
        // place when the field list arrives.
        mMainlineManage.regMainlineManageListener(callback);
        initialize();
        // initData must run before bandEvents, because bandEvents attaches the click listener to
        // the mListView that initData looks up.
        initData();
        bandEvents();
        if (!TextUtils.isEmpty(mFormId)) {
            // The reply comes to callback.onQueryMainlineFormField and is matched against this
            // callback's id.
            mMainlineManage.findSearchField(callback.getCallbackId(),mFormId);
        }
    }

    private void initialize() {
        setCustomTitle(getResources().getString(R.string.select_search_condition));
        mRefreshLayout = (CSwipeRefreshLayout) findViewById(R.id.pull_refresh_layout);
        // The layout is used only as a container here; the list is never reloaded by pulling, so
        // pull-to-refresh is off.
        mRefreshLayout.setRefreshEnable(false);

    }

    private void initData() {
        mList = Utility.getTargetConditonList(this);
        mAdapter = new AdvancedTargetTypeAdapter(mList);
        mListView = (ListView) findViewById(R.id.lv_task_type);
        mListView.setAdapter(mAdapter);
    }

    private void bandEvents() {
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Ignores rapid repeat taps so one selection cannot open two screens.
                if (NoDoubleClickUtils.isDoubleClick()) {
                    return;
                }
                TargetConditionVo entity = (TargetConditionVo) parent.getAdapter().getItem(
                        position);
                if (entity != null) {
                    // A row with a name is a predefined condition: the whole entity and its module
                    // go to the detail screen.
                    if(!TextUtils.isEmpty(entity.getName())){
                        Intent intent = new Intent(AdvanceSearchTargetActivity.this,
                                AdvanceSearchTargetConditionDetailActivity.class);
                        intent.putExtra("TARGET_ADVAMCE_SEARCH_CONDITION_VO", entity);
                        intent.putExtra("MODULE", entity.getModule());
                        startActivityForResult(intent, REQUEST_CODE);
                        overridePendingTransition(R.anim.animation_right_in,
                                R.anim.animation_left_out);
                        return;
                    }
                    // A row with neither a name nor a component key does nothing when tapped.
                    if (TextUtils.isEmpty(entity.getComponentKey())) {
                        return;
                    }
                    if (TextUtils.isEmpty(entity.getComponentKey())) {
                        return;
                    }
                    // Builds the filter description for a form field; layoutDetail and the
                    // sub-form id are set only when present.
                    FilterFormData fields = new FilterFormData();
                    fields.setFieldId(entity.getId());
                    fields.setFormId(entity.getFormId());
                    if(!TextUtils.isEmpty(entity.getLayoutDetail())){
                        fields.setLayoutDetail(entity.getLayoutDetail());
                    }
                    if(entity.getSubForm() !=null && !TextUtils.isEmpty(entity.getSubForm().getId())){
                        fields.setSubFormId(entity.getSubForm().getId());
                    }
                    fields.setComponentKey(entity.getComponentKey());
                    fields.setFieldName(entity.getTitle());
                    fields.setSourceModule(entity.getSourceModule());
                    // The component key decides the route: a known module opens the shared
                    // selection screen, while null or Module.unknown falls through to the
                    // values-setting screen.
                    Module target_Module = Utility.getModuleByComponentKey(fields);
                    if (target_Module != null && target_Module != Module.unknown) {
                        // Passes no preselected ids and false, so the selection screen opens in
                        // multi-choice mode with nothing checked.
                        gotoAddRelevanceActivity(target_Module, null, false, fields);
                    } else {
                        Intent intenet = new Intent();
                        intenet.setClass(mContext, AdvancedSearchFormstisticsValuesSetting.class);
                        // Builds a separate FilterFormData that carries no layoutDetail or
                        // sourceModule; from layoutDetail, only its "format" value is passed on,
                        // as an extra.
                        FilterFormData fieldData = new FilterFormData();
                        if(entity.getSubForm() !=null && !TextUtils.isEmpty(entity.getSubForm().getId())){
                            fieldData.setSubFormId(entity.getSubForm().getId());
                        }
                        intenet.putExtra("EXTRA_CUSTOM_TARGET_MODULE", Module.mainline);
                        fieldData.setFieldId(entity.getId());
                        fieldData.setFormId(entity.getFormId());
                        if(entity.getSubForm() !=null && !TextUtils.isEmpty(entity.getSubForm().getId())){
                            fieldData.setSubFormId(entity.getSubForm().getId());
                        }
                        fieldData.setComponentKey(entity.getComponentKey());
                        fieldData.setFieldName(entity.getTitle());
                        if(!TextUtils.isEmpty(entity.getLayoutDetail())){
                            try {
                                // If layoutDetail is not valid JSON, the error is logged and the
                                // screen still opens without a format extra; a present but empty
                                // "format" is also left out.
                                JSONObject obj = new JSONObject(entity.getLayoutDetail());
                                if(obj.has("format")){
                                    String formatStr	= obj.optString("format");
                                    if(!TextUtils.isEmpty(formatStr)){
                                        intenet.putExtra("format", formatStr);
                                    }
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                        }
                        intenet.putExtra("EXTRA_ITEM_DATA_ENTITY", fieldData);
                        intenet.putExtra("EXTRA_FORMFIELD_ID", entity.getId());
                        startActivityForResult(intenet, REQUEST_CUSTOM_CODE);
                        overridePendingTransition(R.anim.animation_right_in,
                                R.anim.animation_left_out);
                    }
                }
            }
        });
    }

    /**
     * Opens CommonSelectActivity for choosing related records of target_Module, passing along the
     * relate settings taken from the field's layoutDetail.
     */
    private void gotoAddRelevanceActivity(Module target_Module,
                                          ArrayList<String> selectIds, boolean m_bSingleChoice,FilterFormData fields) {

        if (target_Module == null) {
            return;
        }
        Intent intent = new Intent(this, CommonSelectActivity.class);
        intent.putExtra("IS_FROM_WORKFLOW_STATISTICAL", true);
        //流程 数据源
        intent.putExtra("from_common_relate", true);
        if(!TextUtils.isEmpty(fields.getLayoutDetail())){
            try {
                // layoutDetail is parsed as JSON first and then mapped by Gson to
                // FormCommonRelateVo; if either step fails, the relate VO is skipped but the
                // screen still opens.
                JSONObject obj = new JSONObject(fields.getLayoutDetail());
                FormCommonRelateVo formVo=mGson.fromJson(obj.toString(),FormCommonRelateVo.class);
                if(formVo!=null){
                    intent.putExtra("EXTRA_COMMON_SELECT_FORM_COMMON_RELATE_VO", formVo);
                    // sourceModule is forwarded only for DataSource fields, and only when the
                    // relate VO names one.
                    if("DataSource".equals(fields.getComponentKey())){
                        if(!TextUtils.isEmpty(formVo.getSourceModule())){
                            intent.putExtra("sourceModule", formVo.getSourceModule());
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        intent.putExtra("EXTRA_CUSTOM_TARGET_MODULE", Module.mainline);
        intent.putExtra("SINGLE_CHOICE", m_bSingleChoice);
        intent.putExtra("FilterFormData", fields);
        Bundle bundle = new Bundle();
        bundle.putSerializable("MODULE", target_Module);
        // SELECTED_IDS is left out when the list is null or empty, so the selection screen starts
        // with nothing selected.
        if (selectIds != null && selectIds.size() > 0) {
            bundle.putSerializable("SELECTED_IDS", selectIds);
        }

        intent.putExtras(bundle);
        startActivityForResult(intent, REQUEST_CUSTOM_CODE);
        overridePendingTransition(R.anim.animation_bottom_in, R.anim.animation_bottom_out);

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar home arrow acts like the back key; super is still called afterwards.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregisters the shared manager's listener so field results are not delivered to a
        // destroyed screen.
        if (mMainlineManage != null) {
            mMainlineManage.unRegMainlineManageListener(callback);
        }

    }



    /**
     * Shows each condition's name, or its title when the name is empty, and marks deleted
     * conditions.
     */
    public class AdvancedTargetTypeAdapter extends BaseAdapter {
        private ArrayList<TargetConditionVo> mTargetConditionList;

        public AdvancedTargetTypeAdapter(ArrayList<TargetConditionVo> list) {
            mTargetConditionList = list;
        }

        @Override
        public int getCount() {
            // A null list shows as zero rows.
            return mTargetConditionList == null ? 0 : mTargetConditionList.size();
        }

        @Override
        public Object getItem(int position) {
            return mTargetConditionList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            Viewholder holder = null;

            // Inflates a row only when there is no recycled view to reuse; recycled rows get their
            // holder back from the view tag.
            if (convertView == null) {
                holder = new Viewholder();
                convertView = LayoutInflater.from(mContext).inflate(
                        R.layout.list_item_select_task_type, parent, false);
                holder.tv_task_type = (TextView) convertView.findViewById(R.id.item_tv_task_type);
                convertView.setTag(holder);
            } else {
                holder = (Viewholder) convertView.getTag();
            }
            TargetConditionVo target = mTargetConditionList.get(position);
            if (target != null) {
                // The name wins over the title; if both are empty, the row's existing text is left
                // unchanged.
                if (!TextUtils.isEmpty(mTargetConditionList.get(position).getName())) {
                    holder.tv_task_type.setText(mTargetConditionList.get(position).getName());
                } else if (!TextUtils.isEmpty(mTargetConditionList.get(position).getTitle())) {
                    holder.tv_task_type.setText(mTargetConditionList.get(position).getTitle());
                }
                // Deleted entries are greyed and get the deleted label appended, e.g. "Status"
                // becomes "Status(" + label + ")". The else branch resets the colour because rows
                // are recycled.
                if(target.isDelete()){
                    holder.tv_task_type.setTextColor(getResources().getColor(
                            R.color.common_text_content_hint));
                    String value = holder.tv_task_type.getText().toString();
                    value += "("+getResources().getString(R.string.target_category_delete)+")";
                    holder.tv_task_type.setText(value);
                }else{
                    holder.tv_task_type.setTextColor(getResources().getColor(
                            R.color.common_text_title));
                }
            }
            return convertView;
        }

        class Viewholder {
            public TextView tv_task_type;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {

            // Only an OK result with non-null data is used; that Intent goes back to the caller
            // unchanged, so the chosen condition reaches it directly.
            if (requestCode == REQUEST_CODE || requestCode == REQUEST_CUSTOM_CODE) {
                if (data != null) {
                    setResult(RESULT_OK, data);
                    finish();
                }
            }
        }
    }

    /**
     * Receives the form-field query results that MainlineManage sends to this screen.
     */
    private BaseMainlineManageCallback callback = new BaseMainlineManageCallback(){

        @Override
        public void onQueryMainlineFormField(long callbackId,
                                             ArrayList<TargetConditionVo> mData) {
            super.onQueryMainlineFormField(callbackId, mData);
            // Results tagged with a different callbackId answer some other request and are
            // ignored.
            if(callbackId!=this.getCallbackId()){
                return;
            }
            if(mData != null && mData.size() > 0){
                // Fetched fields are added after the initial rows only when the initial list is
                // not empty; otherwise they are dropped.
                if(mList.size()>0){
                    mList.addAll(mData);
                    mAdapter.notifyDataSetChanged();
                }
            }
        }

    };
    /**
     * Created when the activity object is constructed, so it is ready before any click reaches
     * gotoAddRelevanceActivity.
     */
    private Gson mGson=new Gson();
}
