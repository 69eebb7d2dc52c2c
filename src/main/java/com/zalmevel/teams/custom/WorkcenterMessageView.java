/*
 * Builds a vertical panel with a rounded background that lists work-center message categories,
 * showing only those whose count is above zero, two per inflated row. init creates a MessageCount
 * for the logged-in user and reads each category count into messageNums. refreshView reads the
 * counts again, removes every child row and calls show. show pairs each count with the name, icon,
 * color and id at the same index and inflates the rows. Tapping a filled half of a row passes that
 * category's id to the registered onClickMessageItemListener.
 */
package com.zalmevel.teams.custom;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalmevel.teams.R;
import com.zalmevel.teams.model.MessageCount;
import com.zalmevel.teams.util.SharedPreferencesUtil;

import java.util.ArrayList;

/**
 * 
 * 工作中心中消息View
 * 
 * 
 */
public class WorkcenterMessageView extends LinearLayout {
	public WorkcenterMessageView(Context context) {
		super(context);
		this.mContext = context;
		init();
	}

	public WorkcenterMessageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.mContext = context;
		init();
	}

	public WorkcenterMessageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.mContext = context;
		init();
	}

	private Context mContext;

	/**
	 * Holds the categories with a positive count from the latest show call, in index order; it is
	 * cleared and rebuilt on every call.
	 */
	private ArrayList<Mymessag> mlist;
	/**
	 * messageNames, messageIconId, numcolors, ids and messageNums are parallel: index i in each
	 * describes the same category. Add or reorder entries in all of them together, and the
	 * constants below give the positions.
	 */
	String[] messageNames = { "关注申请", "加入申请", "共享申请", "新同事加入", "提醒", "未读事项", "新反馈事项",
			"未读日报", "新完成事项", "聊天消息", "待办审批", "日报评论", " 最新公告", "@我的事项", "日报回复" };
	private ArrayList<Integer> messageNums;
	int[] messageIconId = { R.drawable.ic_workcenter_watch,
			R.drawable.ic_workcenter_apply, R.drawable.ic_workcenter_share,
			R.drawable.ic_workcenter_newjoin, R.drawable.ic_workcenter_notice,
			R.drawable.ic_workcenter_unreaditem,
			R.drawable.ic_workcenter_unreadfeeback,
			R.drawable.ic_workcenter_unreadblog,
			R.drawable.ic_workcenter_newcomplete,
			R.drawable.ic_workcenter_unreadwechat,
			R.drawable.ic_workcenter_workflow,
			R.drawable.ic_workcenter_unreadblogcomment,
			R.drawable.ic_workcenter_placcard,
			R.drawable.ic_workcenter_atmyitem,
			R.drawable.ic_workcenter_replyme };
	/**
	 * Each string is passed to Color.parseColor for the count text, so it must be in a format that
	 * method accepts or drawing the row throws.
	 */
	String[] numcolors = { "#3281d0", "#f66e58", "#5eb836", "#a050b7",
			"#d64c94", "#22ac38", "#5eb836", "#f66e58", "#a050b7", "#3281d0",
			"#3281d0", "#ec5138", "#ff6e1e", "#3281d0", "#22ac38" };

	/**
	 * init fills this with the constants in index order, so ids[i] equals i; this is the value
	 * reported to the click listener.
	 */
	int[] ids;

	/**
	 * Category ids, each equal to its category's index in the parallel arrays.
	 */
	public static final int WATCHAPPLAY = 0;
	public static final int JOINAPPLAY = 1;
	public static final int SHAREAPPLAY = 2;
	public static final int NEWUSERJOIN = 3;
	public static final int REMIND = 4;
	public static final int UNREAD = 5;
	public static final int UNREADFEEDBACK = 6;
	public static final int UNREADBLOG = 7;
	public static final int NEWFINISHED = 8;
	public static final int WECHATMESSAGE = 9;
	public static final int WORKFLOW = 10;
	public static final int UNREADBOLGCOMMENT = 11;
	public static final int UNREADPLACARD =12;
	public static final int ATMYITEM =13;
	public static final int REPLYME =14;

	/**
	 * One visible category, built fresh in show from the values at one index of the parallel
	 * arrays.
	 */
	private class Mymessag {
		private String messageName;
		private int messageNum;
		private int drawableId;
		private int id;
		private String numColor;
		public String getMessageName() {
			return messageName;
		}
		public void setMessageName(String messageName) {
			this.messageName = messageName;
		}
		public int getDrawableId() {
			return drawableId;
		}
		public void setDrawableId(int drawableId) {
			this.drawableId = drawableId;
		}
		public int getMessageNum() {
			return messageNum;
		}
		public void setMessageNum(int messageNum) {
			this.messageNum = messageNum;
		}
		public int getId() {
			return id;
		}
		public void setId(int id) {
			this.id = id;
		}
		public String getNumColor() {
			return numColor;
		}
		public void setNumColor(String numColor) {
			this.numColor = numColor;
		}
		
		
	}
	
	private MessageCount messageCount;
	/**
	 * Stays null until set; while null, taps on rows do nothing.
	 */
	private onClickMessageItemListener listener;

	
	public interface onClickMessageItemListener {
		
		public void onloadDataFinish();
		
		/**
		 * Receives the tapped category's id, one of the constants above.
		 */
		public void onclickMessageListener(int itemid);
	}
	public void setOnClickMessageListener(onClickMessageItemListener listener){
		// A null argument is ignored, so this method cannot clear a listener that is already
		// registered.
		if(listener != null){
			this.listener = listener;
		}
	}
	private void init() {
		setBackgroundResource(R.drawable.mytarget_corner_bg);
		setOrientation(LinearLayout.VERTICAL);

		ids = new int[] { WATCHAPPLAY, JOINAPPLAY, SHAREAPPLAY, NEWUSERJOIN, REMIND, UNREAD,
				UNREADFEEDBACK, UNREADBLOG, NEWFINISHED, WECHATMESSAGE,
				WORKFLOW, UNREADBOLGCOMMENT,UNREADPLACARD,ATMYITEM,REPLYME };

		// 设置初始适配器数据
		mlist = new ArrayList<Mymessag>();
		messageNums = new ArrayList<Integer>();
		// Counts are read for the user id returned by SharedPreferencesUtil. The order of the add
		// calls must match messageNames, so the fifth add (index 4) is the remind count paired
		// with REMIND.
		messageCount = new MessageCount(SharedPreferencesUtil.getLoginUserId(mContext), mContext);
		messageNums.add(messageCount.getFollowCount());
		messageNums.add(messageCount.getApplyjoinCount());
		messageNums.add(messageCount.getShareJoinCount());
		messageNums.add(messageCount.getNewUserCount());
		messageNums.add(messageCount.getRemindCount());
		messageNums.add(messageCount.getNewItemCount());
		messageNums.add(messageCount.getNewCommentCount());
		messageNums.add(messageCount.getUnreadbolgCount());
		messageNums.add(messageCount.getNewFinishedCount());
		messageNums.add(messageCount.getWechatCount());
		messageNums.add(messageCount.getMyWorkflowCount());
		messageNums.add(messageCount.getUnreadBlogComment());
		messageNums.add(messageCount.getUnreadPlacard());
		messageNums.add(messageCount.getAtmyCount());
		messageNums.add(messageCount.getReplymeCount());

	}
	
	public void refreshView() {
		
		// Counts are re-read from the same MessageCount object created in init; no new instance is
		// made.
		if (messageNums != null) {
			messageNums.clear();
			messageNums.add(messageCount.getFollowCount());
			messageNums.add(messageCount.getApplyjoinCount());
			messageNums.add(messageCount.getShareJoinCount());
			messageNums.add(messageCount.getNewUserCount());
			messageNums.add(messageCount.getRemindCount());
			messageNums.add(messageCount.getNewItemCount());
			messageNums.add(messageCount.getNewCommentCount());
			messageNums.add(messageCount.getUnreadbolgCount());
			messageNums.add(messageCount.getNewFinishedCount());
			messageNums.add(messageCount.getWechatCount());
			messageNums.add(messageCount.getMyWorkflowCount());
			messageNums.add(messageCount.getUnreadBlogComment());
			messageNums.add(messageCount.getUnreadPlacard());
			messageNums.add(messageCount.getAtmyCount());
			messageNums.add(messageCount.getReplymeCount());
		}

		
		// Rows must be removed first because show only appends. Calling show alone would add a
		// second set of rows below the first.
		removeAllViews();
		show();
	}

	/**
	 * 加载数据
	 * 
	 */
	public void show() {
		if(mlist!=null){
			mlist.clear();
		}
	    
        // The loop runs over messageNums, so that list must not hold more entries than the fixed
        // arrays (15), or the array lookups throw.
        for (int i = 0; i < messageNums.size(); i++) {
        	Mymessag mm =new Mymessag();
        	mm.setMessageName(messageNames[i]);
        	mm.setDrawableId(messageIconId[i]);
        	mm.setMessageNum(messageNums.get(i));
        	mm.setNumColor(numcolors[i]);
        	mm.setId(ids[i]);
            // Categories with a count of zero or less are skipped, so the remaining ones pack left
            // to right with no gaps.
            if(mm.getMessageNum()>0){
        		mlist.add(mm);
        	}
           
        }	
        
        
		
        int rowsNum;
		// Takes the ceiling of size/2: 5 visible categories give rowsNum 3, 4 give 2, and 0
		// inflates no rows.
		if(mlist.size()%2 == 0){
			rowsNum = mlist.size()/2;
		}else{
			rowsNum = mlist.size()/2+1;
		}
		
		// i starts at 1, so row i holds list entries 2i-2 on the left and 2i-1 on the right.
		for (int i = 1; i < rowsNum+1; i++) {

			View convertView = LayoutInflater.from(mContext)
					.inflate(R.layout.list_item_workcenter_mymessage,
							null);
			ImageView message_icon = (ImageView) convertView
					.findViewById(R.id.message_icon);
			TextView message_name_tv = (TextView) convertView
					.findViewById(R.id.message_name);
			TextView message_num_tv = (TextView) convertView
					.findViewById(R.id.message_num);
			RelativeLayout layoutLeft = (RelativeLayout) convertView
					.findViewById(R.id.layout_lfet);

			ImageView message_icon2 = (ImageView) convertView
					.findViewById(R.id.message_icon2);
			TextView message_name_tv2 = (TextView) convertView
					.findViewById(R.id.message_name2);
			TextView message_num_tv2 = (TextView) convertView
					.findViewById(R.id.message_num2);
			RelativeLayout layoutRight = (RelativeLayout) convertView
					.findViewById(R.id.layout_right);

			// With 5 entries, row 3 fills its left half from index 4. Its right index 5 is out of
			// range, so the right half keeps the inflated layout and gets no listener.
			if(((i-1)*2)<mlist.size()){
				// Declared final so the click listener captures this row's entry.
				final Mymessag mm = mlist.get((i - 1) * 2);
				message_icon.setImageDrawable(mContext.getResources()
						.getDrawable(mm.getDrawableId()));
				message_name_tv.setText(mm.getMessageName());
				// Concatenating with an empty string passes text, not an int, so setText does not
				// treat the count as a resource id.
				message_num_tv.setText(""+mm.getMessageNum());
				message_num_tv.setTextColor(Color.parseColor(mm.getNumColor()));
				layoutLeft.setClickable(true);
				layoutLeft.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View arg0) {
						if(listener != null){
							listener.onclickMessageListener(mm.getId());
						}
					}
				});

			}

			if((i * 2-1)<mlist.size()){
				final Mymessag mm =  mlist.get(i * 2 - 1);
				message_icon2.setImageDrawable(mContext.getResources()
						.getDrawable(mm.getDrawableId()));
				message_name_tv2.setText(mm.getMessageName());
				message_num_tv2.setText(""+mm.getMessageNum());
				message_num_tv2.setTextColor(Color.parseColor(mm.getNumColor()));
				layoutRight.setClickable(true);
				layoutRight.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View arg0) {
						if(listener != null){
							listener.onclickMessageListener(mm.getId());
						}
					}
				});
			}
			
			View lineview = convertView.findViewById(R.id.rowline);
			// Only the last row hides its divider.
			if(i ==rowsNum){
				lineview.setVisibility(View.GONE);
			}
			addView(convertView);
		}
		
		
	}

}
