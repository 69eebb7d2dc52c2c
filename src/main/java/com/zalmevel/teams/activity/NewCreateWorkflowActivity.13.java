package com.zalmevel.teams.activity;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import com.zalmevel.teams.common.Utility;
import com.zalmevel.teams.common.WidgetUtils;
import com.zalmevel.teams.custom.IAPiPermissionListener;
import com.zalmevel.teams.custom.form.FormDataTable;
import com.zalmevel.teams.custom.form.FormOperationEditTextNew;
import com.zalmevel.teams.custom.form.IFormViewsDataResultListener;
import com.zalmevel.teams.logic.FormManage;
import com.zalmevel.teams.model.form.DateComponent;
import com.zalmevel.teams.model.form.DateInterval;
import com.zalmevel.teams.model.form.FormCash;
import com.zalmevel.teams.model.form.FormDataDetail;
import com.zalmevel.teams.model.form.FormDataOption;
import com.zalmevel.teams.model.form.FormField;
import com.zalmevel.teams.model.form.FormNumber;
import com.zalmevel.teams.model.form.FormOperatorMonitorFieldsVo;
import com.zalmevel.teams.model.form.FormOperatorVo;
import com.zalmevel.teams.model.form.FormRadio;
import com.zalmevel.teams.model.form.Form_select;
import com.zalmevel.teams.model.form.RatingBarVo;
import com.zalmevel.teams.util.Calculator;
import com.zalmevel.teams.util.LogUtil;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Form screen for creating a workflow. Operator fields are recalculated from the fields they
 * monitor, both in the main form and per row in sub-form tables.
 */
public class NewCreateWorkflowActivity extends SwipeBaseActivity implements View.OnClickListener, IAPiPermissionListener,
        IFormViewsDataResultListener {
    private LinearLayout filedLayout;
    /**
     * Current form values. Every operator calculation reads from this list, and sub-form tables
     * are refreshed from it.
     */
    private ArrayList<FormDataDetail> mFormDataDetails = new ArrayList<FormDataDetail>();
    private ArrayList<Object> mTempObjects = new ArrayList<Object>();
    private FormManage mFormManage;
    /**
     * When true, field values are looked up by row index and sub-form tables are refreshed after
     * recalculation.
     */
    private boolean isNeedRefreshFormDataTable = true;
    private ArrayList<FormDataTable> mTempFormDataList = new ArrayList<FormDataTable>();
    /**
     * Component object for each field id. It is used to decide how a monitored field contributes
     * to an expression.
     */
    private Map<String, Object> mObjectMap = new HashMap<String, Object>();
    /**
     * Operators recalculated by refreshOperatorValueNew. Entries of other types are ignored.
     */
    private ArrayList<Object> mOperateObjestList = new ArrayList<Object>();
    /**
     * Field ids that are never recalculated, together with mNotCalculateFieldId below.
     */
    private ArrayList<String> mNotCalculateListId = new ArrayList<String>();
    private String mNotCalculateFieldId;
    /**
     * Expression tokens for the operator being calculated. They are joined in order and passed to
     * Calculator.
     */
    private List<String> mCalculateList = new ArrayList<String>();
    /**
     * Operators depending on the current changed field. Emptied at the end of each refresh.
     */
    private ArrayList<String> needCalculateIds = new ArrayList<String>();
    /**
     * Scratch list for one operator at a time, cleared after each one.
     */
    private ArrayList<String> mTempFieldIds = new ArrayList<String>();
    /**
     * An empty change id means every operator is recalculated.
     */
    private void refreshOperatorValueNew(boolean isNeedRefreshSubFormTable) {
        refreshOperatorValueNew(isNeedRefreshSubFormTable, "");
    }

    /**
     * Recomputes operator (calculated) fields. An empty changeFieldId recomputes every operator.
     * Otherwise only operators whose monitored fields lead to changeFieldId are recomputed. Fields
     * equal to mNotCalculateFieldId or listed in mNotCalculateListId are always skipped.
     */
    private void refreshOperatorValueNew(boolean isNeedRefreshSubFormTable,
                                         String changeFieldId) {
        if (!TextUtils.isEmpty(changeFieldId)) {
            for (int i = 0; i < mOperateObjestList.size(); i++) {
                if (mOperateObjestList.get(i) instanceof FormOperatorVo) {
                    FormOperatorVo operatorVo = (FormOperatorVo) mOperateObjestList
                            .get(i);
                    // collectNeedCalculateIds fills mTempFieldIds for this operator. It is cleared
                    // after each operator, so the ids of one operator never match for the next.
                    collectNeedCalculateIds(operatorVo, changeFieldId);
                    if (mTempFieldIds.contains(changeFieldId)) {
                        if (!needCalculateIds.contains(operatorVo.getFieldId())) {
                            needCalculateIds.add(operatorVo.getFieldId());
                        }
                    }
                    mTempFieldIds.clear();
                }
            }
        }
        if (mOperateObjestList.size() > 0) {
            for (int i = 0; i < mOperateObjestList.size(); i++) {
                if (mOperateObjestList.get(i) instanceof FormOperatorVo) {
                    FormOperatorVo operatorVo = (FormOperatorVo) mOperateObjestList
                            .get(i);
                    if (operatorVo != null
                            && !TextUtils.isEmpty(operatorVo.getFieldId())) {
                        if (TextUtils.isEmpty(changeFieldId)
                                || needCalculateIds.contains(operatorVo
                                .getFieldId())) {
                            if (TextUtils.isEmpty(mNotCalculateFieldId)
                                    || (!mNotCalculateFieldId
                                    .equals(operatorVo.getFieldId()))) {
                                if (mNotCalculateListId == null
                                        || !mNotCalculateListId
                                        .contains(operatorVo.getFieldId())) {
                                    // Operator views are tagged with their field id. The view may
                                    // be missing, in which case the result is still recorded
                                    // below.
                                    View view = filedLayout
                                            .findViewWithTag(operatorVo
                                                    .getFieldId());
                                    // 临时保存 计算的结果
                                    String tempResult = "0";
                                    FormOperationEditTextNew operationEditTextNew = null;
                                    if (view != null
                                            && view instanceof FormOperationEditTextNew) {
                                        operationEditTextNew = (FormOperationEditTextNew) view;
                                        // Non-editable results are reset to "0" before the new
                                        // value is written.
                                        if (!operatorVo.isEdit()) {
                                            operationEditTextNew.setvalue("0");
                                        }
                                    }
                                    if (operatorVo.getMonitorFieldsVoList() != null
                                            && operatorVo.getMonitorFieldsVoList()
                                            .size() > 0) {
                                        // mCalculateList is a shared member and
                                        // calculateOperatonValueNew only appends to it, including
                                        // from its own recursive calls, so it must be emptied
                                        // before each operator or tokens from the previous
                                        // operator would be joined into this expression.
                                        mCalculateList.clear();
                                        // The change id is passed on so that, when it names an
                                        // operator, nested operators are taken from stored data
                                        // (see isFirstNoDetail below).
                                        if (!TextUtils.isEmpty(changeFieldId)) {
                                            calculateOperatonValueNew(operatorVo,
                                                    -1, changeFieldId);
                                        } else {
                                            calculateOperatonValueNew(operatorVo,
                                                    -1);
                                        }
                                        String caculateString = "";
                                        for (int j = 0; j < mCalculateList.size(); j++) {
                                            caculateString = caculateString
                                                    + mCalculateList.get(j);
                                        }
                                        LogUtil.i("calculatro", "caculateString:"
                                                + caculateString);
                                        if (!TextUtils.isEmpty(caculateString)) {
                                            // A malformed expression or a calculation failure is
                                            // swallowed and leaves tempResult at "0".
                                            try {
                                                Calculator c = new Calculator();
                                                c.exec(caculateString);
                                                LogUtil.i("calculatro", "result:"
                                                        + c.getResult());
                                                tempResult = c.getResult();
                                            } catch (Exception e) {

                                            }
                                        }
                                        if (operationEditTextNew != null) {
                                            operationEditTextNew
                                                    .setvalue(tempResult);
                                        }
                                    } else {
                                        // An operator with no monitored fields has nothing to
                                        // calculate. It shows its stored content, and the field is
                                        // emptied when there is none.
                                        if (operationEditTextNew != null) {
                                            FormDataDetail resultDetail = WidgetUtils
                                                    .getFormDataDetailForCalculate(
                                                            mFormDataDetails,
                                                            operatorVo
                                                                    .getFieldId());
                                            if (resultDetail != null
                                                    && !TextUtils
                                                    .isEmpty(resultDetail
                                                            .getContent())) {
                                                operationEditTextNew
                                                        .setvalue(resultDetail
                                                                .getContent());
                                            } else {
                                                operationEditTextNew
                                                        .setvalue(null);
                                            }
                                        }

                                    }
                                    // The result is always written back through
                                    // CalculateResultData. Without a matching view, a detail is
                                    // built that carries tempResult: the calculated value, or "0"
                                    // when the operator has no monitored fields.
                                    if (operationEditTextNew != null) {
                                        CalculateResultData(
                                                operatorVo.getFieldId(),
                                                operationEditTextNew
                                                        .getFormDataDetailValues());
                                    } else {
                                        FormDataDetail tempDataDetail = new FormDataDetail();
                                        FormField field = new FormField();
                                        field.setId(operatorVo.getFieldId());
                                        tempDataDetail.setField(field);
                                        tempDataDetail.setContent(tempResult);
                                        CalculateResultData(
                                                operatorVo.getFieldId(),
                                                tempDataDetail);
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        // Emptied after every pass so the next change starts from an empty set of dependent
        // operators.
        needCalculateIds.clear();
        // Sub-form tables are refreshed only when both the member flag and the caller allow it.
        if (isNeedRefreshFormDataTable && isNeedRefreshSubFormTable) {
            refreshFormDataTable(false);
        }
        // Visibility is re-evaluated after every recalculation, whether or not any operator was
        // recomputed.
        controlShowOrHide();
    }

    /**
     * Recomputes "number" operators for sub-form rows, that is details whose dataIndex is
     * positive, and then hands the full detail list to each table. Details with dataIndex 0 or
     * below are left untouched.
     */
    private void refreshFormDataTable(boolean isFromSubmit) {
        if (mTempFormDataList.size() > 0) {
            for (int i = 0; i < mTempFormDataList.size(); i++) {
                if (mTempFormDataList.get(i) != null) {
                    if (mFormDataDetails != null && mFormDataDetails.size() > 0) {
                        for (int j = 0; j < mFormDataDetails.size(); j++) {
                            FormDataDetail dataDetail = mFormDataDetails.get(j);
                            if (dataDetail != null
                                    && dataDetail.getDataIndex() > 0
                                    && dataDetail.getField() != null
                                    && !TextUtils.isEmpty(dataDetail.getField()
                                    .getId())) {
                                // This pass does not depend on table i. With several tables it
                                // runs again over the same details once per table.
                                if (mTempObjects.size() > 0) {
                                    for (int k = 0; k < mTempObjects.size(); k++) {
                                        if (mTempObjects.get(k) != null
                                                && mTempObjects.get(k) instanceof FormOperatorVo) {
                                            FormOperatorVo temOperatorVo = (FormOperatorVo) mTempObjects
                                                    .get(k);
                                            if (!TextUtils
                                                    .isEmpty(temOperatorVo
                                                            .getFieldId())) {
                                                if (dataDetail.getField()
                                                        .getId()
                                                        .equals(temOperatorVo
                                                                .getFieldId())) {
                                                    // Only "number" operators with at least one
                                                    // monitored field are recalculated per row. Other
                                                    // matching details keep their content.
                                                    if (!TextUtils
                                                            .isEmpty(temOperatorVo
                                                                    .getMonitorType())
                                                            && temOperatorVo
                                                            .getMonitorType()
                                                            .equals("number")) {
                                                        if (temOperatorVo
                                                                .getMonitorFieldsVoList() != null
                                                                && temOperatorVo
                                                                .getMonitorFieldsVoList().size() > 0) {
                                                            dataDetail
                                                                    .setContent(
                                                                            calculateOperatonValueByDataIndex(
                                                                                    temOperatorVo,
                                                                                    dataDetail
                                                                                            .getDataIndex()));
                                                        }
                                                    }

                                                }
                                            }
                                        }
                                    }

                                }
                            }
                        }
                    }
                    // On submit the row contents are updated in mFormDataDetails, but the tables
                    // are not redrawn.
                    if (!isFromSubmit) {
                        mTempFormDataList.get(i).setFormViewsData(
                                mFormDataDetails);
                    }
                }
            }
        }
    }

    /**
     * Builds tokens with no changed field, so nested operators are expanded unless they have no
     * monitored fields or are mNotCalculateFieldId.
     */
    private void calculateOperatonValueNew(FormOperatorVo operatorVo, int index) {
        calculateOperatonValueNew(operatorVo, index, "");
    }

    /**
     * Appends the expression tokens of one operator to mCalculateList and never clears it; the
     * caller clears it and joins the tokens. A null or empty monitor list appends nothing. For
     * "number" operators every field contributes a token, "0" when it has no content, so the
     * expression stays well formed: fields A (content "3") and B (empty) in "A*B" give "3*0", not
     * "3*".
     */
    private void calculateOperatonValueNew(FormOperatorVo operatorVo,
                                           int index, String changFieldId) {
        List<FormOperatorMonitorFieldsVo> monitorFieldsVoList = operatorVo
                .getMonitorFieldsVoList();
        if (monitorFieldsVoList != null && monitorFieldsVoList.size() != 0) {
            if (!TextUtils.isEmpty(operatorVo.getMonitorType())) {
                if (operatorVo.getMonitorType().equals("number")) {
                    for (int i = 0; i < monitorFieldsVoList.size(); i++) {
                        FormOperatorMonitorFieldsVo monitorVo = monitorFieldsVoList
                                .get(i);
                        if (monitorVo != null
                                && !TextUtils.isEmpty(monitorVo.getType())) {
                            if (monitorVo.getType().equals("operate")
                                    || monitorVo.getType().equals("bracket")
                                    || monitorVo.getType().equals("number")) {
                                // Operators, brackets and literal numbers are copied verbatim. For
                                // "A", "+", "2" with A = "3", the string is "3+2".
                                mCalculateList.add(monitorVo.getValue());
                            } else if (monitorVo.getType().equals("field")) {
                                String tempField = monitorVo.getValue();
                                if (!TextUtils.isEmpty(tempField)) {
                                    Object tempObject = mObjectMap
                                            .get(tempField);
                                    if (tempObject != null) {
                                        if (tempObject instanceof FormOperatorVo) {
                                            FormOperatorVo tempOperatorVo = (FormOperatorVo) tempObject;
                                            if (tempOperatorVo != null) {
                                                // A nested operator's value is wrapped in brackets
                                                // so its own precedence survives. If B is "X+1" and
                                                // this operator is "B*2", the joined string is
                                                // "(X+1)*2" rather than "X+1*2".
                                                mCalculateList.add("(");
                                                boolean isFirstNoDetail = false;

                                                if (!TextUtils
                                                        .isEmpty(mNotCalculateFieldId)
                                                        && mNotCalculateFieldId
                                                        .equals(tempField)) {
                                                    isFirstNoDetail = true;
                                                }
                                                if (tempOperatorVo
                                                        .getMonitorFieldsVoList() == null
                                                        || tempOperatorVo
                                                        .getMonitorFieldsVoList()
                                                        .size() == 0) {
                                                    isFirstNoDetail = true;
                                                }
                                                // When the changed field is itself an operator,
                                                // every nested operator reached from here is read
                                                // from stored data rather than re-expanded.
                                                if (!TextUtils
                                                        .isEmpty(changFieldId)) {
                                                    Object changedObject = mObjectMap
                                                            .get(changFieldId);
                                                    if (changedObject != null
                                                            && changedObject instanceof FormOperatorVo) {
                                                        isFirstNoDetail = true;
                                                    }
                                                }
                                                // Any of the three conditions above makes the nested
                                                // operator count as a finished value read from
                                                // stored form data, instead of its formula being
                                                // expanded inline.
                                                if (isFirstNoDetail) {
                                                    FormDataDetail tempFormDataDetail = null;
                                                    // With sub-form tables in use, values are read for
                                                    // the given row index; otherwise WidgetUtils reads
                                                    // them from mFormDataDetails without an index. The
                                                    // same choice is repeated for every field lookup
                                                    // below.
                                                    if (isNeedRefreshFormDataTable) {
                                                        tempFormDataDetail = getFormDataDetailByFieldIdAndIndex(
                                                                tempField, index);
                                                    } else {
                                                        tempFormDataDetail = WidgetUtils
                                                                .getFormDataDetailForCalculate(
                                                                        mFormDataDetails,
                                                                        tempField);
                                                    }
                                                    if (tempFormDataDetail != null
                                                            && !TextUtils
                                                            .isEmpty(tempFormDataDetail
                                                                    .getContent())) {
                                                        mCalculateList
                                                                .add(tempFormDataDetail
                                                                        .getContent());
                                                    } else {
                                                        mCalculateList.add("0");
                                                    }
                                                } else {
                                                    // Attendance-date operators and sub-form operators
                                                    // are never expanded. Their stored content for this
                                                    // row is used, or "0" when it is empty.
                                                    if (!TextUtils
                                                            .isEmpty(tempOperatorVo
                                                                    .getMonitorType())
                                                            && !TextUtils
                                                            .isEmpty(tempOperatorVo
                                                                    .getDateType())
                                                            && tempOperatorVo
                                                            .getDateType()
                                                            .equals("attend")) {
                                                        FormDataDetail tempFormDataDetail = getFormDataDetailByFieldIdAndIndex(
                                                                monitorVo.getValue(),
                                                                index);
                                                        if (tempFormDataDetail != null
                                                                && !TextUtils
                                                                .isEmpty(tempFormDataDetail
                                                                        .getContent())) {
                                                            mCalculateList
                                                                    .add(tempFormDataDetail
                                                                            .getContent());
                                                        } else {
                                                            mCalculateList
                                                                    .add("0");
                                                        }
                                                    } else if (!TextUtils
                                                            .isEmpty(tempOperatorVo
                                                                    .getSubFormId())) {
                                                        FormDataDetail tempFormDataDetail = getFormDataDetailByFieldIdAndIndex(
                                                                monitorVo.getValue(),
                                                                index);
                                                        if (tempFormDataDetail != null
                                                                && !TextUtils
                                                                .isEmpty(tempFormDataDetail
                                                                        .getContent())) {
                                                            mCalculateList
                                                                    .add(tempFormDataDetail
                                                                            .getContent());
                                                        } else {
                                                            mCalculateList
                                                                    .add("0");
                                                        }
                                                    } else {
                                                        // The nested formula is expanded inline into the
                                                        // same token list with the same row index.
                                                        // changFieldId is not passed on, so deeper levels
                                                        // take a stored value only when the field is
                                                        // mNotCalculateFieldId or has no monitor list.
                                                        calculateOperatonValueNew(
                                                                tempOperatorVo,
                                                                index);
                                                    }
                                                }
                                                // Closes the bracket opened above, whichever branch
                                                // supplied the value.
                                                mCalculateList.add(")");
                                            }
                                        } else if (tempObject instanceof FormNumber // 数字
                                                || tempObject instanceof FormCash // 金额
                                                || tempObject instanceof RatingBarVo) {
                                            // Plain numeric fields (number, cash, rating)
                                            // contribute their stored content verbatim, or "0"
                                            // when it is empty. A field whose component is of any
                                            // other type contributes no token.
                                            FormDataDetail tempFormDataDetail = null;
                                            if (isNeedRefreshFormDataTable) {
                                                tempFormDataDetail = getFormDataDetailByFieldIdAndIndex(
                                                        monitorVo.getValue(), index);
                                            } else {
                                                tempFormDataDetail = WidgetUtils
                                                        .getFormDataDetailForCalculate(
                                                                mFormDataDetails,
                                                                monitorVo
                                                                        .getValue());
                                            }
                                            if (tempFormDataDetail != null
                                                    && !TextUtils
                                                    .isEmpty(tempFormDataDetail
                                                            .getContent())) {
                                                mCalculateList
                                                        .add(tempFormDataDetail
                                                                .getContent());
                                            } else {
                                                mCalculateList.add("0");
                                            }
                                        } else if (tempObject instanceof FormRadio
                                                || tempObject instanceof Form_select) {
                                            // Radio and select values are always read from
                                            // mFormDataDetails, whatever the row index and
                                            // whatever the value of isNeedRefreshFormDataTable.
                                            String selectValue = WidgetUtils
                                                    .getFormDataDetailResultForCalculateSelect(
                                                            mFormDataDetails,
                                                            monitorVo.getValue());
                                            if (!TextUtils
                                                    .isEmpty(selectValue)) {
                                                mCalculateList.add(selectValue);
                                            } else {
                                                mCalculateList.add("0");
                                            }
                                        }
                                    }
                                }

                            } else if (monitorVo.getType().equals("function")) {
                                if (!TextUtils.isEmpty(monitorVo.getValue())) {
                                    // A comma-separated value is a list of field ids passed to an
                                    // aggregate function. A single id without a comma is handled
                                    // like a plain field.
                                    if (monitorVo.getValue().contains(",")) {
                                        String[] temps = monitorVo.getValue()
                                                .split(",");
                                        if (temps != null && temps.length > 0) {
                                            ArrayList<FormDataDetail> detailList = new ArrayList<FormDataDetail>();
                                            for (int j = 0; j < temps.length; j++) {
                                                String tempId = temps[j];
                                                if (!TextUtils.isEmpty(tempId)) {
                                                    FormDataDetail tempFormDataDetail = null;
                                                    if (isNeedRefreshFormDataTable) {
                                                        tempFormDataDetail = getFormDataDetailByFieldIdAndIndex(
                                                                tempId, index);
                                                    } else {
                                                        tempFormDataDetail = WidgetUtils
                                                                .getFormDataDetailForCalculate(
                                                                        mFormDataDetails,
                                                                        tempId);
                                                    }
                                                    if (tempFormDataDetail != null) {
                                                        detailList
                                                                .add(tempFormDataDetail);
                                                    }
                                                }
                                            }
                                            // The count passed on is the number of ids in the
                                            // value, not the number of details found. For
                                            // "f1,f2,f3" with f2 missing it is still 3, although
                                            // detailList holds two entries. split drops trailing
                                            // empty entries, so "f1,f2," counts 2.
                                            String resultValue = Utility
                                                    .getResultByOperateType(
                                                            monitorVo
                                                                    .getMonitorType(),
                                                            detailList,
                                                            temps.length,
                                                            operatorVo
                                                                    .getPointSize());
                                            if (!TextUtils
                                                    .isEmpty(resultValue)) {
                                                mCalculateList.add(resultValue);
                                            } else {
                                                mCalculateList.add("0");
                                            }
                                        }
                                    } else {
                                        // A single id contributes its stored content, or "0" when
                                        // it is empty.
                                        FormDataDetail tempFormDataDetail = null;
                                        if (isNeedRefreshFormDataTable) {
                                            tempFormDataDetail = getFormDataDetailByFieldIdAndIndex(
                                                    monitorVo.getValue(), index);
                                        } else {
                                            tempFormDataDetail = WidgetUtils
                                                    .getFormDataDetailForCalculate(
                                                            mFormDataDetails,
                                                            monitorVo
                                                                    .getValue());
                                        }
                                        if (tempFormDataDetail != null
                                                && !TextUtils
                                                .isEmpty(tempFormDataDetail
                                                        .getContent())) {
                                            mCalculateList
                                                    .add(tempFormDataDetail
                                                            .getContent());
                                        } else {
                                            mCalculateList.add("0");
                                        }
                                    }

                                }
                            }
                        }
                    }
                } else if (operatorVo.getMonitorType().equals(
                        "date")) {
                    // An empty date type is stored back as "calendar" on the operator itself, so
                    // later passes see "calendar" as well.
                    if (TextUtils.isEmpty(operatorVo.getDateType())) {
                        operatorVo.setDateType("calendar");
                    }
                    if (operatorVo.getDateType().equals(
                            "calendar")) {
                        for (int i = 0; i < monitorFieldsVoList.size(); i++) {
                            FormOperatorMonitorFieldsVo monitorVo = monitorFieldsVoList
                                    .get(i);
                            if (monitorVo != null
                                    && !TextUtils.isEmpty(monitorVo.getType())) {
                                if (monitorVo.getType().equals("operate")
                                        || monitorVo.getType().equals("bracket")
                                        || monitorVo.getType().equals("number")) {
                                    mCalculateList.add(monitorVo.getValue());
                                } else if (monitorVo.getType().equals("field")) {
                                    if (!TextUtils.isEmpty(monitorVo.getValue())) {
                                        Object obj = mObjectMap.get(monitorVo
                                                .getValue());
                                        // A field that names a date interval supplies both ends.
                                        // Components of any other type contribute nothing.
                                        if (obj instanceof DateInterval) {
                                            DateInterval dateInterval = (DateInterval) obj;
                                            if (dateInterval != null
                                                    && dateInterval.getStart() != null
                                                    && dateInterval.getEnd() != null) {
                                                dealWithNaualDayTime(
                                                        operatorVo,
                                                        dateInterval.getStart()
                                                                .getFieldId(),
                                                        dateInterval.getEnd()
                                                                .getFieldId(),
                                                        dateInterval.getStart()
                                                                .getFormat(),
                                                        dateInterval.getEnd()
                                                                .getFormat());
                                            }
                                        }
                                    } else {
                                        // Without a field value, the start and end ids come from
                                        // the monitor entry itself, and both must be set.
                                        if (!TextUtils.isEmpty(monitorVo
                                                .getStart())
                                                && !TextUtils.isEmpty(monitorVo
                                                .getEnd())) {
                                            try {
                                                Object start = mObjectMap
                                                        .get(monitorVo.getStart());
                                                Object end = mObjectMap
                                                        .get(monitorVo.getEnd());
                                                if (start != null && end != null) {
                                                    FormDataDetail startDetail = getFormDataDetailByFieldId(monitorVo
                                                            .getStart());
                                                    FormDataDetail endDetail = getDataDetailbyFeildId(monitorVo
                                                            .getEnd());
                                                    // The casts assume both ids name date components. A
                                                    // ClassCastException is caught below and skips this
                                                    // entry.
                                                    DateComponent startComponent = (DateComponent) start;
                                                    DateComponent endComponent = (DateComponent) end;
                                                    if (startDetail != null
                                                            && startComponent != null
                                                            && !TextUtils
                                                            .isEmpty(startComponent
                                                                    .getFormat())
                                                            && endDetail != null
                                                            && endComponent != null
                                                            && !TextUtils
                                                            .isEmpty(endComponent
                                                                    .getFormat())) {
                                                        dealWithNaualDayTime(
                                                                operatorVo,
                                                                monitorVo.getStart(),
                                                                monitorVo.getEnd(),
                                                                startComponent
                                                                        .getFormat(),
                                                                endComponent
                                                                        .getFormat());
                                                    }
                                                }
                                            } catch (Exception e) {
                                                // A failed lookup or cast only skips this entry.
                                                // Other monitored entries are still processed.
                                                e.printStackTrace();
                                            }

                                        }
                                    }

                                }
                            }
                        }
                    } else if (operatorVo.getDateType().equals(
                            "attend")) {
                        // Attendance durations are requested through getServerWorkTime for each
                        // interval or start/end pair.
                        for (int i = 0; i < monitorFieldsVoList.size(); i++) {
                            FormOperatorMonitorFieldsVo monitorVo = monitorFieldsVoList
                                    .get(i);
                            if (monitorVo != null
                                    && !TextUtils.isEmpty(monitorVo.getType())) {
                                if (monitorVo.getType().equals("operate")
                                        || monitorVo.getType().equals("bracket")
                                        || monitorVo.getType().equals("number")) {
                                    mCalculateList.add(monitorVo.getValue());
                                } else if (monitorVo.getType().equals("field")) {
                                    if (!TextUtils.isEmpty(monitorVo.getValue())) {
                                        Object obj = mObjectMap.get(monitorVo
                                                .getValue());
                                        if (obj != null
                                                && obj instanceof DateInterval) {
                                            DateInterval dateInterval = (DateInterval) obj;
                                            if (dateInterval != null
                                                    && dateInterval.getStart() != null
                                                    && dateInterval.getEnd() != null) {
                                                getServerWorkTime(
                                                        operatorVo,
                                                        monitorVo,
                                                        dateInterval.getStart()
                                                                .getFieldId(),
                                                        dateInterval.getEnd()
                                                                .getFieldId());
                                            }
                                        }
                                    } else {
                                        if (!TextUtils.isEmpty(monitorVo
                                                .getStart())
                                                && !TextUtils.isEmpty(monitorVo
                                                .getEnd())) {
                                            getServerWorkTime(operatorVo,
                                                    monitorVo,
                                                    monitorVo.getStart(),
                                                    monitorVo.getEnd());
                                        }
                                    }
                                }
                            }
                        }
                    }

                }
            }
        }
    }

    /**
     * Requests a working-time duration between the two date fields through mFormManage. When any
     * input is missing, or the operator format is not d, h or m, "0" is appended to mCalculateList
     * instead. In the request case nothing is appended here.
     */
    private void getServerWorkTime(FormOperatorVo operatorVo,
                                   FormOperatorMonitorFieldsVo monitorVo, String start, String end) {
        try {
            FormDataDetail startDetail = getFormDataDetailByFieldId(start);
            FormDataDetail endDetail = getDataDetailbyFeildId(end);
            String timeType = "";
            // Only "d", "h" and "m" map to a time unit. Any other format leaves timeType empty and
            // leads to the "0" branch.
            if (!TextUtils.isEmpty(operatorVo.getFormat())) {
                if (operatorVo.getFormat().equals("d")) {
                    timeType = "day";
                } else if (operatorVo.getFormat().equals("h")) {
                    timeType = "hour";
                } else if (operatorVo.getFormat().equals("m")) {
                    timeType = "minute";
                }
            }
            // The request is made only with both dates filled, an operator field id and a
            // recognised unit.
            if (startDetail != null
                    && !TextUtils.isEmpty(startDetail.getContent())
                    && endDetail != null
                    && !TextUtils.isEmpty(endDetail.getContent())
                    && !TextUtils.isEmpty(operatorVo.getFieldId())
                    && !TextUtils.isEmpty(timeType)) {
                String leaveType = "";
                if (!TextUtils.isEmpty(monitorVo.getVacation())) {
                    FormDataDetail leaveTypeDetail = getFormDataDetailByFieldId(monitorVo
                            .getVacation());
                    if (leaveTypeDetail != null
                            && leaveTypeDetail.getDataOptions() != null
                            && leaveTypeDetail.getDataOptions().size() > 0) {
                        // With several selected options, only the last one is sent as the leave
                        // type. An empty option id sends "".
                        FormDataOption dataOption = leaveTypeDetail
                                .getDataOptions().get(
                                        leaveTypeDetail.getDataOptions().size() - 1);
                        if (dataOption != null
                                && !TextUtils.isEmpty(dataOption.getOptionId())) {
                            leaveType = dataOption.getOptionId();
                        }

                    }
                }
                // The result is tied to this operator through its field id and the callback id,
                // not through mCalculateList.
                mFormManage.reCalculateTime(
                        mBaseFormManageCallback.getCallbackId(),
                        startDetail.getContent(), endDetail.getContent(),
                        timeType, operatorVo.getFieldId(), leaveType);

            } else {
                mCalculateList.add("0");
            }

        } catch (Exception e) {
            // Any failure here is only printed, and no token is appended.
            e.printStackTrace();
        }
    }

}
