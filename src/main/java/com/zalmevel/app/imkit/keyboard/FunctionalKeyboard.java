/*
 * Implements the chat input bar as a custom view. It inflates its layout, wires the text field and
 * the voice, emoji, plus, send and burn buttons, and hosts function panels (quick photo select,
 * emoji, plugin grid) inside a FuncLayout keyed by the FUNC_TYPE constants. Taps go through one
 * onClick dispatcher, which toggles panels, swaps between text and voice input, and forwards
 * sends, media and instruction picks to a FuncListener set by the host. Several bottom states
 * compete for the same space: the normal input bar, a disabled-chat strip, a no-permission strip,
 * a multi-send entry, and a service-account menu bar with its loading skeleton; the
 * applyingBottomUI flag keeps the service-account transitions from re-entering one another. A
 * quick-menu bar and an instruction list sit above the input, and updateQuickMenuBarVisibility is
 * re-run after each input, IME or panel change so the bar stays hidden while anything else covers
 * the input.
 */
package com.zalmevel.app.imkit.keyboard;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;

import com.blankj.utilcode.util.ColorUtils;
import com.blankj.utilcode.util.ThreadUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.flyco.roundview.RoundRelativeLayout;
import com.flyco.roundview.RoundTextView;
import com.zalmevel.app.imkit.R;
import com.zalmevel.app.imkit.adapter.QuickFuncItemAdapter;
import com.zalmevel.app.imkit.autoservice.ImKitService;
import com.zalmevel.app.imkit.emoji.EmotionLayout;
import com.zalmevel.app.imkit.emoji.IEmotionExtClickListener;
import com.zalmevel.app.imkit.emoji.IEmotionSelectedListener;
import com.zalmevel.app.imkit.event.AssociatedRelInfoEvent;
import com.zalmevel.app.imkit.keyboard.interfaces.RecordListener;
import com.zalmevel.app.imkit.keyboard.widget.AutoHeightLayout;
import com.zalmevel.app.imkit.keyboard.widget.FuncLayout;
import com.zalmevel.app.imkit.keyboard.widget.MoreMenusGridView;
import com.zalmevel.app.imkit.keyboard.widget.NewVoiceView;
import com.zalmevel.app.imkit.keyboard.widget.QuickMenuBarView;
import com.zalmevel.app.imkit.keyboard.widget.ServiceAccountMenuBarView;
import com.zalmevel.app.imkit.listener.onDoubleTapListener;
import com.zalmevel.app.imkit.model.ExpressionDatas;
import com.zalmevel.app.imkit.model.ImageItem;
import com.zalmevel.app.imkit.revoke.ReplyRevokeStatus;
import com.zalmevel.app.imkit.utils.DensityUtils;
import com.zalmevel.app.imkit.utils.ImThemeUtils;
import com.zalmevel.app.imkit.utils.KeyboardUtils;
import com.zalmevel.app.imkit.utils.PhotoLoader;
import com.zalmevel.app.imkit.utils.ReplyView;
import com.zalmevel.app.imkit.utils.Utility;
import com.zalmevel.app.imkit.widget.DetailInfoPopupWindow;
import com.zalmevel.app.imkit.widget.DetectDelEventEditText;
import com.zalmevel.app.imkit.widget.LinearLayoutManager;
import com.zalmevel.app.imkit.widget.MessageEditText;
import com.zalmevel.app.imkit.widget.QuickSelectPhotoView;
import com.zalmevel.app.imkit.widget.RecommendPhotoPop;
import com.zalmevel.app.imlib.WeaverIMClient;
import com.zalmevel.app.imlib.callback.result.GetInstructionsData;
import com.zalmevel.app.imlib.callback.result.GetInstructionsResult;
import com.zalmevel.app.imlib.constant.Constants;
import com.zalmevel.app.imlib.domain.ChatTarget;
import com.zalmevel.app.imlib.domain.GroupInfo;
import com.zalmevel.app.imlib.domain.RelTopicGroupModel;
import com.zalmevel.app.imlib.domain.UIMessage;
import com.zalmevel.app.imlib.model.MessageOperationMenu;
import com.zalmevel.app.imlib.model.QuickMenuDisplayItem;
import com.zalmevel.app.imlib.model.ServiceAccountMenu;
import com.zalmevel.app.imlib.utils.IMUtils;
import com.zalmevel.app.imlib.utils.MainHandler;
import com.zalmevel.app.imlib.utils.SharedPreferencesUtil;
import com.zalmevel.app.imlib.utils.SystemUtils;
import com.zalmevel.app.util.AppCommonParams.NewAPIConst;
import com.zalmevel.app.util.autoservice.EmobileServiceLoader;
import com.zalmevel.app.util.autoservice.IGetBusinessKitService;
import com.zalmevel.app.util.cache.AppCacheUtils;
import com.zalmevel.app.util.cache.CacheAPI;
import com.zalmevel.app.util.event.DeleteRelGroupEvent;
import com.zalmevel.app.util.language.LanguageUtil;
import com.zalmevel.app.util.permission.EMobilePermission;
import com.zalmevel.app.util.permission.PermissionCallBack;
import com.zalmevel.app.util.task.Callback;
import com.zalmevel.app.util.toast.AppToast;
import com.zalmevel.app.util.utils.DrawableTintUtil;
import com.zalmevel.app.util.utils.StringUtil;
import com.zalmevel.app.util.utils.Utils;
import com.zalmevel.app.widget.recyclerview.SizeRestrictRecyclerView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

/**
 * Relies on AutoHeightLayout for isSoftKeyboardPop, mContext and the soft keyboard callbacks
 * overridden below. The implemented interfaces let the message field, the panel container, the
 * photo selector and the emoji panel all report back to this one object.
 */
public class FunctionalKeyboard extends AutoHeightLayout implements View.OnClickListener, MessageEditText.OnBackKeyClickListener, FuncLayout.OnFuncChangeListener, QuickSelectPhotoView.QuickSelectListener, DetectDelEventEditText.DelEventListener, IEmotionSelectedListener {

    /**
     * Keys that identify function panels in funcLayout. This class registers the emoticon, plug
     * and quick-select keys, and getCurrentFuncKey is compared against them to tell which panel is
     * open.
     */
    public static final int FUNC_TYPE_VOICE = 1;
    public static final int FUNC_TYPE_IMAGE = 2;
    public static final int FUNC_TYPE_CAMERA = 3;
    public static final int FUNC_TYPE_EMOTICON = 6;
    public static final int FUNC_TYPE_PLUG = 7;
    public static final int FUNC_TYPE_QUICK_SELECT = 8;
    public static final int FUNC_TYPE_SHAKE = 9;

    protected ViewGroup mInputLayout;
    protected MessageEditText mMessageInput;
    private RecordListener mRecordListener;
    protected RoundTextView mBtnSend;
    private ImageView iv_mutli_add;
    private RoundRelativeLayout bt_multi_layout;
    private ImageButton funcEmoji;
    private ImageView funcImage;
    private ImageView funcVoice;
    private ImageView funcBurnClose;
    private RoundTextView voiceInput;
    /**
     * True while the press-to-talk button replaces the text field. It is set only after the
     * microphone permission is granted and is cleared by toggleTextInputMode.
     */
    private boolean voiceInputMode;
    private View textInput;
    private View funcMore;
    protected ImageView etInputLongText;
    protected ImageView etIvEnter;
    /**
     * Set by onBackKeyClick after a back press has already closed the panels, so that
     * dispatchKeyEvent swallows the matching back event once instead of handling it a second time.
     */
    protected boolean mDispatchKeyEventPreImeLock = false;

    private NewVoiceView voiceView;
    private EmotionLayout emotionLayout;
    protected FuncLayout funcLayout;
    protected LayoutInflater mInflater;
    protected int colorPrimary;
    private RelativeLayout rl_multiAsst_view;
    private FrameLayout fl_input;
    private TextView tv_mutli_tip;
    private IGetBusinessKitService mService;
    private TextView tv_burn_unble;
    private MoreMenusGridView moreMenusGridView;
    /**
     * Comma-separated message type codes allowed in burn mode. It is kept from the last
     * setInputBurnStyle call so the image button, isSupportImage and isSupportMedia can query it
     * later.
     */
    private String ser_desMsgType;

    private FuncListener mFuncListener;
    private QuickSelectPhotoView quickSelectPhotoView;
    private PhotoLoader mPhotoLoader;
    private onBurnStyleListener burnStyleListener;
    private RoundRelativeLayout rlPermissionView;
    private TextView tvPermissionView;
    private TextView tv_topic_disable;
    private TextView tvDisableAppend;
    private TextView tev_disable_view;
    private DetailInfoPopupWindow detailInfoPopupWindow;
    /**
     * Shared by the disabled-chat text and the permission text. A single tap toggles a popup that
     * shows the full text of the tapped view above the permission strip's middle anchor. A double
     * tap copies that text to the clipboard and shows a short toast when the copy succeeds.
     */
    onDoubleTapListener doubleTapListener = new onDoubleTapListener() {
        @Override
        public void onSingleTopClick(View v) {
            super.onSingleTopClick(v);
            // The popup is created on the first tap and reused afterwards.
            if (detailInfoPopupWindow == null) {
                detailInfoPopupWindow = new DetailInfoPopupWindow(getContext());
            }
            // Any view other than the disabled text falls back to the permission text, so only
            // these two views should be given this listener.
            if (v == tev_disable_view) {
                detailInfoPopupWindow.showContent(tev_disable_view.getText().toString());

            } else {
                detailInfoPopupWindow.showContent(tvPermissionView.getText().toString());
            }

            // The content is replaced first and then the popup toggles. A tap while it is showing
            // dismisses it, so two single taps open and then close it.
            if (detailInfoPopupWindow.isShowing()) {
                detailInfoPopupWindow.dismiss();
            } else {
                detailInfoPopupWindow.showAbove(viewAnchorPermissionMiddle);
            }
        }

        @Override
        public void onDoubleTapClick(View v) {
            if (v == tvPermissionView) {
                if (SystemUtils.copyToClipboard(v.getContext(), tvPermissionView.getText().toString())) {
                    AppToast.toastShort(LanguageUtil.getTextFromId("260027", "已复制"));
                }
            } else if (v == tev_disable_view) {
                if (SystemUtils.copyToClipboard(v.getContext(), tev_disable_view.getText().toString())) {
                    AppToast.toastShort(LanguageUtil.getTextFromId("260027", "已复制"));
                }
            }
        }
    };

    /**
     * Panel heights in dp. APPS_HEIGHT sizes the quick photo selector in showQuickSelectPhoto.
     */
    public static final int APPS_HEIGHT_HIGH = 240;
    public static final int APPS_HEIGHT = 220;

    /**
     * Becomes true only after initInstructViews finds the instruction service open.
     * refreshQuickFunc does nothing while it is false.
     */
    private boolean enableInstruct;

    private TextView quickFuncTitleTv;
    private View quickFuncView;
    private SizeRestrictRecyclerView quickFuncRecyclerview;
    private QuickFuncItemAdapter mQuickFuncItemAdapter;
    /**
     * Burn-after-reading mode. While it is true the plus button stays hidden, and send callbacks
     * receive true.
     */
    private boolean isBurnStyle = false;
    /**
     * Group id passed to the group-mark check in showQuickFunc.
     */
    private String groupGId;
    private View viewAnchorPermissionMiddle;
    /**
     * Remembered from showDisableView, so a tap on the append link only calls onFriendApply when
     * the strip was shown for a non-friend chat.
     */
    private boolean isFriendApply;
    private View disableView;
    /**
     * Instructions whose chat trigger equals 1, taken from the cached result. The list stays null
     * until initInstructViews gets a complete result; while it is null, showQuickFunc and
     * operationInstructs return early.
     */
    private List<GetInstructionsData> quickFuncConfig;
    private ReplyView replyView;
    private int mReplyType;
    /**
     * Swaps the plus button for the send or enter button when the field becomes non-empty, and
     * swaps back when it empties. It then reports the new text to the listener. The watcher is
     * removed while burn mode blocks text and is re-added when text is allowed again.
     */
    TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            if (!TextUtils.isEmpty(s)) {
                funcMore.setVisibility(View.GONE);
                setRightBtnVisibility(true);
            } else {
                // In burn mode the plus button stays hidden even when the field is empty.
                if (!isBurnStyle) {
                    funcMore.setVisibility(View.VISIBLE);
                }
                setRightBtnVisibility(false);
            }
            if (mFuncListener != null) {
                mFuncListener.onTextInputChanged(s);
            }
        }
    };
    /**
     * Target id last found to have no service-account menus, or whose menus could not be shown
     * because the bar view is absent. switchServiceAccountToInput refuses to switch while this
     * equals the loaded id.
     */
    private String serviceAccountEmptyMenuId;
    private ServiceAccountMenuBarView serviceAccountMenuBar;
    private View serviceAccountMenuSkeleton;
    /**
     * True while a service-account menu set is loaded. Together with serviceAccountShowingInput it
     * decides whether the menu bar or the text input occupies the bottom area.
     */
    private boolean serviceAccountMenuActive;
    private boolean serviceAccountShowingInput;
    private String serviceAccountLoadedId;
    /**
     * Re-entrancy guard. The public service-account transitions set it for their duration and
     * return at once if it is already set, so a nested call triggered from show(), reset() or a
     * listener cannot start a second transition midway.
     */
    private boolean applyingBottomUI;
    private ServiceAccountMenuListener serviceAccountMenuListener;
    /**
     * Whether the menu bar offers a switch to the keyboard. It defaults to true and is set back to
     * true on teardown.
     */
    private boolean serviceAccountAllowInputSwitch = true;
    /**
     * True while the voice button is restyled as a back-to-menu button. onClick routes voice taps
     * to switchServiceAccountToMenu while it is set, and restoreVoiceButtonForServiceAccount
     * undoes the restyle.
     */
    private boolean serviceAccountVoiceAsBack;
    private QuickMenuBarView quickMenuBarView;
    /**
     * List-filter generation counter. Every bindQuickMenu() call increments
     * this; the async onCallback handler only writes back to the UI if its
     * captured generation still matches — otherwise it's a stale callback
     * from a previous chat and gets dropped. Prevents out-of-order responses
     * (chat A's filter returning after user already switched to chat B) from
     * overwriting B's data.
     */
    private int mQuickMenuFilterGeneration;
    /**
     * Whether the most recent filtered quick-menu list has any items.
     * updateQuickMenuBarVisibility consults this for the bar's show/hide
     * decision. Reset to false on each bind so the bar stays hidden until
     * the async filter returns.
     */
    private boolean mHasVisibleQuickMenuItems;
    /**
     * True while the user has tapped the emoji or plus button but the
     * actual funcLayout panel open is still pending behind the 150ms
     * delay that lets the IME collapse first. Used by
     * shouldHideQuickMenuBar so the bar hides immediately on tap instead
     * of staying visible during the IME-collapse delay.
     */
    private boolean mPendingFuncPanel;

    /**
     * Order matters here. The layout must be inflated before initView looks up child views, and
     * initFuncView needs the funcLayout and mMessageInput that initView has found.
     */
    public FunctionalKeyboard(Context context, AttributeSet attrs) {
        super(context, attrs);
        mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        colorPrimary = ImThemeUtils.getPrimaryColor(context);
        mPhotoLoader = new PhotoLoader(context);
        // This can be null when no implementation is registered, so each use below checks it
        // first.
        mService = EmobileServiceLoader.load(IGetBusinessKitService.class);
        inflateKeyboardBar();
        initView();
        initFuncView();
    }

    /**
     * Protected so a subclass can inflate a different layout. That layout must still contain every
     * id that initView looks up.
     */
    protected void inflateKeyboardBar() {
        mInflater.inflate(R.layout.et_view_keyboard_xhs, this);
    }

    public void setGroupGId(String gid) {
        groupGId = gid;
    }

    /**
     * Empty text leaves the current message unchanged. Non-empty text also hides both action
     * links, so calling this after showDisableView removes the links that showDisableView
     * displayed.
     */
    public void setDisableText(String text) {
        if (!TextUtils.isEmpty(text)) {
            tev_disable_view.setText(text);
            tv_topic_disable.setVisibility(GONE);
            tvDisableAppend.setVisibility(GONE);
        }
    }

    /**
     * Returns the keyboard's own interactive areas as an array for the caller. All five views are
     * created during construction.
     */
    public View[] getIgnoreView() {
        return new View[]{moreMenusGridView, voiceInput,mInputLayout,fl_input,emotionLayout};
    }

    public void setTopicDisableText(String text) {
        if (!TextUtils.isEmpty(text)) {
            tv_topic_disable.setText(text);
        }
    }

    public void setTopicDisableTextVisible(int vis) {
        if (null != tv_topic_disable) {
            tv_topic_disable.setVisibility(vis);
        }
    }

    public void setDisableAppend(String text) {
        if (!TextUtils.isEmpty(text)) {
            tvDisableAppend.setText(text);
        }
    }

    /**
     * Looks up and styles every child view, sets the disabled text from service state, and
     * configures enter-to-send. Later methods assume these fields are non-null; the exceptions are
     * the optional quick-menu, service-account and instruction views.
     */
    protected void initView() {
        View reply = findViewById(R.id.et_reply_layout);

        // The reply preview gets 4dp padding on every side, and its four text views share one grey
        // colour.
        int pad = Utils.dip2px(mContext, 4);
        reply.setPadding(pad, pad, pad, pad);


        TextView tvStart = reply.findViewById(R.id.tv_start);
        TextView tvReplyTarget = reply.findViewById(R.id.et_reply_target);
        TextView tvReplyContent = reply.findViewById(R.id.et_reply_content);
        TextView tvQuoteRight = reply.findViewById(R.id.et_quote_right);

        tvStart.setTextColor(ContextCompat.getColor(mContext, com.zalmevel.app.util.R.color.color_999999));
        tvReplyTarget.setTextColor(ContextCompat.getColor(mContext, com.zalmevel.app.util.R.color.color_999999));
        tvReplyContent.setTextColor(ContextCompat.getColor(mContext, com.zalmevel.app.util.R.color.color_999999));
        tvQuoteRight.setTextColor(ContextCompat.getColor(mContext, com.zalmevel.app.util.R.color.color_999999));

        // The reply preview starts hidden. Its close button goes through deleteReplyTarget, which
        // hides the preview and notifies the listener.
        replyView = new ReplyView(mContext, reply);
        replyView.hide();
        replyView.setOnCloseClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                deleteReplyTarget();
            }
        });
        disableView = findViewById(R.id.rel_disable_view);
        disableView.setVisibility(GONE);
        tv_topic_disable = findViewById(R.id.tv_topic_disable);
        tvDisableAppend = findViewById(R.id.tv_disable_append);

        tev_disable_view = findViewById(R.id.tev_disable_view);

        tev_disable_view.setOnClickListener(doubleTapListener);
        tv_topic_disable.setOnClickListener(this);
        tvDisableAppend.setOnClickListener(this);

        if (null != mService) {
            // The condition reduces to two cases: chat info is off, or chat info is on with groups
            // off. The group message is used for the second case and the chat message for the
            // first. When both are enabled, the text is left for showDisableView to set later.
            if (!mService.isChatInfoOpen() || (mService.isChatInfoOpen() && !mService.isGroupInfoEnable())) {
                if (mService.isChatInfoOpen() && !mService.isGroupInfoEnable()) {// 未开启群聊功能
                    tev_disable_view.setText(LanguageUtil.getTextFromId("102486", "未开启群聊功能"));
                } else {// 未开启聊天功能
                    tev_disable_view.setText(LanguageUtil.getTextFromId("102485", "未开启聊天功能"));
                }
            }
        }

        // 快捷指令
        initInstructViews();


        initQuickMenuBar();
        initServiceAccountMenuBar();
        // 群发助手
        rl_multiAsst_view = this.findViewById(R.id.rl_multiAsst_view);
        rl_multiAsst_view.setVisibility(GONE);
        tv_mutli_tip = this.findViewById(R.id.tv_mutli_tip);
        tv_mutli_tip.setText(LanguageUtil.getTextFromId("303314", "新建群发"));
        iv_mutli_add = this.findViewById(R.id.iv_add);
        bt_multi_layout = findViewById(R.id.bt_multi_layout);
        ((RoundRelativeLayout) bt_multi_layout).getDelegate().setBackgroundColor(colorPrimary);
        // Icon and label colours are chosen for contrast: black over a light primary colour, white
        // over a dark one.
        if (IMUtils.isLightColor(colorPrimary)) {
            iv_mutli_add.setColorFilter(Color.BLACK);
            tv_mutli_tip.setTextColor(Color.BLACK);
        } else {
            iv_mutli_add.setColorFilter(Color.WHITE);
            tv_mutli_tip.setTextColor(Color.WHITE);
        }

        rlPermissionView = this.findViewById(R.id.rl_permission_view);
        viewAnchorPermissionMiddle = this.findViewById(R.id.view_anchor_permission_middle);
        rlPermissionView.setVisibility(View.GONE);
        tvPermissionView = this.findViewById(R.id.tv_permission_view);

        // The permission text gets the same single/double-tap listener as the disabled text, so
        // long messages can be read in full or copied.
        tvPermissionView.setOnClickListener(doubleTapListener);
        tvPermissionView.setText(LanguageUtil.getTextFromId("101273", "暂无权限和对方聊天"));
        tv_topic_disable.setText(LanguageUtil.getTextFromId("123089", "申请继续沟通"));

        mMessageInput = (MessageEditText) findViewById(R.id.et_message_input);

        tv_burn_unble = this.findViewById(R.id.tv_burn_txt_unble);
        tv_burn_unble.setVisibility(GONE);
        etInputLongText = findViewById(R.id.et_input_long_text);
        fl_input = this.findViewById(R.id.fl_input);
        mInputLayout = (ViewGroup) findViewById(R.id.et_input_layout);
        etIvEnter = findViewById(R.id.et_iv_enter);
        mBtnSend = findViewById(R.id.et_btn_send);
        ((RoundTextView) mBtnSend).getDelegate().setBackgroundColor(ImThemeUtils.getPrimaryColor(getContext()));

        funcLayout = (FuncLayout) findViewById(R.id.et_func_layout);

        textInput = findViewById(R.id.et_input_left);
        voiceInput = (RoundTextView) findViewById(R.id.et_tv_press_record);
        voiceInput.setText(LanguageUtil.getTextFromId(mContext, "66586", "按住 说话"));

        voiceView = new NewVoiceView();
        voiceView.setParentView(this);
        voiceView.setTriggerView(voiceInput);
        funcImage = (ImageView) findViewById(R.id.et_func_image);
        funcVoice = (ImageView) findViewById(R.id.et_func_voice);
        funcEmoji = (ImageButton) findViewById(R.id.et_func_emoji);
        funcMore = findViewById(R.id.et_func_more);
        funcBurnClose = (ImageView) findViewById(R.id.et_burn_close);
        funcMore.setTag("et_func_more");

        // Start state has no image button and no burn close button, and the emoji button is
        // visible; setInputBurnStyle changes these.
        funcImage.setVisibility(GONE);
        funcBurnClose.setVisibility(GONE);
        funcEmoji.setVisibility(VISIBLE);

        rl_multiAsst_view.setOnClickListener(this);
        funcVoice.setOnClickListener(this);
        funcEmoji.setOnClickListener(this);
        funcImage.setOnClickListener(this);
        funcBurnClose.setOnClickListener(this);
        funcMore.setOnClickListener(this);
        etIvEnter.setOnClickListener(this);
        mBtnSend.setOnClickListener(this);
        etInputLongText.setOnClickListener(this);
        mMessageInput.setOnBackKeyClickListener(this);
        mMessageInput.setDelListener(this);
        etIvEnter.setImageDrawable(DrawableTintUtil.tintDrawable(ContextCompat.getDrawable(getContext(), R.drawable.edit_enter), 0xFF4C4C4C));
        // The enter-sends setting is read once at construction. A later change to the setting does
        // not affect a keyboard that already exists.
        isEnterSend = AppCacheUtils.get("KEY_SETTING_ENTER_SEND", false);
        if (isEnterSend) {
            // With enter-to-send the IME shows a send action while the field stays multi-line.
            // setRightBtnVisibility then shows the enter button, which inserts line breaks,
            // instead of the send button.
            mMessageInput.setImeOptions(EditorInfo.IME_ACTION_SEND);
            mMessageInput.setInputType(InputType.TYPE_TEXT_FLAG_MULTI_LINE);
            mMessageInput.setSingleLine(false);
            mMessageInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
                @Override
                public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                    // Accepts the send action, or an unspecified action from a hardware enter key,
                    // but only on key down or when no event is given. This way one press sends
                    // once rather than on both key down and key up.
                    if ((actionId == EditorInfo.IME_ACTION_SEND || actionId == EditorInfo.IME_ACTION_UNSPECIFIED) &&
                            ((event != null && event.getAction() == KeyEvent.ACTION_DOWN) || event == null) && isEnterSend) {
                        String text = mMessageInput.getText().toString();
                        // Returning false for empty text or a missing listener lets the editor
                        // handle the key in its normal way.
                        if (!StringUtil.isNotEmpty(text) || mFuncListener == null) {
                            return false;
                        }
                        mFuncListener.onSendClick(isBurnStyle);
                        return true;
                    }
                    return false;
                }
            });
        } else {
            // Without enter-to-send the IME gets no special action.
            mMessageInput.setImeOptions(EditorInfo.IME_NULL);
        }
    }

    private boolean isEnterSend;

    /**
     * Runs only when the instruction feature is open. It finds the instruction panel views, reads
     * the instruction list from a synchronous cache, keeps the entries with chat trigger 1, stores
     * the shortcut token into Constants, and sets up the adapter. If any level of the cached
     * result is missing, setup stops after enableInstruct is set and quickFuncConfig stays null.
     */
    public void initInstructViews() {
        if (null == mService || !mService.isInstructOpen()) {
            return;
        }
        enableInstruct = true;
        quickFuncTitleTv = findViewById(R.id.quick_func_title_tv);
        quickFuncView = findViewById(R.id.quick_func_view);
        quickFuncRecyclerview = findViewById(R.id.quick_func_recyclerview);
        ImageView etIcClose = findViewById(R.id.et_ic_close);
        etIcClose.setOnClickListener(this);
        GetInstructionsResult instructionsResult = CacheAPI.getSyn(GetInstructionsResult.class);

        // Checks the code 200 and every nesting level in turn, so a partial result ends setup
        // instead of throwing.
        if (null == instructionsResult || instructionsResult.getCode() != 200 || instructionsResult.getData() == null || instructionsResult.getData().getData() == null || instructionsResult.getData().getData().getDatas() == null) {
            return;
        }
        List<GetInstructionsData> quickFuncConfig = instructionsResult.getData().getData().getDatas();
        this.quickFuncConfig = new ArrayList<>();
        if(null != quickFuncConfig && !quickFuncConfig.isEmpty()){
            for (GetInstructionsData data : quickFuncConfig) {
                if (1 == data.getChatTrigger()){
                    this.quickFuncConfig.add(data);
                }
            }
        }
        // Stored in a shared static field, so refreshQuickFunc in any keyboard instance searches
        // for the same token.
        Constants.instShortcut = instructionsResult.getData().getData().getInstShortcut();
        quickFuncTitleTv.setText(LanguageUtil.getTextFromId(mContext, "250645", "快捷指令"));

        quickFuncRecyclerview.setLayoutManager(new LinearLayoutManager(mContext));

        mQuickFuncItemAdapter = new QuickFuncItemAdapter(colorPrimary);
        // Instructions that have an app URL are handed to the listener as a link menu.
        // Instructions without a URL are inserted into the text field, and when sendMsg is "0"
        // they are also reported to the listener with isNetSend true. The list is closed
        // afterwards in each branch.
        mQuickFuncItemAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                GetInstructionsData data = (GetInstructionsData) adapter.getItem(position);
                String url = data.getAppUrl();
                if (!TextUtils.isEmpty(url)) {
                    MessageOperationMenu operationMenu = new MessageOperationMenu();
                    // A failure while copying fields, such as a missing exec config, is only
                    // logged, and the partly filled menu is still passed on.
                    try {
                        operationMenu.setInstructId(data.getInstId());
                        operationMenu.setLinkUrl(url);
                        operationMenu.setName(data.getName());
                        operationMenu.setUrlParams(data.getExecCfg().appArgs);
                        operationMenu.setFunc(1);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    mFuncListener.onInstructItemCustomClick(operationMenu, false);
                    hideQuickFunc();
                } else {
                    if (mMessageInput != null) {
                        //判断发送方式
                        String sendMsg = data.getSendMsg();
                        // An empty value or "1" means insert only; the user then sends with the
                        // normal send path. Values other than empty, "1" and "0" insert nothing,
                        // but the list is still hidden.
                        if (TextUtils.isEmpty(sendMsg) || "1".equals(sendMsg)) {
                            mMessageInput.insertQuickFunc(data);
                        } else if ("0".equals(sendMsg)) {
                            //插入本地并交给监听方发送
                            MessageOperationMenu operationMenu = new MessageOperationMenu();
                            try {
                                operationMenu.setInstructId(data.getInstId());
                                operationMenu.setName(data.getName());
                                operationMenu.setUrlParams(data.getExecCfg().appArgs);
                                operationMenu.setFunc(1);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            mMessageInput.insertQuickFunc(data);
                            mFuncListener.onInstructItemCustomClick(operationMenu, true);
                        }
                    }
                    hideQuickFunc();
                }
            }
        });
        quickFuncRecyclerview.setAdapter(mQuickFuncItemAdapter);
    }

    /**
     * The bar starts hidden, and bindQuickMenu decides whether it appears. The layout may not
     * contain the bar, in which case the field stays null.
     */
    private void initQuickMenuBar() {
        quickMenuBarView = (QuickMenuBarView) findViewById(R.id.et_quick_menu_bar);
        if (null != quickMenuBarView) {
            quickMenuBarView.setVisibility(GONE);
        }
    }

    /**
     * Bind the quick-menu bar to the given chat.
     *
     * <p>The display list is filtered by
     * {@link ImKitService#getFilteredQuickMenuDisplayList}; the keyboard
     * just renders the list it gets back.</p>
     *
     * <p>While the async filter runs, the bar stays hidden. Once it
     * resolves, the bar shows the filtered items if any survived; if all
     * got dropped, the bar stays hidden.</p>
     */
    public void bindQuickMenu(ChatTarget target, GroupInfo group) {
        // Retries the lookup in case the bar was not found at init. If it is still missing, the
        // method does nothing.
        if (null == quickMenuBarView) {
            initQuickMenuBar();
            if (null == quickMenuBarView) {
                return;
            }
        }
        // The chat target is set before the async filter runs, so the bar already refers to the
        // new chat while its data is pending.
        quickMenuBarView.setChatTarget(target);

        ImKitService service = EmobileServiceLoader.load(ImKitService.class);
        if (null == service || !service.isQuickMenuEnabled()) {
            mQuickMenuFilterGeneration++; // still bump so any late callback is stale
            mHasVisibleQuickMenuItems = false;
            quickMenuBarView.setData(null);
            updateQuickMenuBarVisibility();
            return;
        }
        // Capture the generation as it was when THIS call started. If the
        // user switches chats before the filter returns, the generation
        // will have moved on and the callback is dropped before it can
        // overwrite the new chat's data.
        final int generation = ++mQuickMenuFilterGeneration;
        mHasVisibleQuickMenuItems = false;
        updateQuickMenuBarVisibility();
        service.getFilteredQuickMenuDisplayList(target, group, new Callback<List<QuickMenuDisplayItem>>() {
            @Override
            public void onCallback(List<QuickMenuDisplayItem> filtered) {
                if (generation != mQuickMenuFilterGeneration) {
                    // Stale callback from an older chat / binding. Drop it.
                    return;
                }
                // A null or empty result keeps the bar hidden, but it still replaces the previous
                // chat's data.
                mHasVisibleQuickMenuItems = filtered != null && !filtered.isEmpty();
                quickMenuBarView.setData(filtered);
                updateQuickMenuBarVisibility();
            }
        });
    }

    /**
     * isShown also requires every ancestor to be visible, so a hidden fl_input or parent counts as
     * a hidden input bar.
     */
    private boolean isInputBarVisible() {
        return mInputLayout != null && mInputLayout.isShown();
    }

    /**
     * True when any of the states that hide the quick-menu bar are active:
     * input bar hidden, a function panel is pending (set synchronously on
     * the tap of the emoji or plus button, before the delayed panel-open
     * actually runs), the IME is up, or a function panel (more / emoji) is
     * currently shown.
     */
    private boolean shouldHideQuickMenuBar() {
        return !isInputBarVisible()
                || mPendingFuncPanel
                || isSoftKeyboardPop()
                || isEmojiFunShow()
                || isMoreFunShow();
    }

    /**
     * The single place that decides the bar's visibility. A service-account menu or its skeleton
     * always wins and hides the bar. Otherwise the bar shows only when the last filter returned
     * items and none of the shouldHideQuickMenuBar states applies. Example: with items present and
     * the IME open the result is GONE; when the IME closes, OnSoftClose re-runs this and the
     * result is VISIBLE.
     */
    private void updateQuickMenuBarVisibility() {
        if (null == quickMenuBarView) {
            return;
        }
        if (serviceAccountMenuActive || isServiceAccountMenuSkeletonVisible()) {
            quickMenuBarView.setVisibility(GONE);
            return;
        }
        if (mHasVisibleQuickMenuItems && !shouldHideQuickMenuBar()) {
            quickMenuBarView.setVisibility(VISIBLE);
        } else {
            quickMenuBarView.setVisibility(GONE);
        }
    }

    /**
     * The menu bar and the skeleton are optional in the layout. If the bar is absent no listener
     * is set, and applyServiceAccountMenus only records the empty id.
     */
    private void initServiceAccountMenuBar() {
        serviceAccountMenuBar = findViewById(R.id.et_service_account_menu_bar);
        serviceAccountMenuSkeleton = findViewById(R.id.et_service_account_menu_skeleton);
        if (null == serviceAccountMenuBar) {
            return;
        }
        // The bar's keyboard switch goes to switchServiceAccountToInput. Menu taps are forwarded
        // to serviceAccountMenuListener when one is set.
        serviceAccountMenuBar.setListener(new ServiceAccountMenuBarView.Listener() {
            @Override
            public void onSwitchToInput() {
                switchServiceAccountToInput();
            }

            @Override
            public void onMenuClick(ServiceAccountMenu menu) {
                if (null != serviceAccountMenuListener) {
                    serviceAccountMenuListener.onServiceAccountMenuClick(menu);
                }
            }
        });
    }

    private boolean isServiceAccountMenuSkeletonVisible() {
        return null != serviceAccountMenuSkeleton && serviceAccountMenuSkeleton.getVisibility() == VISIBLE;
    }

    /**
     * If menus are already loaded and the menu rather than the input is showing, the real bar is
     * shown instead of the placeholder. Otherwise the input container is hidden and the skeleton
     * takes its place until applyServiceAccountMenus or restoreServiceAccountMenuBarIfNeeded runs.
     * In both cases the quick-menu bar is re-evaluated, and a visible skeleton alone is enough to
     * hide it.
     */
    public void showServiceAccountMenuSkeleton() {
        if (serviceAccountMenuActive && !serviceAccountShowingInput && null != serviceAccountMenuBar && serviceAccountMenuBar.hasMenus()) {
            hideServiceAccountMenuSkeleton();
            serviceAccountMenuBar.showBar();
            if (null != fl_input) {
                fl_input.setVisibility(GONE);
            }
            updateQuickMenuBarVisibility();
            return;
        }
        if (null != fl_input) {
            fl_input.setVisibility(GONE);
        }
        if (null != serviceAccountMenuBar) {
            serviceAccountMenuBar.hideBar();
        }
        if (null != serviceAccountMenuSkeleton) {
            serviceAccountMenuSkeleton.setVisibility(VISIBLE);
        }
        updateQuickMenuBarVisibility();
    }

    public void hideServiceAccountMenuSkeleton() {
        // Does nothing when the skeleton view is absent or already gone.
        if (null != serviceAccountMenuSkeleton && serviceAccountMenuSkeleton.getVisibility() != GONE) {
            serviceAccountMenuSkeleton.setVisibility(GONE);
        }
    }

    /**
     * Removes the placeholder without new data. The bar comes back only in the same menu-showing
     * state that showServiceAccountMenuSkeleton checks. In any other state only the skeleton is
     * removed and fl_input keeps its current visibility.
     */
    public void restoreServiceAccountMenuBarIfNeeded() {
        hideServiceAccountMenuSkeleton();
        if (serviceAccountMenuActive && !serviceAccountShowingInput && null != serviceAccountMenuBar && serviceAccountMenuBar.hasMenus()) {
            if (null != fl_input) {
                fl_input.setVisibility(GONE);
            }
            serviceAccountMenuBar.showBar();
            updateQuickMenuBarVisibility();
        }
    }

    public void setServiceAccountMenuListener(ServiceAccountMenuListener listener) {
        serviceAccountMenuListener = listener;
    }

    public boolean isServiceAccountMenuActive() {
        return serviceAccountMenuActive;
    }

    public boolean isServiceAccountShowingInput() {
        return serviceAccountShowingInput;
    }

    /**
     * Turning the switch off while the input is showing moves back to the menu, so the state
     * matches the hidden switch.
     */
    public void setServiceAccountAllowInputSwitch(boolean allowInputSwitch) {
        serviceAccountAllowInputSwitch = allowInputSwitch;
        if (null != serviceAccountMenuBar) {
            serviceAccountMenuBar.setKeyboardSwitchVisible(allowInputSwitch);
        }
        if (!allowInputSwitch && serviceAccountShowingInput) {
            switchServiceAccountToMenu();
        }
    }

    public String getServiceAccountLoadedId() {
        return serviceAccountLoadedId;
    }

    public String getServiceAccountEmptyMenuId() {
        return serviceAccountEmptyMenuId;
    }

    public void clearServiceAccountEmptyMenuId() {
        serviceAccountEmptyMenuId = null;
    }

    /**
     * Records the id and tears down the menu directly, without the applyingBottomUI guard, so it
     * runs even while another transition is in progress.
     */
    public void markServiceAccountEmptyMenu(String targetId) {
        serviceAccountEmptyMenuId = targetId;
        teardownServiceAccountMenuInternal(true);
    }

    public void applyServiceAccountMenus(String targetId, List<ServiceAccountMenu> menus) {
        // Defaults to allowing the switch to text input.
        applyServiceAccountMenus(targetId, menus, true);
    }

    /**
     * Entry point for the arrival of menus. Empty menus or an empty id record the id as empty and
     * tear the menu down. A missing bar view only records the id. A visible disabled or permission
     * strip keeps precedence, and only the skeleton is removed. Otherwise the id becomes the
     * loaded id, the state moves to menu mode, and the bar replaces the input.
     */
    public void applyServiceAccountMenus(String targetId, List<ServiceAccountMenu> menus, boolean allowInputSwitch) {
        if (applyingBottomUI) {
            return;
        }
        applyingBottomUI = true;
        try {
            if (null == menus || menus.isEmpty() || TextUtils.isEmpty(targetId)) {
                serviceAccountEmptyMenuId = targetId;
                teardownServiceAccountMenuInternal(true);
                return;
            }
            if (null == serviceAccountMenuBar) {
                serviceAccountEmptyMenuId = targetId;
                return;
            }
            // When switching is not allowed the permission strip is hidden first, so a menu-only
            // account still reaches its menu. When switching is allowed the strip stays and blocks
            // the menu in the check below.
            if (!allowInputSwitch && isPermissionViewVisible()) {
                hidePermissionView();
            }
            if ((null != disableView && disableView.getVisibility() == VISIBLE) || isPermissionViewVisible()) {
                hideServiceAccountMenuSkeleton();
                return;
            }
            // The empty id has to be cleared here because switchServiceAccountToInput compares it
            // with the loaded id.
            serviceAccountEmptyMenuId = null;
            serviceAccountLoadedId = targetId;
            serviceAccountMenuActive = true;
            serviceAccountShowingInput = false;
            serviceAccountAllowInputSwitch = allowInputSwitch;

            hideServiceAccountMenuSkeleton();
            serviceAccountMenuBar.setMenus(menus);
            serviceAccountMenuBar.setKeyboardSwitchVisible(allowInputSwitch);
            // The internal version is called because applyingBottomUI is already set and the
            // public one would return at once.
            switchServiceAccountToMenuInternal();
        } finally {
            applyingBottomUI = false;
        }
    }

    /**
     * Guarded wrapper that always restores the input after clearing the menu.
     */
    public void teardownServiceAccountMenu() {
        if (applyingBottomUI) {
            return;
        }
        applyingBottomUI = true;
        try {
            teardownServiceAccountMenuInternal(true);
        } finally {
            applyingBottomUI = false;
        }
    }

    /**
     * Resets all service-account state to its defaults and clears the bar's menus. With
     * restoreInput, fl_input is shown again, and the input bar is shown too unless input is
     * disabled or a permission or disabled strip occupies the area.
     */
    private void teardownServiceAccountMenuInternal(boolean restoreInput) {
        serviceAccountMenuActive = false;
        serviceAccountShowingInput = false;
        serviceAccountLoadedId = null;
        serviceAccountVoiceAsBack = false;
        serviceAccountAllowInputSwitch = true;

        hideServiceAccountMenuSkeleton();
        if (null != serviceAccountMenuBar) {
            serviceAccountMenuBar.setKeyboardSwitchVisible(true);
            serviceAccountMenuBar.hideBar();
            serviceAccountMenuBar.setMenus(null);
        }
        restoreVoiceButtonForServiceAccount();

        if (restoreInput) {
            if (null != fl_input) {
                fl_input.setVisibility(VISIBLE);
            }
            if (!isDisabledInput && !isPermissionViewVisible() && (null == disableView || disableView.getVisibility() != VISIBLE)) {
                show();
            }
        }
        updateQuickMenuBarVisibility();
    }

    /**
     * Shows the text input in place of the menu bar. It returns without change while another
     * transition runs, when switching is not allowed, when no menus are loaded, or when the loaded
     * id was marked empty. On success the voice button becomes the back-to-menu button.
     */
    public void switchServiceAccountToInput() {
        if (applyingBottomUI) {
            return;
        }
        if (!serviceAccountAllowInputSwitch) {
            return;
        }
        if (!serviceAccountMenuActive || null == serviceAccountMenuBar || !serviceAccountMenuBar.hasMenus()) {
            return;
        }
        // Blocks the switch when the loaded account has been marked as having no menus.
        if (TextUtils.equals(serviceAccountEmptyMenuId, serviceAccountLoadedId)) {
            return;
        }
        applyingBottomUI = true;
        try {
            serviceAccountShowingInput = true;
            if (null != serviceAccountMenuBar) {
                serviceAccountMenuBar.hideBar();
            }
            if (null != fl_input) {
                fl_input.setVisibility(VISIBLE);
            }
            // show() returns early while input is disabled, so fl_input can become visible while
            // the input bar itself stays hidden.
            show();
            enableServiceAccountBackOnVoice();
            updateQuickMenuBarVisibility();
        } finally {
            applyingBottomUI = false;
        }
    }

    /**
     * Guarded wrapper that needs loaded menus; without them the input stays as it is.
     */
    public void switchServiceAccountToMenu() {
        if (applyingBottomUI) {
            return;
        }
        if (!serviceAccountMenuActive || null == serviceAccountMenuBar || !serviceAccountMenuBar.hasMenus()) {
            return;
        }
        applyingBottomUI = true;
        try {
            switchServiceAccountToMenuInternal();
        } finally {
            applyingBottomUI = false;
        }
    }

    /**
     * reset() runs first so the IME and any panel are closed before the menu bar appears; reset is
     * skipped entirely while the static notRest flag is set. The voice button is then restored,
     * and both input containers are hidden before the bar is shown.
     */
    private void switchServiceAccountToMenuInternal() {
        serviceAccountShowingInput = false;
        reset();
        restoreVoiceButtonForServiceAccount();

        if (null != fl_input) {
            fl_input.setVisibility(GONE);
        }
        if (null != mInputLayout) {
            mInputLayout.setVisibility(GONE);
        }
        if (null != serviceAccountMenuBar) {
            serviceAccountMenuBar.showBar();
        }
        updateQuickMenuBarVisibility();
    }

    /**
     * Restyles the voice button in place as a 30dp back icon, centred vertically and with no
     * padding. It also sets the flag that onClick and toggleTextInputMode check.
     * restoreVoiceButtonForServiceAccount reverses each of these changes.
     */
    private void enableServiceAccountBackOnVoice() {
        if (null == funcVoice) {
            return;
        }
        serviceAccountVoiceAsBack = true;
        funcVoice.setVisibility(VISIBLE);
        funcVoice.clearColorFilter();
        funcVoice.setImageResource(R.drawable.icon_dismiss_keyboard);
        funcVoice.setScaleType(ImageView.ScaleType.FIT_CENTER);
        funcVoice.setContentDescription("切换服务号");
        ViewGroup.LayoutParams lp = funcVoice.getLayoutParams();
        if (null != lp) {
            lp.width = lp.height = Utils.dip2px(mContext, 30);
            if (lp instanceof LinearLayout.LayoutParams) {
                ((LinearLayout.LayoutParams) lp).gravity = Gravity.CENTER_VERTICAL;
            }
            funcVoice.setLayoutParams(lp);
        }
        funcVoice.setPadding(0, 0, 0, 0);
    }

    /**
     * Undoes the restyle only while the flag is set: wrap-content size, bottom gravity, 3dp
     * padding and the voice icon. When voice mode is on, the keyboard icon is used instead, so the
     * icon still shows the mode a tap will switch to.
     */
    private void restoreVoiceButtonForServiceAccount() {
        if (null == funcVoice) {
            return;
        }
        if (serviceAccountVoiceAsBack) {
            serviceAccountVoiceAsBack = false;
            funcVoice.clearColorFilter();
            funcVoice.setScaleType(ImageView.ScaleType.FIT_CENTER);
            funcVoice.setImageResource(R.drawable.et_ic_func_voice);
            funcVoice.setContentDescription(null);
            ViewGroup.LayoutParams lp = funcVoice.getLayoutParams();
            if (null != lp) {
                lp.width = lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                if (lp instanceof LinearLayout.LayoutParams) {
                    ((LinearLayout.LayoutParams) lp).gravity = Gravity.BOTTOM;
                }
                funcVoice.setLayoutParams(lp);
            }
            int padding = Utils.dip2px(mContext, 3);
            funcVoice.setPadding(padding, padding, padding, padding);
            if (voiceInputMode) {
                funcVoice.setImageResource(R.drawable.et_ic_func_keyboard);
            }
        }
    }

    /**
     * Inserts the instruction with the given id into the field and stops at the first match. If
     * nothing matches, a toast says the instruction is no longer valid. With no configured
     * instructions nothing happens, not even the toast.
     */
    public void operationInstructs(String id) {
        if (null != quickFuncConfig && !quickFuncConfig.isEmpty()) {
            for (GetInstructionsData data :
                    this.quickFuncConfig) {
                if (data.getInstId().equals(id)) {
                    if (mMessageInput != null) {
                        mMessageInput.insertInstructs(data);
                    }
                    return;
                }
            }
            AppToast.toastShort(LanguageUtil.getTextFromId("253511", "该菜单对应指令已失效，可通知管理员检查"));
        }
    }

    /**
     * 群发助手群创建 相关ui展示
     */
    public void renderShowMultiAsstCreate(boolean isQualify, boolean isVersionCompatible) {
        // Shows the multi-send entry only when both conditions hold. Otherwise the disabled strip
        // is shown, and the version message takes priority over the not-qualified message.
        if (isQualify && isVersionCompatible) {
            this.rl_multiAsst_view.setVisibility(VISIBLE);
            hideDisableView();
        } else {
            this.rl_multiAsst_view.setVisibility(GONE);
            // The strip is shown directly rather than through showDisableView, so service-account
            // state and input visibility are left unchanged here.
            disableView.setVisibility(VISIBLE);
            if (!isVersionCompatible) {
                setDisableText(LanguageUtil.getTextFromId("102485", "未开启聊天功能"));
            } else {
                setDisableText(LanguageUtil.getTextFromId("313312", "未开启群发助手"));
            }
        }
    }

    private boolean isAnonymous = false;

    /**
     * The anonymous label is used as the hint, the send text and the IME action label. Turning it
     * off restores the plain send label and clears the hint. isAnonymous also makes
     * refreshQuickFunc hide the instruction list.
     */
    public void enableAnonymous(boolean enable) {
        if (enable) {
            isAnonymous = true;
            String text = LanguageUtil.getTextFromId(mContext, "68062", "匿名发送消息");
            mMessageInput.setHint(text);
            mBtnSend.setText(text);
            mMessageInput.setImeActionLabel(text, EditorInfo.IME_ACTION_SEND);
        } else {
            isAnonymous = false;
            mMessageInput.setHint("");
            String text = LanguageUtil.getTextFromId(mContext, "52238", "发送");
            mBtnSend.setText(text);
            mMessageInput.setImeActionLabel(text, EditorInfo.IME_ACTION_SEND);
        }
    }

    /**
     * Switches to text mode, stores the message with reply type 1 and fills the preview;
     * isReplySyncMode selects the sync-draft variant. With isAt the IME is opened at once, and a
     * delayed showKeyboard is also scheduled after 600ms.
     */
    public void insertReplyMessage(UIMessage msg, boolean isAt, ChatTarget chatTarget, boolean isReplySyncMode) {
        this.toggleTextInputMode();
        replyView.setUiMessage(msg);
        replyView.setFuncReplyType(1);
        if(isReplySyncMode) {
            replyView.insertReplyMessageWithSyncDraft(msg.sender, msg.messageType, msg, chatTarget, IMUtils.getMessageSummaryOnlyShow(msg), msg.anonymous, false);
        } else {
            replyView.insertReplyMessage(msg.sender, msg.messageType, msg, chatTarget, IMUtils.getMessageSummaryOnlyShow(msg), msg.anonymous, false);
        }
        if (isAt) {
            KeyboardUtils.openSoftKeyboard(mMessageInput);
            showKeyboardDelayed();
        }
    }
    /**
     * 刷新群发数量
     *
     * @param refMsgId   被群发的消息id
     */
    public void refreshReplyRelGroupsView(String refMsgId, int total) {
        // The count is applied only while the sync-send view is visible; otherwise the call is
        // ignored.
        if (null != replyView && replyView.isReplySyncSendViewVisible()) {
            replyView.refreshRelGroupViews(refMsgId, total);
        }
    }

    /**
     * 根据ids集合删除同步的关联集合
     * @param event
     */
    public void removeSyncRelGroupsByIds(DeleteRelGroupEvent event) {
        if (null != replyView && replyView.isReplySyncSendViewVisible()) {
            replyView.removeSyncRelGroupsByIds(event.del_groupIds);
        }
    }


    public void insertRefMessage(UIMessage msg, boolean isAt, ChatTarget chatTarget) {
        // Uses a default delay of 600ms before the IME is shown.
        insertRefMessage(msg, isAt, chatTarget, 600);
    }

    /**
     * Works like insertReplyMessage but uses reply type 2 and does not open the IME at once. With
     * isAt, only the delayed show runs, after delayTime milliseconds.
     */
    public void insertRefMessage(UIMessage msg, boolean isAt, ChatTarget chatTarget, long delayTime) {
        this.toggleTextInputMode();
        replyView.setUiMessage(msg);
        replyView.setFuncReplyType(2);
        replyView.insertRefMessage(msg.sender, msg.messageType, msg, chatTarget, IMUtils.getMessageSummaryOnlyShow(msg), msg.anonymous);
        if (isAt) {
            showKeyboardDelayed(delayTime);
        }
    }

    public void insertReplyViewForRevoke(UIMessage revokeMsg, ReplyRevokeStatus revokeStatus, ChatTarget chatTarget) {
        // The login system id is passed along so the preview can compare it with the revoked
        // message's sender.
        replyView.insertRevokeView(revokeMsg, revokeStatus, SharedPreferencesUtil.getLoginSysId(), chatTarget, true);
    }

    public boolean isRevokeCurrentMessageAndShown(UIMessage revokeMsg) {
        // True only when the given message is the one in the preview, matched by calling equals on
        // the revoked message's id, and the preview is on screen.
        return revokeMsg != null && replyView.getUiMessage() != null && revokeMsg.id.equals(replyView.getUiMessage().id) && replyView.isShown();
    }

    /**
     * Keeps only the latest pending show request. Each new request cancels the previous one, so
     * two quick calls open the IME once.
     */
    private Runnable mShowKeyboardRunnable;

    private void showKeyboardDelayed(long delayTime) {
        if (null != mShowKeyboardRunnable) {
            MainHandler.removeCallbacks(mShowKeyboardRunnable);
        }
        mShowKeyboardRunnable = new Runnable() {
            @Override
            public void run() {
                showKeyboard();
            }
        };
        MainHandler.postDelay(mShowKeyboardRunnable, delayTime);
    }

    public void showMultiMsgAsstViews(ChatTarget chatTarget) {
        //判断是否是群发助手 根据群里的返回结果
        if (null != rl_multiAsst_view) {
            // For a multi-send assistant chat the entry replaces the input container. In the other
            // case only the entry is hidden, and fl_input keeps its current visibility.
            if (chatTarget != null && chatTarget.isMultiMsgAsst()) {
                rl_multiAsst_view.setVisibility(VISIBLE);
                fl_input.setVisibility(GONE);

            } else {
                rl_multiAsst_view.setVisibility(GONE);

            }
        }
        updateQuickMenuBarVisibility();
    }

    public void hideInputView() {
        if (null != fl_input) {
            fl_input.setVisibility(GONE);
        }
        updateQuickMenuBarVisibility();
    }

    public boolean isShowingServiceAccountMenuSkeleton() {
        return isServiceAccountMenuSkeletonVisible();
    }

    private void showKeyboardDelayed() {
        // Same 600ms default as insertRefMessage.
        showKeyboardDelayed(600);
    }

    private void hideBottomLayout() {
        funcLayout.hideAllFuncView();
    }

    /**
     * Enters or leaves burn mode. With a type list, the text, image/media and voice controls are
     * each enabled according to the types the list contains. With no list, the text, voice, emoji
     * and image controls are all hidden and a notice is shown. Leaving burn mode restores the
     * normal controls, reattaches the text watcher and, if voice mode was on, switches back to
     * text with the IME up.
     */
    public void setInputBurnStyle(boolean isBurn, String desMsgType, onBurnStyleListener listener) {
        burnStyleListener = listener;
        this.ser_desMsgType=desMsgType;
        if (isBurn) {
            isBurnStyle = true;
            if (!TextUtils.isEmpty(desMsgType)) {
                boolean haveTxt = isBurnHasTxt(desMsgType);
                isBurnShowImgButton(desMsgType);
                isBurnHasVoice(desMsgType);
                if (haveTxt) {
                    // The IME is opened after 200ms, and only when text is allowed.
                    showKeyboardDelayed(200);
                }
            } else {
                tv_burn_unble.setVisibility(VISIBLE);
                tv_burn_unble.setText(LanguageUtil.getTextFromId("267969", "暂不支持发送文本阅后即焚消息"));
                etInputLongText.setVisibility(GONE);
                if (null!= voiceView){
                    voiceView.isUnableTxtInBurnType(true);
                }
                funcImage.setVisibility(GONE);
                funcVoice.setVisibility(GONE);
                funcEmoji.setVisibility(GONE);
                mMessageInput.setVisibility(GONE);
                mMessageInput.setFocusable(false);
                mMessageInput.setEnabled(false);
                mMessageInput.removeTextChangedListener(textWatcher);
                hideBottomLayout();
            }
            funcBurnClose.setColorFilter(ColorUtils.getColor(com.zalmevel.app.network.R.color.red), PorterDuff.Mode.SRC_IN);
            funcBurnClose.setVisibility(VISIBLE);
            funcMore.setVisibility(GONE);
            // Passes true when the voice button ended up hidden, which gives a 12dp start margin;
            // a visible voice button gives 3dp.
            updateBurnInputBarStartMargin(funcVoice.getVisibility() != VISIBLE);
        } else {
            isBurnStyle = false;
            funcVoice.clearColorFilter();
            funcVoice.setVisibility(VISIBLE);
            etInputLongText.clearColorFilter();
            funcEmoji.setVisibility(VISIBLE);
            funcImage.setVisibility(GONE);
            funcBurnClose.setVisibility(GONE);
            funcMore.setVisibility(VISIBLE);
            tv_burn_unble.setVisibility(GONE);
            etInputLongText.setVisibility(VISIBLE);
            mMessageInput.setVisibility(VISIBLE);
            mMessageInput.setFocusable(true);
            mMessageInput.setEnabled(true);
            // Removing before adding means the watcher is never attached twice, however often burn
            // mode is turned off.
            mMessageInput.removeTextChangedListener(textWatcher);
            mMessageInput.addTextChangedListener(textWatcher);
            updateBurnInputBarStartMargin(false);
            if (voiceInputMode) {
                funcEmoji.setImageResource(R.drawable.et_ic_func_emoji);
                toggleTextInputModeAndShowKeyboard();
            }
        }
    }

    /**
     * Rewrites the layout params only when the margin actually changes. true gives 12dp and false
     * gives 3dp, converted to pixels for the device.
     */
    private void updateBurnInputBarStartMargin(boolean hasVoiceButton) {
        if (null == textInput) {
            return;
        }
        ViewGroup.LayoutParams params = textInput.getLayoutParams();
        if (!(params instanceof ViewGroup.MarginLayoutParams)) {
            return;
        }
        ViewGroup.MarginLayoutParams marginParams = (ViewGroup.MarginLayoutParams) params;
        int startMargin = Utils.dip2px(mContext, hasVoiceButton ? 12 : 3);
        if (marginParams.getMarginStart() != startMargin) {
            marginParams.setMarginStart(startMargin);
            textInput.setLayoutParams(marginParams);
        }
    }

    /**
     * Type 1 in the list enables text: the field and the long-text button turn on, with the button
     * tinted red. Without type 1 the field is hidden and disabled, the watcher is removed and the
     * panels close. Returns whether text is allowed.
     */
    private boolean isBurnHasTxt(String desMsgType) {
        if (isContainsMsgType(desMsgType, 1)) {
            tv_burn_unble.setVisibility(GONE);
            etInputLongText.setVisibility(VISIBLE);
            etInputLongText.setColorFilter(ColorUtils.getColor(com.zalmevel.app.network.R.color.red), PorterDuff.Mode.SRC_IN);
            mMessageInput.setVisibility(VISIBLE);
            mMessageInput.setFocusable(true);
            mMessageInput.setEnabled(true);
            mMessageInput.removeTextChangedListener(textWatcher);
            mMessageInput.addTextChangedListener(textWatcher);
            return true;
        } else {
            tv_burn_unble.setVisibility(VISIBLE);
            tv_burn_unble.setText(LanguageUtil.getTextFromId("267969", "暂不支持发送文本阅后即焚消息"));
            etInputLongText.setVisibility(GONE);
            if (null!= voiceView){
                voiceView.isUnableTxtInBurnType(true);
            }
            mMessageInput.setVisibility(GONE);
            mMessageInput.setFocusable(false);
            mMessageInput.setEnabled(false);
            mMessageInput.removeTextChangedListener(textWatcher);
            hideBottomLayout();
            return false;
        }
    }

    private void isBurnShowImgButton(String desMsgType) {
        // Emoji is always hidden in burn mode. The image button shows, tinted red, when type 2 or
        // type 7 is in the list.
        funcEmoji.setVisibility(GONE);
        if (isBurnImg(desMsgType)||isBurnMedia(desMsgType)) {
            funcImage.setColorFilter(ColorUtils.getColor(com.zalmevel.app.network.R.color.red), PorterDuff.Mode.SRC_IN);
            funcImage.setVisibility(VISIBLE);
        } else {
            funcImage.setVisibility(GONE);
        }
    }

    /**
     * Splits on commas and compares each part exactly with the decimal string of type. "1,3"
     * therefore contains 3, but "1, 3" does not because of the space. Null or empty input returns
     * false.
     */
    private boolean isContainsMsgType(String desMsgType, int type) {
        if (!TextUtils.isEmpty(desMsgType)) {
            String[] msgTypeArray = desMsgType.split(",");
            for (String aMsgTypeArray : msgTypeArray) {
                if (aMsgTypeArray.equals("" + type)) {
                    return true;
                }
            }
        }
        return false;
    }

    private void isBurnHasVoice(String desMsgType) {
        // Type 3 keeps the voice button and tints it red; without type 3 the button is hidden.
        if (isContainsMsgType(desMsgType, 3)) {
            funcVoice.setColorFilter(ColorUtils.getColor(com.zalmevel.app.network.R.color.red), PorterDuff.Mode.SRC_IN);
        } else {
            funcVoice.setVisibility(GONE);
        }
    }

    private boolean isBurnImg(String desMsgType) {
        return isContainsMsgType(desMsgType, 2);

    }
    /**
     * Both read the list saved by the last setInputBurnStyle call. Leaving burn mode stores null
     * there, so both return false afterwards.
     */
    public boolean isSupportImage(){
        return isBurnImg(ser_desMsgType);
    }

    public boolean isSupportMedia() {
        return isBurnMedia(ser_desMsgType);
    }

    private boolean isBurnMedia(String desMsgType) {
        return isContainsMsgType(desMsgType, 7);
    }

    private void showKeyboard() {
        com.blankj.utilcode.util.KeyboardUtils.showSoftInput(mMessageInput);
    }

    /**
     * Does nothing while a service-account menu is showing; if the input is showing instead, the
     * menu is torn down first. The strip then shows one of three messages: topic ended with a
     * re-apply link; not a friend with a friend-request link, both texts capped at 120dp on one
     * ellipsized line; or a plain muted message without links. Finally any expression popup is
     * dismissed and the input is hidden.
     */
    public void showDisableView(boolean isTopicClosed, boolean isFriendApply) {
        this.isFriendApply = isFriendApply;
        if (serviceAccountMenuActive && !serviceAccountShowingInput) {
            return;
        }
        hideServiceAccountMenuSkeleton();
        if (serviceAccountMenuActive) {
            // The teardown is guarded, so it is skipped while another service-account transition
            // is running.
            teardownServiceAccountMenu();
        }
        if (null != disableView) {
            disableView.setVisibility(VISIBLE);
        }

        if (isTopicClosed) {
            tv_topic_disable.setVisibility(VISIBLE);
            tv_topic_disable.setTextColor(ImThemeUtils.getPrimaryColor(mContext));
            tev_disable_view.setText(LanguageUtil.getTextFromId("122443", "话题已结束"));
        } else if (isFriendApply) {
            tvDisableAppend.setVisibility(VISIBLE);
            tvDisableAppend.setTextColor(ImThemeUtils.getPrimaryColor(mContext));
            tvDisableAppend.setMaxWidth(Utils.dip2px(mContext, 120));
            tvDisableAppend.setSingleLine(true);
            tvDisableAppend.setLines(1);
            tvDisableAppend.setEllipsize(TextUtils.TruncateAt.END);
            tvDisableAppend.setText(LanguageUtil.getTextFromId("222881", "发送好友申请"));

            tev_disable_view.setMaxWidth(Utils.dip2px(mContext, 120));
            tev_disable_view.setSingleLine(true);
            tev_disable_view.setLines(1);
            tev_disable_view.setEllipsize(TextUtils.TruncateAt.END);
            tev_disable_view.setText(LanguageUtil.getTextFromId("223167", "对方不是您的好友"));
        } else {
            tv_topic_disable.setVisibility(GONE);
            tvDisableAppend.setVisibility(GONE);
            tev_disable_view.setText(LanguageUtil.getTextFromId("85741", "禁言中"));
        }
        if (null != emotionLayout && null != emotionLayout.mPage_adapter) {
            emotionLayout.mPage_adapter.dismissExpressionPopupWindow();
        }
        // hide() also re-evaluates the quick-menu bar.
        hide();
    }

    public void hideDisableView() {
        if (null != disableView) {
            disableView.setVisibility(GONE);
        }
        updateQuickMenuBarVisibility();
    }

    /**
     * 没给权限替代输入框位置展示view
     */

    public void showPermissionView() {
        // Follows the same service-account rules as showDisableView. Unlike showDisableView, it
        // leaves the input bar's visibility unchanged.
        if (serviceAccountMenuActive && !serviceAccountShowingInput) {
            return;
        }
        hideServiceAccountMenuSkeleton();
        if (serviceAccountMenuActive) {
            teardownServiceAccountMenu();
        }
        if (null != rlPermissionView) {
            rlPermissionView.setVisibility(VISIBLE);
        }

        if (null != emotionLayout && null != emotionLayout.mPage_adapter) {
            emotionLayout.mPage_adapter.dismissExpressionPopupWindow();
        }
        updateQuickMenuBarVisibility();
    }

    public void setPermissionViewContent(String content) {
        if (!TextUtils.isEmpty(content)) {
            tvPermissionView.setText(content);
        }
    }

    /**
     * 隐藏没权限展示view
     */
    public void hidePermissionView() {
        if (null != rlPermissionView) {
            rlPermissionView.setVisibility(GONE);
        }
        updateQuickMenuBarVisibility();
    }

    public boolean isPermissionViewVisible() {
        // Read by the service-account logic, which lets a visible permission strip block the menu
        // bar.
        return null != rlPermissionView && rlPermissionView.getVisibility() == VISIBLE;
    }

    /**
     * Panels are registered in this order: quick select, emoji, plug. initEmotionFuncView also
     * installs this view as the func-change listener, and initEditView attaches the text watcher.
     */
    protected void initFuncView() {
        initSelectPicFuncView();
        initEmotionFuncView();
        initPlugFuncView();
        initEditView();
    }

    private void initSelectPicFuncView() {
        // The quick selector fills the panel and reports taps, selections and gallery opens back
        // through the three overrides below.
        quickSelectPhotoView = new QuickSelectPhotoView(mContext);
        quickSelectPhotoView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        quickSelectPhotoView.setOnPhotoSelectListener(this);

        funcLayout.addFuncView(FUNC_TYPE_QUICK_SELECT, quickSelectPhotoView);
    }

    @Override
    public void onPhotoClick(String path, View view) {
        if (null != mFuncListener) {
            mFuncListener.onMediaClick(path, view);
        }
    }

    /**
     * Passes false for isSelectPhoto, while the recommended-photo path in showRecommendPhoto
     * passes true.
     */
    @Override
    public void onMediaSelect(List<String> photoList ) {
        if (null != mFuncListener) {
            mFuncListener.onMediaSend(photoList, false);
        }
    }

    public void clearQuickPhotoSelect() {
        if (null != quickSelectPhotoView) {
            quickSelectPhotoView.onComplete();
        }
    }

    @Override
    public void onGalleryClick(List<String> photoList) {
        if (null != mFuncListener) {
            mFuncListener.onGalleryClick(photoList);
        }
    }

    /**
     * 初始化表情FuncView
     */
    protected void initEmotionFuncView() {
        // Attached to the message field. The add and settings entries are turned off, and their
        // click callbacks do nothing.
        emotionLayout = new EmotionLayout(mContext);
        emotionLayout.attachEditText(mMessageInput);
        emotionLayout.setEmotionAdd(false);
        emotionLayout.setEmotionSettingVisible(false);
        emotionLayout.setEmotionExtClickListener(new IEmotionExtClickListener() {
            @Override
            public void onEmotionAddClick(View view) {
            }

            @Override
            public void onEmotionSettingClick(View view) {
            }
        });

        emotionLayout.setEmotionSelectedListener(this);
        funcLayout.addFuncView(FUNC_TYPE_EMOTICON, emotionLayout);
        funcLayout.setOnFuncChangeListener(this);
    }

    public void notifyUserCollectionExpressions() {
        if (emotionLayout != null) {
            emotionLayout.notifyCollectExpressionPager();
        }
    }

    @Override
    public void onEmojiSelected(String key) {
        // Only the /SEND key triggers a send here; other keys produce no action in this method.
        if ("/SEND".equals(key)) {
            if (null != mFuncListener) {
                mFuncListener.onSendClick(isBurnStyle);
            }
        }
    }

    @Override
    public void onStickerSelected(ExpressionDatas.ExpressionItem expressionItem) {
        if (null != mFuncListener) {
            mFuncListener.onSendExpressionClick(expressionItem);
        }
    }

    protected void initEditView() {
        // On touch the field is made focusable again, since burn mode can make it non-focusable.
        // Returning false leaves normal touch handling in place.
        mMessageInput.setOnTouchListener(new OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (!mMessageInput.isFocused()) {
                    mMessageInput.setFocusable(true);
                    mMessageInput.setFocusableInTouchMode(true);
                }
                return false;
            }
        });
        mMessageInput.addTextChangedListener(textWatcher);
    }

    /**
     * Hides both buttons first. When flag is true it then shows the enter button if enter-to-send
     * is on, or the send button otherwise; false leaves both hidden.
     */
    private void setRightBtnVisibility(boolean flag) {
        mBtnSend.setVisibility(GONE);
        etIvEnter.setVisibility(GONE);
        if (flag) {
            if (isEnterSend) {
                etIvEnter.setVisibility(VISIBLE);
            } else {
                mBtnSend.setVisibility(VISIBLE);
            }
        }
    }

    /**
     * Changes only the enabled state of the field and three buttons, not their visibility.
     */
    public void setInputEnable(boolean flag) {
        mMessageInput.setEnabled(flag);
        funcVoice.setEnabled(flag);
        funcEmoji.setEnabled(flag);
        funcMore.setEnabled(flag);
    }

    public boolean isDisabledInput() {
        return isDisabledInput;
    }

    private boolean isDisabledInput = false;

    /**
     * Hides the input before setting the flag. Once the flag is set, show() and showText() return
     * without doing anything.
     */
    public void disabledInput() {
        hide();
        isDisabledInput = true;
    }

    /**
     * Panels are closed only while the IME is reported up; a panel that is open with the IME down
     * stays as it is.
     */
    public void hide() {
        mInputLayout.setVisibility(View.GONE);
        if (isSoftKeyboardPop()) {
            funcLayout.hideAllFuncView();
        }
        // Any code path that hides the input should also re-evaluate
        // the quick-menu bar so it doesn't linger over a hidden keyboard.
        updateQuickMenuBarVisibility();
    }

    public boolean isInputHide() {
        return mInputLayout.getVisibility() == View.GONE;
    }

    /**
     * Returns early while input is disabled, so a disabled keyboard never reappears through this
     * path.
     */
    public void show() {
        if (isDisabledInput) {
            return;
        }
        mInputLayout.setVisibility(View.VISIBLE);
        updateQuickMenuBarVisibility();
    }

    /**
     * 初始化功能插件ｖｉｅｗ
     */
    public void initPlugFuncView() {
        // 插件区域
        moreMenusGridView = new MoreMenusGridView(getContext());
        // The grid is created empty here and is exposed to the host through getMoreMenusGridView.
        funcLayout.addFuncView(FUNC_TYPE_PLUG, moreMenusGridView);
    }

    public void addFuncView(int key, View view) {
        // Registers an extra panel with funcLayout under the caller's key.
        funcLayout.addFuncView(key, view);
    }

    public MoreMenusGridView getMoreMenusGridView() {
        return moreMenusGridView;
    }

    /**
     * Static, so it affects every keyboard instance. While it is true, reset() skips both closing
     * the IME and closing the panels.
     */
    public static boolean notRest;

    public static void setNotRest(boolean flag) {
        notRest = flag;
    }

    /**
     * Closes the IME, using the field-based call in full-screen mode and the context-based call
     * otherwise, and then closes all panels through resetView.
     */
    public void reset() {
        if (this.notRest) {
            return;
        }
        if (null != mMessageInput) {
            KeyboardUtils.hideSoftInput(mMessageInput);
        }
        //针对全面屏
        if (KeyboardUtils.isFullScreen(Utility.getActivity(mContext))) {
            KeyboardUtils.closeSoftKeyboard(mMessageInput);
        } else {
            KeyboardUtils.closeSoftKeyboard(getContext());
        }
        resetView();
    }

    /**
     * Also clears mPendingFuncPanel, so a reset between an emoji or plus tap and its delayed panel
     * open does not leave the quick-menu bar hidden.
     */
    public void resetView() {
        if (null != funcEmoji) {
            funcEmoji.setImageResource(R.drawable.et_ic_func_emoji);
        }
        funcLayout.hideAllFuncView();
        mPendingFuncPanel = false;
        updateQuickMenuBarVisibility();
    }

    // 按下与默认状态的选择器
    public StateListDrawable getSelector(Drawable norDrawable, Drawable preDrawable) {
        // The pressed state must be added first, because StateListDrawable picks the first
        // matching entry and the empty state set matches everything.
        StateListDrawable bg = new StateListDrawable();
        bg.addState(new int[]{android.R.attr.state_pressed}, preDrawable);
        bg.addState(new int[0], norDrawable);
        return bg;
    }

    /**
     * 显示输入框布局
     */
    protected void showText() {
        if (isDisabledInput) {
            return;
        }
        mInputLayout.setVisibility(View.VISIBLE);
    }

    /**
     * Passes the current IME state and the field, so funcLayout can decide how to switch between
     * the IME and the panel.
     */
    protected void toggleFuncView(int key) {
        showText();
        funcLayout.toggleFuncView(key, isSoftKeyboardPop(), mMessageInput);
        updateQuickMenuBarVisibility();
    }

    public void setFuncListener(FuncListener l) {
        mFuncListener = l;
    }

    /**
     * The listener is also handed to the voice view, which drives recording from the press-to-talk
     * button.
     */
    public void setRecordListener(RecordListener l) {
        mRecordListener = l;
        voiceView.setRecordListener(l);
    }

    /**
     * 功能切换监听
     *
     * @param key
     */
    @Override
    public void onFuncChange(int key) {
        // Any panel change can change the bar's hide conditions, so the bar is re-evaluated.
        updateQuickMenuBarVisibility();
    }

    /**
     * 设置功能区域的显示高度
     *
     * @param height
     */
    protected void setFuncViewHeight(int height) {
        // Overrides the panel height in pixels. The emoji panel uses 280dp and the plus panel
        // 240dp after each toggle.
        ViewGroup.LayoutParams params = funcLayout.getLayoutParams();
        params.height = height;
        funcLayout.setLayoutParams(params);
    }


    @Override
    public void onSoftKeyboardHeightChanged(int height) {
        // Keeps the panel height in step with the measured IME height.
        funcLayout.updateHeight(height);
    }

    @Override
    public void OnSoftPop(int height) {
        // The panel container is made visible while the IME is up.
        super.OnSoftPop(height);
        funcLayout.setVisibility(true);
        // User opened the IME — hide the quick-menu bar while the keyboard is up.
        updateQuickMenuBarVisibility();
    }

    @Override
    public void OnSoftClose() {
        // Notifies func-key listeners, closes any open panel and resets the emoji icon. It then
        // clears the pending flag and re-evaluates the quick-menu bar now that the IME is down.
        super.OnSoftClose();
        funcLayout.callFuncKeyListener();
        if (funcLayout.isShown()) {
            funcLayout.hideAllFuncView();
            if (null != funcEmoji) {
                funcEmoji.setImageResource(R.drawable.et_ic_func_emoji);
            }
        }
        mPendingFuncPanel = false;
        updateQuickMenuBarVisibility();
    }

    /**
     * 添加功能区键盘监听
     *
     * @param l
     */
    public void addOnFuncKeyBoardListener(FuncLayout.OnFuncKeyBoardListener l) {
        funcLayout.addOnKeyBoardListener(l);
    }

    /**
     * 移除功能区键盘监听
     *
     * @param l
     */
    public void removeOnKeyBoardListener(FuncLayout.OnFuncKeyBoardListener l) {
        funcLayout.removeOnKeyBoardListener(l);
    }

    /**
     * @return Boolean : 是否正在显示「更多」功能面板
     */
    public boolean isMoreFunShow() {
        return funcLayout.getCurrentFuncKey() == FUNC_TYPE_PLUG;
    }

    public boolean isEmojiFunShow() {
        return funcLayout.getCurrentFuncKey() == FUNC_TYPE_EMOTICON;
    }

    public boolean isInBurnStyle() {
        return isBurnStyle;
    }


    @Override
    public void onClick(View view) {
        //群发助手
        if (view.getId() == R.id.rl_multiAsst_view) {
            if (null != mService) {
                // Casts the context to Activity, so the keyboard must live in an Activity for this
                // entry.
                mService.openWebView((Activity) mContext, NewAPIConst.createMultiMsgUrl);
            }
        }
        //关掉焚烧
        else if (view.getId() == R.id.et_burn_close) {
            // Turning burn mode off clears the saved type list and listener.
            setInputBurnStyle(false, null, null);
        }
        //图片选择进入相册等
        else if (view.getId() == R.id.et_func_image) {
            if (null != burnStyleListener) {
                burnStyleListener.onBurnStyleImageClick(isBurnImg(ser_desMsgType),isBurnMedia(ser_desMsgType));
            }

        } else if (view.getId() == R.id.et_ic_close) {
            hideQuickFunc();
        } else if (view == tv_topic_disable) {
            if (null != mFuncListener) {
                mFuncListener.onApplyTopicStatus();
            }
        } else if (view == tvDisableAppend) {
            if (null != mFuncListener && isFriendApply) {
                mFuncListener.onFriendApply();
            }
        } else if (view == mBtnSend) {
            if (null != mFuncListener) {
                mFuncListener.onSendClick(isBurnStyle);
            }
        } else if (view == etIvEnter) {

            try {
                // Inserts a newline at the cursor and moves the cursor past it. For example,
                // cursor 3 in "abcdef" gives "abc\ndef" with the cursor at 4. Any failure is only
                // logged.
                int index = mMessageInput.getSelectionStart();
                Editable editable = mMessageInput.getText();
                editable = editable.insert(index, "\n");
                mMessageInput.setText(editable);
                mMessageInput.setSelection(index + 1);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (view == funcVoice) {// 语音与文本切换
            // While the voice button acts as the back-to-menu button, a tap returns to the menu
            // instead of toggling voice mode.
            if (serviceAccountVoiceAsBack && serviceAccountMenuActive && serviceAccountShowingInput) {
                switchServiceAccountToMenu();
                return;
            }
            if (voiceInputMode) {
                this.funcEmoji.setImageResource(R.drawable.et_ic_func_emoji);
                toggleTextInputModeAndShowKeyboard();
            } else {
                // Voice mode needs the microphone permission. The IME is hidden first, and the
                // switch happens only in onAllGrant; a denial leaves the keyboard in text mode.
                com.blankj.utilcode.util.KeyboardUtils.hideSoftInput(getMessageInput());
                new EMobilePermission()
                        .setRemindMsg(LanguageUtil.getTextFromId(mContext, "157486", "录制音频功能需要使用麦克风权限，请允许"))
                        .setContext((FragmentActivity) mContext)
                        .setPermission("android.permission.RECORD_AUDIO")
                        .setCallBack(new PermissionCallBack() {
                            @Override
                            public void onAllGrant() {
                                FunctionalKeyboard.this.funcEmoji.setImageResource(R.drawable.et_ic_func_emoji);
                                FunctionalKeyboard.this.funcVoice.setImageResource(R.drawable.et_ic_func_keyboard);
                                voiceInputMode = true;
                                // refreshQuickFunc hides the instruction list here because
                                // voiceInputMode is already true.
                                refreshQuickFunc();
                                voiceInput.setVisibility(View.VISIBLE);
                                FunctionalKeyboard.this.textInput.setVisibility(GONE);
                                if (!isBurnStyle) {
                                    //不是焚烧风格下,显示加号按钮
                                    funcMore.setVisibility(View.VISIBLE);
                                }
                                setRightBtnVisibility(false);
                                // Entering voice mode drops any reply target and closes the IME
                                // and panels.
                                deleteReplyTarget();
                                reset();
                                voiceInput.requestLayout();
                            }

                            @Override
                            public void onAtLeastOneDeny(String... permissions) {
                            }
                        })
                        .request();
            }
        } else if (view == funcEmoji) {// 点击表情或者回到输入法
            // With the IME up, the IME is hidden first and the emoji panel opens 150ms later,
            // while the pending flag hides the quick-menu bar during that gap. With the IME down,
            // the panel toggles at once.
            if (isSoftKeyboardPop()) {
                // User is mid-tap: hide the quick-menu bar IMMEDIATELY so
                // it does not linger above the IME-collapse animation gap.
                mPendingFuncPanel = true;
                updateQuickMenuBarVisibility();

                keyBoardToEmojiClick = true;
                com.blankj.utilcode.util.KeyboardUtils.hideSoftInput(funcEmoji);
                this.funcEmoji.setImageResource(R.drawable.et_ic_func_keyboard);
                // 先收起软键盘，延时后再显示表情面板
                ThreadUtils.runOnUiThreadDelayed(new Runnable() {
                    @Override
                    public void run() {
                        emotionLayout.notifyEmojiRecentViews();
                        toggleFuncView(FUNC_TYPE_EMOTICON);
                        toggleTextInputMode();
                        setFuncViewHeight(DensityUtils.dp2px(280));
                        mPendingFuncPanel = false;
                        updateQuickMenuBarVisibility();
                    }
                }, 150);
            } else {
                // If the emoji panel is already open, the toggle closes it and the icon goes back
                // to emoji. Otherwise the panel opens, the icon becomes the keyboard, and recent
                // emojis are refreshed.
                if (isEmojiFunShow()) {
                    this.funcEmoji.setImageResource(R.drawable.et_ic_func_emoji);
                } else {
                    this.funcEmoji.setImageResource(R.drawable.et_ic_func_keyboard);
                    emotionLayout.notifyEmojiRecentViews();
                }
                toggleFuncView(FUNC_TYPE_EMOTICON);
                toggleTextInputMode();
                setFuncViewHeight(DensityUtils.dp2px(280));
            }
        } else if (view == funcMore) {// 点击添加（+）按钮
            this.funcEmoji.setImageResource(R.drawable.et_ic_func_emoji);

            // Uses the same delayed pattern as the emoji branch, with a 240dp panel.
            if (isSoftKeyboardPop()) {
                // See funcEmoji branch — same rationale.
                mPendingFuncPanel = true;
                updateQuickMenuBarVisibility();

                keyBoardToPlugnClick = true;
                com.blankj.utilcode.util.KeyboardUtils.hideSoftInput(funcMore);

                ThreadUtils.runOnUiThreadDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // Looks for a fresh photo to recommend only when the plus panel is about
                        // to open, not when the toggle is closing it.
                        if (mIsSoftKeyboardPop || funcLayout.getCurrentFuncKey() != FUNC_TYPE_PLUG) {
                            checkRecommendPhoto();
                        }
                        toggleFuncView(FUNC_TYPE_PLUG);
                        toggleTextInputMode();
                        setFuncViewHeight(DensityUtils.dp2px(240));
                        mPendingFuncPanel = false;
                        updateQuickMenuBarVisibility();
                    }
                }, 150);
            } else {
                if (mIsSoftKeyboardPop || funcLayout.getCurrentFuncKey() != FUNC_TYPE_PLUG) {
                    checkRecommendPhoto();
                }
                toggleFuncView(FUNC_TYPE_PLUG);
                toggleTextInputMode();
                setFuncViewHeight(DensityUtils.dp2px(240));
            }
        } else if (view == etInputLongText) {//长文本输入
            // Resets the emoji icon and lets the host open its long-text editor; nothing happens
            // without a listener.
            if (null != mFuncListener) {
                funcEmoji.setImageResource(R.drawable.et_ic_func_emoji);
                mFuncListener.onShowLongTextViewClick();
            }
        }

    }

    /**
     * Decides from the text before the cursor whether the instruction list shows. With no
     * selection it finds the last shortcut token before the cursor. An instruction span between
     * the token and the cursor hides the list. A token right before the cursor shows all
     * instructions, and an earlier token shows those matching the text after it. Example: with
     * token "/", the text "hi /ab" and cursor 6, the index is 3 and the filter is "ab".
     */
    public void refreshQuickFunc(){
        if (!enableInstruct){
            return;
        }
        if (voiceInputMode || isAnonymous) {
            hideQuickFunc();
            return;
        }
        int start = mMessageInput.getSelectionStart();
        int end = mMessageInput.getSelectionEnd();
        String text = mMessageInput.getText().toString();
        boolean isNeedHideFuncView = true;
        // A selection, or a cursor at position 0, skips the search and hides the list.
        if (start == end && start > 0) {
            String t = text.substring(0, start);
            if (!TextUtils.isEmpty(t)) {
                try {
                    int shortcutIndex = t.lastIndexOf(Constants.instShortcut);
                    try {
                        Editable editable = mMessageInput.getText();
                        // Spans found between the token and the cursor mean the instruction was
                        // already inserted, so the list is closed.
                        MessageEditText.QuickFuncSpan[] spans = editable.getSpans(shortcutIndex, start, MessageEditText.QuickFuncSpan.class);
                        if (spans.length > 0) {
                            hideQuickFunc();
                            return;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    if (shortcutIndex == start - 1) {
                        // 当前光标紧跟指令符
                        isNeedHideFuncView = false;
                        showQuickFunc(null);
                    } else if (shortcutIndex != -1) {
                        // Skips exactly one character after the token index, so the filter is
                        // everything that follows a one-character token.
                        t = t.substring(shortcutIndex + 1);
                        isNeedHideFuncView = false;
                        showQuickFunc(t);
                    }else {
                        isNeedHideFuncView = true;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        if (isNeedHideFuncView){
            hideQuickFunc();
        }
    }

    public void showQuickSelectPhoto() {
        // Opens the quick photo selector at APPS_HEIGHT, which is 220dp.
        toggleFuncView(FUNC_TYPE_QUICK_SELECT);
        setFuncViewHeight(DensityUtils.dp2px(APPS_HEIGHT));
    }

    /**
     * Queries the newest photo on a background executor. If the photo was added within the last 15
     * seconds, the recommendation popup is shown on the main thread. For example, addTime 1000
     * with now 1010 gives 1000 > 995, so the popup shows; with now 1016 it does not.
     */
    private void checkRecommendPhoto() {
        WeaverIMClient.getInstance().getExecutorService().submit(new Runnable() {
            @Override
            public void run() {
                final ImageItem imageItem = mPhotoLoader.getLatestPhoto();
                if (imageItem != null) {
                    // 当前设置探测图片创建时间在15s内
                    final ImageItem capturedItem = imageItem;
                    final long capturedTime = System.currentTimeMillis() / 1000;
                    if (capturedItem.addTime > capturedTime - 15) {
                        MainHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                showRecommendPhoto(capturedItem.path);
                            }
                        });
                    }
                }
            }
        });
    }

    private void showRecommendPhoto(final String path) {
        // Taking the suggestion sends that single path with isSelectPhoto true.
        RecommendPhotoPop.recommendPhoto(getContext(), funcMore, path, new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (null != mFuncListener) {
                    mFuncListener.onMediaSend(Collections.singletonList(path), true);
                }
            }
        });
    }

    /**
     * Switches to text mode, resets the emoji icon, and opens the IME only if it is not already
     * up.
     */
    public void toggleTextInputModeAndShowKeyboard() {
        toggleTextInputMode();
        if (null != funcEmoji) {
            funcEmoji.setImageResource(R.drawable.et_ic_func_emoji);
        }
        if (!isSoftKeyboardPop()) {//显示之前键盘未弹起
            KeyboardUtils.openSoftKeyboard(mMessageInput);
        }
    }

    /**
     * Acts only in voice mode and does nothing in text mode. The voice button gets the voice icon,
     * or keeps the back-to-menu style for a service account. The field then shows, and the plus or
     * send button follows the current text.
     */
    private void toggleTextInputMode() {
        if (voiceInputMode) {// 语音与文本切换
            if (serviceAccountVoiceAsBack) {
                enableServiceAccountBackOnVoice();
            } else {
                funcVoice.setImageResource(R.drawable.et_ic_func_voice);
            }
            voiceInputMode = false;
            // Runs after the flag is cleared, so the instruction list is re-evaluated against the
            // restored text.
            refreshQuickFunc();
            voiceInput.setVisibility(View.GONE);
            textInput.setVisibility(View.VISIBLE);
            if (TextUtils.isEmpty(mMessageInput.getText())) {
                if (!isBurnStyle) {
                    //不是焚烧风格下,显示加号按钮
                    funcMore.setVisibility(View.VISIBLE);
                }
                setRightBtnVisibility(false);
            } else {
                funcMore.setVisibility(GONE);
                setRightBtnVisibility(true);
            }
        }
    }

    /**
     * Called by the field's back handler. When a panel is open it resets and arms the lock, so
     * dispatchKeyEvent consumes the same back press.
     */
    @Override
    public void onBackKeyClick() {
        if (funcLayout.isShown()) {
            // 标记后，dispatchKeyEvent 会消费下一次后退键事件
            mDispatchKeyEventPreImeLock = true;
            this.reset();
        }
    }

    /**
     * Back key order: a pending lock consumes one event; otherwise an open panel is closed and the
     * event consumed; otherwise normal dispatch runs. Other keys always go to normal dispatch.
     */
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // 监听后退键事件
        if (event.getKeyCode() != KeyEvent.KEYCODE_BACK) {
            return super.dispatchKeyEvent(event);
        } else if (mDispatchKeyEventPreImeLock) {
            mDispatchKeyEventPreImeLock = false;
            return true;
        } else if (funcLayout.isShown()) {
            this.reset();
            return true;
        } else {
            return super.dispatchKeyEvent(event);
        }
    }

    /**
     * In full-screen mode focus requests are refused, so focus does not move into the keyboard
     * there. The cast requires an Activity context.
     */
    @Override
    public boolean requestFocus(int direction, Rect previouslyFocusedRect) {
        //全面屏下不焦点显示的优化
        if (KeyboardUtils.isFullScreen((Activity) getContext())) {
            return false;
        }
        return super.requestFocus(direction, previouslyFocusedRect);
    }

    @Override
    public void requestChildFocus(View child, View focused) {
        //全面屏下不焦点显示的优化
        if (KeyboardUtils.isFullScreen((Activity) getContext())) {
            return;
        }
        super.requestChildFocus(child, focused);
    }

    /**
     * 增加部分快捷键操作
     *
     * @param event
     * @return
     */
    public boolean dispatchKeyEventInFullScreen(KeyEvent event) {
        // Returns true and resets only for the back key in full-screen mode with a panel open. For
        // other key-down events it forwards the key to the field when the field shows the IME on
        // focus, yet still returns false so the caller keeps handling the event.
        if (null == event) {
            return false;
        }
        if (event.getKeyCode() != KeyEvent.KEYCODE_BACK || !KeyboardUtils.isFullScreen((Activity) getContext()) || !funcLayout.isShown()) {
            if (event.getAction() == KeyEvent.ACTION_DOWN && mMessageInput.getShowSoftInputOnFocus()) {
                mMessageInput.onKeyDown(event.getKeyCode(), event);
            }
            return false;
        }
        this.reset();
        return true;
    }

    public MessageEditText getMessageInput() {
        return mMessageInput;
    }

    /**
     * 获取当前输入框内容，输入框不存在时返回空串。
     */
    public String getMessageInputText() {
        MessageEditText input = mMessageInput;
        return input != null ? input.getText().toString() : "";
    }

    /** 清空输入框内容。 */
    public void clearMessageInputText() {
        MessageEditText input = mMessageInput;
        if (input != null) {
            input.setText("");
        }
    }

    /**
     * Delete on an empty field with a visible reply preview removes the reply target and consumes
     * the key; otherwise the delete proceeds normally.
     */
    @Override
    public boolean delEvent() {
        if (TextUtils.isEmpty(mMessageInput.getText()) && replyView.isShown()) {
            deleteReplyTarget();
            return true;
        }
        return false;
    }

    /**
     * Hides the preview and also notifies the listener; clearReplyTarget only hides the preview.
     */
    public void deleteReplyTarget() {
        clearReplyTarget();
        if (null != mFuncListener) {
            mFuncListener.onReplyTargetClear();
        }
    }

    public void clearReplyTarget() {
        replyView.hide();
    }

    public void reVisiableReplyTargetView(int visiable) {
        replyView.replyViewVisiable(visiable);
    }

    /**
     * One-shot flag. unCollectionVoiceInputViews sets it to keep the voice view alive across the
     * next detach, and onDetachedFromWindow clears it again.
     */
    private boolean unResetVoiceInputViews = false;

    public void unCollectionVoiceInputViews() {
        unResetVoiceInputViews = true;
    }

    /**
     * Destroys the voice view unless the one-shot flag asked to keep it, then clears that flag and
     * the burn flag.
     */
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (!unResetVoiceInputViews) {
            voiceView.destroy();
        }
        unResetVoiceInputViews = false;
        isBurnStyle = false;
    }

    /**
     * Returns the input bar's top on screen in pixels minus the 8dp and 0.5dp dimension offsets.
     * For example, a top of 1500px with offsets resolving to 24px and 1px gives 1475. Returns 0
     * when the layout is absent.
     */
    public int getInputLayouRect() {
        if (null == mInputLayout) {
            return 0;
        }
        int[] locations = new int[2];
        mInputLayout.getLocationOnScreen(locations);
        return locations[1] - getResources().getDimensionPixelOffset(com.zalmevel.app.util.R.dimen.dp_8) - getResources().getDimensionPixelOffset(com.zalmevel.app.util.R.dimen.dp_0_point_5);
    }

    public boolean isSilenced() {
        // True whenever the disabled strip is visible, whatever message it shows.
        return null != disableView && disableView.getVisibility() == VISIBLE;
    }

    /**
     * This and the following methods delegate to the sync-send part of the reply preview.
     */
    public void setReplySyncSendTopicGroups(AssociatedRelInfoEvent event) {
        replyView.setReplySyncSendTopicGroups(event);
    }

    public boolean isReplySyncViewShow() {
        return replyView.isReplySyncSendViewVisible();
    }

    public void resetReplySyncViews(long ref_msg_id) {
        replyView.resetReplySyncCountViews(ref_msg_id);
    }

    public List<String> getSyncSendGroupIds() {
        return replyView.getSyncSendGroupIds();
    }

    public boolean getSyncSendAll() {
        return replyView.getSyncSendAll();
    }

    /**
     * 获取总群发消息数
     *
     * @return 总群发消息数
     */
    public int getSyncSendTotal() {
        return replyView.getSyncSendTotal();
    }

    public List<RelTopicGroupModel> getSyncSendSelected() {
        return replyView.getSyncSendSelected();
    }

    /**
     * 模拟点击「更多」按钮
     */
    public void clickFuncMore() {
        // Runs the plus branch of onClick, including the IME-collapse delay.
        if (null != funcMore) {
            funcMore.performClick();
        }
    }

    /**
     * Builds the visible list from quickFuncConfig, dropping null entries and entries removed by
     * group mark (when supported) or by group detail, then applies the optional text filter. An
     * empty filter shows the whole list even when it is empty; a non-empty filter hides the panel
     * when nothing matches. mFuncListener must be set, because the group-detail check asks it for
     * the current chat.
     */
    public void showQuickFunc(String filter) {
        if (null == mQuickFuncItemAdapter || null == quickFuncConfig || quickFuncConfig.size() == 0) {
            return;
        }
        List<GetInstructionsData> temp = new ArrayList<>();
        for (int i = 0; i < quickFuncConfig.size(); i++) {
            GetInstructionsData data = quickFuncConfig.get(i);
            if (null == data){
                continue;
            }
            if (IMUtils.isSupportGroupMark() && IMUtils.isRemoveByGroupType(groupGId, data.getGroupMark(), data.getGroupMarkClosed())) {
                continue;
            }
            if (IMUtils.isRemoveByGroupDetail(data.getGroupDetail(), mFuncListener.getCurrentGroupInfo(), mFuncListener.getCurrentChatTarget())) {
                continue;
            }
            temp.add(data);
        }
        if (TextUtils.isEmpty(filter)) {
            mQuickFuncItemAdapter.setNewData(temp);
            quickFuncView.setVisibility(View.VISIBLE);
        } else {
            Iterator<GetInstructionsData> iterator = temp.iterator();
            while (iterator.hasNext()) {
                GetInstructionsData next = iterator.next();
                if (null != next) {
                    if (!IMUtils.isMatchFunc(filter, next)) {
                        iterator.remove();
                    }
                }
            }
            if (temp.size() > 0) {
                mQuickFuncItemAdapter.setNewData(temp);
                quickFuncView.setVisibility(View.VISIBLE);
            } else {
                quickFuncView.setVisibility(View.GONE);
            }
        }
    }

    public void hideQuickFunc() {
        // Scrolls back to the top so the next show starts at the first item. Does nothing if
        // instructions were never enabled.
        if (null != quickFuncView) {
            quickFuncView.setVisibility(View.GONE);
            quickFuncRecyclerview.scrollToPosition(0);
        }
    }

    /**
     * 初始化录音插件
     */
    public void initVoiceView() {
        // Initializes recording on the voice view that was created in initView.
        voiceView.init();
    }

    public interface ServiceAccountMenuListener {
        void onServiceAccountMenuClick(ServiceAccountMenu menu);
    }

    /**
     * Receives whether image and media types are allowed in burn mode when the image button is
     * tapped.
     */
    public interface onBurnStyleListener {
        void onBurnStyleImageClick(boolean isBurnImg,boolean isBurnMedia);
    }

    /**
     * Host callbacks. The two getters at the end are called while filtering instructions in
     * showQuickFunc and should return the current chat.
     */
    public interface FuncListener {
        void onSendClick(boolean isBurnStyle);

        void onMediaClick(String photoPath, View imageView);

        void onGalleryClick(List<String> photoList);

        void onMediaSend(List<String> photoList, boolean isSelectPhoto);

        /**
         * 发送表情的回调
         * @param expressionItem 表情内容
         */
        void onSendExpressionClick(ExpressionDatas.ExpressionItem expressionItem);

        void onFriendApply();

        void onShowLongTextViewClick();

        void onReplyTargetClear();

        void onApplyTopicStatus();

        /**
         * isNetSend is true when the instruction was inserted locally and the host should send it;
         * it is false for app-URL instructions.
         */
        void onInstructItemCustomClick(MessageOperationMenu operationMenu, boolean isNetSend);

        void onTextInputChanged(Editable text);

        /**
         * 获取当前聊天对象
         *
         * @return ChatTarget
         */
        ChatTarget getCurrentChatTarget();

        GroupInfo getCurrentGroupInfo();

    }
}
