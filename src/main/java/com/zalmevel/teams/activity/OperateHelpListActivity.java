/*
 * Shows the app's operation help topics as a list and opens the matching guide page in a web view
 * when a topic is tapped. Titles come from a string array resource, and the first ten are mapped
 * to relative guide page paths. mListData is shared: the adapter reads it to draw rows and the
 * click handler reads it to find the tapped title. onCreate must bind views, then call initialize,
 * which creates the adapter, before bindEvents attaches the click listener to it.
 */
package com.zalmevel.teams.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.zalmevel.teams.R;
import com.zalmevel.teams.custom.recyclerviewUtil.RvItemDecoration;
import com.zalmevel.teams.net.APIConst;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;

public class OperateHelpListActivity extends SwipeBaseActivity {

    @BindView(R.id.rv_operate_help)
    RecyclerView mRecyclerView;

    /**
     * Titles in resource order; rows and clicks both index into it by adapter position.
     */
    private ArrayList<String> mListData = new ArrayList<>();
    /**
     * Title to relative guide path; filled only when the array has at least ten entries.
     */
    private HashMap<String, String> urlMap = new HashMap<>();

    private OperateHelpAdapter mAdapter;

    public static void launch(Activity activity) {
        Intent intent = new Intent(activity, OperateHelpListActivity.class);
        activity.startActivity(intent);
        // Called right after startActivity, as overridePendingTransition requires, so the custom
        // transition replaces the default one.
        activity.overridePendingTransition(R.anim.animation_right_in, R.anim.animation_right_out);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_operate_help_list);
        // Binding must follow setContentView so the views exist, and initialize relies on
        // mRecyclerView being set here.
        ButterKnife.bind(this);
        setCustomTitle(R.string.operate_help);

        // initialize creates mAdapter, so it has to run before bindEvents, which calls a method on
        // it.
        initialize();
        bindEvents();
    }

    private void initialize() {
        String[] helpString = getResources().getStringArray(R.array.operate_help_list);

        // The length must be ten or more; with fewer titles nothing is mapped and urlMap.get
        // returns null for every item. If two titles are equal, the later put wins.
        if (helpString.length > 9) {
            urlMap.put(helpString[0], "app-guide/app-task.html");
            urlMap.put(helpString[1], "app-guide/app-agenda.html");
            urlMap.put(helpString[2], "app-guide/app-doc.html");
            urlMap.put(helpString[3], "app-guide/app-project.html");
            urlMap.put(helpString[4], "app-guide/app-blog.html");
            urlMap.put(helpString[5], "app-guide/app-report.html");
            urlMap.put(helpString[6], "app-guide/app-attend.html");
            urlMap.put(helpString[7], "app-guide/app-flow.html");
            urlMap.put(helpString[8], "app-guide/app-customer.html");
            urlMap.put(helpString[9], "app-guide/app-notice.html");
        }

        // Every title is listed, including any past the tenth, which has no mapped path.
        mListData.addAll(Arrays.asList(helpString));

        mRecyclerView.setLayoutManager(new LinearLayoutManager(mContext));

        mRecyclerView.setItemAnimator(new DefaultItemAnimator());

        mRecyclerView.addItemDecoration(new RvItemDecoration(this, 1));

        mAdapter = new OperateHelpAdapter(this);

        mRecyclerView.setAdapter(mAdapter);
    }

    private void bindEvents() {
        mAdapter.setItemClickListener(new RecyclerOperateHelpClick() {
            @Override
            public void onItemClick(int position) {
                String item = mListData.get(position);
                // Empty titles open nothing; onBindViewHolder also gives them no click listener.
                if (!TextUtils.isEmpty(item)) {
                    String url = urlMap.get(item);
                    Intent intent = new Intent(OperateHelpListActivity.this, WebViewActivity.class);
                    // The URL is the base help URL from APIConst followed by the mapped path, e.g.
                    // the third title yields base plus app-guide/app-doc.html.
                    intent.putExtra("EXTRA_URL", APIConst.getTopHelpUrl(OperateHelpListActivity.this) + url);
                    intent.putExtra("EXTRA_SHOW_HOME", false);
                    intent.putExtra("TITLE", item);
                    startActivity(intent);
                    overridePendingTransition(R.anim.animation_right_in, R.anim.animation_left_out);
                }
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Only the home/up button is handled; every item still passes through super afterwards.
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Carries a tapped row's adapter position from the adapter back to the activity.
     */
    interface RecyclerOperateHelpClick {
        void onItemClick(int position);
    }

    /**
     * Fields are package-private because the binding class in this package assigns them directly.
     */
    class OperateHelpViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.tv_item)
        TextView mTv_item;

        @BindView(R.id.ll_item)
        LinearLayout mLl_item;

        OperateHelpViewHolder(View view) {
            super(view);
            ButterKnife.bind(this, view);
        }
    }

    private class OperateHelpAdapter extends RecyclerView.Adapter<OperateHelpViewHolder>{

        private Context mContext;
        private RecyclerOperateHelpClick itemClickListener;

        OperateHelpAdapter(Context context) {
            this.mContext = context;
        }

        @Override
        public OperateHelpViewHolder onCreateViewHolder(final ViewGroup parent, int viewType) {
            // attachToRoot is false because RecyclerView adds the row view itself; parent only
            // supplies layout params.
            return new OperateHelpViewHolder(LayoutInflater.from(mContext).inflate(R.layout.list_item_operate_help, parent, false));
        }

        @Override
        public void onBindViewHolder(final OperateHelpViewHolder holder, final int position) {
            String title = mListData.get(position);
            // For an empty title the holder keeps the text and listener from whatever row it
            // showed last.
            if (!TextUtils.isEmpty(title)) {
                holder.mTv_item.setText(title);
                // A fresh listener is set on each bind; it reads getAdapterPosition when clicked,
                // not the bound position, so it follows rows that move.
                holder.mLl_item.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Clicks before setItemClickListener is called are dropped.
                        if (itemClickListener != null) {
                            itemClickListener.onItemClick(holder.getAdapterPosition());
                        }
                    }
                });
            }
        }

        @Override
        public int getItemCount() {
            return mListData.size();
        }

        public void setItemClickListener(RecyclerOperateHelpClick itemClickListener) {
            this.itemClickListener = itemClickListener;
        }
    }

}
