package com.zalmevel.teams.fragment;

import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalmevel.teams.R;
import com.zalmevel.teams.activity.CalendarSubscribeActivity;
import com.zalmevel.teams.custom.ColorSelectView;
import com.zalmevel.teams.ics.ResourceInfo;
import com.zalmevel.teams.theme.ThemeUtils;

/**
 * 日历订阅详情：名称（可改）、颜色、地址与日程数。
 * 未订阅时确认即订阅；已订阅时确认保存名称与颜色，另可退订
 */
public class SubscribeDetailFragment extends BaseFragment {

	private static final String EXTRA_RESOURCE = "EXTRA_RESOURCE";
	private static final String EXTRA_IS_SUBSCRIBED = "EXTRA_IS_SUBSCRIBED";

	private static final int MENU_CONFIRM = 1;
	private static final int MENU_UNSUBSCRIBE = 2;

	private ResourceInfo mResource;
	private boolean isSubscribed;
	private EditText mEtName;
	private ColorSelectView mColorView;

	public static SubscribeDetailFragment newInstance(ResourceInfo resource, boolean isSubscribed) {
		SubscribeDetailFragment fragment = new SubscribeDetailFragment();
		Bundle args = new Bundle();
		args.putSerializable(EXTRA_RESOURCE, resource);
		args.putBoolean(EXTRA_IS_SUBSCRIBED, isSubscribed);
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setHasOptionsMenu(true);
		if (getArguments() != null) {
			mResource = (ResourceInfo) getArguments().getSerializable(EXTRA_RESOURCE);
			isSubscribed = getArguments().getBoolean(EXTRA_IS_SUBSCRIBED);
		}
	}

	@Nullable
	@Override
	public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		int padding = (int) (15 * getResources().getDisplayMetrics().density);
		LinearLayout root = new LinearLayout(getActivity());
		root.setOrientation(LinearLayout.VERTICAL);
		root.setPadding(padding, padding, padding, padding);
		mEtName = new EditText(getActivity());
		mEtName.setSingleLine(true);
		mColorView = new ColorSelectView(getActivity());
		TextView tvInfo = new TextView(getActivity());
		tvInfo.setPadding(0, padding, 0, 0);
		root.addView(mEtName);
		root.addView(mColorView);
		root.addView(tvInfo);
		if (mResource != null) {
			mEtName.setText(mResource.getCalendarName());
			mColorView.setColor(mResource.getColor() != 0 ? mResource.getColor() : Color.BLUE);
			tvInfo.setText((mResource.getUrl() != null ? mResource.getUrl().toString() + "\n" : "")
					+ mResource.getEventsFound());
		}
		return root;
	}

	private CalendarSubscribeActivity getSubscribeActivity() {
		return getActivity() instanceof CalendarSubscribeActivity ? (CalendarSubscribeActivity) getActivity() : null;
	}

	@Override
	public void onResume() {
		super.onResume();
		setCustomTitle(R.string.schedule_subscribe);
		if (getSubscribeActivity() != null) {
			getSubscribeActivity().setSelectedFragment(this);
		}
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		menu.clear();
		if (isSubscribed) {
			menu.add(Menu.NONE, MENU_UNSUBSCRIBE, Menu.NONE, R.string.delete)
					.setShowAsAction(MenuItem.SHOW_AS_ACTION_NEVER);
		}
		menu.add(Menu.NONE, MENU_CONFIRM, Menu.NONE, R.string.save).setIcon(ThemeUtils.getConfirmIcon())
				.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		CalendarSubscribeActivity activity = getSubscribeActivity();
		switch (item.getItemId()) {
			case android.R.id.home:
				if (getActivity() != null) {
					getActivity().onBackPressed();
				}
				return true;
			case MENU_CONFIRM:
				if (activity != null && mResource != null) {
					mResource.setCalendarName(mEtName.getText().toString());
					mResource.setColor(mColorView.getColor());
					if (isSubscribed) {
						activity.updateSingleCalendar(mResource);
					} else {
						activity.subscribe(mResource);
					}
				}
				return true;
			case MENU_UNSUBSCRIBE:
				if (activity != null) {
					activity.unSubscribe(mResource);
				}
				return true;
			default:
				return super.onOptionsItemSelected(item);
		}
	}
}
