package com.zalmevel.teams.activity;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.gson.Gson;
import com.zalmevel.teams.R;
import com.zalmevel.teams.common.OpenIntentUtilty;
import com.zalmevel.teams.common.Utility;
import com.zalmevel.teams.logic.EmployeeManage;
import com.zalmevel.teams.model.EmployeeInfo;
import com.zalmevel.teams.model.Module;
import com.zalmevel.teams.model.Relevance;
import com.zalmevel.teams.model.TargetConditionParam;
import com.zalmevel.teams.model.TargetConditionVo;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class AdvanceSearchTargetConditionDetailActivity extends BaseActivity
        implements DatePickerDialog.OnDateSetListener {

    /**
     * Request codes passed when opening a picker; onActivityResult uses them to tell which picker
     * returned. The people and relate codes are used by the click handler in onCreate, the tags
     * code by OpenIntentUtilty.openSelectTags.
     */
    private static final int REQUEST_CODE_SELECT_PEOPLE = 100;
    private static final int REQUEST_CODE_SELECT_RELATE = 101;
    private static final int REQUEST_CODE_SELECT_TAGS = 102;
    /**
     * Condition the caller already chose, or null; when present, onCreate hands it to initData so
     * the widgets start from it.
     */
    private TargetConditionParam mDefaultParam;

    @BindView(R.id.tv_date_start)
    TextView mTextView_DateStart;

    @BindView(R.id.tv_date_end)
    TextView mTextView_DateEnd;

    @BindView(R.id.datestart_clear)
    ImageButton mStartClear;

    @BindView(R.id.dateend_clear)
    ImageButton mEndClear;

    @BindView(R.id.rg_equal)
    RadioGroup mRadioGroup;

    /**
     * doOK maps these radio buttons to terms: include to like, equal to eq, not-include to neq,
     * is-null to null and not-null to notnull.
     */
    @BindView(R.id.btn_inclued)
    RadioButton mInclude;

    @BindView(R.id.btn_equal)
    RadioButton mEqual;

    @BindView(R.id.btn_no_euqal)
    RadioButton mNotInclude;

    @BindView(R.id.is_null)
    RadioButton mIsNull;

    @BindView(R.id.not_null)
    RadioButton mNotNull;

    @BindView(R.id.et_input)
    EditText mInput;

    /**
     * Clickable summary field: tapping it opens the picker for the current type, and it shows the
     * chosen names, cut to four plus a count.
     */
    @BindView(R.id.click_to_select)
    TextView mAddTextView;

    @BindView(R.id.rl_date_start)
    RelativeLayout mStartTimeRelativelayout;

    @BindView(R.id.rl_date_end)
    RelativeLayout mEndTimeRelativelayout;

    /**
     * Describes which condition is being edited; its type string drives both the layout in
     * onCreate and the checks in doOK.
     */
    private TargetConditionVo mConditionVo;
    /**
     * Result object that doOK fills and puts in the result Intent. It lives on the activity, so
     * fields set during a save attempt that stops on a toast stay set for the next attempt.
     */
    private TargetConditionParam mSelectParam = new TargetConditionParam();
    /**
     * Copy of the condition type; the add-field click handler switches on it.
     */
    private String mType;
    /**
     * Ids chosen for releOthers, sent back to CommonSelectActivity as the preselection.
     */
    private ArrayList<String> mSelectedRelateIds;
    /**
     * Ids of chosen people or chosen tags; both kinds share this list, and doOK sends it as the
     * param ids for those types.
     */
    private ArrayList<String> mSelectedUserIds;
    /**
     * Display names for the current selection, sent with the ids by doOK.
     */
    private ArrayList<String> mSelectedNames;
    private Module mModule;
    ArrayList<String> mIsFinishList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_advanced_search_target_condition);

        // An empty or missing TITLE extra falls back to the generic condition-list title.
        String title = getIntent().getStringExtra("TITLE");
        if (!TextUtils.isEmpty(title)) {
            setCustomTitle(title);
        }else {
            setCustomTitle(getString(R.string.title_search_condition_list));
        }

        // Module the search runs in; it is passed to the related-item picker and written into the
        // result.
        mModule = (Module) getIntent().getSerializableExtra("MODULE");

        mDefaultParam = (TargetConditionParam) getIntent()
                .getSerializableExtra("TARGET_ADVAMCE_SEARCH_CONDITION_DEFAULT_PARAMS");

        // Binds the @BindView fields; it needs the layout set above and must run before any of
        // those fields is used below.
        ButterKnife.bind(this);

        mConditionVo = (TargetConditionVo) getIntent()
                .getSerializableExtra("TARGET_ADVAMCE_SEARCH_CONDITION_VO");

        // Without a condition type no widget is revealed and mType stays null.
        if (mConditionVo != null && !TextUtils.isEmpty(mConditionVo.getType())) {
            mType = mConditionVo.getType();
            //根据searchKey来展示不同的界面
            switch (mConditionVo.getType()) {
                case "startTime":
                case "createdates":
                case "duedates":
                    // Date types show both the start and the end field; either may be left empty,
                    // since doOK only needs one of them.
                    mStartTimeRelativelayout.setVisibility(View.VISIBLE);
                    mEndTimeRelativelayout.setVisibility(View.VISIBLE);
                    mTextView_DateStart.setHint(getResources().getString(R.string.hint_select_start_time_need));
                    mTextView_DateEnd.setHint(getResources().getString(R.string.hint_select_end_time_need));
                    break;
                case "names":
                case "description":
                    // Text types offer include, equal and not-include against the typed text.
                    mRadioGroup.setVisibility(View.VISIBLE);
                    mInclude.setVisibility(View.VISIBLE);
                    mEqual.setVisibility(View.VISIBLE);
                    mNotInclude.setVisibility(View.VISIBLE);
                    mInput.setVisibility(View.VISIBLE);
                    break;
                case "managers":
                case "participants":
                case "creator":
                case "shareMan":
                case "personalTags":
                case "isFinished":
                case "publicTags":
                    // Selection types use equal or not-equal plus the clickable field instead of a
                    // text input.
                    mRadioGroup.setVisibility(View.VISIBLE);
                    mEqual.setVisibility(View.VISIBLE);
                    mNotInclude.setVisibility(View.VISIBLE);
                    mAddTextView.setVisibility(View.VISIBLE);
                    break;
                case "progress":
                    // Progress takes typed content with equal or not-equal only.
                    mRadioGroup.setVisibility(View.VISIBLE);
                    mEqual.setVisibility(View.VISIBLE);
                    mNotInclude.setVisibility(View.VISIBLE);
                    mInput.setVisibility(View.VISIBLE);
                    break;
                case "releOthers":
                    // Related items add the is-null and not-null choices, which make the selection
                    // optional.
                    mRadioGroup.setVisibility(View.VISIBLE);
                    mIsNull.setVisibility(View.VISIBLE);
                    mNotNull.setVisibility(View.VISIBLE);
                    mEqual.setVisibility(View.VISIBLE);
                    mNotInclude.setVisibility(View.VISIBLE);
                    mAddTextView.setVisibility(View.VISIBLE);
                    break;
                default:
                    break;
            }
            // Picks a default operator: include when it is shown (only the text types), otherwise
            // equal; the date types show neither, so nothing is checked. initData can later
            // replace this with the saved term.
            if (mInclude.getVisibility() == View.VISIBLE) {
                mInclude.setChecked(true);
            }else if (mEqual.getVisibility() == View.VISIBLE){
                mEqual.setChecked(true);
            }
        }


        mAddTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dispatches on the condition type saved in onCreate; types without a picker do
                // nothing.
                switch (mType) {
                    case "releOthers":
                        Intent intentOthers = new Intent(
                                AdvanceSearchTargetConditionDetailActivity.this,
                                CommonSelectActivity.class);
                        intentOthers.putExtra("MODULE", mModule);
                        intentOthers.putExtra("CANEDIT", true);
                        // Previous related-item ids go along so the picker can show them as
                        // already chosen; multiple choice is allowed.
                        intentOthers.putStringArrayListExtra("SELECTED_IDS", mSelectedRelateIds);
                        intentOthers.putExtra("SINGLE_CHOICE", false);
                        startActivityForResult(intentOthers, REQUEST_CODE_SELECT_RELATE);
                        AdvanceSearchTargetConditionDetailActivity.this.overridePendingTransition(
                                R.anim.animation_right_in, R.anim.animation_left_out);
                        break;
                    case "managers":
                    case "participants":
                    case "creator":
                    case "shareMan":
                        //打开人员选择框
                        Intent intentPeople = new Intent(
                                AdvanceSearchTargetConditionDetailActivity.this,
                                SelectUserActivity.class);
                        intentPeople.setClass(mContext, SelectUserActivity.class);
                        intentPeople.putExtra("CANEDIT", true);
                        intentPeople.putExtra("TITLE",
                                AdvanceSearchTargetConditionDetailActivity.this.getResources().getString(
                                        R.string.title_activity_select_people)
                        );
                        intentPeople.putExtra("SINGLE_CHOICE", false);
                        // Previous user ids are sent only when there are some; the picker returns
                        // its result as USER_IDS, which onActivityResult reads.
                        if (mSelectedUserIds != null && mSelectedUserIds.size() > 0) {
                            intentPeople.putStringArrayListExtra("USER_IDS", mSelectedUserIds);
                        }
                        startActivityForResult(intentPeople, REQUEST_CODE_SELECT_PEOPLE);
                        AdvanceSearchTargetConditionDetailActivity.this.overridePendingTransition(
                                R.anim.animation_right_in, R.anim.animation_left_out);
                        break;

                    case "personalTags":
                        // Tags reuse mSelectedUserIds as their preselection; the personal and
                        // public calls differ only in the fourth argument.
                        OpenIntentUtilty.openSelectTags(AdvanceSearchTargetConditionDetailActivity.this,
                                REQUEST_CODE_SELECT_TAGS, mSelectedUserIds, true, true);
                        AdvanceSearchTargetConditionDetailActivity.this.overridePendingTransition(
                                R.anim.animation_right_in, R.anim.animation_left_out);
                        break;
                    case "publicTags":
                        OpenIntentUtilty.openSelectTags(AdvanceSearchTargetConditionDetailActivity.this,
                                REQUEST_CODE_SELECT_TAGS, mSelectedUserIds, false, true);
                        AdvanceSearchTargetConditionDetailActivity.this.overridePendingTransition(
                                R.anim.animation_right_in, R.anim.animation_left_out);
                        break;
                    case "isFinished":
                        //是否完成，使用dialog选择
                        AlertDialog.Builder builder = new AlertDialog.Builder(AdvanceSearchTargetConditionDetailActivity.this);
                        builder.setTitle(R.string.filt_is_has_read);
                        builder.setMultiChoiceItems(getResources().getStringArray(R.array.target_advance_search_is_finish),
                                selected,
                                new DialogInterface.OnMultiChoiceClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which, boolean isChecked) {
                                        selected[which] = isChecked;
                                    }
                                });
                        builder.setPositiveButton(getResourcesString(R.string.ok), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                if (selected[0]){
                                    if (!mIsFinishList.contains("finished")){
                                        mIsFinishList.add("finished");
                                    }
                                }else {
                                    if (mIsFinishList.contains("finished")){
                                        mIsFinishList.remove("finished");
                                    }
                                }
                                if (selected[1]){
                                    if (!mIsFinishList.contains("todo")){
                                        mIsFinishList.add("todo");
                                    }
                                }else {
                                    if (mIsFinishList.contains("todo")){
                                        mIsFinishList.remove("todo");
                                    }
                                }

                                //设置Text显示
                                if (mIsFinishList.size() == 1){
                                    if (mIsFinishList.contains("finished")){
                                        mAddTextView.setText(getResources().getString(R.string.task_finish_type_end));
                                    }
                                    if (mIsFinishList.contains("todo")){
                                        mAddTextView.setText(getResources().getString(R.string.task_finish_type_doing));
                                    }
                                }else if (mIsFinishList.size() == 2){
                                    mAddTextView.setText(getResources().getString(R.string.task_finish_type_end)+","+getResources().getString(R.string.task_finish_type_doing));
                                }

                            }
                        });
                        // Cancel only closes the dialog; mIsFinishList is left as it was.
                        builder.setNegativeButton(getResourcesString(R.string.cancel), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {

                            }
                        });
                        builder.show();
                        break;
                    default:
                        break;
                }
            }
        });

        mStartClear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A cleared date is empty text, which showYearMonthDay reads as no bound and doOK
                // sends as empty content.
                mTextView_DateStart.setText("");
            }
        });

        mEndClear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mTextView_DateEnd.setText("");
            }
        });

        mTextView_DateStart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Remembers which date field was tapped so onDateSet writes the picked date back
                // into it; 1 opens the start picker, 2 the end picker.
                clickDateView = (TextView) v;
                showYearMonthDay(1);
            }
        });

        mTextView_DateEnd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clickDateView = (TextView) v;
                showYearMonthDay(2);
            }
        });


        // Loads the default after the widgets are shown and the operator defaulted, so the saved
        // term and values win.
        if (mDefaultParam != null) {
            initData(mDefaultParam);
        }

        // Registered after initData, so the checks made while loading defaults do not reach this
        // listener; initData hides the field itself in that case.
        mRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int i) {
                // Is-null and not-null need no values, so the selection field is hidden.
                if (i == mIsNull.getId() || i == mNotNull.getId()) {
                    mAddTextView.setVisibility(View.GONE);
                } else {
                    // For any other operator the field comes back, except for the text, progress
                    // and listed date types, which do not use it.
                    if (mConditionVo != null && !TextUtils.isEmpty(mConditionVo.getType())){
                        switch (mConditionVo.getType()) {
                            case "description":
                            case "progress":
                            case "startTime":
                            case "duedates":
                            case "names":
                                mAddTextView.setVisibility(View.GONE);
                                break;
                            default:
                                mAddTextView.setVisibility(View.VISIBLE);
                                break;
                        }
                    }
                }

            }
        });

    }

    /**
     * Copies a saved condition into the widgets. The term maps eq to equal, neq to not-include,
     * like to include, and null and notnull to their own buttons; any other term keeps the default
     * from onCreate. The value branch switches on the param's own customType rather than on
     * mConditionVo.
     */
    private void initData(TargetConditionParam param) {
        if (param == null) return;

        //初始化 【是否等于,包含,不包含,为空,不为空】
        if (!TextUtils.isEmpty(param.getTerm())) {
            if (param.getTerm().equals("eq")) {
                mEqual.setChecked(true);
            }else if (param.getTerm().equals("neq")) {
                mNotInclude.setChecked(true);
            }else if (param.getTerm().equals("like")) {
                mInclude.setChecked(true);
            }else if (param.getTerm().equals("null")) {
                mIsNull.setChecked(true);
            }else if (param.getTerm().equals("notnull")) {
                mNotNull.setChecked(true);
            }
        }

        if (!TextUtils.isEmpty(param.getCustomType())) {
            String searchType = param.getCustomType();
            switch (searchType){
                // 用户选择例如，负责人、创建人。
                case "managers":
                case "participants":
                case "creator":
                case "shareMan":
                case "personalTags":
                case "isFinished":
                case "releOthers":
                case "publicTags":

                    // userNames keeps every non-empty name; showNames keeps the non-empty ones
                    // among the first four positions, so an empty name there leaves the preview
                    // shorter than four.
                    ArrayList<String> userNames = new ArrayList<>();
                    ArrayList<String> showNames = new ArrayList<>();
                    //默认选择的时候，取到名字设置给textview
                    if (param != null && param.getNames() != null && param.getNames().size() > 0) {
                        for (int j = 0; j < param.getNames().size(); j++) {
                            if (!TextUtils.isEmpty(param.getNames().get(j))){
                                userNames.add(param.getNames().get(j));
                                if (j < 4) {
                                    showNames.add(param.getNames().get(j));
                                }
                            }
                        }
                    }

                    // The same ids list becomes both the related and the user selection, so
                    // whichever picker the type uses starts with the saved ids.
                    mSelectedNames = param.getNames();
                    mSelectedRelateIds = param.getIds();
                    mSelectedUserIds = param.getIds();
                    if ("isFinished".equals(searchType) && param.getIds() != null) {
                        mIsFinishList.addAll(param.getIds());
                        selected[0] = mIsFinishList.contains("finished");
                        selected[1] = mIsFinishList.contains("todo");
                    }
                    // Example: six names A to F display as A,B,C,D...(6); four or fewer are simply
                    // joined with commas.
                    if (userNames.size() > 4) {
                        mAddTextView.setText(TextUtils.join(",", showNames)+"..." + "("+userNames.size()+")");
                    }else {
                        mAddTextView.setText(TextUtils.join(",", userNames));
                    }

                    // Is-null and not-null carry no values, so the field is hidden; this reads the
                    // term checked just above.
                    if (mIsNull.isChecked() ||
                            mNotNull.isChecked()) {
                        mAddTextView.setVisibility(View.GONE);
                    }

                    break;

                //文本内容
                case "names":
                case "description":
                    // Text and progress conditions restore the typed content; the date types
                    // restore both ends as display strings.
                    mInput.setText(param.getContent());
                    break;

                // 时间
                case "startTime":
                case "createdates":
                case "duedates":
                    mTextView_DateStart.setText(param.getContent());
                    mTextView_DateEnd.setText(param.getEndContent());
                    break;
                case "progress":
                    mInput.setText(param.getContent());
                    break;
            }
        }

        // Moves the cursor to the end of any restored text.
        if (!TextUtils.isEmpty(mInput.getText().toString())) {
            mInput.setSelection(mInput.getText().toString().length());
        }
    }


    /**
     * Date field whose picker is open; set by the field click listeners and read in onDateSet.
     */
    private TextView clickDateView;
    /**
     * Opens a date picker for the start (type 1) or end (type 2) field, starting on that field's
     * current date or today. Both field texts are parsed to millis, with -1 meaning empty; if
     * parsing throws, any value not yet parsed stays -1, so a bad start text also drops the end
     * bound. The bounds are copied into finals, so the listeners compare against the values at
     * opening time.
     */
    private void showYearMonthDay(int type) {
        Calendar calendar = Calendar.getInstance();
        long start = -1;
        long end = -1;
        try {
            start = !TextUtils.isEmpty(mTextView_DateStart.getText().toString()) ?
                    Utility.getTimeFromString(mTextView_DateStart.getText().toString()) : -1;

            end = !TextUtils.isEmpty(mTextView_DateEnd.getText().toString()) ?
                    Utility.getTimeFromString(mTextView_DateEnd.getText().toString()) : -1;

        } catch (Exception e) {
            e.printStackTrace();
        }

        final long finalStart = start;
        final long finalEnd = end;

        if (type == 1) {
            if (finalStart > 0) {
                calendar.setTimeInMillis(finalStart);
            }
            DatePickerDialog datePicker_start = new DatePickerDialog(mContext, this,
                    calendar.get(Calendar.YEAR),
                    calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
            datePicker_start.getDatePicker().init(calendar.get(Calendar.YEAR),
                    calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH),
                    new DatePicker.OnDateChangedListener() {
                        @Override
                        public void onDateChanged(DatePicker datePicker, int year, int month, int date) {
                            // The candidate date takes the end date's time of day, so picking the
                            // same day as the end compares equal and is allowed; only a later day
                            // is refused.
                            Calendar selectCalendar = Calendar.getInstance();
                            if (finalEnd > 0) {
                                selectCalendar.setTimeInMillis(finalEnd);
                            }
                            selectCalendar.set(Calendar.YEAR, year);
                            selectCalendar.set(Calendar.MONTH, month);
                            selectCalendar.set(Calendar.DAY_OF_MONTH, date);

                            // A start past the end shows a message and moves the picker back to
                            // the end date; passing this registers the same listener again.
                            if (finalEnd > 0 && selectCalendar.getTimeInMillis() > finalEnd) {
                                Calendar day = Calendar.getInstance();
                                day.setTimeInMillis(finalEnd);
                                // 超出结束时间
                                showMessage(getResources().getString(R.string.message_date_start_control));
                                datePicker.init(day.get(Calendar.YEAR),
                                        day.get(Calendar.MONTH), day.get(Calendar.DAY_OF_MONTH), this);
                            }
                        }
                    });
            datePicker_start.show();
        } else if (type == 2) {
            if (finalEnd > 0) {
                calendar.setTimeInMillis(finalEnd);
            }
            DatePickerDialog datePicker_end = new DatePickerDialog(mContext, this,
                    calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH),
                    calendar.get(Calendar.DAY_OF_MONTH));
            datePicker_end.getDatePicker().init(calendar.get(Calendar.YEAR),
                    calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH),
                    new DatePicker.OnDateChangedListener() {
                        @Override
                        public void onDateChanged(DatePicker datePicker, int year, int month, int date) {
                            // Mirror of the start check: with a start bound the candidate takes
                            // the start's time of day, and a day before the start is pushed back
                            // to the start date with a message. Without a start bound any day is
                            // accepted.
                            if (finalStart > 0) {
                                Calendar selectCalendar = Calendar.getInstance();
                                selectCalendar.setTimeInMillis(finalStart);
                                selectCalendar.set(Calendar.YEAR, year);
                                selectCalendar.set(Calendar.MONTH, month);
                                selectCalendar.set(Calendar.DAY_OF_MONTH, date);

                                if (selectCalendar.getTimeInMillis() < finalStart) {
                                    Calendar day = Calendar.getInstance();
                                    day.setTimeInMillis(finalStart);
                                    datePicker.init(day.get(Calendar.YEAR),
                                            day.get(Calendar.MONTH), day.get(Calendar.DAY_OF_MONTH), this);
                                    // 开始时间不能大于结束时间
                                    showMessage(getResources().getString(R.string.message_date_end_control));
                                }
                            }
                        }
                    });
            datePicker_end.show();
        }
    }

    @Override
    public void onDateSet(DatePicker datePicker, int y, int m, int d) {
        // Keeps the current time of day with the picked day; DatePicker and Calendar both count
        // months from zero, so m passes through unchanged. Nothing is written if no date field was
        // tapped first.
        Calendar newDate = Calendar.getInstance();
        newDate.set(y, m, d);
        if (clickDateView != null) {
            clickDateView.setText(Utility.getDateDisplay(newDate.getTimeInMillis()));
        }
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflates the single action bar item; onPrepareOptionsMenu sets its title to the save
        // string.
        this.getMenuInflater().inflate(R.menu.common_actionbar_single, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        MenuItem item = menu.findItem(R.id.menu_right);
        item.setTitle(getResources().getString(R.string.save));

        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Home goes back without setting a result; the right item saves.
        int menuId = item.getItemId();

        switch (menuId) {
            case android.R.id.home:
                this.onBackPressed();
                break;

            case R.id.menu_right:
                // 收起键盘
                mInput.clearFocus();
                hideKeyboard(mInput);
                doOK();
                break;
        }

        return super.onOptionsItemSelected(item);
    }


    private boolean[] selected = {false, true};
    /**
     * Builds the result and closes the screen. The operator comes from the radio button that is
     * both visible and checked; hidden buttons never count, and if none qualifies the term is not
     * set here. Then the values are checked for the type; a missing value shows a toast and
     * returns, leaving the screen open.
     */
    private void doOK() {
        Intent intent = new Intent();

        if (mConditionVo != null && !TextUtils.isEmpty(mConditionVo.getType())){
            mSelectParam.setCustomType(mConditionVo.getType());

            if (mInclude.getVisibility() == View.VISIBLE && mInclude.isChecked()) {
                mSelectParam.setTerm("like");
            }

            if (mEqual.getVisibility() == View.VISIBLE && mEqual.isChecked()) {
                mSelectParam.setTerm("eq");
            }

            if (mNotInclude.getVisibility() == View.VISIBLE && mNotInclude.isChecked()) {
                mSelectParam.setTerm("neq");
            }

            if (mIsNull.getVisibility() == View.VISIBLE && mIsNull.isChecked()) {
                mSelectParam.setTerm("null");
            }

            if (mNotNull.getVisibility() == View.VISIBLE && mNotNull.isChecked()) {
                mSelectParam.setTerm("notnull");
            }

            // Label and module are written for every type.
            mSelectParam.setLabelName(mConditionVo.getName());
            mSelectParam.setModule(mModule);
            switch (mConditionVo.getType()){

                //文本内容
                case "names":
                case "description":

                    // Text conditions need non-empty input.
                    if (TextUtils.isEmpty(mInput.getText().toString())){
                        Toast.makeText(AdvanceSearchTargetConditionDetailActivity.this,getResources().getString(R.string.rich_editor_hint),Toast.LENGTH_SHORT).show();
                        return;
                    }

                    mSelectParam.setContent(mInput.getText().toString());
                    break;

                // 时间
                case "startTime":
                case "createdates":
                case "duedates":
                    // Date conditions need at least one end; either may be empty, and both texts
                    // are sent as displayed.
                    if (TextUtils.isEmpty(mTextView_DateStart.getText().toString()) && TextUtils.isEmpty(mTextView_DateEnd.getText().toString())){
                        Toast.makeText(AdvanceSearchTargetConditionDetailActivity.this,getResources().getString(R.string.mainline_advance_condition_input_remind),Toast.LENGTH_SHORT).show();
                        return;
                    }

                    mSelectParam.setContent(mTextView_DateStart.getText().toString());
                    mSelectParam.setEndContent(mTextView_DateEnd.getText().toString());
                    break;

                default:
                    switch (mConditionVo.getType()) {
                        case "managers":
                        case "participants":
                        case "creator":
                        case "shareMan":
                        case "personalTags":
                        case "publicTags":
                            // People and tag types need at least one id; tags share
                            // mSelectedUserIds with people.
                            if (mSelectedUserIds == null || mSelectedUserIds.size() == 0){
                                Toast.makeText(AdvanceSearchTargetConditionDetailActivity.this,getResources().getString(R.string.mainline_advance_condition_select_remind),Toast.LENGTH_SHORT).show();
                                return;
                            }

                            mSelectParam.setIds(mSelectedUserIds);
                            mSelectParam.setNames(mSelectedNames);
                            break;

                        case "progress":
                            // Progress takes the input as it is, even when empty.
                            mSelectParam.setContent(mInput.getText().toString());
                            break;

                        case "releOthers":
                            // With no module nothing beyond type, term, label and module is set.
                            // Otherwise values are required unless is-null or not-null is checked;
                            // in that case ids and names are replaced by empty lists so no earlier
                            // selection is sent. The module name becomes the component key.
                            if (mModule != null) {
                                if (!mIsNull.isChecked() && !mNotNull.isChecked()
                                        && (mSelectedRelateIds == null || mSelectedRelateIds.size() == 0)) {
                                    Toast.makeText(AdvanceSearchTargetConditionDetailActivity.this,getResources().getString(R.string.mainline_advance_condition_select_remind),Toast.LENGTH_SHORT).show();
                                    return;
                                }
                                mSelectParam.setComponentKey(mModule.getName());
                                mSelectParam.setIds(mSelectedRelateIds);
                                mSelectParam.setNames(mSelectedNames);
                                if (mNotNull.isChecked() ||
                                        mIsNull.isChecked()) {
                                    mSelectParam.setIds(new ArrayList<String>());
                                    mSelectParam.setNames(new ArrayList<String>());
                                }
                            }
                            break;
                    
                        case "isFinished":
                            if (mIsFinishList.isEmpty()){
                                Toast.makeText(AdvanceSearchTargetConditionDetailActivity.this,getResources().getString(R.string.rich_editor_hint),Toast.LENGTH_SHORT).show();
                                return;
                            }

                            mSelectParam.setIds(mIsFinishList);
                            break;
                    }
                    break;
            }
        }

        // Logs the result as JSON, only when names are held.
        if (mSelectedNames!=null) {
            Gson gson = new Gson();
            Log.i("doOK",gson.toJson(mSelectParam).toString());
        }

        // The caller reads the condition back under this key.
        intent.putExtra("TARGET_ADVAMCE_SEARCH_CONDITION_PARAM",
                mSelectParam);

        setResult(RESULT_OK, intent);
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case REQUEST_CODE_SELECT_PEOPLE:
                    // People come back as ids and names are looked up with EmployeeManage; a
                    // lookup that returns nothing keeps the new ids but leaves the previous names
                    // and text.
                    ArrayList<String> ids = intent
                            .getStringArrayListExtra("USER_IDS");
                    if (ids != null && ids.size() > 0) {
                        mSelectedUserIds = ids;
                        List<EmployeeInfo> persons = EmployeeManage.getInstance(
                                mContext).loadUserByIds(ids);
                        if (persons != null && persons.size() > 0) {
                            ArrayList<String> userNames = new ArrayList<>();
                            ArrayList<String> showNames = new ArrayList<>();
                            // The j < 4 test counts positions in persons, so a skipped entry among
                            // the first four still takes a preview slot.
                            for (int j = 0; j < persons.size(); j++) {
                                if (persons.get(j) != null && !TextUtils.isEmpty(persons.get(j).getName())){
                                    userNames.add(persons.get(j).getName());
                                    if (j < 4) {
                                        showNames.add(persons.get(j).getName());
                                    }
                                }
                            }
                            mSelectedNames = userNames;

                            if (userNames.size() > 4) {
                                mAddTextView.setText(TextUtils.join(",", showNames)+"..." + "("+userNames.size()+")");
                            }else {
                                mAddTextView.setText(TextUtils.join(",", userNames));
                            }
                        }
                    }
                    break;
                case REQUEST_CODE_SELECT_RELATE:

                    // Expects both SELECTED_IDS and SELECTED_RELEVANCES in the extras; both must
                    // be non-empty, and the names shown are the Relevance target names in their
                    // order.
                    ArrayList<String> ResultSelectedIds = (ArrayList<String>) intent.getExtras().getSerializable("SELECTED_IDS");
                    ArrayList<Relevance> ResultSelectedRelevances = (ArrayList<Relevance>) intent.getExtras().getSerializable(
                        "SELECTED_RELEVANCES");
                    if (ResultSelectedIds != null && ResultSelectedIds.size() > 0 && ResultSelectedRelevances != null && ResultSelectedRelevances.size() > 0)
                    {
                        mSelectedRelateIds = ResultSelectedIds;
                        ArrayList<String> userNames = new ArrayList<>();
                        ArrayList<String> showNames = new ArrayList<>();

                        for (int j = 0; j < ResultSelectedRelevances.size(); j++) {
                            userNames.add(ResultSelectedRelevances.get(j).getTargetName());
                            if (j < 4) {
                                showNames.add(ResultSelectedRelevances.get(j).getTargetName());
                            }
                        }
                        mSelectedNames = userNames;
                        if (userNames.size() > 4) {
                            mAddTextView.setText(TextUtils.join(",", showNames)+"..." + "("+userNames.size()+")");
                        }else {
                            mAddTextView.setText(TextUtils.join(",", userNames));
                        }
                    }
                    break;
                case REQUEST_CODE_SELECT_TAGS:
                    // Tags return names and ids as parallel lists, and both must be non-empty. The
                    // tag ids go into mSelectedUserIds, which doOK sends for the tag types.
                    ArrayList<String> mCommonNames = intent.getStringArrayListExtra("TAG_NAMES");
                    ArrayList<String> mCommonIds = intent.getStringArrayListExtra("TAG_IDS");
                    if (mCommonIds != null && mCommonIds.size() > 0 && mCommonNames != null && mCommonNames.size() > 0) {
                        mSelectedUserIds = mCommonIds;
                        mSelectedNames = mCommonNames;
                        ArrayList<String> userNames = new ArrayList<>();
                        ArrayList<String> showNames = new ArrayList<>();

                        for (int j = 0; j < mCommonNames.size(); j++) {
                            userNames.add(mCommonNames.get(j));
                            if (j < 4) {
                                showNames.add(mCommonNames.get(j));
                            }
                        }
                        mSelectedNames = userNames;
                        if (userNames.size() > 4) {
                            mAddTextView.setText(TextUtils.join(",", showNames)+"..." + "("+userNames.size()+")");
                        }else {
                            mAddTextView.setText(TextUtils.join(",", userNames));
                        }

                    }
                    break;
                default:
                    break;
            }
        }
    }
}
