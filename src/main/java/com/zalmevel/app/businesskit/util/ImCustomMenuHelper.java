package com.zalmevel.app.businesskit.util;

import android.app.Activity;
import android.net.Uri;
import android.text.TextUtils;

import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.google.gson.reflect.TypeToken;
import com.zalmevel.app.businesskit.module.message.model.NewEntityConfigExt;
import com.zalmevel.app.businesskit.module.message.model.NewEntityConfigItem;
import com.zalmevel.app.businesskit.module.message.model.SingleChatDetail;
import com.zalmevel.app.businesslib.module.login.client.LoginClient;
import com.zalmevel.app.businesslib.module.message.client.result.ChatOperationMenu;
import com.zalmevel.app.imkit.WeaverIM;
import com.zalmevel.app.imlib.WeaverIMClient;
import com.zalmevel.app.imlib.cache.AppCache;
import com.zalmevel.app.imlib.callback.ResultCallback;
import com.zalmevel.app.imlib.constant.ConversationType;
import com.zalmevel.app.imlib.domain.ChatTarget;
import com.zalmevel.app.imlib.domain.ConversationItem;
import com.zalmevel.app.imlib.domain.GroupInfo;
import com.zalmevel.app.imlib.domain.SysInfo;
import com.zalmevel.app.imlib.domain.UISysGroup;
import com.zalmevel.app.imlib.model.ErrorMsg;
import com.zalmevel.app.imlib.model.MenuParam;
import com.zalmevel.app.imlib.utils.IMUtils;
import com.zalmevel.app.network.EmOkHttp;
import com.zalmevel.app.util.AppCommonParams.NewAPIConst;
import com.zalmevel.app.util.NumberUtil;
import com.zalmevel.app.util.activitymanager.AppActivityManager;
import com.zalmevel.app.util.cache.GsonUtil;
import com.zalmevel.app.util.dialog.ProgressDialogManager;
import com.zalmevel.app.util.language.LanguageUtil;
import com.zalmevel.app.util.task.Callback;
import com.zalmevel.app.util.toast.AppToast;
import com.zalmevel.app.util.utils.Utils;

import io.reactivex.Single;
import io.reactivex.SingleEmitter;
import io.reactivex.SingleOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * IM 自定义菜单入口的过滤、点击和宿主打开能力。
 * 菜单模型定义为 {@link NewEntityConfigItem}。
 */
public class ImCustomMenuHelper {

    public static final int MENU_ENTRY_QUICK_ENTRY = 1;
    public static final int MENU_ENTRY_QUICK_MENU = 4;

    /**
     * Static-only helper; it cannot be instantiated.
     */
    private ImCustomMenuHelper() {
    }

    /**
     * A null callback makes this a no-op, and a null or empty list answers with a new empty list.
     * An exception thrown before checkAgain calls back is swallowed, and in that case the callback
     * is never invoked.
     */
    public static void filter(List<NewEntityConfigItem> list, ChatTarget chatTarget, GroupInfo groupInfo, int menuType,
                              Callback<List<NewEntityConfigItem>> callback) {
        try {
            List<NewEntityConfigItem> emptyList = new ArrayList<>();
            if (callback == null) {
                return;
            }
            if (list == null || list.isEmpty()) {
                callback.onCallback(emptyList);
                return;
            }
            List<NewEntityConfigItem> visibleItems = new ArrayList<>();
            for (NewEntityConfigItem newEntityConfigItem : list) {
                if (isItemVisible(newEntityConfigItem, chatTarget, groupInfo)) {
                    visibleItems.add(newEntityConfigItem);
                }
            }
            // checkAgain may answer at once or later on the main thread after a network request,
            // so callers must not rely on a synchronous result.
            checkAgain(visibleItems, chatTarget, menuType, callback);
        } catch (Exception e) {
        }
    }

    /**
     * Routes a tap in three ways: the "aiTodo" code, the sync-request path that waits for an
     * instruction URL, and the static-URL path, which depends on instId and relyAct.
     */
    public static void onMenuClick(NewEntityConfigItem newEntityConfigItem, ChatTarget chatTarget) {
        if (newEntityConfigItem == null) {
            return;
        }
        try {
            if ("aiTodo".equals(newEntityConfigItem.getMenuCode())) {
                openAiGroupTodo(chatTarget);
                return;
            }
            // Resolved once here and captured by the callbacks, so the title is fixed at tap time.
            String resolveDisplayName = resolveDisplayName(newEntityConfigItem);
            // In this branch the URL comes from the instruction request. An empty result falls
            // back to the raw link URL, without the static params appended below.
            if (MessageOperationUtils.isSyncReqNext(newEntityConfigItem.getUrlParam())) {
                requestInstruct(newEntityConfigItem, chatTarget, true,
                        new Callback<String>() {
                            @Override // com.zalmevel.app.util.task.Callback
                            public void onCallback(String returnedUrl) {
                                ImCustomMenuHelper.openFinalUrl(
                                        TextUtils.isEmpty(returnedUrl) ? newEntityConfigItem.getLinkUrl() : returnedUrl,
                                        resolveDisplayName);
                            }
                        });
                return;
            }

            // Only the non-sync paths append type "0" params; see appendStaticUrlParams.
            String appendStaticUrlParams = appendStaticUrlParams(newEntityConfigItem.getLinkUrl(), newEntityConfigItem.getUrlParam());
            if (!TextUtils.isEmpty(newEntityConfigItem.getInstId())) {
                // relyAct "1" waits for the instruction request behind a progress dialog and then
                // opens the static URL, ignoring the returned URL.
                if ("1".equals(newEntityConfigItem.getRelyAct())) {
                    requestInstruct(newEntityConfigItem, chatTarget, true,
                            new Callback<String>() {
                                @Override // com.zalmevel.app.util.task.Callback
                                public void onCallback(String returnedUrl) {
                                    ImCustomMenuHelper.openFinalUrl(appendStaticUrlParams, resolveDisplayName);
                                }
                            });
                    return;
                } else if ("2".equals(newEntityConfigItem.getRelyAct())) {
                    requestInstruct(newEntityConfigItem, chatTarget, false, null);
                    openFinalUrl(appendStaticUrlParams, resolveDisplayName);
                    return;
                }
            }
            openFinalUrl(appendStaticUrlParams, resolveDisplayName);
        } catch (Exception e) {
        }
    }

    /**
     * Adapts a ChatOperationMenu so it follows the same click routing as config items.
     */
    public static void onChatOperationMenuClick(ChatOperationMenu chatOperationMenu, ChatTarget chatTarget) {
        if (chatOperationMenu == null) {
            return;
        }
        try {
            onMenuClick(toNewEntityConfigItem(chatOperationMenu), chatTarget);
        } catch (Exception e) {
        }
    }

    /**
     * Copies only the routing fields. nameI18n and the visibility fields (group detail, group
     * mark, single-chat detail, ext) stay unset, so the result is suited to clicks, not to filter.
     */
    private static NewEntityConfigItem toNewEntityConfigItem(ChatOperationMenu chatOperationMenu) {
        NewEntityConfigItem newEntityConfigItem = new NewEntityConfigItem();
        newEntityConfigItem.setId(chatOperationMenu.getId());
        newEntityConfigItem.setMenuName(chatOperationMenu.getName());
        newEntityConfigItem.setLinkUrl(chatOperationMenu.getLinkUrl());
        newEntityConfigItem.setUrlParam(chatOperationMenu.getUrlParam());
        newEntityConfigItem.setMenuCode(chatOperationMenu.getMenuCode());
        newEntityConfigItem.setOpenMode(chatOperationMenu.getOpenMode());
        newEntityConfigItem.setInstId(chatOperationMenu.getInstId());
        newEntityConfigItem.setRelyAct(chatOperationMenu.getRelyAct());
        return newEntityConfigItem;
    }

    /**
     * Returns silently unless the target is a group with a non-zero groupId and a top activity
     * exists. The assignment inside the condition runs only after the earlier checks pass.
     */
    private static void openAiGroupTodo(ChatTarget chatTarget) {
        Activity currentActivity;
        if (chatTarget == null || chatTarget.getConversationType() != ConversationType.GROUP ||
                chatTarget.getGroupId() == 0 || (currentActivity = ActivityUtils.getTopActivity()) == null) {
            return;
        }
        WeaverIM.getInstance().startAIGroupTodo(
                currentActivity,
                chatTarget,
                String.valueOf(chatTarget.getGroupId()),
                "file:///android_asset/react/index.html#/aiGroupTodo",
                "aiGroupTodoCommon",
                LanguageUtil.getTextFromId("346176", "AI群待办")
        );
    }

    /**
     * Group chats need a GroupInfo with a non-zero groupId. Single-chat scenes use the single-chat
     * rules, and every other conversation type hides the item.
     */
    private static boolean isItemVisible(NewEntityConfigItem newEntityConfigItem, ChatTarget chatTarget,
                                         GroupInfo groupInfo) {
        if (newEntityConfigItem == null || chatTarget == null || chatTarget.getConversationType() == null) {
            return false;
        }
        if (chatTarget.getConversationType() == ConversationType.GROUP) {
            if (groupInfo == null || groupInfo.groupId == 0) {
                return false;
            }
            return isShowInGroupChat(newEntityConfigItem, groupInfo);
        }
        if (isSingleChatScene(chatTarget)) {
            return isShowInSingleChat(newEntityConfigItem, chatTarget);
        }
        return false;
    }

    /**
     * The helper and file-assistant targets count as single chats whatever their conversation
     * type.
     */
    private static boolean isSingleChatScene(ChatTarget chatTarget) {
        ConversationType conversationType = chatTarget.getConversationType();
        return conversationType == ConversationType.PRIVATE ||
                conversationType == ConversationType.SECRET_PRIVATE ||
                chatTarget.isEteamsHelper() ||
                chatTarget.isEteamsFileAssistant();
    }

    /**
     * Without group-mark support only groupDetail matters, and null means unrestricted. With
     * support, an item that has neither list is shown, one with both is shown if either hits, and
     * one with a single list must hit that list. For example, with support, groupDetail ["3"] and
     * a null groupMark, the item shows only in groups whose codes include "3".
     */
    private static boolean isShowInGroupChat(NewEntityConfigItem newEntityConfigItem, GroupInfo groupInfo) {
        boolean isGroupDetailHit = isGroupDetailHit(newEntityConfigItem.getGroupDetail(), groupInfo);
        if (!IMUtils.isSupportGroupMark()) {
            if (newEntityConfigItem.getGroupDetail() == null) {
                return true;
            }
            return isGroupDetailHit;
        }
        boolean hasGroupDetail = newEntityConfigItem.getGroupDetail() != null;
        boolean hasGroupMark = newEntityConfigItem.getGroupMark() != null;
        if (!hasGroupDetail && !hasGroupMark) {
            return true;
        }
        boolean isGroupMarkHit = isGroupMarkHit(newEntityConfigItem.getGroupMark(), newEntityConfigItem.getGroupMarkClosed(), groupInfo);
        if (hasGroupDetail && hasGroupMark) {
            return isGroupDetailHit || isGroupMarkHit;
        }
        return hasGroupDetail ? isGroupDetailHit : isGroupMarkHit;
    }

    /**
     * A null or empty list never hits, so an empty, non-null groupDetail hides the item, because
     * isShowInGroupChat still treats it as present.
     */
    private static boolean isGroupDetailHit(List<String> groupDetail, GroupInfo groupInfo) {
        if (groupDetail == null) {
            return false;
        }
        if (groupDetail.isEmpty()) {
            return false;
        }
        // The item hits if any one of the group's codes is listed. For example, groupDetail
        // ["1","4"] and a topic group whose codes are ["4"] give true.
        for (String code : getCurrentGroupDetailCodes(groupInfo)) {
            if (groupDetail.contains(code)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Maps the group's flags to string codes, one per flag that is set, so one group can yield
     * several codes. An outside group that is also a topic group gives ["2","4"]. No flags, or a
     * null groupInfo, gives ["-1"].
     */
    private static List<String> getCurrentGroupDetailCodes(GroupInfo groupInfo) {
        List<String> arrayList = new ArrayList<>();
        if (groupInfo == null) {
            arrayList.add(String.valueOf(-1));
        } else {
            if (groupInfo.isAllGroup()) {
                arrayList.add(String.valueOf(0));
            }
            if (groupInfo.isDepteGroup()) {
                arrayList.add(String.valueOf(1));
            }
            if (groupInfo.isOutGroup()) {
                arrayList.add(String.valueOf(2));
            }
            if (groupInfo.isEntityGroup()) {
                arrayList.add(String.valueOf(3));
            }
            if (groupInfo.isTopicGroup()) {
                arrayList.add(String.valueOf(4));
            }
            if (groupInfo.isInclude()) {
                arrayList.add(String.valueOf(6));
            }
            if (groupInfo.isRelativeDepteGroup()) {
                arrayList.add(String.valueOf(7));
            }
            if (groupInfo.isAssistantGroup()) {
                arrayList.add(String.valueOf(100));
            }
            if (groupInfo.groupOpenAuthentication) {
                arrayList.add(String.valueOf(200));
            }
            if (arrayList.isEmpty()) {
                arrayList.add(String.valueOf(-1));
            }
        }
        return arrayList;
    }

    /**
     * A null or empty groupMark never hits. Otherwise the item is visible unless
     * isRemoveByGroupType removes it for the group's gt_id, checked against the mark and
     * closed-mark lists.
     */
    private static boolean isGroupMarkHit(List<String> groupMark, List<String> groupMarkClosed, GroupInfo groupInfo) {
        if (groupMark == null) {
            return false;
        }
        if (groupMark.isEmpty()) {
            return false;
        }
        return !IMUtils.isRemoveByGroupType(groupInfo != null ? groupInfo.gt_id : null, groupMark, groupMarkClosed);
    }

    /**
     * A null detail list means no single-chat restriction. An empty list, or an empty value from
     * getSingleValue, hides the item. Otherwise some non-null entry's id must equal that value
     * exactly.
     */
    private static boolean isShowInSingleChat(NewEntityConfigItem newEntityConfigItem, ChatTarget chatTarget) {
        List<SingleChatDetail> singleChatDetail = newEntityConfigItem.getSingleChatDetail();
        if (singleChatDetail == null) {
            return true;
        }
        String singleValue = MessageOperationUtils.getSingleValue(chatTarget);
        if (singleChatDetail.isEmpty() || TextUtils.isEmpty(singleValue)) {
            return false;
        }
        for (SingleChatDetail detail : singleChatDetail) {
            if (detail != null && TextUtils.equals(singleValue, detail.getId())) {
                return true;
            }
        }
        return false;
    }

    /**
     * The second filtering pass. It asks the server about items whose ext requests a recheck for
     * this scene, and removes the codes it answers with "0".
     */
    private static void checkAgain(final List<NewEntityConfigItem> list, ChatTarget chatTarget, int menuType,
                                   Callback<List<NewEntityConfigItem>> callback) {
        if (list == null || list.isEmpty() || chatTarget == null) {
            // A null list is replaced by a new empty list, so the callback never receives null
            // here.
            callback.onCallback(list == null ? new ArrayList<>() : list);
            return;
        }
        boolean isGroup = chatTarget.getConversationType() == ConversationType.GROUP;
        boolean isSingleChatScene = isSingleChatScene(chatTarget);
        // A conversation that is neither a group nor a single-chat scene skips the recheck and
        // gets the list unchanged.
        if (!isGroup && !isSingleChatScene) {
            callback.onCallback(list);
            return;
        }
        JSONObject jSONObject = new JSONObject();
        // The request body maps menuCode to checkAgainRule. Items sharing a menuCode overwrite
        // each other's rule. A failing item is logged and left out of the request, but it stays in
        // the list.
        for (NewEntityConfigItem newEntityConfigItem : list) {
            if (needCheckAgain(newEntityConfigItem, isGroup, isSingleChatScene)) {
                try {
                    NewEntityConfigExt ext = newEntityConfigItem.getExt();
                    jSONObject.put(newEntityConfigItem.getMenuCode(), ext.getCheckAgainRule());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        if (jSONObject.length() == 0) {
            callback.onCallback(list);
            return;
        }
        // Results are cached per groupId for groups and per uid for single chats. A cached map is
        // applied without any request.
        final String cacheKey = isGroup ? String.valueOf(chatTarget.getGroupId()) : chatTarget.getUid();
        HashMap<String, String> entityQuickCheckAgainResul = AppCache.getEntityQuickCheckAgainResul(cacheKey);
        if (entityQuickCheckAgainResul != null) {
            callback.onCallback(applyCheckAgainResult(list, entityQuickCheckAgainResul));
        } else {
            // The request runs on the io scheduler and the callback on the main thread. A
            // successful response is cached even when it is empty, and an empty map leaves every
            // item shown. On error the unfiltered list is returned and nothing is cached.
            requestCheckAgain(cacheKey, menuType, isGroup, jSONObject).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(
                    new Consumer<HashMap<String, String>>() {
                        @Override
                        public void accept(HashMap<String, String> hashMap) {
                            AppCache.cacheEntityQuickCheckAgainResul(cacheKey, hashMap);
                            callback.onCallback(ImCustomMenuHelper.applyCheckAgainResult(list, hashMap));
                        }
                    },
                    new Consumer<Throwable>() {
                        @Override // io.reactivex.functions.Consumer
                        public void accept(Throwable throwable) {
                            callback.onCallback(list);
                        }
                    });
        }
    }

    /**
     * Group chats need "2" in ext.checkAgain and single-chat scenes need "1". A non-empty menuCode
     * is also required, because it is the key in the request and in the reply.
     */
    private static boolean needCheckAgain(NewEntityConfigItem newEntityConfigItem, boolean isGroup, boolean isSingle) {
        List<String> checkAgain;
        if (newEntityConfigItem == null || newEntityConfigItem.getExt() == null || (checkAgain = newEntityConfigItem.getExt().getCheckAgain()) == null || checkAgain.isEmpty() || TextUtils.isEmpty(newEntityConfigItem.getMenuCode())) {
            return false;
        }
        return isGroup ? checkAgain.contains("2") : isSingle && checkAgain.contains("1");
    }

    /**
     * Only items whose reply value is exactly "0" are dropped, and missing codes are kept. With
     * the reply {"a":"0","b":"1"} and items a, b, c, the result is b and c. A null or empty reply
     * returns the same list instance; otherwise null items are also dropped.
     */
    private static List<NewEntityConfigItem> applyCheckAgainResult(List<NewEntityConfigItem> list,
                                                                   HashMap<String, String> hashMap) {
        if (list == null) {
            return new ArrayList<>();
        }
        if (hashMap == null || hashMap.isEmpty()) {
            return list;
        }
        ArrayList arrayList = new ArrayList();
        for (NewEntityConfigItem newEntityConfigItem : list) {
            if (newEntityConfigItem == null) {
                continue;
            }
            if (!TextUtils.equals("0", hashMap.get(newEntityConfigItem.getMenuCode()))) {
                arrayList.add(newEntityConfigItem);
            }
        }
        return arrayList;
    }

    /**
     * Builds {"menuCodeRule":{code:rule}, "menuType":n, "params":{"gIds":[key]}} for groups, or
     * with "tUids" for single chats, and posts it synchronously to the checkAgain API.
     */
    private static Single<HashMap<String, String>> requestCheckAgain(final String cacheKey, final int menuType,
                                                                     final boolean isGroup, final JSONObject menuCodeRule) {
        return Single.create(new SingleOnSubscribe<HashMap<String, String>>() {
            @Override
            public void subscribe(SingleEmitter<HashMap<String, String>> singleEmitter) throws Exception {
                HashMap hashMap;
                JSONObject requestJson = new JSONObject();
                requestJson.put("menuCodeRule", menuCodeRule);
                requestJson.put("menuType", menuType);
                JSONObject paramsJson = new JSONObject();
                if (isGroup) {
                    JSONArray jSONArray = new JSONArray();
                    jSONArray.put(cacheKey);
                    paramsJson.put("gIds", jSONArray);
                } else {
                    JSONArray jSONArray = new JSONArray();
                    jSONArray.put(cacheKey);
                    paramsJson.put("tUids", jSONArray);
                }
                requestJson.put("params", paramsJson);
                JSONObject executeReturnJson = EmOkHttp.postJson().url(NewAPIConst.checkAgain)
                        .content(requestJson.toString()).build().executeReturnJson();
                // A reply whose code is not "200", or that has no "data", becomes an empty map. An
                // exception from the call is thrown out of subscribe, which Single.create turns
                // into an error signal.
                if (executeReturnJson == null || !TextUtils.equals("200", Utils.getString(executeReturnJson, "code"))) {
                    hashMap = null;
                } else {
                    JSONObject dataJson = Utils.getJSONFromJson(executeReturnJson, "data");
                    if (dataJson != null) {
                        // A per-key object under data is preferred. Otherwise the whole data
                        // object is parsed as the code-to-value map.
                        JSONObject cacheKeyJson = Utils.getJSONFromJson(dataJson, cacheKey);
                        if (cacheKeyJson != null) {
                            hashMap = (HashMap) GsonUtil.getObject(cacheKeyJson.toString(),
                                    new TypeToken<HashMap<String, String>>() {
                                    }.getType());
                        } else {
                            hashMap = (HashMap) GsonUtil.getObject(dataJson.toString(),
                                    new TypeToken<HashMap<String, String>>() {
                                    }.getType());
                        }
                    } else {
                        hashMap = null;
                    }
                }
                singleEmitter.onSuccess(hashMap == null ? new HashMap<>() : hashMap);
            }
        });
    }

    /**
     * With wait=false the instruction request is fired and its result ignored, and the callback is
     * not used. With wait=true a progress dialog shows on the top activity, if any. The callback
     * then runs at most once, after the dialog is dismissed, with the returned URL on success or
     * "" on error or on a synchronous exception.
     */
    private static void requestInstruct(NewEntityConfigItem newEntityConfigItem, ChatTarget chatTarget,
                                        boolean wait, final Callback<String> callback) {
        ProgressDialogManager progressDialogManager;
        if (!wait) {
            try {
                IMUtils.tranformMenuRelativeInstructUrl(newEntityConfigItem.getInstId(), newEntityConfigItem.getId(),
                        newEntityConfigItem.getOpenMode() + "", newEntityConfigItem.getLinkUrl(), null, null,
                        chatTarget, null, null).subscribe(new Consumer<String>() {
                    @Override
                    public void accept(String result) {
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) {
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            Activity currentActivity = ActivityUtils.getTopActivity();
            if (currentActivity != null) {
                progressDialogManager = new ProgressDialogManager(currentActivity);
            } else {
                progressDialogManager = null;
            }
            if (progressDialogManager != null) {
                progressDialogManager.showProgressDialog("");
            }
            try {
                final ProgressDialogManager progressDialogManager2 = progressDialogManager;
                IMUtils.tranformMenuRelativeInstructUrl(newEntityConfigItem.getInstId(), newEntityConfigItem.getId(),
                        newEntityConfigItem.getOpenMode() + "", newEntityConfigItem.getLinkUrl(), null, null, chatTarget,
                        null, null).subscribe(new Consumer<String>() {
                    @Override
                    public void accept(String result) {
                        if (progressDialogManager2 != null) {
                            progressDialogManager2.dismissProgressDialog();
                        }
                        if (callback != null) {
                            callback.onCallback(result);
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) {
                        if (progressDialogManager2 != null) {
                            progressDialogManager2.dismissProgressDialog();
                        }
                        if (callback != null) {
                            callback.onCallback("");
                        }
                    }
                });
            } catch (Exception e2) {
                e2.printStackTrace();
                if (progressDialogManager != null) {
                    progressDialogManager.dismissProgressDialog();
                }
                if (callback != null) {
                    callback.onCallback("");
                }
            }
        }
    }

    /**
     * Appends each type "0" param with a non-empty key as key=value. It uses "?" for the first
     * param when the URL has none and "&" after that. Values are not encoded, and a null value
     * becomes the text "null". For example, "page?a=1" with {type "0", key "b", value "2"} gives
     * "page?a=1&b=2". An empty URL is returned unchanged.
     */
    private static String appendStaticUrlParams(String url, List<MenuParam> list) {
        String appended;
        String result = url;
        if (!TextUtils.isEmpty(result) && list != null && !list.isEmpty()) {
            for (MenuParam menuParam : list) {
                if (menuParam != null && "0".equals(menuParam.type) && !TextUtils.isEmpty(menuParam.key)) {
                    if (result.contains("?")) {
                        appended = result + "&" + menuParam.key + "=" + menuParam.value;
                    } else {
                        appended = result + "?" + menuParam.key + "=" + menuParam.value;
                    }
                    result = appended;
                }
            }
        }
        return result;
    }

    private static void openFinalUrl(String url, String name) {
        if (TextUtils.isEmpty(url)) {
            return;
        }
        if (tryOpenSession(url) || tryOpenCard(url)) {
            return;
        }
        openH5(url, name);
    }

    /**
     * Returns true whenever the URL was handled, even if the action finishes later or failed. Any
     * exception shows a parameter-error toast and still returns true, so no web view opens for a
     * malformed openSession URL. An unknown host returns false and falls through to the next
     * handler.
     */
    private static boolean tryOpenSession(String appUrl) {
        if (TextUtils.isEmpty(appUrl) || !appUrl.startsWith("openSession://")) {
            return false;
        }
        try {
            Uri parse = Uri.parse(appUrl);
            String host = parse.getHost();
            if ("group".equals(host)) {
                final String gid = parse.getQueryParameter("gid");
                final ChatTarget groupMsgTarget = ChatTarget.getGroupMsgTarget(NumberUtil.parseLong(gid));
                // The membership check is asynchronous and this method returns true before it
                // completes. Members enter the group chat, and non-members get the group card.
                WeaverIMClient.getInstance().isGroupMember(groupMsgTarget.getGroupId(), 0, new ResultCallback<Boolean>() {
                    @Override
                    public void onSuccess(Boolean isMember) {
                        if (isMember != null && isMember) {
                            AppLandModeManager.getInstance().startConversation(AppActivityManager
                                    .getInstance().getCurrentActivity(), groupMsgTarget);
                        } else {
                            InstHelper.openGroupCard(gid);
                        }
                    }

                    @Override
                    public void onError(ErrorMsg errorMsg) {
                        if (errorMsg != null && !TextUtils.isEmpty(errorMsg.getErrorMsg())) {
                            ToastUtils.showShort(errorMsg.getErrorMsg());
                        }
                    }
                });
                return true;
            } else if ("single".equals(host)) {
                String cid = parse.getQueryParameter("cid");
                // An empty cid defaults to the logged-in user's cid.
                if (TextUtils.isEmpty(cid)) {
                    cid = LoginClient.getLoginCid();
                }
                AppLandModeManager.getInstance().startConversation(AppActivityManager.getInstance().getCurrentActivity(),
                        ChatTarget.getSingleMsgTarget(cid, parse.getQueryParameter("uid")));
                return true;
            } else if (!"sys".equals(host)) {
                return false;
            } else {
                // Builds the system conversation from the locally loaded system group. If none is
                // found, the conversation still opens, but without a name, title or SysInfo
                // fields.
                long parseLong = NumberUtil.parseLong(parse.getQueryParameter("sid"));
                ConversationItem conversationItem = new ConversationItem();
                ChatTarget systemTarget = ChatTarget.getSystemTarget(parseLong);
                UISysGroup loadSysGroupById = WeaverIMClient.getInstance().loadSysGroupById(parseLong);
                conversationItem.chatTarget = systemTarget;
                SysInfo sysInfo = new SysInfo();
                if (loadSysGroupById != null) {
                    systemTarget.setName(loadSysGroupById.name);
                    conversationItem.title = loadSysGroupById.name;
                    sysInfo.gtype = loadSysGroupById.type + "";
                    sysInfo.defmark = loadSysGroupById.defmark;
                    sysInfo.mark = loadSysGroupById.mark;
                    sysInfo.jumpAll = loadSysGroupById.jumpAll;
                    sysInfo.hideSender = loadSysGroupById.hideSender;
                }
                conversationItem.sysInfo = sysInfo;
                AppLandModeManager.getInstance().startConversation(AppActivityManager.getInstance().getCurrentActivity(),
                        conversationItem, null);
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
            AppToast.toastShort(LanguageUtil.getTextFromId("207691", "参数错误"));
            return true;
        }
    }

    /**
     * The "pc" host opens a person card, with cid defaulting to the login cid, and "gc" opens a
     * group card. Other hosts return false. A parsing exception shows a toast and returns true.
     */
    private static boolean tryOpenCard(String appUrl) {
        if (TextUtils.isEmpty(appUrl) || !appUrl.startsWith("openCard://")) {
            return false;
        }
        try {
            Uri parse = Uri.parse(appUrl);
            String host = parse.getHost();
            if ("pc".equals(host)) {
                String queryParameter = parse.getQueryParameter("cid");
                if (TextUtils.isEmpty(queryParameter)) {
                    queryParameter = LoginClient.getLoginCid();
                }
                OfflineAppHelper.openCard(queryParameter, parse.getQueryParameter("uid"),
                        AppActivityManager.getInstance().getCurrentActivity());
                return true;
            } else if ("gc".equals(host)) {
                InstHelper.openGroupCard(parse.getQueryParameter("gid"));
                return true;
            } else {
                return false;
            }
        } catch (Exception e) {
            e.printStackTrace();
            AppToast.toastShort(LanguageUtil.getTextFromId("207691", "参数错误"));
            return true;
        }
    }

    /**
     * Needs a top activity to host the web view, and does nothing without one.
     */
    private static void openH5(String url, String name) {
        if (TextUtils.isEmpty(url)) {
            return;
        }
        Activity currentActivity = ActivityUtils.getTopActivity();
        if (currentActivity == null) {
            return;
        }
        OfflineAppHelper.openWebView(currentActivity, url, name);
    }

    /**
     * Picks the localized menu name via getNameByI18n, with the plain menu name as the base.
     */
    private static String resolveDisplayName(NewEntityConfigItem newEntityConfigItem) {
        return IMUtils.getNameByI18n(newEntityConfigItem.getMenuName(), newEntityConfigItem.getNameI18n());
    }
}
