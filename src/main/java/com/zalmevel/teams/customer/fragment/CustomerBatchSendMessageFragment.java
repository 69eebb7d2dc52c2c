/*
 * Lets the user write one SMS for a list of customer ids, choose which recipients get it, and pick
 * the message type, immediate or scheduled sending, and the company and personal signatures before
 * sending it through CustomerManage. Setup fills the picker fields, registers
 * mCustomerManageListener and requests the company signature and the recipient counts. Their
 * callbacks fill the checkboxes and the signature field and restore a saved draft. A TextWatcher
 * keeps smsContent (the signature-wrapped text) and smsCount in step with the editor, and picker
 * results re-run it by resetting the editor text. The menu action checks and caches the request,
 * the SMS status callback opens a confirmation dialog, and its send button checks balances before
 * calling batchSendMessage; a successful send clears the draft and closes the activity.
 */
package com.zalmevel.teams.customer.fragment;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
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
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.lordedor.view.CloudEditText;
import com.zalmevel.teams.R;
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
import com.zalmevel.teams.model.SmsRequestCache;
import com.zalmevel.teams.model.SmsStatus;
import com.zalmevel.teams.util.SharedPreferencesUtil;

import java.util.ArrayList;

public class CustomerBatchSendMessageFragment extends BaseFragment implements View.OnClickListener {

    /**
     * Request codes passed to startActivityForResult and matched in onActivityResult, so each
     * value must stay distinct.
     */
    private static final int REQUEST_CODE_TYPE = 1;
    private static final int REQUEST_CODE_TIME = 2;
    private static final int REQUEST_CODE_TIME_DATA = 3;
    private static final int REQUEST_CODE_COMPANY = 4;
    private static final int REQUEST_CODE_PERSONAL = 5;
    private static final int REQUEST_CODE_ENTER_SEND_LIST = 6;
    private CommonFieldView mFieldView_Type, mFieldView_Time, mFieldView_Time_Data;
    private CommonFieldView mFieldView_Company, mFieldView_Personal;
    private TextView tv_customer, tv_all_contact, tv_first_contact;
    private CheckBox rb_customer_count, rb_all_contact, rb_first_contact;
    private TextView mSendHindView;
    private CloudEditText mSmsContent;
    /**
     * Stays empty until the server returns a non-empty company signature; only then does the
     * company picker offer it as a second choice.
     */
    private String companyAutographName = "";// 企业签名
    private String tenantName = "";// 系统默认的企业签名
    private String userName = "";// 系统默认的个人签名
    /**
     * Written only by the TextWatcher, so it stays empty until the editor changes; it holds the
     * editor text wrapped in 【signature】, optionally followed by "-" and the user name.
     */
    private String smsContent = "";// 发送信息的content
    /**
     * Starts at the current time, is cleared when immediate sending is chosen, and is parsed by
     * getSmsCacheData only while the date field is visible.
     */
    private String time = "";// 定时发送的时间
    /**
     * Set to false only after a successful batch send, so onDestroy does not write back the draft
     * that was just removed.
     */
    private boolean needSaveContent = true;
    /** 企业签名 */
    private CompanyAutograph mCompanyAutograph;
    /** 选择的客户ids */
    private ArrayList<String> mCustomerIds;
    /** 短信的余额及条数的状态信息 */
    private SmsStatus mSmsStatus;
    /**
     * Shared manager taken in initialize; every request carries mCustomerManageListener's callback
     * id so that its responses can be matched.
     */
    private CustomerManage mCustomerManage;
    private int smsCount;// 计算发送的短信条数

    /**
     * Stores the ids under "CONTACT_LIST" in the arguments, which Android keeps when it recreates
     * the fragment, so onCreate can read them back.
     */
    public static Fragment newInstance(ArrayList<String> mCustomerIds) {
        Fragment fragment = new CustomerBatchSendMessageFragment();
        Bundle bundle = new Bundle();
        bundle.putStringArrayList("CONTACT_LIST", mCustomerIds);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Enables the options menu that holds the send action. It also makes sure mCustomerIds is
     * never null (empty when no list was passed) before requests use it.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
        mCustomerIds = getArguments().getStringArrayList("CONTACT_LIST");
        if (mCustomerIds == null) {
            mCustomerIds = new ArrayList<String>();
        }
    }

    /**
     * When the fragment's view is rebuilt, the view inflated earlier is reused after being
     * detached from its old parent, because a view cannot have two parents.
     */
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        if (contentView != null) {
            ((ViewGroup) contentView.getParent()).removeView(contentView);
            return contentView;
        }
        contentView = inflater.inflate(R.layout.fragment_customer_batch_send_message, container,
                false);
        return contentView;
    }

    /**
     * initialize must run before bindEvent, because bindEvent attaches listeners to the views that
     * initialize finds.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setCustomTitle(getResourcesString(R.string.send_message));
        setHomeAsBackImage();
        initialize();
        bindEvent();
    }

    /**
     * Order matters here. tenantName must be read before initCommonFiled uses it as the default
     * company signature and initAcceptData derives the first hint from its length. The listener
     * must be registered before getData issues requests whose results arrive through it.
     */
    private void initialize() {
        tenantName = SharedPreferencesUtil.getTenantName(mContext);
        userName = EmployeeManage.getInstance(mContext).getUserName(this.mLoginUserId);
        initCommonFiled();
        initAcceptData();
        mCustomerManage = CustomerManage.getInstance(mContext);
        mCustomerManage.regCustomerManageListener(mCustomerManageListener);
        getData();
    }

    /**
     * Both requests share the listener's callback id; onApiFinished hides the progress dialog
     * shown here.
     */
    private void getData() {
        showProgressDialog(true);
        mCustomerManage.getSendMessageCompanyAutograph(mCustomerManageListener.getCallbackId());
        mCustomerManage.getSendMessageCustomerCount(mCustomerManageListener.getCallbackId(),
                mCustomerIds);
    }

    /**
     * Finds the recipient checkboxes, the hint and the editor, and shows a first hint for an empty
     * message that carries only the tenant signature.
     */
    private void initAcceptData() {
        tv_customer = (TextView) contentView.findViewById(R.id.tv_customer_count);
        tv_all_contact = (TextView) contentView.findViewById(R.id.tv_all_contact);
        tv_first_contact = (TextView) contentView.findViewById(R.id.tv_first_contact);
        rb_customer_count = (CheckBox) contentView.findViewById(R.id.rb_customer_count);
        rb_all_contact = (CheckBox) contentView.findViewById(R.id.rb_all_contact);
        rb_first_contact = (CheckBox) contentView.findViewById(R.id.rb_first_contact);
        mSendHindView = (TextView) contentView.findViewById(R.id.send_hint_info);
        // With a 10-character tenant name, smsCount is 10 / 70 + 1 = 1 and the hint reports 12
        // characters; the extra 2 are the 【 】 brackets that the TextWatcher adds.
        smsCount = tenantName.length() / 70 + 1;// 短信的字符是70个就是一条短信
        mSendHindView.setText(getResourcesString(R.string.had_include) + (tenantName.length() + 2)
                + getResourcesString(R.string.hint_str)
                + getResourcesString(R.string.send_message_explain_info) + ","
                + getResourcesString(R.string.hint_about) + smsCount
                + getResourcesString(R.string.count_message));
        mSmsContent = (CloudEditText) contentView.findViewById(R.id.et_sms_content);
        mSmsContent.setHint(getResourcesString(R.string.hint_sms_content));
    }

    /**
     * Each text label forwards its click to its checkbox, so tapping the label toggles the box and
     * fires the box's listeners.
     */
    private void bindEvent() {
        mFieldView_Type.setOnClickListener(this);
        mFieldView_Time.setOnClickListener(this);
        mFieldView_Time_Data.setOnClickListener(this);
        mFieldView_Company.setOnClickListener(this);
        mFieldView_Personal.setOnClickListener(this);
        tv_customer.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                rb_customer_count.performClick();
            }
        });
        tv_all_contact.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                rb_all_contact.performClick();
            }
        });
        tv_first_contact.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                rb_first_contact.performClick();
            }
        });
        // Rebuilds the outgoing text after every edit, including the setText(getText()) calls in
        // onActivityResult that force a refresh when a signature choice changes.
        mSmsContent.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                String sms_him_content;
                // The fetched company signature is used only while the company field shows exactly
                // that value. If the tenant name is picked instead, or mCompanyAutograph is null,
                // the tenant name is used.
                if (mCompanyAutograph != null
                        && mFieldView_Company.getContent().toString()
                                .equals(mCompanyAutograph.getProperty())) {
                    sms_him_content = "【" + mCompanyAutograph.getProperty() + "】" + s.toString();
                } else {
                    sms_him_content = "【" + tenantName + "】" + s.toString();
                }
                if (mFieldView_Personal.getContent().equals(
                        getResourcesString(R.string.str_use))) {
                    sms_him_content = sms_him_content + "-" + userName;
                    // Ceiling division by 70 characters per message: 70 characters give 139 / 70 =
                    // 1 message and 71 give 140 / 70 = 2. The brackets keep the length at 2 or
                    // more, so the count is at least 1.
                    smsCount = (sms_him_content.length() + 69) / 70;// 计算发送的短信条数
                    mSendHindView.setText(getResourcesString(R.string.had_include)
                            + sms_him_content.length() + getResourcesString(R.string.hint_str)
                            + getResourcesString(R.string.send_message_explain_info) + ","
                            + getResourcesString(R.string.hint_about) + smsCount
                            + getResourcesString(R.string.count_message));
                    smsContent = sms_him_content;
                } else {
                    smsCount = (sms_him_content.length() + 69) / 70;// 计算发送的短信条数
                    mSendHindView.setText(getResourcesString(R.string.had_include)
                            + sms_him_content.length() + getResourcesString(R.string.hint_str)
                            + getResourcesString(R.string.send_message_explain_info) + ","
                            + getResourcesString(R.string.hint_about) + smsCount
                            + getResourcesString(R.string.count_message));
                    smsContent = sms_him_content;
                }
            }
        });
        // These two listeners stop "all contacts" and "first contact" from both being checked.
        // Unchecking one leaves the other unchanged, so both can be off at once.
        rb_all_contact.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    rb_first_contact.setChecked(false);
                }
            }
        });
        rb_first_contact.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    rb_all_contact.setChecked(false);
                }
            }
        });

    }

    /**
     * Sets the defaults: notification type, send now, the tenant name as company signature and the
     * personal signature not used. The scheduled-date field starts hidden.
     */
    private void initCommonFiled() {
        mFieldView_Type = (CommonFieldView) contentView.findViewById(R.id.fv_message_type);
        mFieldView_Type.setLabel(getResources().getString(R.string.lable_message_type));
        mFieldView_Type.setContent(getResourcesString(R.string.inform_type));
        mFieldView_Type.setMoreIconVisibility(View.VISIBLE);
        mFieldView_Type.setContentHint(R.string.empty_undefined);
        mFieldView_Type.setLineMarginLeft(Utility.dip2px(mContext, 10));

        mFieldView_Time = (CommonFieldView) contentView.findViewById(R.id.fv_send_time);
        mFieldView_Time.setLabel(getResourcesString(R.string.lable_send_time));
        mFieldView_Time.setContent(getResourcesString(R.string.send_time_now));
        mFieldView_Time.setMoreIconVisibility(View.VISIBLE);
        mFieldView_Time.setContentHint(R.string.empty_undefined);
        mFieldView_Time.setLineMarginLeft(Utility.dip2px(mContext, 10));

        mFieldView_Time_Data = (CommonFieldView) contentView.findViewById(R.id.fv_time_data);
        mFieldView_Time_Data.setLabel(getResourcesString(R.string.send_set_time));
        // time and the date field start from the same current-time string, so showing the field
        // later without picking a date still gives getSmsCacheData a value to parse.
        time = Utility.getDateTimeYYYYMMDDHHMMDisplay(System.currentTimeMillis());
        mFieldView_Time_Data.setContent(time);
        mFieldView_Time_Data.setAnimation(AnimationUtils.loadAnimation(mContext,
                R.anim.animation_bottom_in));
        // This translate animation moves the field down by the full display height over 300 ms. It
        // is attached after the bottom-in animation, and the field is then hidden.
        TranslateAnimation mTranslateAnimation = new TranslateAnimation(0f, 0f, 0f,
                getActivity().getWindowManager().getDefaultDisplay().getHeight());
        mTranslateAnimation.setDuration(300);
        mFieldView_Time_Data.setAnimation(mTranslateAnimation);
        mFieldView_Time_Data.setVisibility(View.GONE);

        mFieldView_Company = (CommonFieldView) contentView.findViewById(R.id.fv_company_autograph);
        mFieldView_Company.setLabel(getResources().getString(R.string.lable_company_autograph));
        mFieldView_Company.setContent(tenantName);
        mFieldView_Company.setMoreIconVisibility(View.VISIBLE);
        mFieldView_Company.setContentHint(R.string.empty_undefined);
        mFieldView_Company.setLineMarginLeft(Utility.dip2px(mContext, 10));

        mFieldView_Personal = (CommonFieldView) contentView.findViewById(R.id.fv_personal_autograph);
        mFieldView_Personal.setLabel(getResources().getString(R.string.lable_personal_autograph));
        mFieldView_Personal.setContent(getResourcesString(R.string.str_no_use));
        mFieldView_Personal.setMoreIconVisibility(View.VISIBLE);
        mFieldView_Personal.setContentHint(R.string.empty_undefined);
        mFieldView_Personal.setLineMarginLeft(Utility.dip2px(mContext, 10));

    }

    /**
     * Adds the menu whose menu_right item is handled in onOptionsItemSelected.
     */
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(R.menu.fragment_send_message, menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
    	if(item.getItemId() == R.id.menu_right){
            // Sending needs recipients chosen and non-empty editor text. getSmsCacheData runs
            // once here and may show its past-time message.
            SmsRequestCache smsRequestCache = getSmsCacheData();
            // A null request means the scheduled time was already past and its message has been
            // shown, so nothing more happens. A type of -1 means no recipient box is checked.
            if (smsRequestCache!=null&&smsRequestCache.getSendCustomerType()!=-1) {
                if (!TextUtils.isEmpty(mSmsContent.getText().toString())) {
                    // Passes the request to setDataCache, which shows progress and hands it to the
                    // manager.
                    setDataCache(smsRequestCache);
                }else{
                	showMessage(getResourcesString(R.string.please_input_message));
                }
            }else if (smsRequestCache != null) {
            	showMessage(getResourcesString(R.string.please_select_send_object));
            }
    	}
            // Every item, including the send action, is also passed on to the superclass.
            return super.onOptionsItemSelected(item);
        }

    
    /** 设置待发送的数据的参数 */
    private SmsRequestCache getSmsCacheData() {
        // Builds a new request from the current screen state on each call. It returns null only
        // when a scheduled time is in the past, after showing a message.
        SmsRequestCache smsRequestCache = new SmsRequestCache();
        smsRequestCache.setContent(smsContent);
        smsRequestCache.setSelectIds(mCustomerIds);
        // The send type is set only when the type field's text exactly equals a SendType constant
        // name; otherwise this method leaves it unset.
        if (mFieldView_Type.getContent().toString()
                .equals(SmsRequestCache.SendType.YiMeiSender.name())) {
            smsRequestCache.setSendType(SmsRequestCache.SendType.YiMeiSender.name());
        } else if (mFieldView_Type.getContent().toString()
                .equals(SmsRequestCache.SendType.YiMeiMarketSender.name())) {
            smsRequestCache.setSendType(SmsRequestCache.SendType.YiMeiMarketSender.name());
        }
        // Recipient codes from the three boxes: customer+all 0, customer+first 4, customer only 1,
        // first only 3, all only 2, none -1. After the count callback, customer and first are
        // checked, so the default is 4.
        if (rb_customer_count.isChecked() && rb_all_contact.isChecked()) {
            smsRequestCache.setSendCustomerType(0);
        } else if (rb_customer_count.isChecked() && rb_first_contact.isChecked()) {
            smsRequestCache.setSendCustomerType(4);
        } else if (rb_customer_count.isChecked() && !rb_first_contact.isChecked()
                && !rb_all_contact.isChecked()) {
            smsRequestCache.setSendCustomerType(1);
        } else if (!rb_customer_count.isChecked() && rb_first_contact.isChecked()) {
            smsRequestCache.setSendCustomerType(3);
        } else if (!rb_customer_count.isChecked() && rb_all_contact.isChecked()) {
            smsRequestCache.setSendCustomerType(2);
        }else{
        	smsRequestCache.setSendCustomerType(-1);
        }

        // The time is checked only while the date field is visible, so immediate sending leaves
        // the timing date unset. A time that has passed since it was chosen is rejected here.
        if (mFieldView_Time_Data.getVisibility() == View.VISIBLE) {
            long chooseTime = Utility.getTimeFromTimeString(time);
            if (chooseTime >= System.currentTimeMillis()) {
                smsRequestCache.setTimingDate(time);
            } else {
                showMessage(getResourcesString(R.string.message_send_time_limit));
                smsRequestCache = null;
            }
        }
        return smsRequestCache;
    }

    /** 设置待发送的数据的参数 到缓存 */
    private void setDataCache(SmsRequestCache mSmsRequestCache) {
        // The null check lets callers pass getSmsCacheData's result straight in; onApiFinished
        // hides the progress dialog.
        if (mSmsRequestCache != null) {
            showProgressDialog(true);
            mCustomerManage.setCustomerNumberCache(mCustomerManageListener.getCallbackId(),
                    mSmsRequestCache);
        }
    }

    /**
     * Unregisters the listener so that later callbacks do not reach a destroyed fragment. Unless a
     * send succeeded, it saves the raw editor text (without signatures) as a draft, which
     * onGetCompanyAutoGraphSuccess restores.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        mCustomerManage.unRegCustomerManageListener(mCustomerManageListener);
        if (needSaveContent) {
            SharedPreferencesUtil.saveData(mContext, "SEND_MESSAGE_CONTENT", mSmsContent
                    .getText().toString());
        }
    }

    /**
     * All pickers are ignored when there is no network. Each list picker gets its options under
     * "DATA_LIST" and the current value under "DATA_SELECT", and returns the choice under
     * "DATA_SELECT" to onActivityResult.
     */
    @Override
    public void onClick(View v) {
        if (!Utility.isNetworkConnected(mContext)) {
            return;
        }
        Intent intent;
        switch (v.getId()) {
            case R.id.fv_message_type:
                intent = new Intent();
                intent.setClass(mContext, SelectListDataActivity.class);
                intent.putExtra("TITLE",
                        getResourcesString(R.string.lable_message_type));
                ArrayList<String> datas = new ArrayList<String>();
                datas.add(getResourcesString(R.string.inform_type));
                datas.add(getResourcesString(R.string.market_type));
                intent.putExtra("DATA_LIST", datas);
                intent.putExtra("DATA_SELECT", mFieldView_Type.getContent()
                        .toString());
                startActivityForResult(intent, REQUEST_CODE_TYPE);
                getActivity().overridePendingTransition(R.anim.animation_right_in,
                        R.anim.animation_left_out);
                break;
            case R.id.fv_send_time:
                intent = new Intent();
                intent.setClass(mContext, SelectListDataActivity.class);
                ArrayList<String> timeDatas = new ArrayList<String>();
                timeDatas.add(getResourcesString(R.string.send_time_now));
                timeDatas.add(getResourcesString(R.string.send_time_set));
                intent.putExtra("DATA_LIST", timeDatas);
                intent.putExtra("DATA_SELECT", mFieldView_Time.getContent()
                        .toString());
                startActivityForResult(intent, REQUEST_CODE_TIME);
                getActivity().overridePendingTransition(R.anim.animation_right_in,
                        R.anim.animation_left_out);
                break;
            // The date picker starts from the date field's current text.
            case R.id.fv_time_data:
                selectDatetime(mFieldView_Time_Data.getContent().toString(),
                        REQUEST_CODE_TIME_DATA);
                break;
            case R.id.fv_company_autograph:
                intent = new Intent();
                intent.setClass(mContext, SelectListDataActivity.class);
                ArrayList<String> items = new ArrayList<String>();
                // The tenant name is always the first option; the fetched company signature is
                // added only when it is non-empty.
                items.add(tenantName);
                if (!TextUtils.isEmpty(companyAutographName)) {
                    items.add(companyAutographName);
                }
                intent.putExtra("DATA_LIST", items);
                intent.putExtra("DATA_SELECT", mFieldView_Company.getContent());
                startActivityForResult(intent, REQUEST_CODE_COMPANY);
                getActivity().overridePendingTransition(R.anim.animation_right_in,
                        R.anim.animation_left_out);
                break;
            case R.id.fv_personal_autograph:
                intent = new Intent();
                intent.setClass(mContext, SelectListDataActivity.class);
                ArrayList<String> itemsper = new ArrayList<String>();
                itemsper.add(getResourcesString(R.string.str_no_use));
                itemsper.add(getResourcesString(R.string.str_use));
                intent.putExtra("DATA_LIST", itemsper);
                intent.putExtra("DATA_SELECT", mFieldView_Personal.getContent()
                        .toString());
                startActivityForResult(intent, REQUEST_CODE_PERSONAL);
                getActivity().overridePendingTransition(R.anim.animation_right_in,
                        R.anim.animation_left_out);
                break;
            default:
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled picker changes nothing.
        if (resultCode != FragmentActivity.RESULT_OK) {
            return;
        }
        switch (requestCode) {
            case REQUEST_CODE_TYPE:
                String typeS = data.getStringExtra("DATA_SELECT");
                if (!TextUtils.isEmpty(typeS)) {
                    mFieldView_Type.setContent(typeS);
                }
                break;
            case REQUEST_CODE_TIME:
                String contentTime = data.getStringExtra("DATA_SELECT");
                if (!TextUtils.isEmpty(contentTime)) {
                    mFieldView_Time.setContent(contentTime);
                }
                // Choosing scheduled sending shows the date field and takes time from its text.
                // Any other choice clears time and hides the field, so getSmsCacheData then sets
                // no timing date.
                if (contentTime.equals(getResourcesString(R.string.send_time_set))) {
                    if (!TextUtils.isEmpty(mFieldView_Time_Data.getContent().toString())) {
                        time = mFieldView_Time_Data.getContent().toString();
                    }
                    mFieldView_Time_Data.setVisibility(View.VISIBLE);
                } else {
                    time = "";
                    mFieldView_Time_Data.setVisibility(View.GONE);
                }
                break;
            case REQUEST_CODE_PERSONAL:
                String selectPersonal = data.getStringExtra("DATA_SELECT");
                if (!TextUtils.isEmpty(selectPersonal)) {
                    mFieldView_Personal.setContent(selectPersonal);
                    // Setting the editor text to itself fires the TextWatcher, which recomputes
                    // smsContent and smsCount for the new personal signature choice.
                    mSmsContent.setText(mSmsContent.getText());
                }
                break;
            case REQUEST_CODE_TIME_DATA:
                // A value of 0 means no date came back and is ignored. Past times are rejected
                // with a message, and the previous time is kept.
                long timing = data.getLongExtra("DATE", 0);
                if (timing != 0) {
                    if (timing >= System.currentTimeMillis()) {
                        String timeDateS = Utility.getDateTimeYYYYMMDDHHMMDisplay(timing);
                        mFieldView_Time_Data.setContent(timeDateS);
                        time = timeDateS;
                    } else {
                        showMessage(getResourcesString(R.string.message_send_time_limit));
                    }
                }
                break;
            case REQUEST_CODE_COMPANY:
                String selectCompany = data.getStringExtra("DATA_SELECT");
                if (!TextUtils.isEmpty(selectCompany)) {
                    mFieldView_Company.setContent(selectCompany);
                    // Same refresh as for the personal signature, so the new company signature is
                    // applied to smsContent.
                    mSmsContent.setText(mSmsContent.getText());
                }
                break;
            case REQUEST_CODE_ENTER_SEND_LIST:
                // A result for this code closes the host activity.
                getActivity().finish();
                break;
        }
    }

    private void selectDatetime(String initdate, int requestCode) {
        // Opens the date-time picker with time selection on and an empty result not allowed. The
        // starting date is passed only when non-empty, and the chosen moment comes back in
        // onActivityResult as the "DATE" long.
        Intent intent = new Intent();
        intent.setClass(mContext, SelectDateActivity.class);
        intent.putExtra("EXTRA_IS_NEED_TIMEPICK", true);
        if (!TextUtils.isEmpty(initdate)) {
            intent.putExtra("SELECT_DATE", initdate);
        }
        intent.putExtra("EXTRA_IS_CAN_EMPTY", false);
        startActivityForResult(intent, requestCode);
        getActivity().overridePendingTransition(R.anim.animation_right_in, R.anim.animation_left_out);

    }

    /**
     * One listener serves all requests. The callback id checks drop responses to other callers of
     * the shared manager.
     */
    ICustomerManageCallback mCustomerManageListener = new BaseCustomerManageCallback() {

        @Override
        public void onApiFinished() {
            super.onApiFinished();
            // Hides the progress dialog after any finished call, which covers both getData
            // requests and the send.
            showProgressDialog(false);
        }

        @Override
        public void onGetCompanyAutoGraphSuccess(long callbackId, CompanyAutograph result) {
            super.onGetCompanyAutoGraphSuccess(callbackId, result);
            if (callbackId != getCallbackId()) {
                return;
            }
            // The result is stored even when null, because the TextWatcher reads it. A non-empty
            // property becomes the selected company signature, and the hint then counts it plus
            // smsContent plus 2 brackets while keeping the previous smsCount.
            mCompanyAutograph = result;
            if (result != null && !TextUtils.isEmpty(result.getProperty())) {
                companyAutographName = result.getProperty();
                mFieldView_Company.setContent(result.getProperty());
                mSendHindView.setText(getResourcesString(R.string.had_include)
                        + ((result.getProperty() + smsContent).length() + 2)
                        + getResourcesString(R.string.hint_str)
                        + getResourcesString(R.string.send_message_explain_info) + ","
                        + getResourcesString(R.string.hint_about) + smsCount
                        + getResourcesString(R.string.count_message));
            }
            String savedContent = SharedPreferencesUtil.getString(mContext, "SEND_MESSAGE_CONTENT");
            if (!TextUtils.isEmpty(savedContent)) {
                // Restoring the draft fires the TextWatcher, which recomputes the text and count
                // with the signature just set.
                mSmsContent.setText(savedContent);
            }
        }

        @Override
        public void onGetCustomerCountSuccess(long callbackId, int customerCount, int allCount,
                int firstCount) {
            super.onGetCustomerCountSuccess(callbackId, customerCount, allCount, firstCount);
            if (callbackId != getCallbackId()) {
                return;
            }
            // Shows the three counts and selects customer plus first contact (code 4). Checking
            // "first contact" fires its listener, which keeps "all contacts" unchecked.
            tv_customer.setText(getResourcesString(R.string.customer_text) + "  " + customerCount);
            rb_customer_count.setChecked(true);
            tv_all_contact.setText(getResourcesString(R.string.str_all_contact) + "  " + allCount);
            rb_all_contact.setChecked(false);
            tv_first_contact.setText(getResourcesString(R.string.str_first_contact) + "  "
                    + firstCount);
            rb_first_contact.setChecked(true);
        }

        @Override
        public void onGetSmsStatus(long callbackId, SmsStatus smsStatus, String errorMessage) {
            super.onGetSmsStatus(callbackId, smsStatus, errorMessage);
            if (callbackId != getCallbackId()) {
                return;
            }
            // When a status is present the confirmation dialog opens; otherwise errorMessage is
            // shown.
            mSmsStatus = smsStatus;
            goToSendMessage(errorMessage);
        }

        @Override
        public void onBatchSendMessageSuccess(long callbackId, String sendWorkRemindId) {
            super.onBatchSendMessageSuccess(callbackId, sendWorkRemindId);
            // Only the exact string "success" counts as success. The draft is then removed and
            // needSaveContent is cleared before the activity finishes. Any other value shows a
            // failure message and keeps the screen open.
            if (sendWorkRemindId.equals("success")) {
                showMessage(getResources().getString(R.string.send_success));
                showProgressDialog(false);
                SharedPreferencesUtil.removeData(mContext, "SEND_MESSAGE_CONTENT");
                needSaveContent = false;
                getActivity().finish();
            } else {
                showMessage(getResources().getString(R.string.send_fail));
                showProgressDialog(false);
            }

        }
    };

    private void goToSendMessage(String messagefalse) {
        // The message lists the expected count, the personal balance and the team balance, each on
        // its own line with the number in red. A touch outside the dialog does not close it, and
        // Cancel only closes it.
        if (mSmsStatus != null) {
            Spanned sp = Html.fromHtml(getResourcesString(R.string.plan_to_send_count)
                    + "<font color=#F44E4E>" + mSmsStatus.getExpecteCount() + "</font>"
                    + getResourcesString(R.string.str_bar) + "<br />"
                    + getResourcesString(R.string.personal_remind_send_count)
                    + "<font color=#F44E4E>" + mSmsStatus.getPerRemainCount() + "</font>"
                    + getResourcesString(R.string.str_bar) + "<br />"
                    + getResourcesString(R.string.team_remind_send_count) + "<font color=#F44E4E>"
                    + mSmsStatus.getRemainCount() + "</font>"
                    + getResourcesString(R.string.str_bar));
            AlertDialog dialog = new AlertDialog.Builder(mContext).setMessage(sp)
                    .setTitle(getResourcesString(R.string.confirm))
                    .setPositiveButton(getResourcesString(R.string.send), sendDialog)
                    .setNegativeButton(getResourcesString(R.string.cancel), null).create();
            dialog.setCanceledOnTouchOutside(false);
            dialog.show();
        } else {
            showMessage(messagefalse);
        }

    }

    /**
     * The request is rebuilt on confirm, so a scheduled time that passed while the dialog was open
     * is rejected. Checks run in order: no valid numbers, then a team balance of 0, then the
     * personal balance must cover the expected count. For example, expected 120, personal 100 and
     * team 500 give the over-count message, and nothing is sent.
     */
    DialogInterface.OnClickListener sendDialog = new DialogInterface.OnClickListener() {

        @Override
        public void onClick(DialogInterface dialog, int which) {
            SmsRequestCache mSmsRequestCache = getSmsCacheData();
            if (mSmsStatus != null && mSmsRequestCache != null) {
                if (mSmsStatus.getExpecteCount() == 0) {
                    showMessage(R.string.message_no_effective_phone_number);
                } else if (mSmsStatus.getRemainCount() == 0) {// 团队余额为
                                                              // 0时，不可发出短信
                    showMessage(getResourcesString(R.string.message_no_hava_team_send_message));
                } else if (mSmsStatus.getPerRemainCount() >= mSmsStatus.getExpecteCount()) {
                    showProgressDialog(true);
                    // Sends only the rebuilt request's content and task description, with this
                    // listener's callback id.
                    mCustomerManage.batchSendMessage(mCustomerManageListener.getCallbackId(),
                            mSmsRequestCache.getContent(), mSmsRequestCache.getTaskDescribe());
                } else {
                    showMessage(getResourcesString(R.string.message_over_your_message_count));
                }
            }
        }
    };
}
