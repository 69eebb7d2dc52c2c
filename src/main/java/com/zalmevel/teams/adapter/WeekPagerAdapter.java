/*
 * Supplies ViewPager pages that each show one calendar week through a ScheduleWeekPager, mapping
 * page positions to weeks counted from the current one. instantiateItem builds a pager from the
 * stored query parameters and its position's week, records it in a position-keyed map as a weak
 * reference, and adds its root view; destroyItem calls removeCallBack on it and drops the entry.
 * refreshCurrentPager and removeAllCallbacks reach live pagers through that same map, so
 * setQueryParams must run before pages are created and setCurrentIndex must follow the visible
 * page.
 */
package com.zalmevel.teams.adapter;

import android.annotation.SuppressLint;
import android.support.annotation.NonNull;
import android.support.v4.view.PagerAdapter;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;

import com.zalmevel.teams.custom.ScheduleWeekPager;
import com.zalmevel.teams.util.LogUtil;

import java.lang.ref.WeakReference;
import java.util.Calendar;
import java.util.List;

@SuppressLint("DefaultLocale")
public class WeekPagerAdapter extends PagerAdapter {

    public static final String TAG = "WeekPagerAdapter";
    /**
     * Position that maps to the current week; with 999 positions this leaves 500 earlier weeks (0
     * to 499) and 498 later ones (501 to 998).
     */
    public static final int DEFAULT_WEEK_INDEX = 500;
    /**
     * Live pagers keyed by position; the weak references mean this map alone does not keep a pager
     * in memory.
     */
    private SparseArray<WeakReference<ScheduleWeekPager>> pagers = new SparseArray<>();

    private String mDeptIds;
    private List<String> mUserIds;
    private String showModules;

    public static final int PAGER_COUNT = 999;

    public void setQueryParams(@NonNull List<String> userIds, String deptIds, String queryModules) {
        mUserIds = userIds;
        showModules = queryModules;
        mDeptIds = deptIds;
    }

    /**
     * Position looked up by refreshCurrentPager; it stays 0 until setCurrentIndex is called.
     */
    private int currentIndex;

    public void setCurrentIndex(int currentIndex) {
        this.currentIndex = currentIndex;
    }

    @Override
    public int getCount() {
        return PAGER_COUNT;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // instantiateItem returns the root view itself as the page key, so identity comparison is
        // enough.
        return view == object;
    }


    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        WeakReference<ScheduleWeekPager> weakReference = pagers.get(position);
        if (weakReference != null) {
            ScheduleWeekPager pager = weakReference.get();
            if (pager != null) {
                pager.removeCallBack();
            }
        }

        pagers.remove(position);
        container.removeView((View) object);
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {

        LogUtil.i(TAG, "instantiateItem... position is " + position);

        // Query parameters are read only here, so changing them later affects only pages
        // instantiated afterwards.
        ScheduleWeekPager weekPager = new ScheduleWeekPager(container, getWeekCalendar(position), mDeptIds, mUserIds, showModules);

        pagers.put(position, new WeakReference<>(weekPager));
        View view = weekPager.getRootView();
        container.addView(view, 0);
        return view;
    }

    public void refreshCurrentPager() {
        WeakReference<ScheduleWeekPager> weakReference = pagers.get(currentIndex);
        if (weakReference != null) {
            ScheduleWeekPager pager = weakReference.get();
            if (pager != null) {
                pager.refreshData();
            }
        }
    }


    private Calendar getWeekCalendar(int position) {
        Calendar calendar = Calendar.getInstance();
        // Offsets now by whole weeks; for example, position 503 gives three weeks ahead and 498
        // two weeks back.
        calendar.add(Calendar.WEEK_OF_YEAR, position - DEFAULT_WEEK_INDEX);
        return calendar;
    }

    public void removeAllCallbacks() {
        // Entries stay in the map; only removeCallBack is called on each pager still reachable.
        for (int i = 0; i < pagers.size(); i++) {
            WeakReference<ScheduleWeekPager> weakReference = pagers.valueAt(i);
            if (weakReference != null) {
                ScheduleWeekPager pager = weakReference.get();
                if (pager != null) {
                    pager.removeCallBack();
                }
            }
        }
    }
}
