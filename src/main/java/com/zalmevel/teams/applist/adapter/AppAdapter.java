/*
 * Binds each AppModule into a row of a searchable app list. The title falls back to the module's
 * display name and is highlighted against the keyword from setKeyword. The icon comes either from
 * the server host plus the icon path or from a local resource. A divider shows when the next row
 * is in the same group, and the click listener is read at click time, so it may be set after
 * binding.
 */
package com.zalmevel.teams.applist.adapter;

import android.graphics.Color;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.zalmevel.teams.R;
import com.zalmevel.teams.application.ETeamsApplication;
import com.zalmevel.teams.applist.OnAppItemClickListener;
import com.zalmevel.teams.applist.modle.AppModule;
import com.zalmevel.teams.common.Utility;
import com.zalmevel.teams.custom.fresco.FrescoView;
import com.zalmevel.teams.model.Module;
import com.zalmevel.teams.net.APIConst;

import java.util.List;

public class AppAdapter extends BaseQuickAdapter<AppModule, BaseViewHolder> {

    /**
     * Highlight color handed to the spannable helper for keyword matches in the title.
     */
    private static final int COLOR_HIGH_LIGHT = Color.rgb(244,67,54);
    private OnAppItemClickListener mOnAppItemClickListener;
    private String mKeyword;

    public AppAdapter(List<AppModule> data) {
        super(R.layout.list_item_applist_applistsetting, data);
    }

    public void setOnAppItemClickListener(OnAppItemClickListener onAppItemClickListener){
        this.mOnAppItemClickListener = onAppItemClickListener;
    }

    /**
     * Only stores the keyword; rows already bound keep their old highlighting until they are
     * rebound.
     */
    public void setKeyword(String keyword) {
        this.mKeyword = keyword;
    }


    @Override
    protected void convert(@NonNull final BaseViewHolder helper, final AppModule app) {

        Module module;
        // Any exception from Module.fromName makes the row fall back to Module.unknown instead of
        // failing the bind.
        try {
            module = Module.fromName(app.getModule());
        }
        catch (Exception ex) {
            module = Module.unknown;
        }

        String name =  TextUtils.isEmpty(app.getName()) && !app.isFormApp()
                ? mContext.getString(module.getDisplayName())
                : app.getName();

        TextView tvTitle = helper.getView(R.id.tv_title);
        tvTitle.setText(Utility.getHighLightSpannable(name,mKeyword,tvTitle.getCurrentTextColor(), COLOR_HIGH_LIGHT));

        // With an empty description, a form app shows its name here; every other case passes the
        // description through unchanged.
        if (TextUtils.isEmpty(app.getDescription())) {
            if (app.isFormApp()) {
                helper.setText(R.id.tv_content, app.getName());
            }
            else {
                helper.setText(R.id.tv_content, app.getDescription());
            }
        }
        else {
            helper.setText(R.id.tv_content, app.getDescription());
        }

        String icon = app.getIcon().getWithBg();

        FrescoView frescoView = helper.getView(R.id.iv_icon);
        // Non-form apps without a server icon use local variant 1; form apps always take the URL
        // path, even with an empty icon.
        if (TextUtils.isEmpty(icon) && !app.isFormApp()) {
            frescoView.setImageResource(app.getAppLocalIcon(1));
        } else {
            frescoView.setImageURI(Uri.parse(APIConst.getHost(ETeamsApplication.getInstance()) + icon));
        }

        // Despite its name, this is the item after the current row in data order; the null check
        // covers the last row. Example: groups A, A, B give a divider on the first row only.
        AppModule prevApp = getItem(helper.getAdapterPosition() - getHeaderLayoutCount() + 1);
        String prevAppGroup = null;

        if (prevApp != null){
            prevAppGroup = prevApp.getAppListGroup().getName();
        }

        helper.setVisible(R.id.bottom_line,app.getAppListGroup().getName().equals(prevAppGroup));

        helper.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(mOnAppItemClickListener!=null){
                    mOnAppItemClickListener.onClick(app);
                }
            }
        });
    }
}
