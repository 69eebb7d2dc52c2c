/*
 * Shows one customer record as a card screen: a header with name, creator, manager, status, phone
 * and a grid of related-record counts, a comments fragment that hosts that header, and a bottom
 * action menu. getCustomerInfo loads the record through the shared CustomerManage when online, or
 * through an Rx local load when offline, and results arrive in mBaseCustomerManageCallback or the
 * Rx subscriber. Each completed load posts FINISHLOADCUSTOMERFROMNET to MyHandler, which
 * re-renders the header and rebuilds the menu from mCustomer. Manager and status edits are saved
 * locally and then sent to the server, with oldManager and mTempStatus kept so a rejected change
 * can be rolled back on screen. Broadcast receivers keep counts and the record in step with
 * changes made on other screens; the receivers registered in onCreate and the manager listeners
 * registered in init are released in onDestroy.
 */
package com.zalmevel.teams.customer.fragment;

import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.zalmevel.teams.R;
import com.zalmevel.teams.activity.BaseUIActivity;
import com.zalmevel.teams.activity.CommentStreamListActivity;
import com.zalmevel.teams.activity.ContactRepetionActivity;
import com.zalmevel.teams.activity.CustomerDynamicActivity;
import com.zalmevel.teams.activity.RelateTenantActivity;
import com.zalmevel.teams.activity.SelectCustomerPropertyActivity;
import com.zalmevel.teams.activity.SelectUserActivity;
import com.zalmevel.teams.activity.WebViewActivity;
import com.zalmevel.teams.common.AlertUtility;
import com.zalmevel.teams.common.OpenIntentUtilty;
import com.zalmevel.teams.common.Utility;
import com.zalmevel.teams.custom.BottomMenu;
import com.zalmevel.teams.custom.BottomMenuItem;
import com.zalmevel.teams.custom.ContactRemaindDialog;
import com.zalmevel.teams.custom.IAPiPermissionListener;
import com.zalmevel.teams.custom.ParallaxScollListView;
import com.zalmevel.teams.custom.fresco.FrescoView;
import com.zalmevel.teams.customer.CustomerCardActivity;
import com.zalmevel.teams.customer.CustomerDetailInfoActivity;
import com.zalmevel.teams.customer.actionbar.FadingActionBarHelper;
import com.zalmevel.teams.customer.adapter.CustomerCardAppAdapter;
import com.zalmevel.teams.dialog.OpenSeaListDialog;
import com.zalmevel.teams.domain.ChatTarget;
import com.zalmevel.teams.fragment.BaseFragment;
import com.zalmevel.teams.fragment.ParalaxCommentFragment;
import com.zalmevel.teams.imkit.WeaverIM;
import com.zalmevel.teams.logic.BaseCustomerManageCallback;
import com.zalmevel.teams.logic.BaseEmployeeManageCallback;
import com.zalmevel.teams.logic.CustomerManage;
import com.zalmevel.teams.logic.EmployeeManage;
import com.zalmevel.teams.logic.SocketMessageManage;
import com.zalmevel.teams.logic.UrgeManage;
import com.zalmevel.teams.logic.WatchingManage;
import com.zalmevel.teams.logic.impl.IUrgeCallback;
import com.zalmevel.teams.model.ActionMessage;
import com.zalmevel.teams.model.BusinessVo;
import com.zalmevel.teams.model.Contact;
import com.zalmevel.teams.model.ContactorRepetionVo;
import com.zalmevel.teams.model.CrmSettingPermissionVo;
import com.zalmevel.teams.model.Customer;
import com.zalmevel.teams.model.CustomerPropertyType;
import com.zalmevel.teams.model.CustomerPropery;
import com.zalmevel.teams.model.EmployeeInfo;
import com.zalmevel.teams.model.Module;
import com.zalmevel.teams.model.OpenSea;
import com.zalmevel.teams.model.ShareEntry;
import com.zalmevel.teams.model.UrgeParam;
import com.zalmevel.teams.net.APIConst;
import com.zalmevel.teams.task.ScreenManager;
import com.zalmevel.teams.theme.ThemeUtils;
import com.zalmevel.teams.util.SharedPreferencesUtil;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

import rx.Subscriber;
import rx.Subscription;

public class CustomerCardInfoFragment extends BaseFragment implements
        View.OnClickListener, BottomMenu.OnActionItemClickListener, IAPiPermissionListener {

    /**
     * Request codes for screens started from this fragment; onActivityResult dispatches on them,
     * so each value must stay distinct from the others listed here.
     */
    private static final int REQUEST_CODE_SHARED = 13;
    private static final int REQUEST_CODE_MANAGER = 14;
    private static final int REQUEST_CODE_STATUS = 15;
    private static final int REQUEST_CODE_WECHAT = 18;
    private static final int REQUEST_CODE_URGE = 10;
    /**
     * Built in init and rebuilt by initBottomMenu after every completed load, because several of
     * its items depend on permissions carried by mCustomer.
     */
    private BottomMenu mBottomMenu;
    private UrgeManage mUrgeManage;
    /**
     * Registered with UrgeManage in init and removed in onDestroy; it reports the outcome of the
     * mUrgeManage.urge call made in onActivityResult as a short toast. The failure message from
     * the server is not shown; a fixed string is used instead.
     */
    private final IUrgeCallback urgeCallback = new IUrgeCallback() {
        @Override
        public void OnUrgeSuccess() {
            Toast.makeText(
                    mContext,
                    getResources().getString(R.string.nav_urge_success),
                    Toast.LENGTH_SHORT).show();
        }

        @Override
        public void OnUrgeFaile(String message) {
            Toast.makeText(mContext,
                    getResources().getString(R.string.nav_urge_false),
                    Toast.LENGTH_SHORT)
                    .show();
        }
    };
    /**
     * The fragment shown in R.id.content_fragment: either the new feedbackFragment added by
     * addFeedbackFragment, or the instance restored from mBundle under the key "mContent".
     */
    private Fragment fragment;
    /**
     * Comments list that also carries detailView as its scrolling header; created in
     * onActivityCreated, and later used by receivers, callbacks and the scroll listener to stop
     * refresh, hide itself or update.
     */
    private ParalaxCommentFragment feedbackFragment;
    /**
     * Holds the saved instance state from onCreate; it is non-null only when the fragment is being
     * recreated, and that is what makes onActivityCreated restore the old content fragment instead
     * of adding a new one.
     */
    private Bundle mBundle;
    /**
     * Message code MyHandler reacts to; sent after both the network load and the offline load so
     * the UI refresh always runs on the handler's thread.
     */
    private final static int FINISHLOADCUSTOMERFROMNET = 111;
    private TextView tv_title;
    private TextView tv_manager, tv_status;
    private TextView tv_creator;
    private TextView tvPhone;
    private FrescoView iv_icon;
    /**
     * mTempStatus and isAlterStatus form a rollback pair: onActivityResult records the previous
     * status and sets the flag before sending a status change, and onApiPermissionError uses them
     * to restore the old status if the server rejects it with code 100.
     */
    private CustomerPropery mTempStatus;
    private boolean isAlterStatus;
    /**
     * Manager before the most recent change from the manager picker; onCustomerManagerModifyFail
     * puts it back when the change exceeds the server's limit.
     */
    private EmployeeInfo oldManager;
    /**
     * Down-arrow drawable shown beside an editable status; its bounds are set in init because
     * setCompoundDrawables draws using the drawable's existing bounds.
     */
    private Drawable statusDrawable;

    private LinearLayout mLlFlag;
    private ImageView mIvFlag;
    private TextView mTvFlagType;
    private TextView mTvFlagName;
    private RelativeLayout rl_detail;
    private View detailView;

    private EmployeeManage mEmployeeManage;
    private CustomerManage mCustomerManage;
    /**
     * Guards getCustomerInfo against starting a second load while one is pending; cleared in
     * onGetSingleCustomerSuccess, onApiFinished and the offline onNext.
     */
    private boolean isDataLoading = false;
    private MyHandler mHandler;
    private Customer mCustomer;
    /**
     * Never null after onCreate, so the equals calls in the receivers and the TextUtils.isEmpty
     * checks can run without a null check.
     */
    private String mCustomerId = "";
    /**
     * Custom and system field permission lists from onReturnPermissionList; passed on to
     * CustomerDetailInfoActivity and remain null until that callback has run.
     */
    private ArrayList<CrmSettingPermissionVo> mCusList;
    private ArrayList<CrmSettingPermissionVo> mSysList;
    /**
     * Open seas fetched in onActivityCreated and offered in the release dialog; stays null if the
     * request has not completed.
     */
    private ArrayList<OpenSea> mOpenSeaList;
    private String mRelateObjectId;
    private Module mRelateObjectModule;
    private CustomerCardAppAdapter cardAppAdapter;
    /**
     * Reloads the comment list whenever a "refresh_comment" broadcast arrives.
     */
    private final BroadcastReceiver refreshCommentReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            feedbackFragment.update();
        }
    };
    /**
     * Keeps this card in sync with changes made on other screens: counts for contacts,
     * opportunities, orders and price lists are adjusted in place, and contract or general
     * customer updates trigger a full reload.
     */
    private final BroadcastReceiver customerInfoChangedReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // Updates are applied only when another activity is in front and a record is loaded.
            // While this card's own activity is on top, its own broadcasts, such as the update
            // sent by sendCustomerUpdateBroadcast, are ignored, so a local edit does not trigger a
            // reload of the same record.
            if (ScreenManager.getScreenManager().currentActivity() != null
                    && !ScreenManager.getScreenManager().currentActivity()
                    .equals(CustomerCardInfoFragment.this.getActivity())
                    && mCustomer != null) {
                // 删除联系人
                if ("ACTION_CONTACT_CUSTOMER_DELETE".equals(action)) {
                    Contact contact = (Contact) intent
                            .getSerializableExtra("EXTRA_CONTACT_OBJECT");
                    // Only deletions for this customer, matched by the contact's customer id,
                    // reduce the count; the adapter then redraws the grid from the same mCustomer
                    // object.
                    if (contact != null && contact.getCustomer() != null
                            && mCustomerId.equals(contact.getCustomer().getId())) {
                        mCustomer.setContactCount(mCustomer.getContactCount() - 1);
                        cardAppAdapter.notifyDataSetChanged();
                    }
                }

                // 添加联系人
                if ("com.zalmevel.teams.ACTION_CREATE_CUSTOMER_CONTACT".equals(action)) {
                    Contact contact = (Contact) intent
                            .getSerializableExtra("EXTRA_CONTACT_OBJECT");
                    if (contact != null && contact.getCustomer() != null
                            && mCustomer != null && mCustomer.getId().equals(contact.getCustomer().getId())) {
                        mCustomer.setContactCount(mCustomer.getContactCount() + 1);
                        cardAppAdapter.notifyDataSetChanged();
                    }
                }

                // 添加商机
                if ("refresh_business_list".equals(action)) {
                    // A business created for this customer raises the opportunity count by one;
                    // the business's own customer id is compared with the loaded record.
                    BusinessVo business = (BusinessVo) intent
                            .getSerializableExtra("EXTRA_BUSINESS_OBJECT");
                    if (business != null && business.getCustomer() != null
                            && mCustomer != null && mCustomer.getId().equals(business.getCustomer().getId())) {
                        mCustomer.setSaleChanceCount(mCustomer.getSaleChanceCount() + 1);
                        cardAppAdapter.notifyDataSetChanged();
                    }
                }

                // 添加订单
                if ("com.zalmevel.teams.ACTION_ADD_CUSTOMER_CARD_ORDERFORM".equals(action)) {
                    // Order, price-list and opportunity broadcasts carry only the customer id as
                    // an extra, which must equal the loaded record's id for the count to change.
                    String id = intent.getStringExtra("EXTRA_CUSTOMER_ID");
                    if (id != null && id.equals(mCustomer.getId())) {
                        mCustomer.setOrderformsCount(mCustomer.getOrderformsCount() + 1);
                        cardAppAdapter.notifyDataSetChanged();
                    }
                }

                // 删除订单
                if ("com.zalmevel.teams.ACTION_REMOVE_CUSTOMER_CARD_ORDERFORM".equals(action)) {
                    String id = intent.getStringExtra("EXTRA_CUSTOMER_ID");
                    if (id != null && id.equals(mCustomer.getId())) {
                        // The count is clamped at zero, so a removal arriving when the stored
                        // count is 0 computes -1 and stores 0 rather than a negative number.
                        int orderFormCount = mCustomer.getOrderformsCount() - 1;
                        if (orderFormCount < 0) {
                            orderFormCount = 0;
                        }
                        mCustomer.setOrderformsCount(orderFormCount);
                        cardAppAdapter.notifyDataSetChanged();
                    }
                }

                // 添加价格表
                if ("com.zalmevel.teams.ACTION_ADD_CUSTOMER_CARD_PRICE".equals(action)) {
                    String id = intent.getStringExtra("EXTRA_CUSTOMER_ID");
                    if (id != null && id.equals(mCustomer.getId())) {
                        mCustomer.setPricesCount(mCustomer.getPricesCount() + 1);
                        cardAppAdapter.notifyDataSetChanged();
                    }
                }

                // 删除价格表
                if ("com.zalmevel.teams.ACTION_REMOVE_CUSTOMER_CARD_PRICE".equals(action)) {
                    String id = intent.getStringExtra("EXTRA_CUSTOMER_ID");
                    if (id != null && id.equals(mCustomer.getId())) {
                        // Same clamp as for orders: a price count of 0 stays 0 after a removal.
                        int priceCount = mCustomer.getPricesCount() - 1;
                        if (priceCount < 0) {
                            priceCount = 0;
                        }
                        mCustomer.setPricesCount(priceCount);
                        cardAppAdapter.notifyDataSetChanged();
                    }
                }

                // 添加商机
                if ("com.zalmevel.teams.ACTION_ADD_CUSTOMER_SALE_CHANCE".equals(action)) {
                    String id = intent.getStringExtra("EXTRA_CUSTOMER_ID");
                    if (id != null && id.equals(mCustomer.getId())) {
                        mCustomer.setSaleChanceCount(mCustomer.getSaleChanceCount() + 1);
                        cardAppAdapter.notifyDataSetChanged();
                    }
                }
                // 删除商机
                if ("com.zalmevel.teams.ACTION_REMOVE_CUSTOMER_SALE_CHANCE".equals(action)) {
                    String id = intent.getStringExtra("EXTRA_CUSTOMER_ID");
                    if (id != null && id.equals(mCustomer.getId())) {
                        // Despite the variable name, this adjusts the opportunity count, clamped
                        // at zero as above.
                        int orderformsCount = mCustomer.getSaleChanceCount() - 1;
                        if (orderformsCount < 0) {
                            orderformsCount = 0;
                        }
                        mCustomer.setSaleChanceCount(orderformsCount);
                        cardAppAdapter.notifyDataSetChanged();
                    }
                }

                // Contract changes, contact-count changes and general customer updates are not
                // patched locally; the whole record is fetched again through getCustomerInfo.
                if ("com.zalmevel.teams.ACTION_ADD_CUSTOMER_CARD_CONTRACT".equals(action)
                        || "com.zalmevel.teams.ACTION_REMOVE_CUSTOMER_CARD_CONTRACT".equals(action)
                        || "com.zalmevel.teams.ACTION_UPDATE_CUSTOMER_CARD_CONTACT_COUNT".equals(action)
                        || "com.zalmevel.teams.action.CUSTOMER_UPDATE".equals(action)) {
                    getCustomerInfo();
                }

            }
        }
    };
    /**
     * Sets the contact-reminder count from the broadcast, defaulting to 0 when the extra is
     * absent; unlike customerInfoChangedReceiver it applies even while this screen is in front.
     */
    private final BroadcastReceiver contactRemindChangedReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            if ("com.zalmevel.teams.ACTION_REFRESH_CUSTOMER_CONTACTREMINDERLIST".equals(intent.getAction())) {
                int contactRemindNum = intent.getIntExtra("EXTRA_CONTACTREMINDNUM", 0);
                if (mCustomer != null) {
                    mCustomer.setContactRemindCount(contactRemindNum);
                }
                if (cardAppAdapter != null) {
                    cardAppAdapter.notifyDataSetChanged();
                }
            }
        }
    };
    /**
     * Set when the comment list's pull-to-refresh starts a reload; it selects stopping the pull
     * spinner instead of hiding the progress dialog when a load ends.
     */
    private boolean refresh = false;
    private Dialog mRepetionDialog;
    /**
     * State of the "don't remind again" check in the duplicate dialog; starts true and is saved
     * under the per-user, per-customer key when either dialog button is pressed.
     */
    private Boolean mDefaultChecked = true;
    /**
     * Receives share and participant entries requested at the end of onGetSingleCustomerSuccess;
     * only a non-empty list replaces the entries on mCustomer, so an empty result keeps the ones
     * already there.
     */
    private BaseEmployeeManageCallback employeeManageCallback = new BaseEmployeeManageCallback() {
        @Override
        public void onQueryShareAndPartSuccess(long _callbackId,
                                               ArrayList<ShareEntry> shareEntries) {
            super.onQueryShareAndPartSuccess(_callbackId, shareEntries);
            // Results carrying another listener's callback id belong to other requests on the
            // shared manager and are skipped.
            if (_callbackId != getCallbackId()) {
                return;
            }
            if (shareEntries != null && shareEntries.size() > 0 && mCustomer != null) {
                mCustomer.setShareEntrys(shareEntries);
            }
        }
    };
    /**
     * Central handler for every CustomerManage result this screen requests; most methods first
     * discard results whose callback id is not this callback's own.
     */
    private final BaseCustomerManageCallback mBaseCustomerManageCallback = new BaseCustomerManageCallback() {

        @Override
        public void onGetOpenSeaListSuccessWithNoAuth(long callbackId, ArrayList<OpenSea> openSeas) {
            super.onGetOpenSeaListSuccessWithNoAuth(callbackId, openSeas);
            if (callbackId != getCallbackId()) {
                return;
            }
            mOpenSeaList = openSeas;
        }

        @Override
        public void onReturnPermissionList(long callbackId,
                                           ArrayList<CrmSettingPermissionVo> cusList,
                                           ArrayList<CrmSettingPermissionVo> sysList) {
            super.onReturnPermissionList(callbackId, cusList, sysList);
            if (callbackId != getCallbackId()) {
                return;
            }
            if (mCustomer == null) {
                return;
            }
            // Kept for the detail screen opened from the title or detail area, which receives the
            // same lists.
            mCusList = cusList;
            mSysList = sysList;
            // Customer-level edit right; it caps the per-field edit flag, so a field's edit flag
            // alone cannot enable the view.
            boolean isAdmin = mCustomer.canEditBaseInfo();
            CrmSettingPermissionVo crmSettingPermissionVo;
            if (sysList != null && sysList.size() > 0) {
                for (int i = 0; i < sysList.size(); i++) {
                    crmSettingPermissionVo = sysList.get(i);
                    if (crmSettingPermissionVo != null
                            && !TextUtils.isEmpty(crmSettingPermissionVo.getFieldId())) {
                        switch (crmSettingPermissionVo.getFieldId()) {
                            case "telphone":
                                if (crmSettingPermissionVo.isViewFlag()) {
                                    if (!TextUtils.isEmpty(mCustomer.getTelphone())) {
                                        tvPhone.setText(mContext.getString(
                                                R.string.phone_with_number,
                                                mCustomer.getTelphone()));
                                    }
                                    tvPhone.setVisibility(LinearLayout.VISIBLE);
                                    if (!isAdmin) {
                                        tvPhone.setEnabled(false);
                                    } else {
                                        if (!crmSettingPermissionVo.isEditFlag()) {
                                            tvPhone.setEnabled(false);
                                        } else {
                                            tvPhone.setEnabled(true);
                                        }
                                    }
                                } else {
                                    // INVISIBLE rather than GONE keeps the view's space in the
                                    // header layout.
                                    tvPhone.setVisibility(LinearLayout.INVISIBLE);
                                }

                                break;
                            case "status":
                                if (crmSettingPermissionVo.isViewFlag()) {
                                    if (mCustomer.getStatus() != null
                                            && !TextUtils.isEmpty(mCustomer.getStatus()
                                            .getName())) {
                                        tv_status.setText(mCustomer.getStatus().getName());
                                    }
                                    tv_status.setVisibility(LinearLayout.VISIBLE);
                                    if (!isAdmin) {
                                        tv_status.setEnabled(false);
                                    } else {
                                        if (!crmSettingPermissionVo.isEditFlag()) {
                                            tv_status.setEnabled(false);
                                        } else {
                                            tv_status.setEnabled(true);
                                        }
                                    }
                                } else {
                                    tv_status.setVisibility(LinearLayout.INVISIBLE);
                                }
                                break;
                            default:
                                break;
                        }
                    }
                }
            } else {
                // With no system rules, both values are shown but visibility and enabled state are
                // left as they already were.
                if (!TextUtils.isEmpty(mCustomer.getTelphone())) {
                    tvPhone.setText(mContext.getString(
                            R.string.phone_with_number, mCustomer.getTelphone()));
                }
                if (mCustomer.getStatus() != null
                        && !TextUtils.isEmpty(mCustomer.getStatus().getName())) {
                    tv_status.setText(mCustomer.getStatus().getName());
                }
            }
        }

        @Override
        public void onGetSingleCustomerSuccess(Customer data, long callbackId) {
            super.onGetSingleCustomerSuccess(data, callbackId);
            if (callbackId != getCallbackId()) {
                return;
            }
            isDataLoading = false;
            mCustomer = data;
            if (data != null && data.getCreator() != null
                    && !TextUtils.isEmpty(data.getCreator().getId())) {
                // The creator is replaced by the employee loaded locally by id; this supplies the
                // creator name used when the header is rendered.
                mCustomer.setCreator(mEmployeeManage.loadUser(data.getCreator()
                        .getId()));
            }

            // Posted after mCustomer is assigned because the handler reads the field, not the
            // argument, when it renders.
            mHandler.sendEmptyMessage(FINISHLOADCUSTOMERFROMNET);
            if (data != null && !TextUtils.isEmpty(data.getId())) {
                // Checks for other customers or contacts sharing this record's phone, fax, email
                // or site; any hits arrive in onShowRepeatCustomerOrContactInformation.
                mCustomerManage
                        .checkRepeateInformation(mBaseCustomerManageCallback.getCallbackId(),
                                "customer", "customer,contact", data.getId(), data.getTelphone(),
                                null, data.getFax(), data.getEmail(), data.getSite());
            }

            if (refresh) {
                feedbackFragment.setPullRefreshLayoutRefreshing(false);
            }
            cardAppAdapter.setCustomer(mCustomer);
            cardAppAdapter.notifyDataSetChanged();
            // Field permissions are requested only for a real id; the result feeds
            // onReturnPermissionList.
            if (!TextUtils.isEmpty(mCustomerId)) {
                mCustomerManage
                        .getSettingPermission(mBaseCustomerManageCallback.getCallbackId(),
                                Module.customer, "", mCustomerId);
            }
            // The result lands in employeeManageCallback, which attaches share entries used by
            // sharing, urging and group chat.
            Utility.queryShareAndPartPeople(mEmployeeManage, mCustomerId, Module.customer,
                    employeeManageCallback.getCallbackId(), false, mRelateObjectId, mRelateObjectModule);
        }

        @Override
        public void onCustomerManagerModifyFail(String message) {
            super.onCustomerManagerModifyFail(message);
            if (message.equals("customer.maxThreshold")) {
                showMessage(R.string.message_other_customers_count_limit);
                if (oldManager != null) {
                    if (oldManager.getName() == null) {
                        oldManager.setName("");
                    }
                    tv_manager.setText(oldManager.getName());
                    addImage(oldManager);
                }
                mCustomer.setManager(oldManager);
                mCustomerManage.updateCustomer(mCustomer);
                sendCustomerUpdateBroadcast();
            } else {
                showMessage(message);
            }
        }

        @Override
        public void onApiPermissionError(String customerId, ActionMessage message) {
            super.onApiPermissionError(customerId, message);
            if (mCustomerId != null && mCustomerId.equals(customerId)) {
                if (message != null && (message.getCode() == 900 || message.getCode() == 102)) {
                    if (getActivity() != null) {
                        ((CustomerCardActivity) getActivity()).showActionMessage(message);
                    }
                    feedbackFragment.hideView();
                }

                if (message != null && message.getCode() == 100) {
                    if (isAlterStatus) {
                        if (mTempStatus != null) {
                            // 修改状态失败，恢复原来的状态值
                            tv_status.setText(mTempStatus.getName());
                            // The previous status is written back locally and sent again, so
                            // server and device agree on the old value.
                            mCustomer.setStatus(mTempStatus);
                            updateCustomerbyProperty(
                                    Customer.CustomerProperty.status,
                                    mCustomer, "");
                        } else {
                            tv_status.setText(R.string.add_status);
                            if (getActivity() != null) {
                                tv_status.setTextColor(ContextCompat.getColor(getActivity(),
                                        R.color.divider_color));
                            }

                            // With no previous status, the rejected one is cleared; the stored
                            // property is removed only when a status id existed, and other screens
                            // are told to refresh.
                            String statusId = "";
                            if (mCustomer.getStatus() != null) {
                                statusId = mCustomer.getStatus().getId();
                            }
                            mCustomer.setStatus(null);
                            // 删除数据库状态相关字段，并发广播更新客户列表
                            if (!TextUtils.isEmpty(statusId)) {
                                mCustomerManage.updateCustomer(mCustomer);
                                mCustomerManage.destroyCustomerProperty(mCustomerId, statusId);
                            }
                            sendCustomerUpdateBroadcast();
                        }
                        // Reset so a later code 100 unrelated to a status change does not trigger
                        // this rollback.
                        isAlterStatus = false;
                    }
                }
            }
        }

        @Override
        public void onApiFinished() {
            isDataLoading = false;
            if (refresh) {
                feedbackFragment.setPullRefreshLayoutRefreshing(false);
            } else {
                showProgressDialog(false);
            }
        }

        @Override
        public void onShowRepeatCustomerOrContactInformation(long callbackId, ContactorRepetionVo vo) {
            super.onShowRepeatCustomerOrContactInformation(callbackId, vo);
            if (callbackId != getCallbackId()) {
                return;
            }
            if (vo != null && vo.getCustomer() != null && vo.getCustomer().size() > 0 && getActivity() != null) {
                final boolean isRemind = SharedPreferencesUtil
                        .getBoolean(getActivity(), "EXTRA_REPEAT_REMIND"
                                + SharedPreferencesUtil.getLoginUserId(getActivity()) + mCustomerId);
                // A stored true suppresses the dialog; if the check box was cleared when the
                // dialog was answered, false is stored and the dialog appears again on the next
                // load.
                if (isRemind) {
                    return;
                }
                ContactRemaindDialog.Builder builder = new ContactRemaindDialog.Builder(getActivity());
                builder.setIsCommonDialog(true);
                builder.setText(getString(R.string.customer_repetion_dialog_text));

                builder.setNegativeText(getResources().getString(R.string.ignore));
                builder.setPositiveText(getString(R.string.customer_repetion_dialog_positive_text));
                builder.setClickListener(new ContactRemaindDialog.RemainDialogImpl() {
                    @Override
                    public void onClickQuick() {
                        // Ignore: closes the dialog and saves the check box state for this
                        // customer.
                        mRepetionDialog.dismiss();
                        if (!TextUtils.isEmpty(mCustomerId)) {
                            SharedPreferencesUtil.saveData(getActivity(),
                                    "EXTRA_REPEAT_REMIND"
                                            + SharedPreferencesUtil.getLoginUserId(getActivity()) + mCustomerId,
                                    mDefaultChecked);
                        }
                    }

                    @Override
                    public void onClickAdd() {
                        if (!TextUtils.isEmpty(mCustomerId)) {
                            // View duplicates: saves the check box state, closes the dialog and
                            // opens ContactRepetionActivity with the full customer object.
                            SharedPreferencesUtil.saveData(getActivity(),
                                    "EXTRA_REPEAT_REMIND"
                                            + SharedPreferencesUtil.getLoginUserId(getActivity()) + mCustomerId,
                                    mDefaultChecked);
                        }
                        mRepetionDialog.dismiss();
                        Intent intent = new Intent();
                        intent.setClass(getActivity(), ContactRepetionActivity.class);
                        intent.putExtra("CustomerInfo", mCustomer);
                        intent.putExtra("FROM_WHERE", "FROM_CUSTOMER");
                        startActivity(intent);
                    }

                    @Override
                    public void onCheckChange(boolean isCheck) {
                        mDefaultChecked = isCheck;
                    }
                });
                mRepetionDialog = builder.createRemindDialog();
                mRepetionDialog.show();
            }
        }

        @Override
        public void onRequestCustomerReleaseSuccess(long callbackId, int code, String message) {
            super.onRequestCustomerReleaseSuccess(callbackId, code, message);
            if (callbackId != getCallbackId()) {
                return;
            }
            if (code == 0) {
                showMessage(getResources().getString(R.string.release_success));
                if (getActivity() != null) {
                    getActivity().finish();
                }
            } else {
                showMessage(getResources().getString(R.string.release_fail));
            }
        }

        @Override
        public void onCustomerModifySuccess(Customer customer) {
            super.onCustomerModifySuccess(customer);
            sendCustomerUpdateBroadcast();
        }
    };

    /**
     * Creates the card from an id only; the record is then loaded in onActivityCreated and the
     * header stays empty until that load finishes.
     */
    public static Fragment newInstance(String customerId,
                                       String relateObjectId, Module relateObjectModule) {
        CustomerCardInfoFragment fragment = new CustomerCardInfoFragment();
        Bundle bundle = new Bundle();
        bundle.putString("EXTRA_RELATE_OBJECT_ID", relateObjectId);
        bundle.putSerializable("EXTRA_RELATE_OBJECT_MODULE", relateObjectModule);
        bundle.putString("EXTRA_CUSTOMER_ID", customerId);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Creates the card with a preloaded customer, so init can render the header and menu before
     * the fresh load returns.
     */
    public static Fragment newInstance(String customerId, Customer customer,
                                       String relateObjectId, Module relateObjectModule) {
        CustomerCardInfoFragment fragment = new CustomerCardInfoFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("EXTRA_RELATE_OBJECT_MODULE", relateObjectModule);
        bundle.putString("EXTRA_RELATE_OBJECT_ID", relateObjectId);
        bundle.putString("EXTRA_CUSTOMER_ID", customerId);
        bundle.putSerializable("EXTRA_CUSTOMER", customer);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mHandler = new MyHandler(this);
        if (savedInstanceState != null) {
            mBundle = savedInstanceState;
        }
        if (getArguments() != null) {
            mCustomerId = getArguments().getString("EXTRA_CUSTOMER_ID");
            mCustomer = (Customer) getArguments().getSerializable("EXTRA_CUSTOMER");
            mRelateObjectId = getArguments().getString("EXTRA_RELATE_OBJECT_ID");
            mRelateObjectModule = (Module) getArguments().getSerializable(
                    "EXTRA_RELATE_OBJECT_MODULE");
        }
        // A missing id argument becomes an empty string; getCustomerInfo then skips loading and
        // only hides the progress dialog.
        if (mCustomerId == null) {
            mCustomerId = "";
        }
        if (getActivity() != null && ((CustomerCardActivity) getActivity()).getFadingActionBarHelper() != null) {
            ((CustomerCardActivity) getActivity()).getFadingActionBarHelper()
                    .setActionBarAlpha(0);
            // Override the initial title alpha.
            ((CustomerCardActivity) getActivity()).getFadingActionBarHelper().setActionBarTitleAlpha(0);
        }

        register();
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        if (contentView != null) {
            // A view can have only one parent, so the cached view is detached from its previous
            // container before it is returned.
            ViewGroup parent = (ViewGroup) contentView.getParent();
            parent.removeView(contentView);
            return contentView;
        }

        contentView = inflater.inflate(R.layout.fragment_customercardinfo, container, false);
        FragmentActivity activity = getActivity();
        // Double-tapping the toolbar scrolls the comment list back to the top.
        if (activity instanceof BaseUIActivity) {
            ((BaseUIActivity) activity)
                    .setOnToolbarDoubleClickListener(new BaseUIActivity.OnToolbarDoubleClickListener() {
                        @Override
                        public void onToolbarDoubleClick() {
                            feedbackFragment.smoothScrollToTop();
                        }
                    });
        }
        return contentView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        init();
        getCustomerInfo();
        // The header view built in init is handed to the comments fragment, which shows it above
        // the comments.
        feedbackFragment = ParalaxCommentFragment.newInstance(mCustomerId, Module.customer,
                detailView);
        feedbackFragment.setShowSearchIcon(true);
        if (mBundle != null && getActivity() != null) {
            // On recreation the content fragment is taken back from the saved state instead of
            // adding a second one.
            fragment = getActivity().getSupportFragmentManager().getFragment(mBundle, "mContent");
        } else {
            addFeedbackFragment();
        }

        bindEvents();
        // Fetched now so the release dialog has a list to offer; the result arrives in
        // onGetOpenSeaListSuccessWithNoAuth.
        mCustomerManage.getOpenSeaListWithNoAuth(mBaseCustomerManageCallback.getCallbackId());

        checkReadPermission();
    }

    /**
     * Decides read access from mCustomer, else from the locally stored record, else assumes full
     * access. Only when the device is offline and access is not full does it show code 900 with
     * the no-authorization text and hide the comments; online, read errors come from the server
     * instead.
     */
    private void checkReadPermission() {
        boolean hasFullReadPermission;
        if (mCustomer != null) {
            hasFullReadPermission = mCustomer.canRead();
        } else if (!TextUtils.isEmpty(mCustomerId) && mContext != null) {
            Customer customer = CustomerManage.getInstance(mContext).loadCustomer(mCustomerId);
            if (customer != null) {
                hasFullReadPermission = customer.canRead();
            } else {
                hasFullReadPermission = true;
            }
        } else {
            hasFullReadPermission = true;
        }

        if (!Utility.isNetworkConnected(mContext) && !hasFullReadPermission) {
            ActionMessage message = new ActionMessage();
            message.setCode(900);
            message.setMessage(getString(R.string.message_no_authorization));
            if (getActivity() != null) {
                ((CustomerCardActivity) getActivity()).showActionMessage(message);
            }
            if (feedbackFragment != null) {
                // Hiding is posted to the handler so it runs after the work currently on the main
                // thread, including the fragment transaction started in onActivityCreated.
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        feedbackFragment.hideView();
                    }
                });
            }
        }
    }

    /**
     * Wires this fragment as the activity's API permission listener, attaches click, refresh and
     * header-scroll listeners, and the share callbacks of the bottom menu.
     */
    private void bindEvents() {
        if (getActivity() != null) {
            ((CustomerCardActivity) getActivity()).setApiPermissionListener(this);
        }

        tv_title.setOnClickListener(this);
        rl_detail.setOnClickListener(this);
        feedbackFragment
                .setOnRefreshCallback(new ParalaxCommentFragment.IRefreshCallback() {

                    @Override
                    public void onRefresh() {
                        // Marks the load as a pull refresh so loading ends by stopping the spinner
                        // instead of the progress dialog.
                        refresh = true;
                        getCustomerInfo();
                    }
                });

        feedbackFragment.setOnHeaderScrollChangedListener(new ParallaxScollListView.OnHeaderScrollChangedListener() {


            @Override
            public void onHeaderScrollChanged(float baseLineFix, int headerHeight, int h) {
                float fromY = h;
                float toY = headerHeight - getSupportActionBar().getHeight();
                float absSum = fromY / toY;
                // Values below −1 are replaced by 1; every other value is used unchanged, so x 0
                // keeps a transparent bar and x 1 makes it opaque.
                float absSumFix = absSum < -1 ? 1 : absSum;
                float fractionScrolled;
                // smooth fade factor derived from the scroll fraction
                fractionScrolled = (float) (0.5 * (1 - Math.cos(Math.PI * absSumFix)));

                if (getActivity() != null && ((CustomerCardActivity) getActivity()).getFadingActionBarHelper() != null) {
                    // apply the fade to the action bar and its title
                    final FadingActionBarHelper fadingActionBarHelper = ((CustomerCardActivity) getActivity()).getFadingActionBarHelper();
                    int alpha = (int) (fractionScrolled * 255);
                    fadingActionBarHelper.setActionBarAlpha(alpha);
                    ((CustomerCardActivity) getActivity()).getFadingActionBarHelper().setActionBarTitleAlpha(alpha);
                }
                tv_title.setTextColor(Color.argb(0xFF - (int) (absSumFix * 0xFF), 0xFF, 0xFF, 0xFF));
                MenuItem menuItem = ((CustomerCardActivity) getActivity()).getRightMenu();
                // Below half opacity the title, back arrow and home icon stay white over the
                // header; from half onward the default theme switches them to dark versions, while
                // other themes keep a white title.
                if (fractionScrolled < 0.5) {
                    tv_title.setTextColor(0xFFFFFFFF);
                    getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_menu_back);
                    if (menuItem != null) {
                        menuItem.setIcon(R.drawable.ic_menu_home_white);
                    }
                } else {
                    if (ThemeUtils.isDefaultTheme()) {
                        tv_title.setTextColor(0xFF000000);
                        getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_actionbar_back);
                        if (menuItem != null) {
                            menuItem.setIcon(R.drawable.ic_menu_home);
                        }
                    } else {
                        tv_title.setTextColor(0xFFFFFFFF);
                    }
                }
            }
        });


        mBottomMenu
                .setShareItemClickListerner(new BottomMenu.onShareToActionItemClickListener() {

                    @Override
                    public void onWechatShareClick(View view, int position) {
                        if (mCustomer != null) {
                            AlertUtility
                                    .shareToWeixin(
                                            getActivity(),
                                            false,
                                            (TextUtils.isEmpty(mCustomer.getName()) ? ""
                                                    : mCustomer.getName()),
                                            String.format(
                                                    "%s\n\n%s\n%s",
                                                    (!TextUtils.isEmpty(mCustomer
                                                            .getName()) ? mCustomer
                                                            .getName() : ""),
                                                    SharedPreferencesUtil
                                                            .getUserNameStr(mContext)
                                                            + getString(R.string.create_a_customer_for_you),
                                                    getResources().getString(
                                                            R.string.web_url_http)));
                        }
                    }

                    @Override
                    public void onSmsShareClick(View view, int position) {
                        if (mCustomer != null) {
                            String content = String
                                    .format("%s\n\n%s\n%s",
                                            (TextUtils.isEmpty(mCustomer.getName()) ? ""
                                                    : mCustomer.getName()),
                                            SharedPreferencesUtil
                                                    .getUserNameStr(mContext)
                                                    + getString(R.string.create_a_customer_for_you),
                                            getResources().getString(
                                                    R.string.web_url));
                            OpenIntentUtilty.sendShortMsg(mContext, "",
                                    content);
                        }
                    }

                    @Override
                    public void onEteamsShareClick(View view, int position) {
                        // Collects the manager and every user-type sharer or participant, skipping
                        // repeats, and passes that list as both list arguments of the forward
                        // screen; its result returns with REQUEST_CODE_WECHAT.
                        ArrayList<String> selectedIds = new ArrayList<String>();
                        if (mCustomer.getManager() != null && !selectedIds.contains(mCustomer.getManager().getId())) {
                            selectedIds.add(mCustomer.getManager().getId());
                        }
                        if (mCustomer.getShareEntrys() != null) {
                            for (ShareEntry shareEntry : mCustomer.getShareEntrys()) {
                                if ((shareEntry.getShareType() == ShareEntry.ShareType.sharer
                                        || shareEntry.getShareType() == ShareEntry.ShareType.participants)) {
                                    if (shareEntry.getEntryType() == Module.user) {
                                        if (!selectedIds.contains(shareEntry.getSid())) {
                                            selectedIds.add(shareEntry.getSid());
                                        }
                                    }
                                }
                            }
                        }

                        if (getActivity() != null) {
                            SelectUserActivity.launchWechatForwardActivity(
                                    getActivity(),
                                    getString(R.string.create_wechat),
                                    selectedIds, selectedIds, null,
                                    REQUEST_CODE_WECHAT);
                        }
                    }

                    @Override
                    public void onQQShareClick(View view, int position) {
                        if (mCustomer != null) {
                            AlertUtility
                                    .shareToQQ(
                                            getActivity(),
                                            (TextUtils.isEmpty(mCustomer.getName()) ? ""
                                                    : mCustomer.getName()),
                                            String.format(
                                                    "%s\n\n%s\n%s",
                                                    (!TextUtils.isEmpty(mCustomer
                                                            .getName()) ? mCustomer
                                                            .getName() : ""),
                                                    SharedPreferencesUtil
                                                            .getUserNameStr(mContext)
                                                            + getString(R.string.create_a_customer_for_you),
                                                    getResources().getString(
                                                            R.string.web_url_http)));
                        }
                    }
                });
    }

    /**
     * Builds the header view, looks up its widgets, registers this fragment's listeners with the
     * employee, customer and urge managers, and prepares the bottom menu and the five-column grid
     * of related-record cards.
     */
    private void init() {
        detailView = LayoutInflater.from(getActivity()).inflate(
                R.layout.view_customer_detail,
                null);
        tv_title = (TextView) detailView.findViewById(R.id.tv_title);
        tv_creator = (TextView) detailView.findViewById(R.id.tv_creator);
        tv_manager = (TextView) detailView.findViewById(R.id.tv_manager);
        tv_status = (TextView) detailView.findViewById(R.id.tv_status);
        tvPhone = (TextView) detailView.findViewById(R.id.tv_phone);
        iv_icon = (FrescoView) detailView.findViewById(R.id.iv_icon);
        // The avatar stays hidden until addImage receives a non-null manager.
        iv_icon.setVisibility(View.GONE);
        mLlFlag = (LinearLayout) detailView.findViewById(R.id.ll_flag);
        mIvFlag = (ImageView) detailView.findViewById(R.id.iv_flag);
        mTvFlagType = (TextView) detailView.findViewById(R.id.tv_flag_type);
        mTvFlagName = (TextView) detailView.findViewById(R.id.tv_flag_name);
        rl_detail = (RelativeLayout) detailView.findViewById(R.id.rl_detail);


        // These registrations are matched by the unregister calls in onDestroy; without them the
        // shared managers would keep calling into a destroyed fragment.
        mEmployeeManage = EmployeeManage.getInstance(getActivity());
        mEmployeeManage.regEmployeeManageListener(employeeManageCallback);
        mCustomerManage = CustomerManage.getInstance(mContext);
        mCustomerManage.regCustomerManageListener(mBaseCustomerManageCallback);
        mUrgeManage = UrgeManage.getInstance(mContext);
        mUrgeManage.regUrgeManageListener(urgeCallback);

        mBottomMenu = (BottomMenu) contentView.findViewById(R.id.bottomMenu1);
        mBottomMenu.setOperatorTitle(getString(R.string.customer_operate));
        Drawable drawableWarnInfo = ContextCompat.getDrawable(
                mContext, R.drawable.ic_watch_back);
        if (drawableWarnInfo != null) {
            drawableWarnInfo.setBounds(0, 0,
                    drawableWarnInfo.getMinimumWidth(),
                    drawableWarnInfo.getMinimumHeight());
        }
        // Bounds are needed because setCompoundDrawables, unlike the intrinsic-bounds variant,
        // draws with the drawable's existing bounds.
        statusDrawable = ContextCompat.getDrawable(mContext,
                R.drawable.icon_whitearrow_down_normal);
        if (statusDrawable != null) {
            statusDrawable.setBounds(0, 0,
                    statusDrawable.getMinimumWidth(),
                    statusDrawable.getMinimumHeight());
        }

        // The span count is passed to both the layout manager and the adapter so the adapter can
        // size its items to the same number of columns.
        int spanCount = 5;
        RecyclerView list = (RecyclerView) detailView.findViewById(R.id.rv_customer_cards);
        list.setLayoutManager(new GridLayoutManager(mContext, spanCount));
        cardAppAdapter = new CustomerCardAppAdapter(getActivity(), spanCount, mCustomer, mDisabledModuleList, mCustomerId);
        list.setAdapter(cardAppAdapter);
        // The true flag renders from whatever customer the arguments supplied but leaves the
        // manager and status click wiring to the render after the load.
        initializeUIFromData(mCustomer, true);
        initBottomMenu();
    }

    /**
     * Puts the comments fragment into the activity's content container, replacing whatever is
     * there.
     */
    private void addFeedbackFragment() {
        fragment = feedbackFragment;
        if (getActivity() != null) {
            getActivity().getSupportFragmentManager().beginTransaction()
                    .replace(R.id.content_fragment, fragment).commit();
        }
    }

    /**
     * Starts one load at a time: online it asks the server and the answer arrives in
     * onGetSingleCustomerSuccess; offline it reads the stored record through
     * initCompositeSubscription. The progress dialog is shown only for non-refresh loads.
     */
    private void getCustomerInfo() {
        if (!isDataLoading) {
            if (!TextUtils.isEmpty(mCustomerId)) {
                isDataLoading = true;
                if (!refresh) {
                    showProgressDialog(true);
                }
                if (Utility.isNetworkConnected(mContext)) {
                    mCustomerManage.getSingleCustomer(mCustomerId,
                            mBaseCustomerManageCallback.getCallbackId(), mRelateObjectId, mRelateObjectModule);
                } else {
                    initCompositeSubscription();
                }
            } else {
                // With no id nothing is loaded, so any progress dialog is dismissed.
                showProgressDialog(false);
            }
        }
    }

    /**
     * Rebuilds the whole action list from the current mCustomer each time it is called, so
     * permission-dependent items appear once the record has loaded.
     */
    private void initBottomMenu() {
        ArrayList<BottomMenuItem> items = new ArrayList<BottomMenuItem>();
        // 评论
        items.add(new BottomMenuItem(getString(R.string.nav_feedback),
                R.drawable.nav_feedback_selector,
                R.drawable.nav_feedback_large_selector,
                R.id.nav_menu_comment));

        // 关注
        items.add(new BottomMenuItem(getString(R.string.nav_follow),
                R.drawable.nav_follow_selector,
                R.drawable.nav_follow_large_selector,
                R.id.nav_menu_watch));

        // 未阅读的人
        items.add(new BottomMenuItem(getString(R.string.unread_user),
                R.drawable.selector_nav_process_read,
                R.drawable.selector_nav_process_read_large,
                R.id.nav_bottom_process_read));

        // 日志
        items.add(new BottomMenuItem(getString(R.string.log),
                R.drawable.selector_nav_process_history,
                R.drawable.selector_nav_process_history_large,
                R.id.nav_bottom_process_history));

        // 分享
        if (mCustomer != null && mCustomer.canRead()) {
            // Share is offered only when the loaded customer grants read access.
            items.add(new BottomMenuItem(getString(R.string.share_seletor),
                    R.drawable.nav_share_selector,
                    R.drawable.nav_share_large_selector,
                    R.id.nav_menu_share));
        }

        // 动态
        items.add(new BottomMenuItem(getString(R.string.dynamic),
                R.drawable.customer_dynamic_selector,
                R.drawable.customer_dynamic_large_selector,
                R.id.nav_bottom_dynamic));

        // 删除
        if (mCustomer != null) {
            // Delete is offered to users who can change the manager and to admins.
            if (mCustomer.canEditManager() || Utility.isAdmin(getActivity())) {
                items.add(new BottomMenuItem(getString(R.string.nav_delete),
                        R.drawable.nav_delete_selector,
                        R.drawable.nav_delete_large_selector,
                        R.id.nav_menu_delete));
            }
        }

        // Relate-tenant and chat items appear only when the current tenant key equals one of the
        // two keys compared here.
        if (mCustomer != null
                && (SharedPreferencesUtil.getTenanKeyStr(mContext).equals(
                        "t7akvdnf84") || SharedPreferencesUtil
                        .getTenanKeyStr(mContext).equals(
                                "t7gkv0u5ac"))) {
            items.add(new BottomMenuItem(getString(R.string.nav_customer_relate_tenant),
                    R.drawable.nav_relate_tenant_selector,
                    R.drawable.nav_relate_tenant_large_selector,
                    R.id.nav_menu_relate_tenant));
            items.add(new BottomMenuItem(getString(R.string.nav_customer_chat),
                    R.drawable.nav_relate_tenant_selector,
                    R.drawable.nav_relate_tenant_large_selector,
                    R.id.nav_menu_chat));
        }
        // 催办所有可催办的人
        items.add(new BottomMenuItem(getString(R.string.nav_urge),
                R.drawable.nav_urge_selector,
                R.drawable.nav_urge_large_selector,
                R.id.nav_menu_customer_urge));
        // 消息免打扰
        items.add(new BottomMenuItem(getString(R.string.module_message_not_disturb_text), R.drawable.nav_module_message_not_disturb_selector, R.drawable.nav_module_message_not_disturb_large_selector,
                R.id.nav_menu_message_not_disturb));
        // Release is offered only when the customer allows it and the open sea feature is enabled.
        if (mCustomer != null && mCustomer.isCanRelease() && SharedPreferencesUtil.isOpenSeaEnable()) {
            items.add(new BottomMenuItem(getString(R.string.nav_customer_release),
                    R.drawable.nav_release_select,
                    R.drawable.nav_release_large_select,
                    R.id.nav_menu_customer_release));
        }
        // 企业信息
        items.add(new BottomMenuItem(getString(R.string.nav_company_information),
                R.drawable.selector_nav_customer_company_information,
                R.drawable.selector_nav_customer_company_information_large,
                R.id.nav_menu_customer_company_information));
        items.add(new BottomMenuItem(getString(R.string.nav_webperfview),
                R.drawable.selector_nav_process_web,
                R.drawable.selector_nav_process_web_large,
                R.id.nav_menu_customer_webperfview));
        items.add(new BottomMenuItem(getString(R.string.entity_group_chat),
                R.drawable.nav_share_selector,
                R.drawable.nav_share_large_selector,
                R.id.nav_menu_entity_group_chat));
        mBottomMenu.setActionItem(items);

        // The watch item's label and icon reflect the stored follow state, so it reads "cancel
        // follow" when the user already follows this customer.
        if (WatchingManage.getInstance(mContext).isFollowedByUser(
                SharedPreferencesUtil.getLoginUserId(mContext), mCustomerId,
                Module.customer)) {
            mBottomMenu.setMenuText(R.id.nav_menu_watch,
                    R.string.nav_follow_cancel);
            mBottomMenu.setMenuIcon(R.id.nav_menu_watch,
                    R.drawable.nav_follow_no_selector,
                    R.drawable.nav_follow_no_large_selector);
        } else {
            mBottomMenu.setMenuText(R.id.nav_menu_watch, R.string.nav_follow);
            mBottomMenu.setMenuIcon(R.id.nav_menu_watch,
                    R.drawable.nav_follow_selector,
                    R.drawable.nav_follow_large_selector);
        }

        mBottomMenu.setItemClickListener(this);
    }

    /**
     * Writes the customer into the header. With isFinish false, used after each load, it also
     * decides whether the manager and status can be tapped for editing. A null customer leaves the
     * view unchanged.
     */
    private void initializeUIFromData(Customer customer, boolean isFinish) {
        if (customer == null) {
            return;
        }
        if (feedbackFragment != null) {
            feedbackFragment.setCustomerObject(customer);
        }
        // The title alpha is reset to 0 on each render; the scroll listener raises it again as the
        // header scrolls away.
        if (getActivity() != null && ((CustomerCardActivity) getActivity()).getFadingActionBarHelper() != null) {
            // Override the initial title alpha.
            ((CustomerCardActivity) getActivity()).getFadingActionBarHelper().setActionBarTitleAlpha(0);
        }
        if (customer.getName() != null) {
            tv_title.setText(customer.getName());
            setCustomTitle(customer.getName());
        }
        if (customer.getCreator() != null) {
            // Shows the creator's name and the smart-formatted creation time in one line.
            String msg = getString(R.string.str_creator)
                    + "："
                    + customer.getCreator().getName()
                    + "；"
                    + getString(R.string.creator_time)
                    + "："
                    + Utility.getCustomSmartDateTimeDisplay(mContext,
                    customer.getCreateTime());
            tv_creator.setText(msg);
        }
        if (customer.getManager() != null) {
            tv_manager.setText(customer.getManager().getName());
        }

        // 设置负责人可修改
        if (!isFinish) {
            // Tapping the manager or avatar opens the manager picker only when the customer allows
            // changing the manager; otherwise both click listeners are cleared.
            if (customer.canEditManager()) {
                tv_manager.setCompoundDrawables(null, null, null, null);
                tv_manager.setOnClickListener(this);
                iv_icon.setOnClickListener(this);
            } else {
                tv_manager.setCompoundDrawables(null, null, null, null);
                tv_manager.setOnClickListener(null);
                iv_icon.setOnClickListener(null);
            }
        }

        if (!isFinish) {
            // An editable status shows the arrow and opens the status picker; an unset editable
            // status shows the "add status" prompt.
            if (customer.canEditBaseInfo()) {
                if (customer.getStatus() == null) {
                    tv_status.setText(R.string.add_status);
                }
                tv_status.setCompoundDrawables(null, null, statusDrawable, null);
                tv_status.setOnClickListener(this);

            } else {
                tv_status.setCompoundDrawables(null, null, null, null);
                tv_status.setOnClickListener(null);
            }
        }
        // The phone opens the call/SMS dialog only when a number exists.
        if (!TextUtils.isEmpty(customer.getTelphone())) {
            tvPhone.setOnClickListener(this);
        }

        addImage(mCustomer.getManager());
        // A customer with no manager gets the open sea badge with its open sea name; a deleted
        // customer that still has a manager gets the recycle bin badge; when both apply, the open
        // sea badge wins.
        if (customer.getManager() == null || customer.isDeleted()) {
            mLlFlag.setVisibility(View.VISIBLE);
            if (customer.getManager() == null) {
                mIvFlag.setImageResource(R.drawable.flag_open_sea);
                mTvFlagType.setText(R.string.open_sea);
                mTvFlagName.setVisibility(View.VISIBLE);
                mTvFlagName.setText(customer.getOpenSeaName());
            } else if (customer.isDeleted()) {
                mIvFlag.setImageResource(R.drawable.flag_recycle_bin);
                mTvFlagType.setText(R.string.dropdown_customer_recycle);
                mTvFlagName.setVisibility(View.GONE);
            }
        } else {
            mLlFlag.setVisibility(View.GONE);
        }
    }

    /**
     * Shows the manager's avatar; a null manager leaves the avatar as it was.
     */
    private void addImage(EmployeeInfo manager) {
        if (manager == null) {
            return;
        }
        FrescoView.displayUserAvatarP4(iv_icon, manager);
        iv_icon.setVisibility(View.VISIBLE);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        mCustomerManage.unRegCustomerManageListener(mBaseCustomerManageCallback);
        if (mUrgeManage != null) {
            mUrgeManage.unRegUrgeManageListener(urgeCallback);
        }
        if (mEmployeeManage != null) {
            mEmployeeManage.unRegEmployeeManageListener(employeeManageCallback);
        }
        unRegister();

        if (mRepetionDialog != null) {
            mRepetionDialog.dismiss();
        }
        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_title:
                CustomerDetailInfoActivity.launch(getActivity(), mCustomerId, mCusList, mSysList);
                break;
            case R.id.tv_status:
                Intent intent = new Intent();
                intent.setClass(mContext, SelectCustomerPropertyActivity.class);
                // The current status id is passed so the picker can preselect it.
                if (mCustomer.getStatus() != null) {
                    intent.putExtra("EXTRA_CUSTOMERPROPERTY_ID", mCustomer.getStatus()
                            .getId());
                }
                intent.putExtra("EXTRA_TITLE", getResources().getString(R.string.str_status)
                        .replace(":", ""));
                intent.putExtra("EXTRA_PROPERTY_TYPE", CustomerPropertyType.status.ordinal());
                startActivityForResult(intent, REQUEST_CODE_STATUS);
                if (getActivity() != null) {
                    getActivity().overridePendingTransition(R.anim.animation_right_in, R.anim.animation_left_out);
                }
                break;
            case R.id.iv_icon:
            case R.id.tv_manager:
                // The current manager is preselected; the choice returns with
                // REQUEST_CODE_MANAGER.
                ArrayList<String> defaultseletedUsers = new ArrayList<String>();
                if (mCustomer.getManager() != null) {
                    defaultseletedUsers.add(mCustomer.getManager().getId());
                }

                Intent selectPersonIntent = OpenIntentUtilty
                        .getOpenSelectUsersIntent(getActivity(),
                                defaultseletedUsers, true, true,
                                getResources().getString(
                                        R.string.str_customer_manager),
                                3);
                // Lets the picker also offer adding the new manager as a sharer; the choice comes
                // back as EXTRA_ADD_SHARE_TYPE.
                selectPersonIntent.putExtra(
                        "EXTRA_NEED_SELECT_ADD_SHARE_MAN", true);
                startActivityForResult(selectPersonIntent, REQUEST_CODE_MANAGER);
                break;
            case R.id.tv_phone:
                dialOrSendSms();
                break;
            case R.id.rl_detail:
                CustomerDetailInfoActivity.launch(getActivity(), mCustomerId, mCusList, mSysList);
                break;
            default:
                break;

        }
    }

    /**
     * Does nothing for an invalid number. For a valid number it offers a call, and for a number
     * that passes isMobilePhone86 the second button sends an SMS; otherwise that button only
     * cancels.
     */
    private void dialOrSendSms() {
        final String phone = mCustomer.getTelphone();
        if (!Utility.isPhoneNumberValid(phone)) {
            return;
        }
        final boolean isMobile = Utility.isMobilePhone86(phone);
        new AlertDialog.Builder(mContext)
                .setTitle(R.string.alertTitle)
                .setCancelable(true)
                .setNegativeButton(R.string.make_phone_call,
                        new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface paramDialogInterface,
                                                int paramInt) {
                                OpenIntentUtilty.makePhoneCall(mContext, phone);
                            }
                        })
                .setPositiveButton(isMobile ? R.string.send_sms : R.string.cancel,
                        new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface paramDialogInterface,
                                                int paramInt) {
                                if (isMobile) {
                                    OpenIntentUtilty.sendShortMsg(mContext, phone);
                                } else {
                                    paramDialogInterface.cancel();
                                }
                            }
                        }).show();

    }

    @Override
    public void onItemClick(BottomMenu source, View view, final int itemId) {
        switch (itemId) {
            // 动态
            case R.id.nav_bottom_dynamic:
                if (getActivity() != null) {
                    Intent dynamicIntent = new Intent();
                    dynamicIntent.putExtra("customer_id", mCustomerId);
                    dynamicIntent.setClass(getActivity(), CustomerDynamicActivity.class);
                    startActivity(dynamicIntent);
                }
                break;
            // 日志
            case R.id.nav_bottom_process_history:
                if (getActivity() != null) {
                    Intent historyIntent = new Intent();
                    historyIntent.setClass(getActivity(), CommentStreamListActivity.class);
                    historyIntent.putExtra("EXTRA_ITEM_MODULE", Module.customer.name());
                    if (!TextUtils.isEmpty(mCustomerId)) {
                        historyIntent.putExtra("EXTRA_ITEM_TARGET_ID", mCustomerId);
                    }
                    historyIntent.putExtra("EXTRA_TARGET_TITLE",
                            getResources().getString(R.string.log));
                    historyIntent.putExtra("EXTRA_TYPE_CURRENT", 3);
                    startActivity(historyIntent);
                    getActivity().overridePendingTransition(R.anim.animation_right_in, R.anim.animation_left_out);
                }

                break;
            // 未阅读的人
            case R.id.nav_bottom_process_read:
                Intent intent = new Intent();
                intent.setClass(mContext, CommentStreamListActivity.class);
                intent.putExtra("EXTRA_ITEM_MODULE", Module.customer.name());
                if (!TextUtils.isEmpty(mCustomerId)) {
                    intent.putExtra("EXTRA_ITEM_TARGET_ID", mCustomerId);
                }
                intent.putExtra("EXTRA_TARGET_TITLE",
                        getResources().getString(R.string.unread_user));
                intent.putExtra("EXTRA_TYPE_CURRENT", 2);
                startActivity(intent);
                if (getActivity() != null) {
                    getActivity().overridePendingTransition(R.anim.animation_right_in, R.anim.animation_left_out);
                }

                break;
            // 评论
            case R.id.nav_menu_comment:
                if (feedbackFragment != null) {
                    feedbackFragment.goAddCommentActivity(mCustomerId);
                }
                break;

            // 关注/取消关注
            case R.id.nav_menu_watch:
                // Toggles following: both the watch entry for the login user and the follow entry
                // are added or removed together.
                if (WatchingManage.getInstance(mContext).isFollowedByUser(
                        SharedPreferencesUtil.getLoginUserId(mContext),
                        mCustomerId, Module.customer)) {
                    WatchingManage.getInstance(mContext).deleteWatch(
                            SharedPreferencesUtil.getLoginUserId(mContext),
                            mCustomerId, Module.customer);
                    WatchingManage.getInstance(mContext).deleteFollow(
                            mCustomerId, Module.customer);
                    showMessage(getString(R.string.message_cancel_follow));
                } else {
                    WatchingManage.getInstance(mContext).insertWatch(
                            SharedPreferencesUtil.getLoginUserId(mContext),
                            mCustomerId, Module.customer);
                    WatchingManage.getInstance(mContext).putFollow(mCustomerId,
                            Module.customer);
                    showMessage(getString(R.string.message_add_follow));
                }

                // The state is read again after the change so the label shows what was actually
                // stored.
                if (WatchingManage.getInstance(mContext).isFollowedByUser(
                        SharedPreferencesUtil.getLoginUserId(mContext),
                        mCustomerId, Module.customer)) {
                    mBottomMenu.setMenuText(R.id.nav_menu_watch,
                            R.string.nav_follow_cancel);
                    mBottomMenu.setMenuIcon(R.id.nav_menu_watch,
                            R.drawable.nav_follow_no_selector,
                            R.drawable.nav_follow_no_large_selector);

                } else {
                    mBottomMenu.setMenuText(R.id.nav_menu_watch,
                            R.string.nav_follow);
                    mBottomMenu.setMenuIcon(R.id.nav_menu_watch,
                            R.drawable.nav_follow_selector,
                            R.drawable.nav_follow_large_selector);
                }

                break;
            // 分享
            case R.id.nav_menu_share:
                // Opens the sharer picker with current entries and the customer's sharer
                // permission mode; the selection returns with REQUEST_CODE_SHARED.
                if (mCustomer != null && mCustomer.canRead()) {
                    OpenIntentUtilty.openSelectSharer(getActivity(),
                            REQUEST_CODE_SHARED, mCustomer.getShareEntrys(),
                            getString(R.string.title_activity_select_user_share),
                            mCustomer.getSharerPermissionMode());
                }
                break;
            case R.id.nav_menu_delete:
                // The same permission as the menu item is checked again before deleting.
                if (Utility.isAdmin(getActivity()) || mCustomer.canEditManager()) {
                    deleteCustomerInfo();
                }
                break;
            case R.id.nav_menu_customer_release:
                // Two steps: a confirmation dialog, then a list of open seas loaded earlier;
                // picking one requests the release, answered in onRequestCustomerReleaseSuccess.
                Utility.showConfirmCancelDialog(mContext, getResources().getString(R.string.dialog_title_customer_release), getResources().getString(R.string.message_customer_release)
                        , getResources().getString(R.string.work_flow_confirm), getResources().getString(R.string.message_ikonw)
                        , new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                OpenSeaListDialog dialog2 = new OpenSeaListDialog();
                                dialog2.show(mContext, mOpenSeaList, new OpenSeaListDialog.OnItemSelected() {

                                    @Override
                                    public void onSelectedOpenSea(OpenSea openSea) {
                                        mCustomerManage.requestCustomerRelease(mBaseCustomerManageCallback.getCallbackId(), mCustomerId, openSea.getId());
                                    }
                                });

                            }
                        });
                break;
            // 企业信息
            case R.id.nav_menu_customer_company_information:
                // Opens a web search for the customer's name; skipped when no name is known.
                if (mCustomer != null && !TextUtils.isEmpty(mCustomer.getName())) {
                    Intent companyIntent = new Intent(mContext, WebViewActivity.class);
                    companyIntent.putExtra("EXTRA_URL",
                            String.format(
                                    "http://www.tianyancha.com/search?key=%s&from=eteams",
                                    mCustomer.getName()));
                    companyIntent.putExtra("TITLE", getCustomTitle());
                    startActivity(companyIntent);
                }
                break;
            // 催办所有可催办的人
            case R.id.nav_menu_customer_urge:

                // Gathers manager, participants and sharers as separate lists for the urge picker;
                // its selection returns with REQUEST_CODE_URGE.
                ArrayList<String> manager = new ArrayList<String>();
                if (mCustomer.getManager() != null) {
                    manager.add(mCustomer.getManager().getId());
                }

                ArrayList<String> participants = new ArrayList<String>();
                if (mCustomer.getPartterUserIDs() != null) {
                    participants.addAll(mCustomer.getPartterUserIDs());
                }
                ArrayList<String> sharers = new ArrayList<String>();
                if (mCustomer.getShareUserIDs() != null) {
                    sharers.addAll(mCustomer.getShareUserIDs());
                }
                SelectUserActivity.launchSelectUrgeActivity(this,
                        Module.customer, manager, participants, sharers,
                        REQUEST_CODE_URGE);
                break;
            case R.id.nav_menu_relate_tenant:
                Intent intentRelate = new Intent(mContext, RelateTenantActivity.class);
                intentRelate.putExtra("TENANT_ENTITYID", mCustomerId);
                intentRelate.putExtra("MODULE", Module.customer);
                startActivity(intentRelate);
                break;
            case R.id.nav_menu_chat:
                // Opens the customer's staff list page on the app's host in a web view, using the
                // screen title.
                Intent custIntent = new Intent(mContext, WebViewActivity.class);
                custIntent.putExtra("EXTRA_URL", String.format(
                        APIConst.getHost(getActivity())
                                + "mobile/crms?module=key_customer&info=view_EmpListView|customerId_" + mCustomerId,
                        mCustomer.getName()));
                custIntent.putExtra("TITLE", getCustomTitle());
                startActivity(custIntent);
                break;
            case R.id.nav_menu_customer_webperfview:
                // Opens the customer view page on the app's host, passing the customer id and the
                // current session id in the URL.
                Intent webperfviewintent = new Intent(mContext, WebViewActivity.class);
                webperfviewintent.putExtra("EXTRA_URL",
                        APIConst.getHost(mContext)
                                + "mobile/crms?info=view_CustomerView|id_" + mCustomer.getId() + "&jsessionid=" + SharedPreferencesUtil.getSessionId(mContext));
                webperfviewintent.putExtra("TITLE", getCustomTitle());
                startActivity(webperfviewintent);
                break;
            case R.id.nav_menu_entity_group_chat:
                // Asks for a group chat tied to this customer and its share entries; a non-empty
                // chat id opens the conversation, while an empty id or an error shows a load
                // failure.
                Subscription subscription = SocketMessageManage.getInstance(mContext)
                        .launchEntityGroupChat(mCustomer.getId(), Module.customer, mCustomer.getName(), mCustomer.getShareEntrys())
                        .subscribe(new Subscriber<String>() {
                            @Override
                            public void onCompleted() {

                            }

                            @Override
                            public void onError(Throwable e) {
                                e.printStackTrace();
                                showMessage(R.string.load_faild);
                            }

                            @Override
                            public void onNext(String chatId) {
                                if (TextUtils.isEmpty(chatId)) {
                                    showMessage(R.string.load_faild);
                                } else {
                                    WeaverIM.startConversation(mContext, ChatTarget.getGroupMsgTarget(chatId));
                                    Utility.animateActivityInOut(mContext);
                                }
                            }
                        });
                // Added to the shared subscription set so the request is tracked with the
                // fragment's other subscriptions.
                compositeSubscription.add(subscription);

                break;
            case R.id.nav_menu_message_not_disturb:
                OpenIntentUtilty.setMessageNotDisturb(getActivity(), mCustomerId, Module.customer);
                break;
            default:
                break;
        }
    }

    /**
     * Confirms before deleting; on confirm the record is marked deleted, removed locally, other
     * screens are notified and the card closes. Cancel does nothing.
     */
    private void deleteCustomerInfo() {
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        builder.setTitle(R.string.alertTitle)
                .setMessage(getString(R.string.message_delete_customer))
                .setPositiveButton(getString(R.string.delete),
                        new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog,
                                                int which) {
                                CustomerManage
                                        .getInstance(mContext).deleteLogicCustomer(mCustomer.getId());
                                CustomerManage
                                        .getInstance(mContext).destoryCustomer(mCustomer);
                                sendCustomerUpdateBroadcast();
                                if (getActivity() != null) {
                                    getActivity().finish();
                                    getActivity()
                                            .overridePendingTransition(R.anim.animation_left_in,
                                                    R.anim.animation_right_out);
                                }

                            }
                        })
                .setNegativeButton(getString(R.string.cancel),
                        new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog,
                                                int which) {

                            }
                        });
        builder.show();
    }

    /**
     * Tells other screens to refresh this customer. This card's own receiver skips it while its
     * activity is in front.
     */
    private void sendCustomerUpdateBroadcast() {
        Intent broadCast = new Intent("com.zalmevel.teams.action.CUSTOMER_UPDATE");
        broadCast.putExtra("EXTRA_CUSTOMER_ID", mCustomerId);
        mContext.sendBroadcast(broadCast);
    }

    /**
     * Entry point for the host activity to forward results; only RESULT_OK is passed on.
     */
    public void sendActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == Activity.RESULT_OK) {
            onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode != Activity.RESULT_OK) {
            return;
        }

        switch (requestCode) {
            case REQUEST_CODE_WECHAT:
                if (mCustomer != null) {
                    Utility.forwardWechatEntityMsg(getActivity(), data,
                            Module.customer, mCustomer.getId(),
                            mCustomer.getName(), mCustomer.getShareEntrys());
                }
                break;
            case REQUEST_CODE_SHARED:
                // Turns the selected users, departments, chat groups and "all" flag into sharer
                // entries, stores them locally, merges them into mCustomer and sends them to the
                // server.
                EmployeeManage employeeManage = EmployeeManage.getInstance(mContext);
                ArrayList<ShareEntry> shareEntries = Utility.getShareEntriesFromIds(mCustomer.getId(),
                        Module.customer,
                        data.getStringArrayListExtra("USER_IDS"),
                        data.getStringArrayListExtra("EXTRA_DEPARTMENT_IDS"),
                        data.getStringArrayListExtra("EXTRA_CHATGROUP_IDS"),
                        data.getBooleanExtra("EXTRA_SELECT_USER_ALL", false),
                        ShareEntry.ShareType.sharer);
                employeeManage.resetShareEntries(mCustomer.getId(), shareEntries,
                        ShareEntry.ShareType.sharer);
                // The progress dialog shown here is expected to be dismissed when the manager
                // reports that the API work has finished.
                showProgressDialog(true);
                mCustomer.setShareEntrys(Utility.resetShareEntries(mCustomer.getShareEntrys(),
                        ShareEntry.ShareType.sharer, shareEntries));
                employeeManage.modifyShareEntries(mCustomer.getId(), Module.customer, shareEntries,
                        ShareEntry.ShareType.sharer);
                break;
            case REQUEST_CODE_URGE:
                if (data != null) {
                    ArrayList<String> selectUser = data
                            .getStringArrayListExtra("USER_IDS");
                    String content = data
                            .getStringExtra("EXTRA_CONTENT");

                    // Selected user ids are joined with a trailing comma, for example ids a and b
                    // give "a,b,".
                    StringBuilder sb = new StringBuilder();
                    if (selectUser != null && selectUser.size() > 0) {
                        for (int i = 0; i < selectUser.size(); i++) {
                            sb.append(selectUser.get(i));
                            sb.append(",");
                        }
                    }
                    UrgeParam param = new UrgeParam();
                    param.setType(Module.customer.name());
                    param.setIds(sb.toString());
                    param.setTargetId(mCustomerId);
                    if (!TextUtils.isEmpty(content)) {
                        param.setContent(content);
                    }
                    mUrgeManage.urge(param);
                }
                break;
            case REQUEST_CODE_MANAGER:
                // Only the first selected user becomes manager; an empty selection or an id
                // unknown locally ends handling without changes.
                ArrayList<String> selectManager = data
                        .getStringArrayListExtra("USER_IDS");
                if (selectManager == null || selectManager.size() == 0) {
                    return;
                }
                EmployeeInfo manager = EmployeeManage
                        .getInstance(getActivity())
                        .loadUser(selectManager.get(0));
                if (manager == null) {
                    return;
                }

                if (manager.getName() == null) {
                    manager.setName("");
                }
                tv_manager.setText(manager.getName());
                addImage(manager);

                // Saved before mCustomer changes so onCustomerManagerModifyFail can restore it.
                oldManager = mCustomer.getManager();

                // "1" asks the server to also add the new manager as a sharer, "0" does not.
                String nowNeedAddShare = "1";
                if (!data.getBooleanExtra(
                        "EXTRA_ADD_SHARE_TYPE", false)) {
                    nowNeedAddShare = "0";
                }
                if (mCustomer.getManager() == null) {
                    mCustomer.setManager(manager);
                    mCustomerManage
                            .updateCustomer(mCustomer);

                    mCustomerManage.modifyCustomerManager(
                            manager.getId(), mCustomer,
                            nowNeedAddShare);

                } else {
                    // With an existing manager, the change is sent only when the names differ, so
                    // re-picking the same person sends nothing.
                    if (!manager.getName().equals(
                            mCustomer.getManager().getName())) {
                        mCustomer.setManager(manager);
                        mCustomerManage.updateCustomer(mCustomer);
                        mCustomerManage.modifyCustomerManager(
                                manager.getId(), mCustomer,
                                nowNeedAddShare);

                    }
                }
                // Other screens are notified even when no change was sent.
                sendCustomerUpdateBroadcast();

                break;
            case REQUEST_CODE_STATUS:
                // An empty id from the status picker means the status was cleared: the prompt
                // returns and the stored property is deleted when one existed.
                String statusID = data.getStringExtra("EXTRA_CUSTOMER_ID");
                if (TextUtils.isEmpty(statusID)) {
                    tv_status.setText(R.string.add_status);
                    if (getActivity() != null) {
                        tv_status.setTextColor(ContextCompat.getColor(getActivity(), R.color.divider_color));
                    }
                    String sid = "";
                    if (mCustomer.getStatus() != null) {
                        sid = mCustomer.getStatus().getId();
                    }
                    mCustomer.setStatus(null);
                    if (!TextUtils.isEmpty(sid)) {
                        mCustomerManage.updateCustomer(mCustomer);
                        mCustomerManage.destroyCustomerProperty(
                                mCustomerId, sid);
                    }
                    sendCustomerUpdateBroadcast();
                } else {
                    // The old status and the flag are recorded before the change so a code 100
                    // rejection in onApiPermissionError can undo it.
                    isAlterStatus = true;
                    mTempStatus = mCustomer.getStatus();
                    CustomerPropery status = mCustomerManage
                            .loadCustomerPropery(statusID);

                    if (status != null) {
                        tv_status.setText(status.getName());
                        // The comparison is by object reference, so a status loaded from storage
                        // counts as a change unless it is the same instance.
                        if (status != mCustomer.getStatus()) {
                            mCustomer.setStatus(status);
                            updateCustomerbyProperty(
                                    Customer.CustomerProperty.status,
                                    mCustomer, "");
                        }
                    }
                }
                break;
            default:
                break;
        }
    }

    /**
     * Saves the customer locally and then sends the single changed property to the server; a null
     * customer is ignored.
     */
    private void updateCustomerbyProperty(
            Customer.CustomerProperty type, Customer customer, Object object) {
        if (customer == null) {
            return;
        }
        mCustomerManage.updateCustomer(customer);
        mCustomerManage.modifyCustomer(type, customer, object);
    }

    /**
     * Offline load path: reads the stored customer, then posts the same UI refresh as a network
     * load and stops the active loading indicator.
     */
    private void initCompositeSubscription() {
        Subscription subscription = mCustomerManage.rxLoadSingleCustomer(mCustomerId)
                .subscribe(new Subscriber<Customer>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();
                    }

                    @Override
                    public void onNext(Customer customer) {
                        mCustomer = customer;
                        // When nothing is stored, a blank customer carrying only the id is used so
                        // later code always has a record to render.
                        if (mCustomer == null) {
                            mCustomer = new Customer();
                            mCustomer.setId(mCustomerId);
                        }
                        isDataLoading = false;

                        mHandler.sendEmptyMessage(FINISHLOADCUSTOMERFROMNET);
                        if (refresh) {
                            feedbackFragment.setPullRefreshLayoutRefreshing(false);
                        } else {
                            showProgressDialog(false);
                        }
                    }
                });

        compositeSubscription.add(subscription);
    }

    /**
     * Static with a weak reference so queued messages do not keep a destroyed fragment alive; a
     * message arriving after the fragment is collected is dropped.
     */
    private static class MyHandler extends Handler {

        final WeakReference<CustomerCardInfoFragment> weakReference;

        MyHandler(CustomerCardInfoFragment frag) {
            weakReference = new WeakReference<CustomerCardInfoFragment>(frag);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            CustomerCardInfoFragment fragment = weakReference.get();
            if (fragment != null) {
                switch (msg.what) {
                    case FINISHLOADCUSTOMERFROMNET:
                        // Re-renders the header with edit wiring and rebuilds the menu from the
                        // newly loaded mCustomer.
                        fragment.initializeUIFromData(fragment.mCustomer, false);
                        fragment.initBottomMenu();
                        break;
                    default:
                        break;
                }
            }
        }
    }

    /**
     * Registers the three receivers on the host activity: one filter for all customer and
     * related-record changes, one for the contact reminder count, and one for comment refreshes.
     * They stay registered until unRegister runs in onDestroy.
     */
    private void register() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.zalmevel.teams.action.CUSTOMER_UPDATE");
        filter.addAction("ACTION_CONTACT_CUSTOMER_DELETE");
        filter.addAction("com.zalmevel.teams.ACTION_REFRESH_CUSTOMER_CONTACTLIST");
        filter.addAction("com.zalmevel.teams.ACTION_CREATE_CUSTOMER_CONTACT");
        filter.addAction("refresh_business_list");// 当创建商机
        filter.addAction("com.zalmevel.teams.ACTION_ADD_CUSTOMER_CARD_ORDERFORM"); // 添加订单
        filter.addAction("com.zalmevel.teams.ACTION_REMOVE_CUSTOMER_CARD_ORDERFORM"); // 删除订单
        filter.addAction("com.zalmevel.teams.ACTION_ADD_CUSTOMER_CARD_PRICE"); // 添加价格表
        filter.addAction("com.zalmevel.teams.ACTION_REMOVE_CUSTOMER_CARD_PRICE"); // 删除价格表
        filter.addAction("com.zalmevel.teams.ACTION_ADD_CUSTOMER_CARD_CONTRACT");
        filter.addAction("com.zalmevel.teams.ACTION_UPDATE_CUSTOMER_CARD_CONTACT_COUNT");
        filter.addAction("com.zalmevel.teams.ACTION_REMOVE_CUSTOMER_CARD_CONTRACT");
        filter.addAction("com.zalmevel.teams.ACTION_ADD_CUSTOMER_SALE_CHANCE");
        filter.addAction("com.zalmevel.teams.ACTION_REMOVE_CUSTOMER_SALE_CHANCE");
        if (getActivity() != null) {
            getActivity().registerReceiver(customerInfoChangedReceiver, filter);
        }

        IntentFilter remindListfilter = new IntentFilter();
        remindListfilter
                .addAction("com.zalmevel.teams.ACTION_REFRESH_CUSTOMER_CONTACTREMINDERLIST");
        getActivity().registerReceiver(contactRemindChangedReceiver, remindListfilter);

        IntentFilter refreshFilter = new IntentFilter();
        refreshFilter.addAction("refresh_comment");
        getActivity().registerReceiver(refreshCommentReceiver, refreshFilter);
    }

    /**
     * Unregisters the same three receivers that register added.
     */
    private void unRegister() {
        if (getActivity() != null) {
            getActivity().unregisterReceiver(customerInfoChangedReceiver);
        }
        if (getActivity() != null) {
            getActivity().unregisterReceiver(refreshCommentReceiver);
        }
        if (getActivity() != null) {
            getActivity().unregisterReceiver(contactRemindChangedReceiver);
        }
    }

    @Override
    public void onNoReadPermission() {
        EmployeeManage.getInstance(mContext).shareApply(mCustomerId, Module.customer);
        if (getActivity() != null) {
            getActivity().finish();
            getActivity().overridePendingTransition(R.anim.animation_left_in, R.anim.animation_right_out);
        }
    }
}
