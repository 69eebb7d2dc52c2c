package com.zalmevel.teams.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.MotionEvent;

import com.zalmevel.teams.R;
import com.zalmevel.teams.fragment.ResetPsdInputFragment;
import com.zalmevel.teams.listener.BackHandledInterface;

import java.util.ArrayList;

/**
 * Forgotten password: hosts ResetPsdInputFragment (account) and the steps it switches to. The
 * fragments listen to the screen's touches to hide the keyboard.
 */
public class ResetPasswordActivity extends BaseActivity implements BackHandledInterface {

	/**
	 * Touch events of the whole screen, handed to the fragments that registered.
	 */
	public interface MyOnTouchListener {
		void onTouch(MotionEvent ev);
	}

	private final ArrayList<MyOnTouchListener> onTouchListeners = new ArrayList<>();
	private Fragment mSelectedFragment;

	public static void launch(Activity activity) {
		Intent intent = new Intent(activity, ResetPasswordActivity.class);
		activity.startActivity(intent);
		activity.overridePendingTransition(R.anim.animation_right_in, R.anim.animation_left_out);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_fragment);
		if (savedInstanceState == null) {
			Fragment fragment = new ResetPsdInputFragment();
			getSupportFragmentManager().beginTransaction()
					.add(R.id.content_fragment, fragment, fragment.getClass().getSimpleName())
					.commit();
		}
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		for (MyOnTouchListener listener : new ArrayList<>(onTouchListeners)) {
			listener.onTouch(ev);
		}
		return super.dispatchTouchEvent(ev);
	}

	public void registerMyOnTouchListener(MyOnTouchListener listener) {
		if (!onTouchListeners.contains(listener)) {
			onTouchListeners.add(listener);
		}
	}

	public void unregisterMyOnTouchListener(MyOnTouchListener listener) {
		onTouchListeners.remove(listener);
	}

	@Override
	public void setSelectedFragment(Fragment selectedFragment) {
		this.mSelectedFragment = selectedFragment;
	}

	/**
	 * Hides the current step and shows the next one; Back returns to the previous step.
	 */
	public void switchContent(Fragment from, Fragment to) {
		if (from == null || to == null) {
			return;
		}
		String tag = to.getClass().getSimpleName();
		getSupportFragmentManager().beginTransaction()
				.setCustomAnimations(R.anim.animation_right_in, R.anim.animation_left_out,
						R.anim.animation_left_in, R.anim.animation_right_out)
				.hide(from)
				.add(R.id.content_fragment, to, tag)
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
