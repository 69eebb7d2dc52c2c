package com.zalmevel.teams.custom.betterDoubleGrid;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lordedor.filter.interfaces.OnFilterDoneListener;
import com.zalmevel.teams.R;
import com.zalmevel.teams.custom.betterDoubleGrid.holder.ItemViewHolder;
import com.zalmevel.teams.custom.betterDoubleGrid.holder.TitleViewHolder;
import com.zalmevel.teams.task.FilterUrl;

import java.util.ArrayList;
import java.util.List;

import butterknife.ButterKnife;

/**
 * Filter panel with two single-choice groups (top and bottom) in one four-column grid, each under
 * its title; the panel of two groups beside BetterTripleGridView. Clear unselects, confirm stores
 * the choices in FilterUrl and tells the listener.
 */
public class BetterDoubleGridView extends LinearLayout implements View.OnClickListener {

	private static final String TAG_TOP = "eteams_sys_filter_top";
	private static final String TAG_BOTTOM = "eteams_sys_filter_bottom";

	RecyclerView recyclerView;

	private String topTitle = "";
	private String bottomTitle = "";
	private TextView mTopSelectedTextView;
	private TextView mBottomSelectedTextView;
	private List<String> mTopGridData = new ArrayList<>();
	private List<String> mBottomGridData = new ArrayList<>();
	private OnFilterDoneListener mOnFilterDoneListener;

	public BetterDoubleGridView(Context context) {
		this(context, null);
	}

	public BetterDoubleGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setBackgroundColor(Color.WHITE);
		View.inflate(context, R.layout.merge_filter_double_grid, this);
		ButterKnife.bind(this);
	}

	public BetterDoubleGridView setOnFilterDoneListener(OnFilterDoneListener listener) {
		mOnFilterDoneListener = listener;
		return this;
	}

	public BetterDoubleGridView build(String topTitle, List<String> top, String bottomTitle, List<String> bottom) {
		this.topTitle = topTitle;
		this.bottomTitle = bottomTitle;
		mTopGridData = top == null ? new ArrayList<String>() : top;
		mBottomGridData = bottom == null ? new ArrayList<String>() : bottom;
		GridLayoutManager layoutManager = new GridLayoutManager(getContext(), 4);
		layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
			@Override
			public int getSpanSize(int position) {
				return isTitle(position) ? 4 : 1;
			}
		});
		recyclerView.setLayoutManager(layoutManager);
		recyclerView.setAdapter(new RecyclerView.Adapter<RecyclerView.ViewHolder>() {
			@Override
			public int getItemViewType(int position) {
				return isTitle(position) ? 0 : 1;
			}

			@Override
			public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
				return viewType == 0 ? new TitleViewHolder(getContext(), parent)
						: new ItemViewHolder(getContext(), parent, BetterDoubleGridView.this);
			}

			@Override
			public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
				if (position == 0) {
					((TitleViewHolder) holder).bind(BetterDoubleGridView.this.topTitle);
				} else if (position == mTopGridData.size() + 1) {
					((TitleViewHolder) holder).bind(BetterDoubleGridView.this.bottomTitle);
				} else if (position <= mTopGridData.size()) {
					ItemViewHolder item = (ItemViewHolder) holder;
					item.bind(mTopGridData.get(position - 1));
					item.bindTag(TAG_TOP);
				} else {
					ItemViewHolder item = (ItemViewHolder) holder;
					item.bind(mBottomGridData.get(position - mTopGridData.size() - 2));
					item.bindTag(TAG_BOTTOM);
				}
			}

			@Override
			public int getItemCount() {
				return mTopGridData.size() + mBottomGridData.size() + 2;
			}
		});
		return this;
	}

	private boolean isTitle(int position) {
		return position == 0 || position == mTopGridData.size() + 1;
	}

	@Override
	public void onClick(View view) {
		TextView tempView = (TextView) view;
		if (tempView == mTopSelectedTextView) {
			mTopSelectedTextView = null;
			tempView.setSelected(false);
		} else if (tempView == mBottomSelectedTextView) {
			mBottomSelectedTextView = null;
			tempView.setSelected(false);
		} else if (TAG_TOP.equals(tempView.getTag())) {
			if (mTopSelectedTextView != null) {
				mTopSelectedTextView.setSelected(false);
			}
			mTopSelectedTextView = tempView;
			tempView.setSelected(true);
		} else {
			if (mBottomSelectedTextView != null) {
				mBottomSelectedTextView.setSelected(false);
			}
			mBottomSelectedTextView = tempView;
			tempView.setSelected(true);
		}
	}

	public void clickClear() {
		if (mTopSelectedTextView != null) {
			mTopSelectedTextView.setSelected(false);
			mTopSelectedTextView = null;
		}
		if (mBottomSelectedTextView != null) {
			mBottomSelectedTextView.setSelected(false);
			mBottomSelectedTextView = null;
		}
		if (mOnFilterDoneListener != null) {
			mOnFilterDoneListener.onFilterClear();
		}
	}

	public void clickDone() {
		FilterUrl.instance().doubleGridTop = mTopSelectedTextView == null ? "" : mTopSelectedTextView.getText().toString();
		FilterUrl.instance().doubleGridBottom = mBottomSelectedTextView == null ? ""
				: mBottomSelectedTextView.getText().toString();
		FilterUrl.instance().doubleGridTopPosition = mTopSelectedTextView == null ? 0
				: mTopGridData.indexOf(mTopSelectedTextView.getText().toString());
		FilterUrl.instance().doubleGridBottomPosition = mBottomSelectedTextView == null ? 0
				: mBottomGridData.indexOf(mBottomSelectedTextView.getText().toString());
		if (mOnFilterDoneListener != null) {
			mOnFilterDoneListener.onFilterDone(2, "", "");
		}
	}
}
