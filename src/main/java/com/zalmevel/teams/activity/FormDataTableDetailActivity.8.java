package com.zalmevel.teams.activity;
import android.content.BroadcastReceiver;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Toast;
import com.flyco.roundview.RoundTextView;
import com.zalmevel.teams.R;
import com.zalmevel.teams.common.Constants;
import com.zalmevel.teams.common.Utility;
import com.zalmevel.teams.common.WidgetUtils;
import com.zalmevel.teams.custom.form.IFormViewsDataResultListener;
import com.zalmevel.teams.logic.FormManage;
import com.zalmevel.teams.logic.LoginManage;
import com.zalmevel.teams.logic.WorkflowManage;
import com.zalmevel.teams.model.Module;
import com.zalmevel.teams.model.form.FormDataDetail;
import com.zalmevel.teams.model.form.FormField;
import com.zalmevel.teams.model.form.FormOperatorVo;
import com.zalmevel.teams.model.form.FormView;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class FormDataTableDetailActivity extends BaseActivity implements IFormViewsDataResultListener {

    private LinearLayout filedLayout;

    private FormManage formManage;
    private WorkflowManage workflowManage;
    private LoginManage mLoginManage;
    private RoundTextView topButton;
    private ArrayList<FormDataDetail> dataDetails;
    private ArrayList<FormDataDetail> pageDataDetails;
    private ArrayList<FormDataDetail> rowDataDetails;
    private boolean isCreate;// 创建行
    private boolean eidtable;
    private boolean isSaved = false;// 是否保存

    private boolean isSaveAndCreate;// 正在提交的时候点击新建行，记录点击新建行标志，然后新建行

    /**
     * The dataIndex of the row being edited. Together with the field id, it identifies an entry in
     * dataDetails.
     */
    private int rowIndex;// 展示的行数
    /**
     * Stays -1 until a row is deleted.
     */
    private int deleteIndex = -1;
    private String deleteSubformId = "";
    private String subFormId;// 表单id
    private String mNotCalculateFieldId;
    /**
     * dataDetail缓存的关系表
     */
    private Map<String, FormDataDetail> dataDetailMap = new HashMap<String, FormDataDetail>();
    /**
     * Holds true for field ids whose uniqueness check is pending or failed.
     */
    private Map<String, Boolean> mNotUniqueMap = new HashMap<String, Boolean>();
    private boolean isRequestingUnique = false;
    private boolean isNeedCheck = false ;
    private ArrayList<String> mNotCalculateListId = new ArrayList<String>();
    private List<String> mCalculateList = new ArrayList<String>();
    private Handler mHandler = new Handler();

    /**
     * Appends one entry to mCalculateList: the span from the start field to the end field, in
     * days, hours or minutes as set by formOperatorVo.getFormat(). If either field is missing or
     * empty, it appends "0".
     */
    private void dealWithNaualDayTime(FormOperatorVo formOperatorVo, String startFieldId, String endFieldId, String dateFormat, String timeFormat) {
        try {
            FormDataDetail startDetail = getDataDetailbyFeildId(startFieldId);
            FormDataDetail endDetail = getDataDetailbyFeildId(endFieldId);
            if (startDetail != null && endDetail != null && !TextUtils.isEmpty(startDetail.getContent()) && !TextUtils.isEmpty(endDetail.getContent())) {
                SimpleDateFormat sdf = new SimpleDateFormat(dateFormat);
                SimpleDateFormat sdf_time8 = new SimpleDateFormat(timeFormat);
                // Start and end are parsed with different patterns, dateFormat and timeFormat. A
                // parse failure lands in the catch and appends nothing, unlike a missing value,
                // which appends "0".
                Date startDate = sdf.parse(startDetail.getContent());
                Date afterDate = sdf_time8.parse(endDetail.getContent());
                long diff = afterDate.getTime() - startDate.getTime();

                // Splits the span into whole days, then leftover hours, then leftover minutes;
                // seconds and milliseconds are dropped. Example: diff 90,000,000 ms gives day 1,
                // hour 1, min 0, so "d" yields 1.0416..., "h" yields 25.0 and "m" yields 1500.0.
                // If end is before start, division truncates toward zero, so all three parts come
                // out zero or negative.
                long day = diff / (24 * 60 * 60 * 1000);
                long hour = (diff - day * (24 * 60 * 60 * 1000)) / (60 * 60 * 1000);
                long min = ((diff - day * (24 * 60 * 60 * 1000)) - hour * (60 * 60 * 1000)) / (60 * 1000);
                // A format other than "d", "h" or "m" appends nothing. A null format throws, the
                // catch swallows it, and nothing is appended.
                if (formOperatorVo.getFormat().equals("d")) {
                    double lDay = day + hour / 24.0 + min / 1440.0;
                    mCalculateList.add(String.valueOf(lDay));
                }
                if (formOperatorVo.getFormat().equals("h")) {
                    double lHours = day * 24 + hour + min / 60.0;
                    mCalculateList.add(String.valueOf(lHours));
                }
                if (formOperatorVo.getFormat().equals("m")) {
                    double lMin = day * 24 * 60 + hour * 60 + min;
                    mCalculateList.add(String.valueOf(lMin));
                }
            } else {
                mCalculateList.add("0");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void bandEvents() {
        this.topButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // Focus is cleared first, so the checks below see the state left after the focused
                // field's focus-loss handling.
                if (filedLayout != null) {
                    filedLayout.clearFocus();
                }
                // A save is refused while a uniqueness request is still pending.
                if (isNeedCheck && isRequestingUnique) {
                    WidgetUtils.showCommonDialog(
                            getString(R.string.alertTitle),
                            getString(R.string.check_unique), FormDataTableDetailActivity.this);
                    return;
                }
                if (!WidgetUtils.checkNotUnique(mNotUniqueMap, mContext)) {
                    return;
                }
                // In create mode the button saves the current row and then starts a new one.
                // Otherwise it deletes the shown row after confirmation.
                if (isCreate) {
                    if (checkmandatory()) {
                        if (dataDetails != null && dataDetails.size() != 0) {
                            // 加载动画
                            Utility.showProgressDialog(mContext, getString(R.string.alertTitle), getString(R.string.saveing_data));
                            isSaveAndCreate = true;
                            // The save itself runs from runnable after 800 ms, behind the progress
                            // dialog. onDestroy removes it, so it never fires after teardown.
                            mHandler.postDelayed(runnable, 800);
                        } else {
                            Toast.makeText(mContext, getResources().getString(R.string.form_datatable_no_data_save),
                                    Toast.LENGTH_SHORT).show();
                        }

                    }
                } else {
                    AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
                    builder.setTitle(R.string.delete).setMessage(R.string.confirm_to_delete_data)
                            .setPositiveButton(getResourcesString(R.string.confirm), new DialogInterface.OnClickListener() {

                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    int maxIndex = 0;
                                    @SuppressWarnings("all")
                                    Iterator<FormDataDetail> iterator = rowDataDetails.iterator();
                                    while (iterator.hasNext()) {
                                        FormDataDetail dataDetail = iterator.next();
                                        for (int j = 0; j < dataDetails.size(); j++) {
                                            FormDataDetail detail = dataDetails.get(j);
                                            if (detail.getDataIndex() > maxIndex) {
                                                maxIndex = detail.getDataIndex();
                                            }
                                            if (dataDetail.getDataIndex() == detail.getDataIndex()) {
                                                deleteIndex = detail.getDataIndex();
                                                deleteSubformId = detail.getSubForm().getId();
                                                // The j-- after the remove keeps the loop from
                                                // skipping the element that shifts into slot j.
                                                // Every entry whose dataIndex matches a row in
                                                // rowDataDetails is removed; deleteIndex and
                                                // deleteSubformId keep the last match.
                                                dataDetails.remove(detail);
                                                j--;
                                            }
                                        }
                                    }

                                    Intent intent = new Intent();
                                    // The remaining list goes back through the static Constants
                                    // field, not the intent. Only the deleted index and sub-form
                                    // id travel as extras.
                                    Constants.mReturnFormDataDetailList = dataDetails;
                                    intent.putExtra("EXTRA_DELETEINDEX", deleteIndex);
                                    intent.putExtra("EXTRA_DELETESUBFORMID", deleteSubformId);
                                    setResult(RESULT_OK, intent);
                                    finish();
                                }
                            }).setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {

                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                }
                            });
                    AlertDialog alertDialog = builder.show();
                    alertDialog.setCanceledOnTouchOutside(true);
                }

            }
        });
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    private void registerInvoiceReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction(Constants.INVOICE_LIST_BROADCAST_ACTION);
        // 注册广播接受者
        registerReceiver(invoiceReceiver, filter);
    }

    private void unRegisterInvoiceReceiver() {
        if (invoiceReceiver != null) {
            // unregisterReceiver throws if invoiceReceiver was never registered, so this call must
            // pair with registerInvoiceReceiver.
            unregisterReceiver(invoiceReceiver);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        this.formManage.unRegFlowManageListener(formManageCallback);
        // Clears the static shared state so the next opening of this screen does not pick up this
        // screen's lists or layout.
        Constants.mFormDataDetailList = null;
        Constants.mTempLayoutString = null;
        if (mHandler != null) {
            // Drops a delayed save that has not run yet.
            mHandler.removeCallbacks(runnable);
        }
        if (this.workflowManage != null) {
            this.workflowManage.unRegFlowManageListener(flowManageCallback);
        }
        if (this.mLoginManage != null) {
            this.mLoginManage.unRegLoginManageListener(loginCallback);
        }
        unRegisterInvoiceReceiver();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.form_datatable_menu, menu);
        menu.findItem(R.id.menu_form_datatable_right).setTitle(getResourcesString(R.string.save));
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // The save item is shown only when the row is editable.
        if (this.eidtable) {
            menu.findItem(R.id.menu_form_datatable_right).setVisible(true);
        } else {
            menu.findItem(R.id.menu_form_datatable_right).setVisible(false);
        }
        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {
        case R.id.menu_form_datatable_right:
            if (filedLayout != null) {
                filedLayout.clearFocus();
            }
            if (isNeedCheck && isRequestingUnique) {
                WidgetUtils.showCommonDialog(
                        getString(R.string.alertTitle),
                        getString(R.string.check_unique), this);
                // Returning here skips the save; super is still called.
                return super.onOptionsItemSelected(item);
            }
            if (!WidgetUtils.checkNotUnique(mNotUniqueMap, mContext)) {
                return super.onOptionsItemSelected(item);
            }
            if (hasbackgroud()) {
                AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
                builder.setTitle(R.string.alertTitle).setMessage(R.string.confirm_to_commit_work_flow)
                        .setPositiveButton(getString(R.string.ok), new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // The mandatory check runs only after the user confirms. If it
                                // fails, the method returns and nothing is saved.
                                if (!checkmandatory()) {
                                    return;
                                }


                                Utility.showProgressDialog(mContext, getString(R.string.alertTitle),
                                        getString(R.string.saveing_data));
                                isSaveAndCreate = false;
                                mHandler.postDelayed(runnable, 800);

                            }
                        }).setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog, int which) {

                            }
                        });
                builder.show();
            } else {
                if (checkmandatory()) {
                    if (dataDetails != null && dataDetails.size() > 0) {
                        // The save goes ahead only if at least one field in the current row
                        // (dataIndex == rowIndex) has text or selected options. The break keeps
                        // count at most 1.
                        int count = 0;
                        for (int i = 0; i < dataDetails.size(); i++) {
                            FormDataDetail dataDetail = dataDetails.get(i);
                            if (dataDetail != null && dataDetail.getDataIndex() == rowIndex) {
                                if (!TextUtils.isEmpty(dataDetail.getContent()) ||
                                        (dataDetail.getDataOptions() != null && dataDetail.getDataOptions().size() > 0)) {
                                    count++;
                                    break;
                                }
                            }
                        }
                        if (count == 0) {
                            Toast.makeText(mContext, getResources().getString(R.string.form_datatable_no_data_save),
                                    Toast.LENGTH_SHORT).show();

                            // This break leaves the switch, so no save is queued.
                            break;
                        }
                    } else {
                        Toast.makeText(mContext, getResources().getString(R.string.form_datatable_no_data_save),
                                Toast.LENGTH_SHORT).show();

                        break;
                    }

                    Utility.showProgressDialog(mContext, getString(R.string.alertTitle), getString(R.string.saveing_data));
                    isSaveAndCreate = false;
                    mHandler.postDelayed(runnable, 800);
                }
            }
            break;
        case android.R.id.home:// 返回按键
            if (hasbackgroud()) {
                AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
                builder.setTitle(R.string.alertTitle).setMessage(R.string.confirm_to_give_up_to_upload)
                        .setPositiveButton(getString(R.string.ok), new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                finish();
                                overridePendingTransition(R.anim.animation_left_in, R.anim.animation_right_out);
                            }
                        }).setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog, int which) {

                            }
                        });
                builder.show();
            } else {
                // For a created table that was already saved, the current page's rows are removed
                // from dataDetails before returning, so only earlier saved rows go back. If
                // checkmandatory fails, the user stays on this screen.
                if (isCreate) {
                    if (isSaved) {
                        if (checkmandatory()) {
                            // 清楚缓存
                            for (FormDataDetail dataDetail : pageDataDetails) {
                                for (int i = 0; i < dataDetails.size(); i++) {
                                    FormDataDetail detail = dataDetails.get(i);
                                    if (dataDetail.getDataIndex() == detail.getDataIndex()) {
                                        dataDetails.remove(detail);
                                        // Steps the index back after a remove, as in the delete
                                        // path.
                                        i--;
                                    }
                                }
                            }
                            Intent intent = new Intent();
                            Constants.mReturnFormDataDetailList = dataDetails;
                            setResult(RESULT_OK, intent);
                            finish();
                        }
                    } else {
                        onBackPressed();
                    }
                } else {
                    onBackPressed();
                }
            }
            break;
        default:
            break;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onFormTextResultData(String fieldId, FormDataDetail dataDetail) {
        saveFormDataDatails(fieldId, dataDetail);
        savePageData(fieldId, dataDetail);
        dataDetailMap.put(fieldId, dataDetail);
    }

    @Override
    public void onFormCheckUniqueTextResultData(View view, String fieldId, FormDataDetail dataDetail) {
        if (!TextUtils.isEmpty(fieldId)) {
            // The field stays flagged in mNotUniqueMap until the check result updates it.
            // checkNotUnique reads this map before any save.
            mNotUniqueMap.put(fieldId, true);
        }

        if (dataDetail != null && !TextUtils.isEmpty(dataDetail.getContent())) {
            formManage.checkUnique(formManageCallback.getCallbackId(), view, fieldId, dataDetail, dataDetail.getContent(),
                    Module.workflow);
        } else {
            saveFormDataDatails(fieldId, dataDetail);
            savePageData(fieldId, dataDetail);
            dataDetailMap.put(fieldId, dataDetail);
            view.setVisibility(View.GONE);
        }
    }

    @Override
    public void onFormRadioResultData(String fieldId, FormDataDetail dataDetail) {
        if (dataDetail != null) {
            saveFormDataDatails(fieldId, dataDetail);
            savePageData(fieldId, dataDetail);
            dataDetailMap.put(fieldId, dataDetail);
            controlShowOrHide();
        } else {
            // A null result clears the field's value for the current row. Visibility and
            // calculated fields are then refreshed.
            if (!TextUtils.isEmpty(fieldId)) {
                removeFormDataDatails(fieldId);
                controlShowOrHide();
            }
        }

        if (!TextUtils.isEmpty(fieldId)) {
            refreshOperatorValueNew(fieldId);
        }
    }

    @Override
    public void onFormRadioResultData(ArrayList<FormDataDetail> dataDetailList) {
        try {
            controlShowOrHide();

        } catch (Exception e) {
            e.printStackTrace();
        }

        // dataDetailList must not be null. Entries without a field id are skipped, and these
        // entries go through SaveFormField instead of savePageData.
        for (int i = 0; i < dataDetailList.size(); i++) {
            FormDataDetail dataDetail = dataDetailList.get(i);
            if (dataDetail != null && dataDetail.getField() != null && !TextUtils.isEmpty(dataDetail.getField().getId())) {
                saveFormDataDatails(dataDetail.getField().getId(), dataDetail);
                SaveFormField(dataDetail);
                dataDetailMap.put(dataDetail.getField().getId(), dataDetail);
            }
        }
    }

    @Override
    public void onFormSelectResultData(String fieldId, FormDataDetail dataDetail) {
        saveFormDataDatails(fieldId, dataDetail);
        savePageData(fieldId, dataDetail);
        dataDetailMap.put(fieldId, dataDetail);
    }

    @Override
    public void onFormCashResultData(String fieldId, FormDataDetail dataDetail) {
        saveFormDataDatails(fieldId, dataDetail);
        savePageData(fieldId, dataDetail);
        dataDetailMap.put(fieldId, dataDetail);
        refreshOperatorValueNew(fieldId);

    }

    @Override
    public void onDateComponentResultData(String fieldId, FormDataDetail dataDetail) {

        saveFormDataDatails(fieldId, dataDetail);
        savePageData(fieldId, dataDetail);
        dataDetailMap.put(fieldId, dataDetail);
        // Cleared before each recalculation that a date change triggers.
        mNotCalculateListId.clear();
        refreshOperatorValueNew(fieldId);
    }

    @Override
    public void onFormNumberResultData(String fieldId, FormDataDetail dataDetail) {
        saveFormDataDatails(fieldId, dataDetail);
        savePageData(fieldId, dataDetail);
        dataDetailMap.put(fieldId, dataDetail);
        refreshOperatorValueNew(fieldId);
    }

    @Override
    public void onFormOperateResultData(String fieldId, FormDataDetail dataDetail) {
        // Set only while refreshOperatorValueNew runs and reset to "" afterwards, so the refresh
        // can tell which calculated field caused this change.
        mNotCalculateFieldId = fieldId;
        saveFormDataDatails(fieldId, dataDetail);
        savePageData(fieldId, dataDetail);
        dataDetailMap.put(fieldId, dataDetail);
        refreshOperatorValueNew(fieldId);
        mNotCalculateFieldId = "";
    }

    @Override
    public void onRatingBarViewResultData(String fieldId, FormDataDetail dataDetail) {
        saveFormDataDatails(fieldId, dataDetail);
        savePageData(fieldId, dataDetail);
        dataDetailMap.put(fieldId, dataDetail);
    }

    private void removeFormDataDatails(String fieldId) {
        try {
            // mMapDetail is keyed by field id only, so this clears the value whatever the row.
            if (Constants.mMapDetail != null && !TextUtils.isEmpty(fieldId)) {
                Constants.mMapDetail.remove(fieldId);
            }
            if (TextUtils.isEmpty(fieldId)) {
                return;
            }
            // 数据集合中删除
            if (dataDetails != null && dataDetails.size() > 0) {
                Iterator<FormDataDetail> _iterator = dataDetails.iterator();
                while (_iterator.hasNext()) {
                    FormDataDetail _dataDetail = _iterator.next();
                    if (_dataDetail != null && _dataDetail.getField() != null
                            && !TextUtils.isEmpty(_dataDetail.getField().getId())
                            && _dataDetail.getField().getId().equals(fieldId)
                            && _dataDetail.getDataIndex() == rowIndex) {
                        // The break right after removing through the list is required: advancing
                        // the iterator after a direct remove throws
                        // ConcurrentModificationException. Only the first match in the current row
                        // is removed.
                        dataDetails.remove(_dataDetail);
                        break;
                    }
                }
            }
            if (pageDataDetails != null && pageDataDetails.size() > 0) {
                Iterator<FormDataDetail> _iterator = pageDataDetails.iterator();
                while (_iterator.hasNext()) {
                    FormDataDetail _dataDetail = _iterator.next();
                    if (_dataDetail != null && _dataDetail.getField() != null
                            && !TextUtils.isEmpty(_dataDetail.getField().getId())
                            && _dataDetail.getField().getId().equals(fieldId)
                            && _dataDetail.getDataIndex() == rowIndex) {
                        pageDataDetails.remove(_dataDetail);
                        break;
                    }
                }
            }
            if (dataDetailMap != null) {
                dataDetailMap.remove(fieldId);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void saveFormDataDatails(String fieldId, FormDataDetail dataDetail) {

        // If the caller's fieldId differs from the detail's own field id, the detail's id wins.
        if (!TextUtils.isEmpty(fieldId) && dataDetail != null && dataDetail.getField() != null
                && !TextUtils.isEmpty(dataDetail.getField().getId())
                && !TextUtils.equals(fieldId, dataDetail.getField().getId())) {
            fieldId = dataDetail.getField().getId();
        }
        boolean isSave = false;
        FormView subForm = new FormView();
        subForm.setId(subFormId);
        // dataDetail must not be null. Its sub-form and field are replaced by new objects carrying
        // only the ids, and it is tagged with the current rowIndex.
        dataDetail.setSubForm(subForm);
        dataDetail.setDataIndex(rowIndex);
        FormField field = new FormField();
        field.setId(fieldId);
        dataDetail.setField(field);
        // An entry is identified by field id plus dataIndex. A matching entry is replaced, and the
        // new one moves to the end of the list. The break is required because the list is changed
        // inside the for-each.
        for (FormDataDetail detail : dataDetails) {
            if (detail.getField() != null && detail.getField().getId().equals(fieldId)
                    && detail.getDataIndex() == rowIndex) {
                dataDetails.remove(detail);
                dataDetails.add(dataDetail);
                isSave = true;
                break;
            }
        }
        if (isSave == false) {
            dataDetails.add(dataDetail);
        }
        if (Constants.mMapDetail == null) {
            Constants.mMapDetail = new HashMap<String, FormDataDetail>();
            detailWithMapDetail(dataDetail, fieldId);
        } else {
            Constants.mMapDetail.put(fieldId, dataDetail);
            detailWithMapDetail(dataDetail, fieldId);
        }
    }

    /**
     * Content and options both empty: removes fieldId from mMapDetail, plus one other entry stored
     * under a different key whose field id equals fieldId. Any other value is stored under
     * fieldId.
     */
    private void detailWithMapDetail(FormDataDetail dataDetail, String fieldId) {
        // 单选需要将原来值移除掉
        if (TextUtils.isEmpty(dataDetail.getContent())
                && (dataDetail.getDataOptions() == null || dataDetail.getDataOptions().size() == 0)) {
            Constants.mMapDetail.remove(fieldId);
            Iterator<Map.Entry<String, FormDataDetail>> iter = Constants.mMapDetail.entrySet().iterator();
            String key = "";
            while (iter.hasNext()) {
                Map.Entry<String, FormDataDetail> entry = iter.next();
                key = entry.getKey();
                FormDataDetail val = entry.getValue();
                if (val != null && val.getField() != null && !TextUtils.isEmpty(val.getField().getId())) {
                    if (fieldId.equals(val.getField().getId())) {
                        if (!TextUtils.isEmpty(key)) {
                            Constants.mMapDetail.remove(key);
                            // Stopping after one removal is required, because removing through the
                            // map while iterating its entry set throws on the next step.
                            break;
                        }
                    }
                }
            }
        } else {
            Constants.mMapDetail.put(fieldId, dataDetail);
        }
    }

}
