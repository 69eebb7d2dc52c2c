/*
 * Lists one of three kinds of application requests, chosen by the type string given at
 * construction. "JOINAPPLY" reads JoinApplication entries from mlist, while "FOLLOW" and
 * "JIONSHARE" read WatchApplicationInfo entries from list. getCount and getItem pick the list by
 * the same test, and getView inflates a different row layout for each type, caching its child
 * views in a Viewholder. Agree, refuse and target-name taps are forwarded to the one
 * onClickButtonListener set through setOnButtonListener; until one is set, taps do nothing.
 */
package com.zalmevel.teams.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalmevel.teams.R;
import com.zalmevel.teams.common.Utility;
import com.zalmevel.teams.model.JoinApplication;
import com.zalmevel.teams.model.WatchApplicationInfo;

import java.util.ArrayList;

public class ApplicationAdapter extends BaseAdapter {

	/**
	 * Filled only by the two-argument constructor; the three-argument constructor leaves it null.
	 */
	private ArrayList<JoinApplication> mlist;
	/**
	 * Filled only by the three-argument constructor; it stays null for JOINAPPLY adapters.
	 */
	private ArrayList<WatchApplicationInfo> list;
	private Context context;
	private onClickButtonListener callback;
	/**
	 * Must be non-null, because getCount, getItem and getView all call equals on it to choose the
	 * list and layout.
	 */
	private String isjoinApply;
	
	/**
	 * Each method belongs to one row type: the Join pair to JOINAPPLY rows, onAgree/onCancel to
	 * FOLLOW rows, and the sharejoin pair plus onItemNameClickListener to JIONSHARE rows.
	 */
	public interface onClickButtonListener {
		public void onAgreeListener(WatchApplicationInfo cl);
		public void onCancelListener(WatchApplicationInfo cl);
		public void onJoinAgreeListener(JoinApplication cl);
		public void onJoinCancelListener(JoinApplication cl);
		public void onItemNameClickListener(WatchApplicationInfo cl);
		public void onsharejoinAgreeListener(WatchApplicationInfo cl);
		public void onsharejoinCancelListener(WatchApplicationInfo cl);
	}
	
	/**
	 * Holds the child views of whichever layout was inflated; fields the layout does not fill stay
	 * null. For example, ll_email is looked up only for JOINAPPLY rows and ApplicationModule_tv
	 * only for JIONSHARE rows.
	 */
	class Viewholder {
		public TextView Applicationcontent_tv;
		public TextView ApplicationName_tv;
		public TextView ApplicationTime_tv;
		public TextView ApplicationMobile_tv;
		public TextView ApplicationTel_tv;
		public TextView ApplicationEmail_tv;
		public TextView ApplicationMsg_tv;
		public TextView ApplicationFmsg_tv;
		public TextView ApplicationModule_tv;
		public LinearLayout ll_email;
		public LinearLayout ll_mobile;
		public LinearLayout ll_telephone;
		public Button agree_bt;
		public Button cancel_bt;
	}
	
	public ApplicationAdapter(ArrayList<JoinApplication> mlist,Context context) {
		this.context = context;
		this.mlist =  mlist;
		this.isjoinApply="JOINAPPLY";
	}

	public ApplicationAdapter(ArrayList<WatchApplicationInfo> list,
			Context context, String applicationType) {
		this.context = context;
		this.list = list;
		this.isjoinApply = applicationType;
	}

	/**
	 * A null argument is ignored, so a listener that is already set cannot be cleared through this
	 * method.
	 */
	public void setOnButtonListener(onClickButtonListener callback) {
		if (callback != null)
			this.callback = callback;
	}

	@Override
	public boolean hasStableIds() {
		// Ids are plain positions, which change when the lists change, so they are reported as not
		// stable.
		return false;
	}

	@Override
	public int getCount() {
		if (isjoinApply.equals("JOINAPPLY")) {
			return mlist!=null?mlist.size():0;
		}
		return list != null ? list.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		if (isjoinApply.equals("JOINAPPLY")) {
			return mlist!=null?mlist.get(position):null;
		}
		return list != null ? list.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Viewholder viewholder;
		// The type is fixed at construction, so every row in one adapter uses the same layout, and
		// a recycled convertView always carries a Viewholder for that layout.
		if (isjoinApply.equals("JOINAPPLY")) {
			// 实际为加入应用申请
			if (convertView == null) {

				viewholder = new Viewholder();

				convertView = LayoutInflater.from(context).inflate(
						R.layout.list_item_joinapplication, null);

				viewholder.ApplicationEmail_tv = (TextView) convertView
						.findViewById(R.id.email);
				viewholder.ll_email = (LinearLayout) convertView
						.findViewById(R.id.ll_email);

				viewholder.ApplicationMobile_tv = (TextView) convertView
						.findViewById(R.id.mobile);
				viewholder.ll_mobile = (LinearLayout) convertView
						.findViewById(R.id.ll_mobile);
				
				viewholder.ApplicationTel_tv = (TextView) convertView
						.findViewById(R.id.telephone);
				viewholder.ll_telephone = (LinearLayout) convertView
						.findViewById(R.id.ll_telephone);
				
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

				convertView.setTag(viewholder);

			} else {
				viewholder = (Viewholder) convertView.getTag();
			}

			// Reads mlist directly; getMessageobj() must be non-null because it supplies the name
			// and all contact fields.
			final JoinApplication applicationinfo = mlist.get(position);
			// 姓名
			viewholder.ApplicationName_tv.setText(applicationinfo
					.getMessageobj().getUsername());
			// 申请时间
			String time = Utility.getDateTimeDisplay(applicationinfo
					.getPostTime());
			viewholder.ApplicationTime_tv.setText(time);
			// 邮箱
			viewholder.ll_email.setVisibility(TextUtils.isEmpty(applicationinfo.getMessageobj().getEmail())?View.GONE:View.VISIBLE);
			viewholder.ApplicationEmail_tv.setText(applicationinfo
					.getMessageobj().getEmail());
			// 手机
			viewholder.ll_mobile.setVisibility(TextUtils.isEmpty(applicationinfo.getMessageobj().getMobile())?View.GONE:View.VISIBLE);
			viewholder.ApplicationMobile_tv.setText(applicationinfo
					.getMessageobj().getMobile());
			// 电话
			viewholder.ll_telephone.setVisibility(TextUtils.isEmpty(applicationinfo.getMessageobj().getTelephone())?View.GONE:View.VISIBLE);
			viewholder.ApplicationTel_tv.setText(applicationinfo.getMessageobj()
					.getTelephone());
			// 同意
			viewholder.agree_bt.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					if (callback != null) {
						callback.onJoinAgreeListener(applicationinfo);
					}
				}
			});
			// 不同意
			viewholder.cancel_bt.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					if (callback != null) {
						callback.onJoinCancelListener(applicationinfo);
					}
				}
			});
		}else if(isjoinApply.equals("FOLLOW")){
			//关注申请
			if (convertView == null) {

				viewholder = new Viewholder();

				convertView = LayoutInflater.from(context).inflate(
						R.layout.list_item_followapplication, null);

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

				convertView.setTag(viewholder);

			} else {
				viewholder = (Viewholder) convertView.getTag();
			}

			final WatchApplicationInfo applicationinfo = list.get(position);
			// A missing sender shows a blank name, and clearing the text keeps a recycled row from
			// showing the previous sender's name.
			if(applicationinfo.getSender()!=null){
				// 姓名
				viewholder.ApplicationName_tv.setText(applicationinfo.getSender().getName());
			} else {
				viewholder.ApplicationName_tv.setText("");
			}
			// 申请时间
			String time = Utility.getDateTimeDisplay(applicationinfo
					.getPostTime());
			viewholder.ApplicationTime_tv.setText(time);

			// 同意
			viewholder.agree_bt.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					if (callback != null) {
						callback.onAgreeListener(applicationinfo);
					}
				}
			});
			// 不同意
			viewholder.cancel_bt.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					if (callback != null) {
						callback.onCancelListener(applicationinfo);
					}
				}
			});
		}else if (isjoinApply.equals("JIONSHARE")) {
			// 共享申请
			if (convertView == null) {
				viewholder = new Viewholder();
				convertView = LayoutInflater.from(context).inflate(
						R.layout.list_item_sharejoin, null);
				// 发送者名字
				viewholder.ApplicationName_tv = (TextView) convertView
						.findViewById(R.id.remaind_name);
				// 发送时间
				viewholder.ApplicationTime_tv = (TextView) convertView
						.findViewById(R.id.remaind_time);
				//申请内容
				viewholder.Applicationcontent_tv = (TextView) convertView
						.findViewById(R.id.remaind_content);
				//模块类型
				viewholder.ApplicationModule_tv = (TextView) convertView
						.findViewById(R.id.remiand_type);
				//审批人
				viewholder.ApplicationMsg_tv = (TextView) convertView
						.findViewById(R.id.application_msg);
				//审批详情
				viewholder.ApplicationFmsg_tv = (TextView) convertView
						.findViewById(R.id.remaind_message);
				// 同意
				viewholder.agree_bt = (Button) convertView
						.findViewById(R.id.agree_bt);
				// 不同意
				viewholder.cancel_bt = (Button) convertView
						.findViewById(R.id.refusal_bt);
				convertView.setTag(viewholder);
			} else {
				viewholder = (Viewholder) convertView.getTag();
			}
			final WatchApplicationInfo applicationinfo = list.get(position);
			// This branch reads the sender, the module and the target name without null checks, so
			// each must be present on the request.
			String name =applicationinfo.getSender().getName();
			String time = Utility.getDateTimeDisplay(applicationinfo.getPostTime());
			// getDisplayName() is used as a string resource id and resolved through the context.
			String module=context.getString(applicationinfo.getModule().getDisplayName());
			String targetname = applicationinfo.getTargetName();
			viewholder.ApplicationName_tv.setText(name);
			viewholder.ApplicationTime_tv.setText(time);
			viewholder.ApplicationModule_tv.setText(module);
			// Wraps the target name in hashes; "Alpha" is shown as "#Alpha#", and tapping it calls
			// onItemNameClickListener.
			viewholder.Applicationcontent_tv.setText("#"+targetname+"#");
			viewholder.Applicationcontent_tv.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View arg0) {
					if(callback!=null){
					callback.onItemNameClickListener(applicationinfo);}
				}
			});
			//审批申请
			if(applicationinfo.getOperatorType()!=null){
				viewholder.agree_bt.setVisibility(View.GONE);
				viewholder.cancel_bt.setVisibility(View.GONE);
				String msg= applicationinfo.getFormatedTargetName();
				String fmsg = applicationinfo.getFormatedMessage();
				viewholder.ApplicationMsg_tv.setText(msg);
				viewholder.ApplicationFmsg_tv.setText(fmsg);
			} else {
				viewholder.agree_bt.setVisibility(View.VISIBLE);
				viewholder.cancel_bt.setVisibility(View.VISIBLE);
				viewholder.ApplicationMsg_tv.setText("");
				viewholder.ApplicationFmsg_tv.setText("");
			}

			// 同意
			viewholder.agree_bt.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {
					if (callback != null) {
						callback.onsharejoinAgreeListener(applicationinfo);
					}
				}
			});
			// 不同意
			viewholder.cancel_bt.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					if (callback != null) {
						callback.onsharejoinCancelListener(applicationinfo);
					}
				}
			});
		}
		// If the type matches none of the three names, convertView is returned untouched.
		return convertView;
	}

}
