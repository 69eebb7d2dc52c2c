/*
 * Supplies ViewPager pages from a list of MenuListViewHandler objects, one page per handler. The
 * View returned by each handler's onCreateView serves as both the added child and the page key.
 */
package com.zalmevel.app.schedulekit.custom.view.sweetView.adapter;

import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;

import com.zalmevel.app.schedulekit.custom.view.sweetView.viewhandler.MenuListViewHandler;

import java.util.List;

public class ViewpagerAdapter extends PagerAdapter {

    List<MenuListViewHandler> mMenuListViewHandlers;

    public ViewpagerAdapter(List<MenuListViewHandler> menuListViewHandlers) {
        mMenuListViewHandlers = menuListViewHandlers;
    }


    @Override
    public int getCount() {
        return mMenuListViewHandlers.size();
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView(mMenuListViewHandlers.get(position).onCreateView(container));
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        container.addView(mMenuListViewHandlers.get(position).onCreateView(container));
        // isViewFromObject compares by identity, so the added view and this returned view match
        // only when onCreateView yields the same instance on each call; destroyItem relies on the
        // same for removal.
        return mMenuListViewHandlers.get(position).onCreateView(container);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }
}
