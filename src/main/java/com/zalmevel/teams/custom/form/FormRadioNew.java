/*
 * Shows one form field as a list of options, either single-choice or multi-choice, and keeps the
 * current selection on the option objects through their default-option flag. The constructor
 * builds one of two layouts: an editable list driven by the inner adapter, or a read-only text
 * field that shows the chosen contents joined together. Options marked as limited have their usage
 * counts fetched through the shared workflow manager. Replies arrive on the callback field, are
 * filtered by callback id and field id, and are handed to the adapter, whose row binding fills the
 * per-option correctness map that isCorrect reads. Changes reach the outside only through the
 * listener set in setonIformDataImplement, and setFromCustomView and setIsCreate only take effect
 * if they are called before it.
 */
package com.zalmevel.teams.custom.form;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.AbsoluteSizeSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.rengwuxian.materialedittext.MaterialEditText;
import com.zalmevel.teams.R;
import com.zalmevel.teams.common.Constants;
import com.zalmevel.teams.common.Utility;
import com.zalmevel.teams.custom.CustomDoubleClickListener;
import com.zalmevel.teams.logic.BaseFlowManageCallback;
import com.zalmevel.teams.logic.WorkflowManage;
import com.zalmevel.teams.model.form.ComponentKeyEnum;
import com.zalmevel.teams.model.form.FormDataDetail;
import com.zalmevel.teams.model.form.FormDataOption;
import com.zalmevel.teams.model.form.FormField;
import com.zalmevel.teams.model.form.FormRadio;
import com.zalmevel.teams.model.form.Form_Option;
import com.zalmevel.teams.theme.ThemeUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FormRadioNew extends RelativeLayout {

	private Context mContext;

	private RelativeLayout mTitleLayout;
	private TextView mTitleTextView;

	private TextView mRequireFlagView;
	private ImageView mImageView;
	private RecyclerView mListView;

	/**
	 * Set once in the constructor: a CheckBox component key makes the field multi-choice, and
	 * every other key makes it single-choice.
	 */
	private boolean isSingle = true;
	private EditText mEditText;
	private RadioAdapter mAdapter;
	/**
	 * Marks the other-text box as edited since the last report. The text watcher sets it, and the
	 * focus-loss handler clears it after reporting.
	 */
	private boolean texthasChange = false;

	private IFormViewsDataResultListener listener;
	private WorkflowManage mWorkflowManage;
	private boolean mCanEdit = true;

	private FormRadio mFormRadio;
	private boolean isFromCustomView;

	/**
	 * Maps an option id to the count returned by querySelectedItems, or to -1 after a limited
	 * option is unchecked. The adapter holds this same map instance and uses it to show the
	 * over-limit error.
	 */
	private Map<String, Integer> mSelectedMap = new HashMap<String, Integer>();

	// 禁用状态下显示选中内容的控件
	private MaterialEditText mValueTextView;
	/**
	 * Read once from a global constant. When true, the read-only layout is built, and
	 * setPermission, setonIformDataImplement and click handling all return early.
	 */
	private boolean isDisable = Constants.isDisable;
	/**
	 * 区分是新建还是编辑
	 */
	private boolean isCreate = true;

	/**
	 * 字段的最小选择个数
	 */
	private int mMinNumber = 0;
	/**
	 * 字段的最大选择个数
	 */
	private int mMaxNumber = 0;
	/**
	 * 是否正确选择了专项
	 */
	private boolean isCorrect = true;

	/**
	 * Divider that is always shown and hidden together with the other-text box.
	 */
	private View mEditTextTopLine;

	/**
	 * 该map的key是选项id,value是该选项是否超过限制的结果
	 */
	private Map<String, Boolean> mIsCrorrectMap = new HashMap<String, Boolean>();
	/**
	 * True when at least one option is limited. It triggers the field-wide count query in the
	 * constructor and makes isCorrect also check mIsCrorrectMap.
	 */
	boolean needQuery = false;

	/**
	 * 选项id与分数的对应
	 */
	private Map<String, String> mScoreMap = new HashMap<String, String>();

	/**
	 * The callback field is set by its initializer before this body runs, so it can be registered
	 * and used for queries here.
	 */
	public FormRadioNew(Context context, FormRadio formRadio) {
		super(context);
		this.mContext = context;
		this.mFormRadio = formRadio;
		// Enum valueOf throws IllegalArgumentException when the component key names no constant,
		// so an unknown key fails construction.
		if (ComponentKeyEnum.valueOf(formRadio.getComponentKey()) == ComponentKeyEnum.CheckBox) {
			isSingle = false;
		} else {
			isSingle = true;
		}
		if (!isDisable) {
			init();
		} else {
			initDisableData();
		}
		// Registering the callback is what lets query replies for this field reach the view.
		mWorkflowManage = WorkflowManage.getInstance(mContext);
		mWorkflowManage.regFlowManageListener(callback);
		if (null != mFormRadio && null != mFormRadio.getOptions()
				&& mFormRadio.getOptions().size() > 0) {
			for (int i = 0; i < mFormRadio.getOptions().size(); i++) {
				Form_Option temp = mFormRadio.getOptions().get(i);
				// A score is kept only when both the id and the score are non-empty.
				// initFormDataDetailScore uses it later to fill scores that saved data lacks.
				if (!TextUtils.isEmpty(temp.getSelectionId())
						&& !TextUtils.isEmpty(temp.getScore())) {
					mScoreMap.put(temp.getSelectionId(), temp.getScore());
				}
				// Each option starts out correct, so isCorrect passes until an adapter bind finds
				// an option over its limit.
				mIsCrorrectMap.put(temp.getSelectionId(), true);
				if (null != temp && temp.isLimit()) {
					needQuery = true;
				}
			}
			// One query fetches the counts for every option of the field. The result goes to
			// onReturnSelectedItemsByFieldId, which gives them to the adapter for the
			// remaining-count labels.
			if (needQuery) {
				mWorkflowManage.querySelectedItemsByFieldId(
						callback.getCallbackId(), mFormRadio.getFieldId(),
						com.zalmevel.teams.model.Module.workflow.name());
			}
		}
	}

	/**
	 * Builds the read-only layout. No list or adapter is created here, so setSelectValues writes
	 * the chosen contents into mValueTextView instead.
	 */
	private void initDisableData() {
		LayoutInflater.from(getContext()).inflate(
				R.layout.form_disable_edittext_layout, this, true);
		mTitleTextView = (TextView) findViewById(R.id.form_disable_edittext_title);
		mValueTextView = (MaterialEditText) findViewById(R.id.form_disable_edittext_value);
		mEditText = (EditText) findViewById(R.id.other_input_edittext);
		mRequireFlagView = (TextView) findViewById(R.id.disable_require_flag);
		Utility.setEditTextDisable(mValueTextView);
		mValueTextView.setFloatingLabel(0);
		mValueTextView.setPaddings(0, 0, 0, 0);

		if (null != mFormRadio) {
			this.setTag(mFormRadio.getFieldId());
			if (!TextUtils.isEmpty(mFormRadio.getTitle())) {
				mTitleTextView.setText(mFormRadio.getTitle());
			}
			if (!TextUtils.isEmpty(mFormRadio.getDescribe())) {
				if (!TextUtils
						.isEmpty(mTitleTextView.getText().toString())) {
					// The description is appended in parentheses, and the span starts at the
					// title's length so only the suffix shrinks to 12dp. For example, title "Type"
					// and description "A" give "Type(A)", with the span covering characters 4 to
					// 7.
					String str = mTitleTextView.getText().toString()
							+ "(" + mFormRadio.getDescribe() + ")";
					SpannableString ss = new SpannableString(str);
					ss.setSpan(
							new AbsoluteSizeSpan(12, true),
							mFormRadio.getTitle().toString().length(),
							str.length(),
							Spannable.SPAN_INCLUSIVE_INCLUSIVE);
					mTitleTextView.setText(ss);
				} else {
					mTitleTextView.setText(mFormRadio.getDescribe());
				}
			}

			if (mFormRadio.isRequired()) {
				mRequireFlagView.setVisibility(View.VISIBLE);
			} else {
				mRequireFlagView.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * 设置是否来自自定义表单
	 * 
	 * @param isFromCustomView
	 */
	public void setFromCustomView(boolean isFromCustomView) {
		// Only read in setonIformDataImplement. When true, the initial value is not pushed to the
		// listener.
		this.isFromCustomView = isFromCustomView;
	}

	/**
	 * 设置是新建还是编辑
	 */
	public void setIsCreate(boolean isCreate) {
		// Only read in setonIformDataImplement. The initial value is pushed only when this is
		// true.
		this.isCreate = isCreate;
	}

	private void init() {
		LayoutInflater.from(getContext()).inflate(R.layout.form_radio_layout,
				this, true);
		mTitleLayout = (RelativeLayout) findViewById(R.id.title_layout);
		mTitleTextView = (TextView) findViewById(R.id.form_radio_text);
		mRequireFlagView = (TextView) findViewById(R.id.require_flag);
		mImageView = (ImageView) findViewById(R.id.permission_imageview);
		mEditText = (EditText) findViewById(R.id.other_input_edittext);
		mListView = (RecyclerView) findViewById(R.id.listview);
		// This layout manager reports that it cannot scroll vertically, so the option list does
		// not scroll by itself.
		LinearLayoutManager linearLayoutManager = new LinearLayoutManager(
				mContext, LinearLayoutManager.VERTICAL, false) {
			@Override
			public boolean canScrollVertically() {
				return false;
			}
		};
		mListView.setLayoutManager(linearLayoutManager);
		mEditTextTopLine = findViewById(R.id.radio_edit_text_top_line);

		if (null != mFormRadio) {
			// 加入自定义的颜色和字体大小
			try {
				if (!TextUtils.isEmpty(mFormRadio.getCustomTitleSize())) {
					mTitleTextView.setTextSize(Float.parseFloat(mFormRadio
							.getCustomTitleSize()));
				}
				if (!TextUtils.isEmpty(mFormRadio.getCustomTitleColor())) {
					mTitleTextView.setTextColor(Color.parseColor(mFormRadio
							.getCustomTitleColor()));
				}
				if (!TextUtils.isEmpty(mFormRadio.getCustomBgColor())) {
					mTitleLayout.setBackgroundColor(Color.parseColor(mFormRadio
							.getCustomBgColor()));
					mListView.setBackgroundColor(Color.parseColor(mFormRadio
							.getCustomBgColor()));
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			this.setTag(mFormRadio.getFieldId());
			if (!TextUtils.isEmpty(mFormRadio.getTitle())) {
				mTitleTextView.setText(mFormRadio.getTitle());
			}
			if (!TextUtils.isEmpty(mFormRadio.getDescribe())) {
				if (!TextUtils
						.isEmpty(mTitleTextView.getText().toString())) {
					String str = mTitleTextView.getText().toString()
							+ "(" + mFormRadio.getDescribe() + ")";
					SpannableString ss = new SpannableString(str);
					ss.setSpan(
							new AbsoluteSizeSpan(12, true),
							mFormRadio.getTitle().toString().length(),
							str.length(),
							Spannable.SPAN_INCLUSIVE_INCLUSIVE);
					mTitleTextView.setText(ss);
				} else {
					mTitleTextView.setText(mFormRadio.getDescribe());
				}
			}
			if (mFormRadio.isRequired()) {
				mRequireFlagView.setVisibility(View.VISIBLE);
			} else {
				mRequireFlagView.setVisibility(View.GONE);
			}

			// The selected number has the form "min-max", so "1-3" gives min 1 and max 3. It is
			// parsed only for required fields, and otherwise both limits stay 0. For an input like
			// "2", min becomes 2, then nums[1] throws and max stays 0.
			if (mFormRadio.isRequired()
					&& !TextUtils.isEmpty(mFormRadio.getSelectedNum())) {
				try {
					String[] nums = mFormRadio.getSelectedNum().split("-");
					mMinNumber = Integer.parseInt(nums[0]);
					mMaxNumber = Integer.parseInt(nums[1]);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			// The adapter is given the model's option list. Flag changes show on screen only after
			// setNewData or notifyDataSetChanged is called.
			mAdapter = new RadioAdapter(mFormRadio.getOptions());
			mListView.setAdapter(mAdapter);

			// Multi-choice rows use the adapter's item click. Single-choice rows get a listener in
			// convert that tells single clicks from double clicks.
			if (!isSingle) {
				mAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
					@Override
					public void onItemClick(
							BaseQuickAdapter baseQuickAdapter, View view,
							int position) {
						// 判断是否可点
						if (!mCanEdit || isDisable || null == baseQuickAdapter) {
							return;
						}
						Object object = baseQuickAdapter.getItem(position);
						if (object instanceof Form_Option) {
							onCustomItemClick((Form_Option) object, false);
						}
					}
				});
			}
		}
		// Only marks the text as dirty. Reporting waits until the box loses focus, so the listener
		// is not called on every keystroke.
		mEditText.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				texthasChange = true;

			}
		});

		// On focus loss with dirty text, the whole field value is reported, and the other option's
		// content is taken from this box. The dirty flag is cleared only when a listener exists.
		// The keyboard is hidden in either case.
		mEditText.setOnFocusChangeListener(new OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (!hasFocus && texthasChange) {
					if (listener != null){
						FormDataDetail mFormDataDetail = getDataDetailValues();
						listener.onFormRadioResultData(
								mFormRadio.getFieldId(), mFormDataDetail);
						texthasChange = false;
					}

					// 关闭键盘
					InputMethodManager immHide = (InputMethodManager) mContext
							.getSystemService(Context.INPUT_METHOD_SERVICE);
					immHide.hideSoftInputFromWindow(mEditText.getWindowToken(),
							0);

				}
			}
		});

		// A read-only model is applied after the layout is built, because setPermission needs the
		// lock icon and the list views.
		if (mFormRadio.isReadOnly()) {
			setPermission(false);
		}
	}

	/**
	 * 单选框的点击监听
	 * 
	 * @param form_Option
	 */
	private void onCustomItemClick(Form_Option form_Option,boolean fromDoubleClick) {
		// In single mode, the tapped option is always turned on by a single click and toggled by a
		// double click. Every other option is cleared. isSelected is the tapped option's final
		// state. For example, with A on, a single tap on B leaves only B on (isSelected true), and
		// a double tap on B then leaves nothing on (isSelected false).
		if (!mCanEdit || isDisable) {
			return;
		}
		try {
			if (isSingle) {
				boolean isSelected = false;
				if (mFormRadio != null && mFormRadio.getOptions() != null) {
					List<Form_Option> options = mFormRadio.getOptions();
					for (int i = 0; i < options.size(); i++) {
						Form_Option temp = options.get(i);
						if (form_Option.getSelectionId().equals(
								temp.getSelectionId())) {
							if (fromDoubleClick){
								if (!temp.isDefOption()) {
									temp.setDefOption(true);
								}
								else{
									temp.setDefOption(false);
								}
							} else {
								if (!temp.isDefOption()) {
									temp.setDefOption(true);
								}
							}
							if (temp.isDefOption())
								isSelected = true;
						} else {
							temp.setDefOption(false);
						}

					}
				}
				dealWithselectedItem(form_Option, isSelected);
				mAdapter.setNewData(mFormRadio.getOptions());
				// In single mode, the other-text box follows whether the tapped option is the
				// other option, whatever its final selected state.
				if (form_Option.isOther()) {
					mEditText.setVisibility(View.VISIBLE);
					mEditTextTopLine.setVisibility(View.VISIBLE);
				} else {
					mEditText.setVisibility(View.GONE);
					mEditTextTopLine.setVisibility(View.GONE);
				}
			} else {
				boolean isSelected = false;
				if (mFormRadio != null && mFormRadio.getOptions() != null) {
					List<Form_Option> options = mFormRadio.getOptions();
					for (int i = 0; i < options.size(); i++) {
						Form_Option temp = options.get(i);
						if (form_Option.getSelectionId().equals(
								temp.getSelectionId())) {
							// Multi mode toggles only the tapped option and leaves the others as
							// they are. The other-text box changes only when the tapped option is
							// the other option.
							temp.setDefOption(!temp.isDefOption());
							if (temp.isDefOption())
								isSelected = true;
							if (temp.isOther()) {
								if (temp.isDefOption()) {
									mEditText.setVisibility(View.VISIBLE);
									mEditTextTopLine.setVisibility(View.VISIBLE);
								} else {
									mEditText.setVisibility(View.GONE);
									mEditTextTopLine.setVisibility(View.GONE);
								}
							}
						}
					}
				}

				dealWithselectedItem(form_Option, isSelected);
				mAdapter.setNewData(mFormRadio.getOptions());

			}
			// 判断所有选项所选择的数量的总和是否符合要求
			if (mFormRadio.isRequired()
					&& !TextUtils.isEmpty(mFormRadio.getSelectedNum())) {
				if (getSelectedUids().size() > mMaxNumber
						|| getSelectedUids().size() < mMinNumber) {
					Toast.makeText(
							mContext,
							String.format(
									mContext.getResources().getString(
											R.string.multi_radio_select_remind),
									mFormRadio.getSelectedNum()),
							Toast.LENGTH_SHORT).show();
					isCorrect = false;
				} else {
					isCorrect = true;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 处理已选择的每一项的实际选择情况
	 * 
	 * @param item
	 * @param isSelected
	 */
	private void dealWithselectedItem(Form_Option item, boolean isSelected) {
		// When a limited option becomes selected, reporting is deferred. The count query runs, and
		// onReturnSelectedItems stores the count and then calls the listener. In every other case
		// the listener is called right away. Unchecking a limited option stores -1, which makes
		// convert hide that row's error.
		if (isSelected && item.isLimit()) {
			// 如果已经勾选了
			mWorkflowManage.querySelectedItems(callback.getCallbackId(),
					mFormRadio.getFieldId(),
					com.zalmevel.teams.model.Module.workflow.name(),
					item.getSelectionId());
		} else {
			if (item.isLimit() &&!isSelected) {
				//如果取消勾选了有限制次数的选项，把已选次数设为-1，取消提示
				mSelectedMap.put( item.getSelectionId(), -1);
				mAdapter.setSelectedMap(mSelectedMap);
			}
			if (listener != null) {
				FormDataDetail mFormDataDetail = getDataDetailValues();
				listener.onFormRadioResultData(mFormRadio.getFieldId(),
						mFormDataDetail);
			}
		}
	}

	/**
	 * 判断选择的数量是否正确,是否选择了专项
	 */
	public boolean isCorrect() {
		// 所有选项勾选的数量在要求的数量范围内，并且所有选项都满足选择次数
		if (needQuery) {
			// 判断所有的选项是否正确
			boolean correct = true;
			// The result is false if any option was last bound as over its limit, and also false
			// if the last count check failed.
			for (String key : mIsCrorrectMap.keySet()) {
				if (!mIsCrorrectMap.get(key)) {
					correct = false;
					break;
				}
			}
			return isCorrect && correct;
		}
		return isCorrect;
	}

	public boolean isNotNull() {
		// A field that is not editable always passes. For a required field, options are scanned in
		// list order and the first selected one decides the result. If it is the other option, the
		// text box must be non-empty. Any other selected option passes. A required field with no
		// selection or no options fails, and a field that is not required passes.
		if (!mCanEdit) {
			return true;
		}
		boolean result = false;
		if (mFormRadio != null && mFormRadio.isRequired()) {
			if (mFormRadio != null && mFormRadio.getOptions() != null
					&& mFormRadio.getOptions().size() > 0) {
				for (int i = 0; i < mFormRadio.getOptions().size(); i++) {
					Form_Option temp = mFormRadio.getOptions().get(i);
					if (!temp.isDefOption()) {
						continue;
					} else {
						if (temp.isOther()) {
							if (!TextUtils.isEmpty(mEditText.getText()
									.toString())) {
								return true;
							} else {
								return false;
							}
						} else {
							result = true;
							break;
						}
					}
				}
			} else {
				result = false;
			}

		} else {
			result = true;
		}
		return result;
	}

	/**
	 * Stores the read-only flag on the model and applies the opposite value as the edit
	 * permission.
	 */
	public void setReadOnlyMeet(boolean readOnlyMeet) {
		if (null != mFormRadio)
			mFormRadio.setIsReadOnly(readOnlyMeet);
		setPermission(!readOnlyMeet);
	}

	public void setPermission(boolean canEdit) {
		// The disabled layout never looks up the lock icon or the list, so this returns before
		// touching them. mCanEdit gates both click paths.
		if (isDisable) {
			return;
		}
		mCanEdit = canEdit;
		if (canEdit) {
			mImageView.setVisibility(View.GONE);
			mListView.setEnabled(true);
		} else {
			mImageView.setVisibility(View.VISIBLE);
			mListView.setEnabled(false);
		}

	}

	/** 获得当前数据 */
	public FormDataDetail getDataDetailValues() {
		// Builds a new detail on each call, with one FormDataOption per selected option in list
		// order. The other option's content is replaced by the text box contents. With nothing
		// selected, the options list is empty rather than null.
		FormDataDetail mFormtDataDetail = FormDataDetail.newInstance();

		FormField mFormFiled = FormField.newInstance();

		mFormFiled.setId(mFormRadio.getFieldId());

		mFormtDataDetail.setField(mFormFiled);

		ArrayList<FormDataOption> mDataOptions = new ArrayList<FormDataOption>();

		if (mFormRadio != null && mFormRadio.getOptions() != null
				&& mFormRadio.getOptions().size() > 0) {
			for (int i = 0; i < mFormRadio.getOptions().size(); i++) {
				Form_Option temp = mFormRadio.getOptions().get(i);
				if (temp.isDefOption()) {
					FormDataOption choose = FormDataOption.newInstance();
					choose.setOptionId(temp.getSelectionId());
					choose.setContent(temp.getName());
					choose.setScore(temp.getScore());
					if (temp.isOther()) {
						choose.setContent(mEditText.getText().toString());
					}
					mDataOptions.add(choose);
				}
			}
		}

		mFormtDataDetail.setDataOptions(mDataOptions);

		return mFormtDataDetail;
	}

	/**
	 * 设置选择项
	 * 
	 * @param mFormtDataDetail
	 */
	public void setSelectValues(FormDataDetail mFormtDataDetail) {
		// Matches saved data by option id, then fills in scores that the saved data lacks.
		setSelectValues(mFormtDataDetail, false);
		initFormDataDetailScore(mFormtDataDetail);
	}

	/**
	 * 初始化没有分数的formDataDetail
	 * 
	 * @param mFormtDataDetail
	 */
	private void initFormDataDetailScore(FormDataDetail mFormtDataDetail) {
		// Changes the passed-in options in place. A score is filled only when the saved score is
		// empty and a score is known for that id. The listener is called through
		// onFormTextResultData only if at least one score was filled.
		boolean needReturn = false;
		if (null != mFormtDataDetail && null != mFormtDataDetail.getDataOptions()
				&& mFormtDataDetail.getDataOptions().size() > 0) {
			for (int i = 0; i < mFormtDataDetail.getDataOptions().size(); i++) {
				FormDataOption temp = mFormtDataDetail.getDataOptions().get(i);
				if (null != temp && !TextUtils.isEmpty(temp.getOptionId())) {
					String score = mScoreMap.get(temp.getOptionId());
					if (!TextUtils.isEmpty(score)) {
						if (TextUtils.isEmpty(temp.getScore())) {
							temp.setScore(score);
							needReturn = true;
						}
					}
				}
			}
			if (listener != null && needReturn) {
				listener.onFormTextResultData(mFormRadio.getFieldId(),
						mFormtDataDetail);
			}
		}
	}

	/**
	 * 设置选择项
	 * 
	 * @param realValue
	 *            为true时按选项内容匹配,否则按选项id匹配
	 */
	public void setSelectValues(FormDataDetail mFormtDataDetail,
			boolean realValue) {
		// In read-only mode, option flags are matched by content or by id, and the display text
		// joins the incoming contents, not the option names. Contents "Red" and "Blue" build "Red
		// ,Blue ,", and cutting the last character leaves "Red ,Blue ".
		if (isDisable) {
			if (mFormRadio != null && mFormRadio.getOptions() != null
					&& mFormRadio.getOptions().size() > 0) {
				for (int i = 0; i < mFormRadio.getOptions().size(); i++) {
					Form_Option temp = mFormRadio.getOptions().get(i);
					if (temp != null
							&& mFormtDataDetail.getDataOptions() != null
							&& mFormtDataDetail.getDataOptions().size() > 0) {
						boolean _has = false;
						for (int j = 0; j < mFormtDataDetail.getDataOptions()
								.size(); j++) {
							String selectedStr;
							if (realValue) {
								selectedStr = mFormtDataDetail
										.getDataOptions().get(j).getContent();
								if (!TextUtils.isEmpty(temp.getName())
										&& !TextUtils.isEmpty(selectedStr)
										&& temp.getName().equals(selectedStr)) {
									_has = true;
								}
							} else {
								selectedStr = mFormtDataDetail
										.getDataOptions().get(j).getOptionId();

								if (temp.getSelectionId().equals(selectedStr)) {
									_has = true;
								}

							}
						}

						if (_has) {
							temp.setDefOption(true);
						} else {
							temp.setDefOption(false);
						}
					}
				}
			}
			String selectedStr = "";
			if (mFormtDataDetail != null
					&& mFormtDataDetail.getDataOptions() != null
					&& mFormtDataDetail.getDataOptions().size() > 0) {
				for (int i = 0; i < mFormtDataDetail.getDataOptions().size(); i++) {
					FormDataOption temp = mFormtDataDetail.getDataOptions()
							.get(i);
					if (temp != null) {
						selectedStr = selectedStr + temp.getContent() + " ,";
					}
				}
			}
			if (!TextUtils.isEmpty(selectedStr)) {
				mValueTextView.setText(selectedStr.substring(0,
						selectedStr.length() - 1));
			} else {
				mValueTextView.setText("");
			}

		} else {
			if (mFormRadio != null && mFormRadio.getOptions() != null
					&& mFormRadio.getOptions().size() > 0) {
				for (int i = 0; i < mFormRadio.getOptions().size(); i++) {
					Form_Option temp = mFormRadio.getOptions().get(i);

					if (temp != null) {
						// index keeps the last incoming entry that matched this option, and it is
						// used to copy the other option's text. The text box is only overwritten
						// when that entry has non-empty content. When no data options are given,
						// every option is cleared.
						int index = 0;
						if (mFormtDataDetail.getDataOptions() != null
								&& mFormtDataDetail.getDataOptions().size() > 0) {
							boolean _has = false;
							for (int j = 0; j < mFormtDataDetail
									.getDataOptions().size(); j++) {
								String selectedStr;
								if (realValue) {
									selectedStr = mFormtDataDetail
											.getDataOptions().get(j)
											.getContent();
									if (!TextUtils.isEmpty(temp.getName())
											&& !TextUtils.isEmpty(selectedStr)
											&& temp.getName()
													.equals(selectedStr)) {
										index = j;
										_has = true;
									}
								} else {
									selectedStr = mFormtDataDetail
											.getDataOptions().get(j)
											.getOptionId();

									if (temp.getSelectionId().equals(
											selectedStr)) {
										index = j;
										_has = true;
									}
								}
							}
							if (_has) {
								temp.setDefOption(true);
								if (temp.isOther()) {
									mEditText
											.setVisibility(View.VISIBLE);
									mEditTextTopLine
											.setVisibility(View.VISIBLE);
								} else {
									mEditText.setVisibility(View.GONE);
									mEditTextTopLine
											.setVisibility(View.GONE);
								}
								if (temp.isOther()
										&& mFormtDataDetail.getDataOptions()
												.get(index) != null
										&& !TextUtils
												.isEmpty(mFormtDataDetail
														.getDataOptions()
														.get(index).getContent())) {
									mEditText.setText(mFormtDataDetail
											.getDataOptions().get(index).getContent());
								}
							} else {
								temp.setDefOption(false);
							}
						} else {
							temp.setDefOption(false);
						}
					}
				}
				// Creates the adapter if the list has none yet, otherwise refreshes it with the
				// changed flags.
				if (null == mAdapter) {
					mAdapter = new RadioAdapter(mFormRadio.getOptions());
					mListView.setAdapter(mAdapter);
				} else {
					mAdapter.setNewData(mFormRadio.getOptions());
				}
			}
		}

	}

	/**
	 * Holds two count maps. mSelectedMap has per-option counts from single queries and drives the
	 * over-limit error. map has field-wide counts from onReturnSelectedItemsByFieldId and drives
	 * the remaining-count label.
	 */
	class RadioAdapter extends BaseQuickAdapter<Form_Option, BaseViewHolder> {
		private Map<String, Integer> mSelectedMap;
		private Map<String, Integer> map;

		public void setSelectedMap(Map<String, Integer> mSelectedMap) {
			this.mSelectedMap = mSelectedMap;
		}

		public void setMap(Map<String, Integer> map) {
			this.map = map;
		}

		public RadioAdapter(ArrayList<Form_Option> data) {
			super(R.layout.form_radio_item_view, data);
		}

		@Override
		protected void convert(BaseViewHolder baseViewHolder, final Form_Option form_Option) {
			// In single mode, a click listener is attached again on each bind, so it always refers
			// to this row's current option.
			if (null != baseViewHolder) {
				if (isSingle) {
					RelativeLayout mTopResponsiblePersonRelativeLayout = baseViewHolder
							.getView(R.id.urge_select_top_responsible_relativelayout);
					mTopResponsiblePersonRelativeLayout
							.setOnClickListener(new CustomDoubleClickListener() {
								@Override
								public void onDoubleClick(View view) {
									onCustomItemClick(form_Option, true);
								}

								@Override
								public void onSingleClick(View view) {
									onCustomItemClick(form_Option, false);
								}
							});
				}
				TextView textView = baseViewHolder
						.getView(R.id.form_radio_textview);
				ImageView imageView = baseViewHolder
						.getView(R.id.form_radio_imageview);
				imageView.setColorFilter(ThemeUtils.getColorPrimary(mContext));
				TextView errorTextView = baseViewHolder
						.getView(R.id.radio_error_textview);
				// 添加一个line
				View mBottomLine = baseViewHolder
						.getView(R.id.form_radio_item_line);
				// 判断是否越界
				if (form_Option.isDefOption() && null != mSelectedMap
						&& null != form_Option
						&& !TextUtils.isEmpty(form_Option.getSelectionId())) {
					if (null != mSelectedMap.get(form_Option.getSelectionId())) {
						int selected = mSelectedMap.get(form_Option
								.getSelectionId());
						if (selected < 0) {
							errorTextView.setVisibility(View.GONE);
							mIsCrorrectMap.put(form_Option.getSelectionId(),
									true);
						} else if (Integer.parseInt(form_Option.getOptionNum()) <= selected) {
							mIsCrorrectMap.put(form_Option.getSelectionId(),
									false);
							errorTextView.setVisibility(View.VISIBLE);
							errorTextView.setText(String.format(
									getResources()
											.getString(
													R.string.radio_select_item_remind),
									form_Option.getName()));
						} else {
							mIsCrorrectMap.put(form_Option.getSelectionId(),
									true);
							errorTextView.setVisibility(View.GONE);
						}
					}
				} else {
					errorTextView.setVisibility(View.GONE);
					mIsCrorrectMap.put(form_Option.getSelectionId(), true);
				}

				// 显示分数
				if (!TextUtils.isEmpty(mFormRadio.getHideScore())
						&& mFormRadio.getHideScore().equals("false")
						&& !TextUtils.isEmpty(form_Option.getScore())) {
					textView.setText(form_Option.getName() + "("
							+ form_Option.getScore()
							+ getResources().getString(R.string.one_text_minute) + ")");
				} else {
					textView.setText(form_Option.getName());
				}
				if (form_Option != null) {
					if (map != null && null != form_Option
							&& form_Option.isLimit()) {
						if (null != map.get(form_Option.getSelectionId())) {
							// Remaining equals the option number minus the used total, so 5 and 3
							// give 2. Zero or less shows the option's reminder text, or the
							// generic empty text when it has none. The suffix is shrunk to 12dp.
							int hasTotal = map.get(form_Option.getSelectionId());
							int last = Integer.parseInt(form_Option
									.getOptionNum()) - hasTotal;
							String temp = "";
							// 显示分数
							if (!TextUtils.isEmpty(mFormRadio.getHideScore())
									&& mFormRadio.getHideScore().equals("false")
									&& !TextUtils.isEmpty(form_Option.getScore())) {
								temp = form_Option.getName() + "("
										+ form_Option.getScore()
										+ getResources().getString(R.string.one_text_minute)
										+ ")";
							} else {
								temp = form_Option.getName();
							}
							String temp2 = "";
							if (last <= 0) {
								if (!TextUtils.isEmpty(form_Option.getRemind())) {
									temp2 = ("(" + form_Option.getRemind() + ")");
								} else {
									temp2 = ("("
											+ mContext
													.getResources()
													.getString(
															R.string.radio_select_item_empty) + ")");
								}
							} else {
								temp2 = ("(" + String
										.format(mContext.getResources()
												.getString(
														R.string.radio_select_item_has),
												String.valueOf(last)) + ")");
							}
							SpannableString ss = new SpannableString(temp
									+ temp2);

							ss.setSpan(
									new AbsoluteSizeSpan(12, true),
									temp.length(),
									(temp + temp2).length(),
									Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
							textView.setText(ss);
						} else {
							String temp = "";
							// 显示分数
							if (!TextUtils.isEmpty(mFormRadio.getHideScore())
									&& mFormRadio.getHideScore().equals("false")
									&& !TextUtils.isEmpty(form_Option.getScore())) {
								temp = form_Option.getName() + "("
										+ form_Option.getScore()
										+ getResources().getString(R.string.one_text_minute)
										+ ")";
							} else {
								temp = form_Option.getName();
							}
							String temp2 = "";
							// Without a count for this option, the full option number is shown as
							// the remaining amount.
							if (Integer
									.parseInt(form_Option.getOptionNum()) <= 0) {
								if (!TextUtils
										.isEmpty(form_Option.getRemind())) {
									temp2 = ("("
											+ form_Option.getRemind() + ")");
								} else {
									temp2 = ("("
											+ mContext
													.getResources()
													.getString(
															R.string.radio_select_item_empty) + ")");
								}
							} else {
								temp2 = ("(" + String
										.format(mContext.getResources()
												.getString(
														R.string.radio_select_item_has),
												form_Option.getOptionNum()) + ")");
							}
							SpannableString ss = new SpannableString(temp
									+ temp2);

							ss.setSpan(
									new AbsoluteSizeSpan(12, true),
									temp.length(),
									(temp + temp2).length(),
									Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
							textView.setText(ss);
						}
					}
					if (form_Option.isDefOption()) {
						if (isSingle) {
							imageView
									.setImageResource(R.drawable.radio_selected);
						} else {
							imageView
									.setImageResource(R.drawable.workflow_check_selected);
						}
					} else {
						imageView
								.setImageResource(R.drawable.ic_checkbox_applist_setting_normal);
					}
				}
				// The divider is hidden on the last row only.
				if (baseViewHolder.getLayoutPosition() == (mFormRadio
						.getOptions().size() - 1)) {
					mBottomLine.setVisibility(View.GONE);
				} else {
					mBottomLine.setVisibility(View.VISIBLE);
				}
				try {
					// A parse failure in the custom color or size is logged. If the color fails,
					// the size is skipped.
					if (!TextUtils.isEmpty(mFormRadio.getCustomInfoColor())) {
						textView.setTextColor(Color.parseColor(mFormRadio
								.getCustomInfoColor()));
					}
					if (!TextUtils.isEmpty(mFormRadio.getCustomInfoSize())) {
						textView.setTextSize(Float.parseFloat(mFormRadio
								.getCustomInfoSize()));
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * 没有默认值,返回选项
	 */
	public void returnDefaultValue() {
		// The listener is called through onDefaultValueReturn only when no option is selected, so
		// it receives an empty options list.
		if (mFormRadio.getOptions() != null
				&& mFormRadio.getOptions().size() > 0) {
			boolean _has = false;
			for (int i = 0; i < mFormRadio.getOptions().size(); i++) {
				if (mFormRadio.getOptions().get(i).isDefOption()) {
					_has = true;
				}
			}
			if (!_has) {
				if (listener != null) {
					listener.onDefaultValueReturn(mFormRadio.getFieldId(),
							getDataDetailValues());
				}
			}
		}
	}

	/**
	 * 如果有默认值,返回
	 * 
	 * @param listener
	 */
	public void setonIformDataImplement(IFormViewsDataResultListener listener) {

		// A null listener is ignored and any earlier listener is kept. The current selection is
		// pushed at once only for a new entry that is not in a custom view and already has a
		// selected option.
		if (isDisable) {
			return;
		} else {
			if (listener != null) {
				this.listener = listener;
				if (!isFromCustomView) {
					if (isCreate) {
						if (mFormRadio.getOptions() != null
								&& mFormRadio.getOptions().size() > 0) {
							boolean _has = false;
							for (int i = 0; i < mFormRadio.getOptions().size(); i++) {
								if (mFormRadio.getOptions().get(i)
										.isDefOption()) {
									_has = true;
								}
							}
							if (_has) {
								listener.onFormRadioResultData(
										mFormRadio.getFieldId(),
										getDataDetailValues());
							}
						}
					}
				}
			}
		}
	}

	/**
	 * Both handlers ignore replies that carry another callback id or another field id.
	 */
	private BaseFlowManageCallback callback = new BaseFlowManageCallback() {
		@Override
		public void onReturnSelectedItemsByFieldId(long callbackId, String fieldId,
				Map<String, Integer> selectdMap) {
			super.onReturnSelectedItemsByFieldId(callbackId, fieldId, selectdMap);
			if (callbackId != getCallbackId()) {
				return;
			}
			// Replaces the adapter's count map with the reply's map and redraws, so the
			// remaining-count labels update.
			if (!TextUtils.isEmpty(fieldId)&&fieldId.equals(mFormRadio.getFieldId())){
				if (null!=mAdapter){
					mAdapter.setMap(selectdMap);
					mAdapter.notifyDataSetChanged();
				}
			}
		}

		@Override
		public void onReturnSelectedItems(long callbackId, String fieldId,String selectedItemId, int selected) {
			super.onReturnSelectedItems(callbackId, fieldId,selectedItemId, selected);
			if (callbackId != getCallbackId()) {
				return;
			}
			// Completes the report deferred by dealWithselectedItem. The count is stored, the rows
			// are redrawn (which refreshes the error and correctness), and then the listener is
			// called.
			if (!TextUtils.isEmpty(fieldId) && fieldId.equals(mFormRadio.getFieldId())) {
				mSelectedMap.put(selectedItemId, selected);
				mAdapter.setSelectedMap(mSelectedMap);
				mAdapter.notifyDataSetChanged();
				if (listener != null) {
					FormDataDetail mFormDataDetail = getDataDetailValues();
					listener.onFormRadioResultData(mFormRadio.getFieldId(),
							mFormDataDetail);
				}
			}
		}
	};

	/**
	 * 获得所选的所有选项的数据
	 * 
	 * @return
	 */
	public List<String> getSelectedUids(){
		// Returns the uids of selected options, not their selection ids. Options with an empty uid
		// are skipped, so they do not count toward the min and max check.
		List<String> list = new ArrayList<String>();
		if (null != mFormRadio && null != mFormRadio.getOptions() 
				&& mFormRadio.getOptions().size() > 0) {
			for (int i = 0; i < mFormRadio.getOptions().size(); i++) {
				Form_Option temp = mFormRadio.getOptions().get(i);
				if (null != temp && temp.isDefOption()) {
					if (null != temp.getUid()
							&& !TextUtils.isEmpty(temp.getUid())) {
						list.add(temp.getUid());
					}
				}
			}
		}
		return list;
	}
}
