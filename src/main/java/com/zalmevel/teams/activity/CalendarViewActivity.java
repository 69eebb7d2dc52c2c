/*
 * Shows a month calendar with the tasks due on the selected date in a list below it. initialize
 * loads today's tasks and marks every date that has a task of the logged-in user. bindEvents then
 * reloads the list whenever the selected date changes. The activity and its inner adapter share
 * mList: the activity replaces the field and calls notifyDataSetChanged, and the adapter reads the
 * field each time it draws.
 */
package com.zalmevel.teams.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalmevel.teams.R;
import com.zalmevel.teams.common.OpenIntentUtilty;
import com.zalmevel.teams.common.Utility;
import com.zalmevel.teams.custom.CustomCalendar;
import com.zalmevel.teams.custom.OverScrollListView;
import com.zalmevel.teams.logic.TaskManage;
import com.zalmevel.teams.model.DateModel;
import com.zalmevel.teams.model.Task;
import com.zalmevel.teams.util.SharedPreferencesUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Calendar View Activity
 */
public class CalendarViewActivity extends BaseActivity implements View.OnClickListener{
    private CustomCalendar mCalendar;
    private TaskManage mTaskManage;
    private List<Task> mList;
    private MyAdapter mAdapter;
    private OverScrollListView mListView;
    /**
     * initialize must run first, since bindEvents uses the views and mTaskManage it sets.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_calendar_view);
        initialize();
        bindEvents();
    }

    private void initialize() {
        mCalendar = (CustomCalendar) findViewById(R.id.calendar_view_id);
        mListView = (OverScrollListView) findViewById(R.id.lv_calendarview);
        
        setCustomTitle(getResources().getString(R.string.str_calendarview_title));
        setHomeAsBackImage();
        
        mTaskManage = TaskManage.getInstance(mContext);
        
        initListData();
        
        mAdapter = new MyAdapter(CalendarViewActivity.this);
        mListView.setAdapter(mAdapter);
        
    }

    private void bindEvents() {
        mCalendar.setOnDateChangeListener(new CustomCalendar.DateChangeListener() {
            @Override
            public void onSelectedDateChange(CustomCalendar view, int dayOfWeek,
                    int month, int year, int yearStart, int monthStart,
                    int dayStart) {

                mList = new ArrayList<Task>();
                // The key is built without zero padding, so month 3 and value 5 give "year-3-5",
                // unlike the "yyyy-MM-dd" text used in initListData. Each selection replaces mList
                // with the query result.
                mList = mTaskManage.loadTasksByDueDate(SharedPreferencesUtil.getLoginUserId(mContext),year+"-"+month+"-"+dayOfWeek);
                if(mAdapter!=null){
                    mAdapter.notifyDataSetChanged();
                }
            }
        });
        
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                    int position, long id) {
                // getItem reads the current mList, so the task opened is the one shown at that
                // position.
                Task mTask = (Task) mAdapter.getItem(position);
                OpenIntentUtilty.goTaskInfo(mContext, mTask.getId());
                overridePendingTransition(R.anim.animation_right_in, R.anim.animation_left_out);
            }
            
        });
        
    }
    
    @SuppressLint("SimpleDateFormat") 
    private void initListData(){
        mList = new ArrayList<Task>();
        
        // At startup the list shows tasks due today, using the "yyyy-MM-dd" key format.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        Date date = new Date();
        String currDate = sdf.format(date);
        
        mList = mTaskManage.loadTasksByDueDate(SharedPreferencesUtil.getLoginUserId(mContext),currDate);
        
        List<Task> tasks = mTaskManage.loadMineTaskForCalendar(SharedPreferencesUtil.getLoginUserId(mContext));
        List<DateModel> dates = new ArrayList<DateModel>();
        try {
            // One failed parse ends the loop, but dates collected before it are still passed to
            // the calendar.
            for(Task task:tasks){
                String dateStr = Utility.getDateDisplay(task.getDueDate());
                if(!TextUtils.isEmpty(dateStr)){
                    // The display text is split on "-" and parsed as year, month and day; a text
                    // like "y-m-d" gives three integers.
                    String[] str = dateStr.split("-");
                    DateModel date_Model = new DateModel();
                    date_Model.setYear(Integer.valueOf(str[0]));
                    date_Model.setMonth(Integer.valueOf(str[1]));
                    date_Model.setDay(Integer.valueOf(str[2]));
                    // Duplicates are skipped only as far as DateModel equality compares them.
                    if(!dates.contains(date_Model)){
                        dates.add(date_Model);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            
        }
        mCalendar.setHasDataList(dates);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // After handling home as back, super is still called and its result returned.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        } 
        return super.onOptionsItemSelected(item);
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        default:
            break;
        }
        
    }
    private class MyAdapter extends BaseAdapter{

        private Context mContext;
        
        public MyAdapter(Context context){
            mContext = context;
        }
        @Override
        public int getCount() {
            // A null list counts as empty, so the list view shows no rows before data loads.
            return mList==null?0:mList.size();
        }

        @Override
        public Object getItem(int position) {
            return mList==null?null:mList.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Positions serve as ids, so an id is not stable across list reloads.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            
            ViewHolder holder = null;
            
            // Rows are recycled: a new view gets its holder stored as the tag, and a reused one
            // reads it back.
            if(convertView==null){
                convertView = LayoutInflater.from(mContext).inflate(R.layout.calendarview_list_item, null);
                holder = new ViewHolder();
                
                holder.imageView = (ImageView)convertView.findViewById(R.id.iv_calendarview_listitem);
                holder.textView = (TextView)convertView.findViewById(R.id.tv_calendarview_listitem);
                convertView.setTag(holder);
            }else{
                holder = (ViewHolder)convertView.getTag();
            }
            
            // "high" and "urgency" get fixed colors, and "normal" gets the title color. A null or
            // other priority gets the title color too.
            holder.textView.setTextColor(mContext.getResources().getColor(R.color.common_text_title));
            if(mList.get(position).getPriority()!=null){
                if(mList.get(position).getPriority().equals("high")){
                    holder.textView.setTextColor(Color.parseColor("#f1932e"));
                }else if(mList.get(position).getPriority().equals("urgency")){
                    holder.textView.setTextColor(Color.parseColor("#c91620"));
                }else if(mList.get(position).getPriority().equals("normal")){
                    holder.textView.setTextColor(mContext.getResources().getColor(R.color.common_text_title));
                }
            }
            // Only the name is set; the image view is kept in the holder but not changed here.
            holder.textView.setText(mList.get(position).getName());
            return convertView;
        }
        public class ViewHolder{
            public TextView textView;
            public ImageView imageView;
        }
    }

}
