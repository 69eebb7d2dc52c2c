package com.zalmevel.teams.imkit.widget;

import android.content.Context;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.ViewGroup;

import com.zalmevel.teams.imkit.R;
import com.zalmevel.teams.imkit.utils.DensityUtils;

/**
 * The empty or footer line of an IM list: loading, no data, or no more data.
 */
public class ListStatusView extends AppCompatTextView {

    public ListStatusView(Context context) {
        this(context, null);
    }

    public ListStatusView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER);
        int padding = DensityUtils.dp2px(16);
        setPadding(padding, padding, padding, padding);
        setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    public void showLoadingText() {
        setText(R.string.et_loading_data);
    }

    public void showNoDataText() {
        setText(R.string.et_no_data);
    }

    public void showNoMoreDataText() {
        setText(R.string.et_no_more_data);
    }
}
