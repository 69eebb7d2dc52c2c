package com.zalmevel.teams.common;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import com.rengwuxian.materialedittext.MaterialEditText;
import com.zalmevel.teams.R;
import com.zalmevel.teams.logic.EmployeeManage;
import com.zalmevel.teams.model.EmployeeInfo;
import com.zalmevel.teams.model.FormCommonRelateVo;
import com.zalmevel.teams.model.FormSetCondition;
import com.zalmevel.teams.model.FormSetConditionFieldVo;
import com.zalmevel.teams.model.FormSetConditionValueVo;
import com.zalmevel.teams.model.form.DataTable;
import com.zalmevel.teams.model.form.FormBaseEntity;
import com.zalmevel.teams.model.form.FormCash;
import com.zalmevel.teams.model.form.FormDataDetail;
import com.zalmevel.teams.model.form.FormDataOption;
import com.zalmevel.teams.model.form.FormLayout;
import com.zalmevel.teams.model.form.FormMutilSelectVo;
import com.zalmevel.teams.model.form.FormNumber;
import com.zalmevel.teams.model.form.FormOperatorVo;
import com.zalmevel.teams.model.form.FormRadio;
import com.zalmevel.teams.model.form.Form_Option;
import com.zalmevel.teams.model.form.Form_select;
import com.zalmevel.teams.model.form.GetFormLayout;
import com.zalmevel.teams.model.form.RatingBarVo;
import com.zalmevel.teams.util.SharedPreferencesUtil;
import java.util.ArrayList;
import java.util.Map;

import org.json.JSONObject;

public class WidgetUtils {

    /**
     * Shared, static buffer that getAllOptions only ever appends to. Callers must clear it before
     * each flattening, and the list handed out is this same object, so the next flattening changes
     * it.
     */
    private static ArrayList<Form_Option> mTempOptions = new ArrayList<Form_Option>();

    /**
     * Shows or hides the widgets of entities that carry a tab uid. Data tables are found by the
     * view tag holding their sub-form id, other entities by their field id. Entities with an empty
     * tab uid, or with no matching view, are left untouched.
     */
    public static void setShorOrHideTabWidget(String expectTabUid,
                                              ArrayList<Object> formEntitys, LinearLayout parentLayout, ArrayList<String> tempCloseTabUids) {

        try {
            if (formEntitys != null && formEntitys.size() > 0) {

                for (int i = 0; i < formEntitys.size(); i++) {
                    Object entity = formEntitys.get(i);

                    if (entity instanceof FormBaseEntity) {
                        FormBaseEntity baseEntity = (FormBaseEntity) entity;
                        if (!TextUtils.isEmpty(baseEntity.getTabUid())) {
                            View connectionWidgetView = null;

                            if (baseEntity instanceof DataTable) {
                                DataTable dataTableEntity = (DataTable) baseEntity;
                                //明细表
                                connectionWidgetView = parentLayout.findViewWithTag(dataTableEntity.getSubFormId());
                            } else {
                                String widgetTag = baseEntity.getFieldId();
                                connectionWidgetView = parentLayout.findViewWithTag(widgetTag);
                            }

                            if (connectionWidgetView != null) {
                                // An empty expectTabUid skips this step, so visibility is then
                                // decided only by tempCloseTabUids.
                                if (!TextUtils.isEmpty(expectTabUid)) {

                                    if (!baseEntity.getTabUid().equals(expectTabUid)) {
                                        connectionWidgetView.setVisibility(View.GONE);
                                    } else {
                                        connectionWidgetView.setVisibility(View.VISIBLE);
                                    }
                                }

                                // This check runs after the expectTabUid check, so when both
                                // apply, its result wins. A widget is shown only if its tab uid is
                                // in tempCloseTabUids. A null or empty list leaves the visibility
                                // from the step above.
                                if (tempCloseTabUids != null && tempCloseTabUids.size() > 0) {
                                    if (!tempCloseTabUids.contains(baseEntity.getTabUid())) {
                                        connectionWidgetView.setVisibility(View.GONE);
                                    } else {
                                        connectionWidgetView.setVisibility(View.VISIBLE);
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
    }

    /**
     * Fills the plain style properties of mFormLayout from formStyle.styleConfig and returns the
     * same object. A null mContent or a null mFormLayout makes this a no-op. parseFormLayoutStyle
     * does the same parsing but writes the custom-prefixed properties of FormLayout.
     */
    public static GetFormLayout parseLayoutStyle(JSONObject mContent, GetFormLayout mFormLayout) {
        if (mContent != null) {
            try {
                JSONObject formStyleJSON = mContent.optJSONObject("formStyle");
                String config = "";
                if (formStyleJSON != null && formStyleJSON.has("styleConfig")) {
                    config = formStyleJSON.optString("styleConfig");
                }

                String titleFontSize = "";
                String infoFontSize = "";
                String opacyty = "";
                String bgColor = "";
                String fontColorForTitle = "";
                String fontColrForInfo = "";
                if (!TextUtils.isEmpty(config)) {

                    // styleConfig is itself JSON held as a string, so it is parsed a second time
                    // here.
                    JSONObject alarmStyleScoreSet = new JSONObject(config);
                    JSONObject field = alarmStyleScoreSet.optJSONObject("field");
                    if (field != null) {
                        JSONObject title = field.optJSONObject("title");
                        if (title != null) {
                            fontColorForTitle = Utility.formateCustomColor(title.optString("color"));
                            titleFontSize = Utility.formateCustomSize(title.optString("fontSize"));
                        }
                        JSONObject info = field.optJSONObject("info");

                        if (info != null) {
                            fontColrForInfo = Utility.formateCustomColor(info.optString("color"));
                            infoFontSize = Utility.formateCustomSize(info.optString("fontSize"));
                        }
                    }

                    JSONObject content = alarmStyleScoreSet.optJSONObject("content");

                    if (content != null) {
                        JSONObject background = content.optJSONObject("background");
                        if (background != null) {
                            bgColor = Utility.formateCustomColor(background.optString("backgroundColor"));
                            opacyty = background.optString("opacity");
                            // Opacity below 1 is turned into a two-digit hex alpha and put in
                            // front of the colour, replacing its first character (expected to be
                            // "#"). For example, "0.5" gives round(127.5) = 128 = "80", so
                            // "#FF0000" becomes "#80FF0000", an ARGB value Color.parseColor
                            // accepts. Opacity of 1 or more leaves the colour as "#RRGGBB".
                            if (!TextUtils.isEmpty(opacyty) && Float.parseFloat(opacyty) < 1) {

                                int alpha = Math.round(Float
                                        .parseFloat(opacyty) * 255);
                                String str = Integer.toHexString(alpha);
                                str = str.toUpperCase();

                                if (!TextUtils.isEmpty(bgColor)) {
                                    bgColor = "#" + str + bgColor.substring(1, bgColor.length());
                                }

                            }
                        }
                    }

                }
                // The setters run even when styleConfig is missing or empty, so earlier values on
                // mFormLayout are reset to "". If anything above throws, for example
                // Float.parseFloat on a non-numeric opacity or JSON parsing of styleConfig, none
                // of the setters run and the layout keeps its old values.
                if (mFormLayout != null) {
                    mFormLayout.setOpacity(opacyty);
                    mFormLayout.setBgColor(bgColor);
                    mFormLayout.setInfoSize(infoFontSize);
                    mFormLayout.setInfoColor(fontColrForInfo);
                    mFormLayout.setTitleSize(titleFontSize);
                    mFormLayout.setTitleColor(fontColorForTitle);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return mFormLayout;
    }

    /**
     * Same parsing as parseLayoutStyle, but the results go to the custom-prefixed setters of
     * FormLayout. Changes to the parsing rules must be made in both methods.
     */
    public static FormLayout parseFormLayoutStyle(JSONObject mContent, FormLayout mFormLayout) {
        if (mContent != null) {
            try {
                JSONObject formStyleJSON = mContent.optJSONObject("formStyle");
                String config = "";
                if (formStyleJSON != null && formStyleJSON.has("styleConfig")) {
                    config = formStyleJSON.optString("styleConfig");
                }

                String titleFontSize = "";
                String infoFontSize = "";
                String opacyty = "";
                String bgColor = "";
                String fontColorForTitle = "";
                String fontColrForInfo = "";
                if (!TextUtils.isEmpty(config)) {

                    JSONObject alarmStyleScoreSet = new JSONObject(config);
                    JSONObject field = alarmStyleScoreSet.optJSONObject("field");
                    if (field != null) {
                        JSONObject title = field.optJSONObject("title");
                        if (title != null) {
                            fontColorForTitle = Utility.formateCustomColor(title.optString("color"));
                            titleFontSize = Utility.formateCustomSize(title.optString("fontSize"));
                        }
                        JSONObject info = field.optJSONObject("info");

                        if (info != null) {
                            fontColrForInfo = Utility.formateCustomColor(info.optString("color"));
                            infoFontSize = Utility.formateCustomSize(info.optString("fontSize"));
                        }
                    }

                    JSONObject content = alarmStyleScoreSet.optJSONObject("content");

                    if (content != null) {
                        JSONObject background = content.optJSONObject("background");
                        if (background != null) {
                            bgColor = Utility.formateCustomColor(background.optString("backgroundColor"));
                            opacyty = background.optString("opacity");
                            if (!TextUtils.isEmpty(opacyty) && Float.parseFloat(opacyty) < 1) {

                                int alpha = Math.round(Float
                                        .parseFloat(opacyty) * 255);
                                String str = Integer.toHexString(alpha);
                                str = str.toUpperCase();

                                if (!TextUtils.isEmpty(bgColor)) {
                                    bgColor = "#" + str + bgColor.substring(1, bgColor.length());
                                }

                            }
                        }
                    }

                }
                if (mFormLayout != null) {
                    mFormLayout.setCustomOpacity(opacyty);
                    mFormLayout.setCustomBgColor(bgColor);
                    mFormLayout.setCustomInfoSize(infoFontSize);
                    mFormLayout.setCustomInfoColor(fontColrForInfo);
                    mFormLayout.setCustomTitleSize(titleFontSize);
                    mFormLayout.setCustomTitleColor(fontColorForTitle);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return mFormLayout;
    }

    /**
     * Applies the entity's custom title size, title colour and background colour; each one is
     * skipped when it is empty. All three share one try block, so a size or colour that fails to
     * parse stops the steps after it.
     */
    public static void setTitleLayoutColor(FormBaseEntity baseEntity,
                                           TextView title, RelativeLayout layout) {
        try {

            if (title != null && !TextUtils.isEmpty(baseEntity.getCustomTitleSize())) {
                title.setTextSize(Float.parseFloat(baseEntity.getCustomTitleSize()));
            }

            if (title != null && !TextUtils.isEmpty(baseEntity.getCustomTitleColor())) {
                title.setTextColor(Color.parseColor(baseEntity.getCustomTitleColor()));
            }

            if (layout != null && !TextUtils.isEmpty(baseEntity.getCustomBgColor())) {
                layout.setBackgroundColor(Color.parseColor(baseEntity.getCustomBgColor()));
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Applies the custom info size and colour to whichever views are non-null. On the edit text
     * the colour also becomes the hint colour, so the hint then matches the entered text.
     */
    public static void setValueLayoutColor(FormBaseEntity baseEntity,
                                           TextView titleTv, MaterialEditText titleEt) {

        try {
            if (!TextUtils.isEmpty(baseEntity.getCustomInfoSize())) {
                if (titleTv != null) {
                    titleTv.setTextSize(Float.parseFloat(baseEntity.getCustomInfoSize()));
                }

                if (titleEt != null) {
                    titleEt.setTextSize(Float.parseFloat(baseEntity.getCustomInfoSize()));
                }
            }

            if (!TextUtils.isEmpty(baseEntity.getCustomInfoColor())) {
                if (titleTv != null) {
                    titleTv.setTextColor(Color.parseColor(baseEntity.getCustomInfoColor()));
                }
                if (titleEt != null) {
                    titleEt.setTextColor(Color.parseColor(baseEntity.getCustomInfoColor()));
                    titleEt.setHintTextColor(Color.parseColor(baseEntity.getCustomInfoColor()));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns false and shows the duplicate-data toast once, at the first entry whose value is
     * false. A null or empty map returns true.
     */
    public static boolean checkNotUnique(Map<String, Boolean> fieldFitMaps, Context context) {

        if (fieldFitMaps != null && fieldFitMaps.size() > 0) {
            for (Map.Entry<String, Boolean> entry : fieldFitMaps.entrySet()) {
                if (!entry.getValue()) {
                    Toast.makeText(context, context.getResources()
                            .getString(R.string.workflow_duplicate_data_remind), Toast.LENGTH_SHORT).show();
                    return false;
                }
            }

        }

        return true;
    }

    public interface PopWindowCallBackImp {
        void onConfirm(String parm);
    }

    /**
     * Dismiss listener that sets the window's background alpha back to 1. The stored context is
     * cast to Activity, so it must be one.
     */
    class poponDismissListener implements PopupWindow.OnDismissListener {
        private Context mContext;

        private poponDismissListener(Context context) {
            super();
            this.mContext = context;
        }

        @Override
        public void onDismiss() {
            // popWindow消失调用
            backgroundAlpha((Activity) mContext, 1f);
        }

    }

    /**
     * Depth-first flattening into mTempOptions, with each parent added before its children.
     * Entries are added before the null check, so null options end up in the buffer too. This
     * method never clears the buffer.
     */
    public static void getAllOptions(ArrayList<Form_Option> mOptions) {
        if (mOptions != null && mOptions.size() > 0) {
            for (int i = 0; i < mOptions.size(); i++) {
                Form_Option option = mOptions.get(i);
                mTempOptions.add(option);
                if (option != null && option.getChildren() != null && option.getChildren().size() > 0) {
                    getAllOptions(option.getChildren());
                }
            }
        }
    }

    /**
     * The constant names are the exact operate strings compared for "system_variables" conditions.
     * Renaming a constant changes which conditions match.
     */
    public enum Operate {
        dept, rank, position, employee;

        public String getName() {
            return this.name();
        }
    }

    /**
     * Returns whether the required condition of formEntity holds for the current fill. It returns
     * true when the entity has no condition, has no condition fields, or when anything inside
     * throws, for example a null operate or a null fillValues. Otherwise each usable condition
     * field adds one pass/fail entry to isPassFitMaps, and the entries are combined at the end.
     */
    public static boolean isFormDataTableRequireCheck(Object formEntity, Context context, ArrayList<FormDataDetail> fillDetails, Map<String, Object> fillValues) {
        try {
            if (formEntity instanceof FormBaseEntity) {
                FormBaseEntity entity = (FormBaseEntity) formEntity;

                if (entity != null && entity.getRequiredCondition() != null) {
                    FormSetCondition requiredCondition = entity.getRequiredCondition();
                    if (requiredCondition.getFields() != null && requiredCondition.getFields().size() > 0) {
                        // Any operate other than exactly "or" is treated as "all must pass".
                        boolean isOperateOR = requiredCondition.getOperate().equals("or");

                        ArrayList<Boolean> isPassFitMaps = new ArrayList<Boolean>();
                        for (int j = 0; j < requiredCondition.getFields().size(); j++) {
                            FormSetConditionFieldVo fieldSetCondition = requiredCondition.getFields().get(j);
                            if (fieldSetCondition != null && !TextUtils.isEmpty(fieldSetCondition.getFieldId())) {

                                //分角色
                                if (fieldSetCondition.getFieldId().equals("system_variables")) {
                                    String loginUserId = SharedPreferencesUtil.getLoginUserId(context);
                                    if (!TextUtils.isEmpty(loginUserId)) {
                                        EmployeeInfo localUser = EmployeeManage.getInstance(context).loadUser(loginUserId);
                                        if (localUser != null && !TextUtils.isEmpty(localUser.getId())) {
                                            String oprateUid = "";
                                            if (fieldSetCondition.getOperate().equals(Operate.dept.name())) {
                                                if (localUser.getDepartment() != null) {
                                                    oprateUid = localUser.getDepartment().getId();
                                                }
                                                isPassFitMaps.add(isFitCondition(oprateUid, fieldSetCondition));
                                            } else if (fieldSetCondition.getOperate().equals(Operate.rank.name())) {
                                                if (localUser.getGrade() != null) {
                                                    oprateUid = localUser.getGrade().getId();
                                                }
                                                isPassFitMaps.add(isFitCondition(oprateUid, fieldSetCondition));
                                            } else if (fieldSetCondition.getOperate().equals(Operate.position.name())) {
                                                if (localUser.getPosition() != null) {
                                                    oprateUid = localUser.getPosition().getId();
                                                }
                                                isPassFitMaps.add(isFitCondition(oprateUid, fieldSetCondition));
                                            } else if (fieldSetCondition.getOperate().equals(Operate.employee.name())) {
                                                isPassFitMaps.add(isFitCondition(loginUserId, fieldSetCondition));
                                            }
                                        } else {
                                            isPassFitMaps.add(false);
                                        }

                                    }
                                } else {
                                    //判断条件是否是选项
                                    String currentFieldId = fieldSetCondition.getFieldId();

                                    if (!TextUtils.isEmpty(currentFieldId) && !TextUtils.isEmpty(fieldSetCondition.getOperate())) {
                                        ArrayList<String> conditionUids = new ArrayList<String>();
                                        if (fieldSetCondition.getValues() != null && fieldSetCondition.getValues().size() > 0) {
                                            for (int i = 0; i < fieldSetCondition.getValues().size(); i++) {
                                                FormSetConditionValueVo item = fieldSetCondition.getValues().get(i);

                                                if (item != null && !TextUtils.isEmpty(item.getId())) {
                                                    conditionUids.add(item.getId());
                                                }
                                            }
                                        }

                                        // A null detail means the field has not been filled. That
                                        // leads to the "notin" / "!=" branch below, unless the
                                        // value is a multi-select.
                                        FormDataDetail dataDetail = getFormDataDetailById(currentFieldId, fillDetails);

                                        Object conditonEntity = fillValues.get(currentFieldId);
                                        // Multi-select: all options, including nested children,
                                        // are flattened. Condition uids are mapped to selection
                                        // ids and checked against option ids gathered from every
                                        // entry of fillDetails.
                                        if (conditonEntity != null && conditonEntity instanceof FormMutilSelectVo) {
                                            FormMutilSelectVo mutilFormSelect = (FormMutilSelectVo) conditonEntity;
                                            if (mutilFormSelect != null) {
                                                ArrayList<Form_Option> selectedOptions = new ArrayList<>();
                                                if (mutilFormSelect.getOptions() != null && mutilFormSelect.getOptions() != null && mutilFormSelect.getOptions().size() > 0) {
                                                    // Clear first because getAllOptions appends to the
                                                    // static buffer. Otherwise options from an earlier
                                                    // field or call would count as selected here.
                                                    mTempOptions.clear();
                                                    //递归获取所有选项
                                                    getAllOptions(mutilFormSelect.getOptions());
                                                    // selectedOptions points at the shared buffer
                                                    // itself, not a copy. It has to be read before any
                                                    // other call refills mTempOptions.
                                                    selectedOptions = mTempOptions;
                                                }

                                                ArrayList<String> conditionSelectionIds = new ArrayList<String>();
                                                ArrayList<String> selectionUids = new ArrayList<>();
                                                if (fillDetails != null && fillDetails.size() > 0) {
                                                    for (int i = 0; i < fillDetails.size(); i++) {
                                                        FormDataDetail fillDetail = fillDetails.get(i);
                                                        if (fillDetail != null && fillDetail.getDataOptions() != null && fillDetail.getDataOptions().size() > 0) {
                                                            for (int k = 0; k < fillDetail.getDataOptions().size(); k++) {
                                                                FormDataOption formDataOption = fillDetail.getDataOptions().get(k);

                                                                if (formDataOption != null && !TextUtils.isEmpty(formDataOption.getOptionId())) {
                                                                    selectionUids.add(formDataOption.getOptionId());
                                                                }
                                                            }
                                                        }

                                                    }
                                                }

                                                if (selectedOptions != null && selectedOptions.size() > 0) {
                                                    for (int i = 0; i < selectedOptions.size(); i++) {
                                                        Form_Option option = selectedOptions.get(i);
                                                        if (option != null && !TextUtils.isEmpty(option.getUid()) && conditionUids.contains(option.getUid())) {
                                                            conditionSelectionIds.add(option.getSelectionId());
                                                        }
                                                    }
                                                }

                                                isPassFitMaps.add(isContainListCheck(selectionUids, conditionSelectionIds, fieldSetCondition.getOperate()));
                                            }
                                        } else if (dataDetail != null) {

                                            Object formEntity1 = fillValues.get(currentFieldId);
                                            if (formEntity1 != null) {
                                                if (formEntity1 instanceof FormRadio) {

                                                    //判断当前是否有选中值
                                                    FormRadio formRadio = (FormRadio) formEntity1;
                                                    if (formRadio != null) {
                                                        // The detail's selected data options are turned into
                                                        // option uids of this radio, so they can be compared
                                                        // with the condition uids.
                                                        isPassFitMaps.add(isContainListCheck(getOptionUidsBySeletionIds(formRadio.getOptions(), dataDetail.getDataOptions()), conditionUids, fieldSetCondition.getOperate()));
                                                    }
                                                } else if (formEntity1 instanceof Form_select) {
                                                    Form_select formSelect = (Form_select) formEntity1;
                                                    if (formSelect != null) {
                                                        isPassFitMaps.add(isContainListCheck(getOptionUidsBySeletionIds(formSelect.getOptions(), dataDetail.getDataOptions()), conditionUids, fieldSetCondition.getOperate()));
                                                    }
                                                } else if (formEntity1 instanceof FormCommonRelateVo) {
                                                    // Relation fields compare the stored option ids
                                                    // directly, without mapping through the field's
                                                    // options.
                                                    ArrayList<String> currentUids = new ArrayList<String>();
                                                    if (dataDetail.getDataOptions() != null) {
                                                        for (int i = 0; i < dataDetail.getDataOptions().size(); i++) {
                                                            FormDataOption item = dataDetail.getDataOptions().get(i);

                                                            if (item != null && !TextUtils.isEmpty(item.getOptionId())) {
                                                                currentUids.add(item.getOptionId());
                                                            }
                                                        }
                                                    }
                                                    isPassFitMaps.add(isContainListCheck(currentUids, conditionUids, fieldSetCondition.getOperate()));

                                                } else if (formEntity1 instanceof FormCash || formEntity1 instanceof FormNumber || formEntity1 instanceof FormOperatorVo || formEntity1 instanceof RatingBarVo) {
                                                    // Only the first condition value is compared. If
                                                    // there is no condition value, the content is empty,
                                                    // a value is not a number, or the operator is not
                                                    // one of the six below, no entry is added and this
                                                    // field does not affect the result.
                                                    if (conditionUids.size() > 0 && !TextUtils.isEmpty(dataDetail.getContent())) {
                                                        try {


                                                            double conditionNumber = Double.parseDouble(conditionUids.get(0));//判断条件的值
                                                            double inputNumber = Double.parseDouble(dataDetail.getContent());//当前输入的值

                                                            if (!TextUtils.isEmpty(fieldSetCondition.getOperate())) {
                                                                // Doubles are compared with exact equality. For
                                                                // example, condition "100" with input "100.0"
                                                                // matches "==", and with input "120.5" it matches
                                                                // ">=" but not "<=".
                                                                if (fieldSetCondition.getOperate().equals("==")) {
                                                                    if (inputNumber == conditionNumber) {
                                                                        isPassFitMaps.add(true);
                                                                    } else {
                                                                        isPassFitMaps.add(false);
                                                                    }
                                                                } else if (fieldSetCondition.getOperate().equals("!=")) {
                                                                    if (inputNumber != conditionNumber) {
                                                                        isPassFitMaps.add(true);
                                                                    } else {
                                                                        isPassFitMaps.add(false);
                                                                    }
                                                                } else if (fieldSetCondition.getOperate().equals(">")) {
                                                                    if (inputNumber > conditionNumber) {
                                                                        isPassFitMaps.add(true);
                                                                    } else {
                                                                        isPassFitMaps.add(false);
                                                                    }
                                                                } else if (fieldSetCondition.getOperate().equals(">=")) {
                                                                    if (inputNumber >= conditionNumber) {
                                                                        isPassFitMaps.add(true);
                                                                    } else {
                                                                        isPassFitMaps.add(false);
                                                                    }
                                                                } else if (fieldSetCondition.getOperate().equals("<")) {
                                                                    if (inputNumber < conditionNumber) {
                                                                        isPassFitMaps.add(true);
                                                                    } else {
                                                                        isPassFitMaps.add(false);
                                                                    }
                                                                } else if (fieldSetCondition.getOperate().equals("<=")) {
                                                                    if (inputNumber <= conditionNumber) {
                                                                        isPassFitMaps.add(true);
                                                                    } else {
                                                                        isPassFitMaps.add(false);
                                                                    }
                                                                }
                                                            }
                                                        } catch (Exception e) {
                                                            e.printStackTrace();
                                                        }
                                                    }
                                                }
                                            }
                                        } else if (!TextUtils.isEmpty(fieldSetCondition.getOperate())){

                                            if (fieldSetCondition.getOperate().equals("notin") || fieldSetCondition.getOperate().equals("!=")){
                                                isPassFitMaps.add(true);
                                            } else {
                                                isPassFitMaps.add(false);
                                            }
                                        }
                                    }
                                }
                            }
                        }

                        // With "or", at least one entry must pass, so an empty result list gives
                        // false. With any other operate, no entry may fail, so an empty list gives
                        // true. Fields that add no entry therefore count against "or" and are
                        // ignored otherwise.
                        boolean conFit = false;
                        if (isOperateOR) {
                            if (isPassFitMaps.contains(true)) {
                                conFit = true;
                            }
                        } else {
                            if (!isPassFitMaps.contains(false)) {
                                conFit = true;
                            }
                        }

                        return conFit;

                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();

        }

        return true;
    }
}
