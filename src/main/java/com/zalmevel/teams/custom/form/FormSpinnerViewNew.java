/*
 * A single-choice form field that shows the chosen option's name and opens a list dialog to change
 * it. Its options come from the Form_select, or, when the field has a template id but no options,
 * from a FormManage query whose reply arrives through callback and rebuilds the lists. A pick is
 * stored as an index into mValueList, flagged as the default option on the Form_select options,
 * turned into a FormDataDetail by getDataDetailValues and reported to an
 * IFormViewsDataResultListener. When the shared Constants.isDisable flag is set, a read-only text
 * layout is built instead and most methods return early. setDtadetailValues, returnDefaultValue
 * and setonIformDataImplement are put off until options exist, and the callback replays them.
 */
package com.zalmevel.teams.custom.form;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.text.Editable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.AbsoluteSizeSpan;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.rengwuxian.materialedittext.MaterialEditText;
import com.zalmevel.teams.R;
import com.zalmevel.teams.common.Constants;
import com.zalmevel.teams.common.Utility;
import com.zalmevel.teams.common.WidgetUtils;
import com.zalmevel.teams.custom.CustomSelectDialog;
import com.zalmevel.teams.logic.BaseFormManageCallback;
import com.zalmevel.teams.logic.FormManage;
import com.zalmevel.teams.model.QueryDataDetailParam;
import com.zalmevel.teams.model.QueryMultiFormSpinnerVo;
import com.zalmevel.teams.model.form.FormDataDetail;
import com.zalmevel.teams.model.form.FormDataOption;
import com.zalmevel.teams.model.form.FormField;
import com.zalmevel.teams.model.form.Form_Option;
import com.zalmevel.teams.model.form.Form_select;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FormSpinnerViewNew extends RelativeLayout {
	/**
	 * Field definition that supplies the title, options, template id and colors; the default flags
	 * on its option list are rewritten in place as the selection changes.
	 */
	private Form_select mFormSelect;
	/**
	 * Options as shown in the dialog: a "please select" placeholder at index 0, then the field's
	 * options in order, so option k of the Form_select sits at k + 1.
	 */
	private ArrayList<Form_Option> mValueList = new ArrayList<Form_Option>();
	/**
	 * Display names parallel to mValueList; the dialog gets this list, so a dialog position is
	 * also an mValueList index.
	 */
	private ArrayList<String> mValueStringList = new ArrayList<String>();
	private final Context mContext;
	private TextView mTitleTextView;

	private RelativeLayout mTitleLayout;

	private ImageView mPermissionImageView;

	private TextView mRequireFlag;
	private TextView mValueTextView;

	private LinearLayout mAllLayout;
	/**
	 * 是否可以编辑
	 */
	private boolean mCanEdit = true;
	/**
	 * Read once at construction; when true only the disabled layout is inflated, so mEditText,
	 * mValueTextView and the other editable views stay unbound.
	 */
	private boolean isDisable = Constants.isDisable;
	/**
	 * Free-text input shown only while the selected option is flagged as "other"; its text becomes
	 * the content of that option.
	 */
	private MaterialEditText mEditText;

	/**
	 * Read-only text of the disabled layout that shows the joined contents of the loaded data.
	 */
	private MaterialEditText mOtherEditText;
	private View mEditTextTopLine;
	private View mSpinnerTopLine;
	private SpinnerInteractionListener mItemSelectedListener = new SpinnerInteractionListener();

	private IFormViewsDataResultListener listener;
	/**
	 * When true, getDataDetailValues returns a detail with an empty option list instead of null,
	 * and setonIformDataImplement does not report defaults.
	 */
	private boolean isFromCustomView;
	/**
	 * When false, loaded data without options shows the "please select" text; when true,
	 * setonIformDataImplement reports default options as soon as a listener is set.
	 */
	private boolean isCreate = true;
	/**
	 * Scores parallel to the real options only, without the placeholder, with "0" where an option
	 * has none; the score for mValueList index n is therefore at n - 1.
	 */
	private ArrayList<String> mSocreStringList = new ArrayList<String>();
	private FormManage mFormManage;
	/**
	 * True when options must be fetched by template id; only then is callback registered and
	 * mFormManage set.
	 */
	private boolean isSetDataSource = false;
	/**
	 * Option score keyed by selection id, filled in init for options that have both, and used to
	 * add missing scores to loaded data.
	 */
	private Map<String,String> mScoreMap = new HashMap<String,String>();
	/**
	 * Index into mValueList, where 0 is the placeholder. Example: with options [A, B, C] and B
	 * chosen, the index is 2.
	 */
	private int mSelectedIndex;
	private boolean isNeedGetSelectedUids;
	/**
	 * This flag and the fields down to mTempListener record calls that arrived before any options
	 * existed, with their arguments, so the fetch callback can run them once options are built.
	 */
	private boolean isNeedReloadSetDtadetailValues;
	private FormDataDetail mTempFormDataDetail;
	private QueryDataDetailParam mParam = new QueryDataDetailParam();
	private boolean isNeedReloadReturnDefaultValue;
	private boolean isNeedReloadSetonIformDataImplement;
	private IFormViewsDataResultListener mTempListener;

	private Handler handler = new Handler();

	/**
	 * afterTextChanged clears this before scheduling the runnable and the runnable sets it after
	 * reporting, so a run that finds it already set does nothing.
	 */
	private boolean isInput = false;

	// Reports the "other" input text once typing has paused
	Runnable runnable = new Runnable() {
		
		@Override
		public void run() {
			if(!isInput){
				if(listener != null){
					FormDataDetail datadetail = getDataDetailValues();
					listener.onFormTextResultData(mFormSelect.getFieldId(),datadetail);
					// Marks the current text as reported, so a repeated run of the same runnable
					// stays silent until the next edit.
					isInput = true;
				}
			}
		}
	};
	
	public ArrayList<Form_Option> getForm_Options(){
		// Null when there is no field definition.
		return mFormSelect != null ? mFormSelect.getOptions() : null;
	}

	public void setFromCustomView(boolean isFromCustomView) {
		this.isFromCustomView = isFromCustomView;
	}

	public void setIsCreate(boolean isCreate) {
		this.isCreate = isCreate;
	}

	public FormSpinnerViewNew(Context context, Form_select formselect) {
		super(context);
		mContext = context;
		mFormSelect = formselect;
		// A template id with no inline options means the options must be fetched; the lists built
		// by init are then replaced when the reply arrives.
		if (!TextUtils.isEmpty(mFormSelect.getTemplateId())
				&& (mFormSelect.getOptions() == null || mFormSelect
						.getOptions().size() == 0)) {
			isSetDataSource = true;
		}
		if (isSetDataSource) {
			mFormManage = FormManage.getInstance(mContext);
			mFormManage.regFlowManageListener(callback);
			mParam.setTemplateId(mFormSelect.getTemplateId());
			mParam.setDetailsLevel("1");
			// The reply is matched to this view by callback.getCallbackId() inside the callback.
			mFormManage.queryDataDetailByDetails(callback.getCallbackId(), mParam, 1);
		} 
		// The layout choice comes last so that the query has been sent before either layout is
		// built.
		if (isDisable) {
			initDisableData();
		} else {
			init();
		}
	}
	/**
	 * Builds the read-only layout: title, optional smaller description and required flag; the
	 * value text is filled later by setDtadetailValues.
	 */
	private void initDisableData() {
		LayoutInflater.from(getContext()).inflate(
				R.layout.form_disable_edittext_layout, this, true);
		mTitleTextView = (TextView) findViewById(R.id.form_disable_edittext_title);
		mOtherEditText = (MaterialEditText) findViewById(R.id.form_disable_edittext_value);
		mRequireFlag = (TextView) findViewById(R.id.disable_require_flag);
		Utility.setEditTextDisable(mOtherEditText);
		mOtherEditText.setFloatingLabel(MaterialEditText.FLOATING_LABEL_NONE);
		mOtherEditText.setPaddings(0, 0, 0, 0);
		if (mFormSelect != null) {
			setTag(mFormSelect.getFieldId());
			if (!TextUtils.isEmpty(mFormSelect.getTitle())) {
				mTitleTextView.setText(mFormSelect.getTitle());
			}
			if (!TextUtils.isEmpty(mFormSelect.getDescribe())) {
				if (!TextUtils.isEmpty(mTitleTextView.getText().toString())) {
					String formString = mTitleTextView.getText().toString()
							+ "(" + mFormSelect.getDescribe() + ")";
					SpannableString sstring = new SpannableString(formString);
					// Only the description part, from the end of the title to the end of the
					// string, is drawn at 12 dip. Example: title "Color" and description "main"
					// give "Color(main)" with the span over characters 5 to 11.
					AbsoluteSizeSpan absoluteSizeSpan = new AbsoluteSizeSpan(12,
							true);
					sstring.setSpan(absoluteSizeSpan, mFormSelect.getTitle().toString()
							.length(), formString.length(),
							Spanned.SPAN_INCLUSIVE_INCLUSIVE);
					mTitleTextView.setText(sstring);
				} else {
					mTitleTextView.setText("(" + mFormSelect.getDescribe() + ")");
				}
			}
			if (mFormSelect.isRequired()) {
				mRequireFlag.setVisibility(View.VISIBLE);
			} else {
				mRequireFlag.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * Item selection handler for an AdapterView that mirrors onSelect but reports to the listener
	 * only after a touch, so selections made from code stay silent.
	 */
	class SpinnerInteractionListener implements AdapterView.OnItemSelectedListener,
			OnTouchListener {
		boolean userSelect = false;

		@Override
		public boolean onTouch(View v, MotionEvent event) {
			userSelect = true;
			// Returning false leaves the touch to the view's own handling.
			return false;
		}

		@Override
		public void onItemSelected(AdapterView<?> parent, View view,
				int position, long id) {
			Form_Option option =(Form_Option) parent.getItemAtPosition(position);
			if(option != null){
				// Flags exactly the option whose selection id matches the chosen one; options with
				// empty ids are always cleared.
				for(int i = 0 ;i < mFormSelect.getOptions().size() ;i++){
					Form_Option o =mFormSelect.getOptions().get(i);
					if(!TextUtils.isEmpty(option.getSelectionId())&& !TextUtils.isEmpty(o.getSelectionId()) && option.getSelectionId().equals(o.getSelectionId())){
						o.setDefOption(true);
					} else {
						o.setDefOption(false);
					}
				}
			}
			if(option != null && option.isOther()){
				mEditText.setVisibility(View.VISIBLE);
				mEditTextTopLine.setVisibility(View.VISIBLE);
				// Refills the "other" text from the first option of the last detail given to
				// setDtadetailValues.
				if(formDataDetail != null && formDataDetail.getDataOptions() != null &&formDataDetail.getDataOptions().size() > 0){
					FormDataOption dataOption = formDataDetail.getDataOptions().get(0);
					if(dataOption != null && !TextUtils.isEmpty(dataOption.getContent())){
						mEditText.setText(dataOption.getContent());
					}
				}
			}else{
				mEditText.setVisibility(View.GONE);
				mEditTextTopLine.setVisibility(View.GONE);
			}
			if(userSelect){
				if(listener != null){
					FormDataDetail datadetail = getDataDetailValues();
					if(datadetail != null){
						listener.onFormRadioResultData(mFormSelect.getFieldId(),datadetail);
					} else {
						listener.onFormRadioResultData(mFormSelect.getFieldId(),null);
					}
				} 
				// Reset so the next selection counts as user-made only after another touch.
				userSelect = false;
			}
		}

		@Override
		public void onNothingSelected(AdapterView<?> parent) {
		}

	}

	/**
	 * Builds the editable layout, fills the three parallel lists from the field's options and
	 * hooks up the dialog and the "other" input.
	 */
	private void init() {
		LayoutInflater.from(getContext()).inflate(R.layout.form_spinner_layout,
				this, true);
		mTitleTextView = (TextView) findViewById(R.id.form_spinner_text);
		mTitleLayout = (RelativeLayout) findViewById(R.id.title_layout);
		mAllLayout = (LinearLayout) findViewById(R.id.all_layout);
		mValueTextView = (TextView) findViewById(R.id.spinner_value_textview);
		// Each tap builds a fresh dialog from the current lists, so options rebuilt by the fetch
		// callback are shown too.
		mValueTextView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				CustomSelectDialog.Builder builder = new CustomSelectDialog.Builder(mContext);
				builder.setData(mValueStringList);
				// Scores appear in the dialog only when hideScore is exactly the string "false".
				if (!TextUtils.isEmpty(mFormSelect.getHideScore()) && mFormSelect.getHideScore().equals("false")) {
					builder.setScoreList(mSocreStringList);
				}
				if(!TextUtils.isEmpty(mFormSelect.getCustomInfoColor())){
					builder.setInfoColor(mFormSelect.getCustomInfoColor());
				}
				builder.setOnItemClickImp(new CustomSelectDialog.OnItemClickImpl() {
					
					@Override
					public void onListViewItem(int selectItem) {
						onSelect(selectItem);
					}
				});
				Dialog dialog = builder.create();
				dialog.setCanceledOnTouchOutside(true);
				dialog.show();
			}
		});
		mRequireFlag = (TextView) findViewById(R.id.require_flag);
		mPermissionImageView = (ImageView) findViewById(R.id.permission_imageview);
		mEditText = (MaterialEditText) findViewById(R.id.spinner_other_input_edittext);
		mEditTextTopLine = findViewById(R.id.edit_text_top_line);
		mSpinnerTopLine = findViewById(R.id.spinner_top_line);
		if (mFormSelect != null) {
			setTag(mFormSelect.getFieldId());

			if (!TextUtils.isEmpty(mFormSelect.getTitle())) {
				mTitleTextView.setText(mFormSelect.getTitle());
			}
			if (!TextUtils.isEmpty(mFormSelect.getDescribe())) {
				if (!TextUtils.isEmpty(mTitleTextView.getText().toString())) {
					String formString = mTitleTextView.getText().toString()
							+ "(" + mFormSelect.getDescribe() + ")";
					SpannableString sstring = new SpannableString(formString);
					AbsoluteSizeSpan absoluteSizeSpan = new AbsoluteSizeSpan(12,
							true);
					sstring.setSpan(absoluteSizeSpan, mFormSelect.getTitle().toString()
							.length(), formString.length(),
							Spanned.SPAN_INCLUSIVE_INCLUSIVE);
					mTitleTextView.setText(sstring);
				} else {
					mTitleTextView.setText("(" + mFormSelect.getDescribe() + ")");
				}
			}
			if (mFormSelect.isRequired()) {
				mRequireFlag.setVisibility(View.VISIBLE);
			} else {
				mRequireFlag.setVisibility(View.GONE);
			}
			if (mFormSelect.isReadOnly()) {
				// Read-only fields are disabled right away; setPermission also hides the value row
				// if no option is flagged as default.
				setPermission(false);
			}
			if (mValueList == null) {
				mValueList = new ArrayList<Form_Option>();
			}
			if (mValueStringList == null) {
				mValueStringList = new ArrayList<String>();
			}
			// The placeholder has no selection id, so choosing it makes getDataDetailValues return
			// no option.
			Form_Option option = new Form_Option();
			option.setName(mContext.getString(R.string.please_select));
			mValueList.add(option);
			mValueStringList.add(mContext.getString(R.string.please_select));
			for (Form_Option frmoption : mFormSelect.getOptions() != null ? mFormSelect.getOptions() : new ArrayList<Form_Option>()) {
				if(!TextUtils.isEmpty(frmoption.getSelectionId()) && !TextUtils.isEmpty(frmoption.getScore())){
					mScoreMap.put(frmoption.getSelectionId(), frmoption.getScore());
				}
				mValueList.add(frmoption);
				if (!TextUtils.isEmpty(frmoption.getScore())) {
					mSocreStringList.add(frmoption.getScore());
				} else {
					mSocreStringList.add("0");
				}
				mValueStringList.add(frmoption.getName());
				if (frmoption.isDefOption()) {
					// One is added for the placeholder. Example: options [A, B, C] with B flagged
					// give index 2, and mValueList.get(2) is B.
					mSelectedIndex = mFormSelect.getOptions().indexOf(frmoption) + 1;
					if (!TextUtils.isEmpty(frmoption.getName())) {
						mValueTextView.setText(frmoption.getName());
					}
				}
			}
			// Color.parseColor throws IllegalArgumentException for a malformed color string; the
			// catch keeps the view usable with only the colors set before the failure.
			try {
				WidgetUtils.setTitleLayoutColor(mFormSelect, mTitleTextView,
						mTitleLayout);
				WidgetUtils.setValueLayoutColor(mFormSelect, mValueTextView, null);
				if (mValueTextView != null
						&& !TextUtils.isEmpty(mFormSelect.getCustomInfoColor())) {
					mValueTextView.setHintTextColor(Color.parseColor(mFormSelect
							.getCustomInfoColor()));
				}
				if (!TextUtils.isEmpty(mFormSelect.getCustomBgColor())) {
					if (mAllLayout != null) {
						mAllLayout.setBackgroundColor(Color.parseColor(mFormSelect
								.getCustomBgColor()));
					}
					if (mTitleLayout != null) {// 设置透明色即可
						mTitleLayout.setBackgroundColor(getResources().getColor(
								R.color.transparent));
					}
					if (mValueTextView != null) {// 设置透明色即可
						mValueTextView.setBackgroundColor(getResources()
								.getColor(R.color.transparent));
					}
					if (mEditText != null) {
						mEditText.setBackgroundColor(getResources().getColor(
								R.color.transparent));
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		// Debounces the "other" input: every edit cancels the pending runnable and posts it again
		// after Constants.mDelayTime milliseconds, so only a pause in typing reports the text.
		mEditText.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				isInput = true;
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				isInput = false;
				handler.removeCallbacks(runnable);
				handler.postDelayed(runnable, Constants.mDelayTime);
				
			}
		});

	}
	
	/**
	 * Receives fetched options, builds a Form_Option for each item and replays any calls that were
	 * put off.
	 */
	private BaseFormManageCallback callback = new BaseFormManageCallback() {
		@Override
		public void onReturnMultiSpinnerData(long companyId, java.util.ArrayList<QueryMultiFormSpinnerVo> data, int resultcode) {
			super.onReturnMultiSpinnerData(companyId, data, resultcode);
			// The first argument is compared with this callback's own id; replies meant for
			// another registered callback are ignored.
			if (companyId != this.getCallbackId()) {
				return;
			}
			// A null or empty reply leaves the lists and every pending call as they are.
			if (data != null && data.size() > 0) {
				mValueList.clear();
				mValueStringList.clear();
				mSocreStringList.clear();
				if (mFormSelect.getOptions() != null) {
					// Cleared in place, so the check below always holds afterwards and the fetched
					// options replace the field's options.
					mFormSelect.getOptions().clear();
				}
				Form_Option option = new Form_Option();
				option.setName(mContext.getString(R.string.please_select));
				mValueList.add(option);
				mValueStringList.add(mContext.getString(R.string.please_select));
				ArrayList<Form_Option> subOptions = new ArrayList<Form_Option>();
				for (int i = 0; i < data.size(); i++) {
					QueryMultiFormSpinnerVo formSpinnerVo = data.get(i);
					Form_Option o = new Form_Option();
					// The fetched id serves as both selection id and uid, so getSelectedUids
					// returns these ids.
					o.setSelectionId(formSpinnerVo.getId());
					o.setUid(formSpinnerVo.getId());
					// The default comes from detailDefaultId; i + 1 skips the placeholder.
					// Example: a match at the third item gives index 3.
					if (!TextUtils.isEmpty(mFormSelect.getDetailDefaultId()) && mFormSelect.getDetailDefaultId().equals(formSpinnerVo.getId())) {
						o.setDefOption(true);
						mSelectedIndex = i + 1;
						if (mValueTextView != null) {
							mValueTextView.setVisibility(View.VISIBLE);
							mSpinnerTopLine.setVisibility(View.VISIBLE);
							if (!TextUtils.isEmpty(formSpinnerVo.getName())) {
								mValueTextView.setText(formSpinnerVo.getName());
							}
						}
					}
					o.setName(formSpinnerVo.getName());
					subOptions.add(o);
					mValueList.add(o);
					mValueStringList.add(o.getName());
					// Keeps the score list one entry per fetched option so it stays parallel to
					// mValueList minus the placeholder.
					if (!TextUtils.isEmpty(o.getScore())) {
						mSocreStringList.add(o.getScore());
					} else {
						mSocreStringList.add("0");
					}
				}
				if ((mFormSelect.getOptions() == null || mFormSelect.getOptions().size() == 0)) {
					mFormSelect.setOptions(subOptions);
				}
				// Replays in the order values, default report, listener, using the detail and
				// listener saved when each call was put off.
				if (isNeedReloadSetDtadetailValues) {
					setDtadetailValues(mTempFormDataDetail);
				}
				if (isNeedReloadReturnDefaultValue) {
					returnDefaultValue();
				}
				if (isNeedReloadSetonIformDataImplement) {
					setonIformDataImplement(mTempListener);
				}
			}

		}
	};

	/**
	 * Passes when the field cannot be edited or is not required; otherwise the shown value must be
	 * non-blank and differ from the "please select" text.
	 */
	public boolean isNotNull() {
		if (!mCanEdit) {
			return true;
		}
		if (mFormSelect != null && mFormSelect.isRequired()) {
			if (mValueTextView != null) {
				return !TextUtils.isEmpty(mValueTextView.getText().toString()
						.trim())
						&& !mValueTextView.getText().toString()
								.equals(mContext.getString(R.string.please_select));
			}
		}
		return true;
	}

	/**
	 * Stores the flag on the field definition as well, so it matches what init reads from
	 * isReadOnly.
	 */
	public void setReadOnlyMeet(boolean isReadOnly) {
		if (mFormSelect != null) {
			mFormSelect.setIsReadOnly(isReadOnly);
		}
		setPermission(!isReadOnly);
	}
	/**
	 * @param canEdit
	 *            实现可编辑状态；
	 */
	public void setPermission(boolean canEdit) {
		// The disabled layout has none of the views changed below.
		if (isDisable) {
			return;
		}
		mCanEdit = canEdit;
		if (!mCanEdit) {
			mEditText.setFloatingLabel(MaterialEditText.FLOATING_LABEL_NONE);
			mEditText.setPaddings(0, 0, 0, 0);
			mValueTextView.setEnabled(false);
			mEditText.setEnabled(false);
			mPermissionImageView.setVisibility(View.VISIBLE);
			boolean isContains = false;
			// With nothing flagged as default, a read-only field hides its value row instead of
			// showing an empty one.
			for(Form_Option o : mFormSelect.getOptions() != null ? mFormSelect.getOptions() : new ArrayList<Form_Option>()){
				if(o.isDefOption()){
					isContains = true;
					break;
				}
			}
			if(!isContains){
				mValueTextView.setVisibility(View.GONE);
				mSpinnerTopLine.setVisibility(View.GONE);
			}
		} else {
			// Making the field editable always shows the value row again, even when it was hidden
			// for having no default.
			mSpinnerTopLine.setVisibility(View.VISIBLE);
			mPermissionImageView.setVisibility(View.GONE);
			mEditText.setEnabled(true);
			mValueTextView.setVisibility(View.VISIBLE);
			mValueTextView.setEnabled(true);
		}
	}

	/**
	 * Last detail given to setDtadetailValues in editable mode; its first option's content refills
	 * the "other" input.
	 */
	private FormDataDetail formDataDetail;

	/**
	 * Builds the current value from mValueList at mSelectedIndex: one FormDataOption with the
	 * option's id, score and content, where an "other" option takes its content from the free-text
	 * input.
	 */
	public FormDataDetail getDataDetailValues() {
		if (isDisable) {
			return null;
		}
		ArrayList<FormDataOption> options = new ArrayList<FormDataOption>();
		FormDataDetail datadetail = FormDataDetail.newInstance();
		FormField field = FormField.newInstance();
		field.setId(mFormSelect.getFieldId());
		datadetail.setField(field);
		// mSelectedIndex must lie within mValueList; index 0, the placeholder, has no selection id
		// and so falls to the else branch.
		Form_Option option = mValueList.get(mSelectedIndex);
		if (option != null && !TextUtils.isEmpty(option.getSelectionId())) {
			FormDataOption dataOption = FormDataOption.newInstance();
			dataOption.setOptionId(option.getSelectionId());
			if (option.isOther()) {
				dataOption.setContent(mEditText.getText().toString());
			} else {
				dataOption.setContent(option.getName());
			}
			dataOption.setScore(option.getScore());
			options.add(dataOption);
			datadetail.setDataOptions(options);
			if (!TextUtils.isEmpty(mFormSelect.getTemplateId())) {
				datadetail.setTempateId(mFormSelect.getTemplateId());
			}
			return datadetail;
		} else {
			if (isFromCustomView) {
				datadetail.setDataOptions(options);
				return datadetail;
			} else {
				return null;
			}
		}
	}

	/**
	 * Applies loaded data by option id and then adds missing scores; with no options yet it saves
	 * the detail for the fetch callback.
	 */
	public void setDtadetailValues(FormDataDetail datadetail) {
		if (mFormSelect.getOptions() != null && mFormSelect.getOptions().size() != 0) {
			setDtadetailValues(datadetail, false);
			initFormDataDetailScore(datadetail);
		} else {
			isNeedReloadSetDtadetailValues = true;
			mTempFormDataDetail = datadetail;
		}
	}
	
	/**
	 * Adds scores from mScoreMap to data options that lack one, writing into the passed detail.
	 * Example: id "a" mapped to "5" and an empty score there sets "5" and reports the detail
	 * again.
	 */
	private void initFormDataDetailScore(FormDataDetail datadetail) {
		boolean isNeedForceUpdate = false;
		if(datadetail != null && datadetail.getDataOptions() != null && datadetail.getDataOptions().size() > 0){
			for(int i = 0 ; i < datadetail.getDataOptions().size() ;i++){
				FormDataOption dataoption = datadetail.getDataOptions().get(i);
				if(dataoption != null && !TextUtils.isEmpty(dataoption.getOptionId())){
					String score = mScoreMap.get(dataoption.getOptionId());
					if(!TextUtils.isEmpty(score) && TextUtils.isEmpty(dataoption.getScore())){
						dataoption.setScore(score);
						isNeedForceUpdate = true;
					}
				}
			}
			if(listener != null && isNeedForceUpdate){
				listener.onFormTextResultData(mFormSelect.getFieldId(), datadetail);
			}
		}
	}
	
	/**
	 * Selects the option matching the first data option, by name against content when isFullPath
	 * is true, otherwise by selection id, and refills the "other" input when that option is
	 * flagged as "other".
	 */
	public void setDtadetailValues(FormDataDetail datadetail, boolean isFullPath) {
		if (isDisable) {
			// Disabled mode only updates the default flags and joins every data option's content
			// into the read-only text.
			for (Form_Option option : mFormSelect.getOptions()) {
				if (datadetail.getDataOptions() != null && datadetail.getDataOptions().size() > 0) {
					FormDataOption dataOption = datadetail.getDataOptions().get(0);
					if (option.getSelectionId().equals(dataOption.getOptionId())) {
						option.setDefOption(true);
					}else{
						option.setDefOption(false);
					}
				} 
			}
			String name = "";
			if(datadetail != null && datadetail.getDataOptions() != null && datadetail.getDataOptions().size() > 0){
				for(int i = 0 ; i < datadetail.getDataOptions().size() ;i++){
					FormDataOption option = datadetail.getDataOptions().get(i);
					if(option != null){
						name += option.getContent()+" ,";
					}
				}
			}
			if(!TextUtils.isEmpty(name)){
				// Contents are joined with " ," and the last character is dropped. Example: "A"
				// and "B" give "A ,B ," which becomes "A ,B ".
				mOtherEditText.setText(name.substring(0, name.length()-1));
			}else{
				mOtherEditText.setText("");
			}
		}else{
			// Kept so that onSelect can refill the "other" text later.
			formDataDetail = datadetail;
			for (Form_Option option : mFormSelect.getOptions()) {
				if (datadetail.getDataOptions() != null && datadetail.getDataOptions().size() > 0) {
					FormDataOption dataOption = datadetail.getDataOptions().get(0);
					if (isFullPath) {
						if (option.getName().equals(dataOption.getContent())) {
							mValueTextView.setVisibility(View.VISIBLE);
							mSpinnerTopLine.setVisibility(View.VISIBLE);
							mValueTextView.setText(option.getName());
							mSelectedIndex = mFormSelect.getOptions().indexOf(option) + 1;
							option.setDefOption(true);
							if (option.isOther()) {
								mEditText.setVisibility(View.VISIBLE);
								mEditTextTopLine.setVisibility(View.VISIBLE);
								if (!TextUtils.isEmpty(dataOption.getContent())) {
									mEditText.setText(dataOption.getContent());
								}
							} 
						}else{
							option.setDefOption(false);
						}
					} else {
						if (option.getSelectionId().equals(dataOption.getOptionId())) {
							mValueTextView.setVisibility(View.VISIBLE);
							mSpinnerTopLine.setVisibility(View.VISIBLE);
							// Appends the score and a unit string only when hideScore is exactly
							// "false" and the option has a score.
							if (!TextUtils.isEmpty(mFormSelect.getHideScore()) && mFormSelect.getHideScore().equals("false") && !TextUtils.isEmpty(option.getScore())) {
								mValueTextView.setText(option.getName() + "(" + option.getScore() + mContext.getResources().getString(R.string.one_text_minute) + ")");
							}else{
								mValueTextView.setText(option.getName());
							}
							// One is added so the index skips the placeholder in mValueList.
							mSelectedIndex = mFormSelect.getOptions().indexOf(option) + 1;
							option.setDefOption(true);
							if (option.isOther()) {
								mEditText.setVisibility(View.VISIBLE);
								mEditTextTopLine.setVisibility(View.VISIBLE);
								if (!TextUtils.isEmpty(dataOption.getContent())) {
									mEditText.setText(dataOption.getContent());
								}
							} 
						}else{
							option.setDefOption(false);
						}
					}
					// Reports the detail built from mSelectedIndex as it stands after the matching
					// above.
					if (listener != null) {
						listener.onFormTextResultData(mFormSelect.getFieldId(),getDataDetailValues());
					}
				} else {
					// Only for data being edited after creation does an empty value show the
					// "please select" text.
					if (!isCreate) {
						// 没有填写默认赋值一个“请选择”
						mValueTextView
								.setText(mContext.getResources().getString(R.string.please_select));
					}
				}
			}
		}
		
	}
	
	/**
	 * Handles a dialog pick: the position is used as an mValueList index, the shown text gets a
	 * score suffix when scores are shown, the default flags and "other" input are updated, and the
	 * result is reported. Example: picking B at position 2 with scores ["3", "5"] shows B followed
	 * by "(5" plus the unit string and ")".
	 */
	private void onSelect(int position){
		mSelectedIndex = position;
		if(mSelectedIndex <= mValueList.size() && mValueList.get(mSelectedIndex) != null && !TextUtils.isEmpty(mValueList.get(mSelectedIndex).getName())){
			if (!TextUtils.isEmpty(mFormSelect.getHideScore()) && mFormSelect.getHideScore().equals("false") && mSocreStringList.size() > 0
					&& mSelectedIndex-1 >= 0
					&& mSelectedIndex-1 < mSocreStringList.size() && !TextUtils.isEmpty(mSocreStringList.get(mSelectedIndex-1))) {
				mValueTextView.setText(mValueList.get(mSelectedIndex).getName()  + "(" + mSocreStringList.get(mSelectedIndex-1) +mContext.getResources().getString(R.string.one_text_minute)+")");
			}else{
				mValueTextView.setText(mValueList.get(mSelectedIndex).getName());
			}
		}
		
		Form_Option option = mValueList.get(mSelectedIndex);
		if(option != null){
			// Flags only the option whose selection id matches the pick; picking the placeholder
			// clears every flag.
			for(int i = 0 ; i < mFormSelect.getOptions().size();i++){
				Form_Option o = mFormSelect.getOptions().get(i);
				if(!TextUtils.isEmpty(option.getSelectionId()) && !TextUtils.isEmpty(o.getSelectionId()) && option.getSelectionId().equals(o.getSelectionId())){
					o.setDefOption(true);
				}else{
					o.setDefOption(false);
				}
			}
			if(option.isOther()){
				mEditText.setVisibility(View.VISIBLE);
				mEditTextTopLine.setVisibility(View.VISIBLE);
				if(formDataDetail != null && formDataDetail.getDataOptions() != null && formDataDetail.getDataOptions().size() > 0){
					FormDataOption dataOption = formDataDetail.getDataOptions().get(0);
					if(dataOption != null && !TextUtils.isEmpty(dataOption.getContent())){
						mEditText.setText(dataOption.getContent());
					}
				}
			}else{
				mEditText.setVisibility(View.GONE);
				mEditTextTopLine.setVisibility(View.GONE);
			}
		}
		// A pick with no selection id may report null, unless isFromCustomView makes
		// getDataDetailValues return an empty detail.
		if(listener != null){
			FormDataDetail datadetail = getDataDetailValues();
			if(datadetail != null){
				listener.onFormRadioResultData(mFormSelect.getFieldId(),datadetail);
			} else {
				listener.onFormRadioResultData(mFormSelect.getFieldId(),null);
			}
		} 
	}
	/**
	 * 获取当前选中的节点id;
	 */
	public List<String> getSelectedUids() {
		// Collects the uids of options currently flagged as default; for fetched options the uid
		// equals the selection id.
		List<String> uids = new ArrayList<String>();
		if (mFormSelect != null && mFormSelect.getOptions() != null && mFormSelect.getOptions().size() > 0) {
			for (int i = 0; i < mFormSelect.getOptions().size(); i++) {
				Form_Option o = mFormSelect.getOptions().get(i);
				if (o != null && o.isDefOption() && !TextUtils.isEmpty(o.getUid())) {
					uids.add(o.getUid());
				}
			}
		}
		return uids;
	}
	
	/**
	 * Reports getDataDetailValues as the default once for each option flagged as default; with no
	 * options yet it sets a flag for the fetch callback.
	 */
	public void returnDefaultValue() {
		if (mFormSelect.getOptions() != null && mFormSelect.getOptions().size() != 0) {
			if (mFormSelect.getOptions() != null && mFormSelect.getOptions().size() > 0) {
				for (int i = 0; i < mFormSelect.getOptions().size(); i++) {
					Form_Option o = mFormSelect.getOptions().get(i);
					if (o.isDefOption() && listener != null) {
						listener.onDefaultValueReturn(mFormSelect.getFieldId(), getDataDetailValues());
					}
				}
			}
		} else {
			isNeedReloadReturnDefaultValue = true;
		}
	}
	
	/**
	 * Stores the listener and, for a new record outside a custom view, shows the default option's
	 * name and reports it; with no options yet it saves the listener so the fetch callback can
	 * repeat this.
	 */
	public void setonIformDataImplement(IFormViewsDataResultListener dobj) {
		if (isDisable) {
			return;
		}
		if (dobj != null) {
			listener = dobj;
			if (!isFromCustomView && isCreate) {
				if (mFormSelect.getOptions() != null && mFormSelect.getOptions().size() != 0) {
					for (Form_Option o : mFormSelect.getOptions()) {
						// If several options are flagged, the last one's name stays on screen.
						if (o.isDefOption() && !TextUtils.isEmpty(o.getName())) {
							mValueTextView.setText(o.getName());
						}
					}
					if (mFormSelect.getOptions() != null
							&& mFormSelect.getOptions().size() > 0) {
						for (int i = 0; i < mFormSelect.getOptions().size(); i++) {
							Form_Option o = mFormSelect.getOptions().get(i);
							if (o.isDefOption()) {
								dobj.onFormRadioResultData(mFormSelect.getFieldId(),
										getDataDetailValues());
							}
						}
					}
				} else {
					isNeedReloadSetonIformDataImplement = true;
					mTempListener = dobj;
				}
			}
		}
	}

	@Override
	protected void onDetachedFromWindow() {
		// Unregistering callback here means FormManage replies no longer reach a view that has
		// left the window.
		super.onDetachedFromWindow();
		if (mFormManage != null) {
			mFormManage.unRegFlowManageListener(callback);
		}
	}
}
