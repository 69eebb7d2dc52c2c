package com.zalmevel.teams.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;
import com.zalmevel.teams.R;
import com.zalmevel.teams.common.Utility;
import com.zalmevel.teams.custom.BottomMenu;
import com.zalmevel.teams.custom.BottomMenuItem;
import com.zalmevel.teams.custom.FieldView;
import com.zalmevel.teams.custom.IAPiPermissionListener;
import com.zalmevel.teams.custom.SectionView;
import com.zalmevel.teams.custom.form.IFormViewsDataResultListener;
import com.zalmevel.teams.model.FieldInfo;
import com.zalmevel.teams.model.FlowRequest;
import com.zalmevel.teams.model.FlowStatus;
import com.zalmevel.teams.model.FormInfo;
import com.zalmevel.teams.model.SaveFormDataVo;
import com.zalmevel.teams.model.WorkflowOperateAccessVo;
import com.zalmevel.teams.util.LogUtil;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import org.json.JSONException;

/**
 * Screen for one workflow request: base info, subform tables and a bottom action menu built from
 * the request's operate access. isNewTaskMode switches it between creating a new flow and working
 * on an existing one.
 */
public class NewWorkflowActivity extends SwipeBaseActivity implements BottomMenu.OnActionItemClickListener,
        View.OnClickListener, IAPiPermissionListener, IFormViewsDataResultListener {

    private final static String TAG = NewWorkflowActivity.class.getSimpleName();

    private TextView titleView;

    private LinearLayout filedLayout;

    private LinearLayout subFormLayout;

    private ImageView titleEditableImageView;

    private BottomMenu bottomMenu;

    private TextView mWorkFlowStateTextVeiw;

    private TextView mWorkFlowIntervalNumberTextView;

    private ViewGroup.LayoutParams matchWidthParams;

    private FormInfo mFormInfo;

    private FlowRequest mFlowRequest;

    private String mWorkflowId;

    /**
     * Set only in initBottomMenu, and only for approvers: the confirm text on a verify step, the
     * agree text otherwise. It stays empty when there is no approver action.
     */
    private String mAgreeString = "";

    private List<SaveFormDataVo> list = new ArrayList<SaveFormDataVo>();

    /**
     * When true, back asks before leaving, the subform add button is always shown, and subform
     * screens get SAVE_OK false.
     */
    private boolean isNewTaskMode;

    /**
     * Appends rows to filedLayout without clearing it first, so calling it twice duplicates the
     * creator, department and time rows.
     */
    private void addBaseInfo() {
        mWorkFlowStateTextVeiw.setVisibility(View.VISIBLE);
        if (mFlowRequest != null) {
            // A finish time wins over the step type, so a finished flow reads as finished even if
            // its current step is still a start step. Any non-zero value counts here, while the
            // finish-time row below needs a value above zero.
            if (mFlowRequest.getFinishTime() != 0) {
                mWorkFlowStateTextVeiw.setText(getString(R.string.work_flow_has_finished));
            } else if (mFlowRequest.getCurrentStep() != null
                    && mFlowRequest.getCurrentStep().getType() != null
                    && mFlowRequest.getCurrentStep().getType() == FlowStatus.start) {
                mWorkFlowStateTextVeiw.setText(getString(R.string.work_flow_to_commit));

            } else {
                mWorkFlowStateTextVeiw.setText(getString(R.string.work_flow_doing));
            }

            // The serial number view is hidden rather than left blank when the request has no
            // serial number.
            if (!TextUtils.isEmpty(mFlowRequest.getSerNum())) {
                mWorkFlowIntervalNumberTextView.setVisibility(View.VISIBLE);
                mWorkFlowIntervalNumberTextView.setText(mFlowRequest.getSerNum());
            } else {
                mWorkFlowIntervalNumberTextView.setVisibility(View.GONE);
            }
        }
        if (mFlowRequest != null && mFlowRequest.getName() != null) {
            titleView.setText(mFlowRequest.getName());
        }
        
        if (caneidt()) {
            titleEditableImageView.setVisibility(View.GONE);
        } else {
            titleEditableImageView.setVisibility(View.VISIBLE);
        }
        // Row order is creator, department, commit time, then finish time. Creator and department
        // are skipped when null, but the commit time row is always added.
        if (mFlowRequest != null) {
            FieldView view = new FieldView(mContext);
            if (mFlowRequest.getCreator() != null) {
                view.setText(mFlowRequest.getCreator().getName());
                view.setLineVisiable(true);
                view.setPermission(false);
                view.setLabel(getString(R.string.work_flow_commit_people) + ":");
                view.setLabelColor(this.getResources().getColor(R.color.custom_view_label_color));
                view.setTextColor(this.getResources().getColor(R.color.custom_view_text_color));
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                params.gravity = Gravity.CENTER_VERTICAL;
                params.leftMargin = getResources().getDimensionPixelSize(R.dimen.left_margin);
                filedLayout.addView(view, params);
            }

            if (mFlowRequest.getDepartment() != null) {
                view = new FieldView(mContext);
                view.setText(mFlowRequest.getDepartment().getName());
                view.setLineVisiable(true);
                view.setPermission(false);
                view.setLabel(getString(R.string.app_department_title) + ":");
                view.setLabelColor(this.getResources().getColor(R.color.custom_view_label_color));
                view.setTextColor(this.getResources().getColor(R.color.custom_view_text_color));
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                params.gravity = Gravity.CENTER_VERTICAL;
                params.leftMargin = getResources().getDimensionPixelSize(R.dimen.left_margin);
                filedLayout.addView(view, params);
            }
            view = new FieldView(mContext);
            view.setText(Utility.getDateDisplay(mFlowRequest.getCreateTime()));
            // The commit time row draws its own line only when a finish time row follows it.
            // Either way a single 1px divider closes the block below.
            if (mFlowRequest.getFinishTime() > 0L) {
                view.setLineVisiable(true);
            } else {
                view.setLineVisiable(false);
            }
            view.setPermission(false);
            view.setLabel(getString(R.string.workflow_commit_time) + ":");
            view.setLabelColor(this.getResources().getColor(R.color.custom_view_label_color));
            view.setTextColor(this.getResources().getColor(R.color.custom_view_text_color));
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            params.gravity = Gravity.CENTER_VERTICAL;
            params.leftMargin = getResources().getDimensionPixelSize(R.dimen.left_margin);
            filedLayout.addView(view, params);

            if (mFlowRequest != null && mFlowRequest.getFinishTime() > 0L) {
                view = new FieldView(mContext);
                view.setText(Utility.getDateDisplay(mFlowRequest.getFinishTime()));
                view.setLineVisiable(false);
                view.setPermission(false);
                view.setLabel(getString(R.string.target_end_time) + ":");
                view.setLabelColor(this.getResources().getColor(R.color.custom_view_label_color));
                view.setTextColor(this.getResources().getColor(R.color.custom_view_text_color));
                LinearLayout.LayoutParams params1 = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                params1.gravity = Gravity.CENTER_VERTICAL;
                params1.leftMargin = getResources().getDimensionPixelSize(R.dimen.left_margin);
                filedLayout.addView(view, params1);

                View line2 = new View(mContext);
                line2.setBackgroundColor(getResources().getColor(R.color.custom_form_view_line_color));
                LinearLayout.LayoutParams lineParams2 = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT, 1);
                filedLayout.addView(line2, lineParams2);
            } else {
                View line2 = new View(mContext);
                line2.setBackgroundColor(getResources().getColor(R.color.custom_form_view_line_color));
                LinearLayout.LayoutParams lineParams2 = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT, 1);
                filedLayout.addView(line2, lineParams2);
            }
        }
    }

    /**
     * Rebuilds the whole subform area. Sections follow the order of mFormInfo.getSubFormInfos().
     * Rows whose formId matches none of those subforms are grouped but never shown.
     */
    public void setupSubformView() {
        subFormLayout.removeAllViews();
        final HashMap<String, ArrayList<HashMap<String, String>>> map = new HashMap<String, ArrayList<HashMap<String, String>>>();

        // Groups rows by their "formId" value. Rows without one fall under the null key, which
        // HashMap accepts.
        for (HashMap<String, String> sub : mFlowRequest.getList()) {
            String formId = sub.get("formId");
            if (map.get(formId) == null) {
                map.put(formId, new ArrayList<HashMap<String, String>>());
            }
            map.get(formId).add(sub);
        }

        for (FormInfo sub : mFormInfo.getSubFormInfos()) {
            final String formId = sub.getId();
            final SectionView sectionView = new SectionView(mContext);
            SectionView.IRightItemClickListener listener = new SectionView.IRightItemClickListener() {
                @Override
                public void onSectionRightItemClick(View v) {
                    Intent intent = new Intent();
                    intent.setClass(mContext, ParticularsActivity.class);
                    intent.putExtra("FORM_ID", formId);
                    intent.putExtra("WORKFLOW_ID", mWorkflowId);
                    // 新建子表数据
                    intent.putExtra("NEW_MODE", true);
                    // If the parent map has no "ID", the exception is only printed and the screen
                    // still opens without PID_ID.
                    try {
                        intent.putExtra("PID_ID", mFlowRequest.getMap().getString("ID"));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    if (isNewTaskMode) {
                        intent.putExtra("SAVE_OK", false);
                    }
                    startActivityForResult(intent, 10);
                    overridePendingTransition(R.anim.animation_right_in, R.anim.animation_left_out);
                }

            };
            // Reduces to isNewTaskMode || canEdit. Without it the section gets no add icon and no
            // click listener.
            if (isNewTaskMode || (!isNewTaskMode && mFlowRequest.canEdit(mContext))) {
                sectionView.setImage(R.drawable.btn_add_selector);
                sectionView.setOnSectionRightItemClickListener(listener);
            }

            sectionView.setLeftText(sub.getDescription());
            subFormLayout.addView(sectionView, matchWidthParams);
            ArrayList<HashMap<String, String>> subList = map.get(formId);
            // Subforms with no rows get only their section header, with no empty table.
            if (subList != null && subList.size() > 0) {
                setupSubFormTable(subList);
            }

        }
    }

    /**
     * 显示子表table的表格
     */
    public void setupSubFormTable(ArrayList<HashMap<String, String>> subList) {
        // The table is attached before its rows are filled in. A divider goes between rows but not
        // after the last one, so 3 rows give 2 dividers.
        int size = 0;
        TableLayout tableLayout = new TableLayout(mContext);
        tableLayout.setStretchAllColumns(true);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        params.setMargins(getResources().getDimensionPixelSize(R.dimen.left_margin), 0, 0, 0);
        subFormLayout.addView(tableLayout, params);
        for (HashMap<String, String> map : subList) {
            size = size + 1;
            addSubFormRowView(map, tableLayout);
            if (size < subList.size()) {
                addSubFormDividerLineView(tableLayout);
            }
        }
    }

    private void addSubFormDividerLineView(ViewGroup tableLayout) {
        View line = new View(mContext);
        LinearLayout.LayoutParams lineParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                getResources().getDimensionPixelSize(R.dimen.common_list_divider_height));
        line.setBackgroundResource(R.color.list_divider);
        lineParams.gravity = Gravity.CENTER_VERTICAL;
        tableLayout.addView(line, lineParams);
    }

    // 添加子表对应的行
    private void addSubFormRowView(final HashMap<String, String> map, TableLayout tableLayout) {
        final String id = map.get("ID");
        final String formId = map.get("formId");
        TableRow tableRow = new TableRow(mContext);
        LogUtil.d(TAG, map.toString());

        // Collections.sort reorders the subform's own field list in place. Every later reader of
        // getFieldInfos() sees it sorted by getOrder().
        ArrayList<FieldInfo> modelField = getSubFormById(formId).getFieldInfos();
        Collections.sort(modelField, new Comparator<FieldInfo>() {
            @Override
            public int compare(FieldInfo lhs, FieldInfo rhs) {
                return lhs.getOrder() - rhs.getOrder();
            }
        });

        TableRow.LayoutParams tableLayoutParams = new TableRow.LayoutParams(
                TableRow.LayoutParams.WRAP_CONTENT, Utility.dip2px(mContext, 40));

        for (FieldInfo field : modelField) {
            // Fields with no html type or an empty label get no column. The same fields are
            // skipped for every row, so the columns stay aligned.
            if (field == null || field.getHtmlType() == null) {
                continue;
            }

            if (TextUtils.isEmpty(field.getLabel())) {
                continue;
            }
            String fieldValue = map.get(field.getFieldName());
            TextView textView = new TextView(mContext);
            textView.setGravity(Gravity.CENTER_VERTICAL);
            textView.setSingleLine(true);
            int padding = Utility.dip2px(mContext, 2);
            textView.setPadding(padding, 0, padding, 0);
            switch (field.getDataType()) {
                // Date
                case date:
                    // A non-empty date value must be a decimal long, or Long.valueOf throws
                    // NumberFormatException and the whole row fails to build.
                    if (!TextUtils.isEmpty(fieldValue)) {
                        fieldValue = Utility.getDateDisplay(Long.valueOf(fieldValue));
                    }
                    // Dates, datetimes and decimals are right-aligned. All other types keep the
                    // left-aligned default.
                    textView.setGravity(Gravity.CENTER_VERTICAL | Gravity.RIGHT);
                    break;
                // Datetime
                case datetime:
                    if (!TextUtils.isEmpty(fieldValue)) {
                        fieldValue = Utility.getDateDisplay(Long.valueOf(fieldValue));
                    }
                    textView.setGravity(Gravity.CENTER_VERTICAL | Gravity.RIGHT);
                    break;
                // Decimal
                case decimal:
                    textView.setGravity(Gravity.CENTER_VERTICAL | Gravity.RIGHT);
                    break;
                default:
                    break;

            }

            // Missing keys give null. They are shown as an empty cell, so the column is still
            // taken up.
            if (TextUtils.isEmpty(fieldValue)) {
                fieldValue = "";
            }
            textView.setText(fieldValue);
            tableRow.addView(textView, tableLayoutParams);
        }

        LinearLayout.LayoutParams params2 = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, Utility.dip2px(mContext, 40));
        params2.gravity = Gravity.CENTER_VERTICAL;
        // The row keeps its source map as its tag, so the data can be read back from the view.
        tableRow.setTag(map);
        tableLayout.addView(tableRow, params2);

        tableRow.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(mContext, ParticularsActivity.class);
                intent.putExtra("FORM_ID", formId);
                intent.putExtra("WORKFLOW_ID", mWorkflowId);
                intent.putExtra("ROW_ID", id);

                // SAVE_OK is the opposite of isNewTaskMode. A row opened while the flow is still
                // being created is not saved from the detail screen.
                intent.putExtra("SAVE_OK", !isNewTaskMode);
                startActivityForResult(intent, 11);
                overridePendingTransition(R.anim.animation_right_in, R.anim.animation_left_out);
            }
        });
    }

    @Override
    public void onBackPressed() {
        // Creating a new flow asks for confirmation before the draft is dropped. Cancel only
        // closes the dialog.
        if (isNewTaskMode) {
            final AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
            builder.setTitle(R.string.alertTitle)
                    .setMessage(getString(R.string.message_cancel_flow_cteate))
                    .setPositiveButton(getString(R.string.ok), new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            NewWorkflowActivity.this.finish();
                            NewWorkflowActivity.this.overridePendingTransition(R.anim.animation_left_in,
                                    R.anim.animation_right_out);
                        }
                    })
                    .setNegativeButton(getString(R.string.cancel),
                            new DialogInterface.OnClickListener() {

                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                }
                            });
            builder.show();
        } else {
            // The result has to be set before super.onBackPressed() finishes the activity,
            // otherwise the caller would not get RESULT_OK.
            setResult(RESULT_OK);
            super.onBackPressed();
        }
    }

    /**
     * Menu items are handed to setActionItem in the order they are added here. If there is no
     * request or no access object, only the fixed items at the end are shown.
     */
    private void initBottomMenu() {
        ArrayList<BottomMenuItem> actions = new ArrayList<BottomMenuItem>();
        WorkflowOperateAccessVo access = null;
        if (mFlowRequest != null) {
            access = mFlowRequest.getFlowOperateAccess();
        }
        if (access != null) {
            access.isSubmit();
            boolean isApprover = access.isApprover();
            // Approvers get agree and also CC. On a verify step the agree button is labelled OK,
            // but it keeps the same id, nav_menu_agree.
            if (isApprover) {

                if (mFlowRequest.getCurrentStep() != null && mFlowRequest.getCurrentStep().isVerify()) {
                    actions.add(new BottomMenuItem(getString(R.string.ok), R.drawable.nav_flow_agree_selector,
                            R.drawable.nav_flow_agree_large_selector, R.id.nav_menu_agree));
                    mAgreeString = getString(R.string.work_flow_confirm);

                } else {
                    actions.add(new BottomMenuItem(getString(R.string.flow_agree),
                            R.drawable.nav_flow_agree_selector, R.drawable.nav_flow_agree_large_selector,
                            R.id.nav_menu_agree));
                    mAgreeString = getString(R.string.flow_agree);
                }

            }
            
            if (access != null && access.isApprover()) {
                actions.add(new BottomMenuItem(getString(R.string.workflow_cc_men_test), R.drawable.nav_cc_selector,
                        R.drawable.nav_cc_large_selector, R.id.nav_menu_workflow_cc));
            }
            
            if (access != null && access.isInstruction()) {
                actions.add(new BottomMenuItem(getString(R.string.workflow_instructions), R.drawable.nav_instruction_selector,
                        R.drawable.nav_instruction_large_selector, R.id.nav_menu_workflow_instructions));
            }

            // Save and temporary save share the id nav_menu_work_flow_temp_save, so the click
            // handler cannot tell them apart by id.
            if (access.isSave()) {
                actions.add(new BottomMenuItem(getString(R.string.save), R.drawable.nav_workflow_temp_save_selector,
                        R.drawable.nav_workflow_temp_save_large_selector,
                        R.id.nav_menu_work_flow_temp_save));
            }
            
            if (access.isTemporarySave()) {
                actions.add(new BottomMenuItem(getString(R.string.nav_work_flow_return_temp_save),
                        R.drawable.nav_workflow_temp_save_selector,
                        R.drawable.nav_workflow_temp_save_large_selector,
                        R.id.nav_menu_work_flow_temp_save));
            }

            access.isReSubmit();
            if (access.isTakeBack()) {
                actions.add(new BottomMenuItem(getString(R.string.nav_work_flow_return_back),
                        R.drawable.nav_workflow_return_back_selector,
                        R.drawable.nav_workflow_return_back_large_selector,
                        R.id.nav_menu_work_flow_return_back));
            }
            // Take back and appeal never both appear. When take back is allowed, appeal is
            // dropped.
            if (!access.isTakeBack()) {
                if (access.isAppeal()) {
                    actions.add(new BottomMenuItem(getString(R.string.new_workflow_appeal),
                            R.drawable.nav_workflow_appeal_selector,
                            R.drawable.nav_workflow_appeal_large_selector,
                            R.id.nav_menu_work_flow_appeal));
                }
            }
            if(access.isFreeReject()){
                actions.add(new BottomMenuItem(getString(R.string.flow_reject),
                        R.drawable.nav_flow_return_selector,
                        R.drawable.nav_flow_return_large_selector, R.id.nav_menu_reject));
            }
            access.isReject();
            if (access.isAddStep()) {
                actions.add(new BottomMenuItem(getString(R.string.flow_add_prople),
                        R.drawable.nav_flow_add_selector, R.drawable.nav_flow_add_large_selector,
                        R.id.nav_menu_flow_addstep));
            }
            if (access.isJoinStep()) {
                actions.add(new BottomMenuItem(getString(R.string.flow_join_step),
                        R.drawable.nav_flow_joinstep_selector,
                        R.drawable.nav_flow_joinstep_large_selector, R.id.nav_menu_flow_joinstep));
            }
            if (access.isDelete()) {
                actions.add(new BottomMenuItem(getString(R.string.delete), R.drawable.nav_delete_selector,
                        R.drawable.nav_delete_large_selector, R.id.nav_menu_delete));
            }

            if (access.isFlowChart()) {
                actions.add(new BottomMenuItem(getString(R.string.title_activity_flow_chart),
                        R.drawable.selector_nav_flowsheet, R.drawable.selector_nav_flowsheet_large,
                        R.id.nav_bottom_flowsheet));
            }

            if (access.isCopyFlow()) {
                actions.add(new BottomMenuItem(getString(R.string.copy), R.drawable.nav_copy_selector,
                        R.drawable.nav_copy_large_selector, R.id.nav_bottom_workflow_copy));
            }

            // One watch id serves both states. The label and icon show whether the request is
            // already watched.
            boolean isWatch = access.isWatch();
            if (isWatch) {
                if (mFlowRequest != null && mFlowRequest.isWatched()) {
                    actions.add(new BottomMenuItem(getString(R.string.nav_follow_cancel), R.drawable.nav_follow_no_selector,
                            R.drawable.nav_follow_no_large_selector, R.id.nav_menu_watch));
                } else {
                    actions.add(new BottomMenuItem(getString(R.string.follow), R.drawable.nav_follow_selector,
                            R.drawable.nav_follow_large_selector, R.id.nav_menu_watch));
                }
            }

            if (access.isRemind()) {
                actions.add(new BottomMenuItem(getString(R.string.nav_urge),
                        R.drawable.nav_urge_selector, R.drawable.nav_urge_large_selector, R.id.nav_menu_task_urge));
            }

            if (access.isEntrust()) {
                actions.add(new BottomMenuItem(getString(R.string.nav_work_flow_entrust),
                        R.drawable.nav_workflow_entrust_selector,
                        R.drawable.nav_workflow_entrust_large_selector,
                        R.id.nav_menu_work_flow_entrust));
            }
        }

        // From here on, items are added for every request whatever its access.
        actions.add(new BottomMenuItem(getString(R.string.module_message_not_disturb_text),
                R.drawable.nav_module_message_not_disturb_selector,
                R.drawable.nav_module_message_not_disturb_large_selector, R.id.nav_menu_message_not_disturb));

        actions.add(new BottomMenuItem(getString(R.string.nav_feedback), R.drawable.nav_feedback_selector,
                R.drawable.nav_feedback_large_selector, R.id.nav_menu_comment));

        actions.add(new BottomMenuItem(getString(R.string.unread_user), R.drawable.selector_nav_process_read,
                R.drawable.selector_nav_process_read_large, R.id.nav_bottom_process_read));
        actions.add(new BottomMenuItem(getString(R.string.log), R.drawable.selector_nav_process_history,
                R.drawable.selector_nav_process_history_large, R.id.nav_bottom_process_history));

        actions.add(new BottomMenuItem(getString(R.string.nav_webperfview),
                R.drawable.selector_nav_process_web,
                R.drawable.selector_nav_process_web_large, R.id.nav_menu_flow_webperfview));

        actions.add(new BottomMenuItem(getString(R.string.entity_group_chat),
                R.drawable.nav_share_selector,
                R.drawable.nav_share_large_selector, R.id.nav_menu_entity_group_chat));

        bottomMenu.setActionItem(actions);
    }

}
