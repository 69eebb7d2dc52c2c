/*
 * Binds MessageContent items to message rows showing the sender's name and avatar, a
 * smart-formatted time, the target's name as body text and the read state. Each bind resets every
 * visibility and style it touches, because rows are recycled. The avatar is drawn by Fresco with a
 * circular default bitmap derived from the sender as its placeholder and failure image. Taps on
 * the mark-read label, the avatar and the detail link are forwarded with the bound item to an
 * onclickItemButton listener, if one is set.
 */
package com.zalmevel.teams.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.facebook.drawee.generic.GenericDraweeHierarchyBuilder;
import com.facebook.drawee.generic.RoundingParams;
import com.zalmevel.teams.R;
import com.zalmevel.teams.common.Utility;
import com.zalmevel.teams.custom.fresco.EControllerListener;
import com.zalmevel.teams.custom.fresco.FrescoView;
import com.zalmevel.teams.model.EmployeeInfo;
import com.zalmevel.teams.model.msg.MessageContent;
import com.zalmevel.teams.net.APIConst;
import com.zalmevel.teams.util.ImageUtils;

import java.util.Calendar;
import java.util.List;

public class PlacradMessageAdapter extends BaseAdapter{
	private Context mContext;
	/**
	 * Held by reference as passed; changes to it show only after the adapter is told to refresh.
	 */
	private List<MessageContent> mlist;
	private onclickItemButton listener;
	public PlacradMessageAdapter(Context mContext,List<MessageContent> mlist){
		this.mContext=mContext;
		this.mlist=mlist;
	}
	public void setOnitemButtonListener(onclickItemButton listener){
		this.listener=listener;
	}
	
	@Override
	public int getCount() {
		// A null list counts as empty, so getView is not reached for it.
		return mlist!=null?mlist.size():0;
	}

	@Override
	public Object getItem(int position) {
		return mlist!=null?mlist.get(position):null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder=null;
		if(convertView==null){
			viewHolder=new ViewHolder();
			convertView=LayoutInflater.from(mContext).inflate(R.layout.list_item_message, null);
			viewHolder.ll_header=(LinearLayout)convertView.findViewById(R.id.ll_header);
			viewHolder.tv_time=(TextView)convertView.findViewById(R.id.tv_time);
			viewHolder.iv_user=(FrescoView)convertView.findViewById(R.id.iv_user);
			viewHolder.tv_message=(TextView)convertView.findViewById(R.id.tv_message);
			viewHolder.tv_title=(TextView)convertView.findViewById(R.id.tv_title);
			viewHolder.tv_module=(TextView)convertView.findViewById(R.id.tv_module);
			viewHolder.btn1=(TextView)convertView.findViewById(R.id.btn1);
			viewHolder.btn2=(TextView)convertView.findViewById(R.id.btn2);
			viewHolder.rl_first=(LinearLayout)convertView.findViewById(R.id.rl_first);
			viewHolder.rl_second=(RelativeLayout)convertView.findViewById(R.id.rl_second);
			viewHolder.rl_third=(RelativeLayout)convertView.findViewById(R.id.rl_third);
			viewHolder.tv_reddot=(TextView)convertView.findViewById(R.id.tv_reddot);
			viewHolder.tv_readmark=(TextView)convertView.findViewById(R.id.tv_readmark);
			viewHolder.tv_more=(TextView)convertView.findViewById(R.id.tv_more);
			viewHolder.tv_name=(TextView)convertView.findViewById(R.id.tv_name);
			convertView.setTag(viewHolder);
		}
		else{
			viewHolder=(ViewHolder)convertView.getTag();
		}
		// Forces the fixed layout for every row: the first two sections shown, the third hidden
		// and the title hidden.
		viewHolder.rl_first.setVisibility(View.VISIBLE);
		viewHolder.rl_second.setVisibility(View.VISIBLE);
		viewHolder.rl_third.setVisibility(View.GONE);
		// Falls back to a fixed placeholder name when the sender is null or has an empty name.
		viewHolder.tv_name.setText((mlist.get(position).getSender()!=null)?(!TextUtils.isEmpty(mlist.get(position).getSender().getName())?mlist.get(position).getSender().getName():"未知"):"未知");//显示姓名
		viewHolder.tv_title.setVisibility(View.GONE);
		viewHolder.tv_module.setText("点击查看详情");
		viewHolder.tv_module.setTextColor(mContext.getResources().getColor(R.color.black));
		viewHolder.tv_module.setBackgroundColor(mContext.getResources().getColor(R.color.transparent));
		// Read items hide the mark-read label and the red dot and show the "more" indicator;
		// unread items show the opposite set.
		if(mlist.get(position).isRead()){
			viewHolder.tv_readmark.setVisibility(View.GONE);
			viewHolder.tv_reddot.setVisibility(View.GONE);
			viewHolder.tv_more.setVisibility(View.VISIBLE);
		}
		else{
			viewHolder.tv_readmark.setVisibility(View.VISIBLE);
			viewHolder.tv_reddot.setVisibility(View.VISIBLE);
			viewHolder.tv_more.setVisibility(View.GONE);
		}
		viewHolder.tv_readmark.setText("标记已读");
		// The listeners are recreated on every bind and capture the final position, so a recycled
		// row reports the item it currently shows.
		viewHolder.tv_readmark.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				if(listener!=null){
					listener.onclickMarkButton(mlist.get(position),position);
				}
			}
		});
		// Final copy so the avatar click can pass the bound avatar view to the listener.
		final ViewHolder holder=viewHolder;
		viewHolder.iv_user.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				if(listener!=null){
					listener.onImageButtonListtener(holder.iv_user,mlist.get(position).getSender());
				}
			}
		});
		viewHolder.tv_module.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(listener!=null){
					listener.onclickContent(mlist.get(position));
				}
			}
		});
		// The Calendar round-trip yields the same millisecond value that is passed to the date
		// formatter.
		Calendar calendar=Calendar.getInstance();
		calendar.setTimeInMillis(mlist.get(position).getCreateTime());
		String date=Utility.getCustomSmartDateTimeDisplay(calendar.getTimeInMillis());
		viewHolder.tv_time.setText(date);
		
		// The placeholder bitmap is derived from the username, while the tag and the no-avatar
		// fallback below use the display name, so the two can differ.
		Drawable mDrawable=new BitmapDrawable(ImageUtils.getDefaultBitmapByString((mlist.get(position).getSender()!=null)?(!TextUtils.isEmpty(mlist.get(position).getSender().getUsername())?mlist.get(position).getSender().getUsername():"未知"):"未知"));//显示图片
		// The display name (or placeholder) stored here is read back as the key handed to
		// EControllerListener.
		viewHolder.iv_user.setTag((mlist.get(position).getSender()!=null)?(!TextUtils.isEmpty(mlist.get(position).getSender().getName())?mlist.get(position).getSender().getName():"未知"):"未知");
		GenericDraweeHierarchy gdh=new GenericDraweeHierarchyBuilder(mContext.getResources()).setPlaceholderImage(mDrawable).setFailureImage(mDrawable).setRoundingParams(RoundingParams.asCircle()).build();
		viewHolder.iv_user.setHierarchy(gdh);
		// A remote load is requested only when the sender, the avatar and a non-empty p3 all
		// exist; otherwise the default bitmap is set directly.
		if(mlist.get(position).getSender()!=null&&mlist.get(position).getSender().getAvatar()!=null&&!TextUtils.isEmpty(mlist.get(position).getSender().getAvatar().getP3())){
			String photoUrl=APIConst.getPhotoUrl(mContext, mlist.get(position).getSender().getAvatar().getP3());//url相片地址
			Uri photoUri=Uri.parse(photoUrl);
			viewHolder.iv_user.setController(Fresco.newDraweeControllerBuilder().setUri(photoUri).setControllerListener(new EControllerListener(viewHolder.iv_user, viewHolder.iv_user.getTag().toString(), true).getListener()).build());
		}
		else{
			viewHolder.iv_user.setImageBitmap(ImageUtils.getDefaultBitmapByString((mlist.get(position).getSender()!=null)?(!TextUtils.isEmpty(mlist.get(position).getSender().getName())?mlist.get(position).getSender().getName():"未知"):"未知"));//显示图片
		}
		// With no target the body is cleared, so a recycled row does not keep the previous item's
		// text.
		if (mlist.get(position).getTarget()!=null) {
			 viewHolder.tv_message.setText(mlist.get(position).getTarget().getName()); //内容文本
		}
		else {
			viewHolder.tv_message.setText("");
		}
		// The body style is reapplied on every bind: up to four lines, ending in an ellipsis,
		// black 16-unit text and 1.1 line spacing.
		viewHolder.tv_message.setSingleLine(false);
		viewHolder.tv_message.setMaxLines(4);
		viewHolder.tv_message.setTextColor(Color.BLACK);
		viewHolder.tv_message.setTextSize(16);
		viewHolder.tv_message.setEllipsize(TextUtils.TruncateAt.END);
		viewHolder.tv_message.setLineSpacing(0, 1.1f);
		return convertView;
	}
	class ViewHolder{
		LinearLayout ll_header;
		TextView tv_time;
		FrescoView iv_user;
		TextView tv_message;
		TextView tv_title;
		TextView tv_module;
		TextView btn1;
		TextView btn2;
		LinearLayout rl_first;
		RelativeLayout rl_second;
		RelativeLayout rl_third;
		TextView tv_reddot;
		TextView tv_readmark;
		TextView tv_more;
		TextView tv_name;
	}
	/**
	 * Callbacks for the mark-read label (item and position), the avatar (view and sender, which
	 * may be null) and the detail link (item).
	 */
	public interface onclickItemButton{
		void onclickMarkButton(MessageContent mess,int position);
		void onImageButtonListtener(View v,EmployeeInfo mdata);
		void onclickContent(MessageContent mess);
	}
}
