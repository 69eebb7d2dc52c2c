/*
 * Shows the chat's extra-actions menu as a grid of WechatMenuItem entries inside a RelativeLayout.
 * The constructor inflates the layout into this view, and init then fills mAppBeanList. Outside
 * assistant mode, init adds the task, customer, mainline, workflow and document items unless their
 * Module is disabled, and in every mode it appends file upload, handwrite and location.
 * addAnonymous later swaps the anonymous entry for its withdraw counterpart or back, each time
 * recomputing the column count and notifying the adapter.
 */
package com.lordedor.keybroad.common.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.GridView;
import android.widget.RelativeLayout;

import com.lordedor.keybroad.ChatMenuItemAdapter;
import com.zalmevel.teams.R;
import com.zalmevel.teams.adapter.MoreMenuItemAdapter.MoreMenuItemClick;
import com.zalmevel.teams.model.Module;
import com.zalmevel.teams.model.enumeration.WechatMenuItem;

import java.util.ArrayList;
import java.util.List;

public class SimpleEteamsGridView extends RelativeLayout {
    /**
     * When true, init skips all module items and leaves only the three fixed entries.
     */
    private boolean isAssistant = false;
    ChatMenuItemAdapter adapter;

    ArrayList<WechatMenuItem> mAppBeanList = new ArrayList<>();

    /**
     * Must be non-null when isAssistant is false, since init calls contains on it.
     */
    List<Module> mDisabledModuleList;
    protected Context context;
    protected View view;
    GridView gv_apps;
    private MoreMenuItemClick mMoreMenuItemClick;

    public SimpleEteamsGridView(Context context,
                                AttributeSet attrs,
                                MoreMenuItemClick menuItemClick,
                                boolean isAssistant,
                                List<Module> disabledModuleList) {
        super(context, attrs);
        this.context = context;
        this.isAssistant = isAssistant;
        this.mMoreMenuItemClick = menuItemClick;
        this.mDisabledModuleList = disabledModuleList;
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // Inflating with this as the root attaches the layout as children, so init can find the
        // grid through view; init must run after this line.
        view = inflater.inflate(R.layout.view_wechat_more_menu, this);
        setBackgroundColor(getResources().getColor(R.color.white));
        init();
    }

    public SimpleEteamsGridView(Context context,
                                MoreMenuItemClick menuItemClick,
                                List<Module> disabledModuleList) {
        // Views built in code pass no attributes and use the normal, non-assistant mode.
        this(context, null, menuItemClick, false, disabledModuleList);
    }

    public SimpleEteamsGridView(Context context,
                                MoreMenuItemClick menuItemClick,
                                boolean isAssistant,
                                List<Module> disabledModuleList) {
        this(context, null, menuItemClick, isAssistant, disabledModuleList);
    }

    protected void init() {
        mAppBeanList.clear();
        gv_apps = (GridView) view.findViewById(R.id.popup_gridview);
        if (!isAssistant) {
            if (!mDisabledModuleList.contains(Module.task))
                mAppBeanList.add(WechatMenuItem.task);
            if (!mDisabledModuleList.contains(Module.customer))
                mAppBeanList.add(WechatMenuItem.customer);
            if (!mDisabledModuleList.contains(Module.mainline))
                mAppBeanList.add(WechatMenuItem.mainline);
            if (!mDisabledModuleList.contains(Module.workflow))
                mAppBeanList.add(WechatMenuItem.workflow);
            if (!mDisabledModuleList.contains(Module.document))
                mAppBeanList.add(WechatMenuItem.document);
        }

        mAppBeanList.add(WechatMenuItem.fileUpload);
        mAppBeanList.add(WechatMenuItem.handwrite);
        mAppBeanList.add(WechatMenuItem.location);


        // More than eight items use five columns, otherwise four. With no module disabled there
        // are exactly eight items and four columns, and an assistant menu of three items also gets
        // four.
        gv_apps.setNumColumns(mAppBeanList.size() > 8 ? 5 : 4);

        adapter = new ChatMenuItemAdapter(mAppBeanList, mMoreMenuItemClick);
        gv_apps.setAdapter(adapter);
    }

    /**
     * The contains checks mean repeated calls with the same flag change nothing, and the new entry
     * is appended at the end. Adding it to the full eight-item menu gives nine items and switches
     * the grid to five columns.
     */
    public void addAnonymous(boolean hasAnonymous) {
        if (hasAnonymous) {
            if (mAppBeanList.contains(WechatMenuItem.anonymous))
                mAppBeanList.remove(WechatMenuItem.anonymous);
            if (!mAppBeanList.contains(WechatMenuItem.withdrawAnonymous))
                mAppBeanList.add(WechatMenuItem.withdrawAnonymous);
            gv_apps.setNumColumns(mAppBeanList.size() > 8 ? 5 : 4);
            adapter.notifyDataSetChanged();
        } else {
            if (mAppBeanList.contains(WechatMenuItem.withdrawAnonymous))
                mAppBeanList.remove(WechatMenuItem.withdrawAnonymous);
            if (!mAppBeanList.contains(WechatMenuItem.anonymous))
                mAppBeanList.add(WechatMenuItem.anonymous);
            gv_apps.setNumColumns(mAppBeanList.size() > 8 ? 5 : 4);
            adapter.notifyDataSetChanged();
        }
    }
}
