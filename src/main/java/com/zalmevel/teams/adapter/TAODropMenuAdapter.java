/*
 * Supplies a two-tab drop-down filter menu. Each tab builds a single-choice list whose first row
 * is the localized "all" string, followed by the caller's operation or status strings, with the
 * given default index preselected. Picking a row writes the chosen index and the tab number (and,
 * for the first tab, the row text) into the shared FilterUrl instance. It then calls the
 * OnFilterDoneListener with fixed arguments, so the selection reaches the listener through
 * FilterUrl rather than through the callback arguments.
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

public class TAODropMenuAdapter implements MenuAdapter {

    private final Context mContext;
    private OnFilterDoneListener onFilterDoneListener;
    /**
     * Tab labels; the array length sets the menu count, so a new tab here also needs a matching
     * case in getView.
     */
    private String[] titles = {"filter", "filter1"};
    ArrayList<String> sysOperations = new ArrayList<>();
    ArrayList<String> status = new ArrayList<>();

    /**
     * defaultOperation and defaultStatus are indices into the built lists, where index 0 is the
     * "all" row, so an index into sysOperations or status must be shifted up by one.
     */
    public TAODropMenuAdapter(Context context,ArrayList<String> sysOperations,ArrayList<String> status,OnFilterDoneListener onFilterDoneListener,int defaultOperation,int defaultStatus) {
        this.mContext = context;
        this.sysOperations = sysOperations;
        this.status = status;
        this.onFilterDoneListener = onFilterDoneListener;
        this.defaultOperation = defaultOperation;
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
        // With two titles, positions 0 and 1 both fall through to UIUtil.dp(mContext, 140).
        if (position == 3) {
            return 0;
        }

        return UIUtil.dp(mContext, 140);
    }

    @Override
    public View getView(int position, FrameLayout parentContainer) {
        // For positions 0 and 1 the child fetched here is replaced by a newly built list on every
        // call; any other position returns whatever child sits at that index.
        View view = parentContainer.getChildAt(position);
        switch (position) {
            case 0:
                view = createOperationSingleListView();
                break;
            case 1:
                view = createStatusSingleListView();
                break;
        }
        return view;
    }

    private View createOperationSingleListView() {
        SingleListView<String> listView = new SingleListView<String>(mContext)
                .adapter(new SimpleTextAdapter<String>(null, mContext) {
                    @Override
                    protected void initCheckedTextView(FilterCheckedTextView checkedTextView) {
                        // Pads each row 15 dp on the left, top and bottom, with none on the right.
                        int padding = UIUtil.dp(TAODropMenuAdapter.this.mContext, 15);
                        checkedTextView.setPadding(padding, padding, 0, padding);
                    }

                    @Override
                    public String provideText(String string) {
                        return string;
                    }
                })
                .onItemClick(new OnFilterItemClickListener<String,Integer>() {
                    @Override
                    public void onItemClick(String item, Integer position) {
                        // FilterUrl must hold the index, the tab (0) and the row text before
                        // onFilterDone fires. Index 0 is the "all" row, so index n maps to
                        // sysOperations.get(n - 1).
                        FilterUrl.instance().singleListPosition = position;
                        FilterUrl.instance().position = 0;
                        FilterUrl.instance().positionTitle = item;
                        onFilterDone();
                    }
                });

        List<String> list = new ArrayList<>();
        // The "all" entry is prepended, which shifts every operation down by one index, e.g.
        // sysOperations.get(0) shows at row 1.
        list.add(mContext.getResources().getString(R.string.app_all_shortname));
        for (String str : sysOperations) {
            list.add(str);
        }

        listView.setList(list, defaultOperation);
        return listView;
    }

    private View createStatusSingleListView() {
        SingleListView<String> listView = new SingleListView<String>(mContext)
                .adapter(new SimpleTextAdapter<String>(null, mContext) {
                    @Override
                    protected void initCheckedTextView(FilterCheckedTextView checkedTextView) {
                        int padding = UIUtil.dp(TAODropMenuAdapter.this.mContext, 15);
                        checkedTextView.setPadding(padding, padding, 0, padding);
                    }

                    @Override
                    public String provideText(String string) {
                        return string;
                    }
                })
                .onItemClick(new OnFilterItemClickListener<String,Integer>() {
                    @Override
                    public void onItemClick(String item, Integer position) {
                        // Unlike the operation tab, positionTitle is not written here, so
                        // FilterUrl keeps whatever title it held before.
                        FilterUrl.instance().singleListPosition = position;
                        FilterUrl.instance().position = 1;
                        onFilterDone();
                    }
                });

        List<String> list = new ArrayList<>();
        list.add(mContext.getResources().getString(R.string.app_all_shortname));
        for (String str : status) {
            list.add(str);
        }

        listView.setList(list, defaultStatus);
        return listView;
    }

    /**
     * Row indices preselected when each list is built; the constructor sets them once.
     */
    int defaultOperation = 0;
    int defaultStatus = 0;

    private void onFilterDone() {
        if (onFilterDoneListener != null) {
            // The arguments carry no selection data; the chosen row is available from FilterUrl.
            onFilterDoneListener.onFilterDone(0,"","");
        }
    }

}
