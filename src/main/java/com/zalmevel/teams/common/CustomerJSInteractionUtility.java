/*
 * Static handlers that a web page reaches through the app to act on a customer record. Most of
 * them take a module name and either a customer id or a customer JSON string. They return silently
 * unless the module is the customer module, decode the JSON with Gson, and then open a native
 * screen, build share text, or start a group chat. The rest read or write boolean reminder flags
 * in shared preferences, keyed by the logged-in user id, and report them to a JavaScript callback
 * on EteamsWebView. Screen launches go through startActivityTransition and toasts through
 * showMessage. The class keeps no fields.
 */
package com.zalmevel.teams.common;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.widget.Toast;

import com.google.gson.Gson;
import com.zalmevel.teams.R;
import com.zalmevel.teams.activity.ContactStatisticsActivity;
import com.zalmevel.teams.activity.CustomerDynamicActivity;
import com.zalmevel.teams.activity.RelateTenantActivity;
import com.zalmevel.teams.activity.SelectUserActivity;
import com.zalmevel.teams.custom.EteamsWebView;
import com.zalmevel.teams.customer.CustomerAddressActivity;
import com.zalmevel.teams.domain.ChatTarget;
import com.zalmevel.teams.imkit.WeaverIM;
import com.zalmevel.teams.logic.SocketMessageManage;
import com.zalmevel.teams.model.Customer;
import com.zalmevel.teams.model.Module;
import com.zalmevel.teams.model.ShareEntry;
import com.zalmevel.teams.util.SharedPreferencesUtil;

import java.util.ArrayList;

import rx.Subscriber;
import rx.subscriptions.CompositeSubscription;

/**
 * h5 调用客户相关native方法的辅助处理类
 */
public class CustomerJSInteractionUtility {

    /**
     * 跳转客户评分统计页面
     *
     * @param context       context
     * @param moduleName    当前模式
     * @param customerModel customerModel
     */
    public static void jumpToAppCustomerCommentSatisticsPage(Context context, String moduleName, String customerModel){
        // A null module name fails the equals test just as another module does. Every rejected
        // call returns without feedback.
        if(context == null || !Module.customer.name().equals(moduleName) || TextUtils.isEmpty(customerModel)){
            return;
        }

        // Gson returns null for a JSON null literal, hence the check below. Malformed JSON makes
        // fromJson throw JsonSyntaxException, and nothing here catches it.
        Customer customer = new Gson().fromJson(customerModel, Customer.class);
        if(customer != null){
            Intent intent = new Intent(context, ContactStatisticsActivity.class);
            // The id travels in its own extra as well as inside the customer object passed next.
            intent.putExtra("targetId",customer.getId());
            intent.putExtra("customer_object",customer);
            startActivityTransition(context, intent);
        }
    }

    /**
     * 跳转到业务外部动态页面
     *
     * @param context    context
     * @param moduleName 当前模式
     * @param customerId customerId
     */
    public static void jumpToAppCustomerExternalDynamicPage(Context context, String moduleName, String customerId){
        if(context == null || !Module.customer.name().equals(moduleName) || TextUtils.isEmpty(customerId)){
            return;
        }


        // Nothing is parsed here: the raw id string is passed on as customer_id.
        Intent intent = new Intent(context, CustomerDynamicActivity.class);
        intent.putExtra("customer_id", customerId);
        startActivityTransition(context, intent);
    }

    /**
     * 绑定企业
     *
     * @param context    context
     * @param moduleName 当前模式
     * @param customerId customerId
     */
    public static void jumpToAppCustomerBindingTenantPage(Context context, String moduleName, String customerId){
        if(context == null || !Module.customer.name().equals(moduleName) || TextUtils.isEmpty(customerId)){
            return;
        }

        Intent intent = new Intent(context, RelateTenantActivity.class);
        intent.putExtra("TENANT_ENTITYID", customerId);
        // The guard above ensures fromName always receives the customer module's name.
        intent.putExtra("MODULE", Module.fromName(moduleName));
        startActivityTransition(context, intent);
    }

    /**
     * 跳转业务催办页面
     *
     * @param fragment   fragment
     * @param moduleName 当前模式
     * @param customerModel customerModel
     * @param requestCode requestCode
     */
    public static void jumpToAppCustomerRemindHandlePage(Fragment fragment, String moduleName, String customerModel, int requestCode){

        if(fragment == null || !Module.customer.name().equals(moduleName) || TextUtils.isEmpty(customerModel)){
            return;
        }

        Customer customer = new Gson().fromJson(customerModel, Customer.class);

        if(customer == null){
            return;
        }

        // Each list is non-null even when the customer lacks that field. The first holds at most
        // the manager's id; the other two copy the participant and share user ids as given.
        ArrayList<String> extendSelectUserIDs = new ArrayList<>();
        if (customer.getManager() != null) {
            extendSelectUserIDs.add(customer.getManager().getId());
        }
        ArrayList<String> extendSelectParticipantUserIDs = new ArrayList<>();
        if (customer.getPartterUserIDs() != null) {
            extendSelectParticipantUserIDs.addAll(customer.getPartterUserIDs());
        }

        ArrayList<String> extendSelectShareUserIDs = new ArrayList<>();
        if (customer.getShareUserIDs() != null) {
            extendSelectShareUserIDs.addAll(customer.getShareUserIDs());
        }
        // The request code lets the urge-selection result return to this fragment.
        SelectUserActivity.launchSelectUrgeActivity(fragment, Module.customer, extendSelectUserIDs, extendSelectParticipantUserIDs, extendSelectShareUserIDs, requestCode);
    }

    /**
     * 跳转到业务不再打扰页面
     *
     * @param context    context
     * @param moduleName 当前模式
     * @param customerId customerId
     */
    public static void jumpToAppCustomerNotDisturbPage(Context context, String moduleName, String customerId){
        if(context == null || !Module.customer.name().equals(moduleName) || TextUtils.isEmpty(customerId)){
            return;
        }

        // setMessageNotDisturb needs an Activity, so a plain Context is ignored silently.
        if(! (context instanceof Activity)){
            return;
        }

        OpenIntentUtilty.setMessageNotDisturb((Activity) context, customerId, Module.fromName(moduleName));
    }

    /**
     * 跳转到群聊
     *
     * @param context    context
     * @param Subscription compositeSubscription
     * @param moduleName 当前模式
     * @param customerModel customerModel
     */
    public static void jumpToAppEntityChat(final Context context, CompositeSubscription Subscription, String moduleName, String customerModel){

        // Subscription is the caller's CompositeSubscription. Adding the chat request to it lets
        // the caller cancel the request by unsubscribing the composite.
        if(context == null || Subscription == null || !Module.customer.name().equals(moduleName) || TextUtils.isEmpty(customerModel)){
            return;
        }

        Customer customer = new Gson().fromJson(customerModel, Customer.class);

        if(customer == null){
            return;
        }

        // The request is built from the customer's id, name and share entries, and it emits a
        // group id string.
        Subscription.add(
                SocketMessageManage
                        .getInstance(context)
                        .launchEntityGroupChat(customer.getId(), Module.fromName(moduleName), customer.getName(), customer.getShareEntrys())
                        .subscribe(new Subscriber<String>() {
                            @Override
                            public void onCompleted() {
                            }

                            @Override
                            public void onError(Throwable e) {
                                // Failure only logs the stack trace and shows the load-failed
                                // toast; nothing is retried.
                                e.printStackTrace();
                                showMessage(context, R.string.load_faild);
                            }

                            @Override
                            public void onNext(String group_id) {
                                // A null or empty group id counts as a failure and gets the same
                                // toast as onError.
                                if (TextUtils.isEmpty(group_id)) {
                                    //错误
                                    showMessage(context, R.string.load_faild);
                                } else {
                                    // With a group id, the group conversation opens and the
                                    // activity transition animation is applied.
                                    WeaverIM.startConversation(context, ChatTarget.getGroupMsgTarget(group_id));
                                    Utility.animateActivityInOut(context);
                                }
                            }
                        })

        );


    }

    /**
     * 分享给微信好友
     *
     * @param context       context
     * @param moduleName    当前模式
     * @param customerModel customerModel
     */
    public static void jumpToAppShareByWechat(Context context, String moduleName, String customerModel){
        if(context == null || !Module.customer.name().equals(moduleName) || TextUtils.isEmpty(customerModel)){
            return;
        }

        Customer customer = new Gson().fromJson(customerModel, Customer.class);
        if(customer == null){
            return;
        }

        // The title is the customer name, or an empty string when the name is null. The body is
        // the name, a blank line, the user name followed by the created-a-customer text, a
        // newline, and the web address. Example: name Acme gives "Acme\n\n" + user name + text +
        // "\n" + address.
        AlertUtility.shareToWeixin(context, false,
                TextUtils.isEmpty(customer.getName()) ? "" : customer.getName(),
                String.format("%s\n\n%s\n%s", TextUtils.isEmpty(customer.getName()) ? "" : customer.getName(), SharedPreferencesUtil.getUserNameStr(context) + context.getString(R.string.create_a_customer_for_you), context.getString(R.string.web_url_http)));
    }

    /**
     * 分享给QQ好友
     *
     * @param context       context
     * @param moduleName    当前模式
     * @param customerModel customerModel
     */
    public static void jumpToAppShareByQQ(Context context, String moduleName, String customerModel){
        if(context == null || !Module.customer.name().equals(moduleName) || TextUtils.isEmpty(customerModel)){
            return;
        }

        Customer customer = new Gson().fromJson(customerModel, Customer.class);
        if(customer == null){
            return;
        }

        // Uses the same title and body as the WeChat share.
        AlertUtility.shareToQQ(
                context,
                TextUtils.isEmpty(customer.getName()) ? "" : customer.getName(),
                String.format("%s\n\n%s\n%s", TextUtils.isEmpty(customer.getName()) ? "" : customer.getName(), SharedPreferencesUtil.getUserNameStr(context) + context.getString(R.string.create_a_customer_for_you), context.getString(R.string.web_url_http)));
    }

    /**
     * 分享到桌面好友
     *
     * @param fragment      fragment
     * @param moduleName    当前模式
     * @param customerModel customerModel
     */
    public static void jumpToAppShareByEteams(Fragment fragment, String moduleName, String customerModel, int requestCode){
        if(fragment == null || !Module.customer.name().equals(moduleName) || TextUtils.isEmpty(customerModel)){
            return;
        }

        Customer customer = new Gson().fromJson(customerModel, Customer.class);
        if(customer == null){
            return;
        }

        // Collects unique user ids: the manager first, then the sid of each share entry whose
        // share type is sharer or participants and whose entry type is user. Entries of other
        // types are skipped, and contains() keeps duplicates out.
        ArrayList<String> participants = new ArrayList<String>();
        if (customer.getManager() != null && !participants.contains(customer.getManager().getId())) {
            participants.add(customer.getManager().getId());
        }
        if (customer.getShareEntrys() != null) {
            // 将人员作为分享以及与会着传入
            for (ShareEntry shareEntry : customer.getShareEntrys()) {
                if ((shareEntry.getShareType() == ShareEntry.ShareType.sharer || shareEntry
                        .getShareType() == ShareEntry.ShareType.participants)
                        && shareEntry.getEntryType() == Module.user) {
                    if (!participants.contains(shareEntry.getSid())) {
                        participants.add(shareEntry.getSid());
                    }
                }
            }
        }
        // The same participants list is passed for both user-list arguments.
        SelectUserActivity.launchWechatForwardActivity(fragment, fragment.getString(R.string.create_wechat), participants, participants, null,
                requestCode);
    }

    /**
     * 分享给手机好友
     *
     * @param context       context
     * @param moduleName    当前模式
     * @param customerModel customerModel
     */
    public static void jumpToAppShareByMessage(Context context, String moduleName, String customerModel){
        if(context == null || !Module.customer.name().equals(moduleName) || TextUtils.isEmpty(customerModel)){
            return;
        }

        Customer customer = new Gson().fromJson(customerModel, Customer.class);
        if(customer == null){
            return;
        }

        // Uses the same body as the other shares, except that it ends with R.string.web_url rather
        // than web_url_http. The recipient is an empty string.
        OpenIntentUtilty.sendShortMsg(context, "", String.format("%s\n\n%s\n%s", TextUtils.isEmpty(customer.getName()) ? "" : customer.getName(), SharedPreferencesUtil.getUserNameStr(context) + context.getString(R.string.create_a_customer_for_you), context.getString(R.string.web_url)));
    }

    /**
     * 获取业务是否不在提醒的配置
     *
     * @param context    context
     * @param moduleName moduleName
     * @param callbackName callbackName
     * @param webViewEteams webViewEteams
     */
    public static void getAppIfNotRemindRepeatInfo(Context context, String moduleName, String callbackName, EteamsWebView webViewEteams){
        // The flag reaches the page as the text "true" or "false", passed to the named JS
        // function. A key that was never saved yields the default of
        // SharedPreferencesUtil.getBoolean.
        if(context == null || TextUtils.isEmpty(moduleName) || TextUtils.isEmpty(callbackName) || webViewEteams == null){
            return;
        }

        // The key is EXTRA_REPEAT_REMIND, then the login user id, then the module name, so each
        // user and module has its own flag.
        webViewEteams.quickCallJs(callbackName,
                String.valueOf(SharedPreferencesUtil.getBoolean(context,
                        "EXTRA_REPEAT_REMIND"
                                + SharedPreferencesUtil.getLoginUserId(context)
                                + moduleName)));
    }

    /**
     * 点击业务不在提醒配置
     *
     * @param context    context
     * @param customerId customerId
     * @param isChecked isChecked
     */
    public static void clickedNotRemindRepeatByH5(Context context, String isChecked, String customerId){
        if(context == null || TextUtils.isEmpty(customerId)){
            return;
        }

        // parseBoolean gives true only for "true" in any letter case; null or any other text saves
        // false.
        boolean isCheckedBoolean = Boolean.parseBoolean(isChecked);

        // This key ends with the customerId argument, while getAppIfNotRemindRepeatInfo ends its
        // key with moduleName. The two read and write the same entry only when the same string is
        // passed for both.
        SharedPreferencesUtil.saveData(
                context,
                "EXTRA_REPEAT_REMIND"
                        + SharedPreferencesUtil
                        .getLoginUserId(
                                context)
                        + customerId,
                isCheckedBoolean);
    }

    /**
     * 获取业务评分是否不在提醒的配置
     * @param context    context
     * @param moduleName moduleName
     * @param callbackName callbackName
     * @param webViewEteams webViewEteams
     */
    public static void getAppCommentIfNotRemindRepeatInfo(Context context, String moduleName, String callbackName, EteamsWebView webViewEteams){
        if(context == null || TextUtils.isEmpty(moduleName) || TextUtils.isEmpty(callbackName) || webViewEteams == null){
            return;
        }

        // This key has no module or customer part, so each login user keeps a single value.
        webViewEteams.quickCallJs(callbackName,
                String.valueOf(SharedPreferencesUtil.getBoolean(context,
                        "EXTRA_CONTACTREMINDNUM" + SharedPreferencesUtil.getLoginUserId(context))));
    }

    /**
     * 点击业务评分不在提醒配置
     *
     * @param context    context
     * @param customerId customerId
     * @param isChecked isChecked
     */
    public static void clickedCommentNotRemindRepeatByH5(Context context, String isChecked, String customerId){
        if(context == null || TextUtils.isEmpty(customerId)){
            return;
        }

        boolean isCheckedBoolean = Boolean.parseBoolean(isChecked);

        // customerId only gates the call and is not part of the key, so all customers share this
        // user's single flag.
        SharedPreferencesUtil.saveData(
                context,
                "EXTRA_CONTACTREMINDNUM"
                        + SharedPreferencesUtil.getLoginUserId(context),
                isCheckedBoolean);
    }

    /**
     * 进入选中商机位置的地图页面
     * @param fragment fragment
     * @param customerModel customerModel
     * @param requestCode requestCode
     */
    public static void jumpToAppSelectLocationMapPage(Fragment fragment, String customerModel, int requestCode){
        // No module-name check is made here, unlike in the navigation and sharing handlers above.
        if(fragment == null || TextUtils.isEmpty(customerModel)){
            return;
        }

        Customer customer = new Gson().fromJson(customerModel, Customer.class);
        if(customer == null){
            return;
        }

        Intent intent = new Intent(fragment.getContext(), CustomerAddressActivity.class);
        // A null address is sent as an empty string. The coordinates, edit permission, name and id
        // are passed exactly as the customer holds them.
        intent.putExtra("EXTRA_ADDRESS", customer.getAddress() != null ? customer.getAddress() : "");
        intent.putExtra("EXTRA_LAT", customer.getLat());
        intent.putExtra("EXTRA_LNG", customer.getLon());
        intent.putExtra("EXTRA_CANEDIT", customer.canEditBaseInfo());
        intent.putExtra("EXTRA_CUSTOMERNAME", customer.getName());
        intent.putExtra("EXTRA_CUSTOMERID", customer.getId());

        // Started for a result, so the address page can report back to this fragment under
        // requestCode.
        fragment.startActivityForResult(intent, requestCode);
    }

    public static void showMessage(Context context, int resId){
        // A resId of -1 is treated as "no message".
        if(context == null || resId == -1){
            return;
        }

        Toast.makeText(context, resId, Toast.LENGTH_SHORT).show();
    }

    /**
     * Shared launcher for the handlers above. The slide animation is applied only when the context
     * is an Activity, because overridePendingTransition is an Activity method.
     */
    public static void startActivityTransition(Context context, Intent intent){
        if(context == null || intent == null){
            return;
        }


        context.startActivity(intent);

        if(context instanceof Activity){
            ((Activity) context).overridePendingTransition(R.anim.animation_right_in, R.anim.animation_left_out);
        }
    }

}
