/*
 * Lists chat messages found by a search, or the history around one message when opened in jump
 * mode, and lets the user open, long-press or multi-select them. A newInstance overload packs the
 * chat target and search conditions into the arguments. onViewCreated reads them in initView, then
 * either pages the search through initData or walks server history outward from the target with
 * onJumpUpFetch and onJumpDownFetch. Every path writes into searchMsgData, which MessageAdapter
 * reads directly, and posts message 1 to handler so the footer, empty view and list are refreshed.
 * Long presses feed SelectableTextHelper and the shared context menu builder, while selected rows
 * sit in the adapter's position-keyed map and drive forward, collect, to-do, topic, custom command
 * and image actions. onDestroyView releases the progress timer, the notice handler, the EventBus
 * registration and voice playback.
 */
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
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.AbsListView;
import androidx.core.content.ContextCompat;
import com.flyco.roundview.RoundTextView;
import com.zalmevel.app.businesskit.R;
import com.zalmevel.app.businesskit.theme.ThemeUtils;
import com.zalmevel.app.businesskit.util.AppLandModeManager;
import com.zalmevel.app.businesskit.util.ChatInfoUtils;
import com.zalmevel.app.imkit.utils.GroupTagUtils;
import com.zalmevel.app.imlib.cache.AppCache;
import com.zalmevel.app.imlib.callback.PageResultCallback;
import com.zalmevel.app.imlib.constant.ConversationType;
import com.zalmevel.app.imlib.domain.CustomGroupType;
import com.zalmevel.app.imlib.model.ErrorMsg;
import com.zalmevel.app.imlib.utils.CustomGroupTypeManager;
import com.zalmevel.app.imlib.utils.LogUtils;
import com.zalmevel.app.util.language.LanguageUtil;
import java.util.Collections;
import android.view.Gravity;
import android.view.WindowManager;
import com.blankj.utilcode.util.SizeUtils;
import com.bumptech.glide.Glide;
import com.uber.autodispose.SingleSubscribeProxy;
import com.zalmevel.app.basekit.base.BaseApplication;
import com.zalmevel.app.businesskit.module.message.model.ForwardMsgParam;
import com.zalmevel.app.businesskit.util.MessageOperationUtils;
import com.zalmevel.app.imkit.WeaverIM;
import com.zalmevel.app.imkit.emoji.EmojiUtils;
import com.zalmevel.app.imkit.utils.ImThemeUtils;
import com.zalmevel.app.imkit.widget.MultiSelectOutItemView;
import com.zalmevel.app.imlib.callback.ResultCallback;
import com.zalmevel.app.imlib.callback.SendMessageCallback;
import com.zalmevel.app.imlib.domain.MsgObject;
import com.zalmevel.app.imlib.utils.MainHandler;
import com.zalmevel.app.imlib.utils.ResourcesUtils;
import com.zalmevel.app.util.AppCommonParams.Config;
import com.zalmevel.app.util.NumberUtil;
import com.zalmevel.app.util.autoservice.EmobileServiceLoader;
import com.zalmevel.app.util.cache.AppCacheUtils;
import com.zalmevel.app.util.callback.ChatRecordLongMenuOperationBack;
import com.zalmevel.app.util.dialog.EMobileDialog;
import com.zalmevel.app.util.rx.RxBindingUtils;
import com.zalmevel.app.util.rx.RxLifecycleUtils;
import com.zalmevel.app.util.rx.RxThreadUtils;
import com.zalmevel.app.util.toast.AppToast;
import com.zalmevel.app.util.utils.Utils;
import com.zalmevel.app.businesskit.module.message.manager.MessageManager;
import com.zalmevel.app.businesskit.module.message.model.ForwardMessageResult;
import com.zalmevel.app.businesskit.util.CommonCallBack;
import com.zalmevel.app.businesskit.util.CommonRequestHelper;
import com.zalmevel.app.businesskit.util.OfflineAppHelper;
import com.zalmevel.app.businesskit.util.OpenIntentUtility;
import com.zalmevel.app.businesslib.module.login.client.LoginClient;
import com.zalmevel.app.businesslib.result.GetMsgInfo;
import com.zalmevel.app.businesslib.result.msginfo.ChatInfoMsgTypes;
import com.zalmevel.app.imkit.model.GetMsgInfoVo;
import com.zalmevel.app.imkit.widget.MultiSelectOperateDialog;
import com.zalmevel.app.imlib.constant.ForwardExtraData;
import com.zalmevel.app.imlib.utils.SensitiveUtils;
import com.zalmevel.app.imlib.utils.SharedPreferencesUtil;
import com.zalmevel.app.util.AppCommonParams.NewAPIConst;
import com.zalmevel.app.util.cache.CacheAPI;
import com.zalmevel.app.util.callback.DialogCallback;
import com.zalmevel.app.util.task.Callback;
import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.functions.Action;
import io.reactivex.functions.Function;
import java.net.URLEncoder;
import android.graphics.Outline;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.text.Html;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.ViewOutlineProvider;
import android.widget.FrameLayout;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.zalmevel.app.basekit.base.BaseUIActivity;
import com.zalmevel.app.imkit.fragment.ConversationFragment;
import com.zalmevel.app.imkit.provider.LinkColorProvider;
import com.zalmevel.app.imkit.utils.LinkMsgUtil;
import com.zalmevel.app.imkit.utils.RenderUtils;
import com.zalmevel.app.imkit.widget.RoundTextImgLayout;
import com.zalmevel.app.imkit.widget.avatar.UserInfoRenderTask;
import com.zalmevel.app.imlib.cache.ResourceCache;
import com.zalmevel.app.imlib.domain.AtLink;
import com.zalmevel.app.imlib.domain.UISysMsgType;
import com.zalmevel.app.imlib.domain.UserInfo;
import com.zalmevel.app.imlib.model.GroupSolitaireItem;
import com.zalmevel.app.imlib.model.MsgGroupSolitaireData;
import com.zalmevel.app.imlib.utils.GroupSolitaireUtils;
import com.zalmevel.app.network.glide.GlideApp;
import com.zalmevel.app.util.autoservice.PopMenuEmojiViewClickListener;
import java.util.HashSet;
import org.jsoup.Jsoup;
import org.jsoup.nodes.DataNode;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.parser.Tag;
import android.content.Intent;
import android.graphics.PorterDuff;
import androidx.lifecycle.LifecycleOwner;
import com.zalmevel.app.businesskit.media.VideoPlayActivity;
import com.zalmevel.app.imagepreview.ImagePreview;
import com.zalmevel.app.imkit.audio.AudioPlayManager;
import com.zalmevel.app.imkit.richText.ExpandLinearLayout;
import com.zalmevel.app.imkit.widget.MessageTextView;
import com.zalmevel.app.imlib.domain.mapper.MessageMapper;
import com.zalmevel.app.imlib.model.GroupMemberData;
import com.zalmevel.app.imlib.utils.GroupMemberRoleHelper;
import com.zalmevel.app.network.EmOkHttp;
import com.zalmevel.app.util.activitymanager.AppActivityManager;
import com.zalmevel.app.util.callback.AppCommonCallback;
import com.zalmevel.app.util.dialog.ProgressWheel;
import com.zalmevel.app.util.task.AppRxTask;
import com.zalmevel.app.widget.roundimageview.RoundedImageView;
import org.json.JSONObject;
import android.content.Context;
import android.graphics.Bitmap;
import android.text.Spanned;
import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.ColorUtils;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.zalmevel.app.glide.error.ErrorResponseFilter;
import com.zalmevel.app.imagepreview.bean.ImageInfo;
import com.zalmevel.app.imkit.utils.ImageInTextUtil;
import com.zalmevel.app.imkit.utils.MarkDownRenderUtils;
import com.zalmevel.app.imkit.widget.ReSizeFrameLayout;
import com.zalmevel.app.imkit.widget.RichEntityTxtLayout;
import com.zalmevel.app.imkit.widget.RichFileTxtLayout;
import com.zalmevel.app.imlib.model.Msg;
import com.zalmevel.app.imlib.model.MsgDataValue;
import com.zalmevel.app.imlib.model.MsgEntity;
import com.zalmevel.app.imlib.model.MsgFile;
import com.zalmevel.app.imlib.model.MsgImg;
import com.zalmevel.app.imlib.model.MsgTxt;
import com.zalmevel.app.imlib.model.Thk;
import com.zalmevel.app.imlib.model.Tref;
import com.zalmevel.app.imlib.model.TxtAttri;
import com.zalmevel.app.imlib.utils.FileUtils;
import com.zalmevel.app.imlib.utils.ImUrlUtils;
import com.zalmevel.app.util.utils.ImageUtils;
import android.widget.BaseAdapter;
import androidx.collection.SparseArrayCompat;
import androidx.recyclerview.widget.RecyclerView;
import com.flyco.roundview.RoundLinearLayout;
import com.flyco.roundview.RoundRelativeLayout;
import com.flyco.roundview.RoundViewDelegate;
import com.zalmevel.app.imkit.utils.ReplyView;
import com.zalmevel.app.imkit.widget.CustomSeekBar;
import com.zalmevel.app.imkit.widget.TextMessageLayout;
import com.zalmevel.app.imlib.callback.result.NotifyModGroupRelInfoResult;
import com.zalmevel.app.selecttextlibrary.MenuItem;
import com.zalmevel.app.selecttextlibrary.OnSelectListener;
import com.zalmevel.app.util.dialog.CustomCheckBox;
import com.zalmevel.app.widget.roundimageview.HeaderImageView;
import android.graphics.Paint;
import android.graphics.drawable.LayerDrawable;
import android.text.Layout;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.widget.SeekBar;
import com.blankj.utilcode.util.TimeUtils;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.integration.webp.decoder.WebpDrawable;
import com.bumptech.glide.integration.webp.decoder.WebpDrawableTransformation;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.zalmevel.app.imkit.adapter.TxtImgAdapter;
import com.zalmevel.app.imkit.audio.IAudioPlayListener;
import com.zalmevel.app.imkit.autoservice.IAppLandModeService;
import com.zalmevel.app.imkit.utils.Utility;
import com.zalmevel.app.imkit.widget.GestureDetectorMovementMethod;
import com.zalmevel.app.imkit.widget.chat.MessageViewType;
import com.zalmevel.app.imlib.domain.RelatedItem;
import com.zalmevel.app.imlib.domain.UIChatRecord;
import com.zalmevel.app.imlib.domain.UITxtImgMessage;
import com.zalmevel.app.imlib.model.Aus;
import com.zalmevel.app.imlib.model.MsgMedia;
import com.zalmevel.app.imlib.utils.NumberUtils;
import com.zalmevel.app.network.glide.GlideRequest;
import com.zalmevel.app.util.file.download.FileDownLoadConfig;
import java.util.Objects;
import io.reactivex.Observer;
import java.util.concurrent.TimeUnit;

/**
 * Shows message search results and supports long-press menus and multi-select operations on them.
 *
 * Search result screen that runs multi-select actions on messages: forward, collect, to-do, topic
 * conversion, custom commands and image download.
 *
 * Fragment for message search results. It fills the ding and asset views of a row and routes
 * clicks on a message by its type, tearing down notice, EventBus and audio hooks in onDestroyView.
 *
 * Fragment that lists messages found by search. Each row can be opened in its conversation or
 * selected when select mode is on.
 */
public class SearchResultFragment extends BaseFragment implements View.OnClickListener, PopupMenuAdapter {
    /**
     * Extra key under which selectMsg hands the chosen message back to the calling activity.
     * selectMsg writes the same text as a string literal rather than reading this constant, so the
     * two values must stay equal or callers reading the extra will find nothing.
     */
    public static final String EXTRA_SELECTED_MESSAGE = "EXTRA_SELECTED_MESSAGE";
    /**
     * Delay in milliseconds used by postReset when a "dismissAllPopDelayed" notice arrives. The
     * selection helper is destroyed only after this delay, which leaves a scroll time to cancel it
     * through removeShowSelectView.
     */
    private static final int RESET_DELAY = 160;
    /**
     * View given to onViewCreated. The private findViewById searches inside it, so lookups made
     * before onViewCreated return null instead of reaching the activity.
     */
    private View rootView;
    /**
     * Host activity captured in onViewCreated; rows, the footer and the header are inflated with
     * it, and the row tap and solitaire click start screens from it.
     */
    private Activity activity;

    /**
     * When true the fragment hides its own top bar and turns off the immersion bar, as read by
     * showFragTopBar and immersionBarEnabled.
     */
    private static boolean unTopBar;


    /**
     * The single list of results; its footer row is the paging trigger checked by the scroll
     * listener in initView.
     */
    private ListView listview;
    private View line;
    /**
     * Footer row added under the list and its two parts. allSuccessProgressStatus,
     * normalProgressStatus and loadingProgressStatus change only the text and the spinner, and
     * handler hides the whole footer when nothing is found or a load is running.
     */
    private View loadfootview, listview_foot_progress;
    private TextView listview_foot_more;
    /**
     * Created and registered in initListener, unregistered in onDestroyView; it reacts to group
     * info changes by refreshing the custom group tag.
     */
    private NoticeHandler mNoticeHandler;

    /**
     * Set to 130dp each time a rich message is laid out in initShowViewsParams.
     */
    private int imageWidth;
    /**
     * Vertical position handed to the selection helper from the listener's initPos; it keeps its
     * default of 0 because nothing in this fragment assigns it.
     */
    private int mInputPosY;
    private RelativeLayout empty_view;
    /**
     * AT_MOST measure spec of 9999 px made in the adapter constructor. Chat record rows measure
     * their title and detail with it so the divider can take the wider of the two widths without a
     * parent limit.
     */
    private int wrapContentSpec;
    /**
     * Wrap-content params with zero margins shared by every text view and markdown block that
     * setMutliViews builds; initShowViewsParams creates them once, on the first rich row.
     */
    private LinearLayout.LayoutParams txt_params;

    /**
     * 判断是否在多选模式中
     */
    public boolean messageSelectMode;
    /**
     * Container of the multi-select bar. enterSelectMode in the context menu callback shows it and
     * exitSelectMode hides it.
     */
    private View bottomMenu;
    /**
     * The forward, collect and to-do views are the fragment's click targets for multi-select
     * actions. doActionMoreSelect calls performClick on them, so items built dynamically in the
     * bottom bar run the same code in onClick.
     */
    private View forwardMenu;
    private View etToDOMenu;
    private View etCollectMenu;
    /**
     * 语音播放控件
     */
    private MediaPlayer mediaPlayer;

    /**
     * Search term from the conditions. setMutliViews colours its first occurrence inside each
     * plain text segment of a rich message; other rows rely on server highlighting in
     * styleContent.
     */
    private String keyword;
    /**
     * Rows backing the adapter, in list order. Search pages and upward jump pages are appended,
     * newer history from onJumpDownFetch is inserted at the front, and the adapter's selection
     * keys are indices into this list.
     */
    private List<UIMessage> searchMsgData = new ArrayList<>();
    /**
     * Message under the last long press, set in initItemLongClick. The selection listener and
     * updateMenusData read it, so they act on whichever row was pressed most recently.
     */
    private UIMessage uiMessage;
    // 当前页
    private int pageNumber = 1;
    /**
     * Turns false when a search page is shorter than 10, a search fails, the server reports the
     * last page, or the next id is "0". Once false, neither the search branch nor onJumpUpFetch
     * sends more requests.
     */
    private boolean hasMoreMessage = true;
    /**
     * Guards paged and upward requests against overlap; every success and error callback clears
     * it, and handler uses it to pick the footer state.
     */
    private boolean isLoading = false;
    private boolean downLoading = false; //是否正在从服务端拉取数据
    /**
     * Handle of the 300 ms progress ticker started by setProgress. stopTimer disposes and clears
     * it before any new ticker starts, so at most one voice row is updated at a time.
     */
    private Disposable disposable = null;
    /**
     * Search conditions read from the arguments. cond.key becomes keyword and cond.msgId, when not
     * empty, puts the screen into jump mode.
     */
    private MsgAdvanceParam msg_advance;
    /**
     * Loaded in the adapter constructor. Its download switch and suffix limit decide whether file
     * rows show a save or open button, and it refreshes the ding count after a confirmation.
     */
    private IGetBusinessKitService mBusinessService;

    /**
     * Markdown renderer created on the first think block or markdown segment and then reused for
     * every row, so its light or dark setting is fixed by the bubble of the first rich row that
     * needs it.
     */
    private MyMarkDown markwon;

    private MessagePopupMenu popupMenu;
    /**
     * Built in onViewCreated for the chat target; it handles the clicks this fragment does not
     * route itself, such as files, locations, shares, chat records and ding messages.
     */
    private MessageClickHandler messageClickHandler;
    /**
     * Bits of the group tag types currently shown in the top bar. showGroupTypeViews sets or
     * clears one bit per call and compares existing children's tags against the whole mask to
     * decide where a new tag goes.
     */
    private int groupTagMask;
    private ChatTarget chatTarget;
    /**
     * Filled asynchronously by handleMarkUi for group chats. Until then tag labels and click
     * actions use their defaults, and the notice handler ignores group updates.
     */
    private GroupInfo mGroupInfo;

    /**
     * Handed to the text view's movement method. Its double-tap handler returns false, so double
     * taps are not consumed by it.
     */
    private GestureDetector gestureDetector;

    private String jumpMsgId;
    /**
     * True when the arguments carry a message id. onViewCreated then loads around that message
     * instead of searching, and the scroll listener pages in both directions.
     */
    private boolean isFromJump;

    /**
     * Button shown under the list when show_bottom_btn is 1; it opens the chat itself.
     */
    private TextView tvEnterSession;

    public static SearchResultFragment newInstance(ChatTarget chatTarget, MsgAdvanceParam msg_advance, boolean unTopBar2, String isSearchAllMsg) {
        // Static, so every instance shares it. The other overloads reset it, and this one sets it
        // after building the fragment.
        // This path always passes 0 for show_bottom_btn.
        SearchResultFragment fragment = newInstance(chatTarget, msg_advance, 0, isSearchAllMsg);
        unTopBar = unTopBar2;
        return fragment;
    }

    /**
     * Jump-mode factory. The conditions carry only the target message id and one sender, with no
     * keyword, so initView sets isFromJump and the list is filled from that message outward
     * instead of by search.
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

    /**
     * Overload without a select flag, so "isSelectMsg" is absent from the arguments and row taps
     * open the conversation instead of returning a message.
     */
    public static SearchResultFragment newInstance(
            ChatTarget chatTarget,
            MsgAdvanceParam msg_advance,
            int showBottomBtn) {
        return newInstance(chatTarget, msg_advance, showBottomBtn, null);
    }

    /**
     * Base factory used by the other overloads. A showBottomBtn of 1 shows the enter-conversation
     * button; an isSearchAllMsg of "1" turns row taps into returning the message as the activity
     * result.
     */
    public static SearchResultFragment newInstance(
            ChatTarget chatTarget,
            MsgAdvanceParam msg_advance,
            int showBottomBtn,
            String isSearchAllMsg
    ) {
        // Cleared here so a plain instance shows its top bar; the overload that takes a boolean
        // sets it again only after this method returns.
        unTopBar = false;
        Bundle args = new Bundle();
        args.putParcelable("msg_advance", msg_advance);
        args.putParcelable("chatTarget", chatTarget);
        args.putInt("show_bottom_btn", showBottomBtn);
        // The key is written only when a value is given, so initView reads null for the other
        // overloads and isSelectMsg() is then false.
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

    /**
     * Main-thread EventBus subscriber for selection popup notices. Nothing happens until
     * initSelectHelper has built the helper. An empty type or any type not listed below is
     * ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void handleSelector(NotifyPopStateChange notify) {
        if (mSelectableTextHelper == null) return;
        String type = notify.getType();
        if (TextUtils.isEmpty(type)) return;
        switch (type) {
            // The delayed variant waits RESET_DELAY ms so a scroll that follows can cancel the
            // destroy; the immediate variant destroys the helper at once.
            case "dismissAllPopDelayed":
                postReset(RESET_DELAY);
                break;
            case "dismissAllPop":
                mSelectableTextHelper.destroy();
                break;
        }
    }

    /**
     * Removes any pending destroy before posting, so repeated notices keep only the latest one.
     * Example: two notices 50 ms apart destroy the helper 160 ms after the second, not after the
     * first.
     */
    private void postReset(int time) {
        handler.removeCallbacks(mShowSelectViewRunnable);
        handler.postDelayed(mShowSelectViewRunnable, time);
    }

    /**
     * Setup order matters: initView reads the arguments and builds the list, adapter, footer and
     * selection helper before the click handler, the data load and the notice listener use
     * chatTarget and adapter.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        this.rootView = view;
        activity = getActivity();
        initView();
        // initSelectHelper, called from initView, may already have registered this fragment.
        // EventBus throws when the same subscriber registers twice, so the check keeps the second
        // attempt from failing.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        // Width used by rich rows that show ding views: the screen width minus 126dp. Example: a
        // 1080 px screen at density 3 gives 1080 - 378 = 702 px.
        maxWidth = ScreenUtils.getScreenWidth() - DensityUtils.dp2px(126.0F);
        messageClickHandler = new MessageClickHandler(getActivity(), chatTarget);
        gestureDetector = new GestureDetector(activity, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDoubleTap(MotionEvent e) {
                return false;
            }
        });

        // Prepares the voice playback helper; onDestroyView destroys it again.
        VoiceMessagePlayUtil.init();
        // Jump mode starts from the target message and later pages both ways; search mode asks for
        // page 1 of the keyword results.
        if (isFromJump) {
            jumpToMsg(this.msg_advance.cond.msgId);
        } else {
            initData();
        }
        initListener();
    }

    /**
     * Looks up a child within the fragment root rather than the activity, and returns null when
     * called before onViewCreated has set rootView.
     */
    private View findViewById(int resid) {
        if (this.rootView != null) {
            return this.rootView.findViewById(resid);
        }
        return null;
    }

    /**
     * Requests one page of 10 hits on an IO thread and handles it on the main thread, disposed
     * with the fragment's lifecycle. The page is filtered, appended to searchMsgData and followed
     * by handler message 1; a failure ends paging for the screen.
     */
    private void initData() {
        WeaverIMClient.getInstance().searchMessage(this.chatTarget, this.msg_advance, 10, this.pageNumber)
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).as(autoBindLifecycle())
                .subscribe(new Consumer<List<UIMessage>>() {
                    @Override
                    public void accept(List<UIMessage> uiMessages) throws Exception {
                        // A full page of 10 means more may follow; a page of 7 means it was the
                        // last, so the scroll listener stops asking.
                        SearchResultFragment.this.hasMoreMessage = uiMessages.size() >= 10;
                        SearchResultFragment.this.isLoading = false;
                        // An empty page still posts message 1, so the empty view appears when
                        // nothing has ever been found and the footer switches to its finished
                        // state otherwise.
                        if (uiMessages == null || uiMessages.isEmpty()) {
                            SearchResultFragment.this.handler.sendEmptyMessage(1);
                            return;
                        }
                        // drop the first message that has no id of any kind
                        UIMessage leftMessage = null;
                        for (UIMessage message : uiMessages) {
                            if (TextUtils.isEmpty(message.id) && TextUtils.isEmpty(message.oldId) && TextUtils.isEmpty(message.oid)) {
                                leftMessage = message;
                                break;
                            }
                        }
                        if (leftMessage != null)
                            uiMessages.remove(leftMessage);
                        // Removes rows whose wrapped message is missing or has no body text, so
                        // later code in the adapter can read message.message without a null check.
                        if (uiMessages != null && uiMessages.size() > 0) {
                            Iterator<UIMessage> iterator = uiMessages.iterator();
                            while (iterator.hasNext()) {
                                UIMessage message = iterator.next();
                                if (!(message != null && message.message != null && !TextUtils.isEmpty(message.message.getMsg())))
                                    iterator.remove();
                            }
                        }
                        // Asks which files in this page have been deleted. The rows are appended
                        // below at once; when the status map arrives later the adapter is redrawn
                        // so those rows switch to their deleted look.
                        FileStatusClient.getInstance().getDeletedFiles(uiMessages, SearchResultFragment.this.autoBindLifecycle(), true, new FileStatusClient.OnGetFilesStatusSuccess() {
                            @Override
                            public void onFilesStatusMapRefresh(List<UIMessage> uiMessages) {
                                if (SearchResultFragment.this.adapter != null) {
                                    SearchResultFragment.this.adapter.notifyDataSetChanged();
                                }
                            }
                        });
                        SearchResultFragment.this.searchMsgData.addAll(uiMessages);
                        SearchResultFragment.this.handler.sendEmptyMessage(1);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        // Any failure ends paging for this screen: hasMoreMessage becomes false,
                        // so the footer shows "all loaded" when rows exist, or the empty view when
                        // none do.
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
            // Message 1 is the only case. Not loading with more pages left shows "load more"; not
            // loading and finished shows "all loaded" with rows or the empty view without; still
            // loading hides both. The adapter is notified in every case.
            switch (msg.what) {
                case 1:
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
    /**
     * Value of show_bottom_btn; handleMarkUi shows the enter-conversation button and its divider
     * only for 1.
     */
    private int showBottomBtn;
    /**
     * Bar that addBottomMenuData rebuilds with up to five items separated by weighted spaces.
     */
    private LinearLayout llMultiOperate;
    /**
     * Raw "isSelectMsg" argument; isSelectMsg() treats only the exact string "1" as selection
     * mode.
     */
    private String isSelectMsg;// 选择消息？
    /**
     * Text view under the last long press. The selection listener passes its parent to
     * updateMenusData as the anchor for the menu.
     */
    private View mTextView;
    /**
     * Built in initSelectHelper; initItemLongClick attaches each pressed text view to it, and
     * handleSelector and postReset destroy it.
     */
    private SelectableTextHelper mSelectableTextHelper;

    private String groupType = "0";
    /**
     * Top bar container holding one tag view per shown group type; each child's tag is its Integer
     * type value, which showGroupTypeViews uses both to find a view and to order insertions.
     */
    private LinearLayout tagLayout;
    private int maxWidth = 0;
    /**
     * Set when a downward page is the last one or the request fails; after that onJumpDownFetch
     * returns at once for the rest of the screen.
     */
    private boolean hasGetLatest = false; // 是否已经获取最新数据
    private ImageView img_group_type;

    /**
     * Chat name from the target. It becomes the title, or the subtitle when the group has a local
     * remark, and it is passed to the adapter.
     */
    private String headTitle;
    /** 记录正在加载的起始消息ID，防止重复请求*/
    private String loadingStartMsgId = null;
    /**
     * Only posted from handleSelector after its null check on the helper.
     *
     * Posted to handler so the selection helper is destroyed later. removeShowSelectView cancels
     * it while scrolling, so the current selection survives.
     */
    private final Runnable mShowSelectViewRunnable = () -> mSelectableTextHelper.destroy();

    /**
     * Read once when the fragment is constructed. It gates whether the custom tag is shown,
     * whether tags are clickable, and whether the notice handler reacts to group changes.
     */
    private boolean isSupportGroupMark = IMUtils.isSupportGroupMark(); // 记录是否支持群标签
    /**
     * 消息数据加载适配器
     */
    private MessageAdapter adapter;

    /**
     * Maps each item index shown in the partial-selection menu to its operation. Menus filtered
     * out by isContain leave gaps in the source list, so the helper's index cannot be used on the
     * list directly.
     */
    private Map<Integer, MessageOperationMenu> menuItemMap = new HashMap<>();
    /**
     * Operation codes that isContain removes from the menu shown for a partial text selection.
     */
    private int[] menuNames = new int[]{-3, -4, -7, -9, -8, -16, -17, -18, -19};

    /**
     * Adds, refreshes or removes the top bar tag for one group type and records the change in
     * groupTagMask. It then walks all six known types: a type whose bit is set gets a new view or
     * has its topic status and label refreshed, and a type whose bit is clear loses its view.
     */
    private void showGroupTypeViews(int groupTypeMask, boolean showTag) {
        // With group marks supported, type 8 is never shown or recorded in the mask.
        if (isSupportGroupMark && groupTypeMask == 8) {
            return;
        }
        // Type 4 is skipped when the tag helper says the outer or cross tag should not be shown
        // under the current setting.
        if (groupTypeMask == 4
                && !GroupTagUtils.isShowOutOrCrossTag(false, ChatInfoUtils.getShowOut())) {
            return;
        }

        // Worked example: with a mask of 4, showing type 16 gives 4 | 16 = 20; hiding type 4
        // afterwards gives 20 & ~4 = 16.
        if (showTag) {
            groupTagMask = groupTagMask | groupTypeMask;
        } else {
            groupTagMask = groupTagMask & ~groupTypeMask;
        }

        CustomGroupType customGroupType = null;
        if (mGroupInfo != null) {
            customGroupType = CustomGroupTypeManager.getInstance().getCustomGroupType(mGroupInfo.gt_id);
        }
        // The entity tag reads its name from the group's ext once the group is loaded, otherwise a
        // localized default.
        String entityGroupName = mGroupInfo != null ? IMUtils.
                getEntityTypeNameForShow(mGroupInfo.ext) : LanguageUtil.getTextFromId(getActivity(), "52996", "事项");
        //分别代表 自定义群标签 实体群 外部群 部门群 全员群 话题群
        int[] types = new int[]{ChatTarget.GROUP_MASK_CUSTOM, ChatTarget.GROUP_MASK_ENTITY, ChatTarget.GROUP_MASK_OUT,
                ChatTarget.GROUP_MASK_DEPT, ChatTarget.GROUP_MASK_ALL, ChatTarget.GROUP_MASK_TOPIC};
        // Labels line up by index with types: the custom label, the entity name, then four fixed
        // localized labels.
        String[] groupTypeStr = new String[]{CustomGroupType.getShow(customGroupType, mGroupInfo),
                entityGroupName, LanguageUtil.getTextFromId(getActivity(), "52997", "外部"),
                LanguageUtil.getTextFromId(getActivity(), "69393", "部门"),
                LanguageUtil.getTextFromId(getActivity(), "69392", "全员"),
                LanguageUtil.getTextFromId(getActivity(), "57260", "话题")};

        /**
         * 浅色主题下，自定义群标签的颜色由标签返回的颜色值决定，其余取自颜色资源
         * 深色主题下均为白色
         */
        int[] colorResArray = new int[]{R.color.group_tag_entity, R.color.group_tag_outer, R.color.group_tag_entity,
                R.color.group_tag_entity, R.color.group_tag_entity};
        // color[i] pairs with types[i]. In the light theme index 0 is the custom tag's own colour
        // (left at 0 when the group has no custom type) and indices 1 to 5 come from
        // colorResArray; in the dark theme all six are white.
        int[] color = new int[6];
        if (ThemeUtils.isLightTheme()) {
            if (customGroupType != null) {
                // A colour string from the server that cannot be parsed falls back to the entity
                // tag colour instead of failing the whole tag row.
                try {
                    color[0] = Color.parseColor(customGroupType.getColor());
                } catch (Exception e) {
                    color[0] = ContextCompat.getColor(mContext, R.color.group_tag_entity);
                }
            }
            for (int i = 0; i < colorResArray.length; i++) {
                color[i + 1] = ContextCompat.getColor(mContext, colorResArray[i]);
            }
        } else {
            for (int i = 0; i < color.length; i++) {
                color[i] = Color.WHITE;
            }
        }

        for (int i = 0; i < types.length; i++) {
            int type = types[i];
            View tagView = null;
            // Finds an existing view for this type by its Integer tag, so a second call updates or
            // removes it rather than adding a duplicate.
            if (tagLayout != null) {
                for (int j = 0; j < tagLayout.getChildCount(); j++) {
                    View view = tagLayout.getChildAt(j);
                    if (Integer.valueOf(type).equals(view.getTag())) {
                        tagView = view;
                        break;
                    }
                }
            }

            if ((groupTagMask & type) != 0) {
                // The custom tag needs mark support and a non-empty label; otherwise it is neither
                // added nor refreshed, even when its bit is set.
                if (type == ChatTarget.GROUP_MASK_CUSTOM && (!isSupportGroupMark || TextUtils.isEmpty(groupTypeStr[i]))) {
                    continue;
                }
                if (tagView == null) {
                    try {
                        tagView = LayoutInflater.from(requireActivity()).inflate(R.layout.view_toolbar_title_tag, null);
                        tagView.setTag(type);
                        RoundTextView textView = tagView.findViewById(R.id.tv_title_tag);
                        ImageView statusView = tagView.findViewById(R.id.iv_topic_status);
                        if (groupTypeMask == 16) {
                            if (mGroupInfo != null && mGroupInfo.ext != null) {
                                statusView.setVisibility(View.VISIBLE);
                                // Status 2 passes true to getTopicStatusDrawable; any other status
                                // passes false.
                                if (2 == mGroupInfo.ext.status) {
                                    statusView.setImageDrawable(ThemeUtils.getTopicStatusDrawable(getActivity(), true));
                                } else {
                                    statusView.setImageDrawable(ThemeUtils.getTopicStatusDrawable(getActivity(), false));
                                }
                            } else {
                                statusView.setVisibility(View.GONE);
                            }
                        } else {
                            statusView.setVisibility(View.GONE);
                        }
                        // With mark support only the custom tag is clickable. It opens the entity
                        // page for entity-type group chats and otherwise the group mark detail
                        // when the group has a mark id; every other tag loses its click listener.
                        if (isSupportGroupMark) {
                            if (type == ChatTarget.GROUP_MASK_CUSTOM) {
                                int maxWidth = getResources().getDimensionPixelSize(
                                        com.zalmevel.app.imkit.R.dimen.group_mark_max_width);
                                textView.setMaxWidth(maxWidth);
                                textView.setSingleLine();
                                textView.setEllipsize(TextUtils.TruncateAt.END);
                                textView.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        if (mGroupInfo != null && (mGroupInfo.isEntityGroup()
                                                || mGroupInfo.isOutAndEntity() || mGroupInfo.isEntityAndTopic())
                                                && chatTarget.getConversationType() == ConversationType.GROUP) {
                                            IMUtils.openEntityDetailPage(getActivity(), mGroupInfo);
                                        } else if (mGroupInfo != null && !TextUtils.isEmpty(mGroupInfo.gt_id)) {
                                            AppLandModeManager.getInstance().startGroupMarkDetail(mActivity, mGroupInfo.groupId,
                                                    mGroupInfo.gt_id, mGroupInfo.ext);
                                        }
                                    }
                                });
                            } else {
                                textView.setOnClickListener(null);
                            }
                        } else {
                            // Without mark support any tag of an entity-type group chat opens the
                            // entity page; in other chats tags do nothing on click.
                            if (mGroupInfo != null && (mGroupInfo.isEntityGroup()
                                    || mGroupInfo.isOutAndEntity() || mGroupInfo.isEntityAndTopic())
                                    && chatTarget.getConversationType() == ConversationType.GROUP) {
                                textView.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        IMUtils.openEntityDetailPage(getActivity(), mGroupInfo);
                                    }
                                });
                            } else {
                                textView.setOnClickListener(null);
                            }
                        }

                        textView.setTextColor(color[i]);
                        textView.getDelegate().setStrokeColor(color[i]);
                        textView.setText(groupTypeStr[i]);

                        // Placement: the custom tag always goes to index 0. Others go before the
                        // first tagged child whose value exceeds groupTagMask, or at the end when
                        // none does. Example: children tagged 2 and 16 with a mask of 6 put the
                        // new tag at index 1, before 16.
                        int index = 0;
                        if (type != ChatTarget.GROUP_MASK_CUSTOM) {
                            index = -1;
                            for (int j = 0; j < tagLayout.getChildCount(); j++) {
                                View view = tagLayout.getChildAt(j);
                                if (view.getTag() instanceof Integer) {
                                    if ((Integer) view.getTag() > groupTagMask) {
                                        index = j;
                                        break;
                                    }
                                }
                            }
                        }
                        ViewGroup.MarginLayoutParams params = new ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                        // An index of -1 appends the view at the end of the layout.
                        tagLayout.addView(tagView, index, params);
                    } catch (Exception e) {
                        // Inflation or lookup failures are printed and the tag is simply not
                        // shown.
                        e.printStackTrace();
                    }
                } else { // refresh data
                    // An existing tag keeps its click listener. Only the topic status icon, the
                    // entity label, and the custom label with its colours are updated.
                    ImageView statusView = tagView.findViewById(R.id.iv_topic_status);
                    if (type == ChatTarget.GROUP_MASK_TOPIC) {
                        if (mGroupInfo != null && mGroupInfo.ext != null) {
                            statusView.setVisibility(View.VISIBLE);
                            if (2 == mGroupInfo.ext.status) {
                                statusView.setImageDrawable(ThemeUtils.getTopicStatusDrawable(getActivity(), true));
                            } else {
                                statusView.setImageDrawable(ThemeUtils.getTopicStatusDrawable(getActivity(), false));
                            }
                        } else {
                            statusView.setVisibility(View.GONE);
                        }
                    } else {
                        statusView.setVisibility(View.GONE);
                    }
                    if (type == ChatTarget.GROUP_MASK_ENTITY) {
                        ((RoundTextView) tagView.findViewById(R.id.tv_title_tag)).setText(groupTypeStr[i]);
                    }
                    if (type == ChatTarget.GROUP_MASK_CUSTOM && isSupportGroupMark) {
                        RoundTextView textView = tagView.findViewById(R.id.tv_title_tag);
                        textView.setTextColor(color[i]);
                        textView.getDelegate().setStrokeColor(color[i]);
                        textView.setText(groupTypeStr[i]);
                    }
                }
            } else {
                // A cleared bit removes the view, which is how refreshMark's fallback branch
                // clears every non-custom tag it finds.
                if (tagView != null) tagLayout.removeView(tagView);
            }
        }
    }

    /**
     * Reads the arguments and sets up the title, tags, multi-select buttons, empty view, list,
     * footer and selection helper, then installs the scroll listener that drives paging. It must
     * run before any load because the callbacks touch the adapter, the footer and empty_view it
     * creates.
     */
    private void initView() {
        Bundle args = getArguments();
        showBottomBtn = args.getInt("show_bottom_btn", 0);
        msg_advance = args.getParcelable("msg_advance");
        if (msg_advance != null) {
            keyword = msg_advance.cond.key;
            jumpMsgId = msg_advance.cond.msgId;
            // A non-empty message id in the conditions is what switches the screen into jump mode.
            isFromJump = !TextUtils.isEmpty(jumpMsgId);
        }
        chatTarget = args.getParcelable("chatTarget");
        isSelectMsg = args.getString("isSelectMsg");
        if (chatTarget != null) {
            headTitle = chatTarget.getName();
        }
        img_group_type = (ImageView) findViewById(R.id.img_group_type);
        // The light theme forces a black title colour.
        if (ThemeUtils.isLightTheme()) {
            getTopBar().setTitleTextColorInt(Color.BLACK);
        }
        tagLayout = (LinearLayout) getTopBar().findViewById(com.zalmevel.app.basekit.R.id.tagLayout);
        // Groups with a local remark show the remark as the title and the chat name as the
        // subtitle; everything else shows the chat name.
        if (chatTarget != null && chatTarget.getConversationType() == ConversationType.GROUP &&
                !TextUtils.isEmpty(AppCache.getGroupRemark(chatTarget.getGroupId()))) {
            getTopBar().setTitle(AppCache.getGroupRemark(chatTarget.getGroupId()));
            getTopBar().setSubTitle(headTitle);
        } else {
            getTopBar().setTitle(headTitle);
        }
        handleMarkUi();

        // Secret chats show the secret icon in the top bar; others hide it.
        if (chatTarget != null && chatTarget.isSecretMode()) {
            getTopBar().getTopBarHelper().setChatSecretViewDrawable(ThemeUtils.getSecretChatIcon());
        } else {
            getTopBar().getTopBarHelper().setChatSecretViewGone();
        }

        //输入栏下面的3个按钮
        bottomMenu = findViewById(R.id.et_bottom_menu);
        llMultiOperate = (LinearLayout) findViewById(R.id.ll_multi_operate);
        forwardMenu = findViewById(R.id.et_forward_menu);
        etCollectMenu = findViewById(com.zalmevel.app.imkit.R.id.et_collect_menu);
        etToDOMenu = findViewById(com.zalmevel.app.imkit.R.id.et_todo_menu);
        // The three hidden menus route through this fragment's onClick, which doActionMoreSelect
        // reaches through performClick.
        forwardMenu.setOnClickListener(this);
        etCollectMenu.setOnClickListener(this);
        etToDOMenu.setOnClickListener(this);

        //数据为空部分
        empty_view = (RelativeLayout) findViewById(R.id.empty_view);
        TextView tv_show = empty_view.findViewById(R.id.tv_empty);
        tv_show.setText(LanguageUtil.getTextFromId(getActivity(), "41756", "暂无数据"));
        // Hidden until handler sees a finished load with no rows.
        empty_view.setVisibility(View.GONE);

        //消息list
        listview = (ListView) findViewById(R.id.listview);
        adapter = new MessageAdapter(headTitle);
        listview.setAdapter(adapter);


        loadfootview = View.inflate(activity, R.layout.listview_footer, null);
        // The footer is the list's last row. With no header rows, a list of 10 items puts the
        // footer at position 10, so getLastVisiblePosition() >= getCount() means the footer is on
        // screen.
        listview.addFooterView(loadfootview);
        listview_foot_more = loadfootview.findViewById(R.id.listview_foot_more);
        listview_foot_progress = loadfootview.findViewById(R.id.listview_foot_progress);
        // Builds the selection helper now because initItemLongClick and handleSelector need it as
        // soon as rows appear.
        initSelectHelper();
        //滚动到顶部或底部时加载更多消息
        listview.setOnScrollListener(new AbsListView.OnScrollListener() {
            // Paging is checked on each scroll state change rather than on every scroll frame.
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // Jump mode: reaching the top loads newer history, reaching the footer loads older
                // history.
                if (isFromJump) {
                    if (isFromJump && !downLoading && view.getFirstVisiblePosition() == 0) {
                        onJumpDownFetch();
                    } else if (!isLoading && view.getLastVisiblePosition() >= adapter.getCount()) {
                        onJumpUpFetch(null);
                    }
                } else if (!isLoading && (view.getLastVisiblePosition() >= adapter.getCount())
                        && scrollState != AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL && hasMoreMessage) {
                    // The search branch loads the next page only when the footer shows, the finger
                    // is off the screen, nothing is loading and more pages exist. isLoading is set
                    // before the request so later scroll events do not start a second one, and
                    // pageNumber moves on first because initData reads it.
                    loadingProgressStatus();
                    isLoading = true;
                    pageNumber++;
                    initData();
                }
            }

            @Override
            public void onScroll(AbsListView arg0, int arg1, int visibleItemCount, int totalItemCount) {
            }
        });
    }


    //从后端向前端拉去数据
    private void onJumpDownFetch() {
        // Fetches messages newer than the first row and inserts them at the front while keeping
        // the visible row in place. It keeps working until a page is the last one or an error
        // occurs; hasGetLatest then blocks it for the rest of the screen.
        if (hasGetLatest || downLoading) return;
        // The anchor id is derived from the current rows; without one nothing is fetched and
        // downLoading stays false.
        final String startMsgId = IMUtils.getStartMsgId(searchMsgData);

        if (startMsgId == null) return;
        downLoading = true;
        //从startMsgId 开始获取最新的消息
        WeaverIMClient.getInstance().getMessageList(chatTarget,
                IMUtils.getBeforeId(startMsgId), WeaverIMClient.getMaxMsgId(), new PageResultCallback<UIMessage>() {
                    @Override
                    public void onSuccess(List<UIMessage> uiMessageList, boolean isLastPage) {
                        LogUtils.d(TAG, "onDownFetch success，list: " + uiMessageList.size());
                        downLoading = false;
                        // The page is reversed before it is inserted so its order matches the
                        // list's.
                        Collections.reverse(uiMessageList);

                        // The first visible position and its pixel offset are saved before the
                        // insert so they can be restored afterwards.
                        int index = 0, top = 0;
                        try {
                            index = listview.getFirstVisiblePosition();
                            View v = listview.getChildAt(0);
                            if (v != null) top = v.getTop();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        // Selections are keyed by list index, so after inserting at the front they
                        // move by the number of new rows; e.g. a selection at index 3 becomes
                        // index 8 after 5 rows are added.
                        searchMsgData.addAll(0, uiMessageList);
                        adapter.shiftSelected(uiMessageList.size());
                        adapter.notifyDataSetChanged();

                        try {
                            // The same row now sits at index + size; restoring it with its old
                            // offset hides the insert from the user. Example: row 2 at 14 px
                            // becomes position 7 at 14 px when 5 rows were added.
                            listview.setSelectionFromTop(index + uiMessageList.size(), top);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        if (isLastPage) hasGetLatest = true;
                    }

                    @Override
                    public void onError(ErrorMsg errorMsg) {
                        // A failure ends downward fetching for the screen, so the user is not
                        // retried on every scroll to the top.
                        downLoading = false;
                        hasGetLatest = true;

                    }
                });


    }

    //从前端往后端拉去数据
    private void onJumpUpFetch(final String sId) {
        // Loads older messages from the server and appends them. With sId given (the jump target)
        // the request starts at that message and a successful page then triggers one downward
        // fetch, so the list covers both sides of the target.
        if (isLoading || !hasMoreMessage) return;
        String startMsgId = sId;

        // Without sId the request continues after the last row, or from the newest id when the
        // list is still empty.
        if (TextUtils.isEmpty(startMsgId)) { // 从前端往后端拉取
            if (searchMsgData.isEmpty()) {
                startMsgId = WeaverIMClient.getMaxMsgId();
            } else {
                int lastIndex = searchMsgData.size() - 1;
                UIMessage lastMsg = searchMsgData.get(lastIndex);
                //往前拉取
                startMsgId = IMUtils.getNextId(lastMsg.id);
                // A next id of "0" means there is nothing further, so paging stops without a
                // request.
                if ("0".equals(startMsgId)) {
                    LogUtils.d(TAG, "start msg from 0? hasGetLastPage = true");
                    hasMoreMessage = false;
                    return;
                }
            }
        }

        // Blocks a second request for the same start id while the first is pending; both callbacks
        // clear loadingStartMsgId, so the same id can be asked again once the first call has
        // returned.
        if (TextUtils.equals(loadingStartMsgId, startMsgId)) {
            LogUtils.d(TAG, "阻止连续相同的请求, loadingStartMsgId: " + loadingStartMsgId + ", startMsgId: " + startMsgId);
            return;
        } else {
            loadingStartMsgId = startMsgId;
        }

        // isLoading is set and the footer shows "loading" before the request, matching the search
        // branch.
        isLoading = true;
        loadingProgressStatus();
        WeaverIMClient.getInstance().getServerMessageList(chatTarget, startMsgId, new PageResultCallback<UIMessage>() {
            @Override
            public void onSuccess(List<UIMessage> uiMessageList, boolean isLastPage) {
                isLoading = false;
                loadingStartMsgId = null;

                // If paging was stopped in the meantime, the page is dropped and only the footer
                // is refreshed.
                if (!hasMoreMessage) {
                    handler.sendEmptyMessage(1);
                    return;
                }

                // The server's last-page flag decides whether the scroll listener keeps fetching
                // older messages.
                hasMoreMessage = !isLastPage;
                if (uiMessageList != null && uiMessageList.size() > 0) {
                    searchMsgData.addAll(uiMessageList);
                }
                handler.sendEmptyMessage(1);

                // 处理完上拉获取 再处理下拉获取
                if (!TextUtils.isEmpty(sId)) onJumpDownFetch();

            }

            @Override
            public void onError(ErrorMsg errorMsg) {
                // An error leaves hasMoreMessage as it was, so a later scroll to the footer can
                // try again.
                isLoading = false;
                loadingStartMsgId = null;

                handler.sendEmptyMessage(1);

            }
        });
    }


    /**
     * 跳转到指定消息
     */
    private void jumpToMsg(String msgId) {
        // Using the target id as the start id both anchors the first page at that message and
        // chains the downward fetch after it succeeds.
        onJumpUpFetch(msgId);
    }

    /**
     * 判断msgId是否存在
     */
    private boolean containMsgId(String msgId) {
        // Collects every non-null row's id and checks membership with List.contains, so a null
        // msgId matches only a row whose id is null.
        if (searchMsgData != null) {
            List msgIds = new ArrayList<>();
            for (UIMessage message : searchMsgData) {
                if (message != null) {
                    msgIds.add(message.id);
                }
            }
            return msgIds.contains(msgId);
        }
        return false;
    }


    /**
     * 标记图标
     */
    private void handleMarkUi() {
        // Shows tags from the target's own mask at once. For groups the loaded GroupInfo then
        // decides the custom tag and reapplies the group's mask, so tags may change once the group
        // arrives.
        refreshMark(chatTarget.getSupportGroupMask());
        if (chatTarget.getConversationType() == ConversationType.GROUP) {
            WeaverIMClient.getInstance()
                    .getGroupInfo(chatTarget.getGroupId())
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .as(this.autoBindLifecycle())
                    .subscribe(new Consumer<GroupInfo>() {
                        @Override
                        public void accept(GroupInfo groupInfo) throws Exception {
                            mGroupInfo = groupInfo;
                            // A gt_id that parses to a non-zero number shows the custom tag; zero
                            // hides it.
                            showGroupTypeViews(ChatTarget.GROUP_MASK_CUSTOM, NumberUtil.parseLong(mGroupInfo.gt_id) != 0);
                            refreshMark(mGroupInfo.getSupportGroupMask());
                        }
                    }, new Consumer<Throwable>() {
                        @Override
                        public void accept(Throwable throwable) throws Exception {
                            throwable.printStackTrace();
                        }
                    });
        }
        line = findViewById(R.id.line);
        tvEnterSession = (TextView) findViewById(R.id.tv_enter_session);
        // Only a value of 1 shows the button, drawn in the primary colour with 6dp corners; a tap
        // opens the chat when the target is known.
        if (showBottomBtn == 1) {
            line.setVisibility(View.VISIBLE);
            tvEnterSession.setVisibility(View.VISIBLE);
            tvEnterSession.setText(LanguageUtil.getTextFromId("79679", "进入会话"));
            tvEnterSession.setBackground(Utils.getGradientDrawable(SizeUtils.dp2px(6), ImThemeUtils.getPrimaryColor(mContext)));
            RxBindingUtils.setViewClicks(tvEnterSession, o -> {
                if (chatTarget != null) {
                    AppLandModeManager.getInstance().startConversation(getActivity(), chatTarget);
                }
            });
        } else {
            line.setVisibility(View.GONE);
            tvEnterSession.setVisibility(View.GONE);
        }
    }

    /**
     * Maps a combined mask to the tag types to show. Single bits 1, 2, 4, 8 and 16 show that one
     * tag; 12, 20 and 24 show their two bits (e.g. 20 = 4 + 16). Any other value, 0 and pairs such
     * as 6 included, hides all five non-custom tags.
     */
    private void refreshMark(int mask) {
        if (mask == 4) {
            showGroupTypeViews(4, true);
        } else if (mask == 8) {
            showGroupTypeViews(8, true);
        } else if (mask == 2) {
            showGroupTypeViews(2, true);
        } else if (mask == 1) {
            showGroupTypeViews(1, true);
        } else if (mask == 16) {
            showGroupTypeViews(16, true);
        } else if (mask == 12) {
            showGroupTypeViews(8, true);
            showGroupTypeViews(4, true);
        } else if (mask == 20) {
            showGroupTypeViews(4, true);
            showGroupTypeViews(16, true);
        } else if (mask == 24) {
            showGroupTypeViews(8, true);
            showGroupTypeViews(16, true);
        } else {
            showGroupTypeViews(4, false);
            showGroupTypeViews(8, false);
            showGroupTypeViews(2, false);
            showGroupTypeViews(1, false);
            showGroupTypeViews(16, false);
        }
    }

    /**
     * The three footer states keep the footer visible and only change its text and spinner; "all
     * loaded" and "load more" hide the spinner, "loading" shows it.
     */
    private void allSuccessProgressStatus() {
        loadfootview.setVisibility(View.VISIBLE);
        listview_foot_more.setText(LanguageUtil.getTextFromId("71310", "已经全部加载完毕"));
        listview_foot_progress.setVisibility(View.INVISIBLE);
    }

    private void normalProgressStatus() {
        loadfootview.setVisibility(View.VISIBLE);
        listview_foot_more.setText(LanguageUtil.getTextFromId("68092", "上拉加载更多"));
        listview_foot_progress.setVisibility(View.INVISIBLE);
    }

    private void loadingProgressStatus() {
        loadfootview.setVisibility(View.VISIBLE);
        listview_foot_more.setText(LanguageUtil.getTextFromId("125716", "加载中") + "...");
        listview_foot_progress.setVisibility(View.VISIBLE);
    }

    /**
     * Builds a header row whose tip is formatted with the count and the quoted keyword; e.g. "3"
     * and plan fill the tip with 3 and "plan". The padding values are in pixels.
     */
    private View initHeadView(String num, String inputC) {
        View headView = View.inflate(activity,
                R.layout.search_result_head, null);
        TextView tv_show_top = (TextView) headView
                .findViewById(R.id.tv_show_top);
        tv_show_top.setText(String.format(getString(R.string.search_show_tip), num,
                "\"" + inputC + "\""));
        headView.setPadding(20, 17, 0, 15);
        return headView;
    }

    @Override
    public void onClick(View view) {
        // Handles back and the three multi-select actions. To-do and collect check the selection
        // size, stop when the emoji helper reports an emoji-only selection, convert emoji messages
        // off the main thread, then act and leave select mode on success or failure.
        if (view.getId() == R.id.iv_back) {
            finish();
        } else if (view.getId() == R.id.et_todo_menu) {
            List<UIMessage> messageList = adapter.getSelectedMessages();
            boolean isCorrect = checkPackForwardMessageSize(messageList);
            // When the check fails or the selection is emoji only, nothing happens here and select
            // mode stays on so the user can change the selection.
            if (isCorrect && !EmojiUtils.multiSelectAllEmojiOnly(messageList,getActivity())){
                ((SingleSubscribeProxy<List<UIMessage>>) EmojiUtils.transMultiEmojiDatas(messageList)
                        .compose(RxThreadUtils.singleToMain())
                        .as(RxLifecycleUtils.autoBindLifecycle(mActivity)))
                        .subscribe(new Consumer<List<UIMessage>>() {
                            @Override
                            public void accept(List<UIMessage> messageList) throws Exception {
                                // The converted list, not the original selection, is what reaches
                                // the to-do page.
                                addToDo(chatTarget, messageList);
                                exitSelectMode();
                            }
                        }, new Consumer<Throwable>() {
                            @Override
                            public void accept(Throwable throwable) throws Exception {
                                AppToast.toastShort(LanguageUtil.getTextFromId("86131", "操作失败"));
                                exitSelectMode();
                            }
                        });
            }
        } else if (view.getId() == R.id.et_collect_menu) {
            List<UIMessage> messageList = adapter.getSelectedMessages();
            boolean isCorrect = checkPackForwardMessageSize(messageList);
            if (isCorrect && !EmojiUtils.multiSelectAllEmojiOnly(messageList,getActivity())){
                ((SingleSubscribeProxy<List<UIMessage>>) EmojiUtils.transMultiEmojiDatas(messageList).compose(RxThreadUtils.singleToMain())
                        .as(RxLifecycleUtils.autoBindLifecycle(mActivity)))
                        .subscribe(new Consumer<List<UIMessage>>() {
                            @Override
                            public void accept(List<UIMessage> messageList) throws Exception {
                                MessageOperationUtils.addMsgWatch(chatTarget, messageList,0);
                                exitSelectMode();
                            }
                        }, new Consumer<Throwable>() {
                            @Override
                            public void accept(Throwable throwable) throws Exception {
                                AppToast.toastShort(LanguageUtil.getTextFromId("87157", "关注失败"));
                                exitSelectMode();
                            }
                        });
            }
        } else if (view.getId() == R.id.et_forward_menu) {
            // Forwarding first drops voice messages, asking the user to confirm if any were
            // dropped, then offers one-by-one or merged forwarding.
            initMultiSelectMessageToNext(new ResultCallback<List<UIMessage>>() {
                @Override
                public void onSuccess(List<UIMessage> messageList) {
                    showForwardDialog(messageList);
                }

                @Override
                public void onError(ErrorMsg errorMsg) {

                }
            });
        }

    }

    /**
     * 校验多选转发消息合法性
     */
    private boolean checkPackForwardMessageSize(List<UIMessage> messageList) {
        // Empty selections and those above 100 show a toast and return false; 1 to 100 pass.
        // Example: 101 selected messages fail, 100 pass.
        if (messageList.isEmpty()) {
            AppToast.toastLong(com.zalmevel.app.imkit.R.string.et_no_messages_selected);
            return false;
        }
        if (messageList.size() > 100) {
            AppToast.toastLong(com.zalmevel.app.imkit.R.string.et_messages_selected_limited_100);
            return false;
        }
        return true;
    }

    private void initMultiSelectMessageToNext(ResultCallback<List<UIMessage>> callback) {
        // Copies the selection minus voice messages into filterList. When a voice message was
        // dropped a dialog that cannot be dismissed by touch or back asks first, and the callback
        // runs only on confirm; otherwise it runs at once. The list may be empty, e.g. when only
        // voice messages were selected and the user confirms.
        List<UIMessage> messageList = adapter.getSelectedMessages();
        boolean hasAudio = false;
        final List<UIMessage> filterList = new ArrayList<>();
        if (messageList != null && messageList.size() > 0) {
            for (int i = 0; i < messageList.size(); i++) {
                // 语音消息（类型3）不能转发
                if (messageList.get(i).messageType != 3) {
                    filterList.add(messageList.get(i));
                } else {
                    hasAudio = true;
                }
            }
        }
        if (hasAudio) {
            // Cancelling the dialog leaves the selection and select mode unchanged.
            new EMobileDialog(getContext()).setContentText(LanguageUtil.getTextFromId(getContext(), "121625", "你选择的消息中，语音不能转发给朋友，是否继续？"))
                    .setConfirmText(LanguageUtil.getTextFromId(getContext(), "52238", "发送"))
                    .setCancelText(LanguageUtil.getTextFromId(getContext(), "40290", "取消"))
                    .setEMCanceledOnTouchOutside(false)
                    .setEMCancelable(false)
                    .setConfirmClickListener(new EMobileDialog.OnDialogClickListener() {
                        @Override
                        public void onClick(EMobileDialog dialog) {
                            dialog.dismissWithAnimation();
                            if (callback != null) {
                                callback.onSuccess(filterList);
                            }
                        }
                    }).show();
        } else {
            if (callback != null) {
                callback.onSuccess(filterList);
            }
        }
    }

    private void showForwardDialog(final List<UIMessage> messageList) {
        // Offers "one by one" and, when merge forwarding is enabled for this channel, "merged".
        // The size is checked again on tap because the list was filtered after the first check.
        ArrayList<String> data = new ArrayList<>();
        data.add(LanguageUtil.getTextFromId("56882", "逐条转发"));
        //如果当前渠道支持合并转发
        if (ChatInfoUtils.isHasMergeForward()) {
            data.add(LanguageUtil.getTextFromId("56883", "合并转发"));
        }

        // The 8 passed to the dialog constructor is forwarded unchanged to EMobileDialog.
        EMobileDialog dialog = new EMobileDialog(mContext, 8);
        /**
         * 是否防截屏
         */
        if ("1".equals(Config.and_screenshot)) {//1:防截屏
            dialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE);//其效果是阻止用户屏幕截图功能
        }
        dialog.setListData(data)
                .setListItemSize(16)
                .setListItemColor(ResourcesUtils.getColor(com.zalmevel.app.imkit.R.color.et_list_item_title))
                .setListItemGravity(Gravity.CENTER)
                .showConfirmButton(false)
                .setOnClickItemListener(new EMobileDialog.OnClickItemListener() {
                    @Override
                    public void onClick(int i, String s) {
                        boolean isCorrect = checkPackForwardMessageSize(messageList);
                        if (isCorrect) {
                            if (i == 0) {
                                // The first ForwardMsgParam argument is the forward type: 1 here
                                // for one by one, 0 below for merged, the same values
                                // onMultiMessageCombineToTopic uses.
                                AppLandModeManager.getInstance().startSelectConversation(getActivity(), new ForwardMsgParam(
                                        1, (ArrayList<UIMessage>) messageList, chatTarget
                                ));
                            } else if (i == 1) {
                                // Example: with a merge maximum of 50, a 60-message selection
                                // shows the limit dialog and keeps select mode so the user can
                                // trim it.
                                if (messageList.size() > ChatInfoUtils.getMergeForwardMax()) {
                                    showCombineMessageDialog();
                                    return;
                                }
                                AppLandModeManager.getInstance().startSelectConversation(requireActivity(), new ForwardMsgParam(
                                        0, (ArrayList<UIMessage>) messageList,chatTarget
                                ));
                            }
                            exitSelectMode();
                        }
                    }
                })
                .show();
    }

    @Override
    public List<MessageOperationMenu> createContextMenu(View parent, final UIMessage message) {
        // Long-press menu built by the business kit service. The callback object lets the menus
        // reach back into the fragment for translation updates, conversion to a collaborative
        // document, the multi-select bar and entering select mode.
        String groupId = (mGroupInfo == null ? null : mGroupInfo.gt_id);
        // Resets the emoji-reply flag before the service builds the menus; updateMenusData reads
        // it afterwards to decide on the emoji row.
        AppCacheUtils.putBoolean("KEY_IS_SHOW_EMOJI_REPLY",false);
        List<MessageOperationMenu> list = EmobileServiceLoader.load(IGetBusinessKitService.class)
                .getChatRecodeLongMenus(new ChatRecordLongMenuOperationBack<Boolean>() {
                    @Override
                    public void onCallback(Boolean pCallbackValue) {
                        // Copies the translation state onto the row with the same id and redraws;
                        // only the first matching row is updated.
                        for (int i = 0; i < searchMsgData.size(); i++) {
                            UIMessage uiMessage = searchMsgData.get(i);
                            if (TextUtils.equals(uiMessage.id, message.id)) {
                                uiMessage.translation_state = message.translation_state;
                                uiMessage.translation_str = message.translation_str;
                                adapter.notifyDataSetChanged();
                                break;
                            }
                        }
                    }

                    @Override
                    public void transToCollaborativeDocument(Object pObject) {
                        SearchResultFragment.this.transToCollaborativeDocument((UIMessage) pObject);
                    }

                    @Override
                    public void addBottomMenuData(List pMenus, Object pObject) {
                        try {
                            // Shows at most five bar items: with five or more menus the first four
                            // appear plus a "more" item with id "000" that opens the rest in a
                            // dialog. Example: 7 menus show items 0 to 3 plus "more", and "more"
                            // lists menus 4 to 6.
                            if (pMenus != null && pMenus.size() > 0){
                                int count = 5;
                                List<MessageOperationMenu> menus = null;
                                if (pMenus.size() > count-1){
                                    menus = new ArrayList<>(pMenus.subList(0, count-1));
                                    MessageOperationMenu moreMenu = new MessageOperationMenu();
                                    moreMenu.setId("000");
                                    menus.add(moreMenu);
                                }else {
                                    menus = new ArrayList<>();
                                    menus.addAll(pMenus);
                                }
                                // The bar is rebuilt from scratch, with a weighted space before
                                // the first item and after each item, so the items spread evenly.
                                llMultiOperate.removeAllViews();
                                llMultiOperate.addView(getSpace());
                                for (int i = 0; i < menus.size(); i++) {
                                    MessageOperationMenu menu = menus.get(i);
                                    if (menu != null){
                                        MultiSelectOutItemView itemView = new MultiSelectOutItemView(mContext);
                                        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(SizeUtils.dp2px(55), LinearLayout.LayoutParams.WRAP_CONTENT);
                                        layoutParams.gravity = Gravity.CENTER_VERTICAL;
                                        itemView.setLayoutParams(layoutParams);
                                        if ("000".equals(menu.getId())){
                                            itemView.setImage(com.zalmevel.app.imkit.R.drawable.message_operate_more);
                                            itemView.setText(LanguageUtil.getTextFromId(getActivity(), "40320", "更多"));
                                        }else {
                                            // Icons served from a path containing "static/app" get
                                            // a dark grey tint; any other icon has its tint
                                            // cleared, because item views are new here but the
                                            // rule must hold for every icon.
                                            if (!TextUtils.isEmpty(menu.getIcon()) && menu.getIcon().contains("static/app")) {
                                                itemView.getImage().setColorFilter(0xFF333333);
                                            } else {
                                                itemView.getImage().clearColorFilter();
                                            }
                                            // Remote icons load through Glide with the default
                                            // icon on error; menus without a URI use the default
                                            // icon directly.
                                            if (menu.getIconUri() != null) {
                                                Glide.with(SearchResultFragment.this)
                                                        .load(menu.getIconUri())
                                                        .error(com.zalmevel.app.imkit.R.drawable.ic_operation_default)
                                                        .into(itemView.getImage());
                                            } else {
                                                itemView.getImage().setImageResource(com.zalmevel.app.imkit.R.drawable.ic_operation_default);
                                            }
                                            itemView.setText(menu.getName());
                                        }
                                        itemView.setOnClickListener(new View.OnClickListener() {
                                            @Override
                                            public void onClick(View view) {
                                                if (menu != null){
                                                    if ("000".equals(menu.getId())){
                                                        // The "more" dialog lists the menus from index 4 to
                                                        // the end, which are exactly the ones left out of
                                                        // the bar.
                                                        showMoreSelectDialog(pMenus.subList(count-1, pMenus.size()));
                                                    }else {
                                                        doActionMoreSelect(menu);
                                                    }
                                                }
                                            }
                                        });
                                        llMultiOperate.addView(itemView);
                                        llMultiOperate.addView(getSpace());
                                    }
                                }
                            }
                        }catch (Exception e){
                            e.printStackTrace();
                        }

                    }

                    @Override
                    public void enterSelectMode(Object pObject) {
                        // Shows the bar, switches the adapter into select mode once, and
                        // pre-selects the long-pressed message if one was passed. Called again
                        // while already in select mode it only reshows the bar.
                        bottomMenu.setVisibility(View.VISIBLE);
                        if (!messageSelectMode) {
                            adapter.switchSelectMode(messageSelectMode = true);
                            if (pObject != null) {
                                adapter.selectMessage((UIMessage)pObject);
                            }
                        }
                    }
                }, parent, groupId, message, chatTarget);
        return list;
    }

    private void transToCollaborativeDocument(UIMessage pMessage) {
        // Sends a cooperate-file message for the file back to this chat while a progress dialog
        // shows. A missing chat target does nothing.
        if (chatTarget == null) {
            return;
        }
        showDelayProgressDialog();
        List<ChatTarget> chatTargets = new ArrayList<>();
        chatTargets.add(chatTarget);
        WeaverIMClient.getInstance().sendMessage(chatTarget, MsgObject.getCooperateFileObject("fileId-" + pMessage.fileId,pMessage.entityName,null), new SendMessageCallback() {
            @Override
            public void onError(ErrorMsg errorMsg) {
                dismissDelayProgressDialog();
                AppToast.toastShort(LanguageUtil.getTextFromId("182663", "转换失败"));
            }

            @Override
            public void onMessageAction(UIMessage uiMessage) {
                // Success toasts and, after 100 ms, broadcasts refreshes of this chat's message
                // list and the conversation list. The dialog closes on success, on a failed
                // status, or on a send error; pending statuses keep it open.
                if (uiMessage != null && uiMessage.status != null) {
                    if (uiMessage.status.isSuccess()) {
                        AppToast.toastShort(LanguageUtil.getTextFromId("266340", "已发送到当前聊天"));
                        MainHandler.postDelay(new Runnable() {
                            @Override
                            public void run() {
                                WeaverIM.broadcastRefreshMessageList(BaseApplication.getInstance(),
                                        (ArrayList) chatTargets);
                                WeaverIM.broadcastRefreshConversationList(BaseApplication.getInstance());
                            }
                        }, 100L);
                    }

                    // 失败或成功时隐藏loading
                    if (uiMessage.status.isFailed() || uiMessage.status.isSuccess()) {
                        dismissDelayProgressDialog();
                    }
                }
            }
        });
    }

    private void showMoreSelectDialog(List<MessageOperationMenu> menuList) {

        // Lists the overflow menus; a pick dismisses the dialog and runs the same dispatcher as
        // the bar items.
        MultiSelectOperateDialog operateDialog = new MultiSelectOperateDialog(mContext,
                menuList, 1);

        operateDialog.setOnOperateClickListener((dialog, operateMenu) -> {
            dialog.dismiss();
            //多选操作
            doActionMoreSelect(operateMenu);
        });
        operateDialog.show();

    }

    private void doActionMoreSelect(MessageOperationMenu operateMenu) {
        // Dispatches a bar or overflow menu by its func code. -2, -5 and -6 replay the hidden
        // forward, collect and to-do views; -17 converts to a topic when something is selected; 1
        // runs a custom command; -25 hands the selection to moreSelectDownImages and leaves select
        // mode when it reports true. Other codes do nothing.
        if (operateMenu != null) {
            if (operateMenu.getFunc() == -2) {
                //转发
                forwardMenu.performClick();
            } else if (operateMenu.getFunc() == -5) {
                //收藏
                etCollectMenu.performClick();
            } else if (operateMenu.getFunc() == -6) {
                //待办
                etToDOMenu.performClick();
            } else if (operateMenu.getFunc() == -17) {

                //转主题
                List<UIMessage> selectList = adapter.getSelectedMessages();

                //没有选中的消息
                if (selectList == null || selectList.isEmpty()) {
                    AppToast.toastLong(LanguageUtil.getTextFromId("62428", "没有选中任何消息"));
                    return;
                }

                multipleSelectTranTopic();
            } else if (operateMenu.getFunc() == 1) {
                //自定义指令
                moreSelectCustomMenuClick(operateMenu);
            } else if (operateMenu.getFunc() == -25) {
                List<UIMessage> selectList = adapter.getSelectedMessages();
                MessageOperationUtils.moreSelectDownImages(mActivity, selectList, new Callback<Boolean>() {
                    @Override
                    public void onCallback(Boolean ret) {
                        try {
                            if (ret != null && ret) {
                                exitSelectMode();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
            }
        }
    }

    //点击多选自定义指令菜单
    private void moreSelectCustomMenuClick(MessageOperationMenu operateMenu) {
        //选中的消息列表
        List<UIMessage> selectList = adapter.getSelectedMessages();

        //将选中的消息的ID发送到接口，然后打开指定的url,
        //检查上面的消息类型，判断是否是可以使用，不是下面提示提示
        ArrayList<String> msgIdList = new ArrayList<>();
        //不支持的消息类型名称
        ArrayList<String> typeTotalList = new ArrayList<>();
        // Splits the selection by the menu's attr list of allowed message types, given as strings.
        // Allowed messages contribute their ids; for the others, type names from the cached
        // message-type info are collected. A null or empty attr list leaves msgIdList empty, so
        // only the "not supported" toast appears.
        if (selectList != null && selectList.size() > 0 && operateMenu != null && operateMenu.getAttr() != null
                && operateMenu.getAttr().length > 0) {
            ArrayList<String> typeList = new ArrayList<>();

            for (int i = 0; i < operateMenu.getAttr().length; i++) {
                typeList.add(operateMenu.getAttr()[i]);
            }

            for (int i = 0; i < selectList.size(); i++) {
                UIMessage msg = selectList.get(i);
                // Example: attr ["1", "2"] with a type 1 and a type 3 message keeps the first id
                // and looks up a name for type 3.
                if (typeList.contains(String.valueOf(msg.messageType))) {
                    msgIdList.add(msg.id);
                } else {
                    Map<String, String> map = new HashMap<>();
                    if (CommonRequestHelper.getHelper() != null && CommonRequestHelper.getHelper().getMsgInfoData() != null) {
                        GetMsgInfo getMsgInfo = CommonRequestHelper.getHelper().getMsgInfoData();
                        if (getMsgInfo.getChatInfo() != null && getMsgInfo.getChatInfo().getMsgTypes() != null
                                && getMsgInfo.getChatInfo().getMsgTypes().size() > 0) {
                            ArrayList<ChatInfoMsgTypes> msgTypes = getMsgInfo.getChatInfo().getMsgTypes();
                            for (int j = 0; j < msgTypes.size(); j++) {
                                ChatInfoMsgTypes msgType = msgTypes.get(j);
                                if (!TextUtils.isEmpty(msgType.getId()) && !TextUtils.isEmpty(msgType.getContent())) {
                                    map.put(msgType.getId(), msgType.getContent());
                                }
                            }
                        }
                    }

                    if (!map.isEmpty()) {
                        String typeName = map.get(String.valueOf(msg.messageType));
                        // Names are kept once each, so two unsupported messages of the same type
                        // list it a single time.
                        if (!typeTotalList.contains(typeName)) {
                            typeTotalList.add(typeName);
                        }
                    }
                }
            }
        }

        // No allowed ids shows a toast; a mix asks to continue, listing the unsupported names; all
        // allowed runs the command at once. Both run paths leave select mode before running.
        if (msgIdList.size() == 0) {
            AppToast.toastShort(LanguageUtil.getTextFromId("214735", "你选择的消息类型不支持该操作"));
        } else if (msgIdList.size() > 0 && typeTotalList.size() > 0) {
            // Names are joined with the Chinese enumeration comma, e.g. names A and B become "A、B"
            // in the prompt.
            final String typeStrs = TextUtils.join("、", typeTotalList);
            String message = String.format(LanguageUtil.getTextFromId("216811",
                    "你选择的消息中，%s不支持该操作，是否继续？"), typeStrs);
            //有不支持的的消息
            new EMobileDialog(getActivity())
                    .setTitleText(LanguageUtil.getTextFromId("56799", "温馨提示"))
                    .setContentText(message)
                    .setCancelText(LanguageUtil.getTextFromId("40290", "取消"))
                    .setConfirmText(LanguageUtil.getTextFromId("53488", "继续"))
                    .showConfirmButton(true)
                    .showCancelButton(true)
                    .setCancelClickListener(
                            new EMobileDialog.OnDialogCancelListener() {
                                @Override
                                public void onClick(EMobileDialog dialog, boolean btnCancel) {
                                    dialog.dismissWithAnimation();
                                }
                            })
                    .setConfirmClickListener(
                            new EMobileDialog.OnDialogClickListener() {
                                @Override
                                public void onClick(EMobileDialog dialog) {
                                    dialog.dismissWithAnimation();
                                    //退出多选并执行自定义菜单
                                    exitSelectMode();

                                    mulClickCustomMenu(msgIdList, operateMenu);
                                }
                            })
                    .show();
        } else if (msgIdList.size() > 0 && typeTotalList.size() == 0) {
            //没有不支持的消息
            exitSelectMode();
            mulClickCustomMenu(msgIdList, operateMenu);
        }
    }

    //多选点击自定义菜单
    private void mulClickCustomMenu(ArrayList<String> msgIdList, MessageOperationMenu operateMenu) {

        // With a link URL, an instruct id and func 1 or 2, the URL is first resolved through the
        // instruct service: a non-empty result opens directly, while an empty result or an error
        // falls back to clickCommonMenuUrl. Other menus go straight to the fallback. The progress
        // dialog is dismissed on both outcomes.
        if (msgIdList != null && msgIdList.size() > 0) {
            if (operateMenu != null) {
                final String url = operateMenu.getLinkUrl();
                if(!TextUtils.isEmpty(url) && !TextUtils.isEmpty(operateMenu.getInstructId())
                        && (operateMenu.getFunc() == 2
                            || operateMenu.getFunc() == 1)){
                    showDelayProgressDialog();
                    IMUtils.tranformMenuRelativeInstructUrl(operateMenu, msgIdList, null, chatTarget,null, chatTarget)
                            .subscribe(new Consumer<String>() {
                                @Override
                                public void accept(String s) throws Exception {
                                    dismissDelayProgressDialog();
                                    if(!TextUtils.isEmpty(s)){
                                        OfflineAppHelper.openWebView(getActivity(), s, operateMenu.getName());
                                    } else {
                                        clickCommonMenuUrl(operateMenu, msgIdList, url);
                                    }
                                }
                            }, new Consumer<Throwable>() {
                                @Override
                                public void accept(Throwable throwable) throws Exception {
                                    dismissDelayProgressDialog();
                                    clickCommonMenuUrl(operateMenu, msgIdList, url);
                                }
                            });
                } else {
                    clickCommonMenuUrl(operateMenu, msgIdList, url);
                }
            }
        }
    }

    //点击普通的指令链接
    private void clickCommonMenuUrl(MessageOperationMenu operateMenu, List<String> msgIdList, String url){
        // Appends device type, operation source, menu code, comma-joined message ids and the
        // conversation to the URL, then opens it in the in-app web view. Example: "/p" with code
        // m1 and ids a and b in group 5 gives
        // "/p?devType=1&emOperateFrom=opMenu&menucode=m1&msgids=a,b&gid=5". An empty URL does
        // nothing.
        if(!TextUtils.isEmpty(url)){
            String conversationTag = "?";
            //带有问号和没有带有问号
            if(url.contains("?")){
                // A URL that already has a query continues it with "&" instead of starting a
                // second "?".
                conversationTag = "&";
            }

            String groupUrl = "";
            if(chatTarget != null){
                // Groups add gid; one-to-one chats add cid and uid only when both are non-empty;
                // anything else adds nothing.
                if(chatTarget.getConversationType() == ConversationType.GROUP){
                    groupUrl = "&gid=" + chatTarget.getGroupId();
                } else if(!TextUtils.isEmpty(chatTarget.getCid()) && !TextUtils.isEmpty(chatTarget.getUid())){
                    groupUrl = "&cid=" + chatTarget.getCid() + "&uid=" + chatTarget.getUid();
                }
            }
            url = url + conversationTag + "devType=1&emOperateFrom=opMenu&menucode=" + operateMenu.getMenuCode();
            url += "&msgids=" + TextUtils.join(",", msgIdList) + groupUrl;

            //转回打开App中的webview
            OfflineAppHelper.openWebView(getActivity(), url, operateMenu.getName());
        }
    }

    private void multipleSelectTranTopic() {
        // Converts the selection into a topic. A single non-voice message goes through the chat
        // record conversion helper and leaves select mode; a single voice message goes through the
        // voice filter dialog instead. Several messages are filtered of voice, then an empty
        // result leaves select mode, more than the merge maximum shows the limit dialog, and
        // otherwise they are merged into a new topic group.
        List<UIMessage> selectList = adapter.getSelectedMessages();
        if (selectList == null || selectList.isEmpty()) {
            return;
        }
        if (selectList.size() == 1) {
            if (selectList.get(0).messageType == 3) {
                initMultiSelectMessageToNext(new ResultCallback<List<UIMessage>>() {
                    @Override
                    public void onSuccess(List<UIMessage> data) {

                    }

                    @Override
                    public void onError(ErrorMsg errorMsg) {

                    }
                });
            } else {
                MessageOperationUtils.messageTranformToTopicForChatRecord(selectList.get(0), chatTarget);
                exitSelectMode();
            }
        } else {
            initMultiSelectMessageToNext(new ResultCallback<List<UIMessage>>() {
                @Override
                public void onSuccess(List<UIMessage> data) {
                    if (data == null || data.isEmpty()) {
                        //关闭多选模式
                        exitSelectMode();
                    } else if (data.size() > ChatInfoUtils.getMergeForwardMax()) {
                        showCombineMessageDialog();
                    } else {
                        onMultiMessageCombineToTopic(data, chatTarget,chatTarget, null);
                        exitSelectMode();
                    }
                }

                @Override
                public void onError(ErrorMsg errorMsg) {
                    exitSelectMode();
                }
            });
        }
    }

    /**
         * 对选中的消息进行合并转发
         *
         * @param messageList   消息集合
         * @param forwardTarget
         * @param originTarget
         */
        public void onMultiMessageCombineToTopic(List<UIMessage> messageList, ChatTarget forwardTarget,
                                              ChatTarget originTarget, ForwardExtraData chatRoomData) {

            // Creates a quick topic group with only the current user, seeded from the first
            // message, then merge-forwards every message into it. The list must not be empty
            // because the group ext is built from its first element. A null group just hides the
            // progress dialog.
            showDelayProgressDialog();
            ArrayList<User> users = new ArrayList<>();
            //拉自己进去
            users.add(new User(LoginClient.getLoginCid(), LoginClient.getLoginUid()));
            //创建主题群聊
            OpenIntentUtility.createQuickTopicGroup(requireActivity(), users,
                    MessageManager.buildCreateGroupExt(messageList.get(0), forwardTarget),
                    SharedPreferencesUtil.getLoginName(), new CommonCallBack() {
                        @Override
                        public void onCallBack(GroupInfo groupInfoResp) {
                            if (groupInfoResp == null) {
                                dismissDelayProgressDialog();
                                return;
                            }

                            //对这些消息进行: 合并转发 forwardType: 0，逐条转发 forwardType: 1
                            ForwardMsgParam param = new ForwardMsgParam(0, (ArrayList<UIMessage>) messageList, originTarget);
                            if (param.messageList != null) {
                                //创建完.拿到群的msgMask
                                ArrayList<ChatTarget> chatTargets = new ArrayList<>();
                                ChatTarget imChatTarget = ChatTarget.getGroupMsgTarget(groupInfoResp.groupId, groupInfoResp.mask);

                                //目标名称使用群名
                                imChatTarget.setName(groupInfoResp.groupName);

                                chatTargets.add(imChatTarget);
                                MessageManager.getInstance()
                                        .forwardMessage(param.forwardType, chatTargets, param.sourceTarget, param.messageList, chatRoomData)
                                        .compose(RxThreadUtils.observableToMain())
                                        .flatMap(new Function<List<ForwardMessageResult>, ObservableSource<UIMessage>>() {
                                            @Override
                                            public ObservableSource<UIMessage> apply(List<ForwardMessageResult> forwardMessageResults) throws Exception {
                                                //合并转发
                                                if (forwardMessageResults.isEmpty()) {
                                                    return Observable.empty();
                                                }
                                                for (ForwardMessageResult result : forwardMessageResults) {
                                                    if (!result.isSuccess()) {
                                                        AppToast.toastShort(result.getMessage());

                                                        if (param.forwardType == 0) {
                                                            return Observable.error(new RuntimeException("转发失败"));
                                                        }
                                                    }
                                                }
                                                return Observable.empty();
                                            }
                                        })
                                        .ignoreElements()
                                        .as(autoBindLifecycle())
                                        .subscribe(new Action() {
                                                       @Override
                                                       public void run() throws Exception {
                                                           // SENSITIVE_FILTER_FAIL is a one-shot flag: when
                                                           // set, the share data, success toast and refresh
                                                           // broadcasts are skipped and the flag is cleared
                                                           // here.
                                                           boolean isShowSensitiveFail = AppCacheUtils.get("SENSITIVE_FILTER_FAIL", false);
                                                           if (!isShowSensitiveFail) {
                                                               //添加分享数据
                                                               WeaverIMClient.getInstance().addEntityShareDatasWithMessages(chatTargets, param.messageList);
                                                               AppToast.toastShort(LanguageUtil.getTextFromId(requireActivity(),"72979", "已发送"));
                                                               WeaverIM.broadcastRefreshMessageList(mContext, chatTargets);
                                                               WeaverIM.broadcastRefreshConversationList(requireActivity(), chatTargets);
                                                           } else {
                                                               AppCacheUtils.putBoolean("SENSITIVE_FILTER_FAIL", false);
                                                           }
                                                           // Whatever happened to the success feedback, the
                                                           // screen closes and the new topic group opens.
                                                           dismissDelayProgressDialog();
                                                           //关闭页面
                                                           onBackClick();
                                                           //点击进入主题群聊
                                                           AppLandModeManager.getInstance().startConversation(getActivity(),imChatTarget);
                                                           // When the server lists inviters who still need to
                                                           // accept, a dialog shows 1000 ms later with the
                                                           // server text or a localized default.
                                                           if(groupInfoResp.getNeed_inviters() != null
                                                                   && !groupInfoResp.getNeed_inviters().isEmpty()
                                                                   && !TextUtils.isEmpty(groupInfoResp.getInviter_id18n())){
                                                               SensitiveUtils.showCreateGroupInviterDialogInDelay(IMUtils.getShowErrorMsgByI18n(groupInfoResp.getInviter_id18n(),  LanguageUtil.getTextFromId("335700", "当前群聊人数较多。为减少打扰，对方同意邀请后才会进入群聊，现在邀请？")), groupInfoResp.getNeed_inviters(), groupInfoResp.groupId, new DialogCallback() {
                                                                   @Override
                                                                   public void onConfirm() {

                                                                   }

                                                                   @Override
                                                                   public void onCancel() {

                                                                   }
                                                               },1000);
                                                           }
                                                       }
                                                   }
                                        , new Consumer<Throwable>() {
                                            @Override
                                            public void accept(Throwable throwable) throws Exception {
                                                // A forward failure is toasted, but the screen still
                                                // closes and the new group still opens, because the
                                                // group was already created.
                                                AppToast.toastLong(LanguageUtil.getTextFromId("80122", "转发失败，请稍后重试"));

                                                dismissDelayProgressDialog();
                                                //关闭页面
                                                onBackClick();
                                                //点击进入主题群聊
                                                AppLandModeManager.getInstance().startConversation(getActivity(),imChatTarget);
                                            }
                                        });
                            } else {
                                dismissDelayProgressDialog();
                            }
                        }
                    });
        }

    /**
     * 待办：将选中消息的ID拼接到待办地址并打开
     *
     */
    public void addToDo(ChatTarget gTarget, List<UIMessage> selectList) {
        // Caches the chat target for the to-do page, joins the selected ids into the to-do URL and
        // opens it in a web view. An empty selection does nothing.
        if (selectList.isEmpty()) {
            return;
        }
        GetMsgInfoVo getMsgInfoVo = new GetMsgInfoVo();
        getMsgInfoVo.setChatTarget(gTarget);
        CacheAPI.save(getMsgInfoVo);
        Bundle bundle = new Bundle();
        String content = selectList.get(0).content;
        if(selectList.get(0).content.length() > 500){
            content = selectList.get(0).content.substring(0,500);
        }
        String ids = "";
        // Example: ids a, b and c give "a,b,c"; the last id is written without a trailing comma.
        for (int i = 0; i < selectList.size(); i++) {
            if (i == selectList.size() - 1) {
                ids += selectList.get(i).id;
            } else {
                ids += selectList.get(i).id + ",";
            }
        }
        //去掉末尾的英文逗号
        if (ids.endsWith(",")) {
            ids = ids.substring(0, ids.length() - 1);
        }

        String urlEncode = URLEncoder.encode(content);
        // The URL is the to-do base followed by the ids and "?bt=1", e.g. base + "a,b?bt=1".
        String url = NewAPIConst.addMsgToDo + ids + "?bt=1";
        bundle.putString("url", url);

        AppLandModeManager.getInstance().startWebViewFragment(getActivity(), bundle);

    }

    //多选超过上限时弹窗提示
    private void showCombineMessageDialog() {
        // Tells the user the selection limit by replacing "100" in the localized text with the
        // configured merge maximum, e.g. a maximum of 50 reads as 50. The dialog blocks
        // touch-outside and back dismissal and only has a confirm button; the screenshot flag
        // follows the same config as the forward dialog.
        EMobileDialog continueCenterContentDialog =
                new EMobileDialog(mContext);
        //防截屏
        if ("1".equals(Config.and_screenshot)) {
            continueCenterContentDialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE);
        }
        continueCenterContentDialog
                .setTitleText(LanguageUtil.getTextFromId("56799", "温馨提示"))
                .setContentText(LanguageUtil.getTextFromId("62429", "选中的消息不能超过100条").replace("100", "" + ChatInfoUtils.getMergeForwardMax()))
                .showConfirmButton(true)
                .showCancelButton(false)
                .setConfirmClickListener(
                        new EMobileDialog.OnDialogClickListener() {
                            @Override
                            public void onClick(EMobileDialog dialog) {
                                dialog.dismissWithAnimation();
                            }
                        })
                .setEMCanceledOnTouchOutside(false)
                .setEMCancelable(false)
                .show();
    }

    private View getSpace() {
        // Zero-width spacer, 64dp high with weight 1; placed between bar items so they share the
        // free width equally.
        View view = new View(mContext);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(0, SizeUtils.dp2px(64));
        lp.weight = 1;
        view.setLayoutParams(lp);
        return view;
    }

   public boolean showCustomContextMenu(View view, final UIMessage message) {
      // Shows the popup menu for a known message type when createContextMenu returns at least one
      // item, and reports whether it did. Null or unknown messages return false. Emoji and expand
      // clicks in the popup do nothing here.
      if (message != null && IMUtils.isKownMsgType(message)) {
         List<MessageOperationMenu> menus = this.createContextMenu(view, message);
         if (!menus.isEmpty()) {
            this.popupMenu = MessagePopupMenu.show(this.mContext, view, message, menus, false, new PopMenuEmojiViewClickListener() {
               @Override
               public void onExpandClick(boolean isExpanded) {
               }

               @Override
               public void onEmojiClick(String json) {
               }
            });
            return true;
         }
      }

      return false;
   }

   public boolean exitSelectMode() {
      // Hides the bar, leaves select mode (which clears the adapter's selection) and redraws.
      // Returns false when select mode was already off so callers can tell whether anything
      // changed.
      if (this.messageSelectMode) {
         this.bottomMenu.setVisibility(View.GONE);
         this.adapter.switchSelectMode(this.messageSelectMode = false);
         this.adapter.notifyDataSetChanged();
         return true;
      } else {
         return false;
      }
   }

   public void onWholeMessageViewClick(View view, UIMessage message) {
      // In select mode toggles a row's selection when it is selectable and of a known type;
      // outside select mode it does nothing, since row taps are handled in getView.
      if (message != null) {
         if (this.messageSelectMode) {
            if (!ConversationFragment.isMessageSelectable(message, 0) || !IMUtils.isKownMsgType(message)) {
               return;
            }

            this.adapter.selectMessage(message);
         }

      }
   }

   private void renderGroupSolitaireView(final UIMessage uiMessage, final SearchResultFragment.ViewHolder holder, boolean isFirst) {
      // Fills a solitaire card: initiator, title, and up to three of the latest entries, the
      // newest on the third line. total decides which lines and dividers show, and 0 turns the
      // third line into a join prompt with an add icon.
      MsgGroupSolitaireData msgGroupSolitaireData = uiMessage.msgGroupSolitaireData;
      if (msgGroupSolitaireData != null) {
         // handleUserToGetName adds entries to userList; a non-empty list on the first pass
         // triggers the lookup at the end.
         List userList = new ArrayList();
         holder.et_chat_initiator_name.setText(LanguageUtil.getTextFromId("141824", "发起人") + "：" + GroupSolitaireUtils.handleUserToGetName(msgGroupSolitaireData.getUser(), userList));
         holder.et_chat_solitaire_name.setText(msgGroupSolitaireData.getTitle());
         List<GroupSolitaireItem> detail = msgGroupSolitaireData.getDetail();
         int total = msgGroupSolitaireData.getTotal();
         // 0 is VISIBLE and 8 is GONE: the first line shows for more than two entries, the second
         // for more than one. Example: total 2 shows lines two and three only.
         holder.et_chat_initiator_first.setVisibility(total > 2 ? 0 : 8);
         holder.et_chat_initiator_second.setVisibility(total > 1 ? 0 : 8);
         holder.gs_line1.setVisibility(total > 2 ? 0 : 8);
         holder.gs_line2.setVisibility(total > 1 ? 0 : 8);
         String latestIndex = "";
         if (total == 0) {
            Drawable addIcon = this.mContext.getDrawable(com.zalmevel.app.imkit.R.drawable.et_gs_icon_add);
            addIcon.setBounds(0, 0, SizeUtils.dp2px(16.0F), SizeUtils.dp2px(16.0F));
            holder.et_chat_initiator_third.setCompoundDrawables(addIcon, (Drawable)null, (Drawable)null, (Drawable)null);
            holder.et_chat_initiator_third.setCompoundDrawablePadding(SizeUtils.dp2px(5.0F));
            holder.et_chat_initiator_third.setText(LanguageUtil.getTextFromId("143265", "参与接龙"));
         } else {
            // Any other total clears the add icon that a reused row may still carry from a total-0
            // card.
            holder.et_chat_initiator_third.setCompoundDrawables((Drawable)null, (Drawable)null, (Drawable)null, (Drawable)null);
         }

         GroupSolitaireItem item;
         if (total > 0) {
            if (detail.size() > 0) {
               item = detail.get(detail.size() - 1);
               latestIndex = item.getI();
               holder.et_chat_initiator_third.setText(item.getI() + " " + GroupSolitaireUtils.handleUserToGetName(item.getUser(), userList) + "：" + item.getContent());
            } else {
               holder.et_chat_initiator_third.setText("");
            }
         }

         // Entries with a shorter index are padded so they line up with the latest one
         String prefix;
         if (total > 1) {
            if (detail.size() > 1) {
               item = detail.get(detail.size() - 2);
               prefix = "";
               if (latestIndex.length() > item.getI().length()) {
                  prefix = "  ";
               }

               holder.et_chat_initiator_second.setText(prefix + item.getI() + " " + GroupSolitaireUtils.handleUserToGetName(item.getUser(), userList) + "：" + item.getContent());
            } else {
               holder.et_chat_initiator_second.setText("");
            }
         }

         // Exactly three entries: the oldest of the three fills the first line.
         if (total == 3) {
            if (detail.size() > 2) {
               item = detail.get(detail.size() - 3);
               prefix = "";
               if (latestIndex.length() > item.getI().length()) {
                  prefix = "  ";
               }

               holder.et_chat_initiator_first.setText(prefix + item.getI() + " " + GroupSolitaireUtils.handleUserToGetName(item.getUser(), userList) + "：" + item.getContent());
            } else {
               holder.et_chat_initiator_first.setText("");
            }
         } else if (total > 3) {
            // More than three: the first line becomes an ellipsis indented two spaces per
            // character of the latest index; e.g. latest index "12" gives four spaces then " ...".
            int padding = latestIndex.length();
            StringBuilder ellipsis = new StringBuilder();

            while(padding > 0) {
               --padding;
               ellipsis.append("  ");
            }

            ellipsis.append(" ...");
            holder.et_chat_initiator_first.setText(ellipsis);
         }

         // On the first pass any users the name helper collected are fetched, cached, and the card
         // is drawn again with isFirst false, so the second pass does not fetch again.
         if (isFirst && userList.size() > 0) {
            WeaverIMClient.getUserInfoProvider().getUserInfo(userList).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<List<UserInfo>>() {
               @Override
               public void accept(List<UserInfo> userInfos) throws Exception {
                  AppCache.cacheUserDetails(userInfos);
                  SearchResultFragment.this.renderGroupSolitaireView(uiMessage, holder, false);
               }
            });
         }
      }

      // Card taps return the message in selection mode, otherwise open it through onMessageClick.
      holder.et_group_solitaire_content.setOnClickListener(new View.OnClickListener() {
         @Override
         public void onClick(View view) {
            if (!SearchResultFragment.this.filterSelectMsg(uiMessage)) {
               SearchResultFragment.this.onMessageClick(view, uiMessage);
            }

         }
      });
   }

   private void renderLinkView(final UIMessage uiMessage, final SearchResultFragment.ViewHolder holder, boolean isFirst) {
      // Hides the loading row and fills the URL, copy button and preview info through LinkMsgUtil;
      // a tap opens the link unless selection mode returns the message.
      holder.et_loading_divide.setVisibility(View.GONE);
      holder.et_loading_tv.setVisibility(View.GONE);
      LinkMsgUtil.renderLinkUrl(this.mContext, uiMessage.content, holder.et_link_tv, holder.et_link_copy_img);
      LinkMsgUtil.renderLinkInfo(this.mContext, uiMessage.linkInfo, holder.et_link_title_layout, holder.et_link_title_tv, holder.et_link_img, holder.et_link_desc_tv, holder.et_link_divide);
      holder.et_link_content.setOnClickListener(new View.OnClickListener() {
         @Override
         public void onClick(View view) {
            if (!SearchResultFragment.this.filterSelectMsg(uiMessage)) {
               SearchResultFragment.this.onMessageClick(view, uiMessage);
            }

         }
      });
   }

   private void setColorKeyView(UIMessage message, TextView txt, String showTextContent) {
      // Two paths. With styleContent (server-highlighted HTML) the em tags are recoloured and the
      // HTML rendered with newlines turned into <br>. Without it the plain content, or
      // showTextContent when content is empty, is shown with readable @ links in the primary
      // colour.
      if (!TextUtils.isEmpty(message.styleContent)) {
         Document document = Jsoup.parse(message.styleContent);
         // Pretty printing is off so the original newlines survive and can be turned into <br>
         // afterwards.
         document.outputSettings((new Document.OutputSettings()).prettyPrint(false));
         Iterator<Element> iterator = document.getAllElements().iterator();

         // Highlighted keywords come as <em>; show them in the primary color
         while(iterator.hasNext()) {
            Element element = iterator.next();
            Tag tag = element.tag();
            if (tag != null && "em".equals(tag.getName())) {
               int colorPrimary = this.themeUtils.getColorPrimary();
               // The colour is written as its decimal int value; e.g. 0xFF0000FF is written as
               // -16776961.
               element.replaceWith(new DataNode("<font color='" + colorPrimary + "'>" + element.text() + "</font>"));
            }
         }

         txt.setText(Html.fromHtml(document.toString().replaceAll("\n", "<br>")));
      } else {
         SpannableString text = new SpannableString(message.content);
         if (TextUtils.isEmpty(message.content) && !TextUtils.isEmpty(showTextContent)) {
            text = new SpannableString(showTextContent);
         }

         txt.setText(RenderUtils.renderReadableAtLink(this.mContext, text, message.atLinkList, new LinkColorProvider() {
            @Override
            public int getLinkColor(AtLink atLink) {
               return ImThemeUtils.getPrimaryColor(SearchResultFragment.this.mContext);
            }
         }, false));
      }

   }

   private void renderMessageSender(final TextView tvSender, final UIMessage message, RoundTextImgLayout et_robot) {
      // Resolves the sender label. A named sender with the same cid as the current user shows that
      // name at once; otherwise the label is cleared and, for non-anonymous senders, filled from
      // the user cache or an async lookup.
      if (message.sender != null) {
         if (!TextUtils.isEmpty(message.sender.getName()) && TextUtils.equals(WeaverIMClient.getInstance().getCurrentUserInfo().getCid(), message.sender.getCid())) {
            tvSender.setText(message.sender.getName());
            this.renderRobotViews(message.sender, et_robot);
         } else {
            tvSender.setText("");
            if (!message.anonymous) {
               UserInfo cachedUserDetail = AppCache.getCachedUserDetail(message.sender.getCid(), message.sender.getUid());
               if (cachedUserDetail == null) {
                  WeaverIMClient.getUserInfoProvider().getUserInfo(message.sender).subscribe(new Consumer<UserInfo>() {
                     @Override
                     public void accept(UserInfo userInfo) throws Exception {
                        SearchResultFragment.this.renderSenderInfo(tvSender, userInfo, message, et_robot);
                     }
                  }, new Consumer<Throwable>() {
                     @Override
                     public void accept(Throwable throwable) throws Exception {
                        // If the lookup fails, the sender name from the message body is used, else
                        // the uid; either is stored on the sender so later binds reuse it.
                        if (message.message != null && message.message.getMsgO() != null && !TextUtils.isEmpty(message.message.getMsgO().getSname())) {
                           message.sender.setName(message.message.getMsgO().getSname());
                           tvSender.setText(message.message.getMsgO().getSname());
                        } else {
                           message.sender.setName(message.sender.getUid());
                           tvSender.setText(message.sender.getUid());
                        }

                        throwable.printStackTrace();
                     }
                  });
               } else {
                  this.renderSenderInfo(tvSender, cachedUserDetail, message, et_robot);
               }
            } else {
               tvSender.setText(message.sender.getName());
               this.renderRobotViews(message.sender, et_robot);
            }
         }
      } else {
         // No sender at all shows the chat's placeholder text.
         tvSender.setText(UserInfoRenderTask.placeholder(this.chatTarget));
         this.renderRobotViews(message.sender, et_robot);
      }

   }

   private boolean isItemNoPermissionImg(UIMessage message, String imgKey) {
      // True only when this key was recorded as denied on the message; a null message, an empty
      // key or no recorded set give false.
      if (message != null && !TextUtils.isEmpty(imgKey) && message.noPermissionImgKeys != null) {
         return message.noPermissionImgKeys.contains(imgKey);
      } else {
         return false;
      }
   }

   private void markItemNoPermissionImg(UIMessage message, String imgKey, boolean noPermission) {
      // Records or clears a denied image key on the message itself, so the state survives row
      // recycling and later binds skip the request. The set is created on the first denial; an
      // empty key is ignored.
      if (message != null && !TextUtils.isEmpty(imgKey)) {
         if (noPermission) {
            if (message.noPermissionImgKeys == null) {
               message.noPermissionImgKeys = new HashSet();
            }

            message.noPermissionImgKeys.add(imgKey);
         } else if (message.noPermissionImgKeys != null) {
            message.noPermissionImgKeys.remove(imgKey);
         }

      }
   }

   private View inflateNoPermissionOverlay(FrameLayout imageContainer) {
      // Adds a hidden, full-size overlay after the image in the container, so it is drawn above
      // it, and styles it with the rounded grey look.
      View view = LayoutInflater.from(this.mContext).inflate(com.zalmevel.app.imkit.R.layout.img_error_permission_layout, imageContainer, false);
      view.setVisibility(View.GONE);
      this.applyNoPermissionOverlayStyle(view);
      imageContainer.addView(view, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
      return view;
   }

   private void applyNoPermissionOverlayStyle(View permissionView) {
      if (permissionView != null) {
         // Grey background with the message corner radius, plus an outline clip of the same radius
         // so the overlay's children are clipped too. A null view is ignored.
         final float permissionCornerRadius = this.mContext.getResources().getDimension(com.zalmevel.app.imkit.R.dimen.et_message_corner);
         GradientDrawable background = new GradientDrawable();
         background.setColor(Color.parseColor("#f3f3f3"));
         background.setCornerRadius(permissionCornerRadius);
         permissionView.setBackground(background);
         permissionView.setClipToOutline(true);
         permissionView.setOutlineProvider(new ViewOutlineProvider() {
            @Override
            public void getOutline(View view, Outline outline) {
               outline.setRoundRect(0, 0, view.getWidth(), view.getHeight(), permissionCornerRadius);
            }
         });
      }
   }

   private void showNoPermissionImageView(boolean show, View rlImgLoading, View imgLoading, View permissionView) {
      // The loading spinner is always hidden; the overlay and its loading container follow show (0
      // is VISIBLE, 8 is GONE).
      if (imgLoading != null) {
         imgLoading.setVisibility(View.GONE);
      }

      if (permissionView != null) {
         permissionView.setVisibility(show ? 0 : 8);
      }

      if (rlImgLoading != null) {
         rlImgLoading.setVisibility(show ? 0 : 8);
      }

   }

   private View ensureTxtImgPermissionOverlay(ImageView txtImg) {
      // Returns the overlay for a text-image card's picture. When the image already sits in a
      // FrameLayout holding an overlay, that overlay is reset to hidden and reused, so a recycled
      // row is not wrapped twice.
      ViewGroup parent = (ViewGroup)txtImg.getParent();
      View overlay;
      if (parent instanceof FrameLayout) {
         overlay = parent.findViewById(com.zalmevel.app.imkit.R.id.rl_no_premission_layout);
         if (overlay != null) {
            overlay.setVisibility(View.GONE);
            return overlay;
         }
      }

      // Wrap the image in a FrameLayout so the overlay can sit on top of it
      int indexOfChild = parent.indexOfChild(txtImg);
      ViewGroup.LayoutParams layoutParams = txtImg.getLayoutParams();
      // The image keeps its original position and layout params by handing both to the new
      // container.
      parent.removeView(txtImg);
      FrameLayout container = new FrameLayout(this.mContext);
      parent.addView(container, indexOfChild, layoutParams);
      container.addView(txtImg, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
      overlay = LayoutInflater.from(this.mContext).inflate(com.zalmevel.app.imkit.R.layout.img_error_permission_layout, container, false);
      overlay.setVisibility(View.GONE);
      // The overlay clips to 4dp corners, the same radius the card image is loaded with.
      final float cornerRadius = DensityUtils.dp2px(4.0F);
      overlay.setClipToOutline(true);
      overlay.setOutlineProvider(new ViewOutlineProvider() {
         @Override
         public void getOutline(View view, Outline outline) {
            outline.setRoundRect(0, 0, view.getWidth(), view.getHeight(), cornerRadius);
         }
      });
      container.addView(overlay, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
      return overlay;
   }

   private void renderRobotViews(UserInfo info, RoundTextImgLayout et_robots) {
      // Shows the robot badge only when the user info says robot; a null info hides it.
      if (info != null && info.isRobot()) {
         et_robots.setVisibility(View.VISIBLE);
         et_robots.setImageIcon(com.zalmevel.app.imkit.R.drawable.robot_icon);
         et_robots.setTextString(LanguageUtil.getTextFromId("250092", "机器人"));
         et_robots.setWhiteShapeBg();
      } else {
         et_robots.setVisibility(View.GONE);
      }

   }

   private void renderSenderInfo(TextView tvSender, UserInfo userInfo, UIMessage message, RoundTextImgLayout et_robot) {
      // Stores the resolved name and robot flag on the message's sender, so later binds of the
      // same message reuse them.
      message.sender.setName(userInfo.getName());
      if (TextUtils.isEmpty(userInfo.getTeam())) {
         tvSender.setText(userInfo.getName());
      } else {
         SpannableStringBuilder builder = new SpannableStringBuilder(userInfo.getName());
         builder.append("@").append(userInfo.getTeam());
         // The span covers just "@team". For example, name "Ann" and team "Ops" give "Ann@Ops"
         // with the span on 3 to 7.
         builder.setSpan(new ForegroundColorSpan(ImThemeUtils.getPrimaryColor(this.mContext)), userInfo.getName().length(), builder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
         tvSender.setText(builder);
      }

      message.sender.setRobot(userInfo.isRobot());
      this.renderRobotViews(userInfo, et_robot);
   }

   /**
    * Both the immersion bar and the fragment top bar follow the static unTopBar flag.
    */
   @Override
   public boolean immersionBarEnabled() {
      return !unTopBar;
   }

   @Override
   protected boolean showFragTopBar() {
      return !unTopBar;
   }

   @Override
   public void resetStatusBarColor() {
      // Pads in landscape take the theme's status bar colour; everything else uses grey4. The host
      // activity must be a BaseUIActivity for these casts.
      boolean pad = ((BaseUIActivity)this.getActivity()).isPad();
      boolean landScapeMode = ((BaseUIActivity)this.getActivity()).isLandScapeMode();
      if (pad && landScapeMode) {
         this.setStatusBarColorInt(this.themeUtils.getStatusBarColor());
      } else {
         this.setStatusBarColor(com.zalmevel.app.businesskit.R.color.grey4);
      }

   }

   private void initUserView(UserInfo cache, TextView tv_user_name, TextView tv_user_postion, ImageView et_image) {
      // The second line reads "department | position" when both exist, else whichever one exists;
      // an empty result hides it. Example: department Ops and position Lead give "Ops | Lead".
      UserInfoRenderTask.with(this.mContext).render(cache, et_image);
      tv_user_name.setText(cache.getName());
      StringBuffer buffer = new StringBuffer();
      if (!TextUtils.isEmpty(cache.getDepartment()) && !TextUtils.isEmpty(cache.getPosition())) {
         buffer.append(cache.getDepartment() + " | " + cache.getPosition());
      } else {
         if (!TextUtils.isEmpty(cache.getPosition())) {
            buffer.append(cache.getPosition());
         }

         if (!TextUtils.isEmpty(cache.getDepartment())) {
            buffer.append(cache.getDepartment());
         }
      }

      if (TextUtils.isEmpty(buffer.toString())) {
         tv_user_postion.setVisibility(View.GONE);
      } else {
         tv_user_postion.setVisibility(View.VISIBLE);
         tv_user_postion.setText(buffer.toString());
      }

   }

   private void requestSysInfoById(String sysTypeId, TextView mBottomLeftText, ImageView mDingIcon, UIMessage message) {
      // Loads the asset icon and module name for a system type id and caches both on the message,
      // so later binds skip the lookup. Unknown types get the default entity drawable and an empty
      // name.
      RequestOptions options = ((RequestOptions)(new RequestOptions()).placeholder(IMUtils.getEntityDefaultDrawable(this.mContext)).error(IMUtils.getEntityDefaultDrawable(this.mContext))).transform(new RoundedCorners(10));
      UISysMsgType sysType;
      if (message.entityIcon == null) {
         sysType = ResourceCache.getSysType(NumberUtil.parseLong(sysTypeId));
         if (sysType != null) {
            GlideApp.with(this).load(NewAPIConst.getPhotoUrl(sysType.image, WeaverIMClient.getParamsFromMsg(message))).apply(options).into(mDingIcon);
            // The icon URL is stored as a Uri on the message, and the next bind loads it directly.
            message.entityIcon = Uri.parse(NewAPIConst.getPhotoUrl(sysType.image, WeaverIMClient.getParamsFromMsg(message)));
         } else {
            GlideApp.with(this).load("").apply(options).into(mDingIcon);
         }
      } else {
         GlideApp.with(this).load(message.entityIcon).apply(options).into(mDingIcon);
      }

      if (!TextUtils.isEmpty(message.entityModuleName)) {
         mBottomLeftText.setText(message.entityModuleName);
      } else {
         sysType = ResourceCache.getSysType(NumberUtil.parseLong(sysTypeId));
         if (sysType != null) {
            mBottomLeftText.setText(sysType.name);
            message.entityModuleName = sysType.name;
         } else {
            mBottomLeftText.setText("");
         }
      }

   }

    private void dealDingLayoutData(boolean myMessage, ViewHolder helper, UIMessage message) {
        // Renders a ding message: highlighted content first, then an async request for its detail
        // by id fills confirmed and unconfirmed counts and the confirm control. Labels and tint at
        // the end are set right away, before the request returns.
        MessageTextView ding_tv_content = helper.ding_tv_content;
        TextView message_ding_bottom_text = helper.message_ding_bottom_text;
        TextView mBottomPeopleTextOne = helper.ding_receive_text;
        TextView mBottomPeopleTextTwo = helper.ding_not_receive_text;
        TextView mBottomPeopleValueOne = helper.ding_receive_people_value;
        TextView mBottomPeopleValueTwo = helper.ding_not_receive_people_value;
        ImageView mBottomPeopleReceiveIcon = helper.ding_receive_people_icon;
        ImageView mBottomPeopleNotReceiveIcon = helper.ding_not_receive_people_icon;

        ProgressWheel progressWheel = helper.progressWheel;
        LinearLayout mRightLayout = helper.ding_right_layout;
        TextView mLeftConfirmTv = helper.ding_confirm_tv;
        ImageView mArrowIv = helper.ding_right;
        ImageView ding_icon = helper.ding_icon;

        //设置顶部文字信息
        setColorKeyView(message, ding_tv_content, message.content);

        // The ding id comes from the tk part of the message body; without it no request is sent.
        String mDingId = null;
        if (message.message != null && message.message.getMsgO() != null && message.message.getMsgO().getTk() != null) {
            mDingId = message.message.getMsgO().getTk().getId();
        }
        //获取必达人数及确认信息
        if (message.message != null && message.message.getMsgO() != null && message.message.getMsgO().getTk() != null) {
            if (!TextUtils.isEmpty(mDingId)) {
                String finalMDingId = mDingId;
                Observable<JSONObject> observable = AppRxTask
                        .doWork(new AppCommonCallback<JSONObject>() {

                            @Override
                            public JSONObject doWork() throws Exception {
                                JSONObject result = EmOkHttp.get().url(Utils.formatUrl(NewAPIConst.loadDingDetailAPI)).addParams("id", finalMDingId).build().executeReturnJson();
                                return result;
                            }
                        }).compose(RxThreadUtils.observableToMain());
                observable
                        .subscribe(new Consumer<JSONObject>() {
                            @Override
                            public void accept(JSONObject response) throws Exception {
                                try {
                                    // Only a code 200 response with data updates the views.
                                    if (response != null && response.optInt("code") == 200 && response.has("data")) {
                                        JSONObject jsonData = response.optJSONObject("data");
                                        int receiveCount = jsonData.optInt("receiveCount");
                                        int confirmCount = jsonData.optInt("comfirmCount");
                                        String deleteType = jsonData.optString("deleteType");
                                        if (confirmCount > 0) { // 确认信息有数据才显示
                                            mBottomPeopleValueOne.setVisibility(View.VISIBLE);
                                            mBottomPeopleReceiveIcon.setVisibility(View.VISIBLE);
                                            mBottomPeopleTextOne.setVisibility(View.VISIBLE);
                                            // Counts above 99 show "99+", e.g. 150 shows "99+" and
                                            // 42 shows 42.
                                            mBottomPeopleValueOne.setText(confirmCount > 99 ? "99+" : String.valueOf(confirmCount));
                                        } else {
                                            mBottomPeopleTextOne.setVisibility(View.GONE);
                                            mBottomPeopleValueOne.setVisibility(View.GONE);
                                            mBottomPeopleReceiveIcon.setVisibility(View.GONE);
                                        }

                                        // Unconfirmed = receiveCount - confirmCount; e.g. 10
                                        // received and 4 confirmed shows 6. Zero or less hides the
                                        // value, text and icon.
                                        int unReceiveCount = receiveCount - confirmCount; // 必达消息有未读的才需要显示值
                                        if (unReceiveCount > 0) {
                                            mBottomPeopleTextTwo.setVisibility(View.VISIBLE);
                                            mBottomPeopleValueTwo.setVisibility(View.VISIBLE);
                                            mBottomPeopleNotReceiveIcon.setVisibility(View.VISIBLE);
                                            mBottomPeopleValueTwo.setText(unReceiveCount > 99 ? "99+" : String.valueOf(unReceiveCount));
                                        } else {
                                            mBottomPeopleTextTwo.setVisibility(View.GONE);
                                            mBottomPeopleValueTwo.setVisibility(View.GONE);
                                            mBottomPeopleNotReceiveIcon.setVisibility(View.GONE);
                                        }
                                        final String mDingStatus = jsonData.optString("dingStatus");
                                        // Senders see the right-side counts and arrow; recipients
                                        // see a "confirmed" or "confirm" button depending on
                                        // dingStatus, and neither for any other status.
                                        if (myMessage) {
                                            mLeftConfirmTv.setVisibility(View.GONE);
                                            mRightLayout.setVisibility(View.VISIBLE);
                                            mArrowIv.setVisibility(View.VISIBLE);
                                        } else {
                                            mRightLayout.setVisibility(View.GONE);
                                            if ("1".equals(mDingStatus)) {
                                                mLeftConfirmTv.setVisibility(View.VISIBLE);
                                                mArrowIv.setVisibility(View.VISIBLE);
                                                mLeftConfirmTv.setBackground(mContext.getResources().getDrawable(com.zalmevel.app.util.R.drawable.ding_right_gray_sharp));
                                                mLeftConfirmTv.setText(LanguageUtil.getTextFromId(mContext, "92904", "已确认"));
                                            } else if ("0".equals(mDingStatus)) {
                                                mLeftConfirmTv.setVisibility(View.VISIBLE);
                                                mArrowIv.setVisibility(View.VISIBLE);
                                                mLeftConfirmTv.setBackground(mContext.getResources().getDrawable(com.zalmevel.app.util.R.drawable.ding_right_sharp));
                                                mLeftConfirmTv.setText(LanguageUtil.getTextFromId(mContext, "92905", "确认收到"));
                                                mLeftConfirmTv.setBackground(Utils.getGradientDrawable(SizeUtils.dp2px(3), ImThemeUtils.getPrimaryColor(mContext)));
                                            } else {
                                                mLeftConfirmTv.setVisibility(View.GONE);
                                                mArrowIv.setVisibility(View.GONE);
                                            }
                                        }
                                        // A deleteType of "1" hides every count and the confirm
                                        // button, whatever was decided above.
                                        if (!TextUtils.isEmpty(deleteType) && "1".equals(deleteType)) {
                                            mBottomPeopleTextOne.setVisibility(View.GONE);
                                            mBottomPeopleValueOne.setVisibility(View.GONE);
                                            mBottomPeopleReceiveIcon.setVisibility(View.GONE);
                                            mBottomPeopleTextTwo.setVisibility(View.GONE);
                                            mBottomPeopleValueTwo.setVisibility(View.GONE);
                                            mBottomPeopleNotReceiveIcon.setVisibility(View.GONE);
                                            mLeftConfirmTv.setVisibility(View.GONE);
                                        }
                                        // Confirm tap: selection mode returns the message;
                                        // otherwise, only while the status is "0", it calls the
                                        // confirm API with a spinner, and on code 200 refreshes
                                        // the ding count and switches to the confirmed look. Other
                                        // codes toast the server message or a default.
                                        RxBindingUtils.setViewClicks(mLeftConfirmTv, new Consumer<Object>() {
                                            @Override
                                            public void accept(Object o) throws Exception {
                                                if (filterSelectMsg(message)) return;
                                                if (!TextUtils.isEmpty(mDingStatus) && "0".equals(mDingStatus) && !TextUtils.isEmpty(finalMDingId)) {
                                                    mLeftConfirmTv.setText("");
                                                    progressWheel.setVisibility(View.VISIBLE);
                                                    AppRxTask
                                                            .doWork(new AppCommonCallback<JSONObject>() {

                                                                @Override
                                                                public JSONObject doWork() throws Exception {
                                                                    JSONObject result = EmOkHttp.get().url(Utils.formatUrl(NewAPIConst.updateDingComfirmAPI)).addParams("id", finalMDingId).build().executeReturnJson();
                                                                    return result;
                                                                }
                                                            }).compose(RxThreadUtils.observableToMain()).subscribe(new Consumer<JSONObject>() {
                                                        @Override
                                                        public void accept(JSONObject jsonObject) throws Exception {
                                                            progressWheel.setVisibility(View.GONE);
                                                            if (jsonObject != null) {
                                                                int code = jsonObject.optInt("code");
                                                                String msg = jsonObject.optString("msg");
                                                                if (code == 200) {
                                                                    if (mBusinessService != null) {
                                                                        mBusinessService.sendRefreshDingNumber();
                                                                    }
                                                                    mLeftConfirmTv.setBackground(mContext.getResources().getDrawable(com.zalmevel.app.util.R.drawable.ding_right_gray_sharp));
                                                                    mLeftConfirmTv.setText(LanguageUtil.getTextFromId(mContext, "92904", "已确认"));
                                                                    AppToast.toastShort(LanguageUtil.getTextFromId("97486", "确认必达成功"));
                                                                } else {
                                                                    if (!TextUtils.isEmpty(msg)) {
                                                                        AppToast.toastShort(msg);
                                                                    } else {
                                                                        AppToast.toastShort(LanguageUtil.getTextFromId("97487", "确认必达失败"));
                                                                    }
                                                                }
                                                            }
                                                        }
                                                    });
                                                }
                                            }
                                        });
                                    }
                                } catch (Exception pE) {
                                    pE.printStackTrace();
                                }
                            }
                        }, new Consumer<Throwable>() {
                            @Override
                            public void accept(Throwable throwable) throws Exception {
                                throwable.printStackTrace();
                            }
                        });
            }
        }
        // Primary colour and fixed labels are applied on every bind so reused rows match the
        // theme.
        mBottomPeopleValueOne.setTextColor(ImThemeUtils.getPrimaryColor(mContext));
        mBottomPeopleTextOne.setTextColor(ImThemeUtils.getPrimaryColor(mContext));
        ding_icon.setColorFilter(ImThemeUtils.getPrimaryColor(mContext), PorterDuff.Mode.SRC_IN);
        mBottomPeopleReceiveIcon.setColorFilter(ImThemeUtils.getPrimaryColor(mContext), PorterDuff.Mode.SRC_IN);
        message_ding_bottom_text.setText(LanguageUtil.getTextFromId(mContext, "57228", "必达"));
        mBottomPeopleTextOne.setText(LanguageUtil.getTextFromId(mContext, "53462", "人"));
        mBottomPeopleTextTwo.setText(LanguageUtil.getTextFromId(mContext, "53462", "人"));
    }

    private void dealShowDingViews(ViewHolder helper, UIMessage message) {
        // Fills the asset footer of a rich message from the tfst type id in its body. An empty id
        // clears the label and shows the default icon; a missing tfst leaves the footer as it was.
        RoundedImageView asset_icon = helper.asset_icon;
        TextView message_asset_bottom_text = helper.message_asset_bottom_text;

        if (message.message != null && message.message.getMsgO() != null && message.message.getMsgO().getTfst() != null) {
            String tfst = message.message.getMsgO().getTfst();
            //根据id去查询对应的资产信息
            if (!TextUtils.isEmpty(tfst)) {
                requestSysInfoById(tfst, message_asset_bottom_text, asset_icon, message);
            } else {
                message_asset_bottom_text.setText("");
                RequestOptions opts = new RequestOptions()
                        .placeholder(IMUtils.getEntityDefaultDrawable(mContext))
                        .error(IMUtils.getEntityDefaultDrawable(mContext))
                        .transform(new RoundedCorners(10));
                GlideApp.with(this).load("").apply(opts).into(asset_icon);
            }
        }
    }

    public void onMessageClick(View view, UIMessage data) {
        // Central click router by message type. A des of "1" from a sender other than the current
        // user opens the burn preview instead of the content.
        if ("1".equals(data.des) && !data.sender.isLoginUser()) {
            AppLandModeManager.getInstance().startBurnMessagePreView(AppActivityManager.getInstance().getCurrentActivity(), data, chatTarget, true);
            return;
        }

        if (IMUtils.isLinkMsg(data)) {
            // 链接消息处理
            LinkMsgUtil.linkClick(mContext, data.content);
        } else if (data.messageType == 2) {
            // Images and videos whose key was denied ignore the tap.
            if (isItemNoPermissionImg(data, data.fileId)) return;
            ImagePreview.getInstance().setShowTargetToChat(false);
            messageClickHandler.onImageClick(Collections.singletonList(data), 0, data.fileId);
        } else if (data.messageType == 7) {
            if (isItemNoPermissionImg(data, data.fileId)) return;
            VideoPlayActivity.startActivity(mContext, data, chatTarget);
        } else if (data.messageType == 8) {
            MessageMapper messageMapper = new MessageMapper();

            // The URL is built from the entity type's config and then adjusted; an empty URL or an
            // entity that cannot be previewed does nothing.
            String url = messageMapper.transformEntityMessageUrl(data, ResourceCache.getSysType(data.entityImType), chatTarget);
            url = messageMapper.dealWithEntityUrl(data, url);
            if(TextUtils.isEmpty(url) || !data.isCanPreview){
                return;
            }
            // ":targetId:" in the template is replaced with the entity id before the message's
            // params are appended.
            url = NewAPIConst.addParams(url.replace(":targetId:", data.entityId), WeaverIMClient.getParamsFromMsg(data));

            // Open type 2 hands the URL to another app with ACTION_VIEW in a new task; other types
            // resolve cross-entity params and open the result in the in-app web view.
            if (data.entityOpenType == 2) {
                //使用第三方打开
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(Utils.formatUrl(url)));
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                mContext.startActivity(intent);
                return;
            }

            messageMapper.analyCrossEntityParams(getActivity(), Utils.formatUrl(url), chatTarget, data, new com.zalmevel.app.util.task.Callback<String>() {
                @Override
                public void onCallback(String pCallbackValue) {
                    Bundle bundle = new Bundle();
                    bundle.putString("url", pCallbackValue);
                    AppLandModeManager.getInstance().startWebViewFragment(getActivity(), bundle);
                }
            });
        } else if (data.messageType == 4) {
            messageClickHandler.onMessageClick(view, data);
        } else if (data.messageType == 24) {
            // 外部联系人不能使用接龙
            if (data != null && data.sender != null) {
                // Solitaire opens only when the sender has the same cid as the current user.
                if (!TextUtils.equals(SharedPreferencesUtil.getLoginCid(), data.sender.getCid())) {
                    AppToast.toastShort(LanguageUtil.getTextFromId("152194", "该功能暂不支持外部联系人"));
                    return;
                }
            }
            if (data.msgGroupSolitaireData != null) {
                WeaverIMClient.getInstance().getGroupMemberData(NumberUtil.parseLong(data.msgGroupSolitaireData.getTargetId())) //获取成员列表信息
                        .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                        .as(RxLifecycleUtils.autoBindLifecycle((LifecycleOwner) mContext))
                        .subscribe(new Consumer<List<GroupMemberData>>() {
                            @Override
                            public void accept(List<GroupMemberData> list) throws Exception {
                                if (list != null && list.size() > 0) {
                                    for (GroupMemberData memberData : list) { //获取当前登录用户判断是否是管理员
                                        if (memberData.isLoginUser()) {
                                            boolean isAdmin = GroupMemberRoleHelper.isGroupHostOrAdmin(memberData.getRole_type());
                                            // Example: note 9, an admin and 12 members give
                                            // solitaireEditUrl + "?sid=9&adm=1&sum=12". Only the
                                            // entry for the current user is used.
                                            String url = NewAPIConst.solitaireEditUrl + "?sid=" + data.msgGroupSolitaireData.getNoteId() + "&adm=" + (isAdmin ? 1 : 0) + "&sum=" + list.size();
                                            Bundle bundle = new Bundle();
                                            bundle.putString("url", url);
                                            AppLandModeManager.getInstance().startWebViewFragment(activity, bundle);
                                            break;
                                        }
                                    }
                                }
                            }
                        }, new Consumer<Throwable>() {
                            @Override
                            public void accept(Throwable throwable) throws Exception {
                                throwable.printStackTrace();
                            }
                        });
            }
        } else if (data.messageType == 17) {
            messageClickHandler.onMessageClick(view, data);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Releases in order: the progress ticker, the notice handler, the EventBus registration
        // (errors printed), then voice playback and the voice helper.
        if (adapter != null) {
            adapter.stopTimer();
        }
        if (mNoticeHandler != null) {
            WeaverIMClient.unregisterNoticeHandler(mNoticeHandler);
        }
        try {
            EventBus.getDefault().unregister(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            if (mediaPlayer != null && mediaPlayer.isPlaying()) {
                AudioPlayManager.getInstance().stopPlay();
            }
            VoiceMessagePlayUtil.destroy();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void initShowViewsParams(ExpandLinearLayout ll_content) {
        // Creates the shared text params once; every call sets imageWidth and caps the rich
        // content height at the screen height minus 250dp.
        if (txt_params == null) {
            txt_params = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
            txt_params.setMargins(0, 0, 0, 0);
        }
        imageWidth = com.zalmevel.app.imkit.utils.DensityUtils.dp2px(130);
        //内容区域的最大高度
        ll_content.setLimitHeight(ScreenUtils.getScreenHeight() - com.zalmevel.app.imkit.utils.DensityUtils.dp2px(250));
    }

    private void setMutliViews(
            ArrayList<MsgDataValue> mdv, LinearLayout llContent, UIMessage uiMessage, final boolean isLightColor) {

        // Turns a rich message's segments into views in order. ssb and textView form the pending
        // text run: plain text accumulates into it, and any think block, reference, markdown
        // segment or image flushes it first (set text, add view, start a new run) before adding
        // its own view.
        SpannableStringBuilder ssb = new SpannableStringBuilder();
        // Whether the previous segment was an image; getImageParams adds a top margin only between
        // consecutive images.
        boolean isContentLastImgMsg = false;//上一条内容是否为图片
        MessageTextView textView = null;
        for (int j = 0; j < mdv.size(); j++) {
            boolean isLast = j == mdv.size() - 1;
            MsgDataValue mdd = mdv.get(j);
            final MsgTxt dtt = mdd.getTxt();
            MsgImg dti = mdd.getImg();
            Thk thk = mdd.getThk();
            Tref tref=mdd.getTref();
            if (thk!=null) {//如果是块状thinkblok
                if (textView != null){
                    textView.setText(ssb);
                    llContent.addView(textView);
                    ssb.clear();
                    textView = null;
                }
                // Markdown and think blocks are clickable only outside selection mode; in
                // selection mode their click returns the message.
                if (markwon==null)
                    markwon=new MyMarkDown(mContext,isLightColor);
                MarkDownRenderUtils.renderThk(mContext, chatTarget,uiMessage,markwon,thk, isLast,isLightColor,false, llContent,txt_params,!isSelectMsg(),null,null, isSelectMsg() ?  v -> selectMsg(uiMessage) : null);
                isContentLastImgMsg = false;
            } else if(tref!=null){
                if (textView != null){
                    textView.setText(ssb);
                    llContent.addView(textView);
                    ssb.clear();
                    textView = null;
                }
                MarkDownRenderUtils.renderTref(mContext,tref,llContent,isLast,!isSelectMsg(),false, isSelectMsg() ?  v -> selectMsg(uiMessage) : null);
                isContentLastImgMsg = false;
            }else if (dtt != null && TextUtils.equals("1",dtt.getVt())) {
                if (textView != null){
                    textView.setText(ssb);
                    llContent.addView(textView);
                    ssb.clear();
                    textView = null;
                }

                if (markwon==null)
                    markwon=new MyMarkDown(mContext,isLightColor);
                MarkDownRenderUtils.renderMarkDownViews(mContext, chatTarget,uiMessage,markwon, null,false,isLast,isLightColor, false, llContent, dtt.getV(),dtt.getVt(),txt_params, !isSelectMsg(),null,null,isSelectMsg()?  v -> selectMsg(uiMessage):null);
                isContentLastImgMsg = false;
            } else if (dtt != null) {
                String txt = dtt.getV();

                // A lone newline is dropped when no text run is open, or when it is the last
                // segment; in the latter case the pending run is flushed first if it has text.
                if (txt.equals("\n") && (textView == null || (textView != null && j == mdv.size() - 1))) {
                    if (j == mdv.size() - 1&&textView!=null) {
                        textView.setText(ssb);
                        if (!TextUtils.isEmpty(textView.getText())) {
                            llContent.addView(textView);
                            ssb.clear();
                            textView = null;
                            isContentLastImgMsg = false;
                            continue;
                        }
                    }
                    isContentLastImgMsg = false;
                    continue;
                }

                // On the last segment only the trailing newlines are removed. For example,
                // "a\nb\n" becomes "a\nb".
                if (txt.endsWith("\n") && j == mdv.size() - 1) {
                    txt = txt.replaceAll("\n+$", "");
                }
                // A newline right before an image is removed because the image starts its own
                // line: "a\n" followed by an image gives "a", and a lone "\n" is skipped.
                if (txt.endsWith("\n") && j + 1 <= mdv.size() - 1 && mdv.get(j + 1).getImg() != null) {
                    if (txt.equals("\n")) {
                        isContentLastImgMsg = false;
                        continue;
                    } else {
                        txt = txt.substring(0, txt.lastIndexOf("\n"));
                    }
                }
                // Likewise a leading newline right after an image is removed, unless the segment
                // carries @ users.
                if (txt.startsWith("\n") && (j - 1) >= 0) {
                    if (mdv.get(j - 1).getImg() != null) {
                        if (txt.equals("\n")) {
                            isContentLastImgMsg = false;
                            continue;
                        } else if (dtt.getAus() == null || (dtt.getAus() != null && dtt.getAus().isEmpty())) {
                            txt = txt.replaceFirst("\n", "");
                        }
                    }
                }

                if (textView == null) {
                    textView = initTextView(llContent, uiMessage);
                }

                // Segments longer than one character that carry @ users have their ids replaced by
                // names (when they contain mentions) and are appended as plain text; all others go
                // through the user-span helper with the primary colour.
                if (txt.length() > 1 && dtt.getAus() != null && !dtt.getAus().isEmpty()) {

                    if (IMUtils.isContainsAt(dtt)) {
                        txt = IMUtils.getAtContentByMsgDtIdToName(mdd).content;
                        dtt.setV(txt);
                    }
                    ssb.append(new SpannableStringBuilder(txt));
                } else {
                    ssb = IMUtils.getOnlyUserInMsgTxtForSpan(dtt, txt, ssb, themeUtils.getColorPrimary());
                }

                if (dtt.getAttr() != null) {
                    TxtAttri dta = dtt.getAttr();
                    try {
                        // The span range is taken from the last occurrence of txt in the run; e.g.
                        // run "ab" plus "cd" gives 2 to 4.
                        int txtstart = ssb.toString().lastIndexOf(txt);
                        int start = txtstart;
                        int end = txtstart + txt.length();
                        ImageInTextUtil.drawRichRangTxtSpanData(ssb, start, end, dta);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                // Only the first occurrence of the keyword within this segment is coloured.
                // Example: run "xy" plus "plan a plan" with keyword "plan" colours 2 to 6.
                if (!TextUtils.isEmpty(keyword) && txt.contains(keyword)) {
                    int keywordStart = ssb.toString().lastIndexOf(txt) + (txt.indexOf(keyword));
                    int keywordEnd = keywordStart + (keyword.length());
                    ForegroundColorSpan color = new ForegroundColorSpan(themeUtils.getColorPrimary());
                    ssb.setSpan(color, keywordStart, keywordEnd, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
                isContentLastImgMsg = false;
            } else if (dti != null) {
                if (textView != null) {
                    textView.setText(ssb);
                    llContent.addView(textView);
                    ssb.clear();
                    textView = null;
                }
                renderImageViews(llContent, dti, isContentLastImgMsg, uiMessage);
                isContentLastImgMsg = true;
            }
            // After the last segment the open run is added only if it has text, so a trailing
            // empty run adds no blank view.
            if (j == mdv.size() - 1&&textView!=null) {
                textView.setText(ssb);

                if (!TextUtils.isEmpty(textView.getText())) {
                    llContent.addView(textView);
                    textView = null;
                }
            }
        }
        // Files and entities are appended after all inline content, whatever their position among
        // the segments.
        initMultiFileViews(mdv, llContent, uiMessage);
        initMultiEntityViews(mdv, llContent, uiMessage);
    }

    private void initMultiFileViews(ArrayList<MsgDataValue> mdv, LinearLayout llContent, final UIMessage uiMessage) {
        // Adds a file card for each file segment; a card gets a divider unless its segment is the
        // last one in the whole list.
        for (int j = 0; j < mdv.size(); j++) {
            MsgDataValue mdd = mdv.get(j);
            MsgFile mFile = mdd.getFile();
            if (mFile != null) {
                final int finalJ = j;
                renderFileViews(llContent, mFile, uiMessage, finalJ == mdv.size() - 1);
            }
        }
    }

    private void initMultiEntityViews(ArrayList<MsgDataValue> mdv, LinearLayout llContent, final UIMessage uiMessage) {
        // Adds an entity card for each entity segment, with the same divider rule as files.
        for (int j = 0; j < mdv.size(); j++) {
            MsgDataValue mdd = mdv.get(j);
            MsgEntity mEntity = mdd.getEntity();
            if (mEntity != null) {
                final int finalJ = j;
                renderEntityViews(llContent, mEntity, uiMessage, finalJ == mdv.size() - 1);
            }
        }
    }

    private LinearLayout.LayoutParams getImageParams(boolean isContentLastImgMsg, MsgImg dti) {
        // Scales the image by the rich scale helper from its w and h strings, which must parse as
        // floats, then caps the width at the chat width minus 108dp and both content margins,
        // keeping the ratio. Example: 800x400 from the helper with a 600 px cap becomes 600x300.
        LinearLayout.LayoutParams image_params = new LinearLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        image_params.setMargins(0, 10, 0, 10);
        float[] scale = ImageUtils.getRichImageScale(Float.parseFloat(dti.getW()), Float.parseFloat(dti.getH()));
        image_params.width = (int) scale[0];
        image_params.height = (int) scale[1];
        int maxWidth = ReSizeFrameLayout.getChatScreenWidth() - DensityUtils.dp2px(108) - mContext.getResources().getDimensionPixelSize(com.zalmevel.app.imkit.R.dimen.et_message_content_margin_horizon) * 2;
        if (image_params.width > maxWidth && maxWidth > 0) {
            float sc = maxWidth * 1.0f / image_params.width;
            image_params.height = Math.round(image_params.height * sc);
            image_params.width = maxWidth;
        }

        // Consecutive images get a 10 px top margin; others none.
        if (isContentLastImgMsg) {
            image_params.topMargin = 10;
        } else {
            image_params.topMargin = 0;
        }
        return image_params;
    }

    private void renderEntityViews(LinearLayout llContent, final MsgEntity msgEntity, final UIMessage uiMessage, final boolean isLast) {
        // Adds an entity card whose name colour follows the bubble. A tap builds a fresh type-8
        // message whose only body segment is this entity, copying id, source and weaOaId, and
        // sends it through onMessageClick so entity opening is shared.
        try {
            RichEntityTxtLayout richEntityTxtLayout = new RichEntityTxtLayout(llContent.getContext());
            llContent.addView(richEntityTxtLayout, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
            int left_bubble_content_color = llContent.getContext().getColor(com.zalmevel.app.imkit.R.color.et_message_text_color);

            int color_enity_name = left_bubble_content_color;
            // Dark text on a light or unset bubble, white on a dark one.
            if (uiMessage != null && uiMessage.bubbleColor != 0) {
                color_enity_name =
                        ColorUtils.isLightColor(uiMessage.bubbleColor) ? ContextCompat.getColor(mContext, com.zalmevel.app.imkit.R.color.et_message_text_color) : ContextCompat.getColor(mContext, com.zalmevel.app.widget.R.color.white);
            }

            richEntityTxtLayout
                    .renderEntityViews(msgEntity, uiMessage)
                    .setEntityNameTextColor(color_enity_name)
                    .setEntityDivider(!isLast)
                    .setEntityViewClickListener(new RichEntityTxtLayout.onEntityItemClickListener() {
                        @Override
                        public void onEntityItemClick() {
                            /** 获取UImessage*/
                            UIMessage entityMessage = new UIMessage();
                            entityMessage.sourceStr = uiMessage.sourceStr;
                            entityMessage.entityImType = NumberUtil.parseLong(msgEntity.getEtype());
                            entityMessage.entityName = msgEntity.getNm();
                            entityMessage.entityId = msgEntity.getId();
                            entityMessage.entityModuleName = msgEntity.getMe();
                            /**填充信息*/
                            entityMessage.message = new com.zalmevel.app.imlib.model.Message();
                            Msg entityMsg = new Msg();
                            ArrayList<MsgDataValue> newDts = new ArrayList<>();
                            MsgDataValue dataValue = new MsgDataValue();
                            dataValue.setEntity(msgEntity);
                            newDts.add(dataValue);
                            entityMsg.setDt(newDts);
                            entityMessage.message.setMsgO(entityMsg);
                            entityMessage.id = uiMessage.id;
                            entityMessage.weaOaId = uiMessage.weaOaId;
                            entityMessage.messageType = 8;
                            onMessageClick(richEntityTxtLayout, entityMessage);
                        }

                        @Override
                        public boolean onEntityLongClick() {
                            return false;
                        }
                    });

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void renderFileViews(LinearLayout llContent, final MsgFile msgFile, final UIMessage uiMessage, final boolean isLast) {
        try {
            // Adds a file card with preview and save buttons as allowed. Colours follow the
            // bubble, except multi-assistant messages which keep the default ones. Taps go through
            // onMessageClick or the click handler using a message derived from this file.
            boolean isShowPreview = IMUtils.isFileSupportPreview(IMUtils.getUIMessageInMsgFile(uiMessage, msgFile));
            boolean isShowSave = isShowFileSave(msgFile.getNm());
            final RichFileTxtLayout richFileTxtLayout = new RichFileTxtLayout(llContent.getContext());
            llContent.addView(richFileTxtLayout, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
            int left_bubble_content_color = llContent.getContext().getColor(com.zalmevel.app.imkit.R.color.et_message_text_color);

            int color_file_name = left_bubble_content_color;
            int color_file_status = ImThemeUtils.getPrimaryColor(mContext);
            if (IMUtils.isMultiAsstMessage(uiMessage)) {
                //多助手消息使用原始样式
                color_file_name = llContent.getContext().getColor(com.zalmevel.app.imkit.R.color.et_message_text_color);
                color_file_status = ImThemeUtils.getPrimaryColor(mContext);
            } else {
               /* 气泡颜色为浅色的时候状态颜色为主题色
                气泡颜色为深色的时候状态颜色为白色*/
                if (uiMessage != null && uiMessage.bubbleColor != 0) {
                    color_file_name =
                            ColorUtils.isLightColor(uiMessage.bubbleColor) ? ContextCompat.getColor(mContext, com.zalmevel.app.imkit.R.color.et_message_text_color) : ContextCompat.getColor(mContext, com.zalmevel.app.widget.R.color.white);
                    // -1 is white (0xFFFFFFFF) for the operate buttons on a dark bubble.
                    color_file_status = ColorUtils.isLightColor(uiMessage.bubbleColor) ? ImThemeUtils.getPrimaryColor(mContext) : -1;
                }
            }

            richFileTxtLayout
                    .setFileIcon(msgFile.getNm())
                    .setFileName(msgFile.getNm())
                    .setFileNameTextColor(color_file_name)
                    .setFileStatus(0)
                    .setOperateButtonTxtColor(color_file_status)
                    .setFileDivider(!isLast)
                    .setShowFilePreview(isShowPreview)
                    .setShowFileSave(isShowSave)
                    .setFileViewClickListener(new RichFileTxtLayout.onFileItemClickListener() {
                        @Override
                        public void onFileItemClick(View v) {
                            onMessageClick(richFileTxtLayout, IMUtils.getUIMessageInMsgFile(uiMessage, msgFile));
                        }

                        @Override
                        public void onFileOperateDocClick(View v) {
                        }

                        @Override
                        public boolean onFileItemLongClick(View v) {
                            return false;
                        }

                        @Override
                        public void onFilePreviewClick(View v) {
                            if (messageClickHandler != null)
                                messageClickHandler.onFilePreviewClick(v, IMUtils.getUIMessageInMsgFile(uiMessage, msgFile));
                        }

                        @Override
                        public void onFileSaveClick(View v) {
                            if (messageClickHandler != null)
                                messageClickHandler.onFileDownloadClick(v, IMUtils.getUIMessageInMsgFile(uiMessage, msgFile));
                        }
                    });

        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    private boolean isShowFileSave(String fileName) {
        // True when downloads are enabled and either no suffix limit is set, the name is empty, or
        // checkSuffix accepts the name against the comma-separated limit. Example: a limit of
        // "pdf,doc" is split into two entries; a limit without commas is used as one entry.
        if (mBusinessService != null && mBusinessService.isFileInfoDownloadFile()) {
            String fileInfoDownloadTypeLimit = mBusinessService.getFileInfoDownloadTypeLimit(); //允许下载的文件后缀，以逗号分隔
            if (!TextUtils.isEmpty(fileInfoDownloadTypeLimit)
                    && !TextUtils.isEmpty(fileName)
                    && !FileUtils.checkSuffix(fileName, fileInfoDownloadTypeLimit.contains(",") ? fileInfoDownloadTypeLimit.split(",") : new String[]{fileInfoDownloadTypeLimit}))
                return false;
            return true;
        }

        return false;
    }

    private void renderImageViews(LinearLayout llContent, MsgImg dti, boolean isContentLastImgMsg, UIMessage uiMessage) {

        // Adds an inline image inside a FrameLayout with a hidden no-permission overlay. Deleted
        // files show the "not exist" drawable, denied keys skip the load, and otherwise the small
        // URL loads as a bitmap.
        Context mContext = llContent.getContext();
        FrameLayout frameLayout = new FrameLayout(mContext);

        final RoundedImageView imageView = new RoundedImageView(mContext);
        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        frameLayout.addView(imageView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));

        final View permissionView = inflateNoPermissionOverlay(frameLayout);
        llContent.addView(frameLayout, getImageParams(isContentLastImgMsg, dti));

        final String medid = dti.getSrc();
        final String noPermissionKey = medid;

        setImageViewClick(imageView, medid, uiMessage);
        permissionView.setVisibility(isItemNoPermissionImg(uiMessage, noPermissionKey) ? View.VISIBLE : View.GONE);
        if (FileStatusClient.getInstance().isFileDeleted(dti.getSrc())) {
            imageView.setImageResource(com.zalmevel.app.imlib.R.drawable.et_ic_image_error_not_exit);
        } else if (!isItemNoPermissionImg(uiMessage, noPermissionKey)) {
            final String smallUrl = ImUrlUtils.getIMUrl("small", medid, WeaverIMClient.getParamsFromMsg(uiMessage), true);
            RequestOptions options = new RequestOptions()
                    .placeholder(com.zalmevel.app.imlib.R.drawable.et_ic_image_error_big)
                    .error(com.zalmevel.app.imlib.R.drawable.et_ic_image_error_default)
                    .diskCacheStrategy(DiskCacheStrategy.AUTOMATIC)
                    .fitCenter();

            try {
                GlideApp.with(llContent.getContext())
                        .asBitmap().apply(options)
                        .load(smallUrl)
                        .listener(new RequestListener<Bitmap>() {
                            @Override
                            public boolean onLoadFailed(GlideException e, Object model, Target<Bitmap> target, boolean isFirstResource) {
                                boolean isNoPermission = false;
                                if (e != null && ErrorResponseFilter.GlideErrorHandler(e)) {
                                    isNoPermission = true;
                                }

                                // The listener records denial per key on the message, so the next
                                // bind shows the overlay without another request.
                                markItemNoPermissionImg(uiMessage, noPermissionKey, isNoPermission);
                                // Returning true tells Glide the failure is handled, so the error
                                // drawable is not set and the overlay shows alone.
                                if (isNoPermission) {
                                    permissionView.setVisibility(View.VISIBLE);
                                    return true;
                                }

                                permissionView.setVisibility(View.GONE);
                                if (imageView != null)
                                    imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
                                return false;
                            }

                            @Override
                            public boolean onResourceReady(Bitmap resource, Object model, Target<Bitmap> target, DataSource dataSource, boolean isFirstResource) {
                                markItemNoPermissionImg(uiMessage, noPermissionKey, false);
                                permissionView.setVisibility(View.GONE);
                                // FIT_XY after a load fills the pre-sized frame; failures stay at
                                // FIT_CENTER for the error drawable.
                                if (imageView != null)
                                    imageView.setScaleType(ImageView.ScaleType.FIT_XY);
                                return false;
                            }
                        })
                        .into(imageView);
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }

    private void setImageViewClick(ImageView imageView, final String medid, final UIMessage uiMessage) {
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens a one-image preview with the origin and thumbnail URLs from the top
                // activity; denied images ignore the tap.
                if (isItemNoPermissionImg(uiMessage, medid)) {
                    return;
                }

                List<ImageInfo> imageInfoList = new ArrayList<>();
                ImageInfo imageInfo1 = new ImageInfo();
                final HashMap<String, String> params = WeaverIMClient.getParamsFromMsg(uiMessage);
                imageInfo1.setOriginUrl(WeaverIMClient.getFileUrlGenerator().getImageOriginUrl(medid, params));
                imageInfo1.setThumbnailUrl(ImUrlUtils.getIMUrl("small", medid, params , true));
                imageInfoList.add(imageInfo1);
                ImagePreview.getInstance().setContext(ActivityUtils.getTopActivity()).setIndex(0)
                        .setErrorPlaceHolder(com.zalmevel.app.imlib.R.drawable.et_ic_image_error_default)
                        .setEnableDragClose(true)
                        .setImageInfoList(imageInfoList)
                        .start();

            }
        });
    }

    private MessageTextView initTextView(LinearLayout llContent, UIMessage uiMessage) {

        MessageTextView tv_content = new MessageTextView(llContent.getContext());
        // A 16sp text view for one text run with the shared params; the text is white on dark
        // bubbles and the standard message colour otherwise.
        tv_content.setTextSize(16);
        if (uiMessage != null && uiMessage.bubbleColor != 0) {
            tv_content.setTextColor(ColorUtils.isLightColor(uiMessage.bubbleColor) ? ContextCompat.getColor(mContext, com.zalmevel.app.imkit.R.color.et_message_text_color) : ContextCompat.getColor(mContext, com.zalmevel.app.widget.R.color.white));
        } else {
            tv_content.setTextColor(mContext.getColor(com.zalmevel.app.imkit.R.color.et_message_text_color));

        }
        tv_content.setLayoutParams(txt_params);
        return tv_content;
    }

    private GradientDrawable getGradientDrawable(int color, boolean fromService) {
        GradientDrawable gradientDrawable = null;
        try {
            // Oval background for the play button: the given colour when fromService is true,
            // otherwise white.
            gradientDrawable = new GradientDrawable();
            gradientDrawable.setShape(GradientDrawable.OVAL);
            gradientDrawable.setColor(fromService ? color : Color.WHITE);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return gradientDrawable;
    }

    protected void tintBubbleView(UIMessage message, RoundViewDelegate delegate) {
        if (delegate != null) {
            try {
                // The bubble takes the message's colour unless it is transparent (0), in which
                // case it is white.
                if (message != null && message.bubbleColor != Color.TRANSPARENT) {
                    delegate.setBackgroundColor(message.bubbleColor);
                } else {
                    delegate.setBackgroundColor(Color.WHITE);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public void initSelectHelper() {
        // Configures the helper with the primary colour, 8dp handles, the magnifier and display
        // while scrolling. The listener reads uiMessage and mTextView from the last long press, so
        // it depends on initItemLongClick having run first.
        mSelectableTextHelper = new SelectableTextHelper.Builder(handler)
                .setCursorHandleColor(ImThemeUtils.getPrimaryColor(mContext))
                .setCursorHandleSizeInDp(8)
                .setSelectedColor(ImThemeUtils.getPrimaryColor(mContext))
                .setScrollShow(true)
                .setmMagnifierShow(true)
                .build();
        mSelectableTextHelper.setSelectListener(new OnSelectListener() {
            @Override
            public int initPos() {
                mSelectableTextHelper.setIsLoginSenderMessage(uiMessage.sender.isLoginUser());
                return mInputPosY;
            }

            @Override
            public void onTextSelected(CharSequence content) {
                // Non-empty selected text is stored on the message for the menu actions to use.
                if (!TextUtils.isEmpty(content)) {
                    uiMessage.selectString = content.toString();
                }
            }

            @Override
            public void onSelectPartWindowPop() {
                // Partial selection clears the index map before rebuilding, so indices from an
                // earlier menu cannot leak into this one.
                menuItemMap.clear();
                updateMenusData((LinearLayout) mTextView.getParent(), uiMessage, false);
            }

            @Override
            public void onSelectAllWindowPop() {
                updateMenusData((LinearLayout) mTextView.getParent(), uiMessage, true);
            }

            @Override
            public void onScrolling() {
                removeShowSelectView();
            }
        });
        // Registers here too in case the EventBus subscription is needed before onViewCreated's
        // own check runs.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    private void removeShowSelectView() {
        handler.removeCallbacks(mShowSelectViewRunnable);
    }


    private void updateMenusData(View itemView, UIMessage msgBean, boolean isAllSelect) {
        // Rebuilds the popup items. Full selection shows every context menu; partial selection
        // adds "select all" first (unless the text is of the range-image kind) and leaves out
        // codes listed in menuNames.
        mSelectableTextHelper.clear();
        if (isAllSelect) {
            // add menu items
            List<MessageOperationMenu> menus = createContextMenu(itemView, msgBean);
            for (MessageOperationMenu messageOperationMenu : menus) {
                MenuItem menuItem = new MenuItem();
                menuItem.setName(messageOperationMenu.getName());
                menuItem.setNameId18n(messageOperationMenu.getNameI18n());
                menuItem.setResId(messageOperationMenu.getLocalIcon());
                menuItem.setUri(messageOperationMenu.getIconUri());
                menuItem.setOnlyShow(messageOperationMenu.isOnlyShow());
                // Nothing is filtered for a full selection, so the helper's item index equals the
                // menu list index.
                mSelectableTextHelper.addItem(menuItem, index -> {
                    menus.get(index).onSelected(msgBean);
                    IMUtils.markMsgBottomMenuStatus(messageOperationMenu, msgBean);
                });
            }
        } else {
            int index = 0;
            List<MessageOperationMenu> menus = createContextMenu(itemView, msgBean);
            if (!IMUtils.isRangeImageTypeText(msgBean)) {
                menus.add(0, new MessageOperationMenu(LanguageUtil.getTextFromId("57202", "全选"), com.zalmevel.app.imkit.R.drawable.chatmenu_selectall, -100, 0) {
                    @Override
                    public void onSelected(UIMessage uiMessage) {
                        selectAll();
                    }
                });
            }
            for (MessageOperationMenu messageOperationMenu : menus) {
                if (!isContain(messageOperationMenu.getFunc())) {
                    MenuItem menuItem = new MenuItem();
                    menuItem.setName(messageOperationMenu.getName());
                    menuItem.setNameId18n(messageOperationMenu.getNameI18n());
                    menuItem.setResId(messageOperationMenu.getLocalIcon());
                    menuItem.setUri(messageOperationMenu.getIconUri());
                    menuItem.setOnlyShow(messageOperationMenu.isOnlyShow());
                    // Example: menus A, B and C with B filtered give the map {0: A, 1: C}, so a
                    // tap on helper item 1 runs C.
                    menuItemMap.put(index, messageOperationMenu);
                    mSelectableTextHelper.addItem(menuItem, i -> {
                        menuItemMap.get(i).onSelected(msgBean);
                        IMUtils.markMsgBottomMenuStatus(messageOperationMenu, msgBean);
                    });
                    index++;
                }


            }
        }
        // The emoji row is added only for sent messages and when createContextMenu's services
        // turned emoji reply on; createContextMenu resets the flag to false before building.
        if (uiMessage.status.isSuccess() && AppCacheUtils.get("KEY_IS_SHOW_EMOJI_REPLY", Boolean.valueOf(false)).booleanValue()) { //发送成功的消息长按才支持emoji回复
            mSelectableTextHelper.setPopMenuEmojiView(new PopMenuEmojiViewClickListener() {
                @Override
                public void onEmojiClick(String emojiId) {
                }

                @Override
                public void onExpandClick(boolean expand) {
                    mSelectableTextHelper.adjustExpand(expand);
                }
            });
        }

    }

    private boolean isFileTypeMeet(UIMessage uiMessage) {
        // 只有设置了文件预览限制且文件后缀在限制类型内时才满足
        String fileInfoPreviewTypeLimit = ChatInfoUtils.getFileInfoPreviewTypeLimit();

        // True only when a preview suffix limit is set and the entity name passes checkSuffix
        // against it; an empty limit returns false.
        if (TextUtils.isEmpty(fileInfoPreviewTypeLimit)) {
            return false;
        }

        String[] suffix;
        if (fileInfoPreviewTypeLimit.contains(",")) {
            suffix = fileInfoPreviewTypeLimit.split(",");
        } else {
            suffix = new String[]{fileInfoPreviewTypeLimit};
        }

        if (!FileUtils.checkSuffix(uiMessage.entityName, suffix)) {
            return false;
        }

        return true;
    }

    private boolean isContain(int name) {
        // Linear search of menuNames for the operation code.
        for (int menuName : menuNames) {
            if (menuName == name) {
                return true;
            }
        }
        return false;
    }

    private void selectAll() {
        if (mSelectableTextHelper != null) {
            mSelectableTextHelper.selectAll();
        }

    }

    private void initListener() {
        // Registers one notice handler. For a custom-mask change to this group, when marks are
        // supported, it copies the new gt_id and shows or hides the custom tag accordingly.
        mNoticeHandler = new NoticeHandler() {

            @Override
            public void NotifyModGroupRelInfo(NotifyModGroupRelInfoResult res) {
                // 群资料发生变化
                if (res != null && res.mask == ChatTarget.GROUP_MASK_CUSTOM && isSupportGroupMark &&
                        chatTarget.getConversationType() == ConversationType.GROUP && mGroupInfo != null &&
                        res.group_id == mGroupInfo.groupId) {
                    // 更新mGroupInfo
                    if (res.data != null && res.data.groupinfo != null) {
                        mGroupInfo.gt_id = res.data.groupinfo.gt_id;
                        showGroupTypeViews(ChatTarget.GROUP_MASK_CUSTOM, NumberUtil.parseLong(mGroupInfo.gt_id) != 0);
                    }
                }
            }
        };
        WeaverIMClient.registerNoticeHandler(mNoticeHandler);
    }

    private boolean isSelectMsg() {
        // Selection mode is on only for the exact string "1"; null or any other value means off.
        return TextUtils.equals(isSelectMsg, "1");
    }

    private void selectMsg(UIMessage uiMessage) {
        // Returns the message as RESULT_OK and then closes the fragment.
        Intent intent = new Intent();
        intent.putExtra("EXTRA_SELECTED_MESSAGE", uiMessage);
        getActivity().setResult(Activity.RESULT_OK, intent);
        finish();
    }

    /**
     * 过滤是不是选择消息行为
     */
    private boolean filterSelectMsg(UIMessage uiMessage) {
        // Used first in each click listener: in selection mode it returns the message and reports
        // true so the normal action is skipped.
        if (isSelectMsg()) {
            selectMsg(uiMessage);
            return true;
        }
        return false;
    }

    /**
     * List adapter over searchMsgData. Selection lives in selectedMap keyed by list position, so
     * any insert at the front must call shiftSelected. getView picks one layout section per row by
     * message type and binds its data and listeners.
     */
    class MessageAdapter extends BaseAdapter {
        /**
         * List position to message; keys must follow searchMsgData indices.
         */
        private SparseArrayCompat<UIMessage> selectedMap = new SparseArrayCompat<>();
        private String headTitle;
        private int minImgWidth;
        private boolean openSelectMode;

        /**
         * Also loads the business service and builds the measure spec, which outer code reads
         * through the fragment's fields.
         */
        public MessageAdapter(String headTitle) {
            this.headTitle = headTitle;
            mBusinessService = EmobileServiceLoader.load(IGetBusinessKitService.class);
            wrapContentSpec = View.MeasureSpec.makeMeasureSpec(9999, View.MeasureSpec.AT_MOST);
            minImgWidth = DensityUtils.dp2px(40);
        }

        /**
         * The checkbox shows only in select mode for selectable messages of a known type; its
         * checked state follows selectedMap. In select mode both the row and the box toggle
         * selection.
         */
        private void renderSelectMode(final ViewHolder helper, final UIMessage item, int position) {
            CustomCheckBox checkView = helper.select_check;
            if (checkView == null) {
                return;
            }
            if (openSelectMode) {
                if (ConversationFragment.isMessageSelectable(item, 0) && IMUtils.isKownMsgType(item)) {
                    checkView.setVisibility(View.VISIBLE);
                } else {
                    checkView.setVisibility(View.GONE);
                }
            } else {
                checkView.setVisibility(View.GONE);
            }
            checkView.setCheckedColor(ImThemeUtils.getPrimaryColor(mContext));
            checkView.setChecked(selectedMap.get(position) != null);
            checkView.setClickable(true);
            if (openSelectMode) {
                helper.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        onWholeMessageViewClick(v, item);
                    }
                });
                checkView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        onWholeMessageViewClick(v, item);
                    }
                });
            } else {
                // Outside select mode the inner item view stops taking clicks, so a listener left
                // over from select mode no longer fires.
                helper.itemView.setClickable(false);
            }
        }

        /**
         * Toggles by id: finds the first row with the same id and adds or removes its position.
         * Adding stops at 100 selections with a toast. An id not in the list changes nothing but
         * still redraws.
         */
        public void selectMessage(UIMessage message) {
            int itemIndex = -1;
            for (int i = 0; i < searchMsgData.size(); i++) {
                if (TextUtils.equals(searchMsgData.get(i).id, message.id)) {
                    itemIndex = i;
                    break;
                }
            }
            if (itemIndex != -1) {
                if (selectedMap.indexOfKey(itemIndex) >= 0) {
                    selectedMap.remove(itemIndex);
                } else {
                    //最多只能选择100条消息
                    if (selectedMap.size() >= 100) {
                        AppToast.toastShort(LanguageUtil.getTextFromId("135985", "最多可选择100条消息"));
                        return;
                    } else {
                        selectedMap.put(itemIndex, message);
                    }
                }
            }
            notifyDataSetChanged();
        }


        /**
         * Returns the selected messages sorted by UIMessage's natural order and then reversed,
         * regardless of the order they were picked.
         */
        public List<UIMessage> getSelectedMessages() {
            List<UIMessage> messages = new ArrayList<>();
            for (int i = 0; i < selectedMap.size(); i++) {
                messages.add(selectedMap.valueAt(i));
            }
            Collections.sort(messages);
            Collections.reverse(messages);
            return messages;
        }

        /**
         * Turning select mode off clears the selection; turning it on keeps any existing entries.
         */
        public void switchSelectMode(boolean openSelect) {
            if (!openSelect && openSelectMode) {
                selectedMap.clear();
            }
            openSelectMode = openSelect;
        }

        /**
         * Rebuilds the map with every key moved by offset; e.g. keys 0 and 4 with offset 3 become
         * 3 and 7.
         */
        private void shiftSelected(int offset) {
            SparseArrayCompat<UIMessage> shifted = new SparseArrayCompat<>();
            for (int i = 0; i < selectedMap.size(); i++) {
                shifted.put(selectedMap.keyAt(i) + offset, selectedMap.valueAt(i));
            }
            selectedMap = shifted;
        }

        /**
         * Counts rows only; the ListView adds the footer after them, which is why the paging check
         * compares against this count.
         */
        @Override
        public int getCount() {
            return searchMsgData.size();
        }

        @Override
        public Object getItem(int position) {
            return searchMsgData.get(position);
        }

    /**
     * Binds one row. A new row inflates the layout and caches all views in a ViewHolder; a reused
     * row takes it from the tag. Every bind sets each section's visibility explicitly because
     * reused rows keep state from other messages.
     */
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
      ViewHolder vh;
      if (convertView == null) {
        vh = new ViewHolder();
        convertView = View.inflate(activity, com.zalmevel.app.businesskit.R.layout.search_only_item, null);
        vh.et_robot = (RoundTextImgLayout) convertView.findViewById(com.zalmevel.app.businesskit.R.id.et_robots);
        vh.select_check = (CustomCheckBox) convertView.findViewById(com.zalmevel.app.businesskit.R.id.select_check);
        vh.itemView = (RelativeLayout) convertView.findViewById(com.zalmevel.app.businesskit.R.id.itemView);
        vh.chatIcon = (HeaderImageView) convertView.findViewById(com.zalmevel.app.businesskit.R.id.async_icon);
        vh.iv_e9 = (ImageView) convertView.findViewById(com.zalmevel.app.businesskit.R.id.iv_e9);
        vh.title = (TextView) convertView.findViewById(com.zalmevel.app.businesskit.R.id.et_tv_sender);
        vh.contextLabel = (TextView) convertView.findViewById(com.zalmevel.app.businesskit.R.id.et_context_label);
        vh.messageTip = (TextView) convertView.findViewById(com.zalmevel.app.businesskit.R.id.tv_content);
        vh.tv_time = (TextView) convertView.findViewById(com.zalmevel.app.businesskit.R.id.et_tv_time);
        vh.et_tv_groupshare_title = (TextView) convertView.findViewById(com.zalmevel.app.imkit.R.id.et_tv_groupshare_title);
        vh.et_tv_groupshare_title2 = (TextView) convertView.findViewById(com.zalmevel.app.imkit.R.id.et_tv_groupshare_title2);
        vh.et_groupshare_type = (TextView) convertView.findViewById(com.zalmevel.app.imkit.R.id.et_groupshare_type);
        vh.ll_user_layout = (LinearLayout) convertView.findViewById(com.zalmevel.app.imkit.R.id.ll_user_layout);
        vh.tv_user_name = (TextView) convertView.findViewById(com.zalmevel.app.imkit.R.id.tv_user_name);
        vh.tv_user_postion = (TextView) convertView.findViewById(com.zalmevel.app.imkit.R.id.tv_user_postion);
        vh.et_image = (HeaderImageView) convertView.findViewById(com.zalmevel.app.imkit.R.id.et_image);
        vh.et_tv_sender = (TextView) convertView.findViewById(com.zalmevel.app.imkit.R.id.et_tv_sender);
        vh.et_ding_layout = (TextMessageLayout) convertView.findViewById(com.zalmevel.app.imkit.R.id.et_ding_layout);
        vh.et_img_layout = convertView.findViewById(com.zalmevel.app.imkit.R.id.et_img_layout);
        vh.et_expression_layout = convertView.findViewById(com.zalmevel.app.imkit.R.id.et_expression_layout);
        vh.et_tv_content = (TextView) convertView.findViewById(com.zalmevel.app.businesskit.R.id.et_tv_content);
        vh.et_video_play = convertView.findViewById(com.zalmevel.app.imkit.R.id.et_video_play);
        vh.et_location_content = convertView.findViewById(com.zalmevel.app.businesskit.R.id.et_location_content);
        vh.et_file_content = convertView.findViewById(com.zalmevel.app.businesskit.R.id.et_file_content);
        vh.et_voice_content = (RoundRelativeLayout) convertView.findViewById(com.zalmevel.app.imkit.R.id.et_voice_content);
        vh.et_root_voice = convertView.findViewById(com.zalmevel.app.imkit.R.id.et_root_voice);
        vh.et_chat_record_content = convertView.findViewById(com.zalmevel.app.businesskit.R.id.et_chat_record_content);
        vh.et_txt_img_layout = convertView.findViewById(com.zalmevel.app.imkit.R.id.et_txt_img_layout);
        vh.et_entity_content = convertView.findViewById(com.zalmevel.app.businesskit.R.id.et_entity_content);
        vh.et_group_share = convertView.findViewById(com.zalmevel.app.businesskit.R.id.et_group_share);
        vh.et_exp_content = (ImageView) convertView.findViewById(com.zalmevel.app.imkit.R.id.et_exp_content);
        vh.et_img_content = (ImageView) convertView.findViewById(com.zalmevel.app.imkit.R.id.et_img_content);
        vh.et_tv_location_title = (TextView) convertView.findViewById(com.zalmevel.app.imkit.R.id.et_tv_location_title);
        vh.et_tv_location_detail = (TextView) convertView.findViewById(com.zalmevel.app.imkit.R.id.et_tv_location_detail);
        vh.et_location_img = (ImageView) convertView.findViewById(com.zalmevel.app.imkit.R.id.et_location_img);
        vh.tev_file_preview = (TextView) convertView.findViewById(com.zalmevel.app.imkit.R.id.tev_file_preview);
        vh.tevFileSave = (TextView) convertView.findViewById(com.zalmevel.app.imkit.R.id.tev_save);
        vh.etTvFileStatus = (TextView) convertView.findViewById(com.zalmevel.app.imkit.R.id.et_tv_file_status);
        vh.file_content_click = convertView.findViewById(com.zalmevel.app.imkit.R.id.file_content_click);
        vh.view_line = convertView.findViewById(com.zalmevel.app.businesskit.R.id.view_line);
        vh.et_file_icon = (ImageView) convertView.findViewById(com.zalmevel.app.imkit.R.id.et_file_icon);
        vh.et_tv_file_name = (TextView) convertView.findViewById(com.zalmevel.app.imkit.R.id.et_tv_file_name);
        vh.et_tv_file_length = (TextView) convertView.findViewById(com.zalmevel.app.imkit.R.id.et_tv_file_length);
        vh.et_file_progress = convertView.findViewById(com.zalmevel.app.imkit.R.id.et_file_progress);
        vh.rc_time = (TextView) convertView.findViewById(com.zalmevel.app.imkit.R.id.rc_time);
        vh.playStates = (ImageView) convertView.findViewById(com.zalmevel.app.imkit.R.id.rc_img);
        vh.layoutPlayAndPause = (RelativeLayout) convertView.findViewById(com.zalmevel.app.imkit.R.id.layout_start_stop);
        vh.seek_bar = (CustomSeekBar) convertView.findViewById(com.zalmevel.app.imkit.R.id.seek_bar);
        // seek_bar's tag carries the row position; the progress ticker compares the message at
        // that position with its own to stop updating a recycled row.
        vh.seek_bar.setTag(position);
        vh.et_chat_record_title = (TextView) convertView.findViewById(com.zalmevel.app.imkit.R.id.et_chat_record_title);
        vh.et_chat_record_detail = (TextView) convertView.findViewById(com.zalmevel.app.imkit.R.id.et_chat_record_detail);
        vh.forward_chat_history_text = (TextView) convertView.findViewById(com.zalmevel.app.imkit.R.id.forward_chat_history_text);
        vh.et_chat_record_divider = convertView.findViewById(com.zalmevel.app.imkit.R.id.et_chat_record_divider);
        vh.et_txt_img_title = (TextView) convertView.findViewById(com.zalmevel.app.imkit.R.id.et_txt_img_title);
        vh.et_txt_img_subtitle = (TextView) convertView.findViewById(com.zalmevel.app.imkit.R.id.et_txt_img_subtitle);
        vh.et_txt_img_content = (TextView) convertView.findViewById(com.zalmevel.app.imkit.R.id.et_txt_img_content);
        vh.et_txt_img_check_detail = convertView.findViewById(com.zalmevel.app.imkit.R.id.et_txt_img_check_detail);
        vh.et_txt_img = convertView.findViewById(com.zalmevel.app.imkit.R.id.et_txt_img);
        vh.et_txt_img_list = (RecyclerView) convertView.findViewById(com.zalmevel.app.imkit.R.id.et_txt_img_list);
        vh.et_check_folded = convertView.findViewById(com.zalmevel.app.imkit.R.id.et_check_folded);
        vh.et_tv_left_pages = (TextView) convertView.findViewById(com.zalmevel.app.imkit.R.id.et_tv_left_pages);
        vh.et_entity_icon = (ImageView) convertView.findViewById(com.zalmevel.app.imkit.R.id.et_entity_icon);
        vh.et_tv_entity_name = (TextView) convertView.findViewById(com.zalmevel.app.imkit.R.id.et_tv_entity_name);
        vh.et_tv_entity_type = (TextView) convertView.findViewById(com.zalmevel.app.imkit.R.id.et_tv_entity_type);
        vh.et_group_icon = (ImageView) convertView.findViewById(com.zalmevel.app.imkit.R.id.et_group_icon);
        vh.et_content_detail = convertView.findViewById(com.zalmevel.app.businesskit.R.id.et_content_detail);
        vh.ding_tv_content = (MessageTextView) convertView.findViewById(com.zalmevel.app.imkit.R.id.ding_tv_content);
        vh.message_ding_bottom_text = (TextView) convertView.findViewById(com.zalmevel.app.imkit.R.id.message_ding_bottom_text);
        vh.ding_receive_text = (TextView) convertView.findViewById(com.zalmevel.app.imkit.R.id.ding_receive_text);
        vh.ding_not_receive_text = (TextView) convertView.findViewById(com.zalmevel.app.imkit.R.id.ding_not_receive_text);
        vh.ding_receive_people_value = (TextView) convertView.findViewById(com.zalmevel.app.imkit.R.id.ding_receive_people_value);
        vh.ding_not_receive_people_value = (TextView) convertView.findViewById(com.zalmevel.app.imkit.R.id.ding_not_receive_people_value);
        vh.ding_receive_people_icon = (ImageView) convertView.findViewById(com.zalmevel.app.imkit.R.id.ding_receive_people_icon);
        vh.ding_not_receive_people_icon = (ImageView) convertView.findViewById(com.zalmevel.app.imkit.R.id.ding_not_receive_people_icon);
        vh.progressWheel = (ProgressWheel) convertView.findViewById(com.zalmevel.app.util.R.id.progressWheel);
        vh.ding_right_layout = (LinearLayout) convertView.findViewById(com.zalmevel.app.imkit.R.id.ding_right_layout);
        vh.ding_confirm_tv = (TextView) convertView.findViewById(com.zalmevel.app.imkit.R.id.ding_confirm_tv);
        vh.ding_right = (ImageView) convertView.findViewById(com.zalmevel.app.imkit.R.id.ding_right);
        vh.ding_icon = (ImageView) convertView.findViewById(com.zalmevel.app.imkit.R.id.ding_icon);
        vh.et_notice_content = (RoundLinearLayout) convertView.findViewById(com.zalmevel.app.businesskit.R.id.et_notice_content);
        vh.et_notice_icon = (ImageView) convertView.findViewById(com.zalmevel.app.imkit.R.id.et_notice_icon);
        vh.tv_notice_tip = (TextView) convertView.findViewById(com.zalmevel.app.imkit.R.id.tv_notice_tip);
        vh.tv_notice_name = (TextView) convertView.findViewById(com.zalmevel.app.imkit.R.id.tv_notice_name);
        vh.ll_notice_extra = (LinearLayout) convertView.findViewById(com.zalmevel.app.imkit.R.id.ll_notice_extra);
        vh.et_tv_layout = (TextMessageLayout) convertView.findViewById(com.zalmevel.app.businesskit.R.id.et_tv_layout);
        vh.iv_topic_icon = (ImageView) convertView.findViewById(com.zalmevel.app.businesskit.R.id.iv_topic_icon);
        vh.ll_topic_detail = (LinearLayout) convertView.findViewById(com.zalmevel.app.imkit.R.id.ll_topic_detail);
        vh.tv_topic_title = (TextView) convertView.findViewById(com.zalmevel.app.imkit.R.id.tv_topic_title);
        vh.topic_count = (TextView) convertView.findViewById(com.zalmevel.app.imkit.R.id.topic_count);
        vh.status_title_tv = (TextView) convertView.findViewById(com.zalmevel.app.businesskit.R.id.status_title_tv);
        vh.discuss_people_count_title_tv = (TextView) convertView.findViewById(com.zalmevel.app.businesskit.R.id.discuss_people_count_title_tv);
        vh.status_tv = (TextView) convertView.findViewById(com.zalmevel.app.businesskit.R.id.status_tv);
        vh.et_rich_txt_layout = (TextMessageLayout) convertView.findViewById(com.zalmevel.app.businesskit.R.id.et_rich_txt_layout);
        vh.et_rich_content = (ExpandLinearLayout) convertView.findViewById(com.zalmevel.app.imkit.R.id.et_rich_content);
        vh.bottom_space = convertView.findViewById(com.zalmevel.app.businesskit.R.id.bottom_space);
        vh.rl_expend = (RelativeLayout) convertView.findViewById(com.zalmevel.app.imkit.R.id.rl_expend);
        vh.iv_expand_icon = (ImageView) convertView.findViewById(com.zalmevel.app.imkit.R.id.iv_expand_icon);
        vh.tv_expend = (TextView) convertView.findViewById(com.zalmevel.app.imkit.R.id.tv_expend);
        vh.et_group_solitaire_content = (RoundLinearLayout) convertView.findViewById(com.zalmevel.app.businesskit.R.id.et_group_solitaire_content);
        vh.et_chat_solitaire_name = (TextView) convertView.findViewById(com.zalmevel.app.imkit.R.id.et_chat_solitaire_name);
        vh.et_chat_initiator_name = (TextView) convertView.findViewById(com.zalmevel.app.imkit.R.id.et_chat_initiator_name);
        vh.et_chat_initiator_first = (TextView) convertView.findViewById(com.zalmevel.app.imkit.R.id.et_chat_initiator_first);
        vh.et_chat_initiator_second = (TextView) convertView.findViewById(com.zalmevel.app.imkit.R.id.et_chat_initiator_second);
        vh.et_chat_initiator_third = (TextView) convertView.findViewById(com.zalmevel.app.imkit.R.id.et_chat_initiator_third);
        vh.group_solitaire_icon_tv = (TextView) convertView.findViewById(com.zalmevel.app.imkit.R.id.group_solitaire_icon_tv);
        vh.gs_line1 = convertView.findViewById(com.zalmevel.app.imkit.R.id.gs_line1);
        vh.gs_line2 = convertView.findViewById(com.zalmevel.app.imkit.R.id.gs_line2);
        vh.replyContainer = (FrameLayout) convertView.findViewById(com.zalmevel.app.businesskit.R.id.et_reply_container);
        vh.replyDivider = convertView.findViewById(com.zalmevel.app.businesskit.R.id.et_reply_divider);
        vh.replyLayout = convertView.findViewById(com.zalmevel.app.imkit.R.id.et_reply_layout);
        vh.replyView = new ReplyView(mContext, vh.replyLayout, true);
        vh.rich_replyContainer = (FrameLayout) convertView.findViewById(com.zalmevel.app.businesskit.R.id.et_rich_reply_container);
        vh.rich_replyDivider = convertView.findViewById(com.zalmevel.app.businesskit.R.id.et_rich_reply_divider);
        vh.rich_replyLayout = convertView.findViewById(com.zalmevel.app.imkit.R.id.et_rich_reply_layout);
        vh.rich_replyView = new ReplyView(mContext, vh.rich_replyLayout, true);
        vh.rich_bottom_layout = (RelativeLayout) convertView.findViewById(com.zalmevel.app.businesskit.R.id.rl_bottom_layout);
        vh.asset_icon = (RoundedImageView) convertView.findViewById(com.zalmevel.app.businesskit.R.id.asset_icon);
        vh.message_asset_bottom_text = (TextView) convertView.findViewById(com.zalmevel.app.businesskit.R.id.message_asset_bottom_text);
        vh.et_link_content = convertView.findViewById(com.zalmevel.app.businesskit.R.id.et_link_content);
        vh.et_link_title_layout = convertView.findViewById(com.zalmevel.app.imkit.R.id.et_link_title_layout);
        vh.et_link_img = convertView.findViewById(com.zalmevel.app.imkit.R.id.et_link_img);
        vh.et_link_title_tv = convertView.findViewById(com.zalmevel.app.imkit.R.id.et_link_title_tv);
        vh.et_link_desc_tv = convertView.findViewById(com.zalmevel.app.imkit.R.id.et_link_desc_tv);
        vh.et_link_divide = convertView.findViewById(com.zalmevel.app.imkit.R.id.et_link_divide);
        vh.et_link_layout = convertView.findViewById(com.zalmevel.app.imkit.R.id.et_link_layout);
        vh.et_link_tv = convertView.findViewById(com.zalmevel.app.imkit.R.id.et_link_tv);
        vh.et_link_copy_img = convertView.findViewById(com.zalmevel.app.imkit.R.id.et_link_copy_img);
        vh.et_loading_divide = convertView.findViewById(com.zalmevel.app.imkit.R.id.et_loading_divide);
        vh.et_loading_tv = convertView.findViewById(com.zalmevel.app.imkit.R.id.et_loading_tv);
        vh.et_audio_layout = (RoundLinearLayout) convertView.findViewById(com.zalmevel.app.businesskit.R.id.et_audio_layout);
        vh.ivIcon = convertView.findViewById(com.zalmevel.app.imkit.R.id.et_av_call_iv_icon);
        vh.tvMsg = convertView.findViewById(com.zalmevel.app.imkit.R.id.et_av_call_tv_msg);
        vh.tvRecall = convertView.findViewById(com.zalmevel.app.imkit.R.id.et_av_call_tv_recall);
        vh.ll_burn = (LinearLayout) convertView.findViewById(com.zalmevel.app.businesskit.R.id.ll_burn);
        vh.et_burn_layout = (TextMessageLayout) convertView.findViewById(com.zalmevel.app.businesskit.R.id.et_burn_layout);
        vh.iv_burn_msg_icon = (ImageView) convertView.findViewById(com.zalmevel.app.imkit.R.id.iv_burn_msg_icon);
        vh.tv_burn_msg_tip = (TextView) convertView.findViewById(com.zalmevel.app.imkit.R.id.tv_burn_msg_tip);
        convertView.setTag(vh);
      } else {
        vh = (ViewHolder) convertView.getTag();
        vh.seek_bar.setTag(position);
      }
      final ViewHolder holder = vh;
      final int index = position;
      final UIMessage dataBean = searchMsgData.get(index);

      // Every row shows a "view context" label that is not clickable, so taps fall through to the
      // row.
      holder.contextLabel.setVisibility(View.VISIBLE);
      holder.contextLabel.setText(LanguageUtil.getTextFromId("106144", "查看上下文"));
      holder.contextLabel.setTextColor(ImThemeUtils.getPrimaryColor(mContext));
      holder.contextLabel.setClickable(false);
      holder.contextLabel.setFocusable(false);
      try {
        UserInfo sender = dataBean.sender;
        holder.title.setText(sender.getName());
        String time = TimeUtils.millis2String(dataBean.time);
        holder.tv_time.setText(time);
      } catch (Exception e) {
        e.printStackTrace();
      }
      if (openSelectMode && ConversationFragment.isMessageSelectable(dataBean, 0)) {
        holder.select_check.setVisibility(View.VISIBLE);
        holder.select_check.setChecked(selectedMap.get(index) != null);
      } else {
        holder.select_check.setVisibility(View.GONE);
      }
      // 渲染选择态
      renderSelectMode(holder, dataBean, index);
      boolean isIMg = dataBean.messageType == 2;
      boolean isVideo = dataBean.messageType == 7;
      boolean isFile = dataBean.messageType == 4;
      boolean isLocation = dataBean.messageType == 5;
      boolean isVoice = dataBean.messageType == 3;
      boolean isText = dataBean.messageType == 1;
      boolean isChatRecord = dataBean.messageType == 17;
      boolean isTxtImg = dataBean.messageType == 6;
      boolean isEntity = dataBean.messageType == 8;
      boolean isGroupShare = dataBean.messageType == 20;
      boolean isExpression = dataBean.messageType == 21;
      boolean isDng = dataBean.messageType == 19;
      boolean isRichMessage = dataBean.messageType == 26;
      boolean isGroupSolitaire = dataBean.messageType == 24;
      boolean isAvCall = dataBean.messageType == 16 || dataBean.messageType == 18;
      boolean isBrunMessage = dataBean.messageType == 27 && "1".equals(dataBean.des);
      //添加数据库 存储的数据
      WeaverIMClient.addSourceDataToUiMessage(dataBean, chatTarget);
      // A null message or an unset bubble colour counts as light.
      boolean bubbleColorIsLight = dataBean == null || dataBean.bubbleColor == 0 || ColorUtils.isLightColor(dataBean.bubbleColor);
      // Row tap: selection mode returns the message; outside multi-select it jumps to this message
      // inside its conversation; in multi-select it toggles the selection.
      convertView.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          if (filterSelectMsg(dataBean)) {
            return;
          }
          if (!openSelectMode) {
            AppLandModeManager.getInstance().jumpConversationByMsgId(activity, chatTarget, dataBean.id);
          } else {
            onWholeMessageViewClick(v, dataBean);
          }
        }
      });

      // An em value of "1" on the wrapped message shows the iv_e9 badge.
      if (dataBean.message != null
          && "1".equals(dataBean.message.getEm())) {//是否是E9消息
        holder.iv_e9.setVisibility(View.VISIBLE);
      } else {
        holder.iv_e9.setVisibility(View.GONE);
      }

      // 阅后即焚消息：自己发送的按实际类型展示，其他人发送的显示遮罩
      boolean showBurnCover = false;
      // For the user's own burn message the first body segment is mapped into the row message and
      // the type flags are switched, so the normal sections below render it. Others' burn messages
      // show the cover instead.
      if (isBrunMessage) {
        holder.ll_burn.setVisibility(View.VISIBLE);
        if (dataBean.sender != null && dataBean.sender.isLoginUser()) {
          try {
            new MessageMapper().renderMessageToUIMessageInBurn(dataBean, dataBean.message.getMsgO(), dataBean.message.getMsgO().getDt().get(0));
          } catch (Exception e) {
            e.printStackTrace();
          }
          if (MessageViewType.isBurnVoiceMessage(dataBean)) {
            isVoice = true;
          } else if (MessageViewType.isBurnImageMessage(dataBean)) {
            isIMg = true;
          } else if (MessageViewType.isBurnRichMessage(dataBean)) {
            isRichMessage = true;
          } else if (MessageViewType.isBurnVideoMessage(dataBean)) {
            isVideo = true;
          } else {
            isText = true;
          }
        } else {
          showBurnCover = true;
        }
      } else {
        holder.ll_burn.setVisibility(View.GONE);
      }

      holder.et_robot.setVisibility(View.GONE);
      //如果是图片和视频，就显示图片/视频的布局
      if (isIMg || isVideo) {
        holder.et_img_layout.setVisibility(View.VISIBLE);
      } else {
        holder.et_img_layout.setVisibility(View.GONE);
      }
      if (isExpression) {
        holder.et_expression_layout.setVisibility(View.VISIBLE);
      } else {
        holder.et_expression_layout.setVisibility(View.GONE);
      }
      if (showBurnCover) {
        holder.et_burn_layout.setVisibility(View.VISIBLE);
      } else {
        holder.et_burn_layout.setVisibility(View.GONE);
      }
      if (isAvCall) {
        holder.et_audio_layout.setVisibility(View.VISIBLE);
      } else {
        holder.et_audio_layout.setVisibility(View.GONE);
      }
      // The text bubble is the default for types without a dedicated section; the branches below
      // hide it again as needed.
      if (!isIMg && !isVideo && !isFile && !isLocation && !isVoice && !isChatRecord && !isTxtImg
          && !isEntity && !isGroupShare && !isRichMessage) {
        holder.et_tv_layout.setVisibility(View.VISIBLE);
      } else {
        holder.et_tv_layout.setVisibility(View.GONE);
      }

      //如果是视频的布局,就显示视频的布局
      if (isVideo) {
        holder.et_video_play.setVisibility(View.VISIBLE);
      } else {
        holder.et_video_play.setVisibility(View.GONE);
      }
      //如果是位置分享的布局，就显示位置分享的布局
      if (isLocation) {
        holder.et_location_content.setVisibility(View.VISIBLE);
      } else {
        holder.et_location_content.setVisibility(View.GONE);
      }

      if (isFile) {//文件
        holder.et_file_content.setVisibility(View.VISIBLE);
      } else {
        holder.et_file_content.setVisibility(View.GONE);
      }

      if (isVoice) {//语音
        holder.et_root_voice.setVisibility(View.VISIBLE);
      } else {
        holder.et_root_voice.setVisibility(View.GONE);
      }
      if (isChatRecord) {//聊天记录
        holder.et_chat_record_content.setVisibility(View.VISIBLE);
      } else {
        holder.et_chat_record_content.setVisibility(View.GONE);
      }
      if (isTxtImg) {
        holder.et_txt_img_layout.setVisibility(View.VISIBLE);
      } else {
        holder.et_txt_img_layout.setVisibility(View.GONE);
      }
      if (isEntity) {
        holder.et_entity_content.setVisibility(View.VISIBLE);
      } else {
        holder.et_entity_content.setVisibility(View.GONE);
      }
      if (isGroupShare) {
        holder.et_group_share.setVisibility(View.VISIBLE);
      } else {
        holder.et_group_share.setVisibility(View.GONE);
      }
      if (isDng) {
        holder.et_notice_content.setVisibility(View.VISIBLE);
      } else {
        holder.et_notice_content.setVisibility(View.GONE);
      }

      if (isRichMessage) {
        holder.et_rich_txt_layout.setVisibility(View.VISIBLE);
        ViewGroup.LayoutParams lp = holder.et_rich_txt_layout.getLayoutParams();
        // Rich messages that show ding views use the fixed maxWidth; the rest wrap their content.
        if (IMUtils.isShowDingMsgViews(dataBean)) {
          lp.width = maxWidth;
          holder.et_rich_txt_layout.setLayoutParams(lp);
        } else {
          //横向自适应
          lp.width = ViewGroup.LayoutParams.WRAP_CONTENT;
          holder.et_rich_txt_layout.setLayoutParams(lp);
        }
      } else {
        holder.et_rich_txt_layout.setVisibility(View.GONE);
      }

      if (isGroupSolitaire) {
        holder.et_group_solitaire_content.setVisibility(View.VISIBLE);
      } else {
        holder.et_group_solitaire_content.setVisibility(View.GONE);
      }

      holder.et_link_content.setVisibility(View.GONE);

      final TextMessageLayout dingLayout = holder.et_ding_layout;
      holder.et_tv_content.setTextSize(16);
      holder.et_tv_content.setTextColor(mContext.getColor(com.zalmevel.app.imkit.R.color.et_message_text_color));
      // The text bubble starts white on each bind; the text branch tints it later.
      RoundViewDelegate delegate = holder.et_tv_layout.getDelegate();
      delegate.setBackgroundColor(Color.WHITE);
      UIMessage consumedMessage = dataBean;
      // Audio (16) or video call rows: the summary shows when present and the recall link when
      // needed; the link text depends on whether the current user sent it.
      if (isAvCall) {
        dingLayout.setVisibility(View.GONE);
        holder.et_tv_layout.setVisibility(View.GONE);
        holder.et_ding_layout.setVisibility(View.GONE);
        if (TextUtils.isEmpty(dataBean.content)) {
          holder.tvMsg.setVisibility(View.GONE);
        } else {
          holder.tvMsg.setVisibility(View.VISIBLE);
          holder.tvMsg.setText(dataBean.content);
        }
        holder.ivIcon.setImageResource(dataBean.messageType == 16 ? com.zalmevel.app.imkit.R.drawable.et_ic_audio_chat_msg : com.zalmevel.app.imkit.R.drawable.et_ic_video_chat_msg);
        holder.tvRecall.setVisibility(dataBean.needRecall ? View.VISIBLE : View.GONE);
        holder.tvRecall.setTextColor(themeUtils.getColorPrimary());
        holder.tvRecall.setText(dataBean.sender.isLoginUser() ? com.zalmevel.app.imkit.R.string.et_click_to_recall : com.zalmevel.app.imkit.R.string.et_click_to_call_back);
        holder.tvRecall.setOnClickListener(new View.OnClickListener() {
          @Override
          public void onClick(View v) {
            if (filterSelectMsg(dataBean)) {
              return;
            }
            new MessageClickHandler(activity, chatTarget).onMessageClick(v, dataBean, chatTarget);
          }
        });
      } else if (isDng) {
        // Notice rows: the label changes when the notice comes from a group other than this chat.
        // Related items are listed images first, then files; each opens through a message built
        // for it.
        dingLayout.setVisibility(View.GONE);
        holder.et_tv_layout.setVisibility(View.GONE);
        holder.et_ding_layout.setVisibility(View.GONE);
        if (chatTarget != null && !Objects.equals(chatTarget.getGroupId(), dataBean.n_groupId)) {
          holder.tv_notice_tip.setText(LanguageUtil.getTextFromId("107391", "群聊的公告"));
        } else {
          holder.tv_notice_tip.setText(LanguageUtil.getTextFromId("41560", "群公告"));
        }
        holder.tv_notice_tip.setTextColor(themeUtils.getColorPrimary());
        holder.et_notice_icon.setColorFilter(themeUtils.getColorPrimary());

        holder.ll_notice_extra.removeAllViews();
        List<Aus> n_aus = dataBean.n_aus;
        if (n_aus != null && !n_aus.isEmpty()) {
          holder.tv_notice_name.setMovementMethod(LinkMovementMethod.getInstance());
          SpannableString origin = new SpannableString(dataBean.content);
          SpannableString ss = RenderUtils.renderReadableAtLink(mContext,
              null,
              origin,
              dataBean.atLinkList, new LinkColorProvider() {
                @Override
                public int getLinkColor(AtLink atLink) {
                  return ImThemeUtils.getPrimaryColor(mContext);
                }
              }, null, dataBean);
          holder.tv_notice_name.setText(ss);
        } else {
          holder.tv_notice_name.setText(dataBean.content);
        }

        List<RelatedItem> n_related = dataBean.n_related;
        if (n_related != null && !n_related.isEmpty()) {
          for (int i = 0; i < n_related.size(); i++) {
            RelatedItem item = n_related.get(i);
            if (IMUtils.isNoticeMsgImg(item.getExt())) {
              FrameLayout frameLayout = new FrameLayout(mContext);
              ImageView imageView = new ImageView(mContext);
              // A missing size falls back to 100 x 100 px, used both for the Glide override and
              // the layout params.
              int height = item.getH();
              int width = item.getW();
              int padding = 10;
              imageView.setPadding(0, padding, 0, padding);
              int borderW = 100;
              int borderH = 100;
              imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                  if (filterSelectMsg(dataBean)) {
                    return;
                  }
                  if (isItemNoPermissionImg(dataBean, item.getSrc())) {
                    return;
                  }
                  UIMessage uiMessage = new UIMessage();
                  uiMessage.messageType = 2;
                  uiMessage.fileId = item.getSrc();
                  // The size string s must be numeric because it is parsed to a long when the
                  // image is tapped.
                  uiMessage.fileLength = Long.parseLong(item.getS());
                  uiMessage.sourceStr = dataBean.sourceStr;
                  uiMessage.third = dataBean.third;
                  if (!TextUtils.isEmpty(item.getSysid())) {
                    uiMessage.weaOaId = item.getSysid();
                  } else {
                    uiMessage.weaOaId = dataBean.weaOaId;
                  }
                  onMessageClick(v, uiMessage);
                }
              });
              frameLayout.addView(imageView, new FrameLayout.LayoutParams(
                  ViewGroup.LayoutParams.WRAP_CONTENT,
                  ViewGroup.LayoutParams.WRAP_CONTENT));
              View noPermissionImageView = inflateNoPermissionOverlay(frameLayout);

              if (height == 0) {
                height = borderH;
              }
              if (width == 0) {
                width = borderW;
              }
              String key = item.getSrc();
              noPermissionImageView.setVisibility(isItemNoPermissionImg(dataBean, key) ? View.VISIBLE : View.GONE);
              if (FileStatusClient.getInstance().isFileDeleted(item.getSrc())) {
                GlideApp.with((Context) mContext).load(com.zalmevel.app.imlib.R.drawable.et_ic_image_error_not_exit).override(borderW, borderW).into(imageView);
              } else if (!isItemNoPermissionImg(dataBean, key)) {
                HashMap<String, String> params = WeaverIMClient.getParamsFromMsg(dataBean);
                // An item's own sysid overrides the weaOaId parameter of the image URL.
                if (!TextUtils.isEmpty(item.getSysid())) {
                  params.put("weaOaId", item.getSysid());
                }
                GlideApp.with((Context) mContext).load(NewAPIConst.getPhotoUrl(item.getSrc(),
                    params)).override(width, height).error(com.zalmevel.app.imkit.R.drawable.et_ic_failure_image).addListener(new RequestListener<Drawable>() {
                  @Override
                  public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                    boolean noPermission = e != null && ErrorResponseFilter.GlideErrorHandler(e);
                    markItemNoPermissionImg(dataBean, key, noPermission);
                    noPermissionImageView.setVisibility(noPermission ? View.VISIBLE : View.GONE);
                    return noPermission;
                  }

                  @Override
                  public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                    markItemNoPermissionImg(dataBean, key, false);
                    noPermissionImageView.setVisibility(View.GONE);
                    return false;
                  }
                }).into(imageView);
              }
              holder.ll_notice_extra.addView(frameLayout, IMUtils.getNoticeMsgImgParams(width, height));
            }
          }
          for (int j = 0; j < n_related.size(); j++) {
            RelatedItem item = n_related.get(j);
            if (!IMUtils.isNoticeMsgImg(item.getExt())) {
              TextView textView = new TextView(mContext);
              // File items are listed under the images with a 35 x 45 px icon chosen by
              // getFileIconByName.
              textView.setTop(15);
              textView.setPadding(0, 15, 0, 12);
              textView.setText(item.getNm());
              textView.setTextSize(14);
              textView.setTextColor(Color.parseColor("#FF666666"));
              int file_icon = ResourcesUtils.getFileIconByName(item.getNm());
              Drawable drawable = mContext.getDrawable(file_icon);
              drawable.setBounds(0, 0, 35, 45);
              textView.setCompoundDrawables(drawable, null, null, null);
              textView.setCompoundDrawablePadding(10);
              textView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                  if (filterSelectMsg(dataBean)) {
                    return;
                  }
                  UIMessage uiMessage = new UIMessage();
                  uiMessage.messageType = 4;
                  uiMessage.id = dataBean.id;
                  uiMessage.fileId = item.getSrc();
                  uiMessage.entityName = item.getNm();
                  uiMessage.sourceStr = dataBean.sourceStr;
                  uiMessage.third = dataBean.third;
                  if (!TextUtils.isEmpty(item.getSysid())) {
                    uiMessage.weaOaId = item.getSysid();
                  } else {
                    uiMessage.weaOaId = dataBean.weaOaId;
                  }
                  onMessageClick(v, uiMessage);
                }
              });

              holder.ll_notice_extra.addView(textView);
            }
          }
        }
      } else if (isExpression) {
        // Expression rows size the image with the scale helper from its width and hight, and the
        // overlay follows that size. A denied key clears the image instead of loading, and a
        // missing src uses 200dp and the default error image.
        dingLayout.setVisibility(View.GONE);
        holder.et_tv_layout.setVisibility(View.GONE);
        holder.et_ding_layout.setVisibility(View.GONE);
        View expNoPermission = null;
        if (holder.et_expression_layout != null) {
          expNoPermission = holder.et_expression_layout.findViewById(com.zalmevel.app.imkit.R.id.et_exp_no_permission_container);
        }
        String expImgKey = dataBean.expImg != null ? dataBean.expImg.src : null;
        if (expNoPermission != null) {
          expNoPermission.setVisibility(isItemNoPermissionImg(dataBean, expImgKey) ? View.VISIBLE : View.GONE);
          applyNoPermissionOverlayStyle(expNoPermission.findViewById(com.zalmevel.app.imkit.R.id.rl_no_premission_layout));
        }

        ViewGroup.LayoutParams ivContentLp = holder.et_exp_content.getLayoutParams();
        float[] sizes = ImageUtils.getImageScaleSize(true, dataBean.expImg.width, dataBean.expImg.hight);
        ivContentLp.width = (int) sizes[0];
        ivContentLp.height = (int) sizes[1];

        if (!TextUtils.isEmpty(dataBean.expImg.src)) {
          if (isItemNoPermissionImg(dataBean, expImgKey)) {
            Glide.with(holder.et_exp_content).clear(holder.et_exp_content);
          } else {
            final HashMap<String, String> params = WeaverIMClient.getParamsFromMsg(dataBean);
            String img = WeaverIMClient.getFileUrlGenerator().getImageOriginUrl(dataBean.expImg.src, params);
            View finalExpNoPermission = expNoPermission;
            String finalExpImgKey = expImgKey;
            Glide.with(holder.et_exp_content).load(NewAPIConst.getImStaticResourceUrl(img)).error(com.zalmevel.app.imlib.R.drawable.et_ic_image_error_default)
                .addListener(new RequestListener<Drawable>() {
                  @Override
                  public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                    boolean noPermission = e != null && ErrorResponseFilter.GlideErrorHandler(e);
                    markItemNoPermissionImg(dataBean, finalExpImgKey, noPermission);
                    if (finalExpNoPermission != null) {
                      finalExpNoPermission.setVisibility(noPermission ? View.VISIBLE : View.GONE);
                    }
                    return noPermission;
                  }

                  @Override
                  public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                    markItemNoPermissionImg(dataBean, finalExpImgKey, false);
                    if (finalExpNoPermission != null) {
                      finalExpNoPermission.setVisibility(View.GONE);
                    }
                    return false;
                  }
                })
                .into(holder.et_exp_content);
          }
        } else {
          ivContentLp.width = DensityUtils.dp2px(200);
          ivContentLp.height = DensityUtils.dp2px(200);
          holder.et_exp_content.setImageResource(com.zalmevel.app.imlib.R.drawable.et_ic_image_error_default);
        }
        holder.et_exp_content.setLayoutParams(ivContentLp);
        if (expNoPermission != null) {
          ViewGroup.LayoutParams expNoPermissionLp = expNoPermission.getLayoutParams();
          if (expNoPermissionLp != null) {
            expNoPermissionLp.width = ivContentLp.width;
            expNoPermissionLp.height = ivContentLp.height;
            expNoPermission.setLayoutParams(expNoPermissionLp);
          }
        }
      } else if (isIMg || isVideo) {
        // Image and video rows. Images size through calculateImageMessageSizePx, which is told
        // whether the file is deleted; videos use the scale helper.
        dingLayout.setVisibility(View.GONE);
        holder.et_tv_layout.setVisibility(View.GONE);
        holder.et_ding_layout.setVisibility(View.GONE);
        ImageView contentView = holder.et_img_content;
        View imgLoading = holder.et_img_layout != null ? holder.et_img_layout.findViewById(com.zalmevel.app.imkit.R.id.rl_img_loading) : null;
        View imgLoadingProgress = imgLoading != null ? imgLoading.findViewById(com.zalmevel.app.imkit.R.id.img_loading) : null;
        View noPremissionLayout = imgLoading != null ? imgLoading.findViewById(com.zalmevel.app.imkit.R.id.rl_no_premission_layout) : null;
        applyNoPermissionOverlayStyle(noPremissionLayout);
        showNoPermissionImageView(
            isItemNoPermissionImg(dataBean, dataBean.fileId), imgLoading, imgLoadingProgress, noPremissionLayout);
        ViewGroup.LayoutParams lp = contentView.getLayoutParams();

        boolean isGetImgFail = FileStatusClient.getInstance().isFileDeleted(dataBean.fileId);
        float[] scaleSize = isIMg
            ? ImageUtils.calculateImageMessageSizePx(dataBean.imgWidth, dataBean.imgHeight, isGetImgFail)
            : ImageUtils.getImageScaleSize(true, dataBean.imgWidth, dataBean.imgHeight);
        lp.width = Math.round(scaleSize[0]);
        lp.height = Math.round(scaleSize[1]);
        // Deleted files show the "not exist" image, at 200dp for videos; an empty file id shows
        // the default image at 200dp; a denied key clears the view; otherwise a thumbnail or image
        // URL loads.
        if (isGetImgFail) {
          if (!isIMg) {
            lp.width = DensityUtils.dp2px(200);
            lp.height = DensityUtils.dp2px(200);
          }
          contentView.setImageResource(isVideo ? com.zalmevel.app.imlib.R.drawable.et_ic_video_error_not_exit : com.zalmevel.app.imlib.R.drawable.et_ic_image_error_not_exit);
        } else if (TextUtils.isEmpty(dataBean.fileId)) {
          lp.width = DensityUtils.dp2px(200);
          lp.height = DensityUtils.dp2px(200);
          contentView.setImageResource(com.zalmevel.app.imlib.R.drawable.et_ic_image_error_default);
        } else if (!isItemNoPermissionImg(dataBean, dataBean.fileId)) {
          HashMap<String, String> params = WeaverIMClient.getParamsFromMsg(dataBean);
          String uri;
          if (isVideo) {
            uri = WeaverIMClient.getFileUrlGenerator().getVideoThumbnail(dataBean.fileId, params);
          } else if (!TextUtils.isEmpty(dataBean.entityName) && (dataBean.entityName.toLowerCase().endsWith(".gif")
              || dataBean.entityName.toLowerCase().endsWith(".webp"))) {
            // Names ending in .gif or .webp load the original URL; other images load the small URL
            // and videos their thumbnail.
            uri = WeaverIMClient.getFileUrlGenerator().getImageOriginUrl(dataBean.fileId, params);
          } else {
            uri = ImUrlUtils.getIMUrl("small", dataBean.fileId, params, true);
          }
          GlideRequest<Drawable> drawableGlideRequest = GlideApp.with(contentView).load(uri).fallback(
              com.zalmevel.app.imlib.R.drawable.et_ic_image_error_default);
          RequestBuilder<Drawable> dRequestBuilder = drawableGlideRequest.addListener(new RequestListener<Drawable>() {
            @Override
            public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
              boolean noPermission = e != null && ErrorResponseFilter.GlideErrorHandler(e);
              markItemNoPermissionImg(dataBean, dataBean.fileId, noPermission);
              showNoPermissionImageView(noPermission, imgLoading, imgLoadingProgress, noPremissionLayout);
              return noPermission;
            }

            @Override
            public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
              markItemNoPermissionImg(dataBean, dataBean.fileId, false);
              showNoPermissionImageView(false, imgLoading, imgLoadingProgress, noPremissionLayout);
              return false;
            }
          });
          dRequestBuilder.into(contentView);
          // A second request with a 3dp rounded webp transform goes to a custom target whose
          // callbacks set FIT_XY on success, or FIT_CENTER with the error drawable on failure.
          RequestBuilder<Drawable> requestBuilder = dRequestBuilder.optionalTransform(WebpDrawable.class, new WebpDrawableTransformation(new RoundedCorners(DensityUtils.dp2px(3))));
          requestBuilder.into(new CustomTarget<Drawable>() {
            @Override
            public void onResourceReady(Drawable resource, Transition<? super Drawable> transition) {
              contentView.setScaleType(ImageView.ScaleType.FIT_XY);
            }

            @Override
            public void onLoadCleared(Drawable placeholder) {

            }

            @Override
            public void onLoadFailed(Drawable errorDrawable) {
              contentView.setScaleType(ImageView.ScaleType.FIT_CENTER);
              contentView.setImageDrawable(errorDrawable);
            }
          });
        } else {
          GlideApp.with(contentView).clear(contentView);
        }
        contentView.setLayoutParams(lp);
        // The loading and permission container is matched to the image size so the overlay covers
        // it exactly.
        if (imgLoading != null) {
          ViewGroup.LayoutParams loadingLp = imgLoading.getLayoutParams();
          if (loadingLp != null) {
            loadingLp.width = lp.width;
            loadingLp.height = lp.height;
            imgLoading.setLayoutParams(loadingLp);
          }
        }
        UIMessage finalDataBean = dataBean;
        contentView.setOnClickListener(new View.OnClickListener() {
          @Override
          public void onClick(View v) {
            if (isItemNoPermissionImg(finalDataBean, finalDataBean.fileId)) {
              return;
            }
            if (filterSelectMsg(dataBean)) {
              return;
            }
            onMessageClick(v, finalDataBean);
          }
        });
      } else if (isFile || isLocation || isVoice || isChatRecord || isTxtImg || isEntity) {
        // File, location, voice, chat record, text-image and entity rows share this branch, which
        // hides the ding and text layouts first.
        dingLayout.setVisibility(View.GONE);
        holder.et_ding_layout.setVisibility(View.GONE);
        holder.et_tv_layout.setVisibility(View.GONE);
        if (isLocation) {
          holder.et_tv_location_title.setText(dataBean.locationTitle);
          setColorKeyView(dataBean, holder.et_tv_location_detail, dataBean.locationContent);
          GlideApp.with((Context) mContext).load(dataBean.locationImg).into(holder.et_location_img);
          holder.et_location_content.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
              if (filterSelectMsg(dataBean)) {
                return;
              }
              messageClickHandler.onMessageClick(v, dataBean);
            }
          });
        } else if (isFile) {
          TextView tev_file_preview = holder.tev_file_preview;
          TextView tevFileSave = holder.tevFileSave;
          TextView etTvFileStatus = holder.etTvFileStatus;
          if (tev_file_preview != null) {
            try {
              View view_line = holder.view_line;
              //是否可以预览
              if (!dataBean.isCanPreview || FileStatusClient.getInstance().isFileDeleted(dataBean.fileId)) {
                view_line.setVisibility(View.GONE);
                tev_file_preview.setVisibility(View.GONE);
              } else {
                view_line.setVisibility(View.VISIBLE);
                tev_file_preview.setVisibility(View.VISIBLE);
                try {
                  if (dataBean.themeColor != 0) {
                    tev_file_preview.setTextColor(dataBean.themeColor);
                  }
                } catch (Exception e) {
                  e.printStackTrace();
                }
                tev_file_preview.setOnClickListener(new View.OnClickListener() {
                  @Override
                  public void onClick(View v) {
                    if (filterSelectMsg(dataBean)) {
                      return;
                    }
                    if (messageClickHandler != null) {
                      messageClickHandler.onFilePreviewClick(v, dataBean);
                    }
                  }
                });
              }
              //用户是否限制打开
              if (!ChatInfoUtils.isFileInfoPreviewFile() || !isFileTypeMeet(dataBean)) {
                view_line.setVisibility(View.GONE);
                tev_file_preview.setVisibility(View.GONE);
              }
            } catch (Exception e) {
              e.printStackTrace();
            }
          }
          if (tevFileSave != null) {
            // Without download permission save is hidden, unless the file is already downloaded in
            // this chat; it then reads "open" and the message is marked openable.
            if (mBusinessService == null || !mBusinessService.isFileInfoDownloadFile()) {
              tevFileSave.setVisibility(View.GONE);
              if (FileDownLoadConfig.hasLoadedInChat(NewAPIConst.addParams(NewAPIConst.getDownloadUrl(Utils.formatUrl(NewAPIConst.downloadAPI), dataBean.fileId), WeaverIMClient.getParamsFromMsg(dataBean)), dataBean.entityName, IMUtils.getLoadedImFilePathByChat(chatTarget, dataBean.fileId))) {
                tevFileSave.setVisibility(View.VISIBLE);
                tevFileSave.setTextColor(ImThemeUtils.getPrimaryColor2(mContext));
                dataBean.isCanOpenFile = true;
                tevFileSave.setText(LanguageUtil.getTextFromId("61550", "打开"));
              } else {
                tevFileSave.setVisibility(View.GONE);
              }
            } else {
              // With downloads on: an empty limit or name shows the button; a suffix outside the
              // limit falls back to the open-only rule; a match reads "open" if already
              // downloaded, else "save". A failed check reads "save".
              String type = mBusinessService.getFileInfoDownloadTypeLimit();
              if (!TextUtils.isEmpty(type) && !TextUtils.isEmpty(dataBean.entityName)) {
                String[] temp = null;
                if (type.contains(",")) {
                  temp = type.split(",");
                } else {
                  temp = new String[]{type};
                }
                boolean ok = FileUtils.checkSuffix(dataBean.entityName, temp);
                if (!ok) {
                  tevFileSave.setVisibility(View.GONE);
                  if (FileDownLoadConfig.hasLoadedInChat(NewAPIConst.addParams(NewAPIConst.getDownloadUrl(Utils.formatUrl(NewAPIConst.downloadAPI), dataBean.fileId), WeaverIMClient.getParamsFromMsg(dataBean)), dataBean.entityName, IMUtils.getLoadedImFilePathByChat(chatTarget, dataBean.fileId))) {
                    tevFileSave.setVisibility(View.VISIBLE);
                    tevFileSave.setTextColor(ImThemeUtils.getPrimaryColor2(mContext));
                    dataBean.isCanOpenFile = true;
                    tevFileSave.setText(LanguageUtil.getTextFromId("61550", "打开"));
                  } else {
                    tevFileSave.setVisibility(View.GONE);
                  }
                } else {
                  tevFileSave.setVisibility(View.VISIBLE);
                  tevFileSave.setTextColor(ImThemeUtils.getPrimaryColor2(mContext));
                  try {
                    if (FileDownLoadConfig.hasLoadedInChat(NewAPIConst.addParams(NewAPIConst.getDownloadUrl(Utils.formatUrl(NewAPIConst.downloadAPI), dataBean.fileId), WeaverIMClient.getParamsFromMsg(dataBean)), dataBean.entityName, IMUtils.getLoadedImFilePathByChat(chatTarget, dataBean.fileId))) {
                      tevFileSave.setText(LanguageUtil.getTextFromId("61550", "打开"));
                    } else {
                      tevFileSave.setText(LanguageUtil.getTextFromId("63661", "保存"));
                    }
                  } catch (Exception e) {
                    e.printStackTrace();
                    tevFileSave.setText(LanguageUtil.getTextFromId("63661", "保存"));
                  }
                }
              } else {
                tevFileSave.setVisibility(View.VISIBLE);
                tevFileSave.setTextColor(ImThemeUtils.getPrimaryColor2(mContext));
                try {
                  if (FileDownLoadConfig.hasLoadedInChat(NewAPIConst.addParams(NewAPIConst.getDownloadUrl(Utils.formatUrl(NewAPIConst.downloadAPI), dataBean.fileId), WeaverIMClient.getParamsFromMsg(dataBean)), dataBean.entityName, IMUtils.getLoadedImFilePathByChat(chatTarget, dataBean.fileId))) {
                    tevFileSave.setText(LanguageUtil.getTextFromId("61550", "打开"));
                  } else {
                    tevFileSave.setText(LanguageUtil.getTextFromId("63661", "保存"));
                  }
                } catch (Exception e) {
                  e.printStackTrace();
                  tevFileSave.setText(LanguageUtil.getTextFromId("63661", "保存"));
                }
              }
              tevFileSave.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                  if (filterSelectMsg(dataBean)) {
                    return;
                  }
                  if (messageClickHandler != null) {
                    messageClickHandler.onFileDownloadClick(v, dataBean);
                  }
                }
              });
            }
          }
          if (tevFileSave.getVisibility() == View.VISIBLE || tev_file_preview.getVisibility() == View.VISIBLE) {
            holder.view_line.setVisibility(View.VISIBLE);
          } else {
            holder.view_line.setVisibility(View.GONE);
          }

          // The icon path holds a drawable resource id after its leading slash; for example, a
          // path of "/123" gives resource 123. A missing icon or a non-numeric path shows the
          // default file icon.
          try {
            // Falls back to the default file icon when the icon is missing or its path is not a
            // number.
            holder.et_file_icon.setImageDrawable(ContextCompat.getDrawable(mContext, Integer.parseInt(dataBean.entityIcon.getPath().substring(1))));
          } catch (Exception e) {
            holder.et_file_icon.setImageResource(com.zalmevel.app.imlib.R.drawable.et_ic_file_default);
          }
          setColorKeyView(dataBean, holder.et_tv_file_name, dataBean.entityName);
          // Deleted files show a red "deleted" label in place of the size.
          if (FileStatusClient.getInstance().isFileDeleted(dataBean.fileId)) {
            holder.et_tv_file_length.setTextColor(ContextCompat.getColor(mContext, com.zalmevel.app.businesskit.R.color.color_FF4D4F));
            holder.et_tv_file_length.setText(LanguageUtil.getTextFromId("57281", "已删除"));
          } else {
            holder.et_tv_file_length.setTextColor(ContextCompat.getColor(mContext, com.zalmevel.app.businesskit.R.color.color_999999));
            String memorySize = FileUtils.byte2FitMemorySize(dataBean.fileLength);
            holder.et_tv_file_length.setText(memorySize);
          }
          holder.et_file_progress.setVisibility(View.GONE);
          holder.file_content_click.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
              if (filterSelectMsg(dataBean)) {
                return;
              }
              onMessageClick(v, dataBean);
            }
          });

        } else if (isVoice) {
          RoundRelativeLayout voice_content = holder.et_voice_content;
          // A finished play time (at or past the duration) is reset to 0 so the row shows the full
          // duration; e.g. duration 12000 and playTime 12000 show 12".
          if (dataBean.playTime >= dataBean.duration) {
            dataBean.playTime = 0;
          }
          if (dataBean.playTime <= 0) {
            String timeString = getFormatPlayTime(dataBean.duration);
            holder.rc_time.setText(timeString);
            holder.seek_bar.setProgress(0);
          } else {
            String timeString = getFormatPlayTime(dataBean.playTime);
            holder.rc_time.setText(timeString);
            holder.seek_bar.setProgress((int) dataBean.playTime);
          }

          holder.playStates.setImageResource(com.zalmevel.app.imkit.R.drawable.icon_voice_play);

          holder.rc_time.setTextColor(mContext.getColor(bubbleColorIsLight ? com.zalmevel.app.network.R.color.black1 : com.zalmevel.app.widget.R.color.white));
          tintBubbleView(dataBean, holder.et_voice_content.getDelegate());

          try {
            int colorPrimary = ThemeUtils.getColorPrimary(mContext);
            if (colorPrimary != 0) {
              holder.layoutPlayAndPause.setBackground(getGradientDrawable(colorPrimary, bubbleColorIsLight));
              // Thumb and progress use the primary colour on light bubbles and white on dark ones;
              // the track is a translucent black or white to match.
              holder.seek_bar.getThumb().setColorFilter(bubbleColorIsLight ? colorPrimary : Color.WHITE, PorterDuff.Mode.SRC);

              LayerDrawable layerDrawable = (LayerDrawable) holder.seek_bar.getProgressDrawable();
              Drawable bgDrawable = layerDrawable.getDrawable(0);
              Drawable progressDrawable = layerDrawable.getDrawable(1);

              bgDrawable.setColorFilter(Color.parseColor(bubbleColorIsLight ? "#26000000" : "#99FFFFFF"), PorterDuff.Mode.SRC);
              progressDrawable.setColorFilter(bubbleColorIsLight ? colorPrimary : Color.WHITE, PorterDuff.Mode.SRC);
              if (dataBean.bubbleColor != 0 && !bubbleColorIsLight) {
                holder.playStates.setColorFilter(dataBean.bubbleColor, PorterDuff.Mode.SRC_IN);
              } else {
                holder.playStates.setColorFilter(Color.WHITE, PorterDuff.Mode.SRC_IN);
              }
            }
          } catch (Exception e) {
            e.printStackTrace();
          }

          // If this row's file and id match the clip now playing, the row takes over the player's
          // listener and, when it is playing, restarts the ticker to follow it.
          Uri uri = AudioPlayManager.getInstance().getPlayingUri();
          if (uri != null) {
            if (dataBean.file != null) {
              Uri uri_s = Uri.parse("file://" + dataBean.file);
              String playingUriId = AudioPlayManager.getInstance().getPlayingUriId();
              if (uri_s.equals(uri) && dataBean.id.equals(playingUriId)) {
                mediaPlayer = AudioPlayManager.getInstance().get_mediaPlayer();
                if (mediaPlayer != null) {
                  int currentPosition = mediaPlayer.getCurrentPosition();
                  String timeString = getFormatPlayTime(currentPosition);
                  holder.seek_bar.setProgress(currentPosition);
                  holder.rc_time.setText(timeString);
                  AudioPlayManager.getInstance().setPlayListener(new IAudioPlayListener() {
                    @Override
                    public void onStart(Uri uri) {
                      holder.playStates.setImageResource(com.zalmevel.app.imkit.R.drawable.icon_voice_suspend);
                    }

                    @Override
                    public void onStop(Uri uri) {
                      holder.playStates.setImageResource(com.zalmevel.app.imkit.R.drawable.icon_voice_play);
                    }

                    @Override
                    public void onComplete(Uri uri) {
                      stopTimer();
                      MediaPlayer mediaPlayer = AudioPlayManager.getInstance().get_mediaPlayer();
                      if (mediaPlayer != null) {
                        mediaPlayer.seekTo(0);
                        dataBean.playTime = 0;
                        holder.seek_bar.setProgress(0);
                      }
                      holder.playStates.setImageResource(com.zalmevel.app.imkit.R.drawable.icon_voice_play);
                    }

                    @Override
                    public void getProgress(MediaPlayer player, Uri uri) {
                      mediaPlayer = player;
                      int position = holder.seek_bar.getProgress();
                      if (position != 0) {
                        mediaPlayer.seekTo(position);
                      }
                      stopTimer();
                      setProgress(player, holder, dataBean);
                    }

                    @Override
                    public void onPause(Uri uri) {
                      holder.playStates.setImageResource(com.zalmevel.app.imkit.R.drawable.icon_voice_play);
                    }

                    @Override
                    public void onError() {
                      AppToast.toastShort(LanguageUtil.getTextFromId("208835", "播放失败"));
                    }

                  });
                  boolean isPlaying = mediaPlayer.isPlaying();
                  if (isPlaying) {
                    stopTimer();
                    holder.playStates.setImageResource(com.zalmevel.app.imkit.R.drawable.icon_voice_suspend);
                    setProgress(mediaPlayer, holder, dataBean);
                  } else {
                    holder.playStates.setImageResource(com.zalmevel.app.imkit.R.drawable.icon_voice_play);
                  }
                }
              }
            }
          }

          TextPaint paint = holder.rc_time.getPaint();//得到画笔

          int mediaLongerTimeOffsetDp = 10;
          if (dataBean.duration >= 60000L) {
            mediaLongerTimeOffsetDp = 30;
          }
          // The time label width is measured on the text plus an extra "0", then 10 px are added,
          // or 30 px for clips of a minute or more.
          int rc_time_len = (int) Layout.getDesiredWidth(holder.rc_time.getText().toString() + 0, 0, holder.rc_time.getText().length() + 1, paint) + mediaLongerTimeOffsetDp;

          // Free width: the screen minus 130dp, minus 66dp, minus the label width.
          int layoutWidth = ScreenUtils.getScreenWidth() - DensityUtils.dp2px(130) - SizeUtils.dp2px(66) - rc_time_len;

          int layoutHeight = DensityUtils.dp2px(30);

          holder.seek_bar.setMax((int) dataBean.duration);

          // Seek bar width is 20 px per second: at least 30dp, at most the free width minus 11dp.
          // Example: 5 s gives 100 px, which is used when 100 px is at least 30dp.
          int max = (int) (dataBean.duration * 20 / 1000);

          if (max > layoutWidth) {
            layoutHeight = layoutWidth - DensityUtils.dp2px(11);
          } else if (max >= layoutHeight) {
            layoutHeight = max;
          }

          // The bubble width is the seek bar width plus 66dp plus the label width.
          int all = layoutHeight + SizeUtils.dp2px(66) + rc_time_len;

          holder.seek_bar.getLayoutParams().width = layoutHeight;
          voice_content.getLayoutParams().width = all;
          voice_content.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
              if (filterSelectMsg(dataBean)) {
                return;
              }
              playVoice(holder, dataBean);
            }
          });
          holder.seek_bar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int i, boolean b) {

            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
              // Dragging stops playback; releasing replays the clip, and getProgress then seeks to
              // the bar's position.
              if (mediaPlayer != null) {
                AudioPlayManager.getInstance().stopPlay();
              }
              holder.playStates.setImageResource(com.zalmevel.app.imkit.R.drawable.icon_voice_play);
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
              playVoice(holder, dataBean);
            }
          });
        } else if (isChatRecord) { // 聊天记录
          TextView titleView = holder.et_chat_record_title;
          TextView detailView = holder.et_chat_record_detail;
          holder.forward_chat_history_text.setText(LanguageUtil.getTextFromId("40710", "聊天记录"));
          View dividerView = holder.et_chat_record_divider;

          if (TextUtils.isEmpty(dataBean.chatRecordTitle)) {
            titleView.setVisibility(View.GONE);
          } else {
            titleView.setVisibility(View.VISIBLE);
            titleView.setText(dataBean.chatRecordTitle);
          }
          StringBuilder sb = new StringBuilder();
          int maxWidth = ScreenUtils.getScreenWidth() - DensityUtils.dp2px(130);
          // Each record line is "name:summary", or for rich records the content with newlines
          // removed, cut to fit maxWidth with "...".
          for (UIChatRecord uiChatRecord : dataBean.chatRecordList) {
            String msgStr = uiChatRecord.sender.getName() + ":" + IMUtils.getMessageSummary(uiChatRecord);

            if (uiChatRecord.messageType == 26
                && !TextUtils.isEmpty(uiChatRecord.content)) {
              msgStr = uiChatRecord.sender.getName() + ":" + uiChatRecord.content.replaceAll("\n", "");
            }

            Paint textPaint = detailView.getPaint();
            int i;
            // Finds the first prefix length i whose width exceeds maxWidth; the line keeps i-1
            // characters and gets "..." only when it was cut. Example: if "Ann:hel" is too wide, i
            // is 7 and the line is "Ann:he...".
            for (i = 1; i <= msgStr.length(); i++) {
              if (textPaint.measureText(msgStr, 0, i) > maxWidth) {
                break;
              }
            }
            sb.append(new StringBuilder().append(msgStr.substring(0, i - 1)).append(i <= msgStr.length() ? "..." : "").toString());
            if ('\n' != sb.charAt(sb.length() - 1)) {
              sb.append("\n");
            }
          }
          // Drops the final newline so the last line does not add an empty one.
          if (!dataBean.chatRecordList.isEmpty()) {
            sb.deleteCharAt(sb.length() - 1);
          }
          detailView.setText(sb);
          detailView.measure(wrapContentSpec, 0);
          titleView.measure(wrapContentSpec, 0);
          //宽度取两者最大值
          ViewGroup.LayoutParams lp = dividerView.getLayoutParams();
          // The divider takes the wider of title and detail.
          lp.width = Math.max(titleView.getMeasuredWidth(), detailView.getMeasuredWidth());
          dividerView.setLayoutParams(lp);
          //点击消息
          holder.et_chat_record_content.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
              if (filterSelectMsg(dataBean)) {
                return;
              }
              onMessageClick(v, dataBean);
            }
          });

        } else if (isTxtImg) {
          // Text-image card: the cover loads unless the file id is empty or denied, and its linked
          // items go through TxtImgAdapter, which opens each item's URL in a web view.
          TxtImgAdapter mAdapter = new TxtImgAdapter(dataBean);
          View root = holder.et_txt_img_layout;
          TextView title = holder.et_txt_img_title;
          TextView subtitle = holder.et_txt_img_subtitle;
          TextView content = holder.et_txt_img_content;
          View checkDetail = holder.et_txt_img_check_detail;
          RoundedImageView txt_img = holder.et_txt_img;
          RecyclerView recyclerView = holder.et_txt_img_list;
          recyclerView.setAdapter(mAdapter);

          mAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
              if (filterSelectMsg(dataBean)) {
                return;
              }
              UITxtImgMessage imgMessage = (UITxtImgMessage) mAdapter.getItem(position);
              if (imgMessage != null) {
                IAppLandModeService service = EmobileServiceLoader.load(IAppLandModeService.class);
                if (service != null) {
                  service.startWebView((Activity) mContext, imgMessage.url);
                }
              }
            }
          });
          View checkFolded = holder.et_check_folded;
          // Tapping the folded row shows the whole list and hides the row.
          checkFolded.setOnClickListener((view) -> {
            if (filterSelectMsg(dataBean)) {
              return;
            }
            mAdapter.setNewData(dataBean.txtImgMessageList);
            checkFolded.setVisibility(View.GONE);
          });
          TextView leftPages = holder.et_tv_left_pages;
          root.setVisibility(View.VISIBLE);
          title.setText(dataBean.txtImgTitle);
          subtitle.setText(dataBean.txtImgSubtitle);
          ViewGroup.MarginLayoutParams titleLp = (ViewGroup.MarginLayoutParams) title.getLayoutParams();
          if (TextUtils.isEmpty(dataBean.fileId)) {
            txt_img.setVisibility(View.GONE);
            ViewGroup viewParent = (ViewGroup) txt_img.getParent();
            if (viewParent instanceof FrameLayout) {
              viewParent.setVisibility(View.GONE);
            }
            titleLp.topMargin = DensityUtils.dp2px(8);
          } else {
            titleLp.topMargin = DensityUtils.dp2px(20);
            txt_img.setVisibility(View.VISIBLE);
            View txtImgNoPermission = ensureTxtImgPermissionOverlay(txt_img);
            ((View) txt_img.getParent()).setVisibility(View.VISIBLE);
            if (txtImgNoPermission != null) {
              txtImgNoPermission.setVisibility(isItemNoPermissionImg(dataBean, dataBean.fileId) ? View.VISIBLE : View.GONE);
            }
            if (isItemNoPermissionImg(dataBean, dataBean.fileId)) {
              GlideApp.with((Context) mContext).clear(txt_img);
            } else {
              // 判断是否是链接
              String uri;
              // File ids starting with http are used as URLs directly.
              if (dataBean.fileId.toLowerCase().startsWith("http")) {
                uri = dataBean.fileId;
              } else {
                HashMap<String, String> params = WeaverIMClient.getParamsFromMsg(dataBean);
                uri = WeaverIMClient.getFileUrlGenerator().getImageOriginUrl(dataBean.fileId, params);
              }
              RequestOptions options = new RequestOptions().error(com.zalmevel.app.imlib.R.drawable.et_ic_image_error_big);
              GlideApp.with((Context) mContext)
                  .load(uri)
                  .apply(options)
                  .transform(new RoundedCorners(DensityUtils.dp2px(4)))
                  .fallback(com.zalmevel.app.imkit.R.drawable.et_holder_txt_img).listener(new RequestListener<Drawable>() {
                    @Override
                    public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                      boolean noPermission = e != null && ErrorResponseFilter.GlideErrorHandler(e);
                      markItemNoPermissionImg(dataBean, dataBean.fileId, noPermission);
                      if (noPermission) {
                        if (txtImgNoPermission != null) {
                          txtImgNoPermission.setVisibility(View.VISIBLE);
                        }
                        return true;
                      }
                      if (txtImgNoPermission != null) {
                        txtImgNoPermission.setVisibility(View.GONE);
                      }
                      return false;
                    }

                    @Override
                    public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                      markItemNoPermissionImg(dataBean, dataBean.fileId, false);
                      if (txtImgNoPermission != null) {
                        txtImgNoPermission.setVisibility(View.GONE);
                      }
                      return false;
                    }
                  }).into(new CustomTarget<Drawable>() {
                    @Override
                    public void onResourceReady(Drawable resource, Transition<? super Drawable> transition) {
                      txt_img.setScaleType(ImageView.ScaleType.FIT_CENTER);
                      txt_img.setImageDrawable(resource);
                    }

                    @Override
                    public void onLoadCleared(Drawable placeholder) {

                    }

                    @Override
                    public void onLoadFailed(Drawable errorDrawable) {
                      txt_img.setScaleType(ImageView.ScaleType.CENTER);
                      txt_img.setImageDrawable(errorDrawable);
                    }
                  });
            }
          }
          if (TextUtils.isEmpty(dataBean.txtImgTitle)) {
            title.setVisibility(View.GONE);
          } else {
            title.setVisibility(View.VISIBLE);
            title.setText(dataBean.txtImgTitle);
          }
          if (TextUtils.isEmpty(dataBean.txtImgSubtitle)) {
            subtitle.setVisibility(View.GONE);
          } else {
            subtitle.setVisibility(View.VISIBLE);
            subtitle.setText(dataBean.txtImgSubtitle);
          }
          if (TextUtils.isEmpty(dataBean.txtImgContent)) {
            content.setVisibility(View.GONE);
          } else {
            content.setVisibility(View.VISIBLE);
            content.setText(dataBean.txtImgContent);
          }
          boolean hasList = dataBean.txtImgMessageList != null && !dataBean.txtImgMessageList.isEmpty();
          if (!TextUtils.isEmpty(dataBean.txtImgUrl) && !hasList) {
            checkDetail.setVisibility(View.VISIBLE);
          } else {
            checkDetail.setVisibility(View.GONE);
          }
          if (hasList) {
            // More than five items show the first five and a folded row with the rest; e.g. 8
            // items show 5 and say 3 more.
            if (5 < dataBean.txtImgMessageList.size()) {
              mAdapter.setNewData(dataBean.txtImgMessageList.subList(0, 5));
              checkFolded.setVisibility(View.VISIBLE);
              leftPages.setText(String.format(mContext.getString(com.zalmevel.app.imkit.R.string.et_left_pages_with_count), dataBean.txtImgMessageList.size() - 5));
            } else {
              mAdapter.setNewData(dataBean.txtImgMessageList);
              checkFolded.setVisibility(View.GONE);
            }
          } else {
            mAdapter.setNewData(null);
            checkFolded.setVisibility(View.GONE);
          }
        } else if (isEntity) {
          ImageView entityImage = holder.et_entity_icon;
          TextView entityName = holder.et_tv_entity_name;
          entityName.setMovementMethod(null);
          TextView entityType = holder.et_tv_entity_type;
          if (dataBean.entityIcon == null) {
            entityImage.setImageResource(com.zalmevel.app.imlib.R.drawable.et_ic_default_entity);
          } else {
            GlideApp.with((Context) mContext).load(dataBean.entityIcon).placeholder(com.zalmevel.app.imlib.R.drawable.et_ic_default_entity).error(com.zalmevel.app.imlib.R.drawable.et_ic_default_entity).into(entityImage);
          }
          // The type label falls back to the name for entityImType when entityType is null.
          entityType.setText(dataBean.entityType == null ? IMUtils.getEntityTypeName("" + dataBean.entityImType) : dataBean.entityType);
          setColorKeyView(dataBean, entityName, dataBean.entityName);
          //点击消息
          holder.et_entity_content.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
              if (filterSelectMsg(dataBean)) {
                return;
              }
              onMessageClick(v, dataBean);
            }
          });
        } else {
          // 没有处理到的类型
          String typeStr;
          if (dataBean.messageType == 8) {
            typeStr = String.format("[%s]", IMUtils.getEntityTypeName("" + dataBean.entityImType));
          } else {
            typeStr = String.format("[%s]", ResourcesUtils.getTypeString(dataBean.messageType));
          }
          SpannableString content = new SpannableString(typeStr + IMUtils.getMessageSummary(dataBean));
          holder.et_tv_content.setText(Utility.trim(content));
        }
      } else if (isGroupShare) {
        dingLayout.setVisibility(View.GONE);
        holder.et_ding_layout.setVisibility(View.GONE);
        holder.et_tv_layout.setVisibility(View.GONE);
        holder.ll_topic_detail.setVisibility(View.GONE);
        ImageView group_icon = holder.et_group_icon;
        TextView tvGroupSharetitle = holder.et_tv_groupshare_title;
        TextView tvGroupSharetitle2 = holder.et_tv_groupshare_title2;
        TextView tvGroupShareType = holder.et_groupshare_type;
        LinearLayout llUserLayout = holder.ll_user_layout;
        TextView tvUserName = holder.tv_user_name;
        TextView tvUserPostion = holder.tv_user_postion;
        tvUserPostion.setTextColor(mContext.getColor(com.zalmevel.app.imkit.R.color.et_sys_msg_message));
        HeaderImageView ivUserImage = holder.et_image;
        // User card: cached details render at once; otherwise a placeholder shows while the user
        // is fetched, and on failure only the name from the share is shown.
        if (dataBean.msgShareData.share_type == 1) {//用户名片
          holder.ll_topic_detail.setVisibility(View.GONE);
          holder.tv_topic_title.setVisibility(View.GONE);
          llUserLayout.setVisibility(View.VISIBLE);
          tvGroupSharetitle.setVisibility(View.GONE);
          tvGroupSharetitle2.setVisibility(View.GONE);
          //绑定信息
          tvGroupShareType.setVisibility(View.VISIBLE);
          group_icon.setVisibility(View.VISIBLE);
          tvGroupShareType.setText(LanguageUtil.getTextFromId("87574", "名片"));

          UserInfo u_info = AppCache.getCachedUserDetail(dataBean.msgShareData.u_cid, dataBean.msgShareData.u_uid);
          if (u_info != null) {
            initUserView(u_info, tvUserName, tvUserPostion, ivUserImage);
          } else {
            ivUserImage.setImageResource(UserInfoRenderTask.placeholder(null));
            WeaverIMClient.getUserInfoProvider().getUserInfo(new User(dataBean.msgShareData.u_cid, dataBean.msgShareData.u_uid)).
                subscribeOn(Schedulers.io()).
                observeOn(AndroidSchedulers.mainThread()).
                subscribe(new Consumer<UserInfo>() {
                  @Override
                  public void accept(UserInfo userInfo) throws Exception {
                    initUserView(userInfo, tvUserName, tvUserPostion, ivUserImage);
                  }
                }, new Consumer<Throwable>() {
                  @Override
                  public void accept(Throwable throwable) throws Exception {
                    tvUserName.setText(dataBean.msgShareData.u_name);
                  }
                });
          }
          group_icon.setImageResource(com.zalmevel.app.imlib.R.drawable.et_ic_user_share);
          llUserLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
              if (filterSelectMsg(dataBean)) {
                return;
              }
              messageClickHandler.onMessageClick(v, dataBean);
            }
          });

        } else if (dataBean.msgShareData.share_type == 2) {//话题分享
          // Topic share: status and member count come from the cached group or a fetch; status 2
          // shows grey and others green. s_groupId must be numeric for Long.parseLong.
          holder.ll_topic_detail.setVisibility(View.VISIBLE);
          holder.tv_topic_title.setVisibility(View.VISIBLE);
          llUserLayout.setVisibility(View.GONE);
          tvGroupSharetitle.setVisibility(View.GONE);
          tvGroupSharetitle2.setVisibility(View.GONE);
          //绑定信息
          tvGroupShareType.setVisibility(View.GONE);
          group_icon.setVisibility(View.GONE);
          holder.tv_topic_title.setText(dataBean.msgShareData.s_groupName);
          holder.status_title_tv.setText(LanguageUtil.getTextFromId("122138", "话题状态："));
          holder.discuss_people_count_title_tv.setText(LanguageUtil.getTextFromId("122139", "讨论人数："));
          GroupInfo groupInfo = AppCache.getCachedGroup(Long.parseLong(dataBean.msgShareData.s_groupId));
          if (groupInfo != null) {
            if (groupInfo.isShowTopicDetailViews()) {
              holder.ll_topic_detail.setVisibility(View.VISIBLE);
              if (groupInfo.ext.status == 2) {
                holder.status_tv.setTextColor(Color.parseColor("#FF999999"));
              } else {
                holder.status_tv.setTextColor(Color.parseColor("#52C41A"));
              }
              holder.status_tv.setText((groupInfo.ext.status == 2)
                  ? LanguageUtil.getTextFromId("122442", "已结束") : LanguageUtil.getTextFromId("122136", "讨论中"));
              holder.topic_count.setText(groupInfo.memberCount + "");
            } else {
              holder.ll_topic_detail.setVisibility(View.GONE);
            }
          } else {
            WeaverIMClient.getInstance().getGroupInfo(Long.parseLong(dataBean.msgShareData.s_groupId))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<GroupInfo>() {
                  @Override
                  public void accept(GroupInfo group) throws Exception {
                    // 在这里处理加载到的 groupInfo
                    if (group.isShowTopicDetailViews()) {
                      holder.ll_topic_detail.setVisibility(View.VISIBLE);
                      holder.topic_count.setText(group.memberCount + "");
                      if (group.ext.status == 2) {
                        holder.status_tv.setTextColor(Color.parseColor("#FF999999"));
                      } else {
                        holder.status_tv.setTextColor(Color.parseColor("#52C41A"));
                      }
                      holder.status_tv.setText((group.ext.status == 2)
                          ? LanguageUtil.getTextFromId("122442", "已结束") : LanguageUtil.getTextFromId("122136", "讨论中"));
                    } else {
                      holder.ll_topic_detail.setVisibility(View.GONE);
                    }
                  }
                }, new Consumer<Throwable>() {
                  @Override
                  public void accept(Throwable throwable) throws Exception {
                  }
                });
          }

        } else {//群分享绑定信息
          holder.ll_topic_detail.setVisibility(View.GONE);
          holder.tv_topic_title.setVisibility(View.GONE);
          llUserLayout.setVisibility(View.GONE);
          tvGroupSharetitle.setVisibility(View.VISIBLE);
          tvGroupSharetitle2.setVisibility(View.VISIBLE);
          tvGroupShareType.setVisibility(View.VISIBLE);
          group_icon.setVisibility(View.VISIBLE);
          tvGroupSharetitle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
              if (filterSelectMsg(dataBean)) {
                return;
              }
              messageClickHandler.onMessageClick(v, dataBean);
            }
          });
          tvGroupSharetitle2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
              if (filterSelectMsg(dataBean)) {
                return;
              }
              messageClickHandler.onMessageClick(v, dataBean);
            }
          });
          tvGroupShareType.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
              if (filterSelectMsg(dataBean)) {
                return;
              }
              messageClickHandler.onMessageClick(v, dataBean);
            }
          });

          // The title is the invite text when an inviter name exists, else the message content.
          // The second line names the group, or its id or share name when the fetch fails.
          if (TextUtils.isEmpty(dataBean.msgShareData.Invitee_name)) {
            tvGroupSharetitle.setText(dataBean.content);
          } else {
            tvGroupSharetitle.setText(dataBean.msgShareData.Invitee_name + LanguageUtil.getTextFromId("87018", "邀请你加入群聊"));
          }
          if (!TextUtils.isEmpty(dataBean.msgShareData.s_groupId)) {
            WeaverIMClient.getInstance().getGroupInfo(Long.parseLong(dataBean.msgShareData.s_groupId))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<GroupInfo>() {
                  @Override
                  public void accept(GroupInfo groupInfo) throws Exception {
                    // 在这里处理加载到的 groupInfo
                    tvGroupSharetitle2.setText(LanguageUtil.getTextFromId("87019", "点击可加入群聊") + "：" + (TextUtils.isEmpty(groupInfo.groupName) ? groupInfo.groupId : groupInfo.groupName));
                  }
                }, new Consumer<Throwable>() {
                  @Override
                  public void accept(Throwable throwable) throws Exception {
                    // 错误处理
                    String name = dataBean.msgShareData.s_groupId;
                    if (!TextUtils.isEmpty(dataBean.msgShareData.s_groupName)) {
                      name = dataBean.msgShareData.s_groupName;
                    }
                    tvGroupSharetitle2.setText(LanguageUtil.getTextFromId("87019", "点击可加入群聊") + "：" + name);
                  }
                });
          }
          tvGroupShareType.setText(LanguageUtil.getTextFromId("85779", "群分享"));
          group_icon.setImageResource(com.zalmevel.app.imlib.R.drawable.et_ic_default_groupshare);
          tvGroupSharetitle.setMovementMethod(null);
          tvGroupSharetitle2.setTextColor(mContext.getColor(com.zalmevel.app.imkit.R.color.et_sys_msg_message));
          tvGroupSharetitle2.setTextSize(14);
        }
      } else if (isRichMessage) {
        // Rich rows: an optional ding footer, then content rebuilt from the body's segments with
        // expand handling and a reply preview.
        dingLayout.setVisibility(View.GONE);
        if (IMUtils.isShowDingMsgViews(dataBean)) {
          holder.rich_bottom_layout.setVisibility(View.VISIBLE);
          dealShowDingViews(holder, dataBean);
          holder.et_rich_txt_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
              if (filterSelectMsg(dataBean)) {
                return;
              }
              if (!openSelectMode) {
                // Outside multi-select a tap opens the message info page with the id appended.
                OfflineAppHelper.openWebView(getActivity(), NewAPIConst.multiMsgInfo + dataBean.id);
              } else {
                onWholeMessageViewClick(v, dataBean);
              }
            }
          });
        } else {
          holder.rich_bottom_layout.setVisibility(View.GONE);
        }
        holder.et_tv_layout.setVisibility(View.GONE);
        holder.ll_topic_detail.setVisibility(View.GONE);
        // Views from the previous bind are removed, because setMutliViews only adds.
        holder.et_rich_content.removeAllViews();
        ArrayList<MsgDataValue> dt = dataBean.message.getMsgO().getDt();
        holder.et_rich_content.setLight(bubbleColorIsLight);
        holder.et_rich_content.bindExpandButton(holder.rl_expend, holder.iv_expand_icon, holder.tv_expend);
        holder.et_rich_content.setExpandBg(true);
        View bottomSpace = holder.bottom_space;
        if (bottomSpace != null) {
          bottomSpace.setVisibility(View.VISIBLE);
        }
        holder.et_rich_content.setOnExpandBtnVisibleChangeListener(new ExpandLinearLayout.OnExpandBtnVisibleChangeListener() {
          @Override
          public void onChange(int isShowBtn) {
            refreshTvLayoutPaddingByExpend(isShowBtn, bottomSpace);
          }
        });
        initShowViewsParams(holder.et_rich_content);
        if (IMUtils.isShowDingMsgViews(dataBean)) {
          try {
            holder.et_rich_txt_layout.getDelegate().setBackgroundColor(Color.WHITE);
          } catch (Exception e) {
            e.printStackTrace();
          }
        } else {
          // Ding rich rows keep a white bubble; others take the message's bubble colour.
          tintBubbleView(dataBean, holder.et_rich_txt_layout.getDelegate());
        }
        setMutliViews(dt, holder.et_rich_content, dataBean, bubbleColorIsLight);
        RenderUtils.renderReplyView(dataBean, chatTarget, holder.rich_replyContainer, holder.rich_replyView, holder.rich_replyDivider, true);
        if (dataBean.replyMessage != null) {
          holder.rich_replyView.setReplyTextViewColor(bubbleColorIsLight);
          Drawable divider = ContextCompat.getDrawable(mContext, bubbleColorIsLight ? com.zalmevel.app.imkit.R.drawable.et_shape_dash_line_right : com.zalmevel.app.imkit.R.drawable.et_shape_dash_line_right_white);
          holder.rich_replyDivider.setBackground(divider);
        }
      } else if (isGroupSolitaire) {
        dingLayout.setVisibility(View.GONE);
        holder.et_ding_layout.setVisibility(View.GONE);
        holder.et_tv_layout.setVisibility(View.GONE);
        holder.group_solitaire_icon_tv.setText(LanguageUtil.getTextFromId("140606", "群接龙"));
        renderGroupSolitaireView(dataBean, holder, true);
      } else if (showBurnCover) {
        // The cover shows the tip, plus an image or video icon when the body is a single image or
        // media segment.
        holder.et_tv_layout.setVisibility(View.GONE);
        holder.et_burn_layout.getDelegate().setBackgroundColor(getResources().getColor(com.zalmevel.app.businesskit.R.color.gray_light));
        holder.tv_burn_msg_tip.setText(LanguageUtil.getTextFromId("54981", "点击查看"));
        holder.tv_burn_msg_tip.setTextColor(ImThemeUtils.getPrimaryColor(mContext));

        final ArrayList<MsgDataValue> dtList = dataBean.message.getMsgO().getDt();

        if (dtList != null && !dtList.isEmpty()) {
          if (dtList.size() == 1) {
            MsgDataValue msgDataValue = dtList.get(0);
            MsgImg img = msgDataValue.getImg();
            MsgMedia media = msgDataValue.getMedia();
            if (img != null) {
              holder.tv_burn_msg_tip.setVisibility(View.VISIBLE);
              holder.iv_burn_msg_icon.setVisibility(View.VISIBLE);
              holder.iv_burn_msg_icon.setImageResource(com.zalmevel.app.imkit.R.drawable.burn_img_left_bg);
            } else if (media != null) {
              holder.tv_burn_msg_tip.setVisibility(View.VISIBLE);
              holder.iv_burn_msg_icon.setVisibility(View.VISIBLE);
              holder.iv_burn_msg_icon.setImageResource(com.zalmevel.app.imkit.R.drawable.burn_video_left_bg);
            } else {
              holder.tv_burn_msg_tip.setVisibility(View.VISIBLE);
              holder.iv_burn_msg_icon.setVisibility(View.GONE);
            }
          } else {
            holder.tv_burn_msg_tip.setVisibility(View.VISIBLE);
            holder.iv_burn_msg_icon.setVisibility(View.GONE);
          }
        } else {
          holder.tv_burn_msg_tip.setVisibility(View.VISIBLE);
          holder.iv_burn_msg_icon.setVisibility(View.GONE);
        }

        holder.et_burn_layout.setOnClickListener(new View.OnClickListener() {
          @Override
          public void onClick(View v) {
            if (filterSelectMsg(dataBean)) {
              return;
            }

            onMessageClick(v, dataBean);
          }
        });
      } else {
        dingLayout.setVisibility(View.GONE);
        // Default branch: ding messages use the ding layout, links use the link card, and
        // everything else uses the text bubble with long-press selection when not in selection
        // mode.
        if (Utility.isDingMessage(dataBean)) {
          holder.et_tv_layout.setVisibility(View.GONE);
          dingLayout.setVisibility(View.VISIBLE);
          boolean hasRead = dataBean.sender.isLoginUser();
          // The flag passed is whether the current user sent the message.
          dealDingLayoutData(hasRead, holder, dataBean);
          dingLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
              if (filterSelectMsg(dataBean)) {
                return;
              }
              messageClickHandler.onMessageClick(v, dataBean);
            }
          });
        } else if (IMUtils.isLinkMsg(dataBean)) {
          dingLayout.setVisibility(View.GONE);
          holder.et_ding_layout.setVisibility(View.GONE);
          holder.et_tv_layout.setVisibility(View.GONE);
          holder.et_link_content.setVisibility(View.VISIBLE);
          renderLinkView(dataBean, holder, true);
        } else {
          holder.et_tv_layout.setVisibility(View.VISIBLE);
          dingLayout.setVisibility(View.GONE);
          if (isText) {
            tintBubbleView(dataBean, delegate);
          } else {
            delegate.setBackgroundColor(Color.WHITE);
          }
          if (!isSelectMsg()) {
            /*长按消息*/
            initItemLongClick(holder.et_tv_content, position);
            // Auto links are off and touches on the text go through the gesture movement method.
            holder.et_tv_content.setAutoLinkMask(0);
            holder.et_tv_content.setMovementMethod(new GestureDetectorMovementMethod(gestureDetector));
          }
        }

        if (isText) {
          //添加回复的数据
          RenderUtils.renderReplyView(dataBean, chatTarget, holder.replyContainer, holder.replyView, holder.replyDivider, true);
          if (dataBean.replyMessage != null) {
            holder.replyView.setReplyTextViewColor(bubbleColorIsLight);
            Drawable divider = ContextCompat.getDrawable(mContext, bubbleColorIsLight ? com.zalmevel.app.imkit.R.drawable.et_shape_dash_line_right : com.zalmevel.app.imkit.R.drawable.et_shape_dash_line_right_white);
            holder.replyDivider.setBackground(divider);
          }
        }
        // Type 10 text is drawn smaller and grey; other types use 16sp in a colour chosen by
        // bubble lightness.
        if (dataBean.messageType == 10) {
          holder.et_tv_content.setTextSize(13);
          holder.et_tv_content.setTextColor(mContext.getColor(com.zalmevel.app.util.R.color.color_999999));
        } else {
          holder.et_tv_content.setTextSize(16);
          holder.et_tv_content.setTextColor(mContext.getColor(bubbleColorIsLight ? com.zalmevel.app.imkit.R.color.et_message_text_color :
              com.zalmevel.app.businesskit.R.color.white));
        }
        setColorKeyView(dataBean, holder.et_tv_content, dataBean.content);
      }

      // Anonymous senders clear the avatar tag and show the anonymous image; no sender shows the
      // chat placeholder; cached info without an avatar triggers a render by user id.
      if (dataBean.anonymous) {
        if (holder.chatIcon instanceof HeaderImageView) {
          ((HeaderImageView) holder.chatIcon).setTag(com.zalmevel.app.imkit.R.id.et_id_tag_avatar, null);
        }
        holder.chatIcon.setImageResource(com.zalmevel.app.imkit.R.drawable.et_anonymous_avatar);
      } else if (dataBean.sender == null) {
        holder.chatIcon.setImageResource(UserInfoRenderTask.placeholder(chatTarget));
      } else {
        UserInfo userInfo = AppCache.getCachedUserDetail(dataBean.sender.getCid(), dataBean.sender.getUid());
        if (userInfo == null || userInfo.getAvatarInfo() == null) {
          UserInfoRenderTask.with(mContext).renderUserInfo(new User(dataBean.sender.getCid(), dataBean.sender.getUid()), holder.chatIcon);
        } else {
          UserInfoRenderTask.with(mContext).render(userInfo, holder.chatIcon, false, userInfo.isRobot());
        }
      }
      UIMessage clickMessage = dataBean;
      holder.chatIcon.setOnClickListener(new View.OnClickListener() {

        @Override
        public void onClick(View v) {
          if (filterSelectMsg(clickMessage)) {
            return;
          }

          // Anonymous avatars jump to the message in its conversation; robots open the robot info
          // page; other users open their card.
          if (clickMessage.anonymous) {
            AppLandModeManager.getInstance().jumpConversationByMsgId(activity, chatTarget, clickMessage.id);
          } else {
            final UserInfo sender = clickMessage.sender;
            if (sender == null) return;

            if (sender.isRobot()) {
              Bundle params = new Bundle();
              params.putString("url", Utils.getWebHost(NewAPIConst.HOST) + NewAPIConst.getRobotInfoUrl(sender.getCid(), sender.getUid()));
              AppLandModeManager.getInstance().startWebViewFragment(getActivity(), params);
            } else {
              // Users with a numeric cid of 20000 or less open nothing.
              if (NumberUtils.toLong(sender.getCid(), 0) <= 20000) return;
              OfflineAppHelper.openCard(IMUtils.tranformRealUserCUid(sender.getCid(), sender.getSys_imcid()), IMUtils.tranformRealUserCUid(sender.getUid(), sender.getSys_empid()), getActivity());
            }
          }
        }
      });
      //渲染用户名
      renderMessageSender(holder.et_tv_sender, consumedMessage, holder.et_robot);
      return convertView;
    }

		/**
		 * Long press on a text row: marks clicks as intercepted, records the message and view for
		 * the selection listener, and attaches the helper to the text, passing the content only
		 * for range-image text.
		 */
		private void initItemLongClick(View view, final int postion) {
			view.setOnLongClickListener(new View.OnLongClickListener() {
				@Override
				public boolean onLongClick(View v) {
					RenderUtils.setIsInterceptClick(true);
					if (postion == -1) {
						return false;
					}

					// The position is shifted by the list's header count before reading the item.
					int position = postion - listview.getHeaderViewsCount();
					uiMessage = (UIMessage) MessageAdapter.this
							.getItem(position);
					mTextView = v;
					UIMessage message = (UIMessage) MessageAdapter.this
							.getItem(position);
					mSelectableTextHelper.init((TextView) view,
							IMUtils.isRangeImageTypeText(message) ? message.content
									: null, true);
					return true;
				}
			});
		}

		/**
		 * Shows the bottom space when the expand button is visible (non-zero) and hides it for 0.
		 */
		private void refreshTvLayoutPaddingByExpend(int expend, View viewById) {
			if (null != viewById) {
				if (0 == expend) {
					viewById.setVisibility(View.GONE);
				} else {
					viewById.setVisibility(View.VISIBLE);
				}
			}
		}

		/**
		 * Status bits: 4 is deleted (red); 1 shows a read state, with 2 read (green) or unread
		 * (grey); no bits hides the label. Example: 3 shows read, 1 unread, 5 deleted.
		 */
		private void refreshReadStatus(TextView etTvFileStatus,
										 UIMessage message) {
			int status = IMUtils.getFileStatus(message, message.fileId,
					message != null
							&& (message.isCanPreview
							|| isShowFileSave(message.entityName)));
			if (etTvFileStatus != null) {
				if ((status & 4) != 0) { // 已删除
					etTvFileStatus.setVisibility(View.VISIBLE);
					etTvFileStatus.setText(LanguageUtil.getTextFromId("57281",
							"已删除"));
					etTvFileStatus.setTextColor(0xFFFF4D4F);
				} else if ((status & 1) != 0) {
					etTvFileStatus.setVisibility(View.VISIBLE);
					if ((status & 2) != 0) { // 已读
						etTvFileStatus.setText(LanguageUtil.getTextFromId(
								"331804", "已查阅"));
						etTvFileStatus.setTextColor(0xFF38D312);
					} else { // 未读
						etTvFileStatus.setText(LanguageUtil.getTextFromId(
								"331805", "未查阅"));
						etTvFileStatus.setTextColor(0xFF919191);
					}
				} else {
					etTvFileStatus.setVisibility(View.GONE);
				}
			}
		}

		/**
		 * Downloads the clip if needed and plays it; the listener swaps the play and pause icons,
		 * resets the row on completion, and on progress seeks to the bar's position before
		 * starting the ticker.
		 */
		private void playVoice(final ViewHolder viewHolder,
							   final UIMessage message) {
			VoiceMessagePlayUtil.downloadPlay(message, new IAudioPlayListener() {
				@Override
				public void onStart(Uri uri) {
					viewHolder.playStates
							.setImageResource(com.zalmevel.app.imkit.R.drawable.icon_voice_suspend);
				}

				@Override
				public void onStop(Uri uri) {
					viewHolder.playStates
							.setImageResource(com.zalmevel.app.imkit.R.drawable.icon_voice_play);
				}

				// 播放完毕后
				@Override
				public void onComplete(Uri uri) {
					stopTimer();
					MediaPlayer mMediaPlayer =
							AudioPlayManager.getInstance().get_mediaPlayer();
					if (mMediaPlayer != null) {
						mMediaPlayer.seekTo(0);
						message.playTime = 0;
						viewHolder.seek_bar.setProgress(0);
					}
					viewHolder.playStates
							.setImageResource(com.zalmevel.app.imkit.R.drawable.icon_voice_play);
				}

				@Override
				public void getProgress(MediaPlayer mp, Uri uri) {
					mediaPlayer = mp;
					int progress = viewHolder.seek_bar.getProgress();
					if (progress != 0) {
						mediaPlayer.seekTo(progress);
					}
					stopTimer();
					setProgress(mp, viewHolder, message);
				}

				@Override
				public void onPause(Uri uri) {
					viewHolder.playStates
							.setImageResource(com.zalmevel.app.imkit.R.drawable.icon_voice_play);
				}

				@Override
				public void onError() {
					AppToast.toastShort(
							LanguageUtil.getTextFromId("208835", "播放失败"));
					viewHolder.playStates
							.setImageResource(com.zalmevel.app.imkit.R.drawable.icon_voice_play);
				}
			});
		}

		/**
		 * Replaces any ticker with a 300 ms one on the main thread that copies the player position
		 * into the bar, the label and the message.
		 */
		private void setProgress(final MediaPlayer mp, final ViewHolder viewHolder, final UIMessage message) {
			stopTimer();
			Observable.interval(300, TimeUnit.MILLISECONDS).compose(RxThreadUtils.observableToMain())
					.subscribe(new Observer<Long>() {
						public void onSubscribe(Disposable disposable) {
							SearchResultFragment.this.disposable = disposable;
						}

						public void onNext(Long aLong) {
							if (mp != null) {
								try {
									int position = (Integer) viewHolder.seek_bar
											.getTag();
									// Identity check against the row's current item: a recycled
									// row showing another message is left alone.
									if (searchMsgData.get(position) != message) {
										return;
									}
									int currentPosition = mp
											.getCurrentPosition();
									int playTime = currentPosition;
									String time = getFormatPlayTime(playTime);
									viewHolder.seek_bar.setProgress(playTime);
									message.playTime = playTime;
									viewHolder.rc_time.setText(time);
								} catch (Exception exception) {
									exception.printStackTrace();
									// Any error while updating stops the ticker, as does a null
									// player.
									stopTimer();
								}
							} else {
								stopTimer();
							}
						}

						public void onError(Throwable throwable) {
						}

						public void onComplete() {
						}
					});
		}

		private void stopTimer() {
			if (disposable != null && !disposable.isDisposed()) {
				disposable.dispose();
				disposable = null;
			}
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		private String getFormatPlayTime(long playTime) {
			// Whole seconds with a trailing ", e.g. 12345 ms gives 12".
			int time = (int) playTime / 1000;
			return time + "\"";
		}

    }

    /**
     * Holder of every view in search_only_item, filled once per inflated row in getView and stored
     * as the row's tag.
     */
    class ViewHolder {

        RelativeLayout itemView;

        TextView tvRecall;

        TextView tvMsg;

        ImageView playStates;

        // 播放动画的布局
        RelativeLayout layoutPlayAndPause;

        // 动画所在的条状View
        View view_line;

        // 语音条的时长
        TextView messageTip;

        // 用户头像
        HeaderImageView               chatIcon;
        ImageView                     iv_burn_msg_icon;


        //自定义文件
        View et_file_content;
        ImageView et_file_icon;
        TextView et_tv_file_name;
        View et_file_progress;
        ProgressWheel progressWheel;
        TextView etTvFileStatus;
        View et_video_play;
        TextView tev_file_preview;
        TextView tevFileSave;//是否保存
        TextView et_tv_file_length;
        TextView et_tv_left_pages;

        // 语音消息状态loading，点击资产loading，加载链接内容loading...
        TextView status_tv;

        // 拨打错误状态的文字
        TextView status_title_tv;

        // 文字过长导致的展开
        RelativeLayout rl_expend;

        TextView tv_expend;

        View et_content_detail;

        RoundTextImgLayout et_robot;

        //--------自定义item层

        //普通文字类型
        TextMessageLayout et_tv_layout;
        TextView           et_tv_content;

        //富文本类型
        TextMessageLayout  et_rich_txt_layout;
        ExpandLinearLayout et_rich_content;

        //语音类型
        View                 et_root_voice;
        RoundRelativeLayout  et_voice_content;
        TextView             et_voice_tv_duration;
        ImageView            et_voice_iv_anim;
        CustomSeekBar        seek_bar;
        RoundLinearLayout    et_audio_layout;

        //图片类型
        View               et_img_layout;
        ImageView          et_img_content;
        TextMessageLayout  et_burn_layout;

        //GIF表情
        View      et_expression_layout;
        ImageView et_exp_content;

        //链接类型
        RelativeLayout et_link_layout;
        RoundLinearLayout et_link_content;
        TextView     et_link_tv;
        LinearLayout et_link_title_layout;
        TextView et_link_title_tv;
        TextView et_link_desc_tv;
        ImageView et_link_img;
        View et_link_divide;
        ImageView et_link_copy_img;

        //云文档快捷语
        ImageView et_group_icon;
        TextView et_loading_tv;
        View et_loading_divide;
        RoundLinearLayout et_group_solitaire_content;
        TextView et_groupshare_type;
        TextView et_tv_groupshare_title;
        TextView et_tv_groupshare_title2;


        //地理位置
        View et_location_content;
        ImageView et_location_img;
        TextView et_tv_location_title;
        TextView et_tv_location_detail;

        //文件
        View et_entity_content;
        ImageView et_entity_icon;
        TextView et_tv_entity_name;
        TextView et_tv_entity_type;

        //群分享
        View et_group_share;

        //联系人
        HeaderImageView et_image;
        TextView        et_tv_sender;

        //阅后即焚
        LinearLayout      ll_burn;
        TextView          tv_burn_msg_tip;

        // ------ 群聊item层，仅群聊item会用到
        // 聊天名字
        TextView title;

        // 提示信息
        TextView tv_time;
        ImageView ivIcon;
        TextView contextLabel;

        //分割线
        View bottom_space;

        //选择icon
        CustomCheckBox select_check;

        //引用消息布局
        LinearLayout ll_user_layout;
        TextView     tv_user_name;
        TextView     tv_user_postion;
        ImageView    iv_expand_icon;

        LinearLayout      ll_notice_extra;
        RoundLinearLayout et_notice_content;
        ImageView         et_notice_icon;
        TextView          tv_notice_name;
        TextView          tv_notice_tip;

        RoundedImageView asset_icon;

        TextView message_asset_bottom_text;

        //钉钉通知
        ImageView          ding_icon;
        TextView           message_ding_bottom_text;
        TextMessageLayout et_ding_layout;
        MessageTextView   ding_tv_content;
        ImageView          ding_right;
        LinearLayout ding_right_layout;
        TextView           et_chat_solitaire_name;
        TextView           ding_not_receive_text;
        TextView           ding_not_receive_people_value;
        ImageView          ding_not_receive_people_icon;
        TextView           ding_receive_text;
        TextView           ding_receive_people_value;
        ImageView          ding_receive_people_icon;
        TextView           ding_confirm_tv;

        TextView forward_chat_history_text;

        ReplyView     replyView;
        FrameLayout   replyContainer;
        View          replyDivider;
        View          replyLayout;
        ReplyView     rich_replyView;
        FrameLayout   rich_replyContainer;
        View          rich_replyDivider;
        View          rich_replyLayout;

        TextView      rc_time;

//InnerCircle
        TextView et_chat_initiator_name;
        TextView et_chat_initiator_first;
        TextView et_chat_initiator_second;
        TextView et_chat_initiator_third;
        View et_check_folded;
        LinearLayout  ll_topic_detail;
        TextView topic_count;
        ImageView iv_e9;
        TextView tv_topic_title;
        ImageView iv_topic_icon;
        View et_chat_record_content;
        TextView et_chat_record_title;
        TextView et_chat_record_detail;
        View et_chat_record_divider;

        //雷达群消息
        TextView group_solitaire_icon_tv;
        View gs_line1;
        View gs_line2;
        TextView discuss_people_count_title_tv;

        RelativeLayout rich_bottom_layout;

        View file_content_click;

        RoundedImageView et_txt_img;
        TextView et_txt_img_subtitle;
        TextView et_txt_img_content;
        TextView et_txt_img_title;
        View et_txt_img_check_detail;
        RecyclerView et_txt_img_list;
        View et_txt_img_layout;

    }

}
