/*
 * Shows the system-message list for one message group, with a filter panel in a right-side sliding
 * menu and a dialog to mark messages as read. onCreate builds the sliding menu, places the list
 * and filter fragments, and then reads the group from the launching URI to show or hide the
 * notification icon. Filter choices come back through the host callbacks and are forwarded to the
 * list fragment. Clicks on a message go to a native screen or a web page, chosen by its type and
 * module. Agree and refuse actions take one of two paths, depending on whether the group is below
 * 100.
 */
package com.zalmevel.teams.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.slidingmenu.SlidingMenu;
import com.zalmevel.teams.R;
import com.zalmevel.teams.attendance.AttendanceHomeActivity;
import com.zalmevel.teams.common.OpenIntentUtilty;
import com.zalmevel.teams.domain.ChatTarget;
import com.zalmevel.teams.domain.ConversationItem;
import com.zalmevel.teams.domain.UISysMessage;
import com.zalmevel.teams.imkit.fragment.SysMessageFilterFragment;
import com.zalmevel.teams.imkit.fragment.SystemMsgFragment;
import com.zalmevel.teams.imkit.listener.ISysMsgListHost;
import com.zalmevel.teams.imlib.WeaverIMClient;
import com.zalmevel.teams.imlib.callback.ResultCallback;
import com.zalmevel.teams.imlib.module.ErrorMsg;
import com.zalmevel.teams.imlib.module.Message;
import com.zalmevel.teams.logic.SocketMessageManage;
import com.zalmevel.teams.model.Module;
import com.zalmevel.teams.net.RetrofitHelper;
import com.zalmevel.teams.theme.ThemeUtils;

import rx.Subscriber;

public class SystemMsgActivity extends SwipeBaseActivity implements
		ISysMsgListHost, SystemMsgFragment.SystemMsgListener {

	private SlidingMenu mSlidingMenu;

	private SystemMsgFragment systemMsgFragment;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_todaypendingmatter);
		// The sliding menu is built before initializeIM, which places a fragment into
		// menu_frame_two.
		initSlidingMenu();
		initializeIM();
		getIntentData();
	}

	private void initSlidingMenu() {
		mSlidingMenu = new SlidingMenu(this);
		mSlidingMenu.setOffsetFadeDegree(0.4f);
		mSlidingMenu.setMode(1);
		mSlidingMenu.setShadowWidthRes(R.dimen.shadow_width);
		mSlidingMenu.setBehindOffsetRes(R.dimen.slidingmenu_offset);
		mSlidingMenu.setFadeDegree(0.35f);
		mSlidingMenu.setSelectorDrawable(R.drawable.ic_launcher);
		// While the menu is open, swipe-back is turned off so the swipe gesture acts on the menu
		// rather than on the activity.
		mSlidingMenu.attachToActivity(this, 1);
		mSlidingMenu.setTouchModeAbove(2);
		mSlidingMenu.setFadeEnabled(false);
		mSlidingMenu.setBehindScrollScale(0.0f);
		mSlidingMenu.setSecondaryMenu(R.layout.menu_frame_right);
		mSlidingMenu.setOnOpenedListener(new SlidingMenu.OnOpenedListener() {

			@Override
			public void onOpened() {
				SystemMsgActivity.this.setSwipeBackEnable(false);
			}
		});

		mSlidingMenu.setOnClosedListener(new SlidingMenu.OnClosedListener() {

			@Override
			public void onClosed() {
				SystemMsgActivity.this.setSwipeBackEnable(true);
			}
		});
	}

	private void initializeIM() {
		getSupportFragmentManager()
				.beginTransaction()
				.replace(R.id.content_frame,
						systemMsgFragment = new SystemMsgFragment())
				.replace(R.id.menu_frame_two, new SysMessageFilterFragment())
				.setTransition(4096)
				.commit();

		systemMsgFragment.registerSystemMsgListener(this);

	}

	private void getIntentData() {
		// The launching intent must carry a data URI whose group query parameter parses as a long;
		// otherwise this line throws before the session is loaded.
		long group = Long.parseLong(getIntent().getData().getQueryParameter(
				"group"));
		WeaverIMClient.getInstance().loadSessionByChatTarget(
				ChatTarget.getSystemTarget(group),
				new ResultCallback<ConversationItem>() {

					@Override
					public void onSuccess(ConversationItem obj) {
						// The icon is hidden when the conversation's disturb flag is set and shown
						// otherwise.
						img_notification
								.setVisibility(obj.disturb ? View.GONE
										: View.VISIBLE);
					}

					@Override
					public void onError(ErrorMsg msg) {

					}
				});
	}

	@Override
	public void onBackPressed() {
		// Back first slides an open menu shut, and only finishes the activity when no menu is
		// showing.
		if (mSlidingMenu.isMenuShowing()) {
			mSlidingMenu.showContent(true);
			return;
		}
		super.onBackPressed();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.menu_sys_msg_list, menu);
		return true;
	}

	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		menu.findItem(R.id.menu_filter).setIcon(ThemeUtils.getFilterIcon());
		menu.findItem(R.id.menu_mark_read).setIcon(
				ThemeUtils.getMarkReadIcon());
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == android.R.id.home) {
			onBackPressed();
		} else if (item.getItemId() == R.id.menu_mark_read) {
			new MaterialDialog.Builder(this)
					.content(R.string.confirm_to_read)
					.positiveText(R.string.yes)
					.onPositive(new MaterialDialog.SingleButtonCallback() {

						@Override
						public void onClick(@NonNull MaterialDialog dialog,
								@NonNull DialogAction which) {
							// Marking as read only happens after the user confirms; choosing no
							// just dismisses the dialog.
							systemMsgFragment.markRead();
						}
					}).negativeText(R.string.no)
					.onNegative(new MaterialDialog.SingleButtonCallback() {

						@Override
						public void onClick(@NonNull MaterialDialog dialog,
								@NonNull DialogAction which) {
							dialog.dismiss();
						}
					}).show();
		} else if (item.getItemId() == R.id.menu_filter) {
			// The filter item toggles the sliding menu between open and closed.
			if (mSlidingMenu.isMenuShowing())
				mSlidingMenu.showContent(true);
			else
				mSlidingMenu.showMenu(true);
		}
		return true;
	}

	@Override
	public void setTitle(String title) {
		setCustomTitle(title);
	}

	@Override
	public void filterSysMsg(long senderId, long module) {
		systemMsgFragment.filterSysMsg(senderId, module);
		// After the filter is forwarded, the menu closes so the filtered list becomes visible.
		mSlidingMenu.showContent();
	}

	@Override
	public void filterSysMsg(long senderId, long module, int type) {
		// Same as the two-argument form, but it narrows the list by message type as well.
		systemMsgFragment.filterSysMsgByType(senderId, module, type);
		mSlidingMenu.showContent();
	}

	@Override
	public void onAvatarClick(View view, UISysMessage sysMessage) {
		OpenIntentUtilty.openUserProfile(this, sysMessage.sender);
	}

	@Override
	public void onSysMsgClick(View view, UISysMessage sysMessage) {
		// Messages in groups below 100 have no click action.
		if (sysMessage.group < 100)
			return;

		if (sysMessage.type == Module.attend.getImType()) {
			startActivity(new Intent(this, AttendanceHomeActivity.class));
			overridePendingTransition(R.anim.animation_right_in,
					R.anim.animation_left_out);

		}
		// 社区
		else if ("community".equals(sysMessage.module)) {
			if (!TextUtils.isEmpty(sysMessage.targetId)) {
				WebViewActivity.launch(
						this,
						RetrofitHelper.getHost() + "community/postdetail/"
								+ sysMessage.targetId);
			}

		} else {
			if (!TextUtils.isEmpty(sysMessage.module)) {
				Module module = Module.fromName(sysMessage.module);
				// 邮件H5
				if (module == Module.email) {
					// The email module always opens the same inbox page and ignores targetId.
					WebViewActivity
							.launch(this,
									RetrofitHelper.getHost()
											+ "mobile/sms?module=key_email&info=view_receiveBox");
				}
				// 其它
				else {
					// Other modules need a targetId. When getModuleDetailIntent returns a native
					// screen, that screen opens; when it returns null, the message url appended to
					// the host opens in the web view instead.
					if (!TextUtils.isEmpty(sysMessage.targetId)) {
						Intent intent = OpenIntentUtilty.getModuleDetailIntent(
								module, sysMessage.targetId, this);
						if (intent != null) {
							startActivity(intent);
							overridePendingTransition(
									R.anim.animation_right_in,
									R.anim.animation_left_out);
						}
						// 没有Native的模块打开原生webview
						else {
							WebViewActivity
									.launch(this,
											Uri.parse(
													RetrofitHelper.getHost()
															+ sysMessage.url)
													.toString());
						}
					}
				}
			}
		}
	}

	@Override
	public void onAgreeClick(View view, UISysMessage sysMessage) {
		// Groups below 100 are answered through imApply with the original message. Other groups go
		// through acceptApply, which gets the message id, type, sender uid, text, the et value
		// from the message's sys part, and targetId.
		if (sysMessage.group < 100) {
			imApply(true, sysMessage.originMessage);
		} else {
			SocketMessageManage
					.getInstance(mContext)
					.acceptApply(
							sysMessage.id,
							sysMessage.originMessage.getMsg_type(),
							sysMessage.sender.getUid(),
							sysMessage.originMessage.getMsg(),
							sysMessage.originMessage.getMsgO().getSys()
									.getEt(), sysMessage.targetId);
		}
	}

	@Override
	public void onRefuseClick(View view, final UISysMessage sysMessage) {
		// Mirrors onAgreeClick, but it refuses the request instead.
		if (sysMessage.group < 100) {
			imApply(false, sysMessage.originMessage);
		} else {
			SocketMessageManage
					.getInstance(mContext)
					.refuseApply(
							sysMessage.id,
							sysMessage.originMessage.getMsg_type(),
							sysMessage.sender.getUid(),
							sysMessage.originMessage.getMsg(),
							sysMessage.originMessage.getMsgO().getSys()
									.getEt(), sysMessage.targetId);
		}
	}

	/**
	 * The subscription goes into compositeSubscription. The emitted Boolean and the completion are
	 * ignored, and an error is only printed.
	 */
	private void imApply(final boolean agree, Message sysMessage) {
		compositeSubscription.add(SocketMessageManage.getInstance(mContext)
				.imApply(agree, sysMessage)
				.subscribe(new Subscriber<Boolean>() {

					@Override
					public void onCompleted() {
					}

					@Override
					public void onError(Throwable e) {
						e.printStackTrace();
					}

					@Override
					public void onNext(Boolean aBoolean) {
					}
				}));
	}
}
