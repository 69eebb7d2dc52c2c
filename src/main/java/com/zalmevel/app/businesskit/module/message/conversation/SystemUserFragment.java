/*
 * Lists system users and robots from a paged server search and lets the user select them as
 * targets on the forwarding selection screen. `loadMore` calls the IM client's
 * `searchUserRobotList` for the current page and keyword. It wraps each result row into a
 * selectable item, drops assistants turned off in config, and marks items that cannot receive chat
 * as not selectable. It then restores each row's selection state and appends it to `displayList`.
 * Clicks toggle selection and record each change in `changedSet`, and the confirm button hands
 * those changes to `iSelectConversation`. `keyword`, `pageCode`, `isLastPage` and `isLoading` are
 * shared paging state, which `initData` and `reloadByKeyword` reset before loading starts again.
 */
package com.zalmevel.app.businesskit.module.message.conversation;

import android.net.Uri;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.KeyboardUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.zalmevel.app.businesskit.module.message.manager.MessageManager;
import com.zalmevel.app.businesskit.module.message.model.ConversationItemWithSelected;
import com.zalmevel.app.businesslib.result.InitBaseInfo;
import com.zalmevel.app.imlib.WeaverIMClient;
import com.zalmevel.app.imlib.cache.AppCache;
import com.zalmevel.app.imlib.callback.ResultCallback;
import com.zalmevel.app.imlib.callback.result.SearchUserRobotListResult;
import com.zalmevel.app.imlib.domain.AvatarInfo;
import com.zalmevel.app.imlib.domain.ChatTarget;
import com.zalmevel.app.imlib.domain.ConversationItem;
import com.zalmevel.app.imlib.domain.UserInfo;
import com.zalmevel.app.imlib.domain.mapper.RobotInfoMapper;
import com.zalmevel.app.imlib.model.ErrorMsg;
import com.zalmevel.app.imlib.model.SearchUserRobotItem;
import com.zalmevel.app.util.AppCommonParams.Config;
import com.zalmevel.app.util.cache.CacheAPI;
import com.zalmevel.app.util.language.LanguageUtil;
import com.zalmevel.app.util.rx.RxBindingUtils;
import com.zalmevel.app.util.rx.RxThreadUtils;
import com.zalmevel.app.util.toast.AppToast;

import io.reactivex.Single;
import io.reactivex.SingleOnSubscribe;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * 系统用户选择页。
 */
public class SystemUserFragment extends ForwardBaseListFragment<ConversationItemWithSelected, BaseViewHolder> {
    /**
     * Passed to `initViewVisible` and written into each built item's `extra` field, which tags
     * items that come from this page.
     */
    static final String EXTRA_SYSTEM_USER = "system_user";
    /**
     * Items whose selection was toggled on this page, holding each item's latest selected flag,
     * until confirm turns them into add and remove sets.
     */
    private final Set<ConversationItemWithSelected> changedSet = new HashSet<>();
    /**
     * A response with fewer rows than this marks the last page.
     */
    private static final int PAGE_SIZE = 20;
    /**
     * A 1-based page number for the next request, advanced only after a successful response for
     * the current keyword.
     */
    private int pageCode = 1;
    /**
     * Blocks overlapping requests. It is cleared by a response for the current keyword, or
     * forcibly by `reloadByKeyword` when the keyword changes.
     */
    private boolean isLoading;
    private boolean isLastPage;
    private String keyword = "";

    /**
     * Bit 5 (value 32) of the robot flag mask, which permits sending. Example: mask "33" gives 33
     * & 32 = 32, so sending is allowed; mask "1" gives 0, so it is refused.
     */
    private static final int MASK_ROB_SW_CHAT = 1 << 5;

    @Override
    void initView() {
        initTopBar();
        initViewVisible(EXTRA_SYSTEM_USER);

        // The clear icon starts hidden, and the text watcher shows it once the search box has
        // text.
        if (ivSearchDelete != null) {
            ivSearchDelete.setVisibility(View.GONE);
        }
    }

    private void initTopBar() {
        getTopBar().setTitle(LanguageUtil.getTextFromId(requireActivity(), "61980", "系统用户"));
    }

    @Override
    BaseQuickAdapter<ConversationItemWithSelected, BaseViewHolder> initAdapter() {
        return new SelectConversationAdapter(displayList, new SelectConversationAdapter.SelectConversationAdapterListener() {
            @Override
            public void onLoadMore() {
                // The adapter's load-more callback fetches the next page without a progress
                // dialog.
                loadMore(false);
            }
        });
    }

    @Override
    void initData() {
        // A full reset that also discards uncommitted selection changes. After it, the first page
        // loads with a progress dialog.
        displayList.clear();
        changedSet.clear();
        pageCode = 1;
        isLastPage = false;
        isLoading = false;
        keyword = "";
        loadMore(true);
    }

    @Override
    void initListener() {
        try {
            // A layout manager that is not linear would make this cast throw. The catch means only
            // the scroll paging is lost, and the listeners below are still registered.
            LinearLayoutManager layoutManager = (LinearLayoutManager) rvList.getLayoutManager();
            rvList.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                    if (isLastPage || isLoading) {
                        return;
                    }
                    if (layoutManager == null || adapter == null) {
                        return;
                    }
                    int lastVisibleItemPosition = layoutManager.findLastVisibleItemPosition();
                    // Footer views are left out so the position is compared with the last data
                    // row. Example: 20 rows plus 1 footer gives itemCount 20, so loading triggers
                    // when position 19 is visible.
                    int itemCount = adapter.getItemCount() - adapter.getFooterLayoutCount();
                    // Loading triggers when scrolling settles or flings, not while the finger is
                    // still dragging.
                    if (lastVisibleItemPosition == itemCount - 1
                            && newState != RecyclerView.SCROLL_STATE_DRAGGING) {
                        loadMore(false);
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Clears the box and reloads with an empty keyword. `reloadByKeyword` does nothing if no
        // keyword was active.
        RxBindingUtils.setViewClicks(ivSearchDelete, unit -> {
            etSearchContent.setText("");
            reloadByKeyword("");
        });

        etSearchContent.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                ivSearchDelete.setVisibility(TextUtils.isEmpty(s) ? View.GONE : View.VISIBLE);
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        etSearchContent.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    KeyboardUtils.hideSoftInput(etSearchContent);
                    // Only the IME search action runs a search, using trimmed text; typing alone
                    // does not reload.
                    String kw = etSearchContent.getText() == null ? "" : etSearchContent.getText().toString().trim();
                    reloadByKeyword(kw);
                    return true;
                }
                return false;
            }
        });

        RxBindingUtils.setViewClicks(tvCancel, unit -> onBackClick());

        // Changes are committed to the shared selection before leaving; cancel leaves without
        // committing.
        RxBindingUtils.setViewClicks(tvConfirm2, unit -> {
            changeSelectedConversationItemList();
            onBackClick();
        });
    }

    @Override
    void handleSelectType() {
        handleSelectedViewVisible();
        refreshAdapterSelectType();
    }

    @Override
    protected boolean isParseArguments() {
        return true;
    }

    @Override
    protected boolean showFragTopBar() {
        return true;
    }

    @Override
    protected void refreshSelectedInfo() {
        // The selected counter is refreshed only while no search keyword is active.
        if (TextUtils.isEmpty(keyword)) {
            updateSelectedNumber();
        }
    }

    @Override
    void onListItemClick(@NonNull BaseQuickAdapter<ConversationItemWithSelected, BaseViewHolder> adapter, @NonNull View view, int position) {
        if (this.adapter == null) {
            return;
        }
        ConversationItemWithSelected item = this.adapter.getItem(position);
        if (item == null) {
            return;
        }
        // An already selected item can always be deselected; the two checks below only stop new
        // selections.
        boolean isSelected = item.isSelected();

        // ✅ 未开启对话：不允许从 noSelected 点出来（无论是否单选）
        if (!isSelected && isRobotUnableOpenChat(item)) {
            AppToast.toastShort(LanguageUtil.getTextFromId("253680", "机器人未开启对话"));
            return;
        }

        // ✅ Chat_SW：不允许发送（不能选择）
        if (!isSelected && !isAllowChatSend(item)) {
            AppToast.toastShort(LanguageUtil.getTextFromId("360177", "当前会话不支持发送"));
            return;
        }

        if (!isSelected) {
            // Single choice passes the item straight on. Multi choice first checks that one more
            // item fits under the limit.
            if (isSingleChoiceType()) {
                singleChoiceAndSendMessage(item);
            } else {
                if (!judgeEnableAddData(1)) {
                    alertExcessLimit();
                } else {
                    item.setSelected(true);
                    // `HashSet.add` keeps an existing equal element, so removing first makes the
                    // set store this instance with its current flag.
                    changedSet.remove(item);
                    changedSet.add(item);
                }
            }
        } else {
            item.setSelected(false);
            changedSet.remove(item);
            changedSet.add(item);
        }
        if (this.adapter != null) {
            // The "SELECT_CHECK" payload asks the adapter for a partial rebind of the row instead
            // of a full one.
            this.adapter.notifyItemChanged(position, "SELECT_CHECK");
        }
        updateSelectedNumber();
    }

    private void reloadByKeyword(@NonNull String kw) {
        // Repeating the same keyword does nothing, so pages already loaded are not thrown away.
        if (TextUtils.equals(kw, keyword)) {
            return;
        }
        keyword = kw;
        pageCode = 1;
        isLastPage = false;
        isLoading = false;
        // The old results are cleared and shown as cleared before the request, so they never
        // appear under the new keyword. `isLoading` was reset, so the request is not blocked by
        // one still in flight for the old keyword.
        displayList.clear();
        notifyData();
        hideEmptyPage();
        loadMore(false);
    }

    private void loadMore(boolean showDialog) {
        if (isLastPage || isLoading) {
            return;
        }
        isLoading = true;
        if (showDialog) {
            showDelayProgressDialog();
        }
        // The page and keyword are captured so the response can be checked against the keyword
        // that is current when it arrives.
        final int requestPage = pageCode;
        final String requestKeyword = keyword;

        // Wraps the callback API in a Single delivered on the main thread and tied to the
        // lifecycle. Emissions are skipped after disposal, a null result becomes an empty result,
        // and a null error becomes a generic exception.
        Single.create((SingleOnSubscribe<SearchUserRobotListResult>) emitter -> WeaverIMClient.getInstance().searchUserRobotList(requestPage, PAGE_SIZE, requestKeyword,
                new ResultCallback<SearchUserRobotListResult>() {
                    @Override
                    public void onSuccess(SearchUserRobotListResult result) {
                        if (emitter.isDisposed()) {
                            return;
                        }
                        emitter.onSuccess(result == null ? new SearchUserRobotListResult() : result);
                    }

                    @Override
                    public void onError(ErrorMsg error) {
                        if (emitter.isDisposed()) {
                            return;
                        }
                        emitter.onError(error == null ? new Exception("SearchUserRobotList error") : error.toThrowable());
                    }
                }))
                .compose(RxThreadUtils.singleToMain())
                .as(autoBindLifecycle())
                .subscribe(res -> {
                    // A stale response for an older keyword only closes its dialog.
                    // `reloadByKeyword` already reset the paging state for the new keyword, so
                    // nothing else is touched.
                    if (!TextUtils.equals(keyword, requestKeyword)) {
                        if (showDialog) {
                            dismissDelayProgressDialog();
                        }
                        return;
                    }
                    if (showDialog) {
                        dismissDelayProgressDialog();
                    }
                    isLoading = false;

                    List<ConversationItemWithSelected> wrappedList = wrapperSearchUserRobotList(res);
                    if (!wrappedList.isEmpty()) {
                        applySelectedStateForNewItems(wrappedList);
                        displayList.addAll(wrappedList);
                    }

                    // The page advances even when every returned row was dropped as a duplicate or
                    // filtered out.
                    pageCode++;
                    // Example: 20 rows means more pages may follow, 7 rows marks the last page,
                    // and null `datas` counts as 0, which also marks the last page.
                    int respSize = res.datas == null ? 0 : res.datas.size();
                    if (respSize < PAGE_SIZE) {
                        isLastPage = true;
                    }

                    if (displayList.isEmpty()) {
                        showEmptyPage();
                    } else {
                        hideEmptyPage();
                    }
                    notifyData();

                    if (TextUtils.isEmpty(keyword)) {
                        updateSelectedNumber();
                    }
                }, e -> {
                    // On error `pageCode` is unchanged, so the next `loadMore` retries the same
                    // page. The empty page shows only if nothing has loaded yet.
                    if (!TextUtils.equals(keyword, requestKeyword)) {
                        if (showDialog) {
                            dismissDelayProgressDialog();
                        }
                        return;
                    }
                    if (showDialog) {
                        dismissDelayProgressDialog();
                    }
                    isLoading = false;
                    if (displayList.isEmpty()) {
                        showEmptyPage();
                    }
                });
    }

    private List<ConversationItemWithSelected> wrapperSearchUserRobotList(@Nullable SearchUserRobotListResult res) {
        List<ConversationItemWithSelected> list = new ArrayList<>();
        if (res == null || res.datas == null || res.datas.isEmpty()) {
            return list;
        }
        for (SearchUserRobotItem item : res.datas) {
            ConversationItemWithSelected wrapper = wrapperSearchUserRobotItem(item);
            // Rows already in `displayList` by `equals` are skipped, so overlapping pages do not
            // add duplicate rows. Each check is a linear scan of the list.
            if (wrapper != null && !displayList.contains(wrapper)) {
                list.add(wrapper);
            }
        }
        return list;
    }

    private void applySelectedStateForNewItems(@Nullable List<ConversationItemWithSelected> newItems) {
        if (newItems == null || newItems.isEmpty()) {
            return;
        }
        for (ConversationItemWithSelected newItem : newItems) {
            if (newItem == null) {
                continue;
            }
            // A change made on this page wins over the outer selection. The loop finds the equal
            // stored instance because a Set cannot return its element directly.
            if (changedSet.contains(newItem)) {
                for (ConversationItemWithSelected changedItem : changedSet) {
                    if (newItem.equals(changedItem)) {
                        newItem.setSelected(changedItem.isSelected());
                        break;
                    }
                }
            } else if (iSelectConversation != null) {
                // For items not touched here, the row counts as selected if an equal item is
                // already in the outer selected list.
                for (ConversationItemWithSelected selectedItem : iSelectConversation.obtainSelectedConversationItemList()) {
                    if (newItem.equals(selectedItem)) {
                        newItem.setSelected(true);
                        break;
                    }
                }
            }
        }
    }

    @Nullable
    private ConversationItemWithSelected wrapperSearchUserRobotItem(@Nullable SearchUserRobotItem item) {
        // Rows without a `cid` or `uid` cannot form a chat target and are dropped.
        if (item == null || TextUtils.isEmpty(item.cid) || TextUtils.isEmpty(item.uid)) {
            return null;
        }

        ChatTarget chatTarget = ChatTarget.getSystemRobotTarget(item.cid, item.uid);
        // Helper and file assistant targets are hidden while their config switch is off.
        if (chatTarget.isEteamsHelper() && !isHelperEnabled()) {
            return null;
        }
        if (chatTarget.isEteamsFileAssistant() && !isFileAssistantEnabled()) {
            return null;
        }

        String title = getDisplayName(item);
        ConversationItemWithSelected wrapper =
                MessageManager.getInstance().wrapperConversationItemWithSelected(title, chatTarget, false);
        if (wrapper == null || wrapper.getConversationItem() == null) {
            return null;
        }
        ConversationItem conversationItem = wrapper.getConversationItem();
        conversationItem.extra = EXTRA_SYSTEM_USER;

        // The numeric mask is stored as a string, and `isAllowChatSend` and
        // `isRobotUnableOpenChat` parse it later.
        wrapper.setRob_flagMask(String.valueOf(item.flag_mask));

        Uri logoUri = getLogoUri(item.logo);
        if (logoUri != null) {
            conversationItem.image = logoUri;
        }
        // A cached user's avatar may replace the logo just set.
        cacheUserInfo(item, title, logoUri, conversationItem);

        // ✅ 不能选择：机器人 && flagMask 非空 && 未开启对话
        if (item.user_type == 5 || chatTarget.isRobot()) {
            String mask = wrapper.getRob_flagMask();
            if (!TextUtils.isEmpty(mask) && !RobotInfoMapper.isOpenMsgChat(mask)) {
                wrapper.setNoSelected(true);
            }
        }

        // The send bit is checked on every item, not only robots; an empty or unparseable mask
        // still counts as allowed.
        if (!isAllowChatSend(wrapper)) {
            wrapper.setNoSelected(true);
        }

        return wrapper;
    }

    private boolean isHelperEnabled() {
        try {
            InitBaseInfo initBaseInfo = CacheAPI.getSyn(InitBaseInfo.class);
            if (initBaseInfo == null || initBaseInfo.getSysConfigInfo() == null) {
                return false;
            }
            // Only the exact string "1" enables the helper. Missing config or any exception counts
            // as disabled.
            return "1".equals(initBaseInfo.getSysConfigInfo().getEt_assistant());
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    private boolean isFileAssistantEnabled() {
        // Any nonzero value enables the file assistant.
        return Config.is_fileassist != 0;
    }

    private String getDisplayName(@NonNull SearchUserRobotItem item) {
        String title = item.name;
        // An empty, "-1" or "0" key means no translation is looked up. The title falls back to
        // `name`, and then to `uid` if that is empty too.
        if (!TextUtils.isEmpty(item.name_id18n) && !"-1".equals(item.name_id18n) && !"0".equals(item.name_id18n)) {
            title = LanguageUtil.getTextFromId(item.name_id18n, item.name);
        }
        return TextUtils.isEmpty(title) ? item.uid : title;
    }

    @Nullable
    private Uri getLogoUri(@Nullable String logo) {
        // "0" and "-1" are treated like an empty value, meaning no logo.
        if (TextUtils.isEmpty(logo) || "0".equals(logo) || "-1".equals(logo)) {
            return null;
        }
        try {
            String url = WeaverIMClient.getFileUrlGenerator().getImageOriginUrl(logo, null);
            if (!TextUtils.isEmpty(url)) {
                return Uri.parse(url);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    private void cacheUserInfo(@NonNull SearchUserRobotItem item, @NonNull String title,
                               @Nullable Uri imageUri, @Nullable ConversationItem conversationItem) {
        // An existing cached user is not overwritten from search data: only its robot flag is
        // raised, and its avatar takes priority. Otherwise a new user is built from the row and
        // cached.
        UserInfo userInfo = AppCache.getCachedUserDetail(item.cid, item.uid);
        if (userInfo != null) {
            if (item.user_type == 5 && !userInfo.isRobot()) {
                userInfo.setRobot(true);
            }
            if (conversationItem != null && userInfo.getAvatarInfo() != null && userInfo.getAvatarInfo().avatar != null) {
                conversationItem.image = userInfo.getAvatarInfo().avatar;
            }
            return;
        }
        AvatarInfo avatarInfo = new AvatarInfo();
        avatarInfo.avatar = imageUri;
        avatarInfo.name = title;
        UserInfo newUser = new UserInfo(item.cid, item.uid, title, item.name_py, avatarInfo);
        if (item.user_type == 5) {
            newUser.setRobot(true);
        }
        AppCache.cacheUserDetail(newUser);
        if (conversationItem != null && imageUri != null) {
            conversationItem.image = imageUri;
        }
    }

    @Override
    void updateSelectedNumber() {
        // Shows the selected count against the system user maximum.
        tvSelectedBottom.setText(String.format(
                LanguageUtil.getTextFromId(requireActivity(), "62208", "已选 (%1$d/%2$d)"),
                getDisplaySelectedNumber(), getSystemUserMaxNumber()
        ));
    }

    @Override
    boolean judgeEnableAddData(int adding) {
        // Example: with a maximum of 10, selecting 1 more from 9 gives 10 <= 10, which is allowed;
        // from 10 it gives 11 and is refused.
        return getDisplaySelectedNumber() + adding <= getSystemUserMaxNumber();
    }

    @Override
    boolean dividerDecorationMatchParent() {
        return false;
    }

    /**
     * Blocks a new selection only when the mask is present, `isOpenMsgChat` rejects it, and the
     * target is a robot.
     */
    private boolean isRobotUnableOpenChat(@Nullable ConversationItemWithSelected item) {
        if (item == null) {
            return false;
        }
        String mask = item.getRob_flagMask();
        if (TextUtils.isEmpty(mask)) {
            return false;
        }
        // mask 存在且未开启对话 -> 不可选
        if (!RobotInfoMapper.isOpenMsgChat(mask)) {
            ConversationItem ci = item.getConversationItem();
            return ci != null && ci.chatTarget != null && ci.chatTarget.isRobot();
        }
        return false;
    }

    /**
     * A null item, an empty mask or an unparseable mask all count as allowed. Otherwise bit 5
     * decides.
     */
    private boolean isAllowChatSend(@Nullable ConversationItemWithSelected item) {
        if (item == null) {
            return true;
        }
        String mask = item.getRob_flagMask();
        if (TextUtils.isEmpty(mask)) {
            // 为空默认允许发送
            return true;
        }
        try {
            int maskValue = Integer.parseInt(mask);
            return (maskValue & MASK_ROB_SW_CHAT) != 0;
        } catch (Exception e) {
            // 解析失败默认允许发送
            return true;
        }
    }

    /**
     * Splits `changedSet` by each item's final flag. An item selected and then deselected here
     * lands in the remove set.
     */
    private void changeSelectedConversationItemList() {
        Set<ConversationItemWithSelected> setAdd = new HashSet<>();
        Set<ConversationItemWithSelected> setRemove = new HashSet<>();
        for (ConversationItemWithSelected item : changedSet) {
            if (item == null) {
                continue;
            }
            // Names are set on the targets before the items are handed to the outer selection.
            setChatTargetName(item);
            if (item.isSelected()) {
                setAdd.add(item);
            } else {
                setRemove.add(item);
            }
        }
        if (iSelectConversation != null) {
            iSelectConversation.addConversationItemWithSelectedSet(setAdd);
            iSelectConversation.removeConversationItemWithSelectedSet(setRemove);
        }
    }

    /**
     * 将ConversationItemWithSelected中的chatTarget中的name字段替换为会话标题title
     */
    private void setChatTargetName(@Nullable ConversationItemWithSelected conversationItemWithSelected) {
        if (conversationItemWithSelected == null) {
            return;
        }

        ConversationItem conversationItem = conversationItemWithSelected.getConversationItem();
        if (conversationItem == null) {
            return;
        }

        ChatTarget chatTarget = conversationItem.chatTarget;
        if (chatTarget == null) {
            return;
        }

        chatTarget.setName(conversationItemWithSelected.getConversationItem().title);
    }
}
