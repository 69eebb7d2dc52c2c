/*
 * Shows one module screen, such as tasks, customers, documents, blogs, workflows, targets,
 * schedule or reports, for the user id passed in the intent. onCreate adds the content fragment
 * named by an intent extra, tagged with its class simple name, then puts a matching filter
 * fragment into a sliding side menu. Filter callbacks from that menu close it and pass the
 * criteria to the content fragment found by the same tag. The options menu and the bottom buttons
 * open create, card, home or chat screens. Blog publishing starts in onActivityResult, uploads the
 * attached files one at a time through the registered FileManage callback, and publishes only
 * after the last upload succeeds; both sides share the file, attachment and blog fields.
 */
package com.zalmevel.teams.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.LinearLayout;

import com.slidingmenu.SlidingMenu;
import com.zalmevel.teams.R;
import com.zalmevel.teams.common.Constants;
import com.zalmevel.teams.common.OpenIntentUtilty;
import com.zalmevel.teams.common.Utility;
import com.zalmevel.teams.domain.ChatTarget;
import com.zalmevel.teams.fragment.AttendanceFragment;
import com.zalmevel.teams.fragment.BlogFragment;
import com.zalmevel.teams.fragment.CustomerFragment;
import com.zalmevel.teams.fragment.DocumentFragment;
import com.zalmevel.teams.fragment.FilterReportFormFragment;
import com.zalmevel.teams.fragment.FilterReportFragment;
import com.zalmevel.teams.fragment.FilterWorkflowFragment;
import com.zalmevel.teams.fragment.ReportFormFragment;
import com.zalmevel.teams.fragment.ReportFragment;
import com.zalmevel.teams.fragment.ScheduleFragment;
import com.zalmevel.teams.fragment.WorkTankFragment;
import com.zalmevel.teams.fragment.WorkTargetListFragment;
import com.zalmevel.teams.fragment.WorkflowListFragment;
import com.zalmevel.teams.fragment.filter.CommonFilterFragment;
import com.zalmevel.teams.imkit.WeaverIM;
import com.zalmevel.teams.logic.BaseFileManegeCallback;
import com.zalmevel.teams.logic.BlogManage;
import com.zalmevel.teams.logic.EmployeeManage;
import com.zalmevel.teams.logic.FileManage;
import com.zalmevel.teams.model.Attachment;
import com.zalmevel.teams.model.CacheContentEntity;
import com.zalmevel.teams.model.EmployeeInfo;
import com.zalmevel.teams.model.FilterParam;
import com.zalmevel.teams.model.Folder;
import com.zalmevel.teams.model.FormInfo;
import com.zalmevel.teams.model.Module;
import com.zalmevel.teams.model.Report;
import com.zalmevel.teams.model.ReportCalendar;
import com.zalmevel.teams.model.form.Form;
import com.zalmevel.teams.util.SharedPreferencesUtil;

import java.io.File;
import java.util.ArrayList;

public class OthersModuleActivity extends BaseActivity implements View.OnClickListener {

	private Button mButton_Card;
	private Button mButton_GoHome;
	private Button mButton_Wechat;
	/**
	 * Holds the card, home and chat buttons; onCreate hides it for the unread-blog view and for
	 * the logged-in user's own screen.
	 */
	private LinearLayout mLayout_Bottom;

    private FileManage mFileManage;

	private SlidingMenu mSlidingMenu;

	private FragmentManager mFragmentManager;

	/**
	 * Class simple name of the content fragment. It picks the fragment, the side-menu filter and
	 * the create action, and it is also the tag the content fragment is stored under.
	 */
	private String mFragmentName;

	/**
	 * Used when the intent names no fragment, so the task list with the task filter is the default
	 * screen.
	 */
	private final static String ROOT_NAME = WorkTankFragment.class
			.getSimpleName();

	/**
	 * Id of the user whose module is shown; onCreate stops early when it is empty.
	 */
	private String mUserId;

	private EmployeeManage mEmployeeManage;

	private EmployeeInfo mEmployeeInfo;

	private boolean isBlogUnread = false;
	/**
	 * Read from the CARDINFO extra; passed to several fragments, and it makes the home item go
	 * back.
	 */
	private boolean isCardInfo = false;
	private static final int REQUEST_CODE_PUBLISH = 1;
    private final int REQUEST_CODE_SELECTFOLDERSTOUP = 998;

	/**
	 * Set when the first file upload of a publish starts, and cleared each time onApiFinished
	 * runs.
	 */
	private boolean isNowPublish = false;

    /**
     * Attachments returned by successful uploads, in upload order; recreated empty for each
     * publish, so its size counts the finished uploads.
     */
    private ArrayList<Attachment> mAttachments;
    /**
     * Files of the current publish. Null means no upload batch is running, and the upload
     * callbacks ignore events while it is null.
     */
    private ArrayList<File> mFiles;
    /**
     * Generated once per publish; used both as the owner id of each upload and as the id of the
     * published blog.
     */
    private String blogId;
    private String blogText;
    private double longitude;
    private double latitude;
    private String address;
    /**
     * True when the user gave no text, so the text is built from the attachment names once all
     * uploads finish.
     */
    private boolean isNeedDefaultText = false;

    /**
     * Registered in onCreate and unregistered in onDestroy; it drives the one-by-one upload that
     * onActivityResult starts and ends it with the publish.
     */
    BaseFileManegeCallback mBaseFileManegeCallback = new BaseFileManegeCallback(){

        @Override
        public void onUploadSuccess(String cid, String path,
                                    Attachment attach) {
            super.onUploadSuccess(cid, path, attach);
            // Uploads not started by this screen, or those arriving after a failed batch, come in
            // while mFiles is null and are ignored.
            if (mFiles == null) {
                return;
            }
            // Index of the uploaded file in mFiles; it stays -1 when the path matches none of
            // them, and then nothing changes.
            int matched = -1;
            for (File file : mFiles) {
                if (file.getAbsolutePath().equals(path)) {
                    matched = mFiles.indexOf(file);
                    mAttachments.add(attach);
                    break;
                }
            }
            if (matched < 0) {
                return;
            }

            // Each success adds one attachment, so equal sizes mean the last file is done.
            // Example: with two files named a.jpg and b.doc, text becomes the default text
            // followed by "a.jpg","b.doc", and the two ids are collected in the same order.
            if (mAttachments.size() == mFiles.size()) {
                ArrayList<String> selectAids = new ArrayList<String>();
                String text = getResourcesString(R.string.blog_default_text);
                for (int i = 0; i < mAttachments.size(); i++) {
                    if (i == mAttachments.size() - 1){
                        text += "\"" + mAttachments.get(i).getName() + "\"";
                    }else{
                        text += "\"" + mAttachments.get(i).getName() + "\",";
                    }
                    selectAids.add(mAttachments.get(i).getId());
                }

                if (isNeedDefaultText) {
                    blogText = text;
                }

                isNeedDefaultText = false;

                // Publishes with the collected attachment ids; clearing mFiles afterwards ends the
                // batch, so late callbacks fall into the early return.
                BlogManage.getInstance(mContext).publishBlog(getCallbackId(), blogId, blogText, -1L, latitude,
                        longitude, address, true, selectAids, null);
                mFiles = null;
            } else {
                // upload the next file in the list
                // Progress reads as files done over total. After the first of three files it shows
                // 1/3, and then file index 1, the second file, is uploaded.
                int index = matched;
                showMessage(getResourcesString(R.string.comment_attachment_upload)
                        + (index + 1) + "/" + (mFiles.size()));
                showProgressDialog(true);

                // The file after the matched one is uploaded next, so the mFiles order sets the
                // upload order and only one upload runs at a time.
                mFileManage.uploadFile(blogId, mFiles.get(index + 1));
            }
        }

        @Override
        public void onUploadError(String cid, String path) {
            super.onUploadError(cid, path);
            showMessage(getResourcesString(R.string.comment_attachment_upload_failed));
            // Only a failure on one of this batch's own files stops it. Setting mFiles to null
            // drops the remaining uploads and the pending publish.
            if (mFiles != null) {
                for (File file : mFiles) {
                    if (file.getAbsolutePath().equals(path)) {
                        mFiles = null;
                        showProgressDialog(false);
                        break;
                    }
                }
            }
        }

        @Override
        public void onApiFinished() {
            super.onApiFinished();
            // Keeps the dialog up while a batch is between uploads; hides it when no batch runs or
            // when every file has its attachment.
            if (mAttachments == null || mFiles == null) {
                showProgressDialog(false);
            } else if (mAttachments.size() == mFiles.size()) {
                showProgressDialog(false);
            }
            isNowPublish = false;
        }
    };

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_fragment);

		mEmployeeManage = EmployeeManage.getInstance(this);
        mFileManage = FileManage.getInstance(this);
        mFileManage.regFileManageListener(mBaseFileManegeCallback);

		mUserId = getIntent().getStringExtra("USER_IDS");

		if (TextUtils.isEmpty(mUserId)) {
			return;
		}
		mFragmentName = getIntent().getStringExtra(
				"EXTRA_FRAGMENT_NAME");

		isBlogUnread = getIntent().getBooleanExtra("EXTRA_BLOG_UNREAD",
				false);

		// An empty or missing name falls back to the task list.
		if (TextUtils.isEmpty(mFragmentName)) {
			mFragmentName = ROOT_NAME;
		}
		mFragmentManager = getSupportFragmentManager();
		isCardInfo = getIntent().getBooleanExtra("CARDINFO",
				false);
		// addFragment must run first: initSlidingMenu looks up the task fragment by tag to link
		// its dropdown to the filter.
		addFragment();
		initSlidingMenu();

		// 底部按钮
		mLayout_Bottom = (LinearLayout) findViewById(R.id.bottom_layout);
		mLayout_Bottom.setVisibility(View.VISIBLE);

		// Hidden for the unread-blog view and when the shown user is the logged-in user.
		if (isBlogUnread || isLoginUser()) {
			mLayout_Bottom.setVisibility(View.GONE);
		}
		mButton_Card = (Button) findViewById(R.id.btn_card);
		mButton_GoHome = (Button) findViewById(R.id.btn_gohome);
		mButton_Wechat = (Button) findViewById(R.id.btn_wechat);

		mButton_Card.setOnClickListener(this);
		mButton_GoHome.setOnClickListener(this);
		mButton_Wechat.setOnClickListener(this);

		if (!TextUtils.isEmpty(mUserId)) {
			mEmployeeInfo = mEmployeeManage.loadUser(mUserId);
		}

		// The card label follows the stored sex. An unknown user, or any value other than
		// "female", gets the his-card text.
		if (mEmployeeInfo != null) {
			if ("female".equals(mEmployeeInfo.getSex())) {
				mButton_Card.setText(getResourcesString(R.string.her_card));
			} else {
				mButton_Card.setText(getResourcesString(R.string.his_card));
			}
		} else {
			mButton_Card.setText(getResourcesString(R.string.his_card));
		}
		// Chatting with yourself is not offered, so the chat button is hidden on your own screen.
		if (isLoginUser()) {
			mButton_Wechat.setVisibility(View.GONE);
		} else {
			mButton_Wechat.setVisibility(View.VISIBLE);
		}
	}

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mFileManage.unRegFileManageListener(mBaseFileManegeCallback);
    }

    @Override
	protected void onResume() {
		super.onResume();
	}

	/**
	 * Passes the report and calendar to the report filter in the side menu when initSlidingMenu
	 * added it; otherwise nothing happens.
	 */
	public void setReportFilter(Report report, ReportCalendar calendar) {
		FilterReportFragment filterTask = (FilterReportFragment) mFragmentManager
				.findFragmentByTag(FilterReportFragment.class.getSimpleName());
		if (filterTask != null) {
			filterTask.updateFilter(report, calendar);
		}
	}

	/**
	 * Adds the content fragment named by mFragmentName under that name as its tag. A name that
	 * matches no branch adds nothing and leaves the content area empty.
	 */
	private void addFragment() {
		if (mFragmentName.equals(WorkTankFragment.class.getSimpleName())) {
			WorkTankFragment workTank = WorkTankFragment.newInstance(mUserId);
			mFragmentManager.beginTransaction()
					.add(R.id.content_fragment, workTank, mFragmentName)
					.commit();
			// Runs the add at once so that findFragmentByTag in initSlidingMenu already sees the
			// task fragment; the other branches commit asynchronously.
			mFragmentManager.executePendingTransactions();
		} else if (mFragmentName.equals(CustomerFragment.class.getSimpleName())) {
			CustomerFragment customer = CustomerFragment.newInstance(mUserId,
					isCardInfo);
			mFragmentManager.beginTransaction()
					.add(R.id.content_fragment, customer, mFragmentName)
					.commit();
		} else if (mFragmentName.equals(DocumentFragment.class.getSimpleName())) {
			DocumentFragment document = DocumentFragment.newInstance(mUserId);
			mFragmentManager.beginTransaction()
					.add(R.id.content_fragment, document, mFragmentName)
					.commit();
		} else if (mFragmentName.equals(BlogFragment.class.getSimpleName())) {
			// The unread view opens the unread tab. Otherwise both the logged-in-user path and the
			// other-user path open the mine tab with the card flag.
			if (isBlogUnread) {
				BlogFragment blog = BlogFragment.newInstance(mUserId,
						BlogFragment.BlogSelectItem.unread);
				mFragmentManager.beginTransaction()
						.add(R.id.content_fragment, blog, mFragmentName)
						.commit();
			} else {
				if (SharedPreferencesUtil.getLoginUserId(this).equals(mUserId)) {
					BlogFragment blog = BlogFragment.newInstance(isCardInfo,
							mUserId, BlogFragment.BlogSelectItem.mine);
					mFragmentManager.beginTransaction()
							.add(R.id.content_fragment, blog, mFragmentName)
							.commit();
				} else {
					BlogFragment blog = BlogFragment.newInstance(isCardInfo,
							mUserId, BlogFragment.BlogSelectItem.mine);
					mFragmentManager.beginTransaction()
							.add(R.id.content_fragment, blog, mFragmentName)
							.commit();
				}
			}
		} else if (mFragmentName.equals(WorkflowListFragment.class
				.getSimpleName())) {
			WorkflowListFragment workflow = null;
			// The card flag is passed only when it is set; otherwise the single-argument factory
			// is used.
			if (isCardInfo) {
				workflow = WorkflowListFragment.newInstance(mUserId, isCardInfo);
			} else {
				workflow = WorkflowListFragment.newInstance(mUserId);
			}
			mFragmentManager.beginTransaction()
					.add(R.id.content_fragment, workflow, mFragmentName)
					.commit();
		} else if (mFragmentName.equals(AttendanceFragment.class
				.getSimpleName())) {
			AttendanceFragment attendance = AttendanceFragment
					.newInstance(mUserId);
			mFragmentManager.beginTransaction()
					.add(R.id.content_fragment, attendance, mFragmentName)
					.commit();
		} else if (mFragmentName.equals(WorkTargetListFragment.class
				.getSimpleName())) {
			WorkTargetListFragment target = WorkTargetListFragment.newInstance(
					mUserId, isCardInfo);
			mFragmentManager.beginTransaction()
					.add(R.id.content_fragment, target, mFragmentName)
					.commit();
		} else if (mFragmentName.equals(ScheduleFragment.class.getSimpleName())) {
			ScheduleFragment schedule = ScheduleFragment.newInstance(mUserId,
					true);
			mFragmentManager.beginTransaction()
					.add(R.id.content_fragment, schedule, mFragmentName)
					.commit();
		} else if (mFragmentName.equals(ReportFragment.class.getSimpleName())) {
			ReportFragment report = ReportFragment.newInstance(mUserId, false);
			mFragmentManager.beginTransaction()
					.add(R.id.content_fragment, report, mFragmentName).commit();
		}
	}

	/**
	 * Swaps the content fragment but keeps mFragmentName as its tag, so lookups by that name find
	 * the new fragment.
	 */
	public void replaceFragment(Fragment target) {
		mFragmentManager
				.beginTransaction()
				.replace(R.id.content_fragment, target, mFragmentName)
				.setTransition(4096)
				.commit();
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// Checked only on the press that starts a gesture. The event is always passed on
		// afterwards, so hiding the keyboard never consumes the touch.
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			// 获得当前得到焦点的View
			View v = getCurrentFocus();
			if (Utility.isShouldHideInput(v, ev)) {
				InputMethodManager imm = (InputMethodManager) mContext
						.getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
			}
		}
		return super.dispatchTouchEvent(ev);
	}

	/**
	 * Builds the side menu and fills its left_fragment container with the filter that matches
	 * mFragmentName. The task, blog, attendance and any other unmatched name all fall to the final
	 * task-filter branch.
	 */
	private void initSlidingMenu() {

		// configure the SlidingMenu
		mSlidingMenu = new SlidingMenu(this);
		mSlidingMenu.setOffsetFadeDegree(0.4f);
		mSlidingMenu.setMode(1);
		mSlidingMenu.setBehindOffsetRes(R.dimen.slidingmenu_offset);
		mSlidingMenu.setFadeDegree(0.35f);
		mSlidingMenu.setSelectorDrawable(R.drawable.ic_launcher);
		mSlidingMenu.attachToActivity(this, 1);
		mSlidingMenu.setMenu(R.layout.left_fragment);
		if (CustomerFragment.class.getSimpleName().equals(mFragmentName)) {
			CommonFilterFragment filterCustomerFrag = CommonFilterFragment
					.newInstance(Module.customer);
			getSupportFragmentManager()
					.beginTransaction()
					.replace(R.id.left_fragment, filterCustomerFrag,
							CommonFilterFragment.class.getSimpleName())
					.commit();
		} else if (DocumentFragment.class.getSimpleName().equals(mFragmentName)) {
			CommonFilterFragment filterDocumentFrag = CommonFilterFragment
					.newInstance(Module.document);
			getSupportFragmentManager()
					.beginTransaction()
					.replace(R.id.left_fragment, filterDocumentFrag,
							CommonFilterFragment.class.getSimpleName())
					.commit();
		} else if (WorkflowListFragment.class.getSimpleName().equals(mFragmentName)) {
			FilterWorkflowFragment filterWorkflowFrag = new FilterWorkflowFragment();
			Bundle bundle = new Bundle();
			bundle.putSerializable("MODULE", Module.workflow);
			filterWorkflowFrag.setArguments(bundle);
			getSupportFragmentManager()
					.beginTransaction()
					.replace(R.id.left_fragment, filterWorkflowFrag,
							FilterWorkflowFragment.class.getSimpleName())
					.commit();
		} else if (mFragmentName.equals(WorkTargetListFragment.class
				.getSimpleName())) {
			CommonFilterFragment filterTarget = CommonFilterFragment
					.newInstance(Module.mainline);
			getSupportFragmentManager()
					.beginTransaction()
					.replace(R.id.left_fragment, filterTarget,
							CommonFilterFragment.class.getSimpleName())
					.commit();
		} else if (mFragmentName.equals(ReportFragment.class.getSimpleName())) {
			FilterReportFragment filterReport = new FilterReportFragment();
			getSupportFragmentManager()
					.beginTransaction()
					.replace(R.id.left_fragment, filterReport,
							FilterReportFragment.class.getSimpleName())
					.commit();
		} else if (mFragmentName.equals(ScheduleFragment.class.getSimpleName())) {
			CommonFilterFragment filterFragment = CommonFilterFragment
					.newInstance(Module.calendar);
			getSupportFragmentManager()
					.beginTransaction()
					.replace(R.id.left_fragment, filterFragment,
							CommonFilterFragment.class.getSimpleName())
					.commit();
		} else {
			final CommonFilterFragment filterTaskFrag = CommonFilterFragment
					.newInstance(Module.task);
			getSupportFragmentManager()
					.beginTransaction()
					.replace(R.id.left_fragment, filterTaskFrag,
							CommonFilterFragment.class.getSimpleName())
					.commit();

			// Links the task list's dropdown to the task filter so a change of load type there
			// updates the filter. An existing listener is never replaced.
			final Fragment fragment = mFragmentManager
					.findFragmentByTag(mFragmentName);
			if (fragment != null && fragment instanceof WorkTankFragment) {
				WorkTankFragment workTankFragment = ((WorkTankFragment) fragment);
				if (workTankFragment != null
						&& workTankFragment.getDropdownChangeListener() == null) {
					workTankFragment
							.setOnDropdownChangeListener(new WorkTankFragment.DropdownChangeListener() {

								@Override
								public void onDropdownChangeListener(Constants.LoadDataType type) {
									filterTaskFrag.setLoadDataType(type);
								}
							});
				}
			}
		}
		mSlidingMenu.setTouchModeAbove(2);
		mSlidingMenu.setFadeEnabled(false);
		mSlidingMenu.setBehindScrollScale(0.0f);
	}

	/**
	 * Each filter callback first closes the side menu, then passes the criteria to the content
	 * fragment found by its class tag; if that fragment is not showing, the criteria are dropped.
	 */
	@Override
	public void onFilterTask(Constants.CommentType type, ArrayList<String> responseTeamUserIDs,
			ArrayList<String> commentTeamUserIDs,
			ArrayList<String> participateTeamUserIDs,
			ArrayList<String> followersTeamUserIDs,
			boolean selectFinishedTask, long startRangeDate, long endRangeDate,
			FilterParam filterParam) {
		mSlidingMenu.showContent();
		WorkTankFragment workTank = ((WorkTankFragment) mFragmentManager
				.findFragmentByTag(WorkTankFragment.class.getSimpleName()));
		if (workTank != null) {
			workTank.filterTaskList(type, responseTeamUserIDs, commentTeamUserIDs,
					participateTeamUserIDs, followersTeamUserIDs,
					selectFinishedTask, startRangeDate, endRangeDate,
					filterParam);
		}
	}

	@Override
	public void onFilterCustomer(Constants.CommentType type, ArrayList<String> mTags,
			ArrayList<String> mCreator, ArrayList<String> mResponse,
			ArrayList<String> mCustomerType) {
		mSlidingMenu.showContent();
		CustomerFragment customer = ((CustomerFragment) mFragmentManager
				.findFragmentByTag(CustomerFragment.class.getSimpleName()));
		if (customer != null) {
			customer.getCustomersByFilter(type, mTags, mCreator, mResponse,
					mCustomerType, false);
		}
	}

	/**
	 * The fragment takes the lists in a different order: folderIds moves from first to after the
	 * display list.
	 */
	@Override
	public void onFilterDocument(ArrayList<String> folderIds,
			ArrayList<String> mLabelIDs, ArrayList<String> mCreators,
			ArrayList<String> mViewers, ArrayList<String> mDisplays, boolean isEnclosure,
			boolean isCardInfo, boolean isInvalid, boolean isSetting) {
		mSlidingMenu.showContent();
		DocumentFragment document = ((DocumentFragment) mFragmentManager
				.findFragmentByTag(DocumentFragment.class.getSimpleName()));
		if (document != null) {
			document.filterDocumentList(mLabelIDs, mCreators, mViewers, mDisplays, folderIds,
					isEnclosure, isCardInfo, isInvalid, isSetting);
		}
	}

	/**
	 * Collects ids from a list that may mix Form and FormInfo objects. Other types are skipped,
	 * and a null list passes null rather than an empty list.
	 */
	@Override
	public void onFilterWorkflow(ArrayList<Object> selectedFormInfos,
			ArrayList<String> mViewerIDs, ArrayList<String> mCreatorIDs,
			ArrayList<String> mTaskManagerIDs, boolean loadUnreadDatas) {
		mSlidingMenu.showContent();
		WorkflowListFragment workflow = ((WorkflowListFragment) mFragmentManager
				.findFragmentByTag(WorkflowListFragment.class.getSimpleName()));
		if (workflow != null) {
			
			ArrayList<String> formIds = null;
			if (selectedFormInfos != null) {
				
				formIds = new ArrayList<String>();
				
				for (Object object : selectedFormInfos) {
					if (object instanceof Form) {
						Form form = (Form)object;
						formIds.add(form.getId());
					}else if (object instanceof FormInfo) {
						FormInfo formInfo = (FormInfo)object;
						formIds.add(formInfo.getId());
					}
				}
			}
			
			workflow.getWorkflowsByFilter(formIds, mViewerIDs, mCreatorIDs,
					mTaskManagerIDs, false);
		}
	}

	/**
	 * addFragment adds no sale-chance fragment, so this callback has nothing to forward to.
	 */
	@Override
	public void onFilterSaleChance(Constants.CommentType type, ArrayList<String> mTags,
			ArrayList<String> mCreator, ArrayList<String> mResponse,
			ArrayList<String> mFollower, boolean isSelectFinished) {

	}

	/**
	 * The create item starts the action for the current fragment; attendance, schedule and report
	 * screens have no branch and do nothing. The filter item opens the side menu except on the
	 * blog screen, and home goes back only in card-info mode. Every item is also passed to the
	 * superclass.
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case R.id.menu_new_chatting:
			if (!TextUtils.isEmpty(mFragmentName)) {
				if (mFragmentName.equals(WorkTankFragment.class.getSimpleName())) {
					goToCreateTask();
				} else if (mFragmentName.equals(WorkflowListFragment.class.getSimpleName())) {
					goToCreateWorkflow();
				} else if (mFragmentName.equals(DocumentFragment.class.getSimpleName())) {
					goToUploadDocument();
				} else if (mFragmentName.equals(CustomerFragment.class.getSimpleName())) {
					goToCreateCustomer();
				} else if (mFragmentName.equals(BlogFragment.class.getSimpleName())) {
					goToCreateBlog();
				} else if (mFragmentName.equals(WorkTargetListFragment.class.getSimpleName())) {
					 goToCreateTarget();
				}
			}
			break;
		case R.id.menu_filter:
			if (!mFragmentName.equals(BlogFragment.class.getSimpleName())) {
				toggleSecondary();
			}
			break;
		case android.R.id.home:
			if(isCardInfo){
				this.onBackPressed();
			}
			break;
		default:
			break;
		}
		return super.onOptionsItemSelected(item);
	}

    public void goToCreateTask() {
        OpenIntentUtilty.createTask(mContext);
        overridePendingTransition(R.anim.push_bottom_in, R.anim.push_bottom_out);
    }

    public void goToCreateCustomer() {
        OpenIntentUtilty.createCustomer(mContext);
        overridePendingTransition(R.anim.push_bottom_in, R.anim.push_bottom_out);
    }

    /**
     * Starts folder selection for an upload; the chosen folder comes back in onActivityResult,
     * which then opens the upload screen.
     */
    public void goToUploadDocument() {
        Intent intent = new Intent();
        intent.setClass(mContext, SelectFolderActivity.class);
        Bundle bundle = new Bundle();
        bundle.putBoolean("UPLOADDOCUMENT", true);
        intent.putExtras(bundle);
        startActivityForResult(intent, REQUEST_CODE_SELECTFOLDERSTOUP);
        overridePendingTransition(R.anim.push_bottom_in, R.anim.push_bottom_out);
    }

    public void goToCreateWorkflow() {
        OpenIntentUtilty.createFlow(mContext);
        overridePendingTransition(R.anim.push_bottom_in, R.anim.push_bottom_out);
    }

    /**
     * The written blog returns through onActivityResult with REQUEST_CODE_PUBLISH, where it is
     * published or its files are uploaded first.
     */
    public void goToCreateBlog() {
        startActivityForResult(BlogDetailActivity.getWriteBlogIntent(mContext), REQUEST_CODE_PUBLISH);

    }

    public void goToCreateTarget() {
        OpenIntentUtilty.createTarget(mContext);
        overridePendingTransition(R.anim.push_bottom_in, R.anim.push_bottom_out);
    }

	public void toggle() {
		mSlidingMenu.toggle();
	}

	/**
	 * Closes whichever menu is open; only when none is showing does it open the secondary menu.
	 */
	public void toggleSecondary() {
		if (mSlidingMenu.isMenuShowing()) {
			mSlidingMenu.showContent(true);
		} else {
			mSlidingMenu.showSecondaryMenu(true);
		}
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.btn_card:
			CardInfoActivity.launch(mContext, mUserId);
			break;
		case R.id.btn_gohome:
			goHomeActivity();
			break;
		case R.id.btn_wechat:
			// Opens a one-to-one chat between the stored IM id and the shown user.
			WeaverIM.startConversation(mContext, ChatTarget.getSingleMsgTarget(
					SharedPreferencesUtil.getImCid(mContext), mUserId));
			overridePendingTransition(R.anim.animation_right_in,
					R.anim.animation_left_out);
			break;
		default:
			break;
		}

	}

	/**
	 * The task, document, customer, target and schedule clears all reset the fragment under the
	 * same CommonFilterFragment tag, because the side menu holds one filter at a time.
	 */
	@Override
	public void onTaskFilterClear() {
		CommonFilterFragment frag = (CommonFilterFragment) mFragmentManager
				.findFragmentByTag(CommonFilterFragment.class.getSimpleName());
		if (frag != null) {
			frag.clearInput();
		}
	}

	@Override
	public void onFlowFilterClear() {
		FilterWorkflowFragment filterWorkFlow = (FilterWorkflowFragment) mFragmentManager
				.findFragmentByTag(FilterWorkflowFragment.class.getSimpleName());
		if (filterWorkFlow != null) {
			filterWorkFlow.clearInput();
		}
	}

	@Override
	public void onDocumentFilterClear() {
		CommonFilterFragment frag = (CommonFilterFragment) mFragmentManager
				.findFragmentByTag(CommonFilterFragment.class.getSimpleName());
		if (frag != null) {
			frag.clearInput();
		}
	}

	@Override
	public void onCustomerFilterClear() {
		CommonFilterFragment frag = (CommonFilterFragment) mFragmentManager
				.findFragmentByTag(CommonFilterFragment.class.getSimpleName());
		if (frag != null) {
			frag.clearInput();
		}
	}

	/**
	 * True when the screen shows the logged-in user's own module; this hides the chat button and
	 * the bottom bar.
	 */
	private boolean isLoginUser() {
		return SharedPreferencesUtil.getLoginUserId(mContext).equals(mUserId);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case REQUEST_CODE_PUBLISH:
				// When the edit was cancelled with a cache entity, the entity is broadcast under
				// the updateblog cache action instead of publishing.
				if (data.getBooleanExtra("EXTRA_IS_CACHE_CANCEL", false)) {
					CacheContentEntity entity = (CacheContentEntity) data
							.getSerializableExtra("EXTRA_CACHE_ENTITY_OBJECT");
					if (entity != null) {
						Intent callBack = new Intent("com.zalmevel.teams.updateblog.cache");
						callBack.putExtra("EXTRA_CACHE_ENTITY_OBJECT", entity);
						mContext.sendBroadcast(callBack);
                    }
                } else {
                    mAttachments = new ArrayList<Attachment>();
                    String text = data.getStringExtra("TASK_TITLE");
                    // Missing coordinates default to 0, and a missing address to an empty string.
                    longitude = data.getDoubleExtra("LONGITUDE", 0D);
                    latitude = data.getDoubleExtra("LATITUDE", 0D);
                    address = data.getStringExtra("LOCATION");
                    if (TextUtils.isEmpty(address)) {
                        address = "";
                    }
                    mFiles = (ArrayList<File>) data.getSerializableExtra("FILE_LIST");

                    BlogManage blogMgr = BlogManage.getInstance(mContext);
                    blogId = String.valueOf(BlogManage.generateID());
                    // Only the first upload starts here. The upload callback uploads the rest and
                    // publishes with blogText, which stays empty when isNeedDefaultText asks for
                    // the name-based text.
                    if (mFiles != null && mFiles.size() > 0) {
                        // the blog is published once all files are uploaded
                        File file = mFiles.get(0);
                        mFileManage.uploadFile(blogId, file);
                        isNowPublish = true;
                        if (TextUtils.isEmpty(text)) {
                            isNeedDefaultText = true;
                            blogText = "";
                        }else{
                            isNeedDefaultText = false;
                            blogText = text;
                        }
                    }else {
                        // Without files, empty text shows a message and nothing is published;
                        // otherwise the blog is published at once with the current time as the
                        // first argument.
                        if (TextUtils.isEmpty(text)) {
                            showMessage(getResourcesString(R.string.blog_empty_message));
                        }else{
                            blogMgr.publishBlog(System.currentTimeMillis(), blogId, text,
                                    -1L, latitude, longitude, address, true);
                        }
                    }

                }
                break;
                case REQUEST_CODE_SELECTFOLDERSTOUP:
                    if (null != data) {
                        @SuppressWarnings("unchecked")
                        ArrayList<Folder> list = (ArrayList<Folder>) data
                                .getSerializableExtra("FOLDER_IDS");
                        // Only the first chosen folder is used; a null or empty list opens
                        // nothing.
                        if (null != list && list.size() > 0) {
                            Folder folder = list.get(0);
                            Intent intent = new Intent(mContext, UploadDocumentActivity.class);
                            intent.putExtra("EXTRA_FOLDER", folder);
                            startActivity(intent);
                            overridePendingTransition(R.anim.push_bottom_in, R.anim.push_bottom_out);
                        }
                    }
                    break;
			default:
				break;
			}
		}
	}

    @Override
    public void onFilterTarget(ArrayList<String> mTags, ArrayList<String> mBelongs,
            ArrayList<String> mClues, FilterParam filterparam) {
        mSlidingMenu.showContent();
        WorkTargetListFragment target = ((WorkTargetListFragment) mFragmentManager
                .findFragmentByTag(WorkTargetListFragment.class.getSimpleName()));
        if (target != null) {
            target.getTargetsByFilter(mTags, mBelongs, mClues, filterparam);
        }
    }

    @Override
    public void onTargetFilterClear() {
        CommonFilterFragment frag = (CommonFilterFragment) mFragmentManager
                .findFragmentByTag(CommonFilterFragment.class.getSimpleName());
        if (frag != null) {
            frag.clearInput();
        }
    }

	@Override
	public void onFilterReport(String title, int sortType, Report.ReportType reportType,
			int reportTemplateType) {
		mSlidingMenu.showContent();
		ReportFragment report = ((ReportFragment) mFragmentManager
				.findFragmentByTag(ReportFragment.class.getSimpleName()));
		if (report != null) {
			report.getFilterReport(title, sortType, reportType, reportTemplateType);
		}
	}

	/**
	 * Looks up the fragment under the ReportFormFragment class tag; when no fragment carries that
	 * tag, the filter is dropped.
	 */
	@Override
	public void onFilterReportForm(String title, long reportTemplateID) {
		mSlidingMenu.showContent();
		ReportFormFragment reportForm = ((ReportFormFragment) mFragmentManager
				.findFragmentByTag(ReportFormFragment.class.getSimpleName()));
		if (reportForm != null) {
			reportForm.getFileterReport(title, reportTemplateID);
		}
	}

	/**
	 * Clears the report-form filter only if a fragment is stored under its class tag.
	 */
	@Override
	public void onReportFormClear() {
		FilterReportFormFragment formFrag = (FilterReportFormFragment) mFragmentManager
				.findFragmentByTag(FilterReportFormFragment.class.getSimpleName());
		if (formFrag != null) {
			formFrag.clear();
		}
	}

	@Override
	public void onFilterScheduleItems(ArrayList<String> selectedScheduleIDs,
			String startTime, String endTime) {
		// The schedule filter passes the selected ids and the start and end times as given to the
		// schedule fragment.
		mSlidingMenu.showContent();
		ScheduleFragment schedule = ((ScheduleFragment) mFragmentManager
				.findFragmentByTag(ScheduleFragment.class.getSimpleName()));
		if (schedule != null) {
			schedule.schedulesFilter(selectedScheduleIDs, startTime, endTime);
		}
	}

	@Override
	public void onFilterScheduleClear() {
		CommonFilterFragment frag = (CommonFilterFragment) mFragmentManager
				.findFragmentByTag(CommonFilterFragment.class.getSimpleName());
		if (frag != null) {
			frag.clearInput();
		}
	}

	@Override
	public void onFilterAttendance(ArrayList<Long> typeIds, boolean isFollowed,
			boolean notFollowed, long time) {
	}

}
