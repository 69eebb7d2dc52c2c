/*
 * Lets the user pick one condition for an advanced task search and hands the finished filter back
 * to the caller. The list starts with built-in conditions made from TaskSearchDefaultKey and
 * RelevanceEnum. When the intent carries a form id, FormStatisticsManage fetches that form's
 * search fields, and bfsCallback rebuilds the list as the defaults followed by those fields.
 * Tapping a row turns its FormField into a FilterFormData and opens either a value-entry screen or
 * CommonSelectActivity, depending on the module found for its component key. When either child
 * returns RESULT_OK with a FilterFormData, that object becomes this screen's result and the screen
 * closes.
 */
package com.zalmevel.teams.activity.advancedTaskSearch;

import android.app.Activity;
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
import com.zalmevel.teams.activity.BaseActivity;
import com.zalmevel.teams.activity.CommonSelectActivity;
import com.zalmevel.teams.common.OpenIntentUtilty;
import com.zalmevel.teams.common.Utility;
import com.zalmevel.teams.custom.swiperefresh.CSwipeRefreshLayout;
import com.zalmevel.teams.custom.swiperefresh.RefreshListenerAdapter;
import com.zalmevel.teams.custom.swiperefresh.TwinklingRefreshLayout;
import com.zalmevel.teams.logic.BaseFormStatisticsCallback;
import com.zalmevel.teams.logic.FormStatisticsManage;
import com.zalmevel.teams.model.FilterFormData;
import com.zalmevel.teams.model.FormCommonRelateVo;
import com.zalmevel.teams.model.Module;
import com.zalmevel.teams.model.RelevanceEnum;
import com.zalmevel.teams.model.form.ComponentKeyEnum;
import com.zalmevel.teams.model.form.FormField;
import com.zalmevel.teams.model.form.TaskSearchDefaultKey;
import com.zalmevel.teams.util.NoDoubleClickUtils;

import java.util.ArrayList;

import org.json.JSONObject;

/**
 * 任务高级搜索 条件类型
 */


public class AdvanceSearchTaskConditionActivity extends BaseActivity {

    /** 业务数据实体 */
    private final static int REQUEST_CODE_ENTITY = 1;
    /** 相关数据编辑实体 */
    private final static int REQUEST_CODE_ENTITY_RELATE = 2;

    /**
     * Form whose search fields are loaded; if it is empty or absent, only the built-in conditions
     * are shown.
     */
    private String formId;
    private FormStatisticsManage fmManager;
    private Gson mGson;
    /**
     * Rows shown by ConditionAdapter, in display order. The adapter reads this field on every
     * call, so when initDefaultCondition puts a new list object here, the next
     * notifyDataSetChanged still shows it.
     */
    private ArrayList<FormField> mSearchFormfield;

    private ConditionAdapter mAdapter;
    private CSwipeRefreshLayout mRefreshLayout;
    private ListView mListView;

    /**
     * Intent key for formId; AdvancedSearchTaskTypeActivity returns its chosen form id under the
     * same literal key.
     */
    public static final String EXTRA_TASK_FORM_ID = "EXTRA_TASK_FORM_ID";
    /**
     * Boolean extra telling CommonSelectActivity that it was opened from this task search.
     */
    public static final String EXTRA_AD_TASK_SEARCH = "from_task_ad_search";

    /**
     * Receives the search-field response and rebuilds the rows as the default conditions followed
     * by the form's fields, leaving out signature-pad components. A null response leaves the
     * current list untouched.
     */
    BaseFormStatisticsCallback bfsCallback = new BaseFormStatisticsCallback() {
        @Override
        public void getFormTaskSearchFieldsSuccess(ArrayList<FormField> formFields) {
            super.getFormTaskSearchFieldsSuccess(formFields);
            if (null != formFields) {
                mSearchFormfield.clear();
                // Re-creates the defaults first, so the server fields always follow them and
                // nothing is left over from an earlier load or refresh.
                initDefaultCondition();
                ArrayList<FormField> formFieldlist = new ArrayList<>();
                for (FormField formField : formFields) {
                    //签字板组件不显示
                    if (ComponentKeyEnum.SignatureComponent.name().equals(formField.getComponentKey())) {
                        continue;
                    }
                    formFieldlist.add(formField);
                }
                mSearchFormfield.addAll(formFieldlist);
                mAdapter.notifyDataSetChanged();
            }
        }

        @Override
        public void onApiFinished() {
            super.onApiFinished();
            mRefreshLayout.setRefreshing(false);
            showProgressDialog(false);
        }
    };

    /**
     * Order matters: initialize obtains fmManager, which initView calls. initDefaultCondition must
     * fill mSearchFormfield before initView sets the adapter, because getCount reads the list's
     * size.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_advance_search_task_condition);
        mGson = new Gson();
        getIntentData();
        initialize();
        initDefaultCondition();
        initView();
        bindEvents();
    }

    private void getIntentData() {
        formId = getIntent().getStringExtra(EXTRA_TASK_FORM_ID);
    }

    private void initialize() {
        setCustomTitle(getResources().getString(R.string.select_search_condition));

        fmManager = FormStatisticsManage.getInstance(mContext);
        fmManager.regFormStatisticsManageListener(bfsCallback);
    }

    private void initView() {
        mRefreshLayout = (CSwipeRefreshLayout) findViewById(R.id.pull_refresh_layout);
        mListView = (ListView) findViewById(R.id.lv_search_condition);
        mAdapter = new ConditionAdapter();
        mListView.setAdapter(mAdapter);

        //添加相关数据隐藏刷新
        if (!TextUtils.isEmpty(formId)) {
            // With a form id, the fields are requested at once behind a progress dialog that the
            // callback hides. Without one there is nothing to fetch, so pull-to-refresh is
            // switched off and only the built-in conditions appear.
            showProgressDialog(true);
            fmManager.getTaskFromSearchFields(formId);
        }else {
            mRefreshLayout.setRefreshEnable(false);
        }
    }

    /**
     * Builds a fresh list with one row per TaskSearchDefaultKey, each inserted at its ordinal i.
     * The releOthers key instead expands into one row per RelevanceEnum value, inserted at i, i+1
     * and so on. Ids are "formField_" or "default_relevance_" plus the enum name, and the
     * component key is the enum name, which the click handler later uses to pick a module.
     */
    private void initDefaultCondition() {
        mSearchFormfield = new ArrayList<>();
        for (int i = 0; i < TaskSearchDefaultKey.values().length; i++) {
            TaskSearchDefaultKey type = TaskSearchDefaultKey.values()[i];
            if (type == TaskSearchDefaultKey.releOthers) {
                //相关数据
                for (int j = 0; j < RelevanceEnum.values().length; j++) {
                    RelevanceEnum relevance = RelevanceEnum.values()[j];
                    FormField formField = new FormField();
                    formField.setComponentKey(relevance.name());
                    formField.setId("default_relevance_" + relevance.name());
                    formField.setTitle(mContext.getResources().getString(relevance.getDescribe()));
                    mSearchFormfield.add(i + j, formField);
                }
            } else {
                FormField formField = new FormField();
                formField.setComponentKey(type.name());
                formField.setId("formField_" + type.name());
                formField.setTitle(mContext.getResources().getString(type.getDescribe()));
                mSearchFormfield.add(i, formField);
            }
        }
    }

    private void bindEvents() {
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Ignores taps that NoDoubleClickUtils reports as a double click, so one tap opens
                // only one child screen.
                if (!NoDoubleClickUtils.isDoubleClick()) {
                    FormField formField = (FormField) parent.getItemAtPosition(position);
                    FilterFormData formData = new FilterFormData();

                    // Field id, form id, key and title are copied only when both the id and the
                    // component key are present; otherwise formData carries at most the layout
                    // detail.
                    if (!TextUtils.isEmpty(formField.getId()) && !TextUtils.isEmpty(formField.getComponentKey())) {
                        formData.setFieldId(formField.getId());
                        formData.setFormId(formId);
                        formData.setComponentKey(formField.getComponentKey());
                        formData.setFieldName(formField.getTitle());
                        if (formField.getSubForm() != null && !TextUtils.isEmpty(formField.getSubForm().getId())) {
                            formData.setSubFormId(formField.getSubForm().getId());
                        }

                        if (!TextUtils.isEmpty(formField.getSourceModule())) {
                            formData.setSourceModule(formField.getSourceModule());
                        }
                    }

                    if (!TextUtils.isEmpty(formField.getLayoutDetail())) {
                        formData.setLayoutDetail(formField.getLayoutDetail());
                    }

                    // The module lookup picks the route. No module, or Module.unknown, opens a
                    // value-entry screen (REQUEST_CODE_ENTITY). A known module opens a
                    // multiple-choice record picker (REQUEST_CODE_ENTITY_RELATE) with nothing
                    // preselected.
                    Module moduleByComponentKey = Utility.getModuleByComponentKey(formData);
                    if (moduleByComponentKey == null || moduleByComponentKey == Module.unknown) {
                        //跳转到输入值页面
                        OpenIntentUtilty.startValueSettingActivity(AdvanceSearchTaskConditionActivity.this, formData, REQUEST_CODE_ENTITY, Module.task);
                    } else {
                        gotoAddRelevanceActivity(moduleByComponentKey, null, false, formData);
                    }

                }
            }
        });

        // Pull-to-refresh reloads the fields; the callback rebuilds the list and stops the
        // animation.
        mRefreshLayout.setOnRefreshListener(new RefreshListenerAdapter() {
            @Override
            public void onRefresh(TwinklingRefreshLayout refreshLayout) {
                super.onRefresh(refreshLayout);
                if (!TextUtils.isEmpty(formId)) {
                    fmManager.getTaskFromSearchFields(formId);
                }

            }
        });

    }

    /**
     * Opens CommonSelectActivity for the given module, passing formData and Module.task as the
     * target module. A null module opens nothing, and SELECTED_IDS is added only for a non-empty
     * originIds list.
     */
    private void gotoAddRelevanceActivity(Module module, ArrayList<String> originIds, boolean isSingle, FilterFormData formData) {

        if (module == null)
            return;

        Intent intent = new Intent(this, CommonSelectActivity.class);
        intent.putExtra("IS_FROM_WORKFLOW_STATISTICAL", true);
        intent.putExtra("from_common_relate", true);
        intent.putExtra("SINGLE_CHOICE", isSingle);

        intent.putExtra(EXTRA_AD_TASK_SEARCH, true);
        intent.putExtra("FilterFormData", formData);

        //将layoutDetail转换成FormCommonRelateVo
        if (!TextUtils.isEmpty(formData.getLayoutDetail())) {
            // The layoutDetail JSON is parsed and mapped onto FormCommonRelateVo. A parse failure
            // is caught and logged, and the picker still opens without that object. sourceModule
            // is added only for DataSource fields.
            try {
                JSONObject jsonObject = new JSONObject(formData.getLayoutDetail());
                FormCommonRelateVo formCommonRelateVo = mGson.fromJson(jsonObject.toString(), FormCommonRelateVo.class);
                if (formCommonRelateVo != null) {
                    intent.putExtra("EXTRA_COMMON_SELECT_FORM_COMMON_RELATE_VO", formCommonRelateVo); //相关form需要的字段

                    if ("DataSource".equals(formData.getComponentKey()) && !TextUtils.isEmpty(formCommonRelateVo.getSourceModule())) {

                        intent.putExtra("sourceModule", formCommonRelateVo.getSourceModule());
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        intent.putExtra("EXTRA_CUSTOM_TARGET_MODULE", Module.task);


        Bundle bundle = new Bundle();
        bundle.putSerializable("MODULE", module);
        if (originIds != null && originIds.size() > 0) {
            bundle.putSerializable("SELECTED_IDS", originIds);
        }
        intent.putExtras(bundle);
        startActivityForResult(intent, REQUEST_CODE_ENTITY_RELATE);
        overridePendingTransition(R.anim.animation_bottom_in, R.anim.animation_bottom_out);
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == android.R.id.home) {
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Removes the listener registered in initialize, so later responses are no longer delivered to
     * this screen.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        fmManager.unRegFormStatisticsManageListener(bfsCallback);
    }

    /**
     * Both request codes return a FilterFormData under EXTRA_ITEM_DATA_ENTITY, and it is forwarded
     * unchanged under the same key. A cancelled child or a missing entity leaves this screen open.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == REQUEST_CODE_ENTITY || requestCode == REQUEST_CODE_ENTITY_RELATE) {
                FilterFormData formData = (FilterFormData) data.getSerializableExtra("EXTRA_ITEM_DATA_ENTITY");
                if (formData != null) {
                    Intent in = new Intent();
                    in.putExtra("EXTRA_ITEM_DATA_ENTITY", formData);

                    setResult(Activity.RESULT_OK, in);
                    finish();
                    overridePendingTransition(R.anim.animation_left_in, R.anim.animation_right_out);
                }
            }
        }
    }

    /**
     * Shows each FormField's title in one TextView and reuses row views through the Viewholder
     * stored as the view's tag. getItem returns the FormField itself, which the click handler
     * casts back.
     */
    private class ConditionAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return mSearchFormfield.size();
        }

        @Override
        public Object getItem(int position) {
            return mSearchFormfield.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            Viewholder holder = null;
            if (convertView == null) {
                holder = new Viewholder();
                convertView = LayoutInflater.from(mContext).inflate(R.layout.list_item_conditiontype, parent, false);
                holder.tv_type = (TextView) convertView.findViewById(R.id.tv_type);
                convertView.setTag(holder);
            } else {
                holder = (Viewholder) convertView.getTag();
            }
            holder.tv_type.setText(mSearchFormfield.get(position).getTitle());
            return convertView;
        }

        class Viewholder {
            private TextView tv_type;
        }


    }
}
