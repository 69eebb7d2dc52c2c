/*
 * Drives swipeable rows for task search results. generateView inflates a row whose swipe layout
 * opens from the right edge. fillValues binds each entity's title, creation date, manager
 * username, manager avatar and a status dot, then configures three swipe menu items for follow,
 * finish and delete. Menu clicks are forwarded to a TaskExpandableAdapterCallback with the entity,
 * the clicked view and the row, plus the position for finish and delete. The follow label comes
 * from WatchingManage for the logged-in user, and closeOpenItems closes any rows left swiped open.
 */
package com.zalmevel.teams.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Paint;
import android.net.Uri;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.daimajia.swipe.SwipeLayout;
import com.daimajia.swipe.adapters.BaseSwipeAdapter;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.zalmevel.teams.R;
import com.zalmevel.teams.common.Utility;
import com.zalmevel.teams.custom.fresco.EControllerUserListener;
import com.zalmevel.teams.custom.fresco.FrescoView;
import com.zalmevel.teams.logic.EmployeeManage;
import com.zalmevel.teams.logic.TaskManage;
import com.zalmevel.teams.logic.WatchingManage;
import com.zalmevel.teams.model.EmployeeInfo;
import com.zalmevel.teams.model.Module;
import com.zalmevel.teams.model.SearchDomainEntity;
import com.zalmevel.teams.net.APIConst;
import com.zalmevel.teams.util.SharedPreferencesUtil;

import java.util.List;

@SuppressLint("UseSparseArrays") public class SearchTaskExpandableAdapter extends BaseSwipeAdapter {


	private Context mContext;
	private TaskManage mTaskManage;
	private LayoutInflater mInflater;
	/**
	 * Shared with the caller by reference; removeChild changes it in place.
	 */
	private List<SearchDomainEntity> mList;
	private WatchingManage mWatchingManage;
	
	private String mLoginUserId;
	private TaskExpandableAdapterCallback taskExpandableAdapterCallback;
	/**
	 * Read only in fillValues, so a change affects rows as they are next bound. The setter does
	 * not refresh the list itself.
	 */
	private boolean showFinishedDeleteLine = true;
	
	public SearchTaskExpandableAdapter(Context context,
			WatchingManage followingManage, List<SearchDomainEntity> ls) {
		mContext = context;
		mWatchingManage = followingManage;
		mInflater = LayoutInflater.from(mContext);
		mList = ls;
		mLoginUserId = SharedPreferencesUtil.getLoginUserId(context);
		mTaskManage = TaskManage.getInstance(context);
	}

	/**
	 * The callback may be left null. Every menu listener checks for null, so taps then do nothing.
	 */
	public void setTaskExpandableAdapterCallback(
			TaskExpandableAdapterCallback taskExpandableAdapterCallback) {
		this.taskExpandableAdapterCallback = taskExpandableAdapterCallback;
	}
	
	

	public boolean isShowFinishedDeleteLine() {
		return showFinishedDeleteLine;
	}

	public void setShowFinishedDeleteLine(boolean showFinishedDeleteLine) {
		this.showFinishedDeleteLine = showFinishedDeleteLine;
	}

	/**
	 * mList must be non-null, since size() is called on it directly.
	 */
	public int getCount() {
		return mList.size();
	}

	public Object getItem(int position) {
		return mList.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	/**
	 * childIndex must be a valid index. Removal shifts later items down by one, and
	 * notifyDataSetChanged rebinds the rows so their listeners capture the new positions.
	 */
	public void removeChild(int childIndex) {
		mList.remove(childIndex);
		notifyDataSetChanged();
	}

	@Override
	public int getSwipeLayoutResourceId(int position) {
		return R.id.swipe;
	}

	@Override
	public View generateView(int position, ViewGroup viewGroup) {
		View v = mInflater.inflate(R.layout.list_allitem_child, null);
		SwipeLayout swipeLayout = (SwipeLayout) v
				.findViewById(getSwipeLayoutResourceId(position));
		// The Right drag edge makes the menu appear when the row is swiped from its right side.
		swipeLayout.setDragEdge(SwipeLayout.DragEdge.Right);

		return v;
	}

	@Override
	public void fillValues(final int position, final View convertView) {
		// fillValues runs on every bind, fresh or recycled, so each view it touches is set on
		// every call to overwrite the previous row's state.
		final SearchDomainEntity taskInfo = mList.get(position);

		TextView childText = (TextView) convertView.findViewById(R.id.tv_title);
		
		TextView tv_subtitle = (TextView) convertView.findViewById(R.id.tv_subtitle);
		FrescoView iv_user = (FrescoView) convertView.findViewById(R.id.iv_user);
		TextView tv_manager = (TextView) convertView.findViewById(R.id.tv_manager);
		ImageView statusFlagView = (ImageView) convertView.findViewById(R.id.status_flag);
		TextView dueDateText = (TextView) convertView.findViewById(R.id.tv_date);

		TextView menuFollow = (TextView) convertView.findViewById(R.id.right3);
		TextView menuDelete = (TextView) convertView.findViewById(R.id.right1);
		TextView menuFinish = (TextView) convertView.findViewById(R.id.right2);


		// update menu view
		menuDelete.setBackgroundResource(R.color.swipe_menu_color_1);
		menuFollow.setBackgroundResource(R.color.swipe_menu_color_2);
		menuFinish.setBackgroundResource(R.color.swipe_menu_color_3);

		menuDelete.setText(mContext.getResources()
				.getString(R.string.delete));
		menuFinish.setText(mContext.getResources().getString(
				R.string.finish));

		// update task display
		if (taskInfo != null) {
			dueDateText.setText(Utility.getMonthDayDisplay(taskInfo
					.getCreateTime()));
			// Shows the manager's username and hides the label with GONE when there is none, so
			// the row collapses that space.
			if(taskInfo.getManager()!=null && taskInfo.getManager().getUsername() != null){
				tv_manager.setText(taskInfo.getManager().getUsername());
				tv_manager.setVisibility(View.VISIBLE);
			}else{
				tv_manager.setText("");
				tv_manager.setVisibility(View.GONE);
			}
			tv_subtitle.setText("");
			// With no manager id, the default avatar is shown.
			if(taskInfo.getManager()!=null && taskInfo.getManager().getId() != null){
				EmployeeInfo employeeInfo = EmployeeManage.getInstance(
						mContext).loadUser(taskInfo.getManager().getId());
				// A cached employee without a non-empty p3 avatar value also gets the default
				// icon. Otherwise APIConst turns p3 into a URL that Fresco loads through
				// EControllerUserListener.
				if (employeeInfo == null || employeeInfo.getAvatar() == null
						|| TextUtils.isEmpty(employeeInfo.getAvatar().getP3())) {
					iv_user.setImageResource(R.drawable.ic_user_icon);
				} else {
					String photo = APIConst.getPhotoUrl(mContext, employeeInfo
							.getAvatar().getP3());
					Uri uri = Uri.parse(photo);
					iv_user.setController(Fresco
							.newDraweeControllerBuilder()
							.setUri(uri)
							.setControllerListener(
									new EControllerUserListener(mContext,
											iv_user, true).getListener()).build());
				}
			} else {
				iv_user.setImageResource(R.drawable.ic_user_icon);
			}
			// 隐藏状态点
			statusFlagView.setVisibility(View.VISIBLE);
			// The dot is reset to transparent first, then set green for a new comment, then red
			// for unread, so red wins. An entity that is both unread and has a new comment shows
			// red.
			statusFlagView.setBackgroundResource(android.R.color.transparent);
			if (taskInfo.isNewConment()) {
				statusFlagView.setBackgroundResource(R.color.green);
			}
			if (taskInfo.isUnread()) {
				statusFlagView.setBackgroundResource(R.color.red);
			}
			childText.setText(taskInfo.getName());

			
			
			
			// if task be followed by current user then menuFollow will auto set
			// text with 'cancel follow'
			if (mWatchingManage.isFollowedByUser(mLoginUserId,
					taskInfo.getId(), Module.task)) {
				menuFollow.setText(mContext
						.getString(R.string.nav_follow_cancel));
			} else {
				menuFollow.setText(mContext.getString(R.string.nav_follow));
			}
			// The listeners capture the entity and position from this bind. They are replaced on
			// each bind, so a recycled row reports its current item.
			View.OnClickListener followListener = new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					if (taskExpandableAdapterCallback != null) {
						taskExpandableAdapterCallback.onFollowMenuClick(
								taskInfo, v, convertView);
					}
				}
			};
			menuFollow.setOnClickListener(followListener);

			// Forwards to onFinishMenuClick with the bound position.
			View.OnClickListener sharedListener = new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					if (taskExpandableAdapterCallback != null) {
						taskExpandableAdapterCallback.onFinishMenuClick(
								taskInfo, v, convertView, position);
					}
				}
			};
			menuFinish.setOnClickListener(sharedListener);

			View.OnClickListener deleteListener = new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					if (taskExpandableAdapterCallback != null) {
						taskExpandableAdapterCallback.onDeleteMenuClick(
								taskInfo, v, convertView, position);
					}
				}
			};

			if (!taskInfo.isFinished()) {
				menuFinish.setText(R.string.finish);
				// Paint.setFlags replaces the whole flag set. Setting DEV_KERN_TEXT_FLAG therefore
				// clears any strike-through left from a recycled finished row, but it also clears
				// anti-aliasing, which is why setAntiAlias(true) follows.
				childText.getPaint().setFlags(Paint.DEV_KERN_TEXT_FLAG);
				childText.getPaint().setAntiAlias(true); // 设置画笔的锯齿效果
			} else {
				menuFinish.setText(R.string.unfinish);
				// Finished tasks show a strike-through title only when showFinishedDeleteLine is
				// true; otherwise they get the same flag reset as unfinished rows.
				if (showFinishedDeleteLine) {
					childText.getPaint().setFlags(
					        Paint.STRIKE_THRU_TEXT_FLAG);
				} else {
					childText.getPaint().setFlags(Paint.DEV_KERN_TEXT_FLAG);
				}
				childText.getPaint().setAntiAlias(true); // 设置画笔的锯齿效果
				childText.setTextColor(mContext.getResources().getColor(R.color.common_text_content));
			}
			menuDelete.setOnClickListener(deleteListener);

			// Finish requires canEditBaseInfo and delete requires canEditAll. A menu item set to
			// GONE keeps its listener but takes no taps.
			if (taskInfo.canEditBaseInfo()) {
				menuFinish.setVisibility(View.VISIBLE);
			} else {
				menuFinish.setVisibility(View.GONE);
			}

			if (taskInfo.canEditAll()) {
				menuDelete.setVisibility(View.VISIBLE);
			} else {
				menuDelete.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * Returns true when it closed rows. An open-item list holding only -1 is treated as nothing
	 * open and returns false, as does an empty or null list.
	 */
	public boolean closeOpenItems() {
		if (getOpenItems() != null && getOpenItems().size() > 0) {

			if (getOpenItems().size() == 1
					&& getOpenItems().get(0) == -1) {
				return false;
			}

			for (Integer key : getOpenItems()) {
				closeItem(key);
			}

			return true;
		}
		return false;
	}

	/**
	 * Implemented by the host to act on swipe menu taps. This adapter calls the three menu
	 * methods, passing the row view as parentView.
	 */
	public interface TaskExpandableAdapterCallback {
		void onFollowMenuClick(SearchDomainEntity item, View clickedView,
				View parentView);

		void onDeleteMenuClick(SearchDomainEntity item, View clickedView,
				View parentView, int position);

		void onFinishMenuClick(SearchDomainEntity item, View clickedView,
				View parentView, int position);

		void onTaskSorted(SearchDomainEntity item);
	}
}
