/*
 * Shows incoming chat messages in a window that turns the screen on and appears over the keyguard,
 * and opens the chat when the user taps a message card. The two static launch methods decide
 * whether to start it. They check a per-user preference, which activity ScreenManager reports as
 * current, and the screen state. Each arrival then passes through parseIntent into a LockScreenMsg
 * and on to showMessage, which keeps the shared msgList and msgGroupList. The activity pushes
 * itself onto ScreenManager in onCreate and removes itself in finish, and its receiver closes it
 * once the user unlocks the device.
 */
package com.zalmevel.teams.activity;

import android.app.Activity;
import android.app.KeyguardManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.PowerManager;
import android.text.Layout;
import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalmevel.teams.R;
import com.zalmevel.teams.common.Utility;
import com.zalmevel.teams.custom.BadgeView;
import com.zalmevel.teams.custom.EmojiConversionUtil;
import com.zalmevel.teams.domain.ChatTarget;
import com.zalmevel.teams.imkit.WeaverIM;
import com.zalmevel.teams.imlib.module.IMSession;
import com.zalmevel.teams.imlib.module.Message;
import com.zalmevel.teams.task.ScreenManager;
import com.zalmevel.teams.task.ScreenStatusReceiver;
import com.zalmevel.teams.util.SharedPreferencesUtil;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

public class LockScreenMsgActivity extends Activity {

	private ScreenManager screenManager;
	
	private TextView tvMsgSource;
	private TextView tvMsgStamp;
	
	private BadgeView tvMsgCount;
	private TextView tvMsgContent;
	
	private TextView tvMsgSource2;
	private TextView tvMsgStamp2;
	
	private BadgeView tvMsgCount2;
	private TextView tvMsgContent2;
	
	private PowerManager mPowerManager;
	private List<LockScreenMsg> msgList = new ArrayList<LockScreenMsg>();
	private List<String> msgGroupList = new ArrayList<String>();
	private ImageView ivCloseNotify;
	
	private RelativeLayout rl1;
	
	private RelativeLayout rl2;
	
	/**
	 * Starts the popup only when the lock-screen toggle stored for the logged-in user is false and
	 * either the screen is off or this activity is already current. For example, with the toggle
	 * false, the screen off and another activity on top, the flag ends true and the activity
	 * starts. Only session types 1 (single chat, keyed by from_uid) and 2 (group, keyed by
	 * group_id) are launched; any other type does nothing.
	 */
	public static void launch(Context context, IMSession sessionInfo, String forwardMessageId) {
		boolean isLockScreenShow = false;
		Activity activity = ScreenManager.getScreenManager().currentActivity();
		if (activity != null && ScreenManager.getScreenManager().currentActivity().getClass().getSimpleName().
			equals(LockScreenMsgActivity.class.getSimpleName())) {
			isLockScreenShow = true;
		}
		// The preference key is the constant prefix joined with the login user id, so each account
		// has its own toggle.
		if (SharedPreferencesUtil.getBoolean(context, "KEY_LOCKSCREEN_NOTICETOGGLE" + SharedPreferencesUtil.getLoginUserId(context))
				|| (!ScreenStatusReceiver.isScreenOff && !isLockScreenShow)) {
			isLockScreenShow = false;
		} else {
			isLockScreenShow = true;
		}
		// A current WechatActivity suppresses the popup unless it is already due to show.
		if (ScreenManager.getScreenManager().currentActivity() != null && ScreenManager.getScreenManager().currentActivity().getClass().getSimpleName().
				equals(WechatActivity.class.getSimpleName()) && !isLockScreenShow
		) {
			return;
		}
		if (isLockScreenShow && sessionInfo != null && (sessionInfo.getSession_type() == 1 || sessionInfo.getSession_type() == 2)) {
			String chatUserId = "";
			if (sessionInfo.getSession_type() == 1) {
				chatUserId = sessionInfo.getFrom_uid();
			} else if (sessionInfo.getSession_type() == 2) {
				chatUserId = sessionInfo.getGroup_id();
			}
			Intent intent = new Intent(context, LockScreenMsgActivity.class);
			intent.putExtra("CHAT_TITLE", sessionInfo.getSession_title());
			intent.putExtra("CHAT_MESSAGE", sessionInfo.getSession_subTitle());
			intent.putExtra("CHAT_USER_ID", chatUserId);
			intent.putExtra("IS_CHANNEL", sessionInfo.getSession_type() == 2 ? true : false);
			intent.putExtra("CHAT_FORWARD_MESSAGE_ID", forwardMessageId);
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(intent);
		}
	}
	
	/**
	 * Unlike the session overload, this one ignores the screen state: it starts the activity only
	 * when this activity is already current and the toggle is false. It therefore only adds
	 * messages to a popup that is already open. The forward message id comes from the message's
	 * server id, which later drives duplicate detection.
	 */
	public static void launch(Context context, Message message, String chatTitle, String chatMessage, int chatType) {
		boolean isLockScreenShow = false;
		Activity activity = ScreenManager.getScreenManager().currentActivity();
		if (activity != null && ScreenManager.getScreenManager().currentActivity().getClass().getSimpleName().
			equals(LockScreenMsgActivity.class.getSimpleName())) {
			isLockScreenShow = true;
		}
		if (SharedPreferencesUtil.getBoolean(context, "KEY_LOCKSCREEN_NOTICETOGGLE" + SharedPreferencesUtil.getLoginUserId(context))
				|| !isLockScreenShow) {
			isLockScreenShow = false;
		} else {
			isLockScreenShow = true;
		}
		if (ScreenManager.getScreenManager().currentActivity() != null && ScreenManager.getScreenManager().currentActivity().getClass().getSimpleName().
				equals(WechatActivity.class.getSimpleName()) && !isLockScreenShow
		) {
			return;
		}
		if (isLockScreenShow && message != null && (chatType == 1 || chatType == 2)) {
			String chatUserId = "";
			if (chatType == 1) {
				chatUserId = message.getFrom_uid();
			} else if (chatType == 2) {
				chatUserId = message.getGroup_id();
			}
			Intent intent = new Intent(context, LockScreenMsgActivity.class);
			intent.putExtra("CHAT_TITLE", chatTitle);
			intent.putExtra("CHAT_MESSAGE", chatMessage);
			intent.putExtra("CHAT_USER_ID", chatUserId);
			intent.putExtra("IS_CHANNEL", chatType == 2 ? true : false);
			intent.putExtra("CHAT_FORWARD_MESSAGE_ID", message.getSer_msgid());
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(intent);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Registration with ScreenManager happens before super.onCreate, so launch and finish can
		// already see this activity as current.
		screenManager = ScreenManager.getScreenManager();
		screenManager.pushActivity(this);
		super.onCreate(savedInstanceState);
		Window win = getWindow();
		// These flags let the window show over the keyguard and wake the display.
		win.addFlags(WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON | WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);
		setContentView(R.layout.activity_lock_screen);
		initViews();
		initManagers();
		Intent intent = getIntent();
		if (intent == null) {
			finish();
		} else {
			LockScreenMsg msg = parseIntent(intent);
			showMessage(msg);
		}
		// The receiver registered here is unregistered in onDestroy, and both calls must stay
		// paired.
		IntentFilter intentFilter = new IntentFilter(Intent.ACTION_USER_PRESENT);
		intentFilter.addAction(Intent.ACTION_SCREEN_ON);
		intentFilter.addAction(Intent.ACTION_SCREEN_OFF);
		registerReceiver(mScreenReceiver, intentFilter);
	}
	
	/**
	 * Looks up both message cards and wires their click handlers.
	 */
	private void initViews() {
		ivCloseNotify = (ImageView) findViewById(R.id.iv_close_notif);
		ivCloseNotify.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		rl1 = (RelativeLayout) findViewById(R.id.rl_1);
		rl1.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// All three tags are set only in showMessage, so a tap before any message is shown
				// does nothing. The group tag is unboxed from a Boolean.
				if (rl1.getTag(R.id.lock_Msg_chatId) != null && rl1.getTag(R.id.lock_Msg_isGroup) != null && rl1.getTag(R.id.lock_Msg_chatName) != null) {
					unLock(rl1.getTag(R.id.lock_Msg_chatId).toString(), (boolean)rl1.getTag(R.id.lock_Msg_isGroup), rl1.getTag(R.id.lock_Msg_chatName).toString());
				}
			}
		});
		tvMsgSource = (TextView) findViewById(R.id.tv_msg_source);
		tvMsgStamp = (TextView) findViewById(R.id.tv_msg_stamp);
		tvMsgCount = (BadgeView) findViewById(R.id.tv_msg_count);
		tvMsgContent = (TextView) findViewById(R.id.tv_content);
		tvMsgContent.setMovementMethod(ScrollingMovementMethod.getInstance());
		rl2 = (RelativeLayout) findViewById(R.id.rl_2);
		rl2.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (rl2.getTag(R.id.lock_Msg_chatId) != null && rl2.getTag(R.id.lock_Msg_isGroup) != null && rl2.getTag(R.id.lock_Msg_chatName) != null) {
					unLock(rl2.getTag(R.id.lock_Msg_chatId).toString(), (boolean)rl2.getTag(R.id.lock_Msg_isGroup), rl2.getTag(R.id.lock_Msg_chatName).toString());
				}
			}
		});
		tvMsgSource2 = (TextView) findViewById(R.id.tv_msg_source2);
		tvMsgStamp2 = (TextView) findViewById(R.id.tv_msg_stamp2);
		tvMsgCount2 = (BadgeView) findViewById(R.id.tv_msg_count2);
		tvMsgContent2 = (TextView) findViewById(R.id.tv_content2);
	}
	
	private void initManagers() {
		mPowerManager = (PowerManager) getSystemService(Context.POWER_SERVICE);
	}
	
	@Override
	protected void onNewIntent(Intent intent) {
		if (intent != null) {
			LockScreenMsg msg = parseIntent(intent);
			showMessage(msg);
		}
	};
	
	private void showMessage(LockScreenMsg msgEntity) {
		// The wake lock is acquired and released at once; ACQUIRE_CAUSES_WAKEUP is what turns the
		// screen on.
		if (!mPowerManager.isScreenOn()) {
			PowerManager.WakeLock mWakeLock = mPowerManager.newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK
					| PowerManager.ACQUIRE_CAUSES_WAKEUP, "bright");
			mWakeLock.acquire();
			mWakeLock.release();
		}
		// Duplicates are detected through LockScreenMsg.equals, which compares message ids.
		if (msgList.contains(msgEntity)) {
			return;
		}
		msgList.add(msgEntity);
		// msgGroupList keeps one title per message, repeats included, so distinct senders are
		// counted by title rather than by chatId.
		msgGroupList.add(msgEntity.msgSource);
		// One distinct title means single-card mode. Because the lists never shrink, once two
		// titles have been seen the popup stays in two-card mode.
		boolean isOnePerson = (new HashSet<String>(msgGroupList)).size() > 1 ? false : true;
		if (!isOnePerson) {
			rl2.setVisibility(View.VISIBLE);
			// The newest message goes in card 1, cut to one line with scrolling turned off.
			LockScreenMsg lockMsgOne = msgList.get(msgList.size() - 1);
			tvMsgStamp.setText(lockMsgOne.msgStamp);
			tvMsgSource.setText(lockMsgOne.msgSource);
			tvMsgContent.setText(getResources().getString(R.string.lockscreen_notification_msg, lockMsgOne.msg));
			tvMsgContent.setMaxLines(1);
			tvMsgContent.setMovementMethod(null);
			rl1.setTag(R.id.lock_Msg_chatId, lockMsgOne.chatId);
			rl1.setTag(R.id.lock_Msg_isGroup, lockMsgOne.isGroup);
			rl1.setTag(R.id.lock_Msg_chatName, lockMsgOne.msgSource);
			
			// Scans from newest to oldest for the latest message from a different chat, for card
			// 2. For example, with [A1, B1, A2], card 1 shows A2, card 2 shows B1, and the counts
			// are 2 and 1.
			for (int i = msgList.size() - 1; i >= 0; i--) {
				LockScreenMsg tempMsg = msgList.get(i);
				if (!lockMsgOne.chatId.equals(tempMsg.chatId)) {
					tvMsgStamp2.setText(tempMsg.msgStamp);
					if (!TextUtils.isEmpty(tempMsg.msgSource)) {
						tvMsgSource2.setText(tempMsg.msgSource);
					} 
					tvMsgContent2.setText(getResources().getString(R.string.lockscreen_notification_msg, tempMsg.msg));
					rl2.setTag(R.id.lock_Msg_chatId, tempMsg.chatId);
					rl2.setTag(R.id.lock_Msg_isGroup, tempMsg.isGroup);
					rl2.setTag(R.id.lock_Msg_chatName, tempMsg.msgSource);
					calculateMsgCount(lockMsgOne.chatId, tempMsg.chatId);
					break;
				}
			}
		} else {
			rl2.setVisibility(View.GONE);
			// Single-sender mode: every message becomes a bullet line, the badge shows the total
			// list size, up to 8 lines are visible, and the view then scrolls to the last line.
			StringBuilder sb = new StringBuilder();
			for (int i = 0; i < msgList.size(); i++) {
				sb.append("· ").append(msgList.get(i).msg).append("\n");
			}	
			tvMsgCount.setText(String.valueOf(msgList.size()));
			tvMsgContent.setMaxLines(8);
			tvMsgContent.setText(EmojiConversionUtil.getInstace(this).getExpressionString(this, sb.toString()));

			LockScreenMsg lockMsgOne = msgList.get(msgList.size() - 1);
			tvMsgStamp.setText(lockMsgOne.msgStamp);
			tvMsgSource.setText(lockMsgOne.msgSource);
			rl1.setTag(R.id.lock_Msg_chatId, lockMsgOne.chatId);
			rl1.setTag(R.id.lock_Msg_isGroup, lockMsgOne.isGroup);
			rl1.setTag(R.id.lock_Msg_chatName, lockMsgOne.msgSource);
			scrollBottom();
		}
	}
	
	/**
	 * Counts the messages in msgList for each of the two shown chats; messages from any third chat
	 * count toward neither badge. A count of 100 or more shows "n+", so 99 is the largest number
	 * displayed.
	 */
	private void calculateMsgCount(String chatId1, String chatId2) {
		int count1 = 0, count2 = 0;
		for (LockScreenMsg tempMsg : msgList) {
			if (chatId1.equals(tempMsg.chatId)) {
				count1++;
			} else if (chatId2.equals(tempMsg.chatId)) {
				count2++;
			}
		}
		tvMsgCount.setText(count1 > 99 ? "n+" : String.valueOf(count1));
		tvMsgCount2.setText(count2 > 99 ? "n+" : String.valueOf(count2));
	}
	
	private BroadcastReceiver mScreenReceiver =  new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The screen on and off actions only update the instance flag, which is separate from
            // the static ScreenStatusReceiver.isScreenOff that launch reads.
            String action = intent.getAction();
            if (Intent.ACTION_SCREEN_ON.equals(action)) {
                isScreenOff = false;
            } else if (Intent.ACTION_SCREEN_OFF.equals(action)) {
                isScreenOff = true;
            } else if (Intent.ACTION_USER_PRESENT.equals(action)) {
            	KeyguardManager km = (KeyguardManager) getSystemService(Context.KEYGUARD_SERVICE);  
        		// The popup is closed on user-present once the keyguard no longer restricts input.
        		if (!km.inKeyguardRestrictedInputMode()) {  
        		    finish();
        		}
            }
        }
    };
    
    /**
     * Written only by mScreenReceiver.
     */
    private boolean isScreenOff = false;

	/**
	 * The extra keys match those written by both launch methods; missing strings come back null
	 * and IS_CHANNEL defaults to false. The timestamp is the moment of parsing, not the time the
	 * message was sent.
	 */
	private LockScreenMsg parseIntent(Intent intent) {
		String msgSource = intent.getStringExtra("CHAT_TITLE");
		String msg = intent.getStringExtra("CHAT_MESSAGE");
		String chatId = intent.getStringExtra("CHAT_USER_ID");
		String msgId = intent.getStringExtra("CHAT_FORWARD_MESSAGE_ID");
		boolean isGroup = intent.getBooleanExtra("IS_CHANNEL", false);
		long msgStamp = System.currentTimeMillis();
		return new LockScreenMsg(this, msgSource, msg, msgStamp, chatId, isGroup, msgId);
	}
	
	/**
	 * One popup entry. Its time is formatted once at construction with Utility.getTimeAmPmDisplay,
	 * so it is stored as display text.
	 */
	private static class LockScreenMsg {
		String msgSource;
		String msg;
		String msgStamp;
		String chatId;
		boolean isGroup;
		String msgId;
		
		LockScreenMsg(Context context, String msgSource, String msg, long msgStamp, String chatId, boolean isGroup, String msgId) {
			this.msgSource = msgSource;
			this.msg = msg;
			this.msgStamp = Utility.getTimeAmPmDisplay(context, msgStamp);
			this.chatId = chatId;
			this.isGroup = isGroup;
			this.msgId = msgId;
		}

		@Override
		public boolean equals(Object o) {
			if (!TextUtils.isEmpty(this.msgId) && o != null && o instanceof LockScreenMsg) {
				return this.msgId.equals(((LockScreenMsg) o).msgId);
			} 
			return super.equals(o);
		}
	}
	
	/**
	 * Posting the work defers it until after layout, because getLayout can still be null right
	 * after setText.
	 */
	private void scrollBottom() {
		tvMsgContent.post(new Runnable() {
			@Override
			public void run() {
				Layout layout = tvMsgContent.getLayout();
				if (layout != null) {
					// This is the full text height minus the visible height. For example, 400 px
					// of text in a 300 px view scrolls by 100 px, while shorter text clamps to 0.
					int scrollAmount = layout.getLineTop(tvMsgContent.getLineCount())
							- tvMsgContent.getHeight();
					// if there is no need to scroll, scrollAmount will be <=0
					if (scrollAmount < 0) {
						scrollAmount = 0;
					}
					LockScreenMsgActivity.this.tvMsgContent.scrollTo(0, scrollAmount);
				}
			}
		});
	}
	
	/**
	 * Opens WechatActivity for the tapped chat with CLEAR_TOP, closes the popup, and starts the IM
	 * conversation. Group chats use a group target; single chats pair the stored IM cid with the
	 * chat id.
	 */
	private void unLock(String chatId, boolean isGroup, String chatName) {
		Intent intent = new Intent(this, WechatActivity.class);
		intent.putExtra("CHAT_USER_ID", chatId);
		intent.putExtra("IS_CHANNEL", isGroup);
		intent.putExtra("CHAT_TITLE", chatName);
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(intent);
		finish();
		WeaverIM.startConversation(LockScreenMsgActivity.this, 
				isGroup ? ChatTarget.getGroupMsgTarget(chatId) 
						: ChatTarget.getSingleMsgTarget(SharedPreferencesUtil.getImCid(this), chatId));
		// Called after startActivity and finish so the slide animation applies to this transition.
		this.overridePendingTransition(R.anim.animation_right_in, R.anim.animation_left_out);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		unregisterReceiver(mScreenReceiver);
	}
	
	@Override
	public void finish() {
		// This activity is removed from ScreenManager only when it is the current entry, compared
		// by simple class name, so another activity on top is left alone.
		if (null != screenManager && null != screenManager.currentActivity() 
				&& screenManager.currentActivity().getClass().getSimpleName().equals(this.getClass().getSimpleName())) {
			screenManager.removeActivity(screenManager.currentActivity());
		}
		super.finish();
	}
}
