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
import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.request.transition.Transition;
import com.chad.library.adapter.base.BaseViewHolder;
import com.zalmevel.app.imagepreview.bean.ImageInfo;
import com.zalmevel.app.imkit.R;
import com.zalmevel.app.imkit.R.ViewIds;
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

public class ChatRecordAdapter extends BaseAdapter<UIMessage, BaseViewHolder> {

    private ChatRecordAdapterListener mListener;
    private PopupMenuAdapter mPopupMenuAdapter;
    private MessagePopupMenu popupMenu;

    /**
     * 按 item 位置保存 Disposable，item 移出窗口时由 {@link #onViewDetachedFromWindow(BaseViewHolder)} 清理。
     */
    private HashMap<Integer, CompositeDisposable> disposableMap = new HashMap();
    public CompositeDisposable disposables = new CompositeDisposable();

    private boolean openSelectMode;

    private SparseArrayCompat<UIMessage> selectedMap;

    private boolean isSingleMessage;

    private String source;
    /**
     * Returns a new list on every call. Sorting by UIMessage's natural order and then reversing
     * gives that order descending, whatever order the messages were picked in.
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
     * Toggles the message's selection. The key is the message's index in mData, found by matching
     * id. The 100-item limit is hard: refusing a pick shows a toast and returns before any
     * refresh.
     */
    public void selectMessage(UIMessage message, boolean notifyAll) {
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
                // With 100 entries already held, the next pick is refused. Deselecting is always
                // allowed because it takes the branch above.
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
        // The "CHECK_STATUS" payload routes the refresh through convertPayloads. That updates only
        // the checkbox and the select-mode layout instead of rebinding the whole item.
        if (notifyAll) {
            notifyItemRangeChanged(0, getItemCount(), "CHECK_STATUS");
        } else {
            notifyItemChanged(position, "CHECK_STATUS");
        }
    }

    public void switchSelectMode(boolean openSelectMode) {
        // Selections are cleared only on the open-to-closed transition. Reopening, or setting the
        // same state again, keeps them.
        if (!openSelectMode && this.openSelectMode) {
            selectedMap.clear();
        }
        this.openSelectMode = openSelectMode;
    }

    private ChatTarget ori_chatTarget;

    public void setOri_chatTarget(ChatTarget ori_chatTarget) {
        this.ori_chatTarget = ori_chatTarget;
    }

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
        disposables.dispose();
        clearDisposableInMapByPosition(holder.getAbsoluteAdapterPosition());
    }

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

    public ChatRecordAdapter(
            List<UIMessage> data,
            String closeRichTxtShowMore,
            ChatTarget chatTarget
    ) {
        super(R.layout.et_list_item_chat_record, data);
        selectedMap = new SparseArrayCompat<>();
        this.chatTarget = chatTarget;
        this.closeRichTxtShowMore = closeRichTxtShowMore;

        mBusinessService =
                EmobileServiceLoader.load(IGetBusinessKitService.class);

        // Auto voice-to-text is on only when the service exists and the feature is enabled. It
        // also needs either a cached setting of "1", or no cached setting and the service default
        // switched on. Any other cached value turns it off.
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
        // The lower bound is 40dp, for example 120px at density 3. The maximum above is half of
        // what remains after 65dp: on a 1080px screen at density 3, (1080 - 195) / 2 = 442px.
        minImgWidth = DensityUtils.dp2px(40.0F);


        // onDoubleTap returns false, so double taps are reported as not handled.
        gestureDetector = new GestureDetector(mContext, new GestureDetector.SimpleOnGestureListener(){
            @Override
            public boolean onDoubleTap(MotionEvent e) {
                return false;
            }
        });

        // An AT_MOST spec capped at 9999px lets a view measure to its content width, as long as it
        // stays under that bound.
        wrapContentSpec = View.MeasureSpec.makeMeasureSpec(9999, View.MeasureSpec.AT_MOST);
    }

    private void initItemClick(View v, BaseViewHolder helper) {
        if (getOnItemChildClickListener() != null) {
            int position = helper.getAdapterPosition();
            // NO_POSITION shows up while an item is being removed or before layout settles.
            // Passing it on would give the listener an index that matches no row.
            if (position == RecyclerView.NO_POSITION) {
                return;
            }
            // Listeners work with data indices, so the header rows are subtracted from the adapter
            // position.
            position = position - getHeaderLayoutCount();
            getOnItemChildClickListener().onItemChildClick(this, v, position);
        }
    }

    private final static int RESET_DELAY = 160;
    private MyMarkDown markwon;
    private boolean isOpenAutoTTs = false;
    MediaPlayer mediaPlayer;
    private UIMessage uiMessage;
    private int imageWidth;
    private SelectableTextHelper mSelectableTextHelper;
    Disposable disposable;

    protected final Target<Drawable> glideTarget = new CustomTarget<Drawable>() {
        @Override
        public void onLoadFailed(Drawable errorDrawable) {
            // The error drawable is centred without scaling, while loaded images use FIT_CENTER.
            // onLoadCleared leaves the current drawable in place.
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

        mView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // The click-intercept flag is raised before the position check. It stays set even
                // when the long press is dropped for NO_POSITION.
                RenderUtils.setIsInterceptClick(true);
                int position = helper.getAdapterPosition();
                if (position == RecyclerView.NO_POSITION) {
                    return false;
                }
                position = position - getHeaderLayoutCount();
                uiMessage = getItem(position);
                mTextView = v;
                UIMessage message = getItem(position);
                // mView must be a TextView, or this cast throws. Content is passed only for
                // range-image-type text; every other message gets null.
                mSelectableTextHelper.init((TextView) mView, IMUtils.isRangeImageTypeText(message) ? message.content : null, true);

                return true;
            }
        });
    }
    private View mTextView;
    private IGetBusinessKitService mBusinessService;

    public boolean showCustomContextMenu(View mView, UIMessage message) {
        // Returns true only when a popup was actually shown. A missing menu adapter, a null or
        // unknown-type message, or an empty menu list all return false, so the caller can fall
        // back to other handling.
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
        if (payloads == null || payloads.isEmpty()) {
            return;
        }

        // "CHECK_STATUS" takes precedence over any other payload in the same batch.
        // "FILE_DOWNLOAD_STATUS" is rendered once, even if it appears several times.
        if (payloads.contains("CHECK_STATUS")) {
            helper.setGone(
                    ViewIds.select_check,
                    openSelectMode && ConversationFragment.isMessageSelectable(item, 0) )
                    .setChecked(
                            ViewIds
                                    .select_check, selectedMap.get(helper.getAdapterPosition()) != null ? true : false);
            renderSelectMode(helper, item);
        } else {
            for (Object payload : payloads) {
                if ("FILE_DOWNLOAD_STATUS".equals(payload)) {
                    renderFileView(helper, item, true);
                    break;
                }
            }
        }
    }

    private void renderSelectMode(final BaseViewHolder helper, final UIMessage item) {
        CustomCheckBox checkBox = helper.getView(ViewIds.select_check);
        if (checkBox == null) {
            return;
        }
        ReSizeFrameLayout flContainer = helper.getView(ViewIds.et_content_detail);
        if (openSelectMode) {
            if (ConversationFragment.isMessageSelectable(item, 0) && IMUtils.isKownMsgType(item)) {
                checkBox.setVisibility(View.VISIBLE);
            } else {
                checkBox.setVisibility(View.GONE);
            }
            // The 45dp beyond the normal 108dp reserves room for the checkbox, so the content
            // width shrinks instead of overflowing.
            flContainer.setTotalPaddingWidth(DensityUtils.dp2px(153.0F));
        } else {
            checkBox.setVisibility(View.GONE);
            flContainer.setTotalPaddingWidth(DensityUtils.dp2px(108.0F));
        }
        checkBox.setCheckedColor(ImThemeUtils.getPrimaryColor(mContext));
        checkBox.setChecked(selectedMap.get(helper.getAdapterPosition()) != null);
        checkBox.setClickable(true);
        // In select mode both the row and the checkbox forward to the listener, which decides the
        // toggling. mListener must be set before select mode is opened.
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
            helper.itemView.setClickable(false);
        }
    }

    private void registerItemClickListener(final BaseViewHolder helper, final View view, UIMessage message) {

        // Repeated clicks on the same view within 600ms are throttled to one.
        RxBindingUtils.setViewClicks(view, 600L, TimeUnit.MILLISECONDS, new Consumer<Object>() {
            @Override
            public void accept(Object o) throws Exception {
                if (openSelectMode) {
                    mListener.onWholeMessageViewClick(view, message);
                } else {
                    // An image message without preview permission swallows the click, but the
                    // avatar stays clickable.
                    if (view.getId() != ViewIds.et_avatar && isNoPermissionImagePreview(message)) {
                        return;
                    }
                    initItemClick(view, helper);
                }
            }
        });
    }

    private boolean isNoPermissionImagePreview(UIMessage message) {
        if (message == null) return false;
        // Types 2 and 7 check the file id. Type 21 checks the expression image source and is
        // skipped when it has none.
        if (message.messageType == 2 || message.messageType == 7) {
            return message.isNoPermissionImg(message.fileId);
        } else if (message.messageType == 21 && message.expImg != null) {
            return message.isNoPermissionImg(message.expImg.src);
        }
        return false;
    }

    private void registerLongClickListener(View view, int adapterPosition) {
        view.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (getOnItemChildLongClickListener() != null) {
                    getOnItemChildLongClickListener().onItemChildLongClick(ChatRecordAdapter.this, v, adapterPosition);
                }
                // Returning false leaves the long press unconsumed. adapterPosition is the value
                // captured when the listener was registered.
                return false;
            }
        });
    }

    private void initListener(BaseViewHolder helper, final UIMessage message, int adapterPosition) {
        View content = helper.getView(ViewIds.et_content_layout);
        View avatar = helper.getView(ViewIds.et_avatar);
        View text = helper.getView(ViewIds.et_content_detail);
        registerItemClickListener(helper, content, message);
        registerItemClickListener(helper, avatar, message);
        registerItemClickListener(helper, text, message);
        registerLongClickListener(text, adapterPosition);
    }

    private boolean isFileTypeMeet(UIMessage item) {
        // With no business service, every file counts as allowed. With a service, an empty limit
        // allows nothing; otherwise the entity name's suffix must match one of the comma-separated
        // types.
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
    private ImageView txtImg;
    private String closeRichTxtShowMore;
    private LinearLayout.LayoutParams txt_params;
    private int maxImgWidth;
    private int minImgWidth;

    private GestureDetector gestureDetector;

    private int mInputPosY;

    private int[] menuNames = new int[]{-3, -4, -7, -9, -8, -16, -17, -18, -19};

    private Handler handler = new Handler();
    private Map<Integer, MessageOperationMenu> menuItemMap = new HashMap<>();

    private final Runnable mShowSelectViewRunnable = new Runnable() {
        @Override
        public void run() {
            mSelectableTextHelper.destroy();
        }
    };

    public void setAdapterListener(ChatRecordAdapterListener listener) {
        mListener = listener;
    }

}
