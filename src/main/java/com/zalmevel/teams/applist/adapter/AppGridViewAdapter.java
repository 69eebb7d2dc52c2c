/*
 * Drives a RecyclerView grid of apps split into group sections, with item type 1 for header
 * layouts and type 2 for app cells. convert branches on whether the AppItem carries a module:
 * headers get the full width and group name, while cells get an icon, title, delete badge and
 * click handlers. editMode and mHasBackground are read during binding and clicks, so changes reach
 * rows as they are rebound or clicked. Positions sent to the listener are adjusted for header
 * views so they index the data list.
 */
package com.zalmevel.teams.applist.adapter;

import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.facebook.drawee.generic.RoundingParams;
import com.zalmevel.teams.R;
import com.zalmevel.teams.application.ETeamsApplication;
import com.zalmevel.teams.applist.OnAppItemClickListener;
import com.zalmevel.teams.applist.modle.AppItem;
import com.zalmevel.teams.applist.modle.AppModule;
import com.zalmevel.teams.custom.fresco.FrescoView;
import com.zalmevel.teams.model.Module;
import com.zalmevel.teams.net.APIConst;

import java.util.List;

public class AppGridViewAdapter extends BaseMultiItemQuickAdapter<AppItem, BaseViewHolder> {

    private OnAppItemClickListener mOnAppItemClickListener;
    public static final int SPAN_COUNT = 4;
    private boolean editMode;
    private boolean mHasBackground;

    public AppGridViewAdapter(List<AppItem> data) {
        super(data);
        addItemType(1, R.layout.list_item_applist_applistgroup);
        addItemType(2, R.layout.grid_item_applist);
    }


    @Override
    public long getItemId(int position) {
        // Ids come from the module id for cells and the group id for headers, so each data item
        // must carry one of them; positions outside the data fall back to the default with the
        // shifted position.
        int pos = position - getHeaderLayoutCount();
        if (pos >= 0 && pos < mData.size()) {
            AppItem item = mData.get(pos);
            return item.getAppModule() != null ? item.getAppModule().getId() : item.getAppListGroup().getId();
        }
        return super.getItemId(pos);
    }

    public void setOnAppItemClickListener(OnAppItemClickListener onAppItemClickListener) {
        this.mOnAppItemClickListener = onAppItemClickListener;
    }

    public void setHasBackground(boolean hasBackground) {
        this.mHasBackground = hasBackground;
    }

    public void setEditMode(boolean editMode) {
        this.editMode = editMode;
    }

    @Override
    protected void convert(final BaseViewHolder helper, AppItem item) {
        if (item.getAppModule() != null) {
            final AppModule appModule = item.getAppModule();
            FrescoView frescoView = helper.getView(R.id.icon);

            TextView title = helper.getView(R.id.title);
            // The delete badge appears only in edit mode and only for apps whose group id is not
            // 0; its position is computed at click time, so it still holds after the cell moves.
            helper.setVisible(R.id.delete, editMode && appModule.getAppListGroup().getId() != 0)
                .setOnClickListener(R.id.delete, new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (mOnAppItemClickListener != null){
                            int pos = helper.getAdapterPosition() - getHeaderLayoutCount();
                            mOnAppItemClickListener.onDelete(pos);
                        }
                    }
                });

            // Cleared first because the holder may be recycled from another row; any touch
            // listener set on the item view elsewhere is removed here and not restored.
            helper.itemView.setOnTouchListener(null);
            helper.itemView.setOnLongClickListener(null);
            helper.itemView.setOnClickListener(null);

            // Circular crop only with the background icon set; otherwise rounding left on a
            // recycled view is removed.
            frescoView.getHierarchy().setRoundingParams(mHasBackground ? RoundingParams.asCircle() : null);

            String icon;

            if (mHasBackground) {
                icon = appModule.getIcon().getWithBg();
            } else {
                icon = appModule.getIcon().getWithoutBg();
            }

            // Local fallbacks use variant 2 with background and 3 without; form apps always load
            // from the host URL.
            if (TextUtils.isEmpty(icon) && !appModule.isFormApp()) {
                frescoView.setImageResource(appModule.getAppLocalIcon(mHasBackground ? 2 : 3));
            } else {
                frescoView.setImageURI(Uri.parse(APIConst.getHost(ETeamsApplication.getInstance()) + icon));
            }

            if (TextUtils.isEmpty(appModule.getName()) && !appModule.isFormApp()) {
                Module module;
                try {
                    module = Module.fromName(appModule.getModule());
                }
                catch (Exception ex) {
                    module = Module.unknown;
                }
                title.setText(module.getDisplayName());
            }
            else {
                title.setText(appModule.getName());
            }

            helper.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Taps are ignored in edit mode, while long presses still reach the listener.
                    if (!editMode) {
                        if (mOnAppItemClickListener != null){
                            mOnAppItemClickListener.onClick(appModule);
                        }
                    }
                }
            });
            helper.itemView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    if (mOnAppItemClickListener != null) {
                        mOnAppItemClickListener.onLongClick(helper);
                    }
                    // Returning true consumes the long press, so no click follows it.
                    return true;
                }
            });
        } else {
            // Header rows span the grid's width and need a non-null group.
            setFullSpan(helper);
            helper.setText(R.id.title_tv, item.getAppListGroup().getName());
        }
    }

}
