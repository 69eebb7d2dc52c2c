package com.zalmevel.app.schedulekit.custom.view.sweetView.viewhandler;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalmevel.app.schedulekit.custom.view.sweetView.entity.MenuEntity;

import java.util.List;

/**
 * 底部菜单的一页：按列数排成若干行，每项为图标在上、标题在下；点击把该项在整个菜单中的位置交给回调。
 * onCreateView returns the same view on every call (ViewpagerAdapter relies on it).
 */
public class MenuListViewHandler {

    public interface OnItemClickCallback {
        void onItemClick(int position, MenuEntity menuEntity);
    }

    private final List<MenuEntity> menuEntities;
    private final int firstPosition;
    private final int columns;
    private final OnItemClickCallback callback;
    private View view;

    public MenuListViewHandler(List<MenuEntity> menuEntities, int firstPosition, int columns, OnItemClickCallback callback) {
        this.menuEntities = menuEntities;
        this.firstPosition = firstPosition;
        this.columns = Math.max(1, columns);
        this.callback = callback;
    }

    public View onCreateView(ViewGroup container) {
        if (view != null) {
            return view;
        }
        Context context = container.getContext();
        float density = context.getResources().getDisplayMetrics().density;
        LinearLayout page = new LinearLayout(context);
        page.setOrientation(LinearLayout.VERTICAL);
        LinearLayout row = null;
        for (int i = 0; i < menuEntities.size(); i++) {
            if (i % columns == 0) {
                row = new LinearLayout(context);
                row.setOrientation(LinearLayout.HORIZONTAL);
                row.setWeightSum(columns);
                page.addView(row, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            }
            MenuEntity entity = menuEntities.get(i);
            TextView item = new TextView(context);
            item.setGravity(Gravity.CENTER);
            item.setText(entity.title);
            item.setTextColor(entity.titleColor != 0 ? entity.titleColor : Color.BLACK);
            if (entity.iconId != 0) {
                item.setCompoundDrawablesWithIntrinsicBounds(0, entity.iconId, 0, 0);
            }
            int padding = (int) (12 * density);
            item.setPadding(0, padding, 0, padding);
            final int position = firstPosition + i;
            item.setOnClickListener(v -> {
                if (callback != null) {
                    callback.onItemClick(position, entity);
                }
            });
            row.addView(item, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        }
        view = page;
        return view;
    }
}
