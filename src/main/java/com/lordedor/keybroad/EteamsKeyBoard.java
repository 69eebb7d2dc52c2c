/*
 * A chat input bar that inflates its layout into itself, binds its buttons and hosts a switchable
 * panel area (mLyKvml) under the text field. The panel area holds the emoticon pager, a quick
 * photo picker, and any panels callers add. Panel buttons toggle a panel in that area and set its
 * height to APPS_HEIGHT dp, while the other buttons forward to the KeyboardListenter set by the
 * host. Soft-keyboard callbacks from AutoHeightLayout and panel-change callbacks from FuncLayout
 * keep the button icons in step, so only the active panel's icon is tinted. The back key closes
 * the soft keyboard and all panels before the event is allowed through, and setRxPermissions must
 * be called before the voice button is tapped.
 */
package com.lordedor.keybroad;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.lordedor.view.CloudEditText;
import com.flyco.roundview.RoundTextView;
import com.tbruyelle.rxpermissions.RxPermissions;
import com.zalmevel.teams.R;
import com.zalmevel.teams.common.SkxDrawableHelper;
import com.zalmevel.teams.common.Utility;
import com.zalmevel.teams.custom.QuickSelectPhotoView;
import com.zalmevel.teams.theme.ThemeUtils;

import java.util.ArrayList;
import java.util.List;

import rx.functions.Action1;

import sj.keyboard.adpater.PageSetAdapter;
import sj.keyboard.data.PageSetEntity;
import sj.keyboard.utils.EmoticonsKeyboardUtils;
import sj.keyboard.widget.AutoHeightLayout;
import sj.keyboard.widget.EmoticonsFuncView;
import sj.keyboard.widget.EmoticonsIndicatorView;
import sj.keyboard.widget.EmoticonsToolBarView;
import sj.keyboard.widget.FuncLayout;

/**
 * Listens to its own parts: emoticon paging, toolbar clicks, the edit text's back key, panel
 * switches, and photo picks from the quick-select panel.
 */
public class EteamsKeyBoard extends AutoHeightLayout implements EmoticonsFuncView.OnEmoticonsPageViewListener,
        EmoticonsToolBarView.OnToolBarItemClickListener, CloudEditText.OnBackKeyClickListener,
        FuncLayout.OnFuncChangeListener, QuickSelectPhotoView.QuickSelectListener {
    /**
     * Keys for panels in mLyKvml and for the icon switch in onFuncChange; only EMOTICON and
     * QUICK_SELECT get views registered in this class, and other keys can be given one through
     * addFuncView.
     */
    public static final int FUNC_TYPE_VOICE = 1;
    public static final int FUNC_TYPE_IMAGE = 2;
    public static final int FUNC_TYPE_CAMERA = 3;
    public static final int FUNC_TYPE_DOOBLE = 4;
    public static final int FUNC_TYPE_SPEECH = 5;
    public static final int FUNC_TYPE_EMOTICON = 6;
    public static final int FUNC_TYPE_PLUG = 7;
    public static final int FUNC_TYPE_QUICK_SELECT = 8;
    public static final int FUNC_TYPE_SHAKE = 9;

    @BindView(R.id.ll_edit)
    RelativeLayout mLlEdit;
    @BindView(R.id.ll_operate)
    LinearLayout mLlOperate;
    @BindView(R.id.et_chat)
    CloudEditText mEtChat;
    @BindView(R.id.btn_send_msg)
    RoundTextView mBtnSendMsg;
    @BindView(R.id.btn_voice)
    ImageView mBtnVoice;
    @BindView(R.id.btn_image)
    ImageView mBtnImage;
    @BindView(R.id.btn_camera)
    ImageView mBtnCamera;
    @BindView(R.id.btn_shake)
    ImageView mBtnShake;
    @BindView(R.id.btn_dooble)
    ImageView mBtnDooble;
    @BindView(R.id.btn_speech)
    ImageView mBtnSpeech;
    @BindView(R.id.btn_emoticon)
    ImageView mBtnEmoticon;
    @BindView(R.id.btn_plug)
    ImageView mBtnPlug;
    @BindView(R.id.ly_kvml)
    FuncLayout mLyKvml;

    /**
     * Used for both the main layout in the constructor and the emoticon panel in inflateFunc.
     */
    protected LayoutInflater mInflater;

    protected EmoticonsFuncView mEmoticonsFuncView;
    protected EmoticonsIndicatorView mEmoticonsIndicatorView;
    protected EteamsEmoticonsToolBarView mEmoticonsToolBarView;

    /**
     * Set when onBackKeyClick has already reset the panels, so that dispatchKeyEvent consumes the
     * next back event once instead of handling it again.
     */
    protected boolean mDispatchKeyEventPreImeLock = false;

    /**
     * Panel height in dp; each panel button converts it to pixels with dip2px before applying it.
     */
    public final int APPS_HEIGHT = 220;

    /**
     * Null until setKeyboardListenter is called; every method that forwards to it checks for null,
     * so without a listener those buttons do nothing.
     */
    private KeyboardListenter keyboardListenter;
    /**
     * Read only by btn_voice, which uses it without a null check.
     */
    private RxPermissions mRxPermissions;

    /**
     * Inflating with this as the root attaches the layout to this view, and ButterKnife.bind must
     * run before initView and initFuncView because both use bound fields such as mEtChat and
     * mLyKvml.
     */
    public EteamsKeyBoard(Context context, AttributeSet attrs) {
        super(context, attrs);
        mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = mInflater.inflate(R.layout.view_keyboard_eteams, this);
        ButterKnife.bind(this, view);
        initView();
        initFuncView();
    }

    public ImageView getBtnShake() {
        return mBtnShake;
    }

    public KeyboardListenter getKeyboardListenter() {
        return keyboardListenter;
    }

    public void setKeyboardListenter(KeyboardListenter keyboardListenter) {
        this.keyboardListenter = keyboardListenter;
    }

    public void setRxPermissions(RxPermissions mRxPermissions) {
        this.mRxPermissions = mRxPermissions;
    }

    /**
     * GONE rather than INVISIBLE, so the edit row and the operate row give up their space when
     * disabled.
     */
    public void disableEdit(boolean disable) {
        mLlEdit.setVisibility(disable ? View.GONE : View.VISIBLE);
        mLlOperate.setVisibility(disable ? View.GONE : View.VISIBLE);
    }

    public RelativeLayout getLlEdit() {
        return mLlEdit;
    }

    protected void initView() {
        // Makes the edit text call onBackKeyClick on this view.
        mEtChat.setOnBackKeyClickListener(this);
    }

    /**
     * resetIcon runs last so every button starts with its default selector after the panels exist.
     */
    protected void initFuncView() {
        initEmoticonFuncView();
        initEditView();
        resetIcon();
    }

    /**
     * findViewById searches this view's tree, so the pager, indicator and toolbar lookups come
     * after the emoticon panel has been added to mLyKvml.
     */
    protected void initEmoticonFuncView() {
        View view = inflateFunc();
        mLyKvml.addFuncView(FUNC_TYPE_EMOTICON, view);

        // The photo picker fills its panel and reports picks and gallery taps back to
        // onPhotoSelect and onGalleryClick.
        QuickSelectPhotoView photoView = new QuickSelectPhotoView(mContext);
        photoView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        photoView.setOnPhotoSelectListener(this);
        mLyKvml.addFuncView(FUNC_TYPE_QUICK_SELECT, photoView);

        mEmoticonsFuncView = (EmoticonsFuncView) findViewById(R.id.view_epv);
        mEmoticonsIndicatorView = (EmoticonsIndicatorView) findViewById(R.id.view_eiv);
        mEmoticonsToolBarView = (EteamsEmoticonsToolBarView) findViewById(R.id.view_etv);
        mEmoticonsFuncView.setOnIndicatorListener(this);
        mEmoticonsToolBarView.setOnToolBarItemClickListener(this);
        mLyKvml.setOnFuncChangeListener(this);
    }

    protected void initEditView() {
        // If the field is not focused, a touch turns focusability back on; returning false lets
        // the EditText still handle the touch itself.
        mEtChat.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (!mEtChat.isFocused()) {
                    mEtChat.setFocusable(true);
                    mEtChat.setFocusableInTouchMode(true);
                }
                return false;
            }
        });
    }

    /**
     * Adds one toolbar item per page set, in list order. A null adapter or null list adds none,
     * but the adapter is still handed to the pager as is.
     */
    public void setAdapter(PageSetAdapter pageSetAdapter) {
        if (pageSetAdapter != null) {
            ArrayList<PageSetEntity> pageSetEntities = pageSetAdapter.getPageSetEntityList();
            if (pageSetEntities != null) {
                for (PageSetEntity pageSetEntity : pageSetEntities) {
                    mEmoticonsToolBarView.addToolItemView(pageSetEntity);
                }
            }
        }
        mEmoticonsFuncView.setAdapter(pageSetAdapter);
    }

    /**
     * Protected so a subclass can supply another emoticon layout; inflating with a null parent
     * leaves the view detached until addFuncView attaches it.
     */
    protected View inflateFunc() {
        return mInflater.inflate(R.layout.view_func_emoticon_eteams, null);
    }

    @Override
    public void onSoftKeyboardHeightChanged(final int height) {
        mLyKvml.updateHeight(height);
    }

    @Override
    public void onBackKeyClick() {
        if (mLyKvml.isShown()) {
            mDispatchKeyEventPreImeLock = true;
            reset();
        }
    }

    public void addFuncView(int id, View view) {
        mLyKvml.addFuncView(id, view);
    }

    /**
     * Closes the soft keyboard, hides every panel and restores the default icons, the state after
     * a back press.
     */
    public void reset() {
        EmoticonsKeyboardUtils.closeSoftKeyboard(getContext());
        mLyKvml.hideAllFuncView();
        resetIcon();
    }

    /**
     * The cast needs mLyKvml's parent to be a LinearLayout. For example, 220 dp at density 2.0 is
     * about 440 px.
     */
    protected void setFuncViewHeight(int height) {
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) mLyKvml.getLayoutParams();
        params.height = height;
        mLyKvml.setLayoutParams(params);

        // Calls the parent's OnSoftPop directly, skipping this class's override, so opening a
        // panel does not run that override's visibility and icon-reset steps.
        super.OnSoftPop(height);
    }

    @Override
    public void OnSoftPop(int height) {
        super.OnSoftPop(height);
        mLyKvml.setVisibility(true);
        onFuncChange(Integer.MIN_VALUE);
    }

    @Override
    public void OnSoftClose() {
        super.OnSoftClose();
        if (mLyKvml.isOnlyShowSoftKeyboard()) {
            reset();
        } else {
            onFuncChange(mLyKvml.getCurrentFuncKey());
        }
    }

    /**
     * Each of the eight buttons gets a selector built from its normal drawable and its pressed
     * drawable tinted with the theme's primary colour, which is read on every call.
     */
    public void resetIcon() {
        mBtnVoice.setImageDrawable(Utility.getSelector(
                ContextCompat.getDrawable(mContext, R.drawable.skin_aio_panel_voice_nor),
                SkxDrawableHelper.tintDrawable(
                        ContextCompat.getDrawable(mContext, R.drawable.skin_aio_panel_voice_press),
                        ThemeUtils.getColorPrimary(mContext))
        ));

        mBtnCamera.setImageDrawable(Utility.getSelector(
                ContextCompat.getDrawable(mContext, R.drawable.skin_aio_panel_camera_nor),
                SkxDrawableHelper.tintDrawable(
                        ContextCompat.getDrawable(mContext, R.drawable.skin_aio_panel_camera_press),
                        ThemeUtils.getColorPrimary(mContext))
        ));

        mBtnShake.setImageDrawable(Utility.getSelector(
                ContextCompat.getDrawable(mContext, R.drawable.skin_aio_panel_shake_nor),
                SkxDrawableHelper.tintDrawable(
                        ContextCompat.getDrawable(mContext, R.drawable.skin_aio_panel_shake_press),
                        ThemeUtils.getColorPrimary(mContext))
        ));


        mBtnImage.setImageDrawable(Utility.getSelector(
                ContextCompat.getDrawable(mContext, R.drawable.skin_aio_panel_image_nor),
                SkxDrawableHelper.tintDrawable(
                        ContextCompat.getDrawable(mContext, R.drawable.skin_aio_panel_image_press),
                        ThemeUtils.getColorPrimary(mContext))
        ));

        mBtnDooble.setImageDrawable(Utility.getSelector(
                ContextCompat.getDrawable(mContext, R.drawable.skin_aio_panel_dooble_nor),
                SkxDrawableHelper.tintDrawable(
                        ContextCompat.getDrawable(mContext, R.drawable.skin_aio_panel_dooble_press),
                        ThemeUtils.getColorPrimary(mContext))
        ));

        mBtnSpeech.setImageDrawable(Utility.getSelector(
                ContextCompat.getDrawable(mContext, R.drawable.skin_aio_panel_speech_nor),
                SkxDrawableHelper.tintDrawable(
                        ContextCompat.getDrawable(mContext, R.drawable.skin_aio_panel_speech_press),
                        ThemeUtils.getColorPrimary(mContext))
        ));

        mBtnEmoticon.setImageDrawable(Utility.getSelector(
                ContextCompat.getDrawable(mContext, R.drawable.skin_aio_panel_emotion_nor),
                SkxDrawableHelper.tintDrawable(
                        ContextCompat.getDrawable(mContext, R.drawable.skin_aio_panel_emotion_press),
                        ThemeUtils.getColorPrimary(mContext))
        ));

        mBtnPlug.setImageDrawable(Utility.getSelector(
                ContextCompat.getDrawable(mContext, R.drawable.skin_aio_panel_plus_nor),
                SkxDrawableHelper.tintDrawable(
                        ContextCompat.getDrawable(mContext, R.drawable.skin_aio_panel_plus_press),
                        ThemeUtils.getColorPrimary(mContext))
        ));
    }

    /**
     * Hands mLyKvml the key, whether the soft keyboard is up now, and the edit text, and mLyKvml
     * decides what to show.
     */
    protected void toggleFuncView(int key) {
        mLyKvml.toggleFuncView(key, isSoftKeyboardPop(), mEtChat);
    }

    @Override
    public void onFuncChange(int key) {
        resetIcon();
        switch (key) {
            case FUNC_TYPE_EMOTICON:
                mBtnEmoticon.setImageDrawable(
                        SkxDrawableHelper.tintDrawable(
                                ContextCompat.getDrawable(mContext, R.drawable.skin_aio_panel_emotion_press),
                                ThemeUtils.getColorPrimary(mContext))
                );
                break;
            case FUNC_TYPE_VOICE:
                mBtnVoice.setImageDrawable(
                        SkxDrawableHelper.tintDrawable(
                                ContextCompat.getDrawable(mContext, R.drawable.skin_aio_panel_voice_press),
                                ThemeUtils.getColorPrimary(mContext))
                );
                break;
            case FUNC_TYPE_CAMERA:
                mBtnCamera.setImageDrawable(
                        SkxDrawableHelper.tintDrawable(
                                ContextCompat.getDrawable(mContext, R.drawable.skin_aio_panel_camera_press),
                                ThemeUtils.getColorPrimary(mContext))
                );
                break;
            case FUNC_TYPE_SHAKE:
                mBtnShake.setImageDrawable(
                        SkxDrawableHelper.tintDrawable(
                                ContextCompat.getDrawable(mContext, R.drawable.skin_aio_panel_shake_press),
                                ThemeUtils.getColorPrimary(mContext)));
                break;
            case FUNC_TYPE_DOOBLE:
                mBtnDooble.setImageDrawable(
                        SkxDrawableHelper.tintDrawable(
                                ContextCompat.getDrawable(mContext, R.drawable.skin_aio_panel_dooble_press),
                                ThemeUtils.getColorPrimary(mContext))
                );
                break;
            case FUNC_TYPE_SPEECH:
                mBtnSpeech.setImageDrawable(
                        SkxDrawableHelper.tintDrawable(
                                ContextCompat.getDrawable(mContext, R.drawable.skin_aio_panel_speech_press),
                                ThemeUtils.getColorPrimary(mContext))
                );
                break;
            // The image button opens the quick-select panel, so that key lights the image icon.
            case FUNC_TYPE_QUICK_SELECT:
                mBtnImage.setImageDrawable(
                        SkxDrawableHelper.tintDrawable(
                                ContextCompat.getDrawable(mContext, R.drawable.skin_aio_panel_image_press),
                                ThemeUtils.getColorPrimary(mContext))
                );
                break;
            case FUNC_TYPE_PLUG:
                mBtnPlug.setImageDrawable(
                        SkxDrawableHelper.tintDrawable(
                                ContextCompat.getDrawable(mContext, R.drawable.skin_aio_panel_plus_press),
                                ThemeUtils.getColorPrimary(mContext))
                );
                break;
            default:
                break;
        }
    }

    /**
     * Passes the listener straight to mLyKvml.
     */
    public void addOnFuncKeyBoardListener(FuncLayout.OnFuncKeyBoardListener l) {
        mLyKvml.addOnKeyBoardListener(l);
    }

    @Override
    public void playTo(int position, PageSetEntity pageSetEntity) {
        mEmoticonsIndicatorView.playTo(position, pageSetEntity);
    }

    @Override
    public void playBy(int oldPosition, int newPosition, PageSetEntity pageSetEntity) {
        mEmoticonsIndicatorView.playBy(oldPosition, newPosition, pageSetEntity);
    }

    @Override
    public void onToolBarItemClick(PageSetEntity pageSetEntity) {
        mEmoticonsFuncView.setCurrentPageSet(pageSetEntity);
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        if (event.getKeyCode() != KeyEvent.KEYCODE_BACK) {
            return super.dispatchKeyEvent(event);
        } else {
            if (mDispatchKeyEventPreImeLock) {
                mDispatchKeyEventPreImeLock = false;
                return true;
            }
            if (mLyKvml.isShown()) {
                reset();
                return true;
            } else {
                return super.dispatchKeyEvent(event);
            }
        }
    }

    public CloudEditText getEtChat() {
        return mEtChat;
    }

    public EmoticonsFuncView getEmoticonsFuncView() {
        return mEmoticonsFuncView;
    }

    public EmoticonsIndicatorView getEmoticonsIndicatorView() {
        return mEmoticonsIndicatorView;
    }

    public EmoticonsToolBarView getEmoticonsToolBarView() {
        return mEmoticonsToolBarView;
    }

    @OnClick(R.id.btn_voice)
    void btn_voice() {
        mRxPermissions
                .request("android.permission.RECORD_AUDIO")
                .subscribe(new Action1<Boolean>() {
                    @Override
                    public void call(Boolean granted) {
                        if (granted) {
                            toggleFuncView(FUNC_TYPE_VOICE);
                            setFuncViewHeight(EmoticonsKeyboardUtils.dip2px(getContext(), APPS_HEIGHT));
                        } else {
                            Toast.makeText(mContext, com.zalmevel.teams.R.string.permission_recorder, Toast.LENGTH_SHORT).show();
                        }
                    }
                });
    }

    @OnClick(R.id.btn_dooble)
    void btn_dooble() {
        if (keyboardListenter != null) {
            keyboardListenter.doDooble();
        }
    }

    @OnClick(R.id.btn_image)
    void btn_image() {
        toggleFuncView(FUNC_TYPE_QUICK_SELECT);
        setFuncViewHeight(EmoticonsKeyboardUtils.dip2px(getContext(), APPS_HEIGHT));
    }

    @OnClick(R.id.btn_camera)
    void btn_camera() {
        if (keyboardListenter != null) {
            keyboardListenter.doCamera();
        }
    }

    @OnClick(R.id.btn_shake)
    void btn_shake() {
        if (keyboardListenter != null) {
            keyboardListenter.doShake();
        }
    }

    @OnClick(R.id.btn_speech)
    void btn_hongbao() {
        if (keyboardListenter != null) {
            keyboardListenter.doSpeech();
        }
    }

    @OnClick(R.id.btn_emoticon)
    void btn_emoticon() {
        toggleFuncView(FUNC_TYPE_EMOTICON);
        setFuncViewHeight(EmoticonsKeyboardUtils.dip2px(getContext(), APPS_HEIGHT));
    }

    @OnClick(R.id.btn_plug)
    void btn_plug() {
        toggleFuncView(FUNC_TYPE_PLUG);
        setFuncViewHeight(EmoticonsKeyboardUtils.dip2px(getContext(), APPS_HEIGHT));
    }

    public RoundTextView getBtnSend() {
        return mBtnSendMsg;
    }

    public ImageView getBtnPlug() {
        return mBtnPlug;
    }

    @Override
    public void emoticonSetChanged(PageSetEntity pageSetEntity) {
    }

    @Override
    public void onPhotoSelect(List<String> selectList) {
        if (keyboardListenter != null) {
            keyboardListenter.onPhotoSelect(selectList);
        }
    }

    @Override
    public void onGalleryClick() {
        if (keyboardListenter != null) {
            keyboardListenter.getPhoto();
        }
    }
}
