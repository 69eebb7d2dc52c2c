/*
 * Lets the user set one advanced-search condition for a single field and hands the edited
 * FilterFormData back to the caller. onCreate reads the entity, field id, target module, date
 * format and workflow-statistics flag from the Intent. initialize then matches the entity's
 * component key against Type_Define_formField, and failing that TaskSearchDefaultKey, to choose a
 * layout: free text, number range, date range with quick presets, or a checkable list. List
 * content is either fixed options built here or results from asynchronous callbacks of the
 * employee, tag, workflow and form-statistics managers, which are registered in initialize and
 * unregistered in onDestroy. Row taps toggle ids in MyAdapter, and Save runs computeEntityData,
 * which routes the same component key to a compute method that copies widget values into the
 * entity before it is returned with RESULT_OK.
 */
package com.zalmevel.teams.activity;

import android.app.DatePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.zalmevel.teams.R;
import com.zalmevel.teams.common.Utility;
import com.zalmevel.teams.custom.CustomCalendar;
import com.zalmevel.teams.custom.CustomCheckBox;
import com.zalmevel.teams.custom.DateSelectUtils;
import com.zalmevel.teams.logic.BaseEmployeeManageCallback;
import com.zalmevel.teams.logic.BaseFlowManageCallback;
import com.zalmevel.teams.logic.BaseFormStatisticsCallback;
import com.zalmevel.teams.logic.BaseTagManageCallback;
import com.zalmevel.teams.logic.EmployeeManage;
import com.zalmevel.teams.logic.FormStatisticsManage;
import com.zalmevel.teams.logic.TagManage;
import com.zalmevel.teams.logic.WorkflowManage;
import com.zalmevel.teams.logic.impl.ITagManageCallback;
import com.zalmevel.teams.model.CustomerPropery;
import com.zalmevel.teams.model.Department;
import com.zalmevel.teams.model.EmployeeInfo;
import com.zalmevel.teams.model.FilterFormData;
import com.zalmevel.teams.model.FlowStep;
import com.zalmevel.teams.model.FormstisticsSearchParam.Type_Define_formField;
import com.zalmevel.teams.model.Module;
import com.zalmevel.teams.model.Tag;
import com.zalmevel.teams.model.form.Form_Option;
import com.zalmevel.teams.model.form.TaskSearchDefaultKey;
import com.zalmevel.teams.util.QuickDateUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * The activity is its own DatePickerDialog listener and click listener, so onDateSet and onClick
 * below serve both date fields and both clear buttons.
 */
public class AdvancedSearchFormstisticsValuesSetting extends BaseActivity implements DatePickerDialog.OnDateSetListener, View.OnClickListener{
	/**
	 * When true, MyAdapter.setSelected keeps at most one id selected. initialize sets it only when
	 * the entity's component key is exactly RadioBox.
	 */
	private boolean isRadiobox = false;
	/**
	 * Module passed through the Intent; its only use here is as an argument to the form-statistics
	 * option request.
	 */
	private Module mTargetModule;
	/**是否来自工作流统计 **/
	private boolean isFromWorkFlowStatistics;
	/**
	 * Backs the list with a mixed list of objects (customer properties, employees, departments,
	 * form options or flow steps) and a map from each item's id to its checked state. Form_Option
	 * is keyed by getSelectionId and every other type by getId. The same choice is made in
	 * setData, getView, the item click listener and computeSelectValue, and selection only lines
	 * up because all four agree.
	 */
	class MyAdapter extends BaseAdapter {
		private ArrayList<Object> mObjects;
		/**
		 * One entry per id. Because the id is the only key, two rows that share an id also share
		 * one checked state.
		 */
		private HashMap<String,Boolean> isSelectedMap;
		/**
		 * Replaces the list and rebuilds the selection map: every item's id starts unchecked, then
		 * each id in selectedIds is set checked. For items A, B, C and selectedIds [B, X], the map
		 * becomes A false, B true, C false, X true, so X stays selected even though no row shows
		 * it. A null selectedIds leaves everything unchecked.
		 */
		public void setData(ArrayList<Object> objs, ArrayList<String> selectedIds){
			mObjects = new ArrayList<Object>();
			this.mObjects = objs;
			isSelectedMap = new HashMap<String,Boolean>();
			// A null or empty list yields an empty map; an object of any other type gets no entry
			// and so reads as unchecked.
			if(mObjects!=null && mObjects.size() >0){
				for (int i = 0; i < mObjects.size(); i++) {
					Object obj = mObjects.get(i);
					if(obj instanceof CustomerPropery){
						CustomerPropery data = (CustomerPropery) obj;
						String id = data.getId();
						isSelectedMap.put(id, false);
					}else if(obj instanceof EmployeeInfo){
						EmployeeInfo data = (EmployeeInfo) obj;
						String id = data.getId();
						isSelectedMap.put(id, false);
					}else if(obj instanceof Department){
						Department data = (Department) obj;
						String id = data.getId();
						isSelectedMap.put(id, false);
					}else if(obj instanceof Form_Option){
						Form_Option data = (Form_Option) obj;
						String id = data.getSelectionId();
						isSelectedMap.put(id, false);
					}else if(obj instanceof FlowStep){
						FlowStep data = (FlowStep) obj;
						String id = data.getId();
						isSelectedMap.put(id, false);
					}
				}
			}
			// Applied after the defaults so that a preselected id overrides the false written for
			// it above.
			if(selectedIds!=null && selectedIds.size()>0){
				for (int i = 0; i < selectedIds.size(); i++) {
					isSelectedMap.put(selectedIds.get(i), true);
				}
			}
			// Redraws the visible rows so their checkboxes follow the new map.
			notifyDataSetChanged();
		}

		/**
		 * Collects every id mapped to true. The order follows HashMap iteration, not list order.
		 * The result is an empty list, never null, when nothing is selected.
		 */
		public ArrayList<String> getSelectedIds(){
			ArrayList<String> mReturnResults = new ArrayList<String>();
			if(isSelectedMap!=null && isSelectedMap.size()>0){
				Set<Map.Entry<String, Boolean>> entrySet = isSelectedMap.entrySet();
				for (Map.Entry<String, Boolean> entry : entrySet) {
					Boolean isSelected = entry.getValue();
					if(isSelected && !mReturnResults.contains(entry.getKey())){
						mReturnResults.add(entry.getKey());
					}
				}
			}
			return mReturnResults;
		}
		
		/**
		 * Returns the list passed to setData; computeSelectValue scans it to turn selected ids
		 * back into names.
		 */
		public ArrayList<Object> getObjects(){
			return mObjects;
		}

		/**
		 * Toggles one id and redraws. In radio mode, picking a new id clears the whole map first,
		 * so with A checked, tapping B leaves only B true, and tapping the checked id unchecks it,
		 * leaving nothing selected. In multi mode only the tapped id flips.
		 */
		public void setSelected(String id){
			if(isSelectedMap==null){
				isSelectedMap = new HashMap<String,Boolean>();
			}
			if(isRadiobox){
				if(isSelectedMap.get(id)!=null && isSelectedMap.get(id)){
					isSelectedMap.put(id, false);
				}else{
					// Clearing drops the false entries too; isSelected treats a missing id as
					// unchecked, so the other rows still draw as unchecked.
					isSelectedMap.clear();
					isSelectedMap.put(id, true);
				}
			}else{
				if(isSelectedMap.get(id)!=null && isSelectedMap.get(id)){
					isSelectedMap.put(id, false);
				}else{
					isSelectedMap.put(id, true);
				}
			}
			notifyDataSetChanged();
		}

		@Override
		public int getCount() {
			// The row count also depends on the outer activity's mEntity, so with no entity the
			// list shows no rows even if data was set.
			if(mEntity != null && mObjects != null) {
				return mObjects.size();
			} else {
				return 0;
			}
		}

		@Override
		public Object getItem(int position) {
			if(mEntity != null && mObjects != null) {
				return mObjects.get(position);
			} else {
				return null;
			}
		}

		@Override
		public long getItemId(int position) {
			// The position doubles as the id; the click listener reads the item itself, not this
			// id.
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Row views are reused through a ViewHolder kept in the view's tag, so findViewById
			// runs only when a new row is inflated.
			ViewHolder holder = null;
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = LayoutInflater.from(mContext).inflate(
						R.layout.list_item_selectable, parent, false);
				holder.checkBox = (CustomCheckBox)convertView.findViewById(R.id.cb_selecter);
				// The checkbox ignores touches, so a tap reaches the list's item click listener,
				// the one place where selection changes.
				holder.checkBox.setClickable(false);
				holder.titleView = (TextView)convertView.findViewById(R.id.tv_title);
				holder.flagView = (TextView)convertView.findViewById(R.id.tv_flag_text);
				holder.timeTextView = (TextView)convertView.findViewById(R.id.tv_time);
				holder.creatorTextView = (TextView)convertView.findViewById(R.id.tv_creator);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			// The flag, time and creator views of the shared row layout are hidden on every bind
			// because this list never uses them.
			holder.flagView.setVisibility(View.GONE);
			holder.timeTextView.setVisibility(View.GONE);
			holder.creatorTextView.setVisibility(View.GONE);
			
			Object data = mObjects.get(position);
			if( data instanceof CustomerPropery){
				CustomerPropery datairm = (CustomerPropery)data;
				holder.titleView.setText(datairm.getName());
				// A recycled row still carries the checkbox state of the item it last showed, so
				// the box is changed only when its state differs from isSelected for this item.
				if(holder.checkBox.isChecked() && !isSelected(datairm.getId())){
					holder.checkBox.setChecked(false);
				}
				if(!holder.checkBox.isChecked() && isSelected(datairm.getId())){
					holder.checkBox.setChecked(true,true);
				}
			}else if( data instanceof EmployeeInfo){
				EmployeeInfo datairm = (EmployeeInfo)data;
				// A null name shows empty text so a recycled row does not keep the previous item's
				// title.
				if(datairm.getUsername() != null){
					holder.titleView.setText(datairm.getUsername());
				}else{
					holder.titleView.setText("");
				}
				if(holder.checkBox.isChecked() && !isSelected(datairm.getId())){
					holder.checkBox.setChecked(false);
				}
				if(!holder.checkBox.isChecked() && isSelected(datairm.getId())){
					holder.checkBox.setChecked(true,true);
				}
			}else if(data instanceof Department){
				Department datairm = (Department)data;
				if(datairm.getName() != null){
					holder.titleView.setText(datairm.getName());
				}else{
					holder.titleView.setText("");
				}
				if(holder.checkBox.isChecked() && !isSelected(datairm.getId())){
					holder.checkBox.setChecked(false);
				}
				if(!holder.checkBox.isChecked() && isSelected(datairm.getId())){
					holder.checkBox.setChecked(true,true);
				}
			}else if(data instanceof Form_Option){
				Form_Option datairm = (Form_Option)data;
				if(datairm.getName() != null){
					holder.titleView.setText(datairm.getName());
				}else{
					holder.titleView.setText("");
				}
				// Form options are checked by selection id, matching the key used in setData.
				if(holder.checkBox.isChecked() && !isSelected(datairm.getSelectionId())){
					holder.checkBox.setChecked(false);
				}
				if(!holder.checkBox.isChecked() && isSelected(datairm.getSelectionId())){
					holder.checkBox.setChecked(true,true);
				}
			}else if(data instanceof FlowStep){
				FlowStep datairm = (FlowStep)data;
				if(datairm != null){
					// TextUtils.isEmpty treats both a null and an empty title as blank, giving an
					// empty label.
					if( !TextUtils.isEmpty(datairm.getTitle())){
						holder.titleView.setText(datairm.getTitle());
					}else{
						holder.titleView.setText("");
					}
					if(holder.checkBox.isChecked() && !isSelected(datairm.getId())){
						holder.checkBox.setChecked(false);
					}
					if(!holder.checkBox.isChecked() && isSelected(datairm.getId())){
						holder.checkBox.setChecked(true,true);
					}
				}
			}else{
				// Rows of any other type have their checkbox and title hidden.
				holder.checkBox.setVisibility(View.GONE);
				holder.titleView.setVisibility(View.GONE);
			}
			return convertView;
		}
		
		/**
		 * Views of one selectable row. Inside MyAdapter the name ViewHolder resolves to this
		 * nested class, not the activity-level ViewHolder used by SpinnerAdapter.
		 */
		public class ViewHolder{
			CustomCheckBox checkBox;
			TextView titleView;
			TextView creatorTextView;
			TextView flagView;
			TextView timeTextView;

			public CustomCheckBox getCheckBox() {
				return checkBox;
			}
		}
		
		/**
		 * Returns false for any id never put in the map, including when setData has not run yet.
		 */
		public boolean isSelected(String id){
			if(isSelectedMap!=null && isSelectedMap.get(id)!=null){
				return isSelectedMap.get(id);
			}
			return false;
		}
		
	}
	private RadioGroup mRadioGroup;
	private EditText mEditText_Input;
	private TextView mTextView_DateStart;
	private RelativeLayout mLayout_DateStart;
	private TextView mTextView_DateEnd;
	private RelativeLayout mLayout_DateEnd;
	private TextView mTextView_Bar;
	private RelativeLayout mLayout_DateHeaderTitle;//选择时间标题行
	private ImageView mImageView_DateEndClear;//时间结束清空按钮
	private ImageView mImageView_DateStartClear;//时间开始清空按钮
	private TextView mTextView_DateShow;//时间显示
	private CustomCalendar mCalendar_DateSelect;
	private ListView mListView;
	private TextView mFootTextView;
	private MyAdapter mAdapter;
	/**
	 * The filter condition being edited. It is read from the Intent in initialize and changed in
	 * place by the init and compute methods before doOK returns it. When it is null, every input
	 * view is hidden.
	 */
	private FilterFormData mEntity;
	private LinearLayout mQuickSelectLinearlayout;//时间快速选择所在容器
	private Spinner mQuickSpinner;
	/**
	 * Last spinner position the user chose. While it is 0, computeDateValue leaves the entity's
	 * quick-select index and date type alone.
	 */
	private int mQuickSelectIndex;
	//结束值输入框
	private EditText mEditText_endInput;
	/**
	 * The date field whose picker is open. onDateSet and setText write to it and do nothing while
	 * it is null.
	 */
	private TextView clickDateView;
	/**
	 * Date format from the Intent. Only the exact strings yyyy-MM, yyyy-MM-dd and yyyy-MM-dd HH:mm
	 * pick a branch. Any other non-empty value opens no picker and sets no text from a preset or a
	 * picked date.
	 */
	private String mFormat;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.activity_advanced_search_values_settting);
		// The flag and format are read before initialize and bindEvents, both of which branch on
		// them.
		isFromWorkFlowStatistics = getIntent().getBooleanExtra("isFromWorkFlowStatistics", false);
		mFormat = getIntent().getStringExtra("format");
		initialize();
		bindEvents();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	/**
	 * Unregisters each listener registered in initialize so the manager instances stop calling
	 * back into a finished activity.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		mEmployeeManage.unRegEmployeeManageListener(mBaseEmployeeManageCallback);
		formstisticsManage.unRegFormStatisticsManageListener(formstisticsCallbck);
		mTagManage.unRegTagManageListener(tagManageCallback);
		if(mWorkflowManage!=null){
			mWorkflowManage.unRegFlowManageListener(flowManageCallback);
		}
	}

	private EmployeeManage mEmployeeManage;
	private FormStatisticsManage formstisticsManage;
	private TagManage mTagManage;
	private WorkflowManage mWorkflowManage;
	/**
	 * 获取组织机构架构，监听
	 */
	private BaseEmployeeManageCallback mBaseEmployeeManageCallback = new BaseEmployeeManageCallback() {
		// Any API completion hides the progress dialog, whichever request it answered.
		public void onApiFinished() {
			super.onApiFinished();
			showProgressDialog(false);
		};
		@Override
		public void onGetUserListSuccess(long callbackId, String errorMsg,ArrayList<EmployeeInfo> employees) {
			super.onGetUserListSuccess(callbackId, errorMsg, employees);
			// Only an answer carrying this callback's id and an empty error message replaces the
			// list; the footer then changes from loading to no-more-data.
			if(callbackId == getCallbackId() && TextUtils.isEmpty(errorMsg)){
				initEmployInfoListData(employees);
				mFootTextView.setText(R.string.no_more_data);
			}
		}
		@Override
		public void onGetDepartmentsSuccess(long callbackId,	ArrayList<Department> departments) {
			super.onGetDepartmentsSuccess(callbackId, departments);
			// Departments are not filtered by callback id. A null or empty result leaves both the
			// list and the loading footer as they were.
			if(departments != null && departments.size() > 0){
				initdepartmentListData(departments);
				mFootTextView.setText(R.string.no_more_data);
			}
		}
	};

	/**
	 * 获取标签或者公共标签 的回调
	 */
	private ITagManageCallback tagManageCallback = new BaseTagManageCallback(){
		
		@Override
		public void onGetTagListSuccess(long callbackId, String errorMsg,
				ArrayList<Tag> datas) {
			super.onGetTagListSuccess(callbackId, errorMsg, datas);
			// Each tag becomes a Form_Option keyed by the tag id. mSelectedIds is then rebuilt
			// from the entity's ids without duplicates, and the options are loaded, so earlier tag
			// choices show checked.
			ArrayList<Form_Option> form_option_s = new ArrayList<Form_Option>();
			for (Tag tag : datas) {
				Form_Option form_option = new Form_Option();
				form_option.setSelectionId(tag.getId());
				form_option.setName(tag.getName());
				form_option_s.add(form_option);
			}
			// If the entity has no ids, mSelectedIds keeps whatever it held before.
			if(mEntity.getIds()!=null && mEntity.getIds().size()>0){
				mSelectedIds = new ArrayList<String>();
				for(String id:mEntity.getIds()){
					if(!mSelectedIds.contains(id)){
						mSelectedIds.add(id);
					}
				}
			}
			initform_opitionListData(form_option_s);
			mFootTextView.setText(R.string.no_more_data);
		}
		
	};
	private BaseFlowManageCallback flowManageCallback = new BaseFlowManageCallback(){

		@Override
		public void onReturnFlowSteps(long callbackId,ArrayList<FlowStep> flowStepList) {
			super.onReturnFlowSteps(callbackId, flowStepList);
			// Holds the step list requested by initCurrentStepControl; answers for other callback
			// ids are dropped.
			if (callbackId != getCallbackId()) {
				return;
			}
			initStepsListData(flowStepList);
			mFootTextView.setText(R.string.no_more_data);
		}
	};
	/**
	 * Deduplicated copy of the entity's ids. It is passed to MyAdapter.setData each time a list
	 * loads so that earlier choices appear checked. It stays null until a list control fills it.
	 */
	private ArrayList<String> mSelectedIds;
	private BaseFormStatisticsCallback formstisticsCallbck = new BaseFormStatisticsCallback(){
		// Closes the progress dialog opened in the Select branch of initialize.
		public void onApiFinished() {
			super.onApiFinished();
			showProgressDialog(false);
		};
		@Override
		public void getFormStisticsSearchoption(ArrayList<Form_Option> options) {
			super.getFormStisticsSearchoption(options);
			initform_opitionListData(options);
			mFootTextView.setText(R.string.no_more_data);
		}
		
	};
	/**
	 * Time last confirmed in the full date-time picker, used as the starting value of every
	 * picker. The start and end fields share it, and the date-only pickers never update it.
	 */
	private long selectTime;
	/**
	 * Registers the manager listeners, reads the entity and ids from the Intent, finds all views
	 * and adds the footer, then calls one init method chosen by component key. A single init
	 * method fixes which views are visible.
	 */
	private void initialize() {
		setCustomTitle(getResources().getString(R.string.select_search_condition));
		mEmployeeManage = EmployeeManage.getInstance(this);
		formstisticsManage = FormStatisticsManage.getInstance(mContext);
		mTagManage = TagManage.getInstance(this);
		mWorkflowManage = WorkflowManage.getInstance(mContext);
		mWorkflowManage.regFlowManageListener(flowManageCallback);
		formstisticsManage.regFormStatisticsManageListener(formstisticsCallbck);
		mEmployeeManage.regEmployeeManageListener(mBaseEmployeeManageCallback);
		mTagManage.regTagManageListener(tagManageCallback);
		mEntity = (FilterFormData)getIntent().getSerializableExtra(EXTRA_ITEM_DATA_ENTITY);
		fieldId = getIntent().getStringExtra(EXTRA_FORMFIELD_ID);
		mTargetModule = (Module) getIntent().getSerializableExtra("EXTRA_CUSTOM_TARGET_MODULE");
		// An empty field-id extra falls back to the entity's own field id. The layout choice below
		// only checks that the field id is non-null.
		if(TextUtils.isEmpty(fieldId) && mEntity != null){
			fieldId = mEntity.getFieldId();
		}
		if(mEntity != null && "RadioBox".equals(mEntity.getComponentKey())){
			isRadiobox = true;
		}
		// A stored date type is turned into a spinner index. Only a positive index is kept, which
		// bindEvents then uses to preselect that preset.
		if(mEntity != null && !TextUtils.isEmpty(mEntity.getDateType())){
			if(Utility.getIndexByDataType(mEntity.getDateType()) > 0){
				mEntity.setQuickSelectIndex(Utility.getIndexByDataType(mEntity.getDateType()));
			}
		}
		mRadioGroup = (RadioGroup)findViewById(R.id.rg_equal);
		mEditText_Input = (EditText)findViewById(R.id.et_input);
		//结束值输入框
		mEditText_endInput = (EditText) findViewById(R.id.et_endinput);
		mTextView_DateStart = (TextView)findViewById(R.id.tv_date_start);
		mLayout_DateStart = (RelativeLayout)findViewById(R.id.rl_date_start);
		mQuickSelectLinearlayout = (LinearLayout) findViewById(R.id.date_quickly_select_linearlayout);
		mQuickSpinner = (Spinner) findViewById(R.id.date_spinner);
		mTextView_DateEnd = (TextView)findViewById(R.id.tv_date_end);
		mLayout_DateEnd = (RelativeLayout)findViewById(R.id.rl_date_end);
		mTextView_Bar = (TextView)findViewById(R.id.tv_title_bar);
		mLayout_DateHeaderTitle = (RelativeLayout)findViewById(R.id.rl_date_header);
		mImageView_DateEndClear = (ImageView)findViewById(R.id.dateend_clear);
		mImageView_DateStartClear = (ImageView)findViewById(R.id.datestart_clear);
		mTextView_DateShow = (TextView)findViewById(R.id.tv_date_show);
		mCalendar_DateSelect = (CustomCalendar)findViewById(R.id.cc_date_select);
		//Listview以及footerview层设置
		mListView = (ListView)findViewById(R.id.lv_list);
		// The footer shows a loading or no-more-data status. It is added before setAdapter, which
		// older platform versions require.
		LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View footView = inflater.inflate(R.layout.view_common_footview, null); 
		mFootTextView = (TextView) footView.findViewById(R.id.tv_text);
		mFootTextView.setText(R.string.no_more_data);
		mListView.addFooterView(footView);
		mAdapter = new MyAdapter();
		mListView.setAdapter(mAdapter);
		// With no entity or no field id, the else branch at the end hides every input.
		if(mEntity!=null && fieldId != null){
				boolean isPlus = false;
				// Component keys are matched by enum name. Type_Define_formField is checked first,
				// and a key found in neither enum leaves the layout as inflated.
				for (final Type_Define_formField type : Type_Define_formField.values()) {
					if(mEntity.getComponentKey().equals(type.name())){
						isPlus = true;
						break;
					}
				}
				if(!isPlus){
					boolean isPlus1 = false;
					for(final TaskSearchDefaultKey type : TaskSearchDefaultKey.values()){
						if(mEntity.getComponentKey().equals(type.name())){
							isPlus1 = true;
							break;
						}
					}
					if(isPlus1){
						// valueOf is reached only after the name match above, so the key is known
						// to be a constant of this enum.
						TaskSearchDefaultKey type = TaskSearchDefaultKey.valueOf(mEntity.getComponentKey());
						switch (type) {
						case taskName:
						case contents:
							initTextControl();
							break;
						case commentTime:
						case startTime:
						case dueDate:
						case createdates:
							initDateControl();
							break;
						case progress:
							initProgressControl();
							break;
						case creator:
						case shareMan:
						case partner:
						case manager:
							initSelectUserControl();
							break;
						case urgencyLevel :
						case isFinish :
						case isDelay :
						case personalTags :
						case publicTags :
							initCheckBoxControl();
							ArrayList<Form_Option> os = new ArrayList<Form_Option>();
							// The three fixed lists for urgency, finish state and delay are built
							// here with fixed selection ids and localized names, while both tag
							// kinds are fetched and arrive in tagManageCallback.
							if(type==TaskSearchDefaultKey.urgencyLevel){
								Form_Option o = new Form_Option();
								o.setSelectionId("normal");
								o.setName(getResources().getString(R.string.work_flow_urge_level_normal));
								os.add(o);
								
								Form_Option o1 = new Form_Option();
								o1.setSelectionId("high");
								o1.setName(getResources().getString(R.string.work_flow_urge_level_high));
								os.add(o1);
								
								Form_Option o2 = new Form_Option();
								o2.setSelectionId("urgency");
								o2.setName(getResources().getString(R.string.work_flow_urge_level_urgency));
								os.add(o2);
								
								// Selections are copied before initform_opitionListData so that
								// setData marks them checked.
								if(mEntity.getIds()!=null && mEntity.getIds().size()>0){
									mSelectedIds = new ArrayList<String>();
									for(String id:mEntity.getIds()){
										if(!mSelectedIds.contains(id)){
											mSelectedIds.add(id);
										}
									}
								}
								initform_opitionListData(os);
							}else if(type==TaskSearchDefaultKey.isFinish){
								Form_Option o = new Form_Option();
								o.setSelectionId("finished");
								o.setName(getResources().getString(R.string.task_finish_type_end));
								os.add(o);
								
								Form_Option o1 = new Form_Option();
								o1.setSelectionId("todo");
								o1.setName(getResources().getString(R.string.task_finish_type_doing));
								os.add(o1);
								
								if(mEntity.getIds()!=null && mEntity.getIds().size()>0){
									mSelectedIds = new ArrayList<String>();
									for(String id:mEntity.getIds()){
										if(!mSelectedIds.contains(id)){
											mSelectedIds.add(id);
										}
									}
								}
								initform_opitionListData(os);
							}else if(type==TaskSearchDefaultKey.isDelay){
								Form_Option o = new Form_Option();
								o.setSelectionId("delayed");
								o.setName(getResources().getString(R.string.target_list_statistics_filter_status_delay));
								os.add(o);
								
								Form_Option o1 = new Form_Option();
								o1.setSelectionId("undelayed");
								o1.setName(getResources().getString(R.string.target_list_statistics_filter_status_not_delay));
								os.add(o1);
								
								if(mEntity.getIds()!=null && mEntity.getIds().size()>0){
									mSelectedIds = new ArrayList<String>();
									for(String id:mEntity.getIds()){
										if(!mSelectedIds.contains(id)){
											mSelectedIds.add(id);
										}
									}
								}
								initform_opitionListData(os);
							}else if(type==TaskSearchDefaultKey.personalTags){
								// personalTags asks for tags with the first flag true and
								// publicTags with it false; the footer shows loading until the tag
								// callback fills the list.
								mFootTextView.setText(R.string.data_loading);
								mTagManage.getTagsByType(tagManageCallback.getCallbackId(),true,false);
							}else{
								mFootTextView.setText(R.string.data_loading);
								mTagManage.getTagsByType(tagManageCallback.getCallbackId(),false,false);
							}
							break;
						default:
							break;
						}
					}
				}else{
						Type_Define_formField type = Type_Define_formField.valueOf(mEntity.getComponentKey());
						switch (type) {
						case Text:
						case Email:
						case SerialNumber:
						case TextArea:
						case PositionComponent:
						case flowName:
							initTextControl();
							break;
						case Phone:
						case Mobile:
							initPhoneControl();
							break;
						case ProgressBar:
						case NumberComponent:
						case Monitor:
						case Money:
						case Raty:
							initMoneyControl();
							break;
						case DateComponent:
						case flowCreatTime:
						case flowEndTime:
							initDateControl();
							break;
						case flowcreator:
							initSelectUserControl();
							break;
						case creatordepartment:
						case Department:
							initDepartmentControl();
							break;
								
						// An empty list is shown at once and the real options arrive through
						// formstisticsCallbck. The ids copied here are what that callback uses to
						// check rows. The progress dialog opened here is closed by the callback's
						// onApiFinished.
						case Select:
						case RadioBox:
						case CheckBox:
						case ImageRadioBox:
						case ImageCheckBox:
							initCheckBoxControl();
							ArrayList<Form_Option> options = new ArrayList<Form_Option>();
							showProgressDialog(true);
							mFootTextView.setText(R.string.data_loading);
							formstisticsManage.getFormStatisticsSearchOptions(mEntity.getFieldId(),mTargetModule);
							if(mEntity.getIds()!=null && mEntity.getIds().size()>0){
								mSelectedIds = new ArrayList<String>();
								for(String id:mEntity.getIds()){
									if(!mSelectedIds.contains(id)){
										mSelectedIds.add(id);
									}
								}
							}
							initform_opitionListData(options);
							break;
						case flowStatues:
							initCheckBoxControl();
							ArrayList<Form_Option> options_s = new ArrayList<Form_Option>();
							// The second argument is the inverse of the workflow-statistics flag,
							// so the state list differs by caller. Any states returned are shown
							// with stored ids checked.
							ArrayList<Form_Option> searchOptions = Utility.getWorkflowAdSearchStateList(mContext, !isFromWorkFlowStatistics);
							if(searchOptions.size() > 0) {
								options_s.addAll(searchOptions);
							}
							if(mEntity.getIds()!=null && mEntity.getIds().size()>0){
								mSelectedIds = new ArrayList<String>();
								for(String id:mEntity.getIds()){
									if(!mSelectedIds.contains(id)){
										mSelectedIds.add(id);
									}
								}
							}
							initform_opitionListData(options_s);
							break;
						case Employee:
							initSelectUserControl();
							break;
							
						case currentStep:
							initCurrentStepControl();
							break;
						// Ids are copied before the tag request. The tag callback also copies them
						// again before loading the list.
						case myTag:
						case publicTag:
								initCheckBoxControl();
								if(mEntity.getIds()!=null && mEntity.getIds().size()>0){
									mSelectedIds = new ArrayList<String>();
									for(String id:mEntity.getIds()){
										if(!mSelectedIds.contains(id)){
											mSelectedIds.add(id);
										}
									}
								}
								mFootTextView.setText(R.string.data_loading);
								if(type==Type_Define_formField.myTag){
									mTagManage.getTagsByType(tagManageCallback.getCallbackId(),true,false);
								}else{
									mTagManage.getTagsByType(tagManageCallback.getCallbackId(),false,false);
								}
							break;
						default:
							//未知类型时显示选项列表
							getWindow().setSoftInputMode(
									WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
							if (mEntity.getTerm() != null
									&& mEntity.getTerm().equals("neq")) {
								mRadioGroup.check(R.id.btn_no_euqal);
							} else {
								mEntity.setTerm("eq");
								mRadioGroup.check(R.id.btn_equal);
							}
							mRadioGroup.findViewById(R.id.btn_inclued).setVisibility(
									View.GONE);
							mEditText_Input.setVisibility(View.GONE);
							mLayout_DateEnd.setVisibility(View.GONE);
							mLayout_DateStart.setVisibility(View.GONE);
							mQuickSelectLinearlayout.setVisibility(View.GONE);
							mLayout_DateHeaderTitle.setVisibility(View.GONE);
							mCalendar_DateSelect.setVisibility(View.GONE);
							mTextView_Bar.setVisibility(View.VISIBLE);
							mTextView_Bar.setText(getResources().getString(R.string.work_flow_select_option));
							mListView.setVisibility(View.VISIBLE);
							if(mEntity.getIds()!=null && mEntity.getIds().size()>0){
								mSelectedIds = new ArrayList<String>();
								for(String id:mEntity.getIds()){
									if(!mSelectedIds.contains(id)){
										mSelectedIds.add(id);
									}
								}
							}
							break;
						} 
				}
		}else{
			// Nothing can be edited when the entity or field id is missing.
			mRadioGroup.setVisibility(View.GONE);
			mEditText_Input.setVisibility(View.GONE);
			mTextView_Bar.setVisibility(View.GONE);
			mLayout_DateEnd.setVisibility(View.GONE);
			mLayout_DateStart.setVisibility(View.GONE);
			mQuickSelectLinearlayout.setVisibility(View.GONE);
			mLayout_DateHeaderTitle.setVisibility(View.GONE);
			mCalendar_DateSelect.setVisibility(View.GONE);
			mListView.setVisibility(View.GONE);
		}
	}

	/**
	 * Wires the quick-date spinner, the date fields and clear buttons, the calendar, the term
	 * radio group and list taps. It runs after initialize because it reads mEntity and the views
	 * found there.
	 */
	private void bindEvents() {
		String[] quickSelects = mContext.getResources().getStringArray(R.array.quick_select_time);
		SpinnerAdapter adapter = new SpinnerAdapter(Arrays.asList(quickSelects));
		mQuickSpinner.setAdapter(adapter);
		// The stored quick-select index is applied before the selection listener is attached.
		if(mEntity != null && mEntity.getQuickSelectIndex() > 0){
			mQuickSpinner.setSelection(mEntity.getQuickSelectIndex());
		}
		mQuickSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position,
					long id) {
					// Turns a preset position into start and end strings of the form yyyy-MM-dd
					// 00:00 and yyyy-MM-dd 23:59, each built from a QuickDateUtils day, then trims
					// them to the display format. Positions 1 to 12 each map to one pair of
					// QuickDateUtils calls.
					String startTime = "";
					String endTime = "";
					SimpleDateFormat simple = new SimpleDateFormat("yyyy-MM-dd");
					// Recorded even for position 0, so picking the first entry afterwards stops
					// computeDateValue from updating the stored preset.
					mQuickSelectIndex = position;
					switch (position) {
					case 1:
						startTime = simple.format(QuickDateUtils.getDayBegin().getTime()) + " 00:00";
						endTime = simple.format(QuickDateUtils.getDayBegin().getTime())+ " 23:59";
						break;
					case 2:
						startTime = simple.format(QuickDateUtils.getBeginDayOfYesterday().getTime()) + " 00:00";
						endTime = simple.format(QuickDateUtils.getBeginDayOfYesterday().getTime())+ " 23:59";
						break;
					case 3:
						startTime = simple.format(QuickDateUtils.getBeginDayOfWeek().getTime()) + " 00:00";
						endTime = simple.format(QuickDateUtils.getEndDayOfWeek().getTime())+ " 23:59";
						break;
					case 4:
						startTime = simple.format(QuickDateUtils.getBeginDayOfLastWeek().getTime()) + " 00:00";
						endTime = simple.format(QuickDateUtils.getEndDayOfLastWeek().getTime())+ " 23:59";
						break;
					case 5:
						startTime = simple.format(QuickDateUtils.getBeginDayOfMonth().getTime()) + " 00:00";
						endTime = simple.format(QuickDateUtils.getEndDayOfMonth().getTime())+ " 23:59";
						break;
					case 6:
						startTime = simple.format(QuickDateUtils.getBeginDayOfLastMonth().getTime()) + " 00:00";
						endTime = simple.format(QuickDateUtils.getEndDayOfLastMonth().getTime())+ " 23:59";
						break;
					case 7:
						startTime = simple.format(QuickDateUtils.getCurrentQuarterStartTime().getTime()) + " 00:00";
						endTime = simple.format(QuickDateUtils.getCurrentQuarterEndTime().getTime())+ " 23:59";
						break;
					case 8:
						startTime = simple.format(QuickDateUtils.getLastQuarterStartTime().getTime()) + " 00:00";
						endTime = simple.format(QuickDateUtils.getLastQuarterEndTime().getTime())+ " 23:59";
						break;
					case 9:
						startTime = simple.format(QuickDateUtils.getBeginDayOfHalfYearBefore().getTime()) + " 00:00";
						endTime = simple.format(QuickDateUtils.getEndDayOfHalfYearBefore().getTime())+ " 23:59";
						break;
					case 10:
						startTime = simple.format(QuickDateUtils.getBeginDayOfHalfYearAfter().getTime()) + " 00:00";
						endTime = simple.format(QuickDateUtils.getEndDayOfHalfYearAfter().getTime())+ " 23:59";
						break;
					case 11:
						startTime = simple.format(QuickDateUtils.getBeginDayOfLastYear().getTime()) + " 00:00";
						endTime = simple.format(QuickDateUtils.getEndDayOfLastYear().getTime())+ " 23:59";
						break;
					case 12:
						startTime = simple.format(QuickDateUtils.getBeginDayOfYear().getTime()) + " 00:00";
						endTime = simple.format(QuickDateUtils.getEndDayOfYear().getTime())+ " 23:59";
						break;
					default:
						break;
					}
					// Position 0 and any position above 12 leave both strings empty and return
					// without touching the date fields.
					if(TextUtils.isEmpty(startTime) && TextUtils.isEmpty(endTime)){
						return;
					}
					try {
						// For yyyy-MM, a start value Y-M-D 00:00 is split on the space and then on
						// dashes, and the first two parts give Y-M. yyyy-MM-dd keeps the date part
						// and yyyy-MM-dd HH:mm keeps the whole string. Without a format, workflow
						// statistics shows date and time and every other caller only the date.
						if(!TextUtils.isEmpty(mFormat)) {
							if("yyyy-MM".equals(mFormat)) {
								String[] startSelect = startTime.split(" ")[0].split("-");
								mTextView_DateStart.setText(startSelect[0] + "-" + startSelect[1]);
								String[] endSelect = endTime.split(" ")[0].split("-");
								mTextView_DateEnd.setText(endSelect[0] + "-" + endSelect[1]);
							} else if("yyyy-MM-dd".equals(mFormat)) {
								mTextView_DateStart.setText(startTime.split(" ")[0]);
								mTextView_DateEnd.setText(endTime.split(" ")[0]);
							} else if("yyyy-MM-dd HH:mm".equals(mFormat)) {
								mTextView_DateStart.setText(startTime);
								mTextView_DateEnd.setText(endTime);
							}
						} else if(isFromWorkFlowStatistics) {
							mTextView_DateStart.setText(startTime);
							mTextView_DateEnd.setText(endTime);
						} else {
							mTextView_DateStart.setText(startTime.split(" ")[0]);
							mTextView_DateEnd.setText(endTime.split(" ")[0]);
						}
					} catch (Exception e) {
						// An exception from the string splits is printed, and whatever fields were
						// set before it stay set.
						e.printStackTrace();
					}
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
				
				
			}
		});
		mTextView_DateStart.setOnClickListener(this);
		mTextView_DateEnd.setOnClickListener(this);
		mImageView_DateEndClear.setOnClickListener(this);
		mImageView_DateStartClear.setOnClickListener(this);
		// The calendar's chosen day is joined as year, month and day with dashes through
		// Utility.TwoLengthNum and shown in the date text view. Every init method here hides the
		// calendar.
		mCalendar_DateSelect.setOnDateChangeListener(new CustomCalendar.DateChangeListener() {
			
			@Override
			public void onSelectedDateChange(CustomCalendar calendar,
					int mDaySelected, int mMonthSelected, int mYearSelected,
					int mDay, int mMonth, int mYear) {
				
				String date = mYearSelected + "-" + Utility.TwoLengthNum(mMonthSelected) + "-" + Utility.TwoLengthNum(mDaySelected);
				mTextView_DateShow.setText(date);
			}
		});
		mRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				// Maps the checked button to the entity's term string: eq, neq or like. The
				// listener is attached after initialize, so the init methods' own check calls
				// never pass through here, which is why they set the term themselves.
				int index = group.getCheckedRadioButtonId();
				switch (index) {
				case R.id.btn_equal:
					if(mEntity != null){
						mEntity.setTerm("eq");
					}
					break;
				case R.id.btn_no_euqal:
					if(mEntity != null){
						mEntity.setTerm("neq");
					}
					break;
				case R.id.btn_inclued:
					if(mEntity != null){
						mEntity.setTerm("like");
					}
					break;
				}
				
			}
		});
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Toggles selection by the same id the adapter keys on. A null item, such as the
				// footer row, or any other type is ignored.
				Object obj = parent.getItemAtPosition(position);
				if(obj != null && obj instanceof EmployeeInfo){
					EmployeeInfo data = (EmployeeInfo)obj;
					mAdapter.setSelected(data.getId());
				}else if(obj!=null && obj instanceof Department){
					Department department = (Department)obj;
					mAdapter.setSelected(department.getId());
				}else if(obj!=null && obj instanceof Form_Option){
					Form_Option option = (Form_Option)obj;
					mAdapter.setSelected(option.getSelectionId());
				}else if(obj!=null && obj instanceof FlowStep){
					FlowStep step = (FlowStep)obj;
					mAdapter.setSelected(step.getId());
				}
			}
		});
	}
	private void initdepartmentListData(ArrayList<Department> departments) {
		// Copies the departments into an Object list for setData, which checks any stored ids. A
		// null or empty input gives an empty list.
		ArrayList<Object> mObjs = new ArrayList<Object>();
		if(departments != null && departments.size() > 0){
			for (Department data : departments) {
				mObjs.add(data);
			}
		}
		mAdapter.setData(mObjs,mSelectedIds);
	}
	private void initStepsListData(ArrayList<FlowStep> flowSteps) {
		// Same pattern for flow steps, with stored ids checked by setData.
		ArrayList<Object> mObjs = new ArrayList<Object>();
		if(flowSteps != null && flowSteps.size() > 0){
			for (FlowStep data : flowSteps) {
				mObjs.add(data);
			}
		}
		mAdapter.setData(mObjs,mSelectedIds);
	}
	private void initform_opitionListData(ArrayList<Form_Option> options) {
		// Same pattern for form options. It is also used with an empty list to clear rows while
		// options load.
		ArrayList<Object> mObjs = new ArrayList<Object>();
		if(options != null && options.size() > 0){
			for (Form_Option data : options) {
				mObjs.add(data);
			}
		}
		mAdapter.setData(mObjs,mSelectedIds);
	}
	/**
	 * 初始化员工数据
	 * @param users
	 */
	private void initEmployInfoListData(ArrayList<EmployeeInfo> users) {
		// Same pattern for employees. initSelectUserControl and the employee callback both call
		// it, and the later call replaces the earlier list.
		ArrayList<Object> mObjs = new ArrayList<Object>();
		if(users != null && users.size() > 0){
			for (EmployeeInfo data : users) {
				mObjs.add(data);
			}
		}
		mAdapter.setData(mObjs,mSelectedIds);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.common_actionbar_single, menu);
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		// The single action item is relabeled as Save each time the menu is prepared.
		MenuItem item = menu.findItem(R.id.menu_right);
		item.setTitle(getResources().getString(R.string.save));
		return super.onPrepareOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case android.R.id.home:
			onBackPressed();
			break;
		case R.id.menu_right:
			// Focus is cleared and the keyboard hidden before doOK reads the inputs and finishes.
			mEditText_Input.clearFocus();
			hideKeyboard(mEditText_Input);
			doOK();
			break;
		}
		// Both handled items still pass through to the superclass.
		return super.onOptionsItemSelected(item);
	}

	/**
	 * Copies widget values into the entity, then returns it and the format under the same extra
	 * keys the activity was started with. A null entity leaves that extra out, and the screen
	 * closes with a slide animation.
	 */
	private void doOK() {
		Intent data = new Intent();
		computeEntityData();
		if(mEntity != null){
			data.putExtra(EXTRA_ITEM_DATA_ENTITY, mEntity);
		}
		if(!TextUtils.isEmpty(mFormat)) {
			data.putExtra("format", mFormat);
		}
		setResult(RESULT_OK, data);
		finish();
		overridePendingTransition(R.anim.animation_left_in, R.anim.animation_right_out);
	}

	/**
	 * 处理，保存时组件的输入值
	 */
	private void computeEntityData() {
		if(mEntity == null){
			return;
		}
		// Uses the same name match as initialize so each layout is read back by a compute method.
		// Some pairings differ: progress is shown by initProgressControl but read as text, Phone
		// and Mobile use the phone layout but are read as text, and the number types read both
		// range inputs.
		boolean isPlus = false;
		for (final Type_Define_formField type : Type_Define_formField
				.values()) {
			if (mEntity.getComponentKey().equals(type.name())) {
				isPlus = true;
				break;
			}
		}
		if(!isPlus){
			boolean isPlus1 = false;
			for(final TaskSearchDefaultKey type : TaskSearchDefaultKey.values()){
				if(mEntity.getComponentKey().equals(type.name())){
					isPlus1 = true;
					break;
				}
			}
			if(isPlus1){
				TaskSearchDefaultKey type = TaskSearchDefaultKey.valueOf(mEntity.getComponentKey());
				switch (type) {
				case taskName:
				case contents:
				case progress:
					computeTextValue();
					break;
				case createdates:
				case startTime:
				case commentTime:
				case dueDate:
					computeDateValue();
					break;
				case urgencyLevel :
				case isFinish :
				case isDelay :
				case personalTags :
				case publicTags :
				case creator:
				case manager:
				case shareMan:
				case partner:
					computeSelectValue();
					break;
				default:
					break;
				}
			}
		}else{
			Type_Define_formField type = Type_Define_formField.valueOf(mEntity.getComponentKey());
			switch (type) {
			case Text:
			case Email:
			case SerialNumber:
			case TextArea:
			case Phone:
			case Mobile:
			case PositionComponent:
			case flowName:
				computeTextValue();
				break;
			case DateComponent:
			case flowCreatTime:
			case flowEndTime:
				computeDateValue();
				break;
			case flowcreator:
			case creatordepartment:
			case Employee:
			case Department:
			case Select:
			case RadioBox:
			case CheckBox:
			case ImageRadioBox:
			case ImageCheckBox:
			case flowStatues:
			case currentStep:
			case myTag:
			case publicTag:
				computeSelectValue();
				break;
				
			case Money:
			case NumberComponent:
			case Monitor:
			case Raty:
			case ProgressBar:
				computeBetweenTextValue();
				break;
			default:
				break;
			}  
		}
	}
	/**
	 * 处理区间输入的数值类型
	 */
	private void computeBetweenTextValue(){
		// Each bound is written only when non-empty, so clearing a field leaves the entity's
		// previous bound in place. The values are stored as typed strings.
		String startContent = mEditText_Input.getText().toString();
		String endContent = mEditText_endInput.getText().toString();
		if(!TextUtils.isEmpty(startContent)){
			mEntity.setContent(startContent);
		}
		if(!TextUtils.isEmpty(endContent)){
			mEntity.setEndContent(endContent);
		}
	}
	
	/**
	 * 处理人员和多选的控件值处理
	 */
	private void computeSelectValue(){
		// With at least one selection, the ids go to the entity, and each listed object whose id
		// is selected becomes a Form_Option that carries its name, in list order. A selected id
		// with no row, such as one kept from an earlier search, stays in ids but gets no option.
		// With nothing selected, ids become null and options an empty list.
		if(mAdapter.getSelectedIds()!=null && mAdapter.getSelectedIds().size() >0){
				mEntity.setIds(mAdapter.getSelectedIds());
				// If the list is empty, the entity's existing options are kept.
				if(mAdapter.getObjects()!=null && mAdapter.getObjects().size() > 0){
					ArrayList<Form_Option> form_options = new ArrayList<Form_Option>();
					for (Object selectObj : mAdapter.getObjects()) {
						// Department, employee and flow-step rows are wrapped in new Form_Options,
						// existing options are reused as they are, and customer-property rows
						// produce no option.
						if(selectObj instanceof Department){
							Department department = (Department)selectObj;
							if(mEntity.getIds().contains(department.getId())){
								Form_Option form_Option = new Form_Option();
								form_Option.setName(department.getName());
								form_Option.setSelectionId(department.getId());
								form_options.add(form_Option);
							}
						}else if(selectObj instanceof Form_Option){
							Form_Option option = (Form_Option)selectObj;
							if(mEntity.getIds().contains(option.getSelectionId())){
								form_options.add(option);
							}
						}else if(selectObj instanceof EmployeeInfo){
							EmployeeInfo info = (EmployeeInfo)selectObj;
							if(mEntity.getIds().contains(info.getId())){
								Form_Option option = new Form_Option();
								option.setName(info.getUsername());
								option.setSelectionId(info.getId());
								form_options.add(option);
							}
						}else if(selectObj instanceof FlowStep){
							FlowStep step = (FlowStep)selectObj;
							if(mEntity.getIds().contains(step.getId())){
								Form_Option option = new Form_Option();
								option.setName(step.getTitle());
								option.setSelectionId(step.getId());
								form_options.add(option);
							}
						}
					}
					mEntity.setForm_options( form_options);
				}
		}else{
			mEntity.setIds(null);
			
			ArrayList<Form_Option> form_options1 = new ArrayList<Form_Option>();
			mEntity.setForm_options( form_options1);

		}
	}
	
	/**
	 * 选择时间处理
	 */
	private void computeDateValue(){
		// Reads the displayed text, so the stored content is in whatever format the fields show.
		// Blank fields leave the entity's previous values in place.
		String dateStart = mTextView_DateStart.getText().toString();
		String dateEnd = mTextView_DateEnd.getText().toString();
		if(!TextUtils.isEmpty(dateStart)){
			mEntity.setContent(dateStart);
		}
		if(!TextUtils.isEmpty(dateEnd)){
			mEntity.setEndContent(dateEnd);
		}
		// The preset index and its date type are stored only when a non-zero preset was picked on
		// this screen.
		if(mQuickSelectIndex > 0){
			mEntity.setQuickSelectIndex(mQuickSelectIndex);
			mEntity.setDateType(Utility.getDateTypeByIndex(mQuickSelectIndex));
		}
	}

	/**
	 *  编辑框处理
	 */
	private void computeTextValue() {
		// An empty input leaves the entity's previous content in place.
		String content = mEditText_Input.getText().toString();
		if(!TextUtils.isEmpty(content)){
			mEntity.setContent(content);
		}
	}

	@Override
	public void onDateSet(DatePicker view, int year, int monthOfYear,
			int dayOfMonth) {
		// Builds a Calendar from the picked year, month and day, which keeps the current time of
		// day. The result is written to the field that opened the picker in the form chosen by
		// mFormat, and with no format only the date is shown.
		Calendar c = Calendar.getInstance();
        c.set(year, monthOfYear, dayOfMonth);
        if(clickDateView != null) {
	        if (!TextUtils.isEmpty(mFormat))
			{
				if("yyyy-MM".equals(mFormat)) {
					clickDateView.setText(Utility.getYearMonthDisplay(c.getTimeInMillis()));
				} else if("yyyy-MM-dd".equals(mFormat)){
					clickDateView.setText(Utility.getDateDisplay(c.getTimeInMillis()));
				} else if("yyyy-MM-dd HH:mm".equals(mFormat)) {
					clickDateView.setText(Utility.getDateTimeYYYYMMDDHHMMDisplay(c.getTimeInMillis()));
				}
			} else {
				clickDateView.setText(Utility.getDateDisplay(c.getTimeInMillis()));
			}
        }
	}

	private void setText(long time) {
		if(clickDateView != null) {
			// Formats a time as year-month-day hour:minute for the field that opened the full
			// date-time picker. A time of 0 or below falls back to the current moment. Calendar
			// months are zero-based, so the +1 turns January's 0 into 1 before
			// Utility.TwoLengthNum formats it.
			String result = "";
			Calendar calendar  = Calendar.getInstance();
	        if(time> 0) calendar.setTimeInMillis(time);
	        result   = String.format("%d-%s-%s %s:%s", 
	                calendar.get(Calendar.YEAR),Utility.TwoLengthNum(calendar.get(Calendar.MONTH)+1),Utility.TwoLengthNum(calendar.get(Calendar.DAY_OF_MONTH)),
	                Utility.TwoLengthNum(calendar.get(Calendar.HOUR_OF_DAY)),Utility.TwoLengthNum(calendar.get(Calendar.MINUTE)));
			if(!TextUtils.isEmpty(result)) {
				clickDateView.setText(result);
			}
		}
	}

	/**隐藏时间选择，只编辑框**/
	private void initTextControl() {
		// Text layout with the keyboard shown and all three terms offered. The term defaults to
		// like when the stored term is neither eq nor neq, and any saved content is put back into
		// the input.
		getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
		if(mEntity.getTerm() != null && mEntity.getTerm().equals("eq")){
			mRadioGroup.check(R.id.btn_equal);
		}else if(mEntity.getTerm() != null && mEntity.getTerm().equals("neq")){
			mRadioGroup.check(R.id.btn_no_euqal);
		}else{
			mEntity.setTerm("like");
			mRadioGroup.check(R.id.btn_inclued);
		}
		mEditText_Input.setVisibility(View.VISIBLE);
		mEditText_Input.setHint(R.string.mainline_advance_condition_input_remind);
		mEditText_Input.setInputType(InputType.TYPE_CLASS_TEXT);
		if(!TextUtils.isEmpty(mEntity.getContent())){
			mEditText_Input.setText(mEntity.getContent());
		}
		
		mLayout_DateEnd.setVisibility(View.GONE);
		mLayout_DateStart.setVisibility(View.GONE);
		mQuickSelectLinearlayout.setVisibility(View.GONE);
		mTextView_Bar.setVisibility(View.GONE);
		mLayout_DateHeaderTitle.setVisibility(View.GONE);
		mCalendar_DateSelect.setVisibility(View.GONE);
		mListView.setVisibility(View.GONE);
	}

	/**隐藏选择框，显示时间选择**/
	private void initDateControl() {
		// Date-range layout. The term is limited to eq or neq with eq as the default, though the
		// whole radio group is then hidden. Stored content and end content fill the start and end
		// fields, which are otherwise cleared.
		getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
		if (this.mEntity.getTerm() != null && this.mEntity.getTerm().equals("neq")) {
			 mRadioGroup.check(R.id.btn_no_euqal);
		} else {
			mEntity.setTerm("eq");
			mRadioGroup.check(R.id.btn_equal);
		}
		mRadioGroup.findViewById(R.id.btn_inclued).setVisibility(
				View.GONE);
		mEditText_Input.setVisibility(View.GONE);
		mRadioGroup.setVisibility(View.GONE);
		mLayout_DateHeaderTitle.setVisibility(View.GONE);
		mCalendar_DateSelect.setVisibility(View.GONE);
		mLayout_DateEnd.setVisibility(View.VISIBLE);
		mLayout_DateStart.setVisibility(View.VISIBLE);
		mQuickSelectLinearlayout.setVisibility(View.VISIBLE);
		mTextView_DateStart.setHint(R.string.label_start_date);
		mTextView_DateEnd.setHint(R.string.label_end_date);
		if(!TextUtils.isEmpty(mEntity.getContent())){
			mTextView_DateStart.setText(mEntity.getContent());
		}else{
			mTextView_DateStart.setText("");
		}
		if(!TextUtils.isEmpty(mEntity.getEndContent())){
			mTextView_DateEnd.setText(mEntity.getEndContent());
		}else{
			mTextView_DateEnd.setText("");
		}
		mTextView_Bar.setVisibility(View.GONE);
		mListView.setVisibility(View.GONE);
	}
	
	private void initProgressControl() {
		// A single decimal-number input with the eq or neq term; computeEntityData reads it back
		// through computeTextValue.
		getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
		if (this.mEntity.getTerm() != null && this.mEntity.getTerm().equals("neq")) {
				 mRadioGroup.check(R.id.btn_no_euqal);
		} else {
			mEntity.setTerm("eq");
			mRadioGroup.check(R.id.btn_equal);
		}
		mRadioGroup.findViewById(R.id.btn_inclued).setVisibility(
				View.GONE);
		mEditText_Input.setVisibility(View.VISIBLE);
		mEditText_Input.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
		if(!TextUtils.isEmpty(mEntity.getContent())){
			mEditText_Input.setText(mEntity.getContent());
		}
		mLayout_DateEnd.setVisibility(View.GONE);
		mLayout_DateStart.setVisibility(View.GONE);
		mQuickSelectLinearlayout.setVisibility(View.GONE);
		mLayout_DateHeaderTitle.setVisibility(View.GONE);
		mCalendar_DateSelect.setVisibility(View.GONE);
		mTextView_Bar.setVisibility(View.GONE);
		mListView.setVisibility(View.GONE);
	}

	/**变为可选择人员,默认选中，显示人员列表**/
	private void initSelectUserControl() {
		// Shows the users returned by loadAllUsers at once and also requests the user list. The
		// callback replaces the list when an answer with this callback id arrives. Stored ids are
		// copied before the first setData so they show checked.
		getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
		if (mEntity != null  && mEntity.getTerm() != null && mEntity.getTerm().equals("neq")) {
				 mRadioGroup.check(R.id.btn_no_euqal);
		} else {
			mEntity.setTerm("eq");
			mRadioGroup.check(R.id.btn_equal);
		}
		mRadioGroup.findViewById(R.id.btn_inclued).setVisibility(
				View.GONE);
		mEditText_Input.setVisibility(View.GONE);
		mLayout_DateEnd.setVisibility(View.GONE);
		mLayout_DateStart.setVisibility(View.GONE);
		mQuickSelectLinearlayout.setVisibility(View.GONE);
		mLayout_DateHeaderTitle.setVisibility(View.GONE);
		mCalendar_DateSelect.setVisibility(View.GONE);
		mTextView_Bar.setVisibility(View.VISIBLE);
		String label = mEntity.getFieldName();
		mTextView_Bar.setText(getResources().getString(R.string.choose_menu)+label);
		mListView.setVisibility(View.VISIBLE);
		
		ArrayList<EmployeeInfo> employees = mEmployeeManage.loadAllUsers();
		mFootTextView.setText(R.string.data_loading);
		mEmployeeManage.getUserList(mBaseEmployeeManageCallback.getCallbackId(),"",false);
		if(mEntity.getIds()!=null && mEntity.getIds().size()>0){
			mSelectedIds = new ArrayList<String>();
			for(String id:mEntity.getIds()){
				if(!mSelectedIds.contains(id)){
					mSelectedIds.add(id);
				}
			}
		}
		initEmployInfoListData(employees);
	}

	/**隐藏时间选择，只显示数字编辑框**/
	private void initMoneyControl() {
		// Number-range layout with start and end inputs of integer type, each filled from the
		// entity. The radio group is hidden, so the entity's term is left as it was.
		getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
		mEditText_Input.setVisibility(View.VISIBLE);
		mEditText_Input.setHint(R.string.str_start_number_hint);
		mEditText_Input.setInputType(InputType.TYPE_CLASS_NUMBER);
		if(!TextUtils.isEmpty(mEntity.getContent())){
			mEditText_Input.setText(mEntity.getContent());
		}
		//数字类型区间搜索
		mEditText_endInput.setVisibility(View.VISIBLE);
		mEditText_endInput.setHint(R.string.str_end_number_hint);
		mEditText_endInput.setInputType(InputType.TYPE_CLASS_NUMBER);
		if(!TextUtils.isEmpty(mEntity.getEndContent())){
			mEditText_endInput.setText(mEntity.getEndContent());
		}

		mRadioGroup.setVisibility(View.GONE);
		mLayout_DateEnd.setVisibility(View.GONE);
		mLayout_DateStart.setVisibility(View.GONE);
		mQuickSelectLinearlayout.setVisibility(View.GONE);
		mTextView_Bar.setVisibility(View.GONE);
		mLayout_DateHeaderTitle.setVisibility(View.GONE);
		mCalendar_DateSelect.setVisibility(View.GONE);
		mListView.setVisibility(View.GONE);
	}
	/**变为可选择，默认选中，显示列表**/
	private void initCurrentStepControl(){
		// Step list for the entity's form. Without a form id no request is made and the footer
		// keeps its loading text.
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
		if(mEntity.getTerm() != null && mEntity.getTerm().equals("neq")){
			 mRadioGroup.check(R.id.btn_no_euqal);
		}else{
			mEntity.setTerm("eq");
			mRadioGroup.check(R.id.btn_equal);
		}
		mRadioGroup.findViewById(R.id.btn_inclued).setVisibility(View.GONE);
		mEditText_Input.setVisibility(View.GONE);
		mLayout_DateEnd.setVisibility(View.GONE);
		mLayout_DateStart.setVisibility(View.GONE);
		mQuickSelectLinearlayout.setVisibility(View.GONE);
		mLayout_DateHeaderTitle.setVisibility(View.GONE);
		mCalendar_DateSelect.setVisibility(View.GONE);
		mTextView_Bar.setVisibility(View.VISIBLE);
		String label = mEntity.getFieldName();
		mTextView_Bar.setText(getString(R.string.choose_menu) + label);
		mListView.setVisibility(View.VISIBLE);
		if(mEntity.getIds()!=null && mEntity.getIds().size()>0){
			mSelectedIds = new ArrayList<String>();
			for(String id:mEntity.getIds()){
				if(!mSelectedIds.contains(id)){
					mSelectedIds.add(id);
				}
			}
		}
		mFootTextView.setText(R.string.data_loading);
		if(mEntity != null && !TextUtils.isEmpty(mEntity.getFormId())){
			mWorkflowManage.queryWorkflowSteps(flowManageCallback.getCallbackId(), mEntity.getFormId());
		}
	}
	/**隐藏时间选择，显示部门多选控件**/
	private void initDepartmentControl(){
		// Department list. Ids are copied before the request, and the department callback loads
		// the result.
		getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
		if (mEntity != null  && mEntity.getTerm() != null && mEntity.getTerm().equals("neq")) {
				 mRadioGroup.check(R.id.btn_no_euqal);
		} else {
			mEntity.setTerm("eq");
			mRadioGroup.check(R.id.btn_equal);
		}
		mRadioGroup.findViewById(R.id.btn_inclued).setVisibility(View.GONE);
		mEditText_Input.setVisibility(View.GONE);
		mLayout_DateEnd.setVisibility(View.GONE);
		mLayout_DateStart.setVisibility(View.GONE);
		mQuickSelectLinearlayout.setVisibility(View.GONE);
		mLayout_DateHeaderTitle.setVisibility(View.GONE);
		mCalendar_DateSelect.setVisibility(View.GONE);
		mTextView_Bar.setVisibility(View.VISIBLE);
		String label = mEntity.getFieldName();
		mTextView_Bar.setText(getString(R.string.choose_menu) + label);
		mListView.setVisibility(View.VISIBLE);
		if(mEntity.getIds()!=null && mEntity.getIds().size()>0){
			mSelectedIds = new ArrayList<String>();
			for(String id:mEntity.getIds()){
				if(!mSelectedIds.contains(id)){
					mSelectedIds.add(id);
				}
			}
		}
		mFootTextView.setText(R.string.data_loading);
		mEmployeeManage.getDepartments(mBaseEmployeeManageCallback.getCallbackId());
	}
	/**隐藏时间选择，显示多选控件**/
	private void initCheckBoxControl(){
		// Lays out only the list, title bar and terms; each caller supplies the options itself,
		// either built here or fetched.
		getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
		if (mEntity != null  && mEntity.getTerm() != null && mEntity.getTerm().equals("neq")) {
				 mRadioGroup.check(R.id.btn_no_euqal);
		} else {
			mEntity.setTerm("eq");
			mRadioGroup.check(R.id.btn_equal);
		}
		mRadioGroup.findViewById(R.id.btn_inclued).setVisibility(
				View.GONE);
		mEditText_Input.setVisibility(View.GONE);
		mLayout_DateEnd.setVisibility(View.GONE);
		mLayout_DateStart.setVisibility(View.GONE);
		mQuickSelectLinearlayout.setVisibility(View.GONE);
		mLayout_DateHeaderTitle.setVisibility(View.GONE);
		mCalendar_DateSelect.setVisibility(View.GONE);
		mTextView_Bar.setVisibility(View.VISIBLE);
		String label = mEntity.getFieldName();
		mTextView_Bar.setText(getResources().getString(R.string.choose_menu)+label);
		mListView.setVisibility(View.VISIBLE);
	}

	/**隐藏时间选择框，显示电话编辑框**/
	private void initPhoneControl() {
		// Like the text layout but with a numeric keyboard; the value is saved through
		// computeTextValue.
		getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
		if(mEntity.getTerm() != null && mEntity.getTerm().equals("eq")){
			mRadioGroup.check(R.id.btn_equal);
		}else if(mEntity.getTerm() != null && mEntity.getTerm().equals("neq")){
			mRadioGroup.check(R.id.btn_no_euqal);
		}else{
			mEntity.setTerm("like");
			mRadioGroup.check(R.id.btn_inclued);
		}
		mEditText_Input.setVisibility(View.VISIBLE);
		mEditText_Input.setHint(R.string.mainline_advance_condition_input_remind);
		mEditText_Input.setInputType(InputType.TYPE_CLASS_NUMBER);
		if(!TextUtils.isEmpty(mEntity.getContent())){
			mEditText_Input.setText(mEntity.getContent());
		}
		
		mLayout_DateEnd.setVisibility(View.GONE);
		mLayout_DateStart.setVisibility(View.GONE);
		mQuickSelectLinearlayout.setVisibility(View.GONE);
		mLayout_DateHeaderTitle.setVisibility(View.GONE);
		mCalendar_DateSelect.setVisibility(View.GONE);
		mTextView_Bar.setVisibility(View.GONE);
		mListView.setVisibility(View.GONE);
	}

	@Override
	public void onClick(View v) {
		// Both date fields set clickDateView first, then open a picker by format: year-month,
		// year-month-day, or full date-time. The first two report back through onDateSet, while
		// the full picker records selectTime and writes through setText. With no format, workflow
		// statistics gets the full picker and other callers the day picker.
		switch (v.getId()) {
		case R.id.tv_date_start:
			clickDateView = (TextView) v;
			if (!TextUtils.isEmpty(mFormat)) {
				if ("yyyy-MM".equals(mFormat)) {
					DateSelectUtils.getInstance(mContext).showYearMonth(selectTime, this);
				} else if ("yyyy-MM-dd".equals(mFormat)) {
					DateSelectUtils.getInstance(mContext).showYearMonthDay(selectTime, this);
				} else if ("yyyy-MM-dd HH:mm".equals(mFormat)) {
					DateSelectUtils.getInstance(mContext).showAllDate(selectTime, new DateSelectUtils.OnConfirmCallBack() {
						@Override
						public void onConfirm(long timeInMillis, String timeStr) {
							selectTime = timeInMillis;
							setText(timeInMillis);
						}
					});
				}
			} else if (isFromWorkFlowStatistics){
				DateSelectUtils.getInstance(mContext).showAllDate(selectTime, new DateSelectUtils.OnConfirmCallBack() {
					@Override
					public void onConfirm(long timeInMillis, String timeStr) {
						selectTime = timeInMillis;
						setText(timeInMillis);
					}
				});
			} else {
				DateSelectUtils.getInstance(mContext).showYearMonthDay(selectTime, this);
			}
			break;
		case R.id.tv_date_end:
			clickDateView = (TextView) v;
			if (!TextUtils.isEmpty(mFormat)) {
				if ("yyyy-MM".equals(mFormat)) {
					DateSelectUtils.getInstance(mContext).showYearMonth(selectTime, this);
				} else if ("yyyy-MM-dd".equals(mFormat)) {
					DateSelectUtils.getInstance(mContext).showYearMonthDay(selectTime, this);
				} else if ("yyyy-MM-dd HH:mm".equals(mFormat)) {
					DateSelectUtils.getInstance(mContext).showAllDate(selectTime, new DateSelectUtils.OnConfirmCallBack() {
						@Override
						public void onConfirm(long timeInMillis, String timeStr) {
							selectTime = timeInMillis;
							setText(timeInMillis);
						}
					});
				}
			} else if (isFromWorkFlowStatistics){
				DateSelectUtils.getInstance(mContext).showAllDate(selectTime, new DateSelectUtils.OnConfirmCallBack() {
					@Override
					public void onConfirm(long timeInMillis, String timeStr) {
						selectTime = timeInMillis;
						setText(timeInMillis);
					}
				});
			} else {
				DateSelectUtils.getInstance(mContext).showYearMonthDay(selectTime, this);
			}
			break;
		case R.id.dateend_clear:
			// Clearing empties the text only. computeDateValue then skips the blank field, so the
			// entity keeps any earlier value.
			mTextView_DateEnd.setText("");
			break;
		case R.id.datestart_clear:
			mTextView_DateStart.setText("");
			break;
		default:
			break;
		}
		
	}
	
	@Override
	public void onBackPressed() {
		// Leaves without setResult, so the caller gets the default cancelled result and none of
		// the edits.
		mEditText_Input.clearFocus();
		hideKeyboard(mEditText_Input);
		super.onBackPressed();
	}
	
	/**
	 * Lists the quick-select preset labels from R.array.quick_select_time. A row's position is the
	 * index handled in onItemSelected and stored as the quick-select index.
	 */
	class SpinnerAdapter extends BaseAdapter {
		private List<String> list;
		public SpinnerAdapter(List<String> l) {
			list = l;
		}

		@Override
		public int getCount() {
			if(list != null) {
				return list.size();
			} else {
				return 0;
			}
		}

		@Override
		public Object getItem(int position) {
			if(list != null) {
				return list.get(position);
			} else {
				return null;
			}
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = LayoutInflater.from(mContext).inflate(
						R.layout.form_spinner_listitem, null);
				holder.optionTextView = (TextView)convertView.findViewById(R.id.spinner_tv);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			holder.optionTextView.setTextColor(getResources().getColor(R.color.custom_view_text_color));
			// Positions past the end of the list keep whatever text the recycled row already had.
			if(position < list.size()) {
				holder.optionTextView.setText(list.get(position));
			}
			
			return convertView;
		}
		
	}
	/**
	 * Holder for spinner rows, used by SpinnerAdapter; MyAdapter uses its own nested ViewHolder.
	 */
	class ViewHolder{
		TextView optionTextView;
	}
	/**
	 * Intent extra keys shared with the caller. EXTRA_ITEM_DATA_ENTITY both receives and returns
	 * the entity.
	 */
	public static final String EXTRA_FORMFIELD_ID = "EXTRA_FORMFIELD_ID";
	public static final String EXTRA_ITEM_DATA_ENTITY = "EXTRA_ITEM_DATA_ENTITY";
	/**
	 * Field id from the Intent or from the entity. initialize only checks it for null before
	 * choosing a layout.
	 */
	private String fieldId= "";
}
