/*
 * Builds one drop-down field of a custom form: a title, an optional red star for required fields,
 * an optional description with a dotted line, a Spinner of options, a free-text box for an "other"
 * option and a bottom divider. The constructor builds every child and lays them out relative to
 * each other, then fills the Spinner from the field's options. setDtadetailValues preselects a
 * saved answer and keeps it so the "other" text can be restored later. Each selection change, and
 * each loss of focus on an edited "other" box, packs the current answer through
 * getDataDetailValues and passes it to the registered listener.
 */
package com.zalmevel.teams.custom.form;

import android.content.Context;
import android.graphics.Color;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.zalmevel.teams.R;
import com.zalmevel.teams.common.Utility;
import com.zalmevel.teams.model.form.FormDataDetail;
import com.zalmevel.teams.model.form.FormDataOption;
import com.zalmevel.teams.model.form.FormField;
import com.zalmevel.teams.model.form.Form_Option;
import com.zalmevel.teams.model.form.Form_select;

import java.util.ArrayList;

/**
 * 
 * 用于自定义表单的下拉框
 */
public class FormSpinnerView extends RelativeLayout{
	
	private Context mContext;  
	private Form_select form_select;
	private TextView titleView;
	private TextView requiredView;
	private TextView descriptionView;
	private DividingLineView dottedLineView;
	private ImageView editImageView;
	private Spinner spinnerView;
	private EditText spinnerOtherView;
	private View bottomLineView;
	private IFormViewsDataResultListener listener;
	private SpinnerAdapter mAdapter;
	/**
	 * Saved answer stored by setDtadetailValues; the selection callback reads its first option to
	 * refill the "other" box when that option is picked again.
	 */
	private FormDataDetail formDataDetail;
	
	LayoutParams titleViewParams;
	LayoutParams requiredViewParams;
	LayoutParams descriptionViewParams;
	LayoutParams dottedLineViewLayoutParams;
	LayoutParams spinnerViewParams;
	LayoutParams spinnerOtherViewParams;
	LayoutParams bottomLineViewParams;
	LayoutParams editImageViewParams;

	/**
	 * Runs on every Spinner selection, including the one made by setDtadetailValues. It shows or
	 * hides the "other" box to match the option, then reports the whole current answer and not
	 * only the changed part.
	 */
	AdapterView.OnItemSelectedListener mItemSelectedListener = new AdapterView.OnItemSelectedListener() {
		@Override
		public void onItemSelected(AdapterView<?> parent, View view,
				int position, long id) {
			Form_Option form_option = (Form_Option) parent.getItemAtPosition(position);
			//判断选项是为“其他”
			if (form_option!=null&&form_option.isOther()) {
				spinnerOtherView.setVisibility(View.VISIBLE);
				
				// Refills the box only when a saved answer exists and its first option has
				// non-empty content. Otherwise any text already typed stays in place.
				if(formDataDetail !=null){
					if(formDataDetail.getDataOptions()!=null&&formDataDetail.getDataOptions().size()>0){
						FormDataOption formDataOption = formDataDetail.getDataOptions().get(0);
						if(formDataOption !=null&&!TextUtils.isEmpty(formDataOption.getContent())){
							spinnerOtherView.setText(formDataOption.getContent());
						}
					}
				}
			} else {
				spinnerOtherView.setVisibility(View.GONE);
			}
			
			if(listener!=null){
				// Reported under the field id of this form_select, so the listener can tell apart
				// several spinners on one form.
				FormDataDetail formDataDetail = getDataDetailValues();
				listener.onFormSelectResultData(form_select.getFieldId(), formDataDetail);
			}
		}
	
		@Override
		public void onNothingSelected(AdapterView<?> parent) {
		}
	};

	/**
	 * The Form_select must be non-null and have its options set, since init reads its flags, texts
	 * and option list right away.
	 */
	public FormSpinnerView(Context context,Form_select form_select) {
		super(context);
		this.mContext=context;
		this.form_select=form_select;	
		init();
	}
    /**
     * Order matters: ids are given in the init* helpers before initRelativePosition builds the
     * rules that point at them, and the adapter and selection listener are attached last, after
     * every child view exists.
     */
    private void init(){
    	setLayoutParams(new RelativeLayout.LayoutParams(
    			RelativeLayout.LayoutParams.MATCH_PARENT,
    			RelativeLayout.LayoutParams.WRAP_CONTENT));
    	setBackgroundColor(Color.parseColor("#ffffff"));
    	// Top padding of 10dp; setLeftMargin later replaces it with 5dp.
    	setPadding(0, Utility.dip2px(getContext(), 10), 0, 0);
    	
    	initTiltelView();
    	initRequiredView();
    	initDescriptionView();
    	initDottedLineView();
    	initSpinner();
    	initOtherView();
    	initbottomLine();
    	initeditImageView();
    	
    	initRelativePosition();
    	
    	addView(titleView);
    	addView(editImageView);
    	addView(requiredView);
    	addView(descriptionView);
    	addView(dottedLineView);
    	addView(spinnerView);
    	addView(spinnerOtherView);
    	addView(bottomLineView);
    	
    	if(form_select.isRequired()){
    		requiredView.setVisibility(View.VISIBLE);
    	}else {
			requiredView.setVisibility(View.GONE);
		}
    	if(!TextUtils.isEmpty(form_select.getDescribe())){
    		descriptionView.setVisibility(View.VISIBLE);
    		dottedLineView.setVisibility(View.VISIBLE);
    		descriptionView.setText(form_select.getDescribe());
    	}else {
    		descriptionView.setVisibility(View.GONE);
    		dottedLineView.setVisibility(View.GONE);
		}
    	titleView.setText(form_select.getTitle());
    	// Shown here; once the first selection callback runs, it is hidden again unless that
    	// option is "other".
    	spinnerOtherView.setVisibility(View.VISIBLE);
    	
    	// Copied in the same order as form_select.getOptions(), so an index found in that list is
    	// also the adapter position used by setDtadetailValues.
    	ArrayList<Form_Option> options = new ArrayList<Form_Option>();
    	for (Form_Option form_Option : form_select.getOptions()) {
    		options.add(form_Option);
		}
		mAdapter = new SpinnerAdapter(options);
		spinnerView.setAdapter(mAdapter);
		spinnerView.setOnItemSelectedListener(mItemSelectedListener);
    }
    /**
     * Title gets a fixed width of 60dp later, so long titles wrap inside that width.
     */
    private void initTiltelView(){
    	titleView = new TextView(mContext);
    	titleView.setId(R.id.form_edittext_title);
    	titleView.setGravity(Gravity.CENTER_VERTICAL);
	    titleView.setMinHeight(Utility.dip2px(mContext, 44));
    	titleView.setTextColor(getResources().getColor(R.color.custom_view_label_color));
    	titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP,14);
    }
    private void initRequiredView(){
    	requiredView = new TextView(mContext);
    	requiredView.setId(R.id.form_edittext_required);
    	requiredView.setText("*");
    	requiredView.setTextColor(Color.RED);
    	requiredView.setTextSize(TypedValue.COMPLEX_UNIT_SP,12);
    	requiredView.setGravity(Gravity.CENTER);	
    }
    private void initDescriptionView(){
    	descriptionView = new TextView(mContext);
    	descriptionView.setId(R.id.form_edittext_description);
    	descriptionView.setText("控件描述");
    	descriptionView.setGravity(Gravity.CENTER_VERTICAL);
    	// Padding here is in raw pixels, not dp.
    	descriptionView.setPadding(0, 5, 0, 5);		
    }
    private void initDottedLineView(){
    	dottedLineView = new DividingLineView(mContext);
    	dottedLineView.setId(R.id.form_edittext_dottedview);
    	dottedLineView.setGravity(Gravity.CENTER_VERTICAL);
    }
      
	/**
	 * Only an id is set here; it is needed for the relative rules that place the "other" box below
	 * it.
	 */
	private void initSpinner() {
		spinnerView = new Spinner(mContext);
		spinnerView.setId(R.id.form_spinner_spinner);
	}

	private void initOtherView() {
		spinnerOtherView = new EditText(mContext);
		spinnerOtherView.setId(R.id.form_spinner_otheritem);
		spinnerOtherView.setBackgroundResource(R.color.white);
		spinnerOtherView.setTextColor(getResources().getColor(R.color.custom_view_text_color));
		spinnerOtherView.setHint("请填写其他内容");
		spinnerOtherView.setTextSize(TypedValue.COMPLEX_UNIT_SP,14);
		spinnerOtherView.setMinHeight(Utility.dip2px(mContext, 34));
		spinnerOtherView.setPadding(Utility.dip2px(mContext, 10),
				Utility.dip2px(mContext, 5), Utility.dip2px(mContext, 10),
				Utility.dip2px(mContext, 5));
		
		// Any text change, whether typed or set by code, marks the box as changed so the next loss
		// of focus reports it.
		spinnerOtherView.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {	
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				texthasChange = true;
			}
		});
		// Reports only on focus loss after a change, which avoids one callback per keystroke. The
		// flag is cleared only when a listener received the data. The keyboard is hidden whenever
		// focus leaves with a pending change.
		spinnerOtherView.setOnFocusChangeListener(new OnFocusChangeListener() {
			
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if(!hasFocus && texthasChange){
					if(listener!=null){
						FormDataDetail formDataDetail = getDataDetailValues();
						listener.onFormSelectResultData(form_select.getFieldId(), formDataDetail);
						texthasChange = false;
					}
					//隐藏软键盘
					InputMethodManager imm = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(spinnerOtherView.getWindowToken(), 0);
				}
			}
		});
	}

	/**
	 * True from a text change until a report is sent on focus loss.
	 */
	private boolean  texthasChange = false;
	/**
	 * The divider gets no id because no layout rule points at it.
	 */
	private void initbottomLine(){
		bottomLineView=new View(mContext);
		bottomLineView.setBackgroundResource(R.color.list_divider);
	}

	/** 无编辑权限时显示的提示图标 */
    private void initeditImageView(){
    	editImageView=new ImageView(mContext);
    	editImageView.setId(R.id.form_editiamgeview);
    	editImageView.setVisibility(View.GONE); 
    	// The icon is shown only when editing is off, and tapping it explains why the field cannot
    	// be changed.
    	editImageView.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Toast.makeText(mContext, "此图表代表您无权限编辑", Toast.LENGTH_SHORT).show();				
			}
		});
    	editImageView.setImageDrawable(mContext.getResources().
	    	 		getDrawable(R.drawable.ic_edit_permissions_normal));
    }
    
    /**
     * Columns: title on the left at 60dp, star to its right, description and dotted line to the
     * right of the star. Below them, the Spinner and "other" box fill the width between the star
     * and the permission icon. The icon is pinned to the right edge and centred vertically, and a
     * 1px divider sits 5dp below the "other" box.
     */
    private void initRelativePosition(){
    	titleViewParams=new LayoutParams
				(Utility.dip2px(mContext, 60), LayoutParams.WRAP_CONTENT);
    	titleViewParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
    	titleView.setLayoutParams(titleViewParams);
    	
    	requiredViewParams=new LayoutParams
				(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        requiredViewParams.addRule(RelativeLayout.RIGHT_OF,titleView.getId());
        requiredViewParams.addRule(RelativeLayout.ALIGN_TOP,titleView.getId());
        requiredViewParams.addRule(RelativeLayout.ALIGN_BOTTOM,titleView.getId());
        requiredViewParams.leftMargin=10;
        requiredViewParams.rightMargin=10;
		requiredView.setLayoutParams(requiredViewParams);
    	
    	descriptionViewParams=new LayoutParams
				(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
    	descriptionViewParams.addRule(RelativeLayout.RIGHT_OF,requiredView.getId());
    	descriptionViewParams.addRule(RelativeLayout.ALIGN_TOP,titleView.getId());
    	descriptionView.setLayoutParams(descriptionViewParams);
    	
    	dottedLineViewLayoutParams=new LayoutParams
				(LayoutParams.MATCH_PARENT,20);
    	dottedLineViewLayoutParams.addRule(RelativeLayout.BELOW,descriptionView.getId());
    	dottedLineViewLayoutParams.addRule(RelativeLayout.ALIGN_LEFT,descriptionView.getId());
    	dottedLineView.setLayoutParams(dottedLineViewLayoutParams);
    	
    	spinnerViewParams=new LayoutParams
				(LayoutParams.MATCH_PARENT,LayoutParams.WRAP_CONTENT);
    	spinnerViewParams.addRule(RelativeLayout.BELOW,dottedLineView.getId());
    	spinnerViewParams.addRule(RelativeLayout.ALIGN_LEFT,dottedLineView.getId());
    	spinnerViewParams.addRule(RelativeLayout.LEFT_OF,editImageView.getId());
    	spinnerViewParams.addRule(RelativeLayout.RIGHT_OF,requiredView.getId());
    	spinnerView.setLayoutParams(spinnerViewParams);
    	

    	spinnerOtherViewParams=new LayoutParams
				(LayoutParams.MATCH_PARENT,LayoutParams.WRAP_CONTENT);
    	spinnerOtherViewParams.addRule(RelativeLayout.BELOW,spinnerView.getId());
    	spinnerOtherViewParams.addRule(RelativeLayout.ALIGN_LEFT,spinnerView.getId());
    	spinnerOtherViewParams.addRule(RelativeLayout.LEFT_OF,editImageView.getId());
        spinnerOtherView.setLayoutParams(spinnerOtherViewParams);
        

        bottomLineViewParams=new LayoutParams
				(LayoutParams.MATCH_PARENT, 1);
        bottomLineViewParams.addRule(RelativeLayout.BELOW,spinnerOtherView.getId());
        bottomLineViewParams.topMargin=Utility.dip2px(mContext, 5);
        bottomLineView.setLayoutParams(bottomLineViewParams);
        
    	editImageViewParams=new LayoutParams
				(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
    	editImageViewParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
    	editImageViewParams.addRule(RelativeLayout.CENTER_VERTICAL);
    	editImageViewParams.rightMargin=Utility.dip2px(mContext, 10);
    	editImageView.setLayoutParams(editImageViewParams);
    	
    }	
    
    /**
     * Margin is in dp and becomes left padding; for example, 16 gives dip2px(16) pixels. The top
     * padding also becomes 5dp.
     */
    public void setLeftMargin(int Margin){
    	setPadding(Utility.dip2px(getContext(), Margin), Utility.dip2px(getContext(), 5), 0, 0);
    }	
    /**
     * Passing false shows the permission icon and disables both the Spinner and the "other" box;
     * passing true hides the icon and enables both again.
     */
    public void setPermission(boolean eidtable){
    	    if(eidtable){ 
	           editImageView.setVisibility(View.GONE);
    	    }
	        else {
	        	 editImageView.setVisibility(View.VISIBLE);
	       }
    	    spinnerView.setEnabled(eidtable);
    	    spinnerOtherView.setEnabled(eidtable);
    }
    
	/**
	 * 设置获取当前控件输入值的回调
	 *
	 * 选项改变或“其他”输入框失去焦点时触发
	 *
	 * */
	public void setonIformDataImplement(IFormViewsDataResultListener listener){
		// A null argument leaves any listener already set unchanged.
		if(listener!=null){
			this.listener = listener;
		}
	}
	
	/**
	 * Builds a detail holding this field's id and exactly one option: the selected option's id,
	 * with the typed "other" text as content when the option is "other", or the option's name
	 * otherwise. For example, selecting option "Red" with id "7" yields optionId "7" and content
	 * "Red". It relies on the Spinner having a selected item.
	 */
	public FormDataDetail getDataDetailValues() {
		FormDataDetail formDataDetail = FormDataDetail.newInstance();
		FormField field = FormField.newInstance();
		field.setId(form_select.getFieldId());
		formDataDetail.setField(field);
		
		Form_Option form_Option = (Form_Option) spinnerView.getSelectedItem();
		ArrayList<FormDataOption> formDataOptions = new ArrayList<FormDataOption>();
		
		FormDataOption formDataOption = FormDataOption.newInstance();
		formDataOption.setOptionId(form_Option.getSelectionId());
		if (form_Option.isOther()) {
			formDataOption.setContent(spinnerOtherView.getText().toString());
		} else {
			formDataOption.setContent(form_Option.getName());
		}
		formDataOptions.add(formDataOption);
		formDataDetail.setDataOptions(formDataOptions);
		return formDataDetail;
	}
	
	/**
	 * Only the first saved option is matched, by comparing selection ids. For a match, the Spinner
	 * moves to that option's index and its name becomes the prompt. setSelection also triggers the
	 * selection callback, which reads the detail stored on the first line, so that assignment must
	 * come first.
	 */
	public void setDtadetailValues(FormDataDetail formDataDetail){
		this.formDataDetail = formDataDetail;
		for (Form_Option form_Option : form_select.getOptions()) {
			
			if (formDataDetail.getDataOptions()!=null&&formDataDetail.getDataOptions().size()>0) {
				FormDataOption formDataOption= formDataDetail.getDataOptions().get(0);
				if(form_Option.getSelectionId().equals(formDataOption.getOptionId())){
					spinnerView.setPrompt(form_Option.getName());
					spinnerView.setSelection(form_select.getOptions().indexOf(form_Option));
					// For an "other" match, the saved content goes into the text box, which also
					// marks it as changed for the focus handler.
					if (form_Option.isOther()) {
						spinnerOtherView.setVisibility(View.VISIBLE);
						if(!TextUtils.isEmpty(formDataOption.getContent())){
							spinnerOtherView.setText(formDataOption.getContent());
						}
					}
				}
			}
		}
	}
    
	/**
	 * Shows each option's name in a row inflated from form_spinner_listitem. BaseAdapter uses
	 * getView for the drop-down list as well, because getDropDownView is not overridden.
	 */
	class SpinnerAdapter extends BaseAdapter {

		private ArrayList<Form_Option> list;
		
		public SpinnerAdapter(ArrayList<Form_Option> list) {
			this.list = list;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder viewHolder;
			// Reuses a recycled row when one is given, taking its cached text view from the tag,
			// and inflates only when none exists.
			if (convertView == null) {
				viewHolder = new ViewHolder();
				convertView = LayoutInflater.from(mContext).inflate(R.layout.form_spinner_listitem,null);
				viewHolder.optionTextView = (TextView) convertView.findViewById(R.id.spinner_tv);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}

			// Drawing a row marked as the default option also sets the Spinner prompt to its name.
			if (list.get(position).isDefOption()) {
				spinnerView.setPrompt(list.get(position).getName());
			}
			viewHolder.optionTextView.setTextColor(FormSpinnerView.this.getResources().
					getColor(R.color.custom_view_text_color));
			viewHolder.optionTextView.setText(list.get(position).getName());

			return convertView;
		}

		@Override
		public long getItemId(int position) {
			// Item ids are positions, so they shift if the list order changes.
			return position;
		}

		@Override
		public Object getItem(int position) {
			return list != null ? list.get(position) : null;
		}

		@Override
		public int getCount() {
			return list != null ? list.size() : 0;
		}
	}
	/**
	 * Caches the row's text view in the row's tag so getView avoids findViewById on recycled rows.
	 */
	class ViewHolder {
		TextView optionTextView;
	}
	
}
