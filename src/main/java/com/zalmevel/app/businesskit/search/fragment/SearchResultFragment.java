package com.zalmevel.app.businesskit.search.fragment;

import android.app.Activity;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import com.blankj.utilcode.util.ScreenUtils;
import com.zalmevel.app.basekit.base.BaseFragment;
import com.zalmevel.app.businesskit.module.message.ui.MessageClickHandler;
import com.zalmevel.app.imkit.utils.DensityUtils;
import com.zalmevel.app.imkit.utils.MyMarkDown;
import com.zalmevel.app.imkit.utils.audio.VoiceMessagePlayUtil;
import com.zalmevel.app.imkit.widget.MessagePopupMenu;
import com.zalmevel.app.imkit.widget.PopupMenuAdapter;
import com.zalmevel.app.imlib.FileStatusClient;
import com.zalmevel.app.imlib.WeaverIMClient;
import com.zalmevel.app.imlib.callback.NoticeHandler;
import com.zalmevel.app.imlib.domain.ChatTarget;
import com.zalmevel.app.imlib.domain.GroupInfo;
import com.zalmevel.app.imlib.domain.UIMessage;
import com.zalmevel.app.imlib.model.MessageOperationMenu;
import com.zalmevel.app.imlib.model.User;
import com.zalmevel.app.imlib.sdk.param.MsgAdvanceParam;
import com.zalmevel.app.imlib.utils.IMUtils;
import com.zalmevel.app.selecttextlibrary.NotifyPopStateChange;
import com.zalmevel.app.selecttextlibrary.SelectableTextHelper;
import com.zalmevel.app.util.autoservice.IGetBusinessKitService;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class SearchResultFragment extends BaseFragment implements View.OnClickListener, PopupMenuAdapter {
    public static final String EXTRA_SELECTED_MESSAGE = "EXTRA_SELECTED_MESSAGE";
    private static final int RESET_DELAY = 160;
    private View rootView;
    private Activity activity;

    private static boolean unTopBar;


    private ListView listview;
    private View line;
    private View loadfootview, listview_foot_progress;
    private TextView listview_foot_more;
    private NoticeHandler mNoticeHandler;

    private int imageWidth;
    private int mInputPosY;
    private RelativeLayout empty_view;
    private int wrapContentSpec;
    private LinearLayout.LayoutParams txt_params;

    public boolean messageSelectMode;
    private View bottomMenu;
    private View forwardMenu;
    private View etToDOMenu;
    private View etCollectMenu;
    private MediaPlayer mediaPlayer;

    private String keyword;
    private List<UIMessage> searchMsgData = new ArrayList<>();
    private UIMessage uiMessage;
    private int pageNumber = 1;
    private boolean hasMoreMessage = true;
    private boolean isLoading = false;
    private boolean downLoading = false;
    private Disposable disposable = null;
    private MsgAdvanceParam msg_advance;
    private IGetBusinessKitService mBusinessService;

    private MyMarkDown markwon;

    private MessagePopupMenu popupMenu;
    private MessageClickHandler messageClickHandler;
    private int groupTagMask;
    private ChatTarget chatTarget;
    private GroupInfo mGroupInfo;

    private GestureDetector gestureDetector;

    private String jumpMsgId;
    private boolean isFromJump;

    private TextView tvEnterSession;

    public static SearchResultFragment newInstance(ChatTarget chatTarget, MsgAdvanceParam msg_advance, boolean unTopBar2, String isSearchAllMsg) {
        // Static, so every instance shares it and the value from the most recent call through this
        // overload wins.
        unTopBar = unTopBar2;
        // This path always passes 0 for show_bottom_btn.
        return newInstance(chatTarget, msg_advance, 0, isSearchAllMsg);
    }

    /**
     * Jump entry point. Builds a condition holding the target message id and a single sender, with
     * bottom buttons off and no isSelectMsg argument.
     */
    public static SearchResultFragment newInstance(
            ChatTarget chatTarget,
            String jumpMsgId,
            User user) {
        MsgAdvanceParam msgAdvance = new MsgAdvanceParam();
        msgAdvance.cond.msgId = jumpMsgId;
        msgAdvance.cond.senders = new ArrayList<>();
        msgAdvance.cond.senders.add(user);
        return SearchResultFragment.newInstance(chatTarget, msgAdvance, 0);
    }

    public static SearchResultFragment newInstance(
            ChatTarget chatTarget,
            MsgAdvanceParam msg_advance,
            int showBottomBtn) {
        return newInstance(chatTarget, msg_advance, showBottomBtn, null);
    }

    public static SearchResultFragment newInstance(
            ChatTarget chatTarget,
            MsgAdvanceParam msg_advance,
            int showBottomBtn,
            String isSearchAllMsg
    ) {
        Bundle args = new Bundle();
        args.putParcelable("msg_advance", msg_advance);
        args.putParcelable("chatTarget", chatTarget);
        args.putInt("show_bottom_btn", showBottomBtn);
        // The key is written only for a non-null value, so reading it back yields null when it was
        // never set.
        if (isSearchAllMsg != null)
            args.putString("isSelectMsg", isSearchAllMsg);
        SearchResultFragment fragment = new SearchResultFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected int getLayoutId() {
        return com.zalmevel.app.businesskit.R.layout.search_result_layout;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void handleSelector(NotifyPopStateChange notify) {
        // Without a helper there is nothing to dismiss, and the delayed runnable would dereference
        // null.
        if (mSelectableTextHelper == null) return;
        String type = notify.getType();
        if (TextUtils.isEmpty(type)) return;
        switch (type) {
            case "dismissAllPopDelayed":
                // Delayed so that several dismiss events close together collapse into one destroy.
                postReset(RESET_DELAY);
                break;
            case "dismissAllPop":
                mSelectableTextHelper.destroy();
                break;
        }
    }

    private void postReset(int time) {
        // Any pending reset is cancelled first, so the destroy runs once, RESET_DELAY ms after the
        // last request.
        handler.removeCallbacks(mShowSelectViewRunnable);
        handler.postDelayed(mShowSelectViewRunnable, time);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        this.rootView = view;
        activity = getActivity();
        initView();
        // EventBus throws if the same subscriber registers twice, so registration is skipped when
        // it is already registered.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        // Text width limit is the screen width minus 126dp; on a 1080px-wide screen at density 3
        // that is 1080 - 378 = 702px.
        maxWidth = ScreenUtils.getScreenWidth() - DensityUtils.dp2px(126.0F);
        messageClickHandler = new MessageClickHandler(getActivity(), chatTarget);
        gestureDetector = new GestureDetector(activity, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDoubleTap(MotionEvent e) {
                // Returning false leaves double taps unconsumed.
                return false;
            }
        });

        VoiceMessagePlayUtil.init();
        // A jump opens at the given message id; otherwise the first page of the search is loaded.
        if (isFromJump) {
            jumpToMsg(this.msg_advance.cond.msgId);
        } else {
            initData();
        }
        initListener();
    }

    /**
     * Returns null until onViewCreated has stored the root view.
     */
    private View findViewById(int resid) {
        if (this.rootView != null) {
            return this.rootView.findViewById(resid);
        }
        return null;
    }

    private void initData() {
        // Pages hold 10 results; pageNumber starts at 1.
        WeaverIMClient.getInstance().searchMessage(this.chatTarget, this.msg_advance, 10, this.pageNumber)
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).as(autoBindLifecycle())
                .subscribe(new Consumer<List<UIMessage>>() {
                    @Override
                    public void accept(List<UIMessage> uiMessages) throws Exception {
                        // Computed from the raw page size, before any entries are filtered out, so
                        // a full page of 10 still counts as "more may follow" even if filtering
                        // shrinks it.
                        SearchResultFragment.this.hasMoreMessage = uiMessages.size() >= 10;
                        SearchResultFragment.this.isLoading = false;
                        if (uiMessages == null || uiMessages.isEmpty()) {
                            SearchResultFragment.this.handler.sendEmptyMessage(1);
                            return;
                        }
                        // drop the first message that has no id of any kind
                        UIMessage leftMessage = null;
                        // Only the first id-less message is removed; any later ones stay unless
                        // the text filter below drops them.
                        for (UIMessage message : uiMessages) {
                            if (TextUtils.isEmpty(message.id) && TextUtils.isEmpty(message.oldId) && TextUtils.isEmpty(message.oid)) {
                                leftMessage = message;
                                break;
                            }
                        }
                        if (leftMessage != null)
                            uiMessages.remove(leftMessage);
                        if (uiMessages != null && uiMessages.size() > 0) {
                            Iterator<UIMessage> iterator = uiMessages.iterator();
                            while (iterator.hasNext()) {
                                UIMessage message = iterator.next();
                                // Keeps only entries that have a non-empty message text, so null
                                // entries and blank messages never reach the list.
                                if (!(message != null && message.message != null && !TextUtils.isEmpty(message.message.getMsg())))
                                    iterator.remove();
                            }
                        }
                        // File status can arrive after this page is shown, so the callback
                        // refreshes the adapter again instead of relying on the refresh triggered
                        // below.
                        FileStatusClient.getInstance().getDeletedFiles(uiMessages, SearchResultFragment.this.autoBindLifecycle(), true, new FileStatusClient.OnGetFilesStatusSuccess() {
                            @Override
                            public void onFilesStatusMapRefresh(List<UIMessage> uiMessages) {
                                if (SearchResultFragment.this.adapter != null) {
                                    SearchResultFragment.this.adapter.notifyDataSetChanged();
                                }
                            }
                        });
                        // New results are appended, never replacing earlier pages, so
                        // searchMsgData grows across pages.
                        SearchResultFragment.this.searchMsgData.addAll(uiMessages);
                        SearchResultFragment.this.handler.sendEmptyMessage(1);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        // On failure paging stops, so the footer no longer offers more and the
                        // empty view shows if nothing was loaded yet.
                        SearchResultFragment.this.isLoading = false;
                        SearchResultFragment.this.hasMoreMessage = false;
                        SearchResultFragment.this.handler.sendEmptyMessage(1);
                    }
                });
    }

    // updates the empty view and the load footer after a page of results
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    // Three states: idle with more pages shows the normal footer; idle with no
                    // more shows the all-loaded footer, or the empty view when nothing was found;
                    // still loading hides both the footer and the empty view.
                    if (!SearchResultFragment.this.isLoading && SearchResultFragment.this.hasMoreMessage) {
                        SearchResultFragment.this.empty_view.setVisibility(View.GONE);
                        SearchResultFragment.this.normalProgressStatus();
                    } else if (!SearchResultFragment.this.isLoading && !SearchResultFragment.this.hasMoreMessage) {
                        if (SearchResultFragment.this.searchMsgData.size() > 0) {
                            SearchResultFragment.this.empty_view.setVisibility(View.GONE);
                            SearchResultFragment.this.allSuccessProgressStatus();
                        } else {
                            SearchResultFragment.this.empty_view.setVisibility(View.VISIBLE);
                            SearchResultFragment.this.loadfootview.setVisibility(View.INVISIBLE);
                        }
                    } else {
                        SearchResultFragment.this.empty_view.setVisibility(View.GONE);
                        SearchResultFragment.this.loadfootview.setVisibility(View.INVISIBLE);
                    }
                    SearchResultFragment.this.adapter.notifyDataSetChanged();
                    return;
                default:
                    return;
            }
        }
    };
    private int showBottomBtn;
    private LinearLayout llMultiOperate;
    private String isSelectMsg;
    private View mTextView;
    private SelectableTextHelper mSelectableTextHelper;

    private String groupType = "0";
    private LinearLayout tagLayout;
    private int maxWidth = 0;
    private boolean hasGetLatest = false;
    private ImageView img_group_type;

    private String headTitle;
    private String loadingStartMsgId = null;
    /**
     * Only posted from handleSelector after its null check on the helper.
     */
    private final Runnable mShowSelectViewRunnable = () -> mSelectableTextHelper.destroy();

    private boolean isSupportGroupMark = IMUtils.isSupportGroupMark();
    private MessageAdapter adapter;

    private Map<Integer, MessageOperationMenu> menuItemMap = new HashMap<>();
    private int[] menuNames = new int[]{-3, -4, -7, -9, -8, -16, -17, -18, -19};

}
