/*
 * Lets the user pick a person and either entrust the current workflow step to them with a written
 * reason, or, in CC mode, pick copy recipients and write a message with @-mentions that is handed
 * back to the caller. onCreate binds the views in initView first, then init reads the intent
 * extras, registers flowManageCallback with the shared WorkflowManage and, for CC mode, reshapes
 * the layout. Taps on the select row open a people picker whose result lands in onActivityResult,
 * which fills mSelectedIds, mSelectedEmployee and the name and icon views. The confirm button
 * checks that state, then returns a result or starts an asynchronous entrust call that the
 * callback finishes; the callback is unregistered in onDestroy.
 */
package com.zalmevel.teams.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lordedor.view.CloudEditText;
import com.zalmevel.teams.R;
import com.zalmevel.teams.common.OpenIntentUtilty;
import com.zalmevel.teams.common.Utility;
import com.zalmevel.teams.custom.CustomCheckBox;
import com.zalmevel.teams.custom.fresco.FrescoView;
import com.zalmevel.teams.logic.BaseFlowManageCallback;
import com.zalmevel.teams.logic.EmployeeManage;
import com.zalmevel.teams.logic.WorkflowManage;
import com.zalmevel.teams.logic.impl.IFlowManageCallback;
import com.zalmevel.teams.model.EmployeeInfo;
import com.zalmevel.teams.util.AtUtils;

import java.util.ArrayList;

/**
 * 流程委托中，选取委托人界面，此界面包括功能有选取委托人，和输入委托申请
 */
public class WorkflowEntrustActivity extends SwipeBaseActivity implements View.OnClickListener{

	private Button mConfirmButton;

	private RelativeLayout mSelectPeopleRelativelayout;

	private TextView mNameTextView;

	private TextView mSelectTextView;

	private EditText mInputEditText;

	private EmployeeManage mEmployeeManage;

	private FrescoView mIconFrescoView;

	private EmployeeInfo mSelectedEmployee;

	/**
	 * Request code for the people picker; onClick uses it in both modes, so onActivityResult
	 * handles the picker result in one case and then branches on isWorkflowCC.
	 */
	private final int SELECT_PEOPLE_REQUEST_CODE = 100;

	/**
	 * When true, confirming returns the reason and the employee id to the caller instead of
	 * calling WorkflowManage.
	 */
	private boolean isFromBatchWorkflow = false;
	private WorkflowManage mWorkflowManage;
	private String mRequestId;
    private String mCurrentStepId;

	private LinearLayout mCCLayout;

	private LinearLayout mCCCallBackLayout;

	/**
	 * Chooses between the CC path and the entrust path in init, onClick and onActivityResult.
	 */
	private boolean isWorkflowCC;

	private CustomCheckBox mCCCustomCheckBox;

	private CloudEditText mCCEditText;
	private static final int REQUEST_CODE_GO_TO_AT_PEOPLE = 101;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.entrust_workflow_layout);
		setCustomTitle(getString(R.string.work_flow_entrust));
		setHomeAsBackImage();
		// initView must run before init, because init's CC branch writes to views that only
		// initView looks up.
		initView();
		init();
	}

	private void init() {
		mCurrentStepId = getIntent().getStringExtra("EXTRA_CURRENT_STEP_ID");
		isWorkflowCC = getIntent().getBooleanExtra("EXTRA_WORKFLOW_IS_FROM_CC", false);
		isFromBatchWorkflow = getIntent().getBooleanExtra("isFromBatch", false);
		mEmployeeManage = EmployeeManage.getInstance(this);
		mWorkflowManage = WorkflowManage.getInstance(this);
		// Paired with unRegFlowManageListener in onDestroy, so this callback gets manager events
		// only while the screen exists.
		mWorkflowManage.regFlowManageListener(flowManageCallback);
		mRequestId = getIntent().getStringExtra("requestId");
		// CC mode changes the title, shows the recipient row, the feedback checkbox and the
		// mention editor, and hides the plain reason input.
		if (isWorkflowCC) {
			setCustomTitle(R.string.work_flow_cc_title);
			mSelectTextView.setText(getResources().getString(R.string.select_workflow_people));
			mCCEditText.setHint(getResources().getString(R.string.workflow_cc_edittext_hint));
			mConfirmButton.setText(getResources().getString(R.string.select_cc_confirm_text));
			mCCLayout.setVisibility(View.VISIBLE);
			mCCCallBackLayout.setVisibility(View.VISIBLE);
			mCCEditText.setVisibility(View.VISIBLE);
			mInputEditText.setVisibility(View.GONE);
			// Tapping anywhere on the feedback row flips the checkbox, so the user does not have
			// to hit the box itself.
			mCCCallBackLayout.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					mCCCustomCheckBox.setChecked(!mCCCustomCheckBox.isChecked(), true);
				}
			});
			mCCEditText.addTextChangedListener(new TextWatcher() {
				// Caret position recorded before each edit, so afterTextChanged can work out what
				// was just inserted.
				private int editSelectionStart;
				@Override
				public void onTextChanged(CharSequence s, int start, int before, int count) {}
				@Override
				public void beforeTextChanged(CharSequence s, int start, int count, int after) {
					editSelectionStart = mCCEditText.getSelectionStart();
				}
				@Override
				public void afterTextChanged(Editable s) {
					// If the caret moved from 5 to 6 and substring(5, 6) is "@", the @ picker
					// opens. Pasting "a@" gives a two-character substring and opens nothing, and
					// deletions move the caret back, so they are skipped.
					int selectionEnd = mCCEditText.getSelectionStart();
					// 输入了字符
					if (editSelectionStart < selectionEnd) {
						if ((!TextUtils.isEmpty(s))
								&& (s.toString().substring(editSelectionStart, selectionEnd).equals("@"))) {
							gotoAtPeople(WorkflowEntrustActivity.this);
						}
					}
				}
			});
		}
	}



	private void initView() {
		mCCLayout = (LinearLayout) findViewById(R.id.workflow_cc_layout);
		mCCEditText = (CloudEditText) findViewById(R.id.workflow_cc_cloud_edittext);
		mCCCallBackLayout = (LinearLayout) findViewById(R.id.workflow_cc_is_callback_linearlayout);
		mCCCustomCheckBox = (CustomCheckBox) findViewById(R.id.workflow_cc_checkbox);

		mSelectTextView = (TextView) findViewById(R.id.workflow_select_text);
		mSelectPeopleRelativelayout = (RelativeLayout) findViewById(R.id.entrust_select_people_relativelayout);
		mSelectPeopleRelativelayout.setOnClickListener(this);

		mNameTextView = (TextView) findViewById(R.id.workflow_edit_item_people_name_one);

		mIconFrescoView = (FrescoView) findViewById(R.id.workflow_edit_item_frescoview_one);

		mConfirmButton = (Button) findViewById(R.id.entrust_button);
		mConfirmButton.setOnClickListener(this);

		mInputEditText = (EditText) findViewById(R.id.entrust_input_edittext);
		// Tracks overflow against maxLength: 2005 characters sets mErrorLength to 5 and shows an
		// error naming 5; 2000 or fewer resets it to 0.
		mInputEditText.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable editable) {
				if (editable != null) {
					// onClick blocks submission while mErrorLength is above zero.
					if (editable.toString().length() > maxLength) {
						int error = editable.length() - maxLength;
						mErrorLength = error;
						mInputEditText.setError(getString(R.string.over) + String.valueOf(error)
								+ getString(R.string.over_text_count));
					} else {
						mErrorLength = 0;
					}
				}
			}
		});
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
			case android.R.id.home:
				onBackPressed();
				break;
			default:
				break;
		}
		// The home item still falls through to the superclass after onBackPressed has run.
		return super.onOptionsItemSelected(item);
	}

	/***
	 * 委托流程按钮点击事件，对按钮和选取委托人按钮做响应
	 * **/
	@Override
	public void onClick(View v) {
	    switch (v.getId()) {
		    case R.id.entrust_select_people_relativelayout:
		    	if (isWorkflowCC) {
		    		// Both branches reuse one request code and pass the current mSelectedIds; they
		    		// differ only in the boolean flag and the picker title.
		    		OpenIntentUtilty.openSelectManager(this, SELECT_PEOPLE_REQUEST_CODE, mSelectedIds, false, getString(R.string.select_workflow_people));
		    	} else {
		    		OpenIntentUtilty.openSelectManager(this, SELECT_PEOPLE_REQUEST_CODE, mSelectedIds, true, this.getString(R.string.title_activity_select_entrust_people));
		    	}
			    break;
		    case R.id.entrust_button:
		    	// The overflow check only applies when the reason box has text; mErrorLength stays
		    	// above zero only while the text is over the limit.
		    	if (!TextUtils.isEmpty(mInputEditText.getText().toString())) {
		    		if (mErrorLength > 0) {
		    			Toast.makeText(this, this.getString(R.string.select_entrust_input_error_remind), Toast.LENGTH_SHORT).show();
		    			return;
		    		}
		    	}
		    	// The CC path needs at least one recipient and non-empty mention text, then
		    	// returns at once, so none of the entrust checks below run for it.
		    	if (isWorkflowCC) {
		    		if (mSelectedIds == null || mSelectedIds.size() == 0) {
						Toast.makeText(this, getString(R.string.workflow_cc_add_people_remind), Toast.LENGTH_SHORT).show();
						return;
					}
		    		if (TextUtils.isEmpty(mCCEditText.getText().toString())) {
		    			Toast.makeText(this, getString(R.string.workflow_cc_edittext_hint), Toast.LENGTH_SHORT).show();
		    			return;
		    		}
		    		//返回抄送结果
		    		setCCResult();
		    		return;
				}

			    // mSelectedEmployee is null when nothing was picked or when loadUser found no
			    // employee for the picked id.
			    if (mSelectedEmployee == null || TextUtils.isEmpty(mSelectedEmployee.getId())) {
				    Toast.makeText(this, this.getString(R.string.select_entrust_people_toast), Toast.LENGTH_SHORT).show();
				    return;
			    }

			    if (TextUtils.isEmpty(mInputEditText.getText().toString())) {
				    Toast.makeText(this, this.getString(R.string.select_entrust_input_remind), Toast.LENGTH_SHORT).show();
				    return;
			    }

			    // Batch mode hands back "content" and "selectedEmployee" for the caller to submit.
			    // Otherwise the entrust request runs through the manager, and the screen stays
			    // open until onEntrustWorkflowSuccess sees this callback's id.
			    if (isFromBatchWorkflow) {
				    Intent intent = new Intent();
				    intent.putExtra("content", mInputEditText.getText().toString());
				    intent.putExtra("selectedEmployee", mSelectedEmployee.getId());
				    setResult(Activity.RESULT_OK, intent);
				    finish();
			    } else {
			    	mWorkflowManage.onEntrustWorkFlow(flowManageCallback.getCallbackId(), mRequestId,
						    mSelectedEmployee.getId(), mInputEditText.getText().toString(), mCurrentStepId);
			    }
			    break;
		    default:
			    break;
	    }
	}

	/**
	 * 设置抄送结果
	 */
	private void setCCResult() {
		Intent intent = new Intent();
		// The mention text, the mentioned ids, their positions and the links all come from
		// mCCEditText; the copy recipients come from mSelectedIds.
		intent.putExtra("TASK_TITLE", mCCEditText.getAllTexts());
		intent.putStringArrayListExtra("EXTRA_FEEDBACK_ATUSERID", mCCEditText.getAllReturnStringList());
		intent.putIntegerArrayListExtra("EXTRA_FEEDBACK_ATUSERIDINDEX", mCCEditText.getAllAtIndex());
		intent.putExtra("EXTRA_FEEDBACK_AT", mCCEditText.getAllAtLink());
		intent.putExtra("EXTRA_WORKFLOW_COPY_IS_NEED_FEEDBACK", mCCCustomCheckBox.isChecked());
		// onActivityResult can store a null list here, so it is replaced with an empty one to keep
		// the recipient extra non-null.
		if (mSelectedIds == null) {
			mSelectedIds = new ArrayList<String>();
		}
		intent.putExtra("EXTRA_WORKFLOW_COPY_PEOPLE_ARRAY", mSelectedIds);
      setResult(RESULT_OK, intent);
      finish();
      // Sets the exit animation for this finishing screen.
      overridePendingTransition(R.anim.animation_left_in, R.anim.animation_right_out);
	}

	/**
	 * 添加@人员
	 * @param activity
	 */
	private void gotoAtPeople(Activity activity) {
		// Opens the @ picker under request code 101; its result is inserted into mCCEditText in
		// onActivityResult.
		OpenIntentUtilty.openSelectAtUsers(activity, REQUEST_CODE_GO_TO_AT_PEOPLE, false, false,
				mContext.getString(R.string.title_activity_select_user_at), true);
		activity.overridePendingTransition(R.anim.animation_right_in, R.anim.animation_left_out);

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
			case SELECT_PEOPLE_REQUEST_CODE:
				if (data != null) {
					ArrayList<String> array = data
							.getStringArrayListExtra("USER_IDS");
					// The picked list replaces the old selection outright, and may be null if the
					// picker sent none.
					mSelectedIds = array;
					if (isWorkflowCC) {
						if (array != null && array.size() > 0) {
							mCCLayout.removeAllViews();
							// The chosen ids are shown as people views with 2 passed as the count;
							// above two, the name text shows the total, so 5 ids shows "5".
							mCCLayout.addView(Utility.setUpPeopleView(array, 2, this));
							if (array.size() > 2) {
								mNameTextView.setText(String.valueOf(array.size()));
							} else {
								mNameTextView.setText("");
							}
						} else {
							mCCLayout.removeAllViews();
							mNameTextView.setText("");
						}
					} else {
						if (array != null && array.size() > 0) {
							mIconFrescoView.setVisibility(View.VISIBLE);
							// Entrust mode uses only the first picked id. If loadUser returns
							// null, mSelectedEmployee becomes null and the method returns before
							// the name and icon are updated, so confirm later refuses with the
							// select-person toast.
							EmployeeInfo selectedEmployee = mEmployeeManage.loadUser(array.get(0));
							mSelectedEmployee = selectedEmployee;
							if (selectedEmployee == null) {
								return;
							}
							setPeopleIcon(selectedEmployee, mIconFrescoView);
							if (!TextUtils.isEmpty(selectedEmployee.getUsername())) {
								mNameTextView.setText(selectedEmployee.getUsername());
							} else {
								mNameTextView.setText("");
							}
						} else {
							// An empty pick clears the selection, so confirm refuses until someone
							// is chosen again.
							mSelectedEmployee = null;
							mIconFrescoView.setVisibility(View.GONE);
							mNameTextView.setText("");
						}
					}
				}
				break;
			case REQUEST_CODE_GO_TO_AT_PEOPLE:
				if (data != null) {
					ArrayList<String> userids = data.getStringArrayListExtra("USER_IDS");
					ArrayList<String> departs = data.getStringArrayListExtra("EXTRA_DEPARTMENT_IDS");
					ArrayList<String> groups = data.getStringArrayListExtra("EXTRA_CHATGROUP_IDS");
					boolean mSelectMemebrIsMultiple = data.getBooleanExtra("EXTRA_SELECT_MEMBER_MATTER", false);
					// Users, departments and chat groups from the picker are written as mentions
					// into mCCEditText, the same editor that setCCResult reads.
					AtUtils.insertAtUsers(mContext,userids,departs,groups,mSelectMemebrIsMultiple,mCCEditText);
				}
				break;
			default:
				break;
		}
		
	}

	public void setPeopleIcon(EmployeeInfo employee, FrescoView frescoView) {
		FrescoView.displayUserAvatarP3(frescoView, employee);
	}
	
	
	/**
	 * WorkflowManage is a shared instance, so each event is checked against this callback's own id
	 * and only the request started from onClick closes the screen.
	 */
	IFlowManageCallback flowManageCallback = new BaseFlowManageCallback() {
		@Override
		public void onEntrustWorkflowSuccess(long callbackId) {
			super.onEntrustWorkflowSuccess(callbackId);
			if (callbackId != flowManageCallback.getCallbackId()) {
				return;
			}
			Toast.makeText(WorkflowEntrustActivity.this, 
					WorkflowEntrustActivity.this.getString(R.string.select_entrust_success), 
					Toast.LENGTH_SHORT).show();
			// Only the result code goes back to the caller; success carries no extras.
			setResult(Activity.RESULT_OK);
			finish();
		};
		
		@Override
		public void onEntrustWorkflowFaile(long callbackId) {
			// Failure only passes to the base class; the screen stays open so the user can retry.
			super.onEntrustWorkflowFaile(callbackId);
		};
	};
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Removes the listener that init registered, so the finished screen stops getting manager
		// events.
		if (mWorkflowManage != null) {
			mWorkflowManage.unRegFlowManageListener(flowManageCallback);
		}
	}

	/**
	 * Starts as an empty list, so the first picker launch gets no prior selection.
	 */
	private ArrayList<String> mSelectedIds = new ArrayList<String>();
	/**
	 * Most characters allowed in the reason box before confirm is blocked.
	 */
	private int maxLength = 2000;
	/**
	 * Number of characters over maxLength, kept by the reason box's watcher; 0 means within the
	 * limit.
	 */
	private int mErrorLength = 0;

}
