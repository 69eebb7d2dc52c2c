package com.zalmevel.teams.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import com.zalmevel.teams.R;
import com.zalmevel.teams.fragment.SocketMessageListFragment;
import com.zalmevel.teams.fragment.TodayPendingMatterFragment;

/**
 * The messages of one message type (the "type" and "title" extras, shown by
 * SocketMessageListFragment), or without a type today's pending matters
 * (TodayPendingMatterFragment), whose rows open their lists through replaceFragment.
 */
public class TodayPendingMatterActivity extends SwipeBaseActivity {

	/**
	 * The message type on screen, 0 when none; the message socket shows no notification for
	 * messages of this type while the screen is in front.
	 */
	public static int messageType = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_fragment);
		messageType = getIntent().getIntExtra("type", 0);
		if (savedInstanceState == null) {
			Fragment fragment;
			if (messageType != 0) {
				fragment = SocketMessageListFragment.newInstance(flagOf(messageType));
				Bundle args = fragment.getArguments() != null ? fragment.getArguments() : new Bundle();
				args.putInt("type", messageType);
				args.putString("title", getIntent().getStringExtra("title"));
				fragment.setArguments(args);
			} else {
				fragment = TodayPendingMatterFragment.newInstance();
			}
			getSupportFragmentManager().beginTransaction()
					.add(R.id.content_fragment, fragment, fragment.getClass().getSimpleName())
					.commit();
		}
	}

	/**
	 * The list's flag of a message type (as the message centre's lists name them), null for a
	 * type that has none.
	 */
	private static String flagOf(int type) {
		switch (type) {
		case 1:
			return "FOLLOWITEM";
		case 3:
			return "UNREADITEM";
		case 4:
			return "NEWCOMPELET";
		case 5:
			return "NEWCOMMENTITEM";
		case 6:
			return "REMAIND";
		case 8:
			return "NEWUSER";
		case 12:
			return "EXTRA_ATMEITEM";
		default:
			return null;
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		messageType = getIntent().getIntExtra("type", 0);
	}

	@Override
	protected void onPause() {
		super.onPause();
		messageType = 0;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		messageType = 0;
	}

	public void replaceFragment(Fragment fragment) {
		String tag = fragment.getClass().getSimpleName();
		getSupportFragmentManager().beginTransaction()
				.replace(R.id.content_fragment, fragment, tag)
				.addToBackStack(tag)
				.commitAllowingStateLoss();
	}

	@Override
	public void onBackPressed() {
		FragmentManager manager = getSupportFragmentManager();
		if (manager.getBackStackEntryCount() > 0) {
			manager.popBackStack();
		} else {
			super.onBackPressed();
		}
	}

	@Override
	public void finish() {
		super.finish();
		overridePendingTransition(R.anim.animation_left_in, R.anim.animation_right_out);
	}
}
