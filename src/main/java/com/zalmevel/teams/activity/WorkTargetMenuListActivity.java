/*
 * Shows one work target (a Mainline): a header with its name, a donut progress of its percent
 * finished, its manager and its participant and share counts, then a three-row grid of tiles that
 * open per-module screens. initialize reads the mainline id, registers the callback, sizes the
 * header and donut from the screen, shows the cached mainline and then asks MainlineManage for
 * fresh data. The callback redraws the header and animates the donut, and clears the loading flag
 * that stops duplicate requests, including those from pull to refresh. Each tile's corner check
 * box picks at most one default module, which is saved for the logged-in user.
 */
package com.zalmevel.teams.activity;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.zalmevel.teams.R;
import com.zalmevel.teams.circleprogress.DonutProgress;
import com.zalmevel.teams.common.Constants;
import com.zalmevel.teams.common.Utility;
import com.zalmevel.teams.custom.swiperefresh.CSwipeRefreshLayout;
import com.zalmevel.teams.custom.swiperefresh.OnRefreshListener;
import com.zalmevel.teams.logic.BaseMainlineManageCallback;
import com.zalmevel.teams.logic.MainlineManage;
import com.zalmevel.teams.model.DisplayInfo;
import com.zalmevel.teams.model.Mainline;
import com.zalmevel.teams.model.Module;
import com.zalmevel.teams.model.TargetDefaultType;
import com.zalmevel.teams.util.LogUtil;
import com.zalmevel.teams.util.SharedPreferencesUtil;

import java.util.Timer;
import java.util.TimerTask;

/**
 * Screen reached with EXTRA_MAINLINE_ID set; it implements View.OnClickListener itself, so every
 * tile and check box in the grid shares the one onClick switch, keyed on view ids.
 */
@Deprecated
public class WorkTargetMenuListActivity extends BaseActivity implements
        View.OnClickListener {
    /**
     * Log tag used for the layout size trace in initialize.
     */
    private static final String TAG = WorkTargetMenuListActivity.class.getSimpleName();
    /**
     * Intent extra key for the mainline id; when it is missing or empty the screen shows blank
     * values, builds no grid and makes no request.
     */
    public static final String EXTRA_MAINLINE_ID = "EXTRA_MAINLINE_ID";

    private LinearLayout mLayout_Header;
    private TextView mTextView_Title;
    private DonutProgress mDonutProgress;
    private TableLayout mLayout_Items;
    private TextView mTextView_ManagerName;
    private TextView mTextView_ParterCount;
    private TextView mTextView_SharerCount;
    private CheckBox taskCheckBox;
    private CheckBox customerCheckBox;
    private CheckBox docCheckBox;
    private CheckBox flowCheckBox;
    private CheckBox feedbackCheckBox;
    private CheckBox detailCheckBox;
    private CheckBox dynamicCheckBox;
    /**
     * Drives the progress animation; created per animated update and cancelled both when a new one
     * starts and in onDestroy.
     */
    private Timer mTimer;
    /**
     * Last type applied by initCheckBoxTypeChecked, with null already mapped to
     * TargetDefaultType.none.
     */
    private TargetDefaultType mCurrentDefaultType;
    private MainlineManage mMainlineManage;
    /**
     * Overwritten in initialize by getStringExtra, which returns null when the extra is absent;
     * the code tests it only through TextUtils.isEmpty, which treats null and "" alike.
     */
    private String mMainlineId = "";
    /**
     * True from the moment a request is sent until onApiFinished; getMainlineInfo sends nothing
     * while it is set, so a pull to refresh during the first load adds no second request.
     */
    private boolean isDataLoading = false;
    private CSwipeRefreshLayout mPullRefreshLayout;

    /**
     * Registered with MainlineManage in initialize and unregistered in onDestroy; its
     * getCallbackId tags outgoing requests so replies can be matched.
     */
    BaseMainlineManageCallback mBaseMainlineManageCallback = new BaseMainlineManageCallback() {
        @Override
        public void onGetMainlineInfoById(Mainline mainline, long callbackid) {
            super.onGetMainlineInfoById(mainline, callbackid);
            // Replies tagged with a different callback id are ignored, so results requested by
            // other listeners do not overwrite this screen.
            if (callbackid == getCallbackId()) {
                // Passing false makes initUiFromData animate the donut from its current value (the
                // cached one) to the fresh percentage instead of jumping.
                initUiFromData(mainline, false);
            }
        }

        @Override
        public void onApiFinished() {
            super.onApiFinished();
            isDataLoading = false;
            showProgressDialog(false);
            mPullRefreshLayout.setRefreshing(false);
        }

    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_worktarget_menu_list);
        setCustomTitle("工作目标");
        setHomeAsBackImage();
        // initialize must run before bindEvents, because bindEvents uses mPullRefreshLayout, which
        // initialize looks up.
        initialize();
        bindEvents();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops a running progress animation so its task no longer posts updates to views of a
        // destroyed activity.
        if (mTimer != null) {
            mTimer.cancel();
        }
        if (mMainlineManage != null) {
            // Unregisters the callback so MainlineManage no longer delivers results to this
            // finished activity.
            mMainlineManage.unRegMainlineManageListener(mBaseMainlineManageCallback);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_common, menu);
        // The shared menu resource is reused, but its right-hand item is hidden here, so only the
        // home button acts.
        menu.findItem(R.id.menu_right).setVisible(false);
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
            // Respond to the action bar's Up/Home button
            onBackPressed();
            break;
        default:
            break;
        }
        // The home case still falls through to super, so the base class also sees the event after
        // onBackPressed.
        return super.onOptionsItemSelected(item);
    }

    /**
     * Sets up views and data in a fixed order: read the id, register the callback, measure the
     * screen, size the header and donut, show cached data, build the grid, then start the network
     * request.
     */
    private void initialize() {
        mMainlineId = getIntent().getStringExtra(EXTRA_MAINLINE_ID);
        mMainlineManage = MainlineManage.getInstance(this);
        // Registered before any request goes out, so a reply cannot arrive while no listener is
        // attached.
        mMainlineManage.regMainlineManageListener(mBaseMainlineManageCallback);
        mLayout_Header = (LinearLayout) findViewById(R.id.ll_target_header);
        mTextView_Title = (TextView) findViewById(R.id.tv_title);
        mDonutProgress = (DonutProgress) findViewById(R.id.circleprogress);
        mLayout_Items = (TableLayout) findViewById(R.id.tl_items_layout);
        mTextView_ManagerName = (TextView) findViewById(R.id.tv_target_manager);
        mTextView_ParterCount = (TextView) findViewById(R.id.tv_target_partercount);
        mTextView_SharerCount = (TextView) findViewById(R.id.tv_target_sharercount);
        mPullRefreshLayout = (CSwipeRefreshLayout) findViewById(R.id.pull_refresh_layout);
        // Uses the first four entries of Constants.colorRes, so that array needs at least four
        // elements.
        mPullRefreshLayout.setColorSchemeResources(Constants.colorRes[0], Constants.colorRes[1], Constants.colorRes[2], Constants.colorRes[3]);

        // Both stay 0 when no display info is available, which makes the size arithmetic below
        // produce negative heights and leaves the donut text at its base size.
        int displayWidth = 0;
        int displayHeight = 0;
        DisplayInfo displayInfo = Utility.getDisplayInfo(this);
        if (displayInfo != null) {
            displayWidth = displayInfo.getWidthPixel();
            displayHeight = displayInfo.getHeightPixel();
        }

        // Screen height minus a 48dp amount, the grid's three rows of displayWidth / 3 and a 20dp
        // amount. Example: 1080x1920 with dip2px giving 144 for 48 and 60 for 20 yields 1920 - 144
        // - 1080 - 60 = 636. Integer division makes a 1000px width reserve 999px.
        int headerHeight = displayHeight - Utility.dip2px(this, 48) - ((displayWidth / 3) * 3) - Utility.dip2px(this, 20);
        LinearLayout.LayoutParams layoutParams_header = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, headerHeight);
        mLayout_Header.setLayoutParams(layoutParams_header);

        // The donut is the header height less two 48dp amounts; in the 636px example with 144px
        // per 48dp that is 636 - 288 = 348px.
        int processHeight = headerHeight - Utility.dip2px(this, 48) - Utility.dip2px(this, 48);

        // Width and height are both processHeight, so the donut is square and centred in the
        // header.
        LinearLayout.LayoutParams layoutParams_prccess = new LinearLayout.LayoutParams(processHeight, processHeight);
        layoutParams_prccess.gravity = Gravity.CENTER;
        mDonutProgress.setLayoutParams(layoutParams_prccess);

        LogUtil.d(TAG, String.format("displayWidth=%d,displayHeight=%d,headerHeight=%d,processHeight=%d", displayWidth, displayHeight, headerHeight, processHeight));

        // Scales the donut's text with screen width; see getProcessTextSizeByScreen.
        float processTextSize = getProcessTextSizeByScreen(displayWidth, displayHeight);
        mDonutProgress.setTextSize(processTextSize);

        mTextView_ManagerName.setText("");

        // With no id, the header is blanked, and neither the grid nor any request is created, so
        // the check box fields stay null on this path.
        if (TextUtils.isEmpty(mMainlineId)) {
            initUiFromData(null, true);
        } else {
            // Cached data is shown at once with fromDb true (no animation) and the fresh request
            // then animates from that value.
            Mainline mainline = mMainlineManage.loadMainline(mMainlineId);
            initUiFromData(mainline, true);
            // Three equal columns of displayWidth / 3 make the cells square; 1080px gives 360px
            // cells.
            int itemHeight = displayWidth / 3;
            initItemsLayout(itemHeight);
            getMainlineInfo(true);
        }
    }

    /**
     * Fills the header from a mainline, or resets it to empty text and zeros when it is null.
     * fromDb true sets the progress directly; false starts a timed animation toward
     * getPercentFinished.
     */
    private void initUiFromData(Mainline mMainline, boolean fromDb) {
        if (mMainline == null) {
            mDonutProgress.setProgress(0);
            mTextView_ManagerName.setText("");
            mTextView_ParterCount.setText("0");
            mTextView_SharerCount.setText("0");
            mTextView_Title.setText("");
        } else {
            if (fromDb) {
                // Cached data jumps straight to its value so the screen opens already showing a
                // progress.
                mDonutProgress.setProgress(mMainline.getPercentFinished());
            } else {

                final int process = mMainline.getPercentFinished();
                // Cancels an animation still in progress so two timers cannot step the same donut
                // in opposite directions.
                if (mTimer != null) {
                    mTimer.cancel();
                }
                // A cancelled java.util.Timer cannot be scheduled again, so a new one is made. The
                // task starts after 1000ms and repeats every 12ms; going from 30 to 75 takes 45
                // ticks, about 540ms after the delay.
                mTimer = new Timer();
                // step the progress by one every 12ms until it reaches the target value
                mTimer.schedule(new TimerTask() {
                    @Override
                    public void run() {
                        // TimerTask runs on the timer's own background thread, so each step is
                        // posted to the UI thread before touching the view.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (mDonutProgress.getProgress() < process) {
                                    mDonutProgress.setProgress(mDonutProgress.getProgress() + 1);
                                } else if (mDonutProgress.getProgress() > process) {
                                    // Stepping down goes through setProgressUpdate rather than
                                    // setProgress, unlike the upward step.
                                    mDonutProgress.setProgressUpdate(mDonutProgress.getProgress() - 1);
                                } else {
                                    // Once the progress equals the target the timer stops itself;
                                    // this is the only exit, besides a later cancel in
                                    // initUiFromData or onDestroy.
                                    mTimer.cancel();
                                }

                            }
                        });

                    }
                }, 1000, 12);
            }

            // A mainline without a manager shows empty text rather than failing on getUsername.
            if (mMainline.getManager() != null) {
                mTextView_ManagerName.setText(mMainline.getManager().getUsername());
            } else {
                mTextView_ManagerName.setText("");
            }
            mTextView_ParterCount.setText(String.valueOf(mMainline.getParticipantCount()));
            mTextView_SharerCount.setText(String.valueOf(mMainline.getShareCount()));
            mTextView_Title.setText(mMainline.getName());
        }

    }

    /**
     * Builds a grid of three TableRows with three cells each, seven of them tiles with a centred
     * label and icon and a check box in the top-right corner, two of them blank. It then attaches
     * click listeners and restores the saved default type. Does nothing if the table view was not
     * found.
     */
    private void initItemsLayout(int itemHeight) {
        if (mLayout_Items != null) {
            {
                // First row: latest activity, task and document tiles, in that order.
                TableRow tablerow = new TableRow(this);
                {
                    RelativeLayout layout = new RelativeLayout(this);
                    // Width 0 with weight 1 lets the row split its width equally across the three
                    // cells; the height is the passed itemHeight.
                    TableRow.LayoutParams lp = new TableRow.LayoutParams(0, itemHeight);
                    lp.weight = 1;
                    // The tile id is what onClick switches on and what findViewById uses further
                    // down to attach the listener.
                    layout.setId(R.id.target_table_dynamic_id);
                    layout.setBackgroundResource(R.drawable.selector_target_table_frame_gray);
                    {
                        TextView tv = new TextView(this);
                        String text = "最新动态";
                        tv.setText(text);
                        tv.setTextColor(getResources().getColor(R.color.common_text_title));
                        tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
                        tv.setCompoundDrawablePadding(Utility.dip2px(this, 5));
                        Drawable img = getResources().getDrawable(R.drawable.ic_target_frame_dynamic);
                        tv.setCompoundDrawablesWithIntrinsicBounds(null, img, null, null);
                        tv.setGravity(Gravity.CENTER);
                        RelativeLayout.LayoutParams lp1 = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
                        lp1.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
                        layout.addView(tv, lp1);
                    }
                    {
                        // Stored in a field because initCheckBoxTypeChecked and onClick read and
                        // set it later; its own id lets onClick tell a check box click from a tile
                        // click.
                        dynamicCheckBox = new CheckBox(this);
                        dynamicCheckBox.setId(R.id.target_table_dynamic_check_id);
                        // A 30dp square pinned to the parent's top-right corner, overlaying the
                        // centred label.
                        RelativeLayout.LayoutParams lp1 = new RelativeLayout.LayoutParams(Utility.dip2px(this, 30), Utility.dip2px(this, 30));
                        lp1.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
                        lp1.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
                        dynamicCheckBox.setText("");
                        Drawable img = getResources().getDrawable(R.drawable.target_checkbox_style);
                        dynamicCheckBox.setButtonDrawable(img);
                        layout.addView(dynamicCheckBox, lp1);
                    }
                    // Unlike the other cells, this one gets its layout params only here through
                    // addView, not also through setLayoutParams.
                    tablerow.addView(layout, lp);
                }
                {
                    RelativeLayout layout = new RelativeLayout(this);
                    TableRow.LayoutParams lp = new TableRow.LayoutParams(0, itemHeight);
                    lp.weight = 1;
                    layout.setId(R.id.target_table_task_item_id);
                    layout.setLayoutParams(lp);
                    layout.setBackgroundResource(R.drawable.selector_target_table_frame_gray);
                    {
                        TextView tv = new TextView(this);
                        String text = "任务";
                        tv.setText(text);
                        tv.setTextColor(getResources().getColor(R.color.common_text_title));
                        tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
                        tv.setCompoundDrawablePadding(Utility.dip2px(this, 5));
                        Drawable img = getResources().getDrawable(R.drawable.ic_target_frame_task);
                        tv.setCompoundDrawablesWithIntrinsicBounds(null, img, null, null);
                        tv.setGravity(Gravity.CENTER);
                        RelativeLayout.LayoutParams lp1 = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
                        lp1.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
                        layout.addView(tv, lp1);
                    }
                    {
                        taskCheckBox = new CheckBox(this);
                        taskCheckBox.setId(R.id.target_table_task_item_check_id);
                        RelativeLayout.LayoutParams lp1 = new RelativeLayout.LayoutParams(Utility.dip2px(this, 30), Utility.dip2px(this, 30));
                        lp1.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
                        lp1.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
                        Drawable img = getResources().getDrawable(R.drawable.target_checkbox_style);
                        taskCheckBox.setButtonDrawable(img);
                        layout.addView(taskCheckBox, lp1);
                    }
                    tablerow.addView(layout, lp);
                }
                {

                    RelativeLayout layout = new RelativeLayout(this);
                    TableRow.LayoutParams lp = new TableRow.LayoutParams(0, itemHeight);
                    lp.weight = 1;
                    layout.setId(R.id.target_table_document_item_id);
                    layout.setLayoutParams(lp);
                    layout.setBackgroundResource(R.drawable.selector_target_table_frame_gray);
                    {
                        TextView tv = new TextView(this);
                        String text = "文档";
                        tv.setText(text);
                        tv.setTextColor(getResources().getColor(R.color.common_text_title));
                        tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
                        tv.setCompoundDrawablePadding(Utility.dip2px(this, 5));
                        Drawable img = getResources().getDrawable(R.drawable.ic_target_frame_doc);
                        tv.setCompoundDrawablesWithIntrinsicBounds(null, img, null, null);
                        tv.setGravity(Gravity.CENTER);
                        RelativeLayout.LayoutParams lp1 = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
                        lp1.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
                        layout.addView(tv, lp1);
                    }
                    {
                        docCheckBox = new CheckBox(this);
                        docCheckBox.setId(R.id.target_table_document_item_check_id);
                        RelativeLayout.LayoutParams lp1 = new RelativeLayout.LayoutParams(Utility.dip2px(this, 30), Utility.dip2px(this, 30));
                        lp1.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
                        lp1.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
                        Drawable img = getResources().getDrawable(R.drawable.target_checkbox_style);
                        docCheckBox.setButtonDrawable(img);
                        layout.addView(docCheckBox, lp1);
                    }
                    tablerow.addView(layout, lp);
                }
                // The first row uses MATCH_PARENT params while the other two rows use
                // WRAP_CONTENT; cell heights are fixed to itemHeight either way.
                TableLayout.LayoutParams layoutParams_tablerow = new TableLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
                mLayout_Items.addView(tablerow, layoutParams_tablerow);
            }
            {
                // Second row: customer, approval (workflow) and detail tiles.
                TableRow tablerow = new TableRow(this);
                {

                    RelativeLayout layout = new RelativeLayout(this);
                    TableRow.LayoutParams lp = new TableRow.LayoutParams(0, itemHeight);
                    lp.weight = 1;
                    layout.setId(R.id.target_table_customer_item_id);
                    layout.setLayoutParams(lp);
                    layout.setBackgroundResource(R.drawable.selector_target_table_frame_gray);
                    {
                        TextView tv = new TextView(this);
                        String text = "客户";
                        tv.setText(text);
                        tv.setTextColor(getResources().getColor(R.color.common_text_title));
                        tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
                        tv.setCompoundDrawablePadding(Utility.dip2px(this, 5));
                        Drawable img = getResources().getDrawable(R.drawable.ic_target_frame_customer);
                        tv.setCompoundDrawablesWithIntrinsicBounds(null, img, null, null);
                        tv.setGravity(Gravity.CENTER);
                        RelativeLayout.LayoutParams lp1 = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
                        lp1.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
                        layout.addView(tv, lp1);
                    }
                    {
                        customerCheckBox = new CheckBox(this);
                        customerCheckBox.setId(R.id.target_table_customer_item_check_id);
                        RelativeLayout.LayoutParams lp1 = new RelativeLayout.LayoutParams(Utility.dip2px(this, 30), Utility.dip2px(this, 30));
                        lp1.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
                        lp1.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
                        Drawable img = getResources().getDrawable(R.drawable.target_checkbox_style);
                        customerCheckBox.setButtonDrawable(img);
                        layout.addView(customerCheckBox, lp1);
                    }
                    tablerow.addView(layout, lp);
                }

                {

                    RelativeLayout layout = new RelativeLayout(this);
                    TableRow.LayoutParams lp = new TableRow.LayoutParams(0, itemHeight);
                    lp.weight = 1;
                    layout.setId(R.id.target_table_flow_item_id);
                    layout.setLayoutParams(lp);
                    layout.setBackgroundResource(R.drawable.selector_target_table_frame_gray);
                    {
                        TextView tv = new TextView(this);
                        String text = "审批";
                        tv.setText(text);
                        tv.setTextColor(getResources().getColor(R.color.common_text_title));
                        tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
                        tv.setCompoundDrawablePadding(Utility.dip2px(this, 5));
                        Drawable img = getResources().getDrawable(R.drawable.ic_target_frame_flow);
                        tv.setCompoundDrawablesWithIntrinsicBounds(null, img, null, null);
                        tv.setGravity(Gravity.CENTER);
                        RelativeLayout.LayoutParams lp1 = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
                        lp1.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
                        layout.addView(tv, lp1);
                    }
                    {
                        flowCheckBox = new CheckBox(this);
                        flowCheckBox.setId(R.id.target_table_flow_item_check_id);
                        RelativeLayout.LayoutParams lp1 = new RelativeLayout.LayoutParams(Utility.dip2px(this, 30), Utility.dip2px(this, 30));
                        lp1.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
                        lp1.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
                        Drawable img = getResources().getDrawable(R.drawable.target_checkbox_style);
                        flowCheckBox.setButtonDrawable(img);
                        layout.addView(flowCheckBox, lp1);
                    }
                    tablerow.addView(layout, lp);
                }

                {

                    RelativeLayout layout = new RelativeLayout(this);
                    TableRow.LayoutParams lp = new TableRow.LayoutParams(0, itemHeight);
                    lp.weight = 1;
                    layout.setId(R.id.target_table_detail_item_id);
                    layout.setLayoutParams(lp);
                    layout.setBackgroundResource(R.drawable.selector_target_table_frame_gray);
                    {
                        TextView tv = new TextView(this);
                        String text = "详情";
                        tv.setText(text);
                        tv.setTextColor(getResources().getColor(R.color.common_text_title));
                        tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
                        tv.setCompoundDrawablePadding(Utility.dip2px(this, 5));
                        Drawable img = getResources().getDrawable(R.drawable.ic_target_frame_detail);
                        tv.setCompoundDrawablesWithIntrinsicBounds(null, img, null, null);
                        tv.setGravity(Gravity.CENTER);
                        RelativeLayout.LayoutParams lp1 = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
                        lp1.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
                        layout.addView(tv, lp1);
                    }
                    {
                        detailCheckBox = new CheckBox(this);
                        detailCheckBox.setId(R.id.target_table_detail_item_check_id);
                        RelativeLayout.LayoutParams lp1 = new RelativeLayout.LayoutParams(Utility.dip2px(this, 30), Utility.dip2px(this, 30));
                        lp1.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
                        lp1.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
                        Drawable img = getResources().getDrawable(R.drawable.target_checkbox_style);
                        detailCheckBox.setButtonDrawable(img);
                        layout.addView(detailCheckBox, lp1);
                    }
                    tablerow.addView(layout, lp);
                }
                TableLayout.LayoutParams layoutParams_tablerow = new TableLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
                mLayout_Items.addView(tablerow, layoutParams_tablerow);
            }

            {
                // Third row: the feedback tile followed by two blank cells.
                TableRow tablerow = new TableRow(this);
                {

                    RelativeLayout layout = new RelativeLayout(this);
                    TableRow.LayoutParams lp = new TableRow.LayoutParams(0, itemHeight);
                    lp.weight = 1;
                    layout.setId(R.id.target_table_feedback_item_id);
                    layout.setLayoutParams(lp);
                    layout.setBackgroundResource(R.drawable.selector_target_table_frame_gray);
                    {
                        TextView tv = new TextView(this);
                        String text = "反馈";
                        tv.setText(text);
                        tv.setTextColor(getResources().getColor(R.color.common_text_title));
                        tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
                        tv.setCompoundDrawablePadding(Utility.dip2px(this, 5));
                        Drawable img = getResources().getDrawable(R.drawable.ic_target_frame_feedback);
                        tv.setCompoundDrawablesWithIntrinsicBounds(null, img, null, null);
                        tv.setGravity(Gravity.CENTER);
                        RelativeLayout.LayoutParams lp1 = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
                        lp1.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
                        layout.addView(tv, lp1);
                    }
                    {
                        feedbackCheckBox = new CheckBox(this);
                        feedbackCheckBox.setId(R.id.target_table_feedback_item_check_id);
                        RelativeLayout.LayoutParams lp1 = new RelativeLayout.LayoutParams(Utility.dip2px(this, 30), Utility.dip2px(this, 30));
                        lp1.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
                        lp1.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
                        Drawable img = getResources().getDrawable(R.drawable.target_checkbox_style);
                        feedbackCheckBox.setButtonDrawable(img);
                        layout.addView(feedbackCheckBox, lp1);
                    }
                    tablerow.addView(layout, lp);
                }

                {

                    // The two blank cells keep the three-column layout; they have no id, label or
                    // listener, so clicks on them do nothing.
                    RelativeLayout layout = new RelativeLayout(this);
                    TableRow.LayoutParams lp = new TableRow.LayoutParams(0, itemHeight);
                    lp.weight = 1;
                    layout.setLayoutParams(lp);
                    layout.setBackgroundResource(R.drawable.selector_target_table_frame_gray);
                    tablerow.addView(layout, lp);
                }

                {

                    RelativeLayout layout = new RelativeLayout(this);
                    TableRow.LayoutParams lp = new TableRow.LayoutParams(0, itemHeight);
                    lp.weight = 1;
                    layout.setLayoutParams(lp);
                    layout.setBackgroundResource(R.drawable.selector_target_table_frame_gray);
                    tablerow.addView(layout, lp);
                }
                TableLayout.LayoutParams layoutParams_tablerow = new TableLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
                mLayout_Items.addView(tablerow, layoutParams_tablerow);
            }

            {
                // These findViewById lookups work because the rows were just added to
                // mLayout_Items, which belongs to the content view; they must stay after the rows
                // are added.
                RelativeLayout layout = (RelativeLayout) findViewById(R.id.target_table_task_item_id);
                layout.setOnClickListener(this);
            }
            {
                RelativeLayout layout = (RelativeLayout) findViewById(R.id.target_table_document_item_id);
                layout.setOnClickListener(this);
            }
            {
                RelativeLayout layout = (RelativeLayout) findViewById(R.id.target_table_customer_item_id);
                layout.setOnClickListener(this);
            }
            {
                RelativeLayout layout = (RelativeLayout) findViewById(R.id.target_table_flow_item_id);
                layout.setOnClickListener(this);
            }
            {
                RelativeLayout layout = (RelativeLayout) findViewById(R.id.target_table_feedback_item_id);
                layout.setOnClickListener(this);
            }
            {
                RelativeLayout layout = (RelativeLayout) findViewById(R.id.target_table_detail_item_id);
                layout.setOnClickListener(this);
            }
            {
                RelativeLayout layout = (RelativeLayout) findViewById(R.id.target_table_dynamic_id);
                layout.setOnClickListener(this);
            }
            {
                // Check boxes report through the same onClick as the tiles, distinguished by their
                // own ids.
                taskCheckBox.setOnClickListener(this);
            }
            {
                docCheckBox.setOnClickListener(this);
            }
            {
                customerCheckBox.setOnClickListener(this);
            }
            {
                flowCheckBox.setOnClickListener(this);
            }
            {
                feedbackCheckBox.setOnClickListener(this);
            }
            {
                detailCheckBox.setOnClickListener(this);
            }
            {
                dynamicCheckBox.setOnClickListener(this);
            }
            // Restores the saved default for the logged-in user without a message and without
            // writing it back, since isByUserClick is false.
            initCheckBoxTypeChecked(mMainlineManage.loadTargetDefaultTypeByUserId(SharedPreferencesUtil.getLoginUserId(this)), false);
        }
    }

    /**
     * Makes the check boxes mutually exclusive: exactly the one matching the type is checked, or
     * none. When the user clicked, it also shows a hint and saves the type for the logged-in user.
     */
    private void initCheckBoxTypeChecked(TargetDefaultType type, boolean isByUserClick) {
        // A missing saved value is treated as none, which clears every box.
        if (type == null) {
            type = TargetDefaultType.none;
        }
        mCurrentDefaultType = type;
        // Every case sets all seven boxes, so any box left checked from earlier is cleared
        // whatever the previous state was.
        switch (type) {
        case customer:
            taskCheckBox.setChecked(false);
            docCheckBox.setChecked(false);
            customerCheckBox.setChecked(true);
            flowCheckBox.setChecked(false);
            feedbackCheckBox.setChecked(false);
            detailCheckBox.setChecked(false);
            dynamicCheckBox.setChecked(false);
            // Only a user click saves and shows the hint; restoring from storage only updates the
            // boxes.
            if (isByUserClick) {
                showMessage("选中之后，下次从目标列表进入将直接进入目标下客户列表，若不需要，再次点击取消该设定");
                mMainlineManage.updateOrInsertTargetSelectType(SharedPreferencesUtil.getLoginUserId(this), TargetDefaultType.customer);
            }
            break;
        case detail:

            taskCheckBox.setChecked(false);
            docCheckBox.setChecked(false);
            customerCheckBox.setChecked(false);
            flowCheckBox.setChecked(false);
            feedbackCheckBox.setChecked(false);
            detailCheckBox.setChecked(true);
            dynamicCheckBox.setChecked(false);
            if (isByUserClick) {

                showMessage("选中之后，下次从目标列表进入将直接进入目标详情,若不需要，再次点击取消该设定");
                mMainlineManage.updateOrInsertTargetSelectType(SharedPreferencesUtil.getLoginUserId(this), TargetDefaultType.detail);
            }
            break;
        case document:
            taskCheckBox.setChecked(false);
            docCheckBox.setChecked(true);
            customerCheckBox.setChecked(false);
            flowCheckBox.setChecked(false);
            feedbackCheckBox.setChecked(false);
            detailCheckBox.setChecked(false);
            dynamicCheckBox.setChecked(false);
            if (isByUserClick) {

                showMessage("选中之后，下次从目标列表进入将直接进入目标下文档列表,若不需要，再次点击取消该设定");
                mMainlineManage.updateOrInsertTargetSelectType(SharedPreferencesUtil.getLoginUserId(this), TargetDefaultType.document);
            }
            break;
        case dynamic:
            taskCheckBox.setChecked(false);
            docCheckBox.setChecked(false);
            customerCheckBox.setChecked(false);
            flowCheckBox.setChecked(false);
            feedbackCheckBox.setChecked(false);
            detailCheckBox.setChecked(false);
            dynamicCheckBox.setChecked(true);
            if (isByUserClick) {

                showMessage("选中之后，下次从目标列表进入将直接进入目标最新动态,若不需要，再次点击取消该设定");
                mMainlineManage.updateOrInsertTargetSelectType(SharedPreferencesUtil.getLoginUserId(this), TargetDefaultType.dynamic);
            }
            break;
        case feedback:
            taskCheckBox.setChecked(false);
            docCheckBox.setChecked(false);
            customerCheckBox.setChecked(false);
            flowCheckBox.setChecked(false);
            feedbackCheckBox.setChecked(true);
            detailCheckBox.setChecked(false);
            dynamicCheckBox.setChecked(false);
            if (isByUserClick) {

                showMessage("选中之后，下次从目标列表进入将直接进入目标反馈列表,若不需要，再次点击取消该设定");
                mMainlineManage.updateOrInsertTargetSelectType(SharedPreferencesUtil.getLoginUserId(this), TargetDefaultType.feedback);
            }
            break;
        case task:
            taskCheckBox.setChecked(true);
            docCheckBox.setChecked(false);
            customerCheckBox.setChecked(false);
            flowCheckBox.setChecked(false);
            feedbackCheckBox.setChecked(false);
            detailCheckBox.setChecked(false);
            dynamicCheckBox.setChecked(false);
            if (isByUserClick) {

                showMessage("选中之后，下次从目标列表进入将直接进入目标下任务列表,若不需要，再次点击取消该设定");
                mMainlineManage.updateOrInsertTargetSelectType(SharedPreferencesUtil.getLoginUserId(this), TargetDefaultType.task);
            }
            break;
        case workflow:
            taskCheckBox.setChecked(false);
            docCheckBox.setChecked(false);
            customerCheckBox.setChecked(false);
            flowCheckBox.setChecked(true);
            feedbackCheckBox.setChecked(false);
            detailCheckBox.setChecked(false);
            dynamicCheckBox.setChecked(false);
            if (isByUserClick) {

                showMessage("选中之后，下次从目标列表进入将直接进入目标系下审批列表,若不需要，再次点击取消该设定");
                mMainlineManage.updateOrInsertTargetSelectType(SharedPreferencesUtil.getLoginUserId(this), TargetDefaultType.workflow);
            }
            break;
        // Covers none and any other enum value: all boxes are cleared and, after a click, none is
        // saved, with no hint shown.
        default:
            taskCheckBox.setChecked(false);
            docCheckBox.setChecked(false);
            customerCheckBox.setChecked(false);
            flowCheckBox.setChecked(false);
            feedbackCheckBox.setChecked(false);
            detailCheckBox.setChecked(false);
            dynamicCheckBox.setChecked(false);
            if (isByUserClick) {
                mMainlineManage.updateOrInsertTargetSelectType(SharedPreferencesUtil.getLoginUserId(this), TargetDefaultType.none);
            }
            break;
        }
    }

    /**
     * Base size 32 scaled by width over 320. Example: 1080px gives 1080 / 320 = 3.375, so 108. A
     * width of 0 gives a ratio of 0, which fails the check and leaves 32.
     */
    private float getProcessTextSizeByScreen(int displayWidth, int displayHeight) {
        float size = 32;
        float sizeRate = displayWidth / 320.0F;
        if (sizeRate > 0) {
            size = size * sizeRate;
        }
        return size;
    }

    /**
     * Maps width bands to a fixed size: up to 240 gives 12, then 14 up to 320, 16 up to 480, 18 up
     * to 540, 20 up to 800, and 23 above that. For example, 720px gives 20. The lower-bound checks
     * repeat what the earlier branches already ruled out.
     */
    private float getItemsTextSizeByScreen(int displayWidth, int displayHeight) {
        float size = 32;

        if (displayWidth <= 240) {
            size = 12;
        } else if (displayWidth > 240 && displayWidth <= 320) {
            size = 14;
        } else if (displayWidth > 320 && displayWidth <= 480) {
            size = 16;
        } else if (displayWidth > 480 && displayWidth <= 540) {
            size = 18;
        } else if (displayWidth > 540 && displayWidth <= 800) {
            size = 20;
        } else {
            size = 23;
        }
        return size;
    }

    private void bindEvents() {
        // A pull to refresh requests fresh data without the progress dialog, since the refresh
        // spinner already shows activity; onApiFinished stops that spinner.
        mPullRefreshLayout.setOnRefreshListener(new OnRefreshListener() {

            @Override
            public void onRefresh() {
                getMainlineInfo(false);

            }
        });

    }

    /**
     * Sends a request for the current mainline tagged with the callback's id, unless one is
     * already pending. The result arrives through onGetMainlineInfoById and the flag is cleared in
     * onApiFinished.
     */
    private void getMainlineInfo(boolean needProgressDialog) {
        if (isDataLoading == false) {
            if (needProgressDialog) {
                showProgressDialog(true);
            }
            // The mainline id is passed as is; this method is only reached after initialize found
            // a non-empty id.
            mMainlineManage.getMainlineInfo(mMainlineId, mBaseMainlineManageCallback.getCallbackId());
            isDataLoading = true;
        }
    }

    /**
     * Routes every tile and check box click by view id: check box ids set or clear the saved
     * default, and tile ids open the matching screen with a slide animation.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        // A CheckBox has already toggled by the time onClick runs, so isChecked gives the new
        // state. Checking selects this type; unchecking the only checked box saves none.
        case R.id.target_table_task_item_check_id: {
            if (taskCheckBox.isChecked()) {
                initCheckBoxTypeChecked(TargetDefaultType.task, true);
            } else {
                initCheckBoxTypeChecked(TargetDefaultType.none, true);
            }
        }
            break;
        // Opens the items screen filtered to this mainline and the task module; SELECTED_IDS is
        // added only when the id is non-empty.
        case R.id.target_table_task_item_id: {
            Intent intent = new Intent();
            intent.setClass(mContext, WorkTargetItemsActivity.class);
            if (!TextUtils.isEmpty(mMainlineId)) {
                intent.putExtra("SELECTED_IDS", mMainlineId);
            }
            intent.putExtra("EXTRA_CURRENT_MODULE", Module.task.name());
            startActivity(intent);
            overridePendingTransition(R.anim.animation_right_in, R.anim.animation_left_out);

        }
            break;
        case R.id.target_table_document_item_check_id: {
            if (docCheckBox.isChecked()) {
                initCheckBoxTypeChecked(TargetDefaultType.document, true);
            } else {
                initCheckBoxTypeChecked(TargetDefaultType.none, true);
            }
        }
            break;
        case R.id.target_table_document_item_id: {
            Intent intent = new Intent();
            intent.setClass(mContext, WorkTargetItemsActivity.class);
            if (!TextUtils.isEmpty(mMainlineId)) {
                intent.putExtra("SELECTED_IDS", mMainlineId);
            }
            intent.putExtra("EXTRA_CURRENT_MODULE", Module.document.name());
            startActivity(intent);
            overridePendingTransition(R.anim.animation_right_in, R.anim.animation_left_out);
        }
            break;
        case R.id.target_table_customer_item_check_id: {
            if (customerCheckBox.isChecked()) {
                initCheckBoxTypeChecked(TargetDefaultType.customer, true);
            } else {
                initCheckBoxTypeChecked(TargetDefaultType.none, true);
            }
        }
            break;
        case R.id.target_table_customer_item_id: {
            Intent intent = new Intent();
            intent.setClass(mContext, WorkTargetItemsActivity.class);
            if (!TextUtils.isEmpty(mMainlineId)) {
                intent.putExtra("SELECTED_IDS", mMainlineId);
            }
            intent.putExtra("EXTRA_CURRENT_MODULE", Module.customer.name());
            startActivity(intent);
            overridePendingTransition(R.anim.animation_right_in, R.anim.animation_left_out);

        }
            break;
        case R.id.target_table_flow_item_check_id: {
            if (flowCheckBox.isChecked()) {
                initCheckBoxTypeChecked(TargetDefaultType.workflow, true);
            } else {
                initCheckBoxTypeChecked(TargetDefaultType.none, true);
            }
        }
            break;
        case R.id.target_table_flow_item_id: {
            Intent intent = new Intent();
            intent.setClass(mContext, WorkTargetItemsActivity.class);
            if (!TextUtils.isEmpty(mMainlineId)) {
                intent.putExtra("SELECTED_IDS", mMainlineId);
            }
            intent.putExtra("EXTRA_CURRENT_MODULE", Module.workflow.name());
            startActivity(intent);
            overridePendingTransition(R.anim.animation_right_in, R.anim.animation_left_out);
        }
            break;
        case R.id.target_table_feedback_item_check_id: {
            if (feedbackCheckBox.isChecked()) {
                initCheckBoxTypeChecked(TargetDefaultType.feedback, true);
            } else {
                initCheckBoxTypeChecked(TargetDefaultType.none, true);
            }

        }
            break;
        case R.id.target_table_feedback_item_id: {
            Intent intent = new Intent();
            intent.setClass(mContext, WorkTargetItemsActivity.class);
            if (!TextUtils.isEmpty(mMainlineId)) {
                intent.putExtra("SELECTED_IDS", mMainlineId);
            }
            // The feedback tile passes an empty module name rather than a Module constant, unlike
            // the task, document, customer and workflow tiles.
            intent.putExtra("EXTRA_CURRENT_MODULE", "");
            startActivity(intent);
            overridePendingTransition(R.anim.animation_right_in, R.anim.animation_left_out);

        }
            break;
        case R.id.target_table_detail_item_check_id: {
            if (detailCheckBox.isChecked()) {
                initCheckBoxTypeChecked(TargetDefaultType.detail, true);
            } else {
                initCheckBoxTypeChecked(TargetDefaultType.none, true);
            }
        }
            break;
        case R.id.target_table_detail_item_id: {
            Intent intent = new Intent();
            // The detail tile opens the detail screen, flagged as coming from this menu, and adds
            // no module extra.
            intent.setClass(mContext, MainlineDetailActivity.class);
            intent.putExtra("EXTRA_IS_FROM_MENULIST", true);
            if (!TextUtils.isEmpty(mMainlineId)) {
                intent.putExtra("SELECTED_IDS", mMainlineId);
            }
            startActivity(intent);
            overridePendingTransition(R.anim.animation_right_in, R.anim.animation_left_out);
        }

            break;
        case R.id.target_table_dynamic_check_id: {
            if (dynamicCheckBox.isChecked()) {
                initCheckBoxTypeChecked(TargetDefaultType.dynamic, true);

            } else {
                initCheckBoxTypeChecked(TargetDefaultType.none, true);
            }
        }
            break;
        case R.id.target_table_dynamic_id: {
            Intent intent = new Intent();
            // The latest-activity tile opens its own screen, passing only the mainline id.
            intent.setClass(mContext, WorkTargetDynamicActivity.class);
            if (!TextUtils.isEmpty(mMainlineId)) {
                intent.putExtra("SELECTED_IDS", mMainlineId);
            }
            startActivity(intent);
            overridePendingTransition(R.anim.animation_right_in, R.anim.animation_left_out);

        }
            break;

        default:
            break;
        }
    }

}
