/*
 * Shows a form field with a start date and an end date, lets the user pick each side, and keeps
 * the start from landing after the end. When Constants.isDisable is true at construction, a
 * read-only layout is inflated and setStartTime and setEndTime just format both values into one
 * text box. Otherwise two clickable text views open a picker chosen by mType. Picks come back
 * through onDateSet, a confirm callback or onConfirm, and they end in setText or setValue. Those
 * write the side named by clickflag and report it to the result listener. setDateInterval has to
 * run before a side is clicked or a result is reported, since those paths read the start and end
 * components from the stored interval.
 */
package com.zalmevel.teams.custom.form;

import android.annotation.SuppressLint;
import android.app.DatePickerDialog;
import android.content.Context;
import android.graphics.Color;
import android.text.SpannableString;
import android.text.Spanned;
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
import android.widget.Toast;

import com.zalmevel.teams.R;
import com.zalmevel.teams.common.Constants;
import com.zalmevel.teams.common.Utility;
import com.zalmevel.teams.common.WidgetUtils;
import com.zalmevel.teams.custom.DateSelectUtils;
import com.zalmevel.teams.model.form.DateComponent;
import com.zalmevel.teams.model.form.DateInterval;
import com.zalmevel.teams.model.form.FormDataDetail;
import com.zalmevel.teams.model.form.FormField;

import java.util.Calendar;

public class DateIntervalViewNew extends LinearLayout implements View.OnClickListener, DatePickerDialog.OnDateSetListener, WidgetUtils.PopWindowCallBackImp {
    private Context mContext;
    private IDateSelectedListener dateSelectedListener;
    /**
     * One value shared by both sides: it seeds the picker for whichever side is clicked next and
     * stays 0 until something sets it.
     */
    private long selectTime; //选择的时间
    private RelativeLayout mTitleLayout;
    private RelativeLayout mStartValueLayout;
    private RelativeLayout mEndValueLayout;
    private TextView mTitleTextView;
    private TextView mStartValueTextView;
    private TextView mEndValueTextView;
    private TextView mRequireTextView;
    private ImageView mPermissionImageView;

    private ImageView mStartFlagImageView;
    private ImageView mEndFlagImageView;
    private DateInterval mDataInterval;
    /**
     * Set from a component's format by setDateComponent or setDateInterval, which assign only
     * TYPE_YYYYMM, TYPE_YYYYMMDD_HHMM or the fallback TYPE_YYYYMMDD; the other two types reach
     * this field only if code outside these methods sets them.
     */
    private int mType = TYPE_YYYYMMDD; //标记函数， 0：yyyy-MM  1: yyyy-MM-dd 2:yyyy-MM-dd HH:mm
    /**
     * Id of the side last acted on; before each report it is read again from the interval's start
     * or end component.
     */
    private String fieldId = "";
    /**
     * Gate checked by onClick; it is cleared by canEdit(false) or by a read-only start component.
     */
    private boolean canEdit = true;
    /**
     * Set only by a system-date component in setDateComponent; when true, clicks still record the
     * side but open no picker.
     */
    private boolean isReadOnly = false;//控件字段创建时是否设置为只读
    /**
     * Copied from the interval. It makes setTime turn a missing time into now, and it makes
     * setText write a side even when the time is not positive.
     */
    private boolean isRequired = false;
    /**
     * Selects which side setText, setValue and onConfirm write and whose field id is reported; it
     * is set by clicks, by setStartTime and setEndTime, and around each setDateComponent call.
     */
    private int clickflag = 0;// 0:开始  1:结束
    public static final int TYPE_YYYYMM = 0;
    public static final int TYPE_YYYYMMDD = 1;
    public static final int TYPE_YYYYMMDD_HHMM = 2;
    public static final int TYPE_YYYYMMDD_HHMMSS = 3;
    public static final int TYPE_HHMMSS = 4;

    /*  ################# 禁用模式 #################### */

    private EditText mValueEditText;
    /**
     * Field initializers run right after super(), so this already holds Constants.isDisable when
     * the constructor picks a layout; in read-only mode the picker views are never looked up and
     * stay null.
     */
    private boolean isDisable = Constants.isDisable;
    /**
     * Receives each written side as a FormDataDetail keyed by that side's field id.
     */
    private IFormViewsDataResultListener listener;
    /**
     * In read-only mode these hold the formatted text of each side; the value box is filled once
     * both are non-empty.
     */
    private String mStartValue = "";
    private String mEndValue = "";


    public DateIntervalViewNew(Context context) {
        super(context);
        this.mContext = context;
        selectTime = 0;
        // Picks the read-only layout or the editable one; every method that touches the picker
        // views relies on this choice.
        if (isDisable) {
            initDisableData();
        } else {
            init();
        }
    }

    public DateIntervalViewNew(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.mContext = context;
        selectTime = 0;
        if (isDisable) {
            initDisableData();
        } else {
            init();
        }
    }

    public DateIntervalViewNew(Context context, AttributeSet attrs, int defStyle) {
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
     * 禁用模式下加载只读的布局文件
     */
    private void initDisableData() {
        // attachToRoot true adds the inflated layout as a child of this LinearLayout, so
        // findViewById on this view finds its title, required flag and value box.
        LayoutInflater.from(getContext()).inflate(R.layout.form_disable_date_interval_layout, this, true);
        mTitleTextView = (TextView) this.findViewById(R.id.form_disable_edittext_title);
        mRequireTextView = (TextView) this.findViewById(R.id.disable_require_flag);
        mValueEditText = (EditText) this.findViewById(R.id.form_disable_edittext_value);
        Utility.setCommonEditTextDisable(mValueEditText);
    }

    private void init() {
        LayoutInflater.from(mContext)
                .inflate(R.layout.form_date_interval_layout, this, true);
        mPermissionImageView = (ImageView) this.findViewById(R.id.permission_imageview);
        mTitleTextView = (TextView) this.findViewById(R.id.form_date_interval_text);
        mTitleLayout = (RelativeLayout) findViewById(R.id.title_layout);
        mStartValueLayout = (RelativeLayout) findViewById(R.id.start_value_layout);
        mEndValueLayout = (RelativeLayout) findViewById(R.id.end_value_layout);
        mRequireTextView = (TextView) this.findViewById(R.id.require_flag);
        mStartValueTextView = (TextView) this
                .findViewById(R.id.form_date_interval_value_start);
        mStartFlagImageView = (ImageView) this
                .findViewById(R.id.date_interval_iv_next_start);
        mEndValueTextView = (TextView) this
                .findViewById(R.id.form_date_interval_value_end);
        mEndFlagImageView = (ImageView) this
                .findViewById(R.id.date_interval_iv_next_end);
        // Both sides share this view as their click listener, and onClick tells them apart by view
        // id.
        mStartValueTextView.setOnClickListener(this);
        mStartValueTextView.setHint(R.string.hint_date_format_1);
        mEndValueTextView.setOnClickListener(this);
        mEndValueTextView.setHint(R.string.hint_date_format_1);
        if (selectTime > 0) {
            setText(selectTime);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.form_date_interval_value_end:
                // The side is recorded before the picker opens because the picker answers later,
                // and its callback writes to whichever side clickflag names at that moment.
                clickflag = 1;
                fieldId = mDataInterval.getEnd().getFieldId();
                // A locked field still records which side was tapped and its field id, but opens
                // nothing.
                if (!isReadOnly && canEdit) {
                    if (mType == TYPE_YYYYMM) { //年月
                        // This view is passed as the callback, and the selected year and month
                        // come back through onDateSet.
                        DateSelectUtils.getInstance(mContext).showYearMonth(selectTime, this, mDataInterval.getEnd());
                    } else if (TYPE_YYYYMMDD_HHMM == mType) {//日期时间
                        // The confirm callback stores the chosen time in the shared selectTime and
                        // writes it with setText, which checks the order against the start side.
                        DateSelectUtils.getInstance(mContext).showAllDate(selectTime, new DateSelectUtils.OnConfirmCallBack() {
                            @Override
                            public void onConfirm(long time, String text) {
                                selectTime = time;
                                setText(selectTime);
                            }
                        }, mDataInterval.getEnd());
                    } else if (TYPE_YYYYMMDD_HHMMSS == mType || TYPE_HHMMSS == mType) {//日期时间

                        // Seconds-based types use a bottom popup with this view registered as its
                        // callback, so the chosen string arrives in onConfirm and is handled by
                        // setValue rather than setText.
                        WidgetUtils widgetUtils = new WidgetUtils();
                        widgetUtils.setPopWindowCallBackImp(this);
                        widgetUtils.showBottomPopupWindow(mContext, mType, mEndValueTextView);

                    } else {//年月日
                        DateSelectUtils.getInstance(mContext).showYearMonthDay(selectTime, this, mDataInterval.getEnd());
                    }

                }
                break;
            case R.id.form_date_interval_value_start:
                clickflag = 0;
                // Mirrors the end branch above for the start side, with clickflag 0 so later
                // callbacks write the start text view.
                fieldId = mDataInterval.getStart().getFieldId();
                if (!isReadOnly && canEdit) {
                    if (mType == TYPE_YYYYMM) {//年月
                        DateSelectUtils.getInstance(mContext).showYearMonth(selectTime, this, mDataInterval.getStart());
                    } else if (TYPE_YYYYMMDD_HHMM == mType) {//日期时间
                        DateSelectUtils.getInstance(mContext).showAllDate(selectTime, new DateSelectUtils.OnConfirmCallBack() {
                            @Override
                            public void onConfirm(long time, String text) {
                                selectTime = time;
                                setText(selectTime);
                            }
                        }, mDataInterval.getStart());
                    } else if (TYPE_HHMMSS == mType || TYPE_YYYYMMDD_HHMMSS == mType) {//日期时间

                        WidgetUtils widgetUtils = new WidgetUtils();
                        widgetUtils.setPopWindowCallBackImp(this);
                        widgetUtils.showBottomPopupWindow(mContext, mType, mStartValueTextView);

                    } else {//年月日
                        DateSelectUtils.getInstance(mContext).showYearMonthDay(selectTime, this, mDataInterval.getStart());
                    }
                }
                break;
        }
    }

    /**
     * Applies one side's settings: its field id, the type and hints derived from its format, and,
     * for a system-date component, the current time, the lock state and the text. A null component
     * changes nothing. Any format other than yyyy-MM or yyyy-MM-dd HH:mm, including an empty one,
     * falls back to year-month-day.
     */
    public void setDateComponent(DateComponent item) {
        if (item == null) {
            return;
        }
        fieldId = item.getFieldId() == null ? "" : item.getFieldId();
        String format = TextUtils.isEmpty(item.getFormat()) ? "yyyy-MM-dd"
                : item.getFormat();
        boolean isSystemDate = item.isSystemDate(); //是否是系统时间
        // This local shadows the field; the field changes only inside the system-date branch
        // below.
        boolean isReadOnly = item.isReadonly(); //是否只读
        if ("yyyy-MM".equals(format)) {
            mType = TYPE_YYYYMM;
            mStartValueTextView.setHint(R.string.hint_date_format_year_month);
            mEndValueTextView.setHint(R.string.hint_date_format_year_month);
        } else if ("yyyy-MM-dd HH:mm".equals(format)) {
            mType = TYPE_YYYYMMDD_HHMM;
            mStartValueTextView.setHint(R.string.hint_date_format_date_and_time);
            mEndValueTextView.setHint(R.string.hint_date_format_date_and_time);
        } else {
            mType = TYPE_YYYYMMDD;
            mStartValueTextView.setHint(R.string.hint_date_format_1);
            mEndValueTextView.setHint(R.string.hint_date_format_1);
        }

        // A system date puts now into selectTime and writes it through setText onto the side named
        // by clickflag, so the caller sets clickflag before calling.
        if (isSystemDate) {
            selectTime = Calendar.getInstance().getTimeInMillis();
            if (isReadOnly) {
                this.isReadOnly = true;
                mStartValueTextView.setEnabled(false);
                mStartFlagImageView.setImageResource(R.drawable.ic_edit_permissions_normal);
                mEndValueTextView.setEnabled(false);
                mEndFlagImageView.setImageResource(R.drawable.ic_edit_permissions_normal);
            } else {
                this.isReadOnly = false;
                mStartValueTextView.setEnabled(true);
                mStartFlagImageView.setImageResource(R.drawable.common_right_back_selector);
                mEndValueTextView.setEnabled(true);
                mEndFlagImageView.setImageResource(R.drawable.common_right_back_selector);
            }
            setText(selectTime);
        } else if (!this.isReadOnly) {
            mStartValueTextView.setEnabled(true);
            mStartFlagImageView.setImageResource(R.drawable.common_right_back_selector);
            mEndValueTextView.setEnabled(true);
            mEndFlagImageView.setImageResource(R.drawable.common_right_back_selector);
        }

    }

    @SuppressLint("DefaultLocale")
    private void setText(long time) {
        Calendar c = Calendar.getInstance();
        // With a time of 0 or less the calendar keeps the current moment; only the required branch
        // prints that moment, while the other branch clears the side.
        if (time > 0)
            c.setTimeInMillis(time);
        // Date-only sides are tagged at the start of their day, so a system date or a fallback to
        // now compares equal to a pick of the same day.
        if (time > 0 && (mType == TYPE_YYYYMM || mType == TYPE_YYYYMMDD)) {
            // Example: a time of 14:35 on some day becomes 00:00:00.000 of that day, and the
            // truncated value is used for the text, the tag and the value passed to
            // dateSelectedListener.
            c.set(c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH), 0, 0, 0);
            c.set(Calendar.MILLISECOND, 0);
            time = c.getTimeInMillis();
        }
        String text = "";
        if (mType == TYPE_YYYYMM) {//yyyy-MM
            // Calendar months are 0-based, so adding 1 gives the calendar month number: index 0
            // prints as month 1.
            text = String

                    .format("%d-%s", c.get(Calendar.YEAR),
                            Utility.TwoLengthNum(c.get(Calendar.MONTH) + 1));
        } else if (TYPE_YYYYMMDD_HHMM == mType) {
            text = String

                    .format("%d-%s-%s %s:%s", c.get(Calendar.YEAR),
                            Utility.TwoLengthNum(c.get(Calendar.MONTH) + 1),
                            Utility.TwoLengthNum(c.get(Calendar.DAY_OF_MONTH)),
                            Utility.TwoLengthNum(c.get(Calendar.HOUR_OF_DAY)),
                            Utility.TwoLengthNum(c.get(Calendar.MINUTE)));
        } else if (TYPE_YYYYMMDD_HHMMSS == mType) {
            text = String

                    .format("%d-%s-%s %s:%s:%s", c.get(Calendar.YEAR),
                            Utility.TwoLengthNum(c.get(Calendar.MONTH) + 1),
                            Utility.TwoLengthNum(c.get(Calendar.DAY_OF_MONTH)),
                            Utility.TwoLengthNum(c.get(Calendar.HOUR_OF_DAY)),
                            Utility.TwoLengthNum(c.get(Calendar.MINUTE)),
                            Utility.TwoLengthNum(c.get(Calendar.SECOND)));
        } else if (TYPE_HHMMSS == mType) {
            text = String

                    .format("%s:%s:%s",

                            Utility.TwoLengthNum(c.get(Calendar.HOUR_OF_DAY)),
                            Utility.TwoLengthNum(c.get(Calendar.MINUTE)),
                            Utility.TwoLengthNum(c.get(Calendar.SECOND)));
        } else {
            text = String

                    .format("%d-%s-%s", c.get(Calendar.YEAR),
                            Utility.TwoLengthNum(c.get(Calendar.MONTH) + 1),
                            Utility.TwoLengthNum(c.get(Calendar.DAY_OF_MONTH)));
        }
        // In the required branch a side is written even when time is not positive, with the
        // current moment as its text and the given time as its tag.
        if (isRequired) {
            if (clickflag == 0) {//开始时间
                if (!TextUtils.isEmpty(mEndValueTextView.getText().toString())) {
                    try {
                        // Example: a start of 2,000 ms against an end tag of 1,000 ms shows the
                        // toast and leaves the start as it was. If the end has text but no tag,
                        // unboxing the null tag throws, and the catch leaves the start unchanged.
                        if (time > (long) mEndValueTextView.getTag()) {
                            Toast.makeText(mContext, getResources().getString(R.string.message_date_start_control), Toast.LENGTH_SHORT).show();
                        } else {
                            mStartValueTextView.setTag(time);
                            mStartValueTextView.setText(text);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    mStartValueTextView.setTag(time);
                    mStartValueTextView.setText(text);
                }
            } else {//结束时间
                if (!TextUtils.isEmpty(mStartValueTextView.getText().toString())) {
                    try {
                        // The end is refused only when it is strictly earlier than the start, so
                        // equal tags are accepted, as with two date-only picks of the same day.
                        if (time < (long) mStartValueTextView.getTag()) {
                            Toast.makeText(mContext, getResources().getString(R.string.message_date_end_control), Toast.LENGTH_SHORT).show();
                        } else {
                            mEndValueTextView.setTag(time);
                            mEndValueTextView.setText(text);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    mEndValueTextView.setTag(time);
                    mEndValueTextView.setText(text);
                }
            }

        } else {
            // Outside the required branch only positive times are written; a zero clears the
            // side's text and leaves its tag as it was.
            if (time > 0) {
                if (clickflag == 0) {//开始时间
                    if (!TextUtils.isEmpty(mEndValueTextView.getText().toString())) {
                        try {
                            if (time > (long) mEndValueTextView.getTag()) {
                                Toast.makeText(mContext, getResources().getString(R.string.message_date_start_control), Toast.LENGTH_SHORT).show();
                            } else {
                                mStartValueTextView.setTag(time);
                                mStartValueTextView.setText(text);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else {
                        mStartValueTextView.setTag(time);
                        mStartValueTextView.setText(text);
                    }
                } else {//结束时间
                    if (!TextUtils.isEmpty(mStartValueTextView.getText().toString())) {
                        try {
                            if (time < (long) mStartValueTextView.getTag()) {
                                Toast.makeText(mContext, getResources().getString(R.string.message_date_end_control), Toast.LENGTH_SHORT).show();
                            } else {
                                mEndValueTextView.setTag(time);
                                mEndValueTextView.setText(text);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else {
                        mEndValueTextView.setTag(time);
                        mEndValueTextView.setText(text);
                    }
                }
            } else {
                if (clickflag == 0) {
                    mStartValueTextView.setText("");
                } else {
                    mEndValueTextView.setText("");
                }
            }
        }
        // The content sent is the side's current text, so a refused pick reports the old unchanged
        // text under the side's field id.
        if (null != listener) {
            if (clickflag == 0) {
                fieldId = mDataInterval.getStart().getFieldId();
            } else {
                fieldId = mDataInterval.getEnd().getFieldId();
            }
            FormDataDetail detail = FormDataDetail.newInstance();
            if (clickflag == 0) {
                detail.setContent(mStartValueTextView.getText().toString());
            } else {
                detail.setContent(mEndValueTextView.getText().toString());
            }
            FormField field = FormField.newInstance();
            field.setId(fieldId);
            detail.setField(field);
            listener.onDateComponentResultData(fieldId, detail);
        }
        if (dateSelectedListener != null) {
            // This fires even when the write was refused, with the possibly truncated time.
            dateSelectedListener.onDateSelected(time);
        }
    }

    @Override
    public void onDateSet(DatePicker view, int year, int monthOfYear,
                          int dayOfMonth) {
        Calendar c = Calendar.getInstance();
        // Year, month and day are taken from the picker and the time of day is cleared, so two
        // picks of the same day are equal when the tags are compared.
        c.set(year, monthOfYear, dayOfMonth, 0, 0, 0);
        c.set(Calendar.MILLISECOND, 0);
        // The picked day also becomes selectTime, so the next click on either side opens its
        // picker there.
        selectTime = c.getTimeInMillis();
        setText(selectTime);
    }

    public void setFormViewsDataResultListener(IFormViewsDataResultListener l) {
        listener = l;
    }

    public void setOnDateSelectedListener(IDateSelectedListener l) {
        dateSelectedListener = l;
    }

    /**
     * Returns the shared value last set by either side, not the value of a particular side.
     */
    public long getTime() {
        return selectTime;
    }

    /**
     * A positive time is used as given. Otherwise a required field gets the current moment, and an
     * optional one gets 0, which setText turns into an empty side. The write goes to the side
     * named by clickflag.
     */
    public void setTime(long time) {
        if (time > 0) {
            selectTime = time;
        } else {
            if (isRequired) {
                selectTime = Calendar.getInstance().getTimeInMillis();
            } else {
                selectTime = 0;
            }
        }
        setText(selectTime);
    }

    /**
     * 设置开始时间，禁用模式下只更新只读文本
     */
    public void setStartTime(long time) {
        // The side is chosen first so that, in the editable mode, setTime writes the start text
        // view.
        clickflag = 0;
        if (isDisable) {
            Calendar c = Calendar.getInstance();
            // A time of 0 or less leaves the stored start text and the value box as they were.
            if (time > 0) {
                c.setTimeInMillis(time);
                if (mType == TYPE_YYYYMM) {//yyyy-MM
                    mStartValue = String
                            .format("%d-%s", c.get(Calendar.YEAR),
                                    Utility.TwoLengthNum(c.get(Calendar.MONTH) + 1));
                } else if (2 == mType) {
                    mStartValue = String
                            .format("%d-%s-%s %s:%s", c.get(Calendar.YEAR),
                                    Utility.TwoLengthNum(c.get(Calendar.MONTH) + 1),
                                    Utility.TwoLengthNum(c.get(Calendar.DAY_OF_MONTH)),
                                    Utility.TwoLengthNum(c.get(Calendar.HOUR_OF_DAY)),
                                    Utility.TwoLengthNum(c.get(Calendar.MINUTE)));
                } else if (TYPE_YYYYMMDD_HHMMSS == mType) {
                    mStartValue = String
                            .format("%d-%s-%s %s:%s:%s", c.get(Calendar.YEAR),
                                    Utility.TwoLengthNum(c.get(Calendar.MONTH) + 1),
                                    Utility.TwoLengthNum(c.get(Calendar.DAY_OF_MONTH)),
                                    Utility.TwoLengthNum(c.get(Calendar.HOUR_OF_DAY)),
                                    Utility.TwoLengthNum(c.get(Calendar.MINUTE)),
                                    Utility.TwoLengthNum(c.get(Calendar.SECOND)));
                } else if (TYPE_HHMMSS == mType) {
                    mStartValue = String
                            .format("%s:%s:%s",
                                    Utility.TwoLengthNum(c.get(Calendar.HOUR_OF_DAY)),
                                    Utility.TwoLengthNum(c.get(Calendar.MINUTE)),
                                    Utility.TwoLengthNum(c.get(Calendar.SECOND)));
                } else {
                    mStartValue = String
                            .format("%d-%s-%s", c.get(Calendar.YEAR),
                                    Utility.TwoLengthNum(c.get(Calendar.MONTH) + 1),
                                    Utility.TwoLengthNum(c.get(Calendar.DAY_OF_MONTH)));
                }
                // The box is filled once both sides have text, start on the first line and end on
                // the second; until setEndTime has run, setting the start changes nothing visible.
                if (!TextUtils.isEmpty(mStartValue) && !TextUtils.isEmpty(mEndValue))
                    mValueEditText.setText(mStartValue + "\n" + mEndValue);
            }
        } else {
            setTime(time);
        }
    }

    /**
     * 设置结束时间，禁用模式下只更新只读文本
     */
    public void setEndTime(long time) {
        // Mirrors setStartTime for the end side; in read-only mode the box fills when the second
        // of the two calls lands, whichever order they come in.
        clickflag = 1;
        if (isDisable) {
            Calendar c = Calendar.getInstance();
            if (time > 0) {
                c.setTimeInMillis(time);
                if (mType == TYPE_YYYYMM) {//yyyy-MM
                    mEndValue = String
                            .format("%d-%s", c.get(Calendar.YEAR),
                                    Utility.TwoLengthNum(c.get(Calendar.MONTH) + 1));
                } else if (2 == mType) {
                    mEndValue = String
                            .format("%d-%s-%s %s:%s", c.get(Calendar.YEAR),
                                    Utility.TwoLengthNum(c.get(Calendar.MONTH) + 1),
                                    Utility.TwoLengthNum(c.get(Calendar.DAY_OF_MONTH)),
                                    Utility.TwoLengthNum(c.get(Calendar.HOUR_OF_DAY)),
                                    Utility.TwoLengthNum(c.get(Calendar.MINUTE)));
                } else if (TYPE_YYYYMMDD_HHMMSS == mType) {
                    mEndValue = String
                            .format("%d-%s-%s %s:%s:%s", c.get(Calendar.YEAR),
                                    Utility.TwoLengthNum(c.get(Calendar.MONTH) + 1),
                                    Utility.TwoLengthNum(c.get(Calendar.DAY_OF_MONTH)),
                                    Utility.TwoLengthNum(c.get(Calendar.HOUR_OF_DAY)),
                                    Utility.TwoLengthNum(c.get(Calendar.MINUTE)),
                                    Utility.TwoLengthNum(c.get(Calendar.SECOND)));
                } else if (TYPE_HHMMSS == mType) {
                    mEndValue = String
                            .format("%s:%s:%s",

                                    Utility.TwoLengthNum(c.get(Calendar.HOUR_OF_DAY)),
                                    Utility.TwoLengthNum(c.get(Calendar.MINUTE)),
                                    Utility.TwoLengthNum(c.get(Calendar.SECOND)));
                } else {
                    mEndValue = String
                            .format("%d-%s-%s", c.get(Calendar.YEAR),
                                    Utility.TwoLengthNum(c.get(Calendar.MONTH) + 1),
                                    Utility.TwoLengthNum(c.get(Calendar.DAY_OF_MONTH)));
                }

                if (!TextUtils.isEmpty(mStartValue) && !TextUtils.isEmpty(mEndValue))
                    mValueEditText.setText(mStartValue + "\n" + mEndValue);
            }

        } else {
            setTime(time);
        }
    }

    /**
     * Returns true when the field is locked, has no stored interval (as in read-only mode, where
     * setDateInterval does not store it) or is not required; otherwise both sides need non-blank
     * text.
     */
    public boolean isNotNull() {
        boolean result = true;
        if (!canEdit) {
            return true;
        }
        if (null == mDataInterval || !mDataInterval.isRequired()) {
            return true;
        }

        result = !TextUtils.isEmpty(mStartValueTextView.getText().toString().trim())
                && !TextUtils.isEmpty(mEndValueTextView.getText().toString().trim());

        return result;
    }

    /**
     * Marks both components read-only or writable, then applies the opposite to the view; since
     * canEdit reads the start component's flag, which was just set, isMeet false unlocks the view
     * and isMeet true locks it.
     */
    public void setReadOnlyMeet(boolean isMeet) {
        if (mDataInterval != null) {
            if (mDataInterval.getStart() != null) {
                mDataInterval.getStart().setReadonly(isMeet);
            }
            if (mDataInterval.getEnd() != null) {
                mDataInterval.getEnd().setReadonly(isMeet);
            }
        }
        canEdit(!isMeet);
    }

    /**
     * Does nothing in read-only mode, where the picker views were never looked up; otherwise a
     * read-only start component overrides a true argument, and the end component's flag is not
     * consulted.
     */
    public void canEdit(boolean canEdit) {
        if (isDisable) {
            return;
        }
        boolean editb = canEdit;
        if (mDataInterval != null && mDataInterval.getStart() != null
                && mDataInterval.getStart().isReadonly()) {
            editb = false;
        }
        this.canEdit = editb;
        // A locked field shows the permission icon, hides both arrows and disables both texts, so
        // taps on them raise no click.
        if (!editb) {
            mPermissionImageView.setVisibility(VISIBLE);
            mStartFlagImageView.setVisibility(GONE);
            mStartValueTextView.setEnabled(false);
            mEndFlagImageView.setVisibility(GONE);
            mEndValueTextView.setEnabled(false);
        } else {
            mPermissionImageView.setVisibility(GONE);
            mStartFlagImageView.setVisibility(VISIBLE);
            mStartValueTextView.setEnabled(true);
            mEndFlagImageView.setVisibility(VISIBLE);
            mEndValueTextView.setEnabled(true);
        }
    }

    public DateInterval getDataInterval() {
        return this.mDataInterval;
    }

    /**
     * Reads the title, description, required flag and type from the interval; a null interval
     * changes nothing.
     */
    public void setDateInterval(DateInterval dateInterval) {
        if (null == dateInterval) {
            return;
        }
        // In the read-only mode, the interval is not stored, though isRequired is read from it.
        // The start component must be non-null for its format to be read.
        if (isDisable) {
            // The view itself is tagged with the interval's field id, separate from the
            // millisecond tags on the two side views.
            this.setTag(dateInterval.getFieldId());
            String title = dateInterval.getTitle() == null ? "" : dateInterval
                    .getTitle();
            String kind = dateInterval.getDescribe() != null ? dateInterval
                    .getDescribe() : "";
            isRequired = dateInterval.isRequired();
            DateComponent start = dateInterval.getStart();
            dateInterval.getEnd();
            mTitleTextView.setText(title);
            if (!TextUtils.isEmpty(kind)) {
                if (!TextUtils.isEmpty(mTitleTextView.getText().toString())) {
                    // The description is appended in brackets at 12dp. For example, the title
                    // "Leave" and the description "days" give "Leave(days)", with the smaller size
                    // on "(days)" from index 5 to 11.
                    String a = mTitleTextView.getText().toString() + "(" + dateInterval.getDescribe() + ")";
                    SpannableString ss = new SpannableString(a);
                    AbsoluteSizeSpan ass = new AbsoluteSizeSpan(12, true);
                    ss.setSpan(ass, dateInterval.getTitle().toString().length(), a.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
                    mTitleTextView.setText(ss);
                } else {
                    // With an empty title the bracketed description is shown alone at the default
                    // size.
                    mTitleTextView.setText("(" + dateInterval.getDescribe() + ")");
                }
            }


            if (isRequired) {
                mRequireTextView.setVisibility(VISIBLE);
            } else {
                mRequireTextView.setVisibility(GONE);
            }
            // Only the start component's format sets the type here; an empty format falls back to
            // year-month-day.
            String format = TextUtils.isEmpty(start.getFormat()) ? "yyyy-MM-dd"
                    : start.getFormat();
            if ("yyyy-MM".equals(format)) {
                mType = TYPE_YYYYMM;
            } else if ("yyyy-MM-dd HH:mm".equals(format)) {
                mType = TYPE_YYYYMMDD_HHMM;
            } else {
                mType = TYPE_YYYYMMDD;
            }
        } else {

            this.mDataInterval = dateInterval;
            this.setTag(dateInterval.getFieldId());
            String title = dateInterval.getTitle() == null ? "" : dateInterval
                    .getTitle();
            String kind = dateInterval.getDescribe() != null ? dateInterval
                    .getDescribe() : "";
            isRequired = dateInterval.isRequired();
            DateComponent start = dateInterval.getStart();
            DateComponent end = dateInterval.getEnd();
            mTitleTextView.setText(title);
            if (!TextUtils.isEmpty(kind)) {
                if (!TextUtils.isEmpty(mTitleTextView.getText().toString())) {
                    String a = mTitleTextView.getText().toString() + "(" + dateInterval.getDescribe() + ")";
                    SpannableString ss = new SpannableString(a);
                    AbsoluteSizeSpan ass = new AbsoluteSizeSpan(12, true);
                    ss.setSpan(ass, dateInterval.getTitle().toString().length(), a.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
                    mTitleTextView.setText(ss);
                } else {
                    mTitleTextView.setText("(" + dateInterval.getDescribe() + ")");
                }
            }


            if (isRequired) {
                mRequireTextView.setVisibility(VISIBLE);
            } else {
                mRequireTextView.setVisibility(GONE);
            }
            // Each call overwrites mType, the hints, selectTime and the flag icons (unless a
            // read-only system date set them), so the end component's settings win. On a
            // system-date component, setText writes to the side this component belongs to, since
            // clickflag is set for each call and restored afterwards.
            int flag = clickflag;
            clickflag = 0;
            setDateComponent(start);
            clickflag = 1;
            setDateComponent(end);
            clickflag = flag;

            //自定义颜色
            try {
                // Color.parseColor throws on a string it cannot parse; the catch then skips the
                // remaining color steps and keeps the earlier ones.
                WidgetUtils.setTitleLayoutColor(mDataInterval, mTitleTextView, mTitleLayout);
                WidgetUtils.setValueLayoutColor(mDataInterval, mStartValueTextView, null);
                WidgetUtils.setValueLayoutColor(mDataInterval, mEndValueTextView, null);

                if (!TextUtils.isEmpty(mDataInterval.getCustomInfoColor())) {
                    mStartValueTextView.setHintTextColor(Color.parseColor(mDataInterval.getCustomInfoColor()));
                    mEndValueTextView.setHintTextColor(Color.parseColor(mDataInterval.getCustomInfoColor()));
                }
                if (!TextUtils.isEmpty(mDataInterval.getCustomBgColor())) {
                    mStartValueLayout.setBackgroundColor(Color.parseColor(mDataInterval.getCustomBgColor()));
                    mEndValueLayout.setBackgroundColor(Color.parseColor(mDataInterval.getCustomBgColor()));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Writes a string from the bottom popup onto the given side, reshaped by mType and checked
     * against the other side's text with Utility.compare_date; a refusal shows a toast and
     * returns. Unlike setText, it writes only the text, not the tag or selectTime. Any exception
     * is printed and swallowed, so the side stays as it was.
     */
    private void setValue(TextView view, String value) {
        try {
            if (TextUtils.isEmpty(value)) {
                return;
            }

            if (!TextUtils.isEmpty(value)) {
                // The popup string is split at spaces into a date part and a time part.
                String[] values = value.split(" ");
                if (values == null || values.length <= 0) {
                    return;
                }

                if (mType == TYPE_HHMMSS) {
                    // A time-only type keeps the part after the first space; a string without a
                    // space throws on this index, and the catch leaves the side unchanged.
                    value = values[1];
                } else if (mType == TYPE_YYYYMM || mType == TYPE_YYYYMMDD) {
                    // Date-only types keep the date part, reformatted by Utility.formateYMD for
                    // the current type.
                    value = Utility.formateYMD(values[0], mType);
                    if (clickflag == 0 && !TextUtils.isEmpty(mEndValueTextView.getText().toString().trim())) {
                        // A positive result from comparing the candidate start with the end text
                        // refuses the start.
                        if (Utility.compare_date(value, mEndValueTextView.getText().toString().trim(), mType == TYPE_YYYYMM ? "yyyy-MM" : "yyyy-MM-dd") > 0) {
                            Toast.makeText(mContext, mContext.getResources().getString(R.string.message_date_start_control), Toast.LENGTH_SHORT).show();
                            return;
                        }
                    } else {
                        if (clickflag == 1 && !TextUtils.isEmpty(mStartValueTextView.getText().toString().trim())) {
                            if (Utility.compare_date(mStartValueTextView.getText().toString().trim(), value, mType == TYPE_YYYYMM ? "yyyy-MM" : "yyyy-MM-dd") > 0) {
                                Toast.makeText(mContext, mContext.getResources().getString(R.string.message_date_end_control), Toast.LENGTH_SHORT).show();
                                return;
                            }
                        }
                    }
                } else if (mType == TYPE_YYYYMMDD_HHMM) {
                    // The date part is reformatted as year-month-day (type 1). The time keeps only
                    // hours and minutes, and only when it has three colon-separated parts: a time
                    // of 08:05:30 becomes 08:05. Otherwise value stays the raw popup string.
                    String v = Utility.formateYMD(values[0], 1);
                    String b[] = values[1].split(":");
                    if (b != null && b.length > 2) {
                        value = new StringBuffer().append(v).append(" ").append(b[0]).append(":").append(b[1]).toString();
                    }

                    if (clickflag == 0 && !TextUtils.isEmpty(mEndValueTextView.getText().toString().trim())) {
                        if (Utility.compare_date(value, mEndValueTextView.getText().toString().trim(), "yyyy-MM-dd HH:mm") > 0) {
                            Toast.makeText(mContext, mContext.getResources().getString(R.string.message_date_start_control), Toast.LENGTH_SHORT).show();
                            return;
                        }
                    } else {
                        if (clickflag == 1 && !TextUtils.isEmpty(mStartValueTextView.getText().toString().trim())) {
                            if (Utility.compare_date(mStartValueTextView.getText().toString().trim(), value, "yyyy-MM-dd HH:mm") > 0) {
                                Toast.makeText(mContext, mContext.getResources().getString(R.string.message_date_end_control), Toast.LENGTH_SHORT).show();
                                return;
                            }
                        }

                    }
                }

                // For TYPE_YYYYMMDD_HHMMSS no branch above reshapes the value, so the popup string
                // is shown as it came.
                view.setText(value);

                if (null != listener) {

                    FormDataDetail detail = FormDataDetail.newInstance();
                    detail.setContent(value);
                    FormField field = FormField.newInstance();
                    if (clickflag == 0) {
                        fieldId = mDataInterval.getStart().getFieldId();
                    } else {
                        fieldId = mDataInterval.getEnd().getFieldId();
                    }
                    field.setId(fieldId);
                    detail.setField(field);
                    listener.onDateComponentResultData(fieldId, detail);
                }

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onConfirm(String value) {
        // Sends the popup result to the side named by clickflag; a value other than 0 or 1 writes
        // nothing.
        if (clickflag == 0) {
            setValue(mStartValueTextView, value);
        }
        if (clickflag == 1) {
            setValue(mEndValueTextView, value);
        }
    }


    /**
     * Notified after each setText with the millisecond value it used, truncated to the start of
     * the day for date-only types.
     */
    public interface IDateSelectedListener {
        void onDateSelected(long time);
    }
}
