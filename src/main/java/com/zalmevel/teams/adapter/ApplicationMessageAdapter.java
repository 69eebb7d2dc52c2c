/*
 * Binds a list of MessageContent request messages to list rows, choosing one of four row layouts
 * and behaviours by the mode string given to the constructor: JOINAPPLY, FOLLOW, JIONSHARE or
 * RECEIVE. getView inflates a row layout the first time and caches its child views in a Viewholder
 * stored as the row's tag. Each later call fills that row with sender, time, read dot and handling
 * state from the message at the given position. Rows whose operation result is not IsDeal.undo
 * show the result and handler in place of the agree and refuse buttons. Avatars fall back to a
 * bitmap generated from the sender's username when there is no P3 image path, and otherwise load
 * through Fresco. Button and avatar taps are forwarded to the single onClickButtonListener, which
 * only receives them once set through setOnButtonListener.
 */
package com.zalmevel.teams.adapter;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.facebook.drawee.generic.GenericDraweeHierarchyBuilder;
import com.facebook.drawee.generic.RoundingParams;
import com.facebook.drawee.interfaces.DraweeController;
import com.zalmevel.teams.R;
import com.zalmevel.teams.common.Utility;
import com.zalmevel.teams.custom.fresco.EControllerListener;
import com.zalmevel.teams.custom.fresco.FrescoView;
import com.zalmevel.teams.model.EmployeeInfo;
import com.zalmevel.teams.model.IsDeal;
import com.zalmevel.teams.model.mc.McConstants;
import com.zalmevel.teams.model.msg.MessageContent;
import com.zalmevel.teams.net.APIConst;
import com.zalmevel.teams.util.ImageUtils;

import java.util.ArrayList;

/**
 * List adapter whose row kind is fixed at construction by isjoinApply. Every row from one adapter
 * uses the same layout, so a recycled convertView always carries a Viewholder filled for that same
 * layout.
 */
public class ApplicationMessageAdapter extends BaseAdapter {

	/**
	 * Cache of row child views, kept as the row's tag so findViewById runs only once per inflated
	 * row. One holder type serves all four layouts, and a field the current layout does not look
	 * up stays null. For example, ll_email is only looked up for JOINAPPLY, and
	 * ApplicationModule_tv only for the two modes using list_item_message_apply.
	 */
	class Viewholder {
		public TextView ApplicationName_tv;
		public TextView ApplicationTime_tv;
		public TextView Applicationcontent_tv;
		public TextView ApplicationMsg_tv;
		public TextView ApplicationModule_tv;
		public TextView ApplicationEmail_tv;
		public TextView ApplicationMobile_tv;
		public TextView ApplicationTel_tv;
		public TextView ApplicationFmsg_tv;
		public Button agree_bt;
		public Button cancel_bt;
		public TextView tv_dealstatus;
		public TextView tv_dealtime;
		public FrescoView iv_user;
		public TextView tv_name;
		public LinearLayout ll_email;
		public LinearLayout ll_mobile;
		public LinearLayout ll_telephone;
		public TextView tv_reddot;
	}

	/**
	 * Used to inflate rows, to resolve avatar URLs through APIConst.getPhotoUrl, and to supply
	 * resources for the Fresco hierarchy builder.
	 */
	private Context context;
	/**
	 * Held by reference as passed in, not copied. getCount and getItem treat null as empty, while
	 * getView reads it directly; the list view only asks for positions below getCount.
	 */
	private ArrayList<MessageContent> mlist;
	/**
	 * Mode key compared against four literals in getView. It picks the layout, which fields are
	 * bound and which callback pair the buttons call. Nothing in this class reassigns it after
	 * construction.
	 */
	private String isjoinApply;
	/**
	 * Receiver of every button and avatar tap. It stays null until setOnButtonListener is called,
	 * and each click handler checks it at the moment of the click.
	 */
	private onClickButtonListener callback;

	public ApplicationMessageAdapter(ArrayList<MessageContent> mlist,
			Context context, String isjoinApply) {
		this.context = context;
		this.mlist = mlist;
		this.isjoinApply = isjoinApply;
	}

	/**
	 * A null argument is ignored, so an existing listener is kept rather than cleared. Click
	 * handlers read the field only when tapped, so a listener set after rows are already bound
	 * still receives their taps.
	 */
	public void setOnButtonListener(onClickButtonListener callback) {
		if (callback != null) {
			this.callback = callback;
		}
	}

	/**
	 * Ids are plain positions, so they shift whenever items are added or removed and cannot be
	 * stable.
	 */
	@Override
	public boolean hasStableIds() {
		return false;
	}

	@Override
	public int getCount() {
		// A null list counts as empty, so the list view requests no rows.
		return mlist == null ? 0 : mlist.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the MessageContent at position; a null list gives null instead of throwing.
		return mlist == null ? null : mlist.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id, which is why hasStableIds reports false.
		return position;
	}

	/**
	 * Builds or reuses one row, with the same steps in every mode. It gets or creates the holder,
	 * reads the message at position, sets texts and visibilities, tags the avatar, loads the
	 * avatar and then attaches click handlers. Both state branches set every visibility they touch
	 * because a recycled row keeps whatever the previous message left.
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (isjoinApply.equals("JOINAPPLY")) {
			final Viewholder viewholder;
			// ---加入项目申请消息----
			if (convertView == null) {
				viewholder = new Viewholder();
				convertView = LayoutInflater.from(context).inflate(
						R.layout.list_item_message_join, null);
				viewholder.ApplicationEmail_tv = (TextView) convertView
						.findViewById(R.id.email);
				viewholder.ll_email = (LinearLayout) convertView.findViewById(R.id.ll_email);
				viewholder.ApplicationMobile_tv = (TextView) convertView
						.findViewById(R.id.mobile);
				viewholder.ll_mobile = (LinearLayout) convertView.findViewById(R.id.ll_mobile);
				viewholder.ApplicationTel_tv = (TextView) convertView
						.findViewById(R.id.telephone);
				viewholder.ll_telephone = (LinearLayout) convertView.findViewById(R.id.ll_telephone);
				viewholder.ApplicationName_tv = (TextView) convertView
						.findViewById(R.id.name);
				viewholder.ApplicationTime_tv = (TextView) convertView
						.findViewById(R.id.time);
				viewholder.Applicationcontent_tv = (TextView) convertView
						.findViewById(R.id.content);
				viewholder.agree_bt = (Button) convertView
						.findViewById(R.id.agree_bt);
				viewholder.cancel_bt = (Button) convertView
						.findViewById(R.id.refusal_bt);
				viewholder.tv_dealstatus = (TextView) convertView
						.findViewById(R.id.tv_dealstatus);
				viewholder.tv_dealtime = (TextView) convertView
						.findViewById(R.id.tv_dealtime);
				viewholder.iv_user = (FrescoView) convertView
						.findViewById(R.id.iv_user);
				viewholder.tv_reddot = (TextView) convertView
						.findViewById(R.id.tv_reddot);
				viewholder.tv_name = (TextView) convertView
						.findViewById(R.id.tv_name);
				convertView.setTag(viewholder);
			} else {
				viewholder = (Viewholder) convertView.getTag();
			}

			// Declared final so the click handlers below capture this row's message. They are
			// re-created on every bind, so a recycled row reports its current message and not the
			// one it showed before.
			final MessageContent applicationinfo = mlist.get(position);
			// The sender's name falls back to 未知 (unknown) when the sender is null or its name is
			// empty. For example, a sender whose name is "" shows 未知. The view is hidden right
			// after, so the text is not visible in this layout.
			viewholder.tv_name
					.setText(applicationinfo.getSender() != null ? !TextUtils
							.isEmpty(applicationinfo.getSender().getName()) ? applicationinfo
							.getSender().getName() : "未知" : "未知");
			viewholder.tv_name.setVisibility(View.GONE);
			// In the join layout the name view carries the message text. The creation time is
			// formatted by Utility.getCustomSmartDateTimeDisplay.
			viewholder.ApplicationName_tv.setText(applicationinfo.getMessage());
			viewholder.ApplicationTime_tv.setText(Utility
					.getCustomSmartDateTimeDisplay(applicationinfo
							.getCreateTime()));
			// The contact rows are hidden for every join message, so email, mobile and telephone
			// never show in this mode.
			viewholder.ll_email.setVisibility(View.GONE);
			viewholder.ll_mobile.setVisibility(View.GONE);
			viewholder.ll_telephone.setVisibility(View.GONE);
			// INVISIBLE rather than GONE keeps the dot's space, so read and unread rows keep the
			// same layout.
			viewholder.tv_reddot.setVisibility(applicationinfo.isRead() ? View.INVISIBLE : View.VISIBLE);
			// A message counts as handled only when it has an operation whose result is not
			// IsDeal.undo. A missing operation is treated like undo and shows the buttons.
			if (applicationinfo.getOperation() != null && applicationinfo.getOperation().getResult() != IsDeal.undo) {
				viewholder.agree_bt.setVisibility(View.GONE);
				viewholder.cancel_bt.setVisibility(View.GONE);
				viewholder.tv_dealstatus.setVisibility(View.VISIBLE);
				viewholder.tv_dealtime.setVisibility(View.VISIBLE);
				viewholder.tv_dealstatus.setText(applicationinfo.getOperation().getResult().getDisplayName());
				// A cancelled request shows only a single space on the handler line. Any other
				// handled result shows 处理人： followed by the operation's user name; a user named
				// admin gives 处理人：admin.
				if (applicationinfo.getOperation().getResult() == IsDeal.cancel) {
					viewholder.tv_dealtime.setText(" ");
				} else {
					viewholder.tv_dealtime.setText("处理人："
							+ applicationinfo.getOperation().getUserName());
				}
			} else {
				viewholder.agree_bt.setVisibility(View.VISIBLE);
				viewholder.cancel_bt.setVisibility(View.VISIBLE);
				viewholder.tv_dealstatus.setVisibility(View.GONE);
				viewholder.tv_dealtime.setVisibility(View.GONE);
			}

			viewholder.iv_user
					.setImageBitmap(ImageUtils
							.getDefaultBitmapByString(applicationinfo
									.getSender() != null ? !TextUtils
									.isEmpty(applicationinfo.getSender()
											.getName()) ? applicationinfo
									.getSender().getName() : "未知" : "未知"));
			viewholder.iv_user
					.setImageBitmap(ImageUtils
							.getDefaultBitmapByString(applicationinfo
									.getSender() != null ? !TextUtils
									.isEmpty(applicationinfo.getSender()
											.getUsername()) ? applicationinfo
									.getSender().getUsername() : "未知" : "未知"));
			// The tag must be set before the Fresco branch, because the controller listener is
			// built from getTag().toString(). It holds the same username-or-未知 string that the
			// default avatar bitmap is drawn from.
			viewholder.iv_user.setTag(applicationinfo.getSender() != null ? !TextUtils
					.isEmpty(applicationinfo.getSender().getUsername()) ? applicationinfo
					.getSender().getUsername() : "未知" : "未知");
			// fresco修改头像
			if (applicationinfo.getSender() == null
					|| applicationinfo.getSender().getAvatar() == null
					|| TextUtils.isEmpty((applicationinfo.getSender()
							.getAvatar()).getP3())) {
				// With no sender, no avatar or an empty P3 path, the avatar is the bitmap
				// generated from the username, or from 未知 when there is none.
				viewholder.iv_user
						.setImageBitmap(ImageUtils
								.getDefaultBitmapByString(applicationinfo
										.getSender() != null ? !TextUtils
										.isEmpty(applicationinfo.getSender()
												.getUsername()) ? applicationinfo
										.getSender().getUsername() : "未知"
										: "未知"));
			} else {
				// The P3 path is turned into a full URL by APIConst.getPhotoUrl and loaded by a
				// new Fresco controller. EControllerListener receives the view, its tag string and
				// true.
				String photoUrl = APIConst.getPhotoUrl(context, applicationinfo
						.getSender().getAvatar().getP3());
				Uri uri = Uri.parse(photoUrl);
				DraweeController mLowController = Fresco
						.newDraweeControllerBuilder()
						.setUri(uri)
						.setControllerListener(
								new EControllerListener(viewholder.iv_user,
										viewholder.iv_user.getTag().toString(),
										true).getListener()).build();
				// setController puts this request in place of any controller left on a reused row.
				viewholder.iv_user.setController(mLowController);
			}
			// 点击同意
			viewholder.agree_bt.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					// Agree on a join request goes to onJoinAgreeListener with this row's message.
					// Without a listener the tap does nothing.
					if (callback != null) {
						callback.onJoinAgreeListener(applicationinfo);
					}
				}
			});
			// 点击拒绝
			viewholder.cancel_bt.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					// Refuse on a join request goes to onJoinCancelListener with the same captured
					// message.
					if (callback != null) {
						callback.onJoinCancelListener(applicationinfo);
					}
				}
			});
			// Avatar taps pass the avatar view and the sender, which is null when the message has
			// no sender.
			viewholder.iv_user.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {
					if (callback != null) {
						callback.onImageButtonListtener(viewholder.iv_user,
								applicationinfo.getSender());
					}
				}
			});
			// ---关注项目申请消息----
		} else if (isjoinApply.equals("FOLLOW")) {
			// Follow requests use list_item_message_follow. The lookups match the join layout
			// except for the contact containers, which this mode never looks up or hides.
			final Viewholder viewholder;
			if (convertView == null) {
				viewholder = new Viewholder();
				convertView = LayoutInflater.from(context).inflate(
						R.layout.list_item_message_follow, null);
				viewholder.ApplicationEmail_tv = (TextView) convertView
						.findViewById(R.id.email);
				viewholder.ApplicationMobile_tv = (TextView) convertView
						.findViewById(R.id.mobile);
				viewholder.ApplicationTel_tv = (TextView) convertView
						.findViewById(R.id.telephone);
				viewholder.ApplicationName_tv = (TextView) convertView
						.findViewById(R.id.name);

				viewholder.ApplicationTime_tv = (TextView) convertView
						.findViewById(R.id.time);

				viewholder.Applicationcontent_tv = (TextView) convertView
						.findViewById(R.id.content);
				viewholder.agree_bt = (Button) convertView
						.findViewById(R.id.agree_bt);
				viewholder.cancel_bt = (Button) convertView
						.findViewById(R.id.refusal_bt);
				viewholder.tv_dealstatus = (TextView) convertView
						.findViewById(R.id.tv_dealstatus);
				viewholder.tv_dealtime = (TextView) convertView
						.findViewById(R.id.tv_dealtime);
				viewholder.iv_user = (FrescoView) convertView
						.findViewById(R.id.iv_user);
				viewholder.tv_reddot = (TextView) convertView
						.findViewById(R.id.tv_reddot);
				viewholder.tv_name = (TextView) convertView
						.findViewById(R.id.tv_name);

				convertView.setTag(viewholder);
			} else {
				viewholder = (Viewholder) convertView.getTag();
			}
			final MessageContent applicationinfo = mlist.get(position);
			// Here the message text goes to the content view. ApplicationName_tv is left for the
			// handling prompt set further down.
			viewholder.Applicationcontent_tv.setText(applicationinfo
					.getMessage());
			viewholder.tv_name
					.setText(applicationinfo.getSender() != null ? !TextUtils
							.isEmpty(applicationinfo.getSender().getUsername()) ? applicationinfo
							.getSender().getUsername() : "未知" : "未知");
			viewholder.tv_name.setVisibility(View.GONE);
			viewholder.ApplicationTime_tv.setText(Utility
					.getCustomSmartDateTimeDisplay(applicationinfo
							.getCreateTime()));
			viewholder.iv_user
					.setImageBitmap(ImageUtils
							.getDefaultBitmapByString(applicationinfo
									.getSender() != null ? !TextUtils
									.isEmpty(applicationinfo.getSender()
											.getUsername()) ? applicationinfo
									.getSender().getUsername() : "未知" : "未知"));
			// This follows the same rule as the join branch: the tag is set before the controller
			// listener below reads it.
			viewholder.iv_user.setTag(applicationinfo.getSender() != null ? !TextUtils
					.isEmpty(applicationinfo.getSender().getUsername()) ? applicationinfo
					.getSender().getUsername() : "未知" : "未知");
			// fresco修改头像
			if (applicationinfo.getSender() == null
					|| applicationinfo.getSender().getAvatar() == null
					|| TextUtils.isEmpty((applicationinfo.getSender()
							.getAvatar()).getP3())) {
				viewholder.iv_user
						.setImageBitmap(ImageUtils
								.getDefaultBitmapByString(applicationinfo
										.getSender() != null ? !TextUtils
										.isEmpty(applicationinfo.getSender()
												.getUsername()) ? applicationinfo
										.getSender().getUsername() : "未知"
										: "未知"));
			} else {
				String photoUrl = APIConst.getPhotoUrl(context, applicationinfo
						.getSender().getAvatar().getP3());
				Uri uri = Uri.parse(photoUrl);
				DraweeController mLowController = Fresco
						.newDraweeControllerBuilder()
						.setUri(uri)
						.setControllerListener(
								new EControllerListener(viewholder.iv_user,
										viewholder.iv_user.getTag().toString(),
										true).getListener()).build();
				viewholder.iv_user.setController(mLowController);
			}

			viewholder.tv_reddot.setVisibility(
					applicationinfo.isRead() ? View.INVISIBLE : View.VISIBLE);
			// The prompt follows the same test as the button branch below. It shows 请处理 (please
			// handle) when there is no operation or its result is undo, and 已处理 (handled)
			// otherwise, so the label and the buttons always match.
			viewholder.ApplicationName_tv.setText(applicationinfo
					.getOperation() != null ? applicationinfo.getOperation()
					.getResult() == IsDeal.undo ? "请处理" : "已处理"
					: "请处理");
			if (applicationinfo.getOperation() != null && applicationinfo.getOperation().getResult() != IsDeal.undo) {
				viewholder.agree_bt.setVisibility(View.GONE);
				viewholder.cancel_bt.setVisibility(View.GONE);
				viewholder.tv_dealstatus.setVisibility(View.VISIBLE);
				viewholder.tv_dealtime.setVisibility(View.VISIBLE);
				viewholder.tv_dealstatus.setText(applicationinfo.getOperation().getResult().getDisplayName());
				// Unlike join messages, every handled result here, cancel included, shows the
				// handler's user name.
				viewholder.tv_dealtime.setText("处理人："
						+ applicationinfo.getOperation().getUserName());
			} else {
				viewholder.agree_bt.setVisibility(View.VISIBLE);
				viewholder.cancel_bt.setVisibility(View.VISIBLE);
				viewholder.tv_dealstatus.setVisibility(View.GONE);
				viewholder.tv_dealtime.setVisibility(View.GONE);
			}

			// 点击同意
			viewholder.agree_bt.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					if (callback != null) {
						// Follow buttons report through the onWatch pair of callbacks.
						callback.onWatchAgreeListener(applicationinfo);
					}
				}
			});
			// 点击拒绝
			viewholder.cancel_bt.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					if (callback != null) {
						callback.onWatchCancelListener(applicationinfo);
					}
				}
			});
			viewholder.iv_user.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {
					if (callback != null) {
						callback.onImageButtonListtener(viewholder.iv_user,
								applicationinfo.getSender());
					}
				}
			});
			// ---共享到项目申请消息----
		} else if (isjoinApply.equals("JIONSHARE")) {
			// Share-join messages use list_item_message_apply, whose ids differ from the other two
			// layouts: remaind_name, remaind_time, remiand_type and so on. The four extra fields
			// looked up here exist only in this layout.
			final Viewholder viewholder;
			if (convertView == null) {
				viewholder = new Viewholder();
				convertView = LayoutInflater.from(context).inflate(
						R.layout.list_item_message_apply, null);

				viewholder.ApplicationName_tv = (TextView) convertView
						.findViewById(R.id.remaind_name);
				viewholder.ApplicationTime_tv = (TextView) convertView
						.findViewById(R.id.remaind_time);
				viewholder.Applicationcontent_tv = (TextView) convertView
						.findViewById(R.id.remaind_content);
				viewholder.ApplicationModule_tv = (TextView) convertView
						.findViewById(R.id.remiand_type);
				viewholder.ApplicationMsg_tv = (TextView) convertView
						.findViewById(R.id.application_msg);

				viewholder.ApplicationFmsg_tv = (TextView) convertView
						.findViewById(R.id.remaind_message);
				viewholder.agree_bt = (Button) convertView
						.findViewById(R.id.agree_bt);
				viewholder.cancel_bt = (Button) convertView
						.findViewById(R.id.refusal_bt);
				viewholder.tv_dealstatus = (TextView) convertView
						.findViewById(R.id.tv_dealstatus);
				viewholder.tv_dealtime = (TextView) convertView
						.findViewById(R.id.tv_dealtime);
				viewholder.iv_user = (FrescoView) convertView
						.findViewById(R.id.iv_user);
				viewholder.tv_reddot = (TextView) convertView
						.findViewById(R.id.tv_reddot);
				viewholder.tv_name = (TextView) convertView
						.findViewById(R.id.tv_name);

				convertView.setTag(viewholder);
			} else {
				viewholder = (Viewholder) convertView.getTag();
			}
			final MessageContent applicationinfo = mlist.get(position);
			viewholder.tv_name
					.setText(applicationinfo.getSender() != null ? !TextUtils
							.isEmpty(applicationinfo.getSender().getUsername()) ? applicationinfo
							.getSender().getUsername() : "未知" : "未知");
			viewholder.tv_name.setVisibility(View.GONE);
			final String time = Utility
					.getCustomSmartDateTimeDisplay(applicationinfo
							.getCreateTime());
			final String module = applicationinfo.getTarget().getModule();
			final String targetName = applicationinfo.getTarget().getName();
			// In the apply layout the name view shows the sender's username with the same 未知
			// fallback, and tv_name stays hidden.
			viewholder.ApplicationName_tv
					.setText(applicationinfo.getSender() != null ? !TextUtils
							.isEmpty(applicationinfo.getSender().getUsername()) ? applicationinfo
							.getSender().getUsername() : "未知" : "未知");
			viewholder.ApplicationTime_tv.setText(time);
			// McConstants.getModuleName converts the target's module code into display text. The
			// target's name fills the content view, and the message text goes to
			// ApplicationMsg_tv.
			viewholder.ApplicationModule_tv.setText(McConstants
					.getModuleName(module));
			viewholder.Applicationcontent_tv.setText(targetName);
			viewholder.ApplicationMsg_tv.setText(applicationinfo.getMessage());

			viewholder.tv_reddot.setVisibility(
					applicationinfo.isRead() ? View.INVISIBLE : View.VISIBLE);
			if (applicationinfo.getOperation() != null && applicationinfo.getOperation().getResult() != IsDeal.undo) {
				viewholder.agree_bt.setVisibility(View.GONE);
				viewholder.cancel_bt.setVisibility(View.GONE);
				// The extra message line is hidden once the request is handled, and is shown but
				// emptied while pending. This keeps text from a recycled row from lingering.
				viewholder.ApplicationFmsg_tv.setVisibility(View.GONE);
				viewholder.tv_dealstatus.setVisibility(View.VISIBLE);
				viewholder.tv_dealtime.setVisibility(View.VISIBLE);
				viewholder.tv_dealstatus.setText(applicationinfo.getOperation().getResult().getDisplayName());
				viewholder.tv_dealtime.setText("处理人："
						+ applicationinfo.getOperation().getUserName());
			} else {
				viewholder.agree_bt.setVisibility(View.VISIBLE);
				viewholder.cancel_bt.setVisibility(View.VISIBLE);
				viewholder.ApplicationFmsg_tv.setVisibility(View.VISIBLE);
				viewholder.tv_dealstatus.setVisibility(View.GONE);
				viewholder.tv_dealtime.setVisibility(View.GONE);
				viewholder.ApplicationFmsg_tv.setText("");
			}
			// Set before the controller listener below reads it, as in the other modes.
			viewholder.iv_user.setTag(applicationinfo.getSender() != null ? !TextUtils
					.isEmpty(applicationinfo.getSender().getUsername()) ? applicationinfo
					.getSender().getUsername() : "未知" : "未知");
			// A new hierarchy is built on every bind. It uses the username bitmap as both
			// placeholder and failure image, with circular rounding, so a slow or failed load
			// still shows the generated avatar in a circle.
			Drawable mDrawable = new BitmapDrawable(
					ImageUtils.getDefaultBitmapByString(applicationinfo
							.getSender() != null ? !TextUtils
							.isEmpty(applicationinfo.getSender().getUsername()) ? applicationinfo
							.getSender().getUsername() : "未知" : "未知"));
			GenericDraweeHierarchy gdh = new GenericDraweeHierarchyBuilder(
					context.getResources()).setPlaceholderImage(mDrawable)
					.setFailureImage(mDrawable)
					.setRoundingParams(RoundingParams.asCircle()).build();
			// The hierarchy is replaced before either avatar branch runs, so the default bitmap
			// and any Fresco load both apply to this row's hierarchy.
			viewholder.iv_user.setHierarchy(gdh);

			// fresco修改头像
			if (applicationinfo.getSender() == null
					|| applicationinfo.getSender().getAvatar() == null
					|| TextUtils.isEmpty((applicationinfo.getSender()
							.getAvatar()).getP3())) {
				viewholder.iv_user
						.setImageBitmap(ImageUtils
								.getDefaultBitmapByString(applicationinfo
										.getSender() != null ? !TextUtils
										.isEmpty(applicationinfo.getSender()
												.getUsername()) ? applicationinfo
										.getSender().getUsername() : "未知"
										: "未知"));
			} else {
				String photoUrl = APIConst.getPhotoUrl(context, applicationinfo
						.getSender().getAvatar().getP3());
				Uri uri = Uri.parse(photoUrl);
				DraweeController mLowController = Fresco
						.newDraweeControllerBuilder()
						.setUri(uri)
						.setControllerListener(
								new EControllerListener(viewholder.iv_user,
										viewholder.iv_user.getTag().toString(),
										true).getListener()).build();
				viewholder.iv_user.setController(mLowController);
			}
			// 点击同意
			viewholder.agree_bt.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View arg0) {
					if (callback != null) {
						// Share-join buttons report through the onsharejoin pair of callbacks.
						callback.onsharejoinAgreeListener(applicationinfo);
					}
				}
			});
			// 点击拒绝
			viewholder.cancel_bt.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					if (callback != null) {
						callback.onsharejoinCancelListener(applicationinfo);
					}
				}
			});
			viewholder.iv_user.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {
					if (callback != null) {
						callback.onImageButtonListtener(viewholder.iv_user,
								applicationinfo.getSender());
					}
				}
			});
			// ---被共享项目申请消息----
		} else if (isjoinApply.equals("RECEIVE")) {
			// This branch matches the share-join branch step for step, using the same layout,
			// lookups, hierarchy and state handling. Only its buttons call the onReceive
			// callbacks.
			final Viewholder viewholder;
			if (convertView == null) {
				viewholder = new Viewholder();
				convertView = LayoutInflater.from(context).inflate(
						R.layout.list_item_message_apply, null);

				viewholder.ApplicationName_tv = (TextView) convertView
						.findViewById(R.id.remaind_name);
				viewholder.ApplicationTime_tv = (TextView) convertView
						.findViewById(R.id.remaind_time);
				viewholder.Applicationcontent_tv = (TextView) convertView
						.findViewById(R.id.remaind_content);
				viewholder.ApplicationModule_tv = (TextView) convertView
						.findViewById(R.id.remiand_type);
				viewholder.ApplicationMsg_tv = (TextView) convertView
						.findViewById(R.id.application_msg);

				viewholder.ApplicationFmsg_tv = (TextView) convertView
						.findViewById(R.id.remaind_message);
				viewholder.agree_bt = (Button) convertView
						.findViewById(R.id.agree_bt);
				viewholder.cancel_bt = (Button) convertView
						.findViewById(R.id.refusal_bt);
				viewholder.tv_dealstatus = (TextView) convertView
						.findViewById(R.id.tv_dealstatus);
				viewholder.tv_dealtime = (TextView) convertView
						.findViewById(R.id.tv_dealtime);
				viewholder.iv_user = (FrescoView) convertView
						.findViewById(R.id.iv_user);
				viewholder.tv_reddot = (TextView) convertView
						.findViewById(R.id.tv_reddot);
				viewholder.tv_name = (TextView) convertView
						.findViewById(R.id.tv_name);

				convertView.setTag(viewholder);
			} else {
				viewholder = (Viewholder) convertView.getTag();
			}
			final MessageContent applicationinfo = mlist.get(position);
			viewholder.tv_name
					.setText(applicationinfo.getSender() != null ? !TextUtils
							.isEmpty(applicationinfo.getSender().getUsername()) ? applicationinfo
							.getSender().getUsername() : "未知" : "未知");
			viewholder.tv_name.setVisibility(View.GONE);
			final String time = Utility
					.getCustomSmartDateTimeDisplay(applicationinfo
							.getCreateTime());
			final String module = applicationinfo.getTarget().getModule();
			final String targetName = applicationinfo.getTarget().getName();
			viewholder.ApplicationName_tv
					.setText(applicationinfo.getSender() != null ? !TextUtils
							.isEmpty(applicationinfo.getSender().getUsername()) ? applicationinfo
							.getSender().getUsername() : "未知" : "未知");

			viewholder.ApplicationTime_tv.setText(time);
			viewholder.ApplicationModule_tv.setText(McConstants
					.getModuleName(module));
			viewholder.Applicationcontent_tv.setText(targetName);
			viewholder.ApplicationMsg_tv.setText(applicationinfo.getMessage());

			viewholder.tv_reddot.setVisibility(
					applicationinfo.isRead() ? View.INVISIBLE : View.VISIBLE);
			if (applicationinfo.getOperation() != null && applicationinfo.getOperation().getResult() != IsDeal.undo) {
				viewholder.agree_bt.setVisibility(View.GONE);
				viewholder.cancel_bt.setVisibility(View.GONE);
				viewholder.ApplicationFmsg_tv.setVisibility(View.GONE);
				viewholder.tv_dealstatus.setVisibility(View.VISIBLE);
				viewholder.tv_dealtime.setVisibility(View.VISIBLE);
				viewholder.tv_dealstatus.setText(applicationinfo.getOperation().getResult().getDisplayName());
				viewholder.tv_dealtime.setText("处理人："
						+ applicationinfo.getOperation().getUserName());
			} else {
				viewholder.agree_bt.setVisibility(View.VISIBLE);
				viewholder.cancel_bt.setVisibility(View.VISIBLE);
				viewholder.ApplicationFmsg_tv.setVisibility(View.VISIBLE);
				viewholder.tv_dealstatus.setVisibility(View.GONE);
				viewholder.tv_dealtime.setVisibility(View.GONE);
				viewholder.ApplicationFmsg_tv.setText("");
			}
			viewholder.iv_user.setTag(applicationinfo.getSender() != null ? !TextUtils
					.isEmpty(applicationinfo.getSender().getUsername()) ? applicationinfo
					.getSender().getUsername() : "未知" : "未知");
			Drawable mDrawable = new BitmapDrawable(
					ImageUtils.getDefaultBitmapByString(applicationinfo
							.getSender() != null ? !TextUtils
							.isEmpty(applicationinfo.getSender().getUsername()) ? applicationinfo
							.getSender().getUsername() : "未知" : "未知"));
			GenericDraweeHierarchy gdh = new GenericDraweeHierarchyBuilder(
					context.getResources()).setPlaceholderImage(mDrawable)
					.setFailureImage(mDrawable)
					.setRoundingParams(RoundingParams.asCircle()).build();
			viewholder.iv_user.setHierarchy(gdh);

			// fresco修改头像
			if (applicationinfo.getSender() == null
					|| applicationinfo.getSender().getAvatar() == null
					|| TextUtils.isEmpty((applicationinfo.getSender()
							.getAvatar()).getP3())) {
				viewholder.iv_user
						.setImageBitmap(ImageUtils
								.getDefaultBitmapByString(applicationinfo
										.getSender() != null ? !TextUtils
										.isEmpty(applicationinfo.getSender()
												.getUsername()) ? applicationinfo
										.getSender().getUsername() : "未知"
										: "未知"));
			} else {
				String photoUrl = APIConst.getPhotoUrl(context, applicationinfo
						.getSender().getAvatar().getP3());
				Uri uri = Uri.parse(photoUrl);
				DraweeController mLowController = Fresco
						.newDraweeControllerBuilder()
						.setUri(uri)
						.setControllerListener(
								new EControllerListener(viewholder.iv_user,
										viewholder.iv_user.getTag().toString(),
										true).getListener()).build();
				viewholder.iv_user.setController(mLowController);
			}
			// 点击同意
			viewholder.agree_bt.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View arg0) {
					if (callback != null) {
						// Agree on a received share goes to onReceiveAgreeListener with this row's
						// message.
						callback.onReceiveAgreeListener(applicationinfo);
					}
				}
			});
			// 点击拒绝
			viewholder.cancel_bt.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					if (callback != null) {
						// Refuse on a received share goes to onReceiveCancelListener.
						callback.onReceiveCancelListener(applicationinfo);
					}
				}
			});
			viewholder.iv_user.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {
					if (callback != null) {
						callback.onImageButtonListtener(viewholder.iv_user,
								applicationinfo.getSender());
					}
				}
			});
		}
		// Returns the row that was inflated or reused and then bound above.
		return convertView;
	}

	/**
	 * 接口 监听加入项目按钮和图片切换
	 * 
	 */
	public interface onClickButtonListener {
		/**
		 * There is one agree and refuse pair per mode: join uses onJoin, follow uses onWatch,
		 * share-join uses onsharejoin and receive uses onReceive. Each is given the MessageContent
		 * of the tapped row.
		 */
		public void onJoinAgreeListener(MessageContent applicationinfo);

		public void onJoinCancelListener(MessageContent applicationinfo);

		public void onReceiveAgreeListener(MessageContent applicationinfo);

		public void onReceiveCancelListener(MessageContent applicationinfo);

		public void onWatchAgreeListener(MessageContent applicationinfo);

		public void onWatchCancelListener(MessageContent applicationinfo);

		public void onsharejoinAgreeListener(MessageContent applicationinfo);

		public void onsharejoinCancelListener(MessageContent applicationinfo);

		/**
		 * Called for avatar taps in all four modes with the tapped avatar view and the message's
		 * sender.
		 */
		public void onImageButtonListtener(View v, EmployeeInfo employeeInfo);
	}

}
