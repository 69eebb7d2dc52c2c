/*
 * Shows one page of an introductory guide: a main picture, up to two smaller overlay pictures and
 * a title with a subtitle, all from one inflated layout. setShowType picks the texts and pictures
 * for pages 0 to 4 and places the overlays by pixel margins worked out from the main picture's
 * natural size and the screen width. startCustomAnimation then plays entrance animations on the
 * overlays and texts, and it does so only once per instance. Positions are computed while the page
 * is set up, so setShowType should run before the animation starts.
 */
package com.zalmevel.teams.custom;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalmevel.teams.R;
import com.zalmevel.teams.common.Utility;

public class GuideAnimationView extends RelativeLayout {
	private ImageView imageview_G;
	private ImageView imageview_Zoom1;
	private ImageView imageview_Zoom2;
	private TextView textView_L;
	private TextView textView_S;

	/**
	 * The screen width in pixels is read once at init and used to centre the main picture
	 * horizontally.
	 */
	private int wPix;
	private int hPix;
	/**
	 * Set on the first call to startCustomAnimation and never reset, so later calls do nothing.
	 */
	boolean hasplayed = false;

	public GuideAnimationView(Context context) {
		super(context);
		init();
	}

	public GuideAnimationView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public GuideAnimationView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	private void init() {
		inflate(getContext(), R.layout.view_gudie_imageview, this);
		imageview_G = (ImageView) findViewById(R.id.gudie_imageview);
		imageview_Zoom1 = (ImageView) findViewById(R.id.guide_imageview1);
		imageview_Zoom2 = (ImageView) findViewById(R.id.guide_imageview2);
		textView_L = (TextView) findViewById(R.id.text1);
		textView_S = (TextView) findViewById(R.id.text2);

		wPix = Utility.getDisplayInfo(getContext()).getWidthPixel();
		hPix = Utility.getDisplayInfo(getContext()).getHeightPixel();
	}

	/**
	 * Any type outside 0 to 4 leaves the texts, pictures and positions as the layout defined them.
	 */
	public void setShowType(int type) {
		switch (type) {
			case 0:
				textView_L.setText("今天做了什么");
				textView_S.setText("为团队人员记录每天的工作进展和收获，\n替代传统的工作汇报");
				imageview_Zoom1.setImageDrawable(getResources().getDrawable(
						R.drawable.gudie1_1));
				imageview_Zoom2.setImageDrawable(getResources().getDrawable(
						R.drawable.gudie1_2));
				imageview_G.setImageDrawable(getResources().getDrawable(
						R.drawable.gudie1));
				// The new drawable is set before measuring, so the sizes below are those of this
				// page's picture.
				int target_W = getWidth(imageview_G);
				int target_H = getHeight(imageview_G);
				// For example, with wPix 1080 and a 600px-wide main picture, targetX is 240, and
				// the first overlay's left margin is 240 - 300 + 80 = 20.
				int targetX = (wPix - target_W) / 2;
				int targetY = (0);
				setLayout(
						imageview_Zoom1,
						(targetX - target_W / 2 + 80),
						50,
						0, 0);
				// The second overlay's centre sits on the main picture's right edge, and it is
				// centred vertically on the picture's middle.
				setLayout(
						imageview_Zoom2,
						targetX + target_W
								- getWidth(imageview_Zoom2) / 2,
						(targetY + target_H / 2 - getHeight(imageview_Zoom2)
								/ 2), 0, 0);

				break;
			case 1:
				textView_L.setText("今天要做什么");
				textView_S.setText("轻松、清晰的安排和交办每一天工作\n让团队工作管理更透明");
				imageview_Zoom1.setImageDrawable(getResources().getDrawable(
						R.drawable.gudie2_1));
				imageview_Zoom2.setImageDrawable(getResources().getDrawable(
						R.drawable.gudie2_2));
				imageview_G.setImageDrawable(getResources().getDrawable(
						R.drawable.gudie2));

				target_W = getWidth(imageview_G);
				target_H = getHeight(imageview_G);
				targetX = (wPix - target_W) / 2 + 10;
				targetY = (0);
				setLayout(
						imageview_Zoom1,
						(targetX - target_W / 2 + 60),
						targetY + target_H / 3, 0, 0);
				setLayout(
						imageview_Zoom2,
						targetX + target_W
								- getWidth(imageview_Zoom2) / 2 - 15,
						targetY + 15, 0, 0);

				break;
			// This page sets no second overlay picture, so imageview_Zoom2 keeps whatever drawable
			// and position it already had.
			case 2:
				textView_L.setText("团队事项协作");
				textView_S.setText("对团队成员建立工作的关注共享、协作指导\n形成每位成员的工作重心");
				imageview_Zoom1.setImageDrawable(getResources().getDrawable(
						R.drawable.gudie3_1));
				imageview_G.setImageDrawable(getResources().getDrawable(
						R.drawable.gudie3));
				target_W = getWidth(imageview_G);
				target_H = getHeight(imageview_G);
				targetX = (wPix - target_W) / 2 + 10;
				targetY = (0);
				setLayout(
						imageview_Zoom1,
						(targetX - target_W / 2 + 100),
						(targetY + target_H / 3 - 55), 0, 0);

				break;
			case 3:
				textView_L.setText("更多应用");
				textView_S
						.setText("集语音指令、企业微信、移动出勤、客户、\n文档、审批等应用于一体的移动工作空间");
				imageview_Zoom1.setImageDrawable(getResources().getDrawable(
						R.drawable.gudie4_1));
				imageview_Zoom2.setImageDrawable(getResources().getDrawable(
						R.drawable.gudie4_2));
				imageview_G.setImageDrawable(getResources().getDrawable(
						R.drawable.gudie4));
				target_W = getWidth(imageview_G);
				target_H = getHeight(imageview_G);
				targetX = (wPix - target_W) / 2 + 10;
				targetY = (0);
				setLayout(
						imageview_Zoom1,
						(targetX - target_W / 2 + 85),
						targetY + target_H / 2 - 90, 0, 0);
				// The second overlay is lifted 20px above the bottom edge of the main picture.
				setLayout(
						imageview_Zoom2,
						targetX + target_W
								- getWidth(imageview_Zoom2) / 2 - 35,
						targetY + target_H - getHeight(imageview_Zoom2) - 20,
						0, 0);
				break;
			case 4:
				textView_L.setText("更易用的操作");
				textView_S
						.setText("摇一摇、左滑右滑，分类，筛选，排序，搜索，\n等使用方式，让您快速上手，方便使用");
				imageview_Zoom1.setImageDrawable(getResources().getDrawable(
						R.drawable.gudie5_1));
				imageview_Zoom2.setImageDrawable(getResources().getDrawable(
						R.drawable.gudie5_2));
				imageview_G.setImageDrawable(getResources().getDrawable(
						R.drawable.gudie5));
				target_W = getWidth(imageview_G);
				target_H = getHeight(imageview_G);
				targetX = (wPix - target_W) / 2 + 10;
				targetY = (0);
				// The top margin here subtracts half the second overlay's width, which is measured
				// from the picture that was just assigned to it.
				setLayout(
						imageview_Zoom1,
						(targetX - target_W / 2 + 60),
						targetY + target_H / 3 - getWidth(imageview_Zoom2) / 2,
						0, 0);
				setLayout(
						imageview_Zoom2,
						targetX + target_W
								- getWidth(imageview_Zoom2) / 2 - 20,
						targetY + 15, 0, 0);

				break;
		}

	}

	/**
	 * Every view becomes visible when its own animation starts. The listener is attached just
	 * after startAnimation, but the start callback fires when the animation first runs during
	 * drawing, so it is still received.
	 */
	public void startCustomAnimation() {
		if (!hasplayed) {
			hasplayed = true;
			if (imageview_Zoom1 != null) {
				// Each view loads its own Animation instance, so the four animations run on their
				// own.
				Animation roomout = AnimationUtils.loadAnimation(getContext(),
						R.anim.gudie_zoomout);
				imageview_Zoom1.startAnimation(roomout);
				roomout.setAnimationListener(new Animation.AnimationListener() {

					@Override
					public void onAnimationStart(Animation animation) {
						imageview_Zoom1.setVisibility(View.VISIBLE);
					}

					@Override
					public void onAnimationRepeat(Animation animation) {

					}

					@Override
					public void onAnimationEnd(Animation animation) {

					}
				});

			}
			if (imageview_Zoom2 != null) {
				Animation roomout = AnimationUtils.loadAnimation(getContext(),
						R.anim.gudie_zoomrightout);
				imageview_Zoom2.startAnimation(roomout);
				roomout.setAnimationListener(new Animation.AnimationListener() {

					@Override
					public void onAnimationStart(Animation animation) {
						imageview_Zoom2.setVisibility(View.VISIBLE);
					}

					@Override
					public void onAnimationRepeat(Animation animation) {

					}

					@Override
					public void onAnimationEnd(Animation animation) {

					}
				});
			}

			if (textView_L != null) {
				Animation right_in = AnimationUtils.loadAnimation(getContext(),
						R.anim.rightin_shake);
				textView_L.startAnimation(right_in);
				right_in.setAnimationListener(new Animation.AnimationListener() {

					@Override
					public void onAnimationStart(Animation animation) {
						textView_L.setVisibility(View.VISIBLE);
					}

					@Override
					public void onAnimationRepeat(Animation animation) {

					}

					@Override
					public void onAnimationEnd(Animation animation) {

					}
				});
			}
			if (textView_S != null) {
				Animation left_in = AnimationUtils.loadAnimation(getContext(),
						R.anim.leftin_shake);
				textView_S.startAnimation(left_in);
				left_in.setAnimationListener(new Animation.AnimationListener() {

					@Override
					public void onAnimationStart(Animation animation) {
						textView_S.setVisibility(View.VISIBLE);
					}

					@Override
					public void onAnimationRepeat(Animation animation) {

					}

					@Override
					public void onAnimationEnd(Animation animation) {

					}
				});
			}
		}
	}

	/**
	 * Measures with UNSPECIFIED specs so the result is the view's natural size, whatever its
	 * current layout; this is an overload separate from the inherited no-argument getWidth.
	 */
	private int getWidth(View view) {
		int w = View.MeasureSpec.makeMeasureSpec(0,
				View.MeasureSpec.UNSPECIFIED);
		int h = View.MeasureSpec.makeMeasureSpec(0,
				View.MeasureSpec.UNSPECIFIED);
		view.measure(w, h);
		return view.getMeasuredWidth();
	}

	/**
	 * Triggers the same full measure pass as getWidth(View), so calling both measures the view
	 * twice.
	 */
	private int getHeight(View view) {
		int w = View.MeasureSpec.makeMeasureSpec(0,
				View.MeasureSpec.UNSPECIFIED);
		int h = View.MeasureSpec.makeMeasureSpec(0,
				View.MeasureSpec.UNSPECIFIED);
		view.measure(w, h);
		return view.getMeasuredHeight();
	}

	/**
	 * The params are built from scratch with no RelativeLayout rules. This drops any alignment
	 * from the layout file, so the margins count from the parent's top-left corner. A null view is
	 * ignored.
	 */
	private void setLayout(View view, int marginLeft, int marginTop,
			int marginRight, int marginBottom) {
		if (view != null) {
			RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.WRAP_CONTENT,
					RelativeLayout.LayoutParams.WRAP_CONTENT);
			params.setMargins(marginLeft, marginTop, marginRight, marginBottom);
			view.setLayoutParams(params);
		}
	}
}
