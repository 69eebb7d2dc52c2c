package com.zalmevel.teams.supertooltips;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import java.util.ArrayList;

/**
 * First-use guide: shows a tip bubble under each target view in turn (the tip texts in the same
 * order); a tap on a bubble moves on to the next.
 */
public class ToolTipManage {

	private static ToolTipManage sInstance;

	private ToolTipManage() {
	}

	public static synchronized ToolTipManage getInstance(Context context) {
		if (sInstance == null) {
			sInstance = new ToolTipManage();
		}
		return sInstance;
	}

	public void showGuide(Context context, ArrayList<View> targets, ArrayList<String> tips) {
		if (targets == null || tips == null) {
			return;
		}
		showStep(context, targets, tips, 0);
	}

	private void showStep(final Context context, final ArrayList<View> targets, final ArrayList<String> tips,
			final int index) {
		if (index >= targets.size() || index >= tips.size()) {
			return;
		}
		View target = targets.get(index);
		if (target == null || target.getWindowToken() == null) {
			showStep(context, targets, tips, index + 1);
			return;
		}
		float density = context.getResources().getDisplayMetrics().density;
		TextView bubble = new TextView(context);
		bubble.setText(tips.get(index));
		bubble.setTextColor(Color.WHITE);
		int pad = (int) (10 * density);
		bubble.setPadding(pad, pad, pad, pad);
		GradientDrawable background = new GradientDrawable();
		background.setColor(0xDD333333);
		background.setCornerRadius(6 * density);
		bubble.setBackground(background);
		final PopupWindow popup = new PopupWindow(bubble, ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		popup.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		popup.setOutsideTouchable(true);
		popup.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
				showStep(context, targets, tips, index + 1);
			}
		});
		bubble.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				popup.dismiss();
			}
		});
		popup.showAsDropDown(target);
	}
}
