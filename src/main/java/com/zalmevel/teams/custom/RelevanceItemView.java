/*
 * Shows a titled block of related records for one module: a count label, an arrow and a vertical
 * list in which tapping a row opens that record's detail screen. Callers set the title with
 * setModule, the owning record with setObjectId and setObjectModule, and the rows with
 * setRelevanceList, which refills the list shared with the adapter. The payment state, read once
 * in init, decides whether an empty list shows a pay tip instead of the count and arrow.
 */
package com.zalmevel.teams.custom;

import android.content.Context;
import android.content.Intent;
import android.content.res.TypedArray;
import android.graphics.Paint;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.zalmevel.teams.R;
import com.zalmevel.teams.application.ETeamsApplication;
import com.zalmevel.teams.common.OpenIntentUtilty;
import com.zalmevel.teams.common.Utility;
import com.zalmevel.teams.model.Relevance;

import java.util.ArrayList;
import java.util.List;

public class RelevanceItemView extends LinearLayout implements BaseQuickAdapter
        .OnItemChildClickListener {

    private Context mContext;
    private TextView mTvModuleName;
    private TextView mTvRelevanceCount;
    private ImageView ivRight;
    private TextView tvPayTip;
    private View vTopLine;
    private View vBottomLine;
    /**
     * The adapter holds this same list, so setRelevanceList changes it in place and then notifies.
     */
    private List<Relevance> mList = new ArrayList<>();
    /**
     * Forwarded to the detail screen as an extra only when it is not empty.
     */
    private String mObjectId;
    private com.zalmevel.teams.model.Module mObjectModule;
    private RelevanceItemAdapter mAdapter = new RelevanceItemAdapter(mList);
    /**
     * Read once in init and never refreshed, so a later change in payment state is not reflected.
     */
    private boolean isPayed;

    public RelevanceItemView(Context context) {
        super(context);
        init(null);
    }

    public RelevanceItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(attrs);
    }

    private void init(AttributeSet attrs) {
        mContext = getContext();
        inflate(mContext, R.layout.relevance_module_view, this);

        mTvModuleName = (TextView) findViewById(R.id.tv_module);
        mTvRelevanceCount = (TextView) findViewById(R.id.tv_relevance_count);
        ivRight = (ImageView) findViewById(R.id.iv_right);
        tvPayTip = (TextView) findViewById(R.id.tv_pay_tip);
        vTopLine = findViewById(R.id.v_top_line);
        vBottomLine = findViewById(R.id.v_bottom_line);
        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        recyclerView.setAdapter(mAdapter);
        ViewCompat.setNestedScrollingEnabled(recyclerView, true);

        mAdapter.setOnItemChildClickListener(this);

        if (attrs != null) {
            // Index 0 of the styleable is read as bottom-line visibility; without the attribute
            // the line stays visible.
            TypedArray a = mContext.obtainStyledAttributes(attrs, R.styleable.RelevanceItemView);
            setBottomLineVisible(a.getBoolean(0, true));
            a.recycle();
        }

        isPayed = ETeamsApplication.getInstance().checkPayInfo();
    }

    public void setBottomLineVisible(boolean visible) {
        vBottomLine.setVisibility(visible ? VISIBLE : GONE);
    }

    public void setTopLineVisible(boolean visible) {
        vTopLine.setVisibility(visible ? VISIBLE : GONE);
    }

    /**
     * Hides the arrow and count and shows the pay tip; setPayedStatus reverses all three.
     */
    public void setUnpayStatus() {
        ivRight.setVisibility(GONE);
        mTvRelevanceCount.setVisibility(GONE);
        tvPayTip.setVisibility(VISIBLE);
    }

    private void setPayedStatus() {
        ivRight.setVisibility(VISIBLE);
        mTvRelevanceCount.setVisibility(VISIBLE);
        tvPayTip.setVisibility(GONE);
    }

    public void setObjectId(String objectId) {
        mObjectId = objectId;
    }

    public void setObjectModule(com.zalmevel.teams.model.Module objectModule) {
        mObjectModule = objectModule;
    }

    public void setModule(com.zalmevel.teams.model.Module module) {
        this.mTvModuleName.setText(com.zalmevel.teams.model.Module.getRelevanceTitle(module));
    }

    /**
     * A null or empty list shows the "none" text and switches to the unpaid layout only when
     * unpaid; otherwise the current layout is kept. A non-empty list always switches to the paid
     * layout, whatever isPayed says, and shows its count, for example 4.
     */
    public void setRelevanceList(List<Relevance> relevanceList) {
        mList.clear();
        if (relevanceList == null || relevanceList.isEmpty()) {
            mTvRelevanceCount.setText(getCountText(0));
            if (!isPayed) {
                setUnpayStatus();
            }
        } else {
            setPayedStatus();
            mList.addAll(relevanceList);
            mTvRelevanceCount.setText(getCountText(relevanceList.size()));
        }
        mAdapter.notifyDataSetChanged();
    }

    /**
     * Zero maps to the "none" string; any other size is formatted into the count string.
     */
    private String getCountText(int size) {
        return size == 0 ? mContext.getString(R.string.rvt_none) : mContext.getString(R.string
                .rvt_count, size);
    }

    private static class RelevanceItemAdapter extends BaseQuickAdapter<Relevance, BaseViewHolder> {

        RelevanceItemAdapter(@Nullable List<Relevance> data) {
            super(R.layout.relevance_item_view_new, data);
        }

        @Override
        protected void convert(BaseViewHolder helper, Relevance item) {
            // Registers the row as a child-click target, which is what routes taps to
            // onItemChildClick.
            helper.addOnClickListener(R.id.relevance_item);
            TextView tvRelevanceName = (TextView) helper.getView(R.id.tv_relevance_name);
            tvRelevanceName.setText(item.getTargetName());
            TextPaint paint = tvRelevanceName.getPaint();
            // setFlags replaces every paint flag, which clears strike-through on reused rows and
            // also clears anti-aliasing; setAntiAlias turns the latter back on.
            if ("finished".equals(item.getStatus())) {
                paint.setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
            } else {
                paint.setFlags(Paint.DEV_KERN_TEXT_FLAG);
            }
            paint.setAntiAlias(true);
        }
    }

    @Override
    public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
        // The adapter's position indexes mList directly, since both share one list.
        Relevance relevance = mList.get(position);

        if (relevance != null) {
            Intent intent = OpenIntentUtilty.getModuleDetailIntent(
                    relevance.getTargetModule(), relevance.getTargetId(),
                    mContext);
            if (intent != null) {
                if (!TextUtils.isEmpty(mObjectId)) {
                    intent.putExtra("EXTRA_RELATE_OBJECT_ID", mObjectId);
                }
                if (mObjectModule != null) {
                    intent.putExtra("EXTRA_RELATE_OBJECT_MODULE", mObjectModule);
                }
            }
            if (intent != null) {
                mContext.startActivity(intent);
                Utility.animateActivityInOut(mContext);
            }
        }
    }
}
