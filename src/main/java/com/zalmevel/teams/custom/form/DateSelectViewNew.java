/*
 * Shows one form field's date or time value and lets the user pick a new one. When the view is
 * built, the static Constants.isDisable chooses the layout. In disabled mode it is a plain
 * EditText. Otherwise it is a clickable TextView that opens a picker, chosen by mType.
 * setDateComponent reads the field definition: title, required flag, field id, the display mode
 * derived from the format string, and read-only state for system-date fields. A new value can
 * arrive through setTime, onDateSet, the inline confirm callback or onConfirm. Each of these
 * either formats selectTime in setText or writes popup text directly, then reports a
 * FormDataDetail keyed by fieldId to the registered listener. Call setDateComponent before
 * setFormViewsDataResultListener, because the automatic fill of the current time depends on the
 * stored component.
 */
package com.zalmevel.teams.custom.form;

import android.annotation.SuppressLint;
import android.app.DatePickerDialog;
import android.content.Context;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalmevel.teams.R;
import com.zalmevel.teams.common.Constants;
import com.zalmevel.teams.common.Utility;
import com.zalmevel.teams.common.WidgetUtils;
import com.zalmevel.teams.custom.DateSelectUtils;
import com.zalmevel.teams.model.form.DateComponent;
import com.zalmevel.teams.model.form.FormDataDetail;
import com.zalmevel.teams.model.form.FormField;

import java.util.Calendar;

/**
 * 表单日期选择控件
 */
public class DateSelectViewNew extends LinearLayout implements View.OnClickListener,
        DatePickerDialog.OnDateSetListener, WidgetUtils.PopWindowCallBackImp {

    private TextView mTitleTextView;

    /**
     * The title and value containers exist only in the enabled layout and stay null in disabled
     * mode, which is why the colour setup in setDateComponent runs only in its enabled branch.
     */
    private RelativeLayout mTitleLayout;

    private RelativeLayout mValueLayout;

    /**
     * Bound only in enabled mode; clicking it opens the picker that matches mType.
     */
    private TextView mValueTextView;

    /**
     * Bound only in disabled mode; setValue, getFormDataDetail and setTime pick between this and
     * mValueTextView on isDisable.
     */
    private EditText mValueEditText;

    private TextView mRequireTextView;

    /**
     * setDateComponent swaps this icon's image, and setCanEdit hides it and shows
     * mPermissionImageView in its place when editing is off.
     */
    private ImageView mFlagImageView;

    private ImageView mPermissionImageView;

    private Context mContext;

    /**
     * The chosen instant in epoch milliseconds, where 0 means nothing chosen; setText then formats
     * the current time but displays it only for required fields.
     */
    private long selectTime;

    /**
     * Display modes: setDateComponent maps the component's format string to one of these, and
     * onClick, setText and onConfirm branch on it.
     */
    public static final int TYPE_YYYYMM = 0;

    public static final int TYPE_YYYYMMDD = 1;

    public static final int TYPE_YYYYMMDD_HHMM = 2;

    public static final int TYPE_YYYYMMDD_HHMMSS = 3;

    public static final int TYPE_HHMMSS = 4;

    /**
     * Stays TYPE_YYYYMMDD in disabled mode, because only the enabled branch of setDateComponent
     * changes it.
     */
    private int mType = TYPE_YYYYMMDD;

    /**
     * 布局控件的fieldId
     */
    private String fieldId = "";

    /**
     * 是否可编辑
     */
    private boolean canEdit = true;

    /**
     * 是否只读
     */
    private boolean isReadOnly = false;

    /**
     * 是否必填
     */
    private boolean isRequired = false;

    /**
     * 是否禁用 true 禁用 false 不禁用
     */
    private boolean isDisable = Constants.isDisable;

    /**
     * Stored only by the enabled branch of setDateComponent, so it stays null in disabled mode.
     */
    private DateComponent mDateComponent;

    /**
     * Receives a FormDataDetail whenever setText or onConfirm changes the value.
     */
    private IFormViewsDataResultListener listener;

    /**
     * Receives the raw millisecond value from setText, including 0 when an optional field is
     * cleared.
     */
    private IDateSelectedListener dateSelectedListener;

    /**
     * 是否为新建, 为true时设置监听后系统日期控件会填入当前时间
     */
    private boolean isCreate = true;

    /**
     * Must be set to false before setFormViewsDataResultListener is called to stop the automatic
     * fill of the current time.
     */
    public void setIsCreate(boolean isCreate) {
        this.isCreate = isCreate;
    }

    /**
     * The argument is the epoch-millisecond value passed on from setText.
     */
    public interface IDateSelectedListener {
        public void onDateSelected(long calendar);
    }

    /**
     * 布局
     * @param context
     * @param attrs
     * @param defStyle
     */
    public DateSelectViewNew(Context context, AttributeSet attrs, int defStyle) {
        // isDisable was already copied from Constants.isDisable by its field initializer, so the
        // layout choice is fixed for the life of this instance.
        super(context, attrs, defStyle);
        this.mContext = context;
        selectTime = 0;
        if (isDisable) {
            initDisableData();
        } else {
            init();
        }
    }

    /**
     * Follows the same sequence as the three-argument constructor.
     */
    public DateSelectViewNew(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.mContext = context;
        selectTime = 0;
        if (isDisable) {
            initDisableData();
        } else {
            init();
        }
    }

    /**
     * Follows the same sequence as the three-argument constructor.
     */
    public DateSelectViewNew(Context context) {
        super(context);
        this.mContext = context;
        selectTime = 0;
        if (isDisable) {
            initDisableData();
        } else {
            init();
        }
    }

    private void initDisableData() {
        // Only the title, the required marker and an EditText are bound here; every other view
        // field stays null, and the isDisable checks elsewhere rely on that.
        LayoutInflater.from(getContext()).inflate(
                R.layout.form_disable_date_interval_layout, this, true);
        mTitleTextView = (TextView) findViewById(R.id.form_disable_edittext_title);
        mRequireTextView = (TextView)findViewById(R.id.disable_require_flag);
        mValueEditText = (EditText) findViewById(R.id.form_disable_edittext_value);
        Utility.setCommonEditTextDisable(mValueEditText);
    }

    private void init() {
        LayoutInflater.from(mContext).inflate(R.layout.form_date_selection_layout,
                this, true);
        mTitleTextView = (TextView) findViewById(R.id.form_date_selection_text);
        mTitleLayout = (RelativeLayout) findViewById(R.id.title_layout);
        mValueLayout = (RelativeLayout) findViewById(R.id.date_value_layout);
        mPermissionImageView = (ImageView) findViewById(R.id.permission_imageview);
        mValueTextView = (TextView) findViewById(R.id.form_date_selection_value);
        mRequireTextView = (TextView) findViewById(R.id.require_flag);
        mFlagImageView = (ImageView) this
                .findViewById(R.id.date_select_iv_next);
        // Only the value text reacts to clicks, and onClick ignores it while the field is
        // read-only or not editable.
        mValueTextView.setOnClickListener(this);
        mValueTextView.setHint(R.string.hint_date_format_1);
        if(selectTime > 0)
           setText(selectTime);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.form_date_selection_value:
                // isReadOnly comes from setDateComponent for system-date fields and canEdit comes
                // from setCanEdit; either one blocks the picker.
                if (isReadOnly || !canEdit)
                    return;
                if (TYPE_YYYYMM == mType) {
                    // The year-month and plain-date pickers get this view as the callback
                    // argument; onDateSet is the DatePickerDialog listener it implements.
                    DateSelectUtils.getInstance(mContext).showYearMonth(
                            selectTime, this, mDateComponent);
                } else if (TYPE_YYYYMMDD_HHMM == mType) {
                    DateSelectUtils.getInstance(mContext)
                            .showAllDate(selectTime,
                                    new DateSelectUtils.OnConfirmCallBack() {

                                        @Override
                                        public void onConfirm(long calendar, String dateStr) {
                                            // The confirmed millis are stored before formatting,
                                            // so getTime matches what is displayed.
                                            selectTime = calendar;
                                            setText(selectTime);
                                        }
                                    }, mDateComponent);
                } else if (TYPE_YYYYMMDD_HHMMSS == mType || TYPE_HHMMSS == mType) {
                    // The popup reports back through onConfirm(String), which sets the text and
                    // notifies the listener but never changes selectTime, so getTime keeps its
                    // earlier value in these two modes.
                    WidgetUtils dateUtil=new WidgetUtils();
                    dateUtil.setPopWindowCallBackImp(this);
                    dateUtil.showBottomPopupWindow(mContext, mType, mValueTextView);
                }else {
                    DateSelectUtils.getInstance(mContext).showYearMonthDay(
                            selectTime, this, mDateComponent);
                }
                break;
        }
    }

    /**
     * 动态布局中设置数据后保存DateComponent引用值
     *
     * @param dateComponent
     */
    public void setDateComponent(DateComponent dateComponent) {
        // A null component is ignored, leaving the previous configuration in place.
        if(dateComponent == null)
            return;
        // Disabled mode sets only the title; mDateComponent, fieldId, isRequired and mType keep
        // their initial values, so getFormDataDetail reports an empty field id.
        if(isDisable) {
            String title = "";
            if(dateComponent.getTitle() != null)
                title = dateComponent.getTitle();
            mTitleTextView.setText(title);
            if(!TextUtils.isEmpty(dateComponent.getDescribe())) {
                if(!TextUtils.isEmpty(mTitleTextView.getText().toString())) {
                    // Example: title "Start" with describe "AM" gives "Start(AM)", and the span
                    // covers offsets 5 to 9, so only "(AM)" is drawn at 12 dip. A null title
                    // leaves the view text empty, so getTitle() is non-null whenever this line
                    // runs.
                    String str = mTitleTextView.getText().toString() + "("+ dateComponent.getDescribe() + ")";
                    SpannableString s = new SpannableString(str);
                    AbsoluteSizeSpan ass = new AbsoluteSizeSpan(12, true);
                    s.setSpan(ass, dateComponent.getTitle().toString().length(), str.length(),Spannable.SPAN_INCLUSIVE_INCLUSIVE);
                    mTitleTextView.setText(s);
                }else{
                    mTitleTextView.setText("("+ dateComponent.getDescribe() + ")");
                }
            }
        }else{
            this.mDateComponent = dateComponent;
            String title = "";
            if (dateComponent.getTitle() != null)
                title = dateComponent.getTitle();
            String layout = "";
            if (dateComponent.getTitleLayout() != null)
                layout = dateComponent.getTitleLayout();
            int order = dateComponent.getOrder();
            float index =  dateComponent.getIndex();
            String describe = "";
            if (dateComponent.getDescribe() != null)
                describe = dateComponent.getDescribe();
            isRequired = dateComponent.isRequired();
            fieldId = dateComponent.getFieldId() == null ? "" :  dateComponent.getFieldId();
            // A missing or empty format falls back to a plain date.
            String format = TextUtils.isEmpty(dateComponent.getFormat())
                    ? "yyyy-MM-dd" : dateComponent.getFormat();
            boolean isSystemDate = dateComponent.isSystemDate();
            boolean isReadonly = dateComponent.isReadonly();
            // The component's read-only flag is honoured only for system-date fields; for any
            // other field both flags are cleared.
            if (!isSystemDate) {
                isReadOnly = false;
                isReadonly = false;
            }
            setTag(dateComponent.getFieldId());
            if (isRequired) {
                mRequireTextView.setVisibility(View.VISIBLE);
            } else {
                mRequireTextView.setVisibility(View.GONE);
            }
            // Formats are matched as exact strings. The seconds mode needs the literal "YYYY-MM-DD
            // HH:mm:ss", and any string not listed, such as "yyyy-MM-dd HH:mm:ss", falls to the
            // plain date mode.
            if ("yyyy-MM".equals(format)) {
                mType = TYPE_YYYYMM;
                mValueTextView.setHint(R.string.hint_date_format_year_month);
            } else if ("yyyy-MM-dd HH:mm".equals(format)) {
                mType = TYPE_YYYYMMDD_HHMM;
                mValueTextView.setHint(R.string.hint_date_format_date_and_time);
            } else if ("YYYY-MM-DD HH:mm:ss".equals(format)) {
                mType = TYPE_YYYYMMDD_HHMMSS;
                mValueTextView.setHint(R.string.hint_date_format_date_and_second);
            } else if ("HH:mm:ss".equals(format)) {
                mType = TYPE_HHMMSS;
                mValueTextView.setHint(R.string.hint_date_format_hour_minute_second);
            }else{
                mType = TYPE_YYYYMMDD;
                mValueTextView.setHint(R.string.hint_date_format_1);
            }

            if (isSystemDate) {
                // Stores the current time without displaying it; this value is passed to the
                // pickers as their start, and the text is filled later by
                // setFormViewsDataResultListener through setTime.
                selectTime = Calendar.getInstance().getTimeInMillis();
                if (isReadonly) {
                    isReadOnly = true;
                    mValueTextView.setEnabled(false);
                    mFlagImageView
                            .setImageResource(R.drawable.ic_edit_permissions_normal);
                } else {
                    isReadOnly = false;
                    mValueTextView.setEnabled(true);
                    mFlagImageView
                            .setImageResource(R.drawable.common_right_back_selector);
                }
            } else {
                mValueTextView.setEnabled(true);
                mFlagImageView
                        .setImageResource(R.drawable.common_right_back_selector);
            }

            // The title is set on the view first so the describe step below can read it back.
            mTitleTextView.setText(title);

            if(!TextUtils.isEmpty(dateComponent.getDescribe())) {
                if(!TextUtils.isEmpty(mTitleTextView.getText().toString())) {
                    // Same span layout as in the disabled branch: the description, with its
                    // brackets, is drawn at 12 dip after the full-size title.
                    String str = mTitleTextView.getText().toString() + "("+ dateComponent.getDescribe() + ")";
                    SpannableString s = new SpannableString(str);
                    AbsoluteSizeSpan ass = new AbsoluteSizeSpan(12, true);
                    s.setSpan(ass, dateComponent.getTitle().toString().length(), str.length(),Spannable.SPAN_INCLUSIVE_INCLUSIVE);
                    mTitleTextView.setText(s);
                }else{
                    mTitleTextView.setText("("+ dateComponent.getDescribe() + ")");
                }
            }

            // This tag is the normalised field id and replaces the raw id set earlier, so a null
            // id becomes "".
            setTag(fieldId);
            // Color.parseColor throws IllegalArgumentException on an unparseable string; the catch
            // logs it and skips the remaining colour steps, while the rest of the setup above has
            // already been applied.
            try {
                WidgetUtils.setTitleLayoutColor(mDateComponent,
                        mTitleTextView, mTitleLayout);
                WidgetUtils.setValueLayoutColor(mDateComponent,
                        mValueTextView, null);
                if(!TextUtils.isEmpty(mDateComponent.getCustomBgColor())) {
                    mValueLayout.setBackgroundColor(Color.parseColor(mDateComponent.getCustomBgColor()));
                }
                if(!TextUtils.isEmpty(mDateComponent.getCustomInfoColor())) {
                    mValueTextView.setHintTextColor(Color.parseColor(mDateComponent.getCustomInfoColor()));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 可编辑状态下显示的时间
     * @param time
     */
    @SuppressLint("DefaultLocale")
    private void setText(long time) {
        String dateStr = "";
        Calendar c = Calendar.getInstance();
        // With time 0 the calendar keeps the current time, so a string is always produced.
        if (time > 0)
            c.setTimeInMillis(time);
        if (TYPE_YYYYMM == mType) {
            // Calendar.MONTH is zero-based, so January (0) becomes 1 before it goes to
            // TwoLengthNum.
            dateStr = String.format("%d-%s", c.get(Calendar.YEAR),
                    Utility.TwoLengthNum(c.get(Calendar.MONTH) + 1));
        }
        else if (TYPE_YYYYMMDD_HHMM == mType) {
            dateStr = String.format("%d-%s-%s %s:%s",
                    c.get(Calendar.YEAR),
                    Utility.TwoLengthNum(c.get(Calendar.MONTH) + 1),
                    Utility.TwoLengthNum(c.get(Calendar.DAY_OF_MONTH)),
                    Utility.TwoLengthNum(c.get(Calendar.HOUR_OF_DAY)),
                    Utility.TwoLengthNum(c.get(Calendar.MINUTE)));
        }else if (TYPE_HHMMSS == mType) {
            dateStr = String.format("%s:%s:%s",
                    Utility.TwoLengthNum(c.get(Calendar.HOUR_OF_DAY)),
                    Utility.TwoLengthNum(c.get(Calendar.MINUTE)),
                    Utility.TwoLengthNum(c.get(Calendar.SECOND)));
        }
        else if (TYPE_YYYYMMDD_HHMMSS == mType) {
            dateStr = String.format("%d-%s-%s %s:%s:%s",
                    c.get(Calendar.YEAR),
                    Utility.TwoLengthNum(c.get(Calendar.MONTH) + 1),
                    Utility.TwoLengthNum(c.get(Calendar.DAY_OF_MONTH)),
                    Utility.TwoLengthNum(c.get(Calendar.HOUR_OF_DAY)),
                    Utility.TwoLengthNum(c.get(Calendar.MINUTE)),
                    Utility.TwoLengthNum(c.get(Calendar.SECOND)));
        } else {
            dateStr = String.format("%d-%s-%s", c.get(Calendar.YEAR),
                    Utility.TwoLengthNum(c.get(Calendar.MONTH) + 1),
                    Utility.TwoLengthNum(c.get(Calendar.DAY_OF_MONTH)));
        }
        // Required fields always show the string, which is the current time when time is 0;
        // optional fields show blank for 0.
        if(isRequired) {
            mValueTextView.setText(dateStr);
        }else{
            if(time > 0) {
                mValueTextView.setText(dateStr);
            } else{
                mValueTextView.setText("");
            }
        }
        // The listener gets dateStr as built above, whether or not the view was left blank.
        if (listener != null) {
            FormDataDetail mFormDataDetail = FormDataDetail.newInstance();
            mFormDataDetail.setContent(dateStr);
            FormField mField = FormField.newInstance();
            mField.setId(fieldId);
            mFormDataDetail.setField(mField);
            listener.onDateComponentResultData(fieldId, mFormDataDetail);
        }
        if (dateSelectedListener != null)
            dateSelectedListener.onDateSelected(time);
    }

    /**
     * Writes the shown text only; selectTime, mType and the listeners are left alone, so getTime
     * may not match the display.
     */
    public void setValue(String value) {
        (isDisable ? mValueEditText : mValueTextView).setText(value);
    }

    public FormDataDetail getFormDataDetail() {
        FormDataDetail mFormDataDetail = FormDataDetail.newInstance();
        // The content is the displayed text rather than selectTime, so values written by setValue
        // or onConfirm are reported as shown.
        mFormDataDetail.setContent((isDisable ? mValueEditText : mValueTextView).getText().toString());
        FormField mField = FormField.newInstance();
        mField.setId(fieldId);
        mFormDataDetail.setField(mField);
        return mFormDataDetail;
    }

    public DateComponent getDateComponent() {
        return mDateComponent;
    }

    @Override
    public void onDateSet(DatePicker view, int year, int monthOfYear,
                          int dayOfMonth) {
        Calendar c = Calendar.getInstance();
        // Only year, month and day are overwritten, so hour, minute and second stay at the moment
        // of selection; monthOfYear is zero-based, as Calendar.set expects.
        c.set(year, monthOfYear, dayOfMonth);
        selectTime = c.getTimeInMillis();
        setText(selectTime);
    }

    public void setFormViewsDataResultListener(IFormViewsDataResultListener listener) {
        // The listener is stored before the auto-fill so that the setTime call below already
        // reports to it.
        this.listener = listener;
        if(!isCreate)
            return;
        // Only a system-date field whose text is still empty is filled with the current time.
        if(mDateComponent != null && mDateComponent.isSystemDate()
                && mValueTextView!= null && TextUtils.isEmpty(mValueTextView.getText().toString())) {
            setTime(Calendar.getInstance().getTimeInMillis());
        }
    }

    /**
     * 设置时间选择
     * @param listener
     */
    public void setOnDateSelectedListener(IDateSelectedListener listener) {
        this.dateSelectedListener = listener;
    }

    /**
     * 获取已设置的时间
     * @return
     */
    public long getTime() {
        return selectTime;
    }

    /**
     * 设置显示时间
     * @param selectTime
     */
    public void setTime(long selectTime) {
        // In this branch the parameter shadows the field, so nothing is stored and getTime stays
        // 0; a value of 0 or less shows an empty EditText, and no listener is called.
        if(isDisable) {
            String dateStr = "";
            Calendar c = Calendar.getInstance();
            if (selectTime > 0) {
                c.setTimeInMillis(selectTime);
                if (TYPE_YYYYMM == mType) {
                    dateStr = String.format("%d-%s", c.get(Calendar.YEAR),
                            Utility.TwoLengthNum(c.get(Calendar.MONTH) + 1));
                } else if (TYPE_YYYYMMDD_HHMM == mType) {
                    dateStr = String.format("%d-%s-%s %s:%s",
                            c.get(Calendar.YEAR),
                            Utility.TwoLengthNum(c.get(Calendar.MONTH) + 1),
                            Utility.TwoLengthNum(c.get(Calendar.DAY_OF_MONTH)),
                            Utility.TwoLengthNum(c.get(Calendar.HOUR_OF_DAY)),
                            Utility.TwoLengthNum(c.get(Calendar.MINUTE)));
                }else if (TYPE_HHMMSS == mType) {
                    dateStr = String.format("%s:%s:%s",
                            Utility.TwoLengthNum(c.get(Calendar.HOUR_OF_DAY)),
                            Utility.TwoLengthNum(c.get(Calendar.MINUTE)),
                            Utility.TwoLengthNum(c.get(Calendar.SECOND)));
                } else if (TYPE_YYYYMMDD_HHMMSS == mType) {
                    dateStr = String.format("%d-%s-%s %s:%s:%s",
                            c.get(Calendar.YEAR),
                            Utility.TwoLengthNum(c.get(Calendar.MONTH) + 1),
                            Utility.TwoLengthNum(c.get(Calendar.DAY_OF_MONTH)),
                            Utility.TwoLengthNum(c.get(Calendar.HOUR_OF_DAY)),
                            Utility.TwoLengthNum(c.get(Calendar.MINUTE)),
                            Utility.TwoLengthNum(c.get(Calendar.SECOND)));
                } else {
                    dateStr = String.format("%d-%s-%s", c.get(Calendar.YEAR),
                            Utility.TwoLengthNum(c.get(Calendar.MONTH) + 1),
                            Utility.TwoLengthNum(c.get(Calendar.DAY_OF_MONTH)));
                }
            }
            mValueEditText.setText(dateStr);
        }else{
            // Worked cases: a positive value is kept; 0 on a required field becomes the current
            // time; 0 on an optional field stays 0, and setText then blanks the view.
            if (selectTime > 0)
                this.selectTime = selectTime;
                // 必填的情况下时间为当前系统时间
            else if (isRequired) {
                this.selectTime = Calendar.getInstance().getTimeInMillis();
            } else {     // 非必填的情况下时间为0
                this.selectTime = 0;
            }
            setText(this.selectTime);
        }
    }

    public boolean isNotNull() {
        // Non-editable fields always pass. In disabled mode mDateComponent is null, so the check
        // ends before it would read mValueTextView, which is not bound there.
        if (!canEdit) {
            return true;
        }

        if (mDateComponent == null)
            return true;
        // The component's flag is read at call time, not the isRequired copy taken in
        // setDateComponent.
        if (mDateComponent.isRequired()) {
            String validate = mValueTextView.getText().toString().trim();
            if (TextUtils.isEmpty(validate)) {
                return false;
            }
        }
        return true;
    }

    public void setReadOnlyMeet(boolean isReadOnly) {
        if (mDateComponent != null) {
            // Updates the component's flag but not the isReadOnly field that onClick checks;
            // editing is blocked through canEdit instead.
            mDateComponent.setReadonly(isReadOnly);
        }
        this.setCanEdit(!isReadOnly);
    }

    /**
     * 设置控件是否可以编辑
     */
    public void setCanEdit(boolean canEdit) {
        // The icon views used below exist only in the enabled layout, so disabled mode returns
        // without changing canEdit.
        if(isDisable)
            return;
        this.canEdit = canEdit;
        if (!canEdit) {
            mPermissionImageView.setVisibility(View.VISIBLE);
            mFlagImageView.setVisibility(View.GONE);
            mValueTextView.setEnabled(false);
        } else {
            mPermissionImageView.setVisibility(View.GONE);
            mFlagImageView.setVisibility(View.VISIBLE);
            mFlagImageView.setImageResource(R.drawable.common_right_back_selector);
            mValueTextView.setEnabled(true);
        }
    }

    @Override
    public void onConfirm(String date) {
        try
        {
            // Empty text from the popup leaves the view as it was.
            if(TextUtils.isEmpty(date))
                return;
            //保存数据
            if(TextUtils.isEmpty(date))
                return;

            // The raw string is shown first, so if a later step throws, it stays displayed and no
            // listener is called.
            mValueTextView.setText(date);
            String[] dateTime = date.split(" ");

            // split never returns null, but a string of only spaces gives an empty array, which
            // skips both the formatting and the listener.
            if(dateTime != null&&dateTime.length>0){
                if(mType==TYPE_HHMMSS){
                    // Expects a date part before the space; without one, index 1 throws and the
                    // catch leaves the raw text shown.
                    date=dateTime[1];
                }else if(mType==TYPE_YYYYMM||mType==TYPE_YYYYMMDD){
                    date=Utility.formateYMD(dateTime[0],mType);
                }
                else if(mType==TYPE_YYYYMMDD_HHMM){
                    // When the time part has three fields only hours and minutes are kept, so
                    // "10:30:45" becomes "10:30"; with fewer fields the date stays as the popup
                    // sent it.
                    String ymd= Utility.formateYMD(dateTime[0], TYPE_YYYYMMDD);
                    String[] ms=dateTime[1].split(":");
                    if(ms!=null&&ms.length>2){
                        StringBuffer sb=new StringBuffer();
                        date=sb.append(ymd).append(" ").append(ms[0]).append(":").append(ms[1]).toString();
                    }
                }
                else if(mType==TYPE_YYYYMMDD_HHMMSS){

                }

                // Replaces the raw text with the reformatted value before it is reported.
                mValueTextView.setText(date);
                if (listener != null) {
                    FormDataDetail mFormDataDetail = FormDataDetail.newInstance();
                    mFormDataDetail.setContent(date);
                    FormField mField = FormField.newInstance();
                    mField.setId(fieldId);
                    mFormDataDetail.setField(mField);
                    listener.onDateComponentResultData(fieldId, mFormDataDetail);
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }


}
