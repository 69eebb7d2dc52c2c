/*
 * A read-status filter menu with three rows, built and handled the same way as the deal-status
 * menu but backed by a PopupStatusAdapter. A row tap moves the highlight, stores the matching
 * Status and informs the listener if one is set. The selection starts at unread.
 */
package com.zalmevel.teams.custom;

import android.content.Context;
import android.support.annotation.StringRes;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.zalmevel.teams.R;
import com.zalmevel.teams.adapter.PopupStatusAdapter;

import java.util.ArrayList;

/**
* @ClassName: FilterStatusMenu
* @Description:阅读状态过滤筛选菜单
*
 */
public class FilterStatusMenu extends LinearLayout {	
	private Context context;
	/**
	 * Rows run all, unread, read, which differs from the enum's declaration order. Positions index
	 * into this list, not into Status.values().
	 */
	ArrayList<Status> arr = new ArrayList<Status>();
	/**
	 * The starting value must match the row highlighted in init: unread sits at index 1.
	 */
	private Status selectStatus = Status.unread;
	public void setOnStatusClickListenter(
			OnStatusClickListenter listenter) {
		this.listenter = listenter;
	}
	public Status getSelectStatus(){
		return selectStatus;
	}
	public FilterStatusMenu(Context context) {
		super(context);
		this.context = context;
		init();
	}
	public FilterStatusMenu(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		init();
	}
	public FilterStatusMenu(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;	
		init();
	}
	
	
	public enum Status{
		all(R.string.str_all_info),//all
		read(R.string.readed),//已读
		unread(R.string.str_unread);//未读
		@StringRes
		private int displayName;
		Status(@StringRes int displayName) {
			this.displayName = displayName;
		}
		@StringRes
		public int getDisplayName() {
			return displayName;
		}
		public String getName() {
			return name();
		}
	}
	
	private OnStatusClickListenter listenter;
	public interface OnStatusClickListenter{
		public void OnStatusClick(Status status);
	}
	
	private void init(){	
		arr.add(Status.all);
		arr.add(Status.unread);
		arr.add(Status.read);
		//弹出下拉框
		inflate(context, R.layout.popup_module, this);
		final ListView listView = (ListView) findViewById(R.id.lv_module);
		final PopupStatusAdapter adapter=new PopupStatusAdapter(context,R.layout.popup_item,arr);
		listView.setAdapter(adapter);
		// The hard-coded 1 is the index of unread in arr, so it matches selectStatus. If the row
		// order or the default changes, this index must change with it.
		adapter.setPressPostion(1);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				adapter.setPressPostion(position);
				selectStatus = arr.get(position);
				// Refreshes the list so the newly pressed row is drawn highlighted.
				adapter.notifyDataSetChanged();
				if(null != listenter )
					listenter.OnStatusClick(selectStatus);
			}
		});
	}
	
	
}
