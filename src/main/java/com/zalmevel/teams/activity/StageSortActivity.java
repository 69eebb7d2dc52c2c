/*
 * Shows the stages passed in under EXTRA_STAGE_SROT_LIST in a drag-sortable list and returns the
 * reordered list as a RESULT_OK result. Each drop moves an item in the adapter and calls
 * resetOrder, and leaving through back or the home button reads the adapter's list and sends it
 * back.
 */
package com.zalmevel.teams.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;

import com.zalmevel.teams.R;
import com.zalmevel.teams.adapter.TargetTaskAdapter;
import com.zalmevel.teams.custom.DragSortListView;
import com.zalmevel.teams.model.Stage;

import java.io.Serializable;
import java.util.List;

/**
 * 任务分组排序
 * 
 */
public class StageSortActivity extends BaseActivity
{
    /**
     * One extra key serves both as the input list and as the returned result.
     */
    public static final String EXTRA_STAGE_SROT_LIST = "EXTRA_STAGE_SROT_LIST";
    private DragSortListView mDragExpandableListView;
    private List<Stage> mStages;
    private TargetTaskAdapter mAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_stage_sort);
        setCustomTitle(getString(R.string.target_grouping_sort));
        initialize();
        bindEvents();
    }

    @Override
    public void onBackPressed()
    {
        // Back always returns RESULT_OK with the adapter's current list, even when nothing moved.
        mStages = mAdapter.getStages();
        Intent it = new Intent();
        it.putExtra(EXTRA_STAGE_SROT_LIST,(Serializable) mStages);
        setResult(RESULT_OK,it);
        finish();
        overridePendingTransition(R.anim.animation_left_in,
                R.anim.animation_right_out);
    }

    private void initialize()
    {
        mDragExpandableListView=(DragSortListView) findViewById(R.id.lv_list);
        // Unchecked cast of the serialized extra, which the adapter then holds as its data.
        mStages =(List<Stage>) getIntent().getSerializableExtra(EXTRA_STAGE_SROT_LIST);
        mAdapter = new TargetTaskAdapter(mContext, mStages);
        mDragExpandableListView.setAdapter(mAdapter);
        mAdapter.notifyDataSetChanged();
    }

    private void bindEvents()
    {
        // 拖动某项结束后的回调事件
        mDragExpandableListView.setDropListener(new DragSortListView.DropListener()
        {
            @Override
            public void drop(int from, int to)
            {

                // A drop onto its own position changes nothing; otherwise, if the adapter's remove
                // and insert work on list positions, moving 0 to 2 in [A,B,C] gives [B,C,A].
                if (from != to)
                {
                    Stage item = (Stage) mAdapter.getItem(from);
                    if (item != null)
                    {
                        mAdapter.remove(from);
                        mAdapter.insert(item, to);
                        mAdapter.resetOrder();
                    }
                }

            }
        });

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        int itemId = item.getItemId();
        // The home button goes through onBackPressed so the result is set the same way as with the
        // back key.
        if (itemId == android.R.id.home)
        {
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }

}
