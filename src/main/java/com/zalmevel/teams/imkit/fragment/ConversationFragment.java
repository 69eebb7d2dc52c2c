/*
 * Runs one chat conversation screen. initFragment turns a Uri into the current chat target, then
 * starts several async requests: the message page, the draft and unread state, and revoked
 * originals. It shows messages in a reversed list where index 0 is the newest message. The
 * fragment sends, resends, forwards, revokes and re-edits messages, and it batches read receipts.
 * messageList is shared with the adapter, and client callbacks, broadcasts and adapter events all
 * change it. Adapter notifications and scrolls are posted through mHandler, which onViewCreated
 * creates. onDestroyView unregisters everything and stores the draft.
 */
package com.zalmevel.teams.imkit.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.FileProvider;
import android.support.v4.util.ArrayMap;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.TextView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.zalmevel.teams.common.WLog;
import com.zalmevel.teams.constant.ConnectionStatus;
import com.zalmevel.teams.constant.ConversationType;
import com.zalmevel.teams.domain.AtLink;
import com.zalmevel.teams.domain.AtTarget;
import com.zalmevel.teams.domain.BeForceLogoutInfo;
import com.zalmevel.teams.domain.ChatTarget;
import com.zalmevel.teams.domain.CombineForwardResult;
import com.zalmevel.teams.domain.ConversationItem;
import com.zalmevel.teams.domain.GroupInfo;
import com.zalmevel.teams.domain.MsgObject;
import com.zalmevel.teams.domain.UIMessage;
import com.zalmevel.teams.domain.UIReplyMessage;
import com.zalmevel.teams.domain.UIRevokedMessage;
import com.zalmevel.teams.domain.UserInfo;
import com.zalmevel.teams.imkit.R;
import com.zalmevel.teams.imkit.WeaverIM;
import com.zalmevel.teams.imkit.adapter.MessageListAdapter;
import com.zalmevel.teams.imkit.adapter.MessageListAdapter.MessageListItem;
import com.zalmevel.teams.imkit.audio.AudioModeManger;
import com.zalmevel.teams.imkit.audio.AudioPlayManager;
import com.zalmevel.teams.imkit.audio.AudioRecordManager;
import com.zalmevel.teams.imkit.keyboard.FunctionalKeyboard;
import com.zalmevel.teams.imkit.keyboard.data.MoreMenuItem;
import com.zalmevel.teams.imkit.keyboard.interfaces.RecordListener;
import sj.keyboard.widget.FuncLayout;
import com.zalmevel.teams.imkit.listener.ConversationBehaviorListener;
import com.zalmevel.teams.imkit.listener.MessageMenuListener;
import com.zalmevel.teams.imkit.listener.OnGalleryClick;
import com.zalmevel.teams.imkit.provider.AtTargetProvider;
import com.zalmevel.teams.imkit.provider.ForwardChatTargetProvider;
import com.zalmevel.teams.imkit.provider.Provider;
import com.zalmevel.teams.imkit.utils.MediaFile;
import com.zalmevel.teams.imkit.widget.ListStatusView;
import com.zalmevel.teams.imkit.widget.MessageEditText;
import com.zalmevel.teams.imlib.SharedPreferencesUtil;
import com.zalmevel.teams.imlib.WeaverIMClient;
import com.zalmevel.teams.imlib.callback.ConnectionStatusListener;
import com.zalmevel.teams.imlib.callback.OnMessageReceivedListener;
import com.zalmevel.teams.imlib.callback.PageResultCallback;
import com.zalmevel.teams.imlib.callback.ResultCallback;
import com.zalmevel.teams.imlib.callback.SendMessageCallback;
import com.zalmevel.teams.imlib.module.ErrorMsg;
import com.zalmevel.teams.imlib.module.Group;
import com.zalmevel.teams.imlib.module.MessageAction;
import com.zalmevel.teams.imlib.module.User;
import com.zalmevel.teams.imlib.module.UserDetail;
import com.zalmevel.teams.utils.AppUtils;
import com.zalmevel.teams.utils.ResourcesUtils;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * A single instance takes adapter events, @-mention and resize events from the input, recording
 * and keyboard panel events, preference changes and connection changes, so every one of these
 * paths reaches the same fields.
 */
public class ConversationFragment extends UriFragment implements
	MessageListAdapter.MessageAdapterListener, MessageEditText.OnAtSomeoneListener, MessageEditText.OnSizeChangedListener,
	RecordListener, FunctionalKeyboard.FuncListener, FuncLayout.OnFuncKeyBoardListener,
	SharedPreferences.OnSharedPreferenceChangeListener, ConnectionStatusListener {

	public static final String TAG = "ConversationFragment";

	/**
	 * Handler message code that flushes readyMarkReadIds to the client.
	 */
	private static final int MSG_MARK_READ = 0x01;
	/**
	 * Handler message code, carrying a message id in obj, that clears the re-edit flag on a
	 * revoked message.
	 */
	private static final int MSG_REFRESH_REVOKE_EDITABLE = 0x02;
	/**
	 * Delay in milliseconds before a batch of read ids is flushed while the batch is still small.
	 */
	private static final int DELAY_TIME = 2000;

	/**
	 * Two minutes in milliseconds. A message shows a time header when its time differs from the
	 * neighbouring message by more than this.
	 */
	private static final int SHOW_TIME_LIMIT = 2 * 60 * 1000;

	protected RecyclerView messageListView;
	/**
	 * Built with reverseLayout true, so adapter position 0, the newest message, is drawn at the
	 * bottom.
	 */
	protected LinearLayoutManager layoutManager;

	protected MessageEditText etInput;
	protected FunctionalKeyboard funcLayout;

	protected View newMsgView;
	protected TextView tvUnreadWithCount;
	protected TextView atMeView;

	private ListStatusView emptyView;

	private View bottomMenu;

	private View forwardMenu;

	private ChatTarget chatTarget;
	private GroupInfo mGroupInfo;

	/**
	 * The same list instance is handed to the adapter in the constructor. Index 0 is the newest
	 * message and the last index is the oldest loaded. Any direct change must be followed by a
	 * notify call.
	 */
	private List<MessageListItem> messageList;
	private MessageListAdapter mAdapter;

	private ForwardChatTargetProvider chatTargetProvider;

	private AtTargetProvider userInfoAtTargetProvider;

	/**
	 * Original content of revoked messages, keyed by message id, used to rebuild the text for
	 * re-editing.
	 */
	private ArrayMap<String, UIRevokedMessage> revokedMsgMap;
	/**
	 * Cleared in exitSelectMode. Forwarding reads the selected messages from the adapter instead.
	 */
	private List<UIMessage> messageSelection = new ArrayList<>();
	private boolean messageSelectMode;
	/**
	 * Set by onIMConnected when unread messages arrived while offline. The new-message button then
	 * reloads the first page instead of only scrolling.
	 */
	protected boolean jumpDisconnectedMessages;

	/**
	 * Id of the message that mentioned or replied to the user. onMessageMarkRead compares it to
	 * hide the at-me bubble.
	 */
	private String remindMsgId;

	/**
	 * True while a local first page is pending. The server callback clears it, so a local result
	 * that comes back later is dropped.
	 */
	private boolean localDataLoading;
	/**
	 * True while a server page is pending. onUpFetch checks it so only one older-page request runs
	 * at a time.
	 */
	private boolean dataLoading;
	/**
	 * True while the list shows local data that the next server page must replace rather than
	 * extend.
	 */
	private boolean hasLocalData;
	/**
	 * True once the oldest page has been reached. It stops further up-fetches.
	 */
	private boolean hasGetLastPage;
	/**
	 * Makes the first server page scroll to the newest message once.
	 */
	private boolean isFirstTime;
	/**
	 * Starts true so an up-fetch is allowed before any scroll has happened.
	 */
	private boolean hasScrolled = true;

	/**
	 * Start id of the last page request. A repeat request with the same start id is dropped until
	 * this is reset.
	 */
	private String loadingStartMsgId;
	/**
	 * Set when a revoked message is loaded into the input for re-editing. Sending it deletes the
	 * stored original.
	 */
	private String reEditedRevokedMsgId;
	/**
	 * Stored by showQuickSelectPhoto and called from onGalleryClick.
	 */
	private OnGalleryClick tempOnGalleryClick;
	/**
	 * Message the next text message replies to or quotes. It is saved with the draft.
	 */
	private UIMessage mReplyTarget;
	/**
	 * 0 means no target, 1 means a reply (setReplyMsg) and 2 means a quote (setRefMsg).
	 */
	private int mReplyType = 0;

	public static final int REQUEST_CODE_CAPTURE = 0;
	public static final int REQUEST_CODE_CROP = 1;

	/**
	 * Uri of the captured photo that is handed to the crop activity.
	 */
	private Uri mTakePictureUri;
	private Uri mVideoCaptureUri;
	/**
	 * Crop output location. The file is read back when REQUEST_CODE_CROP returns.
	 */
	private Uri tempCropOutputUri;
	private File tempCropOutputFile;

	/**
	 * Created in onViewCreated. Every posted notify and scroll, and the delayed read and revoke
	 * timers, run through it.
	 */
	private Handler mHandler;
	/**
	 * A set, so a message marked read twice is sent only once per flush.
	 */
	private Set<String> readyMarkReadIds = new HashSet<>();
	/**
	 * Remaining unread count behind the unread bubble. onMessageMarkRead decrements it.
	 */
	private int unreadCount;

	/**
	 * Status seen at the previous onChanged call. It lets onChanged detect a change from
	 * disconnected to connected.
	 */
	private ConnectionStatus lastConnectStatus;
	private List<MoreMenuItem> moreMenuItemList;
	private MessageMenuListener mMessageMenuListener;
	private ConversationBehaviorListener mConversationBehaviorListener;
	private AudioModeManger mAudioModeManger;

	/**
	 * Passes a picked image path to sendImageMessage. Cancel does nothing.
	 */
	private Provider<String> imgProvider = new Provider<String>() {
		@Override
		public void onReturn(String imagePath) {
			sendImageMessage(imagePath);
		}

		@Override
		public void onCancel() {

		}
	};

	/**
	 * Tracks whether the list is moving, so loading older pages only happens while the user
	 * scrolls.
	 */
	protected RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {
		@Override
		public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
			hasScrolled = newState != RecyclerView.SCROLL_STATE_IDLE;
		}
	};

	/**
	 * The list and adapter are created here, not in onViewCreated, so the register methods can be
	 * called before the view exists.
	 */
	public ConversationFragment() {
		messageList = new ArrayList<>();
		mAdapter = new MessageListAdapter(messageList);
		revokedMsgMap = new ArrayMap<>();
	}
	
	/**
	 * Also passed to the adapter, which uses it for message menus.
	 */
	public void registerMessageMenuListener(MessageMenuListener mMessageMenuListener) {
		this.mMessageMenuListener = mMessageMenuListener;
		mAdapter.setMessageMenuListener(mMessageMenuListener);
	}
	
	public void registerConversationListener(ConversationBehaviorListener conversationListener) {
		this.mConversationBehaviorListener = conversationListener;
	}
	
	public void registerChatTargetProvider(ForwardChatTargetProvider chatTargetProvider) {
		this.chatTargetProvider = chatTargetProvider;
	}
	
	public void registerAtUserProvider(AtTargetProvider userInfoAtTargetProvider) {
		this.userInfoAtTargetProvider = userInfoAtTargetProvider;
	}

	/**
	 * Applies only to group chats, and touches the keyboard only once the view is created.
	 * Otherwise it does nothing, and onViewCreated calls it again at its end.
	 */
	public void refreshAnonymousDisplay() {
		if (chatTarget != null && chatTarget.getConversationType() == ConversationType.GROUP) {
			boolean isAnonymousEnable = WeaverIMClient.getInstance().isAnonymousEnable(chatTarget.getGroupId());
			if (mViewCreated) {
				funcLayout.enableAnonymous(isAnonymousEnable);
			}
		}
	}
	
	@Nullable
	@Override
	public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		return inflater.inflate(R.layout.et_fragment_conversation, container, false);
	}

	/**
	 * Binds the views, listeners and receivers. It must finish its setup before initFragment runs,
	 * because initFragment uses etInput, emptyView and mAdapter.
	 */
	@SuppressLint("ClickableViewAccessibility")
	@Override
	public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
		WLog.d(TAG, "onViewCreated");
        isFirstTime = true;
        messageListView = view.findViewById(R.id.et_message_list);
        messageListView.setLayoutManager(layoutManager = new LinearLayoutManager(getContext(),
                LinearLayoutManager.VERTICAL, true));
        // With the reversed layout this keeps a short list anchored to the bottom, next to the
        // input.
        layoutManager.setStackFromEnd(true);
        messageListView.setAdapter(mAdapter);
        mAdapter.setEmptyView(emptyView = new ListStatusView(getContext()));
        messageListView.addOnScrollListener(scrollListener);
        mAdapter.setMessageViewListener(this);
		// Lets onSharedPreferenceChanged react when sender-name visibility is toggled. It is
		// unregistered in onDestroyView.
		SharedPreferencesUtil.getSharedPreferences().registerOnSharedPreferenceChangeListener(this);

        funcLayout = view.findViewById(R.id.et_keyboard);
        // Applies menu items that registerChatMenuItem stored before the view existed.
        if (moreMenuItemList != null) {
        	funcLayout.getMoreMenusGridView().registerChatMenuItem(moreMenuItemList);
		}
        funcLayout.setRecordListener(this);
        funcLayout.setFuncListener(this);
        funcLayout.addOnFuncKeyBoardListener(this);
        etInput = funcLayout.getMessageInput();
        etInput.setOnAtSomeoneListener(this);
        etInput.setOnSizeChangedListener(this);

        tvUnreadWithCount = view.findViewById(R.id.et_tv_unread_with_count);
        newMsgView = view.findViewById(R.id.et_tv_new_msg);
        newMsgView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // After a reconnect with unread messages, the button reloads the newest page
                // instead of scrolling to the current top item.
                if (jumpDisconnectedMessages) {
                    jumpDisconnectedMessages = false;
                    getMessageList(true);
                } else {
                    scrollToStart();
                }
            }
        });

        atMeView = view.findViewById(R.id.et_at_me);

        bottomMenu = view.findViewById(R.id.et_bottom_menu);
        forwardMenu = view.findViewById(R.id.et_forward_menu);
        forwardMenu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showForwardDialog();
            }
        });
		// Nothing that posts to mHandler may run before this line.
		mHandler = new MessageHandler(this);

		// Touching the list collapses the keyboard panel. Returning false lets the list still get
		// the event and scroll.
		messageListView.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
                funcLayout.reset();
				return false;
			}
		});

		// Both registrations are undone in onDestroyView. The initial status becomes the baseline
		// for onChanged.
		WeaverIMClient.registerOnReceiveMessageListener(mOnMessageReceivedListener);
		WeaverIMClient.registerConnectionStatusListener(this);
		lastConnectStatus = WeaverIMClient.getInstance().getConnectionStatus();


        if (getActivity() != null) {
			// Keeps the soft keyboard closed when the screen opens. initFragment may switch this
			// when it prefills text.
			getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		}

		initAudioManager();

		// Four app-internal actions: leaving a group, clearing history, group info changes, and
		// messages sent from other screens.
		IntentFilter intentFilter = new IntentFilter("com.zalmevel.teams.ACTION_EXIT_CHAT_GROUP");
		intentFilter.addAction("com.zalmevel.teams.ACTION_CLEAR_CHAT_HISTORY");
		intentFilter.addAction("com.zalmevel.teams.ACTION_GROUP_INFO_CHANGED");
		intentFilter.addAction("com.zalmevel.teams.ACTION_SEND_MESSAGE");
		// On Android 13 and later a runtime receiver must declare export status.
		// RECEIVER_NOT_EXPORTED keeps other apps from sending to it.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			mContext.registerReceiver(mReceiver, intentFilter, Context.RECEIVER_NOT_EXPORTED);
		} else {
			mContext.registerReceiver(mReceiver, intentFilter);
		}
		// The superclass is called only after all views are bound.
		super.onViewCreated(view, savedInstanceState);

		refreshAnonymousDisplay();
	}

	/**
	 * Stores the items for onViewCreated when the view is not yet there. Otherwise it applies them
	 * at once.
	 */
	public void registerChatMenuItem(List<MoreMenuItem> moreMenuItemList) {
		this.moreMenuItemList = moreMenuItemList;
		if (funcLayout != null) {
			funcLayout.getMoreMenusGridView().registerChatMenuItem(moreMenuItemList);
		}
	}

	/**
	 * Requires the view to be created, since it uses funcLayout directly.
	 */
	public void showQuickSelectPhoto(OnGalleryClick onGalleryClick) {
		funcLayout.showQuickSelectPhoto();
		tempOnGalleryClick = onGalleryClick;
	}

	/**
	 * The last path segment is parsed as an integer conversation type. A non-numeric segment
	 * throws NumberFormatException and an unknown type throws IllegalArgumentException. cid and
	 * uid, or type and group, give the target.
	 */
	@Override
	protected void initFragment(Uri uri) {
		if (uri != null) {
			ConversationType conversationType = ConversationType.fromValue(Integer.parseInt(uri.getLastPathSegment()));

			// When msg_id is present, the initial page load is not started here.
			String msgId = uri.getQueryParameter("msg_id");

			if (conversationType == ConversationType.PRIVATE
					|| conversationType == ConversationType.HELPER) {
				chatTarget = ChatTarget.getSingleMsgTarget(uri.getQueryParameter("cid"),
						uri.getQueryParameter("uid"));
				getUserInfo();
			} else if (conversationType == ConversationType.GROUP) {
				// The group type is read from the "type" query parameter as an integer.
				chatTarget = ChatTarget.getGroupMsgTarget(Integer.parseInt(uri.getQueryParameter("type")),
						uri.getQueryParameter("group"));
				isGroupMember();
				getGroupInfo();
				// Sender names are hidden when the per-group preference says member names are not
				// visible.
				mAdapter.hideSenderName(!SharedPreferencesUtil.isGroupMemberNameVisible(chatTarget.getGroupId()));
			} else {
				throw new IllegalArgumentException("不识别的 uri");
			}

			if (TextUtils.isEmpty(msgId)) {
				getMessageList();
			}

			String content = uri.getQueryParameter("content");
			if (!TextUtils.isEmpty(content)) {
				etInput.setText(content);
				etInput.setSelection(content.length());
				// When text is prefilled, gaining focus switches the window to keep the soft
				// keyboard visible, overriding the hidden mode from onViewCreated.
				etInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {
					@Override
					public void onFocusChange(View v, boolean hasFocus) {
						if (hasFocus) {
							getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
						}
					}
				});
				etInput.requestFocus();
			}

			// Order matters: the adapter needs the target before rows bind, and the conversation
			// is marked read before the unread state and draft are restored.
			emptyView.showLoadingText();
			mAdapter.setChatTarget(chatTarget);
			WeaverIMClient.getInstance().setConversationReadStatus(chatTarget, true);
			emptyUnreadCount();
			retrieveDraftAndGetUnread();
			queryRevokedOriginMsg();
		}
	}

	/**
	 * Broadcasts ACTION_EMPTY_UNREAD_COUNT carrying the current chat target.
	 */
	private void emptyUnreadCount() {
		Intent intent = new Intent("com.zalmevel.teams.ACTION_EMPTY_UNREAD_COUNT");
		intent.putExtra("com.zalmevel.teams.EXTRA_CHAT_TARGET", chatTarget);
		mContext.sendBroadcast(intent);
	}

	/**
	 * Recordings are capped at 60 and written to the app's voice directory.
	 */
	private void initAudioManager() {
		mAudioModeManger = new AudioModeManger();
		AudioRecordManager manager = AudioRecordManager.getInstance(mContext.getApplicationContext());
		//设置最长录制时间
		manager.setMaxVoiceDuration(60);
		manager.setAudioSavePath(AppUtils.getVoiceDirectory(getContext()));
	}

	/**
	 * Asks the client whether the user belongs to the group and enables or disables the input from
	 * the answer.
	 */
	private void isGroupMember() {
		compositeCallbackWrapper
				.add(WeaverIMClient.getInstance().isGroupMember(chatTarget.getGroupId(), chatTarget.getGroupType(),
						new ResultCallback<Boolean>() {

							@Override
							public void onSuccess(Boolean result) {
								funcLayout.setInputEnable(result);
							}

							@Override
							public void onError(ErrorMsg errorMsg) {
								showMessage(errorMsg.getErrorMsg());
							}

						}));
	}

	/**
	 * Local overload used by the group membership events, without a network request.
	 */
	private void isGroupMember(boolean isMember) {
		funcLayout.setInputEnable(isMember);
	}

	/**
	 * Asks for the peer's details only when the peer is not the logged-in user.
	 */
	private void getUserInfo() {
		if (!chatTarget.isLoginUser()) {
			compositeCallbackWrapper
					.add(WeaverIMClient.getInstance().getUserInfo(new User(chatTarget.getrCid(), chatTarget.getrUid()),
							new ResultCallback<UserDetail>() {

								@Override
								public void onError(ErrorMsg errorMsg) {
								}

								@Override
								public void onSuccess(UserDetail result) {
								}
							}));
		}

	}

	/**
	 * Caches the group info. getDefaultUnreadCount and the member join and leave events use its
	 * memberCount. The group-info-changed broadcast refetches it.
	 */
	private void getGroupInfo() {
		compositeCallbackWrapper
				.add(WeaverIMClient.getInstance().getGroupInfo(chatTarget.getGroupType(), chatTarget.getGroupId(),
						new ResultCallback<GroupInfo>() {

							@Override
							public void onSuccess(GroupInfo result) {
								mGroupInfo = result;
							}

							@Override
							public void onError(ErrorMsg errorMsg) {
								showMessage(errorMsg.getErrorMsg());
							}
						}));
	}

	/**
	 * Inserts at the cursor position. Empty text or an unbound input is ignored.
	 */
	public void modifyInputText(String text) {
		if (!TextUtils.isEmpty(text) && etInput != null && etInput.getEditableText() != null) {
			etInput.getEditableText().insert(etInput.getSelectionStart(), text);
		}
	}

	/**
	 * Hides the keyboard and shows the bottom menu every time. It returns true only when it
	 * actually switches into select mode, and then preselects the given message if there is one.
	 */
	public boolean enterSelectMode(UIMessage startSelectedMessage) {
        funcLayout.hide();
		bottomMenu.setVisibility(View.VISIBLE);
		if (!messageSelectMode) {
			messageSelectMode = true;
			mAdapter.switchSelectMode(true);
            if (startSelectedMessage != null) {
                mAdapter.selectMessage(startSelectedMessage, true);
            }
			return true;
		}
		return false;
	}

	/**
	 * Reverses enterSelectMode. It returns false when select mode was not active.
	 */
	public boolean exitSelectMode() {
		if (messageSelectMode) {
            funcLayout.show();
            bottomMenu.setVisibility(View.GONE);
            messageSelectMode = false;
			mAdapter.switchSelectMode(false);
			notifyDataSetChanged();
			messageSelection.clear();
			return true;
		}
		return false;
	}

	/**
	 * Item 0 forwards one by one and item 1 forwards as one combined message. The selection is
	 * captured when an item is picked and checked before the target picker opens. Without a target
	 * provider nothing happens.
	 */
	private void showForwardDialog() {
		new MaterialDialog.Builder(mContext).itemsCallback(new MaterialDialog.ListCallback() {
			@Override
			public void onSelection(MaterialDialog dialog, View itemView, final int position,
									CharSequence text) {
				final List<UIMessage> messageList = mAdapter.getSelectedMessages();
				if (checkPackForwardMessageSize(messageList)) {
					if (chatTargetProvider != null) {
						chatTargetProvider.getForwardChatTarget(chatTarget, new Provider<List<ChatTarget>>() {
							@Override
							public void onReturn(List<ChatTarget> chatTargetList) {
								if (position == 0) { //逐条转发
									for (UIMessage message : messageList) {
										forwardMessage(message, chatTargetList);
									}
								} else if (position == 1) { //合并转发

									combineForwardSelection(chatTargetList, messageList);
								} 
							}

							@Override
							public void onCancel() {

							}
						});
					}
				}
			}
		}).items(getString(R.string.et_forward_one_by_one), getString(R.string.et_pack_forward)).show();

	}

	/**
	 * Rejects empty selections and selections larger than 100, each with a toast. For example, 100
	 * messages pass and 101 are refused.
	 */
	private boolean checkPackForwardMessageSize(List<UIMessage> messageList) {
		if (messageList.isEmpty()) {
			showMessage(R.string.et_no_messages_selected);
			return false;
		}
		if (messageList.size() > 100) {
			showMessage(R.string.et_messages_selected_limited_100);
			return false;
		} 
		return true;
	}


	/**
	 * Select mode is left first. The size check repeats because this method is public. Each result
	 * is broadcast, and results for the current chat are also added to the top of the list.
	 */
	public void combineForwardSelection(List<ChatTarget> forwardTargetList, List<UIMessage> selectMessageList) {
		exitSelectMode();
		if (checkPackForwardMessageSize(selectMessageList)) {
			compositeCallbackWrapper.add(WeaverIMClient.getInstance().combineForwardMsg(forwardTargetList, chatTarget, selectMessageList, new ResultCallback<List<CombineForwardResult>>() {
				@Override
				public void onSuccess(List<CombineForwardResult> combineForwardResultList) {
					showMessage(R.string.et_forward_success);
					for (CombineForwardResult combineForwardResult : combineForwardResultList) {
						broadcastSendMessage(combineForwardResult.message, combineForwardResult.chatTarget);

						if (combineForwardResult.chatTarget.equals(chatTarget)) {
							MessageListItem message = new MessageListItem(combineForwardResult.message);
							message.unreadCount = getDefaultUnreadCount();
							// Example: a new message 180000 ms after the current newest one gives
							// 180000 > 120000, so it shows a time header. An empty list always
							// shows one.
							message.showTime =messageList.isEmpty() ||
									Math.abs(message.time - messageList.get(0).time) > SHOW_TIME_LIMIT;

							mAdapter.addData(0, message);
							// The non-immediate variant scrolls after 600 ms.
							scrollToStart(false);
							if (mConversationBehaviorListener != null) {
								mConversationBehaviorListener.onMessageSend(message);
							}
						}

					}
				}

				@Override
				public void onError(ErrorMsg errorMsg) {
					showMessage(errorMsg.getErrorMsg());
				}
			}));
		}
	}

	/**
	 * Restores the unread and at-me bubbles, then the reply (type 1) or quote (type 2) bar, then
	 * the text draft with the cursor at its end.
	 */
	private void retrieveDraftAndGetUnread() {
		compositeCallbackWrapper
		.add(WeaverIMClient.getInstance().loadSessionByChatTarget(chatTarget, new ResultCallback<ConversationItem>() {

			@Override
			public void onSuccess(ConversationItem result) {
				showUnreadBubble(result.unreadCount, result.remindType, result.remindMsgId);
				if (result.draftReplyTarget != null) {
					if (result.draftReplyType == 1) {
						insertReplyMessage(result.draftReplyTarget);
					} else if (result.draftReplyType == 2) {
						insertRefMessage(result.draftReplyTarget);
					}
				}
				if (!TextUtils.isEmpty(result.draft)) {
					etInput.setText(result.draft);
					etInput.setSelection(result.draft.length());
				}
			}

			@Override
			public void onError(ErrorMsg errorMsg) {

			}
		}));

	}

	/**
	 * Fills revokedMsgMap from storage, then marks matching list rows as re-editable.
	 */
	private void queryRevokedOriginMsg() {
		compositeCallbackWrapper.add(WeaverIMClient.getInstance().queryRevokedMsgList(chatTarget, new ResultCallback<List<UIRevokedMessage>>() {
			@Override
			public void onSuccess(List<UIRevokedMessage> result) {
				for (UIRevokedMessage message : result) {
					revokedMsgMap.put(message.id, message);
				}
				attachRevokedOriginMsg();
			}

			@Override
			public void onError(ErrorMsg errorMsg) {

			}
		}));
	}

	/**
	 * A revoked message (type 10) stays re-editable for 200000 ms after its send time, and only if
	 * its original was stored. Example: a message sent 50000 ms ago leaves 150000 ms, after which
	 * the handler clears the flag. A single dataset refresh follows.
	 */
	private void attachRevokedOriginMsg() {
		boolean refreshDataSetChanged = false;
		long now = System.currentTimeMillis();
		for (UIMessage uiMessage : messageList) {
			long revokeIntervalTime = 200000 - (now - uiMessage.time);
			if (uiMessage.messageType == 10
					&& revokeIntervalTime > 0 && revokedMsgMap.get(uiMessage.id) != null) {
				uiMessage.revokedEditable = true;
				sendRefreshRevokedEditableMsg(uiMessage.id, revokeIntervalTime);
				if (!refreshDataSetChanged) refreshDataSetChanged = true;
			}
		}
		if (refreshDataSetChanged) {
			notifyDataSetChanged();
		}
	}

	/**
	 * The callback runs through stages. attached inserts the new message at the top and broadcasts
	 * it. progress and success replace the row that matches by oldId and keep its time header.
	 * failed flags the existing row.
	 */
	public void sendMessage(MsgObject msgObject) {
		compositeCallbackWrapper.add(WeaverIMClient.getInstance().sendMessage(chatTarget, msgObject, new SendMessageCallback() {
			@Override
			public void onError(ErrorMsg errorMsg) {
				showMessage(errorMsg.getErrorMsg());
			}

			@Override
			public void onMessageAction(MessageAction action, UIMessage sendingMessage) {
				final MessageListItem item = new MessageListItem(sendingMessage);
				// Each stage wraps the message in a new item, so the receipt count is set again
				// here.
				item.unreadCount = getDefaultUnreadCount();

				switch (action.status) {
					case attached:
						broadcastSendMessage(sendingMessage, chatTarget);
						item.showTime = messageList.isEmpty() ||
								Math.abs(item.time - messageList.get(0).time) > SHOW_TIME_LIMIT;

						mAdapter.addData(0, item);
						scrollToStart(false);
						if (mConversationBehaviorListener != null) {
							mConversationBehaviorListener.onMessageSend(sendingMessage);
						}
						break;
                    case progress:
                    case success:
                        sendingMessage.setMessageAction(action);
                        for (int i = 0; i < messageList.size(); i++) {
                            // Rows are matched by oldId, not id.
                            if (sendingMessage.oldId.equals(messageList.get(i).oldId)) {
                                item.showTime = messageList.get(i).showTime;
                                messageList.set(i, item);
                                notifyItemChanged(i);
                                break;
                            }
                        }
						 break;
					case failed:
						for (int i = 0; i < messageList.size(); i++) {
							UIMessage uiMessage = messageList.get(i);
							if (sendingMessage.oldId.equals(uiMessage.oldId)) {
								item.showTime = messageList.get(i).showTime;
								// The flag is set on the row already in the list, which is the
								// object the adapter shows.
								uiMessage.failedMsg = true;

								notifyItemChanged(i);
								break;
							}
						}
						break;
				}
			}
		}));
	}

	/**
	 * Starting receipt count for an outgoing message. A private peer gives 1. A group gives
	 * memberCount minus 2 for group type 1, or minus 1 otherwise; for example 10 members gives 8
	 * or 9. Until the group info is loaded the member count counts as 0. A self-chat gives 0.
	 */
	private int getDefaultUnreadCount() {
		if(!chatTarget.isLoginUser()) {
			if (chatTarget.getConversationType() == ConversationType.PRIVATE) {
				return 1;
			} else if (chatTarget.getConversationType() == ConversationType.GROUP) {
				int size = mGroupInfo == null ? 0 : mGroupInfo.memberCount;
				int notMemberSize = chatTarget.getGroupType() == 1 ? 2 : 1;
				return size - notMemberSize;
			}
		}

		return 0;
	}
	/**
	 * EXTRA_IGNORE is true when the target is this chat, so this fragment's own receiver skips a
	 * message it already shows. The intent is limited to this app's package and is sent only while
	 * attached to an activity.
	 */
	private void broadcastSendMessage(UIMessage sendingMessage, ChatTarget target) {
		Intent intent = new Intent("com.zalmevel.teams.ACTION_SEND_MESSAGE");
		intent.putExtra("com.zalmevel.teams.EXTRA_UI_MESSAGE", sendingMessage);
		intent.putExtra("com.zalmevel.teams.EXTRA_CHAT_TARGET", target);
		intent.putExtra("com.zalmevel.teams.EXTRA_IGNORE", target.equals(chatTarget));
		intent.setPackage(mContext.getPackageName());
		
		if (getActivity() != null) {
			getActivity().sendBroadcast(intent);
		}

	}

	/**
	 * Posted to the input view, so clearing runs on a later pass of the main loop after the send
	 * path has returned.
	 */
	private void clearInputText() {
		etInput.post(new Runnable() {
			@Override
			public void run() {
				etInput.setText("");
			}
		});

	}

		/**
		 * Both bubbles need more than 10 unread. With a remind id the at-me bubble shows, with
		 * text for mention (1) or reply (2). Without one, the count bubble shows. Example: 12
		 * unread and no remind id shows the count bubble; 8 unread shows neither.
		 */
		private void showUnreadBubble(final int unreadCount, int remindType, final String remindMsgId) {
			this.unreadCount = unreadCount;
			this.remindMsgId = remindMsgId;

			if (!TextUtils.isEmpty(remindMsgId)&& unreadCount > 10) {
				WLog.d(TAG, "showUnreadBubble, show atMeView");
				atMeView.setVisibility(View.VISIBLE);
				if (remindType == 1) {
					atMeView.setText(R.string.et_at_me);
				} else if (remindType == 2) {
					atMeView.setText(R.string.et_reply);
				} else {
					atMeView.setText("");
				}
				atMeView.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						jumpToAtMeMsg(remindMsgId);
						WeaverIMClient.getInstance().setReadStatusByChatTarget(chatTarget, true);
					}
				});
			} else {
				atMeView.setVisibility(View.GONE);
			}
			
			if (TextUtils.isEmpty(remindMsgId) && unreadCount > 10) {
				WLog.d(TAG, "showUnreadBubble, show unread");
				tvUnreadWithCount.setVisibility(View.VISIBLE);
				tvUnreadWithCount.setText(getString(R.string.et_unread_with_count, unreadCount));
				tvUnreadWithCount.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						jumpByUnreadCount(unreadCount);
						WeaverIMClient.getInstance().setReadStatusByChatTarget(chatTarget, true);
					}
				});
			} else {
				tvUnreadWithCount.setVisibility(View.GONE);
			}
		}
	

	/**
	 * Searches from the oldest loaded row toward the newest for the id and scrolls there if found.
	 * Otherwise it loads the range from the oldest row's nextId up to the target, appends it, and
	 * scrolls to the oldest row. onReplyContentClick reuses it.
	 */
	private void jumpToAtMeMsg(final String remindMsgId) {
		int size = messageList.size();
		if (messageList.isEmpty()) {
			atMeView.setVisibility(View.GONE);
			return;
		}
		
		for (int j = size -1; j >= 0; j--) {
			final int position = j;
			if (TextUtils.equals(remindMsgId, messageList.get(position).id)) {
				mHandler.post(new Runnable() {
					@Override
					public void run() {
						WLog.d(TAG, "jumpToAtMeMsg -> smoothScrollToPosition "+ position);
						atMeView.setVisibility(View.GONE);
						messageListView.smoothScrollToPosition(position);
					}
				});
				
				return ;
			}
		}
		
		WLog.d(TAG, "jumpToAtMeMsg -> getGroupMessageListByRange...");
		// nextId of the oldest loaded row is where the older range request starts.
		compositeCallbackWrapper.add(WeaverIMClient.getInstance().getGroupMessageListByRange(chatTarget, messageList.get(messageList.size()-1).nextId, remindMsgId, new PageResultCallback<UIMessage>() {
			@Override
			public void onSuccess(List<UIMessage> result, boolean isLast) {
				WLog.d(TAG, "jumpToAtMeMsg -> getGroupMessageListByRange, size: "+ result.size() + ", scrollToEnd, isLastPage: "+isLast);
				atMeView.setVisibility(View.GONE);
				mAdapter.addData(MessageListItem.transformUIMessageList(result));
				scrollToEnd();
				if (isLast) {
					// When the range reaches the last page, the next older page is requested 300
					// ms later.
					mHandler.postDelayed(new Runnable() {
						@Override
						public void run() {
							getMessageList(false);
						}
					}, 300);
				}
			}

			@Override
			public void onError(ErrorMsg errorMsg) {
				showMessage(errorMsg.getErrorMsg());
			}
		}));
	}

	/**
	 * When fewer rows are loaded than are unread, it loads the missing count older than the oldest
	 * row. Otherwise it scrolls to position unreadCount-1. Example: 30 loaded and 12 unread
	 * scrolls to 11; 5 loaded and 12 unread fetches 7. With an empty list nothing happens.
	 */
	private void jumpByUnreadCount(int unreadCount) {
		WLog.d(TAG, "jumpByUnreadCount, size: "+ messageList.size() + ", unread count: "+ unreadCount);

		if (messageList.size() < unreadCount) {
			final int lastIndex = messageList.size() -1;
			if (lastIndex >= 0) {
				compositeCallbackWrapper.add(WeaverIMClient.getInstance().getMessageListByNum(chatTarget,
						messageList.get(lastIndex).id, unreadCount - messageList.size(),
						new PageResultCallback<UIMessage>() {
							@Override
							public void onSuccess(List<UIMessage> result, boolean isLast) {
								WLog.d(TAG, "jumpByUnreadCount, isLastPage: " + isLast);
								tvUnreadWithCount.setVisibility(View.GONE);
								mAdapter.addData(MessageListItem.transformUIMessageList(result));
								scrollToEnd();
								if (isLast) {
									mHandler.postDelayed(new Runnable() {
										@Override
										public void run() {
											getMessageList(false);
										}
									}, 300);
								}
							}

							@Override
							public void onError(ErrorMsg errorMsg) {
								showMessage(errorMsg.getErrorMsg());
							}
						}));
			}
		} else {
			WLog.d(TAG, "jumpByUnreadCount -> smoothScrollToPosition(0)");
			tvUnreadWithCount.setVisibility(View.GONE);
			messageListView.smoothScrollToPosition(Math.max(unreadCount-1, 0));
		}
	}

	/**
	 * Loads the newest page.
	 */
	public void getMessageList() {
		getMessageList(true);
	}

	/**
	 * A top request, or any request on an empty list, starts at the client's max message id.
	 * Otherwise it starts at the oldest row's nextId. A top request shows the local page first,
	 * and the server page then replaces it or extends the list.
	 */
	public void getMessageList(boolean isTop) {
		final String startMsgId;
		if (isTop || messageList.isEmpty()) {
			startMsgId = WeaverIMClient.getInstance().getMaxMsgId();
		} else {
			startMsgId = messageList.get(messageList.size() -1).nextId;
		}

		// Stops double triggers, for example repeated up-fetches at the same position, from
		// loading one page twice. onChanged clears this before a forced reload.
		if (TextUtils.equals(loadingStartMsgId, startMsgId)) {
			WLog.d(TAG, "阻止连续相同的请求, loadingStartMsgId: "+ loadingStartMsgId+", startMsgId: "+ startMsgId);
			return;
		}
		loadingStartMsgId = startMsgId;

		WLog.d(TAG, "getMessageList firstPage? "+ isTop+ ", startMsgId: "+ startMsgId);

		if (isTop) {
			//获取本地数据
			localDataLoading = true;
			compositeCallbackWrapper.add(WeaverIMClient.getInstance().getLocalMessageList(chatTarget, startMsgId, new PageResultCallback<UIMessage>() {
				@Override
				public void onSuccess(List<UIMessage> result, boolean isLastPage) {
                    emptyView.showNoDataText();
					WLog.d(TAG, "getLocalMessageList -> localDataLoading: "+ localDataLoading+ ", size: "+ result.size()
							+ (result.isEmpty() ? "" : ", last msg id: "+result.get(0).id));
					// False when the server page has already arrived. The stale local page is then
					// dropped.
					if (localDataLoading) {
						localDataLoading = false;

						if (!hasGetLastPage && isLastPage) {
							hasGetLastPage = true;
						}

						UIMessage lastItem = null;
						// Walks from the oldest row to the newest. The oldest always gets a
						// header, and each later row gets one if it is more than 2 minutes after
						// the previous one. Example times 0, 60000 and 200000 give headers at 0
						// and 200000.
						for (int i = result.size() -1; i >= 0; i--) {
							UIMessage item = result.get(i);
							if (lastItem == null || Math.abs(item.time - lastItem.time) > SHOW_TIME_LIMIT) {
								item.showTime = true;
							}
							lastItem = item;
						}
						messageList.clear();
						messageList.addAll(MessageListItem.transformUIMessageList(result));
						
						notifyDataSetChanged();
						attachRevokedOriginMsg();
						hasLocalData = true;

                        scrollToStart();
					}
				}

				@Override
				public void onError(ErrorMsg errorMsg) {
					showMessage(errorMsg.getErrorMsg());
				}
			}));
		}

		//获取服务器数据
		dataLoading = true;
		compositeCallbackWrapper.add(WeaverIMClient.getInstance().getMessageList(chatTarget, startMsgId, new PageResultCallback<UIMessage>() {
			@Override
			public void onSuccess(List<UIMessage> uiMessageList, boolean isLast) {
				WLog.d(TAG, "getMessageList -> uiMessageList.size: "+ uiMessageList.size()+", isLastPage: "+ isLast
						+", hasGetLastPage: "+ hasGetLastPage+ (uiMessageList.isEmpty() ? "" : ", last msg id: "+ uiMessageList.get(uiMessageList.size() -1).id));
                emptyView.showNoDataText();
				dataLoading = false;
				localDataLoading = false;

				// When the oldest page was already reached and no local page is waiting to be
				// replaced, the result is dropped.
				if (hasGetLastPage && !hasLocalData) {
					return;
				}

				hasGetLastPage = isLast;
				UIMessage lastItem = null;
				for (int i = uiMessageList.size() -1; i >= 0; i--) {
					UIMessage item = uiMessageList.get(i);
					if (lastItem == null || Math.abs(item.time - lastItem.time) > SHOW_TIME_LIMIT) {
						item.showTime = true;
					}
					lastItem = item;
				}

				// A local page on screen is replaced wholesale by the first server page. Later
				// pages are appended as older messages.
				if (hasLocalData) {
					hasLocalData = false;
					messageList.clear();
					messageList.addAll(MessageListItem.transformUIMessageList(uiMessageList));
					notifyDataSetChanged();
					WLog.d(TAG, "hasLocalData clear & addAll...");
				} else {
					mAdapter.addData(MessageListItem.transformUIMessageList(uiMessageList));
				}
				attachRevokedOriginMsg();
				WLog.d(TAG, "getMessageList -> isFirstTime: "+ isFirstTime);
				// Only the first server page scrolls to the newest message, so later pages don't
				// jump the view.
				if (isFirstTime) {
					isFirstTime = false;
					scrollToStart();
				}
			}

			@Override
			public void onError(ErrorMsg errorMsg) {
				dataLoading = false;
				showMessage(errorMsg.getErrorMsg());
			}
		}));
	}

	/**
	 * Called by the adapter as rows become read. It updates the bubbles, then batches ids. The
	 * sixth pending id flushes at once; fewer wait DELAY_TIME ms. The handler drops queued flushes
	 * first, so one burst produces one client call.
	 */
	@Override
	public void onMessageMarkRead(UIMessage message) {
		unreadCount = Math.max(0, --unreadCount);
		if (unreadCount == 0 && tvUnreadWithCount.isShown()) {
			tvUnreadWithCount.setVisibility(View.GONE);
		}

		if (TextUtils.equals(remindMsgId, message.id)) {
			atMeView.setVisibility(View.GONE);
			// Example: 40 rows with the last visible at 30 gives 10. That is below 15 unread, so
			// the count bubble returns.
			if (messageList.size() - layoutManager.findLastVisibleItemPosition() < unreadCount) {
				tvUnreadWithCount.setVisibility(View.VISIBLE);
				tvUnreadWithCount.setText(getString(R.string.et_unread_with_count, unreadCount));
			}
		}

		if (TextUtils.equals(message.id, messageList.get(0).id)) {
			newMsgView.setVisibility(View.GONE);
		}

		readyMarkReadIds.add(message.id);
		message.read = true;
		if (readyMarkReadIds.size() > 5) {
			mHandler.sendEmptyMessage(MSG_MARK_READ);
		} else {
			mHandler.sendEmptyMessageDelayed(MSG_MARK_READ, DELAY_TIME);
		}
	}

	/**
	 * Sends the batch, clears it and marks the whole conversation read. It runs on the handler.
	 */
	private void markMessagesRead() {
		WeaverIMClient.getInstance().markMessageReadByIds(chatTarget, readyMarkReadIds);
		readyMarkReadIds.clear();
		WeaverIMClient.getInstance().setConversationReadStatus(chatTarget, true);
	}

	/**
	 * Client events for this chat. Each handler first checks that the event belongs to chatTarget.
	 */
	private OnMessageReceivedListener mOnMessageReceivedListener = new OnMessageReceivedListener() {
		@Override
		public void onMessageReceived(UIMessage message, ChatTarget target) {
			ConversationFragment.this.onMessageReceived(message, target);
		}

		@Override
		public void onSingleChatMarkRead(User user, List<String> msgIds) {
			// A read receipt from the private peer sets every row's unread count to zero, not only
			// the listed ids.
			if (msgIds != null && !msgIds.isEmpty() && chatTarget.getConversationType() == ConversationType.PRIVATE
					&& chatTarget.getrUid().equals(user.getUid()) && chatTarget.getrCid().equals(user.getCid())) {
				for (MessageListItem messageListItem : messageList) {
					messageListItem.unreadCount = 0;
				}
				notifyDataSetChanged();
			}
		}

		@Override
		public void onGroupMsgReadStatusChanged(Group group, User reader, List<String> msgIds) {
			// Receipts from other members lower the count of each listed row by one, never below
			// zero. The user's own reads are ignored.
			if (group != null && reader != null && msgIds != null && !msgIds.isEmpty()
                    && chatTarget.getConversationType() == ConversationType.GROUP
					&& chatTarget.getGroupId().equals(group.getGroup_id())) {
				if (!reader.isLoginUser()) {
					for (MessageListItem item : messageList) {
                        if (msgIds.contains(item.id)) {
                            item.unreadCount = Math.max(--item.unreadCount, 0);
                        }
					}
					notifyDataSetChanged();
				}
			}
		}

		// Replaces the blocked row but keeps its receipt count and read flag, which the incoming
		// message does not carry.
		@Override
		public void onGroupMsgBlocked(UIMessage message, ChatTarget target) {
			MessageListItem item = new MessageListItem(message);
			if (chatTarget.equals(target)) {
				for (int i=0; i<messageList.size(); i++) {
					UIMessage uiMessage = messageList.get(i);
					if (TextUtils.equals(uiMessage.id, message.id)) {
						item.unreadCount = uiMessage.unreadCount;
						item.read = uiMessage.read;
						mAdapter.setData(i, item);
						
						if (mConversationBehaviorListener != null) {
							mConversationBehaviorListener.onMessageBlocked(uiMessage);
						}
						break;
					}
				}
			}
		}

		// When the logged-in user is among those invited, input is enabled and the cached member
		// count grows by the number invited.
		@Override
		public void onPeopleInvited(Group group, User operator, List<User> users) {

			final User loginUser = WeaverIMClient.getInstance().getCurrentUserInfo();
			if (TextUtils.equals(chatTarget.getGroupId(), group.getGroup_id()) &&
					users != null && users.contains(loginUser)) {

				isGroupMember(true);
				if (mGroupInfo != null) {
					mGroupInfo.memberCount +=users.size();
				}
			}

		}

		// When the logged-in user is removed, input is disabled and the member count shrinks by
		// the number removed.
		@Override
		public void onPeopleBeKickGroup(Group group, User operator, List<User> members) {

			final User loginUser = WeaverIMClient.getInstance().getCurrentUserInfo();
			if (TextUtils.equals(chatTarget.getGroupId(), group.getGroup_id()) &&
					members != null && members.contains(loginUser)) {

				isGroupMember(false);
				if (mGroupInfo != null) {
					mGroupInfo.memberCount -=members.size();
				}
			}

		}

		@Override
		public void onPeopleExitGroup(Group group, User operator) {
			// The operator is compared with the uid stored in preferences.
			if (TextUtils.equals(SharedPreferencesUtil.getLoginUid(), operator.getUid()) &&
					TextUtils.equals(chatTarget.getGroupId(), group.getGroup_id())) {
				isGroupMember(false);

				if (mGroupInfo != null) {
					mGroupInfo.memberCount -= 1;
				}
			}
		}
	};

	/**
	 * Also handles broadcasts of messages sent from other screens. A type 10 message replaces the
	 * row with the same id. Any other message is added at the top with a header when needed.
	 */
	private void onMessageReceived(UIMessage message, ChatTarget target) {
		MessageListItem item = new MessageListItem(message);
		if (chatTarget.equals(target)) {
			if (message.messageType == 10) {
				for (int i=0; i<messageList.size(); i++) {
					UIMessage uiMessage = messageList.get(i);
					if (TextUtils.equals(uiMessage.id, message.id)) {
						mAdapter.setData(i, item);
						
						if (mConversationBehaviorListener != null) {
							mConversationBehaviorListener.onMessageRevoke(uiMessage);
						}
						break;
					}
				}
			} else {
				if (messageList.isEmpty() || message.time - messageList.get(0).time > SHOW_TIME_LIMIT) {
					item.showTime = true;
				}
				onNewMsgArrived(item);
				mAdapter.addData(0, item);

				// When the user has scrolled more than three rows away, a new-message button
				// appears for others' messages (except type 11) instead of jumping. Otherwise the
				// list scrolls down and the unread badge is cleared.
				if (layoutManager.findFirstVisibleItemPosition() > 3) {
					if (!message.sender.isLoginUser() && message.messageType != 11) {
						newMsgView.setVisibility(View.VISIBLE);
					}
				} else {
					scrollToStart();
					emptyUnreadCount();
				}
			}
		}
	}

	/**
	 * For the user's own messages it fills in the receipt count: a server query for groups, 1 for
	 * a private peer. An incoming type 11 message shakes the keyboard.
	 */
	private void onNewMsgArrived(final MessageListItem message) {
		if (message.sender.isLoginUser()) {
			if (chatTarget.getConversationType() == ConversationType.GROUP) {
				compositeCallbackWrapper.add(WeaverIMClient.getInstance().getSingleGroupMsgReadStatus(chatTarget.getGroupType(), chatTarget.getGroupId(), message.id, new ResultCallback<Integer>() {

					@Override
					public void onSuccess(Integer result) {
						message.unreadCount = result == null ? 0 : result.intValue();
						notifyMsgChanged(message);
					}

					@Override
					public void onError(ErrorMsg errorMsg) {
						showMessage(errorMsg.getErrorMsg());
					}
				}));
			} else if (chatTarget.getConversationType() == ConversationType.PRIVATE) {
				if (!chatTarget.isLoginUser()) {
					message.unreadCount = 1;
				}
				notifyMsgChanged(message);
			}
		} else {
			if (message.messageType == 11) {
				Animation shake = AnimationUtils.loadAnimation(mContext, R.anim.et_shake);
				funcLayout.startAnimation(shake);
			}

		}


	}

	/**
	 * Finds the row by indexOf on the shared list.
	 */
	private void notifyMsgChanged(UIMessage message) {
		notifyItemChanged(messageList.indexOf(message));
	}

	/**
	 * mHandler was created on the main thread, so posting moves adapter notifications there,
	 * whatever thread the client callback runs on.
	 */
	public void notifyItemChanged(final int position) {
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				mAdapter.notifyItemChanged(position);
			}
		});
	}

	public void notifyDataSetChanged() {
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				mAdapter.notifyDataSetChanged();
			}
		});
	}

	@Override
	public void onAvatarClick(View view, UIMessage message) {
		if (mConversationBehaviorListener != null) {
			mConversationBehaviorListener.onAvatarClick(view, message);
		}
	}

	/**
	 * Long-pressing the avatar of a sender with the logged-in cid inserts an @ mention for them
	 * and consumes the press. Other senders fall through.
	 */
	@Override
	public boolean onAvatarLongClick(View view, UIMessage message) {
		UserInfo sender = message.sender;
		if (TextUtils.equals(sender.getCid(), SharedPreferencesUtil.getLoginCid())) {
			etInput.insertAtTarget(Collections.singletonList(
					AtTarget.getAtUserTarget(sender.getCid(), sender.getUid(), sender.getName())), true);
			return true;
		}

		return false;
	}

	/**
	 * Opens the receipt detail screen only for group chats with an attached activity.
	 */
	@Override
	public void onReadStatusClick(View view, UIMessage message) {
		if (chatTarget.getConversationType() == ConversationType.GROUP
				&& getActivity() != null) {
			WeaverIM.startGroupMsgReadStatus(getActivity(), chatTarget.getGroupType(), chatTarget.getGroupId(), message.id);
		}
	}

	/**
	 * In select mode a tap selects instead, so the behavior listener is not called.
	 */
	@Override
	public void onMessageClick(View view, UIMessage message) {
		if (!messageSelectMode && mConversationBehaviorListener != null) {
			mConversationBehaviorListener.onMessageClick(view, message);
		}
	}

	@Override
	public void onWholeMessageViewClick(View v, UIMessage message) {
		if (messageSelectMode && isMessageSelectable(message)) {
			mAdapter.selectMessage(message, false);
		}
	}

	/**
	 * Excludes types 10 (which revokeMessage assigns), 1601, 1602, 12 and 17, plus messages that
	 * failed to send.
	 */
	public static boolean isMessageSelectable(UIMessage message) {
		return message.messageType != 10
				&& message.messageType != 1601
				&& message.messageType != 1602
				&& message.messageType != 12
				&& message.messageType != 17
				&& !message.failedMsg;
	}

	/**
	 * Collects every type 2 row in list order (newest first). Rows without a fileId give a local
	 * file Uri; others give a large-image URL. Example: images at rows 1, 4 and 7 with row 4
	 * tapped give currentItem 1.
	 */
	@Override
	public void onImageClick(View view, UIMessage message) {
		if (mConversationBehaviorListener != null) {

			List<Uri> uriList = new ArrayList<>();
			int currentItem = 0;
			for (int i=0; i<messageList.size(); i++) {
				UIMessage uiMessage = messageList.get(i);
				if (uiMessage.messageType == 2) {	
					if (TextUtils.equals(uiMessage.id, message.id)) {
						currentItem = uriList.size();
					}

					if (TextUtils.isEmpty(uiMessage.fileId)) {
						uriList.add(uiMessage.file);
					} else {
						uriList.add(Uri.parse(WeaverIMClient.getFileUrlGenerator().getImageLargeUrl(uiMessage.fileId)));
					}
				}

			}
			mConversationBehaviorListener.onImageClick(view, uriList, currentItem);
		}
	}

	@Override
	public void onVideoClick(View view, UIMessage message) {
		if (mConversationBehaviorListener != null) {
			mConversationBehaviorListener.onVideoClick(view, message);
		}
	}

	@Override
	public void onMessageResend(View view, UIMessage message) {
		resendMessage(message);
	}

	@Override
	public void onReplyContentClick(View view, UIMessage message) {
		UIReplyMessage replyMessage = message.replyMessage;
		if (replyMessage != null) {
			jumpToAtMeMsg(replyMessage.id);
		}
	}

	@Override
	public void onRevokeMsgReEdit(View v, UIMessage message) {
		final UIRevokedMessage revokedMessage = revokedMsgMap.get(message.id);
		if (revokedMessage != null) {
			String content = revokedMessage.content;
			List<AtLink> atLinks = revokedMessage.atLinkList;
			int cursor = 0;
			if (atLinks != null && !atLinks.isEmpty()) {
				for (AtLink atLink : atLinks) {
					if (cursor < atLink.start) etInput.append(content.substring(cursor, atLink.start));
					cursor = atLink.end;
					etInput.insertAtTarget(Collections.singletonList(atLink.atTarget), true);
				}
				if (cursor < content.length()) etInput.append(content.substring(cursor));
			} else {
				etInput.setText(revokedMessage.content);
			}
			Editable editable = etInput.getText();
			if (!TextUtils.isEmpty(editable)) {
				etInput.setSelection(editable.length());
			}
			// Remembered so that sending the edited text removes the stored original.
			reEditedRevokedMsgId = revokedMessage.id;
		}
	}

	/**
	 * Works only on failed messages. It removes the first row that matches oldId.
	 */
	public void deleteFailedMsg(UIMessage uiMessage) {
		if (uiMessage.failedMsg) {
			WeaverIMClient.getInstance().deleteFailedMessage(chatTarget, uiMessage);
			for (int i = 0; i < messageList.size(); i++) {
				if (TextUtils.equals(messageList.get(i).oldId, uiMessage.oldId)) {
					messageList.remove(i);
					notifyDataSetChanged();
					break;
				}
			}
		}
	}

	/**
	 * oldId is captured before the call. On progress or success the matching row is moved to the
	 * top with a fresh time header, since the resent message is now the newest.
	 */
	public void resendMessage(final UIMessage uiMessage) {
		final String oldId = uiMessage.oldId;
		compositeCallbackWrapper.add(WeaverIMClient.getInstance().resendMessage(chatTarget, uiMessage, new SendMessageCallback() {
			@Override
			public void onError(ErrorMsg errorMsg) {
				showMessage(errorMsg.getErrorMsg());
			}

			@Override
			public void onMessageAction(MessageAction action, UIMessage sendMessage) {
                final MessageListItem item = new MessageListItem(sendMessage);

                switch (action.status) {
                    case progress:
                    case success:
                        broadcastSendMessage(sendMessage, chatTarget);
                        sendMessage.setMessageAction(action);
                        for (int i = 0; i < messageList.size(); i++) {
                            if (oldId.equals(messageList.get(i).oldId)) {
                                messageList.remove(i);
                                item.showTime = messageList.isEmpty()
                                        || Math.abs(item.time - messageList.get(0).time) > SHOW_TIME_LIMIT;
                                messageList.add(0, item);

                                notifyDataSetChanged();
                                scrollToStart(false);
                                break;
                            }
                        }
						break;
					case failed:
						for (int i = 0; i < messageList.size(); i++) {
							UIMessage message = messageList.get(i);
							if (oldId.equals(message.oldId)) {
								message.failedMsg = true;
								notifyItemChanged(i);
								break;
							}
						}
                        break;
                }
			}
		}));
	}

	/**
	 * The adapter calls this at the oldest end. It loads an older page only while no page is
	 * loading, the list is moving, and older pages remain.
	 */
	@Override
	public void onUpFetch() {
		WLog.d(TAG, "onUpFetch... dataLoading: "+ dataLoading+ ", hasScrolled: "+ hasScrolled
				+ ", hasGetLastPage: "+ hasGetLastPage);

		if (!dataLoading && hasScrolled && !hasGetLastPage) {
			getMessageList(false);
		}
	}

	@Override
	public void onAtSomeone() {
		ConversationType conversationType = chatTarget.getConversationType();
		if (userInfoAtTargetProvider != null && conversationType == ConversationType.GROUP) {
			userInfoAtTargetProvider.getAtTarget(chatTarget, new Provider<List<AtTarget>>() {
				@Override
				public void onReturn(List<AtTarget> params) {
					etInput.insertAtTarget(params, false);
				}

				@Override
				public void onCancel() {

				}
			});
		}
	}

	/**
	 * Keeps the newest message in view when the input grows or shrinks.
	 */
	@Override
	public void onSizeChanged(int w, int h, int oldw, int oldh) {
		scrollToStart();
	}

	public void scrollToStart() {
		scrollToStart(true);
	}

	/**
	 * The delayed variant waits 600 ms and is used right after inserting a sent message.
	 */
	public void scrollToStart(boolean immediately) {
		if (immediately) {
			mHandler.post(new Runnable() {
				@Override
				public void run() {
					messageListView.scrollToPosition(0);
				}
			});
		} else {
			mHandler.postDelayed(new Runnable() {
				@Override
				public void run() {
					messageListView.scrollToPosition(0);
				}
			}, 600);
		}
	}

	/**
	 * Scrolls to the oldest loaded row. It runs after older rows are appended by jumps.
	 */
	public void scrollToEnd() {
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				messageListView.scrollToPosition(messageList.size() - 1);
			}
		});
	}


	/**
	 * Playback stops before recording starts.
	 */
	@Override
	public void onStartRecord() {
		if (AudioPlayManager.getInstance().getPlayingUri() != null) {
			AudioPlayManager.getInstance().stopPlay();
		}
	}


	@Override
	public void onFinishRecord(String audioPath, long time) {
		// The duration arrives in milliseconds and becomes whole seconds by integer division, for
		// example 5900 becomes 5.
		sendMessage(MsgObject.getVoiceObject(new File(audioPath), time / 1000L));
	}

	@Override
	public void onSendClick() {
		sendTextMessage();
		clearInputText();
	}

	/**
	 * Empty input only shows a toast. With mentions the reformatted text and target list are sent.
	 * A pending reply or quote is attached and then cleared from state and from the bar before
	 * sending.
	 */
	private void sendTextMessage() {
		if (TextUtils.isEmpty(etInput.getText())) {//空消息提醒
			showMessage(R.string.et_input_empty_alert);
			return;
		}
		MsgObject msgObject;
		List<AtTarget> atTargetList = etInput.getAtTargetList();
		if (atTargetList.isEmpty()) {
			msgObject = MsgObject.getTextObject(etInput.getText().toString());
		} else {
			msgObject = MsgObject.getTextObjectWithAus(etInput.getReformatAtText(), atTargetList);
		}

		if (mReplyTarget != null) {
			if (mReplyType == 1) {
				msgObject.setReplyMsg(mReplyTarget);
			} else if (mReplyType == 2) {
				msgObject.setRefMsg(mReplyTarget);
			}
			mReplyTarget = null;
			mReplyType = 0;
			funcLayout.clearReplyTarget();
		}

		sendMessage(msgObject);

		if (!TextUtils.isEmpty(reEditedRevokedMsgId)) {
			revokeMsgReEdited();
		}
	}

	/**
	 * Deletes the stored original, drops it from the map and clears the row's editable flag at
	 * once (a delay of -1 sends immediately).
	 */
	private void revokeMsgReEdited() {
		WeaverIMClient.getInstance().deleteRevokedMsgById(reEditedRevokedMsgId);
		revokedMsgMap.remove(reEditedRevokedMsgId);
		sendRefreshRevokedEditableMsg(reEditedRevokedMsgId, -1);
		reEditedRevokedMsgId = null;
	}

	public void sendImageMessage(final String imagePath) {
		sendMessage(MsgObject.getImgObject(new File(imagePath)));
	}

	public void sendVideoMessage(final String videoPath) {
		sendMessage(MsgObject.getVideoObject(new File(videoPath)));
	}

	/**
	 * Android 6 and lower use a file Uri. Newer versions need a FileProvider Uri whose authority
	 * is the package name plus the configured suffix. Errors become a RuntimeException.
	 */
	private Uri getUriFromFile(File file) {
		Uri uri;
		if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.M) {
			uri = Uri.fromFile(file);
		} else {
			try {
				uri = FileProvider.getUriForFile(mContext, mContext.getPackageName() + getString(R.string.et_authorities_file_provider), file);
			} catch (Exception e) {
				e.printStackTrace();
				throw new RuntimeException("Please check IMKit Manifest FileProvider config.");
			}
		}
		return uri;
	}

	/**
	 * Grants read and write on the Uri to every activity that can handle the intent.
	 */
	private void grantUriPermission(Intent uriPermissionIntent, Uri uri) {
		PackageManager pm = mContext.getPackageManager();
		List<ResolveInfo> packageInfos = pm.queryIntentActivities(uriPermissionIntent, PackageManager.MATCH_DEFAULT_ONLY);
		for (ResolveInfo info : packageInfos) {
			String packageName = info.activityInfo.packageName;
			mContext.grantUriPermission(packageName, uri, Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
		}
	}

	/**
	 * The file name is the current millisecond time plus the suffix, in the app cache directory.
	 */
	private File generateTempFile(String fileSuffix) {
		String fileName = System.currentTimeMillis() + fileSuffix;
		return new File(AppUtils.getCacheDirectory(getContext()), fileName);
	}


	@Override
	public void onGalleryClick() {
		if (tempOnGalleryClick != null) {
			tempOnGalleryClick.onGalleryClick();
		}
	}

	/**
	 * Each path is sent as an image or a video by its file type. Other types are skipped.
	 */
	@Override
	public void onMediaSend(List<String> sendMedias) {
		for (String path : sendMedias) {
			if (MediaFile.isImageFileType(path)) {
				sendImageMessage(path);
			} else if (MediaFile.isVideoFileType(path)) {
				sendVideoMessage(path);
			}
		}
	}

	@Override
	public void onMediaClick(String path, View view) {
		if (mConversationBehaviorListener != null) {
			mConversationBehaviorListener.onQuickMediaClick(path, view);
		}
	}

	/**
	 * Called when the reply bar is closed, so the next text is sent without a reply or quote.
	 */
	@Override
	public void onReplyTargetClear() {
		mReplyTarget = null;
		mReplyType = 0;
	}

	/**
	 * Keeps the newest message visible when the keyboard panel opens.
	 */
	@Override
	public void OnFuncPop(int height) {
		scrollToStart();
	}

	@Override
	public void OnFuncClose() {

	}

	/**
	 * Runs the four actions registered in onViewCreated. Leaving a group and group-info changes
	 * act only when the carried target matches this chat.
	 */
	private BroadcastReceiver mReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			if ("com.zalmevel.teams.ACTION_EXIT_CHAT_GROUP".equals(intent.getAction())) {
				ChatTarget target = intent.getParcelableExtra("com.zalmevel.teams.EXTRA_CHAT_TARGET");
				if (chatTarget.equals(target)) {
					funcLayout.setInputEnable(false);
				}
			} else if ("com.zalmevel.teams.ACTION_CLEAR_CHAT_HISTORY".equals(intent.getAction())) {
				messageList.clear();
				notifyDataSetChanged();
			} else if ("com.zalmevel.teams.ACTION_GROUP_INFO_CHANGED".equals(intent.getAction())) {
				ChatTarget receivedTarget = intent.getParcelableExtra("com.zalmevel.teams.EXTRA_CHAT_TARGET");
				if (receivedTarget != null && receivedTarget.equals(chatTarget)) {
					getGroupInfo();
				}
			} else if ("com.zalmevel.teams.ACTION_SEND_MESSAGE".equals(intent.getAction())) {
				UIMessage message = intent.getParcelableExtra("com.zalmevel.teams.EXTRA_UI_MESSAGE");
				ChatTarget target = intent.getParcelableExtra("com.zalmevel.teams.EXTRA_CHAT_TARGET");
				// Skips messages this fragment already inserted itself, as set by
				// broadcastSendMessage.
				if (!intent.getBooleanExtra("com.zalmevel.teams.EXTRA_IGNORE", false)) {
					onMessageReceived(message, target);
				}
			}
		}
	};

	/**
	 * The adapter stores the row that opened the context menu. That row is handed to the menu
	 * listener.
	 */
	@Override
	public boolean onContextItemSelected(MenuItem item) {
		final UIMessage uiMessage = messageList.get(mAdapter.getContextMenuIndex());
		return mMessageMenuListener != null && mMessageMenuListener.onContextItemSelected(item, uiMessage);
	}

	/**
	 * The behavior listener can take over by returning true. Otherwise the target picker chooses
	 * where to forward.
	 */
	public void forwardMessage(final UIMessage uiMessage) {
		if (mConversationBehaviorListener != null && mConversationBehaviorListener.beforeMessageForward(chatTarget, uiMessage)) {
			return;
		}

		if (chatTargetProvider != null) {
			chatTargetProvider.getForwardChatTarget(chatTarget, new Provider<List<ChatTarget>>() {
				@Override
				public void onReturn(List<ChatTarget> params) {
					forwardMessage(uiMessage, params);
				}

				@Override
				public void onCancel() {

				}
			});
		}
	}

	/**
	 * Each target gets its own send. The loop variable shadows the field, so sends go to the
	 * listed target. Each success toasts and asks the conversation list to refresh.
	 */
	public void forwardMessage(final UIMessage uiMessage, List<ChatTarget> targetList) {
		if (targetList != null && !targetList.isEmpty()) {
			if (mConversationBehaviorListener != null) {
				mConversationBehaviorListener.onMessageForward(uiMessage, targetList);
			}
			for (ChatTarget chatTarget : targetList) {
				compositeCallbackWrapper.add(WeaverIMClient.getInstance().sendMessage(chatTarget, MsgObject.getMsgObjectFromUI(uiMessage), new SendMessageCallback() {
					@Override
					public void onError(ErrorMsg errorMsg) {
					}

					@Override
					public void onMessageAction(MessageAction action, UIMessage message) {
						if (action.status == MessageAction.MessageStatus.success) {
							showMessage(R.string.et_forward_success);
							mContext.sendBroadcast(new Intent("com.zalmevel.teams.ACTION_REFRESH_CONVERSATION_LIST"));
						}
					}
				}));
			}
		}
	}

	/**
	 * Only the user's own messages within 120000 ms of sending can be revoked. Example: 90 s
	 * passes and 130 s shows the limit toast. A text message (type 1) is saved for re-editing,
	 * with a 200000 ms window.
	 */
	public void revokeMessage(final UIMessage uiMessage) {
		if (!uiMessage.sender.isLoginUser()) {
			return;
		}
		long revokeIntervalTime = System.currentTimeMillis() - uiMessage.time;
		if (revokeIntervalTime < 120000) {
			if (uiMessage.messageType == 1) {
				uiMessage.revokedEditable = true;
				saveRevokedMessage(uiMessage);
				sendRefreshRevokedEditableMsg(uiMessage.id, 200000);
			}

			compositeCallbackWrapper.add(WeaverIMClient.getInstance().revokeMessage(chatTarget, uiMessage, new com.zalmevel.teams.imlib.callback.Callback() {
				@Override
				public void onSuccess() {
					for (int i = 0; i < messageList.size(); i++) {
						UIMessage item = messageList.get(i);
						if (TextUtils.equals(item.id, uiMessage.id)) {
							// On success the row becomes a revoke notice (type 10) in place. It is
							// broadcast, and the behavior listener is told.
							item.content = ResourcesUtils.getString(R.string.et_someone_withdraw_msg, ResourcesUtils.getString(R.string.et_p_revoke));
							item.messageType = 10;
							
							notifyItemChanged(i);
							broadcastSendMessage(item, chatTarget);
							if (mConversationBehaviorListener != null) {
								mConversationBehaviorListener.onMessageRevoke(item);
							}
							break;
						}
					}
				}

				@Override
				public void onError(ErrorMsg errorMsg) {
					showMessage(errorMsg.getErrorMsg());
				}
			}));
		} else {
			showMessage(R.string.et_revoke_limit);
		}
	}

	/**
	 * Stores the original both through the client and in revokedMsgMap, so re-editing works now
	 * and after reopening.
	 */
	private void saveRevokedMessage(UIMessage uiMessage) {
		WeaverIMClient.getInstance().saveRevokedMessage(chatTarget, uiMessage);

		UIRevokedMessage revokedMessage = new UIRevokedMessage();
		revokedMessage.id = uiMessage.id;
		revokedMessage.content = uiMessage.content;
		revokedMessage.atLinkList = uiMessage.atLinkList;
		revokedMessage.revokeTime = System.currentTimeMillis();
		revokedMsgMap.put(uiMessage.id, revokedMessage);
	}

	/**
	 * A delay of zero or less sends at once. Otherwise the message arrives after the delay.
	 */
	private void sendRefreshRevokedEditableMsg(String messageId, long delayMillis) {
		Message m = Message.obtain();
		m.what = MSG_REFRESH_REVOKE_EDITABLE;
		m.obj = messageId;
		if (delayMillis > 0) {
			mHandler.sendMessageDelayed(m, delayMillis);
		} else {
			mHandler.sendMessage(m);
		}
	}

	/**
	 * Runs on the handler already, so it notifies the adapter directly.
	 */
	private void refreshRevokeEditable(String messageId) {
		for (int i = 0; i < messageList.size(); i++) {
			UIMessage uiMessage = messageList.get(i);
			if (TextUtils.equals(messageId, uiMessage.id)) {
				uiMessage.revokedEditable = false;
				mAdapter.notifyItemChanged(i);
				break;
			}
		}
	}

	/**
	 * Reply type 1. The draft saves it and sendTextMessage reads it.
	 */
	public void insertReplyMessage(UIMessage replyTarget) {
		mReplyTarget = replyTarget;
		mReplyType = 1;
		funcLayout.insertReplyMessage(replyTarget);
	}

	/**
	 * Quote type 2, kept in the same state as a reply.
	 */
	public void insertRefMessage(UIMessage refTarget) {
		mReplyTarget = refTarget;
		mReplyType = 2;
		funcLayout.insertRefMessage(refTarget);
	}

	/**
	 * A capture returns a path and media type. Type 1 (photo) goes to a crop activity when one
	 * exists and is otherwise sent as is. Type 2 is sent as video. If starting the crop throws, it
	 * retries with FLAG_ACTIVITY_NEW_TASK. The crop result sends the temp file.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		if (resultCode == Activity.RESULT_OK) {
			if (requestCode == REQUEST_CODE_CAPTURE) {
				String filepath = data.getStringExtra("EXTRA_MEDIA_PATH");
				int mediaType = data.getIntExtra("EXTRA_MEDIA_TYPE", -1);

				if (!TextUtils.isEmpty(filepath)) {
					File outputFile = new File(filepath);
					if (outputFile.exists()) {

						if (mediaType == 1) {
							mTakePictureUri = getUriFromFile(outputFile);

							File tempOutputFile = generateTempFile(".jpg");
							tempCropOutputFile = tempOutputFile;
							tempCropOutputUri = getUriFromFile(tempOutputFile);

							Intent intent = new Intent("com.android.camera.action.CROP");
							intent.setDataAndType(mTakePictureUri, "image/*");
							intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
							intent.putExtra("crop", "true");
							intent.putExtra("output", tempCropOutputUri);
							intent.putExtra("scale", true);
							intent.putExtra("return-data", true);
							intent.putExtra("outputFormat",
									Bitmap.CompressFormat.JPEG.toString());
							// Both the source and output Uris need grants for the cropping app to
							// read and write them.
							grantUriPermission(intent, mTakePictureUri);
							grantUriPermission(intent, tempCropOutputUri);

							if (intent.resolveActivity(mContext.getPackageManager()) != null) {
								try {
									startActivityForResult(intent, REQUEST_CODE_CROP);
								} catch (Exception e) {
									intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
									startActivityForResult(intent, REQUEST_CODE_CROP);
								}
							} else {
								sendImageMessage(filepath);
							}
						} else if (mediaType == 2) {
							sendVideoMessage(filepath);
						}

					}
				}
			} else if (requestCode == REQUEST_CODE_CROP) {
				sendImageMessage(tempCropOutputFile.getPath());
			}
		}
	}

	@Override
	public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
		// Matches any key with this prefix, then rereads visibility for this chat's group.
		if (key.startsWith("KEY_SHOW_GROUP_MEMBER_NAME")) {
			mAdapter.hideSenderName(!SharedPreferencesUtil.isGroupMemberNameVisible(chatTarget.getGroupId()));
		}
	}

	/**
	 * Undoes the registrations from onViewCreated and detaches the adapter. It saves the input
	 * text, reply target and type as the session draft and broadcasts the draft.
	 */
	@Override
	public void onDestroyView() {
		super.onDestroyView();
		mAudioModeManger.unregister();
		mContext.unregisterReceiver(mReceiver);
		messageListView.setAdapter(null);
        messageListView.removeOnScrollListener(scrollListener);
        funcLayout.removeOnKeyBoardListener(this);


		String draft = etInput.getText().toString();
		if (chatTarget != null) {
			WeaverIMClient.getInstance().updateSessionDraft(draft, mReplyTarget, mReplyType, chatTarget);
			sendDraftUpdateReceiver(draft, mReplyTarget);
		}

		WeaverIMClient.unregisterOnReceiveMessageListener(mOnMessageReceivedListener);
		WeaverIMClient.unregisterConnectionStatusListener(this);
		SharedPreferencesUtil.getSharedPreferences().unregisterOnSharedPreferenceChangeListener(this);
	}

	/**
	 * Limited to this app's package. It carries the draft, reply target, reply type and chat
	 * target.
	 */
	private void sendDraftUpdateReceiver(String draft, UIMessage replyTarget) {
		Intent intent = new Intent("com.zalmevel.teams.ACTION_CONVERSATION_DRAFT_UPDATE");
		intent.putExtra("EXTRA_DRAFT", draft);
		intent.putExtra("EXTRA_REPLY_TARGET", replyTarget);
		intent.putExtra("EXTRA_REPLY_TYPE", mReplyType);
		intent.setPackage(mContext.getPackageName());
		
		intent.putExtra("com.zalmevel.teams.EXTRA_CHAT_TARGET", chatTarget);
		mContext.sendBroadcast(intent);
	}

	@Override
	public void onKicked(BeForceLogoutInfo info) {

	}

	@Override
	public void onBeKickOutTeam() {

	}

	/**
	 * Acts only on a change into CONNECTED from a status that was neither COLLECTING nor
	 * CONNECTED. With fewer than 5 rows it reloads the newest page, clearing the duplicate guard;
	 * otherwise it checks for missed unread messages.
	 */
	@Override
	public void onChanged(ConnectionStatus connectionStatus) {
		boolean firstConnected = lastConnectStatus != ConnectionStatus.COLLECTING
				&& lastConnectStatus != ConnectionStatus.CONNECTED
				&& connectionStatus == ConnectionStatus.CONNECTED;

		if (firstConnected) {
			WLog.d(TAG, "connection status changed... NO CONNECTED ----> CONNECTED");
			if (messageList.size() < 5) {
				loadingStartMsgId = null;
				getMessageList(true);
			} else {
				onIMConnected();
			}
		}
		lastConnectStatus = connectionStatus;
	}

	/**
	 * Finds this chat in the conversation list. It marks the chat read and, if messages arrived
	 * while offline, shows the new-message button in reload mode.
	 */
	private void onIMConnected() {
		compositeCallbackWrapper.add(WeaverIMClient.getInstance().getConversationList(new ResultCallback<List<ConversationItem>>() {
			@Override
			public void onSuccess(List<ConversationItem> result) {
				for (ConversationItem item : result) {
					if (!chatTarget.equals(item.chatTarget)) {
						continue;
					}

					WeaverIMClient.getInstance().setConversationReadStatus(chatTarget, true);

					if (item.unreadCount > 0) {
						newMsgView.setVisibility(View.VISIBLE);
						jumpDisconnectedMessages = true;
					}

					break;
				}
			}

			@Override
			public void onError(ErrorMsg errorMsg) {

			}
		}));
	}

    /**
     * Holds the fragment weakly, so delayed messages of up to 200 s don't keep it in memory. Each
     * case does nothing once the fragment is collected.
     */
    private static class MessageHandler extends Handler {

		WeakReference<ConversationFragment> reference;

		MessageHandler(ConversationFragment fragment) {
			reference = new WeakReference<>(fragment);
		}

		@Override
		public void handleMessage(Message msg) {
		    switch (msg.what){
                case MSG_MARK_READ:
					// Removes queued flushes, so a delayed flush scheduled earlier doesn't run
					// again on an empty set.
					removeMessages(MSG_MARK_READ);
					if (reference.get() != null) reference.get().markMessagesRead();
                    break;
                case MSG_REFRESH_REVOKE_EDITABLE:
					if (reference.get() != null) {
						String messageId = (String) msg.obj;
						reference.get().refreshRevokeEditable(messageId);
					}
                    break;
            }
		}
	}

}
