/*
 * Builds a form field with cascading choices of up to three levels, where each level's list
 * depends on the option picked one level up. Options come from one of two places. One is the
 * field's own option tree, which is flattened into mList and searched by parent id. The other,
 * used when the field has a template id, is a FormManage query per level whose reply reaches
 * callback. Each pick, typed "other" text or restored value is reported to the listener as a
 * FormDataDetail keyed by field id, and changing an upper level blanks the levels below. When
 * Constants.isDisable is set, a read-only layout shows the levels' contents joined into one line
 * instead.
 */
package com.zalmevel.teams.custom.form;

import android.content.Context;
import android.graphics.Color;
import android.text.Editable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.AbsoluteSizeSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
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
import com.zalmevel.teams.logic.impl.IFormManageCallback;
import com.zalmevel.teams.model.QueryDataDetailParam;
import com.zalmevel.teams.model.QueryMultiFormSpinnerVo;
import com.zalmevel.teams.model.form.FormDataDetail;
import com.zalmevel.teams.model.form.FormDataOption;
import com.zalmevel.teams.model.form.FormField;
import com.zalmevel.teams.model.form.FormMutilSelectVo;
import com.zalmevel.teams.model.form.Form_Option;

import java.util.ArrayList;
import java.util.List;

public class FormMultiSpinnerViewNew extends RelativeLayout {
	private Context							mContext;
	private LinearLayout mSpinner02Linearlayout;// 二级菜单
	private LinearLayout mSpinner03Linearlayout;// 三级菜单
	private MaterialEditText mSpinner01EditText;
	private MaterialEditText mSpinner02EditText;
	private MaterialEditText mSpinner03EditText;
	private TextView mFirstTextView;
	private TextView mSecondTextView;
	private TextView mThreeTextView;
	private View															mLineRight01;
	private View															mLineRight02;
	private View															mLineLeft;

	private TextView													mTitleTextView;
	private RelativeLayout	mTitleLayout;
	private LinearLayout			mValueLayout;

	/**
	 * Static mode only: every option of the field's tree at every depth, in pre-order. Lower
	 * levels are filled by scanning this list for options whose parent equals the chosen option's
	 * selection id.
	 */
	private ArrayList<Form_Option>						mList						= new ArrayList<Form_Option>();														// code中获取到的mLsit
	/**
	 * Level-one choices. Index 0 is the "please select" placeholder, and mFirstStrList holds the
	 * same entries' names in the same order, because the dialog's picked position indexes both
	 * lists.
	 */
	private ArrayList<Form_Option>						mFirstList			= new ArrayList<Form_Option>();
	private ArrayList<String>									mFirstStrList			= new ArrayList<String>();

	/**
	 * Rebuilt whenever level one changes. It always starts with a placeholder, and its string twin
	 * must keep the same length and order.
	 */
	private ArrayList<Form_Option>						mSecondList			= new ArrayList<Form_Option>();
	private ArrayList<String>									mSecondStrList			= new ArrayList<String>();

	/**
	 * Rebuilt whenever level two changes, kept in step with mThreeStrList in the same way as the
	 * lists above.
	 */
	private ArrayList<Form_Option>						mThreeList			= new ArrayList<Form_Option>();
	private ArrayList<String>									mThreeStrList			= new ArrayList<String>();

	/**
	 * Raw rows from the last data source reply for each level; callback reads them only while it
	 * rebuilds the option lists.
	 */
	private ArrayList<QueryMultiFormSpinnerVo>	firstList;
	private ArrayList<QueryMultiFormSpinnerVo>	secondList;
	private ArrayList<QueryMultiFormSpinnerVo>	threeList;

	/**
	 * Per-level selection: the server id in data source mode, the option uid in static mode. An
	 * empty string means no selection, and getSelectedUids skips it.
	 */
	private String														mSelectedSpinner01Uid; // 选中的选项ID
	private String														mSelectedSpinner02Uid;
	private String														mSelectedSpinner03Uid;

	private TextView													mRequireFlag;
	private ImageView													mPermissionImageView; // 权限标识

	/**
	 * Filled only when a drill call receives an empty list: one empty detail for each level that
	 * had a field id.
	 */
	private ArrayList<FormDataDetail>					mDrillFormDataDetailList			= new ArrayList<FormDataDetail>();

	private boolean														isInput																				= false;
	private View															mSpinner01TopLine;
	private View															mSpinner02TopLine;
	private View															mSpinner03TopLine;
	private int																mSelectedEditText						= 0;
	/**
	 * Set by any of the three "other" text watchers and cleared after a focus loss reports the
	 * text. The one flag is shared by all three boxes.
	 */
	private boolean														texthasChange;

	/**
	 * False after setPermission(false). isNotNull then always passes, and "other" boxes that are
	 * shown later stay disabled.
	 */
	private boolean														mCanEdit						= true;
	/**
	 * Read once from Constants. When true, the read-only layout is used and several public methods
	 * return early because the picker views were never bound.
	 */
	private boolean														isDisable						= Constants.isDisable;

	private MaterialEditText											mValueTextView;

	/**
	 * setonIformDataImplement pushes default options only while this is true.
	 */
	private boolean														isCreate						= true;
	/**
	 * The text watchers check only for the value 2. With it, each keystroke in an "other" box is
	 * reported at once instead of on focus loss.
	 */
	private int																mType								= -1;

	/**
	 * When true, default options are still applied to the view but are not reported one by one to
	 * the listener.
	 */
	private boolean														isFromCustomView;

	/**
	 * Field ids of the options last chosen or restored at each level. Later changes higher up use
	 * them to send null or empty values to those fields.
	 */
	private String														mFirstTempFieldId;
	private String														mSecondTempFieldId;
	private String														mThreeTempFieldId;

	/**
	 * One request object reused for every level query. The constructor sets the template id and
	 * level "1"; each later query blanks both and sets a parent id instead.
	 */
	private QueryDataDetailParam							mParam							= new QueryDataDetailParam();

	private FormManage												mFormManage;
	private FormMutilSelectVo mFormMutilSelectVo;

	/**
	 * The option flagged "other" at each level. Text typed into that level's box is reported under
	 * this option's field id and selection id.
	 */
	private Form_Option												mEditTextOption01;
	private Form_Option												mEditTextOption02;
	private Form_Option												mEditTextOption03;

	/**
	 * 判断该控件是否需要动态加载
	 */
	private boolean														isSetDataSource;

	/**
	 * Drill restore state. The pending content for levels two and three is saved before an
	 * asynchronous level query, so callback can match it by name once that level's list arrives.
	 * The flags are then cleared.
	 */
	private boolean														isSecondDrill;
	private boolean														isThreeDrill;
	private FormDataOption										mDrillSecondOption;
	private FormDataOption										mDrillThreeOption;

	/**
	 * 
	 * @param context
	 *            上下文环境
	 * @param formMutilVo
	 *            多级联动的数据对象
	 */
	public FormMultiSpinnerViewNew(Context context, FormMutilSelectVo formMutilVo) {
		super(context);
		mContext = context;
		this.mFormMutilSelectVo = formMutilVo;

		// A non-empty template id alone decides the mode, before any layout is built, because both
		// init paths branch on isSetDataSource.
		if (!TextUtils.isEmpty(mFormMutilSelectVo.getTemplateId())) {
			isSetDataSource = true;
		}

		if (isSetDataSource) {
			// The callback is registered before the level-one query is sent so the reply can reach
			// it; onDetachedFromWindow unregisters it.
			mFormManage = FormManage.getInstance(mContext);
			mFormManage.regFlowManageListener(callback);
			mParam.setTemplateId(formMutilVo.getTemplateId());
			// Level one is fetched by template id with details level "1". Deeper levels blank both
			// fields and query by parent id instead.
			mParam.setDetailsLevel("1");
			// The trailing 1 marks the level. Level 1 replies go to the pos == 1 branch of
			// callback, which replaces mFirstList and mFirstStrList.
			mFormManage.queryDataDetailByDetails(callback.getCallbackId(), mParam, 1);

		}

		// The two layouts bind different views, so which one is inflated decides which fields stay
		// null for the view's whole life.
		if (isDisable) {
			initDisableData();
		} else {
			this.init();
		}
	}

	/**
	 * Builds the read-only form: one disabled edit box, which setDtadetailValues later fills with
	 * the comma-joined contents of all levels, plus the title and required flag.
	 */
	private void initDisableData() {
		LayoutInflater.from(getContext()).inflate(R.layout.form_disable_edittext_layout, this, true);
		mTitleTextView = (TextView) findViewById(R.id.form_disable_edittext_title);
		mValueTextView = (MaterialEditText) findViewById(R.id.form_disable_edittext_value);
		mRequireFlag = (TextView) findViewById(R.id.disable_require_flag);

		// Disabled, with no floating label and no padding, so only the stored value shows.
		Utility.setEditTextDisable(mValueTextView);
		mValueTextView.setFloatingLabel(MaterialEditText.FLOATING_LABEL_NONE);
		mValueTextView.setPaddings(0, 0, 0, 0);

		if (null != mFormMutilSelectVo) {
			final String codeText = mFormMutilSelectVo.getFieldId();
			this.setTag(codeText);

			// 控件标题为显示值
			if (!TextUtils.isEmpty(mFormMutilSelectVo.getTitle())) {
				mTitleTextView.setText(mFormMutilSelectVo.getTitle());
			}

			if (!TextUtils.isEmpty(mFormMutilSelectVo.getDescribe())) {

				// The description is appended in brackets and shrunk to 12dp from the end of the
				// title onward. For example, title "Area" and description "city" give
				// "Area(city)", with the small span over "(city)".
				if (!TextUtils.isEmpty(mTitleTextView.getText().toString())) {
					String fullContent = mTitleTextView.getText().toString() + "(" + mFormMutilSelectVo.getDescribe()
							+ ")";

					SpannableString ss = new SpannableString(fullContent);
					AbsoluteSizeSpan ass = new AbsoluteSizeSpan(12, true);
					ss.setSpan(ass, mFormMutilSelectVo.getTitle().toString().length(), fullContent.length(),
							Spanned.SPAN_INCLUSIVE_INCLUSIVE);
					mTitleTextView.setText(ss);
				} else {
					// With no title there is no span start to compute, so the bracketed
					// description is shown at normal size.
					mTitleTextView.setText("(" + mFormMutilSelectVo.getDescribe() + ")");
				}

			}

			// Static mode: level one gets a placeholder and then the top options, while mList
			// receives the whole tree so setDtadetailValues can map stored ids back to uids.
			if (!isSetDataSource) {
				Form_Option option = new Form_Option();
				option.setName(mContext.getString(R.string.please_select));
				mFirstList.add(option);
				mFirstStrList.add(mContext.getString(R.string.please_select));

				if (null != mFormMutilSelectVo.getOptions() && mFormMutilSelectVo.getOptions().size() > 0) {
					for (int i = 0; i < mFormMutilSelectVo.getOptions().size(); i++) {
						Form_Option option2 = mFormMutilSelectVo.getOptions().get(i);
						mFirstList.add(option2);
						mFirstStrList.add(option2.getName());

						mList.add(option2);
						// 递归获取子选项
						getListFormFormOption(option2);
					}
				}
			}

			if (mFormMutilSelectVo.isRequired()) {
				mRequireFlag.setVisibility(VISIBLE);
			} else {
				mRequireFlag.setVisibility(GONE);
			}
		}
	}

	/**
	 * 获取下拉列表选项
	 * 
	 * @return
	 */

	public ArrayList<Form_Option> getForm_Options() {
		// Data source mode returns the three loaded level lists, placeholders included. Static
		// mode returns the flattened tree in mList, which holds no placeholders.
		ArrayList<Form_Option> listAll = new ArrayList<Form_Option>();
		if (isSetDataSource) {
			if (null != mFirstList && mFirstList.size() > 0)
				listAll.addAll(mFirstList);
			if (null != mSecondList && mSecondList.size() > 0)
				listAll.addAll(mSecondList);
			if (null != mThreeList && mThreeList.size() > 0)
				listAll.addAll(mThreeList);
		} else {
			if (null != mList && mList.size() > 0)
				listAll.addAll(mList);
		}
		return listAll;
	}

	/**
	 * 设置保存方式
	 * 
	 * @param type
	 *            （2：修改保存）
	 */
	public void setSaveType(int type) {
		// Only the value 2 is checked, by the three text watchers.
		this.mType = type;
	}

	/**
	 * 是否是自定义布局里的控件
	 * 
	 * @param isFromCustomView
	 */
	public void setFormCustomView(boolean isFromCustomView) {
		// Only read in setonIformDataImplement, where true stops defaults from being reported one
		// by one.
		this.isFromCustomView = isFromCustomView;
	}

	/**
	 * 设置是否是新建，用于判断默认赋值
	 * 
	 * @param isCreate
	 */
	public void setIsCreate(boolean isCreate) {
		// Must be set before setonIformDataImplement is called, because that method reads it once.
		this.isCreate = isCreate;
	}

	/** 初始化界面显示 */
	private void init() {

		// Binds the three level rows, each made of a picker label and a hidden "other" text box,
		// then the title, required flag and lock icon.
		LayoutInflater.from(getContext()).inflate(R.layout.form_multi_spinner_layout, this, true);
		mSpinner02Linearlayout = (LinearLayout) findViewById(R.id.spinner02_linearlayout);
		mSpinner03Linearlayout = (LinearLayout) findViewById(R.id.spinner03_linearlayout);
		mSpinner01EditText = (MaterialEditText) findViewById(R.id.spinner01_input_edittext);
		mSpinner02EditText = (MaterialEditText) findViewById(R.id.spinner02_input_edittext);
		mSpinner03EditText = (MaterialEditText) findViewById(R.id.spinner03_input_edittext);

		mFirstTextView = (TextView) findViewById(R.id.firstTextView);
		mSecondTextView = (TextView) findViewById(R.id.secondTextView);
		mThreeTextView = (TextView) findViewById(R.id.threeTextView);

		mSpinner01TopLine = findViewById(R.id.spinner01_input_edittext_top_line);
		mSpinner02TopLine = findViewById(R.id.spinner02_input_edittext_top_line);
		mSpinner03TopLine = findViewById(R.id.spinner03_input_edittext_top_line);

		mLineRight01 = findViewById(R.id.form_multi_right_line01);
		mLineRight02 = findViewById(R.id.form_multi_right_line02);
		mLineLeft = findViewById(R.id.form_multi_left_line);

		mTitleTextView = (TextView) findViewById(R.id.form_multi_spinner_text);
		mTitleLayout = (RelativeLayout) findViewById(R.id.title_layout);
		mValueLayout = (LinearLayout) findViewById(R.id.value_layout);
		mRequireFlag = (TextView) findViewById(R.id.require_flag);
		mPermissionImageView = (ImageView) findViewById(R.id.multi_spinner_permission_flag);

		if (null != mFormMutilSelectVo) {
			final String codeText = mFormMutilSelectVo.getFieldId();
			this.setTag(codeText);

			// 控件标题为显示值
			if (!TextUtils.isEmpty(mFormMutilSelectVo.getTitle())) {
				mTitleTextView.setText(mFormMutilSelectVo.getTitle());
			}

			if (!TextUtils.isEmpty(mFormMutilSelectVo.getDescribe())) {

				if (!TextUtils.isEmpty(mTitleTextView.getText().toString())) {
					String fullContent = mTitleTextView.getText().toString() + "(" + mFormMutilSelectVo.getDescribe()
							+ ")";

					SpannableString ss = new SpannableString(fullContent);
					AbsoluteSizeSpan ass = new AbsoluteSizeSpan(12, true);
					ss.setSpan(ass, mFormMutilSelectVo.getTitle().toString().length(), fullContent.length(),
							Spanned.SPAN_INCLUSIVE_INCLUSIVE);
					mTitleTextView.setText(ss);
				} else {
					mTitleTextView.setText("(" + mFormMutilSelectVo.getDescribe() + ")");
				}

			}

			if (mFormMutilSelectVo.isRequired()) {
				mRequireFlag.setVisibility(VISIBLE);
			} else {
				mRequireFlag.setVisibility(GONE);
			}

			// setPermission uses the views bound above, so locking a read-only field has to come
			// after the findViewById calls.
			if (mFormMutilSelectVo.isReadOnly()) {
				this.setPermission(false);
			}

			// 联动判断, 控制下一级是否显示
			if (null != mFormMutilSelectVo && null != mFormMutilSelectVo.getSelects()) {
				if (mFormMutilSelectVo.getSelects().size() == 2) {
					mLineRight01.setVisibility(View.GONE);
					mLineRight02.setVisibility(View.INVISIBLE);
					mSpinner02Linearlayout.setVisibility(View.VISIBLE);
					mSpinner03Linearlayout.setVisibility(View.GONE);

					mLineLeft.setVisibility(View.VISIBLE);
				}
				if (mFormMutilSelectVo.getSelects().size() == 3) {
					mLineRight01.setVisibility(View.VISIBLE);
					mLineRight02.setVisibility(View.GONE);

					mSpinner02Linearlayout.setVisibility(View.VISIBLE);
					mSpinner03Linearlayout.setVisibility(View.VISIBLE);

					mLineLeft.setVisibility(View.VISIBLE);
				}
				if (mFormMutilSelectVo.getSelects().size() == 1) {
					mLineRight01.setVisibility(View.GONE);
					mLineRight02.setVisibility(View.GONE);

					mLineLeft.setVisibility(GONE);

					mSpinner02Linearlayout.setVisibility(View.GONE);
					mSpinner03Linearlayout.setVisibility(View.INVISIBLE);
				}
			}

			// Static mode fills level one and mList from the option tree here. Data source mode
			// leaves level one for callback to fill.
			if (!isSetDataSource) {
				Form_Option option = new Form_Option();
				option.setName(mContext.getString(R.string.please_select));
				mFirstList.add(option);
				mFirstStrList.add(mContext.getString(R.string.please_select));

				if (null != mFormMutilSelectVo.getOptions() && mFormMutilSelectVo.getOptions().size() > 0) {
					for (int i = 0; i < mFormMutilSelectVo.getOptions().size(); i++) {
						Form_Option option2 = mFormMutilSelectVo.getOptions().get(i);
						mFirstList.add(option2);
						mFirstStrList.add(option2.getName());

						mList.add(option2);
						// 递归获取子选项
						getListFormFormOption(option2);
					}
				}
			}

			// Each label opens a CustomSelectDialog over its level's string list. The picked
			// position goes to onSelectOne, which indexes mFirstList with it, so both lists must
			// stay in step.
			mFirstTextView.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View view) {
					CustomSelectDialog.Builder builder = new CustomSelectDialog.Builder(mContext);
					builder.setData(mFirstStrList);
					// A custom info colour from the field is passed on to the dialog.
					if (!TextUtils.isEmpty(mFormMutilSelectVo.getCustomInfoColor())) {
						builder.setInfoColor(mFormMutilSelectVo.getCustomInfoColor());
					}
					builder.setOnItemClickImp(new CustomSelectDialog.OnItemClickImpl() {

						@Override
						public void onListViewItem(int pos) {
							onSelectOne(pos);
						}
					});
					CustomSelectDialog dialog = builder.create();
					dialog.setCanceledOnTouchOutside(true);
					dialog.show();

				}
			});

			// Level two opens over whatever mSecondStrList holds now, which is only the
			// placeholder until level one has been picked or restored.
			mSecondTextView.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View view) {
					CustomSelectDialog.Builder builder = new CustomSelectDialog.Builder(mContext);
					builder.setData(mSecondStrList);
					if (!TextUtils.isEmpty(mFormMutilSelectVo.getCustomInfoColor())) {
						builder.setInfoColor(mFormMutilSelectVo.getCustomInfoColor());
					}
					builder.setOnItemClickImp(new CustomSelectDialog.OnItemClickImpl() {

						@Override
						public void onListViewItem(int pos) {
							onSelectTwo(pos);
						}
					});
					
					CustomSelectDialog dialog = builder.create();
					dialog.setCanceledOnTouchOutside(true);
					dialog.show();
				}
			});

			// Level three lists the children of the current level-two pick, or just the
			// placeholder.
			mThreeTextView.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View view) {
					CustomSelectDialog.Builder builder = new CustomSelectDialog.Builder(mContext);
					builder.setData(mThreeStrList);
					if (!TextUtils.isEmpty(mFormMutilSelectVo.getCustomInfoColor())) {
						builder.setInfoColor(mFormMutilSelectVo.getCustomInfoColor());
					}
					builder.setOnItemClickImp(new CustomSelectDialog.OnItemClickImpl() {

						@Override
						public void onListViewItem(int pos) {
							onSelectThree(pos);
						}
					});
					CustomSelectDialog dialog = builder.create();
					dialog.setCanceledOnTouchOutside(true);
					dialog.show();
				}
			});

			// With save type 2, each edit to the level-one "other" box is reported at once. In
			// every case texthasChange is set so the next focus loss reports it too.
			mSpinner01EditText.addTextChangedListener(new TextWatcher() {

				@Override
				public void onTextChanged(CharSequence s, int start, int before, int count) {

				}

				@Override
				public void beforeTextChanged(CharSequence s, int start, int count, int after) {

				}

				@Override
				public void afterTextChanged(Editable s) {
					if (mType == 2) {
						// 数据修改表明需要修改服务器数据 在这时候重新设置数值
						if (null != listener) {
							FormDataDetail detail = getFormDataDetailValues(mEditTextOption01, 1);
							// mEditTextOption01 is only assigned when level one's "other" option
							// is picked, which is the only time this box is shown.
							listener.onFormRadioResultData(mEditTextOption01.getFieldId(), detail);

						}
					}
					texthasChange = true;
				}
			});

			// Same reporting as level one, for the level-two "other" box.
			mSpinner02EditText.addTextChangedListener(new TextWatcher() {

				@Override
				public void onTextChanged(CharSequence s, int start, int before, int count) {

				}

				@Override
				public void beforeTextChanged(CharSequence s, int start, int count, int after) {

				}

				@Override
				public void afterTextChanged(Editable s) {
					if (mType == 2) {
						// 数据修改表明需要修改服务器数据 在这时候重新设置数值
						if (null != listener) {
							FormDataDetail detail = getFormDataDetailValues(mEditTextOption02, 2);
							listener.onFormRadioResultData(mEditTextOption02.getFieldId(), detail);

						}
					}
					texthasChange = true;
				}
			});

			// Same reporting as level one, for the level-three "other" box.
			mSpinner03EditText.addTextChangedListener(new TextWatcher() {

				@Override
				public void onTextChanged(CharSequence s, int start, int before, int count) {

				}

				@Override
				public void beforeTextChanged(CharSequence s, int start, int count, int after) {

				}

				@Override
				public void afterTextChanged(Editable s) {
					if (mType == 2) {
						// 数据修改表明需要修改服务器数据 在这时候重新设置数值
						if (null != listener) {
							FormDataDetail detail = getFormDataDetailValues(mEditTextOption03, 3);
							listener.onFormRadioResultData(mEditTextOption03.getFieldId(), detail);

						}
					}
					texthasChange = true;
				}
			});

			// Focus loss sends the typed text once and then clears the shared flag, so moving
			// focus again without new edits sends nothing.
			mSpinner01EditText.setOnFocusChangeListener(new OnFocusChangeListener() {

				@Override
				public void onFocusChange(View view, boolean hasFocus) {
					if (!hasFocus) {
						if (null != listener) {
							if (texthasChange) {
								FormDataDetail detail = getFormDataDetailValues(mEditTextOption01, 1);
								listener.onFormRadioResultData(mEditTextOption01.getFieldId(), detail);
								texthasChange = false;
							}

						}
					}
				}
			});

			// Level-two box: sends its text on focus loss when a change is pending.
			mSpinner02EditText.setOnFocusChangeListener(new OnFocusChangeListener() {

				@Override
				public void onFocusChange(View view, boolean hasFocus) {
					if (!hasFocus) {
						if (null != listener) {
							if (texthasChange) {
								FormDataDetail detail = getFormDataDetailValues(mEditTextOption02, 2);
								listener.onFormRadioResultData(mEditTextOption02.getFieldId(), detail);
								texthasChange = false;
							}

						}
					}
				}
			});

			// Level-three box: sends its text on focus loss when a change is pending.
			mSpinner03EditText.setOnFocusChangeListener(new OnFocusChangeListener() {

				@Override
				public void onFocusChange(View view, boolean hasFocus) {
					if (!hasFocus) {
						if (null != listener) {
							if (texthasChange) {
								FormDataDetail detail = getFormDataDetailValues(mEditTextOption03, 3);
								listener.onFormRadioResultData(mEditTextOption03.getFieldId(), detail);
								texthasChange = false;
							}

						}
					}
				}
			});

			// Any exception during styling is printed and the rest of the styling is skipped. One
			// example is the IllegalArgumentException that Color.parseColor throws for a malformed
			// colour string.
			try {
				// 标题背景颜色, 文字颜色
				WidgetUtils.setTitleLayoutColor(mFormMutilSelectVo, mTitleTextView, mTitleLayout);
				
				// 选项文字颜色, 提示文字颜色
				WidgetUtils.setValueLayoutColor(mFormMutilSelectVo, mFirstTextView, mSpinner01EditText);
				WidgetUtils.setValueLayoutColor(mFormMutilSelectVo, mSecondTextView, mSpinner02EditText);
				WidgetUtils.setValueLayoutColor(mFormMutilSelectVo, mThreeTextView, mSpinner03EditText);

				// 自定义提示文字颜色
				if (!TextUtils.isEmpty(mFormMutilSelectVo.getCustomInfoColor())) {
					mSpinner01EditText.setHintTextColor(Color.parseColor(mFormMutilSelectVo.getCustomInfoColor()));
					mSpinner02EditText.setHintTextColor(Color.parseColor(mFormMutilSelectVo.getCustomInfoColor()));
					mSpinner03EditText.setHintTextColor(Color.parseColor(mFormMutilSelectVo.getCustomInfoColor()));
				}

				// 自定义背景颜色
				if (!TextUtils.isEmpty(mFormMutilSelectVo.getCustomBgColor())) {
					mValueLayout.setBackgroundColor(Color.parseColor(mFormMutilSelectVo.getCustomBgColor()));
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

		}
	}

	/**
	 * Handles a level-one pick. Levels two and three are first reset to a single placeholder and
	 * their ids are cleared. A real option, meaning it has a selection id and is not "other", then
	 * records its id, loads level two, reports its value and sends null to any earlier level-two
	 * and level-three fields. An "other" option shows the text box instead. The placeholder clears
	 * every id and sends empty details for all earlier level fields.
	 */
	private void onSelectOne(int pos) {
		
		try {
			// 显示选中的内容
			if (pos < mFirstStrList.size() && !TextUtils.isEmpty(mFirstStrList.get(pos))) {
				mFirstTextView.setText(mFirstStrList.get(pos));
			}

			// 清除二级三级列表内容
			mSecondList.clear();
			mThreeList.clear();
			mSecondStrList.clear();
			mThreeStrList.clear();

			mSelectedSpinner02Uid = "";
			mSelectedSpinner03Uid = "";

			Form_Option option = mFirstList.get(pos);

			// One placeholder object goes into both lower lists; only its name is set.
			Form_Option foa = new Form_Option();
			foa.setName(mContext.getString(R.string.please_select));
			mSecondList.add(foa);
			mThreeList.add(foa);

			mSecondStrList.add(mContext.getString(R.string.please_select));
			mThreeStrList.add(mContext.getString(R.string.please_select));

			if (null != option) {
				mSecondTextView.setText(mContext.getString(R.string.please_select));
				mThreeTextView.setText(mContext.getString(R.string.please_select));
				mSpinner02EditText.setVisibility(View.GONE);
				mSpinner02TopLine.setVisibility(View.GONE);
				mSpinner03EditText.setVisibility(View.GONE);
				mSpinner03TopLine.setVisibility(View.GONE);
				
				// 判断是否选择了其他
				if (!TextUtils.isEmpty(option.getSelectionId()) && !option.isOther()) {
					// Data source options keep the server id in selectionId, while static options
					// are tracked by uid. getSelectedUids returns whichever one was stored.
					if (isSetDataSource) {
						mSelectedSpinner01Uid = option.getSelectionId();
					} else {
						mSelectedSpinner01Uid = option.getUid();
					}

					// Remembered so a later change at level one, or a placeholder pick, can blank
					// this field.
					mFirstTempFieldId = option.getFieldId();

					mSpinner01EditText.setVisibility(View.GONE);
					mSpinner01TopLine.setVisibility(View.GONE);

					// In data source mode the level-two list arrives later in callback (pos 2). In
					// static mode it is filled right away from mList by matching parent to this
					// option's selection id.
					if (isSetDataSource) {
						mParam.setDetailsLevel("");
						mParam.setTemplateId("");
						mParam.setParentId(option.getSelectionId());
						mFormManage.queryDataDetailByDetails(callback.getCallbackId(), mParam, 2);
					} else {
						for (int i = 0; i < mList.size(); i++) {
							Form_Option opa = mList.get(i);

							if (null != opa && !TextUtils.isEmpty(opa.getParent())
									&& opa.getParent().equals(option.getSelectionId())) {
								mSecondList.add(opa);
								mSecondStrList.add(opa.getName());
							}
						}
					}

					// 赋值操作
					if (null != listener) {
						if (!TextUtils.isEmpty(option.getFieldId()))
							listener.onFormRadioResultData(option.getFieldId(), getDataDetailValuesByOption(option));
					}

					if (!TextUtils.isEmpty(mSecondTempFieldId) && null != listener) {
						listener.onFormRadioResultData(mSecondTempFieldId, null);
					}

					if (!TextUtils.isEmpty(mThreeTempFieldId) && null != listener) {
						listener.onFormRadioResultData(mThreeTempFieldId, null);
					}

				} else {
					// The "other" option records its id like a real option, but no lower list is
					// loaded and nothing is reported until text is typed.
					if (option.isOther()) {
						if (isSetDataSource) {
							mSelectedSpinner01Uid = option.getSelectionId();
						} else {
							mSelectedSpinner01Uid = option.getUid();
						}

						// Lets the level-one watcher and focus listener report typed text under
						// this option's field.
						mEditTextOption01 = option;

						mSpinner01EditText.setVisibility(View.VISIBLE);
						mSpinner01TopLine.setVisibility(View.VISIBLE);
						// The box is enabled only while mCanEdit is true.
						setEditTextState(mSpinner01EditText);
					} else {
						// Placeholder picked: all three ids are cleared. Each level field chosen
						// earlier gets an empty detail through onFormSelectResultData, not
						// onFormRadioResultData.
						mSelectedSpinner01Uid = "";
						mSelectedSpinner02Uid = "";
						mSelectedSpinner03Uid = "";

						mSpinner01EditText.setVisibility(View.GONE);
						mSpinner01TopLine.setVisibility(View.GONE);

						if (null != listener) {
							if (!TextUtils.isEmpty(mFirstTempFieldId))
								listener.onFormSelectResultData(mFirstTempFieldId, getEmptyDataDetailValues(mFirstTempFieldId));

							if (!TextUtils.isEmpty(mSecondTempFieldId))
								listener.onFormSelectResultData(mSecondTempFieldId, getEmptyDataDetailValues(mSecondTempFieldId));

							if (!TextUtils.isEmpty(mThreeTempFieldId))
								listener.onFormSelectResultData(mThreeTempFieldId, getEmptyDataDetailValues(mThreeTempFieldId));
						}
						
						// 清除二级三级列表内容
						mSecondList.clear();
						mSecondStrList.clear();
						mThreeList.clear();
						mThreeStrList.clear();
						
						mSecondList.add(foa);
						mThreeList.add(foa);
						mSecondStrList.add(mContext.getString(R.string.please_select));
						mThreeStrList.add(mContext.getString(R.string.please_select));

						// 重置二级三级显示内容
						mSecondTextView.setText(mContext.getString(R.string.please_select));
						mThreeTextView.setText(mContext.getString(R.string.please_select));	

					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Handles a level-two pick in the same way as onSelectOne, one level down. Level three is
	 * reset first, then a real, "other" or placeholder pick is handled. Level-one state is not
	 * touched.
	 */
	private void onSelectTwo(int pos) {
		
		try {
			// 显示选中的内容
			if (pos < mSecondStrList.size() && !TextUtils.isEmpty(mSecondStrList.get(pos))) {
				mSecondTextView.setText(mSecondStrList.get(pos));
			}

			// 清除三级列表内容
			mThreeList.clear();
			mThreeStrList.clear();

			mSelectedSpinner03Uid = "";

			Form_Option option = mSecondList.get(pos);

			Form_Option foa = new Form_Option();
			foa.setName(mContext.getString(R.string.please_select));
			mThreeList.add(foa);

			mThreeStrList.add(mContext.getString(R.string.please_select));

			if (null != option) {
				mThreeTextView.setText(mContext.getString(R.string.please_select));
				mSpinner03EditText.setVisibility(View.GONE);
				mSpinner03TopLine.setVisibility(View.GONE);
				// 判断是否选择了其他
				if (!TextUtils.isEmpty(option.getSelectionId()) && !option.isOther()) {
					// Recorded so later changes can blank this field.
					mSecondTempFieldId = option.getFieldId();

					if (isSetDataSource) {
						mSelectedSpinner02Uid = option.getSelectionId();
					} else {
						mSelectedSpinner02Uid = option.getUid();
					}

					mSpinner02EditText.setVisibility(View.GONE);
					mSpinner02TopLine.setVisibility(View.GONE);

					// The level-three query uses the trailing 3, which callback handles in its
					// final branch. Static mode filters mList by parent instead.
					if (isSetDataSource) {
						mParam.setDetailsLevel("");
						mParam.setTemplateId("");
						mParam.setParentId(option.getSelectionId());
						mFormManage.queryDataDetailByDetails(callback.getCallbackId(), mParam, 3);
					} else {
						for (int i = 0; i < mList.size(); i++) {
							Form_Option opa = mList.get(i);

							if (null != opa && !TextUtils.isEmpty(opa.getParent())
									&& opa.getParent().equals(option.getSelectionId())) {
								mThreeList.add(opa);
								mThreeStrList.add(opa.getName());
							}
						}
					}

					// 赋值操作
					if (null != listener) {
						if (!TextUtils.isEmpty(option.getFieldId()))
							listener.onFormRadioResultData(option.getFieldId(), getDataDetailValuesByOption(option));
					}
					// Any earlier level-three field gets null, because level three was just reset.
					if (!TextUtils.isEmpty(mThreeTempFieldId) && null != listener) {
						listener.onFormRadioResultData(mThreeTempFieldId, null);
					}

				} else {
					if (option.isOther()) {
						if (isSetDataSource) {
							mSelectedSpinner02Uid = option.getSelectionId();
						} else {
							mSelectedSpinner02Uid = option.getUid();
						}

						// Lets the level-two watcher and focus listener report typed text under
						// this option's field.
						mEditTextOption02 = option;

						mSpinner02EditText.setVisibility(View.VISIBLE);
						mSpinner02TopLine.setVisibility(View.VISIBLE);
						setEditTextState(mSpinner02EditText);


					} else {
						// Placeholder at level two: clears ids for levels two and three only, and
						// sends empty details for their earlier fields.
						mSelectedSpinner02Uid = "";
						mSelectedSpinner03Uid = "";

						mSpinner02EditText.setVisibility(View.GONE);
						mSpinner02TopLine.setVisibility(View.GONE);

						if (null != listener) {
							if (!TextUtils.isEmpty(mSecondTempFieldId))
								listener.onFormSelectResultData(mSecondTempFieldId, getEmptyDataDetailValues(mSecondTempFieldId));

							if (!TextUtils.isEmpty(mThreeTempFieldId))
								listener.onFormSelectResultData(mThreeTempFieldId, getEmptyDataDetailValues(mThreeTempFieldId));
						}
						
						
						// 清除三级列表内容
						mThreeList.clear();
						mThreeStrList.clear();
						mThreeList.add(foa);
						mThreeStrList.add(mContext.getString(R.string.please_select));

						// 重置三级显示内容
						mThreeTextView.setText(mContext.getString(R.string.please_select));

					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Handles a level-three pick. There is no level below, so it only records the id and reports
	 * the value, shows the "other" box, or clears level three.
	 */
	private void onSelectThree(int pos) {

		try {
			// 显示选中的内容
			if (pos < mThreeStrList.size() && !TextUtils.isEmpty(mThreeStrList.get(pos))) {
				mThreeTextView.setText(mThreeStrList.get(pos));
			}

			Form_Option option = mThreeList.get(pos);

			if (null != option) {
				if (!TextUtils.isEmpty(option.getSelectionId()) && !option.isOther()) {
					// Recorded so a later level-one or level-two change can blank this field.
					mThreeTempFieldId = option.getFieldId();

					if (isSetDataSource) {
						mSelectedSpinner03Uid = option.getSelectionId();
					} else {
						mSelectedSpinner03Uid = option.getUid();
					}

					mSpinner03EditText.setVisibility(View.GONE);
					mSpinner03TopLine.setVisibility(View.GONE);

					if (null != listener) {
						if (!TextUtils.isEmpty(option.getFieldId()))
							listener.onFormRadioResultData(option.getFieldId(), getDataDetailValuesByOption(option));
					}
				} else {
					if (option.isOther()) {

						if (isSetDataSource) {
							mSelectedSpinner03Uid = option.getSelectionId();
						} else {
							mSelectedSpinner03Uid = option.getUid();
						}

						// Lets the level-three watcher and focus listener report typed text under
						// this option's field.
						mEditTextOption03 = option;

						mSpinner03EditText.setVisibility(View.VISIBLE);
						mSpinner03TopLine.setVisibility(View.VISIBLE);
						setEditTextState(mSpinner03EditText);

					} else {
						// Placeholder at level three: only this level's id is cleared and its
						// earlier field is sent an empty detail.
						mSelectedSpinner03Uid = "";

						mSpinner03EditText.setVisibility(View.GONE);
						mSpinner03TopLine.setVisibility(View.GONE);

						if (null != listener) {
							if (!TextUtils.isEmpty(mThreeTempFieldId))
								listener.onFormSelectResultData(mThreeTempFieldId, getEmptyDataDetailValues(mThreeTempFieldId));
						}
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 获取钻入的对象值
	 * 
	 * @return
	 */
	public ArrayList<FormDataDetail> getDrillFormDataDetail() {
		// Returns the field's own list, which only the empty-list paths of the drill methods fill.
		return mDrillFormDataDetailList;
	}

	/**
	 * Applies the current edit permission to an "other" box at the moment that box is shown.
	 */
	private void setEditTextState(EditText editText) {
		if (null != editText) {
			if (mCanEdit) {
				editText.setEnabled(true);
			} else {
				editText.setEnabled(false);
			}
		}
	}

	/** 是否有选定的值 */
	public boolean isNotNull() {

		// 不可编辑状态下为true
		if (!mCanEdit)
			return true;

		// Only required fields are checked, and only at the level named by component level "1",
		// "2" or "3"; any other or empty level passes. If that level's "other" box is hidden, its
		// label must be neither empty nor "please select". If the box is visible, its text must be
		// non-empty. For example, level "2" with label "please select" and the box hidden returns
		// false.
		if (null != mFormMutilSelectVo && mFormMutilSelectVo.isRequired()) {
			if (!TextUtils.isEmpty(mFormMutilSelectVo.getComponentLevel())) {
				if ("1".equals(mFormMutilSelectVo.getComponentLevel())) {
					if (null != mFirstTextView) {
						if (mSpinner01EditText.getVisibility() == View.GONE) {
							if (TextUtils.isEmpty(this.mFirstTextView.getText().toString())
									|| this.mFirstTextView.getText().toString().equals(mContext.getString(R.string.please_select)))
								return false;
						} else {
							if (!TextUtils.isEmpty(mSpinner01EditText.getText().toString()))
								return true;
							else
								return false;
						}
					}
				}

				if ("2".equals(mFormMutilSelectVo.getComponentLevel())) {
					if (null != mSecondTextView) {
						if (mSpinner02EditText.getVisibility() == View.GONE) {

							if (TextUtils.isEmpty(this.mSecondTextView.getText().toString())
									|| this.mSecondTextView.getText().toString().equals(mContext.getString(R.string.please_select)))
								return false;
						} else {
							if (!TextUtils.isEmpty(mSpinner02EditText.getText().toString()))
								return true;
							else
								return false;
						}
					}
				}

				if ("3".equals(mFormMutilSelectVo.getComponentLevel())) {
					if (null != mThreeTextView) {
						if (mSpinner03EditText.getVisibility() == View.GONE) {
							if (TextUtils.isEmpty(this.mThreeTextView.getText().toString())
									|| this.mThreeTextView.getText().toString().equals(mContext.getString(R.string.please_select)))
								return false;
						} else {
							if (!TextUtils.isEmpty(mSpinner03EditText.getText().toString()))
								return true;
							else
								return false;
						}
					}
				}
			}
		}
		return true;
	}

	/**
	 * Builds the detail for typed "other" text. The field id and option id come from the option,
	 * and the content comes from box 1, 2 or 3 chosen by selectedTag. Any other tag leaves the
	 * content unset, and a null option returns null.
	 */
	public FormDataDetail getFormDataDetailValues(Form_Option option, int selectedTag) {
		if (null == option)
			return null;

		FormDataDetail dataDetail = FormDataDetail.newInstance();
		FormField field = FormField.newInstance();
		field.setId(option.getFieldId());
		ArrayList<FormDataOption> formDataOptionList = new ArrayList<FormDataOption>();

		FormDataOption formDataOption = new FormDataOption();
		if (selectedTag == 1)
			formDataOption.setContent(mSpinner01EditText.getText().toString());
		if (selectedTag == 2)
			formDataOption.setContent(mSpinner02EditText.getText().toString());
		if (selectedTag == 3)
			formDataOption.setContent(mSpinner03EditText.getText().toString());

		formDataOption.setOptionId(option.getSelectionId());

		formDataOptionList.add(formDataOption);
		dataDetail.setDataOptions(formDataOptionList);
		dataDetail.setField(field);

		return dataDetail;
	}

	/**
	 * Adds each child and then that child's own descendants, so mList ends in pre-order. For
	 * example, A with children B (which has child C) and D gives A, B, C, D once the caller has
	 * added A.
	 */
	private void getListFormFormOption(Form_Option option) {
		if (null != option && null != option.getChildren() && option.getChildren().size() > 0) {
			for (int i = 0; i < option.getChildren().size(); i++) {
				Form_Option foa = option.getChildren().get(i);
				mList.add(foa);
				getListFormFormOption(foa);
			}
		}
	}

	/**
	 * 是否只读
	 * 
	 * @param isReadOnly
	 */
	public void setReadOnlyMeet(boolean isReadOnly) {
		// Writes the flag back to the field object as well, then turns editing off for read-only
		// and on otherwise.
		if (null != mFormMutilSelectVo) {
			mFormMutilSelectVo.setIsReadOnly(isReadOnly);
		}

		this.setPermission(!isReadOnly);
	}

	/** 是否有权限 */
	public void setPermission(boolean presmision) {
		// The disabled layout binds none of the picker views used below.
		if (isDisable)
			return;

		// When unlocked, the three pickers take taps again and the lock icon hides.
		this.mCanEdit = presmision;
		if (mCanEdit) {
			mPermissionImageView.setVisibility(View.GONE);

			mFirstTextView.setEnabled(true);
			mSecondTextView.setEnabled(true);
			mThreeTextView.setEnabled(true);
		} else {
			// When locked, the "other" boxes lose their floating label and padding, the three
			// pickers stop taking taps, and the lock icon shows.
			mSpinner01EditText.setFloatingLabel(MaterialEditText.FLOATING_LABEL_NONE);
			mSpinner01EditText.setPaddings(0, 0, 0, 0);

			mSpinner02EditText.setFloatingLabel(MaterialEditText.FLOATING_LABEL_NONE);
			mSpinner02EditText.setPaddings(0, 0, 0, 0);

			mSpinner03EditText.setFloatingLabel(MaterialEditText.FLOATING_LABEL_NONE);
			mSpinner03EditText.setPaddings(0, 0, 0, 0);

			mFirstTextView.setEnabled(false);
			mSecondTextView.setEnabled(false);
			mThreeTextView.setEnabled(false);

			mPermissionImageView.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * 获取一个空的FormDataDetail 接口
	 */
	public FormDataDetail getEmptyDataDetailValues(String fieldId) {

		// Builds a clearing value: the given field id, empty content and no options, tagged with
		// this control's field id as the combo select field id.
		FormDataDetail detail = FormDataDetail.newInstance();

		detail.setComboSelectFieldId(mFormMutilSelectVo.getFieldId());

		FormField field = FormField.newInstance();
		field.setId(fieldId);
		detail.setField(field);

		detail.setContent("");
		detail.setDataOptions(null);

		return detail;
	}

	/**
	 * 通过选项组装赋值的formdatadetail
	 * 
	 * @param option
	 *            选中值
	 * @return
	 */
	public FormDataDetail getDataDetailValuesByOption(Form_Option option) {

		// The combo select number is the position of the option's field in getSelectIds. For
		// example, ids [a, b, c] and field b give 1; it stays unset when nothing matches. The
		// method returns null when the option has no selection id. Otherwise it returns one data
		// option holding the selection id and the display name, plus the template id when there is
		// one.
		FormDataDetail detail = FormDataDetail.newInstance();

		detail.setComboSelectFieldId(mFormMutilSelectVo.getFieldId());
		if (null != option && !TextUtils.isEmpty(option.getSelectionId())) {
			if (null != mFormMutilSelectVo.getSelects()) {
				for (int i = 0; i < mFormMutilSelectVo.getSelectIds().size(); i++) {
					String selectId = mFormMutilSelectVo.getSelectIds().get(i);
					if (option.getFieldId().equals(selectId)) {
						detail.setComboSelectNumber(i);
					}
				}
			}
		}

		if (!TextUtils.isEmpty(mFormMutilSelectVo.getTemplateId())) {
			detail.setTempateId(mFormMutilSelectVo.getTemplateId());
		}

		FormField field = FormField.newInstance();
		field.setId(option.getFieldId());
		detail.setField(field);

		if (TextUtils.isEmpty(option.getSelectionId()))
			return null;

		ArrayList<FormDataOption> optionList = new ArrayList<FormDataOption>();
		FormDataOption optionItem = FormDataOption.newInstance();
		optionItem.setOptionId(option.getSelectionId());
		optionItem.setContent(option.getName());
		optionList.add(optionItem);
		detail.setDataOptions(optionList);

		return detail;
	}

	/**
	 * 通过控件多级联动value设置选中的值
	 * 
	 * @param list
	 */
	public void setDtadetailValues(List<FormDataDetail> list) {
		// Restores a saved value given as one detail per level, in order: index 0, 1 and 2 stand
		// for levels one, two and three, and each detail's first data option is used. Selected ids
		// are set first. Then labels are set straight from the stored content, and the list below
		// each restored level is rebuilt, or fetched again in data source mode.
		try {
			// Disabled layout: only the ids and the joined text are set. For example, contents
			// "North" and "Lake" show as "North,Lake"; an empty list shows an empty string.
			if (isDisable) {
				// 停用设置多级菜单Uid
				if (!isSetDataSource && null != list && list.size() > 0) {
					for (int i = 0; i < list.size(); i++) {
						for (int j = 0; j < mList.size(); j++) {
							Form_Option option = mList.get(j);

							ArrayList<FormDataOption> formDataOptionList = list.get(i).getDataOptions();
							if (null != formDataOptionList && formDataOptionList.size() > 0) {
								FormDataOption op = formDataOptionList.get(0);
								if (null != option && null != op && !TextUtils.isEmpty(option.getSelectionId())
										&& !TextUtils.isEmpty(op.getOptionId())) {
									if (option.getSelectionId().equals(op.getOptionId())) {

										if (i == 0) {
											mSelectedSpinner01Uid = option.getUid();
										} else if (i == 1) {
											mSelectedSpinner02Uid = option.getUid();
										} else if (i == 2) {
											mSelectedSpinner03Uid = option.getUid();
										}
									}
								}
							}
						}
					}
				}

				ArrayList<String> list2 = new ArrayList<String>();

				if (null != list && list.size() > 0) {
					for (int i = 0; i < list.size(); i++) {
						FormDataDetail detail = list.get(i);
						if (null != detail) {
							if (detail.getDataOptions() != null && detail.getDataOptions().size() > 0) {
								list2.add(list.get(i).getDataOptions().get(0).getContent());

								try {
									// Data source mode keeps the stored option id as the selected
									// id, with no lookup.
									if (isSetDataSource) {
										if (i == 0) {
											mSelectedSpinner01Uid = detail.getDataOptions().get(0).getOptionId();
										} else if (i == 1) {
											mSelectedSpinner02Uid = detail.getDataOptions().get(0).getOptionId();
										} else if (i == 2) {
											mSelectedSpinner03Uid = detail.getDataOptions().get(0).getOptionId();
										}
									}
								} catch (Exception e) {
									e.printStackTrace();
								}
							}
						}
					}
				}

				if (list2.size() > 0)
					mValueTextView.setText(TextUtils.join(",", list2));
				else {
					mValueTextView.setText("");
				}

				return;
			}

			// 多级菜单Uid
			if (null != list && list.size() > 0) {
				// Same id mapping as the disabled branch: uids are looked up in static mode, and
				// option ids are kept as they are in data source mode.
				if (!isSetDataSource) {
					for (int i = 0; i < list.size(); i++) {
						for (int j = 0; j < mList.size(); j++) {
							Form_Option option = mList.get(j);

							ArrayList<FormDataOption> formDataOptionList = list.get(i).getDataOptions();
							if (null != formDataOptionList && formDataOptionList.size() > 0) {
								FormDataOption op = formDataOptionList.get(0);
								if (null != option && null != op && !TextUtils.isEmpty(option.getSelectionId())
										&& !TextUtils.isEmpty(op.getOptionId())) {
									if (option.getSelectionId().equals(op.getOptionId())) {

										if (i == 0) {
											mSelectedSpinner01Uid = option.getUid();
										} else if (i == 1) {
											mSelectedSpinner02Uid = option.getUid();
										} else if (i == 2) {
											mSelectedSpinner03Uid = option.getUid();
										}
									}
								}
							}
						}
					}
				} else {
					for (int i = 0; i < list.size(); i++) {
						FormDataDetail detail = list.get(i);
						if (null != detail) {
							if (detail.getDataOptions() != null && detail.getDataOptions().size() > 0) {
								try {
									if (i == 0) {
										mSelectedSpinner01Uid = detail.getDataOptions().get(0).getOptionId();
									} else if (i == 1) {
										mSelectedSpinner02Uid = detail.getDataOptions().get(0).getOptionId();
									} else if (i == 2) {
										mSelectedSpinner03Uid = detail.getDataOptions().get(0).getOptionId();
									}
								} catch (Exception e) {
									e.printStackTrace();
								}
							}
						}
					}
				}
			}

			// The list size picks the case. 3 restores all three labels and rebuilds the level-two
			// and level-three lists. 2 restores two labels and rebuilds the same two lists. 1
			// restores level one and rebuilds level two. Each rebuilt list starts with its
			// placeholder.
			if (list.size() == 3) {
				FormDataOption dataOption01 = list.get(0).getDataOptions().get(0);

				if (null != dataOption01 && !TextUtils.isEmpty(dataOption01.getContent())) {
					mFirstTextView.setText(dataOption01.getContent());
					mFirstTempFieldId = list.get(0).getField().getId();

					// 清除二级列表内容
					mSecondList.clear();
					mSecondStrList.clear();

					Form_Option option = new Form_Option();
					option.setName(mContext.getString(R.string.please_select));
					mSecondStrList.add(mContext.getString(R.string.please_select));
					mSecondList.add(option);

					// The data source reply later replaces this placeholder-only list in callback,
					// using the level number passed as the last argument.
					if (isSetDataSource) {
						if (!TextUtils.isEmpty(dataOption01.getOptionId())) {
							mParam.setDetailsLevel("");
							mParam.setTemplateId("");
							mParam.setParentId(dataOption01.getOptionId());
							mFormManage.queryDataDetailByDetails(callback.getCallbackId(), mParam, 2);
						}
					} else {
						// Static mode: the children of the restored level-one option are those
						// whose parent equals the stored option id.
						for (int i = 0; i < mList.size(); i++) {
							Form_Option opa = mList.get(i);

							if (null != opa && !TextUtils.isEmpty(opa.getParent())
									&& opa.getParent().equals(dataOption01.getOptionId())) {
								mSecondList.add(opa);
								mSecondStrList.add(opa.getName());
							}
						}
					}
				}

				FormDataOption dataOption02 = list.get(1).getDataOptions().get(0);

				if (null != dataOption02 && !TextUtils.isEmpty(dataOption02.getContent())) {
					mSecondTextView.setText(dataOption02.getContent());
					mSecondTempFieldId = list.get(1).getField().getId();

					// 清除三级列表内容
					mThreeList.clear();
					mThreeStrList.clear();

					Form_Option option = new Form_Option();
					option.setName(mContext.getString(R.string.please_select));
					mThreeStrList.add(mContext.getString(R.string.please_select));
					mThreeList.add(option);

					// Level three is fetched with the level-two option id as parent.
					if (isSetDataSource) {
						if (!TextUtils.isEmpty(dataOption02.getOptionId())) {
							mParam.setDetailsLevel("");
							mParam.setTemplateId("");
							mParam.setParentId(dataOption02.getOptionId());
							mFormManage.queryDataDetailByDetails(callback.getCallbackId(), mParam, 3);
						}
					} else {
						for (int i = 0; i < mList.size(); i++) {
							Form_Option opa = mList.get(i);

							if (null != opa && !TextUtils.isEmpty(opa.getParent())
									&& opa.getParent().equals(dataOption02.getOptionId())) {
								mThreeList.add(opa);
								mThreeStrList.add(opa.getName());
							}
						}
					}
				}

				FormDataOption dataOption03 = list.get(2).getDataOptions().get(0);

				// The last level only needs its label and field id; it has no list below to
				// rebuild.
				if (null != dataOption03 && !TextUtils.isEmpty(dataOption03.getContent())) {
					mThreeTextView.setText(dataOption03.getContent());
					mThreeTempFieldId = list.get(2).getField().getId();
				}
			}

			// Two levels: the same steps as above for levels one and two. The level-three label
			// keeps whatever it showed before.
			if (list.size() == 2) {
				FormDataOption dataOption01 = list.get(0).getDataOptions().get(0);

				if (null != dataOption01 && !TextUtils.isEmpty(dataOption01.getContent())) {
					mFirstTextView.setText(dataOption01.getContent());
					mFirstTempFieldId = list.get(0).getField().getId();

					// 清除二级列表内容
					mSecondList.clear();
					mSecondStrList.clear();

					Form_Option option = new Form_Option();
					option.setName(mContext.getString(R.string.please_select));
					mSecondStrList.add(mContext.getString(R.string.please_select));
					mSecondList.add(option);

					if (isSetDataSource) {
						if (!TextUtils.isEmpty(dataOption01.getOptionId())) {
							mParam.setDetailsLevel("");
							mParam.setTemplateId("");
							mParam.setParentId(dataOption01.getOptionId());
							mFormManage.queryDataDetailByDetails(callback.getCallbackId(), mParam, 2);
						}
					} else {

						for (int i = 0; i < mList.size(); i++) {
							Form_Option opa = mList.get(i);

							if (null != opa && !TextUtils.isEmpty(opa.getParent())
									&& opa.getParent().equals(dataOption01.getOptionId())) {
								mSecondList.add(opa);
								mSecondStrList.add(opa.getName());
							}
						}
					}
				}

				FormDataOption dataOption02 = list.get(1).getDataOptions().get(0);

				if (null != dataOption02 && !TextUtils.isEmpty(dataOption02.getContent())) {
					mSecondTextView.setText(dataOption02.getContent());
					mSecondTempFieldId = list.get(1).getField().getId();

					// 清除三级列表内容
					mThreeList.clear();
					mThreeStrList.clear();

					Form_Option option = new Form_Option();
					option.setName(mContext.getString(R.string.please_select));
					mThreeStrList.add(mContext.getString(R.string.please_select));
					mThreeList.add(option);

					if (isSetDataSource) {
						if (!TextUtils.isEmpty(dataOption02.getOptionId())) {
							mParam.setDetailsLevel("");
							mParam.setTemplateId("");
							mParam.setParentId(dataOption02.getOptionId());
							mFormManage.queryDataDetailByDetails(callback.getCallbackId(), mParam, 3);
						}
					} else {
						for (int i = 0; i < mList.size(); i++) {
							Form_Option opa = mList.get(i);

							if (null != opa && !TextUtils.isEmpty(opa.getParent())
									&& opa.getParent().equals(dataOption02.getOptionId())) {
								mThreeList.add(opa);
								mThreeStrList.add(opa.getName());
							}
						}
					}
				}
			}

			// One level: only the level-one label and the level-two list are restored.
			if (list.size() == 1) {
				FormDataOption dataOption01 = list.get(0).getDataOptions().get(0);

				if (null != dataOption01 && !TextUtils.isEmpty(dataOption01.getContent())) {
					mFirstTextView.setText(dataOption01.getContent());
					mFirstTempFieldId = list.get(0).getField().getId();

					// 清除二级列表内容
					mSecondList.clear();
					mSecondStrList.clear();

					Form_Option option = new Form_Option();
					option.setName(mContext.getString(R.string.please_select));
					mSecondStrList.add(mContext.getString(R.string.please_select));
					mSecondList.add(option);

					if (isSetDataSource) {
						if (!TextUtils.isEmpty(dataOption01.getOptionId())) {
							mParam.setDetailsLevel("");
							mParam.setTemplateId("");
							mParam.setParentId(dataOption01.getOptionId());
							mFormManage.queryDataDetailByDetails(callback.getCallbackId(), mParam, 2);
						}
					} else {
						for (int i = 0; i < mList.size(); i++) {
							Form_Option opa = mList.get(i);

							if (null != opa && !TextUtils.isEmpty(opa.getParent())
									&& opa.getParent().equals(dataOption01.getOptionId())) {
								mSecondList.add(opa);
								mSecondStrList.add(opa.getName());
							}
						}
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 用于钻入的情况下，数据源导入用
	 * 
	 * @param list
	 */
	public void setDrillFormDataDetailForDataSouce(List<FormDataDetail> list) {

		// Drill restore for data source mode. Level one is matched by display name against the
		// loaded names, reported, and used as parent for the level-two query. Levels two and three
		// are matched later in callback against the content saved here as pending.
		try {
			// 下拉列表Text
			mFirstTextView.setText(mContext.getString(R.string.please_select));
			mSecondTextView.setText(mContext.getString(R.string.please_select));
			mThreeTextView.setText(mContext.getString(R.string.please_select));

			// An empty list clears every level that has a field id. The listener gets an empty
			// detail, and mDrillFormDataDetailList keeps a copy for getDrillFormDataDetail.
			if (null == list || list.size() == 0) {
				mDrillFormDataDetailList.clear();
				// 没有数据时清空各级的值
				if (null != listener) {
					if (!TextUtils.isEmpty(mFirstTempFieldId)) {
						listener.onFormRadioResultData(mFirstTempFieldId, getEmptyDataDetailValues(mFirstTempFieldId));
						mDrillFormDataDetailList.add(getEmptyDataDetailValues(mFirstTempFieldId));
					}
				}
				if (null != listener) {
					if (!TextUtils.isEmpty(mSecondTempFieldId)) {
						listener.onFormRadioResultData(mSecondTempFieldId, getEmptyDataDetailValues(mSecondTempFieldId));
						mDrillFormDataDetailList.add(getEmptyDataDetailValues(mSecondTempFieldId));
					}
				}
				if (null != listener) {
					if (!TextUtils.isEmpty(mThreeTempFieldId)) {
						listener.onFormRadioResultData(mThreeTempFieldId, getEmptyDataDetailValues(mThreeTempFieldId));
						mDrillFormDataDetailList.add(getEmptyDataDetailValues(mThreeTempFieldId));
					}
				}
			}

			// One level: level one is matched and reported, then any earlier level-two and
			// level-three fields get empty details.
			if (list.size() == 1) {
				FormDataOption dataOption01 = list.get(0).getDataOptions().get(0);

				// 第一列表绑定控件显示的值
				if (null != dataOption01 && !TextUtils.isEmpty(dataOption01.getContent())
						&& mFirstStrList.contains(dataOption01.getContent())) {
					// 通过显示内容匹配选项
					for (int i = 0; i < mFirstList.size(); i++) {
						Form_Option op = mFirstList.get(i);
						if (null != op && !TextUtils.isEmpty(mFirstList.get(i).getName())
								&& mFirstList.get(i).getName().equals(dataOption01.getContent())) {
							mFirstTextView.setText(op.getName());
							mFirstTempFieldId = op.getFieldId();
							if (null != listener) {
								if (!TextUtils.isEmpty(op.getFieldId()))
									listener.onFormRadioResultData(op.getFieldId(), getDataDetailValuesByOption(op));
							}
							break;
						}
					}

					if (!TextUtils.isEmpty(mSecondTempFieldId) && null != listener) {
						if (!TextUtils.isEmpty(mSecondTempFieldId))
							listener.onFormRadioResultData(mSecondTempFieldId, getEmptyDataDetailValues(mSecondTempFieldId));
					}

					if (!TextUtils.isEmpty(mThreeTempFieldId) && null != listener) {
						if (!TextUtils.isEmpty(mThreeTempFieldId))
							listener.onFormRadioResultData(mThreeTempFieldId, getEmptyDataDetailValues(mThreeTempFieldId));
					}
				}
			}

			// Two levels: after level one is matched, only the level-two target is saved as
			// pending, and the level-two query is sent. Any earlier level-three field is blanked.
			if (list.size() == 2) {
				FormDataOption dataOption01 = list.get(0).getDataOptions().get(0);

				Form_Option op = null;
				// 第一列表绑定控件显示的值
				if (null != dataOption01 && !TextUtils.isEmpty(dataOption01.getContent())
						&& mFirstStrList.contains(dataOption01.getContent())) {
					// 通过显示内容匹配选项
					for (int i = 0; i < mFirstList.size(); i++) {
						Form_Option item = mFirstList.get(i);
						if (null != item && !TextUtils.isEmpty(mFirstList.get(i).getName())
								&& mFirstList.get(i).getName().equals(dataOption01.getContent())) {
							mFirstTextView.setText(item.getName());
							mFirstTempFieldId = item.getFieldId();
							if (null != listener) {
								if (!TextUtils.isEmpty(item.getFieldId()))
									listener.onFormRadioResultData(item.getFieldId(), getDataDetailValuesByOption(item));
							}
							op = item;
							break;
						}
					}

					// 清除二级列表内容
					mSecondList.clear();
					mSecondStrList.clear();

					Form_Option foa = new Form_Option();
					foa.setName(mContext.getString(R.string.please_select));
					mSecondStrList.add(mContext.getString(R.string.please_select));
					mSecondList.add(foa);

					mParam.setDetailsLevel("");
					mParam.setTemplateId("");
					// mFirstStrList.contains above means a name match exists in mFirstList, since
					// the two lists are built in step, so op is set by this point.
					mParam.setParentId(op.getSelectionId());

					// The pending state is set before the query is sent, so callback sees it when
					// the pos 2 reply arrives.
					isSecondDrill = true;
					mDrillSecondOption = list.get(1).getDataOptions().get(0);
					mFormManage.queryDataDetailByDetails(callback.getCallbackId(), mParam, 2);

				}

				if (!TextUtils.isEmpty(mThreeTempFieldId) && null != listener) {
					if (!TextUtils.isEmpty(mThreeTempFieldId))
						listener.onFormRadioResultData(mThreeTempFieldId, getEmptyDataDetailValues(mThreeTempFieldId));
				}

			}

			// Three levels: both pending targets are saved, but only isSecondDrill is set here.
			// Callback sets isThreeDrill itself when it sends the level-three query after matching
			// level two.
			if (list.size() == 3) {
				FormDataOption dataOption01 = list.get(0).getDataOptions().get(0);

				Form_Option op001 = null;
				// 第一列表绑定控件显示的值
				if (null != dataOption01 && !TextUtils.isEmpty(dataOption01.getContent())
						&& mFirstStrList.contains(dataOption01.getContent())) {
					// 通过显示内容匹配选项
					for (int i = 0; i < mFirstList.size(); i++) {
						Form_Option item = mFirstList.get(i);
						if (null != item && !TextUtils.isEmpty(mFirstList.get(i).getName())
								&& mFirstList.get(i).getName().equals(dataOption01.getContent())) {
							mFirstTextView.setText(item.getName());
							mFirstTempFieldId = item.getFieldId();
							if (null != listener) {
								if (!TextUtils.isEmpty(item.getFieldId()))
									listener.onFormRadioResultData(item.getFieldId(), getDataDetailValuesByOption(item));
							}
							op001 = item;
							break;
						}
					}

					mParam.setDetailsLevel("");
					mParam.setTemplateId("");
					mParam.setParentId(op001.getSelectionId());

					isSecondDrill = true;
					mDrillSecondOption = list.get(1).getDataOptions().get(0);
					mDrillThreeOption = list.get(2).getDataOptions().get(0);

					mFormManage.queryDataDetailByDetails(callback.getCallbackId(), mParam, 2);
				}
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 设置钻入详情的值
	 * 
	 * @param list
	 */
	public void setDatadetailValuesForDrilling(List<FormDataDetail> list) {

		try {
			// Data source fields hand off to setDrillFormDataDetailForDataSouce because their
			// lower lists must be fetched. Static fields are matched synchronously below.
			if (isSetDataSource) {
				setDrillFormDataDetailForDataSouce(list);
				return;
			}

			// 下拉列表Text
			mFirstTextView.setText(mContext.getString(R.string.please_select));
			mSecondTextView.setText(mContext.getString(R.string.please_select));
			mThreeTextView.setText(mContext.getString(R.string.please_select));

			// An empty list clears every level that has a field id and keeps the empty details in
			// mDrillFormDataDetailList.
			if (null == list || list.size() == 0) {
				mDrillFormDataDetailList.clear();
				// 没有数据时清空各级的值
				if (null != listener) {
					if (!TextUtils.isEmpty(mFirstTempFieldId)) {
						listener.onFormRadioResultData(mFirstTempFieldId, getEmptyDataDetailValues(mFirstTempFieldId));
						mDrillFormDataDetailList.add(getEmptyDataDetailValues(mFirstTempFieldId));
					}
				}
				if (null != listener) {
					if (!TextUtils.isEmpty(mSecondTempFieldId)) {
						listener.onFormRadioResultData(mSecondTempFieldId, getEmptyDataDetailValues(mSecondTempFieldId));
						mDrillFormDataDetailList.add(getEmptyDataDetailValues(mSecondTempFieldId));
					}
				}
				if (null != listener) {
					if (!TextUtils.isEmpty(mThreeTempFieldId)) {
						listener.onFormRadioResultData(mThreeTempFieldId, getEmptyDataDetailValues(mThreeTempFieldId));
						mDrillFormDataDetailList.add(getEmptyDataDetailValues(mThreeTempFieldId));
					}
				}
			}

			// Each level's stored content is matched by name in the current list and reported. The
			// next list is then rebuilt from mList children of the match, so the next level's
			// contains() check sees the right names. If a content is not found, that level's
			// rebuild is skipped and the next list stays as it was.
			if (list.size() == 3) {
				FormDataOption dataOption01 = list.get(0).getDataOptions().get(0);

				// 第一列表绑定控件显示的值
				if (null != dataOption01 && !TextUtils.isEmpty(dataOption01.getContent())
						&& mFirstStrList.contains(dataOption01.getContent())) {
					Form_Option op = null;
					// 通过显示内容匹配选项
					for (int i = 0; i < mFirstList.size(); i++) {
						Form_Option item = mFirstList.get(i);
						if (null != item && !TextUtils.isEmpty(mFirstList.get(i).getName())
								&& mFirstList.get(i).getName().equals(dataOption01.getContent())) {
							mFirstTextView.setText(item.getName());
							mFirstTempFieldId = item.getFieldId();
							if (null != listener) {
								if (!TextUtils.isEmpty(item.getFieldId()))
									listener.onFormRadioResultData(item.getFieldId(), getDataDetailValuesByOption(item));
							}
							op = item;
							break;
						}
					}

					// 清除二级列表内容
					mSecondList.clear();
					mSecondStrList.clear();

					Form_Option foa = new Form_Option();
					foa.setName(mContext.getString(R.string.please_select));
					mSecondStrList.add(mContext.getString(R.string.please_select));
					mSecondList.add(foa);

					// op is the matched level-one option, used here as parent.
					for (int i = 0; i < mList.size(); i++) {
						Form_Option opa = mList.get(i);
						if (null != opa && !TextUtils.isEmpty(opa.getParent())
								&& opa.getParent().equals(op.getSelectionId())) {
							mSecondList.add(opa);
							mSecondStrList.add(opa.getName());
						}
					}
				}

				FormDataOption dataOption02 = list.get(1).getDataOptions().get(0);
				// 第二列表绑定控件显示的值
				if (null != dataOption02 && !TextUtils.isEmpty(dataOption02.getContent())
						&& mSecondStrList.contains(dataOption02.getContent())) {
					Form_Option opb = null;
					// 通过显示内容匹配选项
					for (int i = 0; i < mSecondList.size(); i++) {
						Form_Option item = mSecondList.get(i);
						if (null != item && !TextUtils.isEmpty(mSecondList.get(i).getName())
								&& mSecondList.get(i).getName().equals(dataOption02.getContent())) {
							mSecondTextView.setText(item.getName());
							mSecondTempFieldId = item.getFieldId();
							if (null != listener) {
								if (!TextUtils.isEmpty(item.getFieldId()))
									listener.onFormRadioResultData(item.getFieldId(), getDataDetailValuesByOption(item));
							}
							opb = item;
							break;
						}
					}

					// 清除三级列表内容
					mThreeList.clear();
					mThreeStrList.clear();

					Form_Option foa = new Form_Option();
					foa.setName(mContext.getString(R.string.please_select));
					mThreeStrList.add(mContext.getString(R.string.please_select));
					mThreeList.add(foa);

					// opb is the matched level-two option, used as parent for level three.
					for (int i = 0; i < mList.size(); i++) {
						Form_Option opa = mList.get(i);
						if (null != opa && !TextUtils.isEmpty(opa.getParent())
								&& opa.getParent().equals(opb.getSelectionId())) {
							mThreeList.add(opa);
							mThreeStrList.add(opa.getName());
						}
					}
				}

				// The last level is only matched and reported; nothing below it is rebuilt.
				FormDataOption dataOption03 = list.get(2).getDataOptions().get(0);
				// 第三列表绑定控件显示的值
				if (null != dataOption03 && !TextUtils.isEmpty(dataOption03.getContent())
						&& mThreeStrList.contains(dataOption03.getContent())) {
					// 通过显示内容匹配选项
					for (int i = 0; i < mThreeList.size(); i++) {
						Form_Option opc = mThreeList.get(i);
						if (null != opc && !TextUtils.isEmpty(mThreeList.get(i).getName())
								&& mThreeList.get(i).getName().equals(dataOption03.getContent())) {
							mThreeTextView.setText(opc.getName());
							mThreeTempFieldId = opc.getFieldId();
							if (null != listener) {
								if (!TextUtils.isEmpty(opc.getFieldId()))
									listener.onFormRadioResultData(opc.getFieldId(), getDataDetailValuesByOption(opc));
							}
							break;
						}
					}
				}

			}

			// Two levels: levels one and two are matched and the level-three list is rebuilt. An
			// earlier level-three field is then blanked, because no third value was given.
			if (list.size() == 2) {
				FormDataOption dataOption01 = list.get(0).getDataOptions().get(0);
				Form_Option op = null;

				// 第一列表绑定控件显示的值
				if (null != dataOption01 && !TextUtils.isEmpty(dataOption01.getContent())
						&& mFirstStrList.contains(dataOption01.getContent())) {
					// 通过显示内容匹配选项
					for (int i = 0; i < mFirstList.size(); i++) {
						Form_Option item = mFirstList.get(i);
						if (null != item && !TextUtils.isEmpty(mFirstList.get(i).getName())
								&& mFirstList.get(i).getName().equals(dataOption01.getContent())) {
							mFirstTextView.setText(item.getName());
							mFirstTempFieldId = item.getFieldId();
							if (null != listener) {
								if (!TextUtils.isEmpty(item.getFieldId()))
									listener.onFormRadioResultData(item.getFieldId(), getDataDetailValuesByOption(item));
							}
							op = item;
							break;
						}
					}

					// 清除二级列表内容
					mSecondList.clear();
					mSecondStrList.clear();

					Form_Option foa = new Form_Option();
					foa.setName(mContext.getString(R.string.please_select));
					mSecondStrList.add(mContext.getString(R.string.please_select));
					mSecondList.add(foa);

					for (int i = 0; i < mList.size(); i++) {
						Form_Option opa = mList.get(i);
						if (null != opa && !TextUtils.isEmpty(opa.getParent())
								&& opa.getParent().equals(op.getSelectionId())) {
							mSecondList.add(opa);
							mSecondStrList.add(opa.getName());
						}
					}
					
				}
				
				FormDataOption dataOption02 = list.get(1).getDataOptions().get(0);
				// 第二列表绑定控件显示的值
				if (null != dataOption02 && !TextUtils.isEmpty(dataOption02.getContent())
						&& mSecondStrList.contains(dataOption02.getContent())) {
					Form_Option opb = null;
					// 通过显示内容匹配选项
					for (int i = 0; i < mSecondList.size(); i++) {
						Form_Option item = mSecondList.get(i);
						if (null != item && !TextUtils.isEmpty(mSecondList.get(i).getName())
								&& mSecondList.get(i).getName().equals(dataOption02.getContent())) {
							mSecondTextView.setText(item.getName());
							mSecondTempFieldId = item.getFieldId();
							if (null != listener) {
								if (!TextUtils.isEmpty(item.getFieldId()))
									listener.onFormRadioResultData(item.getFieldId(), getDataDetailValuesByOption(item));
							}
							opb = item;
							break;
						}
					}

					// 清除三级列表内容
					mThreeList.clear();
					mThreeStrList.clear();

					Form_Option foa = new Form_Option();
					foa.setName(mContext.getString(R.string.please_select));
					mThreeStrList.add(mContext.getString(R.string.please_select));
					mThreeList.add(foa);

					for (int i = 0; i < mList.size(); i++) {
						Form_Option opa = mList.get(i);
						if (null != opa && !TextUtils.isEmpty(opa.getParent())
								&& opa.getParent().equals(opb.getSelectionId())) {
							mThreeList.add(opa);
							mThreeStrList.add(opa.getName());
						}
					}
				}

				if (!TextUtils.isEmpty(mThreeTempFieldId) && null != listener) {
					if (!TextUtils.isEmpty(mThreeTempFieldId))
						listener.onFormRadioResultData(mThreeTempFieldId, getEmptyDataDetailValues(mThreeTempFieldId));
				}

			}

			// One level: level one is matched and the level-two list is rebuilt. Earlier level-two
			// and level-three fields are then blanked.
			if (list.size() == 1) {
				FormDataOption dataOption01 = list.get(0).getDataOptions().get(0);

				// 第一列表绑定控件显示的值
				if (null != dataOption01 && !TextUtils.isEmpty(dataOption01.getContent())
						&& mFirstStrList.contains(dataOption01.getContent())) {
					Form_Option op = null;
					// 通过显示内容匹配选项
					for (int i = 0; i < mFirstList.size(); i++) {
						Form_Option item = mFirstList.get(i);
						if (null != item && !TextUtils.isEmpty(mFirstList.get(i).getName())
								&& mFirstList.get(i).getName().equals(dataOption01.getContent())) {
							mFirstTextView.setText(item.getName());
							mFirstTempFieldId = item.getFieldId();
							if (null != listener) {
								if (!TextUtils.isEmpty(item.getFieldId()))
									listener.onFormRadioResultData(item.getFieldId(), getDataDetailValuesByOption(item));
							}
							op = item;
							break;
						}
					}

					// 清除二级列表内容
					mSecondList.clear();
					mSecondStrList.clear();

					Form_Option foa = new Form_Option();
					foa.setName(mContext.getString(R.string.please_select));
					mSecondStrList.add(mContext.getString(R.string.please_select));
					mSecondList.add(foa);

					for (int i = 0; i < mList.size(); i++) {
						Form_Option opa = mList.get(i);
						if (null != opa && !TextUtils.isEmpty(opa.getParent())
								&& opa.getParent().equals(op.getSelectionId())) {
							mSecondList.add(opa);
							mSecondStrList.add(opa.getName());
						}
					}
				}

				if (!TextUtils.isEmpty(mSecondTempFieldId) && null != listener) {
					if (!TextUtils.isEmpty(mSecondTempFieldId))
						listener.onFormRadioResultData(mSecondTempFieldId, getEmptyDataDetailValues(mSecondTempFieldId));
				}

				if (!TextUtils.isEmpty(mThreeTempFieldId) && null != listener) {
					if (!TextUtils.isEmpty(mThreeTempFieldId))
						listener.onFormRadioResultData(mThreeTempFieldId, getEmptyDataDetailValues(mThreeTempFieldId));
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Receives every value this view reports. It stays null until setonIformDataImplement runs,
	 * and each report checks for null first.
	 */
	private IFormViewsDataResultListener	listener;

	/**
	 * 设置IFormDataImplement
	 * 
	 * @param implement
	 *            接口
	 */
	public void setonIformDataImplement(IFormViewsDataResultListener implement) {
		// Disabled views never get a listener, so they never report values.
		if (isDisable)
			return;

		if (null != implement) {
			this.listener = implement;

			// Defaults apply only to new records, so setIsCreate(false) must be called before this
			// method to skip them.
			if (!isCreate)
				return;

			// 只需要判断第一级别
			boolean isSelected = true;

			// Level one counts as chosen when its label is set to something other than "please
			// select", or, while its "other" box shows, when the box has text.
			if (null != mFirstTextView) {
				if (mSpinner01EditText.getVisibility() == View.GONE) {
					if (TextUtils.isEmpty(this.mFirstTextView.getText().toString())
							|| this.mFirstTextView.getText().toString().equals(mContext.getString(R.string.please_select))) {
						isSelected = false;
					} else {
						isSelected = true;
					}
				} else {
					if (!TextUtils.isEmpty(mSpinner01EditText.getText().toString())) {
						isSelected = true;
					} else
						isSelected = false;
				}
			}

			// When nothing is chosen yet, every option flagged as default anywhere in the tree
			// becomes a detail. Each is reported unless the view sits in a custom layout, and the
			// collected list goes to setDtadetailValues, which reads its order as level order.
			// Because mList is in pre-order, a default top option and one default child give a
			// two-item list that restores levels one and two.
			if (mList != null && mList.size() > 0) {
				if (!isSelected) {
					// 返回默认多个属性对象
					ArrayList<FormDataDetail> datalList = new ArrayList<FormDataDetail>();
					for (int i = 0; i < mList.size(); i++) {
						Form_Option op = mList.get(i);
						if (op.isDefOption()) {
							FormDataDetail mFormDataDetail = new FormDataDetail();

							ArrayList<FormDataOption> optionsList = new ArrayList<FormDataOption>();
							FormDataOption mOption = new FormDataOption();
							mOption.setOptionId(op.getSelectionId());
							mOption.setContent(op.getName());
							optionsList.add(mOption);

							FormField field = new FormField();
							field.setId(op.getFieldId());

							mFormDataDetail.setDataOptions(optionsList);
							mFormDataDetail.setField(field);
							datalList.add(mFormDataDetail);

							if (!isFromCustomView) {
								implement.onFormRadioResultData(op.getFieldId(), mFormDataDetail);
							}
						}
					}
					setDtadetailValues(datalList);
				}
			}
		}
	}

	/**
	 * 获取选中的uid列表
	 * 
	 * @return
	 */
	public List<String> getSelectedUids() {
		// Empty levels are skipped, so the list holds 0 to 3 ids and a position does not mark a
		// level. For example, with only level three set the result is a one-item list.
		List<String> names = new ArrayList<String>();
		if (!TextUtils.isEmpty(mSelectedSpinner01Uid)) {
			names.add(mSelectedSpinner01Uid);
		}
		if (!TextUtils.isEmpty(mSelectedSpinner02Uid)) {
			names.add(mSelectedSpinner02Uid);
		}

		if (!TextUtils.isEmpty(mSelectedSpinner03Uid)) {
			names.add(mSelectedSpinner03Uid);
		}

		return names;
	}

	/**
	 * Handles the level lists sent back by FormManage, ignoring replies meant for other callback
	 * ids. pos 1, 2 and any other value rebuild the level one, two and three lists. Each list
	 * starts with a placeholder, and each row becomes an option whose selection id is the server
	 * id and whose field id is that level's entry in getSelectIds.
	 */
	IFormManageCallback		callback	= new BaseFormManageCallback() {

		@Override
		public void onReturnMultiSpinnerData(long callBackId, ArrayList<QueryMultiFormSpinnerVo> datas, int pos) {
			super.onReturnMultiSpinnerData(callBackId, datas, pos);
			if (callBackId != getCallbackId()) {
				return;
			}
			if (pos == 1) {
				mFirstList.clear();
				mFirstStrList.clear();

				Form_Option optionEmpty = new Form_Option();
				optionEmpty.setName(mContext.getString(R.string.please_select));
				mFirstList.add(optionEmpty);
				mFirstStrList.add(mContext.getString(R.string.please_select));

				firstList = datas;
				if (null != firstList && firstList.size() > 0) {
					for (int i = 0; i < firstList.size(); i++) {
						mFirstStrList.add(firstList.get(i).getName());

						Form_Option optionTempFirst = new Form_Option();
						// 赋值
						optionTempFirst.setName(firstList.get(i).getName());
						optionTempFirst.setSelectionId(firstList.get(i).getId());
						// getSelectIds needs an entry at index 0, and at 1 and 2 for the lower
						// levels below, for each level that is loaded.
						optionTempFirst.setFieldId(mFormMutilSelectVo.getSelectIds().get(0));
						mFirstList.add(optionTempFirst);
					}
				}
			} else if (pos == 2) {
				mSecondStrList.clear();
				mSecondList.clear();

				Form_Option optionEmpty2 = new Form_Option();
				optionEmpty2.setName(mContext.getString(R.string.please_select));
				mSecondList.add(optionEmpty2);
				mSecondStrList.add(mContext.getString(R.string.please_select));

				secondList = datas;
				if (null != secondList && secondList.size() > 0) {
					for (int i = 0; i < secondList.size(); i++) {
						mSecondStrList.add(secondList.get(i).getName());

						Form_Option optionTempSecond = new Form_Option();
						// 赋值
						optionTempSecond.setName(secondList.get(i).getName());
						optionTempSecond.setSelectionId(secondList.get(i).getId());
						// Level-two options all take the second field id from getSelectIds.
						optionTempSecond.setFieldId(mFormMutilSelectVo.getSelectIds().get(1));
						mSecondList.add(optionTempSecond);

					}

					// Drill continuation: the pending level-two content is matched by name and
					// reported, the pending state is cleared, and if a level-three target is
					// waiting, level three is queried with the match as parent.
					if (isSecondDrill) {
						if (null != mDrillSecondOption) {
							if (!TextUtils.isEmpty(mDrillSecondOption.getContent())
									&& mSecondStrList.contains(mDrillSecondOption.getContent())) {
								// 通过显示内容匹配选项
								Form_Option opSecond = null;
								for (int i = 0; i < mSecondList.size(); i++) {
									Form_Option item = mSecondList.get(i);
									if (null != item && !TextUtils.isEmpty(mSecondList.get(i).getName())
											&& mSecondList.get(i).getName().equals(mDrillSecondOption.getContent())) {
										mSecondTextView.setText(item.getName());
										mSecondTempFieldId = item.getFieldId();

										if (null != listener) {
											if (!TextUtils.isEmpty(item.getFieldId()))
												listener.onFormRadioResultData(item.getFieldId(),
														getDataDetailValuesByOption(item));
										}
										opSecond = item;
										break;
									}
								}

								// Cleared here so later level-two replies from ordinary picks are
								// not treated as drill restores.
								isSecondDrill = false;
								mDrillSecondOption = null;

								if (null != mDrillThreeOption) {
									mParam.setDetailsLevel("");
									mParam.setTemplateId("");
									mParam.setParentId(opSecond.getSelectionId());

									mFormManage.queryDataDetailByDetails(callback.getCallbackId(), mParam, 3);
									// Set after the query call returns; the level-three branch
									// reads it when the reply arrives.
									isThreeDrill = true;
								}
							}
						}

					}
				}
			} else {
				// Level three handles every pos other than 1 and 2.
				mThreeStrList.clear();
				mThreeList.clear();

				Form_Option optionEmpty3 = new Form_Option();
				optionEmpty3.setName(mContext.getString(R.string.please_select));
				mThreeList.add(optionEmpty3);
				mThreeStrList.add(mContext.getString(R.string.please_select));

				threeList = datas;
				if (null != threeList && threeList.size() > 0) {
					for (int i = 0; i < threeList.size(); i++) {
						mThreeStrList.add(threeList.get(i).getName());

						Form_Option optionTempThree = new Form_Option();
						// 赋值
						optionTempThree.setName(threeList.get(i).getName());
						optionTempThree.setSelectionId(threeList.get(i).getId());
						optionTempThree.setFieldId(mFormMutilSelectVo.getSelectIds().get(2));
						mThreeList.add(optionTempThree);
					}

					// Finishes a drill restore by matching the pending level-three content by
					// name, reporting it and clearing the pending state.
					if (isThreeDrill) {
						if (null != mDrillThreeOption) {
							if (!TextUtils.isEmpty(mDrillThreeOption.getContent())
									&& mThreeStrList.contains(mDrillThreeOption.getContent())) {
								// 通过显示内容匹配选项
								for (int i = 0; i < mThreeList.size(); i++) {
									Form_Option opCh = mThreeList.get(i);
									if (null != opCh && !TextUtils.isEmpty(mThreeList.get(i).getName())
											&& mThreeList.get(i).getName().equals(mDrillThreeOption.getContent())) {
										mThreeTextView.setText(opCh.getName());
										mThreeTempFieldId = opCh.getFieldId();

										if (null != listener) {
											if (!TextUtils.isEmpty(opCh.getFieldId()))
												listener.onFormRadioResultData(opCh.getFieldId(), getDataDetailValuesByOption(opCh));
										}

										break;
									}
								}

								mDrillThreeOption = null;
								isThreeDrill = false;
							}
						}
					}
				}
			}
		}
	};

	/**
	 * Unregisters the callback registered in the constructor, so FormManage replies no longer
	 * reach a view that is off screen. Static fields never registered, so there is nothing to
	 * remove.
	 */
	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		if (null != mFormManage) {
			mFormManage.unRegFlowManageListener(callback);
		}
	}

	/**
	 * 将当前输入框的值回传给监听
	 */
	Runnable			runnable	= new Runnable() {
														@Override
														public void run() {
															if (!isInput) {
																if (null != listener) {
																	if (mSelectedEditText == 1) {
																		if (null != mEditTextOption01) {
																			FormDataDetail detail = getFormDataDetailValues(mEditTextOption01,
																					mSelectedEditText);
																			listener.onFormRadioResultData(mEditTextOption01.getFieldId(), detail);
																			isInput = true;
																			mSelectedEditText = 0;
																		}
																	}

																	if (mSelectedEditText == 2) {
																		if (null != mEditTextOption02) {
																			FormDataDetail detail = getFormDataDetailValues(mEditTextOption02,
																					mSelectedEditText);
																			listener.onFormRadioResultData(mEditTextOption02.getFieldId(), detail);
																			isInput = true;
																			mSelectedEditText = 0;
																		}
																	}

																	if (mSelectedEditText == 3) {
																		if (null != mEditTextOption03) {
																			FormDataDetail detail = getFormDataDetailValues(mEditTextOption03,
																					mSelectedEditText);
																			listener.onFormRadioResultData(mEditTextOption03.getFieldId(), detail);
																			isInput = true;
																			mSelectedEditText = 0;
																		}
																	}
																}
															}
														}
													};

}
