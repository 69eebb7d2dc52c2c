/*
 * Lets the user compose one SMS for a list of contact IDs, preview the signed text and how many
 * messages it spans, and submit it through CustomerManage. The contact IDs arrive as fragment
 * arguments. Setup runs once, after the first view creation, and sends two requests whose answers
 * come back through one callback object, which filters them by its callback id. A text watcher
 * rebuilds the signed message into smsContent on every edit or signature change, and the menu
 * action packs it with send type and timing into an SmsRequestCache for the manager. A status
 * answer opens a confirmation dialog whose send button checks quotas before the batch send, and
 * the typed draft is kept in shared preferences on destroy unless a send succeeded.
 */
package com.zalmevel.teams.customer.fragment;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.text.Editable;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.view.animation.TranslateAnimation;
import android.widget.TextView;

import com.lordedor.view.CloudEditText;
import com.zalmevel.teams.R;
import com.zalmevel.teams.activity.RecheckSmsListActivity;
import com.zalmevel.teams.activity.SelectDateActivity;
import com.zalmevel.teams.activity.SelectListDataActivity;
import com.zalmevel.teams.common.Utility;
import com.zalmevel.teams.custom.CommonFieldView;
import com.zalmevel.teams.fragment.BaseFragment;
import com.zalmevel.teams.logic.BaseCustomerManageCallback;
import com.zalmevel.teams.logic.CustomerManage;
import com.zalmevel.teams.logic.EmployeeManage;
import com.zalmevel.teams.logic.impl.ICustomerManageCallback;
import com.zalmevel.teams.model.CompanyAutograph;
import com.zalmevel.teams.model.Module;
import com.zalmevel.teams.model.SmsRequestCache;
import com.zalmevel.teams.model.SmsStatus;
import com.zalmevel.teams.util.SharedPreferencesUtil;

import java.util.ArrayList;

/**
 * Must be created through newInstance so that the CONTACT_LIST argument exists, because onCreate
 * reads getArguments() directly.
 */
public class ContactBatchSendMessageFragment extends BaseFragment implements
        View.OnClickListener {
    /**
     * Request codes tell onActivityResult which picker answered, so each value must differ from
     * the others in this fragment.
     */
    private static final int REQUEST_CODE_TYPE = 1;
    private static final int REQUEST_CODE_TIME = 2;
    private static final int REQUEST_CODE_TIME_DATA = 3;
    private static final int REQUEST_CODE_COMPANY = 4;
    private static final int REQUEST_CODE_PERSONAL = 5;
    private static final int REQUEST_CODE_ENTER_SEND_LIST = 6;
    private static final int REQUEST_CODE_RECHECK_SMS_LIST = 7;
    private CustomerManage mCustomerManage;
    private CommonFieldView mFieldView_Type, mFieldView_Time,
            mFieldView_Time_Data, mFieldView_Company, mFieldView_Personal;
    /**
     * Number of 70-character messages the current preview spans, recomputed from the preview
     * length each time the text watcher runs.
     */
    private int smsCount;
    /** 企业签名名称 */
    private String companyAutographName = "";
    private String tenantName = "";
    private String userName = "";
    /**
     * Full text that is sent: the bracketed signature, the typed content and, when the personal
     * signature is on, a dash and the user name. It stays empty until the watcher first runs.
     */
    private String smsContent = "";
    /**
     * Scheduled send time in the display format from Utility. getSmsCacheData parses it back to
     * milliseconds, and choosing immediate sending clears it.
     */
    private String time = "";
    private TextView mSendHindView;
    private CloudEditText mSmsContent;
    private TextView mAcceptView;
    /**
     * Set to false only after a successful batch send, so that onDestroy does not write the text
     * that was just sent back as a draft.
     */
    private boolean needSaveContent = true;

    /**
     * Single callback object for every request here; each handler compares reqId with its own
     * callback id and drops answers to other requests.
     */
    ICustomerManageCallback mCustomerManageListener = new BaseCustomerManageCallback() {

        @Override
        public void onGetCompanyAutoGraphSuccess(long reqId,
                CompanyAutograph autograph) {
            super.onGetCompanyAutoGraphSuccess(reqId, autograph);
            if (reqId != this.getCallbackId())
                return;
            // Kept so that the text watcher can tell whether the company field shows this
            // autograph or the tenant name.
            mCompanyAutograph = autograph;
            if (autograph != null
                    && !TextUtils.isEmpty(autograph.getProperty())) {
                companyAutographName = autograph.getProperty();
                mFieldView_Company.setContent(autograph.getProperty());
                // The length counts the two bracket characters, so a 4-character property with an
                // empty smsContent reports 6.
                mSendHindView.setText(getResourcesString(R.string.had_include)
                        + ("【" + autograph.getProperty() + "】" + smsContent)
                                .length()
                        + getResourcesString(R.string.hint_str)
                        + getResourcesString(R.string.send_message_explain_info)
                        + "," + getResourcesString(R.string.hint_about)
                        + smsCount + getResourcesString(R.string.count_message));
            }
            // The draft is restored only after the company field holds the autograph, so the
            // watcher fired by setText builds the preview with the autograph and not the tenant
            // name.
            String message = SharedPreferencesUtil.getString(mContext,
                    "SEND_MESSAGE_CONTENT");
            if (!TextUtils.isEmpty(message))
                mSmsContent.setText(message);
        }

        @Override
        public void onGetContactCountSuccess(long reqId, int count) {
            super.onGetContactCountSuccess(reqId, count);
            if (reqId != this.getCallbackId())
                return;
            // Shows the recipient count that the manager returned for the current mContactIds,
            // both at start and after the recheck screen changes the list.
            mAcceptView.setText(getResourcesString(R.string.str_contacts) + "  "
                    + count);
        }

        @Override
        public void onApiFinished() {
            super.onApiFinished();
            showProgressDialog(false);
        }

        @Override
        public void onGetSmsStatus(long reqId, SmsStatus status, String msg) {
            super.onGetSmsStatus(reqId, status, msg);
            if (reqId != this.getCallbackId())
                return;
            // Stored before the dialog opens, because the dialog's send button reads it when
            // tapped.
            mSmsStatus = status;
            goToSendMessage(msg);
        }

        @Override
        public void onBatchSendMessageSuccess(long reqId, String status) {
            super.onBatchSendMessageSuccess(reqId, status);
            if (reqId != this.getCallbackId())
                return;
            // Any status other than the literal success counts as failure and leaves the screen
            // open with its content unchanged.
            if (status.equals("success")) {
                showMessage(getResources().getString(R.string.send_success));
                showProgressDialog(false);
                // Clearing the stored draft and the flag together keeps onDestroy from saving the
                // sent text again.
                SharedPreferencesUtil.removeData(mContext,
                        "SEND_MESSAGE_CONTENT");
                needSaveContent = false;
                getActivity().finish();
            } else {
                showMessage(getResources().getString(R.string.send_fail));
                showProgressDialog(false);
            }
        };
    };

    private CompanyAutograph mCompanyAutograph;

    // 群发确认弹层点击监听
    DialogInterface.OnClickListener sendDialog = new DialogInterface.OnClickListener() {

        @Override
        public void onClick(DialogInterface dialog, int which) {
            SmsRequestCache data = getSmsCacheData();
            if (mSmsStatus != null && data != null) {
                // Checks run in this order: no valid numbers first, then no team quota, then
                // whether the personal quota covers the whole batch. With 50 expected and 40
                // personal remaining, the last branch shows the over-count message.
                if (mSmsStatus.getExpecteCount() == 0) {
                    showMessage(R.string.message_no_effective_phone_number);
                } else if (mSmsStatus.getRemainCount() == 0) {
                    showMessage(getResourcesString(R.string.message_no_hava_team_send_message));
                } else if (mSmsStatus.getPerRemainCount() >= mSmsStatus
                        .getExpecteCount()) {
                    showProgressDialog(true);
                    // Only the content and task description are passed here; the contact IDs, send
                    // type and timing were handed to the manager earlier through
                    // setContactNumberCache.
                    mCustomerManage.batchSendMessage(
                            mCustomerManageListener.getCallbackId(),
                            data.getContent(), data.getTaskDescribe());
                } else {
                    showMessage(getResourcesString(R.string.message_over_your_message_count));
                }
            }
        }
    };
    private SmsStatus mSmsStatus;
    private ArrayList<String> mContactIds;

    /**
     * Stores the contact IDs under CONTACT_LIST, the same key that onCreate reads and that the
     * recheck screen exchanges.
     */
    public static Fragment newInstance(ArrayList<String> mContactIds) {
        Fragment fragment = new ContactBatchSendMessageFragment();
        Bundle args = new Bundle();
        args.putStringArrayList("CONTACT_LIST", mContactIds);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle arg0) {
        super.onCreate(arg0);
        this.setHasOptionsMenu(true);
        // A missing list becomes an empty one, so later count requests and the recheck screen
        // always get a non-null list.
        mContactIds = getArguments().getStringArrayList("CONTACT_LIST");
        if (mContactIds == null) {
            mContactIds = new ArrayList<String>();
        }
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater,
            ViewGroup container, Bundle savedInstanceState) {
        // Returning the cached view keeps the field contents when the view is recreated, which is
        // why onViewCreated skips setup once the manager is set.
        if (null != contentView) {
            // 缓存的rootView需要判断是否已经被添加到parent中，如果有则从parent中删除
            ViewGroup parent = (ViewGroup) contentView.getParent();
            if (parent != null) {
                parent.removeView(contentView);
            }
            return contentView;
        }
        contentView = inflater.inflate(R.layout.fragment_contact_batch_send_message,
                container, false);
        return contentView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setCustomTitle(getResourcesString(R.string.send_message));
        setHomeAsBackImage();
        // mCustomerManage is set only inside initialize, so this guard runs setup and listener
        // binding once per fragment instance.
        if (mCustomerManage == null) {
            initialize();
            bindEvent();
        }
    }

    private void initialize() {
        // The tenant and user names must be read before initCommonFiled and initAcceptData, which
        // put the tenant name into the company field and the hint.
        String tenantname = SharedPreferencesUtil.getTenantName(mContext);
        this.tenantName = tenantname;
        this.userName = EmployeeManage.getInstance(mContext).getUserName(
                mLoginUserId);
        initCommonFiled();
        initAcceptData();
        mCustomerManage = CustomerManage.getInstance(mContext);
        // The listener is registered before getData so that it receives the answers to both
        // requests; onDestroy unregisters it.
        mCustomerManage.regCustomerManageListener(mCustomerManageListener);
        getData();
    }

    private void getData() {
        // One progress dialog covers both requests, and onApiFinished hides it.
        showProgressDialog(true);
        mCustomerManage.getSendMessageCompanyAutograph(mCustomerManageListener
                .getCallbackId());
        mCustomerManage.getSendMessageContactCount(mCustomerManageListener
                .getCallbackId(), mContactIds);
    }

    private void initAcceptData() {
        mAcceptView = (TextView) contentView.findViewById(R.id.tv_accept_object);
        mSendHindView = (TextView) contentView.findViewById(R.id.send_hint_info);
        // Each 70 characters or part of them counts as one message. So 1 to 70 characters give 1,
        // and 71 gives 2.
        smsCount = (tenantName.length() + 69) / 70;

        // Before any text is typed, the hint counts only the tenant name without brackets; an
        // empty tenant name gives a length of 0 and 0 messages.
        mSendHindView.setText(getResourcesString(R.string.had_include)
                + tenantName.length()
                + getResourcesString(R.string.hint_str)
                + getResourcesString(R.string.send_message_explain_info) + ","
                + getResourcesString(R.string.hint_about) + smsCount
                + getResourcesString(R.string.count_message));
        mSmsContent = (CloudEditText) contentView.findViewById(R.id.et_sms_content);
        mSmsContent.setHint(getResourcesString(R.string.hint_sms_content));
    }

    private void bindEvent() {
        mAcceptView.setOnClickListener(this);
        mFieldView_Type.setOnClickListener(this);
        mFieldView_Time.setOnClickListener(this);
        mFieldView_Time_Data.setOnClickListener(this);
        mFieldView_Company.setOnClickListener(this);
        mFieldView_Personal.setOnClickListener(this);
        // Only afterTextChanged does any work. It also runs when onActivityResult sets the same
        // text again after a signature change.
        mSmsContent.addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                    int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                String sendNmaeText;
                // The autograph is used only while the company field shows exactly its property;
                // otherwise the tenant name is the signature, for example after the user picks the
                // tenant name entry.
                if (mCompanyAutograph != null
                        && mFieldView_Company.getContent().toString()
                                .equals(mCompanyAutograph.getProperty())) {
                    sendNmaeText = "【" + mCompanyAutograph.getProperty()
                            + "】" + s.toString();
                } else {
                    sendNmaeText = "【" + tenantName + "】" + s.toString();
                }
                // With the personal signature on, a dash and the user name are appended. Signature
                // ABC, 10 typed characters and a 4-character user name give 3+2+10+1+4 = 20
                // characters, so smsCount is (20+69)/70 = 1; 141 characters would give 3.
                if (mFieldView_Personal
                        .getContent()
                        .equals(getResourcesString(R.string.str_use))) {
                    sendNmaeText = sendNmaeText + "-" + userName;
                    smsCount = (sendNmaeText.length() + 69) / 70;
                    mSendHindView.setText(getResourcesString(R.string.had_include)
                            + sendNmaeText.length()
                            + getResourcesString(R.string.hint_str)
                            + getResourcesString(R.string.send_message_explain_info)
                            + ","
                            + getResourcesString(R.string.hint_about)
                            + smsCount
                            + getResourcesString(R.string.count_message));
                    // smsContent holds the decorated text, and getSmsCacheData sends exactly this
                    // as the content.
                    smsContent = sendNmaeText;
                } else {
                    smsCount = (sendNmaeText.length() + 69) / 70;
                    mSendHindView.setText(getResourcesString(R.string.had_include)
                            + sendNmaeText.length()
                            + getResourcesString(R.string.hint_str)
                            + getResourcesString(R.string.send_message_explain_info)
                            + ","
                            + getResourcesString(R.string.hint_about)
                            + smsCount
                            + getResourcesString(R.string.count_message));
                    smsContent = sendNmaeText;
                }
            }
        });
    }

    /**
     * Sets the defaults: notice type, immediate sending, the tenant name as company signature and
     * the personal signature off.
     */
    private void initCommonFiled() {
        mFieldView_Type = (CommonFieldView) contentView
                .findViewById(R.id.fv_message_type);
        mFieldView_Type.setLabel(getResources()
                .getString(R.string.lable_message_type));
        mFieldView_Type.setContent(getResourcesString(R.string.inform_type));
        mFieldView_Type.setMoreIconVisibility(View.VISIBLE);
        mFieldView_Type.setContentHint(R.string.empty_undefined);
        mFieldView_Type.setLineMarginLeft(Utility.dip2px(mContext, 10));

        mFieldView_Time = (CommonFieldView) contentView
                .findViewById(R.id.fv_send_time);
        mFieldView_Time.setLabel(getResourcesString(R.string.lable_send_time));
        mFieldView_Time.setContent(getResourcesString(R.string.send_time_now));
        mFieldView_Time.setMoreIconVisibility(View.VISIBLE);
        mFieldView_Time.setContentHint(R.string.empty_undefined);
        mFieldView_Time.setLineMarginLeft(Utility.dip2px(mContext, 10));

        mFieldView_Time_Data = (CommonFieldView) contentView
                .findViewById(R.id.fv_time_data);
        mFieldView_Time_Data.setLabel(getResourcesString(R.string.send_set_time));
        // The scheduled time defaults to now, so picking the timed option without choosing a date
        // still leaves a value, which getSmsCacheData then checks against the current time.
        time = Utility.getDateTimeYYYYMMDDHHMMDisplay(System
                .currentTimeMillis());
        mFieldView_Time_Data.setContent(time);
        mFieldView_Time_Data.setAnimation(AnimationUtils.loadAnimation(
                mContext, R.anim.animation_bottom_in));
        TranslateAnimation animation = new TranslateAnimation(0, 0, 0,
                getActivity().getWindowManager().getDefaultDisplay()
                        .getHeight());
        animation.setDuration(300);
        mFieldView_Time_Data.setAnimation(animation);
        // Hidden until the timed option is picked. Its visibility is what getSmsCacheData uses to
        // decide whether the send is scheduled.
        mFieldView_Time_Data.setVisibility(View.GONE);

        mFieldView_Company = (CommonFieldView) contentView
                .findViewById(R.id.fv_company_autograph);
        mFieldView_Company.setLabel(getResources().getString(
                R.string.lable_company_autograph));
        mFieldView_Company.setContent(tenantName);
        mFieldView_Company.setMoreIconVisibility(View.VISIBLE);
        mFieldView_Company.setContentHint(R.string.empty_undefined);
        mFieldView_Company
                .setLineMarginLeft(Utility.dip2px(mContext, 10));

        mFieldView_Personal = (CommonFieldView) contentView
                .findViewById(R.id.fv_personal_autograph);
        mFieldView_Personal.setLabel(getResources().getString(
                R.string.lable_personal_autograph));
        mFieldView_Personal.setContent(getResourcesString(R.string.str_no_use));
        mFieldView_Personal.setMoreIconVisibility(View.VISIBLE);
        mFieldView_Personal.setContentHint(R.string.empty_undefined);
        mFieldView_Personal.setLineMarginLeft(Utility.dip2px(mContext, 10));

    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(R.menu.fragment_send_message, menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The right menu item is the only action that starts a send.
        if (item.getItemId() == R.id.menu_right) {
            // Empty text stops here with a prompt; otherwise the request is built and, if it is
            // valid, handed to the manager.
            if (!TextUtils.isEmpty(mSmsContent.getText().toString())) {
                SmsRequestCache data = getSmsCacheData();
                setDataCache(data);
            } else
                showMessage(getResourcesString(R.string.please_input_message));
        }
        return super.onOptionsItemSelected(item);
    }

    private SmsRequestCache getSmsCacheData() {
        SmsRequestCache data = new SmsRequestCache();
        data.setContent(smsContent);
        data.setSelectIds(mContactIds);
        // The send type is set only when the type field's text equals one of the two SendType
        // constant names; in every other case it stays unset on the request.
        if (mFieldView_Type.getContent().toString()
                .equals(SmsRequestCache.SendType.YiMeiSender.name()))
            data.setSendType(SmsRequestCache.SendType.YiMeiSender.name());
        else if (mFieldView_Type.getContent().toString()
                .equals(SmsRequestCache.SendType.YiMeiMarketSender.name()))
            data.setSendType(SmsRequestCache.SendType.YiMeiMarketSender.name());
        // Timing applies only while the date field is visible. A time earlier than now shows a
        // message and returns null, which both callers treat as nothing to send.
        if (mFieldView_Time_Data.getVisibility() == View.VISIBLE) {
            long times = Utility.getTimeFromTimeString(time);
            if (times >= System.currentTimeMillis())
                data.setTimingDate(time);
            else {
                showMessage(getResourcesString(R.string.message_send_time_limit));
                data = null;
            }
        }
        return data;
    }

    private void setDataCache(SmsRequestCache data) {
        // A null request from getSmsCacheData leaves the manager untouched and shows no progress
        // dialog.
        if (data != null) {
            showProgressDialog(true);
            mCustomerManage.setContactNumberCache(mCustomerManageListener
                    .getCallbackId(), data);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregistering stops callbacks from reaching this fragment after it is destroyed.
        mCustomerManage.unRegCustomerManageListener(mCustomerManageListener);
        // The edit text holds only the typed part, without signatures. It is saved as a draft and
        // put back when the autograph next arrives.
        if (needSaveContent) {
            SharedPreferencesUtil.saveData(mContext,
                    "SEND_MESSAGE_CONTENT", mSmsContent
                            .getText().toString());
        }
    }

    @Override
    public void onClick(View v) {
        // Without a network connection, taps do nothing and no picker opens.
        if (!Utility.isNetworkConnected(mContext)) {
            return;
        }
        Intent intent = new Intent();
        String content;
        ArrayList<String> datas;
        switch (v.getId()) {
            case R.id.fv_message_type:// 选择短信类型界面
                // Each list picker receives its choices in DATA_LIST and the current value in
                // DATA_SELECT, and returns the chosen entry under DATA_SELECT to onActivityResult.
                intent.setClass(mContext, SelectListDataActivity.class);
                intent.putExtra("TITLE", getResourcesString(
                        R.string.lable_message_type));
                datas = new ArrayList<String>();
                datas.add(getResourcesString(R.string.inform_type));
                datas.add(getResourcesString(R.string.market_type));
                intent.putExtra("DATA_LIST", datas);
                content = mFieldView_Type.getContent().toString();
                intent.putExtra("DATA_SELECT", content);
                startActivityForResult(intent, REQUEST_CODE_TYPE);
                getActivity().overridePendingTransition(
                        R.anim.animation_right_in,
                        R.anim.animation_left_out);
                break;
            case R.id.fv_send_time:// 选择短信时间类型界面
                intent.setClass(mContext, SelectListDataActivity.class);
                datas = new ArrayList<String>();
                datas.add(getResourcesString(R.string.send_time_now));
                datas.add(getResourcesString(R.string.send_time_set));
                intent.putExtra("DATA_LIST", datas);
                content = mFieldView_Time.getContent().toString();
                intent.putExtra("DATA_SELECT", content);
                startActivityForResult(intent, REQUEST_CODE_TIME);
                getActivity().overridePendingTransition(
                        R.anim.animation_right_in,
                        R.anim.animation_left_out);
                break;
            case R.id.fv_time_data:// 选择时间
                content = mFieldView_Time_Data.getContent().toString();
                selectDatetime(content, REQUEST_CODE_TIME_DATA);
                break;
            case R.id.fv_company_autograph:// 选择企业签名信息界面
                intent.setClass(mContext, SelectListDataActivity.class);
                datas = new ArrayList<String>();
                // 企业名称
                datas.add(tenantName);
                // 企业签名
                if (!TextUtils.isEmpty(companyAutographName)) {
                    datas.add(companyAutographName);
                }
                // The tenant name is always offered; the autograph is offered only once it has
                // loaded with a non-empty value.
                intent.putExtra("DATA_LIST", datas);
                intent.putExtra("DATA_SELECT", mFieldView_Company.getContent());
                startActivityForResult(intent, REQUEST_CODE_COMPANY);
                getActivity().overridePendingTransition(
                        R.anim.animation_right_in,
                        R.anim.animation_left_out);
                break;
            case R.id.fv_personal_autograph:// 选择个人签名信息界面
                intent.setClass(mContext, SelectListDataActivity.class);
                datas = new ArrayList<String>();
                datas.add(getResourcesString(R.string.str_no_use));
                datas.add(getResourcesString(R.string.str_use));
                intent.putExtra("DATA_LIST", datas);
                content = mFieldView_Personal.getContent().toString();
                intent.putExtra("DATA_SELECT", content);
                startActivityForResult(intent, REQUEST_CODE_PERSONAL);
                getActivity().overridePendingTransition(
                        R.anim.animation_right_in,
                        R.anim.animation_left_out);
                break;
            case R.id.tv_accept_object:// 接收对象
                // Passes the current contact IDs so that the user can review them; the list
                // returned to onActivityResult replaces them.
                Intent intentContact = new Intent(mContext, RecheckSmsListActivity.class);
                intentContact.putExtra("MODULE", Module.contact);
                intentContact.putExtra("CONTACT_LIST", mContactIds);
                startActivityForResult(intentContact, REQUEST_CODE_RECHECK_SMS_LIST);
                getActivity().overridePendingTransition(R.anim.animation_right_in, R.anim.animation_left_out);
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results that are not OK change nothing.
        if (resultCode == Activity.RESULT_OK) {
            String content = "";
            switch (requestCode) {
                case REQUEST_CODE_TYPE:
                    content = data.getStringExtra("DATA_SELECT");
                    if (!TextUtils.isEmpty(content)) {
                        mFieldView_Type.setContent(content);
                    }
                    break;
                case REQUEST_CODE_TIME:
                    content = data.getStringExtra("DATA_SELECT");
                    if (!TextUtils.isEmpty(content)) {
                        mFieldView_Time.setContent(content);
                    }
                    // Choosing the timed option shows the date field and takes its current text as
                    // the time. Any other choice clears the time and hides the field, so the send
                    // goes out at once.
                    if (content
                            .equals(getResourcesString(R.string.send_time_set))) {
                        if (!TextUtils.isEmpty(mFieldView_Time_Data.getContent()
                                .toString())) {
                            time = mFieldView_Time_Data.getContent().toString();
                        }
                        mFieldView_Time_Data.setVisibility(View.VISIBLE);
                    } else {
                        time = "";
                        mFieldView_Time_Data.setVisibility(View.GONE);
                    }
                    break;
                case REQUEST_CODE_TIME_DATA:
                    // DATE carries milliseconds. A value of 0 means no date came back and is
                    // ignored, and a past time is rejected with the same message getSmsCacheData
                    // uses.
                    long t = data.getLongExtra("DATE", 0);
                    if (t != 0) {
                        if (t >= System.currentTimeMillis()) {
                            content = Utility
                                    .getDateTimeYYYYMMDDHHMMDisplay(t);
                            mFieldView_Time_Data.setContent(content);
                            time = content;
                        } else
                            showMessage(getResourcesString(R.string.message_send_time_limit));
                    }
                    break;
                case REQUEST_CODE_COMPANY:
                    // 选择公司签名信息
                    content = data.getStringExtra("DATA_SELECT");
                    if (!TextUtils.isEmpty(content)) {
                        mFieldView_Company.setContent(content);
                        // Setting the same text again fires the watcher, which rebuilds the
                        // preview and smsContent with the new signature.
                        mSmsContent.setText(mSmsContent.getText());
                    }
                    break;
                case REQUEST_CODE_PERSONAL:
                    // 选择个人签名信息
                    content = data.getStringExtra("DATA_SELECT");
                    if (!TextUtils.isEmpty(content)) {
                        mFieldView_Personal.setContent(content);
                        // Same reason as the company case: the watcher adds or drops the dash and
                        // user name in the preview.
                        mSmsContent.setText(mSmsContent.getText());
                    }
                    break;
                case REQUEST_CODE_ENTER_SEND_LIST:
                    // An OK result for this code closes the host activity.
                    getActivity().finish();
                    break;
                case REQUEST_CODE_RECHECK_SMS_LIST:
                    // 从短信发送列表里摸出需要发短信的人员
                    ArrayList<String> clts = data.getStringArrayListExtra("CONTACT_LIST");
                    // An empty or missing list keeps the previous contacts; a new list triggers a
                    // count request, which updates the recipient label.
                    if (clts != null && clts.size() > 0) {
                        mContactIds = clts;
                        mCustomerManage.getSendMessageContactCount(mCustomerManageListener
                                .getCallbackId(), mContactIds);
                    }
                    break;
            }
        }
    }

    /**
     * 选择日期
     */
    private void selectDatetime(String content, int requestCode) {
        // Opens the date picker with time selection on and an empty result not allowed,
        // preselecting the current value when there is one; the result comes back under
        // requestCode.
        Intent intent = new Intent();
        intent.setClass(mContext, SelectDateActivity.class);
        intent.putExtra("EXTRA_IS_NEED_TIMEPICK", true);
        if (!TextUtils.isEmpty(content)) {
            intent.putExtra("SELECT_DATE", content);
        }
        intent.putExtra("EXTRA_IS_CAN_EMPTY", false);
        startActivityForResult(intent, requestCode);
        getActivity().overridePendingTransition(R.anim.animation_right_in,
                R.anim.animation_left_out);
    }

    /** 去发送短信 */
    private void goToSendMessage(String status1) {
        // Without a status, only the message passed in is shown and no dialog appears.
        if (mSmsStatus != null) {
            // Renders three counts in red on separate lines: expected messages, personal remaining
            // and team remaining. These are the same numbers the send button checks.
            Spanned message = Html.fromHtml(getResourcesString(
                    R.string.plan_to_send_count)
                    + "<font color=#F44E4E>"
                    + mSmsStatus.getExpecteCount()
                    + "</font>"
                    + getResourcesString(R.string.str_bar)
                    + "<br />"
                    + getResourcesString(R.string.personal_remind_send_count)
                    + "<font color=#F44E4E>"
                    + mSmsStatus.getPerRemainCount()
                    + "</font>"
                    + getResourcesString(R.string.str_bar)
                    + "<br />"
                    + getResourcesString(R.string.team_remind_send_count)
                    + "<font color=#F44E4E>"
                    + mSmsStatus.getRemainCount()
                    + "</font>" + getResourcesString(R.string.str_bar));
            AlertDialog dialog = new AlertDialog.Builder(mContext)
                    .setMessage(message)
                    .setTitle(getResourcesString(R.string.confirm))
                    .setPositiveButton(getResourcesString(R.string.send),
                            sendDialog)
                    .setNegativeButton(getResourcesString(R.string.cancel),
                            null)
                    .create();
            // Touching outside does not close the dialog, so it closes only through send or
            // cancel; cancel has no listener and sends nothing.
            dialog.setCanceledOnTouchOutside(false);
            dialog.show();
        } else {
            showMessage(status1);
        }
    }

}
