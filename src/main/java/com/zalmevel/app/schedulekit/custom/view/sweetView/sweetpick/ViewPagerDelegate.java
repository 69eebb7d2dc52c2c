package com.zalmevel.app.schedulekit.custom.view.sweetView.sweetpick;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.ViewPager;

import com.zalmevel.app.schedulekit.custom.view.sweetView.adapter.ViewpagerAdapter;
import com.zalmevel.app.schedulekit.custom.view.sweetView.entity.MenuEntity;
import com.zalmevel.app.schedulekit.custom.view.sweetView.viewhandler.MenuListViewHandler;

import java.util.ArrayList;
import java.util.List;

/**
 * 分页的菜单面板：每页两行，每行 columns 项，多出的项翻到下一页。
 */
public class ViewPagerDelegate extends Delegate {

    private static final int ROWS = 2;

    private final int columns;
    private ViewPager viewPager;

    public ViewPagerDelegate(int columns) {
        this.columns = Math.max(1, columns);
    }

    @Override
    public View createView(Context context) {
        viewPager = new ViewPager(context);
        viewPager.setBackgroundColor(Color.WHITE);
        int height = (int) (ROWS * 80 * context.getResources().getDisplayMetrics().density);
        viewPager.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height));
        return viewPager;
    }

    @Override
    public void setMenuList(List<MenuEntity> menuEntities, MenuListViewHandler.OnItemClickCallback callback) {
        List<MenuListViewHandler> handlers = new ArrayList<>();
        int pageSize = columns * ROWS;
        if (menuEntities != null) {
            for (int start = 0; start < menuEntities.size(); start += pageSize) {
                List<MenuEntity> page = new ArrayList<>(menuEntities.subList(start, Math.min(menuEntities.size(), start + pageSize)));
                handlers.add(new MenuListViewHandler(page, start, columns, callback));
            }
        }
        if (viewPager != null) {
            viewPager.setAdapter(new ViewpagerAdapter(handlers));
        }
    }
}
