/*
 * Builds a form row for picking a date range: a title label with an optional red star, an optional
 * description with a divider, and two stacked DateSelectView pickers, all under a bottom divider
 * line. The constructor reads sizes and colours from resources and then runs init, so every child
 * view exists before any setter is called. setDateInterval fills the labels and pickers from a
 * DateInterval and caches both picker times in startTime and endTime. Listeners on the pickers
 * refresh those cached times and swap the two dates when the start comes after the end.
 * getStartTime and getEndTime report the cached values.
 */
package com.zalmevel.teams.custom.form;

import android.content.Context;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalmevel.teams.R;
import com.zalmevel.teams.common.Utility;
import com.zalmevel.teams.model.form.DateComponent;
import com.zalmevel.teams.model.form.DateInterval;

public class DateIntervalView extends LinearLayout {
    private static final String TAG = DateIntervalView.class.getSimpleName();
    private TextView textView_Title;
    private TextView textView_Required;
    private TextView textView_Describe;
    private DividingLineView dividingLineView_Line;
    private DateSelectView dateSelectView_Start;
    private DateSelectView dateSelectView_End;
    private DateInterval mDataInterval;
    /**
     * These sizes and colours are static, so every instance shares them. Each constructor call
     * overwrites them from resources before init reads them, so the initial numbers only matter if
     * they are read before any instance is built.
     */
    private static int MINHEIGHT = 44;
    private static int LABEL_WIDTH = 60;
    private static int NESSESRAY_WIDTH = 5;
    private static int LINE_HEIGHT = 1;
    private static int TITLE_COLOR;
    private static int REQUIRED_COLOR;
    private static int DESCRIBE_COLOR;
    private Context mContext;
    private String titleLayout = "field-hoz";
    /**
     * Mirrors the last value passed to canEdit(). Only the pickers act on that value; this field
     * itself is not read again here.
     */
    private boolean canEdit = true;
    /**
     * Cached picker times, read by getStartTime and getEndTime. They are updated by the listeners,
     * setDateInterval, setStartTime and setEndTime.
     */
    private long startTime;
    private long endTime;
    private boolean isRequired = false;

    public DateIntervalView(Context context, String titleLayout) {
        super(context);
        mContext = context;
        this.titleLayout = titleLayout;
        // Any value other than "field-hoz" is replaced, so init always builds the horizontal
        // label-plus-content layout.
        if (!"field-hoz".equals(titleLayout)) {
            this.titleLayout = "field-hoz";
        }
        // Dimensions come back in pixels and are truncated to int. They must be loaded before
        // init(), which uses LABEL_WIDTH and LINE_HEIGHT for layout params.
        MINHEIGHT = (int) getResources().getDimension(R.dimen.form_item_height);
        LABEL_WIDTH = (int) getResources().getDimension(R.dimen.form_label_width);
        NESSESRAY_WIDTH = (int) getResources().getDimension(
            R.dimen.form_label_nessesary_width);
        LINE_HEIGHT = (int) getResources().getDimension(R.dimen.common_list_divider_height);
        TITLE_COLOR = getResources().getColor(R.color.custom_view_label_color);
        REQUIRED_COLOR = getResources().getColor(R.color.red);
        DESCRIBE_COLOR = getResources().getColor(R.color.custom_view_text_color);
        init();
    }

    /**
     * Forwards the flag to both pickers. It relies on init() having created them in the
     * constructor.
     */
    public void canEdit(boolean canEdit) {
        this.canEdit = canEdit;
        dateSelectView_Start.setCanEdit(canEdit);
        dateSelectView_End.setCanEdit(canEdit);
    }

    private void init() {
        textView_Title = new TextView(mContext);
        textView_Title.setId(R.id.form_dateinterval_title);
        textView_Title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        textView_Title.setGravity(Gravity.TOP | Gravity.LEFT);
        textView_Title.setTextColor(TITLE_COLOR);

        textView_Required = new TextView(mContext);
        textView_Required.setId(R.id.form_dateinterval_required);
        textView_Required.setText("*");
        textView_Required.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        textView_Required.setTextColor(REQUIRED_COLOR);
        textView_Required.setGravity(0x31);

        textView_Describe = new TextView(mContext);
        textView_Describe.setId(R.id.form_dateinterval_describe);
        textView_Describe.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        textView_Describe.setTextColor(DESCRIBE_COLOR);
        textView_Describe.setGravity(Gravity.TOP);

        dividingLineView_Line = new DividingLineView(mContext);
        dividingLineView_Line.setId(R.id.form_dateinterval_line);

        dateSelectView_Start = new DateSelectView(mContext);
        dateSelectView_Start.setId(R.id.form_dateinterval_start);
        // Both pickers are put into text-only mode before they are placed in the card layout.
        dateSelectView_Start.setShowTextOnly(true);
        dateSelectView_End = new DateSelectView(mContext);
        dateSelectView_End.setId(R.id.form_dateinterval_end);
        dateSelectView_End.setShowTextOnly(true);
        setOrientation(LinearLayout.VERTICAL);
        // View tree: a horizontal row holds the title, the star and a vertical column. The column
        // holds the description, the divider and a card in which the start picker, a thin line and
        // the end picker are stacked.
        if ("field-hoz".equals(titleLayout)) {
            LinearLayout parentLlayout = new LinearLayout(getContext());
            parentLlayout.setLayoutParams(new LinearLayout.LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
            parentLlayout.setOrientation(HORIZONTAL);
            parentLlayout.addView(textView_Title);
            parentLlayout.addView(textView_Required);
            // The default title width is the full label width because the star starts hidden;
            // setDateInterval narrows it when the field is required.
            textView_Title.setLayoutParams(new LinearLayout.LayoutParams(LABEL_WIDTH,
                LayoutParams.MATCH_PARENT));
            textView_Required.setLayoutParams(new LinearLayout.LayoutParams(
                LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
            textView_Required.setVisibility(View.GONE);
            LinearLayout masterLLayout = new LinearLayout(mContext);
            masterLLayout.setOrientation(VERTICAL);
            masterLLayout.setLayoutParams(new LinearLayout.LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
            // The left padding separates the content column from the label column.
            masterLLayout.setPadding((int) getResources().getDimension(R.dimen.left_margin), 0, 0,
                0);
            masterLLayout.addView(textView_Describe);
            masterLLayout.addView(dividingLineView_Line);
            textView_Describe.setLayoutParams(new LinearLayout.LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
            dividingLineView_Line.setLayoutParams(new LinearLayout.LayoutParams(
                LayoutParams.MATCH_PARENT, LINE_HEIGHT));

            LinearLayout cardLayout = new LinearLayout(mContext);
            cardLayout.setOrientation(VERTICAL);
            cardLayout.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,
                LayoutParams.MATCH_PARENT));
            // Both pickers get zero height and weight 1, so they split the card's height equally.
            LinearLayout.LayoutParams sParams = new LinearLayout.LayoutParams(
                LayoutParams.MATCH_PARENT, 0, 1);
            LinearLayout.LayoutParams eParams = new LinearLayout.LayoutParams(
                LayoutParams.MATCH_PARENT, 0, 1);
            dateSelectView_Start.setLayoutParams(sParams);
            dateSelectView_End.setLayoutParams(eParams);
            View line = new View(mContext);
            LinearLayout.LayoutParams lineLayoutParams = new LinearLayout.LayoutParams(
                LayoutParams.MATCH_PARENT, LINE_HEIGHT);
            line.setLayoutParams(lineLayoutParams);
            line.setBackgroundColor(getResources().getColor(R.color.list_divider));
            cardLayout.addView(dateSelectView_Start);
            cardLayout.addView(line);
            cardLayout.addView(dateSelectView_End);
            masterLLayout.addView(cardLayout);
            parentLlayout.addView(masterLLayout);
            addView(parentLlayout);
        } else {
            setOrientation(VERTICAL);
        }
        // The bottom divider is added to this view directly, below the whole row, with a 5 dp gap
        // above it.
        View line = new View(mContext);
        LinearLayout.LayoutParams lineLayoutParams = new LinearLayout.LayoutParams(
            LayoutParams.MATCH_PARENT,
            LINE_HEIGHT);
        lineLayoutParams.setMargins(0, Utility.dip2px(mContext, 5), 0, 0);
        line.setLayoutParams(lineLayoutParams);

        line.setBackgroundResource(R.color.list_divider);
        addView(line);

        // Keep start <= end by swapping the two dates when they are out of order
        dateSelectView_Start.setOnDateSelectedListener(new DateSelectView.IDateSelectedListener() {
            // Records the new start time first, so it is cached even when the end is still unset.
            // A time of zero or less counts as unset, and in that case no ordering is done.
            @Override
            public void onDateSelected(long time) {
                startTime = dateSelectView_Start.getTime();
                if (dateSelectView_End == null || dateSelectView_End.getTime() <= 0
                    || dateSelectView_Start == null || dateSelectView_Start.getTime() <= 0) {
                    return;
                }
                long tempStart = dateSelectView_Start.getTime();
                long tempEnd = dateSelectView_End.getTime();
                // Example: start 200, end 100. The start picker is set to 100 and the end picker
                // to 200, then both cached fields are reread from the pickers.
                if (tempStart > tempEnd) {
                    dateSelectView_Start.setTime(tempEnd);
                    dateSelectView_End.setTime(tempStart);
                    startTime = dateSelectView_Start.getTime();
                    endTime = dateSelectView_End.getTime();
                }
            }
        });
        dateSelectView_End.setOnDateSelectedListener(new DateSelectView.IDateSelectedListener() {
            // Mirrors the start listener, so picking either side can trigger the swap that keeps
            // start <= end.
            @Override
            public void onDateSelected(long time) {
                endTime = dateSelectView_End.getTime();
                if (dateSelectView_End == null || dateSelectView_End.getTime() <= 0
                    || dateSelectView_Start == null || dateSelectView_Start.getTime() <= 0) {
                    return;
                }
                long tempStart = dateSelectView_Start.getTime();
                long tempEnd = dateSelectView_End.getTime();
                if (tempStart > tempEnd) {
                    dateSelectView_Start.setTime(tempEnd);
                    dateSelectView_End.setTime(tempStart);
                    startTime = dateSelectView_Start.getTime();
                    endTime = dateSelectView_End.getTime();
                }
            }
        });
    }

    /**
     * Replaces this view's layout params with MATCH_PARENT x WRAP_CONTENT, dropping any params set
     * earlier. The left margin is given in dp and converted to pixels.
     */
    public void setMarginLeft(int left) {
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,
            LayoutParams.WRAP_CONTENT);
        lp.setMargins(Utility.dip2px(getContext(), left), 0, 0, 0);
        setLayoutParams(lp);

    }

    public DateInterval getDataInterval() {
        return mDataInterval;
    }

    /**
     * A null argument is ignored, so the previously shown interval and cached times stay as they
     * were.
     */
    public void setDateInterval(DateInterval dataInterval) {
        if (dataInterval == null)
            return;

        this.mDataInterval = dataInterval;
        // A null title or description becomes an empty string. The TextUtils.isEmpty check below
        // then hides the description row and its divider.
        String title = dataInterval.getTitle() == null ? "" : dataInterval.getTitle();
        String describe = dataInterval.getDescribe() == null ? "" : dataInterval.getDescribe();
        isRequired = dataInterval.isRequired();
        dataInterval.getOrder();
        dataInterval.getIndex();
        DateComponent start = dataInterval.getStart();
        DateComponent end = dataInterval.getEnd();
        // With no description, the title gets 15 dp of top padding and the star is centred
        // vertically. With a description, the title gets no extra padding here.
        if (TextUtils.isEmpty(describe)) {
            textView_Describe.setVisibility(View.GONE);
            dividingLineView_Line.setVisibility(View.GONE);
            textView_Title.setGravity(Gravity.TOP | Gravity.LEFT);
            textView_Title.setPadding(0, Utility.dip2px(mContext, 15), 0, 0);
            textView_Required.setGravity(Gravity.CENTER_VERTICAL);
        } else {
            textView_Describe.setVisibility(View.VISIBLE);
            dividingLineView_Line.setVisibility(View.VISIBLE);
            textView_Describe.setText(describe);
            textView_Title.setGravity(Gravity.TOP | Gravity.LEFT);
            textView_Required.setGravity(0x31);
        }
        textView_Title.setText(title);
        // When the field is required, the title is narrowed by the star's width, so title plus
        // star still take about LABEL_WIDTH. For example, 60 minus 5 gives a 55 px title beside
        // the star.
        if (isRequired) {
            textView_Required.setVisibility(View.VISIBLE);
            textView_Title.setLayoutParams(new LinearLayout.LayoutParams(LABEL_WIDTH
                - NESSESRAY_WIDTH,
                LayoutParams.MATCH_PARENT));
        } else {
            textView_Required.setVisibility(View.GONE);
            textView_Title.setLayoutParams(new LinearLayout.LayoutParams(LABEL_WIDTH,
                LayoutParams.MATCH_PARENT));
        }
        // The pickers are filled before the cached times are read back from them. Reversing these
        // steps would cache the old times.
        dateSelectView_Start.setDateComponent(start);
        dateSelectView_End.setDateComponent(end);
        startTime = dateSelectView_Start.getTime();
        endTime = dateSelectView_End.getTime();
    }

    @Override
    public Object getTag() {
        return super.getTag();
    }

    @Override
    public Object getTag(int key) {
        return super.getTag(key);
    }

    /**
     * Returns the cached value, which is zero or less while no start date is set.
     */
    public long getStartTime() {
        return startTime;
    }

    /**
     * Updates the cache and the picker directly; it does not check the time against the end date.
     */
    public void setStartTime(long startTime) {
        this.startTime = startTime;
        dateSelectView_Start.setTime(startTime);
    }

    public long getEndTime() {
        return endTime;
    }

    /**
     * Same as setStartTime but for the end picker. No ordering against the start date is applied
     * here.
     */
    public void setEndTime(long endTime) {
        this.endTime = endTime;
        dateSelectView_End.setTime(endTime);
    }

    /**
     * Returns the live child picker, so callers can change it directly.
     */
    public DateSelectView getStart() {
        return dateSelectView_Start;
    }

    public DateSelectView getEnd() {
        return dateSelectView_End;
    }
}
