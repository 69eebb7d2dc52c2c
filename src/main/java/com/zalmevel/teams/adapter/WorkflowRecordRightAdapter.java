/*
 * Backs a list where each row is one workflow record, drawn as a strip of cells with one cell per
 * entry in its row values. getView reuses a row's container through a view holder and clears its
 * cells and listener. It then inflates a fresh cell for each value and makes the whole row pass
 * its record to the receiver set through setWorkflowRecordClickImp.
 */
package com.zalmevel.teams.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalmevel.teams.R;
import com.zalmevel.teams.model.WorkflowRecordVo;

import java.util.List;

public class WorkflowRecordRightAdapter extends BaseAdapter{

    private Context context;
    private List<WorkflowRecordVo> list;
    private WorkflowRecordClickImp mWorkflowRecordClickImp;
    public WorkflowRecordRightAdapter(Context context ,List<WorkflowRecordVo> list){
        this.context = context;
        this.list = list;
    }
    @Override
    public int getCount() {
        return list != null ? list.size() : 0;
    }

    /**
     * Appends only when the current list already holds items; with a null or empty list the new
     * records are dropped. It does not refresh.
     */
    public void addList(List<WorkflowRecordVo> addList) {
        if(addList != null) {
            if (list != null && list.size() > 0) {
                list.addAll(addList);
            }
        }
    }

    @Override
    public Object getItem(int position) {
        return list != null ? list.get(position):null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHold hold = null;
        if (convertView == null){
            hold = new ViewHold();
            convertView = LayoutInflater.from(context).inflate(R.layout.layout_work_flow_record_right_list_item,null);
            hold.mLinearlayout = (LinearLayout) convertView.findViewById(R.id.record_item_container_linearlayout);
            convertView.setTag(hold);
        }else {
            hold = (ViewHold) convertView.getTag();
        }
        final WorkflowRecordVo workflowRecordVo =list.get(position);
        // The container may come from an earlier row, so its cells and click listener are cleared
        // first. A record with no values is left empty and not clickable.
        hold.mLinearlayout.removeAllViews();
        hold.mLinearlayout.setOnClickListener(null);
        if(workflowRecordVo.getRowValue() != null && workflowRecordVo.getRowValue().size() >0) {
            for (int i = 0; i < workflowRecordVo.getRowValue().size(); i++) {
                View cellView = LayoutInflater.from(context).inflate(R.layout.layout_work_flow_record_right_item, null);
                TextView tabTextView = (TextView) cellView.findViewById(R.id.record_right_tab_textview);
                // An empty value leaves the fresh cell's text as the layout defines it.
                if (!TextUtils.isEmpty(workflowRecordVo.getRowValue().get(i))) {
                    tabTextView.setText(workflowRecordVo.getRowValue().get(i));
                }
                hold.mLinearlayout.addView(cellView);
            }
            hold.mLinearlayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (null != mWorkflowRecordClickImp) {
                        mWorkflowRecordClickImp.onClick(workflowRecordVo);
                    }
                }
            });
        }
        return convertView;
    }
    public void setWorkflowRecordClickImp(WorkflowRecordClickImp workflowRecordClickImp) {
        mWorkflowRecordClickImp = workflowRecordClickImp;
    }
    /**
     * Caches the container lookup so that a reused row skips findViewById.
     */
    static class ViewHold{
        LinearLayout mLinearlayout;
    }
    public interface WorkflowRecordClickImp {
        public void onClick(WorkflowRecordVo vo);
    }
}
