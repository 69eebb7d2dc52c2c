/*
 * Hosts a horizontal strip of quick-menu items backed by QuickMenuBarAdapter. Every constructor
 * runs init, which inflates et_view_quick_menu_bar and wires the list and the adapter. A tap looks
 * up the item and passes its id, together with whatever chatTarget holds at that moment (including
 * null), to IMUtils.handleQuickMenuClick. setChatTarget and setData can therefore be called in any
 * order and at any time.
 */
package com.zalmevel.app.imkit.keyboard.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.zalmevel.app.imkit.R;
import com.zalmevel.app.imkit.keyboard.adpater.QuickMenuBarAdapter;
import com.zalmevel.app.imlib.domain.ChatTarget;
import com.zalmevel.app.imlib.model.QuickMenuDisplayItem;
import com.zalmevel.app.imlib.utils.IMUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Quick menu bar view.
 */
public class QuickMenuBarView extends FrameLayout {

    private RecyclerView recyclerView;
    private QuickMenuBarAdapter adapter;
    private ChatTarget chatTarget;

    public QuickMenuBarView(Context context) {
        super(context);
        init(context);
    }

    public QuickMenuBarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public QuickMenuBarView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        LayoutInflater.from(context).inflate(R.layout.et_view_quick_menu_bar, this, true);
        recyclerView = findViewById(R.id.et_quick_menu_recycler);
        recyclerView.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
        // Turns off nested scrolling so the strip's horizontal scroll is not handed on to a
        // scrolling parent.
        recyclerView.setNestedScrollingEnabled(false);
        adapter = new QuickMenuBarAdapter();
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter1, View view, int position) {
                // Reads the item from this view's adapter field rather than the callback's
                // parameter; taps that resolve to no item are ignored.
                QuickMenuDisplayItem item = adapter.getItem(position);
                if (item != null) {
                    IMUtils.handleQuickMenuClick(item.getId(), chatTarget);
                }
            }
        });
        recyclerView.setAdapter(adapter);
    }

    public void setChatTarget(ChatTarget chatTarget) {
        this.chatTarget = chatTarget;
    }

    public void setData(List<QuickMenuDisplayItem> data) {
        if (adapter == null) {
            return;
        }
        // Null is replaced with an empty list, so passing null clears the bar instead of leaving
        // the old rows.
        adapter.setNewData(data == null ? new ArrayList<>() : data);
    }
}
