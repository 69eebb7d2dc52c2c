/*
 * Lets the user pick one schedule openness level from a list of all, normal and self, and hands it
 * back to the caller. The current choice arrives in the OPENNESS extra and is held in picDay; a
 * missing or empty extra means the first type. The adapter marks the row whose name equals picDay
 * with a check icon. Tapping a row replaces picDay and redraws the list. The right menu item
 * returns picDay under OPENNESS with RESULT_OK, while the home button backs out without setting a
 * result.
 */
package com.zalmevel.teams.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.zalmevel.teams.R;
import com.zalmevel.teams.model.Schedule.ScheduleOpenness;

import java.util.ArrayList;

public class SelectOpennessActivity extends BaseActivity implements
        AdapterView.OnItemClickListener {

    private ListView dayListView;
    /**
     * Key used both for the incoming current value and for the returned selection.
     */
    public static final String OPENNESS = "OPENNESS";
    private RepeatTpyeAdapter mAdapter;
    /**
     * Holds the selected openness name; getView compares each row's name against it to draw the
     * check mark.
     */
    private String picDay;
    private ArrayList<String> typelist;
    /**
     * Row order follows this array, and onItemClick indexes it by list position. The adapter turns
     * each entry back into a constant with ScheduleOpenness.valueOf, so getName() must yield the
     * exact constant name or valueOf throws IllegalArgumentException.
     */
    private String[] types = { ScheduleOpenness.all.getName(),
            ScheduleOpenness.normal.getName(), ScheduleOpenness.self.getName() };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_selectdayofweak);

        // init must run first, because setDaypic needs the list view and the picDay value that
        // init reads.
        init();
        setDaypic();
        bandEvents();

    }

    private void init() {
        setHomeAsBackImage();
        setCustomTitle(" 公开程度");
        dayListView = (ListView) findViewById(R.id.select_list);

        // May be null when the caller sends no extra; setDaypic then substitutes types[0].
        picDay = getIntent().getStringExtra(OPENNESS);
    }

    private void bandEvents() {
        dayListView.setOnItemClickListener(this);
    }

    private void setDaypic() {
        if (TextUtils.isEmpty(picDay)) {
            picDay = types[0];
        }
        // typelist repeats types in the same order, keeping adapter positions and types indexes
        // aligned.
        typelist = new ArrayList<String>();
        for (int i = 0; i < types.length; i++) {
            typelist.add(types[i]);
        }
        mAdapter = new RepeatTpyeAdapter(mContext, typelist);
        dayListView.setAdapter(mAdapter);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.selectdayofweak, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {

            case android.R.id.home:
                // Backing out leaves the result unset, so the caller receives RESULT_CANCELED.
                onBackPressed();
                break;
            case R.id.menu_right:

                Intent intent = new Intent();
                intent.putExtra(OPENNESS, picDay);
                setResult(RESULT_OK, intent);
                finish();
                // Called right after finish so the slide animation applies to this exit.
                SelectOpennessActivity.this.overridePendingTransition(
                        R.anim.animation_right_in, R.anim.animation_left_out);
                break;
            default:
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The list has no header, so position indexes types directly, e.g. tapping the third row
        // selects types[2]. notifyDataSetChanged then moves the check mark to that row.
        picDay = types[position];
        mAdapter.notifyDataSetChanged();
    }

    class RepeatTpyeAdapter extends BaseAdapter {
        Context context;
        ArrayList<String> mList;

        public RepeatTpyeAdapter(Context context, ArrayList<String> mList) {
            this.context = context;
            this.mList = mList;
        }

        @Override
        public int getCount() {
            // A null list shows zero rows.
            return mList != null ? mList.size() : 0;
        }

        @Override
        public Object getItem(int position) {
            return mList != null ? mList.get(position) : null;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder vh = null;

            if (convertView == null) {
                vh = new ViewHolder();
                // Inflates with the activity's mContext rather than the adapter's own context
                // field; rows are recycled through the ViewHolder kept in the view's tag.
                convertView = LayoutInflater.from(mContext).inflate(
                        R.layout.list_item_selectdayofweak, null);

                vh.dayText = (TextView) convertView
                        .findViewById(R.id.select_weak);
                convertView.setTag(vh);
            } else {
                vh = (ViewHolder) convertView.getTag();
            }
            // valueOf turns the stored name back into the enum constant to read its display name.
            vh.dayText.setText(ScheduleOpenness.valueOf(mList.get(position)).getDisplayName());
            // The selected row gets ic_dfwselected on the right; every row keeps its openness icon
            // on the left.
            if (mList.get(position).equals(picDay)) {
                vh.dayText.setCompoundDrawablesWithIntrinsicBounds(getOpennessImage(ScheduleOpenness.valueOf(mList.get(position))),null,
                        getResources().getDrawable(R.drawable.ic_dfwselected),
                        null);
            } else {
                vh.dayText.setCompoundDrawablesWithIntrinsicBounds(getOpennessImage(ScheduleOpenness.valueOf(mList.get(position))),null,
                        null,
                        null);
            }

            return convertView;
        }

    }

    class ViewHolder {
        TextView dayText;
    }
    private Drawable getOpennessImage(ScheduleOpenness opennessType) {
        Drawable data = null;
        // Maps all to the public selector, normal to the superior-public selector, watcher to null
        // (no left icon), and any other value, such as self, to the private selector.
        if (opennessType == ScheduleOpenness.all) {
            data = getResources().getDrawable(R.drawable.schedule_item_type_public_selector);
        } else if (opennessType == ScheduleOpenness.normal) {
            data = getResources().getDrawable(R.drawable.schedule_item_type_superior_public_selector);
        } else if (opennessType == ScheduleOpenness.watcher) {

        } else {
            data = getResources().getDrawable(R.drawable.schedule_item_type_private_selector);
        }
        return data;
    }
}
