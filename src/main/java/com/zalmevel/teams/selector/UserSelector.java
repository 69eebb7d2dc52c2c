package com.zalmevel.teams.selector;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;

import com.zalmevel.teams.R;
import com.zalmevel.teams.activity.SelectUserActivity;
import com.zalmevel.teams.selector.model.ChoiceMode;
import com.zalmevel.teams.selector.model.UserSelectionConfig;
import com.zalmevel.teams.util.NoDoubleClickUtils;

import java.lang.ref.WeakReference;

public class UserSelector {
	private final WeakReference<Activity> mActivity;
	private final WeakReference<Fragment> mFragment;

	private final UserSelectionConfig selectionConfig = new UserSelectionConfig();

	private UserSelector(Activity activity, Fragment fragment) {
		mActivity = new WeakReference<>(activity);
		mFragment = new WeakReference<>(fragment);
	}

	private UserSelector(Activity activity) {
		this(activity, null);
	}

	private UserSelector(Fragment fragment) {
		this(fragment.getActivity(), fragment);
	}

	public static UserSelector create(Activity activity) {
		return new UserSelector(activity);
	}

	public static UserSelector create(Fragment fragment) {
		return new UserSelector(fragment);
	}

	public UserSelector choiceMode(ChoiceMode choiceMode) {
		selectionConfig.choiceMode = choiceMode;
		return this;
	}

	public void forResult(int requestCode) {
		if (NoDoubleClickUtils.isDoubleClick())
			return;
		final Activity activity = mActivity.get();
		if (activity == null) {
			return;
		}
		Intent intent = new Intent(activity, SelectUserActivity.class);

		Fragment fragment = mFragment.get();
		if (fragment != null) {
			fragment.startActivityForResult(intent, requestCode);
		} else {
			activity.startActivityForResult(intent, requestCode);
		}
		activity.overridePendingTransition(R.anim.animation_right_in, R.anim.animation_left_out);
	}
}
