/*
 * Builds a left-and-right sliding menu around a FragmentActivity and keeps the right menu's filter
 * fragment matched to the list fragment on screen. initSecondaryFilterMenu maps a list fragment's
 * simple class name to a filter fragment, reuses one already in the FragmentManager when it fits,
 * and swaps it into the right frame. Filter callbacks from those filter fragments come back
 * through the listener methods. Each one closes the menu and passes the criteria to the list
 * fragment found under its own simple class name as tag, so a list fragment added under any other
 * tag is never reached. The static helpers take a plain Activity and forward to AppActivity, to
 * MainActivity's helper or, for reports, to OthersModuleActivity; any other activity type gets no
 * effect.
 */
package com.zalmevel.teams.util;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.slidingmenu.SlidingMenu;
import com.zalmevel.teams.R;
import com.zalmevel.teams.activity.MainActivity;
import com.zalmevel.teams.activity.OthersModuleActivity;
import com.zalmevel.teams.applist.AppActivity;
import com.zalmevel.teams.attendance.MyAttendanceFragment;
import com.zalmevel.teams.common.Constants.CommentType;
import com.zalmevel.teams.common.Constants.LoadDataType;
import com.zalmevel.teams.fragment.BlogFragment;
import com.zalmevel.teams.fragment.CustomerFragment;
import com.zalmevel.teams.fragment.DocumentFragment;
import com.zalmevel.teams.fragment.FilterBlogFragment;
import com.zalmevel.teams.fragment.FilterReportFormFragment;
import com.zalmevel.teams.fragment.FilterReportFragment;
import com.zalmevel.teams.fragment.FilterWorkflowFragment;
import com.zalmevel.teams.fragment.IFilterMenuListener;
import com.zalmevel.teams.fragment.ReportFormFragment;
import com.zalmevel.teams.fragment.ReportFragment;
import com.zalmevel.teams.fragment.ScheduleFragment;
import com.zalmevel.teams.fragment.WorkTankFragment;
import com.zalmevel.teams.fragment.WorkTankFragment.DropdownChangeListener;
import com.zalmevel.teams.fragment.WorkTargetListFragment;
import com.zalmevel.teams.fragment.WorkflowListFragment;
import com.zalmevel.teams.fragment.filter.CommonFilterFragment;
import com.zalmevel.teams.model.FilterParam;
import com.zalmevel.teams.model.FormInfo;
import com.zalmevel.teams.model.Module;
import com.zalmevel.teams.model.Report;
import com.zalmevel.teams.model.Report.ReportType;
import com.zalmevel.teams.model.ReportCalendar;
import com.zalmevel.teams.model.SortMenuItem;
import com.zalmevel.teams.model.form.Form;

import java.util.ArrayList;

public class ActivityFilterHelper implements
		BlogFragment.IFilterBlogListListener, IFilterMenuListener {
	/**
	 * Support FragmentManager of the activity; both the menu filter fragments and the list
	 * fragments are looked up here by simple class name as tag.
	 */
	private FragmentManager mFragmentManager;
	/**
	 * Created once in the constructor; every menu open, close and mode change in this class goes
	 * through it.
	 */
	private SlidingMenu mSlidingMenu;
	private Activity mActivity;

	/**
	 * Needs a FragmentActivity for the support FragmentManager; the sliding menu is built and
	 * attached during construction, before any other method can use it.
	 */
	public ActivityFilterHelper(FragmentActivity activity) {
		this.mActivity = activity;
		mFragmentManager = activity.getSupportFragmentManager();
		initSlidingMenu();
	}

	private void initSlidingMenu() {
		// configure the SlidingMenu
		mSlidingMenu = new SlidingMenu(mActivity);
		mSlidingMenu.setOffsetFadeDegree(0.4f);
		// Mode 2 is the same mode setOtherBlogFilter(true) restores; per that method's comment it
		// lets both menus slide.
		mSlidingMenu.setMode(2);
		mSlidingMenu.setShadowWidthRes(R.dimen.shadow_width);
		mSlidingMenu.setBehindOffsetRes(R.dimen.slidingmenu_offset);
		mSlidingMenu.setFadeDegree(0.35f);
		mSlidingMenu.setSelectorDrawable(R.drawable.ic_launcher);
		mSlidingMenu.attachToActivity(mActivity, 1);
		mSlidingMenu.setTouchModeAbove(2);
		mSlidingMenu.setFadeEnabled(false);
		mSlidingMenu.setBehindScrollScale(0.0f);
		mSlidingMenu.setMenu(R.layout.menu_frame_left);
		mSlidingMenu.setSecondaryMenu(R.layout.menu_frame_right);

	}

	public boolean isMenuShowing() {
		return mSlidingMenu.isMenuShowing();
	}

	public void closeMenu() {
		// Does nothing when neither menu is open.
		if (mSlidingMenu.isMenuShowing()) {
			mSlidingMenu.showContent();
		}
	}

	/**
	 * Picks the right-menu filter fragment for the list fragment whose simple class name is given.
	 * className must not be null, since the first comparison calls equals on it. A name matching
	 * no branch changes nothing. A filter fragment already in the right menu for that module is
	 * reused, otherwise a new one is made.
	 */
	public void initSecondaryFilterMenu(String className) {
		Fragment frag = null;
		String tag = null;
		if (className.equals(WorkTankFragment.class.getSimpleName())) {
			// Looked up under className itself, so the task list is found only if it was added
			// under its simple class name; if it is absent, no dropdown listener is wired but the
			// filter is still shown.
			final WorkTankFragment fragment = (WorkTankFragment) mFragmentManager
					.findFragmentByTag(className);
			// tag receives the module name, here "task", and is later passed to
			// replaceRightFragment, while the filter itself is committed under its class simple
			// name.
			frag = findRightFilter(tag = Module.task.name(), CommonFilterFragment.class);
			if (frag == null) {
				frag = CommonFilterFragment.newInstance(Module.task);
			}
			// Final copy so the anonymous listener below can capture it.
			final CommonFilterFragment filterFragment = (CommonFilterFragment) frag;

			// The listener is set on every call, so it always reaches the filter fragment shown
			// by this call.
			if (fragment != null) {
				fragment.setOnDropdownChangeListener(new DropdownChangeListener() {

					@Override
					public void onDropdownChangeListener(LoadDataType type) {
						filterFragment.setLoadDataType(type);
					}
				});
			}
		} else if (className.equals(BlogFragment.class.getSimpleName())) {
			// Blog, workflow and report filters each have their own class, so findRightFilter
			// returns any existing instance of them without a module check.
			frag = findRightFilter(tag = Module.blog.name(), FilterBlogFragment.class);
			if (frag == null) {
				frag = new FilterBlogFragment();
			}
		} else if (className.equals(CustomerFragment.class.getSimpleName())) {
			frag = findRightFilter(tag = Module.customer
					.name(), CommonFilterFragment.class);
			if (frag == null) {
				frag = CommonFilterFragment.newInstance(Module.customer);
			}
		} else if (className.equals(DocumentFragment.class.getSimpleName())) {
			frag = findRightFilter(tag = Module.document
					.name(), CommonFilterFragment.class);
			if (frag == null) {
				frag = CommonFilterFragment.newInstance(Module.document);
			}
		} else if (className.equals(WorkflowListFragment.class.getSimpleName())) {
			frag = findRightFilter(tag = Module.workflow
					.name(), FilterWorkflowFragment.class);
			if (frag == null) {
				frag = new FilterWorkflowFragment();
			}
		} else if (className.equals(MyAttendanceFragment.class.getSimpleName())) {
			frag = findRightFilter(tag = Module.attend
					.name(), CommonFilterFragment.class);
			if (frag == null) {
				frag = CommonFilterFragment.newInstance(Module.attend);
			}
		} else if (className.equals(WorkTargetListFragment.class
				.getSimpleName())) {
			frag = findRightFilter(tag = Module.mainline
					.name(), CommonFilterFragment.class);

			if (frag == null) {
				frag = CommonFilterFragment.newInstance(Module.mainline);
			}
		} else if (className.equals(ScheduleFragment.class.getSimpleName())) {
			frag = findRightFilter(tag = Module.calendar
					.name(), CommonFilterFragment.class);
			if (frag == null) {
				frag = CommonFilterFragment.newInstance(Module.calendar);
			}
		} else if (ReportFragment.class.getSimpleName().equals(className)) {
			frag = findRightFilter(tag = Module.workreport
					.name(), FilterReportFragment.class);
			if (frag == null) {
				frag = new FilterReportFragment();
			}
		}

		// frag stays null only when className matched no branch; the right menu then keeps its
		// current fragment.
		if (frag != null) {
			replaceRightFragment(tag, frag);
		}
	}

	/**
	 * The filter fragment already in the right menu for the module named tag, else null. It is
	 * tagged with its class name, and a CommonFilterFragment serves only the module it was made for.
	 */
	private Fragment findRightFilter(String tag, Class<? extends Fragment> type) {
		Fragment frag = mFragmentManager.findFragmentByTag(type.getSimpleName());
		// Reads the Module stored under "MODULE" in the fragment's arguments; for example an
		// existing customer filter asked for tag "task" gives null, so the caller builds a fresh
		// task filter and the replace swaps it in.
		if (frag instanceof CommonFilterFragment && !tag.equals(((Module) frag.getArguments()
				.getSerializable("MODULE")).name())) {
			return null;
		}
		return frag;
	}

	/**
	 * 替换左面菜单的Fragment
	 * 
	 * @param className
	 * @param fragment
	 */
	public void replaceLeftFragment(String className, Fragment fragment) {
		FragmentTransaction ft = mFragmentManager.beginTransaction()
				.setCustomAnimations(android.R.anim.fade_in,
						android.R.anim.fade_out);
		// Both branches end in the same replace into menu_frame_one under the fragment's class
		// simple name; the first branch also removes that fragment beforehand.
		// commitAllowingStateLoss lets the swap run even after the activity has saved its state,
		// at the cost that the change may not survive a restore.
		if (mFragmentManager.findFragmentByTag(className) != null) {
			ft.remove(fragment)
					.replace(R.id.menu_frame_one, fragment,
							fragment.getClass().getSimpleName())
					.setTransition(4096)
					.commitAllowingStateLoss();
		} else {
			ft.replace(R.id.menu_frame_one, fragment,
					fragment.getClass().getSimpleName())
					.setTransition(4096)
					.commitAllowingStateLoss();
		}
	}

	/**
	 * 替换右面菜单的Fragment
	 * 
	 * @param className
	 * @param fragment
	 */
	public void replaceRightFragment(String className, Fragment fragment) {
		FragmentTransaction ft = mFragmentManager.beginTransaction()
				.setCustomAnimations(android.R.anim.fade_in,
						android.R.anim.fade_out);
		// Same flow as replaceLeftFragment but into menu_frame_two; initSecondaryFilterMenu passes
		// a module name such as "blog" as className.
		if (mFragmentManager.findFragmentByTag(className) != null) {
			ft.remove(fragment)
					.replace(R.id.menu_frame_two, fragment,
							fragment.getClass().getSimpleName())
					.setTransition(4096)
					.commitAllowingStateLoss();
		} else {
			ft.replace(R.id.menu_frame_two, fragment,
					fragment.getClass().getSimpleName())
					.setTransition(4096)
					.commitAllowingStateLoss();
		}
	}

	public static void toggleSecondary(Activity activity) {
		// AppActivity handles the toggle itself and MainActivity through its ActivityFilterHelper;
		// any other activity type is ignored.
		if (activity instanceof AppActivity) {
			AppActivity appActivity = (AppActivity) activity;
			appActivity.toggleSecondary();
		} else if (activity instanceof MainActivity) {
			MainActivity main = (MainActivity) activity;
			main.getFilterHelper().toggleSecondary();
		}
	}

	public void toggleSecondary() {
		// Any open menu, left or right, is closed first, so calling this while the left menu is
		// open closes it instead of opening the right one.
		if (mSlidingMenu.isMenuShowing()) {
			mSlidingMenu.showContent(true);
		} else {
			mSlidingMenu.showSecondaryMenu(true);
		}
	}

	public void toggleMenu() {
		// Mirror of toggleSecondary for the left menu.
		if (mSlidingMenu.isMenuShowing()) {
			mSlidingMenu.showContent(true);
		} else {
			mSlidingMenu.showMenu(true);
		}
	}

	/**
	 * 设置左右滑动
	 * 
	 * @param activity
	 * @param hasSaved
	 *            true可以同时滑动左右菜单,false只能滑动右面菜单
	 */
	public static void setOtherBlogFilter(Activity activity, boolean hasSaved) {
		if (activity instanceof AppActivity) {
			AppActivity appActivity = (AppActivity) activity;
			appActivity.setOtherBlogFilter(hasSaved);
		} else if (activity instanceof MainActivity) {
			MainActivity main = (MainActivity) activity;
			main.getFilterHelper().setOtherBlogFilter(hasSaved);
		}
	}

	public void setOtherBlogFilter(boolean hasSaved) {
		if (hasSaved) {
			mSlidingMenu.setMode(2);
		} else {
			mSlidingMenu.setMode(1);
		}
	}

	public static void setClearBlogFilterMenu(Activity activity) {
		if (activity instanceof AppActivity) {
			AppActivity appActivity = (AppActivity) activity;
			appActivity.setClearBlogFilterMenu();
		} else if (activity instanceof MainActivity) {
			MainActivity main = (MainActivity) activity;
			main.getFilterHelper().setClearBlogFilterMenu();
		}
	}

	public void setClearBlogFilterMenu() {
		// Only the blog filter is cleared; if it is not in the fragment manager, the call has no
		// effect.
		FilterBlogFragment filternFragment = (FilterBlogFragment) mFragmentManager
				.findFragmentByTag(FilterBlogFragment.class.getSimpleName());
		if (filternFragment != null) {
			filternFragment.clearMenu();
		}
	}

	public static void setReportFilter(Activity activity, Report report,
			ReportCalendar calendar) {
		if (activity instanceof AppActivity) {
			AppActivity appActivity = (AppActivity) activity;
			appActivity.setReportFilter(report, calendar);
		} else if (activity instanceof MainActivity) {
			MainActivity main = (MainActivity) activity;
			main.getFilterHelper().setReportFilter(report, calendar);
		} else if (activity instanceof OthersModuleActivity) {
			OthersModuleActivity others = (OthersModuleActivity) activity;
			others.setReportFilter(report, calendar);
		}
	}

	public void setReportFilter(Report report, ReportCalendar calendar) {
		FilterReportFragment filternFragment = (FilterReportFragment) mFragmentManager
				.findFragmentByTag(FilterReportFragment.class.getSimpleName());
		if (filternFragment != null) {
			filternFragment.updateFilter(report, calendar);
		}
	}

	@Override
	public void onFilterTask(CommentType type, ArrayList<String> statues,
			ArrayList<String> customers, ArrayList<String> creates,
			ArrayList<String> participants, boolean isTarget, long startTime,
			long endTime, FilterParam param) {
		// Each filter callback returns to the content first, so the menu closes even when the
		// target list fragment is absent and the filter goes nowhere.
		mSlidingMenu.showContent();
		WorkTankFragment fragment = (WorkTankFragment) mFragmentManager
				.findFragmentByTag(WorkTankFragment.class.getSimpleName());
		if (fragment != null) {
			fragment.filterTaskList(type, statues, customers, creates,
					participants, isTarget, startTime, endTime, param);
		}
	}

	@Override
	public void onFilterSaleChance(CommentType type, ArrayList<String> statues,
			ArrayList<String> customers, ArrayList<String> creates,
			ArrayList<String> participants, boolean hasValidity) {

	}

	@Override
	public void onFilterCustomer(CommentType type, ArrayList<String> statues,
			ArrayList<String> customers, ArrayList<String> creates,
			ArrayList<String> participants) {
		mSlidingMenu.showContent();
		CustomerFragment fragment = (CustomerFragment) mFragmentManager
				.findFragmentByTag(CustomerFragment.class.getSimpleName());
		if (fragment != null) {
			fragment.getCustomersByFilter(type, statues, customers, creates,
					participants, false);
		}
	}

	@Override
	public void onFilterDocument(ArrayList<String> folder,
			ArrayList<String> catetory, ArrayList<String> attachTypes,
			ArrayList<String> spaces, ArrayList<String> creates,
			boolean isworkflow, boolean isshared, boolean isVersion,
			boolean isLock) {
		mSlidingMenu.showContent();
		DocumentFragment fragment = (DocumentFragment) mFragmentManager
				.findFragmentByTag(DocumentFragment.class.getSimpleName());
		if (fragment != null) {
			// Arguments are reordered when forwarded: folder moves from first position to fifth.
			fragment.filterDocumentList(catetory, attachTypes, spaces, creates,
					folder, isworkflow, isshared, isVersion, isLock);
		}
	}

	@Override
	public void onFilterWorkflow(ArrayList<Object> types,
			ArrayList<String> statues, ArrayList<String> workflows,
			ArrayList<String> creates, boolean isCancel) {
		mSlidingMenu.showContent();
		WorkflowListFragment fragment = (WorkflowListFragment) mFragmentManager
				.findFragmentByTag(WorkflowListFragment.class.getSimpleName());
		if (fragment != null) {
			// A null types list is forwarded as null, while an empty one is forwarded as an empty
			// list.
			ArrayList<String> typeFilter = null;
			if (types != null) {
				typeFilter = new ArrayList<String>();
				// Only Form and FormInfo entries contribute their id and others are skipped; for
				// example [Form a, "x", FormInfo b] gives [a's id, b's id].
				for (Object object : types) {
					if (object instanceof Form) {
						typeFilter.add(((Form) object).getId());
					} else if (object instanceof FormInfo) {
						typeFilter.add(((FormInfo) object).getId());
					}
				}
			}
			fragment.getWorkflowsByFilter(typeFilter, statues, workflows,
					creates, false);
		}
	}

	@Override
	public void onFilterBlogItems(ArrayList<String> ids, long startTime) {
		mSlidingMenu.showContent();
		BlogFragment fragment = (BlogFragment) mFragmentManager
				.findFragmentByTag(BlogFragment.class.getSimpleName());
		if (fragment != null) {
			fragment.getOthersBlogsByFilter(ids, startTime);
		}
	}

	@Override
	public void onFilterAttendance(ArrayList<Long> userIds, boolean flowChange,
			boolean recordException, long signTime) {

	}

	@Override
	public void onTaskFilterClear() {
		// All common-filter clear callbacks use this one tag, so whichever module's
		// CommonFilterFragment is registered gets cleared; clear callbacks leave the menu open.
		CommonFilterFragment fragment = (CommonFilterFragment) mFragmentManager
				.findFragmentByTag(CommonFilterFragment.class.getSimpleName());
		if (fragment != null) {
			fragment.clearInput();
		}
	}

	@Override
	public void onFlowFilterClear() {
		FilterWorkflowFragment fragment = (FilterWorkflowFragment) mFragmentManager
				.findFragmentByTag(FilterWorkflowFragment.class
						.getSimpleName());
		if (fragment != null) {
			fragment.clearInput();
		}
	}

	@Override
	public void onDocumentFilterClear() {
		CommonFilterFragment fragment = (CommonFilterFragment) mFragmentManager
				.findFragmentByTag(CommonFilterFragment.class.getSimpleName());
		if (fragment != null) {
			fragment.clearInput();
		}
	}

	@Override
	public void onCustomerFilterClear() {
		CommonFilterFragment fragment = (CommonFilterFragment) mFragmentManager
				.findFragmentByTag(CommonFilterFragment.class.getSimpleName());
		if (fragment != null) {
			fragment.clearInput();
		}
	}

	@Override
	public void onFilterTarget(ArrayList<String> charges,
			ArrayList<String> times, ArrayList<String> participants,
			FilterParam param) {
		mSlidingMenu.showContent();
		WorkTargetListFragment fragment = (WorkTargetListFragment) mFragmentManager
				.findFragmentByTag(WorkTargetListFragment.class.getSimpleName());
		if (fragment != null) {
			fragment.getTargetsByFilter(charges, times, participants, param);
		}
	}

	@Override
	public void onSortTask(SortMenuItem item) {
		mSlidingMenu.showContent();
		WorkTankFragment fragment = (WorkTankFragment) mFragmentManager
				.findFragmentByTag(WorkTankFragment.class.getSimpleName());
		if (fragment != null) {
			fragment.onSortTask(item);
		}
	}

	@Override
	public void onSortWorkflow(int sortType) {

	}

	@Override
	public void onSortDocument(int sortType) {

	}

	@Override
	public void onSortCustomer(int sortType) {

	}

	@Override
	public void onSortMainline(int sortType) {
		mSlidingMenu.showContent();
	}

	@Override
	public void onFilterDocument(ArrayList<String> catetory,
			ArrayList<String> attachTypes, ArrayList<String> spaces,
			ArrayList<String> folder, ArrayList<String> creates) {

	}

	@Override
	public void onFilterScheduleItems(ArrayList<String> users,
			String startTime, String endTime) {
		mSlidingMenu.showContent();
		ScheduleFragment fragment = (ScheduleFragment) mFragmentManager
				.findFragmentByTag(ScheduleFragment.class.getSimpleName());
		if (fragment != null) {
			fragment.schedulesFilter(users, startTime, endTime);
		}

	}

	@Override
	public void onTargetFilterClear() {
		CommonFilterFragment fragment = (CommonFilterFragment) mFragmentManager
				.findFragmentByTag(CommonFilterFragment.class.getSimpleName());
		if (fragment != null) {
			fragment.clearInput();
		}

	}

	@Override
	public void onFilterReport(String keyword, int searchType, ReportType mode,
			int countevaluation) {
		mSlidingMenu.showContent();
		ReportFragment fragment = (ReportFragment) mFragmentManager
				.findFragmentByTag(ReportFragment.class.getSimpleName());
		if (fragment != null) {
			fragment.getFilterReport(keyword, searchType, mode, countevaluation);
		}

	}

	@Override
	public void onFilterReportForm(String keyword, long reportId) {
		mSlidingMenu.showContent();
		ReportFormFragment fragment = (ReportFormFragment) mFragmentManager
				.findFragmentByTag(ReportFormFragment.class.getSimpleName());
		if (fragment != null) {
			fragment.getFileterReport(keyword, reportId);
		}

	}

	@Override
	public void onReportFormClear() {
		// initSecondaryFilterMenu has no branch that places this class, so when nothing is
		// registered under its tag the call does nothing.
		FilterReportFormFragment fragment = (FilterReportFormFragment) mFragmentManager
				.findFragmentByTag(FilterReportFormFragment.class
						.getSimpleName());
		if (fragment != null) {
			fragment.clear();
		}

	}

	@Override
	public void onFilterScheduleClear() {
		// Same shared CommonFilterFragment tag as onTaskFilterClear.
		CommonFilterFragment fragment = (CommonFilterFragment) mFragmentManager
				.findFragmentByTag(CommonFilterFragment.class.getSimpleName());
		if (fragment != null) {
			fragment.clearInput();
		}
		
	}
}
