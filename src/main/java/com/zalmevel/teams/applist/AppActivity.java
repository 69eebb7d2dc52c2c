/*
 * Hosts one module's list screen, such as tasks, blogs, workflows, documents, customers, targets,
 * schedules or reports, chosen from the launching intent and placed in a sliding menu whose right
 * pane shows the filter for the current list. mFragmentName holds the top list fragment's simple
 * class name, which is also its fragment tag and back-stack name; onBackStackChanged,
 * replaceFragment and initFilter use it to keep the right pane matched to the list. Filter and
 * sort callbacks close the menu and pass their criteria to the list fragment found by that tag. A
 * shake opens the current module's create screen after a vibration and a 2 s delay. A blog
 * returned by the editor is published after its files upload one by one through the FileManage
 * callback.
 */
package com.zalmevel.teams.applist;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Vibrator;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.slidingmenu.SlidingMenu;
import com.zalmevel.teams.R;
import com.zalmevel.teams.activity.AttendanceLocationActivity;
import com.zalmevel.teams.activity.BlogDetailActivity;
import com.zalmevel.teams.activity.CreateCustomerActivity;
import com.zalmevel.teams.activity.CreateWorkflowActivity;
import com.zalmevel.teams.activity.ScheduleCreatandDetailActivity;
import com.zalmevel.teams.activity.SelectFolderActivity;
import com.zalmevel.teams.activity.SwipeBaseActivity;
import com.zalmevel.teams.common.Constants;
import com.zalmevel.teams.common.OpenIntentUtilty;
import com.zalmevel.teams.common.Utility;
import com.zalmevel.teams.custom.ShakeListener;
import com.zalmevel.teams.fragment.AttendanceFragment;
import com.zalmevel.teams.fragment.BlogFragment;
import com.zalmevel.teams.fragment.CustomerFragment;
import com.zalmevel.teams.fragment.DocumentFragment;
import com.zalmevel.teams.fragment.DraftListFragment;
import com.zalmevel.teams.fragment.FilterBlogFragment;
import com.zalmevel.teams.fragment.FilterReportFormFragment;
import com.zalmevel.teams.fragment.FilterReportFragment;
import com.zalmevel.teams.fragment.FilterWorkflowFragment;
import com.zalmevel.teams.fragment.PlacardListFragment;
import com.zalmevel.teams.fragment.ReportFormFragment;
import com.zalmevel.teams.fragment.ReportFragment;
import com.zalmevel.teams.fragment.ScheduleFragment;
import com.zalmevel.teams.fragment.SearchFragment;
import com.zalmevel.teams.fragment.WorkTankFragment;
import com.zalmevel.teams.fragment.WorkTargetListFragment;
import com.zalmevel.teams.fragment.WorkflowListFragment;
import com.zalmevel.teams.fragment.filter.CommonFilterFragment;
import com.zalmevel.teams.logic.BaseFileManegeCallback;
import com.zalmevel.teams.logic.BlogManage;
import com.zalmevel.teams.logic.FileManage;
import com.zalmevel.teams.model.AgendaFreeform;
import com.zalmevel.teams.model.Attachment;
import com.zalmevel.teams.model.CacheContentEntity;
import com.zalmevel.teams.model.FilterParam;
import com.zalmevel.teams.model.FormInfo;
import com.zalmevel.teams.model.Report;
import com.zalmevel.teams.model.ReportCalendar;
import com.zalmevel.teams.model.SortMenuItem;
import com.zalmevel.teams.model.form.Form;
import com.zalmevel.teams.util.SharedPreferencesUtil;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;

/**
 * Back-stack changes arrive through the FragmentManager listener registered in onCreate; filter,
 * clear and sort callbacks arrive through the listener interface.
 */
public class AppActivity extends SwipeBaseActivity implements FragmentManager.OnBackStackChangedListener
,BlogFragment.IFilterBlogListListener{
	/**
	 * Module name from the QUICK_MENU_SELECTED_APP extra; when it is non-empty it overrides the
	 * module read from the data URI or the bundle.
	 */
	private String mAppItemTypeName;
	
	/**
	 * 掉转至回到主页面
	 */
	public final static int MSG_GO_HOME = 0;
	/**
	 * 回到左边菜单
	 */
	public final static int MSG_LEFTWATCH_GO_HOME = 1;

	/**
	 * Module picked in onCreate; toFragment uses it to choose the first list fragment.
	 */
	private com.zalmevel.teams.model.Module appItemType;
	private FragmentManager mFragmentManager;
	/**
	 * Simple class name of the top list fragment, also used as its tag and back-stack name.
	 * initFilter and sendActivityResult call equals on it without a null check, so it must be set
	 * before they run.
	 */
	private String mFragmentName;
	/**
	 * Extras of the launching intent, or an empty Bundle when there are none, so later getString
	 * and getBoolean calls never run on null.
	 */
	private Bundle mBundle;
	
	/**
	 * Both flags are set by GetAHandler and read, then cleared, in the next onResume.
	 */
	boolean isNeedGoHome = false;
	boolean isLeftGoHome = false;
	/**
	 * Static, so every onCreate replaces it with a handler for the newest instance.
	 */
	static GetAHandler handler ;
	/**
	 * Turns messages into flags or shake actions on the activity. The activity is held through a
	 * WeakReference so the static field does not keep a finished activity alive.
	 */
	static class GetAHandler extends Handler{
		WeakReference<AppActivity> weakReference;
		public GetAHandler(AppActivity activity){
			weakReference = new WeakReference<AppActivity>(activity);
		}
		
		/**
		 * MSG_GO_HOME and MSG_LEFTWATCH_GO_HOME only set flags; the UI changes happen in onResume.
		 */
		@Override
		public void handleMessage(Message msg) {
			AppActivity activity = weakReference.get();
			super.handleMessage(msg);
			switch (msg.what) {
			case MSG_GO_HOME:
				activity.isNeedGoHome = true;
				break;
			case MSG_LEFTWATCH_GO_HOME:
				activity.isLeftGoHome = true;
				super.handleMessage(msg);
				break;
			// Follows the same dispatch as onShake, but with no vibration or delay and with no
			// workflow, schedule or attendance branches; a toast is shown first in every case.
			case SENSOR_SHAKE:
				activity.showMessage(R.string.test_shake_do_operation);
				// An empty name means no list fragment has been added yet, so there is nothing to
				// create.
				if (TextUtils.isEmpty(activity.mFragmentName))
					break;
				
				if (activity.mFragmentName.equals(WorkTankFragment.class.getSimpleName())) {
					activity.goToCreateTask();
				} else if (activity.mFragmentName.equals(DocumentFragment.class.getSimpleName())) {
					activity.goToUploadDocument();
				} else if (activity.mFragmentName.equals(CustomerFragment.class.getSimpleName())) {
					activity.goToCreateCustomer();
				} else if (activity.mFragmentName.equals(BlogFragment.class.getSimpleName())) {
					activity.goToCreateBlog();
				} else if (activity.mFragmentName.equals(WorkTargetListFragment.class.getSimpleName())) {
					activity.goToCreateTarget();
				}
				break;
			default:
				super.handleMessage(msg);
				break;
			}
		}
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_app);

		// Setup continues only when Utility.gotoLoginActivity returns true.
		if(!Utility.gotoLoginActivity(this, isHasMainActivity())){
			return;
		}
		
		// When true, onBackPressed finishes the activity directly instead of closing menus or
		// popping fragments.
		isFromQuickMenuTarget = getIntent().getBooleanExtra("IS_FROM_QUICK_MENU_TARGET_KEY", false);
		mFragmentManager = getSupportFragmentManager();
		// Registered before toFragment adds the first fragment, so that commit's back-stack change
		// reaches onBackStackChanged and installs the first filter.
		mFragmentManager.addOnBackStackChangedListener(this);
		
		mFileManage = FileManage.getInstance(this);
		// Registered here and removed in onDestroy.
		mFileManage.regFileManageListener(mBaseFileManegeCallback);

		SharedPreferencesUtil.saveData(mContext, "PREF_CURRENT_CHATTING", "");
		// Replaces the static handler so that messages reach this instance.
		handler = new GetAHandler(this);
		vibrator = (Vibrator) this.getSystemService(Context.VIBRATOR_SERVICE);
		mShakeListener = new ShakeListener(this);
		// Shake detection runs while the activity is in the foreground; onPause stops it and
		// onResume starts it again.
		mShakeListener.start();
		mShakeListener.setOnShakeListener(listener);
		initSlidingMenu();

		intent = this.getIntent();
		mBundle = intent.getExtras();
		if(null == mBundle){
			mBundle = new Bundle();
		}
		isFromNewBuilt = mBundle.getBoolean(mFromNewBuilt, false);

		// Module order: a data URI's "module" query parameter wins over the serialized
		// SELECTED_APP extra. A non-empty QUICK_MENU_SELECTED_APP then overrides both, so a URI
		// module and a quick-menu name together give the quick-menu module.
		Uri intentData = intent.getData();
		if (intentData != null) {
			String name = intentData.getQueryParameter("module");
			appItemType = com.zalmevel.teams.model.Module.fromName(name);
			if (appItemType == com.zalmevel.teams.model.Module.unknown) {
				// finish does not leave onCreate; toFragment still runs with the unknown module,
				// which matches none of its branches and adds no fragment.
				finish();
			}
		} else {
			appItemType = (com.zalmevel.teams.model.Module) mBundle
					.getSerializable("SELECTED_APP");
		}
		mAppItemTypeName = getIntent().getStringExtra("QUICK_MENU_SELECTED_APP");
		if(!TextUtils.isEmpty(mAppItemTypeName)){
			appItemType = com.zalmevel.teams.model.Module.fromName(mAppItemTypeName);
		}
		// Read before toFragment because the statisticalReport branch passes mTag to
		// ReportFormFragment.
		mTag = mBundle.getString("tag");
		toFragment(appItemType);
		// An EXTRA_MODULE_FRAGMENT value adds a second list fragment above the one toFragment just
		// added.
		String module = intent.getStringExtra("EXTRA_MODULE_FRAGMENT");
		if (module != null) {
			dealVoiceCommand(module);
		}
	}

	/**
	 * Maps a module name to a list fragment for the login user and pushes it with addFragment.
	 * Only task, customer, document and workflow are handled; any other name adds nothing.
	 */
	public void dealVoiceCommand(String module) {
		com.zalmevel.teams.model.Module command = com.zalmevel.teams.model.Module.fromName(module);
		if (command == com.zalmevel.teams.model.Module.task) {
			addFragment((WorkTankFragment.newInstance(SharedPreferencesUtil.getLoginUserId(mContext))));
		} else if (command == com.zalmevel.teams.model.Module.customer) {
			addFragment((CustomerFragment.newInstance(SharedPreferencesUtil.getLoginUserId(mContext))));
		} else if (command == com.zalmevel.teams.model.Module.document) {
			addFragment((DocumentFragment.newInstance(SharedPreferencesUtil.getLoginUserId(mContext))));
		} else if (command == com.zalmevel.teams.model.Module.workflow) {
			addFragment((WorkflowListFragment.newInstance(SharedPreferencesUtil.getLoginUserId(mContext))));
		}
	}
	
	private Intent intent;
	/**
	 * Message code handled by GetAHandler; kept apart from MSG_GO_HOME (0) and
	 * MSG_LEFTWATCH_GO_HOME (1).
	 */
	private static final int SENSOR_SHAKE = 10;
	private ShakeListener mShakeListener = null;
	private Vibrator vibrator;
	/**
	 * Read from FROM_NEW_BUILT in onCreate; picks the bottom or right exit animation in finish and
	 * on the home button.
	 */
	private boolean isFromNewBuilt;
	ShakeListener.OnShakeListener listener = new ShakeListener.OnShakeListener() {
        
        // Ignores shakes while no list fragment exists or a sliding menu is open.
        @Override
        public void onShake() {
        	if(TextUtils.isEmpty(mFragmentName)) return;
        	if(mSlidingMenu.isMenuShowing()) return;
        	
        	// Stopping the listener keeps shakes during the wait from queuing more create screens.
        	// It is started again only in onResume.
        	mShakeListener.stop();
			startVibrato();
			// Runs 2000 ms later and reads mFragmentName at that moment, so a list switch during
			// the wait changes which create screen opens. Lists with no matching branch, such as
			// the blog report or draft lists, open nothing.
			new Handler().postDelayed(new Runnable() {
				@Override
				public void run() {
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
					}else if (mFragmentName.equals(ScheduleFragment.class.getSimpleName())) {
						goToSchedule();
					}
					else if (mFragmentName.equals(AttendanceFragment.class.getSimpleName())) {
						goToAttendance();
					}
				}
			}, 2000);
        }
    };
    
    /**
     * Under the Vibrator pattern rules the first value is a delay, so this waits 500 ms, then
     * vibrates 200 ms once.
     */
    public void startVibrato(){ 
        vibrator.vibrate( new long[]{500,200}, -1);   //第一个｛｝里面是节奏数组， 第二个参数是重复次数，-1为不重复，0一直震动
    } 
	
	/**
	 * Only rebuilds the right filter pane through initFilter; the fragment back stack is left as
	 * it is.
	 */
	private void popAllFragmentStack(){
		initFilter();
	}
	/**
	 * Restarts shake detection, then applies the flags that GetAHandler set while the activity was
	 * in the background.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		mShakeListener.start();
		if(isNeedGoHome){
			popAllFragmentStack();
			// 显示主界面
			mSlidingMenu.showContent();
			isNeedGoHome = false;
		}
		if (isLeftGoHome){
			// Animated close, used only when a menu is actually open; the go-home branch above
			// closes the menu without animation.
			if(mSlidingMenu.isMenuShowing()){
				mSlidingMenu.showContent(true);
			}
			isLeftGoHome = false;
		}
	}
	
	/**
	 * Stops shake detection so shakes are ignored while the activity is not in the foreground.
	 */
	@Override
	protected void onPause() {
		super.onPause();
		mShakeListener.stop();
	}
	/**
	 * Removes the upload callback so FileManage results no longer reach this activity, and clears
	 * the static workflow classification model held in Constants.
	 */
	@Override
    protected void onDestroy() {
        super.onDestroy();
        if (mFileManage != null) {
        	mFileManage.unRegFileManageListener(mBaseFileManegeCallback);
        }
        Constants.mWorkflowClassficationTypeModel = null;
    }
	/**
	 * After a push or pop, mFragmentName takes the top entry's name, which equals the fragment's
	 * simple class name because addFragment and replaceFragment use the same string. With an empty
	 * stack the previous name is kept. initFilter then rebuilds the right pane for that name.
	 */
	@Override
	public void onBackStackChanged() {

		int count = mFragmentManager.getBackStackEntryCount();
		if (count > 0)
			mFragmentName = mFragmentManager
					.getBackStackEntryAt(
							mFragmentManager.getBackStackEntryCount() - 1)
					.getName();

		initFilter();
	}

	/**
	 * mFragmentName is set before the commit. The commit runs later, and by then
	 * onBackStackChanged and initFilter already see the new name. Tag and back-stack name are both
	 * the simple class name, which every findFragmentByTag lookup here relies on.
	 */
	private void addFragment(Fragment fragment) {
		mFragmentName = fragment.getClass().getSimpleName();
		mFragmentManager.beginTransaction()
				.add(R.id.content_frame, fragment, mFragmentName).addToBackStack(mFragmentName)
				.commit();
	}

	/**
	 * Does nothing if the requested class is already current, or if no fragment is found under the
	 * current tag. Otherwise it hides the current one and shows an existing fragment of the
	 * requested class, or adds the given instance. Showing an existing one pushes no back-stack
	 * entry, so onBackStackChanged does not run; initFilter is therefore called directly.
	 */
	public void replaceFragment(Fragment fragment) {
		
		if(fragment.getClass().getSimpleName().equals(mFragmentName))
			return;
		
		if(mFragmentManager.findFragmentByTag(mFragmentName) != null) {
			mFragmentManager.beginTransaction().hide(mFragmentManager.findFragmentByTag(mFragmentName)).commit();
		
			mFragmentName = fragment.getClass().getSimpleName();
		
			Fragment topFragment = mFragmentManager.findFragmentByTag(mFragmentName);
			if(topFragment != null ) {
				mFragmentManager.beginTransaction().show(topFragment).commit();
			} else {
				mFragmentManager.beginTransaction()
				.add(R.id.content_frame, fragment, mFragmentName).setTransition(4096)
				.addToBackStack(mFragmentName).commit();
				// Runs the add at once so later findFragmentByTag lookups, including those in
				// initFilter, find the new fragment.
				mFragmentManager.executePendingTransactions();
			}
			initFilter();
		}
		
	}

	/**
	 * 设置除自己以外的用户博客筛选
	 * @param isOtherBlogState
	 */
	public void setOtherBlogFilter(boolean isOtherBlogState){
		// Mode 2 is the value initSlidingMenu and initFilter set by default; mode 0 is the value
		// initFilter uses for lists that get no filter pane.
		if(isOtherBlogState){
			mSlidingMenu.setMode(2);
		} else {
			mSlidingMenu.setMode(0);
		}
	}

	/**
	 * Does nothing when no FilterBlogFragment is attached under its class-name tag.
	 */
	public void setClearBlogFilterMenu() {
		FilterBlogFragment fragment = (FilterBlogFragment) mFragmentManager
				.findFragmentByTag(FilterBlogFragment.class.getSimpleName());
		if (fragment != null) {
			fragment.clearMenu();
		}
	}

	/**
	 * Pushes the report and calendar focus into the report filter pane, if one is attached.
	 */
	public void setReportFilter(Report report, ReportCalendar cFocus) {
		FilterReportFragment fragment = (FilterReportFragment) mFragmentManager
				.findFragmentByTag(FilterReportFragment.class.getSimpleName());
		if (fragment != null) {
			fragment.updateFilter(report, cFocus);
		}
	}
	
	/**
	 * Picks the right-pane filter for mFragmentName, reuses an attached instance by tag or builds
	 * one, then installs it with replaceRightFragment. Search and draft lists switch the mode to 0
	 * and install nothing. Any name without a branch, for example PlacardListFragment, keeps mode
	 * 2 and leaves whatever pane was there.
	 */
	private void initFilter() {
		Fragment fragment = null;
		// Reset first so a list that follows a search or draft list regains the mode its filter
		// needs.
		mSlidingMenu.setMode(2);
		
		if (mFragmentName.equals(WorkTankFragment.class.getSimpleName())) {
			
			WorkTankFragment workTankFragment = (WorkTankFragment) mFragmentManager.findFragmentByTag(mFragmentName);
        	// The task, customer, document, attendance, target and schedule pages share the same
        	// CommonFilterFragment tag. An instance already in the manager is reused only when it
        	// was built for the same module; otherwise newInstance runs.
        	fragment = getCommonFilter(com.zalmevel.teams.model.Module.task);
        	final CommonFilterFragment commonFragment = (CommonFilterFragment) fragment;
        	// The listener is set on every call, so it forwards to the commonFragment found now.
        	if(workTankFragment != null){
        		workTankFragment.setOnDropdownChangeListener(new WorkTankFragment.DropdownChangeListener() {
        			
        			@Override
        			public void onDropdownChangeListener(Constants.LoadDataType type) {
        				commonFragment.setLoadDataType(type);
        			}
        		});
        	}
			
		} else if (mFragmentName.equals(BlogFragment.class.getSimpleName())) {
			BlogFragment blogFragment = (BlogFragment) mFragmentManager.findFragmentByTag(BlogFragment.class.getSimpleName());
			fragment = mFragmentManager.findFragmentByTag(FilterBlogFragment.class.getSimpleName());
			// Blog, workflow, report and report-form filters each have their own tag, so reuse
			// needs no module check, unlike getCommonFilter.
			if (fragment == null) {
				fragment = new FilterBlogFragment();
			}
			
		} else if (mFragmentName.equals(CustomerFragment.class.getSimpleName())) {
			fragment = getCommonFilter(com.zalmevel.teams.model.Module.customer);
		}
		else if (mFragmentName.equals(SearchFragment.class.getSimpleName())) {
			// Search and draft lists have no filter, so the pane is left unchanged and only the
			// mode changes.
			mSlidingMenu.setMode(0);
		}else if (mFragmentName.equals(DraftListFragment.class.getSimpleName())) {
			mSlidingMenu.setMode(0);
		} else if (mFragmentName.equals(DocumentFragment.class.getSimpleName())) {
			fragment = getCommonFilter(com.zalmevel.teams.model.Module.document);
		} else if (mFragmentName.equals(WorkflowListFragment.class.getSimpleName())) {
			fragment = mFragmentManager.findFragmentByTag(FilterWorkflowFragment.class.getSimpleName());
			if (fragment == null) {
				fragment = new FilterWorkflowFragment();
			}
		} else if (mFragmentName.equals(AttendanceFragment.class.getSimpleName())) {
			fragment = getCommonFilter(com.zalmevel.teams.model.Module.attend);
		} else if (mFragmentName.equals(WorkTargetListFragment.class.getSimpleName())) {
			fragment = getCommonFilter(com.zalmevel.teams.model.Module.mainline);
		} else if (mFragmentName.equals(ScheduleFragment.class.getSimpleName())) {
			fragment = getCommonFilter(com.zalmevel.teams.model.Module.calendar);
		} else if(ReportFragment.class.getSimpleName().equals(mFragmentName)){
			fragment = mFragmentManager.findFragmentByTag(FilterReportFragment.class.getSimpleName());
			if(fragment == null){
				fragment = new FilterReportFragment();
			}
		} else if(ReportFormFragment.class.getSimpleName().equals(mFragmentName)){
			fragment = mFragmentManager.findFragmentByTag(FilterReportFormFragment.class.getSimpleName());
			if(fragment == null){
				fragment = new FilterReportFormFragment();
			}
		}
		

		if (fragment != null) {
			replaceRightFragment(fragment);
		}
	}

	/**
	 * Module the current CommonFilterFragment was built for; getCommonFilter compares it on each
	 * lookup.
	 */
	private com.zalmevel.teams.model.Module mCommonFilterModule;

	/**
	 * Example: moving from the task list to the customer list finds the task-built
	 * CommonFilterFragment by tag, but mCommonFilterModule is task rather than customer. A new
	 * customer instance is therefore built, the field becomes customer, and replaceRightFragment
	 * swaps it into menu_frame_two.
	 */
	private Fragment getCommonFilter(com.zalmevel.teams.model.Module module) {
		Fragment fragment = mFragmentManager.findFragmentByTag(CommonFilterFragment.class.getSimpleName());
		if (fragment == null || mCommonFilterModule != module) {
			fragment = CommonFilterFragment.newInstance(module);
			mCommonFilterModule = module;
		}
		return fragment;
	}

	/**
	 * Home finishes with the exit animation chosen by isFromNewBuilt. The filter item toggles the
	 * right menu on every list except the blog list. super runs for every item.
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case android.R.id.home:
			finish();
			if(isFromNewBuilt){
				overridePendingTransition(R.anim.animation_bottom_in, R.anim.animation_bottom_out);
			}else{
				overridePendingTransition(R.anim.animation_right_in, R.anim.animation_right_out);
			}
			break;
		case R.id.menu_filter:
			if (mFragmentName == null
					|| !mFragmentName.equals(BlogFragment.class
							.getSimpleName()))
				toggleSecondary();
			break;
		default:
			break;
		}
		return super.onOptionsItemSelected(item);
	}

	/**
	 * Like the other goTo methods, opens a create screen and plays the bottom-in animation.
	 */
	public void goToCreateTask() {
		OpenIntentUtilty.createTask(mContext, true);
		overridePendingTransition(R.anim.animation_bottom_in, R.anim.animation_bottom_out);
	}

	/**
	 * Marks the started screen with FROM_NEW_BUILT, the same key this activity reads into
	 * isFromNewBuilt.
	 */
	public void goToCreateWorkflow() {
		Intent mIntent = new Intent(mContext, CreateWorkflowActivity.class);
		mIntent.putExtra(mFromNewBuilt, true);
		mContext.startActivity(mIntent);
		overridePendingTransition(R.anim.animation_bottom_in, R.anim.animation_bottom_out);
	}

	public void goToCreateCustomer() {
		Intent mIntent = new Intent(mContext, CreateCustomerActivity.class);
		mIntent.putExtra(mFromNewBuilt, true);
		mContext.startActivity(mIntent);
		overridePendingTransition(R.anim.animation_bottom_in, R.anim.animation_bottom_out);
	}

	/**
	 * Opens the folder picker with UPLOADDOCUMENT set, plus the FROM_NEW_BUILT flag.
	 */
	public void goToUploadDocument() {
		Intent mIntent = new Intent();
		mIntent.setClass(mContext, SelectFolderActivity.class);
		Bundle bundle = new Bundle();
		bundle.putBoolean("UPLOADDOCUMENT", true);
		bundle.putBoolean(mFromNewBuilt, true);
		mIntent.putExtras(bundle);
		startActivity(mIntent);
		overridePendingTransition(R.anim.animation_bottom_in, R.anim.animation_bottom_out);
	}
	
	/**
	 * Extra key shared by onCreate, where it is read, and the goTo methods, where it is written.
	 */
	private String mFromNewBuilt = "FROM_NEW_BUILT";
	/**
	 * Skipped while isNowPublish is true, that is from the first upload in onActivityResult until
	 * onApiFinished or onUploadError. The editor's result returns to onActivityResult with
	 * REQUEST_CODE_PUBLISH.
	 */
	public void goToCreateBlog() {
		if (isNowPublish)
			return;

		startActivityForResult(BlogDetailActivity.getWriteBlogIntent(mContext),REQUEST_CODE_PUBLISH);
		overridePendingTransition(R.anim.animation_bottom_in, R.anim.animation_bottom_out);
	}

	public void goToCreateTarget() {
		OpenIntentUtilty.createTarget(mContext, null,true);
		overridePendingTransition(R.anim.animation_bottom_in, R.anim.animation_bottom_out);
	}

	private Bundle scheduleDateBundle;// 计划界面时间段
	/**
	 * Start and end times come from the schedule list's current selection. Both stay 0 when that
	 * fragment is not found, and Bundle.getLong also yields 0 for a missing key.
	 */
	public void goToSchedule() {
		Intent intent = new Intent(mContext, ScheduleCreatandDetailActivity.class);
		intent.putExtra("isFromPopCreate", true);
		ScheduleFragment scheduleFragment = (ScheduleFragment)mFragmentManager.findFragmentByTag(ScheduleFragment.class.getSimpleName());
		
		long lStartDate = 0, lEndDate = 0;
		if(scheduleFragment != null){
			scheduleDateBundle = scheduleFragment.GetSelectDate();
			lStartDate = scheduleDateBundle.getLong("EXTRA_AGENDA_CREATE_STARTDATE");
			lEndDate = scheduleDateBundle.getLong("EXTRA_AGENDA_CREATE_ENDDATE");
		}
				
		intent.putExtra("EXTRA_AGENDA_CREATE_STARTDATE",lStartDate);
		intent.putExtra("EXTRA_AGENDA_CREATE_ENDDATE", lEndDate);
		startActivity(intent);	
		overridePendingTransition(R.anim.animation_bottom_in, R.anim.animation_bottom_out);
	}

	/**
	 * Passes the login user id as USER_IDS, and ISATTENDANCE as false, to the location screen.
	 */
	public void goToAttendance() {
		Intent intent = new Intent(mContext, AttendanceLocationActivity.class);
		intent.putExtra("USER_IDS", mLoginUserId);
		intent.putExtra("ISATTENDANCE", false);
		intent.putExtra(mFromNewBuilt, true);
		startActivity(intent);
		overridePendingTransition(R.anim.animation_bottom_in, R.anim.animation_bottom_out);
	}

	/**
	 * Created in initSlidingMenu during onCreate; most methods here use it without a null check.
	 */
	private SlidingMenu mSlidingMenu;

	/**
	 * An open menu, left or right, is closed with animation; otherwise the right menu opens.
	 */
	public void toggleSecondary() {
		if (mSlidingMenu.isMenuShowing()) {
			mSlidingMenu.showContent(true);
		} else {
			mSlidingMenu.showSecondaryMenu(true);
		}
	}

	  /**
	   * On each ACTION_DOWN, hides the soft keyboard when Utility.isShouldHideInput approves the
	   * focused view and event. Any exception during dispatch is printed and the event is reported
	   * as consumed.
	   */
	  @Override
	  public boolean dispatchTouchEvent(MotionEvent ev) {
         try {
             if (ev.getAction() == MotionEvent.ACTION_DOWN) {
                 View v = getCurrentFocus();
                 if (Utility.isShouldHideInput(v, ev)) {

                     InputMethodManager imm = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
                     imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                 }
             }
             return super.dispatchTouchEvent(ev);
         } catch (Exception e) {
             e.printStackTrace();
             return true;
         }

     }

	private static final int REQUEST_CODE_ADD_USER = 0;
	/**
	 * Request code for the blog editor. It fits in the low 16 bits, so onActivityResult sends it
	 * to sendActivityResult before handling the blog.
	 */
	private static final int REQUEST_CODE_PUBLISH = 1;
	/**
	 * Builds the menu once in onCreate, with menu_frame_right as the secondary menu. Swipe-back is
	 * disabled while a menu is open and enabled again when it closes.
	 */
	private void initSlidingMenu() {
		mSlidingMenu = new SlidingMenu(this);
		mSlidingMenu.setOffsetFadeDegree(0.4f);// 背景变暗速度
		mSlidingMenu.setMode(2);// 设置模式为左右都出现滑动菜单
		mSlidingMenu.setShadowWidthRes(
				R.dimen.shadow_width);
		mSlidingMenu.setShadowDrawable(R.drawable.shadow);
		
		 mSlidingMenu.setBehindOffsetRes(R.dimen.slidingmenu_offset);

		mSlidingMenu.setFadeDegree(0.35f);
		mSlidingMenu.setSelectorDrawable(R.drawable.ic_launcher);
		mSlidingMenu.attachToActivity(this, 1);
		mSlidingMenu.setTouchModeAbove(2);
		mSlidingMenu.setFadeEnabled(false);
		mSlidingMenu.setBehindScrollScale(0.0f);
		mSlidingMenu.setSecondaryMenu(R.layout.menu_frame_right);

		mSlidingMenu.setOnOpenedListener(new SlidingMenu.OnOpenedListener() {

			@Override
			public void onOpened() {
				setSwipeBackEnable(false);
			}
		});

		mSlidingMenu.setOnClosedListener(new SlidingMenu.OnClosedListener() {

			@Override
			public void onClosed() {
				setSwipeBackEnable(true);
			}
		});

	}

	/**
	 * Installs a filter into menu_frame_two with fade animations, tagged by its simple class name.
	 * commitAllowingStateLoss lets this run from onBackStackChanged even after state is saved;
	 * such a change may be lost if state is later restored.
	 */
	public void replaceRightFragment(Fragment fragment) {
		
		FragmentTransaction fragmentTransaction = mFragmentManager.beginTransaction().setCustomAnimations(
				android.R.anim.fade_in, android.R.anim.fade_out);
		String tag = fragment.getClass().getSimpleName();
		if (mFragmentManager.findFragmentByTag(tag) != null) {
			fragmentTransaction
					.remove(fragment)
					.replace(R.id.menu_frame_two, fragment, fragment.getClass().getSimpleName())
					.setTransition(4096).commitAllowingStateLoss();
		} else {
			fragmentTransaction.replace(R.id.menu_frame_two, fragment, fragment.getClass().getSimpleName())
					.setTransition(4096).commitAllowingStateLoss();
		}

	}

	private String channelId;

	/**
	 * Location fields are filled from the editor result in onActivityResult and sent with
	 * publishBlog once the uploads finish.
	 */
	private String address;
	private double latitude = 0;
	private double longitude = 0;
	/**
	 * Files still to upload, in the order the editor returned; null when no upload batch is in
	 * progress.
	 */
	private ArrayList<File> mFiles;
	/**
	 * Upload records gathered as each file finishes; the batch is complete when its size equals
	 * mFiles.size().
	 */
	private ArrayList<Attachment> mAttachments;

	private FileManage mFileManage;
	private String blogText;   //正文内容
	/**
	 * New id for each publish, used both as the upload task id and as the blog id passed to
	 * publishBlog.
	 */
	private String blogId;
	/**
	 * 是否当前处于发布中
	 */
	private boolean isNowPublish = false;
	/**
	 * 是否要添加默认文本
	 */
	private boolean isNeedDefaultText = false;
	/**
	 * Handles one file upload at a time for the blog being published: onActivityResult starts file
	 * 0, and each success either starts the next file or publishes once all are done.
	 */
	BaseFileManegeCallback mBaseFileManegeCallback = new BaseFileManegeCallback() {

		// Adds the record when path matches a queued file. Once all are uploaded, it joins the
		// names as blog_default_text plus "a.jpg","b.png" and collects their ids. That text
		// replaces the body only when the editor gave none. Otherwise it uploads the file after
		// the one just finished: with 3 files, the first success finds index 0, shows 1/3 and
		// uploads mFiles.get(1).
		@Override
		public void onUploadSuccess(String taskId, String path, Attachment record) {
			super.onUploadSuccess(taskId, path, record);
			// A null queue means no batch is running, or onUploadError has ended it, so late
			// callbacks are ignored.
			if (mFiles == null)
				return;
			for (File file2 : mFiles) {
				if (file2.getAbsolutePath().equals(path)) {
					mAttachments.add(record);
					break;
				}
			}
			if (mAttachments.size() == mFiles.size()) {
				ArrayList<String> attachment = new ArrayList<String>();
				String addName = getResourcesString(R.string.blog_default_text);
				for (int i = 0; i < mAttachments.size(); ++i) {
					if(i == mAttachments.size() - 1){
						addName += "\"" + mAttachments.get(i).getName() + "\"";
					}else{
						addName += "\"" + mAttachments.get(i).getName() + "\",";
					}
					attachment.add(mAttachments.get(i).getId());
				}
				if(isNeedDefaultText){
					blogText = addName;
				}
				// Cleared here so a later batch with its own text does not take the default
				// file-name text.
				isNeedDefaultText = false;
				BlogManage.getInstance(mContext).publishBlog(getCallbackId(), blogId, blogText, -1, latitude, longitude, address, true,
						attachment, null);
			} else {
				File file = new File(path);
				int index = mFiles.indexOf(file);
				showMessage(getResourcesString(R.string.comment_attachment_upload) + (index + 1) + "/" + mFiles.size());
				showProgressDialog(true);
				mFileManage.uploadFile(blogId,mFiles.get(index + 1));
			}
		}

		// Shows a failure message and drops the queue, so later success callbacks for this batch
		// return early.
		@Override
		public void onUploadError(String taskId, String path) {
			super.onUploadError(taskId, path);
			showMessage(R.string.comment_attachment_upload_failed);
			mFiles = null;
			showProgressDialog(false);
			// No onApiFinished follows an error, so the batch is ended here and a new blog can start.
			isNowPublish = false;
		}

		// Hides the progress dialog unless files are still pending, so it stays up across a
		// multi-file batch. isNowPublish is cleared in every case.
		@Override
		public void onApiFinished() {
			super.onApiFinished();
			if(mAttachments == null || mFiles == null) {
				showProgressDialog(false);
			} else {
				if(mAttachments.size() == mFiles.size())
					showProgressDialog(false);
			}
			
			isNowPublish = false;
		}

	};

	/**
	 * Like the other filter callbacks, closes the menu and passes the criteria to the list
	 * fragment found by its class-name tag, doing nothing if that fragment is absent.
	 */
	@Override
	public void onFilterTask(Constants.CommentType commentType, ArrayList<String> userIds,
			ArrayList<String> taskTypeIds, ArrayList<String> states,ArrayList<String> levels,
			boolean isAssigned, long startTime, long endTime, FilterParam param) {
		mSlidingMenu.showContent();
		WorkTankFragment taskFragment = (WorkTankFragment) mFragmentManager
				.findFragmentByTag(WorkTankFragment.class.getSimpleName());
		if (taskFragment != null) {
			taskFragment.filterTaskList(commentType, userIds, taskTypeIds,
					states,levels, isAssigned, startTime, endTime,param);
		}
	}
	
	/**
	 * Forwards the report-form filter text and end time to the report-form list.
	 */
	@Override
	public void onFilterReportForm(String text, long endTime) {
		mSlidingMenu.showContent();
		ReportFormFragment fragment = (ReportFormFragment) mFragmentManager
				.findFragmentByTag(ReportFormFragment.class.getSimpleName());
		if (fragment != null) {
			fragment.getFileterReport(text, endTime);
		}
	}

	/**
	 * Clears the report-form filter pane if it is attached.
	 */
	@Override
	public void onReportFormClear(){
		FilterReportFormFragment fragment =(FilterReportFormFragment) mFragmentManager
				.findFragmentByTag(FilterReportFormFragment.class.getSimpleName());
		if(fragment != null){
			fragment.clear();
		}
		
	}
	
	@Override
	public void onFilterCustomer(Constants.CommentType updateTimeScope, ArrayList<String> userIds,
			ArrayList<String> shareTypes, ArrayList<String> tags,ArrayList<String> messagesScope) {
		mSlidingMenu.showContent();

		CustomerFragment customerFragment = (CustomerFragment) mFragmentManager
				.findFragmentByTag(CustomerFragment.class.getSimpleName());
		if (customerFragment != null) {
			customerFragment.getCustomersByFilter(updateTimeScope, userIds,
					shareTypes, tags,messagesScope, false);
		}
	}


	@Override
	public void onFilterSaleChance(Constants.CommentType updateTimeScope,
			ArrayList<String> customerIds, ArrayList<String> shareTypes,
			ArrayList<String> tags,ArrayList<String> messagesScope,
			boolean isOther) {
	}

	
	/**
	 * The class list may mix Form and FormInfo objects; both become id strings and any other type
	 * is skipped. A null list is passed on as null rather than as an empty list.
	 */
	@Override
	public void onFilterWorkflow(ArrayList<Object> formClissId,
			ArrayList<String> states, ArrayList<String> levels,
			ArrayList<String> leaders, boolean isMy) {
		mSlidingMenu.showContent();
		WorkflowListFragment fragment = (WorkflowListFragment) mFragmentManager
				.findFragmentByTag(WorkflowListFragment.class.getSimpleName());
		if (fragment != null) {
			ArrayList<String> itemTypes = new ArrayList<String>();
			if(formClissId!=null){
				for(Object temp:formClissId){
					if(temp instanceof Form){
						itemTypes.add(((Form)temp).getId());
						continue;
					}
					if(temp instanceof FormInfo){
						itemTypes.add(((FormInfo)temp).getId());
					}
				}
			}else{
				itemTypes = null;
			}
			fragment.getWorkflowsByFilter(itemTypes, states, levels, leaders,false);
		}
	}

	/**
	 * Note the changed argument order: the scopes come first here, but the list fragment receives
	 * them after tags.
	 */
	@Override
	public void onFilterDocument(ArrayList<String> DocumentScopes,
			ArrayList<String> locations, ArrayList<String> states,
			ArrayList<String> classifications,ArrayList<String> tags, boolean isAdmin,
			boolean isAppreport, boolean isProjectdoc, boolean isDocshare) {
		mSlidingMenu.showContent();
		DocumentFragment fragment = (DocumentFragment) mFragmentManager
				.findFragmentByTag(DocumentFragment.class.getSimpleName());
		if (fragment != null) {
			fragment.filterDocumentList(locations, states,
					classifications, tags, DocumentScopes,isAdmin, isAppreport, isProjectdoc, isDocshare);
		}
	}

	
	/**
	 * Forwards selected user ids and end time to the blog list for its others-blog filter.
	 */
	@Override
	public void onFilterBlogItems(ArrayList<String> userID, long endTime) {

		mSlidingMenu.showContent();
		BlogFragment blogFragment = (BlogFragment) mFragmentManager
				.findFragmentByTag(BlogFragment.class.getSimpleName());
		if (blogFragment != null) {
			blogFragment.getOthersBlogsByFilter(userID, endTime);
		}
	}
	
	/**
	 * Passes an activity result to the current list fragment. The target list branch does nothing,
	 * ReportFragment uses getActivityResult, and any other list, such as the blog list, gets
	 * nothing.
	 */
	private void sendActivityResult(int requestCode, int resultCode, Intent intent) {
		if(mFragmentName.equals(WorkTankFragment.class.getSimpleName())) {
			WorkTankFragment fragment = (WorkTankFragment) mFragmentManager.findFragmentByTag(mFragmentName);
			if(fragment != null) {
				fragment.sendActivityResult(requestCode, resultCode, intent);
			}
		} else if(mFragmentName.equals(WorkflowListFragment.class.getSimpleName())) {
			WorkflowListFragment fragment = (WorkflowListFragment) mFragmentManager.findFragmentByTag(mFragmentName);
			if(fragment != null) {
				fragment.sendActivityResult(requestCode, resultCode, intent);
			}
		} else if(mFragmentName.equals(DocumentFragment.class.getSimpleName())) {
			DocumentFragment fragment = (DocumentFragment) mFragmentManager.findFragmentByTag(mFragmentName);
			if(fragment != null) {
				fragment.sendActivityResult(requestCode, resultCode, intent);
			}
		} else if(mFragmentName.equals(CustomerFragment.class.getSimpleName())) {
			CustomerFragment fragment = (CustomerFragment) mFragmentManager.findFragmentByTag(mFragmentName);
			if(fragment != null) {
				fragment.sendActivityResult(requestCode, resultCode, intent);
			}
		} else if(mFragmentName.equals(WorkTargetListFragment.class.getSimpleName())) {
			
		}else if(mFragmentName.equals(ReportFragment.class.getSimpleName())) {
			ReportFragment fragment = (ReportFragment) mFragmentManager.findFragmentByTag(mFragmentName);
			if(fragment != null) {
				fragment.getActivityResult(requestCode, resultCode, intent);
			}
		}
	}
	
	/**
	 * Starts as an empty string but is replaced in onCreate by the "tag" extra, which
	 * Bundle.getString returns as null when missing.
	 */
	private String mTag = "";
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);
		// Only RESULT_OK is handled. A result that the support library routed to a fragment
		// (requestCode >> 16 != 0) has reached it above; the current fragment gets any other first,
		// before the blog handling below.
		if (resultCode == Activity.RESULT_OK) {
			if (requestCode >> 16 == 0) {
				sendActivityResult(requestCode, resultCode, intent);
			}
			switch (requestCode) {
			case REQUEST_CODE_PUBLISH:
				// A cancel that saved a draft only broadcasts the cached entity on
				// com.zalmevel.teams.updateblog.cache; nothing is uploaded or published.
				if(intent.getBooleanExtra("EXTRA_IS_CACHE_CANCEL", false)){
					CacheContentEntity contentEntity = (CacheContentEntity) 
							intent.getSerializableExtra("EXTRA_CACHE_ENTITY_OBJECT");
					if(contentEntity != null){
						Intent cacheIntent = new Intent("com.zalmevel.teams.updateblog.cache");
						cacheIntent.putExtra("EXTRA_CACHE_ENTITY_OBJECT", contentEntity);
						mContext.sendBroadcast(cacheIntent);
					}
					break;
				}
				// A fresh list for each publish, so records from an earlier batch are not counted.
				mAttachments = new ArrayList<Attachment>();
				String content = intent.getStringExtra("TASK_TITLE");
				longitude = intent.getDoubleExtra("LONGITUDE", 0);
				latitude = intent.getDoubleExtra("LATITUDE", 0);
				address= intent.getStringExtra("LOCATION");
				// A missing location becomes an empty string before it is sent with the blog.
				if(TextUtils.isEmpty(address))
					address = "";
				
				mFiles = (ArrayList<File>) intent.getSerializableExtra("FILE_LIST");
				BlogManage blogManage = BlogManage.getInstance(mContext);
				blogId = String.valueOf(BlogManage.generateID());
				// With files, only the first upload starts here and the callback chains the rest.
				// The body is decided later: the editor's text if present, otherwise the file-name
				// text built in onUploadSuccess.
				if (mFiles != null && mFiles.size() > 0) {
					File file = mFiles.get(0);
					mFileManage.uploadFile(blogId, file);
					isNowPublish = true;
					
					if(TextUtils.isEmpty(content)){
						isNeedDefaultText = true;
						blogText = "";
					}else{
						isNeedDefaultText = false;
						blogText = content;
					}
					
					break;
				}
				
				// With no files, empty text is rejected with a message; otherwise the blog is
				// published at once, with the current time as the first argument.
				if (TextUtils.isEmpty(content)) {
					showMessage(R.string.blog_empty_message);
					break;
				}
				
				blogManage.publishBlog(System.currentTimeMillis(),blogId, content, -1, latitude, longitude, address, true);
				break;
			}
		}
	}

	/**
	 * Writes to whichever CommonFilterFragment is attached, whatever module it was built for; the
	 * null check covers calls made before onCreate sets the manager.
	 */
	public void setScheduleFreeForms2Filter(ArrayList<AgendaFreeform> freeForms){
		if(mFragmentManager != null){
			final Fragment fragment = mFragmentManager.findFragmentByTag(CommonFilterFragment.class.getSimpleName());
			if(fragment != null){
				((CommonFilterFragment)fragment).setScheduleFreeForms(freeForms);
			}
		}
	}
	
	/**
	 * Like setScheduleFreeForms2Filter, acts on the shared CommonFilterFragment only if it is
	 * attached.
	 */
	public void refreshScheduleFilterCondition(ArrayList<String> itemTypes, ArrayList<String> participation , ArrayList<String> participationItem){
		if(mFragmentManager != null){
			final Fragment fragment = mFragmentManager.findFragmentByTag(CommonFilterFragment.class.getSimpleName());
			if(fragment != null){
				((CommonFilterFragment)fragment).refreshScheduleFilterCondition(itemTypes, participation, participationItem);
			}
		}
	}
	
	/**
	 * Tells the shared filter pane whether the document list has classifications, if the pane is
	 * attached.
	 */
	public void setDocumentHasClassifyFilter(boolean hasClassify){
		if(mFragmentManager != null){
			final Fragment fragment = mFragmentManager.findFragmentByTag(CommonFilterFragment.class.getSimpleName());
			if(fragment != null){
				((CommonFilterFragment)fragment).setDocumentHasClassifyFilter(hasClassify);
			}
		}
	}
	

	/**
	 * The task, document, customer, target and schedule clear callbacks all clear the same
	 * CommonFilterFragment tag, which is the pane built for the current module.
	 */
	@Override
	public void onTaskFilterClear(){
		CommonFilterFragment fragment = (CommonFilterFragment) mFragmentManager.findFragmentByTag(CommonFilterFragment.class.getSimpleName());
		if (fragment != null) {
			fragment.clearInput();
		}
	}
	
	/**
	 * Workflow lists use their own FilterWorkflowFragment tag, so only that pane is cleared.
	 */
	@Override
	public void onFlowFilterClear(){
		FilterWorkflowFragment fragment = (FilterWorkflowFragment) mFragmentManager.findFragmentByTag(FilterWorkflowFragment.class.getSimpleName());
		if (fragment != null) {
			fragment.clearInput();
		}
	}

	@Override
	public void onDocumentFilterClear(){
		CommonFilterFragment fragment = (CommonFilterFragment) mFragmentManager.findFragmentByTag(CommonFilterFragment.class.getSimpleName());
		if (fragment != null) {
			fragment.clearInput();
		}
	}

	@Override
	public void onCustomerFilterClear(){
		CommonFilterFragment fragment = (CommonFilterFragment) mFragmentManager.findFragmentByTag(CommonFilterFragment.class.getSimpleName());
		if (fragment != null) {
			fragment.clearInput();
		}
	}

	@Override
	public void onFilterAttendance(ArrayList<Long> leaves,boolean isMine, boolean isOthers, long time) {
	}

	/**
	 * Forwards creator, participant, status and extra parameters to the target list.
	 */
	@Override
	public void onFilterTarget(ArrayList<String> creator,
			ArrayList<String> participant, ArrayList<String> status,FilterParam param) {
		mSlidingMenu.showContent();

		WorkTargetListFragment fragment = (WorkTargetListFragment) mFragmentManager
				.findFragmentByTag(WorkTargetListFragment.class.getSimpleName());
		if (fragment != null) {
			fragment.getTargetsByFilter(creator, participant, status,param);
		}
	}
	
	/**
	 * Forwards the chosen schedule item types and the search date strings to the schedule list.
	 */
	@Override
	public void onFilterScheduleItems(ArrayList<String> strShowScheduleItem, String strBeginSearchDate, String strEndSearchDate) {
		mSlidingMenu.showContent();
		final ScheduleFragment fragment = (ScheduleFragment) mFragmentManager
				.findFragmentByTag(ScheduleFragment.class.getSimpleName());
		if (fragment != null) {
			fragment.schedulesFilter(strShowScheduleItem, strBeginSearchDate, strEndSearchDate);
		}
	}

	@Override
	public void onTargetFilterClear() {
		CommonFilterFragment fragment = (CommonFilterFragment) mFragmentManager.findFragmentByTag(CommonFilterFragment.class.getSimpleName());
		if (fragment != null) {
			fragment.clearInput();
		}
	}
	
	@Override
	public void onFilterScheduleClear() {
		CommonFilterFragment fragment = (CommonFilterFragment) mFragmentManager.findFragmentByTag(CommonFilterFragment.class.getSimpleName());
		if (fragment != null) {
			fragment.clearInput();
		}
	}

	/**
	 * Closes the menu, then asks the task list to re-sort by the chosen item.
	 */
	@Override
	public void onSortTask(SortMenuItem item) {
		mSlidingMenu.showContent();

		WorkTankFragment taskFragment = (WorkTankFragment) mFragmentManager
				.findFragmentByTag(WorkTankFragment.class.getSimpleName());
		if (taskFragment != null) {
			taskFragment.onSortTask(item);
		}
	}
	
	
	/**
	 * Closes the menu after the superclass handling; the other sort overrides below only call
	 * super.
	 */
	@Override
	public void onSortMainline(int sttus) {
		super.onSortMainline(sttus);
		mSlidingMenu.showContent();
	}
	
	@Override
	public void onSortWorkflow(int sttus) {
		super.onSortWorkflow(sttus);
	}
	
	@Override
	public void onSortDocument(int orderType) {
		super.onSortDocument(orderType);
	}
	
	@Override
	public void onSortCustomer(int orderType) {
		super.onSortCustomer(orderType);
	}
		
	/**
	 * Forwards the report filter text, index, type and status to the work-report list.
	 */
	@Override
	public void onFilterReport(String str,int index,Report.ReportType type,int status) {
		mSlidingMenu.showContent();

		ReportFragment fragment = (ReportFragment) mFragmentManager
				.findFragmentByTag(ReportFragment.class.getSimpleName());
		if (fragment != null) {
			fragment.getFilterReport(str, index, type,status);
		}
	}
	
	/**
	 * Back first closes an open menu and consumes the key. On the document list the activity
	 * finishes only when fabMenuHasCollapsed returns true; every other list finishes at once.
	 * super still runs for every path that is not consumed.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (mSlidingMenu.isMenuShowing()) {
				mSlidingMenu.showContent();
				return true;
			} else if(TextUtils.equals(mFragmentName,DocumentFragment.class.getSimpleName())) {
				// The cast assumes the fragment under this tag is a DocumentFragment, which holds
				// because tags equal simple class names.
				if(((DocumentFragment) mFragmentManager
						.findFragmentByTag(mFragmentName)).fabMenuHasCollapsed()) {
					finish();
				}
			}
			else {
				finish();
			}
		}
		return super.onKeyDown(keyCode, event);
	}
	
	/**
	 * Every finish, from the key handler, the home button or elsewhere, plays the exit animation
	 * chosen by isFromNewBuilt.
	 */
	@Override
	public void finish() {
		super.finish();
		if(isFromNewBuilt){
			overridePendingTransition(R.anim.animation_bottom_in, R.anim.animation_bottom_out);
		}else{
			overridePendingTransition(R.anim.animation_right_in, R.anim.animation_right_out);
		}
	}
	
	/**
	 * 是否从快捷菜单跳转而来
	 */
	private boolean isFromQuickMenuTarget;
	/**
	 * A launch from the quick menu finishes at once, even with a menu open. Otherwise an open menu
	 * is closed, or the default handling pops the fragment stack or finishes.
	 */
	@Override
    public void onBackPressed() {
		if (isFromQuickMenuTarget){
			finish();
		}else{
			if (mSlidingMenu.isMenuShowing()) {
				mSlidingMenu.showContent();
			} else {
				super.onBackPressed();
			}
		}
    }
	/**
	 * Adds the first list fragment for the module. Task, workflow, document and customer pass a
	 * non-empty EXTRA_LOAD_DATA_TYPE as arguments, and statisticalReport receives mTag. A module
	 * with no branch, such as unknown, adds nothing and leaves mFragmentName unset.
	 */
	private void toFragment(com.zalmevel.teams.model.Module appType) {
		if (appType == com.zalmevel.teams.model.Module.task) {
			WorkTankFragment fragment = WorkTankFragment.newInstance();
			String value = mBundle.getString("EXTRA_LOAD_DATA_TYPE");
			if(!TextUtils.isEmpty(value)) {
				Bundle bundle = new Bundle();
				bundle.putString("EXTRA_LOAD_DATA_TYPE", value);
				fragment.setArguments(bundle);
			}
			addFragment(fragment);
		} else if (appType == com.zalmevel.teams.model.Module.blog) {
			addFragment(BlogFragment.newInstance(SharedPreferencesUtil.getLoginUserId(mContext), BlogFragment.BlogSelectItem.mine));
		} else if (appType == com.zalmevel.teams.model.Module.mainline) {
			addFragment((WorkTargetListFragment.newInstance(SharedPreferencesUtil.getLoginUserId(mContext))));
		} else if (appType == com.zalmevel.teams.model.Module.workflow) {
			WorkflowListFragment fragment = WorkflowListFragment.newInstance(SharedPreferencesUtil.getLoginUserId(mContext));
			String value = mBundle.getString("EXTRA_LOAD_DATA_TYPE");
			if(!TextUtils.isEmpty(value)) {
				Bundle bundle = new Bundle();
				bundle.putString("EXTRA_LOAD_DATA_TYPE", value);
				fragment.setArguments(bundle);
			}
			addFragment(fragment);
		} else if (appType == com.zalmevel.teams.model.Module.statisticalReport) {
			ReportFormFragment fragment = ReportFormFragment.newInstance(SharedPreferencesUtil.getLoginUserId(mContext));
			fragment.setTag(mTag);
			addFragment(fragment);
		} else if(appType == com.zalmevel.teams.model.Module.attend){
			addFragment((AttendanceFragment.newInstance(SharedPreferencesUtil.getLoginUserId(mContext))));
		} else if(appType == com.zalmevel.teams.model.Module.document){
			DocumentFragment fragment = DocumentFragment.newInstance(SharedPreferencesUtil.getLoginUserId(mContext));
			String value = mBundle.getString("EXTRA_LOAD_DATA_TYPE");
			if(!TextUtils.isEmpty(value)) {
				Bundle bundle = new Bundle();
				bundle.putString("EXTRA_LOAD_DATA_TYPE", value);
				fragment.setArguments(bundle);
			}
			addFragment(fragment);
		}else if(appType == com.zalmevel.teams.model.Module.customer){
			CustomerFragment fragment = CustomerFragment.newInstance(SharedPreferencesUtil.getLoginUserId(mContext));
			String value = mBundle.getString("EXTRA_LOAD_DATA_TYPE");
			if(!TextUtils.isEmpty(value)) {
				Bundle bundle = new Bundle();
				bundle.putString("EXTRA_LOAD_DATA_TYPE", value);
				fragment.setArguments(bundle);
			}
			addFragment(fragment);
		}
		else if(appType == com.zalmevel.teams.model.Module.workreport){
			addFragment(ReportFragment.newInstance("",false));
		}
		 else if(appType == com.zalmevel.teams.model.Module.calendar){
			 addFragment(ScheduleFragment.newInstance());
		 }else if(appType == com.zalmevel.teams.model.Module.placard){
			 addFragment(new PlacardListFragment());
		 }
	}

}
