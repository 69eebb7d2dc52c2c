/*
 * Runs a full-screen, dimmed coaching overlay that steps through a list of target views, placing a
 * pointer image and a hint text next to each one. The constructor measures the first target,
 * setGudieViewLocation turns its position and size into image, text and rotation coordinates, and
 * showgudie loads the step's image and text, moves the views there and records the step through
 * SettingGuideDao. Each touch release advances curr_index and reSetGudieViewLocation repeats the
 * measure, place and show cycle for the next view. After the last view the dialog dismisses
 * itself, rewinds the index and calls the optional OnshowsecondListener.
 */
package com.zalmevel.teams.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.nineoldandroids.view.ViewHelper;
import com.zalmevel.teams.R;
import com.zalmevel.teams.common.Utility;
import com.zalmevel.teams.db.SettingGuideDao;
import com.zalmevel.teams.model.GuideResources;
import com.zalmevel.teams.model.SettingGuideInfo;
import com.zalmevel.teams.util.LogUtil;

import java.util.ArrayList;

public class GuideDialog extends Dialog {
	private ImageView imageView;

	private TextView textView;

	private Context context;

	private View guideview;

	/* 可见区域大小 */
	private int window_H;

	private int window_W;

	/* 目标view的长宽 */
	private int tragetView_w;

	private int tragetView_h;

	/* 目标view的位置 */
	private int tragetView_x;

	private int tragetView_y;

	/* 图片的长宽 */
	private int imageView_w;

	private int imageView_H;

	/* 字的长度 */
	private int textView_w;

	/**
	 * Parallel lists indexed by curr_index, so resourcesIds needs at least as many entries as
	 * views.
	 */
	private ArrayList<View> views = new ArrayList<View>();

	private ArrayList<String> resourcesIds = new ArrayList<String>();

	/**
	 * Current step; it is reset to 0 once every view has been shown.
	 */
	private int curr_index = 0;

	private DisplayMetrics metrics;

	private SettingGuideDao settingGuideDao;

	/* 图片的x ,y 位置值 */
	private int img_x;

	private int img_y;

	/**
	 * Centre of the pointer image; it is computed only for targets in the bottom quarter of the
	 * screen.
	 */
	private int rotate_x;

	private int rotate_y;

	private float rotate_Degrees;

	/* 字的x ,y 位置值 */
	private int text_x;

	private int text_y;

	private View tragetView;

	/**
	 * Set by setGudieViewLocation for bottom targets and cleared by showgudie, so a later step is
	 * not left rotated.
	 */
	private boolean needrotate = false;

	public GuideDialog(Context context) {
		super(context);
	}

	public GuideDialog(Context context, int theme, ArrayList<View> views,
			ArrayList<String> resourcesIds) {
		super(context, theme);

		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.gudie_dialog);
		guideview = findViewById(R.id.guide_view);
		// An alpha of 100 out of 255 leaves the overlay background partly see-through, so the
		// screen behind stays visible.
		guideview.getBackground().setAlpha(100);
		settingGuideDao = SettingGuideDao.getInstance(context);
		imageView = (ImageView) findViewById(R.id.gudie_dialog_image);
		textView = (TextView) findViewById(R.id.gudie_dialog_text);
		this.context = context;
		textView_w = Utility.dip2px(context, 300);
		imageView_H = Utility.dip2px(context, 50);
		imageView_w = Utility.dip2px(context, 50);

		metrics = context.getResources().getDisplayMetrics();
		window_W = metrics.widthPixels;
		// The display size defines the quarter and third bands that setGudieViewLocation uses to
		// choose a placement.
		window_H = metrics.heightPixels;
		getWindow().setLayout(window_W, window_H);
		this.views = views;
		this.resourcesIds = resourcesIds;
		// An empty views list makes get(0) throw; a null first entry leaves the image and text
		// unplaced.
		tragetView = views.get(curr_index);
		if (tragetView == null)
			return;
		// getLocationInWindow writes x into a[0] and y into a[1]; the measured sizes are 0 if the
		// target has not been laid out yet.
		int a[] = new int[2];
		tragetView.getLocationInWindow(a);
		tragetView_w = tragetView.getMeasuredWidth();
		tragetView_h = tragetView.getMeasuredHeight();
		tragetView_x = a[0];
		tragetView_y = a[1];
		LogUtil.i("GuideDialog", "x--->" + tragetView_x + "---y--->"
				+ tragetView_y);
		setGudieViewLocation();
		showgudie(context, resourcesIds.get(curr_index));
	}

	public void setonsecondListener(OnshowsecondListener listener) {
		if (listener != null)
			onshowsecondListener = listener;
	}

	/**
	 * Called for each step after the first; the target must be non-null because it is read without
	 * a check.
	 */
	public void reSetGudieViewLocation(View tragetView) {
		this.tragetView = tragetView;
		int a[] = new int[2];
		tragetView.getLocationInWindow(a);
		tragetView_w = tragetView.getMeasuredWidth();
		tragetView_h = tragetView.getMeasuredHeight();
		tragetView_x = a[0];
		tragetView_y = a[1];
		setGudieViewLocation();
		showgudie(context, resourcesIds.get(curr_index));
	}

	/**
	 * Chooses a layout by the target's vertical band: the top quarter puts the image on the target
	 * with text below, the middle half puts it near the target, and the bottom quarter puts it
	 * above with rotation. For example, with window_H 1920 and target y 300, 300 < 480 selects the
	 * top branch.
	 */
	private void setGudieViewLocation() {
		img_x = tragetView_x;
		img_y = tragetView_y;
		if (tragetView_y < window_H / 4) {// 顶部
			img_x = tragetView_x;
			img_y = tragetView_y;
			if (tragetView_x < window_W / 2) {// 在图左边
				// 图放在文字的左边，和文字有些相交
				text_x = img_x + 50;
				text_y = img_y + imageView_H + 50;
			} else {// 在图的右边
				// The text is left-aligned with the image when it fits; otherwise it shifts left
				// by the overflow. For example, with window_W 1080, img_x 900 and textView_w 900,
				// 180 px remain, so text_x = 900 - 720 = 180 and the text ends at the right edge.
				if ((window_W - img_x) > textView_w) {
					text_x = img_x;
					text_y = img_y + imageView_H + 20;
				} else {
					text_x = img_x - (textView_w - (window_W - img_x));
					text_y = img_y + imageView_H + 20;
				}
			}
		} else if (tragetView_y < window_H * 3 / 4
				&& tragetView_y > window_H / 4) {// 中间
			// When half the space to the right is narrower than the image, the image sits at the
			// target's left edge; otherwise it is centred horizontally on the target.
			if ((window_W - tragetView_x) / 2 < imageView_w) {
				img_x = tragetView_x;
				img_y = tragetView_y + tragetView.getMeasuredHeight() / 3
						- 25;
			} else {
				img_x = tragetView_x + tragetView.getMeasuredWidth() / 2;
				img_y = tragetView_y - 25;
			}

			if ((window_W - img_x) > textView_w) {
				text_x = img_x;
				text_y = img_y + imageView_H + 20;
			} else {
				text_x = img_x - (textView_w - (window_W - img_x));
				text_y = img_y + imageView_H + 20;
			}
		} else if (tragetView_y > window_H * 3 / 4) {// 底部
			if (tragetView_x < window_W) {
				img_x = tragetView_x;
				// The image is moved up by its own height so that it ends at the target's top
				// edge.
				img_y = tragetView_y - imageView_H;
				text_x = img_x + imageView_w;
				text_y = img_y - 90;
			} else {
				img_x = tragetView_x + tragetView.getMeasuredWidth() / 2
						- imageView_w;
				img_y = tragetView_y + tragetView.getMeasuredHeight() / 2
						- imageView_H;
				text_x = img_x;
				text_y = img_y - 20;
			}
		}
		// The rotation angle follows the horizontal third that holds the image centre; for
		// example, with window_W 1080, a rotate_x of 200 falls in the left third and gives 225
		// degrees.
		if (tragetView_y > window_H * 3 / 4) {
			rotate_x = img_x + imageView_w / 2;
			rotate_y = img_y + imageView_H / 2;
			if (rotate_x < (window_W / 3)) {
				rotate_Degrees = 225;
			} else if (rotate_x > (window_W / 3)
					&& (rotate_x < (window_W / 3 * 2))) {
				rotate_Degrees = 200;
			} else {
				rotate_Degrees = 140;
			}
			needrotate = true;
		}

	}

	private void showgudie(Context context, String resourcesId) {
		/**
		 * 显示图片和提示信息
		 */
		GuideResources.G_Resources res = Utility.getmayGuideResources(context,
				resourcesId);
		// A missing resource returns before anything moves, so the previous step's image and text
		// stay on screen, though the step is not recorded.
		if (res == null)
			return;

		// The drawable is looked up by its name string from the resource entry rather than by a
		// compiled id.
		int imageviewid = context.getResources().getIdentifier(
				res.getImageId(), "drawable", context.getPackageName());

		imageView.setImageDrawable(context.getResources().getDrawable(
				imageviewid));

		// ViewHelper sets the position through view properties, so the layout margins do not need
		// to change.
		ViewHelper.setX(imageView, img_x);
		ViewHelper.setY(imageView, img_y);
		LogUtil.i("GuideLocation", "img_x--img_y:" + img_x + "--" + img_y);

		if (needrotate) {
			ViewHelper.setRotation(imageView, rotate_Degrees);
			needrotate = false;
		} else {
			// The same ImageView is reused for every step, so any earlier rotation has to be
			// cleared.
			ViewHelper.setRotation(imageView, 0);
		}

		textView.setText(res.getText());
		textView.setTextColor(Color.parseColor("#ffffff"));
		ViewHelper.setX(textView, text_x);
		ViewHelper.setY(textView, text_y);

		// A row is inserted each time a step is displayed, and repositioning displays it again.
		SettingGuideInfo guideInfo = new SettingGuideInfo();
		guideInfo.setId(resourcesId);
		guideInfo.setShowflag(true);
		settingGuideDao.insert(guideInfo);
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// Only ACTION_UP advances, so one tap moves forward one step.
		if (ev.getAction() == MotionEvent.ACTION_UP) {
			curr_index = curr_index + 1;
			if (curr_index > views.size() - 1) {
				// Dismissing and returning false keeps the final tap from reaching the dialog's
				// views.
				dismiss();
				// Rewinding lets the same instance start again from the first target if it is
				// shown later.
				curr_index = 0;
				if (onshowsecondListener != null)
					onshowsecondListener.showsencond();
				return false;
			}

			reSetGudieViewLocation(views.get(curr_index));

		}
		return super.dispatchTouchEvent(ev);
	}

	/**
	 * Optional; setonsecondListener ignores null, so a listener once set cannot be cleared.
	 */
	private OnshowsecondListener onshowsecondListener;

	public interface OnshowsecondListener {
		public void showsencond();
	}

}
