/*
 * Hosts a full-screen rich-text message editor. It reads the chat target and feature flags from
 * its arguments, then wires an RTEditText to an RTManager, a toolbar, an emoji panel and an
 * optional quick-instruction list. Sending drops images that have no media id, rebuilds the plain
 * text, posts an empty FullCurrentSpanEvent and sends through SendMessageCallBackUtil, after a
 * confirm dialog for anonymous group replies. Closing strips unuploaded image spans, collects @
 * targets and posts the remaining draft in a FullCurrentSpanEvent. Reported keyboard heights
 * update softHeight, which sizes the emoji panel. The keyboard observer is attached in onResume,
 * detached in onPause and closed in onDestroy.
 */
package com.zalmevel.app.imkit.fragment;

import android.content.res.Configuration;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Spannable;
import android.text.TextUtils;
import android.text.style.CharacterStyle;
import android.text.style.URLSpan;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.blankj.utilcode.util.SizeUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.flyco.roundview.RoundTextView;
import com.zalmevel.app.basekit.base.BaseFragment;
import com.zalmevel.app.basekit.util.ScreenViewHelper;
import com.zalmevel.app.imkit.adapter.QuickFuncItemAdapter;
import com.zalmevel.app.imkit.callbackutils.SendMessageCallBackUtil;
import com.zalmevel.app.imkit.emoji.EmotionLayout;
import com.zalmevel.app.imkit.keyboard.KeyBoardHeightListenerUtil;
import com.zalmevel.app.imkit.richText.FullCurrentSpanEvent;
import com.zalmevel.app.imkit.richText.RTEditText;
import com.zalmevel.app.imkit.richText.RTManager;
import com.zalmevel.app.imkit.richText.spans.ImageSpan;
import com.zalmevel.app.imkit.richText.toolbar.HorizontalRTToolbar;
import com.zalmevel.app.imkit.utils.KeyboardUtils;
import com.zalmevel.app.imkit.utils.ScreenUtils;
import com.zalmevel.app.imkit.utils.Utility;
import com.zalmevel.app.imkit.widget.LinearLayoutManager;
import com.zalmevel.app.imkit.widget.MessageEditText;
import com.zalmevel.app.imlib.cache.AppCache;
import com.zalmevel.app.imlib.callback.result.GetInstructionsData;
import com.zalmevel.app.imlib.callback.result.GetInstructionsResult;
import com.zalmevel.app.imlib.constant.Constants;
import com.zalmevel.app.imlib.constant.ConversationType;
import com.zalmevel.app.imlib.domain.AtTarget;
import com.zalmevel.app.imlib.domain.ChatTarget;
import com.zalmevel.app.imlib.model.FullRichTxt;
import com.zalmevel.app.imlib.model.RangeImg;
import com.zalmevel.app.imlib.model.RangeTxt;
import com.zalmevel.app.imlib.utils.IMUtils;
import com.zalmevel.app.util.CommandMessageDispatchUtils;
import com.zalmevel.app.util.autoservice.EmobileServiceLoader;
import com.zalmevel.app.util.autoservice.IGetBusinessKitService;
import com.zalmevel.app.util.cache.CacheAPI;
import com.zalmevel.app.util.callback.StringMesssageCallBack;
import com.zalmevel.app.util.dialog.EMobileDialog;
import com.zalmevel.app.util.language.LanguageUtil;
import com.zalmevel.app.widget.R;
import com.zalmevel.app.widget.recyclerview.SizeRestrictRecyclerView;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * Receives three kinds of callbacks: pushed string messages, which are appended to the editor;
 * keyboard height changes, which size the emoji panel; and quick-instruction refresh, show and
 * hide requests from the editor.
 */
public class RichTextFragment2 extends BaseFragment implements StringMesssageCallBack, KeyBoardHeightListenerUtil.KeyboardHeightObserver, RTEditText.onFullQuickFuncListener {

    private RelativeLayout rl_load_layout;
    private RTEditText mRTContent;
    private HorizontalRTToolbar mRteToolbar;
    private RTManager mRTManager;
    private ScrollView rte_content;
    private EmotionLayout emotionLayout;
    private int orientation;
    private boolean isInBurnType;
    private boolean isBurnHasImg;
    private boolean isBurnHasMedia;
    private KeyBoardHeightListenerUtil keyBoardHeightListenerUtil;
    /**
     * True while the emoji panel is meant to be on screen. It is cleared whenever the panel
     * collapses or the keyboard takes its place.
     */
    boolean showEmoji;
    //软键盘 高度
    private int softHeight = 1012;
    private boolean isOpenQuickTxt;
    private boolean isOpenImageEnter;
    /**
     * Passed unchanged to the send path. getAtUserDatas appends to it on close, and it is never
     * cleared here.
     */
    private List<AtTarget> atTargetList = new ArrayList<>();
    private boolean isReplyShow;
    private IGetBusinessKitService businessKitService;
    private boolean isInstructOpen;
    private boolean isAnonymous;
    private SizeRestrictRecyclerView quickFuncRecyclerview;
    private LinearLayout quickFuncView;
    private QuickFuncItemAdapter mQuickFuncItemAdapter;
    /**
     * The full instruction list from the cache. It stays null when the cache is missing or
     * incomplete, and showQuickFunc then returns without showing anything.
     */
    private List<GetInstructionsData> quickFuncConfig;
    private View closeImg;

    /**
     * 视图创建
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // May be null. handleMaxLength checks for that and then applies no length limit.
        businessKitService = EmobileServiceLoader.load(IGetBusinessKitService.class);
        if (mIsActivityMode) {
            view.setBackgroundResource(R.color.transparent);
        } else {
            view.setBackgroundResource(com.zalmevel.app.network.R.color.transparent40);
        }
        // Stores the starting orientation so onConfigurationChanged can detect a real rotation
        // rather than any configuration change.
        orientation = getResources().getConfiguration().orientation;

        //获取相关tooBar数据
        Bundle arguments = getArguments();
        // getArguments must be non-null. The image and media flags for burn mode default to true,
        // and every other flag defaults to false.
        isInstructOpen = arguments.getBoolean("isInstructOpen");
        isAnonymous = arguments.getBoolean("isAnonymous");
        ChatTarget chatTarget = arguments.getParcelable("chatTarget");
        // The draft passed in under "full_data" must be a Spannable or null, or this cast throws.
        Spannable fullText = (Spannable) arguments.getCharSequence("full_data");
        isOpenQuickTxt = arguments.getBoolean("isOpenQuickTxt", false);
        isOpenImageEnter = arguments.getBoolean("isOpenImageEnter", false);
        isReplyShow = arguments.getBoolean("isReplyShow", false);
        isBurnHasImg = arguments.getBoolean("isBurnHasImg", true);
        isBurnHasMedia = arguments.getBoolean("isBurnHasMedia", true);
        isInBurnType = arguments.getBoolean("isInBurnType", false);

        mRTManager = new RTManager(getActivity(), chatTarget);
        mRTContent = view.findViewById(com.zalmevel.app.imkit.R.id.rtEditText);
        // 设置用户@数据
        mRTContent.setChatTarget(chatTarget);
        mRTContent.setOnFullQuickFuncListener(this);
        rte_content = view.findViewById(com.zalmevel.app.imkit.R.id.rte_content);
        TextView tv_upload = view.findViewById(com.zalmevel.app.imkit.R.id.tv_upload_tip);
        tv_upload.setText(LanguageUtil.getTextFromId("175063", "上传中") + "...");
        // 高度为屏幕高度减去75dp
        View layoutContent = view.findViewById(com.zalmevel.app.imkit.R.id.layout_content);
        int screenHeight = ScreenUtils.getScreenHeight();
        ViewGroup.LayoutParams layoutParams = layoutContent.getLayoutParams();
        // The content area fills the screen minus 75dp. For example, a 2000 px screen at density 3
        // gives 2000 - 225 = 1775 px.
        layoutParams.height = screenHeight - SizeUtils.dp2px(75F);
        layoutContent.setLayoutParams(layoutParams);
        mRTContent.setHint(LanguageUtil.getTextFromId("173741", "请输入消息"));
        // 设置相关工具
        rl_load_layout = view.findViewById(com.zalmevel.app.imkit.R.id.rl_load_layout);
        ViewGroup rteContainer = view.findViewById(com.zalmevel.app.imkit.R.id.rte_toolbar_container);
        emotionLayout = view.findViewById(com.zalmevel.app.imkit.R.id.emotion_layout);
        emotionLayout.setEmotionAdd(false);
        emotionLayout.attachEditText(mRTContent);
        emotionLayout.setEmotionSettingVisible(false);
        emotionLayout.unableEmotionHeaders();
        mRteToolbar = view.findViewById(com.zalmevel.app.imkit.R.id.rte_toolbar);
        mRteToolbar.setQuickTxtEnable(isOpenQuickTxt);
        mRteToolbar.setImageEnterEnable(isOpenImageEnter);
        mRteToolbar.setBurnMsgEnable(isInBurnType, isBurnHasImg);
        // Toolbar, editor and loading view are registered with the same RTManager, so its
        // image-loading state and style commands apply to this editor.
        mRTManager.registerToolbar(rteContainer, mRteToolbar);
        mRTManager.registerEditor(mRTContent, true);
        mRTManager.registerLoadingView(rl_load_layout);
        mRTManager.setToolbarVisibility(RTManager.ToolbarVisibility.SHOW);
        // 点击发送按钮
        RoundTextView tv_send_button = view.findViewById(com.zalmevel.app.imkit.R.id.tv_send);
        tv_send_button.setText(LanguageUtil.getTextFromId("52238", "发送"));
        // 设置相关点击事件
        handleMaxLength();
        mRTContent.setTooBarSendView(tv_send_button);
        //设置原始数据
        mRTContent.setOriginalTxtSpan(fullText);
        closeImg = view.findViewById(com.zalmevel.app.imkit.R.id.btn_clear);
        //快捷功能
        initInstructViews(view);
        view.findViewById(com.zalmevel.app.imkit.R.id.toolbar_emoji).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the emoji button again hides the panel. Otherwise the keyboard is hidden
                // first and, after 200 ms outside activity mode (0 ms in it), the panel opens at
                // softHeight so it takes the keyboard's space.
                if (emotionLayout.getVisibility() == View.VISIBLE) {
                    showEmoji = false;
                    // 隐藏表情
                    setBottomViewHeight(0, View.INVISIBLE);
                } else {
                    // 显示表情
                    showEmoji = true;
                    KeyboardUtils.hideSoftInput(mRTContent);
                    mRTContent.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            setBottomViewHeight(softHeight, View.VISIBLE);
                        }
                    }, mIsActivityMode ? 0 : 200);
                }
            }
        });

        closeImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gotoCloseViews();
            }
        });
        view.findViewById(com.zalmevel.app.imkit.R.id.empty_top_view).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gotoCloseViews();
            }
        });
        tv_send_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 不可以发送空消息
                if (mRTContent.getText() == null || TextUtils.isEmpty(mRTContent.getText().toString().trim())) {
                    return;
                }
                // 数据过滤
                Spannable spannable = mRTContent.getText();
                // The cursor is moved to the end before the content is split into rich pieces.
                mRTContent.setSelection(spannable.length());
                // Splits the spannable into FullRichTxt pieces of text and images, using
                // atTargetList for mentions.
                List<FullRichTxt> fullRichTxts = Utility.reqRichTxtDatas(spannable, atTargetList);
                // 富文本编辑器紧张加载中
                if (mRTManager.isImageLoading()) {
                    return;
                }

                // Drops pieces for images that have no media id and rebuilds the plain text when
                // any were dropped.
                String originalTxt = operationUploadErrorImages(spannable.toString(), fullRichTxts);
                // Posting null text and null targets tells listeners the draft is now empty,
                // because the message is being sent.
                EventBus.getDefault().post(new FullCurrentSpanEvent(null, null));

                // A reply in a group that has a cached anonymous state must first be confirmed in
                // a dialog, which sends and finishes. Every other send goes out and closes at
                // once.
                if (isReplyShow && chatTarget.getConversationType() == ConversationType.GROUP && AppCache.getCachedGroupAnonymous(chatTarget.getGroupId()) != null) {
                    showReplySyncAnonymousMessageDialog(chatTarget, originalTxt, fullRichTxts, atTargetList);
                } else {
                    SendMessageCallBackUtil.getInstance().sendFullInputViewSendMsg(originalTxt, fullRichTxts, atTargetList);
                    finish();
                }

            }
        });

        //键盘监听
        keyBoardHeightListenerUtil = new KeyBoardHeightListenerUtil(getActivity());
        // The keyboard height listener starts only after the editor has been laid out, via post.
        mRTContent.post(new Runnable() {
            @Override
            public void run() {
                keyBoardHeightListenerUtil.start();
            }
        });

        // On a tablet outside activity mode, a touch down or a gain of focus in the editor
        // collapses an open emoji panel to height 0. The touch listener returns false, so the
        // editor still handles the touch.
        if (!mIsActivityMode && ScreenViewHelper.isPad(getActivity())) {
            mRTContent.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    if (showEmoji && event.getAction() == MotionEvent.ACTION_DOWN) {
                        ViewGroup.LayoutParams emotionLayoutParams = emotionLayout.getLayoutParams();
                        emotionLayoutParams.height = 0;
                        emotionLayout.setLayoutParams(emotionLayoutParams);
                        emotionLayout.setVisibility(View.INVISIBLE);
                        showEmoji = false;
                    }
                    return false;
                }
            });
            mRTContent.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    if (hasFocus) {
                        ViewGroup.LayoutParams emotionLayoutParams = emotionLayout.getLayoutParams();
                        emotionLayoutParams.height = 0;
                        emotionLayout.setLayoutParams(emotionLayoutParams);
                        emotionLayout.setVisibility(View.INVISIBLE);
                        showEmoji = false;
                    }
                }
            });
        }
        gotoInitReplyModeChooseImageInKeyBoard();
    }

    /**
     * 回复模式下初始化键盘中展示的图片
     */
    private void gotoInitReplyModeChooseImageInKeyBoard() {
        // Reply-mode image URLs come from SendMessageCallBackUtil. A null or empty list leaves the
        // editor untouched.
        List<String> urls = SendMessageCallBackUtil.getInstance().renderReplyModeInKeyBoardImage();
        if (urls == null || urls.isEmpty()) {
            return;
        }
        mRTManager.initReplyModeInKeyBoardImages(urls);
    }

    /**
     * 处理文本最大长度，当开启文本最大长度处理，会做文本内容截取处理
     */
    private void handleMaxLength() {
        if (businessKitService == null) {
            return;
        }
        // The limit is read from the business service once, at view creation.
        mRTContent.setFilters(new InputFilter[]{new InputFilter.LengthFilter(businessKitService.getInputLimit())});

    }

    /**
     * 初始化快捷指令相关数据
     *
     * @param view
     */
    public void initInstructViews(View view) {
        // When instructions are off, quickFuncView, the recycler view and the adapter stay null.
        // onHideQuickFunc and showQuickFunc check for that.
        if (isInstructOpen) {
            TextView instructTitle = view.findViewById(com.zalmevel.app.imkit.R.id.full_quick_func_title_tv);
            quickFuncView = view.findViewById(com.zalmevel.app.imkit.R.id.full_quick_func_view);
            quickFuncRecyclerview = view.findViewById(com.zalmevel.app.imkit.R.id.full_quick_func_recyclerview);
            // This local closeImg shadows the field of the same name and only hides the
            // instruction list.
            ImageView closeImg = view.findViewById(com.zalmevel.app.imkit.R.id.et_ic_close);
            closeImg.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onHideQuickFunc();
                }
            });

            // The cached result must have code 200 and a non-null chain down to the data list.
            // Otherwise the method returns with no adapter and no title set, so the list can never
            // show.
            GetInstructionsResult cached = CacheAPI.getSyn(GetInstructionsResult.class);
            if (cached == null
                    || cached.getCode() != 200
                    || cached.getData() == null
                    || cached.getData().getData() == null
                    || cached.getData().getData().getDatas() == null) {
                return;
            }
            quickFuncConfig = cached.getData().getData().getDatas();
            // The trigger string is stored in a static field, which refreshQuickFunc searches for
            // before the cursor.
            Constants.instShortcut = cached.getData().getData().getInstShortcut();
            instructTitle.setText(LanguageUtil.getTextFromId(mContext, "250645", "快捷指令"));
            quickFuncRecyclerview.setLayoutManager(new LinearLayoutManager(mContext));
            mQuickFuncItemAdapter = new QuickFuncItemAdapter(themeUtils.getColorPrimary());
            // Choosing an item inserts it into the editor as an instruction and hides the list.
            mQuickFuncItemAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                    GetInstructionsData item = (GetInstructionsData) adapter.getItem(position);

                    if (mRTContent != null) {
                        mRTContent.insertQuickFunc(item);
                        onHideQuickFunc();
                    }

                }
            });

            quickFuncRecyclerview.setAdapter(mQuickFuncItemAdapter);
        }
    }

    /**
     * 关闭输入框相关视图，包括图片，表情，文本等所有状态更新
     */
    public void gotoCloseViews() {
        // When there is text, closing is refused while an image is loading; otherwise styles are
        // cleared, unuploaded image spans removed and @ targets gathered before the draft is
        // posted. Empty text posts null with the current target list. The screen finishes in both
        // cases, except when the close is refused.
        if (mRTContent.getText().length() > 0) {
            // 判断是否有图片处于加载状态
            if (mRTManager.isImageLoading()) {
                return;
            }

            mRTManager.cleanStyle(false);

            Editable editableText = mRTContent.getText();
            operationUploadErrorImages(editableText);
            getAtUserDatas();
            EventBus.getDefault().post(new FullCurrentSpanEvent(editableText, atTargetList));
        } else {
            EventBus.getDefault().post(new FullCurrentSpanEvent(null, atTargetList));
        }
        finish();
    }

    /**
     * Confirming clears the group's cached anonymous state, then sends and finishes. Cancelling
     * only dismisses the dialog and leaves the editor open.
     */
    private void showReplySyncAnonymousMessageDialog(ChatTarget chatTarget, String originalTxt, List<FullRichTxt> fullRichTxts, List<AtTarget> atTargetList) {
        new EMobileDialog(requireActivity())
                .setContentText(LanguageUtil.getTextFromId("220245", "匿名状态下同步发送会以真实姓名发送，确定继续同步发送？"))
                .showCancelButton(true)
                .showConfirmButton(true)
                .setCancelText(LanguageUtil.getTextFromId("40290", "取消"))
                .setConfirmText(LanguageUtil.getTextFromId("40060", "确定"))
                .setCancelClickListener((sDialogs, flag) -> {
                    sDialogs.dismissWithAnimation();
                })
                .setConfirmClickListener(sDialogs -> {
                    AppCache.cacheGroupAnonymous(chatTarget.getGroupId(), null);
                    SendMessageCallBackUtil.getInstance().sendFullInputViewSendMsg(originalTxt, fullRichTxts, atTargetList);
                    sDialogs.dismissWithAnimation();
                    finish();
                }).show();
    }

    //设置底部是否可见 ，表情和软键盘
    private void setBottomViewHeight(int height, int visible) {
        // Only a height above 10 px uses the requested visibility. Any smaller height forces
        // INVISIBLE, so setBottomViewHeight(0, VISIBLE) still hides the panel.
        if (height > 10) {
            ViewGroup.LayoutParams emotionLayoutParams = emotionLayout.getLayoutParams();
            emotionLayoutParams.height = height;
            emotionLayout.setLayoutParams(emotionLayoutParams);
            emotionLayout.setVisibility(visible);
        } else {
            ViewGroup.LayoutParams emotionLayoutParams = emotionLayout.getLayoutParams();
            emotionLayoutParams.height = height;
            emotionLayout.setLayoutParams(emotionLayoutParams);
            emotionLayout.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * 获取所有@了谁
     */
    private void getAtUserDatas() {
        Spannable spannable = mRTContent.getText();
        // Every CharacterStyle is collected first. Only URLSpan and AtSpan are then turned into @
        // targets.
        CharacterStyle[] spans = spannable.getSpans(0, spannable.length(), CharacterStyle.class);

        // The loop runs when the text is non-empty or carries any span.
        if (spannable != null && (spannable == null || !TextUtils.isEmpty(spannable.toString()) || spans.length != 0)) {
            for (CharacterStyle span : spans) {
                boolean isUrlSpan = span instanceof URLSpan;
                if (isUrlSpan || span instanceof MessageEditText.AtSpan) {
                    if (isUrlSpan) {
                        URLSpan urlSpan = (URLSpan) span;
                        // The URL must hold at least four comma-separated fields: user id, name,
                        // chat id and suffix. The indexes below read exactly those positions.
                        String[] atUserInfo = urlSpan.getURL().split(",");
                        String userId = atUserInfo[0];
                        String userName = atUserInfo[1];
                        String chatId = atUserInfo[2];
                        String suffix = atUserInfo[3];
                        AtTarget customAtTarget = null;
                        // The one id and name pair checked here maps to the at-all target. The
                        // same id with a non-empty suffix maps to an identity target, and anything
                        // else maps to a single user.
                        if (userId.equals("10000") && userName.equals("88")) {
                            customAtTarget = AtTarget.getAtAllTarget();
                        } else if (!TextUtils.isEmpty(suffix) && userId.equals("10000")) {
                            customAtTarget = AtTarget.getAtIdentityTarget(userName, chatId, suffix);
                        } else {
                            customAtTarget = AtTarget.getAtUserTarget(userId, userName, chatId);
                        }
                        atTargetList.add(customAtTarget);
                    } else {
                        MessageEditText.AtSpan atSpan = (MessageEditText.AtSpan) span;
                        AtTarget atTarget = atSpan.atTarget;
                        atTargetList.add(atTarget);
                    }
                }
            }
        }
    }

    /**
     * Removes, in place, every ImageSpan whose media id is empty so that unuploaded images are not
     * handed back with the draft. Empty text returns at once.
     */
    private void operationUploadErrorImages(Spannable editableText) {
        int textLength = editableText.length();
        if (textLength == 0) {
            return;
        }
        CharacterStyle[] spans = editableText.getSpans(0, textLength, CharacterStyle.class);
        // 遍历查找Speans
        for (CharacterStyle span : spans) {
            boolean isImageSpan = span instanceof ImageSpan;
            if (isImageSpan && TextUtils.isEmpty(((ImageSpan) span).getMediaId())) {
                editableText.removeSpan(span);
            }
        }
    }


    @Override
    public void onPause() {
        super.onPause();
        // Detaching the observer while paused stops height callbacks from reaching the views in
        // the background.
        if (keyBoardHeightListenerUtil != null) {
            keyBoardHeightListenerUtil.setKeyboardHeightObserver(null);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The observer is attached again on each resume.
        if (keyBoardHeightListenerUtil != null) {
            keyBoardHeightListenerUtil.setKeyboardHeightObserver(this);
        }
        if (mRTContent != null) {
            // The editor takes focus, and the keyboard opens 100 ms later.
            mRTContent.requestFocus();
            mRTContent.postDelayed(new Runnable() {
                @Override
                public void run() {
                    KeyboardUtils.openSoftKeyboard(mRTContent);
                }
            }, 100);
        }
        // This fragment is registered as the single string callback for command messages, and
        // onDestroy unregisters it.
        CommandMessageDispatchUtils.getDefault().registerStringCallBackSingle(this);
    }

    @Override
    protected int getLayoutId() {
        return com.zalmevel.app.imkit.R.layout.et_fragment_rich_view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (keyBoardHeightListenerUtil != null) {
            // Stops the keyboard height listener that was started in onViewCreated.
            keyBoardHeightListenerUtil.close();
        }

        CommandMessageDispatchUtils.getDefault().unRegisterStringCallBackSingle();
        if (mRTManager != null) {
            // The RTManager is released with the flag set to true.
            mRTManager.onDestroy(true);
        }
    }

    @Override
    public void getCommonMessage(String messageData) {
        // Pushed message text is appended at the end of the editor, wherever the cursor is.
        mRTContent.getText().append(messageData);
    }

    /**
     * Callback contract for a send from the full input view: the plain text, the rich pieces and
     * the @ targets, plus the image URLs to preload in reply mode.
     */
    public interface FullInputViewSendClick {
        void onFullInputSendClick(String originalMsg, List<FullRichTxt> list, List<AtTarget> atTargets);

        List<String> getOnReplyModeImageDatas();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        int ori = newConfig.orientation;
        // A real rotation acts like tapping the close button, so gotoCloseViews hands the draft
        // back and the screen finishes.
        if (orientation != ori) {
            orientation = ori;
            if (closeImg != null) {
                closeImg.performClick();
            }
        }
    }


    /**
     * Removes pieces for images with an empty media id. After such a removal, the next text piece
     * that is exactly "\n" is removed too. For example, ["hi", image without id, "\n", "bye"]
     * becomes ["hi", "bye"] and the text becomes "hibye". Remaining images are written as a
     * localized "[图片]" label. When nothing is removed, the original text is returned unchanged.
     */
    private String operationUploadErrorImages(String originalTxt, List<FullRichTxt> fullRichTxts) {
        boolean isFlag = false;
        boolean isReset = false;
        Iterator<FullRichTxt> iterator = fullRichTxts.iterator();
        while (iterator.hasNext()) {
            FullRichTxt richTxt = iterator.next();
            RangeImg rangeImg = richTxt.rImg;
            if (rangeImg != null) {
                if (TextUtils.isEmpty(rangeImg.getMediaid())) {
                    iterator.remove();
                    isFlag = true;
                    isReset = true;
                }
            }
            // isReset links one dropped image to the one line break that follows it, then resets
            // so later line breaks are kept.
            if (richTxt.rTxt != null && richTxt.rTxt.getTxt().equals("\n") && isReset) {
                iterator.remove();
                isReset = false;
            }
        }
        if (isFlag) {
            StringBuffer buffer = new StringBuffer();
            for (FullRichTxt richTxt : fullRichTxts) {
                RangeTxt rangeTxt = richTxt.rTxt;
                RangeImg rangeImg = richTxt.rImg;
                if (rangeTxt != null) {
                    buffer.append(rangeTxt.getTxt());
                }
                if (rangeImg != null) {
                    buffer.append("[" + LanguageUtil.getTextFromId(getActivity(), "41835", "图片") + "]");
                }
            }
            originalTxt = buffer.toString();
        }
        return originalTxt;
    }

    @Override
    public void onKeyboardHeightChanged(final int keyboardHeight, int orientation) {

        //判断是否是键盘高度
        if (keyboardHeight > 10) {
            softHeight = keyboardHeight;
        }

        //隐藏表情
        if (!mIsActivityMode || ScreenViewHelper.isPad(getActivity())) {
            if (showEmoji && keyboardHeight > 10) {
                ViewGroup.LayoutParams emotionLayoutParams = emotionLayout.getLayoutParams();
                emotionLayoutParams.height = 0;
                emotionLayout.setLayoutParams(emotionLayoutParams);
                emotionLayout.setVisibility(View.INVISIBLE);
                showEmoji = false;
                return;
            }
        } else {
            // In activity mode on a phone, the invisible panel acts as a spacer of keyboard
            // height. A height below 10 sets the spacer to that height, and any other height,
            // including exactly 10, uses softHeight. For example, a report of 900 sets softHeight
            // to 900 and the spacer to 900.
            if (!showEmoji) {
                if (keyboardHeight < 10) {
                    //用普通的方式计算底部距离
                    setBottomViewHeight(keyboardHeight, View.INVISIBLE);
                } else {
                    setBottomViewHeight(softHeight, View.INVISIBLE);
                }
            }
            showEmoji = false;
        }
    }


    @Override
    public void onHideQuickFunc() {
        // Does nothing when the instruction views were never set up.
        if (quickFuncView != null) {
            setQuickFuncViewEnable(false);
        }
    }

    @Override
    public void refreshQuickFunc() {
        // The list shows only when instructions are on, the user is not anonymous and the cursor
        // is a single position after index 0.
        if (!isInstructOpen) {
            return;
        }
        // 匿名状态下不显示快捷指令
        if (isAnonymous) {
            onHideQuickFunc();
            return;
        }
        //判断是否要显示快捷指令
        int selectionStart = mRTContent.getSelectionStart();
        int selectionEnd = mRTContent.getSelectionEnd();
        String fullText = mRTContent.getText().toString();
        if (selectionStart != selectionEnd || selectionStart <= 0) {
            onHideQuickFunc();
            return;
        }

        String totalText = fullText.substring(0, selectionStart);
        // Finds the last trigger before the cursor. The filter is the text after it, so with a
        // one-character trigger T, "abTxy" with the cursor at 5 gives index 2 and the filter "xy".
        int lastStartIndex = totalText.lastIndexOf(Constants.instShortcut);
        // The span lookup runs before the -1 check, so a missing trigger reaches getSpans with
        // start -1; the try keeps any exception from that out of the callback.
        try {
            // An instruction span already between the trigger and the cursor means the instruction
            // was inserted, so the list is hidden.
            if (mRTContent.getText().getSpans(lastStartIndex, selectionStart, MessageEditText.QuickFuncSpan.class).length > 0) {
                onHideQuickFunc();
                return;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The trigger sits just before the cursor, so the whole list is shown unfiltered.
        if (lastStartIndex == selectionStart - 1) {
            // 光标前一位即为指令符
            showQuickFunc(null);
            return;
        }

        if (lastStartIndex == -1) {
            onHideQuickFunc();
            return;
        }
        showQuickFunc(totalText.substring(lastStartIndex + 1));
    }

    /**
     * When the list is showing, the editor shrinks to a fixed 250 raw pixels, not dp; otherwise it
     * fills its parent.
     */
    private void setEditTextLayoutHeight(boolean isNormalHeight) {
        if (isNormalHeight) {
            ViewGroup.LayoutParams editTextParams = mRTContent.getLayoutParams();
            editTextParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
            mRTContent.setLayoutParams(editTextParams);
        } else {
            ViewGroup.LayoutParams editTextParams = mRTContent.getLayoutParams();
            editTextParams.height = 250;
            mRTContent.setLayoutParams(editTextParams);
        }
    }

    /**
     * quickFuncView must be non-null here. onHideQuickFunc checks it, and showQuickFunc relies on
     * the adapter existing only when the views were set up.
     */
    private void setQuickFuncViewEnable(boolean isVisible){
        if (isVisible){
            quickFuncView.setVisibility(View.VISIBLE);
            setEditTextLayoutHeight(false);
        } else {
            quickFuncView.setVisibility(View.GONE);
            setEditTextLayoutHeight(true);
        }
    }

    @Override
    public void showQuickFunc(String str) {
        // Nothing happens without an adapter or a non-empty config. An empty filter shows every
        // instruction.
        if (mQuickFuncItemAdapter == null || quickFuncConfig == null || quickFuncConfig.size() == 0) {
            return;
        }
        //没有搜索关键字时，默认显示所有功能
        if (TextUtils.isEmpty(str)){
            mQuickFuncItemAdapter.setNewData(quickFuncConfig);
            setQuickFuncViewEnable(true);
            return;
        }
        List<GetInstructionsData> list = new ArrayList<>();
        for (int i = 0; i < quickFuncConfig.size(); i++) {
            GetInstructionsData getInstructionsData = quickFuncConfig.get(i);
            if (getInstructionsData == null){
                continue;
            }
            // Matching is delegated to IMUtils.isMatchFunc, and null config entries are skipped.
            boolean match = IMUtils.isMatchFunc(str, getInstructionsData);
            if (match){
                list.add(getInstructionsData);
            }
        }
        // When no instruction matches the filter, the list is hidden instead of being shown empty.
        if (list.size() > 0){
            mQuickFuncItemAdapter.setNewData(list);
            setQuickFuncViewEnable(true);
        } else {
            setQuickFuncViewEnable(false);
        }
    }
}
