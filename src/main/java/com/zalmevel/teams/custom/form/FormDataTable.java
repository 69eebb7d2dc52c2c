/*
 * Shows one sub-form as a read-only grid: a header row built from a list of field-definition
 * objects, one data row per 1-based data index of the stored FormDataDetail values, and a totals
 * row under the last data row for number, cash and operator columns. setDataTable applies colours
 * and the tag, setFieldWriteMapList supplies per-field writability, setFormViews stores the
 * columns and builds the header and the required-field list, and setFormViewsData filters values
 * by sub-form id and calls addDataRow to draw rows and collect the totals. State shared between
 * these steps includes the column list, the value list, mMaxIndex, the required-field list, the
 * field-id map, the statistics list and the column width. The usual call order is setDataTable and
 * setFieldWriteMapList, then setFormViews, then setFormViewsData; isNotNull, isVeryRequireWidget
 * and isFillAllLines check the result. Taps on rows, the add-row area, the add-invoice text and
 * the scan icon go to the two listener interfaces.
 */
package com.zalmevel.teams.custom.form;

import android.content.Context;
import android.graphics.Color;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.zalmevel.teams.R;
import com.zalmevel.teams.common.Constants;
import com.zalmevel.teams.common.HtmlUtil;
import com.zalmevel.teams.common.Utility;
import com.zalmevel.teams.common.WidgetUtils;
import com.zalmevel.teams.model.FormCommonRelateVo;
import com.zalmevel.teams.model.FormDataTableStatisticsVo;
import com.zalmevel.teams.model.form.DataTable;
import com.zalmevel.teams.model.form.DateComponent;
import com.zalmevel.teams.model.form.DateInterval;
import com.zalmevel.teams.model.form.FormBaseEntity;
import com.zalmevel.teams.model.form.FormCash;
import com.zalmevel.teams.model.form.FormDataDetail;
import com.zalmevel.teams.model.form.FormDataOption;
import com.zalmevel.teams.model.form.FormDepartment;
import com.zalmevel.teams.model.form.FormEmail;
import com.zalmevel.teams.model.form.FormEmployee;
import com.zalmevel.teams.model.form.FormFileComponent;
import com.zalmevel.teams.model.form.FormIdCard;
import com.zalmevel.teams.model.form.FormImageComponent;
import com.zalmevel.teams.model.form.FormInvoiceVo;
import com.zalmevel.teams.model.form.FormMapVo;
import com.zalmevel.teams.model.form.FormMobile;
import com.zalmevel.teams.model.form.FormMultiImageVo;
import com.zalmevel.teams.model.form.FormMutilSelectVo;
import com.zalmevel.teams.model.form.FormNumber;
import com.zalmevel.teams.model.form.FormOperatorMonitorFieldsVo;
import com.zalmevel.teams.model.form.FormOperatorVo;
import com.zalmevel.teams.model.form.FormOthers;
import com.zalmevel.teams.model.form.FormProgressBar;
import com.zalmevel.teams.model.form.FormRadio;
import com.zalmevel.teams.model.form.FormSignatureVo;
import com.zalmevel.teams.model.form.FormSingleImageVo;
import com.zalmevel.teams.model.form.FormTelphone;
import com.zalmevel.teams.model.form.FormText;
import com.zalmevel.teams.model.form.Form_select;
import com.zalmevel.teams.model.form.RatingBarVo;
import com.zalmevel.teams.util.Calculator;
import com.zalmevel.teams.util.ConvertMoney;
import com.zalmevel.teams.util.LogUtil;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * A LinearLayout that inflates its own layout and also serves as the click listener for its
 * add-row area, add-invoice text and scan icon, so onClick tells them apart by view id.
 */
public class FormDataTable extends LinearLayout implements View.OnClickListener {
	private RelativeLayout mTopRelativelayout;
	private LinearLayout mAllLayout;
	private TableLayout mTableLayout;
	private TableLayout mTableLayout_Header;
	private TextView textView_Label;
	private TextView mDescTextView;
	private RelativeLayout mLayout_AddRow;
	private TextView mAddInvoiceTextView;
	private ImageView mScanImageView;
	/**
	 * Column width in pixels. addHeaderRow picks it from the column count, and addDataRow then
	 * reuses it for every data and totals cell, so the header and the rows line up only while both
	 * are built from the same column list.
	 */
	private int width;
	/**
	 * These three widths start at 1 and are overwritten in init with the full, half and third
	 * display width. For example, a 1080-pixel-wide display gives 1080, 540 and 360.
	 */
	private int SINGLE_WIDTH = 1;
	private int SECOND_WIDTH = 1;
	private int THIRD_WIDTH = 1;
	/**
	 * Starts at 44 and is replaced in init with 48 dp converted to pixels. It is the fixed height
	 * of header and totals rows and the minimum height of most data cells.
	 */
	private int TABLE_ROW_HEIGHT = 44;
	private Context mContext;
	/**
	 * Id of the sub-form this table shows. setFormViewsData keeps only values whose sub-form has
	 * this id, and it is also stored as the view tag.
	 */
	private String mSubFormId;
	/**
	 * Flat list of cell values for every row. Each entry carries the id of its field and a data
	 * index that names its row, starting at 1. This is the live list handed to the listeners.
	 */
	private List<FormDataDetail> mSubFormDataDetails;
	/**
	 * Column definitions in display order. Both addHeaderRow and addDataRow walk it with the same
	 * instanceof chain to produce one cell per column.
	 */
	private List<Object> mObjects;
	private DataTable mDataTable;
	/**
	 * When false, isNotNull passes without checking, and canNotEditUIChange hides the add-row
	 * area.
	 */
	private boolean canEdit = true;
	/**
	 * Copied from Constants when the object is created. When true, init hides the add controls and
	 * canNotEditUIChange never shows them again.
	 */
	private boolean isDisable = Constants.isDisable;
	/**
	 * One entry per number, cash or operator cell whose field is not listed in the data table's
	 * total-line list. Each entry records the row index, column position, content and type, and
	 * the totals row sums the entries by column position.
	 */
	private ArrayList<FormDataTableStatisticsVo> mStatisticsVoList = new ArrayList<FormDataTableStatisticsVo>();
	/**
	 * Set to true by addHeaderRow when any column is required, read-only columns included.
	 * isNotNull enforces a required table only when this is true.
	 */
	private boolean hasRequiredView = false;
	/**
	 * Field ids that isNotNull checks for values. It holds required, non-read-only fields that no
	 * writability map marks as false. For multi-select columns it holds a select id instead of the
	 * column id.
	 */
	private ArrayList<String> mRequireFieldIdList = new ArrayList<String>();
	/**
	 * Each map goes from field id to writable. A false entry for a field removes that field from
	 * the required list while the header is built, so the map list must be set before
	 * setFormViews.
	 */
	private List<Map<String, Boolean>> mFieldWritesMapList;
	/**
	 * Set to true when a required column is marked not writable. In this class it is only ever set
	 * to true, never back to false.
	 */
	private boolean isHasWidgetNotEdit = false;
	/**
	 * Highest data index among the stored values, and so the number of drawn rows.
	 * setFormViewsData resets it to 0 and addDataRow sets it. The validation methods loop rows 1
	 * to this value.
	 */
	private int mMaxIndex;
	/** 当前顶部标签的明细Tag **/
	private String mHeaderSreialTag = "headerSreialTag";
	/**
	 * A colour resource id, not a colour value. It is used as the background of header and data
	 * cells and switches to transparent when a custom background colour is set.
	 */
	private int mDefaultBgColor = R.color.white;
	/**
	 * Maps field id to column definition for every FormBaseEntity column. It is filled by
	 * addHeaderRow and passed to WidgetUtils during the per-row required check.
	 */
	private Map<String, Object> mObjectMap = new HashMap<String, Object>();

	/**
	 * All three constructors call init, so the layout is inflated and the screen-based widths are
	 * set however the view is created.
	 */
	public FormDataTable(Context context) {
		super(context);
		init(context);
	}

	public FormDataTable(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	/**
	 * Receives taps on data rows and on the header. Set through setOnTableRowClickListener; when
	 * it is null, taps do nothing.
	 */
	public ITableRowClickListener tableRowClickListener;

	public FormDataTable(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	/**
	 * Both getTag overrides only delegate. The untyped tag holds the sub-form id set by
	 * setDataTable or setFormViews.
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
	 * Inflates the layout into this view, looks up the child views, sets dividers and click
	 * handlers, and computes the column widths and row height from the display. It runs once per
	 * construction, before any data is set.
	 */
	@SuppressWarnings("deprecation")
	private void init(Context mContext) {
		this.mContext = mContext;

		LayoutInflater inflater = LayoutInflater.from(mContext);
		// Passing true as the last argument attaches the inflated views as children of this view,
		// which is why the findViewById calls below find them.
		inflater.inflate(R.layout.view_form_data_table, this, true);

		mTopRelativelayout = (RelativeLayout) findViewById(R.id.form_data_table_relativelayout);
		mAllLayout = (LinearLayout) findViewById(R.id.all_layout);
		mTableLayout = (TableLayout) findViewById(R.id.tablelayout);
		// Data rows get a divider only between rows. The header table below also gets dividers at
		// its top and bottom edges.
		mTableLayout.setDividerDrawable(getResources().getDrawable(
				R.drawable.table_divider_v));
		mTableLayout.setShowDividers(TableLayout.SHOW_DIVIDER_MIDDLE);

		mDescTextView = (TextView) findViewById(R.id.form_data_table_desc);

		mTableLayout_Header = (TableLayout) findViewById(R.id.tablelayout_header);
		mTableLayout_Header.setDividerDrawable(getResources().getDrawable(
				R.drawable.table_divider_v));
		mTableLayout_Header.setShowDividers(TableLayout.SHOW_DIVIDER_BEGINNING
				| TableLayout.SHOW_DIVIDER_MIDDLE
				| TableLayout.SHOW_DIVIDER_END);

		textView_Label = (TextView) findViewById(R.id.tv_title);

		mLayout_AddRow = (RelativeLayout) findViewById(R.id.ll_table_add_row);
		mAddInvoiceTextView = (TextView) findViewById(R.id.form_data_table_add_invoice);
		mScanImageView = (ImageView) findViewById(R.id.scan_icon_imageview);
		mScanImageView.setOnClickListener(this);
		// Hiding is done here once. canNotEditUIChange returns early when disabled, so these
		// controls stay gone unless setIsShowAddInvoice or setIsShowScan shows them again.
		if (isDisable) {
			mLayout_AddRow.setVisibility(View.GONE);
			mTopRelativelayout.setBackgroundColor(getResources().getColor(
					R.color.white));
			mAddInvoiceTextView.setVisibility(View.GONE);
			mScanImageView.setVisibility(View.GONE);
		}

		// Column width depends only on display width, not on the width of the parent. For example,
		// a 720-pixel display gives columns of 720, 360 or 240 pixels.
		SINGLE_WIDTH = Utility.getDisplayInfo(getContext()).getWidthPixel();
		SECOND_WIDTH = SINGLE_WIDTH / 2;
		THIRD_WIDTH = SINGLE_WIDTH / 3;
		TABLE_ROW_HEIGHT = Utility.dip2px(mContext, 48);

		mLayout_AddRow.setOnClickListener(this);
		mAddInvoiceTextView.setOnClickListener(this);
		// Starts with an empty list so that getSubFormDataDetails and the validation methods see
		// an empty table rather than null before any data arrives.
		mSubFormDataDetails = new ArrayList<FormDataDetail>();
	}

	/**
	 * Replaces the layout params entirely with full width, wrapping height and a left margin. The
	 * given dp value is converted to pixels, so any params the parent had set before are lost.
	 */
	public void setMarginLeft(int dp) {

		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);

		layoutParams.setMargins(Utility.dip2px(getContext(), dp), 0, 0, 0);

		setLayoutParams(layoutParams);
	}

	/**
	 * set DataTable Value
	 * 
	 * @param mDataTable
	 */
	public void setDataTable(DataTable mDataTable) {
		// Stores the table definition, tags the view with its sub-form id, and, when a custom
		// background colour is present, makes the cell default transparent and paints the
		// container instead. Call it before setFormViews so the header and rows pick up
		// mDefaultBgColor.
		this.mDataTable = mDataTable;

		if (this.mDataTable != null
				&& !TextUtils.isEmpty(this.mDataTable.getSubFormId())) {
			this.setTag(this.mDataTable.getSubFormId());
		}

		try {
			if (this.mDataTable != null
					&& !TextUtils.isEmpty(this.mDataTable.getCustomBgColor())) {
				// Cells created later use this resource as their background. Switching it to
				// transparent lets the container colour set on the next line show through every
				// cell.
				mDefaultBgColor = R.color.transparent;
				if (mAllLayout != null) {
					// Color.parseColor throws on a string it cannot parse. The catch below then
					// prints the error, and the remaining colour steps are skipped, although
					// mDefaultBgColor has already been set to transparent.
					mAllLayout.setBackgroundColor(Color.parseColor(this
							.mDataTable.getCustomBgColor()));
				}
				if (mTopRelativelayout != null) {
					mTopRelativelayout.setBackgroundColor(getResources()
							.getColor(R.color.transparent));
				}
				if (textView_Label != null) {
					WidgetUtils.setTitleLayoutColor(this.mDataTable,
							textView_Label, null);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public DataTable getDataTable() {
		return mDataTable;
	}

	/**
	 * 设置label
	 * 
	 * @param label
	 */
	public void setLabel(String label) {
		textView_Label.setText(label);
	}

	/**
	 * 设置描述
	 * 
	 * @param desc
	 */
	public void setDesc(String desc) {
		// An empty or null description hides the view. Otherwise the text is wrapped in brackets,
		// so "unit" is shown as "(unit)".
		if (!TextUtils.isEmpty(desc)) {
			mDescTextView.setVisibility(View.VISIBLE);
			mDescTextView.setText("(" + desc + ")");
		} else {
			mDescTextView.setVisibility(View.GONE);
		}
	}

	public void setFormViews(String subFormId, List<Object> mObjects) {
		// Same as the three-argument form with editing allowed.
		setFormViews(subFormId, mObjects, true);
	}

	/**
	 * Hides the title bar and empties both tables. The value list, the required list, the
	 * statistics and mMaxIndex are left as they are, so validation still sees the old data.
	 */
	public void clearHeaderVivew() {
		if (mTopRelativelayout != null) {
			mTopRelativelayout.setVisibility(View.GONE);
		}
		if (mTableLayout_Header != null) {
			mTableLayout_Header.removeAllViews();
		}
		if (mTableLayout != null) {
			mTableLayout.removeAllViews();
		}
	}
	
	public void setFieldWriteMapList(List<Map<String, Boolean>> FieldWritesMapList){
		// Only addHeaderRow reads this list, so it must be set before setFormViews for it to
		// affect which fields are required.
		mFieldWritesMapList = FieldWritesMapList;
	}
	
	public void setIsShowAddInvoice(boolean showAddInvoice){
		// Can show the add-invoice text even when init hid it because the form was disabled.
		if (showAddInvoice) {
			mAddInvoiceTextView.setVisibility(View.VISIBLE);
		} else {
			mAddInvoiceTextView.setVisibility(View.GONE);
		}
	}
	
	public void setIsShowScan(boolean showScan){
		if (showScan) {
			mScanImageView.setVisibility(View.VISIBLE);
		} else {
			mScanImageView.setVisibility(View.GONE);
		}
	}
	
	/**
	 * Rebuilds the column side of the table: it shows the title bar, stores the column list, drops
	 * all stored values, applies the edit state and rebuilds the header and required list. Data
	 * rows are not redrawn here, so setFormViewsData must follow to show values for the new
	 * columns.
	 */
	public void setFormViews(String subFormId, List<Object> mObjects,
			boolean canEdit) {
		if (mTopRelativelayout != null) {
			mTopRelativelayout.setVisibility(View.VISIBLE);
		}

		mSubFormId = subFormId;
		this.mObjects = mObjects;
		
		// Replacing the list rather than clearing it leaves any list already handed to a listener
		// unchanged.
		mSubFormDataDetails = new ArrayList<FormDataDetail>();

		this.canEdit = canEdit;
		canNotEditUIChange();
		// Returns at once for a null or empty column list, leaving the previous header, required
		// list and column width in place.
		addHeaderRow(mObjects);

		if (!TextUtils.isEmpty(mSubFormId)) {
			this.setTag(mSubFormId);
		}
	}

	public String getSubFormId() {
		return mSubFormId;
	}

	public void setFormViewsData(List<FormDataDetail> subFormDataDetails) {
		// Stores only the values that belong to this sub-form and redraws every data row.
		// mMaxIndex is reset first, so an empty input leaves the table counting as having no rows.
		this.mSubFormDataDetails = new ArrayList<FormDataDetail>();
		mMaxIndex = 0;

		// Empty input clears the drawn rows but returns before mStatisticsVoList is cleared, so
		// the old statistics entries remain.
		if (subFormDataDetails == null || subFormDataDetails.size() < 1) {
			mTableLayout.removeAllViews();
			return;
		}
		
		for (FormDataDetail dataDetail : subFormDataDetails) {
			// Requires mSubFormId to be set by setFormViews first, because equals is called on it.
			// Values with no sub-form, or from another sub-form, are dropped.
			if (dataDetail.getSubForm() != null && mSubFormId.equals(dataDetail.getSubForm().getId())) {
				this.mSubFormDataDetails.add(dataDetail);
			}
		}
		// Rows and statistics are cleared before addDataRow because addDataRow only appends.
		// Without this, redrawing would stack duplicate rows and double the totals.
		mTableLayout.removeAllViews();
		mStatisticsVoList.clear();
		addDataRow();
	}

	public boolean isVisiable() {
		// True once addHeaderRow has added its header row, which happens only for a non-empty
		// column list.
		if (mTableLayout_Header != null
				&& mTableLayout_Header.getChildCount() != 0) {
			return true;
		}
		return false;
	}

	public boolean isNotNull() {
		// Returns false when the table fails its required-value rules. A read-only table, or any
		// exception during the checks, counts as passing.
		try {
			if (!canEdit) {
				return true;
			}

			/** 明细表是否允许为空 **/
			if (mDataTable != null && mDataTable.isRequired()) {
				// A table counts as empty only when a header has been built and no values are
				// stored. A table without a header is never treated as empty here.
				boolean isEmptyTable = mTableLayout_Header != null
						&& mTableLayout_Header.getChildCount() > 0
						&& (this.getSubFormDataDetails() == null
						|| this.getSubFormDataDetails().size() == 0);
				
				// Fails when there is at least one required column and either the table is empty,
				// or a required field is absent from the last row and a row misses a required value.
				if ((isEmptyTable || (verifyIsHasNullData() && isVeryRequireWidget())) && hasRequiredView) {
					// For example, with required field f and three rows, if row 3 has no value for
					// f, verifyIsHasNullData returns true. If WidgetUtils also asks for f in row
					// 3, isVeryRequireWidget returns true too, so the check fails.
					return false;
				}
			} else {
				// A table that is not required may be left empty, because isVeryRequireWidget
				// returns false when no values exist. Once any row exists, every row must still
				// carry its required fields.
				if (mDataTable != null && mTableLayout_Header != null
						&& mTableLayout_Header.getChildCount() > 0) {
					if (isVeryRequireWidget()) {
						return false;
					}
				}
			}
		} catch (Exception ex) {
			// Any exception lets validation pass rather than block the form.
			ex.printStackTrace();
			return true;
		}
		return true;
	}

	/**
	 * Collects every value whose data index equals the given row, in list order. Returns an empty
	 * list, never null, when nothing matches or no values are stored.
	 */
	private ArrayList<FormDataDetail> getListByIndex(int index) {
		ArrayList<FormDataDetail> list = new ArrayList<FormDataDetail>();
		if (mSubFormDataDetails != null && mSubFormDataDetails.size() > 0) {
			for (int i = 0; i < mSubFormDataDetails.size(); i++) {
				FormDataDetail dataDetail = mSubFormDataDetails.get(i);
				if (dataDetail != null && dataDetail.getDataIndex() == index) {
					list.add(dataDetail);
				}
			}
		}
		return list;
	}

	/**
	 * 明细表特定的必填字段是否为空，若为空返回true
	 * 
	 * @return
	 */
	public boolean isVeryRequireWidget() {
		// True when some row lacks a value for a required field that WidgetUtils says must be
		// checked for that row. With no required fields or no stored values it returns false at
		// once.
		if (mRequireFieldIdList == null || mRequireFieldIdList.size() <= 0) {
			return false;
		}
		if (mSubFormDataDetails == null || mSubFormDataDetails.size() <= 0) {
			return false;
		}
		ArrayList<Boolean> booleans = new ArrayList<Boolean>();
		for (int i = 0; i < mRequireFieldIdList.size(); i++) {
			String fieldid = mRequireFieldIdList.get(i);
			// Rows are numbered 1 to mMaxIndex. If addDataRow has not run since the last reset,
			// mMaxIndex is 0 and no row is checked. Example: required field f, mMaxIndex 2, and a
			// value for f only in row 1 means row 2 records a miss.
			for (int j = 1; j <= mMaxIndex; j++) {
				ArrayList<FormDataDetail> tmpList = getListByIndex(j);
				// WidgetUtils receives this column's definition (null if the id is not a key in
				// mObjectMap), the context, all values of row j and the full definition map, and
				// decides whether field f must be present in this row.
				if (WidgetUtils.isFormDataTableRequireCheck(
						mObjectMap.get(fieldid), mContext, tmpList, mObjectMap)) {
					boolean isHasFilledData = false;
					// Any value with the same field id and row index counts as filled. Its content
					// is not inspected, so a stored empty value still passes.
					for (int k = 0; k < mSubFormDataDetails.size(); k++) {
						FormDataDetail dataDetail = mSubFormDataDetails.get(k);
						if (dataDetail != null && dataDetail.getField() != null
								&& !TextUtils.isEmpty(dataDetail.getField()
										.getId())
								&& dataDetail.getField().getId()
										.equals(fieldid)
								&& j == dataDetail.getDataIndex()) {
							isHasFilledData = true;
							break;
						}
					}
					if (!isHasFilledData) {
						booleans.add(false);
					}
				}
			}
		}
		// Only false is ever added to the list, so a non-empty list already means at least one
		// required cell is missing.
		if (booleans.contains(false)) {
			return true;
		}
		return false;
	}

	/**
	 * 明细表是否填满所有行
	 */
	public boolean isFillAllLines() {
		// Returns false only for a required table whose required-row setting parses to a number
		// larger than mMaxIndex. For example, "3" with two drawn rows gives false. An empty or
		// non-numeric setting is ignored and gives true.
		if (mDataTable != null && mDataTable.isRequired()) {
			if (!TextUtils.isEmpty(mDataTable.getRequiredRows())) {
				try {
					int requiredRows = Integer.parseInt(mDataTable
							.getRequiredRows());
					if (requiredRows > mMaxIndex) {
						return false;
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
		return true;
	}

	/**
	 * 判断明细表已填信息的行Index是否符合逻辑
	 */
	private boolean verifyIsHasNullData() {
		// For each required field, checks whether any value of that field sits at or beyond
		// mMaxIndex, that is, in the last row. Returns true if any required field is absent from
		// the last row, and false when there are no required fields or no values.
		if (mRequireFieldIdList.size() > 0) {
			if (mSubFormDataDetails == null || mSubFormDataDetails.size() <= 0) {
				return false;
			}
			ArrayList<Boolean> booleans = new ArrayList<Boolean>();
			for (int i = 0; i < mRequireFieldIdList.size(); i++) {
				String fieldid = mRequireFieldIdList.get(i);
				boolean isHasFilledData = false;
				for (int k = 0; k < mSubFormDataDetails.size(); k++) {
					FormDataDetail dataDetail = mSubFormDataDetails.get(k);
					if (dataDetail != null && dataDetail.getField() != null
							&& !TextUtils.isEmpty(dataDetail.getField().getId())
							&& dataDetail.getField().getId().equals(fieldid)) {
						// Values from earlier rows do not count. With mMaxIndex 3 and a field
						// filled only in rows 1 and 2, that field records false.
						if (dataDetail.getDataIndex() >= mMaxIndex) {
							isHasFilledData = true;
						}
					}
				}
				booleans.add(isHasFilledData);
			}
			if (booleans.contains(false)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Only updates the add-row visibility. Rows already drawn are left as they are.
	 */
	public void setCanEdit(boolean canEdit) {
		this.canEdit = canEdit;

		canNotEditUIChange();
	}

	/**
	 * Uses INVISIBLE rather than GONE, so the add-row area keeps its space while hidden. When the
	 * form is disabled, init has already removed the area and nothing is changed.
	 */
	void canNotEditUIChange() {
		if (isDisable) {
			return;
		}
		if (canEdit) {
			mLayout_AddRow.setVisibility(View.VISIBLE);
		} else {
			mLayout_AddRow.setVisibility(View.INVISIBLE);
		}
	}

	/**
	 * Returns the internal list itself, so a caller that edits it changes what validation and
	 * listeners see, although the drawn rows are only refreshed by setFormViewsData.
	 */
	public List<FormDataDetail> getSubFormDataDetails() {
		return mSubFormDataDetails;
	}

	/**
	 * 添加新值，N行N列
	 * 
	 * @param subFormDataDetails
	 */
	public void addFormViewsData(List<FormDataDetail> subFormDataDetails) {
		// Appends the given values without filtering by sub-form id and without redrawing.
		// mMaxIndex is not updated, so validation keeps the old row count until setFormViewsData
		// runs.
		if (mSubFormDataDetails == null) {
			mSubFormDataDetails = new ArrayList<FormDataDetail>();
		}
		this.mSubFormDataDetails.addAll(subFormDataDetails);
	}

	/**
	 * 添加表头标签
	 * 
	 * @param listViews
	 */
	private void addHeaderRow(List<Object> listViews) {
		// For a null or empty column list, nothing is reset: the previous header, required list
		// and width stay in place.
		if (listViews == null || listViews.size() < 1) {
			return;
		}
		// hasRequiredView and the required list are rebuilt from scratch on every call, but
		// isHasWidgetNotEdit keeps any true value from an earlier call.
		hasRequiredView = false;
		mTableLayout_Header.removeAllViews();
		TableRow tableRow = new TableRow(mContext);
		tableRow.setDividerDrawable(getResources().getDrawable(
				R.drawable.table_divider_h));
		tableRow.setShowDividers(TableLayout.SHOW_DIVIDER_BEGINNING
				| TableLayout.SHOW_DIVIDER_MIDDLE
				| TableLayout.SHOW_DIVIDER_END);

		// If the custom colour cannot be parsed, the exception is swallowed silently and the
		// header row keeps no background of its own.
		try {
			if (mDataTable != null
					&& !TextUtils.isEmpty(mDataTable.getCustomBgColor())) {
				tableRow.setBackgroundColor(Color.parseColor(mDataTable
						.getCustomBgColor()));
			} else {
				tableRow.setBackgroundResource(mDefaultBgColor);
			}
		} catch (Exception e) {
		}
		// Three or more columns all use a third of the display width, so the table grows wider
		// than the screen. For example, five columns on a 1080-pixel display make 5 × 360 = 1800
		// pixels.
		int size = listViews.size();
		// 按列数计算每列宽度
		if (size == 1) {
			width = SINGLE_WIDTH;
		} else if (size == 2) {
			width = SECOND_WIDTH;
		} else {
			width = THIRD_WIDTH;
		}
		// Cleared only after the empty-input check above, so an empty column list keeps the
		// previous required fields.
		mRequireFieldIdList.clear();
		
		// The serial column header is added hidden and tagged, so addDataRow can find it by tag
		// and show it once at least one row exists. Its width matches a normal column.
		if (mDataTable != null && mDataTable.isShowSreial()) {
			TextView textView = new TextView(mContext);
			textView.setGravity(Gravity.CENTER);
			textView.setSingleLine(true);
			textView.setTag(mHeaderSreialTag);
			textView.setPadding(Utility.dip2px(mContext, 10), 0,
					Utility.dip2px(mContext, 10), 0);
			textView.setText("");
			textView.setVisibility(View.GONE);
			textView.setTextColor(mContext.getResources().getColor(
					R.color.custom_view_label_color));
			textView.setBackgroundResource(mDefaultBgColor);
			tableRow.addView(textView, new TableRow.LayoutParams(width,
					TABLE_ROW_HEIGHT));
		}
		
		// Each known column type contributes a label and a field id, adds itself to the required
		// list when it is required and not read-only, and is removed again when any writability
		// map marks its field false. Only columns with a non-empty field id get a header cell.
		for (int i = 0; i < listViews.size(); i++) {
			Object object = listViews.get(i);
			// The converted object replaces the item only for this iteration. Labels and
			// mObjectMap entries come from it, while mObjects keeps the items as passed in.
			object = Utility.convertLanaguageObject(object, mContext);
			String label = "";
			String fieldId = "";
			
			// Duplicate field ids overwrite earlier entries, so the map keeps the last definition
			// for each id.
			if (object instanceof FormBaseEntity) {
				FormBaseEntity baseEntity = (FormBaseEntity) object;
				if (baseEntity != null) {
					mObjectMap.put(baseEntity.getFieldId(), baseEntity);
				}
			}
			if (object instanceof FormText) {
				FormText formText = (FormText) object;
				label = formText.getTitle();
				fieldId = formText.getFieldId();
				// hasRequiredView becomes true even for a read-only required column, but such a
				// column is not put in the required list, so it switches the checks on without
				// being checked itself.
				if (formText.isRequired()) {
					hasRequiredView = formText.isRequired();
					if (!formText.isReadOnly()) {
						mRequireFieldIdList.add(formText.getFieldId());
					}
				}

				// Maps are scanned in order. A field missing from a map (null value) is skipped, a
				// true entry lets the scan go on, and the first false entry removes the field and
				// stops the scan.
				if (mFieldWritesMapList != null && mFieldWritesMapList.size() > 0) {
					
					for (int j = 0; j < mFieldWritesMapList.size(); j++) {
						Map<String, Boolean> fieldWriteMap = mFieldWritesMapList
								.get(j);
						if (fieldWriteMap.get(formText.getFieldId()) != null) {
							if (!fieldWriteMap.get(formText.getFieldId())) {
								if (formText.isRequired()) {
									isHasWidgetNotEdit = true;
								}
								if (mRequireFieldIdList.contains(formText
										.getFieldId())) {
									mRequireFieldIdList.remove(formText
											.getFieldId());
								}
								break;
							}
						}
					}
				}
			} else if (object instanceof FormIdCard) {
				FormIdCard formText = (FormIdCard) object;
				label = formText.getTitle();
				fieldId = formText.getFieldId();
				if (formText.isRequired()) {
					hasRequiredView = formText.isRequired();
					if (!formText.isReadOnly()) {
						mRequireFieldIdList.add(formText.getFieldId());
					}
				}
				
				if (mFieldWritesMapList != null && mFieldWritesMapList.size() > 0) {
					for (int j = 0; j < mFieldWritesMapList.size(); j++) {
						Map<String, Boolean> fieldWriteMap = mFieldWritesMapList
								.get(j);
						if (fieldWriteMap.get(formText.getFieldId()) != null) {
							if (!fieldWriteMap.get(formText.getFieldId())) {
								if (formText.isRequired()) {
									isHasWidgetNotEdit = true;
								}
								if (mRequireFieldIdList.contains(formText
										.getFieldId())) {
									mRequireFieldIdList.remove(formText
											.getFieldId());
								}
								break;
							}
						}
					}
				}
			} else if (object instanceof FormProgressBar) {
				FormProgressBar formText = (FormProgressBar) object;
				label = formText.getTitle();
				fieldId = formText.getFieldId();
				if (formText.isRequired()) {
					hasRequiredView = formText.isRequired();
					if (!formText.isReadOnly()) {
						mRequireFieldIdList.add(formText.getFieldId());
					}
				}
				
				if (mFieldWritesMapList != null && mFieldWritesMapList.size() > 0) {
					for (int j = 0; j < mFieldWritesMapList.size(); j++) {
						Map<String, Boolean> fieldWriteMap = mFieldWritesMapList
								.get(j);
						if (fieldWriteMap.get(formText.getFieldId()) != null) {
							if (!fieldWriteMap.get(formText.getFieldId())) {
								if (formText.isRequired()) {
									isHasWidgetNotEdit = true;
								}
								if (mRequireFieldIdList.contains(formText
										.getFieldId())) {
									mRequireFieldIdList.remove(formText
											.getFieldId());
								}
								break;
							}
						}
					}
				}
			} else if (object instanceof FormInvoiceVo) {
				FormInvoiceVo formText = (FormInvoiceVo) object;
				label = formText.getTitle();
				fieldId = formText.getFieldId();
				if (formText.isRequired()) {
					hasRequiredView = formText.isRequired();
					if (!formText.isReadOnly()) {
						mRequireFieldIdList.add(formText.getFieldId());
					}
				}
				
				if (mFieldWritesMapList != null && mFieldWritesMapList.size() > 0) {
					for (int j = 0; j < mFieldWritesMapList.size(); j++) {
						Map<String, Boolean> fieldWriteMap = mFieldWritesMapList
								.get(j);
						if (fieldWriteMap.get(formText.getFieldId()) != null) {
							if (!fieldWriteMap.get(formText.getFieldId())) {
								if (formText.isRequired()) {
									isHasWidgetNotEdit = true;
								}
								if (mRequireFieldIdList.contains(formText
										.getFieldId())) {
									mRequireFieldIdList.remove(formText
											.getFieldId());
								}
								break;
							}
						}
					}
				}
			} else if (object instanceof FormMapVo) {
				FormMapVo formText = (FormMapVo) object;
				label = formText.getTitle();
				fieldId = formText.getFieldId();
				if (formText.isRequired()) {
					hasRequiredView = formText.isRequired();
					if (!formText.isReadOnly()) {
						mRequireFieldIdList.add(formText.getFieldId());
					}
				}
				
				if (mFieldWritesMapList != null && mFieldWritesMapList.size() > 0) {
					for (int j = 0; j < mFieldWritesMapList.size(); j++) {
						Map<String, Boolean> fieldWriteMap = mFieldWritesMapList
								.get(j);
						if (fieldWriteMap.get(formText.getFieldId()) != null) {
							if (!fieldWriteMap.get(formText.getFieldId())) {
								if (formText.isRequired()) {
									isHasWidgetNotEdit = true;
								}
								if (mRequireFieldIdList.contains(formText
										.getFieldId())) {
									mRequireFieldIdList.remove(formText
											.getFieldId());
								}
								break;
							}
						}
					}
				}
			} else if (object instanceof FormMutilSelectVo) {
				FormMutilSelectVo formText = (FormMutilSelectVo) object;
				label = formText.getTitle();
				fieldId = formText.getFieldId();
				if (formText.isRequired()) {
					hasRequiredView = formText.isRequired();
					if (!formText.isReadOnly()) {
						// For multi-level selects, the select id matching the component level is
						// required: level "1" takes the first id, "2" the second and "3" the
						// third, each only when the list is long enough. For example, level "2"
						// with ids [p, c] adds c. Any other level adds nothing, and an empty level
						// takes the first id.
						if (!TextUtils.isEmpty(formText.getComponentLevel())) {
							if (formText.getComponentLevel().equals("1")) {
								if (formText.getSelectIds() != null && formText.getSelectIds().size() > 0) {
									mRequireFieldIdList.add(formText.getSelectIds().get(0));
								}
							} else if (formText.getComponentLevel().equals("2")) {
								if (formText.getSelectIds() != null && formText.getSelectIds().size() > 1) {
									mRequireFieldIdList.add(formText.getSelectIds().get(1));
								}
							} else if (formText.getComponentLevel().equals("3")) {
								if (formText.getSelectIds() != null && formText.getSelectIds().size() > 2) {
									mRequireFieldIdList.add(formText.getSelectIds().get(2));
								}
							}
						}else{
							if (formText.getSelectIds() != null && formText.getSelectIds().size() > 0) {
								mRequireFieldIdList.add(formText.getSelectIds().get(0));
							}
						}
					}
				}
				
				if (mFieldWritesMapList != null && mFieldWritesMapList.size() > 0) {
					for (int j = 0; j < mFieldWritesMapList.size(); j++) {
						Map<String, Boolean> fieldWriteMap = mFieldWritesMapList
								.get(j);
						// Writability is looked up by the field id of the first option, not by the
						// column's own id. When that option is missing or has no id, the maps
						// cannot affect this column.
						if (formText.getOptions() != null && formText.getOptions().size() > 0
								&& formText.getOptions().get(0) != null
								&& !TextUtils.isEmpty(formText.getOptions().get(0).getFieldId())) {
							if (fieldWriteMap.get(formText.getOptions().get(0).getFieldId()) != null) {
								if (!fieldWriteMap.get(formText.getOptions().get(0).getFieldId())) {
									if (formText.isRequired()) {
										isHasWidgetNotEdit = true;
									}
									// Removal is guarded by the selects list but loops over the
									// select ids, dropping every level id found in the required
									// list.
									if (formText.getSelects() != null && formText.getSelects().size() > 0) {
										for (int k = 0; k < formText.getSelectIds().size(); k++) {
											if (mRequireFieldIdList.contains(formText
													.getSelectIds().get(k))) {
												mRequireFieldIdList.remove(formText
														.getSelectIds().get(k));
											}
										}
									}
									break;
								}
							}
						}
					}
				}
			} else if (object instanceof FormSignatureVo) {
				FormSignatureVo formText = (FormSignatureVo) object;
				label = formText.getTitle();
				fieldId = formText.getFieldId();
				if (formText.isRequired()) {
					hasRequiredView = formText.isRequired();
					if (!formText.isReadOnly()) {
						mRequireFieldIdList.add(formText.getFieldId());
					}
				}
				if (mFieldWritesMapList != null && mFieldWritesMapList.size() > 0) {
					for (int j = 0; j < mFieldWritesMapList.size(); j++) {
						Map<String, Boolean> fieldWriteMap = mFieldWritesMapList
								.get(j);
						if (fieldWriteMap.get(formText.getFieldId()) != null) {
							if (!fieldWriteMap.get(formText.getFieldId())) {
								if (formText.isRequired()) {
									isHasWidgetNotEdit = true;
								}
								if (mRequireFieldIdList.contains(formText
										.getFieldId())) {
									mRequireFieldIdList.remove(formText
											.getFieldId());
								}
								break;
							}
						}
					}
				}
			} else if (object instanceof FormSingleImageVo) {
				FormSingleImageVo formText = (FormSingleImageVo) object;
				label = formText.getTitle();
				fieldId = formText.getFieldId();
				if (formText.isRequired()) {
					hasRequiredView = formText.isRequired();
					if (!formText.isReadOnly()) {
						mRequireFieldIdList.add(formText.getFieldId());
					}
				}
				
				if (mFieldWritesMapList != null && mFieldWritesMapList.size() > 0) {
					for (int j = 0; j < mFieldWritesMapList.size(); j++) {
						Map<String, Boolean> fieldWriteMap = mFieldWritesMapList
								.get(j);
						if (fieldWriteMap.get(formText.getFieldId()) != null) {
							if (!fieldWriteMap.get(formText.getFieldId())) {
								if (formText.isRequired()) {
									isHasWidgetNotEdit = true;
								}
								if (mRequireFieldIdList.contains(formText
										.getFieldId())) {
									mRequireFieldIdList.remove(formText
											.getFieldId());
								}
								break;
							}
						}
					}
				}
			} else if (object instanceof FormMultiImageVo) {
				FormMultiImageVo formText = (FormMultiImageVo) object;
				label = formText.getTitle();
				fieldId = formText.getFieldId();
				if (formText.isRequired()) {
					hasRequiredView = formText.isRequired();
					if (!formText.isReadOnly()) {
						mRequireFieldIdList.add(formText.getFieldId());
					}
				}
				
				if (mFieldWritesMapList != null && mFieldWritesMapList.size() > 0) {
					for (int j = 0; j < mFieldWritesMapList.size(); j++) {
						Map<String, Boolean> fieldWriteMap = mFieldWritesMapList
								.get(j);
						if (fieldWriteMap.get(formText.getFieldId()) != null) {
							if (!fieldWriteMap.get(formText.getFieldId())) {
								if (formText.isRequired()) {
									isHasWidgetNotEdit = true;
								}
								if (mRequireFieldIdList.contains(formText
										.getFieldId())) {
									mRequireFieldIdList.remove(formText
											.getFieldId());
								}
								break;
							}
						}
					}
				}
			} else if (object instanceof FormRadio) {
				FormRadio formText = (FormRadio) object;
				label = formText.getTitle();
				fieldId = formText.getFieldId();
				if (formText.isRequired()) {
					hasRequiredView = formText.isRequired();
					if (!formText.isReadOnly()) {
						mRequireFieldIdList.add(formText.getFieldId());
					}
				}
				
				if (mFieldWritesMapList != null && mFieldWritesMapList.size() > 0) {
					for (int j = 0; j < mFieldWritesMapList.size(); j++) {
						Map<String, Boolean> fieldWriteMap = mFieldWritesMapList
								.get(j);
						if (fieldWriteMap.get(formText.getFieldId()) != null) {
							if (!fieldWriteMap.get(formText.getFieldId())) {
								if (formText.isRequired()) {
									isHasWidgetNotEdit = true;
								}
								if (mRequireFieldIdList.contains(formText
										.getFieldId())) {
									mRequireFieldIdList.remove(formText
											.getFieldId());
								}
								break;
							}
						}
					}
				}
			} else if (object instanceof Form_select) {
				Form_select formText = (Form_select) object;
				label = formText.getTitle();
				fieldId = formText.getFieldId();
				if (formText.isRequired()) {
					hasRequiredView = formText.isRequired();
					if (!formText.isReadOnly()) {
						mRequireFieldIdList.add(formText.getFieldId());
					}
				}
				
				if (mFieldWritesMapList != null && mFieldWritesMapList.size() > 0) {
					for (int j = 0; j < mFieldWritesMapList.size(); j++) {
						Map<String, Boolean> fieldWriteMap = mFieldWritesMapList
								.get(j);
						if (fieldWriteMap.get(formText.getFieldId()) != null) {
							if (!fieldWriteMap.get(formText.getFieldId())) {
								if (formText.isRequired()) {
									isHasWidgetNotEdit = true;
								}
								if (mRequireFieldIdList.contains(formText
										.getFieldId())) {
									mRequireFieldIdList.remove(formText
											.getFieldId());
								}
								break;
							}
						}
					}
				}
			} else if (object instanceof FormCash) {
				FormCash formText = (FormCash) object;
				label = formText.getTitle();
				fieldId = formText.getFieldId();
				if (formText.isRequired()) {
					hasRequiredView = formText.isRequired();
					if (!formText.isReadOnly()) {
						mRequireFieldIdList.add(formText.getFieldId());
					}
				}
				
				if (mFieldWritesMapList != null && mFieldWritesMapList.size() > 0) {
					for (int j = 0; j < mFieldWritesMapList.size(); j++) {
						Map<String, Boolean> fieldWriteMap = mFieldWritesMapList
								.get(j);
						if (fieldWriteMap.get(formText.getFieldId()) != null) {
							if (!fieldWriteMap.get(formText.getFieldId())) {
								if (formText.isRequired()) {
									isHasWidgetNotEdit = true;
								}
								if (mRequireFieldIdList.contains(formText
										.getFieldId())) {
									mRequireFieldIdList.remove(formText
											.getFieldId());
								}
								break;
							}
						}
					}
				}
			} else if (object instanceof DateInterval) {
				// A date interval requires both its start and end ids, with no read-only check.
				// Writability is looked up only by the start id, and a false entry removes both
				// ids.
				DateInterval formText = (DateInterval) object;
				label = formText.getTitle();
				if (formText.isRequired()) {
					hasRequiredView = formText.isRequired();
					mRequireFieldIdList.add(formText.getStart()
							.getFieldId());
					mRequireFieldIdList
							.add(formText.getEnd().getFieldId());
				}
				
				if (mFieldWritesMapList != null && mFieldWritesMapList.size() > 0) {
					for (int j = 0; j < mFieldWritesMapList.size(); j++) {
						Map<String, Boolean> fieldWriteMap = mFieldWritesMapList
								.get(j);
						if (formText.getStart() != null &&
								fieldWriteMap.get(formText.getStart().getFieldId()) != null) {
							if (!fieldWriteMap.get(formText.getStart().getFieldId())) {
								if (formText.isRequired()) {
									isHasWidgetNotEdit = true;
								}
								if (mRequireFieldIdList.contains(formText
										.getStart().getFieldId())) {
									mRequireFieldIdList.remove(formText
											.getStart().getFieldId());
								}
								if (mRequireFieldIdList.contains(formText
										.getEnd().getFieldId())) {
									mRequireFieldIdList.remove(formText
											.getEnd().getFieldId());
								}
								break;
							}
						}
					}
				}
				
				// A fixed id is assigned so that the header cell is drawn even though the
				// interval's own field id is not used in this branch.
				fieldId = "dateInterval_field";
			} else if (object instanceof DateComponent) {
				// Date, department and employee columns read read-only state through isReadonly
				// rather than isReadOnly. Otherwise they follow the same rules.
				DateComponent formText = (DateComponent) object;
				label = formText.getTitle();
				fieldId = formText.getFieldId();
				if (formText.isRequired()) {
					hasRequiredView = formText.isRequired();
					if (!formText.isReadonly()) {
						mRequireFieldIdList.add(formText.getFieldId());
					}
				}
				
				if (mFieldWritesMapList != null && mFieldWritesMapList.size() > 0) {
					for (int j = 0; j < mFieldWritesMapList.size(); j++) {
						Map<String, Boolean> fieldWriteMap = mFieldWritesMapList
								.get(j);
						if (fieldWriteMap.get(formText.getFieldId()) != null) {
							if (!fieldWriteMap.get(formText.getFieldId())) {
								if (formText.isRequired()) {
									isHasWidgetNotEdit = true;
								}
								if (mRequireFieldIdList.contains(formText
										.getFieldId())) {
									mRequireFieldIdList.remove(formText
											.getFieldId());
								}
								break;
							}
						}
					}
				}
			} else if (object instanceof FormDepartment) {
				FormDepartment formText = (FormDepartment) object;
				label = formText.getTitle();
				fieldId = formText.getFieldId();
				if (formText.isRequired()) {
					hasRequiredView = formText.isRequired();
					if (!formText.isReadonly()) {
						mRequireFieldIdList.add(formText.getFieldId());
					}
				}
				
				if (mFieldWritesMapList != null && mFieldWritesMapList.size() > 0) {
					for (int j = 0; j < mFieldWritesMapList.size(); j++) {
						Map<String, Boolean> fieldWriteMap = mFieldWritesMapList
								.get(j);
						if (fieldWriteMap.get(formText.getFieldId()) != null) {
							if (!fieldWriteMap.get(formText.getFieldId())) {
								if (formText.isRequired()) {
									isHasWidgetNotEdit = true;
								}
								if (mRequireFieldIdList.contains(formText
										.getFieldId())) {
									mRequireFieldIdList.remove(formText
											.getFieldId());
								}
								break;
							}
						}
					}
				}
			} else if (object instanceof FormEmployee) {
				FormEmployee formText = (FormEmployee) object;
				label = formText.getTitle();
				fieldId = formText.getFieldId();
				if (formText.isRequired()) {
					hasRequiredView = formText.isRequired();
					if (!formText.isReadonly()) {
						mRequireFieldIdList.add(formText.getFieldId());
					}
				}
				
				if (mFieldWritesMapList != null && mFieldWritesMapList.size() > 0) {
					for (int j = 0; j < mFieldWritesMapList.size(); j++) {
						Map<String, Boolean> fieldWriteMap = mFieldWritesMapList
								.get(j);
						if (fieldWriteMap.get(formText.getFieldId()) != null) {
							if (!fieldWriteMap.get(formText.getFieldId())) {
								if (formText.isRequired()) {
									isHasWidgetNotEdit = true;
								}
								if (mRequireFieldIdList.contains(formText
										.getFieldId())) {
									mRequireFieldIdList.remove(formText
											.getFieldId());
								}
								break;
							}
						}
					}
				}
			} else if (object instanceof FormNumber) {
				FormNumber formText = (FormNumber) object;
				label = formText.getTitle();
				fieldId = formText.getFieldId();
				if (formText.isRequired()) {
					hasRequiredView = formText.isRequired();
					if (!formText.isReadOnly()) {
						mRequireFieldIdList.add(formText.getFieldId());
					}
				}
				
				if (mFieldWritesMapList != null && mFieldWritesMapList.size() > 0) {
					for (int j = 0; j < mFieldWritesMapList.size(); j++) {
						Map<String, Boolean> fieldWriteMap = mFieldWritesMapList
								.get(j);
						if (fieldWriteMap.get(formText.getFieldId()) != null) {
							if (!fieldWriteMap.get(formText.getFieldId())) {
								if (formText.isRequired()) {
									isHasWidgetNotEdit = true;
								}
								if (mRequireFieldIdList.contains(formText
										.getFieldId())) {
									mRequireFieldIdList.remove(formText
											.getFieldId());
								}
								break;
							}
						}
					}
				}
			} else if (object instanceof FormEmail) {
				FormEmail formText = (FormEmail) object;
				label = formText.getTitle();
				fieldId = formText.getFieldId();
				if (formText.isRequired()) {
					hasRequiredView = formText.isRequired();
					if (!formText.isReadOnly()) {
						mRequireFieldIdList.add(formText.getFieldId());
					}
				}
				
				if (mFieldWritesMapList != null && mFieldWritesMapList.size() > 0) {
					for (int j = 0; j < mFieldWritesMapList.size(); j++) {
						Map<String, Boolean> fieldWriteMap = mFieldWritesMapList
								.get(j);
						if (fieldWriteMap.get(formText.getFieldId()) != null) {
							if (!fieldWriteMap.get(formText.getFieldId())) {
								if (formText.isRequired()) {
									isHasWidgetNotEdit = true;
								}
								if (mRequireFieldIdList.contains(formText
										.getFieldId())) {
									mRequireFieldIdList.remove(formText
											.getFieldId());
								}
								break;
							}
						}
					}
				}
			} else if (object instanceof FormMobile) {
				FormMobile formText = (FormMobile) object;
				label = formText.getTitle();
				fieldId = formText.getFieldId();
				if (formText.isRequired()) {
					hasRequiredView = formText.isRequired();
					if (!formText.isReadOnly()) {
						mRequireFieldIdList.add(formText.getFieldId());
					}
				}
				
				if (mFieldWritesMapList != null && mFieldWritesMapList.size() > 0) {
					for (int j = 0; j < mFieldWritesMapList.size(); j++) {
						Map<String, Boolean> fieldWriteMap = mFieldWritesMapList
								.get(j);
						if (fieldWriteMap.get(formText.getFieldId()) != null) {
							if (!fieldWriteMap.get(formText.getFieldId())) {
								if (formText.isRequired()) {
									isHasWidgetNotEdit = true;
								}
								if (mRequireFieldIdList.contains(formText
										.getFieldId())) {
									mRequireFieldIdList.remove(formText
											.getFieldId());
								}
								break;
							}
						}
					}
				}
			} else if (object instanceof FormTelphone) {
				FormTelphone formText = (FormTelphone) object;
				label = formText.getTitle();
				fieldId = formText.getFieldId();
				if (formText.isRequired()) {
					hasRequiredView = formText.isRequired();
					if (!formText.isReadOnly()) {
						mRequireFieldIdList.add(formText.getFieldId());
					}
				}
				
				if (mFieldWritesMapList != null && mFieldWritesMapList.size() > 0) {
					for (int j = 0; j < mFieldWritesMapList.size(); j++) {
						Map<String, Boolean> fieldWriteMap = mFieldWritesMapList
								.get(j);
						if (fieldWriteMap.get(formText.getFieldId()) != null) {
							if (!fieldWriteMap.get(formText.getFieldId())) {
								if (formText.isRequired()) {
									isHasWidgetNotEdit = true;
								}
								if (mRequireFieldIdList.contains(formText
										.getFieldId())) {
									mRequireFieldIdList.remove(formText
											.getFieldId());
								}
								break;
							}
						}
					}
				}
			} else if (object instanceof FormFileComponent) {
				FormFileComponent formText = (FormFileComponent) object;
				label = formText.getTitle();
				fieldId = formText.getFieldId();
				if (formText.isRequired()) {
					hasRequiredView = formText.isRequired();
					if (!formText.isReadOnly()) {
						mRequireFieldIdList.add(formText.getFieldId());
					}
				}
				
				if (mFieldWritesMapList != null && mFieldWritesMapList.size() > 0) {
					for (int j = 0; j < mFieldWritesMapList.size(); j++) {
						Map<String, Boolean> fieldWriteMap = mFieldWritesMapList
								.get(j);
						if (fieldWriteMap.get(formText.getFieldId()) != null) {
							if (!fieldWriteMap.get(formText.getFieldId())) {
								if (formText.isRequired()) {
									isHasWidgetNotEdit = true;
								}
								if (mRequireFieldIdList.contains(formText
										.getFieldId())) {
									mRequireFieldIdList.remove(formText
											.getFieldId());
								}
								break;
							}
						}
					}
				}
			} else if (object instanceof FormImageComponent) {
				FormImageComponent formText = (FormImageComponent) object;
				label = formText.getTitle();
				fieldId = formText.getFieldId();
				if (formText.isRequired()) {
					hasRequiredView = formText.isRequired();
					if (!formText.isReadOnly()) {
						mRequireFieldIdList.add(formText.getFieldId());
					}
				}
				
				if (mFieldWritesMapList != null && mFieldWritesMapList.size() > 0) {
					for (int j = 0; j < mFieldWritesMapList.size(); j++) {
						Map<String, Boolean> fieldWriteMap = mFieldWritesMapList
								.get(j);
						if (fieldWriteMap.get(formText.getFieldId()) != null) {
							if (!fieldWriteMap.get(formText.getFieldId())) {
								if (formText.isRequired()) {
									isHasWidgetNotEdit = true;
								}
								if (mRequireFieldIdList.contains(formText
										.getFieldId())) {
									mRequireFieldIdList.remove(formText
											.getFieldId());
								}
								break;
							}
						}
					}
				}
			} else if (object instanceof RatingBarVo) {
				RatingBarVo formText = (RatingBarVo) object;
				label = formText.getTitle();
				fieldId = formText.getFieldId();
				if (formText.isRequired()) {
					hasRequiredView = formText.isRequired();
					if (!formText.isReadOnly()) {
						mRequireFieldIdList.add(formText.getFieldId());
					}
				}
				
				if (mFieldWritesMapList != null && mFieldWritesMapList.size() > 0) {
					for (int j = 0; j < mFieldWritesMapList.size(); j++) {
						Map<String, Boolean> fieldWriteMap = mFieldWritesMapList
								.get(j);
						if (fieldWriteMap.get(formText.getFieldId()) != null) {
							if (!fieldWriteMap.get(formText.getFieldId())) {
								if (formText.isRequired()) {
									isHasWidgetNotEdit = true;
								}
								if (mRequireFieldIdList.contains(formText
										.getFieldId())) {
									mRequireFieldIdList.remove(formText
											.getFieldId());
								}
								break;
							}
						}
					}
				}
			} else if (object instanceof FormOperatorVo) {
				FormOperatorVo fOperatorVo = (FormOperatorVo) object;
				label = fOperatorVo.getTitle();
				fieldId = fOperatorVo.getFieldId();
				if (fOperatorVo.isRequired()) {
					hasRequiredView = fOperatorVo.isRequired();
					if (!fOperatorVo.isReadOnly()) {
						mRequireFieldIdList.add(fOperatorVo.getFieldId());
					}
				}
				
				if (mFieldWritesMapList != null && mFieldWritesMapList.size() > 0) {
					for (int j = 0; j < mFieldWritesMapList.size(); j++) {
						Map<String, Boolean> fieldWriteMap = mFieldWritesMapList
								.get(j);
						if (fieldWriteMap.get(fOperatorVo.getFieldId()) != null) {
							if (!fieldWriteMap.get(fOperatorVo.getFieldId())) {
								if (fOperatorVo.isRequired()) {
									isHasWidgetNotEdit = true;
								}
								if (mRequireFieldIdList.contains(fOperatorVo
										.getFieldId())) {
									mRequireFieldIdList.remove(fOperatorVo
											.getFieldId());
								}
								break;
							}
						}
					}
				}
			} else if (object instanceof FormCommonRelateVo) {
				FormCommonRelateVo formCommonRelateVo = (FormCommonRelateVo) object;
				label = formCommonRelateVo.getTitle();
				fieldId = formCommonRelateVo.getFieldId();
				if (formCommonRelateVo.isRequired()) {
					hasRequiredView = formCommonRelateVo.isRequired();
					if (!formCommonRelateVo.isReadOnly()) {
						mRequireFieldIdList.add(formCommonRelateVo.getFieldId());
					}
				}
				
				if (mFieldWritesMapList != null && mFieldWritesMapList.size() > 0) {
					for (int j = 0; j < mFieldWritesMapList.size(); j++) {
						Map<String, Boolean> fieldWriteMap = mFieldWritesMapList
								.get(j);
						if (fieldWriteMap.get(formCommonRelateVo.getFieldId()) != null) {
							if (!fieldWriteMap.get(formCommonRelateVo.getFieldId())) {
								if (formCommonRelateVo.isRequired()) {
									isHasWidgetNotEdit = true;
								}
								if (mRequireFieldIdList.contains(formCommonRelateVo
										.getFieldId())) {
									mRequireFieldIdList.remove(formCommonRelateVo
											.getFieldId());
								}
								break;
							}
						}
					}
				}
			} else if (object instanceof FormOthers) {
				// Other-type columns get a header cell but are never required and ignore the
				// writability maps.
				FormOthers formText = (FormOthers) object;
				label = formText.getTitle();
				fieldId = formText.getFieldId();
			} else {
				// Unknown types get an error label but no field id, so the check below adds no
				// header cell for them; addDataRow adds no data cell for them either, so the
				// columns stay aligned.
				label = getResources().getString(R.string.unknow_error);
			}
			// The header cell is added only when a field id was found. Its width and fixed height
			// match the data cells built in addDataRow.
			if (!TextUtils.isEmpty(fieldId)) {
				TextView textView = new TextView(mContext);
				textView.setGravity(Gravity.CENTER);
				textView.setSingleLine(true);
				textView.setPadding(Utility.dip2px(mContext, 10), 0,
						Utility.dip2px(mContext, 10), 0);
				textView.setText(label);
				textView.setTextColor(mContext.getResources().getColor(
						R.color.custom_view_label_color));
				textView.setBackgroundResource(mDefaultBgColor);
				tableRow.addView(textView, new TableRow.LayoutParams(width,
						TABLE_ROW_HEIGHT));
			}
		}
		
		mTableLayout_Header.addView(tableRow, new TableLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, TABLE_ROW_HEIGHT));
	}

	public FormDataDetail getDataDetailbyFeildId(String fieldId) {
		// Returns the first stored value with this field id from any row, ignoring the data index.
		// When none matches it returns a new empty FormDataDetail, and it returns null only when
		// the list itself is null. fieldId must not be null.
		FormDataDetail formDataDetail = new FormDataDetail();
		if (mSubFormDataDetails == null) {
			return null;
		}
		for (FormDataDetail dataDetail : mSubFormDataDetails) {
			if (dataDetail.getField() != null && fieldId.equals(dataDetail.getField().getId())) {
				formDataDetail = dataDetail;
				break;
			}
		}
		return formDataDetail;
	}

	/**
	 * 按计算组件的监听字段拼接算式并计算结果
	 */
	private String calculateOperatonValue(FormOperatorVo operatorVo, FormDataDetail currentDetail) {
		// Builds an expression from the operator's monitored fields as a list of string tokens,
		// joins them and evaluates the result with Calculator. Monitor type and format must be
		// non-null because equals is called on them.
		List<?> monitorFieldsVoList = operatorVo.getMonitorFieldsVoList();
		List<String> expressionList = new ArrayList<String>();
		if (monitorFieldsVoList != null && monitorFieldsVoList.size() > 0) {
			for (int i = 0; i < monitorFieldsVoList.size(); i++) {
				// For number monitors, operator, bracket and literal-number tokens are copied as
				// they are. A field token becomes its value. For example, tokens field a, operate
				// +, number 2 with a = "3" build "3+2".
				if (operatorVo.getMonitorType().equals("number")) {
					FormOperatorMonitorFieldsVo fieldsVo = (FormOperatorMonitorFieldsVo) monitorFieldsVoList.get(i);
					if (fieldsVo != null && fieldsVo.getType() != null && fieldsVo.getType().equals("operate")) {
						expressionList.add(fieldsVo.getValue());
					}
					if (fieldsVo != null && fieldsVo.getType() != null && fieldsVo.getType().equals("bracket")) {
						expressionList.add(fieldsVo.getValue());
					}
					if (fieldsVo != null && fieldsVo.getType() != null && fieldsVo.getType().equals("field")) {
						// The current edit wins when it belongs to the monitored field. Otherwise
						// the first stored value of that field is used, and an empty one becomes
						// "0". Because the lookup returns an empty object instead of null, a
						// missing field also yields "0".
						FormDataDetail fieldDetail = getDataDetailbyFeildId(fieldsVo.getValue());
						if (currentDetail != null && currentDetail.getField() != null && fieldDetail != null
								&& fieldDetail.getField() != null
								&& fieldDetail.getField().getId().equals(currentDetail.getField().getId())) {
							if (!TextUtils.isEmpty(currentDetail.getContent())) {
								expressionList.add(currentDetail.getContent());
							}
						} else if (!TextUtils.isEmpty(fieldDetail.getContent())) {
							expressionList.add(fieldDetail.getContent());
						} else {
							expressionList.add("0");
						}
					}
					if (fieldsVo != null && fieldsVo.getType() != null && fieldsVo.getType().equals("number")) {
						expressionList.add(fieldsVo.getValue());
					}
				}
				if (operatorVo.getMonitorType().equals("date")) {
					FormOperatorMonitorFieldsVo fieldsVo = (FormOperatorMonitorFieldsVo) monitorFieldsVoList.get(i);
					if (fieldsVo != null && fieldsVo.getType() != null && fieldsVo.getType().equals("operate")) {
						expressionList.add(fieldsVo.getValue());
					}
					if (fieldsVo != null && fieldsVo.getType() != null && fieldsVo.getType().equals("bracket")) {
						expressionList.add(fieldsVo.getValue());
					}
					if (fieldsVo != null && fieldsVo.getType() != null && fieldsVo.getType().equals("number")) {
						expressionList.add(fieldsVo.getValue());
					}
					if (fieldsVo != null && fieldsVo.getType() != null && fieldsVo.getType().equals("field")) {
						// Date field tokens are resolved by scanning the children of mTableLayout
						// for date-interval views whose field id matches the token value, then
						// reading that interval's stored start and end values.
						for (int j = 0; j < mTableLayout.getChildCount(); j++) {
							View childView = mTableLayout.getChildAt(j);
							if (childView instanceof DateIntervalViewNew) {
								DateInterval dateInterval = ((DateIntervalViewNew) childView).getDataInterval();
								if (dateInterval != null && dateInterval.getFieldId().equals(fieldsVo.getValue())) {
									FormDataDetail startDetail = getDataDetailbyFeildId(dateInterval.getStart()
											.getFieldId());
									FormDataDetail endDetail = getDataDetailbyFeildId(dateInterval.getEnd()
											.getFieldId());
									// When the value being edited is the interval's start or end,
									// its content is written into the stored value object, so the
									// list keeps the new date after this call.
									if (currentDetail != null && currentDetail.getField() != null && startDetail != null
											&& startDetail.getField() != null
											&& startDetail.getField().getId().equals(currentDetail.getField().getId())
											&& !TextUtils.isEmpty(currentDetail.getContent())) {
										startDetail.setContent(currentDetail.getContent());
									}
									if (currentDetail != null && currentDetail.getField() != null && endDetail != null
											&& endDetail.getField() != null
											&& endDetail.getField().getId().equals(currentDetail.getField().getId())
											&& !TextUtils.isEmpty(currentDetail.getContent())) {
										endDetail.setContent(currentDetail.getContent());
									}
									if (startDetail != null) {
										try {
											// If either date is empty, continue moves on to the
											// next child view and adds no token for this interval.
											if (TextUtils.isEmpty(startDetail.getContent())) {
												continue;
											}
											if (TextUtils.isEmpty(endDetail.getContent())) {
												continue;
											}
											// Both dates are parsed with the start component's
											// format. A parse failure is caught below, printed,
											// and adds no token.
											DateFormat format = new SimpleDateFormat(dateInterval.getStart()
													.getFormat());
											Date startDate = format.parse(startDetail.getContent());
											long interval = Math.abs(format.parse(endDetail.getContent()).getTime()
													- startDate.getTime());
											// The absolute gap is split into whole days, hours and
											// minutes, and seconds are dropped. Example:
											// 109,800,000 ms gives 1 day, 6 hours and 30 minutes.
											// Format "d" adds 1 + 6/24 + 30/1440 ≈ 1.2708, "h"
											// adds 30.5 and "m" adds 1830.0.
											long days = interval / 86400000L;
											long rest = interval - 86400000L * days;
											long hours = rest / 3600000L;
											long minutes = (rest - 3600000L * hours) / 60000L;
											/** 按天、小时、分钟计算间隔 **/
											if (operatorVo.getFormat().equals("d")) {
												expressionList.add(String.valueOf(days + hours / 24.0 + minutes / 1440.0));
											}
											if (operatorVo.getFormat().equals("h")) {
												expressionList.add(String.valueOf(days * 24L + hours + minutes / 60.0));
											}
											if (operatorVo.getFormat().equals("m")) {
												expressionList.add(String.valueOf(
														(double) (days * 24L * 60L + hours * 60L + minutes)));
											}
										} catch (Exception e) {
											e.printStackTrace();
										}
									}
								}
							}
						}
					}
				}
			}
		}
		// Tokens are joined with no separators, so each token must already be a complete number,
		// operator or bracket.
		String expression = "";
		for (int i = 0; i < expressionList.size(); i++) {
			expression = expression + expressionList.get(i);
		}
		LogUtil.i("calculate", expression);
		// Any evaluation failure, including an empty expression, returns "0.0".
		try {
			Calculator calculator = new Calculator();
			calculator.exec(expression);
			return calculator.getResult();
		} catch (Exception e) {
			return "0.0";
		}
	}

	/**
	 * Builds the centred cell used by the serial column and its blank totals cell. It is
	 * transparent when the table has a custom colour, so the row colour shows through.
	 */
	private TextView getTextView(String text) {
		// 添加每列属性
		TextView textView = new TextView(mContext);
		textView.setGravity(Gravity.CENTER);
		textView.setMinHeight(TABLE_ROW_HEIGHT);
		textView.setPadding(Utility.dip2px(mContext, 10), 0,
				Utility.dip2px(mContext, 10), 0);
		textView.setBackgroundResource(mDefaultBgColor);
		textView.setTextColor(mContext.getResources().getColor(
				R.color.custom_view_label_color));
		textView.setText(text);
		
		try {
			if (mDataTable != null
					&& !TextUtils.isEmpty(mDataTable.getCustomBgColor())) {
				textView.setBackgroundResource(R.color.transparent);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return textView;
	}

	/**
	 * 添加数据表格内容
	 */
	private void addDataRow() {
		// Needs both columns and values. Otherwise nothing is drawn and mMaxIndex keeps the 0 set
		// by setFormViewsData.
		if (mObjects == null || mObjects.size() < 1 ||
				mSubFormDataDetails == null || mSubFormDataDetails.size() < 1) {
			return;
		}

		// The row count is the largest data index, not the number of distinct indices. For
		// example, values at indices 1 and 3 give three rows, with row 2 drawn as empty cells.
		int maxDataIndex = 0;
		for (int i = 0; i < mSubFormDataDetails.size(); i++) {
			if (maxDataIndex < mSubFormDataDetails.get(i).getDataIndex()) {
				maxDataIndex = mSubFormDataDetails.get(i).getDataIndex();
			}
		}
		/** 记录当前dataIndex的最大值 **/
		mMaxIndex = maxDataIndex;

		/** 显示数据表格的排序明细 **/
		View sreialView = mTableLayout_Header.findViewWithTag(mHeaderSreialTag);
		// The serial header created hidden in addHeaderRow is shown only once there is at least
		// one row to number.
		if (sreialView != null && maxDataIndex >= 1) {
			sreialView.setVisibility(View.VISIBLE);
		}

		// tableRow holds the data cells for this row. tableRow1 is the totals row, which receives
		// cells only when the last row is built and is added below it.
		for (int index = 1; index <= maxDataIndex; index++) {
			TableRow tableRow = new TableRow(mContext);
			tableRow.setDividerDrawable(getResources().getDrawable(
					R.drawable.table_divider_h));
			tableRow.setShowDividers(TableLayout.SHOW_DIVIDER_BEGINNING
					| TableLayout.SHOW_DIVIDER_MIDDLE
					| TableLayout.SHOW_DIVIDER_END);
			
			// The custom colour is parsed here outside any try block. setDataTable parses the same
			// string first.
			if (mDataTable != null
					&& !TextUtils.isEmpty(mDataTable.getCustomBgColor())) {
				tableRow.setBackgroundColor(Color.parseColor(mDataTable
						.getCustomBgColor()));
			} else {
				tableRow.setBackgroundResource(mDefaultBgColor);
			}

			TableRow tableRow1 = new TableRow(mContext);
			tableRow1.setDividerDrawable(getResources().getDrawable(
					R.drawable.table_divider_h));
			tableRow1.setShowDividers(TableLayout.SHOW_DIVIDER_BEGINNING
					| TableLayout.SHOW_DIVIDER_MIDDLE
					| TableLayout.SHOW_DIVIDER_END);

			if (mDataTable != null && mDataTable.isShowSreial()) {
				/** 直接写明细的序号即可 **/
				TextView textView = getTextView(String.valueOf(index));
				// The serial column shows the row's data index, so a gap in the indices shows up
				// as a skipped number only if its row is empty; here the numbering is always 1 to
				// maxDataIndex.
				if (textView != null) {
					tableRow.addView(textView, new TableRow.LayoutParams(width,
							LayoutParams.MATCH_PARENT));
				}

				// On the last row the totals row gets a blank serial cell so its columns line up
				// with the data columns.
				if (index == maxDataIndex) {
					TextView textView1 = getTextView("");
					if (textView1 != null) {
						tableRow1.addView(textView1, new TableRow.LayoutParams(width,
								LayoutParams.MATCH_PARENT));
					}
				}
			}

			// Each column adds exactly one data cell, in the same order as the header. Number,
			// cash and operator columns also fill formStatisticsVo for the totals.
			for (int fieldIndex = 0; fieldIndex < mObjects.size(); fieldIndex++) {
				Object object = mObjects.get(fieldIndex);
				// A fresh statistics object per column. Only the number, cash and operator
				// branches fill it and may add it to mStatisticsVoList; for other columns it is
				// discarded.
				FormDataTableStatisticsVo formStatisticsVo = new FormDataTableStatisticsVo();
				if (object instanceof FormText) {
					FormText formText = (FormText) object;
					// Looks up the value by field id and this row's index, so each cell shows only
					// its own row's value.
					FormDataDetail textDetail = getFormDataDetailFromListByFieldId(formText.getFieldId()
							, index);
					/* 添加每列属性 */
					TextView textView = new TextView(mContext);
					textView.setGravity(Gravity.CENTER_VERTICAL
							| Gravity.LEFT);
					textView.setMinHeight(TABLE_ROW_HEIGHT);
					textView.setPadding(Utility.dip2px(mContext, 10), 0,
							Utility.dip2px(mContext, 10), 0);
					textView.setBackgroundResource(mDefaultBgColor);
					textView.setTextColor(mContext.getResources().getColor(
							R.color.custom_view_text_color));
					if (textDetail == null) {
						textView.setText("");
					} else {
						String  tmpStr = "";
						if (textDetail.getContent() != null) {
							tmpStr = textDetail.getContent();
						}
						// Rich-text content has its HTML filtered before display.
						if (formText.isRichEditor()) {
							tmpStr = HtmlUtil.filterHtml(tmpStr);
						}
						textView.setText(tmpStr);
					}
					tableRow.addView(textView, new TableRow.LayoutParams(width,
							LayoutParams.MATCH_PARENT));
				} else if (object instanceof FormIdCard) {
					FormIdCard formIdCard = (FormIdCard) object;
					FormDataDetail idCardDetail = getFormDataDetailFromListByFieldId(formIdCard.getFieldId()
							, index);
					/* 添加每列属性 */
					TextView textView = new TextView(mContext);
					textView.setGravity(Gravity.CENTER_VERTICAL
							| Gravity.LEFT);
					textView.setMinHeight(TABLE_ROW_HEIGHT);
					textView.setPadding(Utility.dip2px(mContext, 10), 0,
							Utility.dip2px(mContext, 10), 0);
					textView.setBackgroundResource(mDefaultBgColor);
					textView.setTextColor(mContext.getResources().getColor(
							R.color.custom_view_text_color));
					if (idCardDetail == null) {
						textView.setText("");
					} else {
						textView.setText((idCardDetail.getContent() != null)
								? idCardDetail.getContent() : "");
					}
					tableRow.addView(textView, new TableRow.LayoutParams(width,
							LayoutParams.MATCH_PARENT));
				} else if (object instanceof FormProgressBar) {
					FormProgressBar fProgressBar = (FormProgressBar) object;
					FormDataDetail progressBarDetail = getFormDataDetailFromListByFieldId(fProgressBar.getFieldId()
							, index);
					TextView textView = new TextView(mContext);
					textView.setGravity(Gravity.CENTER_VERTICAL
							| Gravity.LEFT);
					textView.setMinHeight(TABLE_ROW_HEIGHT);
					textView.setPadding(Utility.dip2px(mContext, 10), 0,
							Utility.dip2px(mContext, 10), 0);
					textView.setBackgroundResource(mDefaultBgColor);
					textView.setTextColor(mContext.getResources().getColor(
							R.color.custom_view_text_color));
					if (progressBarDetail == null) {
						textView.setText("");
					} else {
						textView.setText((progressBarDetail.getContent() != null)
								? progressBarDetail.getContent() : "");
					}
					tableRow.addView(textView, new TableRow.LayoutParams(width,
							LayoutParams.MATCH_PARENT));
				} else if (object instanceof FormInvoiceVo) {
					FormInvoiceVo fInvoiceVo = (FormInvoiceVo) object;
					FormDataDetail invoiceDetail = getFormDataDetailFromListByFieldId(fInvoiceVo.getFieldId()
							, index);
					TextView textView = new TextView(mContext);
					textView.setGravity(Gravity.CENTER_VERTICAL
							| Gravity.LEFT);
					textView.setMinHeight(TABLE_ROW_HEIGHT);
					textView.setPadding(Utility.dip2px(mContext, 10), 0,
							Utility.dip2px(mContext, 10), 0);
					textView.setBackgroundResource(mDefaultBgColor);
					textView.setTextColor(mContext.getResources().getColor(
							R.color.custom_view_text_color));
					if (invoiceDetail == null) {
						textView.setText("");
					} else {
						// Invoice cells show a count built from a format string with the number of
						// data options, not the invoices themselves. With no options the cell is
						// blank.
						if (invoiceDetail.getDataOptions() != null && invoiceDetail.getDataOptions().size() > 0) {
							String totalCount = String.format(
									getResources().getString(R.string.invoice_total_count)
									, String.valueOf(invoiceDetail.getDataOptions().size()));
							textView.setText(totalCount);
						} else {
							textView.setText("");
						}
					}
					tableRow.addView(textView, new TableRow.LayoutParams(width,
							LayoutParams.MATCH_PARENT));
				} else if (object instanceof FormMapVo) {
					FormMapVo formMapVo = (FormMapVo) object;
					FormDataDetail mapDetail = getFormDataDetailFromListByFieldId(formMapVo.getFieldId(), 
							index);
					TextView textView = new TextView(mContext);
					textView.setGravity(Gravity.CENTER_VERTICAL
							| Gravity.LEFT);
					textView.setMinHeight(TABLE_ROW_HEIGHT);
					textView.setPadding(Utility.dip2px(mContext, 10), 0,
							Utility.dip2px(mContext, 10), 0);
					textView.setBackgroundResource(mDefaultBgColor);
					textView.setTextColor(mContext.getResources().getColor(
							R.color.custom_view_text_color));
					if (mapDetail == null) {
						textView.setText("");
					} else {
						textView.setText((mapDetail.getContent() != null)
								? mapDetail.getContent() : "");
					}
					tableRow.addView(textView, new TableRow.LayoutParams(width,
							LayoutParams.MATCH_PARENT));
				} else if (object instanceof FormSignatureVo) {
					FormSignatureVo formSignatureVo = (FormSignatureVo) object;
					FormDataDetail signatureDetail = getFormDataDetailFromListByFieldId(formSignatureVo.getFieldId(), 
							index);
					TextView textView = new TextView(mContext);
					textView.setGravity(Gravity.CENTER_VERTICAL
							| Gravity.LEFT);
					textView.setMinHeight(TABLE_ROW_HEIGHT);
					textView.setPadding(Utility.dip2px(mContext, 10), 0,
							Utility.dip2px(mContext, 10), 0);
					textView.setBackgroundResource(mDefaultBgColor);
					textView.setTextColor(mContext.getResources().getColor(
							R.color.custom_view_text_color));
					if (signatureDetail == null) {
						textView.setText("");
					} else {
						// Signature cells show the content of the first data option only, or blank
						// when it is missing or empty.
						if (signatureDetail.getDataOptions() != null && signatureDetail.getDataOptions().size() != 0) {
							if (signatureDetail.getDataOptions().get(0) != null && !TextUtils.isEmpty(signatureDetail.getDataOptions().get(0).getContent())) {
								textView.setText(signatureDetail.getDataOptions().get(0).getContent());
							} else {
								textView.setText("");
							}
						} else {
							textView.setText("");
						}
					}
					tableRow.addView(textView, new TableRow.LayoutParams(width,
							LayoutParams.MATCH_PARENT));
				} else if (object instanceof FormMutilSelectVo) {
					FormMutilSelectVo formMutilSelectVo = (FormMutilSelectVo) object;
					/** 显示顶层选项的值 **/
					String parentSelectValue = "";
					// Each level of a multi-level select is looked up by that level's own field
					// id. The first option's content of each filled level is appended with a
					// trailing comma.
					if (formMutilSelectVo.getSelects() != null && formMutilSelectVo.getSelects().size() > 0) {
						for (int sl = 0; sl < formMutilSelectVo.getSelects().size(); sl++) {
							FormMutilSelectVo vo = formMutilSelectVo.getSelects().get(sl);
							if (vo != null && !TextUtils.isEmpty(vo.getFieldId())) {
								FormDataDetail mutilSelectDetail = getFormDataDetailFromListByFieldId(vo.getFieldId(), 
										index);
								if (mutilSelectDetail != null && mutilSelectDetail.getDataOptions() != null 
										&& mutilSelectDetail.getDataOptions().size() > 0
										&& mutilSelectDetail.getDataOptions().get(0) != null
										&& !TextUtils.isEmpty(mutilSelectDetail.getDataOptions().get(0).getContent())) {
									parentSelectValue += (mutilSelectDetail.getDataOptions().get(0).getContent() + ",");
								}
							}
						}
					}
					TextView textView = new TextView(mContext);
					// Unlike the other cells, this one has no minimum height and uses only left
					// gravity.
					textView.setGravity(Gravity.LEFT);
					textView.setPadding(Utility.dip2px(mContext, 10), 0,
							Utility.dip2px(mContext, 10), 0);
					textView.setBackgroundResource(mDefaultBgColor);
					textView.setTextColor(mContext.getResources().getColor(
							R.color.custom_view_text_color));
					if (TextUtils.isEmpty(parentSelectValue)) {
						textView.setText("");
					} else {
						try {
							// Removes the trailing comma, so "A,B," is shown as "A,B".
							textView.setText(parentSelectValue.substring(0, (parentSelectValue.length() - 1)));
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
					tableRow.addView(textView, new TableRow.LayoutParams(width,
							LayoutParams.MATCH_PARENT));
				} else if (object instanceof FormSingleImageVo) {
					FormSingleImageVo fSingleImageVo = (FormSingleImageVo) object;
					FormDataDetail singleImageVoDetail = getFormDataDetailFromListByFieldId(fSingleImageVo.getFieldId(), 
							index);
					TextView textView = new TextView(mContext);
					textView.setGravity(Gravity.CENTER_VERTICAL
							| Gravity.LEFT);
					textView.setMinHeight(TABLE_ROW_HEIGHT);
					textView.setPadding(Utility.dip2px(mContext, 10), 0,
							Utility.dip2px(mContext, 10), 0);
					textView.setBackgroundResource(mDefaultBgColor);
					textView.setTextColor(mContext.getResources().getColor(
							R.color.custom_view_text_color));
					String totalImages = "";
					// All image option contents are joined with ";", so options x and y show as
					// "x;y". A value with no options shows blank.
					if (singleImageVoDetail != null) {
						ArrayList<FormDataOption> sImageOptions = singleImageVoDetail.getDataOptions();
						StringBuffer separator = new StringBuffer("");
						if (sImageOptions != null && sImageOptions.size() > 0) {
							for (int opi = 0; opi < sImageOptions.size(); opi++) {
								FormDataOption formDataOption = sImageOptions.get(opi);
								separator.append(formDataOption.getContent());
								if (opi < sImageOptions.size() - 1) {
									separator.append(";");
								}
							}
						}
						totalImages = separator.toString();
					}
					textView.setText(totalImages);
					tableRow.addView(textView, new TableRow.LayoutParams(width,
							LayoutParams.MATCH_PARENT));
				} else if (object instanceof FormMultiImageVo) {
					FormMultiImageVo fMultiImageVo = (FormMultiImageVo) object;
					FormDataDetail multiImageVoDetail = getFormDataDetailFromListByFieldId(fMultiImageVo.getFieldId(), 
							index);
					TextView textView = new TextView(mContext);
					textView.setGravity(Gravity.CENTER_VERTICAL
							| Gravity.LEFT);
					textView.setMinHeight(TABLE_ROW_HEIGHT);
					textView.setPadding(Utility.dip2px(mContext, 10), 0,
							Utility.dip2px(mContext, 10), 0);
					textView.setBackgroundResource(mDefaultBgColor);
					textView.setTextColor(mContext.getResources().getColor(
							R.color.custom_view_text_color));
					String totalImages = "";
					if (multiImageVoDetail != null) {
						ArrayList<FormDataOption> sImageOptions = multiImageVoDetail.getDataOptions();
						StringBuffer separator = new StringBuffer("");
						if (sImageOptions != null && sImageOptions.size() > 0) {
							for (int opi = 0; opi < sImageOptions.size(); opi++) {
								FormDataOption formDataOption = sImageOptions.get(opi);
								separator.append(formDataOption.getContent());
								if (opi < sImageOptions.size() - 1) {
									separator.append(";");
								}
							}
						}
						totalImages = separator.toString();
					}
					textView.setText(totalImages);
					tableRow.addView(textView, new TableRow.LayoutParams(width,
							LayoutParams.MATCH_PARENT));
				} else if (object instanceof FormRadio) {
					FormRadio formRadio = (FormRadio) object;
					FormDataDetail radioDetail = getFormDataDetailFromListByFieldId(formRadio.getFieldId(), 
							index);
					TextView textView = new TextView(mContext);
					textView.setGravity(Gravity.CENTER_VERTICAL
							| Gravity.LEFT);
					textView.setMinHeight(TABLE_ROW_HEIGHT);
					textView.setPadding(Utility.dip2px(mContext, 10), 0,
							Utility.dip2px(mContext, 10), 0);
					textView.setBackgroundResource(mDefaultBgColor);
					textView.setTextColor(mContext.getResources().getColor(
							R.color.custom_view_text_color));
					String totalImages = "";
					if (radioDetail == null) {
						totalImages = "";
					} else {
						// Radio, select, department and employee cells all join their option
						// contents with ";" the same way.
						ArrayList<FormDataOption> radioOptions = radioDetail.getDataOptions();
						StringBuffer separator = new StringBuffer("");
						if (radioOptions != null && radioOptions.size() > 0) {
							for (int opi = 0; opi < radioOptions.size(); opi++) {
								FormDataOption formDataOption = radioOptions.get(opi);
								separator.append(formDataOption.getContent());
								if (opi < radioOptions.size() - 1) {
									separator.append(";");
								}
							}
						}
						totalImages = separator.toString();
					}
					textView.setText(totalImages);
					tableRow.addView(textView, new TableRow.LayoutParams(width,
							LayoutParams.MATCH_PARENT));
				} else if (object instanceof RatingBarVo) {
					RatingBarVo fRatingBarVo = (RatingBarVo) object;
					FormDataDetail ratingBarDetail = getFormDataDetailFromListByFieldId(fRatingBarVo.getFieldId(), 
							index);
					TextView textView = new TextView(mContext);
					textView.setGravity(Gravity.CENTER_VERTICAL
							| Gravity.LEFT);
					textView.setMinHeight(TABLE_ROW_HEIGHT);
					textView.setPadding(Utility.dip2px(mContext, 10), 0,
							Utility.dip2px(mContext, 10), 0);
					textView.setBackgroundResource(mDefaultBgColor);
					textView.setTextColor(mContext.getResources().getColor(
							R.color.custom_view_text_color));
					if (ratingBarDetail == null) {
						textView.setText("");
					} else {
						textView.setText((ratingBarDetail.getContent() != null)
								? ratingBarDetail.getContent() : "");
					}
					tableRow.addView(textView, new TableRow.LayoutParams(width,
							LayoutParams.MATCH_PARENT));
				} else if (object instanceof Form_select) {
					Form_select formSelect = (Form_select) object;
					FormDataDetail selectDetail = getFormDataDetailFromListByFieldId(formSelect.getFieldId(), 
							index);
					TextView textView = new TextView(mContext);
					textView.setGravity(Gravity.CENTER_VERTICAL
							| Gravity.LEFT);
					textView.setMinHeight(TABLE_ROW_HEIGHT);
					textView.setPadding(Utility.dip2px(mContext, 10), 0,
							Utility.dip2px(mContext, 10), 0);
					textView.setBackgroundResource(mDefaultBgColor);
					textView.setTextColor(mContext.getResources().getColor(
							R.color.custom_view_text_color));
					String selectOptionValue = "";
					if (selectDetail == null) {
						selectOptionValue = "";
					} else {
						ArrayList<FormDataOption> formDataOptions = selectDetail.getDataOptions();
						StringBuffer separator = new StringBuffer("");
						if (formDataOptions != null && formDataOptions.size() > 0) {
							for (int opi = 0; opi < formDataOptions.size(); opi++) {
								FormDataOption formDataOption = formDataOptions.get(opi);
								separator.append(formDataOption.getContent());
								if (opi < formDataOptions.size() - 1) {
									separator.append(";");
								}
							}
						}
						selectOptionValue = separator.toString();
					}
					textView.setText(selectOptionValue);
					tableRow.addView(textView, new TableRow.LayoutParams(width,
							LayoutParams.MATCH_PARENT));
				} else if (object instanceof FormCash) {
					FormCash cash = (FormCash) object;
					FormDataDetail cashDetail = getFormDataDetailFromListByFieldId(cash.getFieldId(), 
							index);
					TextView textView = new TextView(mContext);
					textView.setGravity(Gravity.CENTER_VERTICAL
							| Gravity.LEFT);
					textView.setMinHeight(TABLE_ROW_HEIGHT);
					textView.setPadding(Utility.dip2px(mContext, 10), 0,
							Utility.dip2px(mContext, 10), 0);
					textView.setBackgroundResource(mDefaultBgColor);
					textView.setTextColor(mContext.getResources().getColor(
							R.color.custom_view_text_color));
					if (cashDetail == null) {
						textView.setText("");
					} else {
						String content = (cashDetail.getContent() != null)
								? cashDetail.getContent() : "";
						
						// The cash text is first set to the formatted amount. The steps below
						// replace it with the amount plus the type label, or with a two-line
						// amount in capital form.
						String formateStr = Utility.formateCashStr(content);
						textView.setText(formateStr);

						String typeStr = formateStr;
						// When the value has a type, its label from Utility is appended in
						// brackets, for example formatted amount "12.00" followed by the label in
						// brackets.
						if (!TextUtils.isEmpty(cashDetail.getType())) {
							typeStr = formateStr + ("(" + Utility.getCashValueByKey(mContext, cashDetail.getType(), cash) + ")");
						}
						
						try {
							// The capital form is used only when the formatted string parses to a
							// positive number. If parsing throws, the catch leaves the formatted
							// text set above, without the type label.
							if (cash.isCapital() && !TextUtils.isEmpty(formateStr)
									&& (Double.parseDouble(formateStr) > 0)) {
								if (!TextUtils.isEmpty(formateStr)) {
									String tmpStr = typeStr + "\n";
									String resultStr = ConvertMoney.getResultStr(formateStr);
									SpannableString spannableString = new SpannableString(tmpStr + resultStr);
									// The capital-form line after the newline is drawn at an
									// absolute 10 dp size. The span covers only that line.
									AbsoluteSizeSpan ass = new AbsoluteSizeSpan(Utility.dip2px(mContext, 10));
									spannableString.setSpan(ass, tmpStr.length(), tmpStr.length() + resultStr.length(), SpannableString.SPAN_EXCLUSIVE_EXCLUSIVE);
									textView.setText(spannableString);
								}
							} else {
								textView.setText(typeStr);
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
					// Totals use the raw stored content, or "0.00" when it is empty, so an empty
					// cell adds nothing to the column sum.
					String contentValue = "0.00";
					if (cashDetail != null && !TextUtils.isEmpty(cashDetail.getContent())) {
						contentValue = cashDetail.getContent();
					}
					
					formStatisticsVo.setIndex(index);
					formStatisticsVo.setPosition(fieldIndex);
					formStatisticsVo.setContent(contentValue);
					formStatisticsVo.setType("cash");
					
					// The cell is added to the statistics unless its field id is in the data
					// table's total-line list. Those fields show a blank total, and none of their
					// values are summed.
					if (mDataTable == null || cash == null || TextUtils.isEmpty(cash.getFieldId())
							|| mDataTable.getTotalLine() == null || mDataTable.getTotalLine().size() <= 0 
							|| !mDataTable.getTotalLine().contains(cash.getFieldId())) {
						mStatisticsVoList.add(formStatisticsVo);
					}
					tableRow.addView(textView, new TableRow.LayoutParams(width,
							LayoutParams.MATCH_PARENT));
				} else if (object instanceof DateInterval) {
					DateInterval fDateInterval = (DateInterval) object;

					FormDataDetail start = getFormDataDetailFromListByFieldId(fDateInterval.getStart().getFieldId(), 
							index);
					FormDataDetail end = getFormDataDetailFromListByFieldId(fDateInterval.getEnd().getFieldId(), 
							index);

					TextView textView = new TextView(mContext);
					textView.setGravity(Gravity.CENTER_VERTICAL
							| Gravity.LEFT);
					textView.setMinHeight(TABLE_ROW_HEIGHT);
					textView.setPadding(Utility.dip2px(mContext, 10), 0,
							Utility.dip2px(mContext, 10), 0);
					textView.setBackgroundResource(mDefaultBgColor);
					textView.setTextColor(mContext.getResources().getColor(
							R.color.custom_view_text_color));
					// Start and end dates are shown on two lines. The newline is always added, so
					// a missing start leaves an empty first line.
					StringBuffer dateIntervalValue = new StringBuffer("");
					if (start != null) {
						dateIntervalValue.append((start.getContent() != null
								? start.getContent() : ""));
					}
					dateIntervalValue.append("\n");
					if (end != null) {
						dateIntervalValue.append((end.getContent() != null
								? end.getContent() : ""));
					}
					textView.setText(dateIntervalValue.toString());
					tableRow.addView(textView, new TableRow.LayoutParams(width,
							LayoutParams.MATCH_PARENT));
				} else if (object instanceof DateComponent) {
					DateComponent fDateComponent = (DateComponent) object;
					FormDataDetail dateDetail = getFormDataDetailFromListByFieldId(fDateComponent.getFieldId(), 
							index);
					TextView textView = new TextView(mContext);
					textView.setGravity(Gravity.CENTER_VERTICAL
							| Gravity.LEFT);
					textView.setMinHeight(TABLE_ROW_HEIGHT);
					textView.setPadding(Utility.dip2px(mContext, 10), 0,
							Utility.dip2px(mContext, 10), 0);
					textView.setBackgroundResource(mDefaultBgColor);
					textView.setTextColor(mContext.getResources().getColor(
							R.color.custom_view_text_color));
					if (dateDetail == null) {
						textView.setText("");
					} else {
						textView.setText((dateDetail.getContent() != null)
								? dateDetail.getContent() : "");
					}
					tableRow.addView(textView, new TableRow.LayoutParams(width,
							LayoutParams.MATCH_PARENT));
				} else if (object instanceof FormDepartment) {
					FormDepartment fDepartment = (FormDepartment) object;
					FormDataDetail departmentDetail = getFormDataDetailFromListByFieldId(fDepartment.getFieldId(), 
							index);
					TextView textView = new TextView(mContext);
					textView.setGravity(Gravity.CENTER_VERTICAL
							| Gravity.LEFT);
					textView.setMinHeight(TABLE_ROW_HEIGHT);
					textView.setPadding(Utility.dip2px(mContext, 10), 0,
							Utility.dip2px(mContext, 10), 0);
					textView.setBackgroundResource(mDefaultBgColor);
					textView.setTextColor(mContext.getResources().getColor(
							R.color.custom_view_text_color));
					String departOptionValue = "";
					if (departmentDetail == null) {
						departOptionValue = "";
					} else {
						ArrayList<FormDataOption> formDataOptions = departmentDetail.getDataOptions();
						StringBuffer separator = new StringBuffer("");
						if (formDataOptions != null && formDataOptions.size() > 0) {
							for (int opi = 0; opi < formDataOptions.size(); opi++) {
								FormDataOption formDataOption = formDataOptions.get(opi);
								separator.append(formDataOption.getContent());
								if (opi < formDataOptions.size() - 1) {
									separator.append(";");
								}
							}
						}
						departOptionValue = separator.toString();
					}
					textView.setText(departOptionValue);
					tableRow.addView(textView, new TableRow.LayoutParams(width,
							LayoutParams.MATCH_PARENT));
				} else if (object instanceof FormEmployee) {
					FormEmployee formEmployee = (FormEmployee) object;
					FormDataDetail employeeDetail = getFormDataDetailFromListByFieldId(formEmployee.getFieldId(), 
							index);
					TextView textView = new TextView(mContext);
					textView.setGravity(Gravity.CENTER_VERTICAL
							| Gravity.LEFT);
					textView.setMinHeight(TABLE_ROW_HEIGHT);
					textView.setPadding(Utility.dip2px(mContext, 10), 0,
							Utility.dip2px(mContext, 10), 0);
					textView.setBackgroundResource(mDefaultBgColor);
					textView.setTextColor(mContext.getResources().getColor(
							R.color.custom_view_text_color));
					String sEmployeeValue = "";
					if (employeeDetail == null) {
						sEmployeeValue = "";
					} else {
						ArrayList<FormDataOption> formDataOptions = employeeDetail.getDataOptions();
						StringBuffer separator = new StringBuffer("");
						if (formDataOptions != null && formDataOptions.size() > 0) {
							for (int opi = 0; opi < formDataOptions.size(); opi++) {
								FormDataOption formDataOption = formDataOptions.get(opi);
								separator.append(formDataOption.getContent());
								if (opi < formDataOptions.size() - 1) {
									separator.append(";");
								}
							}
						}
						sEmployeeValue = separator.toString();
					}
					textView.setText(sEmployeeValue);
					tableRow.addView(textView, new TableRow.LayoutParams(width,
							LayoutParams.MATCH_PARENT));
				} else if (object instanceof FormNumber) {
					FormNumber number = (FormNumber) object;
					FormDataDetail numberDetail = getFormDataDetailFromListByFieldId(number.getFieldId(), 
							index);
					TextView textView = new TextView(mContext);
					textView.setGravity(Gravity.CENTER_VERTICAL
							| Gravity.LEFT);
					textView.setMinHeight(TABLE_ROW_HEIGHT);
					textView.setPadding(Utility.dip2px(mContext, 10), 0,
							Utility.dip2px(mContext, 10), 0);
					textView.setBackgroundResource(mDefaultBgColor);
					textView.setTextColor(mContext.getResources().getColor(
							R.color.custom_view_text_color));
					if (numberDetail == null) {
						textView.setText("");
					} else {
						String content = (numberDetail.getContent() != null)
								? numberDetail.getContent()
								: "";
						textView.setText(content);
						// Percentage numbers get a "%" suffix and permil numbers a "‰" suffix.
						// Other number types show the content as stored.
						if (!TextUtils.isEmpty(number.getNumberType())) {
							if (number.getNumberType().equals("percentage")) {
								textView.setText(content + "%");
							} else if (number.getNumberType().equals("permil")) {
								textView.setText(content + "‰");
							}
						}
					}
					// As with cash, an empty value is counted as "0.00" and the entry is skipped
					// for fields in the total-line list.
					String nContentValue = "0.00";
					if (numberDetail != null && !TextUtils.isEmpty(numberDetail.getContent())) {
						nContentValue = numberDetail.getContent();
					}
					
					formStatisticsVo.setIndex(index);
					formStatisticsVo.setPosition(fieldIndex);
					formStatisticsVo.setContent(nContentValue);
					formStatisticsVo.setType("number");
					
					if (mDataTable == null || number == null || TextUtils.isEmpty(number.getFieldId())
							|| mDataTable.getTotalLine() == null || mDataTable.getTotalLine().size() <= 0 
							|| !mDataTable.getTotalLine().contains(number.getFieldId())) {
						mStatisticsVoList.add(formStatisticsVo);
					}
					
					tableRow.addView(textView, new TableRow.LayoutParams(width,
							LayoutParams.MATCH_PARENT));
				} else if (object instanceof FormEmail) {
					FormEmail formEmail = (FormEmail) object;
					FormDataDetail emailDetail = getFormDataDetailFromListByFieldId(formEmail.getFieldId(), 
							index);
					TextView textView = new TextView(mContext);
					textView.setGravity(Gravity.CENTER_VERTICAL
							| Gravity.LEFT);
					textView.setMinHeight(TABLE_ROW_HEIGHT);
					textView.setPadding(Utility.dip2px(mContext, 10), 0,
							Utility.dip2px(mContext, 10), 0);
					textView.setBackgroundResource(mDefaultBgColor);
					textView.setTextColor(mContext.getResources().getColor(
							R.color.custom_view_text_color));
					if (emailDetail == null) {
						textView.setText("");
					} else {
						textView.setText((emailDetail.getContent() != null)
								? emailDetail.getContent() : "");
					}
					tableRow.addView(textView, new TableRow.LayoutParams(width,
							LayoutParams.MATCH_PARENT));
				} else if (object instanceof FormTelphone) {
					FormTelphone formTelphone = (FormTelphone) object;
					FormDataDetail telphoneDetail = getFormDataDetailFromListByFieldId(formTelphone.getFieldId(), 
							index);
					TextView textView = new TextView(mContext);
					textView.setGravity(Gravity.CENTER_VERTICAL
							| Gravity.LEFT);
					textView.setMinHeight(TABLE_ROW_HEIGHT);
					textView.setPadding(Utility.dip2px(mContext, 10), 0,
							Utility.dip2px(mContext, 10), 0);
					textView.setBackgroundResource(mDefaultBgColor);
					textView.setTextColor(mContext.getResources().getColor(
							R.color.custom_view_text_color));
					if (telphoneDetail == null) {
						textView.setText("");
					} else {
						textView.setText((telphoneDetail.getContent() != null)
								? telphoneDetail.getContent() : "");
					}
					tableRow.addView(textView, new TableRow.LayoutParams(width,
							LayoutParams.MATCH_PARENT));
				} else if (object instanceof FormMobile) {
					FormMobile formMobile = (FormMobile) object;
					FormDataDetail mobileDetail = getFormDataDetailFromListByFieldId(formMobile.getFieldId(), 
							index);
					TextView textView = new TextView(mContext);
					textView.setGravity(Gravity.CENTER_VERTICAL
							| Gravity.LEFT);
					textView.setMinHeight(TABLE_ROW_HEIGHT);
					textView.setPadding(Utility.dip2px(mContext, 10), 0,
							Utility.dip2px(mContext, 10), 0);
					textView.setBackgroundResource(mDefaultBgColor);
					textView.setTextColor(mContext.getResources().getColor(
							R.color.custom_view_text_color));
					if (mobileDetail == null) {
						textView.setText("");
					} else {
						textView.setText((mobileDetail.getContent() != null)
								? mobileDetail.getContent() : "");
					}
					tableRow.addView(textView, new TableRow.LayoutParams(width,
							LayoutParams.MATCH_PARENT));
				} else if (object instanceof FormFileComponent) {
					FormFileComponent fFileComponent = (FormFileComponent) object;
					FormDataDetail sFileDetail = getFormDataDetailFromListByFieldId(fFileComponent.getFieldId(), 
							index);
					TextView textView = new TextView(mContext);
					textView.setGravity(Gravity.CENTER_VERTICAL
							| Gravity.LEFT);
					textView.setMinHeight(TABLE_ROW_HEIGHT);
					textView.setPadding(Utility.dip2px(mContext, 10), 0,
							Utility.dip2px(mContext, 10), 0);
					textView.setBackgroundResource(mDefaultBgColor);
					textView.setTextColor(mContext.getResources().getColor(
							R.color.custom_view_text_color));
					// File and image-component cells join option contents with newlines, so each
					// file name or image entry appears on its own line.
					String ultiImages = "";
					if (sFileDetail != null) {
						ArrayList<FormDataOption> sImageOptions = sFileDetail.getDataOptions();
						StringBuffer separator = new StringBuffer("");
						if (sImageOptions != null && sImageOptions.size() > 0) {
							for (int opi = 0; opi < sImageOptions.size(); opi++) {
								FormDataOption formDataOption = sImageOptions.get(opi);
								separator.append(formDataOption.getContent());
								if (opi < sImageOptions.size() - 1) {
									separator.append("\n");
								}
							}
							ultiImages = separator.toString();
						}
					}
					textView.setText(ultiImages);
					tableRow.addView(textView, new TableRow.LayoutParams(width,
							LayoutParams.MATCH_PARENT));
				} else if (object instanceof FormImageComponent) {
					FormImageComponent fImageComponent = (FormImageComponent) object;
					FormDataDetail sImageDetail = getFormDataDetailFromListByFieldId(fImageComponent.getFieldId(), 
							index);
					TextView textView = new TextView(mContext);
					textView.setGravity(Gravity.CENTER_VERTICAL
							| Gravity.LEFT);
					textView.setMinHeight(TABLE_ROW_HEIGHT);
					textView.setPadding(Utility.dip2px(mContext, 10), 0,
							Utility.dip2px(mContext, 10), 0);
					textView.setBackgroundResource(mDefaultBgColor);
					textView.setTextColor(mContext.getResources().getColor(
							R.color.custom_view_text_color));
					String ultiImages = "";
					if (sImageDetail != null) {
						ArrayList<FormDataOption> sImageOptions = sImageDetail.getDataOptions();
						StringBuffer separator = new StringBuffer("");
						if (sImageOptions != null && sImageOptions.size() > 0) {
							for (int opi = 0; opi < sImageOptions.size(); opi++) {
								FormDataOption formDataOption = sImageOptions.get(opi);
								separator.append(formDataOption.getContent());
								if (opi < sImageOptions.size() - 1) {
									separator.append("\n");
								}
							}
							ultiImages = separator.toString();
						}
					}
					textView.setText(ultiImages);
					tableRow.addView(textView, new TableRow.LayoutParams(width,
							LayoutParams.MATCH_PARENT));
				} else if (object instanceof FormOperatorVo) {
					FormOperatorVo fOperatorVo = (FormOperatorVo) object;
					FormDataDetail fOperatorVoDetail = getFormDataDetailFromListByFieldId(fOperatorVo.getFieldId(), 
							index);
					TextView textView = new TextView(mContext);
					textView.setGravity(Gravity.CENTER_VERTICAL
							| Gravity.LEFT);
					textView.setMinHeight(TABLE_ROW_HEIGHT);
					textView.setPadding(Utility.dip2px(mContext, 10), 0,
							Utility.dip2px(mContext, 10), 0);
					textView.setBackgroundResource(mDefaultBgColor);
					textView.setTextColor(mContext.getResources().getColor(
							R.color.custom_view_text_color));
					// Two decimal places by default. An empty size or "sel" keeps 2, and a
					// non-numeric size throws, which leaves the cell showing the raw content.
					int pointSize = 2;
					if (fOperatorVoDetail == null) {
						textView.setText("");
					} else {
						String content = (fOperatorVoDetail.getContent() != null)
								? fOperatorVoDetail.getContent() : "";
						textView.setText(content);
						try {
							if (fOperatorVo.getPointSize() != null) {
								if (!TextUtils.isEmpty(fOperatorVo.getPointSize()) 
										&& !"sel".equals(fOperatorVo.getPointSize())) {
									pointSize = Integer.parseInt(fOperatorVo.getPointSize());
								}
							}
							// The formatted value is shown, with a smaller capital-form line added
							// only when the raw content parses to a positive number.
							String formatStr = Utility.formatDouble(content, pointSize);
							if (fOperatorVo.isCapital() && !TextUtils.isEmpty(content)
									&& (Double.parseDouble(content) > 0)) {
								if (!TextUtils.isEmpty(content)) {
									String tmpStr = formatStr + "\n";
									String resultStr = ConvertMoney.getResultStr(content);
									SpannableString spannableString = new SpannableString(tmpStr + resultStr);
									AbsoluteSizeSpan ass = new AbsoluteSizeSpan(Utility.dip2px(mContext, 10));
									spannableString.setSpan(ass, tmpStr.length(), tmpStr.length() + resultStr.length(), SpannableString.SPAN_EXCLUSIVE_EXCLUSIVE);
									textView.setText(spannableString);
								}
							} else {
								textView.setText(formatStr);
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
					
					try {
						String contentValue = "0.00";
						if (fOperatorVoDetail != null && !TextUtils.isEmpty(fOperatorVoDetail.getContent())) {
							contentValue = fOperatorVoDetail.getContent();
						}
						
						formStatisticsVo.setIndex(index);
						formStatisticsVo.setPosition(fieldIndex);
						// Operator statistics store the value already rounded to pointSize, unlike
						// cash and number, which store raw content.
						formStatisticsVo.setContent(Utility.formatDouble(contentValue, pointSize));
						formStatisticsVo.setType("operate");
						
						if (mDataTable == null || fOperatorVo == null || TextUtils.isEmpty(fOperatorVo.getFieldId())
								|| mDataTable.getTotalLine() == null || mDataTable.getTotalLine().size() <= 0 
								|| !mDataTable.getTotalLine().contains(fOperatorVo.getFieldId())) {
							mStatisticsVoList.add(formStatisticsVo);
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
					
					tableRow.addView(textView, new TableRow.LayoutParams(width,
							LayoutParams.MATCH_PARENT));
				} else if (object instanceof FormCommonRelateVo) {
					FormCommonRelateVo formCommonRelateVo = (FormCommonRelateVo) object;
					FormDataDetail formCommonRelateVoDetail = getFormDataDetailFromListByFieldId(formCommonRelateVo.getFieldId(), 
							index);
					TextView textView = new TextView(mContext);
					textView.setGravity(Gravity.CENTER_VERTICAL
							| Gravity.LEFT);
					textView.setMinHeight(TABLE_ROW_HEIGHT);
					textView.setPadding(Utility.dip2px(mContext, 10), 0,
							Utility.dip2px(mContext, 10), 0);
					textView.setBackgroundResource(mDefaultBgColor);
					textView.setTextColor(mContext.getResources().getColor(
							R.color.custom_view_text_color));
					String seflRelateValue = "";
					if (formCommonRelateVoDetail == null) {
						seflRelateValue = "";
					} else {
						List<FormDataOption> formDataOptions = formCommonRelateVoDetail.getDataOptions();
						StringBuffer separator = new StringBuffer("");
						if (formDataOptions != null) {
							// At most two options are listed, one per line. Any content longer
							// than 8 characters is cut to its first 7 plus "...", so "ABCDEFGHIJ"
							// becomes "ABCDEFG...".
							if (formDataOptions.size() <= 2) {
								for (int opi = 0; opi < formDataOptions.size(); opi++) {
									FormDataOption formDataOption = formDataOptions.get(opi);
									if (formDataOptions.get(opi).getContent().length() > 8) {
										String content = formDataOptions.get(opi).getContent().substring(0, 7)+"...";
										separator.append(content);
									} else {
										separator.append(formDataOption.getContent());
									}
									if (opi < formDataOptions.size() - 1) {
										separator.append("\n");
									}
								}
							} else {
								for (int opi = 0; opi < 2; opi++) {
									FormDataOption formDataOption = formDataOptions.get(opi);
									if (formDataOptions.get(opi).getContent().length() > 8) {
										String content = formDataOptions.get(opi).getContent().substring(0, 7)+"...";
										separator.append(content);
									} else {
										separator.append(formDataOption.getContent());
									}
									// With more than two options the newline is still appended
									// after the second, so three options A, B, C show as "A", "B"
									// and "(3)" on separate lines.
									if (opi < formDataOptions.size() - 1) {
										separator.append("\n");
									}
								}
								separator.append("(" + formDataOptions.size() + ")");
							}
							seflRelateValue = separator.toString();
						}
					}
					textView.setText(seflRelateValue);
					tableRow.addView(textView, new TableRow.LayoutParams(width,
							LayoutParams.MATCH_PARENT));
				} else if (object instanceof FormOthers) {
					TextView textView = new TextView(mContext);
					textView.setGravity(Gravity.CENTER_VERTICAL
							| Gravity.LEFT);
					textView.setMinHeight(TABLE_ROW_HEIGHT);
					textView.setPadding(Utility.dip2px(mContext, 10), 0,
							Utility.dip2px(mContext, 10), 0);
					textView.setBackgroundResource(mDefaultBgColor);
					textView.setTextColor(mContext.getResources().getColor(
							R.color.custom_view_text_color));
					// Other-type columns show a fixed text resource in place of a value.
					textView.setText(mContext.getResources().getText(
							R.string.not_contribute_widget));
					tableRow.addView(textView, new TableRow.LayoutParams(width,
							LayoutParams.MATCH_PARENT));
				}
				
				// Only on the last row, numeric columns add a totals cell. By then the statistics
				// for every row of this column, including the last row added just above, are
				// already in mStatisticsVoList.
				if (object instanceof FormNumber || object instanceof FormCash || object instanceof FormOperatorVo) {
					if (index == maxDataIndex) {
						TextView textView = new TextView(mContext);
						textView.setGravity(Gravity.CENTER);
						textView.setMaxLines(3);
						textView.setPadding(Utility.dip2px(mContext, 10), 0,
								Utility.dip2px(mContext, 10), 0);
						textView.setBackgroundResource(mDefaultBgColor);
						textView.setTextColor(mContext.getResources().getColor(
								R.color.custom_view_text_color));
						// This default text is replaced in each branch below whenever the column
						// has a field id.
						textView.setText(mContext.getResources().getText(
								R.string.not_contribute_widget));
						
						/** 求总和 **/
						String totleCashVaule = "0.0";
						// Sums are kept as strings and built with Utility.add. An exception stops
						// the loop and keeps the partial sums reached so far.
						String totleOperateValue = "0.0";
						String totleNumberValue = "0.0";
						
						try {
							for (int i = 0; i < mStatisticsVoList.size(); i++) {
								// Entries are matched by column position, not field id, so each
								// totals cell adds only the values of its own column.
								if (mStatisticsVoList.get(i).getPosition() == fieldIndex) {
									if (mStatisticsVoList.get(i).getType().equals("cash")) {
										/** 钱类型 **/
										totleCashVaule = Utility.add(totleCashVaule, mStatisticsVoList.get(i).getContent());
									} else if (mStatisticsVoList.get(i).getType().equals("number")) {
										/** 数字类型 **/
										totleNumberValue = Utility.add(totleNumberValue, mStatisticsVoList.get(i).getContent());
									} else {
										/** 计算组件类型 **/
										totleOperateValue = Utility.add(totleOperateValue, mStatisticsVoList.get(i).getContent());
									}
								}
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
						
						/** 设置统计值 **/
						if (object instanceof FormNumber) {
							// The number total uses the column's decimal setting (default 2) and
							// is blank for fields listed in the total-line list.
							FormNumber formNumber = (FormNumber) object;
							int pointSize = 2;
							if (formNumber.getPointSize() != null) {
								try {
									if (!TextUtils.isEmpty(formNumber.getPointSize()) 
											&& !"sel".equals(formNumber.getPointSize())) {
										pointSize = Integer.parseInt(formNumber.getPointSize());
									}
								} catch (Exception e) {
									e.printStackTrace();
								}
							}
							
							if (formNumber != null && !TextUtils.isEmpty(formNumber.getFieldId())) {
								if (mDataTable.getTotalLine() != null 
										&& mDataTable.getTotalLine().contains(formNumber.getFieldId())) {
									/** 不展示统计 **/
									textView.setText("");
								} else {
									textView.setText(getResources().getString(R.string.customer_contract_money_totle) 
											+ ":" + Utility.formatDouble(totleNumberValue, pointSize));
								}
							}
						} else if (object instanceof FormCash) {
							// For cash, the total is rounded to pointSize and then cash-formatted.
							// The capital-form line is added only when the total minus "0" is
							// neither "0" nor negative, for example for a total of "150.5".
							FormCash formCash = (FormCash) object;
							int pointSize = 2;
							if (formCash.getPointSize() != null) {
								try {
									if (!TextUtils.isEmpty(formCash.getPointSize())
											&& !"sel".equals(formCash.getPointSize())) {
										pointSize = Integer.parseInt(formCash.getPointSize());
									}
								} catch (Exception e) {
									e.printStackTrace();
								}
							}
							
							if (formCash != null && !TextUtils.isEmpty(formCash.getFieldId())) {
								if (mDataTable.getTotalLine() != null 
										&& mDataTable.getTotalLine().contains(formCash.getFieldId())) {
									/** 不展示统计 **/
									textView.setText("");
								} else {
									if (formCash.isCapital() && !Utility.sub(totleCashVaule, "0").equals("0") && !Utility.sub(totleCashVaule, "0").contains("-")) {
										String li = getResources().getString(R.string.customer_contract_money_totle) 
												+ ":" + Utility.formateCashStr(Utility.formatDouble(totleCashVaule, pointSize)) + "\n";
										String resultStr = ConvertMoney.getResultStr(String.valueOf(Utility.formatDouble(totleCashVaule, pointSize)));
										SpannableString spannableString = new SpannableString(li + resultStr);
										AbsoluteSizeSpan absoluteSizeSpan = 
												new AbsoluteSizeSpan(Utility.dip2px(mContext, 10));
										spannableString.setSpan(absoluteSizeSpan, li.length(), li.length() + resultStr.length(), SpannableString.SPAN_EXCLUSIVE_EXCLUSIVE);
										textView.setText(spannableString);
									} else {
										/** 展示统计 **/
										textView.setText(getResources().getString(R.string.customer_contract_money_totle) 
												+ ":" + Utility.formateCashStr(Utility.formatDouble(totleCashVaule, pointSize)));
									}
								}
							}
						} else {
							// Operator totals follow the same rule as cash but are not
							// cash-formatted.
							FormOperatorVo formOperatorVo = (FormOperatorVo) object;
							int pointSize = 2;
							if (formOperatorVo.getPointSize() != null) {
								try {
									if (!TextUtils.isEmpty(formOperatorVo.getPointSize())
											&& !"sel".equals(formOperatorVo.getPointSize())) {
										pointSize = Integer.parseInt(formOperatorVo.getPointSize());
									}
								} catch (Exception e) {
									e.printStackTrace();
								}
							}
							
							if (formOperatorVo != null && !TextUtils.isEmpty(formOperatorVo.getFieldId())) {
								if (mDataTable.getTotalLine() != null 
										&& mDataTable.getTotalLine().contains(formOperatorVo.getFieldId())) {
									/** 不展示统计 **/
									textView.setText("");
								} else {
									if (formOperatorVo.isCapital() && !Utility.sub(totleOperateValue, "0").equals("0") && !Utility.sub(totleOperateValue, "0").contains("-")) {
										String li = getResources().getString(R.string.customer_contract_money_totle) 
												+ ":" + Utility.formatDouble(totleOperateValue, pointSize) + "\n";
										String resultStr = ConvertMoney.getResultStr(String.valueOf(Utility.formatDouble(totleOperateValue, pointSize)));
										SpannableString spannableString = new SpannableString(li + resultStr);
										AbsoluteSizeSpan absoluteSizeSpan = 
												new AbsoluteSizeSpan(Utility.dip2px(mContext, 10));
										spannableString.setSpan(absoluteSizeSpan, li.length(), li.length() + resultStr.length(), SpannableString.SPAN_EXCLUSIVE_EXCLUSIVE);
										textView.setText(spannableString);
									} else {
										textView.setText(getResources().getString(R.string.customer_contract_money_totle) 
												+ ":" + Utility.formatDouble(totleOperateValue, pointSize));
									}
								}
							}
						}
						// Each numeric column adds exactly one totals cell, keeping the totals row
						// aligned with the data columns.
						tableRow1.addView(textView, new TableRow.LayoutParams(width,
								LayoutParams.MATCH_PARENT));
					}
				} else {
					// Non-numeric columns add a blank totals cell so later totals sit under the
					// right column.
					if (index == maxDataIndex) {
						TextView textView = new TextView(mContext);
						textView.setGravity(Gravity.CENTER);
						textView.setMaxLines(3);
						textView.setPadding(Utility.dip2px(mContext, 10), 0,
								Utility.dip2px(mContext, 10), 0);
						textView.setBackgroundResource(mDefaultBgColor);
						textView.setTextColor(mContext.getResources().getColor(
								R.color.custom_view_text_color));
						textView.setText("");
						tableRow1.addView(textView, new TableRow.LayoutParams(width,
								LayoutParams.MATCH_PARENT));
					}
				}
			}
			
			// The index is copied into a final local so each row's listener reports its own row.
			final int dataIndex = index;
			tableRow.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// The listener receives the live column and value lists, the tapped row's data
					// index and this view.
					if (tableRowClickListener != null) {
						tableRowClickListener.onTableRowClick(mObjects, 
								mSubFormDataDetails, dataIndex, FormDataTable.this);
					}
				}
			});
			
			if (mTableLayout_Header != null) {
				final int rowIndex = index;
				// The header listener is set again for every row, so after the loop a header tap
				// reports the last row's index.
				mTableLayout_Header.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View v) {
						if (tableRowClickListener != null) {
							tableRowClickListener.onTableRowClick(mObjects, 
									mSubFormDataDetails, rowIndex, FormDataTable.this);
						}
					}
				});
			}
			
			mTableLayout.addView(tableRow);
			// The totals row is added only under the last row (the only time it has cells) and
			// only when at least one statistics entry exists. If every numeric column is in the
			// total-line list, no totals row appears.
			if (tableRow1.getChildCount() > 0 && mStatisticsVoList.size() > 0) {
				mTableLayout.addView(
						tableRow1,
						new TableLayout.LayoutParams(
								LayoutParams.MATCH_PARENT,
								TABLE_ROW_HEIGHT));
			}
		}
		
		// A divider view closes the table after the last row.
		View view = new View(mContext);
		view.setBackground(getResources().getDrawable(R.drawable.table_divider_h));
		mTableLayout.addView(view);
	}

	/**
	 * 判断是否存在底层列表中对应明细控件的值
	 * 
	 * @param fieldId
	 * @return
	 */
	private FormDataDetail getFormDataDetailFromListByFieldId(String fieldId, int index) {
		// Returns the first value matching both field id and row index, or null when the list is
		// empty, the id is empty, or nothing matches. Values without a field are skipped.
		if (mSubFormDataDetails == null || mSubFormDataDetails.size() < 1) {
			return null;
		}
		FormDataDetail formDataDetail = null;
		for (FormDataDetail dataDetail : mSubFormDataDetails) {
			if (dataDetail.getField() == null) {
				continue;
			}
			if (!TextUtils.isEmpty(fieldId)
					&& !TextUtils.isEmpty(dataDetail.getField().getId())
					&& fieldId.equals(dataDetail.getField().getId())
					&& dataDetail.getDataIndex() == index) {
				formDataDetail = dataDetail;
				break;
			}
		}

		return formDataDetail;
	}

	/**
	 * Replaces any earlier row listener. Rows drawn before this call still reach the new listener
	 * because they read the field when tapped.
	 */
	public void setOnTableRowClickListener(ITableRowClickListener listener) {
		tableRowClickListener = listener;
	}

	/**
	 * Called when a data row or the header is tapped, with the data index of the row concerned.
	 */
	public interface ITableRowClickListener {
		public abstract void onTableRowClick(List<Object> mObjects,
				List<FormDataDetail> mSubFormDataDetails, int dataIndex, FormDataTable formDataTable);
	}
	
	/**
	 * Receives taps on the add-row area, the add-invoice text and the scan icon. Set through
	 * setOnFormDataTableAddClickListener.
	 */
	public IFormDataTableAddClickListener listener;
	
	/**
	 * Dispatches by view id to the matching listener method, passing the sub-form id and the live
	 * column and value lists. When no listener is set, taps are ignored.
	 */
	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.ll_table_add_row:
			if (listener != null) {
				listener.onFormDataTableAddClick(view, mSubFormId, mObjects, mSubFormDataDetails, this);
			}
			break;
		case R.id.form_data_table_add_invoice:
			if (listener != null) {
				listener.onFormDataTableAddInVoiceClick(view, mSubFormId, mObjects, mSubFormDataDetails, this);
			}
			break;
		case R.id.scan_icon_imageview:
			if (listener != null) {
				listener.onFormDataTablScanClick(view, mSubFormId, mObjects, mSubFormDataDetails, this);
			}
			break;
			
		default:
			break;
		}
	}
	
	public void setOnFormDataTableAddClickListener(IFormDataTableAddClickListener listener) {
		this.listener = listener;
	}
	
	/**
	 * One method per control: the add-row area, the add-invoice text and the scan icon. Each
	 * receives the tapped view, the sub-form id, the column list, the value list and this table.
	 */
	public interface IFormDataTableAddClickListener {
		public abstract void onFormDataTableAddClick(View view, String subFormId, List<Object> mObjects, 
				List<FormDataDetail> mSubFormDataDetails, FormDataTable dataTable);
		
		public abstract void onFormDataTableAddInVoiceClick(View view, String subFormId, List<Object> mObjects, 
				List<FormDataDetail> mSubFormDataDetails, FormDataTable dataTable);
		
		public abstract void onFormDataTablScanClick(View view, String subFormId, List<Object> mObjects, 
				List<FormDataDetail> mSubFormDataDetails, FormDataTable dataTable);
	}
}
