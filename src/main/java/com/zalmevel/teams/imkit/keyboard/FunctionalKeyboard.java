/*
 * Builds a chat input bar with a text field, a hold-to-record voice mode, and a panel area below
 * it that swaps between emoticon pages, a quick photo picker and a grid of extra actions. The
 * constructor inflates the bar, looks up its views and then adds the panels, so views found in
 * initView must exist before initFuncView runs. Taps on the bar buttons go through onClick, which
 * toggles a panel by its key and resizes the panel area. Sending, photo and reply events are
 * passed to one FuncListener set by the host. Soft keyboard open, close and back key events from
 * the base layout are turned into showing or hiding those panels.
 */
package com.zalmevel.teams.imkit.keyboard;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Build;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.flyco.roundview.RoundTextView;
import com.zalmevel.teams.common.MainHandler;
import com.zalmevel.teams.domain.UIMessage;
import com.zalmevel.teams.imkit.R;
import sj.keyboard.adpater.EmoticonsAdapter;
import sj.keyboard.adpater.PageSetAdapter;
import com.zalmevel.teams.imkit.keyboard.adpater.TextEmoticonsAdapter;
import sj.keyboard.data.EmoticonEntity;
import sj.keyboard.data.EmoticonPageEntity;
import sj.keyboard.data.EmoticonPageSetEntity;
import sj.keyboard.data.PageSetEntity;
import sj.keyboard.interfaces.EmoticonClickListener;
import sj.keyboard.interfaces.EmoticonDisplayListener;
import sj.keyboard.interfaces.PageViewInstantiateListener;
import com.zalmevel.teams.imkit.keyboard.interfaces.RecordListener;
import sj.keyboard.utils.EmoticonsKeyboardUtils;
import sj.keyboard.utils.imageloader.ImageBase;
import sj.keyboard.utils.imageloader.ImageLoader;
import sj.keyboard.widget.AutoHeightLayout;
import sj.keyboard.widget.EmoticonPageView;
import sj.keyboard.widget.EmoticonsFuncView;
import sj.keyboard.widget.EmoticonsIndicatorView;
import sj.keyboard.widget.EmoticonsToolBarView;
import sj.keyboard.widget.FuncLayout;
import com.zalmevel.teams.imkit.keyboard.widget.MoreMenusGridView;
import com.zalmevel.teams.imkit.keyboard.widget.SimpleVoiceView;
import com.zalmevel.teams.imkit.model.ImageItem;
import com.zalmevel.teams.imkit.utils.PermissionUtils;
import com.zalmevel.teams.imkit.utils.PhotoLoader;
import com.zalmevel.teams.imkit.utils.ThemeUtils;
import com.zalmevel.teams.imkit.utils.Utility;
import com.zalmevel.teams.imkit.widget.DetectDelEventEditText;
import com.zalmevel.teams.imkit.widget.MessageEditText;
import com.zalmevel.teams.imkit.widget.QuickSelectPhotoView;
import com.zalmevel.teams.imkit.widget.RecommendPhotoPop;
import com.zalmevel.teams.imlib.WeaverIMClient;
import com.zalmevel.teams.imlib.common.IMUtils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Acts as the listener for its own buttons, emoticon paging, toolbar tabs, the edit text's back
 * and delete keys, and the photo picker, so most callbacks below update views it owns.
 */
public class FunctionalKeyboard extends AutoHeightLayout implements View.OnClickListener, EmoticonsFuncView.OnEmoticonsPageViewListener,
		EmoticonsToolBarView.OnToolBarItemClickListener, MessageEditText.OnBackKeyClickListener, FuncLayout.OnFuncChangeListener, EmoticonClickListener, QuickSelectPhotoView.QuickSelectListener, DetectDelEventEditText.DelEventListener {

	/**
	 * Keys under which panels are registered in funcLayout and later toggled; a key passed to
	 * toggleFuncView must match one given to addFuncView.
	 */
	public static final int FUNC_TYPE_VOICE = 1;
	public static final int FUNC_TYPE_IMAGE = 2;
	public static final int FUNC_TYPE_CAMERA = 3;
	public static final int FUNC_TYPE_EMOTICON = 6;
	public static final int FUNC_TYPE_PLUG = 7;
	public static final int FUNC_TYPE_QUICK_SELECT = 8;
	public static final int FUNC_TYPE_SHAKE = 9;

	/**
	 * Panel height in dip, turned into pixels with dip2px before use; at density 2.0 it gives
	 * about 440 px.
	 */
	public static final int APPS_HEIGHT = 220;

	protected LayoutInflater mInflater;

	protected EmoticonsFuncView mEmoticonsFuncView;

	protected EmoticonsIndicatorView mEmoticonsIndicatorView;
	protected EmoticonsToolBarView mEmoticonsToolBarView;

	protected MessageEditText mMessageInput;
	protected RoundTextView mBtnSend;
	protected FuncLayout funcLayout;

	/**
	 * Set by onBackKeyClick after it has already closed the panels, so that dispatchKeyEvent
	 * swallows the next BACK once instead of handling it a second time.
	 */
	protected boolean mDispatchKeyEventPreImeLock = false;
	protected ViewGroup mInputLayout;
	
	protected ViewGroup replyLayout;
	protected TextView tvReplyTarget;
	protected View replyDivider;

	private View textInput;
	private View voiceInput;
	private ImageView funcVoice;
	private View funcEmoji;
	private View funcMore;

	private SimpleVoiceView voiceView;

	/**
	 * True while the press-to-record view replaces the text field; the voice button's icon and the
	 * meaning of its next tap follow this flag.
	 */
	private boolean voiceInputMode;
	
    private MoreMenusGridView moreMenusGridView;
    
	protected int colorPrimary;

    private PhotoLoader mPhotoLoader;
	public FunctionalKeyboard(Context context, AttributeSet attrs) {
		super(context, attrs);
		mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		colorPrimary = ThemeUtils.getPrimaryColor(context);
        mPhotoLoader = new PhotoLoader(context);
		inflateKeyboardBar();
		initView();
		initFuncView();
	}
	protected void inflateKeyboardBar() {
		mInflater.inflate(R.layout.et_view_keyboard_xhs, this);
	}

	protected View inflateFunc() {
		return mInflater.inflate(R.layout.et_view_func_emoticon, null);
	}

	protected void initView() {
		replyLayout = (ViewGroup) findViewById(R.id.et_reply_layout);
		tvReplyTarget = (TextView) findViewById(R.id.et_tv_reply_target);
		replyDivider = findViewById(R.id.et_reply_divider);
		mMessageInput = (MessageEditText) findViewById(R.id.et_message_input);
		mInputLayout = (ViewGroup) findViewById(R.id.et_input_layout);
		mBtnSend = (RoundTextView) findViewById(R.id.et_btn_send);
		mBtnSend.getDelegate().setBackgroundColor(ThemeUtils.getPrimaryColor(getContext()));
		funcLayout = (FuncLayout) findViewById(R.id.et_func_layout);
		textInput = findViewById(R.id.et_input_left);
		voiceInput = findViewById(R.id.et_tv_press_record);
		// mRecordListener is still null here because the constructor calls this before any setter,
		// so the voice view only gets a working listener through setRecordListener.
		voiceView = new SimpleVoiceView(mContext);
		voiceView.setRecordListener(mRecordListener);
		voiceView.setTriggerView(voiceInput);
		funcVoice = (ImageView)findViewById(R.id.et_func_voice);
		funcEmoji = findViewById(R.id.et_func_emoji);
		funcMore = findViewById(R.id.et_func_more);
		funcVoice.setOnClickListener(this);
		funcEmoji.setOnClickListener(this);
		funcMore.setOnClickListener(this);
		mBtnSend.setOnClickListener(this);
		mMessageInput.setOnBackKeyClickListener(this);
		mMessageInput.setDelListener(this);
	}

    public void enableAnonymous(boolean isAnonymous) {
		mMessageInput.setHint(isAnonymous ? R.string.et_anonymous_send : R.string.et_empty);
		mBtnSend.setText(isAnonymous ?  R.string.et_anonymous_send : R.string.et_send);
		mMessageInput.setImeActionLabel(getContext().getString(isAnonymous ? R.string.et_anonymous_send: R.string.et_send), EditorInfo.IME_ACTION_SEND);
	}

	public void insertReplyMessage(UIMessage message) {
		toggleTextInputMode();
		// Shows the reply bar only when hidden, then overwrites any earlier target text, so only
		// one reply target is kept at a time.
		if (!replyLayout.isShown()) {
			replyLayout.setVisibility(View.VISIBLE);
		}
		// Switching to text mode first means a reply started while recording brings back the text
		// field; a reply uses an opening quote prefix and a solid divider, while insertRefMessage
		// uses corner brackets and a dashed divider.
		tvReplyTarget.setText(" “" + IMUtils.getMessageSummary(message));
		replyDivider.setBackgroundDrawable(ContextCompat.getDrawable(getContext(), R.drawable.et_shape_line_left));
	}

	public void insertRefMessage(UIMessage message) {
		toggleTextInputMode();
		if (!replyLayout.isShown()) {
			replyLayout.setVisibility(View.VISIBLE);
		}
		tvReplyTarget.setText("「" + IMUtils.getMessageSummary(message) + "」");
		replyDivider.setBackgroundDrawable(ContextCompat.getDrawable(getContext(), R.drawable.et_shape_dash_line_left));
	}

	/**
	 * Order matters: the emoticon view must be inflated into funcLayout before its child views are
	 * looked up, and initEditView adds the watcher that drives the send and more buttons.
	 */
	protected void initFuncView() {
		initSelectPicFuncView();
		initEmoticonFuncView();
		initPlugFuncView();
		initEditView();
	}

	private void initSelectPicFuncView(){
        View view = inflateFunc();
		funcLayout.addFuncView(FUNC_TYPE_EMOTICON, view);
        // Sized to fill the panel; its photo events come back through onPhotoClick, onMediaSelect
        // and onGalleryClick, which forward each one to mFuncListener when one is set.
        QuickSelectPhotoView selectPhotoView = new QuickSelectPhotoView(mContext);
        selectPhotoView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        selectPhotoView.setOnPhotoSelectListener(this);
        funcLayout.addFuncView(FUNC_TYPE_QUICK_SELECT, selectPhotoView);
	}

    @Override
    public void onPhotoClick(String imgPath, View view) {
        if (mFuncListener != null) {
            mFuncListener.onMediaClick(imgPath, view);
        }
    }

    @Override
    public void onMediaSelect(List<String> imgPath) {
        if (mFuncListener != null) {
            mFuncListener.onMediaSend(imgPath);
        }
    }

    @Override
    public void onGalleryClick() {
        if (mFuncListener != null) {
            mFuncListener.onGalleryClick();
        }
    }

	protected void initEmoticonFuncView() {
        View view = inflateFunc();
		funcLayout.addFuncView(FUNC_TYPE_EMOTICON, view);
        // These views come from the inflated emoticon panel and are found by id through this
        // layout, so the panel has to be added to funcLayout first.
        mEmoticonsFuncView = (EmoticonsFuncView) findViewById(R.id.et_view_epv);
        mEmoticonsIndicatorView = (EmoticonsIndicatorView) findViewById(R.id.et_view_eiv);
        mEmoticonsToolBarView = (EmoticonsToolBarView) findViewById(R.id.et_view_etv);
        mEmoticonsFuncView.setOnIndicatorListener(this);
        mEmoticonsToolBarView.setOnToolBarItemClickListener(this);
        funcLayout.setOnFuncChangeListener(this);
        initEmoticonAdapter();
	}

	private void initEmoticonAdapter() {
		PageSetAdapter pageSetAdapter = new PageSetAdapter();
		pageSetAdapter.add(getQqPageSetEntity());
		pageSetAdapter.add(getKaoMojiPageSetEntity());
		// Each page set gets one toolbar tab, in the same order they were added to the adapter.
		for (PageSetEntity pageSetEntity : pageSetAdapter.getPageSetEntityList()) {
			mEmoticonsToolBarView.addToolItemView(pageSetEntity);
		}
		mEmoticonsFuncView.setAdapter(pageSetAdapter);
	}

	private EmoticonPageSetEntity getQqPageSetEntity() {
		// The value given to setRow is used as the grid column count in instantiateItem, giving 3
		// lines of 7 columns per page.
		return new EmoticonPageSetEntity.Builder<EmoticonPageEntity>()
				.setLine(3)
				.setRow(7)
				.setEmoticonList(DefEteamsEmoticons.getEmoticonEntityList())
				.setIPageViewInstantiateItem(new PageViewInstantiateListener<EmoticonPageEntity>() {
					@Override
					public View instantiateItem(ViewGroup container, int position, EmoticonPageEntity pageEntity) {
						// The page view is built once and cached on the page entity, so later
						// calls for the same page return the same view.
						if (pageEntity.getRootView() == null) {
							EmoticonPageView pageView = new EmoticonPageView(container.getContext());
							pageView.setNumColumns(pageEntity.getRow());
							pageEntity.setRootView(pageView);
							try {
								EmoticonsAdapter<EmoticonEntity> adapter = new EmoticonsAdapter<EmoticonEntity>(getContext(), pageEntity, FunctionalKeyboard.this);
								// A failure while building the adapter is only printed, leaving
								// the cached page view without grid contents.
								adapter.setItemHeightMaxRatio(1.8);
								adapter.setOnDisPlayListener(getEmoticonDisplayListener());
								pageView.getEmoticonsGridView().setAdapter(adapter);
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
						return pageEntity.getRootView();
					}
				}).setShowDelBtn(EmoticonPageEntity.DelBtnStatus.LAST)
				.setIconUri(ImageBase.Scheme.DRAWABLE.toUri("et_smile"))
				.build();
	}



	private EmoticonPageSetEntity getKaoMojiPageSetEntity() {
        // Text emoticons laid out 3 by 3, with no delete button set, and drawn by
        // TextEmoticonsAdapter instead of the image display listener.
        return new EmoticonPageSetEntity.Builder<EmoticonPageEntity>()
                .setLine(3)
                .setRow(3)
                .setEmoticonList(parseKaoMojiData(getContext()))
                .setIPageViewInstantiateItem(new PageViewInstantiateListener<EmoticonPageEntity>() {
                    @Override
                    public View instantiateItem(ViewGroup container, int position, EmoticonPageEntity pageEntity) {
                        if (pageEntity.getRootView() == null) {
                            EmoticonPageView pageView = new EmoticonPageView(getContext());
                            pageView.setNumColumns(pageEntity.getRow());
                            pageEntity.setRootView(pageView);
                            try {
                                TextEmoticonsAdapter adapter = new TextEmoticonsAdapter(getContext(), pageEntity, FunctionalKeyboard.this);
                                pageView.getEmoticonsGridView().setAdapter(adapter);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                        return pageEntity.getRootView();
                    }
                })
                .setIconUri(ImageBase.Scheme.DRAWABLE.toUri("et_icon_charmoji"))
                .build();
    }

    /**
     * Reads the charmoji asset one entry per line, trimming spaces, so a file of 40 lines yields
     * 40 entities; returns null instead of a list if reading fails.
     */
    public static ArrayList<EmoticonEntity> parseKaoMojiData(final Context context) {
        ArrayList<EmoticonEntity> delList = new ArrayList<>();
        InputStreamReader is = null;
        BufferedReader reader = null;
        try {
            is = new InputStreamReader(context.getAssets().open("charmoji"));
            reader = new BufferedReader(is);
            String line;
            while ((line = reader.readLine()) != null) {
                delList.add(new EmoticonEntity(line.trim()));
            }
            return delList;
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                if (null != is) {
                    is.close();
                }
                if (null != reader) {
                    reader.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    @Override
	public void onEmoticonClick(Object o, int actionType, boolean isDelBtn) {
		if (isDelBtn) {
			// The delete cell sends a synthetic KEYCODE_DEL down event, so it removes one
			// character just as the key would, and still reaches the edit text's delete handling.
			mMessageInput.onKeyDown(KeyEvent.KEYCODE_DEL, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL));
		} else {
			if (o == null) {
				return;
			}
			// Only action type 1 inserts text; empty or non-EmoticonEntity content is dropped.
			if (actionType == 1) {
				String emoticonText = null;
				if (o instanceof EmoticonEntity) {
					emoticonText = ((EmoticonEntity) o).getContent();
				}
				if (TextUtils.isEmpty(emoticonText)) {
					return;
				}
				// Inserts at the selection start, so text at and after the cursor moves right,
				// e.g. cursor 3 in "abcdef" gives "abc" + emoticon + "def".
				int index = mMessageInput.getSelectionStart();
				Editable editable = mMessageInput.getText();
				editable.insert(index, emoticonText);
			}
		}
	}

	public EmoticonDisplayListener getEmoticonDisplayListener() {
		return new EmoticonDisplayListener<Object>() {
			@Override
			public void onBindView(int position, ViewGroup parent, EmoticonsAdapter.ViewHolder viewHolder, Object object, final boolean isDelBtn) {
				final EmoticonEntity emoticonEntity = (EmoticonEntity) object;
				// A null object is allowed only for the delete cell; other empty cells are left
				// unbound.
				if (emoticonEntity == null && !isDelBtn) {
					return;
				}
				viewHolder.ly_root.setBackgroundResource(R.drawable.et_bg_emoticon);
				if (isDelBtn) {
					viewHolder.iv_emoticon.setImageResource(R.drawable.et_icon_emoji_delete);
				} else {
					try {
						ImageLoader.getInstance(viewHolder.iv_emoticon.getContext()).displayImage(emoticonEntity.getIconUri(), viewHolder.iv_emoticon);
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
				// Every bound cell routes its click to onEmoticonClick with action type 1, passing
				// whether it is the delete cell.
				viewHolder.rootView.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						onEmoticonClick(emoticonEntity, 1, isDelBtn);
					}
				});
			}
		};
	}

	@SuppressLint("ClickableViewAccessibility")
	protected void initEditView() {
		mMessageInput.setOnTouchListener(new OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Restores focusability when the field is touched while unfocused; returning false
				// lets the edit text still handle the touch itself.
				if (!mMessageInput.isFocused()) {
					mMessageInput.setFocusable(true);
					mMessageInput.setFocusableInTouchMode(true);
				}
				return false;
			}
		});

		mMessageInput.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				// The more button and the send button share one slot: any text shows send, empty
				// text shows more.
				if (!TextUtils.isEmpty(s)) {
					funcMore.setVisibility(View.GONE);
					mBtnSend.setVisibility(View.VISIBLE);
				} else {
					funcMore.setVisibility(View.VISIBLE);
					mBtnSend.setVisibility(View.GONE);
				}
			}
		});
	}

	public void setInputEnable(boolean enable) {
		mMessageInput.setEnabled(enable);
		funcVoice.setEnabled(enable);
		funcEmoji.setEnabled(enable);
		funcMore.setEnabled(enable);
	}

	public void hide() {
		mInputLayout.setVisibility(GONE);
		// Panels are closed here only while the soft keyboard is reported open; otherwise only the
		// input row is hidden.
		if (isSoftKeyboardPop()) {
			funcLayout.hideAllFuncView();
		}
	}

	public void show() {
		mInputLayout.setVisibility(VISIBLE);
	}

	public void initPlugFuncView() {
	    moreMenusGridView = new MoreMenusGridView(getContext());
		funcLayout.addFuncView(FUNC_TYPE_PLUG, moreMenusGridView);
	}

	public void addFuncView(int key, View funcView) {
	    funcLayout.addFuncView(key, funcView);
	}
	
	public MoreMenusGridView getMoreMenusGridView(){
		return moreMenusGridView;
	}

	public void reset() {
		// In full screen the keyboard is closed through the edit text, otherwise through the
		// context, and then every panel is hidden.
		if (EmoticonsKeyboardUtils.isFullScreen(Utility.getActivity(mContext))) {
			EmoticonsKeyboardUtils.closeSoftKeyboard(mMessageInput);
		} else {
			EmoticonsKeyboardUtils.closeSoftKeyboard(getContext());
		}
		funcLayout.hideAllFuncView();
	}

	public StateListDrawable getSelector(Drawable normal, Drawable press) {
		StateListDrawable selector = new StateListDrawable();
		// The pressed state must be added before the empty state set, because the empty set
		// matches any state and the first match wins.
		selector.addState(new int[] { android.R.attr.state_pressed }, press);
		selector.addState(new int[] {}, normal);
		return selector;
	}

	protected void showText() {
		mInputLayout.setVisibility(View.VISIBLE);
	}

	protected void toggleFuncView(int key) {
		// Makes sure the input row is visible before the panel is toggled, so a panel never opens
		// under a hidden bar.
		showText();
		funcLayout.toggleFuncView(key, isSoftKeyboardPop(), mMessageInput);
	}

	private FuncListener mFuncListener;


	public void setFuncListener(FuncListener mFuncListener) {
		this.mFuncListener = mFuncListener;
	}

	private RecordListener mRecordListener;
	public void setRecordListener(RecordListener listener){
		this.mRecordListener = listener;
		voiceView.setRecordListener(mRecordListener);
	}

	public interface FuncListener {
		void onMediaSend(List<String> imgPaths);

		void onMediaClick(String imgPath, View view);

		void onGalleryClick();

		void onReplyTargetClear();

		void onSendClick();
	}

	protected void setFuncViewHeight(int height) {
		// Assumes funcLayout sits inside a LinearLayout; any other parent makes this cast fail.
		LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) funcLayout.getLayoutParams();
		params.height = height;
		funcLayout.setLayoutParams(params);
	}

	/**
	 * 软件盘改变
	 * 
	 * @param height
	 */
	@Override
	public void onSoftKeyboardHeightChanged(int height) {
		// Passes the measured keyboard height on so panels can match it.
		funcLayout.updateHeight(height);
	}

	@Override
	public void OnSoftPop(int height) {
		super.OnSoftPop(height);
		// Keeps the panel area visible while the keyboard is up.
		funcLayout.setVisibility(true);
	}

	@Override
	public void OnSoftClose() {
		super.OnSoftClose();
		// If only the keyboard was showing, closing it resets the bar; otherwise the current panel
		// key is reported again through onFuncChange, which does nothing in this class.
		if (funcLayout.isOnlyShowSoftKeyboard()) {
			reset();
		} else {
			int currentFuncKey = funcLayout.getCurrentFuncKey();
			onFuncChange(currentFuncKey);
		}
	}

	@Override
	public void onFuncChange(int key) {
	}

	public void addOnFuncKeyBoardListener(FuncLayout.OnFuncKeyBoardListener l) {
		funcLayout.addOnKeyBoardListener(l);
	}

	public void removeOnKeyBoardListener(FuncLayout.OnFuncKeyBoardListener l) {
		funcLayout.removeOnKeyBoardListener(l);
	}

	// 切换表情 更换底部ToolBar
	@Override
	public void emoticonSetChanged(PageSetEntity pageSetEntity) {
		// Keeps the highlighted toolbar tab in step with the page set being swiped to.
		mEmoticonsToolBarView.setToolBtnSelect(pageSetEntity.getUuid());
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
	public void onClick(View v) {
		if (v == mBtnSend) {
			if (mFuncListener != null) {
				mFuncListener.onSendClick();
			}
		} else if (v == funcVoice) {
			// In voice mode the tap returns to text and opens the keyboard; in text mode voice
			// mode starts only after the microphone permission is granted, and a denial leaves the
			// bar as it was.
			if (voiceInputMode) {
				toggleTextInputModeAndShowKeyboard();
			} else {
				PermissionUtils.permission(Manifest.permission_group.MICROPHONE).callback(new PermissionUtils.SimpleCallback() {
					@Override
					public void onGranted() {
						funcVoice.setImageResource(R.drawable.et_ic_func_keyboard);
						voiceInputMode = true;
						voiceInput.setVisibility(VISIBLE);
						textInput.setVisibility(GONE);
						// The more button is shown and send hidden whatever the typed text, since
						// the text field is hidden in voice mode; reset then closes the keyboard
						// and any panel.
						funcMore.setVisibility(VISIBLE);
						mBtnSend.setVisibility(GONE);
						reset();
					}

					@Override
					public void onDenied() {
					}
				}).request();
			}
		} else if (v == funcEmoji) {
			toggleFuncView(FUNC_TYPE_EMOTICON);
			// Opening a panel also leaves voice mode, so the text field is there for emoticon
			// input.
			toggleTextInputMode();
			setFuncViewHeight(EmoticonsKeyboardUtils.dip2px(getContext(), APPS_HEIGHT));
		} else if (v == funcMore) {
			// The recent photo lookup is skipped only when the keyboard is down and the plug panel
			// is already the current one.
			if (this.mIsSoftKeyboardPop || funcLayout.getCurrentFuncKey() != FUNC_TYPE_PLUG) {
				checkRecommendPhoto();
			}
			toggleFuncView(FUNC_TYPE_PLUG);
			toggleTextInputMode();
			setFuncViewHeight(EmoticonsKeyboardUtils.dip2px(getContext(), APPS_HEIGHT));
		}
	}

	public void showQuickSelectPhoto() {
	    toggleFuncView(FUNC_TYPE_QUICK_SELECT);
	    setFuncViewHeight(EmoticonsKeyboardUtils.dip2px(getContext(), APPS_HEIGHT));
    }

	private void checkRecommendPhoto() {
		WeaverIMClient.getInstance().getExecutorService().submit(new Runnable() {
			@Override
			public void run() {
                // Runs on the client executor because it queries the photo store; a null result
                // means nothing to suggest.
                final ImageItem imgs = mPhotoLoader.getLatestPhoto();
                if(imgs == null){
                    return ;
                }
				// addTime is in seconds, so a photo is offered only if it was added in the last 15
				// seconds, e.g. at 1000 s a photo at 990 s passes and one at 980 s does not.
				if (imgs.addTime > (System.currentTimeMillis() / 1000 - 15)) {
					// The popup is posted to the main thread, since views may only be touched
					// there.
					MainHandler.post(new Runnable() {
						@Override
						public void run() {
							showRecommendPhoto(imgs.path);
						}
					});
				}
			}
		});
	}

	private void showRecommendPhoto(final String imgPath) {
		RecommendPhotoPop.recommendPhoto(getContext(), funcMore, imgPath, new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mFuncListener != null) {
					// Tapping the popup sends just that one photo as a single-item list.
					mFuncListener.onMediaSend(Collections.singletonList(imgPath));
				}
			}
		});
	}

    public void toggleTextInputModeAndShowKeyboard() {
        toggleTextInputMode();
		EmoticonsKeyboardUtils.openSoftKeyboard(mMessageInput);
    }

    private void toggleTextInputMode() {
		// Does nothing when already in text mode; otherwise it restores the text field and picks
		// send or more from whether text is present, as the text watcher does.
		if (voiceInputMode) {
			funcVoice.setImageResource(R.drawable.et_ic_func_voice);
			voiceInputMode = false;
			voiceInput.setVisibility(GONE);
			textInput.setVisibility(VISIBLE);
			if(TextUtils.isEmpty(mMessageInput.getText())) {
				funcMore.setVisibility(VISIBLE);
				mBtnSend.setVisibility(GONE);
			} else {
				funcMore.setVisibility(GONE);
				mBtnSend.setVisibility(VISIBLE);
			}
		}
	}

	@Override
	public void onToolBarItemClick(PageSetEntity pageSetEntity) {
		mEmoticonsFuncView.setCurrentPageSet(pageSetEntity);
	}

	@Override
	public void onBackKeyClick() {
		// Closes panels and arms the lock so the same BACK is not handled again in
		// dispatchKeyEvent.
		if (funcLayout.isShown()) {
			mDispatchKeyEventPreImeLock = true;
			reset();
		}
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		switch (event.getKeyCode()) {
		case KeyEvent.KEYCODE_BACK:
			// The first BACK after onBackKeyClick only clears the lock; a later BACK with a panel
			// open resets and is consumed; anything else goes to the base class.
			if (mDispatchKeyEventPreImeLock) {
				mDispatchKeyEventPreImeLock = false;
				return true;
			} else if (funcLayout.isShown()) {
				reset();
				return true;
			}
			break;
		default:
			break;
		}
		return super.dispatchKeyEvent(event);
	}

	@Override
	public boolean requestFocus(int direction, Rect previouslyFocusedRect) {
		// In full screen this layout refuses focus, so the edit text's focus and keyboard are not
		// moved by focus requests.
		if (EmoticonsKeyboardUtils.isFullScreen((Activity) getContext())) {
			return false;
		}
		return super.requestFocus(direction, previouslyFocusedRect);
	}

	@Override
	public void requestChildFocus(View child, View focused) {
		if (EmoticonsKeyboardUtils.isFullScreen((Activity) getContext())) {
			return;
		}
		super.requestChildFocus(child, focused);
	}

	/**
	 * 在全屏模式下回退键和状态的处理
	 * 
	 * @param event
	 * @return
	 */
	public boolean dispatchKeyEventInFullScreen(KeyEvent event) {
		// Returns true only when BACK closes an open panel in full screen; other key-down events
		// are fed to the edit text if it shows soft input on focus (API 21 and up) or is focused,
		// and false is returned.
		if (event == null) {
			return false;
		}
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && EmoticonsKeyboardUtils.isFullScreen((Activity) getContext()) && funcLayout.isShown()) {
			reset();
			return true;
		}
		if (event.getAction() == KeyEvent.ACTION_DOWN && (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP ? mMessageInput.getShowSoftInputOnFocus() : mMessageInput.isFocused())) {
			mMessageInput.onKeyDown(event.getKeyCode(), event);
		}
		return false;
	}

	public MessageEditText getMessageInput() {
		return mMessageInput;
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

	@Override
	public boolean delEvent() {
		// A delete on an empty field removes the reply target instead and returns true; otherwise
		// false so the delete behaves as usual.
		if(TextUtils.isEmpty(mMessageInput.getText()) && tvReplyTarget.isShown()) {
			clearReplyTarget();
			if (mFuncListener != null) {
				mFuncListener.onReplyTargetClear();
			}
			return true;
		}
		return false;
	}

	public void clearReplyTarget() {
		// Clears the target text as well as hiding the bar, because delEvent checks whether the
		// target view is shown.
		tvReplyTarget.setText("");
		replyLayout.setVisibility(View.GONE);
	}


	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		// Releases the voice view when the keyboard leaves the window, after the base class has
		// run its own detach steps.
		voiceView.destroy();
	}
}
