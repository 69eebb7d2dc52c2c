package com.zalmevel.teams.custom.slidercompont;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * A picture carousel: the factory makes a view for each item, and once started it moves to the
 * next item every interval (after the first delay), wrapping around. The transformer type picks
 * the change effect: 0 slide, 1 vertical, 2 fade.
 */
public class BannerView<T> extends FrameLayout {

	public interface ViewFactory<T> {
		View create(T item, int position, ViewGroup container);
	}

	private final ViewPager mPager;
	private final List<T> mDataList = new ArrayList<>();
	private ViewFactory<T> mFactory;
	private int mInterval = 3000;
	private long mDelay = 0;
	private int mTransformerType = 0;
	private boolean mRunning;

	private final Runnable mNext = new Runnable() {
		@Override
		public void run() {
			if (!mRunning || mDataList.size() < 2) {
				return;
			}
			mPager.setCurrentItem((mPager.getCurrentItem() + 1) % mDataList.size(), true);
			postDelayed(this, mInterval);
		}
	};

	public BannerView(Context context) {
		this(context, null);
	}

	public BannerView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mPager = new ViewPager(context);
		addView(mPager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	public void setViewFactory(ViewFactory<T> factory) {
		mFactory = factory;
	}

	public void setDataList(List<T> list) {
		mDataList.clear();
		if (list != null) {
			mDataList.addAll(list);
		}
		mPager.setAdapter(new PagerAdapter() {
			@Override
			public int getCount() {
				return mDataList.size();
			}

			@Override
			public boolean isViewFromObject(View view, Object object) {
				return view == object;
			}

			@Override
			public Object instantiateItem(ViewGroup container, int position) {
				View view = mFactory == null ? new View(container.getContext())
						: mFactory.create(mDataList.get(position), position, container);
				container.addView(view);
				return view;
			}

			@Override
			public void destroyItem(ViewGroup container, int position, Object object) {
				container.removeView((View) object);
			}
		});
	}

	public void setTransformerType(int type) {
		mTransformerType = type;
		if (type == 1) {
			mPager.setPageTransformer(false, new ViewPager.PageTransformer() {
				@Override
				public void transformPage(View page, float position) {
					page.setTranslationX(page.getWidth() * -position);
					page.setTranslationY(position * page.getHeight());
				}
			});
		} else if (type == 2) {
			mPager.setPageTransformer(false, new ViewPager.PageTransformer() {
				@Override
				public void transformPage(View page, float position) {
					page.setTranslationX(page.getWidth() * -position);
					page.setAlpha(Math.max(0f, 1f - Math.abs(position)));
				}
			});
		} else {
			mPager.setPageTransformer(false, null);
		}
	}

	public void setInterval(int interval) {
		mInterval = interval;
	}

	public void setDelay(long delay) {
		mDelay = delay;
	}

	public void start() {
		mRunning = true;
		removeCallbacks(mNext);
		postDelayed(mNext, mDelay + mInterval);
	}

	@Override
	protected void onDetachedFromWindow() {
		mRunning = false;
		removeCallbacks(mNext);
		super.onDetachedFromWindow();
	}
}
