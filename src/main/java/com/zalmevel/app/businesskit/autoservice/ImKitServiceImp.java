/*
 * Implements the chat service interface mostly by handing each call to a business-kit manager or
 * utility. It covers picture preview and picker results, user lookups, watermarks, reply dialog
 * fragments, theme colours, and header and quick menus built from config items. The one multi-step
 * flow is creating a group from a group match: either the caller's callback fires, or, after a 500
 * ms delay, a list of existing groups is shown, and picking one forwards the history messages into
 * it and then opens that group. Shared state lives outside the class: the picker result clears
 * `Bimp.selectedMapFile`, and forwarding reads and resets the cached `SENSITIVE_FILTER_FAIL` flag.
 */
package com.zalmevel.app.businesskit.autoservice;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.view.View;

import androidx.fragment.app.Fragment;

import com.zalmevel.app.businesskit.auth.SecretChatAuthManager;
import com.zalmevel.app.businesskit.convenientReply.manager.ConvenientReplyManager;
import com.zalmevel.app.businesskit.module.employee.EmployeeManager;
import com.zalmevel.app.businesskit.module.message.ICreateGroupWithGroupMatch;
import com.zalmevel.app.businesskit.module.message.conversation.CreateGroupChatWithExistGroupContainerFragment;
import com.zalmevel.app.businesskit.module.message.manager.MessageManager;
import com.zalmevel.app.businesskit.module.message.model.ForwardMessageResult;
import com.zalmevel.app.businesskit.module.message.model.ForwardMsgParam;
import com.zalmevel.app.businesskit.module.message.model.NewEntityConfigItem;
import com.zalmevel.app.businesskit.module.message.model.SingleChatDetail;
import com.zalmevel.app.businesskit.picture.PictureSelector;
import com.zalmevel.app.businesskit.picture.entity.LocalMedia;
import com.zalmevel.app.businesskit.takephoto.util.TakePhotoUtil;
import com.zalmevel.app.businesskit.takephoto.widget.Bimp;
import com.zalmevel.app.businesskit.util.AppLandModeManager;
import com.zalmevel.app.businesskit.util.ChatInfoUtils;
import com.zalmevel.app.businesskit.util.CommonRequestHelper;
import com.zalmevel.app.businesskit.util.ImCustomMenuHelper;
import com.zalmevel.app.businesskit.util.OpenIntentUtility;
import com.zalmevel.app.businesskit.util.WatermarkUtil;
import com.zalmevel.app.businesslib.module.login.client.LoginClient;
import com.zalmevel.app.imkit.WeaverIM;
import com.zalmevel.app.imkit.autoservice.ImKitService;
import com.zalmevel.app.imlib.WeaverIMClient;
import com.zalmevel.app.imlib.callback.result.SearchAdvanceResult;
import com.zalmevel.app.imlib.callback.result.SimpleUser;
import com.zalmevel.app.imlib.constant.ForwardExtraData;
import com.zalmevel.app.imlib.domain.ChatTarget;
import com.zalmevel.app.imlib.domain.GroupInfo;
import com.zalmevel.app.imlib.domain.UIMessage;
import com.zalmevel.app.imlib.domain.UserInfo;
import com.zalmevel.app.imlib.model.HeaderMenuDisplayItem;
import com.zalmevel.app.imlib.model.QuickMenuDisplayItem;
import com.zalmevel.app.imlib.model.SingleChatItem;
import com.zalmevel.app.imlib.model.User;
import com.zalmevel.app.imlib.utils.ChatMessageCacheMap;
import com.zalmevel.app.util.activitymanager.AppActivityManager;
import com.zalmevel.app.util.autoservice.EmobileServiceLoader;
import com.zalmevel.app.util.cache.AppCacheUtils;
import com.zalmevel.app.util.callback.SimpleCallback;
import com.zalmevel.app.util.rx.RxThreadUtils;
import com.zalmevel.app.util.task.Callback;
import com.zalmevel.app.util.toast.AppToast;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.Single;
import io.reactivex.functions.Action;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

/**
 * 提供聊天服务能力
 */
public class ImKitServiceImp implements ImKitService {

    @Override
    public void goToPicturePreviewInFragment(Fragment fragment, List<String> imageList, Context context, int titleColor,
            int request) {
        // Returns without doing anything if the fragment, image list or context is null;
        // `titleColor` and `request` are passed on unchecked.
        if (fragment == null || imageList == null || context == null) {
            return;
        }
        TakePhotoUtil.goToPicturePreviewInFragment(fragment, imageList, context, titleColor, request);

    }

    @Override
    public List<String> obtainPictureSelectorResultList(Intent data) {
        // The result is never null: a null intent, or a picker result that is null or empty, gives
        // back an empty list.
        List<String> paths = new ArrayList<>();
        if (null == data) {
            return paths;
        }
        List<LocalMedia> selectList = PictureSelector.obtainMultipleResult(data);
        if (selectList == null || selectList.isEmpty()) {
            return paths;
        }
        for (LocalMedia media : selectList) {
            if (media == null) {
                continue;
            }
            // A compressed item adds its compressed path instead of the original, so the list can
            // mix compressed and original paths; null entries are skipped and add nothing.
            paths.add(media.isCompressed() ? media.getCompressPath() : media.getPath());
        }
        // The shared selection map is cleared only after at least one picker entry was read; the
        // early returns above leave it untouched.
        Bimp.selectedMapFile.clear();
        return paths;
    }

    @Override
    public String getLoginCid() {
        return LoginClient.getLoginCid();
    }

    @Override
    public Single<List<UserInfo>> getUserByIds(List<String> userIdList, List<String> externalIdList, Map<String, List<String>> uidMap) {
        // A new empty list is passed as the third argument, so only the two given id lists and the
        // uid map shape the lookup.
        return EmployeeManager.getInstance().getUserByIds(userIdList, externalIdList, new ArrayList<>(), uidMap);
    }

    @Override
    public void createGroupWithGroupMatch(List<User> userList, List<String> historyMsgList,
            ChatTarget sourceChatTarget, SimpleCallback simpleCallback) {
        // The match ends one of two ways: `onCreateGroup` only fires the caller's callback, while
        // `onJumpExistGroup` opens a screen of the matching existing groups.
        OpenIntentUtility.createGroupWithGroupMatch(userList, new ICreateGroupWithGroupMatch() {
            @Override
            public void onCreateGroup() {
                if (simpleCallback != null) {
                    simpleCallback.onCallback();
                }
            }

            @Override
            public void onJumpExistGroup(List<SearchAdvanceResult> searchAdvanceResults) {
                // `new Handler()` binds to the calling thread's Looper, so this callback must
                // arrive on a thread that has one; the screen opens on the current activity 500 ms
                // later.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // The cast requires the matcher to deliver an `ArrayList`; any other
                        // `List` type throws `ClassCastException` when the delayed runnable runs.
                        AppLandModeManager.getInstance().startCreateGroupChatWithExistGroup(
                                AppActivityManager.getInstance().getCurrentActivity(),
                                (ArrayList<SearchAdvanceResult>) searchAdvanceResults,
                                new CreateGroupChatWithExistGroupContainerFragment.IExistGroupListener() {
                                    @Override
                                    public void onCreateGroup() {
                                        if (simpleCallback != null) {
                                            simpleCallback.onCallback();
                                        }
                                    }

                                    @Override
                                    public void onSelectGroup(ChatTarget groupChatTarget) {
                                        // Forwarding goes through the loaded service instead of
                                        // `this`; if loading returns null, the group is still
                                        // opened but nothing is forwarded.
                                        ImKitService imKitService = EmobileServiceLoader.load(ImKitService.class);

                                        if (imKitService != null && groupChatTarget != null) {
                                            imKitService.combineForwardMessage(sourceChatTarget, historyMsgList, groupChatTarget.getGroupId(), null);
                                        }

                                        // A null selection neither forwards nor opens anything;
                                        // for a valid group, forwarding is started before
                                        // navigation.
                                        if (groupChatTarget == null) {
                                            return;
                                        }

                                        // Secret-mode groups go through the secret-chat
                                        // authorisation step instead of opening the conversation
                                        // directly.
                                        if (groupChatTarget.isSecretMode()) {
                                            SecretChatAuthManager.getInstance().authOpenSecretChat(AppActivityManager.getInstance().getCurrentActivity(), groupChatTarget);
                                        } else {
                                            AppLandModeManager.getInstance().startConversation(AppActivityManager.getInstance().getCurrentActivity(), groupChatTarget);
                                        }

                                    }
                                });
                    }
                }, 500);
            }
        });
    }

    @Override
    public void combineForwardMessage(ChatTarget sourceTarget, List<String> msgIdList, long groupId, ForwardExtraData extraData) {
        try {
            // A null source, or a null or empty id list, returns before the cache is touched.
            if (sourceTarget == null || msgIdList == null || msgIdList.size() <= 0) {
                return;
            }
            // Messages come only from the in-memory message cache, so ids missing from it add
            // nothing; if none are found, the check below returns early.
            ArrayList<UIMessage> uiMessages = ChatMessageCacheMap.getInstance().getUiMessagesByIds(msgIdList);
            // Forward type is fixed at 0, which the failure check below compares against, so here
            // any failed result aborts the chain.
            ForwardMsgParam forwardMsgData = new ForwardMsgParam(0, uiMessages, sourceTarget);

            if (forwardMsgData.messageList == null || forwardMsgData.messageList.size() <= 0) {
                return;
            }

            ArrayList<ChatTarget> chatTargets = new ArrayList<>();
            // The list holds exactly one target, the group built from `groupId`; the same list is
            // later used for share data and refresh broadcasts.
            chatTargets.add(ChatTarget.getGroupMsgTarget(groupId));

            // The thread transformer is applied before `flatMap`, so the toasts inside run on
            // whatever scheduler it selects.
            MessageManager.getInstance()
                    .forwardMessage(forwardMsgData.forwardType, chatTargets, forwardMsgData.sourceTarget, forwardMsgData.messageList, extraData)
                    .compose(RxThreadUtils.observableToMain())
                    .flatMap(new Function<List<ForwardMessageResult>, ObservableSource<UIMessage>>() {
                        @Override
                        public ObservableSource<UIMessage> apply(List<ForwardMessageResult> forwardMessageResultList) throws Exception {
                            // An empty result list completes normally, so the success action still
                            // runs.
                            if (forwardMessageResultList.isEmpty()) {
                                return Observable.empty();
                            }
                            for (ForwardMessageResult item : forwardMessageResultList) {
                                // Each failed result shows its message as a toast. Because the
                                // type is 0, the first failure returns an error, which stops the
                                // loop and skips the success action; later failures are not shown.
                                if (!item.isSuccess()) {
                                    AppToast.toastShort(item.getMessage());
                                    if (forwardMsgData.forwardType == 0) {
                                        return Observable.error(new RuntimeException("转发失败"));
                                    }
                                }
                            }
                            // The chain never emits items. `ignoreElements` leaves only completion
                            // or error, so the action below runs once on completion.
                            return Observable.empty();
                        }
                    })
                    .ignoreElements()
                    // 成功
                    .subscribe(new Action() {
                        @Override
                        public void run() throws Exception {
                            // If the flag is false, share data is recorded and the refresh
                            // broadcasts are sent. If it is true, the flag is only reset, so a
                            // single set flag suppresses exactly one refresh. For example, with
                            // the flag true, this forward skips the refresh and clears the flag,
                            // and the next forward refreshes normally.
                            if (!AppCacheUtils.get("SENSITIVE_FILTER_FAIL", false)) {
                                WeaverIMClient.getInstance().addEntityShareDatasWithMessages(chatTargets, forwardMsgData.messageList);
                                Activity activity = AppActivityManager.getInstance().getCurrentActivity();
                                // Broadcasts need an activity; if none is current they are
                                // skipped, but the share data has already been added.
                                if (activity != null) {
                                    WeaverIM.broadcastRefreshMessageList(activity, chatTargets);
                                    WeaverIM.broadcastRefreshConversationList(activity, chatTargets);
                                }
                            } else {
                                AppCacheUtils.putBoolean("SENSITIVE_FILTER_FAIL", false);
                            }
                        }
                    }, new Consumer<Throwable>() {
                        // Errors are swallowed here; failed items were already shown as toasts in
                        // `flatMap`.
                        @Override
                        public void accept(Throwable throwable) throws Exception {
                        }
                    });
        } catch (Exception e) {
            // Only exceptions thrown while building or subscribing the chain reach this catch;
            // errors inside the chain go to the consumer above.
            e.printStackTrace();
        }
    }

    @Override
    public View obtainWatermarkWebView(Context context) {
        return WatermarkUtil.obtainWatermarkWebView(context);
    }

    /**
     * 展示水印 通用接口
     */
    @Override
    public void showWatermark(Fragment fragment, View view) {
        WatermarkUtil.showWatermark(fragment, view);
    }

    @Override
    public void showWatermark(Activity activity, View view) {
        WatermarkUtil.showWatermark(activity, view);
    }

    @Override
    public boolean hasWatermarkAndBg(String watermarkType) {
        return WatermarkUtil.hasWatermarkAndBg(watermarkType);
    }

    @Override
    public boolean hasWatermark(String watermarkType) {
        return WatermarkUtil.hasWatermark(watermarkType);
    }

    @Override
    public Fragment getConversationDialogFragment() {
        return ConvenientReplyManager.getInstance().getConversationDialogFragment();
    }

    @Override
    public Fragment getReplyConversationDialogFragment() {
        return ConvenientReplyManager.getInstance().getReplyConversationDialogFragment();
    }

    @Override
    public Single<List<UserInfo>> getUserInfoByUsers(HashSet<User> users) {
        return MessageManager.getInstance().getUserInfoByUsers(users);
    }

    @Override
    public String getSysCColor() {
        return ChatInfoUtils.getSysContentColor();
    }

    @Override
    public String getSysTColor() {
        return ChatInfoUtils.getSysTitleColor();
    }

    @Override
    public String getSysThemeColor() {
        return ChatInfoUtils.getSysUseThemeColor();
    }

    @Override
    public String getImLocalH5Root() {
        // A fixed asset URL; no configuration or state changes it.
        return "file:///android_asset/react/index.html#";
    }

    @Override
    public boolean isHeaderMenuEnabled() {
        return CommonRequestHelper.getHelper().isHeaderMenuEnabled();
    }

    @Override
    public String getHeaderMenuAlign() {
        return CommonRequestHelper.getHelper().getHeaderMenuAlign();
    }

    @Override
    public List<HeaderMenuDisplayItem> getHeaderMenuDisplayList() {
        List<HeaderMenuDisplayItem> data = new ArrayList<>();
        List<NewEntityConfigItem> items = CommonRequestHelper.getHelper().getHeaderMenuItems();
        if (items != null && !items.isEmpty()) {
            // The header menu is capped at four slots: with six config items, only the first four
            // are looked at. A null among them still uses up a slot, so the result can hold fewer
            // than four.
            int count = Math.min(4, items.size());
            for (int i = 0; i < count; i++) {
                NewEntityConfigItem item = items.get(i);
                if (item != null) {
                    HeaderMenuDisplayItem displayItem = new HeaderMenuDisplayItem();
                    displayItem.setId(item.getId());
                    displayItem.setMenuName(item.getMenuName());
                    displayItem.setNameI18n(item.getNameI18n());
                    displayItem.setIcon(item.getIcon());
                    data.add(displayItem);
                }
            }
        }
        return data;
    }

    @Override
    public boolean isQuickMenuEnabled() {
        return CommonRequestHelper.getHelper().isQuickMenuEnabled();
    }

    @Override
    public List<QuickMenuDisplayItem> getQuickMenuDisplayList() {
        // Unlike the header menu, there is no cap here, and each item also copies its group
        // details, group marks and converted single-chat details.
        List<QuickMenuDisplayItem> data = new ArrayList<>();
        List<NewEntityConfigItem> items = CommonRequestHelper.getHelper().getQuickMenuItems();
        if (items != null && !items.isEmpty()) {
            for (NewEntityConfigItem item : items) {
                if (item == null) continue;

                QuickMenuDisplayItem displayItem = new QuickMenuDisplayItem();
                displayItem.setId(item.getId());
                displayItem.setMenuName(item.getMenuName());
                displayItem.setNameI18n(item.getNameI18n());
                displayItem.setIcon(item.getIcon());
                displayItem.setGroupDetail(item.getGroupDetail());
                displayItem.setGroupMark(item.getGroupMark());
                // A null detail list stays null on the display item instead of becoming an empty
                // list.
                displayItem.setSingleChatDetail(mapSingleChatDetails(item.getSingleChatDetail()));
                displayItem.setGroupMarkClosed(item.getGroupMarkClosed());
                data.add(displayItem);
            }
        }
        return data;
    }

    @Override
    public void getFilteredQuickMenuDisplayList(ChatTarget chatTarget, GroupInfo groupInfo, Callback<List<QuickMenuDisplayItem>> callback) {
        // With no callback, the config is not even read.
        if (callback == null) return;

        List<NewEntityConfigItem> data = CommonRequestHelper.getHelper().getQuickMenuItems();

        // Filtering against the chat target and group is delegated to the helper, with 4 passed as
        // its limit. Mapped items carry only id, names and icon, not the group or single-chat
        // details that `getQuickMenuDisplayList` copies.
        ImCustomMenuHelper.filter(data, chatTarget, groupInfo, 4, new Callback<List<NewEntityConfigItem>>() {
            @Override
            public void onCallback(List<NewEntityConfigItem> filtered) {
                List<QuickMenuDisplayItem> result = new ArrayList<>();

                // A null or empty filter result still calls the callback once, with an empty list.
                if (filtered == null || filtered.isEmpty()) {
                    callback.onCallback(result);
                    return;
                }

                for (NewEntityConfigItem item : filtered) {
                    if (item == null) continue;

                    QuickMenuDisplayItem displayItem = new QuickMenuDisplayItem();
                    displayItem.setId(item.getId());
                    displayItem.setMenuName(item.getMenuName());
                    displayItem.setNameI18n(item.getNameI18n());
                    displayItem.setIcon(item.getIcon());
                    result.add(displayItem);
                }

                callback.onCallback(result);
            }
        });
    }

    /**
     * Null input gives null output, and null entries are dropped, so the result can be shorter
     * than the input.
     */
    private List<SingleChatItem> mapSingleChatDetails(List<SingleChatDetail> details) {
        if (details == null) return null;

        List<SingleChatItem> items = new ArrayList<>();
        for (SingleChatDetail detail : details) {
            if (detail == null) continue;
            SingleChatItem item = new SingleChatItem();
            item.id = detail.getId();
            item.type = detail.getType();
            item.name = detail.getName();
            item.nameI18n = detail.getNameI18n();
            // The sender user becomes a `SimpleUser` holding only cid and uid; if it is absent,
            // `sParam` keeps its default value.
            User sParam = detail.getsParam();
            if (sParam != null) {
                item.sParam = new SimpleUser(sParam.getCid(), sParam.getUid());
            }
            items.add(item);
        }

        return items;
    }
}
