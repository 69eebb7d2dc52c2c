/*
 * Drives swipeable rows for workflow search results. Each row is inflated with a right-edge swipe
 * layout. fillValues binds the entity's title, creation date, creator name, a subtitle with the
 * form name, the creator's avatar and a status dot, and wires the follow, share and weixin swipe
 * menu items to a FlowRequestAdapterCallback. The subtitle is resolved through WorkflowManage and
 * FormManage, and the follow label through WatchingManage for the logged-in user. remove, clear
 * and closeOpenItems change the list or the open swipe state.
 */
package com.zalmevel.teams.adapter;

import android.content.Context;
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
import com.zalmevel.teams.logic.FormManage;
import com.zalmevel.teams.logic.WatchingManage;
import com.zalmevel.teams.logic.WorkflowManage;
import com.zalmevel.teams.model.EmployeeInfo;
import com.zalmevel.teams.model.FlowRequest;
import com.zalmevel.teams.model.Module;
import com.zalmevel.teams.model.SearchDomainEntity;
import com.zalmevel.teams.model.form.Form;
import com.zalmevel.teams.model.form.FormData;
import com.zalmevel.teams.net.APIConst;
import com.zalmevel.teams.util.ImageUtils;
import com.zalmevel.teams.util.SharedPreferencesUtil;

import java.util.Iterator;
import java.util.List;

public class SearchWorkflowAdapter extends BaseSwipeAdapter {

	/**
	 * The caller's list, held by reference; clear and remove change it in place.
	 */
	private List<SearchDomainEntity> mList;
	private Context mContext;
	private FlowRequestAdapterCallback customerAdapterCallback;

	private String mLoginUserId;
	private WatchingManage mWatchingManage;

	/**
	 * Manager instances are fetched once in the constructor and used on every bind to look up the
	 * cached flow request and its form data.
	 */
	private WorkflowManage mWorkflowManage = null;

	private FormManage mFormManage = null;

	private LayoutInflater inflater;

	public SearchWorkflowAdapter(Context context, List<SearchDomainEntity> ls) {
		mContext = context;
		mWatchingManage = WatchingManage.getInstatnce(context);
		mLoginUserId = SharedPreferencesUtil.getLoginUserId(context);
		mList = ls;
		mWorkflowManage = WorkflowManage.getInstance(context);
		mFormManage = FormManage.getInstance(context);
		inflater = LayoutInflater.from(context);
	}

	public void setFlowRequestAdapterCallback(
			FlowRequestAdapterCallback customerAdapterCallback) {
		this.customerAdapterCallback = customerAdapterCallback;
	}

	/**
	 * Empties the caller's list as well, then refreshes the rows.
	 */
	public void clear() {
		mList.clear();
		notifyDataSetChanged();
	}

	@Override
	public int getSwipeLayoutResourceId(int position) {
		return R.id.swipe;
	}

	@Override
	public View generateView(int position, ViewGroup viewGroup) {
		View v = inflater.inflate(R.layout.list_allitem_child, null);
		SwipeLayout swipeLayout = (SwipeLayout) v
				.findViewById(getSwipeLayoutResourceId(position));
		swipeLayout.setDragEdge(SwipeLayout.DragEdge.Right);
		return v;
	}

	@Override
	public void fillValues(final int position, final View convertView) {

		TextView name = (TextView) convertView.findViewById(R.id.tv_title);
		TextView subtitle = (TextView) convertView
				.findViewById(R.id.tv_subtitle);
		TextView date = (TextView) convertView.findViewById(R.id.tv_date);

		FrescoView iv_user = (FrescoView) convertView
				.findViewById(R.id.iv_user);
		TextView tv_manager = (TextView) convertView
				.findViewById(R.id.tv_manager);
		ImageView statusFlagView = (ImageView) convertView
				.findViewById(R.id.status_flag);
		TextView follow = (TextView) convertView.findViewById(R.id.right3);
		TextView shared = (TextView) convertView.findViewById(R.id.right2);
		TextView weixin = (TextView) convertView.findViewById(R.id.right1);

		// update menu view
		follow.setBackgroundResource(R.color.swipe_menu_color_2);
		shared.setBackgroundResource(R.color.swipe_menu_color_3);
		weixin.setBackgroundResource(R.color.swipe_menu_color_4);

		// Default labels are set before any early return, so skipped rows still show the plain
		// follow label.
		follow.setText(mContext.getResources().getString(R.string.nav_follow));
		shared.setText(mContext.getResources()
				.getString(R.string.share_seletor));
		weixin.setText(mContext.getResources().getString(R.string.nav_wechat));

		// getItem calls List.get, so position must be in range. flowRequest is null only if the
		// list holds a null.
		final SearchDomainEntity flowRequest = getItem(position);
		// 隐藏状态点
		statusFlagView.setVisibility(View.VISIBLE);
		// The dot is reset to transparent, then set green for a new comment and red for unread, so
		// red wins when both apply.
		statusFlagView.setBackgroundResource(android.R.color.transparent);
		if (flowRequest != null) {
			if (flowRequest.isNewConment()) {
				statusFlagView.setBackgroundResource(R.color.green);
			}
			if (flowRequest.isUnread()) {
				statusFlagView.setBackgroundResource(R.color.red);
			}
		}

		// Rows without a creator username stop here, after the menu labels and status dot have
		// been bound and the remaining fields and menu clicks have been cleared.
		if (flowRequest == null || flowRequest.getCreator() == null
				|| flowRequest.getCreator().getUsername() == null) {
			name.setText("");
			date.setText("");
			subtitle.setText("");
			tv_manager.setText("");
			iv_user.setImageBitmap(null);
			follow.setOnClickListener(null);
			weixin.setOnClickListener(null);
			shared.setOnClickListener(null);
			return;
		}

		name.setText(flowRequest.getName());
		date.setText(String.format("%s",
				Utility.getMonthDayDisplay(flowRequest.getCreateTime())));

		// The label shows the creator's name, while the guard above checked the username.
		tv_manager.setText(flowRequest.getCreator().getName());
		// The subtitle walks from the flow request loaded by id, to its form data key, to the
		// FormData, to the Form. Any missing link in this chain leaves the subtitle empty.
		FlowRequest mFlowRequest = mWorkflowManage
				.loadFlowRequest(flowRequest.getId());
		if (mFlowRequest == null || TextUtils.isEmpty(mFlowRequest.getFormData())) {
			subtitle.setText("");
		} else {
			FormData formData = mFormManage.loadFormData(mFlowRequest
					.getFormData());
			if (formData != null) {
				Form mForm = formData.getForm();
				subtitle.setText(mForm == null ? "" : mForm.getName());
			} else {
				subtitle.setText("");
			}
		}

		EmployeeInfo employeeInfo = EmployeeManage.getInstance(mContext)
				.loadUser(flowRequest.getCreator().getId());
		// Without a non-empty p3 avatar, the row gets a bitmap generated from the creator's name
		// through ImageUtils instead of a fixed icon.
		if (employeeInfo != null && employeeInfo.getAvatar() != null
				&& !TextUtils.isEmpty(employeeInfo.getAvatar().getP3())) {
			String photo = APIConst.getPhotoUrl(mContext, employeeInfo
					.getAvatar().getP3());
			Uri uri = Uri.parse(photo);
			iv_user.setController(Fresco
					.newDraweeControllerBuilder()
					.setUri(uri)
					.setControllerListener(
							new EControllerUserListener(mContext,
									iv_user, true).getListener()).build());
		} else {
			iv_user.setImageBitmap(ImageUtils
					.getDefaultBitmapByString(flowRequest.getCreator()
							.getName()));
		}

		// Replaces the default follow label with the cancel text when the logged-in user already
		// follows this workflow.
		if (mWatchingManage.isFollowedByUser(mLoginUserId,
				flowRequest.getId(), Module.workflow)) {
			follow.setText(mContext.getResources().getString(
					R.string.nav_follow_cancel));
		} else {
			follow.setText(mContext.getResources().getString(
					R.string.nav_follow));
		}

		// The listeners read mList.get(childIndex) at click time rather than the entity bound
		// here, so they report whichever item sits at that index when tapped.
		final int childIndex = position;

		View.OnClickListener followClickListener = new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (customerAdapterCallback != null) {
					customerAdapterCallback.onFollowMenuClick(
							mList.get(childIndex), v, convertView);
				}
			}
		};

		View.OnClickListener weixinClickListener = new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (customerAdapterCallback != null) {
					customerAdapterCallback.onWeixinMenuClick(
							mList.get(childIndex), v, convertView);
				}

			}
		};

		View.OnClickListener sharedClickListener = new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (customerAdapterCallback != null) {
					customerAdapterCallback.onSharedMenuClick(
							mList.get(childIndex), v, convertView);
				}
			}
		};

		follow.setOnClickListener(followClickListener);
		weixin.setOnClickListener(weixinClickListener);
		shared.setOnClickListener(sharedClickListener);

		// Share shows only for permission values from 3 to 31 inclusive. For example, 2 or 32
		// hides it, while follow and weixin stay visible.
		if (flowRequest.getPermission() >= 3
				&& flowRequest.getPermission() <= 31) {
			shared.setVisibility(View.VISIBLE);
		} else {
			shared.setVisibility(View.GONE);
		}

	}

	@Override
	public int getCount() {
		// A null list reports zero rows.
		return mList == null ? 0 : mList.size();
	}

	@Override
	public SearchDomainEntity getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is just the position, so it shifts when items are removed.
		return position;
	}

	/**
	 * Removes the first item whose id equals customerId, then stops. Each item's id must be
	 * non-null, because equals is called on it. The list is refreshed even when nothing matched,
	 * and a null list returns without a refresh.
	 */
	public void remove(String customerId) {
		if (mList != null) {
			for (Iterator<SearchDomainEntity> it = mList.iterator(); it.hasNext();) {
				SearchDomainEntity repa = it.next();
				if (repa.getId().equals(customerId)) {
					it.remove();
					break;
				}
			}
			this.notifyDataSetChanged();
		} else {
			return;
		}
	}

	/**
	 * Returns true only when it closed rows. A list holding only -1, an empty list or a null list
	 * counts as nothing open and returns false.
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
	 * None of these methods receive a position. The item passed is the one at the row's bound
	 * index at the moment of the tap.
	 */
	public interface FlowRequestAdapterCallback {

		void onFollowMenuClick(SearchDomainEntity item, View clickedView,
				View parentView);

		void onWeixinMenuClick(SearchDomainEntity item, View clickedView,
				View parentView);

		void onSharedMenuClick(SearchDomainEntity item, View clickedView,
				View parentView);

	}
}
