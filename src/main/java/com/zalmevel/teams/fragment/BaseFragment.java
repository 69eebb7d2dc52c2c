/*
 * Shared base for the app's fragments. On attach it caches the context, resources, the disabled
 * module list and the logged-in user id, plus the host's toolbar and drop-down layout when the
 * host is a BaseUIActivity. On create it registers with the default EventBus so account changes
 * refresh that id. Toolbar helpers then write title, subtitle, help icon and drop-down menu into
 * the host toolbar. onDestroy unregisters from the bus and releases the Rx subscriptions and
 * callbacks held in the two composite fields, and the foreground flag set in onResume and onPause
 * decides whether toasts are shown.
 */
package com.zalmevel.teams.fragment;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.annotation.MenuRes;
import android.support.annotation.NonNull;
import android.support.annotation.StringRes;
import android.support.v4.app.Fragment;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mobstat.StatService;
import com.tbruyelle.rxpermissions.RxPermissions;
import com.zalmevel.teams.R;
import com.zalmevel.teams.activity.BaseActivity;
import com.zalmevel.teams.activity.BaseUIActivity;
import com.zalmevel.teams.activity.BootandLoginActivity;
import com.zalmevel.teams.activity.MainActivity;
import com.zalmevel.teams.activity.UploadDocumentActivity;
import com.zalmevel.teams.common.OpenIntentUtilty;
import com.zalmevel.teams.common.Utility;
import com.zalmevel.teams.custom.dropmenu.DropDownLayout;
import com.zalmevel.teams.custom.dropmenu.DropDownMenu;
import com.zalmevel.teams.custom.menu.ActionMenu;
import com.zalmevel.teams.db.SettingGuideDao;
import com.zalmevel.teams.dialog.GuideDialog;
import com.zalmevel.teams.event.AccountChangedEvent;
import com.zalmevel.teams.imlib.callback.CompositeCallbackWrapper;
import com.zalmevel.teams.logic.DialogManage;
import com.zalmevel.teams.model.Module;
import com.zalmevel.teams.supertooltips.ToolTipManage;
import com.zalmevel.teams.theme.ThemeUtils;
import com.zalmevel.teams.util.SharedPreferencesUtil;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import rx.subscriptions.CompositeSubscription;

public class BaseFragment extends Fragment implements
		DropDownMenu.IOnActionMenuItemClickListener {

	public static final String TAG = "BaseFragment";

	protected boolean isContentViewLoaded = false;

	protected String mLoginUserId;
	/**
	 * True between onResume and onPause; showMessage only toasts while it is true, so messages
	 * raised in the background are dropped.
	 */
	private boolean isForeground = false;

	protected Resources mResources;

	protected Context mContext;

	/**
	 * Subclasses add Rx subscriptions here; onDestroy unsubscribes them all together, and a
	 * composite that has been unsubscribed immediately unsubscribes anything added later.
	 */
	protected CompositeSubscription compositeSubscription = new CompositeSubscription();

	/**
	 * Callbacks registered here are cancelled together in onDestroy.
	 */
	protected CompositeCallbackWrapper compositeCallbackWrapper = new CompositeCallbackWrapper();

	/**
	 * Filled only when the host is a BaseUIActivity and otherwise null; the toolbar helpers that
	 * use it check for null first.
	 */
	protected Toolbar mActivityToolbar;
	protected DropDownMenu mDropDownMenu;
	protected String mCustomTitle;
	/**
	 * Remembered so refreshToolbar can apply it to a MainActivity host later.
	 */
	protected boolean showDropDownMenu;
	protected List<com.zalmevel.teams.model.Module> mDisabledModuleList;

	private DropDownLayout mDropDownLayout;
	/**
	 * Set by showHelpLink and bound again to the help icon by refreshToolbar.
	 */
	protected View.OnClickListener helperLink;

	protected View contentView;

	/**
	 * Stays null if onCreate ran while the activity was missing or finishing, so callers must
	 * check it.
	 */
	protected RxPermissions mRxPermissions;

	/**
	 * Runs before onCreate, so mContext and mResources are ready for every later callback.
	 */
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		mContext = activity;
		mResources = mContext.getResources();

		if (activity instanceof BaseUIActivity) {
			BaseUIActivity baseUIActivity = (BaseUIActivity) activity;
			mActivityToolbar = baseUIActivity.getToolbar();
			mDropDownLayout = baseUIActivity.getDropDownLayout();
		}

		// Reassigned from the fragment's own getResources(), which is valid here because the
		// fragment is now attached.
		mResources = getResources();
		mDisabledModuleList = Utility.getDisabledModuleList();
		// Read once on attach; onAccountChangedEvent reads it again when the account changes.
		mLoginUserId = SharedPreferencesUtil.getLoginUserId(mContext);
	}

	/**
	 * Turns on options-menu callbacks for every subclass and registers with EventBus; the matching
	 * unregister is in onDestroy, so subclasses overriding either must call super.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// RxPermissions is built on the live host; if the host is gone or finishing it is skipped.
		if(getActivity()!=null && !getActivity().isFinishing()){
			mRxPermissions = new RxPermissions(getActivity());
		}
		setHasOptionsMenu(true);
		EventBus.getDefault().register(this);
	}

	/**
	 * Delivered on the main thread. It is final, so subclasses react through onAccountChanged,
	 * which already sees the refreshed mLoginUserId because that is read first.
	 */
	@Subscribe(threadMode = ThreadMode.MAIN)
	public final void onAccountChangedEvent(AccountChangedEvent event) {
		mLoginUserId = SharedPreferencesUtil.getLoginUserId(mContext);
		onAccountChanged(event.newAccount);
	}

	/**
	 * Empty hook for subclasses.
	 */
	protected void onAccountChanged(boolean newAccount) {
	}

	/**
	 * Inflates the menu resource into an ActionMenu with the host's inflater and passes it to the
	 * Menu overload; needs an attached activity.
	 */
	protected void setDropDownMenu(@MenuRes int resid) {
		ActionMenu menu = new ActionMenu(mContext);
		getActivity().getMenuInflater().inflate(resid, menu);
		setDropDownMenu(menu);
	}

	/**
	 * Builds a new DropDownMenu on each call, routes its clicks to onDropDownMenuItemClick and
	 * links it both ways with the host's drop-down layout. Without that layout nothing changes and
	 * mDropDownMenu keeps its previous value.
	 */
	protected void setDropDownMenu(Menu menu) {
		if (mDropDownLayout != null) {
			mDropDownMenu = new DropDownMenu(mContext);
			mDropDownMenu.setOnActionMenuItemClickListener(this);
			mDropDownMenu.setMenu(menu);

			mDropDownLayout.setExpandedView(mDropDownMenu);
			mDropDownMenu.setDropDownLayout(mDropDownLayout);
		}
	}

	/**
	 * Same wiring as the Menu overload, but from an explicit item list.
	 */
	protected void setDropDownMenu(List<DropDownMenu.ActionMenuItem> items) {
		if (mDropDownLayout != null) {
			mDropDownMenu = new DropDownMenu(mContext);
			mDropDownMenu.setOnActionMenuItemClickListener(this);
			mDropDownMenu.setMenu(items);

			mDropDownLayout.setExpandedView(mDropDownMenu);
			mDropDownMenu.setDropDownLayout(mDropDownLayout);
		}
	}

	/**
	 * The flag is always stored, but only non-MainActivity BaseUIActivity hosts are updated at
	 * once; a MainActivity host receives it when refreshToolbar runs.
	 */
	protected void setDropDownTitleTypeView(boolean showDropDownMenu) {
		this.showDropDownMenu = showDropDownMenu;
		if (getActivity() instanceof MainActivity) {

		} else if (getActivity() instanceof BaseUIActivity) {
			((BaseUIActivity) getActivity())
					.setDropDownTitleTypeView(showDropDownMenu);
		}
	}

	/**
	 * Ignores clicks by default; subclasses override it to react to a drop-down item by id and
	 * name.
	 */
	@Override
	public void onDropDownMenuItemClick(String itemId, String itemName) {

	}

	/**
	 * Acts only for a MainActivity host, cast to BaseUIActivity. It reapplies the stored title
	 * mode, puts this fragment's drop-down menu back into the shared layout and rebinds the help
	 * listener.
	 */
	public void refreshToolbar() {
		if (getActivity() instanceof MainActivity) {
			BaseUIActivity activity = (BaseUIActivity) getActivity();
			activity.setDropDownTitleTypeView(showDropDownMenu);
			if (mDropDownMenu != null) {
				// A view can have only one parent, so the menu is detached before it is set as the
				// expanded view again; removeAllViews also clears any other children of that
				// parent.
				ViewGroup dropParent = (ViewGroup) mDropDownMenu.getParent();
				if (dropParent != null) {
					dropParent.removeAllViews();
				}
				// mDropDownMenu is only created while mDropDownLayout is non-null, so the layout
				// is available here.
				mDropDownLayout.setExpandedView(mDropDownMenu);
				mDropDownMenu.setDropDownLayout(mDropDownLayout);
			}

			if (mActivityToolbar != null) {
				ImageView iconHelp = (ImageView) mActivityToolbar
						.findViewById(R.id.actionbar_help_icon);
				View.OnClickListener helperIconClickListener = helperLink;
				// The help icon stays hidden; only its listener is refreshed.
				iconHelp.setVisibility(View.GONE);
				iconHelp.setOnClickListener(helperLink);
			}
		}
	}

	protected void setHomeAsBackImage() {
		if (getSupportActionBar() != null) {
			getSupportActionBar().setHomeAsUpIndicator(
					ThemeUtils.getActionBackIcon());
		}
	}

	/**
	 * Precondition: the fragment is attached to an AppCompatActivity, or the cast or the call
	 * throws.
	 */
	protected ActionBar getSupportActionBar() {
		return ((AppCompatActivity) getActivity()).getSupportActionBar();
	}

	protected void showActionBar() {
		if (getSupportActionBar() != null) {
			getSupportActionBar().show();
		}
	}

	protected void hideActionBar() {
		if (getSupportActionBar() != null) {
			getSupportActionBar().hide();
		}
	}

	/**
	 * Keeps the root view for subclasses; overrides must call super so contentView is set.
	 */
	@Override
	public void onViewCreated(@NonNull View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		contentView = view;
	}

	/**
	 * Opens the login screen and finishes the host activity, so it is left off the back stack.
	 */
	public void goLoginActivity() {
		startActivity(new Intent(mContext, BootandLoginActivity.class));
		getActivity().finish();
	}

	/**
	 * Request codes kept distinct so activity results can be told apart; openSelectFileDialog
	 * passes REQUESTCODE_PICK_FILE to the file chooser.
	 */
	public static final int REQUESTCODE_PICK_FILE = 1000;

	public static final int REQUEST_CODE_GET_PHOTO = 1001;

	public static final int REQUEST_CODE_TAKE_PHOTO = 1002;

	/**
	 * Ends the page-statistics record under the concrete subclass's simple name, closing the one
	 * started in onResume.
	 */
	@Override
	public void onPause() {
		super.onPause();
		isForeground = false;
		StatService.onPageEnd(mContext, getClass().getSimpleName());
	}

	/**
	 * Sets the foreground flag before the page record starts, so subclass code that runs after
	 * super.onResume can show toasts.
	 */
	@Override
	public void onResume() {
		super.onResume();
		isForeground = true;
		StatService.onPageStart(mContext, getClass().getSimpleName());
	}

	@Override
	public void onStart() {
		super.onStart();
	}

	@Override
	public void onStop() {
		super.onStop();
	}

	/**
	 * Sets the target class on the caller's intent, keeping its extras, and swaps the default
	 * transition for a fade.
	 */
	protected void startActivity(Intent intent, Class<?> cls) {
		intent.setClass(mContext, cls);
		startActivity(intent);
		getActivity().overridePendingTransition(android.R.anim.fade_in,
				android.R.anim.fade_out);
	}

	/**
	 * Clears the stored session id, login uid and socket service entries, then opens the login
	 * screen with a fade and finishes the host.
	 */
	protected void logout() {
		SharedPreferencesUtil.saveSessionId(mContext, "");
		SharedPreferencesUtil.saveData(mContext, "KEY_LOGIN_UID",
				null);
		SharedPreferencesUtil.saveData(mContext, "KEY_SOCKET_SERVICE",
				null);
		Intent loginIntent = new Intent();
		loginIntent.setClass(mContext, BootandLoginActivity.class);
		startActivity(loginIntent);
		getActivity().overridePendingTransition(android.R.anim.fade_in,
				android.R.anim.fade_out);
		getActivity().finish();
	}

	/**
	 * The input method usually shows the keyboard only for a view that has focus.
	 */
	protected void showKeyboard(View view) {

		InputMethodManager imm = (InputMethodManager) mContext
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.showSoftInput(view, 0);
	}

	/**
	 * Works through the view's window token, so any view attached to the same window will do.
	 */
	protected void hideKeyboard(View view) {

		InputMethodManager imm = (InputMethodManager) mContext
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
	}

	/**
	 * Delegates only when the host is a BaseActivity; otherwise it does nothing.
	 */
	@TargetApi(12)
	public void showProgressDialog(boolean show) {
		if (getActivity() != null && getActivity() instanceof BaseActivity) {
			((BaseActivity) getActivity()).showProgressDialog(show);
		}
	}

	/**
	 * Skipped for MainActivity hosts and when the toolbar has no tv_action_title view.
	 */
	public void setCustomTitleColor(int color) {
		if (mActivityToolbar != null) {
			if (!(getActivity() instanceof MainActivity)) {
				TextView tv = (TextView) mActivityToolbar
						.findViewById(R.id.tv_action_title);
				if (tv != null) {
					tv.setTextColor(color);
				}
			}
		}
	}

	/**
	 * Stores the title even when it can't be shown, so getCustomTitle returns it whatever the
	 * host.
	 */
	protected void setCustomTitle(String title) {
		mCustomTitle = title;
		if (mActivityToolbar != null) {
			if (!(getActivity() instanceof MainActivity)) {
				TextView tv = (TextView) mActivityToolbar
						.findViewById(R.id.tv_action_title);
				if (tv != null) {
					tv.setText(title);
				}
			}
		}
	}

	public String getCustomTitle() {
		return mCustomTitle;
	}

	/**
	 * Resolves the string through mContext for mCustomTitle, so onAttach must already have run.
	 */
	protected void setCustomTitle(int res) {
		mCustomTitle = mContext.getString(res);
		if (mActivityToolbar != null) {
			if (!(getActivity() instanceof MainActivity)) {
				TextView tv = (TextView) mActivityToolbar
						.findViewById(R.id.tv_action_title);
				if (tv != null) {
					tv.setText(res);
				}
			}
		}
	}

	/**
	 * Stores the listener for refreshToolbar. The toolbar layout must contain actionbar_help_icon,
	 * because the view found is used without a null check.
	 */
	protected void showHelpLink(View.OnClickListener listener) {
		helperLink = listener;
		if (mActivityToolbar != null) {
			if (!(getActivity() instanceof MainActivity)) {
				ImageView iconHelp = (ImageView) mActivityToolbar
						.findViewById(R.id.actionbar_help_icon);
				iconHelp.setVisibility(View.GONE);
				iconHelp.setOnClickListener(listener);
			}
		}
	}

	/**
	 * An empty or null subtitle hides the view and anything else shows it; the text is set in both
	 * cases.
	 */
	protected void setCustomSubTitle(String subTitle) {
		if (mActivityToolbar != null) {
			if (!(getActivity() instanceof MainActivity)) {
				TextView tv = (TextView) mActivityToolbar
						.findViewById(R.id.tv_action_subtitle);
				if (tv != null) {
					if (TextUtils.isEmpty(subTitle)) {
						tv.setVisibility(View.GONE);
					} else {
						tv.setVisibility(View.VISIBLE);
					}

					tv.setText(subTitle);
				}
			}
		}
	}

	protected void showMessage(String message) {
		if (isForeground) {
			Toast.makeText(mContext, message, Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * A value of -1 means no message and is skipped, as is any call while the fragment is not in
	 * the foreground.
	 */
	protected void showMessage(@StringRes int resid) {
		if (isForeground && resid != -1) {
			Toast.makeText(mContext, resid, Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Switches between list and standard navigation; the host must have a support action bar,
	 * because there is no null check here.
	 */
	protected void showNavigationActionBarEnable(boolean enable) {
		if (enable) {
			getSupportActionBar().setNavigationMode(
					ActionBar.NAVIGATION_MODE_LIST);
		} else {
			getSupportActionBar().setNavigationMode(
					ActionBar.NAVIGATION_MODE_STANDARD);
		}
	}

	/**
	 * Unregisters from EventBus to balance onCreate, then releases every Rx subscription and
	 * pending callback so none is delivered into a destroyed fragment.
	 */
	@Override
	public void onDestroy() {
		super.onDestroy();
		EventBus.getDefault().unregister(this);
		if (!compositeSubscription.isUnsubscribed()) {
			compositeSubscription.unsubscribe();
		}
		compositeCallbackWrapper.cancelAll();
	}

	/**
	 * Needs a BaseActivity host, or the cast throws.
	 */
	public void goHomeActivity() {
		((BaseActivity) getActivity()).goHomeActivity();
	}

	/**
	 * Uses the current activity's resources and falls back to those cached in onAttach once the
	 * fragment is detached.
	 */
	public String getResourcesString(@StringRes int resid) {
		if (getActivity() != null) {
			return getActivity().getResources().getString(resid);
		}
		return mResources.getString(resid);
	}

	/**
	 * Returns false by default; subclasses override it to report the back press as handled.
	 */
	public boolean onBackPressed() {
		return false;
	}

	/**
	 * When isUploadDocument is true it opens UploadDocumentActivity with the target id, plus the
	 * module name when module isn't null. Otherwise it starts the file chooser from the host
	 * activity with REQUESTCODE_PICK_FILE and single selection off.
	 */
	public void openSelectFileDialog(String targetid, Module module,
			boolean isUploadDocument) {
		if (isUploadDocument) {
			Intent i = new Intent(mContext, UploadDocumentActivity.class);
			i.putExtra("TARGETID", targetid);
			i.putExtra("ISUPLOADDOCUMENT", false);
			if (module != null) {
				i.putExtra("MODULE", module.getName());
			}
			this.startActivity(i);
		} else {
			OpenIntentUtilty.selectFile((Activity) mContext,
					BaseFragment.REQUESTCODE_PICK_FILE, false);
		}
		// Runs after either launch and replaces the default transition with a slide.
		getActivity().overridePendingTransition(R.anim.animation_right_in,
				R.anim.animation_left_out);
	}

	/**
	 * Same as the three-argument version, but it forwards isSingleSelected as an extra or to the
	 * chooser.
	 */
	public void openSelectFileDialog(String targetid, Module module,
			boolean isUploadDocument, boolean isSingleSelected) {
		if (isUploadDocument) {
			Intent i = new Intent(mContext, UploadDocumentActivity.class);
			i.putExtra("TARGETID", targetid);
			i.putExtra("ISUPLOADDOCUMENT", false);
			if (module != null) {
				i.putExtra("MODULE", module.getName());
			}
			i.putExtra("isSingleSelected", isSingleSelected);
			this.startActivity(i);
		} else {
			OpenIntentUtilty.selectFile((Activity) mContext,
					BaseFragment.REQUESTCODE_PICK_FILE, isSingleSelected);
		}
		getActivity().overridePendingTransition(R.anim.animation_right_in,
				R.anim.animation_left_out);
	}

	/**
	 * If the stored flag for FunctionTag is true, the dialog manager's dialog is shown. Otherwise
	 * a one-item tooltip guide ties FunctionTag to the given view.
	 */
	protected void showGuideDialog(Context context, View textViewid,
			String FunctionTag, GuideDialog.OnshowsecondListener next) {
		SettingGuideDao dao = SettingGuideDao.getInstance(context);
		DialogManage instence = DialogManage.getInstence(mContext);
		boolean getshowflag = dao.getShowflag(FunctionTag);
		if (getshowflag) {
			instence.showdialog();
		} else {
			ArrayList<View> list = new ArrayList<>();
			ArrayList<String> mappings = new ArrayList<>();
			list.add(textViewid);
			mappings.add(FunctionTag);
			showTipDialog(mContext, list, mappings);

		}
	}

	/**
	 * As showGuideDialog builds them, the two lists are paired by index, one tag for each target
	 * view.
	 */
	protected void showTipDialog(Context context, ArrayList<View> target,
			ArrayList<String> mappings) {
		ToolTipManage.getInstance(mContext).showGuide(mContext, target,
				mappings);
	}

}
