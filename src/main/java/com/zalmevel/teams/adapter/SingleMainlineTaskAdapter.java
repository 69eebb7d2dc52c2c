/*
 * Lists mainline tasks in a ListView. Each row shows the task name, the owner name, a month-day
 * due date, the manager's avatar and a completion percentage. The percentage is read from the task
 * that TaskManage loads by id, not from the list entry. getView inflates a new row on every call
 * and does not use convertView, so every field starts from the layout's defaults.
 */
package com.zalmevel.teams.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zalmevel.teams.R;
import com.zalmevel.teams.common.Utility;
import com.zalmevel.teams.custom.fresco.FrescoView;
import com.zalmevel.teams.logic.TaskManage;
import com.zalmevel.teams.model.EmployeeInfo;
import com.zalmevel.teams.model.SingleMainlieTaskVo;
import com.zalmevel.teams.model.Task;

import java.math.BigDecimal;
import java.util.List;

public class SingleMainlineTaskAdapter extends BaseAdapter {

    private Context mContext;

    private List<SingleMainlieTaskVo> mList;

    /**
     * Obtained once in the constructor through TaskManage.getInstance and used for a task lookup
     * on every row bind.
     */
    private TaskManage mTaskManage;

    public SingleMainlineTaskAdapter(
            Context mContext, List<SingleMainlieTaskVo> mList){

        this.mContext = mContext;

        this.mList = mList;

        mTaskManage = TaskManage.getInstance(mContext);

    }

    @Override
    public int getCount() {

        // A null list counts as empty. getItem does not make this check and calls mList.get
        // directly.
        if(mList == null){
            return 0;
        }
        return mList.size();
    }

    @Override
    public Object getItem(int position) {

        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {

        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // A new holder and a new row are created on every call. The tag is set, but this method
        // never reads it back.
        final ViewHolder mViewHolder = new ViewHolder();

        convertView = LayoutInflater.from(mContext)
                .inflate(R.layout.single_mainline_task_list_item, null);

        mViewHolder.frescoView = (FrescoView) convertView
                .findViewById(R.id.single_mainline_icon);

        mViewHolder.title = (TextView) convertView
                .findViewById(R.id.single_mainline_title);

        mViewHolder.name = (TextView) convertView
                .findViewById(R.id.single_mainline_manager);

        mViewHolder.progress = (TextView) convertView
                .findViewById(R.id.single_mainline_progress);

        mViewHolder.date = (TextView) convertView
                .findViewById(R.id.single_mainline_date);

        convertView.setTag(mViewHolder);

        SingleMainlieTaskVo singleMainlieTaskVo = mList.get(position);

        // A null entry returns the freshly inflated row with no data bound.
        if (singleMainlieTaskVo != null) {

            if (!TextUtils.isEmpty(singleMainlieTaskVo.getNAME())) {
                mViewHolder.title.setText(singleMainlieTaskVo
                        .getNAME());
            }else{
                mViewHolder.title
                        .setText("");
            }

            if (!TextUtils.isEmpty(singleMainlieTaskVo.getUSERNAME())) {

                mViewHolder.name.setText(singleMainlieTaskVo
                        .getUSERNAME());

            }else{
                mViewHolder.name
                        .setText("");
            }

            // The due date is a numeric string parsed as a long and formatted by
            // Utility.getMonthDayDisplay. If the value is not numeric, the exception is caught and
            // the date keeps the layout's default text.
            if (!TextUtils.isEmpty(singleMainlieTaskVo.getDueDate())) {
                try {
                    mViewHolder.date.setText(Utility
                            .getMonthDayDisplay(Long.parseLong(singleMainlieTaskVo.getDueDate())));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }else{
                mViewHolder.date.setText("");
            }

            // When the entry has no id, no task is loaded and the progress view keeps its layout
            // default.
            if (!TextUtils.isEmpty(singleMainlieTaskVo.getID())){

                Task task = mTaskManage.loadTask(singleMainlieTaskVo.getID());

                if (task != null
                        &&  !TextUtils.isEmpty(task.getProgress())) {

                    try {
                        // The stored progress is a fraction. For example, "0.456" gives 45 because
                        // the percentage is truncated, and "1.0" gives 100.
                        int progress = BigDecimal.valueOf(Double.parseDouble(task.getProgress()))
                                .movePointRight(2).intValue();
                        // Exactly 100 shows in the finished colour and 0 hides the label. Any
                        // other value, for example 45, or 150 from "1.5", shows in the unfinished
                        // colour. A value such as "0.004" truncates to 0 and is hidden.
                        if (progress == 100) {

                            mViewHolder.progress.setVisibility(View.VISIBLE);

                            mViewHolder.progress.setText(progress + "%");

                            mViewHolder.progress.setTextColor(mContext.getResources().getColor(
                                    R.color.task_item_finished_color));

                        } else if (progress == 0) {
                            mViewHolder.progress.setVisibility(View.GONE);
                        } else {

                            mViewHolder.progress.setVisibility(View.VISIBLE);

                            mViewHolder.progress.setText(progress + "%");

                            mViewHolder.progress.setTextColor(
                                    mContext.getResources().getColor(R.color.task_item_unfinished_color));
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                } else {
                    // The label is hidden when no task is stored for the id or the task has no
                    // progress value.
                    mViewHolder.progress.setVisibility(View.GONE);
                }

            }

            // Only the manager id is placed on a new EmployeeInfo before it is passed to
            // displayUserAvatarP3. An empty manager id leaves the icon as inflated.
            if(!TextUtils.isEmpty(singleMainlieTaskVo.getManagerId())){

                EmployeeInfo employeeInfo = new EmployeeInfo();

                employeeInfo.setId(singleMainlieTaskVo.getManagerId());

                FrescoView frescoView = mViewHolder.frescoView;

                FrescoView.displayUserAvatarP3(frescoView,employeeInfo);

            }
        }


        return convertView;
    }

    private static class ViewHolder {

        private FrescoView frescoView;

        private TextView title;

        private TextView name;

        private TextView progress;

        private TextView date;

    }

}
