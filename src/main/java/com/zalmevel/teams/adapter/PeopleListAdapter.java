/*
 * Shows employees as avatar-and-name items in a RecyclerView, with one of two item layouts chosen
 * by isGrid. The employee list is held by reference rather than copied, and setList does not
 * notify, so callers refresh the view themselves. A tap on an item's container passes that
 * employee to OnClickImageListener.
 */
package com.zalmevel.teams.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalmevel.teams.R;
import com.zalmevel.teams.custom.fresco.FrescoView;
import com.zalmevel.teams.model.EmployeeInfo;

import java.util.ArrayList;

public class PeopleListAdapter extends RecyclerView.Adapter<PeopleListAdapter.ViewHoler> {

    private Context mContext;
    private ArrayList<EmployeeInfo> mList;
    private OnClickImageListener onClickImageListener;
    /**
     * Read when holders are created and bound, so changing it leaves existing holders on their old
     * layout until new ones are created.
     */
    private boolean isGrid = true;

    public PeopleListAdapter(Context context, ArrayList<EmployeeInfo> list) {
        mContext = context;
        mList = list;
    }

    public void setList(ArrayList<EmployeeInfo> list) {
        // A null list is ignored and the current list is kept.
        if (list != null) {
            mList = list;
        }
    }

    public ArrayList<EmployeeInfo> getList() {
        return mList;
    }

    public void setIsGrid(boolean isGrid) {
        this.isGrid = isGrid;
    }

    @Override
    public ViewHoler onCreateViewHolder(ViewGroup viewGroup, int position) {
        View view;
        if (isGrid) {
            view = LayoutInflater.from(mContext).inflate(R.layout.report_statistics_grid_item, null);

        } else {
            view = LayoutInflater.from(mContext).inflate(R.layout.report_statistics_grid_item_second, null);
        }
        ViewHoler holer = new ViewHoler(view);
        return holer;
    }

    @Override
    public void onBindViewHolder(ViewHoler viewHoler, int position) {
        final EmployeeInfo employeeInfo = mList.get(position);
        // A null entry leaves the recycled holder showing whatever it showed before.
        if (employeeInfo != null) {
            // The top view may be missing from a layout, in which case findViewById yields null
            // and it is skipped; it is visible only for position 0 in the non-grid layout.
            if (viewHoler.emptyView != null) {
                if (position == 0 && !isGrid && viewHoler.emptyView != null) {
                    viewHoler.emptyView.setVisibility(View.VISIBLE);
                } else {
                    viewHoler.emptyView.setVisibility(View.GONE);
                }
            }

            viewHoler.textView.setText(employeeInfo.getName());
            FrescoView.displayUserAvatarP3(viewHoler.frescoView, employeeInfo);
            // The listener is read at click time, so it may be registered after binding.
            viewHoler.relativeLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onClickImageListener != null) {
                        onClickImageListener.onClick(employeeInfo);
                    }
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        return mList == null ? 0 : mList.size();
    }

    public static class ViewHoler extends RecyclerView.ViewHolder {

        public FrescoView frescoView;
        public TextView textView;
        public RelativeLayout relativeLayout;
        public View emptyView;

        public ViewHoler(View itemView) {
            super(itemView);
            frescoView = (FrescoView) itemView.findViewById(R.id.urge_icon);
            textView = (TextView) itemView.findViewById(R.id.urge_name);
            relativeLayout = (RelativeLayout) itemView.findViewById(R.id.people_grid_item_relativelayout);
            // Stays null when the inflated layout lacks this view.
            emptyView = itemView.findViewById(R.id.top_empty_view);
        }
    }

    public interface OnClickImageListener {
        void onClick(EmployeeInfo employeeInfo);
    }

    public void setOnClickImageListener(OnClickImageListener onClickImageListener) {
        this.onClickImageListener = onClickImageListener;
    }
}
