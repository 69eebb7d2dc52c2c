/*
 * Builds a filter panel with three titled groups of string choices in a four-column grid, with at
 * most one choice per group. Callers chain the data, title and selection setters and then call
 * build, which hands everything to TripleGridAdapter with this view as the click listener. onClick
 * tracks the chosen text view of each group. The clear button resets those choices, and the
 * confirm button copies them into the FilterUrl singleton and then notifies the
 * OnFilterDoneListener.
 */
package com.zalmevel.teams.custom.betterTripleGrid;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.lordedor.filter.interfaces.OnFilterDoneListener;
import com.zalmevel.teams.R;
import com.zalmevel.teams.task.FilterUrl;

import java.util.List;

public class BetterTripleGridView extends LinearLayout implements View.OnClickListener {

    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;

    /**
     * Default group titles, replaced by the four-argument constructor.
     */
    private String topTitle = "事项类型";

    private String midTitle = "阅读状态";

    private String bottomTitle = "处理状态";
    /**
     * The chosen cell of each group, or null when that group has no choice; onClick and clear keep
     * these in step with each view's selected state.
     */
    private TextView mTopSelectedTextView;
    private TextView mMidSelectedTextView;
    private TextView mBottomSelectedTextView;

    private List<String> mTopGridData;
    private List<String> mMidGridData;
    private List<String> mBottomGridList;

    private OnFilterDoneListener mOnFilterDoneListener;

    /**
     * Initial selection indexes that build passes to the adapter.
     */
    private int topSel = 0;
    private int midSel = 0;
    private int bottomSel = 0;


    public BetterTripleGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public BetterTripleGridView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    @TargetApi(21)
    public BetterTripleGridView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context);
    }


    public BetterTripleGridView setTopSel(int topSel){
        this.topSel = topSel;
        return this;
    }

    public BetterTripleGridView setMidSel(int midSel){
        this.midSel = midSel;
        return this;
    }

    public BetterTripleGridView setBottomSel(int bottomSel){
        this.bottomSel = bottomSel;
        return this;
    }

    /**
     * Delegates first, so init runs before the titles are overwritten; this is early enough
     * because the titles are only read in build.
     */
    public BetterTripleGridView(Context context, String topTitle, String midTitle, String bottomTitle) {
        this(context, null);
        this.topTitle = topTitle;
        this.midTitle = midTitle;
        this.bottomTitle = bottomTitle;
    }

    public BetterTripleGridView(Context context) {
        this(context, null);
    }

    /**
     * Inflates the merge layout straight into this LinearLayout, then ButterKnife.bind sets
     * recyclerView and attaches the button handlers; binding must follow inflation so the ids
     * exist.
     */
    private void init(Context context) {
        this.setBackgroundColor(Color.WHITE);
        View.inflate(context, R.layout.merge_filter_double_grid, this);
        ButterKnife.bind(this);
    }

    public BetterTripleGridView setmTopGridData(List<String> mTopGridData) {
        this.mTopGridData = mTopGridData;
        return this;
    }

    public BetterTripleGridView setmMidGridData(List<String> mMidGridData) {
        this.mMidGridData = mMidGridData;
        return this;
    }

    public BetterTripleGridView setmBottomGridList(List<String> mBottomGridData) {
        this.mBottomGridList = mBottomGridData;
        return this;
    }

    /**
     * All three data lists must be set before this call, because the span lookup and the adapter
     * read their sizes, and a null list throws.
     */
    public BetterTripleGridView build() {
        GridLayoutManager layoutManager = new GridLayoutManager(getContext(), 4);
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // Title rows take all four spans, so each heading fills its own row, and items
                // take one span each; with 3 top and 2 mid items, titles fall at 0, 4 and 7,
                // matching the adapter.
                if (position == 0 ||
                        position == mTopGridData.size() + 1 ||
                        position == mTopGridData.size() + mMidGridData.size() + 2) {
                    return 4;
                }
                return 1;
            }
        });
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(new TripleGridAdapter(getContext(), mTopGridData, mMidGridData, mBottomGridList, this, topTitle, midTitle, bottomTitle,topSel,midSel,bottomSel));
        return this;
    }

    @Override
    public void onClick(View view) {
        // Every clickable cell is a text view whose tag, set by the adapter, names its group.
        TextView tempView = (TextView) view;
        String tag = (String) tempView.getTag();
        // Tapping the cell that is already chosen in any group unselects it and leaves that group
        // empty.
        if (tempView == mTopSelectedTextView) {
            mTopSelectedTextView = null;
            tempView.setSelected(false);
        } else if (tempView == mMidSelectedTextView) {
            mMidSelectedTextView = null;
            tempView.setSelected(false);
        } else if(tempView == mBottomSelectedTextView){
            mBottomSelectedTextView = null;
            tempView.setSelected(false);
        } else if(mTopGridData.contains(tempView.getText()) && "eteams_sys_filter_top".equals(tag)) {
            if (mTopSelectedTextView != null) {
                mTopSelectedTextView.setSelected(false);
            }
            mTopSelectedTextView = tempView;
            tempView.setSelected(true);
        }else if((mMidGridData.contains(tempView.getText()) && "eteams_sys_filter_mid".equals(tag))){
            if (mMidSelectedTextView != null) {
                mMidSelectedTextView.setSelected(false);
            }
            mMidSelectedTextView = tempView;
            tempView.setSelected(true);
        }else{
            if (mBottomSelectedTextView != null) {
                mBottomSelectedTextView.setSelected(false);
            }
            mBottomSelectedTextView = tempView;
            tempView.setSelected(true);
        }
    }

    public BetterTripleGridView setOnFilterDoneListener(OnFilterDoneListener listener) {
        this.mOnFilterDoneListener = listener;
        return this;
    }

    @OnClick(R.id.bt_clear)
    public void clickClear() {
        clear();
    }

    /**
     * Resets the views' selected state and leaves each group with no choice.
     */
    public void clear() {
        if (mTopSelectedTextView != null) {
            mTopSelectedTextView.setSelected(false);
        }
        if (mMidSelectedTextView != null) {
            mMidSelectedTextView.setSelected(false);
        }
        if (mBottomSelectedTextView != null) {
            mBottomSelectedTextView.setSelected(false);
        }
        mTopSelectedTextView = null;
        mMidSelectedTextView = null;
        mBottomSelectedTextView = null;
        if (mOnFilterDoneListener != null) {
            mOnFilterDoneListener.onFilterClear();
        }
    }

    public void done() {
        // Each group's chosen text, or an empty string when nothing is chosen, is written into the
        // shared FilterUrl singleton.
        FilterUrl.instance().doubleGridTop = (null == mTopSelectedTextView) ? "" : (String) mTopSelectedTextView.getText();
        FilterUrl.instance().doubleGridMid = (null == mMidSelectedTextView) ? "" : (String) mMidSelectedTextView.getText();
        FilterUrl.instance().doubleGridBottom = (null == mBottomSelectedTextView) ? "" : (String) mBottomSelectedTextView.getText();
        // Positions come from indexOf on the group's list, so a repeated label gives its first
        // index; no choice also gives 0, and only the empty text field tells that case apart from
        // the first item.
        FilterUrl.instance().doubleGridTopPosition = (null == mTopSelectedTextView) ? 0 :  mTopGridData.indexOf((String)mTopSelectedTextView.getText());
        FilterUrl.instance().doubleGridMidPosition = (null == mMidSelectedTextView) ? 0 :  mMidGridData.indexOf((String)mMidSelectedTextView.getText());
        FilterUrl.instance().doubleGridBottomPosition = (null == mBottomSelectedTextView) ? 0 :  mBottomGridList.indexOf((String)mBottomSelectedTextView.getText());

        if (mOnFilterDoneListener != null) {
            mOnFilterDoneListener.onFilterDone(3, "", "");
        }
    }

    @OnClick(R.id.bt_confirm)
    public void clickDone() {
        done();
    }
}
