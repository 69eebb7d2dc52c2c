/*
 * Renders one form date field as a label, a tappable date text and an optional description, in
 * either a horizontal or a vertical row whose twin views are kept in step. setDateComponent
 * configures the field from a DateComponent: required marker, picker type from the format string,
 * read-only state, title, description and which row is visible. Tapping the date text opens one of
 * three pickers chosen by mType, and each picker ends by calling setText. setText formats the
 * time, shows it in both text views and pushes it to the form listener and the date-selected
 * listener. selectTime holds the chosen instant in milliseconds, with 0 meaning no date.
 */
package com.zalmevel.teams.custom.form;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.TimePicker;

import com.zalmevel.teams.R;
import com.zalmevel.teams.common.Utility;
import com.zalmevel.teams.model.form.DateComponent;
import com.zalmevel.teams.model.form.FormDataDetail;
import com.zalmevel.teams.model.form.FormField;

import java.text.SimpleDateFormat;
import java.util.Calendar;

/**
 * Acts as its own click listener for both text views and as the date-set callback for the day and
 * year-month dialogs, so onClick and onDateSet are shared by both rows.
 */
public class DateSelectView extends LinearLayout implements View.OnClickListener,DatePickerDialog.OnDateSetListener {
	
	private static final String TAG = DateSelectView.class.getSimpleName();
	
	/**
	 * Display and picker modes, chosen in setDateComponent from the format string; the HHMMSS mode
	 * shows only hours and minutes.
	 */
	public static final int TYPE_YYYYMMDD_HHMMSS = 2;
	public static final int TYPE_YYYYMMDD = 1;
	public static final int TYPE_YYYYMM = 0;

	/**
	 * Static, so every instance overwrites them in init with the same resource colors.
	 */
	private static int ENABLE_TEXT_COLOR;
	private static int NORMAL_TEXT_COLOR;

	/**
	 * Defaults that init replaces with dimension resources; setNessesary shrinks the label by the
	 * marker width when the marker is shown.
	 */
	private static int NESSESRAY_WIDTH = 5;
	private static int LABEL_WIDTH = 60;

	//类型
	private int mType = TYPE_YYYYMMDD;
	
	/**
	 * Epoch milliseconds of the chosen date; every reader treats only values above 0 as set.
	 */
	private long selectTime;
	private boolean isShowTextOnly = false;
	private String fieldId = "";
	/**
	 * Checked together with isReadOnly in onClick; either one blocks the pickers.
	 */
	private boolean canEdit = true;

	private boolean isReadOnly = false;
	private boolean isRequired = false;

	/**
	 * Evaluated during field initialization, before any constructor body runs; init uses it for
	 * the dimension lookups.
	 */
	private Resources mResources = getResources();
	
	private Context mContext;
	
	private LinearLayout layout_horizontal;//横向布局
	private LinearLayout layout_vertical;//纵向布局

	/**
	 * Horizontal-row views; each has a twin in the vertical block below, and most setters update
	 * both.
	 */
	private TextView label_view;
	private TextView text_view;
	private TextView need_view;
	private TextView describe_view;

	private TextView label_view_vertical;
	private TextView text_view_vertical;
	private TextView need_view_vertical;
	private TextView describe_view_vertical;

	private DividingLineView line;
	private DividingLineView line_vertical;
	private View lineView;

	
	/**
	 * Receives the formatted content as a FormDataDetail on every setText call.
	 */
	private IFormViewsDataResultListener listener;   //数据返回监听器
	/**
	 * Receives the raw milliseconds on every setText call, including 0.
	 */
	private IDateSelectedListener dateSelectedListener;
	
	public void setFormViewsDataResultListener(IFormViewsDataResultListener listener){
		this.listener = listener; 
	}
	
	public void setOnDateSelectedListener(IDateSelectedListener listener){
		this.dateSelectedListener = listener;
	}
	
	/**
	 * Only the horizontal text view gets or loses the lock icon; the enabled state is untouched,
	 * and taps are blocked in onClick instead.
	 */
	public void setCanEdit(boolean canEdit) {
		this.canEdit = canEdit;
		if(!canEdit){
			text_view.setCompoundDrawablesWithIntrinsicBounds(null, null,
					getContext().getResources().getDrawable(R.drawable.ic_edit_permissions_normal) , null);
		}else{
			text_view.setCompoundDrawablesWithIntrinsicBounds(null, null,null,null);
		}
	}

	/**
	 * All three constructors store the context and zero selectTime before init runs.
	 */
	public DateSelectView(Context context) {
		super(context);
		mContext = context;
		this.selectTime=0L;
		init();
	}

	public DateSelectView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
		this.selectTime=0L;
		init();
	}

	public DateSelectView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		mContext = context;
		this.selectTime=0L;
		init();
	}

	/**
	 * Inflates view_date_selection into this view and looks up both rows' children; every later
	 * method relies on these lookups. The day-format hint set here may be replaced by
	 * setDateComponent.
	 */
	private void init() {
		LayoutInflater.from(mContext).inflate(R.layout.view_date_selection,
				this, true);
		
		NORMAL_TEXT_COLOR = getResources().getColor(R.color.common_text_title);
		ENABLE_TEXT_COLOR = getResources().getColor(R.color.common_text_content);

		layout_horizontal = (LinearLayout) findViewById(R.id.ll_horizontal);
		label_view = (TextView) findViewById(R.id.tv_label);
		text_view = (TextView) findViewById(R.id.tv_text);
		need_view = (TextView) findViewById(R.id.tv_nessesary);
		describe_view = (TextView) findViewById(R.id.tv_describe);
		line = (DividingLineView) findViewById(R.id.line);

		layout_vertical = (LinearLayout) findViewById(R.id.ll_vertical);
		label_view_vertical = (TextView) findViewById(R.id.tv_label_vertial);
		text_view_vertical = (TextView) findViewById(R.id.tv_text_vertical);
		need_view_vertical = (TextView) findViewById(R.id.tv_nessesary_vertical);
		describe_view_vertical = (TextView) findViewById(R.id.tv_describe_vertical);
		line_vertical = (DividingLineView) findViewById(R.id.line_vertical);

		lineView = findViewById(R.id.line_fengge);

		NESSESRAY_WIDTH = (int) mResources.getDimension(R.dimen.form_label_nessesary_width);
		LABEL_WIDTH = (int) mResources.getDimension(R.dimen.form_label_width);

		label_view.setTextColor(getResources().getColor(R.color.custom_view_label_color));
		text_view.setTextColor(getResources().getColor(R.color.custom_view_text_color));
		text_view_vertical.setTextColor(getResources().getColor(R.color.custom_view_text_color));

        text_view.setOnClickListener(this);
        text_view_vertical.setOnClickListener(this);

        text_view.setHint("年-月-日");
        text_view_vertical.setHint("年-月-日");
        if(this.selectTime>0){
        	setText(this.selectTime);
        }
	}
	
	/**
	 * @方法说明：设置是否只展示文本，不展示标题和其他信息
	 * @方法名称：setShowTextOnly
	 * @param isShowTextOnly
	 * @return void
	 */
	public void setShowTextOnly(boolean isShowTextOnly) {
		// Hiding is one-way: passing false stores the flag, but showOnlyText restores nothing, so
		// hidden views stay hidden.
		this.isShowTextOnly = isShowTextOnly;
		showOnlyText();
	}
	
	/**
	 * 
	 * 方法说明：用来获取选择的时间<br />
	 * 方法名称：getTime<br />
	 * @return
	 * 返回类型：long
	 */
	public long getTime(){
		return this.selectTime;
	}
	
	/**
	 * 
	 * 方法说明：用来设置时间<br />
	 * 方法名称：setTime<br />
	 * @param time
	 * 返回类型：void
	 */
	public void setTime(long time){
		// A non-positive time clears the date unless the field is required, in which case it falls
		// back to now; for example setTime(0) on a required field shows the current date and
		// stores its milliseconds.
		if(time > 0){
			this.selectTime = time;
		}else{
			if(isRequired){
				this.selectTime = Calendar.getInstance().getTimeInMillis();
			}else{
				this.selectTime=0L;
			}
		}
		setText(this.selectTime);
	}
	
	/**
	 * Both overrides only delegate to View; once setDateComponent has run, the untyped tag holds
	 * fieldId.
	 */
	@Override
	public Object getTag() {
		return super.getTag();
	}

	@Override
	public Object getTag(int key) {
		return super.getTag(key);
	}
	
	/**
	 * 
	 * 方法说明：设置左边距<br />
	 * 方法名称：setMarginLeft<br />
	 * @param dp
	 * 返回类型：void
	 */
	public void setMarginLeft(int dp){
		// Replaces any existing layout params with new LinearLayout params of full width and
		// wrapped height, with dp converted to pixels for the left margin.
		LayoutParams params=new LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.WRAP_CONTENT);
		params.setMargins(Utility.dip2px(getContext(), dp), 0, 0, 0);
		setLayoutParams(params);
	}
	
	/**
	 * Hides the label, marker, description, separators and the whole vertical row, leaving the
	 * horizontal text view with no padding. setDateComponent calls it last so text-only mode
	 * survives the row choice made there.
	 */
	private void showOnlyText(){
		if(isShowTextOnly){
			label_view.setVisibility(View.GONE);
			layout_vertical.setVisibility(View.GONE);
			describe_view.setVisibility(View.GONE);
			line.setVisibility(View.GONE);
			need_view.setVisibility(View.GONE);
			lineView.setVisibility(View.GONE);
			text_view.setPadding(0, 0, 0, 0);
		}
	}
	
	/**
	 * Null input is ignored; null strings become empty and an empty format defaults to yyyy-MM-dd.
	 */
	public void setDateComponent(DateComponent dateComponent) {
		if (dateComponent != null) {
			String title = dateComponent.getTitle() == null ? ""
					: dateComponent.getTitle();
			String label_layout = dateComponent.getTitleLayout() == null ? "": dateComponent.getTitleLayout();
			dateComponent.getOrder();
			dateComponent.getIndex();
			String describe = dateComponent.getDescribe() == null ? ""
					: dateComponent.getDescribe();
			isRequired = dateComponent.isRequired();
			fieldId = dateComponent.getFieldId() == null ? "" : dateComponent.getFieldId();
			String format = TextUtils.isEmpty(dateComponent.getFormat() ) ? "yyyy-MM-dd"  : dateComponent.getFormat();
			boolean isSystemDate = dateComponent.isSystemDate();
			// This local shadows the isReadOnly field; the field is assigned from it below.
			boolean isReadOnly = dateComponent.isReadonly();
			
			// setNessesary below sets need_view again; this block is what sets the vertical
			// marker.
			if (isRequired) {
				need_view.setVisibility(View.VISIBLE);
				need_view_vertical.setVisibility(View.VISIBLE);
			} else {
				need_view.setVisibility(View.GONE);
				need_view_vertical.setVisibility(View.GONE);
			}
			
			setNessesary(isRequired);
			// Only the exact strings yyyy-MM and yyyy-MM-dd HH:mm select other modes; any other
			// format, such as yyyy/MM/dd, falls back to the day mode.
			if("yyyy-MM".equals(format)){
				mType = TYPE_YYYYMM;
				text_view.setHint("年-月");
				text_view_vertical.setHint("年-月");
			}else if("yyyy-MM-dd HH:mm".equals(format)){
				mType = TYPE_YYYYMMDD_HHMMSS;
				text_view.setHint("年-月-日 时:分");
				text_view_vertical.setHint("年-月-日 时:分");
			}else{
				mType = TYPE_YYYYMMDD;
				text_view.setHint("年-月-日");
				text_view_vertical.setHint("年-月-日");
			}
			
			// For a system date, the field starts at the current time. The read-only state is
			// stored in both branches.
			if(isSystemDate){
				this.selectTime = Calendar.getInstance().getTimeInMillis();
				if(isReadOnly){
					this.isReadOnly = true;
					text_view.setEnabled(false);
					text_view_vertical.setEnabled(false);
					// Only this branch adds the lock icon; the non-system read-only branch below
					// only disables the views.
					text_view.setCompoundDrawablesWithIntrinsicBounds(null, null,
							getContext().getResources().getDrawable(R.drawable.ic_edit_permissions_normal) , null);
				}else{
					this.isReadOnly = false;
					text_view.setEnabled(true);
					text_view_vertical.setEnabled(true);
				}
				// Reports the current time to both listeners at once, so a system date counts as
				// filled before any tap; the non-system branch does not redraw the text.
				setText(selectTime);
			}else{
				this.isReadOnly = isReadOnly;
				text_view.setEnabled(!isReadOnly);
				text_view_vertical.setEnabled(!isReadOnly);
			}
			
			label_view.setText(title);
			label_view_vertical.setText(title);
			
			describe_view.setText(describe);
			describe_view_vertical.setText(describe);
			setTag(fieldId);
			
			// Without a description the label and marker are centred vertically; with one they
			// align to the top.
			if (TextUtils.isEmpty(describe) ) {
				line.setVisibility(View.GONE);
				line_vertical.setVisibility(View.GONE);
				describe_view.setVisibility(View.GONE);
				describe_view_vertical.setVisibility(View.GONE);
				label_view.setGravity(Gravity.LEFT|Gravity.CENTER_VERTICAL);
				need_view.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
			} else {
				line.setVisibility(View.VISIBLE);
				line_vertical.setVisibility(View.VISIBLE);
				describe_view.setVisibility(View.VISIBLE);
				describe_view_vertical.setVisibility(View.VISIBLE);
				label_view.setGravity(Gravity.LEFT | Gravity.TOP);
				need_view.setGravity(Gravity.RIGHT | Gravity.TOP);
			}

			// 判断标题布局
			if ("field-hoz".equals(label_layout)) {
				// Only the exact value field-hoz picks the horizontal row; null, empty or any
				// other value shows the vertical one.
				layout_horizontal.setVisibility(View.VISIBLE);
				layout_vertical.setVisibility(View.GONE);
			}else{
				layout_horizontal.setVisibility(View.GONE);
				layout_vertical.setVisibility(View.VISIBLE);
			}

			showOnlyText();
		}
	}
	
	/**
	 * Affects only the horizontal row. With the defaults 60 and 5, a required label gets width 55
	 * beside the visible marker, and an optional one gets the full 60.
	 */
	private void setNessesary(boolean isNessesary) {
		if(isNessesary){
			need_view.setVisibility(View.VISIBLE);
			label_view.setLayoutParams(new LinearLayout.LayoutParams(LABEL_WIDTH-NESSESRAY_WIDTH,LayoutParams.MATCH_PARENT));
		}else{
			need_view.setVisibility(View.GONE);
			label_view.setLayoutParams(new LinearLayout.LayoutParams(LABEL_WIDTH,LayoutParams.MATCH_PARENT));
		}
	}

	@SuppressLint("DefaultLocale")
	private void setText(long time){
		String str = "";
		Calendar calendar = Calendar.getInstance();
		
		if(time > 0){
			calendar.setTimeInMillis(time);
		}
		
		if(mType == TYPE_YYYYMM){
			str = String.format("%d-%s", 
					calendar.get(Calendar.YEAR),
					Utility.TwoLengthNum(calendar.get(Calendar.MONTH)+1));
		}else if(TYPE_YYYYMMDD_HHMMSS == mType){
			str = String.format("%d-%s-%s %s:%s", 
					calendar.get(Calendar.YEAR),
					Utility.TwoLengthNum(calendar.get(Calendar.MONTH)+1),
					Utility.TwoLengthNum(calendar.get(Calendar.DAY_OF_MONTH)),
					Utility.TwoLengthNum(calendar.get(Calendar.HOUR_OF_DAY)),
					Utility.TwoLengthNum(calendar.get(Calendar.MINUTE)) );
		}else{
			str = String.format("%d-%s-%s", 
					calendar.get(Calendar.YEAR),
					Utility.TwoLengthNum(calendar.get(Calendar.MONTH)+1),
					Utility.TwoLengthNum(calendar.get(Calendar.DAY_OF_MONTH)));
		}
		if(isRequired){
			text_view.setText(str);
			text_view_vertical.setText(str);
		}else{
			if(time > 0){
				text_view.setText(str);
				text_view_vertical.setText(str);
			}else{
				text_view.setText("");
				text_view_vertical.setText("");
			}
		}
		
		// Builds a fresh FormDataDetail keyed by fieldId on each call, so the listener sees every
		// change, including a cleared date.
		if(listener != null){
			FormDataDetail dd = FormDataDetail.newInstance();
			dd.setContent(isRequired || time > 0 ? str : "");
			FormField field = FormField.newInstance();
			field.setId(fieldId);
			dd.setField(field);
			listener.onDateComponentResultData(fieldId,dd);
		}
		
		// Receives the raw time, which may be 0 even while a required field displays the current
		// moment.
		if(dateSelectedListener != null){
			dateSelectedListener.onDateSelected(time);
		}
	}
	
	@Override
	public void onClick(View v) {
		// Read-only fields and fields locked with setCanEdit(false) ignore taps; otherwise mType
		// picks the picker.
		switch (v.getId()) {
		case R.id.tv_text:
		case R.id.tv_text_vertical:
			if(isReadOnly || !canEdit){
				break;
			}
			if(mType == TYPE_YYYYMM){
				showYearMonth();
			}else if(TYPE_YYYYMMDD_HHMMSS == mType){
				showAll();
			}else{
				showYearMonthDay();
			}
			break;

		default:
			break;
		}
	}
	
	/**
	 * Model 0 matches no case and takes the default branch, the combined date-and-time dialog.
	 */
	private void showAll(){
		new DateTimePickerDialog(mContext).dateTimePickDialog(0);
	}
	
	/**
	 * Inner class that reads and writes the outer selectTime and calls the outer setText. Its time
	 * field tracks the pickers' combined value through onDateChanged and is copied into selectTime
	 * only when the positive button is pressed; cancelling leaves selectTime unchanged.
	 */
	class DateTimePickerDialog implements DatePicker.OnDateChangedListener,TimePicker.OnTimeChangedListener{  
        private DatePicker datePicker;  
        private TimePicker timePicker;  
        private AlertDialog ad;  
        private String initDateTime;  
        private long time;
        private Context mContext;
          
        public DateTimePickerDialog(Context context){  
        	this.mContext = context;
        }  
          
        /**
         * Seeds both pickers from selectTime, or from now when none is set, and registers this
         * object as the date-change callback; initDateTime becomes the first title, which
         * onDateChanged replaces right after show.
         */
        private void init(DatePicker datePicker,TimePicker timePicker){   
        	Calendar calendar = Calendar.getInstance();
			if(selectTime > 0){
				calendar.setTimeInMillis(selectTime);
			}
            initDateTime = calendar.get(Calendar.YEAR) + "-" + calendar.get(Calendar.MONTH) + "-" + calendar.get(Calendar.DAY_OF_MONTH) + " " + calendar.get(Calendar.HOUR_OF_DAY) + ":" + calendar.get(Calendar.MINUTE)+calendar.get(Calendar.SECOND);    
              
            datePicker.init(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH),calendar.get(Calendar.DAY_OF_MONTH) , this);    
            calendar.get(Calendar.HOUR_OF_DAY);
            timePicker.setCurrentHour(calendar.get(Calendar.HOUR_OF_DAY));   
            timePicker.setCurrentMinute(calendar.get(Calendar.MINUTE));   
    }   
          
    /**
     * Returns the AlertDialog only from the default branch; cases 1 and 2 return null.
     */
    public AlertDialog dateTimePickDialog(int model){  
    	Calendar c=Calendar.getInstance();
    	if(selectTime > 0){
    		c.setTimeInMillis(selectTime);
    	}
        switch (model) {  
        default: {  
            LinearLayout dateTimeLayout = (LinearLayout)LayoutInflater.from(mContext).inflate(R.layout.view_datetime_picker, null); 
            datePicker = (DatePicker) dateTimeLayout.findViewById(R.id.datepicker);   
            timePicker = (TimePicker) dateTimeLayout.findViewById(R.id.timepicker);   
            timePicker.setIs24HourView(true);  
              
            init(datePicker,timePicker);  
            // Attached after init has set the hour and minute, so seeding the picker raises no
            // time-change callback.
            timePicker.setOnTimeChangedListener(this);  
              
            ad = new AlertDialog.Builder(mContext)   
                .setTitle(initDateTime)   
                .setView(dateTimeLayout)   
                .setPositiveButton("确定", new DialogInterface.OnClickListener(){                      
                    public void onClick(DialogInterface dialog, int whichButton){   
                    	
                    	selectTime = time;
                    	setText(time); 
                    }   
                 })   
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {   
                    public void onClick(DialogInterface dialog, int whichButton){   
                    }   
                }).show();                    
            // Runs after show so ad is assigned; it fills time with the pickers' initial value, so
            // pressing the positive button without changes commits the shown date rather than 0.
            onDateChanged(null, 0, 0, 0);   
            return ad;  
        }  
        case 1:  
            new DatePickerDialog(mContext, new DatePickerDialog.OnDateSetListener() {  
                @Override  
                public void onDateSet(DatePicker dp, int year, int month,   
                        int dayOfMonth) {  
                	Calendar calendar = Calendar.getInstance();
        			calendar.set(datePicker.getYear(), datePicker.getMonth(),datePicker.getDayOfMonth());
        			SimpleDateFormat sdf = new SimpleDateFormat("yyy-MM-dd");
        			time = calendar.getTimeInMillis();
                    setText(time);
                }  
            }, c.get(Calendar.YEAR), c.get(Calendar.MONTH), c  
                    .get(Calendar.DAY_OF_MONTH)).show();  
            break;  
        case 2:  
            new TimePickerDialog(mContext, new TimePickerDialog.OnTimeSetListener() {  
                @Override  
                public void onTimeSet(TimePicker view, int hourOfDay, int minute) {  
                	Calendar calendar = Calendar.getInstance();
        			calendar.set(1,2,5,timePicker.getCurrentHour(),timePicker.getCurrentMinute());
        			SimpleDateFormat sdf = new SimpleDateFormat("HH:mm:ss");
        			time = calendar.getTimeInMillis();
                   setText(time);  
                }  
            }, c.get(Calendar.HOUR_OF_DAY), c  
                    .get(Calendar.MINUTE), true).show();  
            break;  
        }  
        return null;  
    }

		/**
		 * Any time change recomputes the value from both pickers, ignoring the callback arguments.
		 */
		@Override
		public void onTimeChanged(TimePicker view, int hourOfDay, int minute) {
			onDateChanged(null, 0, 0, 0);
		}

		@Override
		public void onDateChanged(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
			Calendar calendar = Calendar.getInstance();
			calendar.set(datePicker.getYear(), datePicker.getMonth(),datePicker.getDayOfMonth(),timePicker.getCurrentHour(),timePicker.getCurrentMinute());
			SimpleDateFormat sdf = new SimpleDateFormat("yyy-MM-dd HH:mm");
			time = calendar.getTimeInMillis();
            String dateTime = sdf.format(calendar.getTime());  
            ad.setTitle(dateTime);  
        }
    } 
	
	/**
	 * Opens the platform date dialog seeded from selectTime or today; this view's onDateSet
	 * receives the result.
	 */
	private void showYearMonthDay(){
		Calendar cal = Calendar.getInstance();
		if(selectTime > 0){
			cal.setTimeInMillis(selectTime);
		}
		DatePickerDialog dialog = new DatePickerDialog(mContext, this, 
				cal.get(Calendar.YEAR),cal.get(Calendar.MONTH),cal.get(Calendar.DAY_OF_MONTH));
		dialog.show();
	}
	
	/**
	 * Stores the dialog in yearMonthDialog before show so its onDateChanged override can retitle
	 * it, with the month shown one-based. After show it searches the decor view for the DatePicker
	 * and hides the child with the platform's internal day id; if either lookup fails, the day
	 * column stays visible.
	 */
	private void showYearMonth(){
		Calendar cal = Calendar.getInstance();
		if(selectTime > 0){
			cal.setTimeInMillis(selectTime);
		}
		yearMonthDialog = new YearMonthDatePickerDialog(mContext, this, 
				cal.get(Calendar.YEAR),cal.get(Calendar.MONTH),cal.get(Calendar.DAY_OF_MONTH));
		yearMonthDialog.setTitle(String.format("%d年-%d月", cal.get(Calendar.YEAR),cal.get(Calendar.MONTH)+1));
		yearMonthDialog.show();
		
		// 隐藏日期选择器中的“日”列
		DatePicker dp = findDatePicker((ViewGroup) yearMonthDialog.getWindow().getDecorView());
		if (dp != null) {
			View dayView = dp.findViewById(Resources.getSystem().getIdentifier("day", "id", "android"));
			if (dayView != null) {
				dayView.setVisibility(View.GONE);
			}
		}
	}
	
	/**
	 * Depth-first search returning the first DatePicker found, or null for a null group or when
	 * none is present.
	 */
	private DatePicker findDatePicker(ViewGroup group) {
		if (group != null) {
			for (int i = 0, j = group.getChildCount(); i < j; i++) {
				View child = group.getChildAt(i);
				if (child instanceof DatePicker) {
					return (DatePicker) child;
				} else if (child instanceof ViewGroup) {
					DatePicker result = findDatePicker((ViewGroup) child);
					if (result != null)
						return result;
				}
			}
		}
		return null;
	}
	
	/**
	 * Assigned in showYearMonth and never cleared; read by YearMonthDatePickerDialog to update its
	 * title.
	 */
	private YearMonthDatePickerDialog yearMonthDialog;
	
	@Override
	public void onDateSet(DatePicker view, int year, int monthOfYear,int dayOfMonth) {
		Calendar c = Calendar.getInstance();
		c.set(year, monthOfYear, dayOfMonth);
		selectTime = c.getTimeInMillis();
		setText(selectTime);
	}
	
	/**
	 * Adds a live year-month title to the platform dialog. It retitles through the outer
	 * yearMonthDialog field rather than itself, so updates begin only after showYearMonth has
	 * assigned that field.
	 */
	class YearMonthDatePickerDialog extends DatePickerDialog {

		public YearMonthDatePickerDialog(Context context,
				DatePickerDialog.OnDateSetListener callBack, int year, int monthOfYear,
				int dayOfMonth) {
			super(context, callBack, year, monthOfYear, dayOfMonth);
		}

		@Override
		public void onDateChanged(DatePicker view, int year, int month, int day) {
			super.onDateChanged(view, year, month, day);
			if(yearMonthDialog != null){
				yearMonthDialog.setTitle(String.format("%d年-%d月", year,month+1));
			}
		}
	}
	
	/**
	 * Called from setText with the raw millisecond value after every update.
	 */
	public interface IDateSelectedListener{
		public void onDateSelected(long time);
	}
}
