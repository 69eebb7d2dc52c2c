package com.zalmevel.teams.activity;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import com.rengwuxian.materialedittext.MaterialEditText;
import com.zalmevel.teams.R;
import com.zalmevel.teams.common.Constants;
import com.zalmevel.teams.common.Utility;
import com.zalmevel.teams.common.WidgetUtils;
import com.zalmevel.teams.custom.IAPiPermissionListener;
import com.zalmevel.teams.custom.form.FormDataTable;
import com.zalmevel.teams.custom.form.IFormViewsDataResultListener;
import com.zalmevel.teams.model.form.FormDataDetail;
import com.zalmevel.teams.model.form.FormOperatorMonitorFieldsVo;
import com.zalmevel.teams.model.form.FormOperatorVo;
import com.zalmevel.teams.model.form.FormView;
import com.zalmevel.teams.util.Calculator;
import com.zalmevel.teams.util.LogUtil;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Form activity that keeps each field's latest value in mFormDataDetails and in the shared
 * Constants.mMapDetail, and builds formula results from them. Most listener callbacks here are
 * left empty.
 */
public class NewCreateWorkflowActivity extends SwipeBaseActivity implements
        View.OnClickListener, IAPiPermissionListener, IFormViewsDataResultListener {

    // 监听进行用于计算的数据
    private List<String> mCalculateList = new ArrayList<String>();

    /**
     * 添加发票时点击的子表
     */
    private FormDataTable mClickFormDataTable;
    /**
     * dataTable中clickIndex ,添加发票的时候使用
     */
    private int mInvoiceDataIndex = 0;
    /**
     * 扫描发票时点击的子表
     */
    private FormDataTable mClickScanFormDataTable;
    /**
     * dataTable中clickIndex ,扫描发票的时候使用
     */
    private int mScanDataIndex = 0;
    /**
     * Set while a row's add-invoice action is in progress. Incoming details are then tagged with
     * mInvoiceDataIndex and that table's sub-form.
     */
    private boolean hasClickDataTableAddInvoice = false;// 是否是用户点击dataTable中添加发票
    private boolean hasClickDataTableScan = false;// 是否是用户点击dataTable中扫描发票
    // 用于计算子表的数据
    private ArrayList<FormDataDetail> mFormDataDetails = new ArrayList<>();
    /**
     * Starts true, so row formulas read values by row index until this is changed.
     */
    private boolean isNeedRefreshFormDataTable = true;

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Any touch clears focus from the focused view, except a MaterialEditText that carries a
        // tag. The event is dispatched in both cases.
        View view = getCurrentFocus();
        if (view != null) {
            if (view instanceof MaterialEditText && view.getTag() != null) {
                return super.dispatchTouchEvent(ev);
            } else {
                view.clearFocus();
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    /**
     * 记录回调返回的字段数据
     *
     * @param fieldId
     * @param detailed
     */
    private void CalculateResultData(String fieldId,
                                     FormDataDetail detailed) {

        // A detail that carries its own non-empty field id overrides the passed fieldId, so the
        // list lookup and the map key both use the detail's own id.
        if (!TextUtils.isEmpty(fieldId) && detailed != null
                && detailed.getField() != null
                && !TextUtils.isEmpty(detailed.getField().getId())
                && !TextUtils.equals(fieldId, detailed.getField().getId())) {
            fieldId = detailed.getField().getId();
        }
        // The scan flag is applied before the add-invoice flag. When both are set, the invoice row
        // index and sub-form overwrite the scan ones.
        if (hasClickDataTableScan && detailed != null) {
            detailed.setDataIndex(mScanDataIndex);

            if (mClickScanFormDataTable != null
                    && !TextUtils.isEmpty(mClickScanFormDataTable
                    .getSubFormId())) {
                FormView subForm = new FormView();
                subForm.setId(mClickScanFormDataTable.getSubFormId());
                detailed.setSubForm(subForm);
            }
        }

        if (hasClickDataTableAddInvoice && detailed != null) {
            detailed.setDataIndex(mInvoiceDataIndex);

            if (mClickFormDataTable != null
                    && !TextUtils.isEmpty(mClickFormDataTable.getSubFormId())) {
                FormView subForm = new FormView();
                subForm.setId(mClickFormDataTable.getSubFormId());
                detailed.setSubForm(subForm);
            }
        }

        // 再添加detail数据
        if (!TextUtils.isEmpty(fieldId) && detailed != null
                && detailed.getField() != null
                && !TextUtils.isEmpty(detailed.getField().getId())) {

            int index = -1;

            // Entries are kept unique per (field id, data index) pair. A matching pair is replaced
            // in place, so its position is kept; otherwise the detail is appended.
            for (int i = 0; i < mFormDataDetails.size(); i++) {
                FormDataDetail entry = mFormDataDetails.get(i);

                if (entry.getField() != null
                        && !TextUtils.isEmpty(entry.getField().getId())
                        && fieldId.equals(entry.getField().getId())) {

                    if (detailed.getDataIndex() == entry.getDataIndex()) {
                        index = i;
                        break;
                    }
                }
            }

            // The shared map is created on first use. Both branches then update it the same way.
            if (Constants.mMapDetail == null) {
                Constants.mMapDetail = new HashMap<>();
                detailWithMapDetail(detailed, fieldId);
            } else {
                detailWithMapDetail(detailed, fieldId);
            }

            if (index != -1) {
                mFormDataDetails.set(index, detailed);
            } else {
                mFormDataDetails.add(detailed);
            }

        }
    }

    /**
     * Requires Constants.mMapDetail to be non-null. Empty content with no options counts as a
     * cleared value: the entry under fieldId is removed, then at most one more entry whose field
     * id equals fieldId. Any other value is stored under fieldId and replaces the previous one.
     */
    private void detailWithMapDetail(FormDataDetail detailed, String fieldId) {
        if (TextUtils.isEmpty(detailed.getContent())
                && (detailed.getDataOptions() == null || detailed.getDataOptions().size() == 0)) {
            Constants.mMapDetail.remove(fieldId);

            // 再移除字段ID相同的第一条数据
            String tmpKey = "";
            Iterator<Map.Entry<String, FormDataDetail>> iterator = Constants.mMapDetail
                    .entrySet().iterator();
            while (iterator.hasNext()) {
                Map.Entry<String, FormDataDetail> entry = iterator.next();
                FormDataDetail mapDetailed = entry.getValue();

                if (mapDetailed == null
                        || mapDetailed.getField() == null
                        || TextUtils.isEmpty(mapDetailed.getField().getId())) {
                    continue;
                }

                if (fieldId.equals(mapDetailed.getField().getId())) {
                    tmpKey = entry.getKey();
                    break;
                }
            }

            // tmpKey stays empty when no other entry matched, so nothing more is removed.
            if (!TextUtils.isEmpty(tmpKey)) {
                Constants.mMapDetail.remove(tmpKey);
            }
        } else {
            Constants.mMapDetail.put(fieldId, detailed);
        }
    }

    @Override
    public void onRelevanceResultData(String formType, FormDataDetail detailed) {

    }

    @Override
    public void onImageResultData(String formType, FormDataDetail detailed) {

    }

    @Override
    public void onFileResultData(String formType, FormDataDetail detailed) {

    }

    /**
     * 按格式计算两个日期字段之间的天数、小时数或分钟数
     *
     * @param dateOperatorVo
     * @param startFieldId
     * @param endFieldId
     * @param startDateFormat
     * @param endFidleFormat
     */
    private void dealWithNaualDayTime(
            FormOperatorVo dateOperatorVo,
            String startFieldId,
            String endFieldId,
            String startDateFormat,
            String endFidleFormat) {
        // Appends one value to mCalculateList when the format is "d", "h" or "m", and "0" when
        // either date is missing or empty. A parse failure or any other format appends nothing.
        try {

            FormDataDetail start = getFormDataDetailByFieldId(startFieldId);
            FormDataDetail end = getDataDetailbyFeildId(endFieldId);

            if (start == null || end == null || TextUtils.isEmpty(start.getContent()) || TextUtils.isEmpty(end.getContent())) {
                mCalculateList.add("0");
                return;
            }

            SimpleDateFormat smf = new SimpleDateFormat(startDateFormat);
            SimpleDateFormat emf = new SimpleDateFormat(endFidleFormat);
            Date beginTime = smf.parse(start.getContent());
            Date endTime = emf.parse(end.getContent());


            // Seconds are dropped. Example: 09:00 on day 1 to 12:30 on day 3 gives days=2,
            // hours=3, minutes=30. Long division truncates toward zero, so a reversed range yields
            // all-negative parts that still add up consistently.
            long between_days = (endTime.getTime() - beginTime.getTime())
                    / (1000 * 60 * 60 * 24);
            long between_hours = (endTime.getTime() - beginTime.getTime()
                    - between_days * (1000 * 60 * 60 * 24))
                    / (1000 * 60 * 60);
            long between_minutes = (endTime.getTime() - beginTime.getTime()
                    - between_days * (1000 * 60 * 60 * 24) - between_hours
                    * (1000 * 60 * 60))
                    / (1000 * 60);
            // format 格式
            if (dateOperatorVo.getFormat().equals("d")) {
                // Example: 2 + 3/24 + 30/1440 = 2.1458333…
                double day = between_days
                        + (double) between_hours / 24
                        + (double) between_minutes / 1440;
                mCalculateList.add(String.valueOf(day));
            }
            if (dateOperatorVo.getFormat().equals("h")) {
                // Example: 48 + 3 + 0.5 = 51.5.
                double hour = between_days * 24 + between_hours
                        + (double) between_minutes / 60;
                mCalculateList.add(String.valueOf(hour));
            }
            if (dateOperatorVo.getFormat().equals("m")) {
                // Example: 2880 + 180 + 30 = 3090. The result is stored as a double, so the text
                // is "3090.0".
                double minute = between_days * 24 * 60 + between_hours * 60
                        + between_minutes;
                mCalculateList.add(String.valueOf(minute));
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 通过计算公式和dataindex计算子表结果
     *
     * @param formOperatorVo
     * @param dataIndex
     * @return
     */
    private String calculateOperatonValueByDataIndex(FormOperatorVo formOperatorVo, int dataIndex) {
        // Builds an infix expression by concatenating tokens with no separator, e.g. "(", "12.5",
        // "+", "3", ")", "*", "2" gives "(12.5+3)*2". Tokens are added only when the monitor type
        // is "number"; otherwise the expression is empty and "0" is returned.
        List<FormOperatorMonitorFieldsVo> formOperatorMonitorFieldsVoList = formOperatorVo
                .getMonitorFieldsVoList();
        List<String> mCalculateStrList = new ArrayList<>();
        if (formOperatorMonitorFieldsVoList != null
                && formOperatorMonitorFieldsVoList.size() > 0) {
            for (int j = 0; j < formOperatorMonitorFieldsVoList.size(); j++) {
                if (formOperatorVo.getMonitorType().equals("number")) {
                    FormOperatorMonitorFieldsVo formOperatorMonitorFieldsVo = formOperatorMonitorFieldsVoList
                            .get(j);
                    if (formOperatorMonitorFieldsVo != null
                            && !TextUtils.isEmpty(formOperatorMonitorFieldsVo
                            .getType())) {
                        if (formOperatorMonitorFieldsVo.getType().equals(
                                "operate")
                                || formOperatorMonitorFieldsVo.getType().equals(
                                "bracket")
                                || formOperatorMonitorFieldsVo.getType()
                                .equals("number")) {
                            mCalculateStrList
                                    .add(formOperatorMonitorFieldsVo.getValue());
                        } else if (formOperatorMonitorFieldsVo.getType()
                                .equals("field")) {
                            // 标准控件
                            FormDataDetail sumDetail = null;
                            // When refreshing, the value is looked up by the given row index;
                            // otherwise WidgetUtils searches mFormDataDetails and is not given the
                            // row index.
                            if (isNeedRefreshFormDataTable) {
                                sumDetail = getFormDataDetailByFieldIdAndIndex(formOperatorMonitorFieldsVo.getValue(), dataIndex);
                            } else {
                                sumDetail = WidgetUtils.getFormDataDetailForCalculate(mFormDataDetails, formOperatorMonitorFieldsVo
                                        .getValue());
                            }
                            if (sumDetail != null
                                    && !TextUtils.isEmpty(sumDetail.getContent())) {
                                mCalculateStrList.add(sumDetail.getContent());
                            } else {
                                // A missing or empty field becomes "0" so the expression keeps an
                                // operand in that place.
                                mCalculateStrList.add("0");
                            }
                        } else if (formOperatorMonitorFieldsVo.getType().equals(
                                "function")) {
                            // 函数：value为一个或多个以逗号分隔的控件Id
                            if (!TextUtils.isEmpty(formOperatorMonitorFieldsVo
                                    .getValue())) {
                                FormDataDetail sumDetail = null;
                                // Comma-separated ids are aggregated by
                                // Utility.getResultByOperateType. The count passed is the number
                                // of split ids, which includes empty ids and ids with no matching
                                // detail.
                                if (formOperatorMonitorFieldsVo.getValue()
                                        .contains(",")) {
                                    String fieldIds = formOperatorMonitorFieldsVo
                                            .getValue();
                                    String[] fieldIdsArray = fieldIds
                                            .split(",");
                                    if (fieldIdsArray != null
                                            && fieldIdsArray.length > 0) {
                                        ArrayList<FormDataDetail> formDataDetails = new ArrayList<>();
                                        for (int i = 0; i < fieldIdsArray.length; i++) {
                                            String fieldId = fieldIdsArray[i];
                                            if (!TextUtils.isEmpty(fieldId)) {
                                                if (isNeedRefreshFormDataTable) {
                                                    sumDetail = getFormDataDetailByFieldIdAndIndex(fieldId, dataIndex);
                                                } else {
                                                    sumDetail = WidgetUtils.getFormDataDetailForCalculate(mFormDataDetails, fieldId);
                                                }

                                                if (sumDetail != null) {
                                                    formDataDetails
                                                            .add(sumDetail);
                                                }
                                            }
                                        }
                                        String text = Utility
                                                .getResultByOperateType(
                                                        formOperatorMonitorFieldsVo
                                                                .getMonitorType(),
                                                        formDataDetails,
                                                        fieldIdsArray.length, formOperatorVo.getPointSize());
                                        if (!TextUtils.isEmpty(text)) {
                                            mCalculateStrList.add(text);
                                        } else {
                                            mCalculateStrList.add("0");
                                        }
                                    }
                                } else {
                                    String fieldId = formOperatorMonitorFieldsVo
                                            .getValue();
                                    if (isNeedRefreshFormDataTable) {
                                        sumDetail = getFormDataDetailByFieldIdAndIndex(fieldId, dataIndex);
                                    } else {
                                        sumDetail = WidgetUtils.getFormDataDetailForCalculate(mFormDataDetails, fieldId);
                                    }
                                    if (sumDetail != null
                                            && !TextUtils.isEmpty(sumDetail
                                            .getContent())) {
                                        mCalculateStrList.add(sumDetail
                                                .getContent());
                                    } else {
                                        mCalculateStrList.add("0");
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        String calculatorText = "";
        for (int k = 0; k < mCalculateStrList.size(); k++) {
            calculatorText += mCalculateStrList.get(k);
        }
        LogUtil.i("calculatro", "子表计算表达式:" + calculatorText);
        // An empty expression, or any exception from Calculator, yields "0".
        if (!TextUtils.isEmpty(calculatorText)) {
            try {
                Calculator calcolator = new Calculator();
                calcolator.exec(calculatorText);
                LogUtil.i("calculatro", "子表计算结果:" + calcolator.getResult());
                return (calcolator.getResult());
            } catch (Exception e) {
                return "0";
            }
        }
        return "0";
    }

    @Override
    public void onEmployeeResultData(String formType, FormDataDetail detailed) {
    }

    @Override
    public void onDepartmentResultData(String formType, FormDataDetail detailed) {
    }

    @Override
    public void onDataTableResultData(String formType,
                                      ArrayList<FormDataDetail> formDataDetail) {
    }

    @Override
    public void onFormTextResultData(EditText editView, String formType,
                                     String otext, boolean needCalcuate, int pointSize) {
    }

    @Override
    public void onFormTextResultData(TextView textView, String formType,
                                     String otext, boolean needCalcuate, int pointSize) {
    }

    @Override
    public void onDefaultValueReturn(String formType, FormDataDetail detailed) {
    }

    /**
     * The map entry is removed only under the key fieldId. In the list, every entry with this
     * field id is removed, across all row indexes.
     */
    private void removeFormDataDetail(String fieldId) {
        if (Constants.mMapDetail != null && !TextUtils.isEmpty(fieldId))
            Constants.mMapDetail.remove(fieldId);

        if (mFormDataDetails != null && mFormDataDetails.size() > 0 && !TextUtils.isEmpty(fieldId)) {
            for (int i = 0; i < mFormDataDetails.size(); i++) {
                FormDataDetail detail = mFormDataDetails.get(i);
                if (detail != null
                        && detail.getField() != null
                        && !TextUtils.isEmpty(detail.getField().getId())
                        && detail.getField().getId().equals(fieldId)) {

                    mFormDataDetails.remove(i);
                    // Stepping back keeps the element shifted into slot i from being skipped.
                    i--;
                }
            }
        }
    }

    /**
     * 通过fieldId获取formdatadetail
     *
     * @param fieldId
     * @return
     */
    private FormDataDetail getFormDataDetailByFieldId(String fieldId) {
        // -1 selects the main-form path, which merges all entries for the field.
        return getFormDataDetailByFieldIdAndIndex(fieldId, -1);
    }

    /**
     * 通过字段ID，和dataindex获取formdatadetail
     *
     * @param fieldId 字段ID
     * @param index   dataindex，为-1时按非子表处理
     * @return
     */
    private FormDataDetail getFormDataDetailByFieldIdAndIndex(String fieldId, int index) {
        if (TextUtils.isEmpty(fieldId)) {
            return null;
        }

        FormDataDetail result = null;
        ArrayList<String> contentList = new ArrayList<>();
        String maxContent = null;
        int maxDecimals = 0;

        for (int i = 0; i < mFormDataDetails.size(); i++) {
            FormDataDetail detail = mFormDataDetails.get(i);

            // Row path: the first entry in list order whose id matches and whose data index equals
            // index or is 0 is returned. An earlier index-0 entry therefore wins over a later
            // exact-row entry. The list entry itself is returned, not a copy.
            if (index != -1) {  //子表
                if (detail.getField() != null &&
                        !TextUtils.isEmpty(detail.getField().getId()) &&
                        fieldId.equals(detail.getField().getId())) {
                    if (index == detail.getDataIndex() || detail.getDataIndex() == 0) {
                        return detail;
                    }
                }
            } else {   //非子表
                // Main-form path: every entry with this id is visited. The result is a fresh copy
                // of the last match, with data index 0. Only numeric contents are collected for
                // summing.
                try {
                    if (detail.getField() != null &&
                            !TextUtils.isEmpty(detail.getField().getId()) &&
                            fieldId.equals(detail.getField().getId())) {

                        if (!TextUtils.isEmpty(detail.getContent()) && Utility.isNumerEX(detail.getContent())) {
                            if (detail.getContent().contains(".")) {
                                String numerBetween[] = detail.getContent().split("\\.");
                                if (numerBetween != null && numerBetween.length == 2) {
                                    // Only contents with exactly one '.' count. With >=, the last
                                    // of several entries with equally many decimals is kept.
                                    // Integer contents never set maxContent.
                                    if (numerBetween[1].length() >= maxDecimals) {
                                        maxDecimals = numerBetween[1].length();
                                        maxContent = detail.getContent();
                                    }
                                }
                            }
                            contentList.add(detail.getContent());
                        }

                        result = new FormDataDetail();
                        result.setSubForm(detail.getSubForm());
                        result.setField(detail.getField());
                        result.setStatDescribe(detail.getStatDescribe());
                        result.setType(detail.getType());
                        result.setDataOptions(detail.getDataOptions());
                        result.setIsFormCashEmpty(detail.isFormCashEmpty());
                        result.setCreateTime(detail.getCreateTime());
                        result.setLongitude(detail.getLongitude());
                        result.setLatitude(detail.getLatitude());
                        result.setId(detail.getId());
                        result.setFormData(detail.getFormData());
                        result.setContent(detail.getContent());
                        result.setDataText(detail.getDataText());
                        result.setDataIndex(0);
                        result.setCreator(detail.getCreator());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        try {
            // Sums only when more than one numeric content was found; with one, the copied content
            // stays unchanged. Example: "1.5", "2.25" and "3" sum to 6.75; maxContent "2.25" has 2
            // decimals, so the sum is formatted to 2 places. If no content had decimals, the raw
            // sum string is used.
            if (contentList.size() > 1) {   //求和，并按最多小数位格式化
                String content = "0.0";
                for (int i = 0; i < contentList.size(); i++) {
                    content = Utility.add(content, contentList.get(i));
                }

                if (!TextUtils.isEmpty(maxContent)) {
                    if (maxContent.contains(".")) {
                        String numerBetween[] = maxContent.split("\\.");
                        String decimals = numerBetween[1];
                        if (!TextUtils.isEmpty(decimals)) {
                            result.setContent(Utility.formatDouble(content, decimals.length()));
                        }
                    } else {
                        result.setContent(Utility.formatDouble(content, 0));
                    }
                } else {
                    result.setContent(content);
                }
                result.setDataIndex(0);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return result;
    }

    private LinearLayout otherInfoLayout;
    private ImageView hideOtherInfoImageView;
    private TextView hideOtherInfoTextView;

    /**
     * 显示或隐藏其他信息
     */
    public void toggleOtherInfoViewVisible() {
        // Collapse animates the top margin from 0 to minus the layout height and sets GONE at the
        // end. Expand sets VISIBLE first, so the layout can be drawn, then animates the top margin
        // from its current value back to 0. After a collapse that value is minus the height, so
        // the layout slides back in. The left, right and bottom margins are captured once and
        // kept.
        ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) otherInfoLayout
                .getLayoutParams();
        final int left = layoutParams.leftMargin, top = layoutParams.topMargin, right = layoutParams.rightMargin, bottom = layoutParams.bottomMargin;

        AnimatorSet at = new AnimatorSet();

        ValueAnimator va = null;
        ObjectAnimator oa = null;

        // isShown is also false when an ancestor is hidden, and then this takes the expand branch.
        if (otherInfoLayout.isShown()) {
            // The arrow turns 180 to 360 on collapse and back 360 to 180 on expand, so it ends
            // facing the opposite way each time.
            oa = ObjectAnimator.ofFloat(hideOtherInfoImageView, "rotation",
                    180, 360);
            hideOtherInfoTextView.setText(R.string.check_secondary_info);

            va = ValueAnimator.ofFloat(0, -otherInfoLayout.getHeight());
            va.addListener(new Animator.AnimatorListener() {

                @Override
                public void onAnimationStart(Animator animation) {

                }

                @Override
                public void onAnimationRepeat(Animator animation) {

                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    otherInfoLayout.setVisibility(View.GONE);
                }

                @Override
                public void onAnimationCancel(Animator animation) {

                }
            });

        } else {
            otherInfoLayout.setVisibility(View.VISIBLE);

            va = ValueAnimator.ofFloat(top, 0);
            oa = ObjectAnimator.ofFloat(hideOtherInfoImageView, "rotation",
                    360, 180);
            hideOtherInfoTextView.setText(R.string.fold_secondary_info);

        }
        va.setInterpolator(new LinearInterpolator());
        va.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            public void onAnimationUpdate(ValueAnimator va) {
                Float value = (Float) va.getAnimatedValue();
                layoutParams.setMargins(left, value.intValue(), right, bottom);
                otherInfoLayout.setLayoutParams(layoutParams);
            }
        });
        at.playTogether(va, oa);
        // Both animators share this 300 ms duration and run together.
        at.setDuration(300);
        at.start();
    }

}
