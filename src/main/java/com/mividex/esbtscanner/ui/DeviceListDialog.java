/*
 * Builds an undecorated device-picker dialog entirely in code. The dialog is a rounded white panel
 * holding a centered title, an optional cancel label on the left, a one-pixel separator, and a
 * fixed-height list drawn by DeviceListAdapter over the devices list. As an Observer, it appends
 * each device pushed through update and refreshes the list. Tapping a row hands that row's item to
 * the listener, clears the listener, then dismisses, so onDismissed fires only when the dialog
 * closes without a selection.
 */
package com.mividex.esbtscanner.ui;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RoundRectShape;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mividex.esbtscanner.EsDeviceInfo;

import java.util.ArrayList;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

/**
 * Package-private; callers register it with an Observable before devices can appear, since update
 * is the only place that adds to the list.
 */
final class DeviceListDialog extends Dialog implements Observer {
	/**
	 * The same list instance is given to the adapter in the constructor, so update adds here and
	 * then notifies the adapter.
	 */
	private List<EsDeviceInfo> devices;
    private DeviceListAdapter adapter;
	private DeviceSelectListener listener;
	/**
	 * Only forwarded to the adapter; the row click handler below ends the dialog on the first tap
	 * either way.
	 */
	private boolean multiSelect;

	DeviceListDialog(Context context, String title, String cancelBtnText, boolean multiSelect) {
		super(context);
        this.multiSelect = multiSelect;
		requestWindowFeature(Window.FEATURE_NO_TITLE);
        Window window = this.getWindow();
        if (window != null) {
            // ColorDrawable(0) is fully transparent, so only the rounded panel below is visible
            // instead of the default window frame.
            window.setBackgroundDrawable(new ColorDrawable(0));
        }
		// A tap outside the panel does not close it, which leaves the cancel label, a row tap or a
		// code call to dismiss.
		setCanceledOnTouchOutside(false);

		devices = new ArrayList<EsDeviceInfo>();
		
		LinearLayout dialog = new LinearLayout(context);

		// 外层布局框
		ShapeDrawable dialogDrawable = new ShapeDrawable();
		// Eight radii give an x and y radius for each of the four corners, 15 raw pixels each
		// rather than dp.
		dialogDrawable.setShape(new RoundRectShape(new float[]{15, 15, 15, 15, 15, 15, 15, 15} , null, null));
		dialogDrawable.getPaint().setColor(0xffffffff);
		dialog.setBackgroundDrawable(dialogDrawable);
		dialog.setOrientation(LinearLayout.VERTICAL);
		dialog.setGravity(Gravity.CENTER);
		dialog.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		// Keeps the panel at least 80% of the screen width, e.g. a 1080 px wide display gives a
		// minimum of 864 px.
		dialog.setMinimumWidth((int)(context.getResources().getDisplayMetrics().widthPixels * 0.8f));
		
		// title&cancelBtn
		RelativeLayout layout = new RelativeLayout(context);
		layout.setBackgroundColor(Color.TRANSPARENT);
		layout.setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		
		TextView textView = new TextView(context);
		textView.setTag("titleTextView");
		textView.setText(title);
		textView.setTextColor(Color.BLACK);
		textView.setTextSize(17);
		textView.setBackgroundColor(Color.TRANSPARENT);
		textView.setPadding(0, dipToPx(context, 8), 0, dipToPx(context, 8));
		RelativeLayout.LayoutParams param = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		param.addRule(RelativeLayout.CENTER_IN_PARENT);
		layout.addView(textView, param);
		
		// With a null label no cancel control is added, so the panel has no close button of its
		// own.
		if (cancelBtnText != null) {
			TextView cancelBtn = new TextView(context);
			cancelBtn.setText(cancelBtnText);
			cancelBtn.setTextColor(Color.RED);
			cancelBtn.setTextSize(15);
			cancelBtn.setBackgroundColor(Color.TRANSPARENT);
			cancelBtn.setPadding(dipToPx(context, 8), 0, dipToPx(context, 8), 0);
			RelativeLayout.LayoutParams param_ = new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
			param_.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
			param_.addRule(RelativeLayout.CENTER_VERTICAL);
			layout.addView(cancelBtn, param_);
			
			cancelBtn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Goes through the overridden dismiss, so the listener, if still set, gets
					// onDismissed.
					dismiss();
				}
			});
		}
		
		dialog.addView(layout);
		
		// Separate line
		View line = new View(context);
		line.setBackgroundColor(0xffc9c9c9);
		line.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1));
		dialog.addView(line);
		
		// device list
		ListView listView = new ListView(context);
		listView.setBackgroundColor(Color.TRANSPARENT);
		// The list height is fixed at 400 dp whatever the number of devices, so short lists leave
		// blank space and long ones scroll.
		ViewGroup.LayoutParams param_ = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dipToPx(context, 400));
		listView.setPadding(dipToPx(context, 10), 0, dipToPx(context, 10), 0);
		listView.setLayoutParams(param_);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // With no listener set, row taps do nothing and the dialog stays open.
                if (listener != null) {
                    listener.onDeviceSelected((EsDeviceInfo) adapter.getItem(position));
                    // Cleared before dismiss so the overridden dismiss skips onDismissed; a
                    // selection therefore produces exactly one callback and the listener cannot
                    // fire twice.
                    listener = null;
                    dismiss();
                }
            }
        });
		adapter = new DeviceListAdapter(context, devices, multiSelect);
		listView.setAdapter(adapter);
		dialog.addView(listView);

		setContentView(dialog);
	}

    /**
     * Scales by screen density and rounds by adding 0.5 before truncating, e.g. 10 dp at density
     * 2.625 gives 26.25 + 0.5 = 26.75, which becomes 26 px.
     */
    private static int dipToPx(Context context, float dp) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dp * scale + 0.5f);
    }

    public void setListener(DeviceSelectListener listener) {
        this.listener = listener;
    }

	@Override
	public void dismiss() {
		// The window is closed first, then the listener is told, so the dialog is no longer
		// showing when onDismissed runs.
		super.dismiss();
        if (listener != null) {
		    listener.onDismissed();
        }
	}

	@Override
	public void update(Observable observable, Object data) {
		EsDeviceInfo device = (EsDeviceInfo)data;
		devices.add(device);
		adapter.notifyDataSetChanged();
	}

	interface DeviceSelectListener {
		void onDeviceSelected(EsDeviceInfo info);
		void onDismissed();
	}
}
