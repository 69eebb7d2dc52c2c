package com.zalmevel.teams.activity;

import android.content.Intent;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.TextView;
import android.widget.Toast;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.zalmevel.teams.R;
import com.zalmevel.teams.application.ETeamsApplication;
import com.zalmevel.teams.common.Utility;
import com.zalmevel.teams.custom.CommonFieldView;
import com.zalmevel.teams.custom.FieldView;
import com.zalmevel.teams.custom.IAPiPermissionListener;
import com.zalmevel.teams.custom.RelevantCardView;
import com.zalmevel.teams.custom.form.IFormViewsDataResultListener;
import com.zalmevel.teams.logic.EmployeeManage;
import com.zalmevel.teams.logic.LoginManage;
import com.zalmevel.teams.model.Attachment;
import com.zalmevel.teams.model.EmployeeInfo;
import com.zalmevel.teams.model.FlowRequest;
import com.zalmevel.teams.model.Mainline;
import com.zalmevel.teams.model.Module;
import com.zalmevel.teams.model.Relevance;
import com.zalmevel.teams.model.Tag;
import com.zalmevel.teams.model.form.Form;
import com.zalmevel.teams.util.LogUtil;
import com.zalmevel.teams.util.SharedPreferencesUtil;
import java.util.ArrayList;
import java.util.List;

public class NewCreateWorkflowActivity extends SwipeBaseActivity implements
        View.OnClickListener, IAPiPermissionListener, IFormViewsDataResultListener {

    private static final String TAG = SwipeBaseActivity.class.getSimpleName();

    private TextView titleView;
    private ImageView titleEditableImageView;

    private RelevantCardView mRelevantCardView;
    private CommonFieldView myTagFieldView, publicTagFieldView,
            sharedFieldView, attachmentFieldView;
    private LinearLayout otherInfoLayout;
    private LinearLayout hideOtherInfoLayout;

    private EmployeeInfo mEmployeeInfo;

    private LoginManage mLoginManage;

    private LinearLayout filedLayout;
    private EmployeeManage employeeManage;

    private Button flowChartsButton;


    private Form mForm;
    private FlowRequest mFlowRequest;

    /**
     * Builds the tag, public tag, share and attachment rows, in that order, under otherInfoLayout.
     * If otherInfoLayout is null it returns before any row exists, and the row fields stay null.
     */
    private void initOtherLayout() {
        if (otherInfoLayout == null)
            return;

        myTagFieldView = (CommonFieldView) getLayoutInflater().inflate(
                R.layout.common_field_view, null);
        myTagFieldView.setId(R.id.fv_my_tag);
        myTagFieldView.setLabel(getString(R.string.tag));
        myTagFieldView.setLineMarginLeft(Utility.dip2px(this, 10.0F));
        otherInfoLayout.addView(myTagFieldView);

        publicTagFieldView = (CommonFieldView) getLayoutInflater().inflate(
                R.layout.common_field_view, null);
        publicTagFieldView.setId(R.id.fv_publictag);
        publicTagFieldView.setLabel(getString(R.string.publictag));
        publicTagFieldView.setLineMarginLeft(Utility.dip2px(this, 10.0F));
        otherInfoLayout.addView(publicTagFieldView);

        sharedFieldView = (CommonFieldView) getLayoutInflater().inflate(
                R.layout.common_field_view, null);
        sharedFieldView.setId(R.id.fv_shared);
        sharedFieldView.setLineMarginLeft(Utility.dip2px(this, 10.0F));
        sharedFieldView.setLabel(getResourcesString(R.string.share_people));
        otherInfoLayout.addView(sharedFieldView);

        attachmentFieldView = (CommonFieldView) getLayoutInflater().inflate(
                R.layout.common_field_view, null);
        attachmentFieldView.setId(R.id.fv_attachment);
        attachmentFieldView.setLineMarginLeft(Utility.dip2px(this, 10.0F));
        attachmentFieldView.setLabel(getResourcesString(R.string.attachments));
        otherInfoLayout.addView(attachmentFieldView);


        // When the tag module is disabled, the tag rows are hidden rather than left out. The
        // fields stay non-null, so bindEvents and setupTagsView can still use them.
        if (Utility.getDisabledModuleList().contains(Module.tag)) {
            myTagFieldView.setVisibility(View.GONE);
            publicTagFieldView.setVisibility(View.GONE);
        }
    }

    /**
     * Expects initOtherLayout to have created the four rows first, because their click listeners
     * are set here without null checks.
     */
    private void bindEvents() {
        setApiPermissionListener(this);
        flowChartsButton.setOnClickListener(this);
        titleView.setOnClickListener(this);
        titleEditableImageView.setVisibility(View.GONE);

        myTagFieldView.setOnClickListener(this);
        publicTagFieldView.setOnClickListener(this);
        sharedFieldView.setOnClickListener(this);
        attachmentFieldView.setOnClickListener(this);

        hideOtherInfoLayout.setOnClickListener(this);


        // 相关内容点击事件
        mRelevantCardView.setOnRelevantClickListener(new com.zalmevel.teams.custom.RelevantCardView.OnRelevantClickListener() {

            @Override
            public void onEmptyRelevantClick(Module module) {
                // The picker opens only when checkPayInfo passes; otherwise the click does
                // nothing. Request code 10088 is also used for the empty main line pick below, so
                // both results come back under the same code.
                if (ETeamsApplication.getInstance().checkPayInfo())
                    CommonSelectActivity.startCommonSelectActivity(
                            NewCreateWorkflowActivity.this,
                            10088,
                            Module.workflow,
                            module,
                            mFlowRequest.getId(),
                            null,
                            false,
                            true,
                            false);
            }

            @Override
            public void onRelevantClick(Module module,
                                        List<Relevance> relevances) {
                // Existing relevances are edited under request code 20, separate from the 10088
                // used for picking new ones.
                ModifyRelevanceActivity.startModifyRelevanceActivity(
                        NewCreateWorkflowActivity.this,
                        mFlowRequest.getPermission(), mFlowRequest.getId(),
                        relevances, Module.workflow, module,
                        20);
            }

            @Override
            public void onEmptyMainLineClick() {
                if (ETeamsApplication.getInstance().checkPayInfo())
                    CommonSelectActivity.startCommonSelectActivity(
                            NewCreateWorkflowActivity.this,
                            10088,
                            Module.workflow,
                            Module.mainline,
                            mFlowRequest.getId(),
                            null,
                            false,
                            true,
                            false);
            }

            @Override
            public void onMainLineClick() {
                Intent intent = new Intent(NewCreateWorkflowActivity.this,
                        CommonRelateProjectActivity.class);
                intent.putExtra("EXTRA_TARGET_ID",
                        mFlowRequest.getId());
                intent.putExtra(
                        "EXTRA_CUSTOMERDETAILINFO_NEW",
                        mFlowRequest.getMainlines());
                intent.putExtra("EXTRA_PERMISSION",
                        mFlowRequest.getPermission());
                intent.putExtra("EXTRA_MODULE",
                        Module.workflow);
                // Request code 15 identifies the main line edit result. The slide animation is
                // applied right after starting so it belongs to this transition.
                startActivityForResult(intent,
                        15);
                overridePendingTransition(R.anim.animation_right_in,
                        R.anim.animation_left_out);
            }
        });
    }

    void setupAttachmentView(ArrayList<Attachment> attachments) {
        // Null and empty lists both count as no attachments. The more icon is hidden only when the
        // row can't be edited, so an editable row still offers adding. A non-empty list shows its
        // size, for example 3 attachments show "3".
        if (attachments == null || attachments.size() < 1) {
            attachmentFieldView.setContent(getResourcesString(R.string.empty_unadded));
            if (!attachmentFieldView.isCanEdit())
                attachmentFieldView.setMoreIconVisibility(View.INVISIBLE);
            else
                attachmentFieldView.setMoreIconVisibility(View.VISIBLE);
        } else {
            attachmentFieldView.setMoreIconVisibility(View.VISIBLE);
            attachmentFieldView.setContent(String.valueOf(attachments.size()));
        }

    }

    void setupRelevanceView(ArrayList<Relevance> relevances) {
        mRelevantCardView.setRelevances(relevances);
    }

    /**
     * Tags with isPrivacy set count as my tags; all others count as public tags. For example, 2
     * private and 1 public tag show "2" and "1". A null list shows both rows as empty.
     */
    void setupTagsView(ArrayList<Tag> tags) {
        ArrayList<String> myTags = new ArrayList<String>();
        ArrayList<String> publicTags = new ArrayList<String>();
        if (tags != null)
            for (Tag tag : tags) {
                if (tag.isPrivacy())
                    myTags.add(tag.getName());
                else
                    publicTags.add(tag.getName());
            }
        // 刷新我的标签
        if (myTags.size() > 0) {
            myTagFieldView.setContent(String.valueOf(myTags.size()));
            myTagFieldView.setMoreIconVisibility(View.VISIBLE);
        } else {
            myTagFieldView.setContent(getResourcesString(R.string.empty_undefined));
            if (!myTagFieldView.isCanEdit())
                myTagFieldView.setMoreIconVisibility(View.INVISIBLE);
            else
                myTagFieldView.setMoreIconVisibility(View.VISIBLE);

        }

        // 刷新公开标签
        if (publicTags.size() > 0) {
            publicTagFieldView.setContent(String.valueOf(publicTags.size()));
            publicTagFieldView.setMoreIconVisibility(View.VISIBLE);
        } else {
            publicTagFieldView.setContent(getResourcesString(R.string.empty_undefined));
            if (!publicTagFieldView.isCanEdit())
                publicTagFieldView.setMoreIconVisibility(View.INVISIBLE);
            else
                publicTagFieldView.setMoreIconVisibility(View.VISIBLE);
        }

    }

    /**
     * The count shown comes from the loaded user list, not from shareIds. Old person views are
     * removed first so repeated calls don't stack avatars.
     */
    void setupShareView(ArrayList<String> shareIds) {
        if (shareIds != null && shareIds.size() > 0) {
            ArrayList<EmployeeInfo> shareUserList = employeeManage
                    .loadUserByIds(shareIds);
            sharedFieldView.getContentLayout().removeAllViews();
            sharedFieldView.getContentLayout().addView(
                    Utility.setupPersonViews(shareUserList, 2, this));

            sharedFieldView.setContent(String.valueOf(shareUserList.size()));
            sharedFieldView.setMoreIconVisibility(View.VISIBLE);
        } else {
            sharedFieldView.getContentLayout().removeAllViews();
            if (!sharedFieldView.isCanEdit())
                sharedFieldView.setMoreIconVisibility(View.INVISIBLE);
            else
                sharedFieldView.setMoreIconVisibility(View.VISIBLE);
            sharedFieldView.setContent(getResourcesString(R.string.empty_undefined));
        }
    }

    private void setupMainlinesView(ArrayList<Mainline> cusDetailInfos) {
        mRelevantCardView.setMainLines(cusDetailInfos);
    }

    /**
     * Adds the applicant, department and submit time rows, then a divider. Writes creator,
     * department and create time into mFlowRequest, so mFlowRequest must already be set.
     */
    private void addBaseInfo() {

        // 申请人

        final FieldView commitPersonFieldView = new FieldView(mContext);
        String userID = SharedPreferencesUtil.getLoginUserId(mContext);
        mEmployeeInfo = employeeManage.loadUser(userID);
        // If the logged-in user can't be loaded, neither the applicant row nor the department row
        // is added, and creator and department stay unset on the request.
        if (mEmployeeInfo != null) {
            String val = mEmployeeInfo.getUsername() != null ? mEmployeeInfo
                    .getUsername() : "";
            commitPersonFieldView.setText(val);
            // 申请人
            mFlowRequest.setCreator(mEmployeeInfo);
            commitPersonFieldView.setLineVisiable(true);
            commitPersonFieldView.setPermission(false);
            commitPersonFieldView.setLabel(getResourcesString(R.string.work_flow_commit_people)
                    + ":");
            LayoutParams layoutParams = new LayoutParams(
                    LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
            layoutParams.gravity = Gravity.CENTER_VERTICAL;
            layoutParams.leftMargin = getResources().getDimensionPixelSize(
                    R.dimen.left_margin);
            filedLayout.addView(commitPersonFieldView, layoutParams);
            // 部门信息

            if (mEmployeeInfo.getDepartment() != null) {
                FieldView departmentFieldView = new FieldView(mContext);
                String department = mEmployeeInfo.getDepartment().getName();
                mFlowRequest.setDepartment(mEmployeeInfo.getDepartment());
                departmentFieldView.setText(department);
                departmentFieldView.setLineVisiable(true);
                departmentFieldView.setPermission(false);
                departmentFieldView
                        .setLabel(getResourcesString(R.string.app_department_title)
                                + ":");
                LayoutParams layoutParams1 = new LayoutParams(
                        LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
                layoutParams1.gravity = Gravity.CENTER_VERTICAL;
                layoutParams1.leftMargin = getResources().getDimensionPixelSize(
                        R.dimen.left_margin);
                filedLayout.addView(departmentFieldView, layoutParams1);
            }
        }

        // 提交时间
        final FieldView createTimeFieldView = new FieldView(mContext);
        // The create time is stamped each time the fields are built, so rebuilding the view moves
        // it to the current moment.
        long time = System.currentTimeMillis();
        mFlowRequest.setCreateTime(time);
        createTimeFieldView.setText(Utility.getDateDisplay(time));
        // The last row draws no line of its own because the divider added below closes the block.
        createTimeFieldView.setLineVisiable(false);
        createTimeFieldView.setPermission(false);
        createTimeFieldView.setLabel(getResourcesString(R.string.workflow_commit_time)
                + ":");
        LayoutParams layoutParams = new LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        layoutParams.gravity = Gravity.CENTER_VERTICAL;
        layoutParams.leftMargin = getResources().getDimensionPixelSize(
                R.dimen.left_margin);
        filedLayout.addView(createTimeFieldView, layoutParams);

        // 在底部加一个分割线
        View view = new View(mContext);

        view.setBackgroundColor(getResources().getColor(
                R.color.custom_form_view_line_color));
        // The height of 1 is in raw pixels, not dp, so the divider stays one pixel on every screen
        // density.
        LayoutParams lineLayoutParams = new LayoutParams(
                LayoutParams.MATCH_PARENT, (int) 1);

        filedLayout.addView(view, lineLayoutParams);
    }

    private void setupFieldViews() {

        // Cleared first so repeated calls don't duplicate rows. With no form, the layout is left
        // empty and nothing else is set up.
        filedLayout.removeAllViews();
        if (mForm == null) {
            LogUtil.e(TAG, "forminfo null");
            return;
        }
        titleView.setText(mForm.getName());

        if (mFlowRequest != null) {
            // An empty request name falls back to the form name, so the title shows the request
            // name from here on.
            if (TextUtils.isEmpty(mFlowRequest.getName()))
                mFlowRequest.setName(mForm.getName());

            titleView.setText(mFlowRequest.getName());
        }
        // 流程，申请人，部门等基本信息
        addBaseInfo();

        if (mFlowRequest != null) {
            // 子表单
            if (mFlowRequest.getList() != null) {
                setupSubformView();
            }

            // 附件
            setupAttachmentView(mFlowRequest.getAttachments());

            // 客户项目
            setupMainlinesView(mFlowRequest.getMainlines());

            // 标签
            setupTagsView(mFlowRequest.getTags());

            // 工作分享
            setupShareView(mFlowRequest.getShareUserIDs());

            // 相关内容
            setupRelevanceView(mFlowRequest.getRelevances());
        }
    }


    /**
     * 微信登录
     */
    public void wechatLogin() {
        IWXAPI api = WXAPIFactory.createWXAPI(this, "WECHAT_APP_ID_PLACEHOLDER");
        // 判断是否安装微信
        if (!api.isWXAppInstalled()) {
            Toast.makeText(this, R.string.message_no_install_weixin_app,
                    Toast.LENGTH_SHORT).show();
            return;
        }
        mLoginManage.getInvoiceToken(loginCallback.getCallbackId(), "", "eteams_getCards");

    }

}
