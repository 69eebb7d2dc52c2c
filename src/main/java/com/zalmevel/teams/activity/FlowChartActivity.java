/*
 * Shows the steps of one workflow as a vertical chart. onCreate loads the steps for the id passed
 * in the intent, sorts them by order and appends one inflated row per step to a content layout.
 * Each row carries a running number, a status-coloured header and a ViewFlipper with one page per
 * operation that has an operator, showing when it was received, read and handled. The end step's
 * title is replaced depending on whether the step before it is fully handled. add and
 * isFlowRequestFinished both read the sorted step list, so it must be sorted before any row is
 * built.
 */
package com.zalmevel.teams.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.zalmevel.teams.R;
import com.zalmevel.teams.common.Utility;
import com.zalmevel.teams.logic.WorkflowManage;
import com.zalmevel.teams.model.FlowOperation;
import com.zalmevel.teams.model.FlowStatus;
import com.zalmevel.teams.model.Step;
import com.zalmevel.teams.util.LogUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

/**
 * Swiping between operations is done by per-row touch listeners in add; the gesture listener
 * callbacks below all decline their events.
 */
public class FlowChartActivity extends SwipeBaseActivity implements
        GestureDetector.OnGestureListener {
    /**
     * Steps of the workflow, sorted ascending by getOrder in onCreate before any row is added.
     */
    private ArrayList<Step> steps;
    private WorkflowManage workflowManage;
    /**
     * Workflow id read from the WORKFLOW_ID intent extra and passed unchanged to loadSteps.
     */
    private String mWorkflowId;
    /**
     * Container that receives one row per step; its child count numbers each new row.
     */
    private LinearLayout filedLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_flow_chart);
        setCustomTitle(getString(R.string.title_activity_flow_chart));
        workflowManage = WorkflowManage.getInstance(mContext);
        mWorkflowId = getIntent().getStringExtra("WORKFLOW_ID");
        steps = workflowManage.loadSteps(mWorkflowId);
        LogUtil.d(TAG, steps.toString());
        // Ascending by getOrder: a step with order 1 sorts before one with order 3, since 1 - 3 is
        // negative.
        Collections.sort(steps, new Comparator<Step>() {

            @Override
            public int compare(Step lhs, Step rhs) {
                return lhs.getOrder() - rhs.getOrder();
            }

        });
        // Must run before the loop, because add appends to filedLayout, which setupViews looks up.
        setupViews();
        for (Step s : steps) {
            add(s);
        }
    }

    // The flow is finished when every operation of the step before the last one has been handled
    boolean isFlowRequestFinished() {
        // Starts true, so with fewer than two steps, or with no operations on that step, the flow
        // counts as finished.
        boolean in = true;
        if (steps.size() > 1) {
            Step step = steps.get(steps.size() - 2);
            if (step.getOperations() != null) {
                for (FlowOperation o : step.getOperations()) {
                    // An operate time of zero marks an operation not yet handled, and one such
                    // operation is enough to make the result false.
                    if (o.getOperateTime() == 0) {
                        in = false;
                    }
                }
            }

        }
        return in;
    }

    private void setupViews() {
        setHomeAsBackImage();
        filedLayout = (LinearLayout) findViewById(R.id.ll_content);
    }

    /**
     * Start and end x of the current touch, shared by every row's flipper listener; each
     * ACTION_DOWN resets the start.
     */
    int sx = 0;
    int ex = 0;

    private void add(Step step) {
        // Inflated without a parent; the row is attached to filedLayout only as the last step of
        // add.
        View conentView = LayoutInflater.from(mContext).inflate(
                R.layout.list_item_flowchart, null);
        TextView tvTitle = (TextView) conentView.findViewById(R.id.tv_title);
        TextView tvNo = (TextView) conentView.findViewById(R.id.tv_no);
        TextView tvStepName = (TextView) conentView
                .findViewById(R.id.tv_step_name);
        ImageView ivArrow = (ImageView) conentView.findViewById(R.id.iv_arrow);
        final ImageView ivNext = (ImageView) conentView
                .findViewById(R.id.iv_next);
        View vStatusInfo = conentView.findViewById(R.id.rl_status_info);
        final ViewFlipper vfTimes = (ViewFlipper) conentView
                .findViewById(R.id.vf_times);
        // Horizontal swipes of more than 50px flip between the operations
        vfTimes.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent m) {
                LogUtil.d(TAG, "onTouch");
                switch (m.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    LogUtil.d(TAG, "ACTION_DOWN");
                    sx = (int) m.getX();
                    break;
                case MotionEvent.ACTION_MOVE:
                    ex = (int) m.getX();
                    LogUtil.d(TAG, "ACTION_MOVE");
                    LogUtil.d(TAG, "ex" + ex);
                    break;
                case MotionEvent.ACTION_UP:
                    LogUtil.d(TAG, "ACTION_UP");
                    ex = (int) m.getX();
                    LogUtil.d(TAG, "ex" + ex);
                    // Example: down at x 100 and up at x 200 gives 150 > 100, so the flipper goes
                    // back; up at x 20 gives 20 < 50, so it advances. Moves of 50px or less do
                    // nothing.
                    if (ex - 50 > sx) {
                        vfTimes.showPrevious();
                    }
                    if (ex < sx - 50) {
                        vfTimes.showNext();
                    }
                }
                // Returning true consumes the gesture, so the flipper keeps receiving MOVE and UP
                // after DOWN.
                return true;
            }
        });
        if (step != null) {
            // A step without a type is drawn with the noaction status.
            FlowStatus fStatus = FlowStatus.noaction;
            if (step.getType() != null) {
                fStatus = step.getType();
            }
            ArrayList<String> title = new ArrayList<String>();
            String desc = getResourcesString(fStatus.getDisplayName());
            if (step.getOperations() != null) {
                // The count includes operations that are skipped below for lacking an operator.
                if (step.getOperations().size() > 1) {
                    ivNext.setVisibility(View.VISIBLE);
                } else {
                    ivNext.setVisibility(View.GONE);
                }
                for (FlowOperation o : step.getOperations()) {
                    // Operations without an operator get no page and add no name to the title.
                    if (o.getOperator() == null) {
                        continue;
                    }
                    LinearLayout content = new LinearLayout(mContext);
                    content.setOrientation(LinearLayout.VERTICAL);
                    TextView tvOperator = new TextView(mContext);
                    TextView tvRead = new TextView(mContext);
                    TextView tvRecieve = new TextView(mContext);
                    TextView tvHandle = new TextView(mContext);
                    View midLine = new View(mContext);
                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                            LinearLayout.LayoutParams.MATCH_PARENT,
                            Utility.dip2px(mContext, 2.0F));
                    midLine.setBackgroundResource(R.color.list_divider);
                    params.gravity = Gravity.CENTER_VERTICAL;
                    title.add(o.getOperator().getUsername());
                    tvOperator.setText(o.getOperator().getUsername());
                    // A zero timestamp means the event has not happened, so its line is hidden;
                    // otherwise it reads label:month-day time. The same applies to receive and
                    // handle times.
                    if (o.getReadTime() != 0) {
                        tvRead.setText(String.format(
                                "%s:%s %s",
                                getString(R.string.read),
                                Utility.getMonthDayDisplay(o.getReadTime()),
                                Utility.getTimeDisplay(o.getReadTime())));
                    } else {
                        tvRead.setVisibility(View.GONE);
                    }
                    if (o.getCreateTime() != 0) {
                        tvRecieve.setText(String.format(
                                "%s:%s %s",
                                getString(R.string.recieve),
                                Utility.getMonthDayDisplay(o.getCreateTime()),
                                Utility.getTimeDisplay(o.getCreateTime())));
                    } else {
                        tvRecieve.setVisibility(View.GONE);
                    }
                    if (o.getOperateTime() != 0) {
                        tvHandle.setText(String.format(
                                "%s:%s %s",
                                getString(R.string.handle),
                                Utility.getMonthDayDisplay(o.getOperateTime()),
                                Utility.getTimeDisplay(o.getOperateTime())));
                    } else {
                        tvHandle.setVisibility(View.GONE);
                    }
                    // Recolours the divider with the step's status colour, replacing the list
                    // divider colour set above.
                    midLine.setBackgroundResource(fStatus.getColorResId());
                    vStatusInfo.setBackgroundResource(fStatus.getColorResId());
                    content.addView(tvOperator);
                    content.addView(midLine, params);
                    content.addView(tvRecieve);
                    content.addView(tvRead);
                    content.addView(tvHandle);
                    // Adds one page per operation, in list order; the flipper first shows the
                    // earliest page.
                    vfTimes.addView(content, new ViewGroup.LayoutParams(
                            LinearLayout.LayoutParams.WRAP_CONTENT,
                            LinearLayout.LayoutParams.WRAP_CONTENT));
                    // Each operation overwrites the step-name label, so the last operation with an
                    // operator decides its text and visibility.
                    if (!TextUtils.isEmpty(o.getStepName())) {
                        tvStepName.setVisibility(View.VISIBLE);
                        tvStepName.setText(o.getStepName());
                        tvStepName.setBackgroundResource(fStatus
                                .getColorResId());
                    } else {
                        tvStepName.setVisibility(View.GONE);
                    }

                }
                // The next arrow only moves forward, wrapping after the last page; moving back
                // needs a swipe.
                ivNext.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View arg0) {
                        vfTimes.showNext();
                    }
                });
            } else {
                vfTimes.setVisibility(View.INVISIBLE);
            }
            // The end step has no following row, so its arrow is hidden.
            if (fStatus == FlowStatus.end) {
                ivArrow.setVisibility(View.GONE);
            }
            if (!TextUtils.isEmpty(desc)) {
                // Title is status:names, with operator names joined by single spaces, or just the
                // names when the status text is empty.
                tvTitle.setText(String.format("%s:%s",
                        getResourcesString(fStatus.getDisplayName()),
                        TextUtils.join(" ", title)));
            } else {
                tvTitle.setText(TextUtils.join(" ", title));
            }
            // Rows are numbered from 1 in the order added: the layout is empty before the first
            // add, so the first row shows 1.
            tvNo.setText(String.valueOf(filedLayout.getChildCount() + 1));
            vStatusInfo.setBackgroundResource(fStatus.getColorResId());

        }
        // For the end step, the title built above is replaced with unfinished if any operation of
        // the step before it has operate time zero, and with end otherwise.
        if (step != null && step.getType() == FlowStatus.end
                && !isFlowRequestFinished()) {
            tvTitle.setText(FlowStatus.unfinished.getDisplayName());
        } else if (step != null && step.getType() == FlowStatus.end
                && isFlowRequestFinished()) {
            tvTitle.setText(FlowStatus.end.getDisplayName());
        }

        // A null step still adds a row, left as inflated.
        filedLayout.addView(conentView);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Home goes back, and the item is still passed to the superclass, whose result is
        // returned.
        switch (item.getItemId()) {
        case android.R.id.home:
            onBackPressed();
            break;

        default:
            break;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onDown(MotionEvent arg0) {
        // Returns false, declining the event; the remaining gesture callbacks likewise decline or
        // do nothing.
        return false;
    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
            float velocityY) {
        return false;
    }

    @Override
    public void onLongPress(MotionEvent e) {

    }

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
            float distanceY) {
        return false;
    }

    @Override
    public void onShowPress(MotionEvent e) {

    }

    @Override
    public boolean onSingleTapUp(MotionEvent e) {
        return false;
    }

}
