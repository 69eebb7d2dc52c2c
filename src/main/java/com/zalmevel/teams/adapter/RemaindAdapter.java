/*
 * Lists reminders. Each row shows the sender name, post time, a module label, the target name
 * between # signs and the message, plus a read-mark button whose taps go to an optional listener
 * along with the row position. getView reuses rows through a view holder kept in the row's tag.
 */
package com.zalmevel.teams.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.zalmevel.teams.R;
import com.zalmevel.teams.common.Utility;
import com.zalmevel.teams.model.Remaind;

import java.util.ArrayList;

public class RemaindAdapter extends BaseAdapter 
{
	private Context context;
	private OnClickItemButtonListtener itemButtonListener;
	private ArrayList<Remaind> list = new ArrayList<Remaind>();
	
	/**
	 * The given list replaces the empty default, so a null list makes getCount return zero.
	 */
	public RemaindAdapter(Context context,	ArrayList<Remaind> list)
	{
		this.context = context;
		this.list = list;
	}
	
	public interface OnClickItemButtonListtener
	{
		public void onItemButtonListtener(View view,int poistion);
	}
	
	public void setItemButtonListener(OnClickItemButtonListtener listener)
	{
		this.itemButtonListener = listener;
	}
	
	@Override
	public int getCount()
	{
		if (list==null) {
			return 0;
		}else {			
			return list.size();
	}
	}

	@Override
	public Object getItem(int position)
	{
		return list.get(position);
	}

	@Override
	public long getItemId(int position)
	{
		// Ids are list positions.
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) 
	{
		final ViewHolder viewhodler;
		if(convertView == null)
		{
			viewhodler = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.list_item_remaind, null);
			viewhodler.name_tv = (TextView) convertView.findViewById(R.id.remaind_name);
			viewhodler.postTime_tv = (TextView) convertView.findViewById(R.id.remaind_time);
			viewhodler.remiandtype_tv = (TextView) convertView.findViewById(R.id.remiand_type);
			viewhodler.remaind_content_tv = (TextView) convertView.findViewById(R.id.remaind_content);
			viewhodler.remaind_message_tv = (TextView) convertView.findViewById(R.id.remaind_message);
			viewhodler.readmark_bt = (Button) convertView.findViewById(R.id.readmark);
			convertView.setTag(viewhodler);
		}else
		{
			viewhodler=(ViewHolder) convertView.getTag();
		}
		
		// Each reminder must have a non-null sender here.
		viewhodler.name_tv.setText(list.get(position).getSender().getName());
		String postTime = list.get(position).getPostTime();
		// postTime must be a decimal long string; otherwise Long.valueOf throws
		// NumberFormatException.
		postTime = Utility.getDateTimeDisplay(Long.valueOf(postTime));
		viewhodler.postTime_tv.setText(postTime);
		// The label is the module name mapped by getTypeName plus a colon; an unknown module gives
		// just ':'.
		viewhodler.remiandtype_tv.setText(getTypeName(list.get(position).getModule())+":");
		viewhodler.remaind_content_tv.setText("#"+list.get(position).getTargetName()+"#");
		viewhodler.remaind_message_tv.setText(list.get(position).getMessage());
		// The listener is set again on every bind because the row may be recycled for another
		// position; the captured position is the one this bind drew.
		viewhodler.readmark_bt.setOnClickListener(new View.OnClickListener()
		{
			
			@Override
			public void onClick(View v)
			{
				if (itemButtonListener!=null) {
					itemButtonListener.onItemButtonListtener(viewhodler.readmark_bt, position);
				}
			}
		});
		return convertView;
	}
	
	/**
	 * Maps five known module names to string resources, and any other name yields an empty label.
	 * type must not be null, since equals is called on it.
	 */
	private String getTypeName(String type) {
		if (type.equals("document")) {
			return context.getResources().getString(R.string.str_documents);
		}else if (type.equals("task")) {
			return context.getResources().getString(R.string.str_task);
		}else if (type.equals("customer")) {
			return context.getResources().getString(R.string.str_clients);
		}else if (type.equals("workflow")) {
			return context.getResources().getString(R.string.str_circuit);
		}else if (type.equals("mainline")) {
			return context.getResources().getString(R.string.str_target);
		}
		return "";
	}
	
	class ViewHolder
	{
		TextView name_tv;
		TextView postTime_tv;
		TextView remiandtype_tv;
		TextView remaind_content_tv;
		TextView remaind_message_tv;
		Button readmark_bt;
	}
}
