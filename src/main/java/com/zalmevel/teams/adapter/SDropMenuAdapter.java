/*
 * Builds a one-menu drop-down filter containing a single-choice list: an "all" entry followed by
 * the given status strings. Choosing an entry writes the chosen index, menu position and text into
 * the shared FilterUrl instance, then notifies the OnFilterDoneListener. The listener receives
 * fixed arguments, so it has to read the selection from FilterUrl.
 */
package com.zalmevel.teams.adapter;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

import com.lordedor.filter.adapter.MenuAdapter;
import com.lordedor.filter.adapter.SimpleTextAdapter;
import com.lordedor.filter.interfaces.OnFilterDoneListener;
import com.lordedor.filter.interfaces.OnFilterItemClickListener;
import com.lordedor.filter.typeview.SingleListView;
import com.lordedor.filter.util.UIUtil;
import com.lordedor.filter.view.FilterCheckedTextView;
import com.zalmevel.teams.R;
import com.zalmevel.teams.task.FilterUrl;

import java.util.ArrayList;
import java.util.List;

public class SDropMenuAdapter implements MenuAdapter {

    private final Context mContext;
    /**
     * A single title, so getMenuCount returns 1 and only menu position 0 is ever built.
     */
    private String[] titles = {
            "filter"};
    ArrayList<String> status = new ArrayList<String>();
    int defaultStatus = 0;

    public SDropMenuAdapter(Context context, ArrayList<String> status, OnFilterDoneListener listener,int defaultStatus) {
        this.mContext = context;
        this.status = status;
        this.onFilterDoneListener = listener;
        this.defaultStatus = defaultStatus;
    }

    @Override
    public int getMenuCount() {
        return titles.length;
    }

    @Override
    public String getMenuTitle(int position) {
        return titles[position];
    }

    @Override
    public int getBottomMargin(int position) {
        // Every position other than 3, including the single menu at 0, gets a 140dp bottom margin.
        if (position == 3) {

            return 0;
        } else {
            return UIUtil.dp(mContext, 140);
        }
    }

    @Override
    public View getView(int position, FrameLayout parentContainer) {
        // Position 0 is always replaced by a newly built list; any other position returns the
        // container's existing child, which may be null.
        View view = parentContainer.getChildAt(position);
        switch (position) {
            case 0:
                view = createSingleListView();
                break;

        }
        return view;
    }

    private View createSingleListView() {
        SingleListView<String> singleListView = new SingleListView<String>(mContext)
                .adapter(new SimpleTextAdapter<String>(null, mContext) {

                    @Override
                    protected void initCheckedTextView(FilterCheckedTextView checkedTextView) {
                        int dp = UIUtil.dp(mContext, 15);
                        checkedTextView.setPadding(dp, dp, 0, dp);
                    }

                    @Override
                    public String provideText(String string) {
                        return string;
                    }
                })
                .onItemClick(new OnFilterItemClickListener<String,Integer>() {
                    @Override
                    public void onItemClick(String item,int singleListPosition) {
                        // The index counts the "all" entry at 0, so status.get(i) appears at index
                        // i+1.
                        FilterUrl.instance().singleListPosition = singleListPosition;
                        FilterUrl.instance().position = 0;
                        FilterUrl.instance().positionTitle = item;
                        onFilterDone();
                    }
                });
        List<String> data = new ArrayList<String>();
        // The "all" entry is placed before the caller's statuses.
        data.add(mContext.getResources().getString(R.string.app_all_shortname));
        for (String s : status) {
            data.add(s);
        }
        // defaultStatus indexes this combined list, so 0 preselects "all".
        singleListView.setList(data, defaultStatus);
        return singleListView;
    }

    private void onFilterDone() {
        if (onFilterDoneListener != null) {
            onFilterDoneListener.onFilterDone(0,"","");
        }
    }

    /**
     * Set in the constructor and checked for null before each use.
     */
    private OnFilterDoneListener onFilterDoneListener;
}
