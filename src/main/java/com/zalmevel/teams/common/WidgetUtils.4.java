package com.zalmevel.teams.common;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import com.zalmevel.teams.R;
import com.zalmevel.teams.custom.form.DateIntervalViewNew;
import com.zalmevel.teams.custom.form.DateSelectViewNew;
import com.zalmevel.teams.custom.form.FormCashEditTextNew;
import com.zalmevel.teams.custom.form.FormCommonRelateNew;
import com.zalmevel.teams.custom.form.FormDataTable;
import com.zalmevel.teams.custom.form.FormDeparmentSelectNew;
import com.zalmevel.teams.custom.form.FormEditTextNew;
import com.zalmevel.teams.custom.form.FormEmailEditTextNew;
import com.zalmevel.teams.custom.form.FormEmployeeSelectNew;
import com.zalmevel.teams.custom.form.FormIdCardTextNew;
import com.zalmevel.teams.custom.form.FormImageNewView;
import com.zalmevel.teams.custom.form.FormInvoiceView;
import com.zalmevel.teams.custom.form.FormMapView;
import com.zalmevel.teams.custom.form.FormMobileEditTextNew;
import com.zalmevel.teams.custom.form.FormMultiImage;
import com.zalmevel.teams.custom.form.FormMultiSpinnerViewNew;
import com.zalmevel.teams.custom.form.FormNumberEditTextNew;
import com.zalmevel.teams.custom.form.FormOperationEditTextNew;
import com.zalmevel.teams.custom.form.FormProgressBarView;
import com.zalmevel.teams.custom.form.FormRadioNew;
import com.zalmevel.teams.custom.form.FormRatingBarViewNew;
import com.zalmevel.teams.custom.form.FormSignatureNew;
import com.zalmevel.teams.custom.form.FormSingleImage;
import com.zalmevel.teams.custom.form.FormSpinnerViewNew;
import com.zalmevel.teams.custom.form.FormTelephoneEditTextNew;
import com.zalmevel.teams.custom.form.FormfileNewView;
import com.zalmevel.teams.model.FormCommonRelateVo;
import com.zalmevel.teams.model.WidgetReturnValue;
import com.zalmevel.teams.model.form.ComponentKeyEnum;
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
import com.zalmevel.teams.model.form.FormInvoiceVo;
import com.zalmevel.teams.model.form.FormMapVo;
import com.zalmevel.teams.model.form.FormMobile;
import com.zalmevel.teams.model.form.FormMultiImageVo;
import com.zalmevel.teams.model.form.FormMutilSelectVo;
import com.zalmevel.teams.model.form.FormNumber;
import com.zalmevel.teams.model.form.FormOperatorVo;
import com.zalmevel.teams.model.form.FormParagraph;
import com.zalmevel.teams.model.form.FormProgressBar;
import com.zalmevel.teams.model.form.FormRadio;
import com.zalmevel.teams.model.form.FormSignatureVo;
import com.zalmevel.teams.model.form.FormSingleImageVo;
import com.zalmevel.teams.model.form.FormTelphone;
import com.zalmevel.teams.model.form.FormText;
import com.zalmevel.teams.model.form.Form_select;
import com.zalmevel.teams.model.form.RatingBarVo;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * Static helpers for form widgets. The shown method validates the values entered in a rendered
 * form.
 */
public class WidgetUtils {

    /**
     * Checks the form entities in list order against the views inside ll and returns on the first
     * failure. On failure isNotEmpty is false, and the message holds the entity's title for empty
     * and format failures. isCorrentFormat is also false for range and format failures. showEmpty
     * decides whether empty and most format messages are shown. getFormatRemindMessage sends range
     * and format texts to the result instead of a dialog. requireFlags and the field list steer
     * which entities are checked at all.
     */
    public static WidgetReturnValue isNotNull(ArrayList<Object> list,
            ViewGroup ll, Context context,
            boolean showEmpty,
            boolean showRemain,
            Map<String, Boolean> requireFlags,
            ArrayList<FormDataDetail> fields, boolean getFormatRemindMessage) {
        WidgetReturnValue widgetValue = new WidgetReturnValue();
        if (list != null && list.size() > 0) {
            // The map is filled in a full pass before any entity is checked, so the check of one
            // entity can see every other entity in the list, including those after it. Entities
            // with an empty field id are left out. When two entities share a field id, the later
            // one replaces the earlier.
            Map<String, Object> compentMap = new HashMap<String, Object>();
            for (Object object : list) {
                if (object instanceof FormBaseEntity) {
                    FormBaseEntity formBase = (FormBaseEntity) object;
                    if (formBase != null
                            && !TextUtils.isEmpty(formBase.getFieldId())) {
                        compentMap.put(formBase.getFieldId(), object);
                    }
                }
            }
            for (Object object : list) {
                if (object instanceof FormBaseEntity) {
                    FormBaseEntity entity = (FormBaseEntity) object;
                    // A true flag for the entity's field id skips every check for that entity,
                    // including the read-only or require check below. A missing or false flag
                    // falls through to the normal checks. The null test before the unboxed read
                    // keeps a missing key from throwing NullPointerException.
                    if (requireFlags != null) {
                        if (requireFlags.get(entity.getFieldId()) != null
                                && requireFlags.get(entity.getFieldId())) {
                            // This does not end the walk. A later entity that fails still sets the
                            // result to false and returns it.
                            widgetValue.setIsNotEmpty(true);
                            continue;
                        }
                    }
                }
                // This runs for every item in the list, including objects that are not
                // FormBaseEntity. When it returns false the item gets no further check in this
                // method.
                if (!isReadOnlyOrRequireCheck(object, ll, context, fields,
                        compentMap)) {
                    continue;
                }
                // Branches are matched by instanceof in this order. An entity whose class extends
                // a type tested earlier is handled by the earlier branch, so moving a branch can
                // change which check a subclass gets.
                if (object instanceof FormText) {
                    FormText formText = (FormText) object;
                    // The view is found by the field id used as its tag. If a view of another
                    // class carries that tag, the cast throws ClassCastException. When no view has
                    // the tag, the entity is skipped and counts as passing.
                    FormEditTextNew formEditTextNew = (FormEditTextNew) ll
                            .findViewWithTag(formText.getFieldId());
                    if (formEditTextNew != null) {
                        // getVisibility reads only this view's own flag, so a VISIBLE field inside
                        // a hidden parent is still checked. A field with a fold id or a tab uid is
                        // checked even when its own view is not VISIBLE. A field matching none of
                        // these is not checked at all. Every branch below uses the same rule,
                        // except the data table.
                        if (formEditTextNew.getVisibility() == View.VISIBLE
                                || !TextUtils.isEmpty(formText.getFoldId())
                                || !TextUtils.isEmpty(formText.getTabUid())) {
                            if (!formEditTextNew.isNotNull()) {
                                if (showEmpty) {
                                    if (!TextUtils.isEmpty(formText.getTitle())) {
                                        showEmptyMessage(
                                                formText.getTitle()
                                                        + context
                                                                .getString(R.string.message_input_empty_error),
                                                context);
                                    } else if (!TextUtils.isEmpty(formText
                                            .getComponentKey())) {
                                        if (formText
                                                .getComponentKey()
                                                .equals(ComponentKeyEnum.Text
                                                        .name())) {
                                            showEmptyMessage(
                                                    context.getString(R.string.one_line_text)
                                                            + context
                                                                    .getString(R.string.message_input_empty_error),
                                                    context);
                                        } else {
                                            showEmptyMessage(
                                                    context.getString(R.string.more_line_text)
                                                            + context
                                                                    .getString(R.string.message_input_empty_error),
                                                    context);
                                        }
                                    }
                                }
                                // These lines run whether or not showEmpty is set, so the caller
                                // always gets the failure. The title is stored as it is and may be
                                // null or empty.
                                widgetValue.setMessage(formText.getTitle());
                                widgetValue.setIsNotEmpty(false);
                                return widgetValue;
                            }
                        }
                    }
                } else if (object instanceof FormInvoiceVo) {
                    // Each branch from here repeats the empty check above with its own view class
                    // and fallback label. The view is found by field id, the same visibility rule
                    // applies, the title is used with a type label as fallback, and the method
                    // returns on the first failure. Only the differences are noted below.
                    FormInvoiceVo formInvoice = (FormInvoiceVo) object;
                    FormInvoiceView formInvoiceView = (FormInvoiceView) ll
                            .findViewWithTag(formInvoice.getFieldId());
                    if (formInvoiceView != null) {
                        if (formInvoiceView.getVisibility() == View.VISIBLE
                                || !TextUtils.isEmpty(formInvoice.getFoldId())
                                || !TextUtils.isEmpty(formInvoice.getTabUid())) {
                            if (!formInvoiceView.isNotNull()) {
                                if (showEmpty) {
                                    if (!TextUtils.isEmpty(formInvoice
                                            .getTitle())) {
                                        showEmptyMessage(formInvoice.getTitle()
                                                + context.getString(R.string.message_input_empty_error),
                                                context);
                                    } else {
                                        showEmptyMessage(
                                                context.getString(R.string.form_einvoice_component)
                                                        + context
                                                                .getString(R.string.message_input_empty_error),
                                                context);
                                    }
                                }
                                widgetValue.setMessage(formInvoice.getTitle());
                                widgetValue.setIsNotEmpty(false);
                                return widgetValue;
                            }
                        }
                    }
                } else if (object instanceof FormMapVo) {
                    FormMapVo formMapVo = (FormMapVo) object;
                    FormMapView formMapView = (FormMapView) ll
                            .findViewWithTag(formMapVo.getFieldId());
                    if (formMapView != null) {
                        if (formMapView.getVisibility() == View.VISIBLE
                                || !TextUtils.isEmpty(formMapVo.getFoldId())
                                || !TextUtils.isEmpty(formMapVo.getTabUid())) {
                            if (!formMapView.isNotNull()) {
                                if (showEmpty) {
                                    if (!TextUtils
                                            .isEmpty(formMapVo.getTitle())) {
                                        showEmptyMessage(formMapVo.getTitle()
                                                + context.getString(R.string.message_input_empty_error),
                                                context);
                                    } else {
                                        showEmptyMessage(
                                                context.getString(R.string.form_map_widget)
                                                        + context
                                                                .getString(R.string.message_input_empty_error),
                                                context);
                                    }
                                }
                                widgetValue.setMessage(formMapVo.getTitle());
                                widgetValue.setIsNotEmpty(false);
                                return widgetValue;
                            }
                        }
                    }
                } else if (object instanceof FormMutilSelectVo) {
                    FormMutilSelectVo formMutilSelectVo = (FormMutilSelectVo) object;
                    FormMultiSpinnerViewNew multiSpinnerViewNew = (FormMultiSpinnerViewNew) ll
                            .findViewWithTag(formMutilSelectVo.getFieldId());
                    if (multiSpinnerViewNew != null) {
                        if (multiSpinnerViewNew.getVisibility() == View.VISIBLE
                                || !TextUtils.isEmpty(formMutilSelectVo
                                        .getFoldId())
                                || !TextUtils.isEmpty(formMutilSelectVo
                                        .getTabUid())) {
                            if (!multiSpinnerViewNew.isNotNull()) {
                                if (showEmpty) {
                                    if (!TextUtils.isEmpty(formMutilSelectVo
                                            .getTitle())) {
                                        showEmptyMessage(formMutilSelectVo
                                                .getTitle()
                                                + context
                                                        .getString(R.string.message_input_empty_error),
                                                context);
                                    } else {
                                        showEmptyMessage(
                                                context.getString(R.string.much_drop)
                                                        + context
                                                                .getString(R.string.message_input_empty_error),
                                                context);
                                    }
                                }
                                widgetValue.setMessage(formMutilSelectVo
                                        .getTitle());
                                widgetValue.setIsNotEmpty(false);
                                return widgetValue;
                            }
                        }
                    }
                } else if (object instanceof FormSignatureVo) {
                    FormSignatureVo formSignatureVo = (FormSignatureVo) object;
                    FormSignatureNew formSignature = (FormSignatureNew) ll
                            .findViewWithTag(formSignatureVo.getFieldId());
                    if (formSignature != null) {
                        if (formSignature.getVisibility() == View.VISIBLE
                                || !TextUtils.isEmpty(formSignatureVo
                                        .getFoldId())
                                || !TextUtils.isEmpty(formSignatureVo
                                        .getTabUid())) {
                            if (!formSignature.isNotNull()) {
                                if (showEmpty) {
                                    if (!TextUtils.isEmpty(formSignatureVo
                                            .getTitle())) {
                                        showEmptyMessage(
                                                formSignatureVo.getTitle()
                                                        + context
                                                                .getString(R.string.message_input_empty_error),
                                                context);
                                    } else {
                                        showEmptyMessage(
                                                context.getString(R.string.form_signature_widget)
                                                        + context
                                                                .getString(R.string.message_input_empty_error),
                                                context);
                                    }
                                }
                                widgetValue
                                        .setMessage(formSignatureVo.getTitle());
                                widgetValue.setIsNotEmpty(false);
                                return widgetValue;
                            }
                        }
                    }
                } else if (object instanceof FormSingleImageVo) {
                    FormSingleImageVo singleImageVo = (FormSingleImageVo) object;
                    FormSingleImage singleImage = (FormSingleImage) ll
                            .findViewWithTag(singleImageVo.getFieldId());
                    if (singleImage != null) {
                        if (singleImage.getVisibility() == View.VISIBLE
                                || !TextUtils.isEmpty(singleImageVo.getFoldId())
                                || !TextUtils.isEmpty(singleImageVo.getTabUid())) {
                            // The field fails when it is empty or when isCorrect is false. The
                            // empty message depends on showEmpty. The correctness message is shown
                            // whatever showEmpty is. When both conditions hold, both messages are
                            // shown, the empty one first.
                            if (!singleImage.isNotNull()
                                    || !singleImage.isCorrect()) {
                                if (!singleImage.isNotNull() && showEmpty) {
                                    if (!TextUtils.isEmpty(singleImageVo
                                            .getTitle())) {
                                        showEmptyMessage(singleImageVo
                                                .getTitle()
                                                + context
                                                        .getString(R.string.message_input_empty_error),
                                                context);
                                    } else {
                                        showEmptyMessage(
                                                context.getString(R.string.picture_single_select_view)
                                                        + context
                                                                .getString(R.string.message_input_empty_error),
                                                context);
                                    }
                                }
                                // This message ignores showEmpty, so a caller that passes false
                                // still gets a message shown for an incorrect selection.
                                if (!singleImage.isCorrect()) {
                                    showEmptyMessage(
                                            context.getString(R.string.multi_radio_select_commit_remind),
                                            context);
                                }
                                widgetValue.setMessage(singleImageVo.getTitle());
                                widgetValue.setIsNotEmpty(false);
                                return widgetValue;
                            }
                        }
                    }
                } else if (object instanceof FormMultiImageVo) {
                    FormMultiImageVo multiImageVo = (FormMultiImageVo) object;
                    FormMultiImage multiImage = (FormMultiImage) ll
                            .findViewWithTag(multiImageVo.getFieldId());
                    if (multiImage != null) {
                        if (multiImage.getVisibility() == View.VISIBLE
                                || !TextUtils.isEmpty(multiImageVo.getFoldId())
                                || !TextUtils.isEmpty(multiImageVo.getTabUid())) {
                            // Same two-part rule as the single image: empty or incorrect fails,
                            // and the correctness message does not depend on showEmpty.
                            if (!multiImage.isNotNull()
                                    || !multiImage.isCorrect()) {
                                if (!multiImage.isNotNull() && showEmpty) {
                                    if (!TextUtils.isEmpty(multiImageVo
                                            .getTitle())) {
                                        showEmptyMessage(multiImageVo
                                                .getTitle()
                                                + context
                                                        .getString(R.string.message_input_empty_error),
                                                context);
                                    } else {
                                        showEmptyMessage(
                                                context.getString(R.string.picture_checkbox)
                                                        + context
                                                                .getString(R.string.message_input_empty_error),
                                                context);
                                    }
                                }
                                if (!multiImage.isCorrect()) {
                                    showEmptyMessage(
                                            context.getString(R.string.multi_radio_select_commit_remind),
                                            context);
                                }
                                widgetValue.setMessage(multiImageVo.getTitle());
                                widgetValue.setIsNotEmpty(false);
                                return widgetValue;
                            }
                        }
                    }
                } else if (object instanceof FormRadio) {
                    FormRadio formRadio = (FormRadio) object;
                    FormRadioNew radioNew = (FormRadioNew) ll
                            .findViewWithTag(formRadio.getFieldId());
                    if (radioNew != null) {
                        if (radioNew.getVisibility() == View.VISIBLE
                                || !TextUtils.isEmpty(formRadio.getFoldId())
                                || !TextUtils.isEmpty(formRadio.getTabUid())) {
                            // Same two-part rule as the image branches: the empty message needs
                            // showEmpty, and the correctness message is always shown.
                            if (!radioNew.isNotNull() || !radioNew.isCorrect()) {
                                if (!radioNew.isNotNull() && showEmpty) {
                                    if (!TextUtils.isEmpty(formRadio.getTitle())) {
                                        showEmptyMessage(
                                                formRadio.getTitle()
                                                        + context
                                                                .getString(R.string.message_input_empty_error),
                                                context);
                                    } else {
                                        showEmptyMessage(
                                                context.getString(R.string.radio_box)
                                                        + context
                                                                .getString(R.string.message_input_empty_error),
                                                context);
                                    }
                                }
                                if (!radioNew.isCorrect()) {
                                    showEmptyMessage(
                                            context.getString(R.string.multi_radio_select_commit_remind),
                                            context);
                                }
                                widgetValue.setMessage(formRadio.getTitle());
                                widgetValue.setIsNotEmpty(false);
                                return widgetValue;
                            }
                        }
                    }
                } else if (object instanceof Form_select) {
                    Form_select form_select = (Form_select) object;
                    FormSpinnerViewNew select = (FormSpinnerViewNew) ll
                            .findViewWithTag(form_select.getFieldId());
                    if (select != null) {
                        if (select.getVisibility() == View.VISIBLE
                                || !TextUtils.isEmpty(form_select.getFoldId())
                                || !TextUtils.isEmpty(form_select.getTabUid())) {
                            if (!select.isNotNull()) {
                                if (showEmpty) {
                                    if (!TextUtils.isEmpty(form_select
                                            .getTitle())) {
                                        showEmptyMessage(
                                                form_select.getTitle()
                                                        + context
                                                                .getString(R.string.message_input_empty_error),
                                                context);
                                    } else {
                                        showEmptyMessage(
                                                context.getString(R.string.drop_text)
                                                        + context
                                                                .getString(R.string.message_input_empty_error),
                                                context);
                                    }
                                }
                                widgetValue.setMessage(form_select.getTitle());
                                widgetValue.setIsNotEmpty(false);
                                return widgetValue;
                            }
                        }
                    }
                } else if (object instanceof DataTable) {
                    DataTable datatable = (DataTable) object;
                    // The table is found by its sub form id, not a field id. Its visibility comes
                    // only from isVisiable; fold id, tab uid and getVisibility play no part. A
                    // table that is not visible passes without any check.
                    FormDataTable formDatatable = (FormDataTable) ll
                            .findViewWithTag(datatable.getSubFormId());
                    if (formDatatable != null) {
                        // A visible empty table fails first. The row check below runs only when
                        // the table has some content.
                        if (formDatatable.isVisiable()
                                && !formDatatable.isNotNull()) {
                            if (showEmpty) {
                                if (!TextUtils.isEmpty(datatable.getTitle())) {
                                    showEmptyMessage(datatable.getTitle()
                                            + context
                                                    .getString(R.string.message_input_empty_error),
                                            context);
                                } else {
                                    showEmptyMessage(
                                            context.getResources()
                                                    .getString(R.string.sub_form)
                                                    + context
                                                            .getString(R.string.message_input_empty_error),
                                            context);
                                }
                            }
                            widgetValue.setMessage(datatable.getTitle());
                            widgetValue.setIsNotEmpty(false);
                            return widgetValue;
                        } else if (formDatatable.isVisiable()
                                && formDatatable.isNotNull()) {
                            // A visible table that is not empty but has not filled all lines
                            // fails. The message is shown only when showEmpty is set and required
                            // rows is non-empty; with empty required rows the table fails without
                            // any message. The resource text is the format pattern and required
                            // rows is its only argument.
                            if (!formDatatable.isFillAllLines()) {
                                if (showEmpty
                                        && !TextUtils.isEmpty(datatable
                                                .getRequiredRows())) {
                                    showEmptyMessage(
                                            String.format(
                                                    context.getResources()
                                                            .getString(
                                                                    R.string.datatable_required_rows),
                                                    datatable.getRequiredRows()),
                                            context);
                                }
                                widgetValue.setMessage(datatable.getTitle());
                                widgetValue.setIsNotEmpty(false);
                                return widgetValue;
                            }
                        }
                    }
                } else if (object instanceof FormCash) {
                    // Cash runs two checks in sequence: emptiness for shown fields, then a minimum
                    // and maximum check on the parsed amount.
                    final FormCash formcash = (FormCash) object;
                    FormCashEditTextNew cashEditTextNew = (FormCashEditTextNew) ll
                            .findViewWithTag(formcash.getFieldId());
                    if (cashEditTextNew != null) {
                        if (cashEditTextNew.getVisibility() == View.VISIBLE
                                || !TextUtils.isEmpty(formcash.getFoldId())
                                || !TextUtils.isEmpty(formcash.getTabUid())) {
                            // The emptiness check applies only to a shown cash field. The range
                            // check after this block runs even when the field is hidden, once this
                            // block has not returned.
                            if (!cashEditTextNew.isNotNull()) {
                                if (showEmpty) {
                                    if (!TextUtils.isEmpty(formcash.getTitle())) {
                                        showEmptyMessage(
                                                formcash.getTitle()
                                                        + context
                                                                .getString(R.string.message_input_empty_error),
                                                context);
                                    } else {
                                        showEmptyMessage(
                                                context.getString(R.string.str_money)
                                                        + context
                                                                .getString(R.string.message_input_empty_error),
                                                context);
                                    }
                                }
                                widgetValue.setMessage(formcash.getTitle());
                                widgetValue.setIsNotEmpty(false);
                                return widgetValue;
                            }
                        }
                    }
                    // The range check also runs for hidden fields; a missing view ends up in the catch
                    try {
                        if (cashEditTextNew.getDataDetailValues() != null) {
                            String detailContent = cashEditTextNew
                                    .getDataDetailValues().getContent();
                            // The range check is skipped when the content is empty or when
                            // isFormCashEmpty reports the amount as empty, even if the content
                            // string has text. It is also skipped when neither bound is set.
                            if (!TextUtils.isEmpty(detailContent)
                                    && !cashEditTextNew
                                            .getDataDetailValues()
                                            .isFormCashEmpty()) {
                                if (!TextUtils.isEmpty(formcash
                                        .getMinNum())
                                        || !TextUtils.isEmpty(formcash
                                                .getMaxNum())) {
                                    // The content is parsed, and then each bound is parsed only
                                    // when it is about to be compared. A NumberFormatException
                                    // from any of them lands in the catch below, so a value or
                                    // bound that does not parse counts as passing. Both
                                    // comparisons are strict, so a value equal to a bound passes.
                                    // With min "10" and max "100": "10" and "100" pass, "9.99"
                                    // fails the minimum and "100.01" fails the maximum.
                                    double detailCash = Double
                                            .parseDouble(detailContent);
                                    // The minimum is tested first. A value below it never reaches
                                    // the maximum test, so only one reminder is shown at a time. A
                                    // set minimum greater than the maximum therefore reports only
                                    // the minimum failure for small values.
                                    if (!TextUtils.isEmpty(formcash
                                            .getMinNum())
                                            && detailCash < Double
                                                    .parseDouble(formcash
                                                            .getMinNum())) {
                                        // The reminder on the view itself is shown whatever the
                                        // flags. The flags only decide where the full text goes.
                                        // With getFormatRemindMessage it is stored on the result
                                        // and no dialog is shown; otherwise it is shown only when
                                        // showEmpty is set.
                                        cashEditTextNew
                                                .showRemind(context
                                                        .getResources()
                                                        .getString(
                                                                R.string.workflow_widget_less_than_setting_value));
                                        if (!TextUtils
                                                .isEmpty(formcash
                                                        .getTitle())) {
                                            if (getFormatRemindMessage) {
                                                widgetValue
                                                        .setFormatRemindMessage(formcash
                                                                .getTitle()
                                                                + context
                                                                        .getString(R.string.workflow_widget_less_than_setting_value));
                                            } else {
                                                if (showEmpty) {
                                                    showEmptyMessage(
                                                            formcash.getTitle()
                                                                    + context
                                                                            .getString(R.string.workflow_widget_less_than_setting_value),
                                                            context);
                                                }
                                            }
                                        } else {
                                            if (getFormatRemindMessage) {
                                                widgetValue
                                                        .setFormatRemindMessage(context
                                                                .getString(R.string.str_money)
                                                                + context
                                                                        .getString(R.string.workflow_widget_less_than_setting_value));
                                            } else {
                                                if (showEmpty) {
                                                    showEmptyMessage(
                                                            context.getString(R.string.str_money)
                                                                    + context
                                                                            .getString(R.string.workflow_widget_less_than_setting_value),
                                                            context);
                                                }
                                            }
                                        }
                                        // A range failure sets no title through setMessage. The
                                        // text reaches the result only as the format remind
                                        // message, and only when getFormatRemindMessage is set.
                                        // isNotEmpty is false here even though the field has
                                        // content; isCorrentFormat false is what marks this as a
                                        // range failure rather than an empty one.
                                        widgetValue
                                                .setIsCorrentFormat(false);
                                        widgetValue
                                                .setIsNotEmpty(false);
                                        return widgetValue;
                                    } else if (!TextUtils.isEmpty(formcash
                                            .getMaxNum())
                                            && detailCash > Double
                                                    .parseDouble(formcash
                                                            .getMaxNum())) {
                                        cashEditTextNew
                                                .showRemind(context
                                                        .getResources()
                                                        .getString(
                                                                R.string.workflow_widget_more_than_setting_value));
                                        if (!TextUtils
                                                .isEmpty(formcash
                                                        .getTitle())) {
                                            if (getFormatRemindMessage) {
                                                widgetValue
                                                        .setFormatRemindMessage(formcash
                                                                .getTitle()
                                                                + context
                                                                        .getString(R.string.workflow_widget_more_than_setting_value));
                                            } else {
                                                if (showEmpty) {
                                                    showEmptyMessage(
                                                            formcash.getTitle()
                                                                    + context
                                                                            .getString(R.string.workflow_widget_more_than_setting_value),
                                                            context);
                                                }
                                            }
                                        } else {
                                            if (getFormatRemindMessage) {
                                                widgetValue
                                                        .setFormatRemindMessage(context
                                                                .getString(R.string.str_money)
                                                                + context
                                                                        .getString(R.string.workflow_widget_more_than_setting_value));
                                            } else {
                                                if (showEmpty) {
                                                    showEmptyMessage(
                                                            context.getString(R.string.str_money)
                                                                    + context
                                                                            .getString(R.string.workflow_widget_more_than_setting_value),
                                                            context);
                                                }
                                            }
                                        }
                                        widgetValue
                                                .setIsCorrentFormat(false);
                                        widgetValue
                                                .setIsNotEmpty(false);
                                        return widgetValue;
                                    } else {
                                        // The value is inside both bounds, so any reminder left on
                                        // the view by an earlier failed check is cleared.
                                        cashEditTextNew.hideRemind();
                                    }
                                }
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else if (object instanceof DateInterval) {
                    DateInterval dateInterval = (DateInterval) object;
                    DateIntervalViewNew dateIntervalViewNew = (DateIntervalViewNew) ll
                            .findViewWithTag(dateInterval.getFieldId());
                    if (dateIntervalViewNew != null) {
                        if (dateIntervalViewNew.getVisibility() == View.VISIBLE
                                || !TextUtils.isEmpty(dateInterval.getFoldId())
                                || !TextUtils.isEmpty(dateInterval.getTabUid())) {
                            if (!dateIntervalViewNew.isNotNull()) {
                                if (showEmpty) {
                                    if (!TextUtils.isEmpty(dateInterval
                                            .getTitle())) {
                                        showEmptyMessage(
                                                dateInterval.getTitle()
                                                        + context
                                                                .getString(R.string.message_input_empty_error),
                                                context);
                                    } else {
                                        showEmptyMessage(
                                                context.getString(R.string.date_section)
                                                        + context
                                                                .getString(R.string.message_input_empty_error),
                                                context);
                                    }
                                }
                                widgetValue.setMessage(dateInterval.getTitle());
                                widgetValue.setIsNotEmpty(false);
                                return widgetValue;
                            }
                        }
                    }
                } else if (object instanceof DateComponent) {
                    DateComponent date = (DateComponent) object;
                    DateSelectViewNew select = (DateSelectViewNew) ll
                            .findViewWithTag(date.getFieldId());
                    if (select != null) {
                        if (select.getVisibility() == View.VISIBLE
                                || !TextUtils.isEmpty(date.getFoldId())
                                || !TextUtils.isEmpty(date.getTabUid())) {
                            if (!select.isNotNull()) {
                                if (showEmpty) {
                                    if (!TextUtils.isEmpty(date.getTitle())) {
                                        showEmptyMessage(
                                                date.getTitle()
                                                        + context
                                                                .getString(R.string.message_input_empty_error),
                                                context);
                                    } else {
                                        showEmptyMessage(
                                                context.getString(R.string.str_date)
                                                        + context
                                                                .getString(R.string.message_input_empty_error),
                                                context);
                                    }
                                }
                                widgetValue.setMessage(date.getTitle());
                                widgetValue.setIsNotEmpty(false);
                                return widgetValue;
                            }
                        }
                    }
                } else if (object instanceof FormParagraph
                        || object instanceof DividingLine) {
                } else if (object instanceof RatingBarVo) {
                    RatingBarVo ratingBarVo = (RatingBarVo) object;
                    FormRatingBarViewNew formRatingBarViewNew = (FormRatingBarViewNew) ll
                            .findViewWithTag(ratingBarVo.getFieldId());
                    if (formRatingBarViewNew != null) {
                        if (formRatingBarViewNew.getVisibility() == View.VISIBLE
                                || !TextUtils.isEmpty(ratingBarVo.getFoldId())
                                || !TextUtils.isEmpty(ratingBarVo.getTabUid())) {
                            if (!formRatingBarViewNew.isNotNull()) {
                                if (showEmpty) {
                                    if (!TextUtils.isEmpty(ratingBarVo
                                            .getTitle())) {
                                        showEmptyMessage(
                                                ratingBarVo.getTitle()
                                                        + context
                                                                .getString(R.string.message_input_empty_error),
                                                context);
                                    } else {
                                        showEmptyMessage(
                                                context.getString(R.string.str_score)
                                                        + context
                                                                .getString(R.string.message_input_empty_error),
                                                context);
                                    }
                                }
                                widgetValue.setMessage(ratingBarVo.getTitle());
                                widgetValue.setIsNotEmpty(false);
                                return widgetValue;
                            }
                        }
                    }
                } else if (object instanceof FormOperatorVo) {
                    FormOperatorVo formOperatorVo = (FormOperatorVo) object;
                    FormOperationEditTextNew formOperationEditTextNew = (FormOperationEditTextNew) ll
                            .findViewWithTag(formOperatorVo.getFieldId());
                    if (formOperationEditTextNew != null) {
                        if (formOperationEditTextNew.getVisibility() == View.VISIBLE
                                || !TextUtils.isEmpty(formOperatorVo
                                        .getFoldId())
                                || !TextUtils.isEmpty(formOperatorVo
                                        .getTabUid())) {
                            // The operator field gets no emptiness check. Its result is simply the
                            // outcome of checkRange. On false the method returns without showing
                            // anything and without setting a message. On true the walk goes on to
                            // the next item.
                            widgetValue
                                    .setIsNotEmpty(formOperationEditTextNew
                                            .checkRange());
                            if (!formOperationEditTextNew.checkRange())
                                return widgetValue;
                        }
                    }
                } else if (object instanceof FormDepartment) {
                    FormDepartment formDepartment = (FormDepartment) object;
                    FormDeparmentSelectNew formDeparmentSelectNew = (FormDeparmentSelectNew) ll
                            .findViewWithTag(formDepartment.getFieldId());
                    if (formDeparmentSelectNew != null) {
                        if (formDeparmentSelectNew.getVisibility() == View.VISIBLE
                                || !TextUtils.isEmpty(formDepartment
                                        .getFoldId())
                                || !TextUtils.isEmpty(formDepartment
                                        .getTabUid())) {
                            if (!formDeparmentSelectNew.isNotNull()) {
                                if (showEmpty) {
                                    if (!TextUtils.isEmpty(formDepartment
                                            .getTitle())) {
                                        showEmptyMessage(
                                                formDepartment.getTitle()
                                                        + context
                                                                .getString(R.string.message_input_empty_error),
                                                context);
                                    } else {
                                        showEmptyMessage(
                                                context.getString(R.string.department_select)
                                                        + context
                                                                .getString(R.string.message_input_empty_error),
                                                context);
                                    }
                                }
                                widgetValue.setMessage(formDepartment
                                        .getTitle());
                                widgetValue.setIsNotEmpty(false);
                                return widgetValue;
                            }
                        }
                    }
                } else if (object instanceof FormEmployee) {
                    FormEmployee formEmployee = (FormEmployee) object;
                    FormEmployeeSelectNew select = (FormEmployeeSelectNew) ll
                            .findViewWithTag(formEmployee.getFieldId());
                    if (select != null) {
                        if (select.getVisibility() == View.VISIBLE
                                || !TextUtils.isEmpty(formEmployee.getFoldId())
                                || !TextUtils.isEmpty(formEmployee.getTabUid())) {
                            if (!select.isNotNull()) {
                                if (showEmpty) {
                                    if (!TextUtils.isEmpty(formEmployee
                                            .getTitle())) {
                                        showEmptyMessage(
                                                formEmployee.getTitle()
                                                        + context
                                                                .getString(R.string.message_input_empty_error),
                                                context);
                                    } else {
                                        showEmptyMessage(
                                                context.getString(R.string.yonghu_select)
                                                        + context
                                                                .getString(R.string.message_input_empty_error),
                                                context);
                                    }
                                }
                                widgetValue.setMessage(formEmployee.getTitle());
                                widgetValue.setIsNotEmpty(false);
                                return widgetValue;
                            }
                        }
                    }
                } else if (object instanceof FormNumber) {
                    // Numbers follow the cash pattern. The fallback label for a missing title is
                    // the number input box text, both in shown messages and in the stored remind
                    // message.
                    final FormNumber formnumber = (FormNumber) object;
                    FormNumberEditTextNew numberEditTextNew = (FormNumberEditTextNew) ll
                            .findViewWithTag(formnumber.getFieldId());
                    if (numberEditTextNew != null) {
                        if (numberEditTextNew.getVisibility() == View.VISIBLE
                                || !TextUtils.isEmpty(formnumber.getFoldId())
                                || !TextUtils.isEmpty(formnumber.getTabUid())) {
                            if (!numberEditTextNew.isNotNull()) {
                                if (showEmpty) {
                                    if (!TextUtils.isEmpty(formnumber
                                            .getTitle())) {
                                        showEmptyMessage(
                                                formnumber.getTitle()
                                                        + context
                                                                .getString(R.string.message_input_empty_error),
                                                context);
                                    } else {
                                        showEmptyMessage(
                                                context.getString(R.string.number_input_box)
                                                        + context
                                                                .getString(R.string.message_input_empty_error),
                                                context);
                                    }
                                }
                                widgetValue.setMessage(formnumber.getTitle());
                                widgetValue.setIsNotEmpty(false);
                                return widgetValue;
                            }
                        }
                    }
                    // The range check also runs for hidden fields; a missing view ends up in the catch
                    try {
                        if (numberEditTextNew.getDataDetailValues() != null) {
                            String detailNumber = numberEditTextNew
                                    .getDataDetailValues().getContent();
                            if (!TextUtils.isEmpty(detailNumber)) {
                                if (!TextUtils.isEmpty(formnumber
                                        .getMinNum())
                                        || !TextUtils.isEmpty(formnumber
                                                .getMaxNum())) {
                                    // Unlike the cash branch there is no separate emptiness test
                                    // on the detail values, so any non-empty content is parsed.
                                    // Text that does not parse ends in the catch and the field
                                    // passes. With min "0", content "-1" fails the minimum and
                                    // content "0" passes.
                                    double detailValue = Double
                                            .parseDouble(detailNumber);
                                    if (!TextUtils.isEmpty(formnumber
                                            .getMinNum())
                                            && detailValue < Double
                                                    .parseDouble(formnumber
                                                            .getMinNum())) {
                                        numberEditTextNew
                                                .showRemind(context
                                                        .getResources()
                                                        .getString(
                                                                R.string.workflow_widget_less_than_setting_value));
                                        // Both flags are cleared before the message is built. As
                                        // with cash, setMessage is not called, so the title
                                        // reaches the result only through the format remind
                                        // message.
                                        widgetValue
                                                .setIsNotEmpty(false);
                                        widgetValue
                                                .setIsCorrentFormat(false);
                                        if (!TextUtils
                                                .isEmpty(formnumber
                                                        .getTitle())) {
                                            if (getFormatRemindMessage) {
                                                widgetValue
                                                        .setFormatRemindMessage(formnumber
                                                                .getTitle()
                                                                + context
                                                                        .getString(R.string.workflow_widget_less_than_setting_value));

                                            } else {
                                                if (showEmpty) {
                                                    showEmptyMessage(
                                                            formnumber.getTitle()
                                                                    + context
                                                                            .getString(R.string.workflow_widget_less_than_setting_value),
                                                            context);

                                                }
                                            }
                                        } else {
                                            if (getFormatRemindMessage) {
                                                widgetValue
                                                        .setFormatRemindMessage(context
                                                                .getString(R.string.number_input_box)
                                                                + context
                                                                        .getString(R.string.workflow_widget_less_than_setting_value));
                                            } else {
                                                if (showEmpty) {
                                                    showEmptyMessage(
                                                            context.getString(R.string.number_input_box)
                                                                    + context
                                                                            .getString(R.string.workflow_widget_less_than_setting_value),
                                                            context);
                                                }
                                            }
                                        }
                                        return widgetValue;
                                    } else if (!TextUtils
                                            .isEmpty(formnumber
                                                    .getMaxNum())
                                            && detailValue > Double
                                                    .parseDouble(formnumber
                                                            .getMaxNum())) {
                                        numberEditTextNew
                                                .showRemind(context
                                                        .getResources()
                                                        .getString(
                                                                R.string.workflow_widget_more_than_setting_value));
                                        widgetValue
                                                .setIsNotEmpty(false);
                                        widgetValue
                                                .setIsCorrentFormat(false);
                                        if (!TextUtils
                                                .isEmpty(formnumber
                                                        .getTitle())) {
                                            if (getFormatRemindMessage) {
                                                widgetValue
                                                        .setFormatRemindMessage(formnumber
                                                                .getTitle()
                                                                + context
                                                                        .getString(R.string.workflow_widget_more_than_setting_value));
                                            } else {
                                                if (showEmpty) {
                                                    showEmptyMessage(
                                                            formnumber.getTitle()
                                                                    + context
                                                                            .getString(R.string.workflow_widget_more_than_setting_value),
                                                            context);
                                                }
                                            }
                                        } else {
                                            if (getFormatRemindMessage) {
                                                widgetValue
                                                        .setFormatRemindMessage(context
                                                                .getString(R.string.number_input_box)
                                                                + context
                                                                        .getString(R.string.workflow_widget_more_than_setting_value));
                                            } else {
                                                if (showEmpty) {
                                                    showEmptyMessage(
                                                            context.getString(R.string.number_input_box)
                                                                    + context
                                                                            .getString(R.string.workflow_widget_more_than_setting_value),
                                                            context);
                                                }
                                            }
                                        }
                                        return widgetValue;
                                    } else {
                                        numberEditTextNew.hideRemind();
                                    }
                                }
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else if (object instanceof FormEmail) {
                    FormEmail formEamil = (FormEmail) object;
                    FormEmailEditTextNew emailEditTextNew = (FormEmailEditTextNew) ll
                            .findViewWithTag(formEamil.getFieldId());
                    if (emailEditTextNew != null) {
                        if (emailEditTextNew.getVisibility() == View.VISIBLE
                                || !TextUtils.isEmpty(formEamil.getFoldId())
                                || !TextUtils.isEmpty(formEamil.getTabUid())) {
                            if (!emailEditTextNew.isNotNull()) {
                                if (showEmpty) {
                                    if (!TextUtils.isEmpty(formEamil.getTitle())) {
                                        showEmptyMessage(
                                                formEamil.getTitle()
                                                        + context
                                                                .getString(R.string.message_input_empty_error),
                                                context);
                                    } else {
                                        showEmptyMessage(
                                                context.getString(R.string.email_box_view)
                                                        + context
                                                                .getString(R.string.message_input_empty_error),
                                                context);
                                    }
                                }
                                widgetValue.setMessage(formEamil.getTitle());
                                widgetValue.setIsNotEmpty(false);
                                return widgetValue;
                            } else if (emailEditTextNew != null
                                    && !emailEditTextNew.isRightFormat()) {
                                if (!TextUtils.isEmpty(formEamil.getTitle())) {
                                    if (getFormatRemindMessage) {
                                        widgetValue
                                                .setFormatRemindMessage(formEamil
                                                        .getTitle()
                                                        + context
                                                                .getString(R.string.custom_remaind_text_format_is_not_correct));
                                    } else {
                                        if (showEmpty) {
                                            // The dialog gets only the title, or the type label;
                                            // the format error text is appended only to the stored
                                            // remind message. Nothing is shown when showEmpty is
                                            // false, but the failure is still returned.
                                            showRemainDialog(formEamil
                                                    .getTitle(), context);
                                        }
                                    }
                                } else {
                                    if (getFormatRemindMessage) {
                                        widgetValue
                                                .setFormatRemindMessage(context
                                                        .getString(R.string.email_box_view)
                                                        + context
                                                                .getString(R.string.custom_remaind_text_format_is_not_correct));
                                    } else {
                                        if (showEmpty) {
                                            showRemainDialog(context
                                                    .getString(R.string.email_box_view),
                                                    context);
                                        }
                                    }
                                }
                                // A format failure sets both flags false. isCorrentFormat false
                                // tells it apart from an empty field.
                                widgetValue.setMessage(formEamil.getTitle());
                                widgetValue.setIsNotEmpty(false);
                                widgetValue.setIsCorrentFormat(false);
                                return widgetValue;
                            }
                        }
                    }
                } else if (object instanceof FormTelphone) {
                    FormTelphone formTel = (FormTelphone) object;
                    FormTelephoneEditTextNew telEditTextNew = (FormTelephoneEditTextNew) ll
                            .findViewWithTag(formTel.getFieldId());
                    if (telEditTextNew != null) {
                        if (telEditTextNew.getVisibility() == View.VISIBLE
                                || !TextUtils.isEmpty(formTel.getFoldId())
                                || !TextUtils.isEmpty(formTel.getTabUid())) {
                            if (!telEditTextNew.isNotNull()) {
                                if (showEmpty) {
                                    if (!TextUtils.isEmpty(formTel.getTitle())) {
                                        showEmptyMessage(
                                                formTel.getTitle()
                                                        + context
                                                                .getString(R.string.message_input_empty_error),
                                                context);
                                    } else {
                                        showEmptyMessage(
                                                context.getString(R.string.phone_view)
                                                        + context
                                                                .getString(R.string.message_input_empty_error),
                                                context);
                                    }
                                }
                                widgetValue.setMessage(formTel.getTitle());
                                widgetValue.setIsNotEmpty(false);
                                return widgetValue;
                            } else if (telEditTextNew != null
                                    && !telEditTextNew.isRightFormat()) {
                                if (!TextUtils.isEmpty(formTel.getTitle())) {
                                    if (getFormatRemindMessage) {
                                        widgetValue
                                                .setFormatRemindMessage(formTel
                                                        .getTitle()
                                                        + context
                                                                .getString(R.string.custom_remaind_text_format_is_not_correct));
                                    } else {
                                        if (showEmpty) {
                                            showRemainDialog(formTel.getTitle(),
                                                    context);
                                        }
                                    }
                                } else {
                                    if (getFormatRemindMessage) {
                                        widgetValue
                                                .setFormatRemindMessage(context
                                                        .getString(R.string.phone_view)
                                                        + context
                                                                .getString(R.string.custom_remaind_text_format_is_not_correct));
                                    } else {
                                        if (showEmpty) {
                                            showRemainDialog(
                                                    context.getString(R.string.phone_view),
                                                    context);
                                        }
                                    }
                                }
                                widgetValue.setMessage(formTel.getTitle());
                                widgetValue.setIsCorrentFormat(false);
                                widgetValue.setIsNotEmpty(false);
                                return widgetValue;
                            }
                        }
                    }
                } else if (object instanceof FormIdCard) {
                    FormIdCard formIdCard = (FormIdCard) object;
                    FormIdCardTextNew idCardTextNew = (FormIdCardTextNew) ll
                            .findViewWithTag(formIdCard.getFieldId());
                    if (idCardTextNew != null) {
                        if (idCardTextNew.getVisibility() == View.VISIBLE
                                || !TextUtils.isEmpty(formIdCard.getFoldId())
                                || !TextUtils.isEmpty(formIdCard.getTabUid())) {
                            if (!idCardTextNew.isNotNull()) {
                                if (showEmpty) {
                                    if (!TextUtils.isEmpty(formIdCard
                                            .getTitle())) {
                                        showEmptyMessage(
                                                formIdCard.getTitle()
                                                        + context
                                                                .getString(R.string.message_input_empty_error),
                                                context);
                                    } else {
                                        showEmptyMessage(
                                                context.getString(R.string.id_card_widget)
                                                        + context
                                                                .getString(R.string.message_input_empty_error),
                                                context);
                                    }
                                }
                                widgetValue.setMessage(formIdCard.getTitle());
                                widgetValue.setIsNotEmpty(false);
                                return widgetValue;
                            }
                        }
                        // The format is checked whether or not the field is shown
                        if (!idCardTextNew.isRightFormat()) {
                            if (!TextUtils.isEmpty(formIdCard.getTitle())) {
                                if (getFormatRemindMessage) {
                                    widgetValue
                                            .setFormatRemindMessage(formIdCard
                                                    .getTitle()
                                                    + context
                                                            .getString(R.string.custom_remaind_text_format_is_not_correct));
                                } else {
                                    if (showEmpty) {
                                        showRemainDialog(
                                                formIdCard.getTitle(),
                                                context);
                                    }
                                }
                            } else {
                                if (getFormatRemindMessage) {
                                    widgetValue
                                            .setFormatRemindMessage(context
                                                    .getString(R.string.id_card_widget)
                                                    + context
                                                            .getString(R.string.custom_remaind_text_format_is_not_correct));
                                } else {
                                    if (showEmpty) {
                                        showRemainDialog(
                                                context.getString(R.string.id_card_widget),
                                                context);
                                    }
                                }
                            }
                            widgetValue.setMessage(formIdCard.getTitle());
                            widgetValue.setIsCorrentFormat(false);
                            widgetValue.setIsNotEmpty(false);
                            return widgetValue;
                        }
                    }
                } else if (object instanceof FormProgressBar) {
                    FormProgressBar formProgressBar = (FormProgressBar) object;
                    FormProgressBarView progressBarView = (FormProgressBarView) ll
                            .findViewWithTag(formProgressBar.getFieldId());
                    if (progressBarView != null) {
                        if (progressBarView.getVisibility() == View.VISIBLE
                                || !TextUtils.isEmpty(formProgressBar
                                        .getFoldId())
                                || !TextUtils.isEmpty(formProgressBar
                                        .getTabUid())) {
                            if (!progressBarView.isNotNull()) {
                                if (showEmpty) {
                                    if (!TextUtils.isEmpty(formProgressBar
                                            .getTitle())) {
                                        showEmptyMessage(
                                                formProgressBar.getTitle()
                                                        + context
                                                                .getString(R.string.message_input_empty_error),
                                                context);
                                    } else {
                                        showEmptyMessage(
                                                context.getString(R.string.progress_bar_widget)
                                                        + context
                                                                .getString(R.string.message_input_empty_error),
                                                context);
                                    }
                                }
                                widgetValue
                                        .setMessage(formProgressBar.getTitle());
                                widgetValue.setIsNotEmpty(false);
                                return widgetValue;
                            }
                        }
                    }
                } else if (object instanceof FormMobile) {
                    FormMobile formMobile = (FormMobile) object;
                    FormMobileEditTextNew mobileEditTextNew = (FormMobileEditTextNew) ll
                            .findViewWithTag(formMobile.getFieldId());
                    if (mobileEditTextNew != null) {
                        if (mobileEditTextNew.getVisibility() == View.VISIBLE
                                || !TextUtils.isEmpty(formMobile.getFoldId())
                                || !TextUtils.isEmpty(formMobile.getTabUid())) {
                            if (!mobileEditTextNew.isNotNull()) {
                                if (showEmpty) {
                                    if (!TextUtils.isEmpty(formMobile
                                            .getTitle())) {
                                        showEmptyMessage(
                                                formMobile.getTitle()
                                                        + context
                                                                .getString(R.string.message_input_empty_error),
                                                context);
                                    } else {
                                        showEmptyMessage(
                                                context.getString(R.string.telephone_view)
                                                        + context
                                                                .getString(R.string.message_input_empty_error),
                                                context);
                                    }
                                }
                                widgetValue.setMessage(formMobile.getTitle());
                                widgetValue.setIsNotEmpty(false);
                                return widgetValue;
                            }
                        }
                        // The format is checked whether or not the field is shown
                        if (!mobileEditTextNew.isRightFormat()) {
                            if (!TextUtils.isEmpty(formMobile.getTitle())) {
                                if (getFormatRemindMessage) {
                                    widgetValue
                                            .setFormatRemindMessage(formMobile
                                                    .getTitle()
                                                    + context
                                                            .getString(R.string.custom_remaind_text_format_is_not_correct));
                                } else {
                                    if (showEmpty) {
                                        showRemainDialog(
                                                formMobile.getTitle(),
                                                context);
                                    }
                                }
                            } else {
                                if (getFormatRemindMessage) {
                                    widgetValue
                                            .setFormatRemindMessage(context
                                                    .getString(R.string.telephone_view)
                                                    + context
                                                            .getString(R.string.custom_remaind_text_format_is_not_correct));
                                } else {
                                    if (showEmpty) {
                                        showRemainDialog(
                                                context.getString(R.string.telephone_view),
                                                context);
                                    }
                                }
                            }
                            widgetValue.setMessage(formMobile.getTitle());
                            widgetValue.setIsCorrentFormat(false);
                            widgetValue.setIsNotEmpty(false);
                            return widgetValue;
                        }
                    }
                } else if (object instanceof FormFileComponent) {
                    FormFileComponent formFile = (FormFileComponent) object;
                    FormfileNewView newView = (FormfileNewView) ll
                            .findViewWithTag(formFile.getFieldId());
                    if (newView != null) {
                        if (newView.getVisibility() == View.VISIBLE
                                || !TextUtils.isEmpty(formFile.getFoldId())
                                || !TextUtils.isEmpty(formFile.getTabUid())) {
                            if (!newView.isNotNull()) {
                                if (showEmpty) {
                                    if (!TextUtils.isEmpty(formFile.getTitle())) {
                                        showEmptyMessage(
                                                formFile.getTitle()
                                                        + context
                                                                .getString(R.string.message_input_empty_error),
                                                context);
                                    } else {
                                        showEmptyMessage(
                                                context.getString(R.string.attachment_upload_view)
                                                        + context
                                                                .getString(R.string.message_input_empty_error),
                                                context);
                                    }
                                }
                                widgetValue.setMessage(formFile.getTitle());
                                widgetValue.setIsNotEmpty(false);
                                return widgetValue;
                            }
                        }
                    }
                } else if (object instanceof FormImageComponent) {
                    FormImageComponent formImage = (FormImageComponent) object;
                    FormImageNewView imageNewView = (FormImageNewView) ll
                            .findViewWithTag(formImage.getFieldId());
                    if (imageNewView != null) {
                        if (imageNewView.getVisibility() == View.VISIBLE
                                || !TextUtils.isEmpty(formImage.getFoldId())
                                || !TextUtils.isEmpty(formImage.getTabUid())) {
                            if (!imageNewView.isNotNull()) {
                                if (showEmpty) {
                                    if (!TextUtils
                                            .isEmpty(formImage.getTitle())) {
                                        showEmptyMessage(
                                                formImage.getTitle()
                                                        + context
                                                                .getString(R.string.message_input_empty_error),
                                                context);
                                    } else {
                                        showEmptyMessage(
                                                context.getString(R.string.picture_upload_view)
                                                        + context
                                                                .getString(R.string.message_input_empty_error),
                                                context);
                                    }
                                }
                                widgetValue.setMessage(formImage.getTitle());
                                widgetValue.setIsNotEmpty(false);
                                return widgetValue;
                            }
                        }
                    }
                } else if (object instanceof FormCommonRelateVo) {
                    FormCommonRelateVo formCommonRelateVo = (FormCommonRelateVo) object;
                    FormCommonRelateNew formCommonRelateNew = (FormCommonRelateNew) ll
                            .findViewWithTag(formCommonRelateVo.getFieldId());
                    if (formCommonRelateNew != null) {
                        if (formCommonRelateNew.getVisibility() == View.VISIBLE
                                || !TextUtils.isEmpty(formCommonRelateVo
                                        .getFoldId())
                                || !TextUtils.isEmpty(formCommonRelateVo
                                        .getTabUid())) {
                            if (!formCommonRelateNew.isNotNull()) {
                                if (showEmpty) {
                                    if (!TextUtils.isEmpty(formCommonRelateVo
                                            .getTitle())) {
                                        showEmptyMessage(
                                                formCommonRelateVo.getTitle()
                                                        + context
                                                                .getString(R.string.message_input_empty_error),
                                                context);
                                    } else {
                                        // ComponentKeyEnum.valueOf needs the component key to be
                                        // the exact name of an enum constant. A null key throws
                                        // NullPointerException and any other name throws
                                        // IllegalArgumentException. Nothing in this method catches
                                        // either, so the exception leaves the whole check instead
                                        // of failing just this field. The value from getDescribe
                                        // is used as a string resource id, so it must point at a
                                        // string resource.
                                        int id = ComponentKeyEnum.valueOf(
                                                formCommonRelateVo
                                                        .getComponentKey())
                                                .getDescribe();
                                        showEmptyMessage(
                                                context.getString(id)
                                                        + context
                                                                .getString(R.string.message_input_empty_error),
                                                context);

                                    }
                                }
                                widgetValue.setMessage(formCommonRelateVo
                                        .getTitle());
                                widgetValue.setIsNotEmpty(false);
                                return widgetValue;
                            }
                        }
                    }
                }
            }
        }
        // Reached when the list is null or empty, or when no item failed. Every failure returns
        // early, so only the first failing item in list order is reported.
        widgetValue.setIsNotEmpty(true);
        return widgetValue;
    }

}
