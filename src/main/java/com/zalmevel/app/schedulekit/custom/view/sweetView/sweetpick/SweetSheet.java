package com.zalmevel.app.schedulekit.custom.view.sweetView.sweetpick;

import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.zalmevel.app.schedulekit.custom.view.sweetView.entity.MenuEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * 从底部弹出的菜单：盖在 parent 上，背景按 Effect 处理，点背景收起；
 * 点击某项交给 OnMenuItemClickListener，它返回 true 时菜单收起。
 */
public class SweetSheet {

    public interface OnMenuItemClickListener {
        boolean onItemClick(int position, MenuEntity menuEntity);
    }

    private final ViewGroup parent;
    private final FrameLayout overlay;
    private Delegate delegate;
    private Effect backgroundEffect;
    private List<MenuEntity> menuList = new ArrayList<>();
    private OnMenuItemClickListener onMenuItemClickListener;
    private boolean show;

    public SweetSheet(ViewGroup parent) {
        this.parent = parent;
        this.overlay = new FrameLayout(parent.getContext());
        overlay.setClickable(true);
        overlay.setOnClickListener(v -> dismiss());
    }

    public void setDelegate(Delegate delegate) {
        this.delegate = delegate;
        overlay.removeAllViews();
        View panel = delegate.createView(parent.getContext());
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                panel.getLayoutParams() != null ? panel.getLayoutParams().height : ViewGroup.LayoutParams.WRAP_CONTENT,
                Gravity.BOTTOM);
        panel.setClickable(true);
        overlay.addView(panel, params);
        setMenuList(menuList);
    }

    public void setBackgroundEffect(Effect backgroundEffect) {
        this.backgroundEffect = backgroundEffect;
    }

    public void setMenuList(List<MenuEntity> menuList) {
        this.menuList = menuList == null ? new ArrayList<>() : menuList;
        if (delegate != null) {
            delegate.setMenuList(this.menuList, (position, menuEntity) -> {
                if (onMenuItemClickListener != null && onMenuItemClickListener.onItemClick(position, menuEntity)) {
                    dismiss();
                }
            });
        }
    }

    public void setOnMenuItemClickListener(OnMenuItemClickListener onMenuItemClickListener) {
        this.onMenuItemClickListener = onMenuItemClickListener;
    }

    public boolean isShow() {
        return show;
    }

    public void show() {
        if (show) {
            return;
        }
        show = true;
        parent.addView(overlay, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        if (backgroundEffect != null) {
            backgroundEffect.effect(overlay, true);
        }
    }

    public void dismiss() {
        if (!show) {
            return;
        }
        show = false;
        if (backgroundEffect != null) {
            backgroundEffect.effect(overlay, false);
        }
        parent.removeView(overlay);
    }
}
