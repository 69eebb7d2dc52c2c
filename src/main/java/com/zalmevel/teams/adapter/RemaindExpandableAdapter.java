/*
 * A flat BaseAdapter whose flag picks one of two row kinds for the whole list. With REMAIND, rows
 * show a reminder with a read state on the mark button and a tappable target name. With NEWUSER,
 * rows show the sender's avatar and name, and avatar taps are reported. Callbacks receive the
 * Remaind itself rather than a position. Because one flag serves every row, recycled views always
 * come from the same layout.
 */
package com.zalmevel.teams.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.zalmevel.teams.R;
import com.zalmevel.teams.common.Utility;
import com.zalmevel.teams.custom.fresco.FrescoView;
import com.zalmevel.teams.model.Module;
import com.zalmevel.teams.model.Remaind;

import java.util.ArrayList;

public class RemaindExpandableAdapter extends BaseAdapter 
{
	private ArrayList<Remaind> list = new ArrayList<Remaind>();
	private Context context;
	private OnClickItemButtonListtener itemButtonListener;
	/**
	 * REMAIND or NEWUSER. Any other non-null value makes getView return convertView unchanged, and
	 * null fails at Flag.equals once REMAIND does not match.
	 */
	private String Flag;
	
	public RemaindExpandableAdapter(Context context,ArrayList<Remaind> remaindlist,String flag)
	{
		this.context = context;
		this.list = remaindlist;
		this.Flag = flag;
	}
	
	public interface OnClickItemButtonListtener
	{
		public void onItemButtonListtener(View view,Remaind remaindmessage);
		public void onItemImageListener(Remaind remaindmessage);
		public void onItemNameClickListener(Remaind remaindmessage);
	}
	
	public void setItemButtonListener(OnClickItemButtonListtener listener)
	{
		this.itemButtonListener = listener;
	}
	
	@Override
	public int getCount()
	{
		if (list!=null) {
			
			return list.size();
		}else {
			return 0;
		}
	}

	@Override
	public Object getItem(int groupposition)
	{
		// Returns null for an empty list instead of throwing.
		if (list.size() > 0) {
			return list.get(groupposition);
		}
		return null;
	}

	@Override
	public long getItemId(int groupposition)
	{
		return groupposition;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) 
	{
		final ViewHolder viewholder;
		if("REMAIND".equals(Flag))
		{
			if(convertView == null)
			{
				viewholder = new ViewHolder();
				convertView= LayoutInflater.from(context).inflate(R.layout.list_item_remaind, null);
				viewholder.name_tv=(TextView) convertView.findViewById(R.id.remaind_name);
				viewholder.postTime_tv=(TextView) convertView.findViewById(R.id.remaind_time);
				viewholder.remiandtype_tv=(TextView) convertView.findViewById(R.id.remiand_type);
				viewholder.remaind_content_tv=(TextView) convertView.findViewById(R.id.remaind_content);
				viewholder.remaind_message_tv=(TextView) convertView.findViewById(R.id.remaind_message);
				viewholder.readmark_bt=(Button) convertView.findViewById(R.id.readmark);
				// The layout's own text and background are saved once at inflate time, so an
				// unread row can restore them after its view was recycled from a read one.
				viewholder.readmark_text = viewholder.readmark_bt.getText();
				viewholder.readmark_background = viewholder.readmark_bt.getBackground();
				convertView.setTag(viewholder);
			}else
			{
				viewholder = (ViewHolder) convertView.getTag();
			}
			if (list.get(position) != null&&list.get(position).getSender()!=null) {	
				viewholder.name_tv.setText(list.get(position).getSender().getName());
			}else {
				viewholder.name_tv.setText("");
			}
			
			String postTime = list.get(position).getPostTime();
			// postTime must parse as a long; otherwise NumberFormatException is thrown.
			postTime = Utility.getDateTimeDisplay(Long.valueOf(postTime));
			viewholder.postTime_tv.setText(postTime);
			// The label is the display-name resource of the module parsed by Module.fromName,
			// followed by a colon.
			Module module = Module.fromName(list.get(position).getModule());
			viewholder.remiandtype_tv.setText(context.getResources().getString(module.getDisplayName())+":");
			viewholder.remaind_content_tv.setText("#"+list.get(position).getTargetName()+"#");
			viewholder.remaind_message_tv.setText(list.get(position).getMessage());
			// Read reminders get the 'read' text and grey background; others get the layout's own.
			if (list.get(position).isRead()) {
				viewholder.readmark_bt.setText(R.string.readed);
				viewholder.readmark_bt.setBackgroundDrawable(new ColorDrawable(Color.parseColor("#666666")));
			} else {
				// Example: a view recycled from a read row still shows the read text on grey;
				// without this restore, an unread item would keep that look.
				viewholder.readmark_bt.setText(viewholder.readmark_text);
				viewholder.readmark_bt.setBackgroundDrawable(viewholder.readmark_background);
			}
			// The item is looked up with list.get(position) when tapped, not at bind time, so the
			// callback gets whatever the list holds at that position then.
			viewholder.remaind_content_tv.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					if (itemButtonListener!=null) {
						itemButtonListener.onItemNameClickListener(list.get(position));
					}
					
				}
			});
			
			viewholder.readmark_bt.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					if (itemButtonListener!=null) {
						itemButtonListener.onItemButtonListtener(viewholder.readmark_bt,list.get(position));
					}
					
				}
			});
		}else if (Flag.equals("NEWUSER")) {
			if(convertView == null)
			{
				viewholder = new ViewHolder();
				convertView = LayoutInflater.from(context).inflate(R.layout.list_item_newuser, null);
				viewholder.imageView = (FrescoView) convertView.findViewById(R.id.iv_icon);
				viewholder.name_tv = (TextView) convertView.findViewById(R.id.tv_title);
				convertView.setTag(viewholder);
			}else
			{
				viewholder=(ViewHolder) convertView.getTag();
			}
			
			// In NEWUSER mode the sender must be non-null, since its name is read directly.
			final Remaind remaind = list.get(position);
			FrescoView.displayUserAvatarP3(viewholder.imageView, remaind.getSender());
			viewholder.name_tv.setText(remaind.getSender().getName());
			viewholder.imageView.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					if (itemButtonListener!=null) {
						itemButtonListener.onItemImageListener(remaind);
					}
				}
			});
		}
		
		return convertView;
	}
	
	class ViewHolder
	{
		TextView email_tv;
		FrescoView imageView;
		TextView mobile_tv;
		TextView name_tv;
		TextView postTime_tv;
		TextView remiandtype_tv;
		TextView remaind_content_tv;
		TextView remaind_message_tv;
		Button readmark_bt;
		CharSequence readmark_text;
		Drawable readmark_background;
	}

	@Override
	public boolean hasStableIds() {
		// Ids are positions, so they are not stable when the list changes.
		return false;
	}

	
	
}
