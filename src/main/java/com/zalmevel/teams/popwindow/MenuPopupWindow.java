/*
 * Shows a fixed-width dropdown listing MenuData rows in a vertical RecyclerView through
 * MenuRecyclerAdapter, with white dividers between rows. The constructor builds everything.
 * setOnItemClickListener passes the row click handler straight to that adapter.
 */
package com.zalmevel.teams.popwindow;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.PopupWindow;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.zalmevel.teams.R;
import com.zalmevel.teams.adapter.MenuRecyclerAdapter;
import com.zalmevel.teams.common.RecyclerViewItemDecoration;
import com.zalmevel.teams.common.Utility;
import com.zalmevel.teams.model.MenuData;

import java.util.ArrayList;

public class MenuPopupWindow extends PopupWindow {

    @BindView(R.id.recyclerView)
    RecyclerView mRecyclerView;
    private MenuRecyclerAdapter mAdatper;

    private Context mContext;
    private ArrayList<MenuData> menuDatas;

    public MenuPopupWindow(Context context, ArrayList<MenuData> datas) {
        super(context);
        mContext = context;
        menuDatas = datas;
        // A null list is replaced by an empty one, so the adapter always gets a list.
        if (menuDatas == null) {
            menuDatas = new ArrayList<MenuData>();
        }
        init();
    }

    private void init() {
        LayoutInflater inflater = (LayoutInflater) mContext
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        final View view = inflater.inflate(
                R.layout.view_menu_popupwindow, null);
        setContentView(view);
        // Binding must follow the inflate and come before mRecyclerView is used below, since the
        // field stays null until ButterKnife fills it.
        ButterKnife.bind(this, view);
        setOutsideTouchable(true);
        // Width is 180 passed through Utility.dip2px; height follows the rows.
        setWidth(Utility.dip2px(mContext, 180));
        setHeight(WindowManager.LayoutParams.WRAP_CONTENT);
        // A non-null background lets touches outside dismiss the popup on older Android versions.
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        mRecyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        mAdatper = new MenuRecyclerAdapter(R.layout.item_menu_popup_window,menuDatas);
        mRecyclerView.setAdapter(mAdatper);
        mRecyclerView.addItemDecoration(new RecyclerViewItemDecoration(mContext, 1,
                ContextCompat.getColor(mContext, R.color.white)));
    }

    /**
     * Valid any time after construction, because init always creates the adapter.
     */
    public void setOnItemClickListener(MenuRecyclerAdapter.OnItemClickListener listener) {
        mAdatper.setOnItemClickListener(listener);
    }
}
