/*
 * Binds a chat-history list in which every row uses one item layout. convert reads a message's
 * messageType, shows the matching sub-layout and fills it. convertPayloads redraws only the
 * checkbox or the file buttons when a refresh carries the "CHECK_STATUS" or "FILE_DOWNLOAD_STATUS"
 * payload. Selection state lives in selectedMap, keyed by adapter position; switchSelectMode,
 * selectMessage and getSelectedMessages are how the host reads and changes it. Network work
 * started while binding is kept in the shared disposables container or in disposableMap under the
 * row's position, and onViewDetachedFromWindow cancels both. Voice rows share one polling timer,
 * and text selection needs initSelectHelper to run before any long press, with destroy undoing its
 * EventBus registration.
 */
package com.zalmevel.app.imkit.adapter;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.os.Handler;
import android.text.TextUtils;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.collection.SparseArrayCompat;
import androidx.recyclerview.widget.RecyclerView;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.target.CustomViewTarget;
import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.request.transition.Transition;
import com.chad.library.adapter.base.BaseViewHolder;
import com.zalmevel.app.imagepreview.bean.ImageInfo;
import com.zalmevel.app.imkit.R;
import com.zalmevel.app.imkit.fragment.ConversationFragment;
import com.zalmevel.app.imkit.utils.DensityUtils;
import com.zalmevel.app.imkit.utils.ImThemeUtils;
import com.zalmevel.app.imkit.utils.MyMarkDown;
import com.zalmevel.app.imkit.utils.RenderUtils;
import com.zalmevel.app.imkit.widget.MessagePopupMenu;
import com.zalmevel.app.imkit.widget.PopupMenuAdapter;
import com.zalmevel.app.imkit.widget.ReSizeFrameLayout;
import com.zalmevel.app.imlib.WeaverIMClient;
import com.zalmevel.app.imlib.domain.ChatTarget;
import com.zalmevel.app.imlib.domain.UIMessage;
import com.zalmevel.app.imlib.model.MessageOperationMenu;
import com.zalmevel.app.imlib.model.MsgImg;
import com.zalmevel.app.imlib.utils.FileUtils;
import com.zalmevel.app.imlib.utils.IMUtils;
import com.zalmevel.app.selecttextlibrary.SelectableTextHelper;
import com.zalmevel.app.util.autoservice.EmobileServiceLoader;
import com.zalmevel.app.util.autoservice.IGetBusinessKitService;
import com.zalmevel.app.util.autoservice.PopMenuEmojiViewClickListener;
import com.zalmevel.app.util.cache.AppCacheUtils;
import com.zalmevel.app.util.dialog.CustomCheckBox;
import com.zalmevel.app.util.language.LanguageUtil;
import com.zalmevel.app.util.rx.RxBindingUtils;
import com.zalmevel.app.util.toast.AppToast;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;
import androidx.core.content.ContextCompat;
import org.apache.commons.lang3.math.NumberUtils;
import com.zalmevel.app.imlib.FileStatusClient;
import com.zalmevel.app.util.AppCommonParams.NewAPIConst;
import com.zalmevel.app.util.file.download.FileDownLoadConfig;
import com.zalmevel.app.util.utils.Utils;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.drawable.LayerDrawable;
import android.net.Uri;
import android.text.Layout;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import com.blankj.utilcode.util.ColorUtils;
import com.blankj.utilcode.util.ScreenUtils;
import com.blankj.utilcode.util.SizeUtils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.integration.webp.decoder.WebpDrawable;
import com.bumptech.glide.integration.webp.decoder.WebpDrawableTransformation;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.flyco.roundview.RoundRelativeLayout;
import com.flyco.roundview.RoundTextView;
import com.flyco.roundview.RoundViewDelegate;
import com.zalmevel.app.glide.error.ErrorResponseFilter;
import com.zalmevel.app.imkit.WeaverContext;
import com.zalmevel.app.imkit.audio.AudioPlayManager;
import com.zalmevel.app.imkit.audio.IAudioPlayListener;
import com.zalmevel.app.imkit.autoservice.IAppLandModeService;
import com.zalmevel.app.imkit.provider.LinkColorProvider;
import com.zalmevel.app.imkit.richText.ExpandLinearLayout;
import com.zalmevel.app.imkit.utils.Utility;
import com.zalmevel.app.imkit.widget.CustomSeekBar;
import com.zalmevel.app.imkit.widget.EnableLinearLayout;
import com.zalmevel.app.imkit.widget.GestureDetectorMovementMethod;
import com.zalmevel.app.imkit.widget.TextMessageLayout;
import com.zalmevel.app.imkit.widget.avatar.UserInfoRenderTask;
import com.zalmevel.app.imlib.cache.AppCache;
import com.zalmevel.app.imlib.domain.AtLink;
import com.zalmevel.app.imlib.domain.GroupInfo;
import com.zalmevel.app.imlib.domain.RelatedItem;
import com.zalmevel.app.imlib.domain.UIChatRecord;
import com.zalmevel.app.imlib.domain.UITxtImgMessage;
import com.zalmevel.app.imlib.domain.UserInfo;
import com.zalmevel.app.imlib.model.Aus;
import com.zalmevel.app.imlib.model.MsgDataValue;
import com.zalmevel.app.imlib.model.User;
import com.zalmevel.app.imlib.utils.DateTimeUtils;
import com.zalmevel.app.imlib.utils.ImUrlUtils;
import com.zalmevel.app.imlib.utils.ResourcesUtils;
import com.zalmevel.app.network.glide.GlideApp;
import com.zalmevel.app.util.utils.ImageUtils;
import com.zalmevel.app.util.utils.StringUtil;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;
import java.util.Objects;
import com.zalmevel.app.imkit.utils.audio.VoiceMessagePlayUtil;
import com.zalmevel.app.imkit.widget.MessageTextView;
import com.zalmevel.app.imlib.model.EmojiReplyData;
import com.zalmevel.app.network.EmOkHttp;
import com.zalmevel.app.network.weboffline.OfflineDataUtil;
import com.zalmevel.app.util.cache.GsonUtil;
import com.zalmevel.app.util.callback.AppCommonCallback;
import com.zalmevel.app.util.dialog.ProgressWheel;
import com.zalmevel.app.util.rx.RxThreadUtils;
import com.zalmevel.app.util.task.AppRxTask;
import com.zalmevel.app.widget.view.FlowLayout;
import io.reactivex.Observable;
import io.reactivex.Observer;
import org.json.JSONObject;
import android.graphics.drawable.GradientDrawable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import com.zalmevel.app.imkit.utils.LinkMsgUtil;
import com.zalmevel.app.imkit.widget.RoundTextImgLayout;
import com.zalmevel.app.imlib.constant.ConversationType;
import com.zalmevel.app.imlib.model.EmojiUserList;
import com.zalmevel.app.imlib.model.GroupSolitaireItem;
import com.zalmevel.app.imlib.model.MsgGroupSolitaireData;
import com.zalmevel.app.imlib.sdk.param.GetMsgEmojiReplyParam;
import com.zalmevel.app.imlib.utils.GroupSolitaireUtils;
import com.zalmevel.app.util.NumberUtil;
import com.zalmevel.app.util.activitymanager.AppActivityManager;
import android.graphics.Outline;
import android.view.ViewOutlineProvider;
import com.zalmevel.app.imkit.utils.ImageInTextUtil;
import com.zalmevel.app.imkit.utils.MarkDownRenderUtils;
import com.zalmevel.app.imkit.widget.RichEntityTxtLayout;
import com.zalmevel.app.imkit.widget.RichFileTxtLayout;
import com.zalmevel.app.imlib.model.Message;
import com.zalmevel.app.imlib.model.Msg;
import com.zalmevel.app.imlib.model.MsgEntity;
import com.zalmevel.app.imlib.model.MsgFile;
import com.zalmevel.app.imlib.model.MsgTxt;
import com.zalmevel.app.imlib.model.Thk;
import com.zalmevel.app.imlib.model.Tref;
import com.zalmevel.app.imlib.model.TxtAttri;
import android.content.Context;
import android.graphics.Bitmap;
import android.text.Spannable;
import com.blankj.utilcode.util.ActivityUtils;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.zalmevel.app.basekit.base.BaseUIActivity;
import com.zalmevel.app.imagepreview.ImagePreview;
import com.zalmevel.app.imagepreview.view.listener.OnBigImageLongClickListener;
import com.zalmevel.app.imkit.widget.ClickLinkMovementMethod;
import com.zalmevel.app.imlib.cache.ImMultiLanguageMemoryCache;
import com.zalmevel.app.imlib.model.BKCInfo;
import com.zalmevel.app.imlib.model.ExtendSKV;
import com.zalmevel.app.imlib.model.MsgExtendInfo;
import com.zalmevel.app.imlib.model.MsgFmt;
import com.zalmevel.app.imlib.model.SysDataValue;
import com.zalmevel.app.widget.roundimageview.RoundedImageView;
import com.zalmevel.app.imlib.cache.ResourceCache;
import com.zalmevel.app.imlib.domain.UISysMsgType;
import com.zalmevel.app.imlib.model.SKVUser;
import com.zalmevel.app.selecttextlibrary.MenuItem;
import com.zalmevel.app.selecttextlibrary.NotifyPopStateChange;
import com.zalmevel.app.selecttextlibrary.OnSelectListener;
import java.util.Iterator;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Binds rows of a chat-record list. Every message type shares one item layout; convert shows the
 * sub-layout chosen by messageType and fills it.
 *
 * Adapter for chat record messages. It holds one shared timer handle, so only one voice row's
 * progress is polled at a time; starting a new poll cancels the previous one.
 *
 * 聊天记录adapter
 */
public class ChatRecordAdapter extends BaseAdapter<UIMessage, BaseViewHolder> {

    /**
     * Receives clicks, downloads, previews and voice-to-text requests. Several call sites check it
     * for null. The select-mode handlers in renderSelectMode and registerItemClickListener call it
     * directly, so it has to be set before select mode is opened.
     */
    private ChatRecordAdapterListener mListener;
    /**
     * Supplies the context-menu entries for showCustomContextMenu and updateMenusData.
     * showCustomContextMenu returns false while it is null, but updateMenusData reads it directly,
     * so set it before text selection can open a menu.
     */
    private PopupMenuAdapter mPopupMenuAdapter;
    /**
     * Keeps the popup returned by the last showCustomContextMenu call that found menu entries.
     */
    private MessagePopupMenu popupMenu;

    /**
     * 按 item 位置保存 Disposable，item 移出窗口时由 {@link #onViewDetachedFromWindow(BaseViewHolder)} 清理。
     *
     * Request containers are keyed by adapter position, not by message.
     */
    private HashMap<Integer, CompositeDisposable> disposableMap = new HashMap();
    //管理disposables
    public CompositeDisposable disposables = new CompositeDisposable();

    /**
     * True while rows show checkboxes. It also widens the reserved padding from 108 dp to 153 dp
     * in renderSelectMode and getImageParams, so rich-text images shrink to fit beside the
     * checkbox.
     */
    private boolean openSelectMode;

    /**
     * Selected messages keyed by adapter position rather than by id, so the keys match rows only
     * while the row order stays the same. selectMessage caps it at 100 entries.
     */
    private SparseArrayCompat<UIMessage> selectedMap;

    /**
     * Set by the host. Only in this mode do rows show the topic icon and emoji replies, and
     * group-solitaire rows show their arrow whatever chat is open.
     */
    private boolean isSingleMessage;

    /**
     * When non-empty, convert passes this to WeaverIMClient.addSourceDataToUiMessage in place of
     * chatTarget.
     */
    private String source;
    /**
     * Copies the values in key order, sorts them by UIMessage's own ordering and then reverses
     * that order; an empty selection yields an empty list.
     */
    public List<UIMessage> getSelectedMessages() {
        List<UIMessage> selectedList = new ArrayList<>();
        for (int i = 0; i < selectedMap.size(); i++) {
            selectedList.add(selectedMap.valueAt(i));
        }
        Collections.sort(selectedList);
        Collections.reverse(selectedList);
        return selectedList;
    }

    /**
     * Finds the row by message id with a linear scan, so the cost grows with list size. Selecting
     * toggles: a position already in selectedMap is removed. Otherwise it is added, unless 100 are
     * already held, in which case a toast shows and the method returns before any refresh.
     * Example: with 100 selected, tapping a new row leaves the map at 100; tapping a selected row
     * drops it to 99.
     */
    public void selectMessage(UIMessage message, boolean notifyAll) {
        // Stays -1 when no row has the message's id, so no entry is toggled.
        int position = -1;
        for (int i = 0; i < mData.size(); i++) {
            if (TextUtils.equals(mData.get(i).id, message.id)) {
                position = i;
                break;
            }
        }
        if (position != -1) {
            if (selectedMap.indexOfKey(position) >= 0) {
                selectedMap.remove(position);
            } else {
                // The limit is checked only when adding, so removing a message still works at 100.
                if (selectedMap.size() >= 100) {
                    AppToast.toastShort(LanguageUtil.getTextFromId(
                        "135985",
                            "最多可选择100条消息"
                        )
                    );  //消息批量选择最多100条
                    return;
                }

                selectedMap.put(position, message);
            }
        }
        // Both refresh calls send the "CHECK_STATUS" payload, so convertPayloads redraws only the
        // checkbox state instead of running the full convert.
        if (notifyAll) {
            notifyItemRangeChanged(0, getItemCount(), "CHECK_STATUS");
        } else {
            notifyItemChanged(position, "CHECK_STATUS");
        }
    }

    public void switchSelectMode(boolean openSelectMode) {
        // Leaving select mode clears the selection; entering it, or passing the same value again,
        // keeps it. No rows are refreshed here, so the caller must notify the adapter to show or
        // hide checkboxes.
        if (!openSelectMode && this.openSelectMode) {
            selectedMap.clear();
        }
        this.openSelectMode = openSelectMode;
    }

    /**
     * Chat that handleTranslateMsg uses to query translations. While it is null, no translation or
     * voice-to-text state is filled in.
     */
    private ChatTarget ori_chatTarget;

    public void setOri_chatTarget(ChatTarget ori_chatTarget) {
        this.ori_chatTarget = ori_chatTarget;
    }

    /**
     * Chat used for local-file lookups and markdown rendering. When source is empty it is also the
     * source passed to addSourceDataToUiMessage. The constructor sets it and setChatTarget
     * replaces it.
     */
    private ChatTarget chatTarget;

    public void setChatTarget(ChatTarget chatTarget) {
        this.chatTarget = chatTarget;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public void setSingleMessage(boolean singleMessage) {
        isSingleMessage = singleMessage;
    }
    /**
     * item 移出窗口时执行 Disposable 的 dispose()。
     */
    @Override
    public void onViewDetachedFromWindow(BaseViewHolder holder) {
        super.onViewDetachedFromWindow(holder);
        // The shared container is cleared for all rows at once, then the detached row's own
        // container is disposed. The position read here must equal the one used when the request
        // was stored, or that row's requests are not found.
        disposables.clear();
        clearDisposableInMapByPosition(holder.getAbsoluteAdapterPosition());
    }

    /**
     * Host callbacks. convert calls onUpFetch near the end of the list and handleTranslateMsg
     * calls voiceTTsResult. The rich-text helpers call onMessageClick, onFilePreviewClick,
     * onFileDownloadClick, onGifImageClick and onRichImageViewClick.
     */
    public interface ChatRecordAdapterListener {

        void onGifImageClick(View v, MsgImg msgImg, UIMessage uiMessage);

        void onFileDownloadClick(View v, UIMessage uiMessage);

        void onFilePreviewClick(View v, UIMessage uiMessage);

        void onWholeMessageViewClick(View v, UIMessage uiMessage);

        void voiceTTsResult(UIMessage uiMessage);

        void onUpFetch();

        void onRichImageViewClick(
                Activity mActivity,
                UIMessage mUiMessage,
                List<ImageInfo> imageInfos,
                int clickIndex,
                int viewWidth);

        void onMessageClick(View v, UIMessage uiMessage);

    }

    /**
     * A closeRichTxtShowMore value of "1" turns off the expand button on rich-text rows.
     * chatTarget seeds the field used for file and markdown lookups.
     */
    public ChatRecordAdapter(
            List<UIMessage> data,
            String closeRichTxtShowMore,
            ChatTarget chatTarget
    ) {
        super(R.layout.et_list_item_chat_record, data);
        selectedMap = new SparseArrayCompat<>();
        this.chatTarget = chatTarget;
        this.closeRichTxtShowMore = closeRichTxtShowMore;

        // May return null. Each business-service feature check below handles null as its own case.
        mBusinessService =
                EmobileServiceLoader.load(IGetBusinessKitService.class);

        // Automatic voice-to-text is on when the app allows it and either the cached setting is
        // "1", or no setting is cached and the app default is on. Example: a cached "" with the
        // default on gives true; a cached "0" gives false whatever the default.
        boolean hittingOpenAutoTTs = false;
        if (mBusinessService != null) {
            String setAutoVoiceTTsTxtVal = AppCacheUtils.get("KEY_SETTING_AUTO_VOICE_T_TXT", "");
            hittingOpenAutoTTs = mBusinessService.getAppVoiceToTextEnable() && (
                    ("1".equals(setAutoVoiceTTsTxtVal)) ||
                            (TextUtils.isEmpty(setAutoVoiceTTsTxtVal) && mBusinessService.getAppVoiceToText())
            );
        }

        isOpenAutoTTs = hittingOpenAutoTTs;

        //计算要显示的图片的宽度
        maxImgWidth = (WeaverIMClient.getContext().getResources().getDisplayMetrics().widthPixels - DensityUtils.dp2px(65.0F))/2;
        // maxImgWidth above is half the screen width left after 65 dp; on a 1080 px screen at
        // density 3 that is (1080 - 195) / 2 = 442 px. This line sets the 40 dp lower bound.
        minImgWidth = DensityUtils.dp2px(40.0F);


        // The double-tap callback returns false, so the detector does not report double taps as
        // handled. Text rows feed it touches through GestureDetectorMovementMethod.
        gestureDetector = new GestureDetector(mContext, new GestureDetector.SimpleOnGestureListener(){
            @Override
            public boolean onDoubleTap(MotionEvent e) {
                return false;
            }
        });

        // An AT_MOST spec of 9999 lets chat-record text views measure to their natural width,
        // which then sets the width of the divider below them.
        wrapContentSpec = View.MeasureSpec.makeMeasureSpec(9999, View.MeasureSpec.AT_MOST);
    }

    /**
     * Converts the holder's adapter position to a data index by subtracting header rows and passes
     * it to the child-click listener. Nothing happens without a listener, or when the holder has
     * no position, as during removal animations.
     */
    private void initItemClick(View v, BaseViewHolder helper) {
        if (getOnItemChildClickListener() != null) {
            int position = helper.getAdapterPosition();
            if (position == RecyclerView.NO_POSITION) {
                return;
            }
            position = position - getHeaderLayoutCount();
            getOnItemChildClickListener().onItemChildClick(this, v, position);
        }
    }

    private final static int RESET_DELAY = 160;
    /**
     * Created lazily by the first markdown or thinking block, using that block's light flag; later
     * rows reuse the same instance whatever their own flag.
     */
    private MyMarkDown markwon;
    private boolean isOpenAutoTTs = false;
    /**
     * Last player reported through a voice callback. While it is set, dragging the seek bar stops
     * playback.
     */
    MediaPlayer mediaPlayer;
    /**
     * Message of the most recent text long-press, read later by the selection listener and
     * updateMenusData. It is not the uiMessage parameter of convert.
     */
    private UIMessage uiMessage;
    /**
     * Set to 130 dp by initShowViewsParams.
     */
    private int imageWidth;
    /**
     * Built by initSelectHelper and null until then. initItemLongClick uses it without a check.
     */
    private SelectableTextHelper mSelectableTextHelper;
    /**
     * The single active playback-progress subscription. stopTimer disposes it, so starting a poll
     * for one voice row ends the poll for any other.
     */
    Disposable disposable;

    /**
     * Writes into whatever view the txtImg field holds when the load completes. On failure it
     * centers the error drawable; on success it fits the image.
     */
    protected final Target<Drawable> glideTarget = new CustomTarget<Drawable>() {
        @Override
        public void onLoadFailed(Drawable errorDrawable) {
            txtImg.setScaleType(ImageView.ScaleType.CENTER);
            txtImg.setImageDrawable(errorDrawable);
        }

        @Override
        public void onResourceReady(Drawable resource, Transition<? super Drawable> transition) {
            txtImg.setScaleType(ImageView.ScaleType.FIT_CENTER);
            txtImg.setImageDrawable(resource);
        }

        @Override
        public void onLoadCleared(Drawable placeholder) {
        }
    };

    /**
     * 为item外层容器添加一个长按事件
     */
    private void initItemLongClick(View mView, BaseViewHolder helper) {

        // A long press on a plain text row opens the text-selection helper instead of the regular
        // child long-click. It returns true so no other long-click handler runs.
        mView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // Set before the position check, so clicks are intercepted even when the long
                // press is then ignored.
                RenderUtils.setIsInterceptClick(true);
                int position = helper.getAdapterPosition();
                if (position == RecyclerView.NO_POSITION) {
                    return false;
                }
                position = position - getHeaderLayoutCount();
                // Stored in fields because the selection listener and updateMenusData run later
                // and read the message and view from here.
                uiMessage = getItem(position);
                mTextView = v;
                UIMessage message = getItem(position);
                // The view must be a TextView. Full message content is passed only for range-image
                // text; other messages are selected from the displayed text.
                mSelectableTextHelper.init((TextView) mView, IMUtils.isRangeImageTypeText(message) ? message.content : null, true);

                return true;
            }
        });
    }
    /**
     * The long-pressed view; the selection callbacks cast its parent to LinearLayout.
     */
    private View mTextView;
    /**
     * Null when no business kit is loaded. File rows then skip the preview restrictions, and show
     * the save button only as "open" for files already downloaded in this chat.
     */
    private IGetBusinessKitService mBusinessService;

    public boolean showCustomContextMenu(View mView, UIMessage message) {
        // Returns false and shows nothing for a missing menu adapter, a null or unknown-type
        // message, or an empty menu list. Returns true once the popup is shown; its emoji and
        // expand callbacks do nothing here.
        if (mPopupMenuAdapter == null || message == null || !IMUtils.isKownMsgType(message)) {
            return false;
        }

        final List<MessageOperationMenu> menus = mPopupMenuAdapter.createContextMenu(mView, message);
        if (!menus.isEmpty()) {
            popupMenu = MessagePopupMenu.show(mContext, mView, message, menus, false, new PopMenuEmojiViewClickListener() {
                @Override
                public void onEmojiClick(@org.jetbrains.annotations.Nullable String mEmojiJsonStr) {

                }

                @Override
                public void onExpandClick(boolean isClickOrSrcoll) {

                }
            });
            return true;
        }

        return false;
    }

    @Override
    protected void convertPayloads(
            @NonNull
            BaseViewHolder helper, UIMessage item, @Nullable List<Object> payloads) {
        // Partial rebind used by selectMessage and by file-download updates. An empty payload list
        // returns without drawing, so callers cannot use this path for a full rebind.
        if (payloads == null || payloads.isEmpty()) {
            return;
        }

        if (payloads.contains("CHECK_STATUS")) {
            // This visibility test omits the known-type check. renderSelectMode, called just
            // below, sets visibility again with that check, so its result is what shows.
            helper.setGone(
                    R.id.select_check,
                    openSelectMode && ConversationFragment.isMessageSelectable(item, 0) )
                    .setChecked(
                            R.id
                                    .select_check, selectedMap.get(helper.getAdapterPosition()) != null ? true : false);
            renderSelectMode(helper, item);
        } else {
            // Only the first "FILE_DOWNLOAD_STATUS" is handled. Passing isSuccess true labels the
            // save button as "open" without checking the disk.
            for (Object payload : payloads) {
                if ("FILE_DOWNLOAD_STATUS".equals(payload)) {
                    renderFileView(helper, item, true);
                    break;
                }
            }
        }
    }

    private void renderSelectMode(final BaseViewHolder helper, final UIMessage item) {
        // Called from both convert and convertPayloads. The checkbox shows only in select mode and
        // only for selectable, known message types. Its checked state comes from selectedMap at
        // the current adapter position.
        CustomCheckBox checkBox = helper.getView(R.id.select_check);
        if (checkBox == null) {
            return;
        }
        ReSizeFrameLayout flContainer = helper.getView(R.id.et_content_detail);
        if (openSelectMode) {
            if (ConversationFragment.isMessageSelectable(item, 0) && IMUtils.isKownMsgType(item)) {
                checkBox.setVisibility(View.VISIBLE);
            } else {
                checkBox.setVisibility(View.GONE);
            }
            // Reserves 153 dp for avatar, margins and checkbox in select mode, and 108 dp
            // otherwise; getImageParams uses the same two widths.
            flContainer.setTotalPaddingWidth(DensityUtils.dp2px(153.0F));
        } else {
            checkBox.setVisibility(View.GONE);
            flContainer.setTotalPaddingWidth(DensityUtils.dp2px(108.0F));
        }
        checkBox.setCheckedColor(ImThemeUtils.getPrimaryColor(mContext));
        checkBox.setChecked(selectedMap.get(helper.getAdapterPosition()) != null);
        checkBox.setClickable(true);
        // In select mode the whole row and the checkbox both report to onWholeMessageViewClick,
        // which decides whether to toggle.
        if (openSelectMode) {
            helper.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(final View v) {
                    mListener.onWholeMessageViewClick(v, item);
                }
            });

            checkBox.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(final View v) {
                    // 这里把事件交给外面
                    mListener.onWholeMessageViewClick(v, item);
                }
            });
        } else {
            // Making the row not clickable stops a select-mode listener left on a recycled row
            // from reacting to taps.
            helper.itemView.setClickable(false);
        }
    }

    private void registerItemClickListener(final BaseViewHolder helper, final View view, UIMessage message) {

        // Each tap passes through RxBindingUtils with a 600 ms window. In select mode the tap goes
        // to onWholeMessageViewClick. Otherwise, taps on an image the user may not view are
        // dropped, except on the avatar, and all other taps reach the child-click listener.
        RxBindingUtils.setViewClicks(view, 600L, TimeUnit.MILLISECONDS, new Consumer<Object>() {
            @Override
            public void accept(Object o) throws Exception {
                if (openSelectMode) {
                    mListener.onWholeMessageViewClick(view, message);
                } else {
                    if (view.getId() != R.id.et_avatar && isNoPermissionImagePreview(message)) {
                        return;
                    }
                    initItemClick(view, helper);
                }
            }
        });
    }

    private boolean isNoPermissionImagePreview(UIMessage message) {
        // Images and videos check permission by fileId, expressions by their image source. Other
        // types and a null message report false.
        if (message == null) return false;
        if (message.messageType == 2 || message.messageType == 7) {
            return message.isNoPermissionImg(message.fileId);
        } else if (message.messageType == 21 && message.expImg != null) {
            return message.isNoPermissionImg(message.expImg.src);
        }
        return false;
    }

    private void registerLongClickListener(View view, int adapterPosition) {
        // Reports the position captured at bind time, not the holder's position at press time.
        // Returning false lets the view's default long-press handling continue.
        view.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (getOnItemChildLongClickListener() != null) {
                    getOnItemChildLongClickListener().onItemChildLongClick(ChatRecordAdapter.this, v, adapterPosition);
                }
                return false;
            }
        });
    }

    private void initListener(BaseViewHolder helper, final UIMessage message, int adapterPosition) {
        // The content, avatar and detail containers all get click handling; only the detail
        // container gets the child long-click.
        View content = helper.getView(R.id.et_content_layout);
        View avatar = helper.getView(R.id.et_avatar);
        View text = helper.getView(R.id.et_content_detail);
        registerItemClickListener(helper, content, message);
        registerItemClickListener(helper, avatar, message);
        registerItemClickListener(helper, text, message);
        registerLongClickListener(text, adapterPosition);
    }

    private boolean isFileTypeMeet(UIMessage item) {
        // Without a business service every type passes. With one, an empty limit string fails
        // every file; otherwise a file passes when FileUtils.checkSuffix matches its name against
        // the comma-separated list. Example: the limit "pdf,docx" splits into two entries, and
        // "pdf" becomes a one-element array.
        if (mBusinessService != null) {
            String fileTypeStr = mBusinessService.getFileInfoPreviewTypeLimit();
            if (!TextUtils.isEmpty(fileTypeStr)) {
                String[] fileTypes;
                if (fileTypeStr.contains(",")) {
                    fileTypes = fileTypeStr.split(",");
                } else {
                    fileTypes = new String[]{fileTypeStr};
                }
                if (FileUtils.checkSuffix(item.entityName, fileTypes)) {
                    return true;
                }
            }
            return false;

        }  else {
            return true;
        }
    }

    private int wrapContentSpec;
    /**
     * Holds the image view of the last text-image row bound; see the note in convert.
     */
    private ImageView txtImg;
    /**
     * A value of "1" hides the expand button on rich-text rows and turns off height limiting.
     */
    private String closeRichTxtShowMore;
    /**
     * One LayoutParams instance, created by initShowViewsParams, that initTextView and the
     * markdown helpers give to every text view they create.
     */
    private LinearLayout.LayoutParams txt_params;
    private int maxImgWidth;
    private int minImgWidth;

    private GestureDetector gestureDetector;

    private int mInputPosY;

    /**
     * Menu function codes that isContain drops from the partial-selection menu.
     */
    private int[] menuNames = new int[]{-3, -4, -7, -9, -8, -16, -17, -18, -19};

    /**
     * Created on the constructing thread's looper; it runs the delayed close of the selection
     * helper.
     */
    private Handler handler = new Handler();
    /**
     * Maps each index shown in the partial-selection menu to its menu after filtering, so the
     * helper's index callback resolves to the right entry.
     */
    private Map<Integer, MessageOperationMenu> menuItemMap = new HashMap<>();

    /**
     * Posted by postReset; closes the selection helper.
     */
    private final Runnable mShowSelectViewRunnable = new Runnable() {
        @Override
        public void run() {
            mSelectableTextHelper.destroy();
        }
    };

    /**
     * Text-image rows show this many entries and fold the rest behind a button.
     */
    private static final int COUNT_IMG_LIST = 5;

    public void setAdapterListener(ChatRecordAdapterListener listener) {
        mListener = listener;
    }

    private void renderFileView(BaseViewHolder helper, UIMessage item, boolean isSuccess) {
        // Fills a file row: preview and save buttons, the divider between them, the icon, the
        // name, and the size or a deleted label. isSuccess is true only from the download-status
        // payload, where it labels the save button as "open" without checking the disk.
        TextView tevFilePreview = helper.getView(com.zalmevel.app.imkit.R.id.tev_file_preview);
        View viewLine = helper.getView(com.zalmevel.app.imkit.R.id.view_line);
        TextView tevFileSave = helper.getView(com.zalmevel.app.imkit.R.id.tev_save);
        if (tevFilePreview != null) {
            // Preview starts from the message's own flag and is hidden for deleted files. The
            // business-service check below can hide it again.
            if (item.isCanPreview && !FileStatusClient.getInstance().isFileDeleted(item.fileId)) {
                viewLine.setVisibility(View.VISIBLE);
                tevFilePreview.setVisibility(View.VISIBLE);
                tevFilePreview.setText(LanguageUtil.getTextFromId("52240", "预览"));
                try {
                    // A themeColor of 0 keeps the layout's text color.
                    if (item.themeColor != 0) {
                        tevFilePreview.setTextColor(item.themeColor);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                tevFilePreview.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        initItemClick(view, helper);
                    }
                });
            } else {
                viewLine.setVisibility(View.GONE);
                tevFilePreview.setVisibility(View.GONE);
            }
            // With a service present, preview is also hidden when the app disables file preview or
            // the file type fails isFileTypeMeet.
            if (mBusinessService != null && (!mBusinessService.isFileInfoPreviewFile() || !isFileTypeMeet(item))) {
                viewLine.setVisibility(View.GONE);
                tevFilePreview.setVisibility(View.GONE);
            }
        }

        if (tevFileSave != null) {
            // When saving is disabled or there is no service, the button shows only as "open", for
            // a file already downloaded in this chat, and marks the message as openable.
            if (mBusinessService == null || !mBusinessService.isFileInfoDownloadFile()) {
                tevFileSave.setVisibility(View.GONE);
                // 离线文件检测
                String loadedImFilePathByChat = IMUtils.getLoadedImFilePathByChat(chatTarget, item.fileId);
                // Builds the file's download URL with the message's request parameters and asks
                // FileDownLoadConfig whether that file is already stored under the chat's local
                // path.
                boolean sizeFile = FileDownLoadConfig.hasLoadedInChat(NewAPIConst.addParams(NewAPIConst.getDownloadUrl(Utils.formatUrl(NewAPIConst.downloadAPI), item.fileId), WeaverIMClient.getParamsFromMsg(item)), item.entityName, loadedImFilePathByChat);
                if (sizeFile) {
                    tevFileSave.setVisibility(View.VISIBLE);
                    tevFileSave.setTextColor(ImThemeUtils.getPrimaryColor2(mContext));
                    item.isCanOpenFile = true;
                    tevFileSave.setText(LanguageUtil.getTextFromId("61550", "打开"));
                } else {
                    tevFileSave.setVisibility(View.GONE);
                }
            } else {
                // With downloads allowed, a non-empty type limit and a file name, a file whose
                // suffix is outside the limit is handled as in the disabled case. Matching files,
                // and files with no limit or no name, get a visible save button.
                String limit = mBusinessService.getFileInfoDownloadTypeLimit();
                if (!TextUtils.isEmpty(limit) && !TextUtils.isEmpty(item.entityName)) {
                    String[] limitArray = null;
                    if (limit.contains(",")) {
                        limitArray = limit.split(",");
                    } else {
                        limitArray = new String[]{limit};
                    }
                    if (!FileUtils.checkSuffix(item.entityName, limitArray)) {
                        tevFileSave.setVisibility(View.GONE);
                        // 离线文件检测
                        String loadedImFilePathByChat = IMUtils.getLoadedImFilePathByChat(chatTarget, item.fileId);
                        boolean sizeFile = FileDownLoadConfig.hasLoadedInChat(NewAPIConst.addParams(NewAPIConst.getDownloadUrl(Utils.formatUrl(NewAPIConst.downloadAPI), item.fileId), WeaverIMClient.getParamsFromMsg(item)), item.entityName, loadedImFilePathByChat);
                        if (sizeFile) {
                            tevFileSave.setVisibility(View.VISIBLE);
                            tevFileSave.setTextColor(ImThemeUtils.getPrimaryColor2(mContext));
                            item.isCanOpenFile = true;
                            tevFileSave.setText(LanguageUtil.getTextFromId("61550", "打开"));
                        } else {
                            tevFileSave.setVisibility(View.GONE);
                        }
                    } else {
                        tevFileSave.setVisibility(View.VISIBLE);
                        tevFileSave.setTextColor(ImThemeUtils.getPrimaryColor2(mContext));
                        // The download has just finished, so the label is "open" without checking
                        // the disk.
                        if (isSuccess) {
                            tevFileSave.setText(LanguageUtil.getTextFromId("61550", "打开"));
                        } else {
                            // A failure during the local check falls back to the "save" label.
                            try {
                                // 离线文件检测
                                String loadedImFilePathByChat = IMUtils.getLoadedImFilePathByChat(chatTarget, item.fileId);
                                boolean sizeFile = FileDownLoadConfig.hasLoadedInChat(NewAPIConst.addParams(NewAPIConst.getDownloadUrl(Utils.formatUrl(NewAPIConst.downloadAPI), item.fileId), WeaverIMClient.getParamsFromMsg(item)), item.entityName, loadedImFilePathByChat);
                                if (sizeFile) {
                                    tevFileSave.setText(LanguageUtil.getTextFromId("61550", "打开"));
                                } else {
                                    tevFileSave.setText(LanguageUtil.getTextFromId("63661", "保存"));
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                                tevFileSave.setText(LanguageUtil.getTextFromId("63661", "保存"));
                            }
                        }
                    }
                } else {
                    tevFileSave.setVisibility(View.VISIBLE);
                    tevFileSave.setTextColor(ImThemeUtils.getPrimaryColor2(mContext));
                    if (isSuccess) {
                        tevFileSave.setText(LanguageUtil.getTextFromId("61550", "打开"));
                    } else {
                        try {
                            // 离线文件检测
                            String loadedImFilePathByChat = IMUtils.getLoadedImFilePathByChat(chatTarget, item.fileId);
                            boolean sizeFile = FileDownLoadConfig.hasLoadedInChat(NewAPIConst.addParams(NewAPIConst.getDownloadUrl(Utils.formatUrl(NewAPIConst.downloadAPI), item.fileId), WeaverIMClient.getParamsFromMsg(item)), item.entityName, loadedImFilePathByChat);
                            if (sizeFile) {
                                tevFileSave.setText(LanguageUtil.getTextFromId("61550", "打开"));
                            } else {
                                tevFileSave.setText(LanguageUtil.getTextFromId("63661", "保存"));
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            tevFileSave.setText(LanguageUtil.getTextFromId("63661", "保存"));
                        }
                    }
                }
                // Save-button taps go through initItemClick, so the host sees them as child clicks
                // carrying the row's data index.
                tevFileSave.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        initItemClick(tevFileSave, helper);
                    }
                });
            }
        }
        // The divider shows when at least one of the two buttons is visible.
        if (tevFileSave.getVisibility() == View.VISIBLE || tevFilePreview.getVisibility() == View.VISIBLE) {
            viewLine.setVisibility(View.VISIBLE);
        } else {
            viewLine.setVisibility(View.GONE);
        }
        // the icon uri's path carries the drawable resource id after the leading slash
        ImageView etFileIcon = helper.getView(com.zalmevel.app.imkit.R.id.et_file_icon);
        // For example, the path "/123" yields resource id 123. A missing icon or a non-numeric
        // path shows the default file icon.
        try {
            int fileIconId = item.entityIcon != null ? NumberUtils.toInt(item.entityIcon.getPath().substring(1)) : 0;
            if (fileIconId == 0) {
                etFileIcon.setImageResource(com.zalmevel.app.imlib.R.drawable.et_ic_file_default);
            } else {
                etFileIcon.setImageDrawable(ContextCompat.getDrawable(mContext, fileIconId));
            }
        } catch (Exception e) {
            e.printStackTrace();
            etFileIcon.setImageResource(com.zalmevel.app.imlib.R.drawable.et_ic_file_default);
        }
        TextView etTvFileName = helper.getView(com.zalmevel.app.imkit.R.id.et_tv_file_name);
        etTvFileName.setText(item.entityName);
        // A deleted file shows the deleted label in the size slot instead of the byte count.
        if (FileStatusClient.getInstance().isFileDeleted(item.fileId)) {
            ((TextView) helper.getView(com.zalmevel.app.imkit.R.id.et_tv_file_length))
                    .setTextColor(ContextCompat.getColor(mContext, com.zalmevel.app.util.R.color.color_FF4D4F));
            ((TextView) helper.getView(com.zalmevel.app.imkit.R.id.et_tv_file_length))
                    .setText(LanguageUtil.getTextFromId("57281", "已删除"));
        } else {
            ((TextView) helper.getView(com.zalmevel.app.imkit.R.id.et_tv_file_length))
                    .setTextColor(ContextCompat.getColor(mContext, com.zalmevel.app.util.R.color.color_999999));
            ((TextView) helper.getView(com.zalmevel.app.imkit.R.id.et_tv_file_length))
                    .setText(FileUtils.byte2FitMemorySize(item.fileLength));
        }
        // The progress view is hidden on every bind here.
        View etFileProgress = helper.getView(com.zalmevel.app.imkit.R.id.et_file_progress);
        etFileProgress.setVisibility(View.GONE);
    }


    private void refreshReadStatus(TextView etTvFileStatus, UIMessage item) {
        // status flags: 4 = deleted, 1 = read state tracked, 2 = read
        int statusInt = IMUtils.getFileStatus(item, item.fileId, item != null && (item.isCanPreview || isShowFileSave(item.entityName)));
        if (etTvFileStatus != null) {
            if ((statusInt & 4) != 0) {
                etTvFileStatus.setVisibility(View.VISIBLE);
                etTvFileStatus.setText(LanguageUtil.getTextFromId("57281", "已删除"));
                etTvFileStatus.setTextColor(0xffff4d4f);
            } else if ((statusInt & 1) != 0) {
                etTvFileStatus.setVisibility(View.VISIBLE);
                if ((statusInt & 2) != 0) {
                    etTvFileStatus.setText(LanguageUtil.getTextFromId("331804", "已查阅"));
                    etTvFileStatus.setTextColor(0xff38d312);
                } else {
                    etTvFileStatus.setText(LanguageUtil.getTextFromId("331805", "未查阅"));
                    etTvFileStatus.setTextColor(0xff919191);
                }
            } else {
                etTvFileStatus.setVisibility(View.GONE);
            }

        }
    }

    /**
     * Full bind of one row, in this order. Translation fields are filled first, and the
     * neighbouring rows decide the date header, avatar and divider. The sub-layout is then picked
     * by messageType, shared text styling is reset and a type branch fills its views. Avatar,
     * sender and emoji replies are drawn last, for every type.
     */
    @Override
    protected void convert(BaseViewHolder helper, UIMessage uiMessage) {

        // The mark shows only when the message's em field equals "1".
        if (uiMessage.message != null && uiMessage.message.getEm() != null && uiMessage.message.getEm().equals("1")) {
            helper.setVisible(R.id.img_em_mark, true);
        } else {
            helper.setVisible(R.id.img_em_mark, false);
        }

        handleTranslateMsg(uiMessage);

        // Asks the host for more data while fewer than 3 rows remain after this one. Example: with
        // 20 rows, binding position 18 gives 20 - 18 = 2, so onUpFetch runs; it runs again on each
        // such bind.
        if (mListener != null && getItemCount() - helper.getAdapterPosition() < 3) {
            mListener.onUpFetch();
        }

        int position = helper.getAdapterPosition();
        UIMessage lastMsg = position == 0 ? null : getItem(position-1);
        // The date header shows on the first row and whenever this message falls on a different
        // day from the one above.
        boolean dateLayout = lastMsg == null || !(DateTimeUtils.isSameDate(lastMsg.time, uiMessage.time));
        // The avatar shows when the sender changes or either message is anonymous. The check below
        // groups two consecutive anonymous messages with the same display name again.
        boolean identifyLayout = lastMsg == null || !lastMsg.sender.equals(uiMessage.sender) || lastMsg.anonymous || uiMessage.anonymous;
        if(lastMsg != null && uiMessage != null){
            if(lastMsg.anonymous && uiMessage.anonymous && lastMsg.sender.getName().equals(uiMessage.sender.getName())){
                identifyLayout = false;
            }
        }
        UIMessage nextMsg = position == getItemCount()-1 ? null : getItem(position+1);
        // The bottom line shows when the next message is on the same day or this is the last row.
        // It is hidden right before a new date header.
        boolean divider = nextMsg == null || DateTimeUtils.isSameDate(nextMsg.time, uiMessage.time);

        // messageType values not named in these flags, such as 10, fall into the text branch
        // further down.
        boolean isShareImg = (uiMessage.messageType == 2);

        boolean isShareVideo =  (uiMessage.messageType == 7);

        boolean isFile = uiMessage.messageType == 4;

        boolean isLocation = (uiMessage.messageType == 5);

        boolean isVoice = uiMessage.messageType == 3;

        boolean isText = uiMessage.messageType == 1;

        boolean isChatRecord = uiMessage.messageType == 17;

        boolean isTxtImg = uiMessage.messageType == 6;

        boolean isEntity = uiMessage.messageType == 8;
        boolean isGroupShare = (uiMessage.messageType == 20);

        boolean isExpression = (uiMessage.messageType == 21);

        boolean isNotice = (uiMessage.messageType == 19);

        boolean isSolitaire = (uiMessage.messageType == 24);

        boolean isRichText = uiMessage.messageType == 26;

        renderSelectMode(helper, uiMessage);

        if (!TextUtils.isEmpty(source)) {
            WeaverIMClient.addSourceDataToUiMessage(uiMessage, source);
        } else {
            WeaverIMClient.addSourceDataToUiMessage(uiMessage, chatTarget);
        }

        // True when there is no custom bubble color or the color is light, which means dark text
        // on a light bubble. Example: bubbleColor 0 gives true and the default text color; a dark
        // bubble gives false, with white text and links.
        boolean bubbleColorIsNull = uiMessage == null || uiMessage.bubbleColor == 0 || ColorUtils.isLightColor(uiMessage.bubbleColor);

        initListener(helper, uiMessage, position);

        // Each sub-layout is shown only for its own type. The text container stays visible for
        // types outside the listed set, such as text, group share, expression and solitaire, and
        // each of those branches hides it again if it does not use it. The link view is hidden
        // here and shown only by the link branch.
        ImageView imageView = helper.setGone(R.id.et_date_layout, dateLayout)
                .setText(R.id.et_tv_date, DateTimeUtils.getYearDateDisplay(uiMessage.time))
                .setText(R.id.et_tv_time, DateTimeUtils.getSimpleTimeDisplay(uiMessage.time))
                .setGone(R.id.et_img_layout, isShareImg || isShareVideo)
                .setGone(R.id.et_expression_layout, isExpression)
                .setGone(R.id.et_tv_layout, !(isShareImg || isShareVideo ||
                        isFile || isLocation || isVoice || isChatRecord || isTxtImg || isEntity || isNotice || isRichText))
                .setGone(R.id.et_rich_layout, isRichText)
                .setGone(R.id.et_video_play, isShareVideo)
                .setGone(R.id.et_location_content, isLocation)
                .setGone(R.id.et_file_content, isFile)
                .setGone(R.id.et_root_voice, isVoice)
                .setGone(R.id.et_chat_record_content, isChatRecord)
                .setGone(R.id.et_txt_img_layout, isTxtImg)
                .setGone(R.id.et_entity_content, isEntity)
                .setGone(R.id.et_group_share, isGroupShare)
                .setGone(R.id.et_notice_content, isNotice)
                .setGone(R.id.et_group_solitaire_content, isSolitaire)
                .setGone(R.id.et_link_content, false)
                .setVisible(R.id.et_avatar, identifyLayout)
                .setGone(R.id.et_v_bottom_line, divider)
                .getView(R.id.et_avatar);

        //用于文本消息
        TextView tvContent = helper.getView(R.id.et_tv_content);
        // A recycled row may carry styling from another type, so text size, text color and bubble
        // colors are reset before the branches below adjust them.
        tvContent.setTextSize(16);
        tvContent.setTextColor(mContext.getColor(R.color.et_message_text_color));
        RoundViewDelegate delegate = ((TextMessageLayout) helper.getView(R.id.et_tv_layout)).getDelegate();
        delegate.setBackgroundColor(Color.WHITE);
        delegate.setStrokeColor(mContext.getColor(R.color.et_sys_msg_divider));

        if (isSingleMessage) {
            helper.setGone(R.id.iv_topic_icon,false);
            // In single-message mode the topic icon shows only when the message's tf field is "2"
            // or "3".
            if (uiMessage.message != null && uiMessage.message.getMsgO() != null && ("2".equals(uiMessage.message.getMsgO().getTf()) || "3".equals(uiMessage.message.getMsgO().getTf()))) {
                helper.setGone(R.id.iv_topic_icon,true);
            } else {
                helper.setGone(R.id.iv_topic_icon,false);
            }
        }else{
            helper.setGone(R.id.iv_topic_icon,false);
        }

        RoundTextView tvTranslate = (RoundTextView) helper.getView(R.id.tv_txt_translate);
        // Hidden by default; only the plain-text branch calls translateMsg to show it.
        tvTranslate.setVisibility(View.GONE);

        // Taps on the topic icon go through initItemClick as a child click.
        helper.getView(R.id.iv_topic_icon).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                initItemClick(helper.getView(R.id.iv_topic_icon),helper);
            }
        });

        TextMessageLayout dingLayout = helper.getView(R.id.et_ding_layout);
        if (isNotice) {
            dingLayout.setVisibility(View.GONE);
            helper.setGone(R.id.et_tv_layout, false);
            ChatTarget chatTarget = WeaverContext.getCurrentChatTarget();
            // A notice from a group other than the one now open is labelled as that group chat's
            // notice. An n_groupId of 0 uses the plain group-notice label.
            if (uiMessage.n_groupId != 0 && chatTarget != null
                    && !Objects.equals(uiMessage.n_groupId, chatTarget.getGroupId())) {
                helper.setText(R.id.tv_notice_tip, LanguageUtil.getTextFromId("107391", "群聊的公告"));
            } else {
                helper.setText(R.id.tv_notice_tip, LanguageUtil.getTextFromId("41560", "群公告"));
            }
            ((TextView) helper.getView(R.id.tv_notice_tip)).setTextColor(ImThemeUtils.getPrimaryColor(mContext));
            ((ImageView) helper.getView(R.id.et_notice_icon)).setColorFilter(ImThemeUtils.getPrimaryColor(mContext));
            ((LinearLayout) helper.getView(R.id.ll_notice_extra)).removeAllViews();
            List<Aus> atUserRefs = uiMessage.n_aus;
            // Notices with at-user references get readable at-links in the primary color, and
            // LinkMovementMethod makes those spans clickable.
            if (atUserRefs != null && !atUserRefs.isEmpty()) {
                ((TextView) helper.getView(R.id.tv_notice_name)).setMovementMethod(LinkMovementMethod.getInstance());
                SpannableString contentSpan = new SpannableString(uiMessage.content);
                SpannableString atSpanStr = RenderUtils.renderReadableAtLink(mContext, null,
                        contentSpan, uiMessage.atLinkList, new LinkColorProvider() {
                            @Override
                            public int getLinkColor(AtLink atLink) {
                                return ImThemeUtils.getPrimaryColor(mContext);
                            }
                        }, null, uiMessage);
                ((TextView) helper.getView(R.id.tv_notice_name)).setText(atSpanStr);
            } else {
                ((TextView) helper.getView(R.id.tv_notice_name)).setText(uiMessage.content);
            }
            List<RelatedItem> related = uiMessage.n_related;
            // Two passes over the attachments place every image first (png, jpg or gif, in any
            // case) and every other file after them, whatever their original order. Each view's
            // tag is its index in the related list.
            if (related != null && !related.isEmpty()) {
                LinearLayout.LayoutParams param;
                param = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                param.gravity = Gravity.LEFT;
                //图片
                for (int i = 0; i < related.size(); i++) {
                    RelatedItem relatedItem = related.get(i);
                    String ext = relatedItem.getExt();
                    if ("png".equalsIgnoreCase(ext) || "jpg".equalsIgnoreCase(ext) || "gif".equalsIgnoreCase(ext)) {
                        FrameLayout layout = new FrameLayout(mContext);
                        ImageView imageView2 = new ImageView(mContext);
                        int h = relatedItem.getH();
                        int w = relatedItem.getW();
                        imageView2.setPadding(0, 10, 0, 10);
                        imageView2.setTag(i);
                        imageView2.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (uiMessage.isNoPermissionImg(relatedItem.getSrc())) {
                                    return;
                                }
                                initItemClick(v, helper);
                            }
                        });
                        // Each image sits in a FrameLayout with a hidden no-permission overlay
                        // stacked on top of it.
                        layout.addView(imageView2, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                        View permissionView = inflateNoPermissionOverlay(layout);
                        // A missing width or height becomes 100 px for the Glide override.
                        if (h == 0) {
                            h = 100;
                        }
                        if (w == 0) {
                            w = 100;
                        }
                        // A deleted attachment shows the not-exist image at 100 by 100 px. One
                        // already known to be blocked shows only the overlay and starts no
                        // request.
                        if (FileStatusClient.getInstance().isFileDeleted(relatedItem.getSrc())) {
                            GlideApp.with(mContext)
                                    .load(com.zalmevel.app.imlib.R.drawable.et_ic_image_error_not_exit)
                                    .override(100, 100)
                                    .into(imageView2);
                        } else if(uiMessage.isNoPermissionImg(relatedItem.getSrc())){
                            permissionView.setVisibility(View.VISIBLE);
                        } else {
                            HashMap<String, String> params = WeaverIMClient.getParamsFromMsg(uiMessage);
                            // A non-empty sysid goes into the request parameters as weaOaId.
                            if (!TextUtils.isEmpty(relatedItem.getSysid())) {
                                params.put("weaOaId", relatedItem.getSysid());
                            }
                            GlideApp.with(mContext)
                                    .load(NewAPIConst.getPhotoUrl(relatedItem.getSrc(), params))
                                    .override(w, h)
                                    .error(R.drawable.et_ic_failure_image)
                                    .addListener(new RequestListener<Drawable>() {
                                        @Override
                                        public boolean onLoadFailed(@Nullable GlideException e, Object model, @NonNull Target<Drawable> target, boolean isFirstResource) {
                                            // When GlideErrorHandler reports no permission,
                                            // returning true marks the failure handled, so Glide
                                            // skips its error drawable and the overlay shows
                                            // instead. Other failures return false and show the
                                            // error image. The result is stored on the message so
                                            // later binds skip the request.
                                            boolean noPermission = e != null && ErrorResponseFilter.GlideErrorHandler(e);
                                            uiMessage.markNoPermissionImg(relatedItem.getSrc(), noPermission);
                                            permissionView.setVisibility(noPermission ? View.VISIBLE : View.GONE);
                                            return noPermission;
                                        }

                                        @Override
                                        public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                                            // A successful load clears any earlier no-permission
                                            // mark for this source.
                                            uiMessage.markNoPermissionImg(relatedItem.getSrc(), false);
                                            permissionView.setVisibility(View.GONE);
                                            return false;
                                        }
                                    })
                                    .into(imageView2);
                        }
                        ((LinearLayout) helper.getView(R.id.ll_notice_extra)).addView(layout, param);
                    }
                }
                //其他类型
                for (int i = 0; i < related.size(); i++) {
                    RelatedItem relatedItem = related.get(i);
                    String ext = relatedItem.getExt();
                    if (!("png".equalsIgnoreCase(ext) || "jpg".equalsIgnoreCase(ext) || "gif".equalsIgnoreCase(ext))) {

                        TextView textView = new TextView(mContext);
                        textView.setTag(i);
                        textView.setTop(15);
                        textView.setPadding(0, 15, 0, 12);
                        textView.setText(relatedItem.getNm());
                        textView.setTextSize(14);
                        textView.setTextColor(Color.parseColor("#FF666666"));
                        // setCompoundDrawables uses the drawable's bounds as given, so they are
                        // set to 35 by 45 px first.
                        int drawable = ResourcesUtils.getFileIconByName(relatedItem.getNm());
                        Drawable img = mContext.getDrawable(drawable);
                        img.setBounds(0, 0, 35, 45);
                        textView.setCompoundDrawables(img, null, null, null);
                        textView.setCompoundDrawablePadding(10);
                        textView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                initItemClick(v, helper);
                            }
                        });
                        ((LinearLayout) helper.getView(R.id.ll_notice_extra)).addView(textView);

                    }
                }
            }
        } else if (isSolitaire) {
            dingLayout.setVisibility(View.GONE);
            helper.setGone(R.id.et_tv_layout, false);
            renderGroupSolitaireView(uiMessage, helper, true);
        } else if (isExpression) {
            dingLayout.setVisibility(View.GONE);
            helper.setGone(R.id.et_tv_layout, false);
            // Expression row; the image source is also the key for the no-permission cache.
            ImageView imageView1 = helper.getView(R.id.et_exp_content);
            View permissionLayout = helper.getView(R.id.et_exp_no_permission_container);
            String permissionKey = uiMessage.expImg != null
                    ? uiMessage.expImg.src : null;
            if (permissionLayout != null) {
                permissionLayout.setVisibility(uiMessage.isNoPermissionImg(permissionKey) ? View.VISIBLE : View.GONE);
                applyNoPermissionOverlayStyle(permissionLayout.findViewById(R.id.rl_no_premission_layout));
            }
            ViewGroup.LayoutParams params = imageView1.getLayoutParams();
            // Reads expImg without a null check, so expression messages must carry one.
            float[] point = ImageUtils.renderExpressionMsgSize(uiMessage.expImg.width, uiMessage.expImg.hight);

            params.width = (int) point[0];
            params.height = (int) point[1];
            if (!TextUtils.isEmpty(uiMessage.expImg.src)) {
                if (uiMessage.isNoPermissionImg(permissionKey)) {
                    // A blocked image cancels any request still bound to this recycled view, so it
                    // does not show another row's image.
                    Glide.with(imageView1).clear(imageView1);
                } else {
                    RequestBuilder builder = Glide.with(imageView1)
                            .load(NewAPIConst.getImStaticResourceUrl(WeaverIMClient.getFileUrlGenerator()
                                    .getImageOriginUrl(uiMessage.expImg.src, WeaverIMClient.getParamsFromMsg(uiMessage))))
                            .error(com.zalmevel.app.imlib.R.drawable.et_ic_image_error_default);
                    String finalPermissionKey = permissionKey;
                    // Same permission handling as for notice images: a blocked load is reported as
                    // handled and the overlay is shown.
                    builder.addListener(new RequestListener<Drawable>() {
                                @Override
                                public boolean onLoadFailed(@Nullable GlideException e, Object model, @NonNull Target<Drawable> target, boolean isFirstResource) {
                                    boolean noPermission = e != null && ErrorResponseFilter.GlideErrorHandler(e);
                                    uiMessage.markNoPermissionImg(finalPermissionKey, noPermission);
                                    if (permissionLayout != null) {
                                        permissionLayout.setVisibility(noPermission ? View.VISIBLE : View.GONE);
                                    }
                                    return noPermission;
                                }

                                @Override
                                public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                                    uiMessage.markNoPermissionImg(finalPermissionKey, false);
                                    if (permissionLayout != null) {
                                        permissionLayout.setVisibility(View.GONE);
                                    }
                                    return false;
                                }
                            })
                            .into(imageView1);
                }
            } else {
                // An empty source shows the default error image at 200 by 200 dp.
                params.width = DensityUtils.dp2px(200);
                params.height = DensityUtils.dp2px(200);
                imageView1.setImageResource(com.zalmevel.app.imlib.R.drawable.et_ic_image_error_default);
            }
            imageView1.setLayoutParams(params);
            // The overlay takes the image's width and height so it covers it exactly.
            if (permissionLayout != null) {
                ViewGroup.LayoutParams permissionLayoutParams = permissionLayout.getLayoutParams();
                if (permissionLayoutParams != null) {
                    permissionLayoutParams.width = params.width;
                    permissionLayoutParams.height = params.height;
                    permissionLayout.setLayoutParams(permissionLayoutParams);
                }
            }
        } else if (!isShareImg && !isShareVideo){
            // Location, file, voice, chat-record, text-image and entity rows use their own layouts
            // and hide the text bubble.
            if(isLocation || isFile || isVoice || isChatRecord || isTxtImg || isEntity) ///  非文字的
            {
                dingLayout.setVisibility(View.GONE);
                helper.setGone(R.id.et_tv_layout, false);
                if(isLocation)
                {
                    helper.setText(R.id.et_tv_location_title, uiMessage.locationTitle);
                    helper.setText(R.id.et_tv_location_detail, uiMessage.locationContent);
                    GlideApp.with(mContext)
                            .load(uiMessage.locationImg)
                            .into((ImageView) helper.getView(R.id.et_location_img));
                }
                else if (isFile)
                {
                    /// 文件
                    renderFileView(helper, uiMessage, false);
                }
                else if(isVoice)
                {
                    /// 是否正在播放语音 做处理
                    final CustomSeekBar seekBar = (CustomSeekBar) helper.getView(R.id.seek_bar);
                    // Voice row. The seek bar counts milliseconds, its maximum is the clip
                    // duration, and its progress is restored from the message's playTime when the
                    // row is rebound.
                    final View layoutStartStop = (View)helper.getView(R.id.layout_start_stop);
                    TextView time = (TextView) helper.getView(R.id.rc_time);

                    final ImageView playStates = helper.getView(R.id.rc_img);
                    // A clip that had played to its end starts over from 0 on the next bind.
                    if(uiMessage.playTime >= uiMessage.duration) uiMessage.playTime = 0;
                    // Before playing, the label shows the full duration; during or after a partial
                    // play it shows the elapsed time. Example: a duration of 15000 ms with
                    // playTime 0 shows 15".
                    if(uiMessage.playTime <= 0) {
                        time.setText(getFormatPlayTime(uiMessage.duration));
                        seekBar.setProgress(0);
                    } else {
                        time.setText(getFormatPlayTime(uiMessage.playTime));
                        seekBar.setProgress((int)uiMessage.playTime);
                    }

                    playStates.setImageResource(R.drawable.icon_voice_play);

                    Uri incomingUri = AudioPlayManager.getInstance().getPlayingUri();
                    if (incomingUri != null && uiMessage.file != null) {
                        final Uri mUri = Uri.parse("file://" + uiMessage.file);
                        String uriId = AudioPlayManager.getInstance().getPlayingUriId();
                        if (mUri.equals(incomingUri) && uiMessage.id.equals(uriId)) {
                            mediaPlayer = AudioPlayManager.getInstance().get_mediaPlayer();
                            if (mediaPlayer != null) {
                                int playPosition = mediaPlayer.getCurrentPosition();
                                String time1 = getFormatPlayTime(playPosition);
                                seekBar.setProgress(playPosition);
                                time.setText(time1);
                                // Gives the player manager a listener tied to this row's views, so
                                // a recycled row that shows the playing message keeps updating.
                                AudioPlayManager.getInstance().setPlayListener(new IAudioPlayListener() {
                                    @Override
                                    public void onStart(Uri uri) {
                                        playStates.setImageResource(R.drawable.icon_voice_suspend);
                                    }

                                    @Override
                                    public void onStop(Uri uri) {
                                        playStates.setImageResource(R.drawable.icon_voice_play);
                                    }

                                    @Override
                                    public void onComplete(Uri uri) {
                                        stopTimer();
                                        MediaPlayer mediaPlayer = AudioPlayManager.getInstance().get_mediaPlayer();
                                        if(mediaPlayer != null) {
                                            mediaPlayer.seekTo(0);
                                            uiMessage.playTime = 0;
                                            seekBar.setProgress(0);
                                        }
                                        playStates.setImageResource(R.drawable.icon_voice_play);
                                    }

                                    @Override
                                    public void getProgress(MediaPlayer mediaPlayer1, Uri uri) {
                                        // A non-zero bar position means the user dragged the bar,
                                        // so playback jumps there before polling restarts.
                                        mediaPlayer = mediaPlayer1;
                                        int currentPosition = seekBar.getProgress();
                                        if(currentPosition != 0) mediaPlayer.seekTo(currentPosition);
                                        stopTimer();
                                        setProgress(mediaPlayer1, helper, uiMessage);
                                    }

                                    @Override
                                    public void onPause(Uri uri) {
                                        final ImageView playStates = helper.getView(R.id.rc_img);
                                        playStates.setImageResource(R.drawable.icon_voice_play);
                                    }

                                    @Override
                                    public void onError() {
                                        // Playback errors only show a toast; the play icon is left
                                        // as it was.
                                        AppToast.toastShort(LanguageUtil.getTextFromId("208835", "播放失败"));
                                    }
                                });
                                // Polling resumes only while the player is actually playing.
                                if(mediaPlayer.isPlaying()) {
                                    setProgress(mediaPlayer, helper, uiMessage);
                                    playStates.setImageResource(R.drawable.icon_voice_suspend);
                                } else {
                                    playStates.setImageResource(R.drawable.icon_voice_play);
                                }
                            }
                        }
                    }
                    final RoundRelativeLayout et_voice_content = (RoundRelativeLayout) helper.getView(R.id.et_voice_content);
                    tintBubbleView(uiMessage, et_voice_content.getDelegate());

                    // Dark text on light bubbles, white text on dark ones.
                    time.setTextColor(mContext.getColor(bubbleColorIsNull ? com.zalmevel.app.network.R.color.black1 : com.zalmevel.app.widget.R.color.white));

                    // 动态设置播放按钮颜色
                    if (mBusinessService != null) {
                        try {
                            // Tints the controls from the primary color. A light bubble gets a
                            // primary play circle, primary thumb and progress, and a translucent
                            // black track. A dark bubble gets a white circle, white thumb and
                            // progress, and a translucent white track. The progress drawable must
                            // be a LayerDrawable with at least two layers; any failure is only
                            // logged.
                            int colorPrimary = mBusinessService.getColorPrimary(mContext);
                            layoutStartStop.setBackground(getGradientDrawable(colorPrimary, bubbleColorIsNull));
                            seekBar.getThumb().setColorFilter(bubbleColorIsNull ? colorPrimary : Color.WHITE, PorterDuff.Mode.SRC);
                            LayerDrawable seekbarDrawable = (LayerDrawable) seekBar.getProgressDrawable();
                            Drawable bgDrawable = seekbarDrawable.getDrawable(0);
                            Drawable progressDrawable = seekbarDrawable.getDrawable(1);
                            progressDrawable.setColorFilter(bubbleColorIsNull ? colorPrimary : Color.WHITE, PorterDuff.Mode.SRC);
                            bgDrawable.setColorFilter(bubbleColorIsNull ? Color.parseColor("#26000000"): Color.parseColor("#99FFFFFF"), PorterDuff.Mode.SRC);

                            // On a dark custom bubble the play icon takes the bubble color, set
                            // against the white circle. Otherwise it is white on the primary
                            // circle.
                            if (uiMessage.bubbleColor != 0 && bubbleColorIsNull == false) {
                                playStates.setColorFilter(uiMessage.bubbleColor, PorterDuff.Mode.SRC_IN);
                            } else {
                                playStates.setColorFilter(Color.WHITE, PorterDuff.Mode.SRC_IN);
                            }

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener(){
                        @Override
                        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                        }

                        // Dragging stops playback. Releasing the bar restarts it through
                        // playVoice, whose progress callback seeks to the released position.
                        @Override
                        public void onStartTrackingTouch(SeekBar seekBar) {
                            if (mediaPlayer != null) {
                                AudioPlayManager.getInstance().stopPlay();
                            }
                            playStates.setImageResource(R.drawable.icon_voice_play);
                        }

                        @Override
                        public void onStopTrackingTouch(SeekBar seekBar) {
                            playVoice(helper, uiMessage);
                        }
                    });

                    // 设置按钮和水波纹的显示位置
                    TextPaint textPaint = time.getPaint();
                    // Sizes the bar at 20 px per second of audio, between 30 dp and the space left
                    // after 130 dp, the 66 dp of controls and the time label. Example on a 1080 px
                    // screen at density 3: a 10 s clip gives 200 px. A 60 s clip gives 1200 px,
                    // above a limit of 1080 - 390 - 198 - label, so it is set to that limit minus
                    // 11 dp.
                    int extraPadding = uiMessage.duration >= 60 * 1000 ? 30 : 10;
                    // The label is measured with one extra digit, plus 10 px, or 30 px for clips
                    // of a minute or longer, so the text keeps room as the seconds change.
                    int mDuration = (int)Layout.getDesiredWidth(time.getText().toString()+"0",0,time.getText().length()+1 ,textPaint) + extraPadding;

                    int screenWidth = ScreenUtils.getScreenWidth();
                    int maxWidth = screenWidth - DensityUtils.dp2px(130) - SizeUtils.dp2px(66) - mDuration;
                    int minWidth = DensityUtils.dp2px(30);
                    seekBar.setMax((int)uiMessage.duration);

                    int seekBarWidth = (int)(uiMessage.duration * 20 / 1000);
                    if(seekBarWidth > maxWidth) seekBarWidth = maxWidth - DensityUtils.dp2px(11);
                    else if(seekBarWidth < minWidth) seekBarWidth = minWidth;

                    ViewGroup.LayoutParams itemLayoutParams = seekBar.getLayoutParams();
                    itemLayoutParams.width = seekBarWidth;

                    ViewGroup.LayoutParams seekBarLayoutParams = et_voice_content.getLayoutParams();
                    // The bubble is as wide as the bar plus the 66 dp of controls and the time
                    // label.
                    seekBarLayoutParams.width = seekBarWidth + SizeUtils.dp2px(66) + mDuration;
                    // 播放或停止
                    et_voice_content.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            playVoice(helper, uiMessage);
                        }
                    });
                }
                else if(isChatRecord)
                {
                    // Chat-record row: a title line if there is one, and up to three
                    // sender-prefixed summary lines, each cut to one line of text.
                    TextView tvChatRecordTitle = helper.getView(R.id.forward_chat_history_text);
                    TextView tvContent1 = helper.getView(R.id.et_chat_record_title);
                    TextView tvContent2 = helper.getView(R.id.et_chat_record_detail);
                    View divider1 = helper.getView(R.id.et_chat_record_divider);
                    tvChatRecordTitle.setText(LanguageUtil.getTextFromId("40710", "聊天记录"));

                    if (TextUtils.isEmpty(uiMessage.chatRecordTitle)) {
                        tvContent1.setVisibility(View.GONE);
                    } else {
                        tvContent1.setVisibility(View.VISIBLE);
                        tvContent1.setText(uiMessage.chatRecordTitle);
                    }

                    StringBuilder showedContent = new StringBuilder();

                    // Each summary line may be at most the screen width minus 154 dp wide.
                    int maxWidth = ScreenUtils.getScreenWidth() - DensityUtils.dp2px(154);
                    for(int i = 0, len = Math.min(uiMessage.chatRecordList.size(), 3); i < len; i++){
                        UIChatRecord chatRecord = uiMessage.chatRecordList.get(i);
                        String content = chatRecord.sender.getName() + ":" + IMUtils.getMessageSummary(chatRecord);
                        // Entries with an empty sender name show the summary alone. Rich-text
                        // entries use their raw content with newlines removed.
                        if (TextUtils.isEmpty(chatRecord.sender.getName())) {
                            content = IMUtils.getMessageSummary(chatRecord);
                        }
                        if (chatRecord.messageType == 26 && !TextUtils.isEmpty(chatRecord.content)) {
                            content = chatRecord.sender.getName() + ":" + chatRecord.content.replaceAll("\n", "");
                        }
                        Paint textPaint = tvContent2.getPaint();
                        // Finds the first prefix length p whose measured width exceeds maxWidth; p
                        // - 1 characters fit. Example: a 30-character line where 20 characters fit
                        // stops at p = 21, keeps 20 characters and adds "...". A line that fits
                        // whole ends with p = 31 and no ellipsis.
                        int p = 1;
                        for(; p <= content.length(); p++){
                            if(textPaint.measureText(content, 0, p) > maxWidth){
                                break;
                            }
                        }

                        StringBuilder detail = new StringBuilder();
                        detail.append(content.substring(0, p - 1));
                        if(p <= content.length()){
                            detail.append("...");
                        }
                        // On the third line, when there are more than three entries, "..." is
                        // added only if that line was not already cut. A cut line has length p + 2
                        // and fails the test; an uncut line has length p - 1 and passes.
                        if(i == 2 && uiMessage.chatRecordList.size() > 3 && p >= detail.length()){
                            detail.append("...");
                        }
                        showedContent.append(detail);
                        // Ensures each entry ends with one newline; the last newline is removed
                        // below so the text has no trailing blank line.
                        char lastChar = showedContent.charAt(showedContent.length() - 1);
                        if ('\n' != lastChar) {
                            showedContent.append("\n");
                        }
                    }
                    if (!uiMessage.chatRecordList.isEmpty()) {
                        showedContent.deleteCharAt(showedContent.length() - 1);
                    }
                    tvContent2.setText(showedContent);
                    // A height spec of 0 is UNSPECIFIED, so both views measure to their natural
                    // size, and the divider takes the wider of the two widths.
                    tvContent2.measure(wrapContentSpec, 0);
                    tvContent1.measure(wrapContentSpec, 0);
                    ViewGroup.LayoutParams params = divider1.getLayoutParams();
                    params.width = Math.max(tvContent1.getMeasuredWidth(), tvContent2.getMeasuredWidth());
                    divider1.setLayoutParams(params);
                }
                else if(isTxtImg)
                {
                    // A fresh list adapter is created on every bind of a text-image row.
                    TxtImgAdapter mAdapter = new TxtImgAdapter(uiMessage);
                    View et_txt_img_layout = helper.getView(R.id.et_txt_img_layout);
                    TextView et_txt_img_title = helper.getView(R.id.et_txt_img_title);
                    TextView et_txt_img_subtitle = helper.getView(R.id.et_txt_img_subtitle);
                    TextView et_txt_img_content = helper.getView(R.id.et_txt_img_content);
                    View et_txt_img_check_detail = helper.getView(R.id.et_txt_img_check_detail);
                    // txtImg is a field, so it refers to the most recently bound row's image view.
                    // The load below uses its own target bound to this row's image view.
                    txtImg = helper.getView(R.id.et_txt_img);
                    RecyclerView et_txt_img_list = helper.getView(R.id.et_txt_img_list);
                    et_txt_img_list.setAdapter(mAdapter);
                    mAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
                        @Override
                        public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                            UITxtImgMessage uiTxtImgMessage = mAdapter.getItem(position);
                            // List items open their URL in a web view; mContext must be an
                            // Activity for this cast.
                            if (uiTxtImgMessage != null) {
                                IAppLandModeService iAppLandModeService = EmobileServiceLoader.load(IAppLandModeService.class);
                                if (iAppLandModeService != null) {
                                    iAppLandModeService.startWebView((Activity)mContext, uiTxtImgMessage.url);
                                }
                            }
                        }
                    });
                    View et_check_folded = helper.getView(R.id.et_check_folded);
                    et_check_folded.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Tapping the fold button shows the full list and hides the button.
                            mAdapter.setNewData(uiMessage.txtImgMessageList);
                            et_check_folded.setVisibility(View.GONE);
                        }
                    });
                    TextView et_tv_left_pages = helper.getView(R.id.et_tv_left_pages);

                    et_txt_img_layout.setVisibility(View.VISIBLE);
                    et_txt_img_title.setText(uiMessage.txtImgTitle);
                    et_txt_img_subtitle.setText(uiMessage.txtImgSubtitle);
                    ViewGroup.MarginLayoutParams titleParams = (ViewGroup.MarginLayoutParams)et_txt_img_title.getLayoutParams();

                    // Without a header image the title sits 8 dp from the top; with one it sits 20
                    // dp below it. A fileId starting with http, in any case, is loaded as is;
                    // otherwise a full image URL is generated from it.
                    if(TextUtils.isEmpty(uiMessage.fileId)){
                        txtImg.setVisibility(View.GONE);
                        titleParams.topMargin = DensityUtils.dp2px(8);
                    }else{
                        titleParams.topMargin = DensityUtils.dp2px(20);
                        txtImg.setVisibility(View.VISIBLE);
                        String url;
                        if(uiMessage.fileId.toLowerCase().startsWith("http")) {
                            url = uiMessage.fileId;
                        } else {
                            url = WeaverIMClient.getFileUrlGenerator().getImageOriginUrl(uiMessage.fileId, WeaverIMClient.getParamsFromMsg(uiMessage));
                        }
                        RequestOptions options = new RequestOptions()
                                .error(com.zalmevel.app.imlib.R.drawable.et_ic_image_error_big);

                        final ImageView rowTxtImg = txtImg;
                        GlideApp.with(mContext)
                                .load(url)
                                .apply(options)
                                .transform(new RoundedCorners(DensityUtils.dp2px(4)))
                                .fallback(R.drawable.et_holder_txt_img)
                                .into(new CustomViewTarget<ImageView, Drawable>(rowTxtImg) {
                                    @Override
                                    public void onLoadFailed(@Nullable Drawable errorDrawable) {
                                        rowTxtImg.setScaleType(ImageView.ScaleType.CENTER);
                                        rowTxtImg.setImageDrawable(errorDrawable);
                                    }

                                    @Override
                                    public void onResourceReady(@NonNull Drawable resource, @Nullable Transition<? super Drawable> transition) {
                                        rowTxtImg.setScaleType(ImageView.ScaleType.FIT_CENTER);
                                        rowTxtImg.setImageDrawable(resource);
                                    }

                                    @Override
                                    protected void onResourceCleared(@Nullable Drawable placeholder) {
                                    }
                                });
                    }

                    if(TextUtils.isEmpty(uiMessage.txtImgTitle)){
                        et_txt_img_title.setVisibility(View.GONE);
                    }else{
                        et_txt_img_title.setVisibility(View.VISIBLE);
                        et_txt_img_title.setText(uiMessage.txtImgTitle);
                    }

                    if(TextUtils.isEmpty(uiMessage.txtImgSubtitle)){
                        et_txt_img_subtitle.setVisibility(View.GONE);
                    }else{
                        et_txt_img_subtitle.setVisibility(View.VISIBLE);
                        et_txt_img_subtitle.setText(uiMessage.txtImgSubtitle);
                    }

                    if(TextUtils.isEmpty(uiMessage.txtImgContent)){
                        et_txt_img_content.setVisibility(View.GONE);
                    }else{
                        et_txt_img_content.setVisibility(View.VISIBLE);
                        et_txt_img_content.setText(uiMessage.txtImgContent);
                    }
                    boolean hasImgList = uiMessage.txtImgMessageList != null && !uiMessage.txtImgMessageList.isEmpty();
                    // The check-detail entry shows only for a message with a URL and no item list.
                    if (!TextUtils.isEmpty(uiMessage.txtImgUrl) && !hasImgList) {
                        et_txt_img_check_detail.setVisibility(View.VISIBLE);
                    } else {
                        et_txt_img_check_detail.setVisibility(View.GONE);
                    }
                    if(hasImgList)
                    {
                        // More than five items show the first five and a fold button with the
                        // remaining count. Example: eight items show five and a count of 3.
                        if (COUNT_IMG_LIST < uiMessage.txtImgMessageList.size()) {
                            mAdapter.setNewData(uiMessage.txtImgMessageList.subList(0, COUNT_IMG_LIST));
                            et_check_folded.setVisibility(View.VISIBLE);
                            et_tv_left_pages.setText(mContext.getString(R.string.et_left_pages_with_count, uiMessage.txtImgMessageList.size() - COUNT_IMG_LIST));
                        } else {
                            mAdapter.setNewData(uiMessage.txtImgMessageList);
                            et_check_folded.setVisibility(View.GONE);
                        }
                    }
                    else {
                        // Clearing the list stops a recycled row from showing the previous
                        // message's items.
                        mAdapter.setNewData(null);
                        et_check_folded.setVisibility(View.GONE);
                    }
                }
                else if (isEntity)
                {
                    // Entity row: a system card with an optional banner image, title, content,
                    // creator line and module footer.
                    TextView tvMessage = helper.getView(R.id.et_tv_message);
                    TextView tvCreate = helper.getView(R.id.tv_create);
                    TextView tvTitle = helper.getView(R.id.et_tv_title);
                    tvTitle.setTextColor(ImThemeUtils.getPrimaryColor(mContext));
                    ImageView ivEntity = helper.getView(R.id.et_entity_icon);
                    LinearLayout et_title = helper.getView(R.id.et_title);
                    TextView tvSubTitle = helper.getView(R.id.et_tv_sub_title);
                    TextView tvEntityContent = helper.getView(R.id.et_tv_entity_content);
                    TextView tvModule = helper.getView(R.id.et_tv_module);
                    EnableLinearLayout llApplicantLayout = helper.getView(R.id.et_applicant_button_layout);
                    final RoundTextView tvStartChat = helper.getView(R.id.et_tv_start_chat);
                    tvStartChat.getDelegate().setBackgroundColor(ImThemeUtils.getPrimaryColor(mContext));
                    tvStartChat.setText(LanguageUtil.getTextFromId("57072", "发起聊天"));
                    TextView tvDealResult = helper.getView(R.id.et_tv_deal_result);
                    TextView tvDealPeople = helper.getView(R.id.et_tv_deal_people);
                    ImageView ivMore = helper.getView(R.id.et_entity_iv_more);
                    View etMidLine = helper.getView(R.id.et_mid_line);
                    RelativeLayout rlRoot = helper.getView(R.id.et_operation_layout);
                    TextView tvProcessed = helper.getView(R.id.tv_mark);

                    ImageView errorImg = (ImageView) helper.getView(R.id.error_img);
                    ImageView sysImg = helper.getView(R.id.sys_img);
                    FrameLayout sysFrameLayout = (FrameLayout) helper.getView(R.id.sys_img_frameLayout);
                    setSysMsgImg(uiMessage, sysFrameLayout, errorImg, sysImg);

                    setCreateDatas(uiMessage, tvCreate);

                    // Applicant buttons left on a recycled row are removed before drawing.
                    if (llApplicantLayout.getChildCount() != 0) {
                        llApplicantLayout.removeAllViews();
                    }

                    LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) tvTitle.getLayoutParams();
                    layoutParams.weight = 1;
                    layoutParams.width = ViewGroup.LayoutParams.WRAP_CONTENT;

                    renderTvMessage(uiMessage, tvMessage);

                    // Entity type 105 shows content and a start-chat button in place of the title.
                    // Other entity types show the title and keep the footer controls hidden until
                    // renderModuleInfo below.
                    if (uiMessage.entityImType == 105L) {
                        et_title.setVisibility(View.GONE);
                        tvEntityContent.setVisibility(View.VISIBLE);
                        String content = uiMessage.content;
                        content = StringUtil.unescapeHtml4(content);
                        setContent(uiMessage, content, tvEntityContent, tvCreate);
                        tvModule.setVisibility(View.GONE);
                        ivEntity.setVisibility(View.GONE);
                        etMidLine.setVisibility(View.VISIBLE);
                        rlRoot.setVisibility(View.VISIBLE);
                        tvStartChat.setVisibility(View.VISIBLE);
                        tvDealResult.setVisibility(View.GONE);
                    } else {
                        tvModule.setVisibility(View.GONE);
                        ivEntity.setVisibility(View.GONE);
                        rlRoot.setVisibility(View.GONE);
                        tvStartChat.setVisibility(View.GONE);
                        etMidLine.setVisibility(View.GONE);
                        tvDealResult.setVisibility(View.GONE);

                        et_title.setVisibility(View.VISIBLE);
                        setTitle(uiMessage, tvTitle, uiMessage.entityName, et_title);
                        String addr = "";
                        tvSubTitle.setText(addr);
                        setContent(uiMessage, uiMessage.content, tvEntityContent, tvCreate);
                    }

                    // Entities of types other than 105 always get the module footer; type 105 gets
                    // it only when showModuleInfo allows.
                    if (showModuleInfo(uiMessage)) {
                        renderModuleInfo(uiMessage, etMidLine, tvModule, ivMore, rlRoot, ivEntity);
                    } else if (uiMessage.entityImType != 105L) {
                        renderModuleInfo(uiMessage, etMidLine, tvModule, ivMore, rlRoot, ivEntity);
                    }

                }
                else  // 其他类型等
                {
                    // Fallback for other card types in this branch: the summary is prefixed with
                    // the type name in brackets.
                    String messageType = "";
                    if (uiMessage.messageType == 8) {
                        messageType = String.format("[%s]", IMUtils.getEntityTypeName(uiMessage.entityImType + ""));
                    } else {
                        messageType = String.format("[%s]", ResourcesUtils.getTypeString(uiMessage.messageType));
                    }
                    tvContent.setText(Utility.trim(new SpannableString(messageType + IMUtils.getMessageSummary(uiMessage))));
                }
            }
            else if(isGroupShare)
            {
                // Group-share row: share_type 1 is a user card, 2 is a topic, and anything else is
                // a group invitation.
                dingLayout.setVisibility(View.GONE);
                helper.setGone(R.id.et_tv_layout, false);
                ImageView et_group_icon = helper.getView(R.id.et_group_icon);
                TextView tvGroupsharetitle= helper.getView(R.id.et_tv_groupshare_title);
                TextView tvGroupSharetitle2= helper.getView(R.id.et_tv_groupshare_title2);
                TextView etGroupshareType = helper.getView(R.id.et_groupshare_type);
                LinearLayout llUserLayout = helper.getView(R.id.ll_user_layout);
                TextView tvUserName = helper.getView(R.id.tv_user_name);
                TextView tvUserPosition = helper.getView(R.id.tv_user_postion);
                tvUserPosition.setTextColor(mContext.getColor(R.color.et_sys_msg_message));//头像右侧副标题的颜色
                ImageView et_image = helper.getView(R.id.et_image);

                LinearLayout llTopicDetail = helper.getView(R.id.ll_topic_detail);
                TextView tvStatus = helper.getView(R.id.status_tv);
                TextView tvDiscussNum = helper.getView(R.id.topic_count);
                TextView tvTopicTitle = helper.getView(R.id.tv_topic_title);
                int shareType = uiMessage.msgShareData.share_type;
                if (shareType == 1) {//用户名称卡
                    llTopicDetail.setVisibility(View.GONE);
                    tvTopicTitle.setVisibility(View.GONE);
                    llUserLayout.setVisibility(View.VISIBLE);
                    tvGroupsharetitle.setVisibility(View.GONE);
                    tvGroupSharetitle2.setVisibility(View.GONE);
                    etGroupshareType.setVisibility(View.VISIBLE);
                    et_group_icon.setVisibility(View.VISIBLE);
                    etGroupshareType.setText(LanguageUtil.getTextFromId("87574", "名片"));
                    // A cached user is drawn at once. Otherwise a placeholder avatar shows while
                    // the user is fetched.
                    UserInfo userInfo = AppCache.getCachedUserDetail(uiMessage.msgShareData.u_cid, uiMessage.msgShareData.u_uid);
                    if (userInfo != null) {
                        initUserView(userInfo, tvUserName, tvUserPosition, et_image);
                    } else {
                        et_image.setImageResource(UserInfoRenderTask.placeholder(null));
                        WeaverIMClient.getUserInfoProvider().getUserInfo(new User(uiMessage.msgShareData.u_cid, uiMessage.msgShareData.u_uid))
                                .subscribeOn(Schedulers.io())
                                .observeOn(AndroidSchedulers.mainThread())
                                .subscribe(new Consumer<UserInfo>() {
                                    @Override
                                    public void accept(UserInfo userInfo) throws Exception {
                                        initUserView(userInfo, tvUserName, tvUserPosition, et_image);
                                    }
                                }, new Consumer<Throwable>() {
                                    @Override
                                    public void accept(Throwable throwable) throws Exception {
                                        // On a failed fetch the name carried in the share data is
                                        // shown instead.
                                        tvUserName.setText(uiMessage.msgShareData.u_name);
                                    }
                                });
                    }

                    et_group_icon.setImageResource(com.zalmevel.app.imlib.R.drawable.et_ic_user_share);
                } else if (shareType == 2) {
                    llTopicDetail.setVisibility(View.VISIBLE);
                    tvTopicTitle.setVisibility(View.VISIBLE);
                    llUserLayout.setVisibility(View.GONE);
                    tvGroupsharetitle.setVisibility(View.GONE);
                    tvGroupSharetitle2.setVisibility(View.GONE);
                    etGroupshareType.setVisibility(View.GONE);
                    et_group_icon.setVisibility(View.GONE);

                    tvTopicTitle.setText(uiMessage.msgShareData.s_groupName);
                    TextView topicTextView = helper.getView(R.id.status_title_tv);
                    TextView discussTextView = helper.getView(R.id.discuss_people_count_title_tv);

                    topicTextView.setText(LanguageUtil.getTextFromId("122138", "话题状态："));
                    discussTextView.setText(LanguageUtil.getTextFromId("122139", "讨论人数："));

                    // s_groupId must parse as a long. Topic status 2 shows the ended label in
                    // grey; any other status shows the ongoing label in green.
                    GroupInfo groupInfo = AppCache.getCachedGroup(Long.parseLong(uiMessage.msgShareData.s_groupId));
                    if (groupInfo != null) {
                        if (groupInfo.isShowTopicDetailViews()) {
                            llTopicDetail.setVisibility(View.VISIBLE);
                            if (groupInfo.ext.status == 2) {
                                tvStatus.setTextColor(Color.parseColor("#FF999999"));
                            } else {
                                tvStatus.setTextColor(Color.parseColor("#52C41A"));
                            }
                            tvStatus.setText(groupInfo.ext.status == 2 ? LanguageUtil.getTextFromId("122442", "已结束") : LanguageUtil.getTextFromId("122136", "讨论中"));
                            tvDiscussNum.setText("" + groupInfo.memberCount);
                        } else {
                            llTopicDetail.setVisibility(View.GONE);
                        }
                    } else {
                        WeaverIMClient.getInstance().getGroupInfo(Long.parseLong(uiMessage.msgShareData.s_groupId))
                                .subscribeOn(Schedulers.io())
                                .observeOn(AndroidSchedulers.mainThread())
                                .subscribe(new Consumer<GroupInfo>() {
                                    @Override
                                    public void accept(GroupInfo groupInfo) throws Exception {
                                        // Same topic rendering as the cached path above, applied
                                        // once the group arrives.
                                        if (groupInfo.isShowTopicDetailViews()) {
                                            llTopicDetail.setVisibility(View.VISIBLE);
                                            tvDiscussNum.setText("" + groupInfo.memberCount);
                                            if (groupInfo.ext.status == 2) {
                                                tvStatus.setTextColor(Color.parseColor("#FF999999"));
                                            } else {
                                                tvStatus.setTextColor(Color.parseColor("#52C41A"));
                                            }
                                            tvStatus.setText(groupInfo.ext.status == 2 ? LanguageUtil.getTextFromId("122442", "已结束") : LanguageUtil.getTextFromId("122136", "讨论中"));
                                        } else {
                                            llTopicDetail.setVisibility(View.GONE);
                                        }
                                    }
                                }, new Consumer<Throwable>() {
                                    @Override
                                    public void accept(Throwable throwable) throws Exception {

                                    }
                                });
                    }
                } else {
                    llTopicDetail.setVisibility(View.GONE);
                    tvTopicTitle.setVisibility(View.GONE);
                    llUserLayout.setVisibility(View.GONE);
                    tvGroupsharetitle.setVisibility(View.VISIBLE);
                    tvGroupSharetitle2.setVisibility(View.VISIBLE);
                    etGroupshareType.setVisibility(View.VISIBLE);
                    et_group_icon.setVisibility(View.VISIBLE);

                    tvGroupsharetitle.setText(uiMessage.msgShareData.Invitee_name + LanguageUtil.getTextFromId("87018", "邀请你加入群聊"));

                    // The invitation fetches the group on every bind. On failure the line falls
                    // back to the shared group name, or to the group id when that name is empty.
                    WeaverIMClient.getInstance().getGroupInfo(Long.parseLong(uiMessage.msgShareData.s_groupId))
                            .subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(new Consumer<GroupInfo>() {
                                @Override
                                public void accept(GroupInfo groupInfo) throws Exception {
                                    tvGroupSharetitle2.setText(LanguageUtil.getTextFromId("87019", "点击可加入群聊") + "：" + (TextUtils.isEmpty(groupInfo.groupName) ? groupInfo.groupId : groupInfo.groupName));
                                }
                            }, new Consumer<Throwable>() {
                                @Override
                                public void accept(Throwable throwable) throws Exception {
                                    String groupName = uiMessage.msgShareData.s_groupId;
                                    if (!TextUtils.isEmpty(uiMessage.msgShareData.s_groupName)) {
                                        groupName = uiMessage.msgShareData.s_groupName;
                                    }
                                    tvGroupSharetitle2.setText(LanguageUtil.getTextFromId("87019", "点击可加入群聊") + "：" + groupName);
                                }
                            });


                    etGroupshareType.setText(LanguageUtil.getTextFromId("85779", "群分享"));
                    et_group_icon.setImageResource(com.zalmevel.app.imlib.R.drawable.et_ic_default_groupshare);
                    tvGroupsharetitle.setMovementMethod(null);
                    tvGroupSharetitle2.setTextColor(mContext.getColor(R.color.et_sys_msg_message));//占位的字颜色
                    tvGroupSharetitle2.setTextSize(14);

                }

            }
            else if (isRichText) {
                // Rich-text row. Data values are rendered into an expandable container whose
                // height limit is set to 250, unless closeRichTxtShowMore is "1".
                dingLayout.setVisibility(View.GONE);
                helper.setGone(R.id.et_tv_layout, false);
                ExpandLinearLayout ll_Content = helper.getView(R.id.et_rich_content);
                View bottom_space = helper.getView(R.id.bottom_space);
                bottom_space.setVisibility(View.VISIBLE);
                ll_Content.setLight(bubbleColorIsNull);
                ll_Content.removeAllViews();
                // Reads the data list without null checks, so rich-text messages must carry msgO
                // with a data list.
                ArrayList<MsgDataValue> list = uiMessage.message.getMsgO().getDt();

                // Must run before setMutliViews, which gives txt_params to every text view it
                // creates.
                initShowViewsParams();
                if ("1".equals(closeRichTxtShowMore)) {
                    helper.getView(R.id.rl_expend).setVisibility(View.GONE);
                    ll_Content.setSupportExpand(false);
                } else {
                    helper.getView(R.id.rl_expend).setVisibility(View.VISIBLE);
                    ll_Content.bindExpandButton(helper.getView(R.id.rl_expend), (ImageView) helper.getView(R.id.iv_expand_icon), (TextView) helper.getView(R.id.tv_expend));
                    ll_Content.setLimitHeight(250);
                    // When the expand button appears the bottom spacer is hidden.
                    ll_Content.setOnExpandBtnVisibleChangeListener(new ExpandLinearLayout.OnExpandBtnVisibleChangeListener() {
                        @Override
                        public void onChange(int isVisible) {
                            refreshTvLayoutPaddingByExpend(isVisible, false, bottom_space,ll_Content);
                        }
                    });
                }

                tintBubbleView(uiMessage, ((TextMessageLayout) helper.getView(R.id.et_rich_layout)).getDelegate());

                setMutliViews(list, ll_Content, uiMessage, bubbleColorIsNull,position);
            } else {
                dingLayout.setVisibility(View.GONE);
                helper.setGone(R.id.et_tv_layout, true);
                // Ding messages get their own layout, link messages get a link card, and
                // everything else is drawn as text.
                if (Utility.isDingMessage(uiMessage)) {
                    helper.setGone(R.id.et_tv_layout, false);
                    boolean isMyMessage = uiMessage.sender.isLoginUser();
                    dingLayout.setVisibility(View.VISIBLE);
                    helper.getView(R.id.et_tv_time).setVisibility(View.VISIBLE);
                    dealDingLayoutData(isMyMessage, helper, uiMessage);
                } else if (IMUtils.isLinkMsg(uiMessage)) {
                    dingLayout.setVisibility(View.GONE);
                    helper.setGone(R.id.et_tv_layout, false);
                    helper.setGone(R.id.et_link_content, true);
                    renderLinkView(uiMessage, helper, true);
                } else {
                    //不是链接消息也不是钉消息,表明是普通消息
                    translateMsg(tvTranslate, uiMessage.translation_state, uiMessage.translation_str);
                    // Shows translation text for states 0 and 1; other states hide it.
                    helper.setGone(R.id.et_tv_layout, true);
                    dingLayout.setVisibility(View.GONE);
                    helper.getView(R.id.et_tv_time).setVisibility(View.VISIBLE);

                    // Only messageType 1 takes the custom bubble color; other types in this branch
                    // keep a white bubble.
                    if (isText) {
                        tintBubbleView(uiMessage, delegate);
                    } else {
                        delegate.setBackgroundColor(Color.WHITE);
                    }

                    // A long press opens text selection. Auto-linking is off because links come
                    // from RenderUtils spans, and the gesture movement method makes those spans
                    // clickable.
                    initItemLongClick(tvContent, helper);
                    tvContent.setAutoLinkMask(0);
                    tvContent.setMovementMethod(new GestureDetectorMovementMethod(gestureDetector));

                    // messageType 10 is drawn as smaller grey plain text with no link detection.
                    if(uiMessage.messageType == 10)
                    {
                        tvContent.setTextSize(13);
                        tvContent.setTextColor(mContext.getColor(com.zalmevel.app.util.R.color.color_999999));
                        tvContent.setText(uiMessage.content);
                    }
                    else
                    {
                        tvContent.setTextSize(16);
                        tvContent.setTextColor(mContext.getColor(bubbleColorIsNull ? R.color.et_message_text_color : com.zalmevel.app.widget.R.color.white));
                        // URLs, emails and phone numbers become spans first, then at-links are
                        // added. On dark bubbles both are white; otherwise at-links use the
                        // primary color.
                        SpannableString spanBuilder = RenderUtils.renderReadableUrlOrEmailOrPhone(
                                mContext, IMUtils.getMessageSummary(uiMessage), bubbleColorIsNull ? 0 : Color.WHITE);
                        spanBuilder = RenderUtils.renderReadableAtLink(
                                mContext,
                                spanBuilder,
                                uiMessage.atLinkList,
                                new LinkColorProvider() {
                                    @Override
                                    public int getLinkColor(@NonNull AtLink link) {
                                        return bubbleColorIsNull ? ImThemeUtils.getPrimaryColor(mContext) : Color.WHITE;
                                    }
                                },
                                false
                        );
                        tvContent.setText(spanBuilder);
                    }
                }
            }
        } else {
            /// 图片， 视频 自定义布局
            dingLayout.setVisibility(View.GONE);
            helper.setGone(R.id.et_tv_layout, false);
            // Image and video rows. The no-permission overlay sits inside the loading container,
            // so both are shown or hidden together.
            ImageView imageView1 = helper.getView(R.id.et_img_content);
            String loadUrl = "";
            View imgLayout = helper.getView(R.id.et_img_layout);
            View imgLoading = imgLayout != null ? imgLayout.findViewById(R.id.rl_img_loading)
                    : helper.getView(R.id.rl_img_loading);
            View loading = imgLoading != null ? imgLoading.findViewById(R.id.img_loading)
                    : helper.getView(R.id.img_loading);

            View imgNoPermLayout = null;
            if (imgLoading != null) {
                imgNoPermLayout = imgLoading.findViewById(R.id.rl_no_premission_layout);
            }
            applyNoPermissionOverlayStyle(imgNoPermLayout);

            // Applies any earlier no-permission result before the request, so a blocked image
            // shows the overlay at once.
            showNoPermissionImageView(uiMessage.isNoPermissionImg(uiMessage.fileId), imgLoading, loading, imgNoPermLayout);

            ViewGroup.LayoutParams params = imageView1.getLayoutParams();
            float[] point;
            // Deleted images get a size from calculateImageMessageSizePx with the deleted flag;
            // videos are scaled from their width and height.
            boolean deletedTxtImg = FileStatusClient.getInstance().isFileDeleted(uiMessage.fileId);
            if (isShareImg) {
                point = ImageUtils.calculateImageMessageSizePx(uiMessage.imgWidth, uiMessage.imgHeight, deletedTxtImg);
            } else {
                //根据比例获得宽高
                point = ImageUtils.getImageScaleSize(true, uiMessage.imgWidth, uiMessage.imgHeight);
            }

            params.width = Math.round(point[0]);
            params.height = Math.round(point[1]);

            //删除无需再获取图片数据
            if (deletedTxtImg) {
                if (!isShareImg) {
                    // A deleted video shows as a 200 dp square, while a deleted image keeps the
                    // size computed above. No request starts for a deleted file.
                    params.width = DensityUtils.dp2px(200);
                    params.height = DensityUtils.dp2px(200);
                }
                imageView1.setImageResource(isShareVideo ? com.zalmevel.app.imlib.R.drawable.et_ic_video_error_not_exit : com.zalmevel.app.imlib.R.drawable.et_ic_image_error_not_exit);
            } else if (!TextUtils.isEmpty(uiMessage.fileId)) {
                if (uiMessage.isNoPermissionImg(uiMessage.fileId)) {
                    GlideApp.with(imageView1).clear(imageView1);
                } else {
                    HashMap<String, String> params1 = WeaverIMClient.getParamsFromMsg(uiMessage);
                    // Videos load a thumbnail. Names ending in gif or webp load the original so
                    // the animation is kept; other images load the small variant.
                    if (isShareVideo) {
                        loadUrl = WeaverIMClient.getFileUrlGenerator().getVideoThumbnail(uiMessage.fileId, params1);
                    } else {
                        if (!TextUtils.isEmpty(uiMessage.entityName) && (uiMessage.entityName.toLowerCase().endsWith(".gif") || uiMessage.entityName.toLowerCase().endsWith(".webp"))) {
                            loadUrl = WeaverIMClient.getFileUrlGenerator().getImageOriginUrl(uiMessage.fileId, params1);
                        } else {
                            loadUrl = ImUrlUtils.getIMUrl("small", uiMessage.fileId, params1, true);
                        }
                    }
                    View rl_no_premission_layout = imgNoPermLayout;

                    RequestBuilder builder = GlideApp.with(imageView1)
                            .load(loadUrl)
                            .fallback(com.zalmevel.app.imlib.R.drawable.et_ic_image_error_default)
                            .addListener(new RequestListener<Drawable>() {
                                @Override
                                public boolean onLoadFailed(@Nullable GlideException e, Object model, @NonNull Target<Drawable> target, boolean isFirstResource) {
                                    // A blocked load shows the overlay and is reported as handled;
                                    // other failures hide the overlay and let the fallback show.
                                    boolean noPermission = e != null && ErrorResponseFilter.GlideErrorHandler(e);
                                    uiMessage.markNoPermissionImg(uiMessage.fileId, noPermission);
                                    showNoPermissionImageView(noPermission, imgLoading, loading, rl_no_premission_layout);
                                    return noPermission;
                                }

                                @Override
                                public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                                    uiMessage.markNoPermissionImg(uiMessage.fileId, false);
                                    showNoPermissionImageView(false, imgLoading, loading, rl_no_premission_layout);
                                    return false;
                                }
                            });
                    // The builder is started twice. This load fills the image view; the one below,
                    // with a rounded WebP transform, only sets the scale type: FIT_XY on success,
                    // and FIT_CENTER with the error drawable on failure.
                    builder.into(imageView1);
                    // 使用 WebpDrawable, WebpDrawableTransformation 加载 GIF 图
                    ((RequestBuilder) builder.optionalTransform(WebpDrawable.class, new WebpDrawableTransformation(new RoundedCorners(DensityUtils.dp2px(3)))))
                            .into(new CustomTarget<Drawable>() {
                                @Override
                                public void onLoadFailed(@Nullable Drawable errorDrawable) {
                                    imageView1.setScaleType(ImageView.ScaleType.FIT_CENTER);
                                    imageView1.setImageDrawable(errorDrawable);
                                }

                                @Override
                                public void onResourceReady(@NonNull Drawable resource, @Nullable Transition<? super Drawable> transition) {
                                    imageView1.setScaleType(ImageView.ScaleType.FIT_XY);
                                }

                                @Override
                                public void onLoadCleared(@Nullable Drawable placeholder) {

                                }
                            });
                }
            } else {
                params.width = DensityUtils.dp2px(200);
                params.height = DensityUtils.dp2px(200);
                imageView1.setImageResource(com.zalmevel.app.imlib.R.drawable.et_ic_image_error_default);
            }
            // The loading container and overlay are sized to match the image, so the overlay
            // covers it exactly.
            imageView1.setLayoutParams(params);
            if (imgLoading != null) {
                ViewGroup.LayoutParams loadingParams = imgLoading.getLayoutParams();
                if (loadingParams != null) {
                    loadingParams.width = params.width;
                    loadingParams.height = params.height;
                    imgLoading.setLayoutParams(loadingParams);
                }
            }
            if (imgNoPermLayout != null) {
                ViewGroup.LayoutParams noPermParams = imgNoPermLayout.getLayoutParams();
                if (noPermParams != null) {
                    noPermParams.width = params.width;
                    noPermParams.height = params.height;
                    imgNoPermLayout.setLayoutParams(noPermParams);
                }
            }
        }

        if (identifyLayout) {
            // Anonymous senders get a fixed avatar and the avatar tag is cleared; others are
            // rendered from the sender's cid and uid.
            if (uiMessage.anonymous) {
                imageView.setTag(R.id.et_id_tag_avatar, null);
                imageView.setImageResource(R.drawable.et_anonymous_avatar);
            } else {
                getAvatarTask(mContext).render(new User(uiMessage.sender.getCid(), uiMessage.sender.getUid()), imageView);
            }
        }
        // Sender name and emoji replies are drawn for every message type.
        renderMessageSender(helper.getView(R.id.et_tv_sender), uiMessage, helper.getView(R.id.et_robots));
        renderEmojiReplyUi(helper, uiMessage);
    }


    private void refreshTvLayoutPaddingByExpend(int rc_img_flag, final boolean emoji, final View bottom_space, final ExpandLinearLayout ll_Content) {
        // The bottom spacer hides only when the expand button is visible and no emoji bar follows.
        // The expand background is dropped when emoji replies sit below the content.
        if (null != bottom_space) {
            if (rc_img_flag == View.VISIBLE && !emoji) {
                bottom_space.setVisibility(View.GONE);
            } else {
                bottom_space.setVisibility(View.VISIBLE);
            }
        }
        if (null != ll_Content) {
            if (emoji) {
                ll_Content.setExpandBg(false);
            } else {
                ll_Content.setExpandBg(true);
            }
        }
    }

    /**
     * 播放语音
     *
     * @param viewHolder
     * @param message
     */
    private void playVoice(final BaseViewHolder viewHolder, final UIMessage message) {
        // Fetches the voice file if needed and plays it. Each callback reads this holder's views
        // when it fires, so it updates whatever the holder shows by then.
        VoiceMessagePlayUtil.downloadPlay(message, new IAudioPlayListener() {
            @Override
            public void onStart(Uri uri) {
                ImageView animView = viewHolder.getView(R.id.rc_img);
                animView.setImageResource(R.drawable.icon_voice_suspend);
            }

            @Override
            public void onStop(Uri uri) {
                ImageView animView = viewHolder.getView(R.id.rc_img);
                animView.setImageResource(R.drawable.icon_voice_play);
            }

            @Override
            public void onComplete(Uri uri) {
                // On completion the timer stops, the player rewinds to 0, and the bar and saved
                // playTime reset.
                stopTimer();

                MediaPlayer mediaPlayer = AudioPlayManager.getInstance().get_mediaPlayer();
                if (mediaPlayer != null) {
                    mediaPlayer.seekTo(0);
                    CustomSeekBar customSeekBar = viewHolder.getView(R.id.seek_bar);

                    message.playTime = 0;

                    customSeekBar.setProgress(0);
                }

                ImageView animView = viewHolder.getView(R.id.rc_img);
                animView.setImageResource(R.drawable.icon_voice_play);
            }

            @Override
            public void getProgress(MediaPlayer mediaPlayer, Uri uri) {
                ChatRecordAdapter.this.mediaPlayer = mediaPlayer;

                CustomSeekBar seek_bar = viewHolder.getView(R.id.seek_bar);
                int progress = seek_bar.getProgress();

                // A non-zero bar position means the user dragged the bar before playing, so
                // playback starts there.
                if (progress != 0) {
                    ChatRecordAdapter.this.mediaPlayer.seekTo(progress);
                }

                stopTimer();

                setProgress(mediaPlayer, viewHolder, message);
            }

            @Override
            public void onPause(Uri uri) {
                ImageView animView = viewHolder.getView(R.id.rc_img);
                animView.setImageResource(R.drawable.icon_voice_play);
            }

            @Override
            public void onError() {
                AppToast.toastShort(LanguageUtil.getTextFromId("208835", "播放失败"));
            }
        });
    }


    private void setProgress(final MediaPlayer mediaPlayer, final BaseViewHolder viewHolder, final UIMessage message) {
        // Any earlier poll is cancelled first, so only one runs at a time.
        stopTimer();
        // Every 300 ms on the main thread, reads the player's position and updates this row's bar,
        // label and playTime.
        Observable
                .interval(300, TimeUnit.MILLISECONDS)
                .compose(RxThreadUtils.observableToMain())
                .subscribe(
                        new Observer<Long>() {

                            @Override
                            public void onSubscribe(Disposable d) {
                                // Kept in the field so that stopTimer, called here and from the
                                // callbacks, can end this poll.
                                disposable = d;
                            }

                            @Override
                            public void onNext(Long aLong) {
                                if (mediaPlayer != null) {
                                    try {
                                        // The holder's current data item is checked against the
                                        // playing URI and the message id, so a holder recycled to
                                        // another message does not show this clip's progress.
                                        // Errors such as a missing position are only logged.
                                        int adapterPosition = viewHolder.getAdapterPosition();

                                        //注意这个位置
                                        String file = getData().get(adapterPosition).file;
                                        Uri uri = Uri.parse("file://" + file);
                                        String playingUriId = AudioPlayManager.getInstance().getPlayingUriId();

                                        if (file != null && AudioPlayManager.getInstance().getPlayingUri().equals(uri) && message.id.equals(playingUriId)) {
                                            int position = mediaPlayer.getCurrentPosition();
                                            String time = getFormatPlayTime(position);
                                            CustomSeekBar seek_bar = (CustomSeekBar) viewHolder.getView(R.id.seek_bar);
                                            message.playTime = position;
                                            seek_bar.setProgress(position);
                                            TextView tv_progress = viewHolder.getView(R.id.rc_time);
                                            tv_progress.setText(time);
                                        }


                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                } else {
                                    // A null player ends the poll.
                                    stopTimer();
                                }
                            }

                            @Override
                            public void onError(Throwable e) {

                            }

                            @Override
                            public void onComplete() {

                            }
                        });
    }


    private void stopTimer() {
        // The field is cleared after disposing, so a later call does nothing.
        if (null != disposable && !disposable.isDisposed()) {
            disposable.dispose();
            disposable = null;
        }
    }

    private String getFormatPlayTime(long playTime) {
        // Milliseconds become whole seconds, truncated, followed by a double quote. Example: 15999
        // gives 15".
        int temp = (int) playTime;
        int i = temp / 1000;
        return i + "\"";
    }

    private void renderEmojiReplyUi(BaseViewHolder helper, UIMessage item) {
        // Resets the emoji area on every bind; replies show only in single-message mode.
        FlowLayout flowLayout = (FlowLayout) helper.getView(R.id.emoji_reply_flowlayout);
        LinearLayout linearLayout = (LinearLayout) helper.getView(R.id.et_item_layout);
        flowLayout.removeAllViews();
        flowLayout.setVisibility(View.GONE);
        linearLayout.setBackground(null);
        linearLayout.setPadding(0, 0, 0, 0);

        if (isSingleMessage) {
            // Data held in memory is drawn first. Without it, the offline JSON copy is parsed and
            // kept on the message. Either way a fresh server request follows.
            if (item.emojiReplyData != null) {
                handleEmojiReplyData(item, helper, linearLayout);
            } else {
                String emojiReplyData = OfflineDataUtil.getEmojiReplyData(item.id);
                if (!TextUtils.isEmpty(emojiReplyData)) {
                    EmojiReplyData emojiData = GsonUtil.getObject(emojiReplyData, EmojiReplyData.class);
                    item.emojiReplyData = emojiData;
                    if (emojiData != null) {
                        handleEmojiReplyData(item, helper, linearLayout);
                    }
                }
            }
            loadEmojiReplyData(item, helper.getAbsoluteAdapterPosition(), helper, linearLayout);
        }
    }

    private void dealDingLayoutData(boolean isRightLayout, BaseViewHolder helper, final UIMessage item) {
        // Ding row. The content is set at once, while the counts, the confirm button and the
        // deleted state come from a detail request sent on every bind. isRightLayout is true for
        // the login user's own message.
        MessageTextView mBottomTipText = helper.getView(R.id.ding_tv_content);
        TextView mBottomText = helper.getView(R.id.message_ding_bottom_text);

        TextView mBottomPeopleTextOne = helper.getView(R.id.ding_receive_text);
        TextView mBottomPeopleTextTwo = helper.getView(R.id.ding_not_receive_text);
        TextView mBottomPeopleValueOne = helper.getView(R.id.ding_receive_people_value);
        TextView mBottomPeopleValueTwo = helper.getView(R.id.ding_not_receive_people_value);
        ImageView mBottomPeopleReceiveIcon = helper.getView(R.id.ding_receive_people_icon);
        ImageView mBottomPeopleNotReceiveIcon = helper.getView(R.id.ding_not_receive_people_icon);


        final ProgressWheel progressWheel = helper.getView(R.id.progressWheel);
        final LinearLayout mRightLayout = helper.getView(R.id.ding_right_layout);
        final TextView mLeftConfirmTv = helper.getView(R.id.ding_confirm_tv);
        final ImageView mArrowIv = helper.getView(R.id.ding_right);
        final ImageView ivDingIcon = helper.getView(R.id.ding_icon);

        mBottomTipText.setText(item.content);
        // The request is sent only when the message carries a ding id; without one, only the
        // labels and colors below are set.
        if (item.message != null && item.message.getMsgO() != null && item.message.getMsgO().getTk() != null && !TextUtils.isEmpty(item.message.getMsgO().getTk().getId())) {
            final String mDingId = item.message.getMsgO().getTk().getId();
            Observable observable = AppRxTask.doWork(new AppCommonCallback<JSONObject>() {
                @Override
                public JSONObject doWork() throws Exception {
                    JSONObject jsonResult = EmOkHttp.get().url(NewAPIConst.loadDingDetailAPI).addParams("id", mDingId).build().executeReturnJson();
                    return jsonResult;
                }
            });
            observable.compose(RxThreadUtils.observableToMain()).subscribe(new Consumer<JSONObject>() {
                @Override
                public void accept(JSONObject jsonObject) throws Exception {
                    try {
                        if (jsonObject != null) {
                            int code = jsonObject.optInt("code");
                            // Only a 200 code with a data object updates the views; any other
                            // response leaves them as they were.
                            if (code == 200 && jsonObject.has("data")) {
                                JSONObject data = jsonObject.optJSONObject("data");
                                // 数量最大显示为 99，超过即显示 99+
                                int receiveCount = data.optInt("receiveCount");
                                //已确认
                                int comfirmCount = data.optInt("comfirmCount");
                                //文件或消息刪除
                                String deleteType = data.optString("deleteType");
                                //确认
                                String mDingStatus = data.optString("dingStatus");


                                //已确认数量
                                if (comfirmCount > 0) {
                                    // Counts above 99 read "99+", and the unconfirmed count is
                                    // received minus confirmed. Example: received 120 and
                                    // confirmed 30 show 30 and 90; received 250 and confirmed 100
                                    // show 99+ and 99+.
                                    mBottomPeopleValueOne.setVisibility(View.VISIBLE);
                                    mBottomPeopleReceiveIcon.setVisibility(View.VISIBLE);
                                    mBottomPeopleTextOne.setVisibility(View.VISIBLE);
                                    mBottomPeopleValueOne.setText(comfirmCount > 99 ? "99+" : String.valueOf(comfirmCount));
                                } else {
                                    mBottomPeopleTextOne.setVisibility(View.GONE);
                                    mBottomPeopleValueOne.setVisibility(View.GONE);
                                    mBottomPeopleReceiveIcon.setVisibility(View.GONE);
                                }

                                //未确认数量
                                int receiveMinusConfirmCount = receiveCount - comfirmCount;
                                if (receiveMinusConfirmCount > 0) {
                                    mBottomPeopleTextTwo.setVisibility(View.VISIBLE);
                                    mBottomPeopleValueTwo.setVisibility(View.VISIBLE);
                                    mBottomPeopleNotReceiveIcon.setVisibility(View.VISIBLE);
                                    mBottomPeopleValueTwo.setText(receiveMinusConfirmCount > 99 ? "99+" : String.valueOf(receiveMinusConfirmCount));
                                } else {
                                    mBottomPeopleTextTwo.setVisibility(View.GONE);
                                    mBottomPeopleValueTwo.setVisibility(View.GONE);
                                    mBottomPeopleNotReceiveIcon.setVisibility(View.GONE);
                                }

                                //是否确认完成 1 已确认 0未确认
                                if (isRightLayout) {
                                    // The sender sees the right-hand detail layout. Other users
                                    // see the confirm button according to dingStatus: "1"
                                    // confirmed, "0" awaiting confirmation, anything else hidden.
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
                                        // This second background call replaces the one above, so
                                        // the awaiting button uses a rounded primary-color
                                        // background.
                                        mLeftConfirmTv.setBackground(Utils.getGradientDrawable(
                                                SizeUtils.dp2px(3),
                                                ImThemeUtils.getPrimaryColor(mContext)
                                        ));
                                    } else {
                                        mLeftConfirmTv.setVisibility(View.GONE);
                                        mArrowIv.setVisibility(View.GONE);
                                    }
                                }

                                //文件或消息刪除
                                if (!TextUtils.isEmpty(deleteType) && "1".equals(deleteType)) {
                                    // A deleteType of "1" hides both counts and the confirm
                                    // button.
                                    mBottomPeopleTextOne.setVisibility(View.GONE);
                                    mBottomPeopleValueOne.setVisibility(View.GONE);
                                    mBottomPeopleReceiveIcon.setVisibility(View.GONE);

                                    mBottomPeopleTextTwo.setVisibility(View.GONE);
                                    mBottomPeopleValueTwo.setVisibility(View.GONE);
                                    mBottomPeopleNotReceiveIcon.setVisibility(View.GONE);

                                    mLeftConfirmTv.setVisibility(View.GONE);
                                }

                                // The click handler is attached only after the detail arrives, so
                                // taps before then do nothing here.
                                RxBindingUtils.setViewClicks(mLeftConfirmTv, new Consumer<Object>() {
                                    @Override
                                    public void accept(Object obj) throws Exception {
                                        // Only status "0" with a ding id posts a confirmation; the
                                        // progress wheel replaces the label until the reply comes.
                                        if (!TextUtils.isEmpty(mDingStatus) && "0".equals(mDingStatus)) {
                                            if (!TextUtils.isEmpty(mDingId)) {
                                                mLeftConfirmTv.setText("");
                                                progressWheel.setVisibility(View.VISIBLE);
                                                Observable observable = AppRxTask.doWork(new AppCommonCallback<JSONObject>() {
                                                    @Override
                                                    public JSONObject doWork() throws Exception {
                                                        JSONObject jsonResult = EmOkHttp.get().url(NewAPIConst.updateDingComfirmAPI).addParams("id", mDingId).build().executeReturnJson();
                                                        return jsonResult;
                                                    }
                                                });
                                                observable.compose(RxThreadUtils.observableToMain()).subscribe(new Consumer<JSONObject>() {
                                                    @Override
                                                    public void accept(JSONObject jsonObject) throws Exception {
                                                        progressWheel.setVisibility(View.GONE);
                                                        if (jsonObject != null) {
                                                            int code = jsonObject.optInt("code");
                                                            String msg = jsonObject.optString("msg");
                                                            // On success the ding count elsewhere is refreshed
                                                            // and the button switches to its confirmed look.
                                                            // Otherwise the server message is shown, or a
                                                            // generic failure text when it is empty.
                                                            if (code == 200) {
                                                                if (mBusinessService != null) {//刷新数字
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

                                                }, new Consumer<Throwable>() {
                                                    @Override
                                                    public void accept(Throwable throwable) throws Exception {
                                                        // A network failure restores the confirm label so
                                                        // the user can try again.
                                                        throwable.printStackTrace();
                                                        progressWheel.setVisibility(View.GONE);
                                                        mLeftConfirmTv.setText(LanguageUtil.getTextFromId(mContext, "92905", "确认收到"));
                                                        AppToast.toastShort(LanguageUtil.getTextFromId("97487", "确认必达失败"));
                                                    }
                                                });
                                            }
                                        }
                                    }
                                });
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }, new Consumer<Throwable>() {
                @Override
                public void accept(Throwable throwable) throws Exception {
                    throwable.printStackTrace();
                }
            });
        }

        //动态改变颜色
        mBottomPeopleValueOne.setTextColor(ImThemeUtils.getPrimaryColor(mContext));
        // Colors and fixed labels are applied straight away, whether or not a detail request was
        // sent.
        mBottomPeopleTextOne.setTextColor(ImThemeUtils.getPrimaryColor(mContext));
        ivDingIcon.setColorFilter(ImThemeUtils.getPrimaryColor(mContext), PorterDuff.Mode.SRC_IN);
        mBottomPeopleReceiveIcon.setColorFilter(ImThemeUtils.getPrimaryColor(mContext), PorterDuff.Mode.SRC_IN);

        mBottomText.setText(LanguageUtil.getTextFromId(mContext, "57228", "必达"));
        mBottomPeopleTextOne.setText(LanguageUtil.getTextFromId(mContext, "53462", "人"));
        mBottomPeopleTextTwo.setText(LanguageUtil.getTextFromId(mContext, "53462", "人"));
    }

    /**
     * 加入用户信息显示
     *
     * @param cache
     * @param tv_user_name
     * @param tv_user_postion
     * @param et_image
     */
    private void initUserView(final UserInfo cache, final TextView tv_user_name, final TextView tv_user_postion, ImageView et_image) {
        // Draws the avatar and name, then a subtitle of "department | position" when both exist,
        // else whichever one exists. Example: department "Sales" with no position gives "Sales";
        // with neither, the subtitle is hidden.
        UserInfoRenderTask.with(mContext).render(cache, et_image);
        tv_user_name.setText(cache.getName());
        StringBuffer stringBuffer = new StringBuffer();
        if (TextUtils.isEmpty(cache.getDepartment()) || TextUtils.isEmpty(cache.getPosition())) {
            if (!TextUtils.isEmpty(cache.getPosition())) {
                stringBuffer.append(cache.getPosition());
            }

            if (!TextUtils.isEmpty(cache.getDepartment())) {
                stringBuffer.append(cache.getDepartment());
            }
        } else {
            stringBuffer.append(cache.getDepartment() + " | " + cache.getPosition());
        }

        if (TextUtils.isEmpty(stringBuffer.toString())) {
            tv_user_postion.setVisibility(View.GONE);
        } else {
            tv_user_postion.setVisibility(View.VISIBLE);
            tv_user_postion.setText(stringBuffer.toString());
        }
    }

    //渲染发送者
    private void renderMessageSender(TextView tvSender, final UIMessage message, final RoundTextImgLayout et_robots) {
        // Robots, and senders whose cid equals the current user's, show their known name directly.
        // Other senders start blank and take the cached user or a fetched one; on a fetch failure
        // the uid becomes the name. Anonymous senders keep their stored name and never show the
        // robot badge.
        if (!TextUtils.isEmpty(message.sender.getName()) && (message.sender == null || message.sender.isRobot() || TextUtils.equals(WeaverIMClient.getInstance().getCurrentUserInfo().getCid(), message.sender.getCid()))) {
            tvSender.setText(message.sender.getName());
            renderRobotViews(message, et_robots);
        } else {
            tvSender.setText("");
            if (!message.anonymous) {
                UserInfo userInfo = AppCache.getCachedUserDetail(message.sender.getCid(), message.sender.getUid());
                if (userInfo == null) {
                    // The lookup goes into the shared container, so any row detaching cancels it.
                    disposables.add(WeaverIMClient.getUserInfoProvider().getUserInfo(message.sender)
                            .subscribe(new Consumer<UserInfo>() {
                                @Override
                                public void accept(UserInfo userInfo) throws Exception {
                                    renderSenderInfo(tvSender, userInfo, message, et_robots);
                                }
                            }, new Consumer<Throwable>() {
                                @Override
                                public void accept(Throwable throwable) throws Exception {
                                    // The uid is stored as the name, so later binds show it
                                    // without fetching again.
                                    message.sender.setName(message.sender.getUid());
                                    tvSender.setText(message.sender.getUid());
                                    renderRobotViews(message, et_robots);
                                    throwable.printStackTrace();
                                }
                            }));
                } else {
                    renderSenderInfo(tvSender, userInfo, message, et_robots);
                }
            } else {
                tvSender.setText(message.sender.getName());
                et_robots.setVisibility(View.GONE);
            }
        }
    }

    private void renderRobotViews(UIMessage message, RoundTextImgLayout et_robots) {
        //设置机器人标志
        if (message.sender != null && message.sender.isRobot()) {
            // Only robot senders show the badge. Other senders hide it, which also clears a badge
            // left on a recycled row.
            et_robots.setVisibility(View.VISIBLE);
            et_robots.setImageIcon(R.drawable.robot_icon);
            et_robots.setTextString(LanguageUtil.getTextFromId("250092", "机器人"));
            et_robots.setWhiteShapeBg();
        } else {
            et_robots.setVisibility(View.GONE);
        }
    }

    private void renderSenderInfo(final TextView tvSender, UserInfo userInfo, UIMessage message, RoundTextImgLayout et_robots) {
        // Stores the fetched name on the sender. A team appends "@team" in the primary color.
        // Example: name "ABCD" with team "QA" gives "ABCD@QA", with the color span over indexes 4
        // to 7.
        message.sender.setName(userInfo.getName());
        if (!TextUtils.isEmpty(userInfo.getTeam())) {
            SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(userInfo.getName());
            spannableStringBuilder.append("@").append(userInfo.getTeam());
            spannableStringBuilder.setSpan(new ForegroundColorSpan(ImThemeUtils.getPrimaryColor(mContext)), userInfo.getName().length(), spannableStringBuilder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            tvSender.setText(spannableStringBuilder);
        } else {
            tvSender.setText(userInfo.getName());
        }
        renderRobotViews(message, et_robots);
    }

    // 双击预览
    private void doubleClickPreview(TextView et_tv_content) {
        // Hands touches to the shared gesture detector and reports them consumed only when the
        // detector does.
        et_tv_content.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return gestureDetector.onTouchEvent(event);
            }
        });
    }

    /**
     * 渲染群接龙view
     */
    private void renderGroupSolitaireView(final UIMessage uiMessage, final BaseViewHolder helper, boolean isFync) {
        // Shows the last up to three solitaire entries, padding shorter index labels so they line
        // up with the last one. Missing user names are collected in cIds. When isFync is true they
        // are fetched and cached, and the row is drawn once more with isFync false, which stops
        // further fetching.
        helper.getView(R.id.et_group_solitaire_content);
        TextView et_chat_solitaire_name = helper.getView(R.id.et_chat_solitaire_name);
        TextView et_chat_initiator_name = helper.getView(R.id.et_chat_initiator_name);
        TextView et_chat_initiator_first = helper.getView(R.id.et_chat_initiator_first);
        TextView et_chat_initiator_second = helper.getView(R.id.et_chat_initiator_second);
        TextView et_chat_initiator_third = helper.getView(R.id.et_chat_initiator_third);
        TextView group_solitaire_icon_tv = helper.getView(R.id.group_solitaire_icon_tv);
        ImageView right_img = helper.getView(R.id.right_img);
        View gs_line1 = helper.getView(R.id.gs_line1);
        View gs_line2 = helper.getView(R.id.gs_line2);
        group_solitaire_icon_tv.setText(LanguageUtil.getTextFromId("140606", "群接龙"));

        MsgGroupSolitaireData msgGroupSolitaireData = uiMessage.msgGroupSolitaireData;

        // Without solitaire data the method returns after setting the label, leaving the rest of
        // the row as its previous bind left it.
        if (msgGroupSolitaireData == null) return;

        ChatTarget currentChatTarget = WeaverContext.getCurrentChatTarget();
        // Outside single-message mode, the arrow shows only when the current chat is the group the
        // solitaire belongs to.
        if (!isSingleMessage && (currentChatTarget == null ||
                currentChatTarget.getConversationType() != ConversationType.GROUP ||
                TextUtils.isEmpty(msgGroupSolitaireData.getTargetId()) ||
                !TextUtils.equals("" + currentChatTarget.getGroupId(), msgGroupSolitaireData.getTargetId()))) {
            //不在该接龙所属的群聊中时隐藏右侧图标
            right_img.setVisibility(View.GONE);
        } else {
            right_img.setVisibility(View.VISIBLE);
        }
        List<String> cIds = new ArrayList<>();

        //群接龙人员cId列表
        String userName = GroupSolitaireUtils.handleUserToGetName(msgGroupSolitaireData.getUser(), cIds);
        et_chat_initiator_name.setText(LanguageUtil.getTextFromId("141824", "发起人") + "：" + userName);
        et_chat_solitaire_name.setText(msgGroupSolitaireData.getTitle());
        List<GroupSolitaireItem> detail = msgGroupSolitaireData.getDetail();
        String firstLetter = "";
        int total = msgGroupSolitaireData.getTotal();
        // The first line needs at least 3 entries and the second at least 2; the third line's
        // visibility is not changed here.
        et_chat_initiator_first.setVisibility(total > 2 ? View.VISIBLE : View.GONE);
        et_chat_initiator_second.setVisibility(total > 1 ? View.VISIBLE : View.GONE);
        gs_line1.setVisibility(total > 2 ? View.VISIBLE : View.GONE);
        gs_line2.setVisibility(total > 1 ? View.VISIBLE : View.GONE);
        // An empty solitaire shows a join prompt with an add icon in the third line.
        if (total == 0) {
            Drawable drawable = mContext.getDrawable(R.drawable.et_gs_icon_add);
            drawable.setBounds(0, 0, SizeUtils.dp2px(16), SizeUtils.dp2px(16));
            et_chat_initiator_third.setCompoundDrawables(drawable, null, null, null);
            et_chat_initiator_third.setCompoundDrawablePadding(SizeUtils.dp2px(5));
            et_chat_initiator_third.setText(LanguageUtil.getTextFromId("143265", "参与接龙"));

        } else {
            et_chat_initiator_third.setCompoundDrawables(null, null, null, null);
        }
        if (total > 0) {
            if (detail.size() > 0) {
                final GroupSolitaireItem thirdItem = detail.get(detail.size() - 1);
                // The last entry's index sets the alignment for the lines above it.
                firstLetter = thirdItem.getI();//群接龙序号，用于对齐前面各项的序号
                et_chat_initiator_third.setText(thirdItem.getI() + " " + GroupSolitaireUtils.handleUserToGetName(thirdItem.getUser(), cIds) + "：" + thirdItem.getContent());
            } else {
                et_chat_initiator_third.setText("");
            }
        }

        if (total > 1) {
            if (detail.size() > 1) {
                GroupSolitaireItem secondItem = detail.get(detail.size() - 2);
                String secondLetter = secondItem.getI();
                // Shorter index labels get two leading spaces. Example: a last index "10" and a
                // second index "9" give "  9 name：content".
                boolean isHasLetter = firstLetter.length() > secondLetter.length();
                et_chat_initiator_second.setText((isHasLetter ? "  " : "") + secondItem.getI() + " " + GroupSolitaireUtils.handleUserToGetName(secondItem.getUser(), cIds) + "：" + secondItem.getContent());
            } else {
                et_chat_initiator_second.setText("");
            }
        }
        if (total == 3) {
            if (detail.size() > 2) {
                GroupSolitaireItem firstItem = detail.get(detail.size() - 3);
                String firstLetter2 = firstItem.getI();
                boolean isHasLetter2 = firstLetter.length() > firstLetter2.length();
                et_chat_initiator_first.setText((isHasLetter2 ? "  " : "") + firstItem.getI() + " " + GroupSolitaireUtils.handleUserToGetName(firstItem.getUser(), cIds) + "：" + firstItem.getContent());
            } else {
                et_chat_initiator_first.setText("");
            }
        } else if (total > 3) {
            // With more than three entries, the first line shows two spaces per character of the
            // last index, followed by " ...". Example: index "12" gives four spaces and " ...".
            int size = firstLetter.length();
            StringBuilder stringBuilder = new StringBuilder();
            while (size > 0) {
                size--;
                stringBuilder.append("  ");
            }
            et_chat_initiator_first.setText(stringBuilder.append(" ..."));
        }

        //首次渲染时加载缺少的用户信息，加载完后重新渲染一次
        if (isFync && cIds.size() > 0) {
            // Tracked under this row's position, so detaching the row cancels it.
            putDisposableToMap(
                    WeaverIMClient.getUserInfoProvider()
                            .getUserInfo(cIds)
                            .subscribeOn(Schedulers.io())//发射线程
                            .observeOn(AndroidSchedulers.mainThread())//响应线程
                            .subscribe(new Consumer<List<UserInfo>>() {
                                @Override
                                public void accept(List<UserInfo> userInfoList) throws Exception {
                                    AppCache.cacheUserDetails(userInfoList);
                                    renderGroupSolitaireView(uiMessage, helper, false);
                                }
                            }, new Consumer<Throwable>() {
                                @Override
                                public void accept(Throwable throwable) throws Exception {
                                    throwable.printStackTrace();
                                }
                            }), helper.getAbsoluteAdapterPosition()
            );
        }

    }

    /**
     * 渲染链接view
     *
     * @param uiMessage 消息UIMessage
     * @param helper    主helper
     */
    private void renderLinkView(final UIMessage uiMessage, final BaseViewHolder helper, boolean isFync) {
        helper.getView(R.id.et_link_content);
        LinearLayout et_link_title_layout = helper.getView(R.id.et_link_title_layout);
        ImageView et_link_img = helper.getView(R.id.et_link_img);
        TextView et_link_title_tv = helper.getView(R.id.et_link_title_tv);
        TextView et_link_desc_tv = helper.getView(R.id.et_link_desc_tv);
        View et_link_divide = helper.getView(R.id.et_link_divide);
        RelativeLayout et_link_layout = helper.getView(R.id.et_link_layout);
        TextView et_link_tv = helper.getView(R.id.et_link_tv);
        ImageView et_link_copy_img = helper.getView(R.id.et_link_copy_img);
        View et_loading_divide = helper.getView(R.id.et_loading_divide);
        TextView et_loading_tv = helper.getView(R.id.et_loading_tv);

        // Hides the loading indicator, then LinkMsgUtil fills the link URL, the copy button and
        // the fetched title, image and description.
        et_loading_divide.setVisibility(View.GONE);
        et_loading_tv.setVisibility(View.GONE);

        LinkMsgUtil.renderLinkUrl(mContext, uiMessage.content, et_link_tv, et_link_copy_img);

        LinkMsgUtil.renderLinkInfo(mContext, uiMessage.linkInfo, et_link_title_layout, et_link_title_tv, et_link_img, et_link_desc_tv, et_link_divide);

    }

    /**
     * 渲染消息底部emoji
     *
     * @param uiMessage  消息
     * @param helper     ViewHolder
     * @param content_ll ll_content
     */
    private void handleEmojiReplyData(UIMessage uiMessage, BaseViewHolder helper, LinearLayout content_ll) {
        List<EmojiUserList> emojiReplyList = null;
        // Rebuilds the emoji-reply area from scratch. Each emoji gets one view with up to five
        // clickable user names, and when any reply is shown the message gets a bubble-colored
        // rounded background.
        FlowLayout emojiReplyFlowLayout = helper.getView(R.id.emoji_reply_flowlayout);
        emojiReplyFlowLayout.removeAllViews();
        emojiReplyFlowLayout.setVisibility(View.GONE);
        content_ll.setBackground(null);
        content_ll.setPadding(0, 0, 0, 0);
        if (uiMessage.emojiReplyData != null) {
            emojiReplyList = uiMessage.emojiReplyData.getEmojiReplyList();
        }
        if (emojiReplyList == null || emojiReplyList.size() == 0) return;
        for (int i = 0; i < emojiReplyList.size(); i++) {
            EmojiUserList item = emojiReplyList.get(i);
            int total = item.getTotal();
            String emoji = item.getEmoji();
            List<User> users = item.getUsers();
            // Entries with no emoji or no users are skipped.
            if (TextUtils.isEmpty(emoji) || users == null || users.size() == 0) continue;
            View view = LayoutInflater.from(mContext).inflate(R.layout.et_view_emoji_reply_user, null, false);
            TextView emoji_reply_tv = view.findViewById(R.id.emoji_reply_tv);
            SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder();
            spannableStringBuilder.append(emoji);
            // -1 is opaque white, so without a custom bubble color the names use the dark text
            // color.
            int bubbleColor = -1;
            if (uiMessage != null && uiMessage.bubbleColor != 0) {
                bubbleColor = uiMessage.bubbleColor;
            }
            boolean isLightColor = ColorUtils.isLightColor(bubbleColor);
            for (int j = 0; j < users.size(); j++) {
                User user = users.get(j);

                UserInfo userInfo = uiMessage.emojiReplyData.getUserInfo(user);
                if (j != 0) {
                    spannableStringBuilder.append("，");
                }
                // Each name is clickable and opens that user's person card. A user with no stored
                // info is shown by uid.
                int start = spannableStringBuilder.length();
                if (userInfo != null) {
                    spannableStringBuilder.append(userInfo.getName());
                } else {
                    spannableStringBuilder.append(user.getUid());
                }
                spannableStringBuilder.setSpan(
                        new ClickableSpan() {

                            @Override
                            public void updateDrawState(@NonNull TextPaint ds) {
                                super.updateDrawState(ds);
                                ds.setUnderlineText(false);
                                ds.setColor(ContextCompat.getColor(mContext, isLightColor ? com.zalmevel.app.util.R.color.color_333333 : com.zalmevel.app.widget.R.color.white));
                            }

                            @Override
                            public void onClick(@NonNull View widget) {
                                IAppLandModeService iAppService = EmobileServiceLoader.load(IAppLandModeService.class);
                                if (iAppService != null) {
                                    iAppService.startPersonCardView(AppActivityManager.getInstance().getCurrentActivity(), user.getCid(), user.getUid());
                                }
                            }
                        }, start, spannableStringBuilder.length(), 0);

                //最多展示五个
                if (j == 4 && users.size() > 5) {

                    // After the fifth name, when there are more than five users, a clickable "..."
                    // plus total count is added and the loop stops. The count is the entry's
                    // total, not the number of users received. Example: seven users give five
                    // names followed by the total of 7.
                    String more = String.format(LanguageUtil.getTextFromId("96426", "共%d人"), total);
                    spannableStringBuilder.append("..." + more);

                    int posotion = spannableStringBuilder.length();

                    spannableStringBuilder.setSpan(
                            new ClickableSpan() {

                                @Override
                                public void updateDrawState(@NonNull TextPaint ds) {
                                    super.updateDrawState(ds);
                                    ds.setUnderlineText(false);
                                    ds.setColor(ImThemeUtils.getPrimaryColor(mContext));
                                }

                                @Override
                                public void onClick(@NonNull View widget) {
                                    IAppLandModeService iAppService = EmobileServiceLoader.load(IAppLandModeService.class);
                                    if (iAppService != null && uiMessage.message != null && uiMessage.message.getEmojiReplyMsgSource() != null) {
                                        iAppService.startEmojiReplyListView(AppActivityManager.getInstance().getCurrentActivity(), emoji, uiMessage.id, uiMessage.message.getEmojiReplyMsgSource());
                                    }
                                }
                            }, posotion - more.length(), spannableStringBuilder.length(), 0);
                    break;
                }
            }

            emoji_reply_tv.setMovementMethod(LinkMovementMethod.getInstance());
            emoji_reply_tv.setText(spannableStringBuilder, TextView.BufferType.SPANNABLE);

            emojiReplyFlowLayout.addView(view);
        }

        // When at least one reply was drawn, the content takes the bubble color and rounded
        // corners and gains padding, and the text bubble's stroke is hidden.
        if (emojiReplyFlowLayout.getChildCount() > 0) {

            GradientDrawable drawable = new GradientDrawable();
            int bubbleColor = Color.WHITE;
            if (uiMessage != null && uiMessage.bubbleColor != 0) {
                bubbleColor = uiMessage.bubbleColor;
            }
            drawable.setColor(bubbleColor);
            drawable.setCornerRadius(mContext.getResources().getDimensionPixelSize(R.dimen.et_message_corner));


            emojiReplyFlowLayout.setVisibility(View.VISIBLE);
            content_ll.setBackground(drawable);
            int paddingHorizontal = mContext.getResources().getDimensionPixelSize(R.dimen.et_message_content_margin_horizon);
            int paddingReplyMargin = mContext.getResources().getDimensionPixelSize(R.dimen.et_reply_margin);
            content_ll.setPadding(paddingHorizontal, paddingReplyMargin, paddingHorizontal, paddingReplyMargin);

            TextMessageLayout tv_layout = helper.getView(R.id.et_tv_layout);
            tv_layout.getDelegate().setStrokeColor(Color.TRANSPARENT);

            ExpandLinearLayout et_rich_content = helper.getView(R.id.et_rich_content);
            // Rich-text rows are told an emoji bar follows, which keeps the spacer visible and
            // removes the expand background.
            if (et_rich_content != null) {
                View bottom_space = helper.getView(R.id.bottom_space);
                refreshTvLayoutPaddingByExpend(et_rich_content.getVisibility(), true, bottom_space, et_rich_content);
            }

        }
    }

    private void loadEmojiReplyData(UIMessage uiMessage, int position, BaseViewHolder helper, LinearLayout content_ll) {
        // Requests replies for this one message, with up to 50 users per emoji. The result is kept
        // on the message and in offline storage before drawing, and the request is tracked under
        // the row's position.
        List<Long> messageId = new ArrayList<>();
        messageId.add(NumberUtil.parseLong(uiMessage.id));

        GetMsgEmojiReplyParam param = new GetMsgEmojiReplyParam();
        if (uiMessage.message != null && uiMessage.message.getEmojiReplyMsgSource() != null) {
            param.setSource(uiMessage.message.getEmojiReplyMsgSource());
        }
        param.setMsgids(messageId);
        param.setUser_page_size(50);
        putDisposableToMap(
                WeaverIMClient.getInstance().getEmojiReplyDataInMessage(param)
                        .subscribeOn(Schedulers.io())//发射线程
                        .observeOn(AndroidSchedulers.mainThread())//响应线程
                        .subscribe(new Consumer<EmojiReplyData>() {
                            @Override
                            public void accept(EmojiReplyData emojiReplyData) throws Exception {
                                uiMessage.emojiReplyData = emojiReplyData;
                                // Saving the JSON lets the next bind draw replies before its own
                                // request returns.
                                OfflineDataUtil.putEmojiReplyData(uiMessage.id, GsonUtil.toJson(emojiReplyData));
                                handleEmojiReplyData(uiMessage, helper, content_ll);
                            }
                        }, new Consumer<Throwable>() {
                            @Override
                            public void accept(Throwable throwable) throws Exception {
                                throwable.printStackTrace();
                            }
                        }), position
        );
    }

    private void putDisposableToMap(Disposable d, int position) {
        // Adds to the row's container, creating one when none is stored for that position.
        CompositeDisposable mDisposables = disposableMap.get(position);
        if (mDisposables == null) {
            mDisposables = new CompositeDisposable();
        }
        mDisposables.add(d);
        disposableMap.put(position, mDisposables);
    }

    private void clearDisposableInMapByPosition(int position) {
        // Disposes the row's requests and removes the container, so the next request at this
        // position gets a new one.
        CompositeDisposable disposables = disposableMap.get(position);
        if (disposables != null) {
            disposables.dispose();
            disposableMap.remove(position);
        }
    }

    /**
     * Renders rich-text data in order. Consecutive plain-text parts build one text view through
     * rowText; a thinking block, quote, markdown text or image first flushes any pending text.
     * Files and entities are added in separate passes after everything else. Example: text "a",
     * text "b", image, text "c" gives a text view "ab", the image, then a text view "c".
     */
    private void setMutliViews(
            ArrayList<MsgDataValue> mdv,
            LinearLayout markdownLayout,
            UIMessage uiMessage,
            final boolean isLightColor,
            final int position
    ) {
        SpannableStringBuilder rowText = new SpannableStringBuilder();
        MessageTextView textView = null;
        boolean isUpImage = false;
        for (int i = 0; i < mdv.size(); i++) {
            boolean isEnd = i == mdv.size() - 1;
            MsgDataValue msgDataValue = mdv.get(i);
            MsgTxt msgTxt = msgDataValue.getTxt();
            MsgImg img = msgDataValue.getImg();
            Thk thk = msgDataValue.getThk();
            Tref tref = msgDataValue.getTref();
            // A data value is handled by the first of these that is set, in this order: thinking
            // block, quote, markdown text, plain text, image.
            if (thk != null) {
                if (textView != null) {
                    textView.setText(rowText);
                    markdownLayout.addView(textView);
                    rowText.clear();
                    textView = null;
                }
                // Thinking blocks and markdown text share the lazily created renderer.
                if (markwon == null) {
                    markwon = new MyMarkDown(mContext, isLightColor);
                }
                MarkDownRenderUtils.renderThk(mContext, chatTarget,
                        uiMessage, markwon, thk, isEnd, isLightColor, false, markdownLayout, txt_params, view -> {
                            // 执行点击操作
                            if (getOnItemChildLongClickListener() != null) {
                                getOnItemChildLongClickListener().onItemChildLongClick(ChatRecordAdapter.this, view, position);
                            }
                        });
                isUpImage = false;
            } else if (tref != null) {
                //引用消息
                if (textView != null) {
                    textView.setText(rowText);
                    markdownLayout.addView(textView);
                    rowText.clear();
                    textView = null;
                }
                MarkDownRenderUtils.renderTref(mContext, tref, isEnd, markdownLayout, false);
                isUpImage = false;
            } else if (msgTxt != null && TextUtils.equals("1", msgTxt.getVt())) {
                if (textView != null) {
                    textView.setText(rowText);
                    markdownLayout.addView(textView);
                    rowText.clear();
                    textView = null;
                }
                if (markwon == null) {
                    markwon = new MyMarkDown(mContext, isLightColor);
                }
                // Keeps the message's at-links whose target id and cid match a user referenced in
                // this text part.
                List<AtLink> atLinkList = new ArrayList<>();
                try {
                    if (msgTxt.getAus() != null) {
                        for (Aus au : msgTxt.getAus()) { //转换
                            for (AtLink robot : uiMessage.atLinkList) {
                                if (robot.atTarget != null && robot.atTarget.id.equals(au.getId()) && robot.atTarget.cid.equals(au.getCid())) {
                                    atLinkList.add(robot);
                                    break;
                                }
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                MarkDownRenderUtils.renderMarkDownViews(mContext, chatTarget, uiMessage, markwon, atLinkList, false, isEnd, isLightColor, false, markdownLayout, msgTxt.getV(), msgTxt.getVt(), txt_params, view -> {
                    // 执行点击操作
                    if (getOnItemChildLongClickListener() != null) {
                        getOnItemChildLongClickListener().onItemChildLongClick(ChatRecordAdapter.this, view, position);
                    }
                });
                isUpImage = false;
            } else if (msgTxt != null) {
                //普通文本消息
                String msgContent = msgTxt.getV();
                // 单独的换行：没有待输出的文本或已是最后一段时不单独渲染
                if (msgContent.equals("\n") && (textView == null || i == mdv.size() - 1)) {
                    if (textView != null && i == mdv.size() - 1) {
                        textView.setText(rowText);
                        // 防止出现空行
                        if (!TextUtils.isEmpty(textView.getText())) {
                            markdownLayout.addView(textView);
                            rowText.clear();
                            textView = null;
                        }
                    }
                    isUpImage = false;
                    continue;
                }
                // 最后一段文本去掉换行
                if (msgContent.endsWith("\n") && (i == mdv.size() - 1)) {
                    // The last part loses every newline, not only the trailing one. Example:
                    // "a\nb\n" becomes "ab".
                    msgContent = msgContent.replaceAll("\n", "");
                } else if (msgContent.endsWith("\n") && (i + 1 <= mdv.size() - 1) && mdv.get(i + 1).getImg() != null) {
                    // 图片前的文本去掉末尾换行
                    if (msgContent.equals("\n")) {
                        // Before an image, a lone newline is dropped, and for longer text only its
                        // trailing newline is cut.
                        isUpImage = false;
                        continue;
                    }
                    msgContent = msgContent.substring(0, msgContent.lastIndexOf("\n"));
                }
                // After an image, a lone newline is dropped, and a leading newline is removed only
                // when the part mentions no users.
                if (msgContent.startsWith("\n") && (i - 1 >= 0) && mdv.get(i - 1).getImg() != null) {
                    // 图片后的文本去掉开头换行
                    if (msgContent.equals("\n")) {
                        isUpImage = false;
                        continue;
                    }
                    //如果没有艾特用户，可以直接去换行。
                    if (msgTxt.getAus() == null || (msgTxt.getAus() != null && msgTxt.getAus().isEmpty())) {
                        msgContent = msgContent.replaceFirst("\n", "");
                    }
                }
                if (textView == null) {
                    textView = initTextView(markdownLayout, uiMessage);
                }
                // Parts longer than one character that mention users get ids turned into names,
                // which is written back into the message data, plus at-link spans with clickable
                // movement.
                if (msgContent.length() > 1 && msgTxt.getAus() != null && (!msgTxt.getAus().isEmpty())) {
                    if (IMUtils.isContainsAt(msgTxt)) {
                        msgContent = IMUtils.getAtContentByMsgDtIdToName(msgDataValue).content;
                        msgTxt.setV(msgContent);
                    }

                    SpannableStringBuilder builder = new SpannableStringBuilder(msgContent);
                    try {
                        textView.setMovementMethod(LinkMovementMethod.getInstance());
                        List<AtLink> tempAtList = new ArrayList<>();
                        for (Aus atUserRef : msgTxt.getAus()) {
                            for (AtLink atLink : uiMessage.atLinkList) {
                                if (atLink.atTarget == null)
                                    continue;
                                if (atLink.atTarget.id.equals(atUserRef.getId()) && atLink.atTarget.cid.equals(atUserRef.getCid())) {
                                    tempAtList.add(atLink);
                                    break;
                                }
                            }
                        }
                        RenderUtils.richTxtAtLinkItem(mContext, chatTarget, builder, tempAtList, new LinkColorProvider() {
                            @Override
                            public int getLinkColor(AtLink atLink) {
                                return isLightColor ? ImThemeUtils.getPrimaryColor(ChatRecordAdapter.this.mContext) : Color.WHITE;
                            }
                        }, null, uiMessage, false, true);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    rowText.append(builder);
                } else {
                    rowText = IMUtils.getOnlyUserInMsgTxtForSpan(msgTxt, msgContent, rowText, ImThemeUtils.getPrimaryColor(mContext));
                }
                // Text attributes apply to the last occurrence of this part's content in rowText.
                // Example: rowText "hi hi" with content "hi" styles indexes 3 to 5.
                if (msgTxt.getAttr() != null) {
                    TxtAttri attr = msgTxt.getAttr();
                    try {
                        int index = rowText.toString().lastIndexOf(msgContent);
                        ImageInTextUtil.drawRichRangTxtSpanData(rowText, index, index + msgContent.length(), attr);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                isUpImage = false;
            } else if (img != null) {
                if (textView != null) {
                    textView.setText(rowText);
                    markdownLayout.addView(textView);
                    rowText.clear();
                    textView = null;
                }
                // isUpImage tells the image whether an image came directly before it, which gives
                // it a 10 px top margin.
                renderImageViews(markdownLayout, img, uiMessage, isUpImage);
                isUpImage = true;
            }
            // The last part flushes pending text unless that text came out empty.
            if (i == mdv.size() - 1) {
                if (textView != null) {
                    textView.setText(rowText);
                    if (!TextUtils.isEmpty(textView.getText())) {
                        markdownLayout.addView(textView);
                        textView = null;
                    }
                }
            }
        }
        initMultiFileViews(mdv, markdownLayout, uiMessage);
        initMultiEntityViews(mdv, markdownLayout, uiMessage);
    }

    private void initMultiFileViews(ArrayList<MsgDataValue> mdv, LinearLayout markdownLayout, UIMessage uiMessage) {
        // File cards are added after all inline content. A card shows a divider unless its data
        // value is the last in the list.
        for (int i = 0; i < mdv.size(); i++) {
            MsgFile file = mdv.get(i).getFile();
            if (file != null) {
                boolean isEnd = i == mdv.size() - 1;
                renderFileViews(markdownLayout, file, uiMessage, isEnd);
            }
        }
    }

    private void initMultiEntityViews(ArrayList<MsgDataValue> mdv, LinearLayout markdownLayout, UIMessage uiMessage) {
        // Entity cards follow the file cards and use the same divider rule.
        for (int i = 0; i < mdv.size(); i++) {
            MsgEntity entity = mdv.get(i).getEntity();
            if (entity != null) {
                boolean isEnd = i == mdv.size() - 1;
                renderEntityViews(markdownLayout, entity, uiMessage, isEnd);
            }
        }
    }

    private void renderEntityViews(LinearLayout markdownLayout, MsgEntity entity, UIMessage message, boolean isEnd) {
        // Draws an entity card whose name is white on dark custom bubbles. A tap builds a new
        // messageType 8 message that holds only this entity plus the original's source, id and
        // weaOaId, and passes it to onMessageClick.
        try {
            final RichEntityTxtLayout entityTxtLayout = new RichEntityTxtLayout(markdownLayout.getContext());
            markdownLayout.addView(entityTxtLayout, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            int entityTextColor = markdownLayout.getContext().getColor(com.zalmevel.app.imkit.R.color.et_message_text_color);
            if (message != null && message.bubbleColor != 0) {
                entityTextColor = ContextCompat.getColor(mContext, ColorUtils.isLightColor(message.bubbleColor) ? com.zalmevel.app.imkit.R.color.et_message_text_color : com.zalmevel.app.network.R.color.white);
            }
            entityTxtLayout.renderEntityViews(entity, message)
                    .setEntityNameTextColor(entityTextColor)
                    .setEntityDivider(!isEnd)
                    .setEntityViewClickListener(new RichEntityTxtLayout.onEntityItemClickListener() {
                        @Override
                        public void onEntityItemClick() {
                            UIMessage entityMessage = new UIMessage();
                            entityMessage.sourceStr = message.sourceStr;
                            entityMessage.entityImType = NumberUtil.parseLong(entity.getEtype());
                            entityMessage.entityName = entity.getNm();
                            entityMessage.entityId = entity.getId();
                            entityMessage.entityModuleName = entity.getMe();
                            entityMessage.message = new Message();
                            Msg msg = new Msg();
                            ArrayList<MsgDataValue> dt = new ArrayList<>();
                            MsgDataValue msgDataValue = new MsgDataValue();
                            msgDataValue.setEntity(entity);
                            dt.add(msgDataValue);
                            msg.setDt(dt);
                            entityMessage.message.setMsgO(msg);
                            entityMessage.id = message.id;
                            entityMessage.weaOaId = message.weaOaId;
                            entityMessage.messageType = 8;
                            if (mListener != null) {
                                mListener.onMessageClick(entityTxtLayout, entityMessage);
                            }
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

    private boolean isShowFileSave(String name) {
        // Saving is offered when downloads are enabled and there is no type limit, no file name,
        // or a suffix match against the comma-separated limit.
        if (mBusinessService != null && mBusinessService.isFileInfoDownloadFile()) {
            String limit = mBusinessService.getFileInfoDownloadTypeLimit();
            return TextUtils.isEmpty(limit) || TextUtils.isEmpty(name) || FileUtils.checkSuffix(name, limit.contains(",") ? limit.split(",") : new String[]{limit});
        } else {
            return false;
        }
    }

    private void renderFileViews(LinearLayout markdownLayout, MsgFile file, UIMessage message, boolean isEnd) {
        // Each file becomes a card whose preview and save buttons follow the support and download
        // rules. Multi-assistant messages use the default colors. Custom bubbles choose dark or
        // white names and primary or white buttons. Errors are only logged.
        try {
            UIMessage fileMessage = IMUtils.getUIMessageInMsgFile(message, file);
            boolean canPreview = IMUtils.isFileSupportPreview(fileMessage);
            boolean canSave = isShowFileSave(file.getNm());
            final RichFileTxtLayout fileTxtLayout = new RichFileTxtLayout(markdownLayout.getContext());
            markdownLayout.addView(fileTxtLayout, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            int nameTextColor;
            int opTextColor;
            if (IMUtils.isMultiAsstMessage(message)) {
                nameTextColor = markdownLayout.getContext().getColor(com.zalmevel.app.imkit.R.color.et_message_text_color);
                opTextColor = ImThemeUtils.getPrimaryColor(mContext);
            } else if (message != null && message.bubbleColor != 0) {
                nameTextColor = ContextCompat.getColor(mContext, ColorUtils.isLightColor(message.bubbleColor) ? com.zalmevel.app.imkit.R.color.et_message_text_color : com.zalmevel.app.network.R.color.white);
                opTextColor = ColorUtils.isLightColor(message.bubbleColor) ? ImThemeUtils.getPrimaryColor(this.mContext) : Color.WHITE;
            } else {
                nameTextColor = markdownLayout.getContext().getColor(com.zalmevel.app.imkit.R.color.et_message_text_color);
                opTextColor = ImThemeUtils.getPrimaryColor(this.mContext);
            }

            fileTxtLayout.setFileIcon(file.getNm())
                    .setFileName(file.getNm())
                    .setFileNameTextColor(nameTextColor)
                    .setFileStatus(0)
                    .setOperateButtonTxtColor(opTextColor)
                    .setFileDivider(!isEnd)
                    .setShowFilePreview(canPreview)
                    .setShowFileSave(canSave)
                    .setFileViewClickListener(new RichFileTxtLayout.onFileItemClickListener() {
                        @Override
                        public void onFileItemClick(View it) {
                            if (mListener != null) {
                                // Each tap rebuilds the per-file message from the rich message and
                                // the file data.
                                mListener.onMessageClick(fileTxtLayout, IMUtils.getUIMessageInMsgFile(message, file));
                            }
                        }

                        @Override
                        public boolean onFileItemLongClick(View it) {
                            return false;
                        }

                        @Override
                        public void onFilePreviewClick(View it) {
                            if (mListener != null) {
                                mListener.onFilePreviewClick(it, IMUtils.getUIMessageInMsgFile(message, file));
                            }
                        }

                        @Override
                        public void onFileSaveClick(View it) {
                            if (mListener != null) {
                                mListener.onFileDownloadClick(it, IMUtils.getUIMessageInMsgFile(message, file));
                            }
                        }

                        @Override
                        public void onFileOperateDocClick(View it) {

                        }
                    });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private LinearLayout.LayoutParams getImageParams(boolean isUpper, MsgImg img) {
        // Scales the raw size with getRichImageScale, then shrinks it to the free chat width.
        // Example: 800 by 600 with 600 px free gives a ratio of 0.75 and 600 by 450. The bottom
        // margin is 10 px, and the top margin is 10 px only directly after another image.
        LinearLayout.LayoutParams radioParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        radioParams.setMargins(0, 10, 0, 10);

        // Width and height arrive as strings and must parse as floats.
        float width = Float.parseFloat(img.getW());
        float height = Float.parseFloat(img.getH());

        float[] rawScale = ImageUtils.getRichImageScale(width, height);

        radioParams.width = (int) rawScale[0];
        radioParams.height = (int) rawScale[1];

        int chatActionBarWidth = DensityUtils.dp2px(openSelectMode ? 153.0F : 108.0F);
        int maxWidth = ReSizeFrameLayout.getChatScreenWidth() - chatActionBarWidth - mContext.getResources().getDimensionPixelSize(com.zalmevel.app.imkit.R.dimen.et_message_content_margin_horizon) * 2;

        if (radioParams.width > maxWidth && maxWidth > 0) {
            float ratio = maxWidth * 1.0f / radioParams.width;
            final int realWidth = maxWidth;
            final int realHeight = Math.round(radioParams.height * ratio);
            radioParams.height = realHeight;
            radioParams.width = realWidth;
        }

        radioParams.topMargin = isUpper ? 10 : 0;
        return radioParams;
    }

    private View inflateNoPermissionOverlay(FrameLayout parent) {
        // Adds a hidden, styled overlay that fills the parent.
        View view = LayoutInflater.from(this.mContext).inflate(com.zalmevel.app.imkit.R.layout.img_error_permission_layout, parent, false);
        view.setVisibility(View.GONE);
        applyNoPermissionOverlayStyle(view);
        parent.addView(view, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        return view;
    }

    private void applyNoPermissionOverlayStyle(View root) {
        // Gives the overlay a light grey rounded background and clips its children to the same
        // radius; a null view is ignored.
        if (root == null) {
            return;
        }

        float radius = mContext.getResources().getDimension(com.zalmevel.app.imkit.R.dimen.et_message_corner);
        GradientDrawable background = new GradientDrawable();

        // 背景色 #f3f3f3
        background.setColor(Color.parseColor("#f3f3f3"));
        background.setCornerRadius(radius);
        root.setBackground(background);
        root.setClipToOutline(true);
        root.setOutlineProvider(new ViewOutlineProvider() {
            @Override
            public void getOutline(View view, Outline outline) {
                outline.setRoundRect(0, 0, view.getWidth(), view.getHeight(), radius);
            }
        });
    }

    private void showNoPermissionImageView(
            boolean noPermission,
            View rlImgLoading,
            View imgLoading,
            View imgErrorPermissionLayout
    ) {
        // The spinner is hidden on every call; the overlay and its container show only when the
        // image is blocked.
        if (imgLoading != null) {
            imgLoading.setVisibility(View.GONE);
        }
        if (imgErrorPermissionLayout != null) {
            imgErrorPermissionLayout.setVisibility(noPermission ? View.VISIBLE : View.GONE);
        }
        if (rlImgLoading != null) {
            rlImgLoading.setVisibility(noPermission ? View.VISIBLE : View.GONE);
        }
    }

    private void renderImageViews(final LinearLayout imageViews, final MsgImg img, final UIMessage message, boolean isUpImage) {
        //图像解析控件
        Context context = imageViews.getContext();
        // Each image sits in a FrameLayout with a rounded, hidden no-permission overlay on top.
        FrameLayout frameLayout = new FrameLayout(context);
        RoundedImageView iv_show_image = new RoundedImageView(context);
        iv_show_image.setScaleType(ImageView.ScaleType.FIT_CENTER);
        frameLayout.addView(iv_show_image, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        View error_permission_layout = LayoutInflater.from(context).inflate(R.layout.img_error_permission_layout, frameLayout, false);
        error_permission_layout.setVisibility(View.GONE);

        float cornerRadius = context.getResources().getDimension(R.dimen.et_message_corner);
        error_permission_layout.setClipToOutline(true);
        error_permission_layout.setOutlineProvider(new ViewOutlineProvider() {
            @Override
            public void getOutline(View view, Outline outline) {
                outline.setRoundRect(0, 0, view.getWidth(), view.getHeight(), cornerRadius);
            }
        });
        frameLayout.addView(error_permission_layout, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        LinearLayout.LayoutParams params = getImageParams(isUpImage, img);
        imageViews.addView(frameLayout, params);

        final String src = img.getSrc();
        setImageViewClick(iv_show_image, img, message);

        // Deleted images show the not-exist image, and images already known to be blocked show the
        // overlay and start no request. All others load the small variant as a bitmap.
        if (FileStatusClient.getInstance().isFileDeleted(img.getSrc())) {
            iv_show_image.setImageResource(com.zalmevel.app.imlib.R.drawable.et_ic_image_error_not_exit);
        } else {
            if (message.isNoPermissionImg(src)) {
                error_permission_layout.setVisibility(View.VISIBLE);
            } else {
                final String imUrl = ImUrlUtils.getIMUrl("small",
                        src,
                        WeaverIMClient.getParamsFromMsg(message), true);
                RequestOptions options = new RequestOptions()
                        .placeholder(com.zalmevel.app.imlib.R.drawable.et_ic_image_error_big)
                        .error(com.zalmevel.app.imlib.R.drawable.et_ic_image_error_default)
                        .diskCacheStrategy(DiskCacheStrategy.AUTOMATIC).fitCenter();
                try {
                    GlideApp.with(imageViews.getContext()).asBitmap().apply(options).load(imUrl)
                            .listener(new RequestListener<Bitmap>() {
                                @Override
                                public boolean onLoadFailed(GlideException e, Object model, Target<Bitmap> target, boolean isFirstResource) {
                                    // A blocked load shows the overlay and is reported as handled,
                                    // so no error drawable is set. The result is cached on the
                                    // message for later binds.
                                    boolean isNoPermission = e != null && ErrorResponseFilter.GlideErrorHandler(e);
                                    message.markNoPermissionImg(src, isNoPermission);
                                    if (isNoPermission) {
                                        error_permission_layout.setVisibility(View.VISIBLE);
                                        return true;
                                    }
                                    error_permission_layout.setVisibility(View.GONE);
                                    if (iv_show_image != null) {
                                        iv_show_image.setScaleType(ImageView.ScaleType.FIT_CENTER);
                                    }
                                    return false;
                                }
                                @Override
                                public boolean onResourceReady(Bitmap resource, Object model, Target<Bitmap> target, DataSource dataSource, boolean isFirstResource) {
                                    message.markNoPermissionImg(src, false);
                                    error_permission_layout.setVisibility(View.GONE);
                                    if (iv_show_image != null) {
                                        // The frame already has the image's ratio from
                                        // getImageParams, so FIT_XY fills it.
                                        iv_show_image.setScaleType(ImageView.ScaleType.FIT_XY);
                                    }
                                    return false;
                                }
                            })
                            .into(iv_show_image);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    private MessageTextView initTextView(LinearLayout text_body, UIMessage message) {
        // New text views use 16 sp and dark text, or white text on dark custom bubbles, and share
        // txt_params.
        MessageTextView txt_content = new MessageTextView(text_body.getContext());
        txt_content.setTextSize(16);
        if (message != null && message.bubbleColor != 0) {
            txt_content.setTextColor(ContextCompat.getColor(mContext, ColorUtils.isLightColor(message.bubbleColor) ? R.color.et_message_text_color : com.zalmevel.app.widget.R.color.white));
        } else {
            txt_content.setTextColor(mContext.getColor(R.color.et_message_text_color));
        }
        txt_content.setLayoutParams(txt_params);
        return txt_content;
    }

    private void initShowViewsParams() {
        // The params are created once and reused by every later rich-text bind.
        if (txt_params == null) {
            txt_params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            txt_params.setMargins(0, 0, 0, 0);
        }

        imageWidth = DensityUtils.dp2px(130f);
    }

    private void setImageViewClick(ImageView iv_show_image, final MsgImg img,
                                   final UIMessage message) {
        // Taps on blocked images are ignored, and gif names go to onGifImageClick when a listener
        // is set. Others open a one-image preview whose long-press menu builds a messageType 2
        // message, copying the original's sender, time and source fields, and passes it to
        // onRichImageViewClick.
        iv_show_image.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                String medid = img.getSrc();
                if (message.isNoPermissionImg(medid)) {
                    return;
                }
                String nm = img.getNm();
                if (!TextUtils.isEmpty(nm) && nm.toLowerCase().endsWith(".gif") && mListener != null) {
                    mListener.onGifImageClick(view, img, message);

                } else {
                    List<ImageInfo> imageInfoList = new ArrayList<>();

                    final ImageInfo imageInfo = new ImageInfo();
                    HashMap<String, String> params = WeaverIMClient.getParamsFromMsg(message);

                    String uri = WeaverIMClient.getFileUrlGenerator().getImageOriginUrl(medid, params);
                    imageInfo.setOriginUrl(uri);
                    imageInfo.setThumbnailUrl(ImUrlUtils.getIMUrl("small",
                            medid, params, true));
                    imageInfoList.add(imageInfo);
                    ImagePreview.getInstance()
                            .setContext(ActivityUtils.getTopActivity())
                            .setIndex(0)
                            .setErrorPlaceHolder(com.zalmevel.app.imlib.R.drawable.et_ic_image_error_default)
                            .setEnableDragClose(true)
                            .setImageInfoList(imageInfoList)
                            .setShowLongDialog(true, new OnBigImageLongClickListener.onDialogItemClick() {
                                @Override
                                public void onDialogMenuItemClick(Activity activity, int longClickPosition, int menuClickPosition) {
                                    String msgId = imageInfo.getMsgId();
                                    UIMessage newMessage = new UIMessage();
                                    newMessage.messageType = 2;
                                    newMessage.id = msgId;
                                    newMessage.fileId = medid;
                                    newMessage.sender = message.sender;
                                    newMessage.anonymous = message.anonymous;
                                    newMessage.time = message.time;
                                    newMessage.sourceStr = message.sourceStr;
                                    newMessage.third = message.third;
                                    newMessage.sysId = message.sysId;
                                    newMessage.weaOaId = message.weaOaId;
                                    if (mListener != null) {
                                        mListener.onRichImageViewClick(activity, newMessage, imageInfoList, longClickPosition, menuClickPosition);
                                    }
                                }
                            })
                            .start();
                }
            }
        });
    }

    protected void setSysMsgImg(UIMessage message, FrameLayout tv_sys_msg_img_framelayout, ImageView tv_sys_msg_img_error, ImageView iv_sys_msg_img) {
        if (message.message != null && message.message.getMsgO() != null) {
            // 有系统消息体，准备添加
            tv_sys_msg_img_framelayout.setVisibility(View.VISIBLE);
            // Shows a banner image when the system data carries an image source: full width, 80 dp
            // high, or 100 dp for pad login. A missing piece or an error hides the banner.
            Msg msg = message.message.getMsgO();
            if (msg.getTd() != null) {
                // 有系统消息体td，准备添加
                try {
                    MsgImg imgData = msg.getTd().getImg();
                    if (imgData != null) {
                        // 有系统消息图片，准备添加
                        String imgSrc = imgData.getSrc();
                        if (!TextUtils.isEmpty(imgSrc)) {

                            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) tv_sys_msg_img_framelayout.getLayoutParams();
                            layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;

                            if (BaseUIActivity.isPadForJsLogin(mContext)) {
                                layoutParams.height = DensityUtils.dp2px(100);
                            } else {
                                layoutParams.height = DensityUtils.dp2px(80);
                            }

                            tv_sys_msg_img_framelayout.setLayoutParams(layoutParams);

                            // The previous bind's image is cleared so it does not show while the
                            // new one loads.
                            iv_sys_msg_img.setImageDrawable(null);
                            tv_sys_msg_img_framelayout.setVisibility(View.VISIBLE);
                            tv_sys_msg_img_error.setVisibility(View.GONE);
                            // The error view starts hidden and shows only when the load fails.
                            GlideApp.with(mContext)
                                    .load(NewAPIConst.getPhotoUrl(imgSrc, WeaverIMClient.getParamsFromMsg(message)))
                                    .error(R.color.et_sys_img_error)
                                    .optionalCenterCrop()
                                    .diskCacheStrategy(DiskCacheStrategy.RESOURCE)
                                    .addListener(new RequestListener<Drawable>() {
                                        @Override
                                        public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                                            tv_sys_msg_img_error.setVisibility(View.VISIBLE);
                                            return false;
                                        }

                                        @Override
                                        public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                                            tv_sys_msg_img_error.setVisibility(View.GONE);
                                            return false;
                                        }
                                    })
                                    .into(iv_sys_msg_img);
                        } else {
                            // 没有系统消息图片，则不添加
                            tv_sys_msg_img_framelayout.setVisibility(View.GONE);
                        }
                    } else {
                        // 没有系统消息图片，则不添加
                        tv_sys_msg_img_framelayout.setVisibility(View.GONE);
                    }
                } catch(Exception e) {
                    e.printStackTrace();
                    tv_sys_msg_img_framelayout.setVisibility(View.GONE);
                }
            } else {
                // 没有系统消息体td，则不添加
                tv_sys_msg_img_framelayout.setVisibility(View.GONE);
            }
        } else {
            tv_sys_msg_img_framelayout.setVisibility(View.GONE);
        }
    }

    /**
     * 展示sys消息中的动态字段
     */
    private void setCreateDatas(UIMessage message, TextView tv_create) {
        // Shows the creator line only when the format has dynamic data and a template id whose
        // template is found; the text comes from renderDypDataSpan.
        if (message.message != null && message.message.getMsgO() != null && message.message.getMsgO().getSys() != null) {
            SysDataValue sys = message.message.getMsgO().getSys();
            if (sys.getFmt() != null && sys.getFmt().getDyp() != null && !TextUtils.isEmpty(sys.getFmt().getFz())) {
                tv_create.setVisibility(View.VISIBLE);
                String show_str = ImMultiLanguageMemoryCache.getId18nTemplate(sys.getFmt().getFz());
                if (TextUtils.isEmpty(show_str)) {
                    tv_create.setVisibility(View.GONE);
                } else {
                    show_str = StringUtil.unescapeHtml4(show_str);
                    tv_create.setVisibility(View.VISIBLE);
                    tv_create.setText(renderDypDataSpan(message, tv_create, show_str, sys.getFmt().getDyp()));
                }
            } else {
                tv_create.setVisibility(View.GONE);
            }
        } else {
            tv_create.setVisibility(View.GONE);
        }
    }

    /**
     * 获取富文本内所有的需要替换的的数据
     */
    private Map<String, String> getFmtAllKvs(UIMessage message) {
        // Returns the format's key-value map merged with the dynamic-data map, or null when the
        // format is missing. Dynamic-data values win on equal keys, and the merge writes into the
        // format's own map.
        if (message.message != null && message.message.getMsgO() != null && message.message.getMsgO().getSys() != null && message.message.getMsgO().getSys().getFmt() != null) {
            //扩展的中数据内容
            MsgFmt fmt = message.message.getMsgO().getSys().getFmt();
            if(!TextUtils.isEmpty(fmt.getFz()) && fmt.getDyp() != null){
                if(fmt.getDyp().kvs == null || (fmt.getDyp().kvs != null && fmt.getDyp().kvs.isEmpty())){
                    //如果Dyp中没有kvs
                    if(fmt.getDyp().kvs == null) fmt.getDyp().kvs = new HashMap<>();
                    //添加创建人和时间
                    fmt.getDyp().kvs.put("${creator}$", "");
                    // With a template and dynamic data but no dynamic pairs, the "${creator}$" and
                    // "${createTime}$" keys are added with empty values, so the message data gains
                    // those keys.
                    fmt.getDyp().kvs.put("${createTime}$", "");
                }
            }

            //消息kvs中的数据内容
            Map<String, String> kvs = fmt.getKvs();
            if (fmt.getDyp() != null && fmt.getDyp().kvs != null && !fmt.getDyp().kvs.isEmpty()) {
                if(kvs != null) {
                    //合并消息数据中的kvs和fmt中的dyp中的kvs
                    kvs.putAll(fmt.getDyp().kvs);
                } else {
                    kvs = fmt.getDyp().kvs;
                }
            }
            return kvs;
        }
        return null;
    }

    /**
     * 渲染自定义的tv_create文本内容
     *
     * @param show_str 系统消息
     * @param extendData 扩展消息。绑定的数据
     */
    private SpannableStringBuilder renderDypDataSpan(UIMessage message, TextView tv_create, String show_str, MsgExtendInfo extendData) {
        // Replaces each key in the template with its value. Keys of skv type "1" become the
        // resolved creator and type "4" a formatted time; both results are remembered so they can
        // be colored, and creators made clickable. Example: template "${creator}$ joined" with a
        // creator resolving to "User A" gives "User A joined", with "User A" clickable in the
        // primary color. Any error returns the text as far as it was replaced, without styling.
        try {
            Map<String, String> kvs = getFmtAllKvs(message);
            Map<String, BKCInfo> extendDataBkc = extendData.bkc;
            Map<String, ExtendSKV> extendDataSkv = extendData.skv;
            SpannableStringBuilder ssb = new SpannableStringBuilder();
            //真正展示的key值。因为key可能替换为creator的值。这里保存下来。便于后续改色
            Map<String, String> skv_need = new HashMap<>();

            if(kvs != null && !kvs.isEmpty()) {
                for (Map.Entry<String, String> entry : kvs.entrySet()) {
                    String key = entry.getKey();
                    String value = StringUtil.unescapeHtml4(entry.getValue());
                    if(extendDataSkv != null && extendDataSkv.get(key) != null ) {
                        ExtendSKV extendSKV = extendDataSkv.get(key);
                        if("1".equals(extendSKV.t)) {
                            //展示创建人
                            value = IMUtils.resetCreator(message.sender, extendSKV.u, value);
                            show_str = show_str.replace(key, value);
                            //保存处理后的value。便于后续改色
                            skv_need.put(key, value);
                        } else if("4".equals(extendSKV.t)) {
                            //展示时间
                            value = IMUtils.resetTime(extendSKV.d, value);
                            show_str = show_str.replace(key, value);
                            //保存处理后的value。便于后续改色
                            skv_need.put(key, value);
                        }
                    } else {
                        show_str = show_str.replace(key, value);
                    }
                }
            }
            ssb.append(show_str);
            // Background-supplied colors apply only to keys resolved as creator or time, at the
            // first and last place their text appears.
            if(extendDataBkc != null && kvs != null) {
                //设置后台给的bkc中字段颜色
                for (Map.Entry<String, String> entry : kvs.entrySet()) {
                    String key = entry.getKey();
                    String value = entry.getValue();
                    if(extendDataBkc.get(key) != null) {
                        BKCInfo info = extendDataBkc.get(key);
                        if(!TextUtils.isEmpty(info.tc) && !skv_need.isEmpty() && skv_need.get(key) != null) {
                            //如果有传来的颜色
                            //注意，这里取skv_need的value进行改色。因为可能是creator 之类的
                            String valueStr = skv_need.get(key);
                            int start = show_str.indexOf(valueStr);
                            if (start != -1) {
                                ssb.setSpan(new ForegroundColorSpan(Color.parseColor(info.tc)), start, start + valueStr.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                            }
                            start = show_str.lastIndexOf(valueStr);
                            if (start != -1) {
                                ssb.setSpan(new ForegroundColorSpan(Color.parseColor(info.tc)), start, start + valueStr.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                            }
                        }
                    }
                }
            }

            if(!skv_need.isEmpty()) {
                for (Map.Entry<String, String> entry : skv_need.entrySet()) {
                    String key = entry.getKey();
                    String valueStr = entry.getValue();
                    //如果是需要额外操作的key值
                    if(extendDataSkv.get(key) != null && "1".equals(extendDataSkv.get(key).t)) {
                        // Creator text at its first and last occurrence opens that user's person
                        // card and takes the primary color; auto-link is off so only these spans
                        // react.
                        ExtendSKV extendSKV = extendDataSkv.get(key);
                        //如果是创建人。就需要设置点击包裹span
                        tv_create.setAutoLinkMask(0);
                        tv_create.setMovementMethod(new ClickLinkMovementMethod());

                        int start = show_str.indexOf(valueStr);
                        if (start != -1) {
                            ssb.setSpan(new ClickableSpan() {
                                @Override
                                public void updateDrawState(TextPaint ds) {
                                    super.updateDrawState(ds);
                                    ds.setUnderlineText(false);
                                }

                                @Override
                                public void onClick(View widget) {
                                    IAppLandModeService asService = EmobileServiceLoader.load(IAppLandModeService.class);
                                    if(asService != null) {
                                        asService.startPersonCardView(ActivityUtils.getTopActivity(), extendSKV.u.getCid(), extendSKV.u.getUid());
                                    }
                                }
                            }, start, start + valueStr.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                            ssb.setSpan(new ForegroundColorSpan(ImThemeUtils.getPrimaryColor(mContext)), start, start + valueStr.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        }
                        start = show_str.lastIndexOf(valueStr);
                        if (start != -1) {
                            ssb.setSpan(new ClickableSpan() {
                                @Override
                                public void updateDrawState(TextPaint ds) {
                                    super.updateDrawState(ds);
                                    ds.setUnderlineText(false);
                                }

                                @Override
                                public void onClick(View widget) {
                                    IAppLandModeService asService = EmobileServiceLoader.load(IAppLandModeService.class);
                                    if(asService != null) {
                                        asService.startPersonCardView(ActivityUtils.getTopActivity(), extendSKV.u.getCid(), extendSKV.u.getUid());
                                    }
                                }
                            }, start, start + valueStr.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                            ssb.setSpan(new ForegroundColorSpan(ImThemeUtils.getPrimaryColor(mContext)), start, start + valueStr.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        }
                    }
                }
            }
            return ssb;
        } catch (Exception e) {
            e.printStackTrace();
            return new SpannableStringBuilder(show_str);
        }
    }

    private void renderTvMessage(UIMessage message, TextView tv_msg) {
        // Shows the module message, unescaped and at most 7 lines, when the system data carries
        // one; otherwise hides the view.
        if (message.message != null && message.message.getMsgO() != null && message.message.getMsgO().getSys() != null) {
            //扩展的中数据内容
            SysDataValue sys = message.message.getMsgO().getSys();
            if(sys.getMod() != null && !TextUtils.isEmpty(sys.getMod().getM())) {
                tv_msg.setVisibility(View.VISIBLE);
                tv_msg.setMaxLines(7);
                tv_msg.setText(StringUtil.unescapeHtml4(sys.getMod().getM()));
            } else {
                tv_msg.setVisibility(View.GONE);
            }
        } else {
            tv_msg.setVisibility(View.GONE);
        }
    }

    private void setContent(UIMessage item, CharSequence text, TextView tv_content, TextView tv_create) {
        // Chooses the card body: a dynamic template filled with all key-values, else the first
        // data value's text, else the given text. The view hides whenever the chosen text is
        // empty.
        if (item.message == null || item.message.getMsgO() == null) {
            tv_content.setText(text);
            tv_content.setVisibility(TextUtils.isEmpty(text) ? View.GONE : View.VISIBLE);
            return;
        }
        SysDataValue sysDataValue = item.message.getMsgO().getSys();
        if (sysDataValue != null && sysDataValue.getFmt() != null
                && !TextUtils.isEmpty(sysDataValue.getFmt().getTs())) {//有动态卡片
            String templateText = StringUtil.unescapeHtml4(ImMultiLanguageMemoryCache.getId18nTemplate(sysDataValue.getFmt().getTs()));
            Map<String, String> msgFomartMap = getFmtAllKvs(item);
            // With dynamic data and key-values, the styled template is used; an empty template
            // falls back to the given text.
            if (sysDataValue.getFmt().getDyp() != null && msgFomartMap != null && !msgFomartMap.isEmpty()) {//有多动态数据块渲染
                if (TextUtils.isEmpty(templateText)) { //数据下来不成功，数据可能出错。采用兜底方案。
                    tv_content.setText(text);
                    tv_content.setVisibility(TextUtils.isEmpty(text) ? View.GONE : View.VISIBLE);
                } else {//正常情况走这里
                    SpannableStringBuilder spannableString = renderDypDataSpan(item, tv_create,
                            templateText, sysDataValue.getFmt().getDyp());
                    tv_content.setVisibility(TextUtils.isEmpty(spannableString.toString()) ? View.GONE : View.VISIBLE);
                    tv_content.setText(spannableString);
                }
            } else {
                // Without dynamic data, keys are replaced as plain text; an empty template shows
                // the given text.
                if (msgFomartMap != null) {
                    for (Map.Entry<String, String> entry : msgFomartMap.entrySet()) {
                        if (entry != null) {
                            String key = entry.getKey();
                            String value = entry.getValue();
                            if (templateText != null) {
                                templateText = templateText.replace(key, value);
                            }
                        }
                    }
                }
                tv_content.setText(TextUtils.isEmpty(templateText) ? text : templateText);
                tv_content.setVisibility(TextUtils.isEmpty(tv_content.getText().toString()) ? View.GONE : View.VISIBLE);
            }
        } else if (item.message.getMsgO().getDt() != null && !item.message.getMsgO().getDt().isEmpty()) {
            MsgTxt txt = item.message.getMsgO().getDt().get(0).getTxt();
            if (txt != null) {
                String txtVal = IMUtils.getMsgTxtContent(txt, false);
                tv_content.setText(TextUtils.isEmpty(txtVal) ? text : txtVal);
                tv_content.setVisibility(TextUtils.isEmpty(tv_content.getText().toString()) ? View.GONE : View.VISIBLE);
            } else {
                tv_content.setText(text);
                tv_content.setVisibility(TextUtils.isEmpty(text) ? View.GONE : View.VISIBLE);
            }
        } else {
            tv_content.setText(text);
            tv_content.setVisibility(TextUtils.isEmpty(text) ? View.GONE : View.VISIBLE);
        }
    }

    private boolean showModuleInfo(UIMessage item) {
        // The module footer shows only for entities with a name and with system data whose et
        // module is not "im".
        if (TextUtils.isEmpty(item.entityName)) {//条目名称为空，不显示从哪里来的
            return false;
        }
        if (item.message == null || item.message.getMsgO() == null) { //无message，不显示从哪里来的
            return false;
        }
        SysDataValue sysDataValue = item.message.getMsgO().getSys();
        if (sysDataValue == null) {//没有系统数据，不显示从哪里来的
            return false;
        }
        if (sysDataValue.getEt() != null && !"im".equals(sysDataValue.getEt().getMe())) {//来源于其它业务系统，可显示从哪里来的
            return true;
        } else {//来源于聊天，不显示从哪里来的
            return false;
        }
    }

    private void setTitle(UIMessage uiMessage, TextView tv_title, String title, LinearLayout ll_title) {
        // Picks the title from the format's title template with values filled in, else the et
        // name, else the first data value's entity name. The title layout hides when nothing is
        // found or the text is empty.
        if (uiMessage.message == null || uiMessage.message.getMsgO() == null) {
            ll_title.setVisibility(View.GONE);
            return;
        }
        ll_title.setVisibility(View.VISIBLE);
        SysDataValue sysDataValue = uiMessage.message.getMsgO().getSys();
        String value;
        if (sysDataValue != null) {//有动态卡片标识，走动态卡片模版
            if (sysDataValue.getFmt() != null && !TextUtils.isEmpty(sysDataValue.getFmt().getTt())) {
                String titleString = ImMultiLanguageMemoryCache.getId18nTemplate(sysDataValue.getFmt().getTt());
                Map<String, String> valueMap = getFmtAllKvs(uiMessage);
                if (valueMap != null) {
                    Iterator<Map.Entry<String, String>> iterator = valueMap.entrySet().iterator();
                    Map<String, ExtendSKV> skvMap = sysDataValue.getFmt().getDyp() != null ? sysDataValue.getFmt().getDyp().skv : null;
                    //这里数据需要根据类型进行特殊处理
                    while (iterator.hasNext()) {
                        // Each key is replaced on its own; an error on one entry is logged and the
                        // rest still apply.
                        try {
                            Map.Entry<String, String> entry = iterator.next();
                            String key = entry.getKey();
                            value = entry.getValue();
                            if (skvMap != null && skvMap.get(key) != null) {
                                ExtendSKV extendSKV = skvMap.get(key);
                                if ("1".equals(extendSKV.t)) {//用户名称显示
                                    SKVUser user = extendSKV.u;
                                    value = IMUtils.resetCreator(uiMessage.sender, user, value);
                                } else if ("4".equals(extendSKV.t)) {//日期时间显示
                                    value = IMUtils.resetTime(extendSKV.d, value);
                                }
                            }
                            if (titleString != null) {
                                titleString = titleString.replace(key, value);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
                String ti_str = StringUtil.unescapeHtml4(titleString);
                // The unescaped template is used when it is non-empty; otherwise the passed title
                // is shown.
                tv_title.setText(TextUtils.isEmpty(ti_str) ? StringUtil.unescapeHtml4(title) : ti_str);
                if (TextUtils.isEmpty(tv_title.getText().toString())) {
                    ll_title.setVisibility(View.GONE);
                }
            } else if (sysDataValue.getEt() != null && !TextUtils.isEmpty(sysDataValue.getEt().getNm())) {
                String ti_str = StringUtil.unescapeHtml4(sysDataValue.getEt().getNm());
                tv_title.setText(ti_str);
                if (TextUtils.isEmpty(ti_str)) {
                    ll_title.setVisibility(View.GONE);
                }
            } else {
                // Reads the first data value, so a non-null data list must not be empty here.
                if (uiMessage.message.getMsgO().getDt() != null && uiMessage.message.getMsgO().getDt().get(0) != null) {
                    MsgDataValue dataValue = uiMessage.message.getMsgO().getDt().get(0);
                    if (dataValue.getEntity() != null && !TextUtils.isEmpty(dataValue.getEntity().getNm())) {
                        String ti_str = StringUtil.unescapeHtml4(dataValue.getEntity().getNm());
                        tv_title.setText(ti_str);
                        if (TextUtils.isEmpty(ti_str)) {
                            ll_title.setVisibility(View.GONE);
                        }
                    } else {
                        ll_title.setVisibility(View.GONE);
                    }
                } else {
                    ll_title.setVisibility(View.GONE);
                }
            }
        } else {
            if (uiMessage.message.getMsgO().getDt() != null && uiMessage.message.getMsgO().getDt().get(0) != null) {
                MsgDataValue dataValue = uiMessage.message.getMsgO().getDt().get(0);
                if (dataValue.getEntity() != null && !TextUtils.isEmpty(dataValue.getEntity().getNm())) {
                    String ti_str = StringUtil.unescapeHtml4(dataValue.getEntity().getNm());
                    tv_title.setText(ti_str);
                    if (TextUtils.isEmpty(ti_str)) {
                        ll_title.setVisibility(View.GONE);
                    }
                } else {
                    ll_title.setVisibility(View.GONE);
                }
            } else {
                ll_title.setVisibility(View.GONE);
            }
        }
    }

    /**
     * 显示系统消息来源模块信息
     */
    private void renderModuleInfo(final UIMessage item, View top_line_view, TextView entityNameTV, ImageView goImageView,
                                  RelativeLayout operationLayout, ImageView entityIcon) {
        // Shows the footer with the module icon and the entity type name, or the name looked up
        // from entityImType when entityType is null.
        top_line_view.setVisibility(View.VISIBLE);
        operationLayout.setVisibility(View.VISIBLE);
        entityNameTV.setVisibility(View.VISIBLE);
        showModuleIcon(item, entityIcon);
        entityNameTV.setText(item.entityType == null
                ? IMUtils.getEntityTypeName("" + item.entityImType)
                : item.entityType);

        //是否显示跳转箭头
        if (isShowArrowIconPerssion(item)) {
            if (goImageView != null) {
                goImageView.setVisibility(View.VISIBLE);
            }
        } else {
            if (goImageView != null) {
                goImageView.setVisibility(View.GONE);
            }
        }
    }

    /**
     * 显示模块icon
     */
    private void showModuleIcon(UIMessage item, ImageView entityIcon) {
        // Starts from the default icon. Without an icon URI, the type's image is loaded and its
        // URI is stored on the message, so later binds load it directly.
        entityIcon.setVisibility(View.VISIBLE);
        entityIcon.setImageResource(com.zalmevel.app.imlib.R.drawable.et_ic_default_entity);
        if (item.entityIcon == null) {
            UISysMsgType sysMsgType = ResourceCache.getSysType(item.entityImType);
            if (sysMsgType != null) {
                GlideApp.with(mContext)
                        .load(NewAPIConst.getPhotoUrl(sysMsgType.image, WeaverIMClient.getParamsFromMsg(item)))
                        .placeholder(com.zalmevel.app.imlib.R.drawable.et_ic_default_entity)
                        .error(com.zalmevel.app.imlib.R.drawable.et_ic_default_entity)
                        .into(entityIcon);

                item.entityIcon = Uri.parse(NewAPIConst.getPhotoUrl(sysMsgType.image, WeaverIMClient.getParamsFromMsg(item)));
            }
        } else {
            GlideApp.with(mContext)
                    .load(item.entityIcon)
                    .placeholder(com.zalmevel.app.imlib.R.drawable.et_ic_default_entity)
                    .error(com.zalmevel.app.imlib.R.drawable.et_ic_default_entity)
                    .into(entityIcon);
        }
    }

    /**
     * 获取圆形背景
     *
     * @param isShape 为false时使用白色，否则使用color
     */
    private GradientDrawable getGradientDrawable(int color, boolean isShape) {
        // Oval fill: white when isShape is false, otherwise the given color.
        GradientDrawable shapeDrawable = null;
        try {
            shapeDrawable = new GradientDrawable();
            shapeDrawable.setShape(GradientDrawable.OVAL);
            shapeDrawable.setColor(!isShape ? Color.WHITE : color);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return shapeDrawable;
    }


    /**
     * 是否显示跳转ICON权限
     */
    private boolean isShowArrowIconPerssion(UIMessage uiMessage) {
        // The arrow hides only when et.ht equals "0"; missing data shows it.
        if (uiMessage.message == null || uiMessage.message.getMsgO() == null || uiMessage.message.getMsgO().getSys() == null) {
            return true;
        }
        if (uiMessage.message.getMsgO().getSys().getEt() == null) {
            return true;
        }
        return !"0".equals(uiMessage.message.getMsgO().getSys().getEt().getHt());
    }

    /**
     * 给气泡设置颜色
     */
    protected void tintBubbleView(UIMessage item, RoundViewDelegate delegate) {
        // A bubble color of 0 means a white bubble.
        if (delegate == null) {
            return;
        }
        try {
            if (item != null && item.bubbleColor != 0) {
                delegate.setBackgroundColor(item.bubbleColor);
            } else {
                delegate.setBackgroundColor(Color.WHITE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 初始化复制准备
     */
    public void initSelectHelper() {
        // Must run before any text long-press, since the helper is used there without a null
        // check. Registers for EventBus pop-state events at most once; destroy unregisters.
        mSelectableTextHelper = new SelectableTextHelper.Builder(handler).setCursorHandleColor(ImThemeUtils.getPrimaryColor(mContext))
                .setCursorHandleSizeInDp(8)
                .setSelectedColor(ImThemeUtils.getPrimaryColor(mContext))
                .setScrollShow(true)
                .setmMagnifierShow(true)
                .build();

        mSelectableTextHelper.setSelectListener(new OnSelectListener() {
            @Override
            public int initPos() {
                // Also records whether the message under selection was sent by the login user
                // before the helper positions its menu.
                mSelectableTextHelper.setIsLoginSenderMessage(uiMessage.sender.isLoginUser());
                return mInputPosY;
            }

            @Override
            public void onTextSelected(CharSequence content) {
                // An empty selection keeps the previous selected string.
                if (!TextUtils.isEmpty(content)) {
                    uiMessage.selectString = content.toString();
                }
            }

            @Override
            public void onSelectPartWindowPop() {
                //半选
                menuItemMap.clear();
                // Partial selection rebuilds the index map, since its filtered menu differs from
                // the full one.
                updateMenusData((LinearLayout) mTextView.getParent(), uiMessage, false);
            }

            @Override
            public void onSelectAllWindowPop() {
                //全选
                updateMenusData((LinearLayout) mTextView.getParent(), uiMessage, true);
            }

            @Override
            public void onScrolling() {
                removeShowSelectView();
            }
        });

        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    public void setPopupMenuAdapter(PopupMenuAdapter popupMenuAdapter) {
        mPopupMenuAdapter = popupMenuAdapter;
    }

    private void updateMenusData(View textLayout, UIMessage item, boolean isAllSelect) {
        // Fills the selection popup. Full selection shows every context-menu entry. Partial
        // selection puts a select-all entry first, unless the message is range-image text, and
        // drops function codes listed in menuNames. Example: entries A with code -3, then B and C,
        // show B at index 0 and C at index 1, with menuItemMap mapping 0 to B and 1 to C.
        mSelectableTextHelper.clear();
        if (isAllSelect) {// 全选
            final List<MessageOperationMenu> menus = mPopupMenuAdapter.createContextMenu(textLayout, item);
            for (MessageOperationMenu menu : menus) {
                MenuItem menuItem = new MenuItem();
                menuItem.setName(menu.getName());
                menuItem.setNameId18n(menu.getNameI18n());
                menuItem.setResId(menu.getLocalIcon());
                menuItem.setUri(menu.getIconUri());
                menuItem.setOnlyShow(menu.isOnlyShow());
                // The helper's index matches the list position because nothing is filtered in this
                // branch.
                mSelectableTextHelper.addItem(menuItem, index -> {
                    menus.get(index).onSelected(item);
                    IMUtils.markMsgBottomMenuStatus(menu, item);
                });
            }
        } else {// 半选
            final List<MessageOperationMenu> menus = mPopupMenuAdapter.createContextMenu(textLayout, item);
            if (!IMUtils.isRangeImageTypeText(item)) {//此时新增浮窗全选文本
                menus.add(0, new MessageOperationMenu(LanguageUtil.getTextFromId("57202", "全选"),
                        com.zalmevel.app.imkit.R.drawable.chatmenu_selectall, 0xFFFFFF9C, 0) {
                    // The select-all entry calls the helper's selectAll instead of a message
                    // action.
                    @Override
                    public void onSelected(UIMessage msg) {
                        selectAll();
                    }
                });
            }
            int index = 0;
            for (MessageOperationMenu menu : menus) {
                //过滤menuNames中的菜单
                if (!isContain(menu.getFunc())) {
                    MenuItem menuItem = new MenuItem();
                    menuItem.setName(menu.getName());
                    menuItem.setNameId18n(menu.getNameI18n());
                    menuItem.setResId(menu.getLocalIcon());
                    menuItem.setUri(menu.getIconUri());
                    menuItem.setOnlyShow(menu.isOnlyShow());
                    menuItemMap.put(index, menu);
                    // The index passed back is the displayed one, resolved through menuItemMap to
                    // the filtered menu.
                    mSelectableTextHelper.addItem(menuItem, i -> {
                        menuItemMap.get(i).onSelected(item);
                        IMUtils.markMsgBottomMenuStatus(menu, item);
                    });
                    index++;
                }
            }
        }

        // 消息发送成功且开启表情回复时，显示表情栏
        if (uiMessage.status.isSuccess() && AppCacheUtils.get("KEY_IS_SHOW_EMOJI_REPLY", Boolean.valueOf(false)).booleanValue()) {
            // The emoji bar shows only for sent messages while the cached emoji-reply setting is
            // on.
            mSelectableTextHelper.setPopMenuEmojiView(new PopMenuEmojiViewClickListener() {
                @Override
                public void onExpandClick(boolean isExpand) {
                    mSelectableTextHelper.adjustExpand(isExpand);
                }

                @Override
                public void onEmojiClick(String emojiData) {

                }
            });
        }
    }

    private void selectAll() {
        if (mSelectableTextHelper != null) {
            mSelectableTextHelper.selectAll();
        }
    }

    /**
     * 菜单功能是否在menuNames中
     */
    private boolean isContain(int type) {
        // Linear scan of menuNames.
        for (int ii : menuNames) {
            if (ii == type) {
                return true;
            }
        }
        return false;
    }

    /**
     * 移除展示气泡
     */
    private void removeShowSelectView() {
        // Cancels a pending delayed close of the selection helper.
        handler.removeCallbacks(mShowSelectViewRunnable);
    }

    @Override
    public void destroy() {
        super.destroy();
        // Pending handler work is dropped and EventBus is unregistered. Each step catches and logs
        // its own failure so the other still runs.
        try {
            if (handler != null) {
                handler.removeCallbacksAndMessages(null);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            if (EventBus.getDefault().isRegistered(this)) {
                EventBus.getDefault().unregister(this);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void handleSelector(NotifyPopStateChange event) {
        // "dismissAllPop" closes the selection helper at once and "dismissAllPopDelayed" closes it
        // after 160 ms. Other types, and events arriving before initSelectHelper, are ignored.
        if (mSelectableTextHelper == null) {
            return;
        }
        String type = event.getType();
        if (TextUtils.isEmpty(type)) {
            return;
        }
        switch (type) {
            case "dismissAllPop":
                mSelectableTextHelper.destroy();
                break;
            case "dismissAllPopDelayed":
                postReset(160);
                break;
        }
    }

    /**
     * 延时重置气泡
     */
    private void postReset(int time) {
        // Removing first means repeated requests keep only the latest timer.
        handler.removeCallbacks(mShowSelectViewRunnable);
        handler.postDelayed(mShowSelectViewRunnable, time);
    }

    /**
     * 显示或隐藏翻译文本
     *
     * @param trStatus       翻译状态，0或1时显示文本，其它隐藏
     * @param trTxt          翻译内容
     */
    private void translateMsg(TextView tvTxtTranslate, int trStatus, String trTxt) {
        if (trStatus == 0) {
            tvTxtTranslate.setVisibility(View.VISIBLE);
            tvTxtTranslate.setText(trTxt);
        } else if (trStatus == 1) {//显示翻译结果
            tvTxtTranslate.setVisibility(View.VISIBLE);
            tvTxtTranslate.setText(trTxt);
        } else {//隐藏
            tvTxtTranslate.setVisibility(View.GONE);
        }
    }

    /**
     * 处理消息的翻译和语音转文字结果
     */
    private synchronized void handleTranslateMsg(UIMessage localMessage) {
        // Fills translation or voice-to-text fields for sent messages of type 1 (text) and type 3
        // (voice) before drawing. It needs a business service and ori_chatTarget, and skips
        // messages already in state 1 or 2.
        if (localMessage.messageType != 1 && localMessage.messageType != 3) {
            return;
        }
        if (!localMessage.status.isSuccess() || mBusinessService == null || ori_chatTarget == null) {
            return;
        }
        if (localMessage.translation_state == 1 || localMessage.translation_state == 2) {//已经识别
            return;
        }
        // Group chats are queried by group id, private chats by uid.
        boolean isGroup = ori_chatTarget.getConversationType() == ConversationType.GROUP;
        String translation_str = "";
        boolean translate = false;
        int type = 0;//0表示语音消息，1表示文本消息翻译
        if (localMessage.messageType == 1) {
            // Text messages ask the business service for this message's translation. The first
            // array slot is the text; the second is a boolean string, and "true" marks success.
            String[] arr = mBusinessService.getTranslationContent(mContext, localMessage.id,
                    isGroup ? "" + ori_chatTarget.getGroupId() : ori_chatTarget.getUid(),
                    isGroup, true);
            translation_str = String.valueOf(arr[0]);
            translate = Boolean.parseBoolean(arr[1]);
            type = 1;
        } else {
            // Voice messages take their transcript from the first data value's video field.
            if (localMessage.message != null && localMessage.message.getMsgO() != null
                    && localMessage.message.getMsgO().getDt() != null
                    && localMessage.message.getMsgO().getDt().get(0) != null
                    && localMessage.message.getMsgO().getDt().get(0).getVideo() != null) {
                translation_str = localMessage.message.getMsgO().getDt().get(0).getVideo().getV();
            }
        }
        // Voice with a transcript and automatic conversion on gets state 1 and the red dot. Text
        // with a successful translation gets state 1. Voice without a transcript and with
        // automatic conversion on gets the red dot and a conversion request to the host, but only
        // when a listener is set.
        if (isOpenAutoTTs && type == 0 && !TextUtils.isEmpty(translation_str)) { //打开语音转文字开关，显示红点
            localMessage.translation_state = 1;
            localMessage.voiceRed = true;
            localMessage.translation_str = translation_str;
        } else if (!TextUtils.isEmpty(translation_str) && translate && type == 1) {//翻译成功
            localMessage.translation_state = 1;
            localMessage.translation_str = translation_str;
        } else if (isOpenAutoTTs && TextUtils.isEmpty(translation_str) && type == 0) {//走自动语音识别
            if (mListener != null) {
                localMessage.voiceRed = true;
                mListener.voiceTTsResult(localMessage);
            }
        }
    }

}
