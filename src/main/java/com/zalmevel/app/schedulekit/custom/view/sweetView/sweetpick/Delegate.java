package com.zalmevel.app.schedulekit.custom.view.sweetView.sweetpick;

import android.content.Context;
import android.view.View;

import com.zalmevel.app.schedulekit.custom.view.sweetView.entity.MenuEntity;
import com.zalmevel.app.schedulekit.custom.view.sweetView.viewhandler.MenuListViewHandler;

import java.util.List;

/**
 * 底部菜单面板的样式：建面板视图，放入菜单项。
 */
public abstract class Delegate {

    public abstract View createView(Context context);

    public abstract void setMenuList(List<MenuEntity> menuEntities, MenuListViewHandler.OnItemClickCallback callback);
}
