/*
 * A filter menu with three fixed rows (all, to-do and done) that inflates a list layout into
 * itself and feeds it through a PopupDealStatusAdapter. Tapping a row moves the adapter's
 * highlight, stores the matching DealStatus as the current selection and passes it to the
 * registered listener, if there is one. getSelectStatus returns that stored value, which starts as
 * all.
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
import com.zalmevel.teams.adapter.PopupDealStatusAdapter;

import java.util.ArrayList;

/**
* @ClassName: FilterDealStatusMenu
* @Description:处理状态过滤筛选菜单
*
 */
public class FilterDealStatusMenu extends LinearLayout {	
	private Context context;
	/**
	 * Row order here is list position order: index 0 is all, 1 is undo, 2 is done. The click
	 * handler relies on this.
	 */
	ArrayList<DealStatus> arr = new ArrayList<DealStatus>();
	/**
	 * Read by getSelectStatus. Changed only by a row tap, and its starting value picks the row
	 * highlighted first.
	 */
	private DealStatus selectDealStatus = DealStatus.all;
	public void setOnDealStatusClickListenter(
			OnDealStatusClickListenter listenter) {
		this.listenter = listenter;
	}
	public DealStatus getSelectStatus(){
		return selectDealStatus;
	}
	public FilterDealStatusMenu(Context context) {
		super(context);
		this.context = context;
		init();
	}
	public FilterDealStatusMenu(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		init();
	}
	public FilterDealStatusMenu(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;	
		init();
	}
	
	
	public enum DealStatus{
		all(R.string.str_all_info),//所有
		undo(R.string.wait_handle),//待办
		done(R.string.has_handle);//已办
		@StringRes
		private int displayName;
		DealStatus(@StringRes int displayName) {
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
	
	private OnDealStatusClickListenter listenter;
	public interface OnDealStatusClickListenter{
		public void OnDealStatusClick(DealStatus status);
	}
	
	/**
	 * Called once by every constructor, after context is stored. Calling it again would add the
	 * three statuses to arr a second time.
	 */
	private void init(){	
		arr.add(DealStatus.all);
		arr.add(DealStatus.undo);
		arr.add(DealStatus.done);
		//弹出下拉框
		inflate(context, R.layout.popup_module, this);
		final ListView listView = (ListView) findViewById(R.id.lv_module);
		final PopupDealStatusAdapter adapter=new PopupDealStatusAdapter(context,R.layout.popup_item,arr);
		listView.setAdapter(adapter);
		// Derives the highlighted row from the default selection: indexOf(all) is 0, so the first
		// row starts pressed.
		adapter.setPressPostion(arr.indexOf(selectDealStatus));
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				adapter.setPressPostion(position);
				selectDealStatus = arr.get(position);
				// Redraws the rows so the new highlight shows. Without it, the old row stays
				// marked until the list refreshes.
				adapter.notifyDataSetChanged();
				// A listener is optional. With none set, the tap still updates the highlight and
				// the stored selection.
				if(null != listenter )
					listenter.OnDealStatusClick(selectDealStatus);
			}
		});
	}
	
	
}
