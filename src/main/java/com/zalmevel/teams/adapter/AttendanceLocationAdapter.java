/*
 * Lists nearby places for attendance in up to two sections, taken from one flat list in which the
 * first item may be flagged ismylocation. getSectionCount and getCountForSection split that list,
 * and getItemIndex maps a section and position back to a flat index that getItem and getItemView
 * read through. Each row shows a place with an action button. The button's text follows the flag
 * set by setSignIn, and the button is visible only for selected places. Tapping it hands the row's
 * Nearby to the listener given at construction.
 */
package com.zalmevel.teams.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalmevel.teams.R;
import com.zalmevel.teams.custom.pinnedheaderlistview.SectionedBaseAdapter;
import com.zalmevel.teams.model.Nearby;

import java.util.ArrayList;

/**
 *签到地点列表适配器<br>
 */
public class AttendanceLocationAdapter extends SectionedBaseAdapter
{
	/**
	 * 上下文
	 */
	private Context context;
	/**
	 * 地点列表
	 */
	private ArrayList<Nearby> mlist;
	/**
	 * 签到状态
	 */
	private boolean mSignInFlag;
	/**
	 * 签到监听
	 */
	private OnCheckAttendanceListener mOnCheckAttendanceListener;

	/**
	 * 构造函数
	 * @param list
	 * @param context
	 * @param onCheckAttendanceListener
	 */
	public AttendanceLocationAdapter(ArrayList<Nearby> list, Context context,OnCheckAttendanceListener onCheckAttendanceListener) {
		this.context = context;
		mlist = list;
		mOnCheckAttendanceListener=onCheckAttendanceListener;
	}

	/**
	 * 设置签到状态
	 * @param signIn
	 */
	public void setSignIn(boolean signIn){
		mSignInFlag=signIn;
	}
	
	@Override
	public Object getItem(int section, int position) {
		int index=getItemIndex(section, position);
		if(index!=-1)
		{
			return mlist.get(index);
		}
		return null;
	}
	
	
	/**
	 * With two sections, section 0 holds only the first item and section 1 starts at flat index 1,
	 * so section 1 position 2 maps to index 3. With one section the position is the index itself.
	 * A null list gives -1, which getItem turns into null.
	 */
	public int getItemIndex(int section, int position)
	{
		if(mlist!=null){
			if(getSectionCount()>1)
			{
				if(section==0)
					return position;
				return position+1;
			}
			return position;
		}
		return -1;
	}
	@Override
	public int getSectionCount() {
		// A section is counted when the first item is ismylocation, and another when there is more
		// than one item or the only item is not ismylocation. Three items with the first
		// ismylocation give 2 sections. If the first is not ismylocation they give 1.
		int result=0;
		if(mlist!=null)
		{
			if(mlist.size()>0)
			{
				if(mlist.get(0).ismylocation)
				{
					result++;
				}
			}
			
			if(mlist.size()>1 || (mlist.size()>0 && result==0))
			{
				result++;
			}
		}
		return result;
	}

	@Override
	public int getCountForSection(int section) 
	{
		int result=0;
		if(mlist==null)
		{
			return result;
		}
		
		// Section 0 reports one row when the first item is ismylocation, else all items, and any
		// other section reports size minus one. Five items with the first ismylocation give 1 and 4.
		if(section==0)
		{
			result=(mlist.size()>0 && mlist.get(0).ismylocation)?1:mlist.size();
		}
		else
		{
			result=mlist.size()-1;
		}
		
		return result;
	}

	@Override
	public long getItemId(int section, int position) {
		return 0;
	}

	@Override
	public boolean hasStableIds() 
	{
		return false;
	}

	@Override
	public View getItemView(int section, int position, View convertView,
			ViewGroup parent) 
	{
		View view = convertView;
		ViewHolder viewHolder = null;
		if (view == null)
		{
			viewHolder = new ViewHolder();
			view = LayoutInflater.from(context).inflate(R.layout.list_item_location, parent,false);
			viewHolder.name_tv = (TextView) view.findViewById(R.id.company_name);
			viewHolder.address_tv = (TextView) view.findViewById(R.id.address_name);
			viewHolder.btn_check=(TextView)view.findViewById(R.id.btn_check);
			viewHolder.viewBottomLine = view.findViewById(R.id.view_line);
		    viewHolder.imgIsOften = (ImageView) view.findViewById(R.id.iv_left_icon);
			view.setTag(viewHolder);
		}
		else
		{
			viewHolder = (ViewHolder) view.getTag();
		}
		
		// The button text is chosen on every bind, so a change made through setSignIn shows only
		// once rows are bound again.
		if(!mSignInFlag){
			viewHolder.btn_check.setText(R.string.attendance);
		}else{
			viewHolder.btn_check.setText(R.string.attendanceout);
		}
		
		// The click listener is replaced on each bind and captures this row's final Nearby, so a
		// recycled view reports the place it currently shows.
		final Nearby nearby=(Nearby) getItem(section, position);
		
		if(nearby!=null)
		{
			if (nearby.name != null)
			{
				viewHolder.name_tv.setText(nearby.name);
			}
			if (nearby.address != null)
			{
				viewHolder.address_tv.setText(nearby.address);
			}
			
			viewHolder.btn_check.setVisibility(nearby.isSelected?View.VISIBLE:View.GONE);
			// The left icon tells ismylocation places apart from the others.
			viewHolder.imgIsOften.setImageResource(nearby.ismylocation ? R.drawable.location_often_use:R.drawable.location_temp_use);
			viewHolder.btn_check.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					mOnCheckAttendanceListener.onCheckAttendanceListener(nearby);
				}
			});
		}
		return view;
	}

	@Override
	public View getSectionHeaderView(int section, View convertView,
			ViewGroup parent)
	{
		View view=convertView;
		TextView textView=null;
		if (view == null)
		{
		    // The header layout's root must itself be a TextView, since it is cast directly and
		    // reused as the whole header view.
		    textView = (TextView) LayoutInflater.from(parent.getContext())
					.inflate(R.layout.list_header_location, parent,false);
			view = textView;
		}
		else
		{
			textView=(TextView) view;
		}
		// Section 0 is titled with the common_position string and every later section with the
		// periphery_position string.
		textView.setText(section==0?R.string.common_position:R.string.periphery_position);
		return view;
	}

	
    /**
     * Cached row views, stored as the tag of each inflated row.
     */
    class ViewHolder {
		public TextView name_tv;
		public TextView address_tv;
		public TextView btn_check;
		public View viewBottomLine;
		public ImageView imgIsOften;
	}
    
    /**
     * 签到监听接口
     */
    public interface OnCheckAttendanceListener
    {
    	/**
    	 * 签到事件
    	 * @param nearby
    	 */
    	public void onCheckAttendanceListener(Nearby nearby);
    }
}
