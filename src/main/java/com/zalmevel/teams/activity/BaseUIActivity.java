/*
 * Supplies a base activity that wraps every subclass layout in a shared frame holding a toolbar,
 * custom title views, drop-down menu, search view and a swipe-style progress bar. In onCreate it
 * applies the theme and font scale. Each setContentView call then runs init, which inflates the
 * frame, looks up its views, tints them for the theme and returns the root container that receives
 * the subclass layout. Most title, drop-down and toolbar helpers dereference views found in init,
 * so they need setContentView to have run first. Foreground state comes from onResume and onPause
 * and decides whether showMessage shows a toast.
 */
package com.zalmevel.teams.activity;

import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.DrawableRes;
import android.support.annotation.MenuRes;
import android.support.annotation.StringRes;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.GestureDetector;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.zalmevel.teams.R;
import com.zalmevel.teams.custom.dropmenu.DropDownLayout;
import com.zalmevel.teams.custom.dropmenu.DropDownMenu;
import com.zalmevel.teams.custom.menu.ActionMenu;
import com.zalmevel.teams.custom.searchview.SearchView;
import com.zalmevel.teams.custom.swiperefresh.SwipeProgressBar;
import com.zalmevel.teams.model.ActionMessage;
import com.zalmevel.teams.theme.ThemeEnum;
import com.zalmevel.teams.theme.ThemeUtils;
import com.zalmevel.teams.util.SharedPreferencesUtil;

import java.util.List;

@SuppressLint("Registered")
public class BaseUIActivity extends AppCompatActivity implements
		DropDownMenu.IOnActionMenuItemClickListener,
		DropDownLayout.DropDownListener {
	public static final String TAG = "BaseUIActivity";
	protected Context mContext;
	protected Resources mResources;
	/**
	 * True only between onResume and onPause; showMessage reads it so toasts are not shown while
	 * the activity is not resumed.
	 */
	protected boolean isForeground = false;
	/**
	 * Set only when needTheme returns true, so it stays null in subclasses that opt out of
	 * theming.
	 */
	protected ThemeEnum currentTheme;
	private ViewGroup mContentView;
	private Toolbar mToolbar;
	private SearchView mSearchView;
	private TextView mSubTitle;
	protected TextView mTitle;
	protected LinearLayout tagLayout;
	protected ImageView ivHelp;
	protected TextView bdg_status;
	private ProgressBar progressBar;
	private View titleLayout;
	private ImageView ivArrow;
	private DropDownLayout mDropDownLayout;
	protected DropDownMenu mDropDownMenu;
	private SwipeProgressBar mProgressBar;
	protected ImageView img_client;
	protected ImageView img_notification;
	/**
	 * Single listener slot: setting a new one replaces the previous, and null turns off the
	 * callback.
	 */
	private OnToolbarDoubleClickListener mOnToolbarDoubleClickListener;

	/**
	 * 是否需要设置主题
	 */
	protected boolean needTheme() {
		return true;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The overlay feature has to be requested before any content is set, so this check comes
		// before theming and before a subclass calls setContentView.
		if (useTransparentActionbarOverlay()) {
			getWindow().requestFeature(Window.FEATURE_ACTION_BAR_OVERLAY);
		}
		if (this.needTheme()) {
			currentTheme = ThemeUtils.getCurrentTheme();
			ThemeUtils.themeActivity(this);
		}
		this.mContext = this;
		mResources = getResources();
		// mProgressBar is still null here because init has not run, so this call stops at the null
		// check.
		showProgressDialog(false);
		initFontScale();
	}

	/**
	 * 设置字体缩放
	 */
	private void initFontScale() {
		float scale = 1;
		if (!TextUtils.isEmpty(SharedPreferencesUtil.getFontScaleLevel())) {
			scale = Float.parseFloat(SharedPreferencesUtil.getFontScaleLevel());
		}
		Configuration c = mResources.getConfiguration();
		c.fontScale = scale;
		mResources.updateConfiguration(c, mResources.getDisplayMetrics());
		SharedPreferencesUtil.saveFontScaleLevel(String.valueOf(scale));
	}

	/**
	 * Read in both onCreate and setContentView, so an override must return the same value each
	 * time.
	 */
	protected boolean useTransparentActionbarOverlay() {
		// by default no
		return false;
	}

	@Override
	public void setContentView(View view) {
		ViewGroup container = init();
		container.addView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
		if (useTransparentActionbarOverlay()) {
			setTransparentActionbarOverlay();
		}
	}

	@Override
	public void setContentView(int layoutResID) {
		ViewGroup container = init();
		getLayoutInflater().inflate(layoutResID, container, true);
		if (useTransparentActionbarOverlay()) {
			setTransparentActionbarOverlay();
		}
	}

	/**
	 * Replaces the window content with the base_progress frame on each call, so calling
	 * setContentView twice rebuilds the frame and rebinds every cached view field to the new
	 * instances.
	 */
	private ViewGroup init() {
		super.setContentView(R.layout.base_progress);
		mToolbar = (Toolbar) findViewById(R.id.action_bar);
		mSearchView = (SearchView) findViewById(R.id.searchView);
		mContentView = (ViewGroup) findViewById(R.id.root);
		titleLayout = findViewById(R.id.ll_title);
		ivArrow = (ImageView) findViewById(R.id.iv_arrow);
		ivArrow.setImageResource(ThemeUtils.getToolbarDropdownIcon());
		mTitle = (TextView) findViewById(R.id.tv_action_title);
		mSubTitle = (TextView) findViewById(R.id.tv_action_subtitle);
		tagLayout = (LinearLayout) findViewById(R.id.tag_layout);
		ivHelp = (ImageView) findViewById(R.id.actionbar_help_icon);
		progressBar = (ProgressBar) findViewById(R.id.par_load_im);
		bdg_status = (TextView) findViewById(R.id.bdg_status);
		img_client = (ImageView) findViewById(R.id.img_client);
		img_notification = (ImageView) findViewById(R.id.img_notification);

		// Non-default themes hide the toolbar divider and tint both icons white; the default theme
		// tints them with separate brand and gray colors instead.
		if (!ThemeUtils.isDefaultTheme()) {
			findViewById(R.id.bar_line).setVisibility(View.GONE);
			img_client.setColorFilter(ContextCompat.getColor(this,
					R.color.white), PorterDuff.Mode.SRC_IN);
			img_notification
					.setColorFilter(ContextCompat
							.getColor(this, R.color.white),
							PorterDuff.Mode.SRC_IN);
		} else {
			img_client
					.setColorFilter(ContextCompat.getColor(this,
							R.color.bluePrimary), PorterDuff.Mode.SRC_IN);
			img_notification.setColorFilter(ContextCompat.getColor(this,
					R.color.disturbgray), PorterDuff.Mode.SRC_IN);
		}

		mDropDownLayout = (DropDownLayout) findViewById(R.id.drop_down_layout);

		mToolbar.setOnTouchListener(new View.OnTouchListener() {
			GestureDetector gestureDetector = new GestureDetector(mContext,
					new GestureDetector.SimpleOnGestureListener() {
						@Override
						public boolean onDown(MotionEvent e) {
							return true;
						}

						@Override
						public boolean onDoubleTap(MotionEvent e) {
							onToolbarDoubleClick();
							return true;
						}
					});

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return gestureDetector.onTouchEvent(event);
			}
		});

		setSupportActionBar(mToolbar);
		final ActionBar supportActionBar = getSupportActionBar();
		if (supportActionBar != null) {
			supportActionBar.setDisplayHomeAsUpEnabled(true);
			supportActionBar.setHomeButtonEnabled(true);
			supportActionBar.setDisplayShowHomeEnabled(true);
			// The built-in title is hidden and custom display turned on because the title is shown
			// through mTitle and mSubTitle from the frame layout.
			supportActionBar.setDisplayShowTitleEnabled(false);
			supportActionBar.setDisplayShowCustomEnabled(true);
		}

		mProgressBar = (SwipeProgressBar) findViewById(R.id.activity_bar);
		TypedValue typedValue = new TypedValue();
		Resources.Theme theme = getTheme();
		// The same TypedValue is reused, so each color is read from data right after its own
		// resolveAttribute call, before the next call overwrites it.
		theme.resolveAttribute(R.attr.colorPrimary, typedValue, true);
		int colorPrimary = typedValue.data;
		theme.resolveAttribute(R.attr.colorPrimaryDark, typedValue, true);
		int colorPrimaryDark = typedValue.data;
		mProgressBar.setColorScheme(colorPrimary, colorPrimaryDark,
				colorPrimary, colorPrimaryDark);
		mContentView.setBackgroundColor(Color.parseColor("#FFFFFF"));
		return mContentView;
	}

	public void setOnToolbarDoubleClickListener(
			OnToolbarDoubleClickListener listener) {
		this.mOnToolbarDoubleClickListener = listener;
	}

	/**
	 * Protected so subclasses can react to a toolbar double tap directly; by default it only
	 * forwards to the registered listener, if any.
	 */
	protected void onToolbarDoubleClick() {
		if (mOnToolbarDoubleClickListener != null) {
			mOnToolbarDoubleClickListener.onToolbarDoubleClick();
		}
	}

	public static interface OnToolbarDoubleClickListener {
		void onToolbarDoubleClick();
	}

	public Toolbar getToolbar() {
		return mToolbar;
	}

	public DropDownLayout getDropDownLayout() {
		return mDropDownLayout;
	}

	public SearchView getSearchView() {
		return mSearchView;
	}

	/**
	 * A zero top margin lets the content extend under the now transparent toolbar; the divider is
	 * hidden so no line shows over the content.
	 */
	protected void setTransparentActionbarOverlay() {
		mToolbar.setBackgroundColor(Color.TRANSPARENT);
		((ViewGroup.MarginLayoutParams) mContentView.getLayoutParams()).topMargin = 0;
		findViewById(R.id.bar_line).setVisibility(View.GONE);
	}

	@Override
	protected void onPause() {
		super.onPause();
		isForeground = false;
	}

	@Override
	protected void onResume() {
		super.onResume();
		isForeground = true;
	}

	protected void hideKeyboard(View view) {
		// With no view given, a new View is used only to supply a window token for the input
		// method call.
		InputMethodManager imm = (InputMethodManager) mContext
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		if (view == null)
			view = new View(this);
		if (imm != null) {
			imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
		}
	}

	protected void showKeyboard(View view) {
		InputMethodManager imm = (InputMethodManager) mContext
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		if (view == null)
			view = new View(this);
		if (imm != null) {
			imm.showSoftInput(view, 0);
		}
	}

	/**
	 * Start and stop are only called on an actual state change, so repeated calls with the same
	 * flag do nothing. The bar is null until setContentView runs init, and calls made before that
	 * are ignored.
	 */
	public void showProgressDialog(boolean show) {
		if(mProgressBar == null){
			return;
		}
		if (show && !mProgressBar.isRunning()) {
			mProgressBar.start();
		} else if (!show && mProgressBar.isRunning()) {
			mProgressBar.stop();
		}
	}

	protected void setCustomTitle(CharSequence title) {
		if (mTitle != null) {
			mTitle.setText(title);
		}
	}

	protected void setCustomTitle(String title, TextUtils.TruncateAt ellipsizeWhere) {
		if (mTitle != null) {
			mTitle.setEllipsize(ellipsizeWhere);
			mTitle.setText(title);
		}
	}

	/**
	 * 帮助
	 */
	protected void showHelpLink(View.OnClickListener listener) {
		if (ivHelp != null) {
			ivHelp.setVisibility(View.GONE);
			if (null != listener) {
				ivHelp.setOnClickListener(listener);
			}
		}
	}

	public void setCustomTitleColor(int color) {
		if (mTitle != null) {
			mTitle.setTextColor(color);
		}
	}

	protected String getCustomTitle() {
		return mTitle != null ? mTitle.getText().toString() : "";
	}

	protected void setCustomTitle(int stringResId) {
		if (mTitle != null) {
			mTitle.setText(stringResId);
		}
	}

	protected void setCustomTitle(int stringResId, TextUtils.TruncateAt ellipsizeWhere) {
		if (mTitle != null) {
			mTitle.setEllipsize(ellipsizeWhere);
			mTitle.setText(stringResId);
		}
	}

	protected void setCustomSubTitle(String title) {
		if (mSubTitle != null) {
			// An empty or null subtitle hides the view, so no blank second line takes space under
			// the title.
			if (TextUtils.isEmpty(title)) {
				mSubTitle.setVisibility(View.GONE);
			} else {
				mSubTitle.setVisibility(View.VISIBLE);
			}
			mSubTitle.setText(title);
		}
	}

	/**
	 * Unlike the title helpers this has no null check, so it needs setContentView to have run.
	 */
	protected void setLoadingIm(boolean b) {
		progressBar.setVisibility(b ? View.VISIBLE : View.GONE);
	}

	/**
	 * 使用DropDownLayout的TitleView
	 */
	public void setDropDownTitleTypeView(boolean use) {
		if (mTitle != null) {
			if (use) {
				mTitle.setClickable(false);
				mDropDownLayout.setVisibility(View.VISIBLE);
				ivArrow.setVisibility(View.VISIBLE);
				titleLayout.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						mDropDownLayout.toggle();
					}
				});
				mDropDownLayout.setDropDownListener(this);
			} else {
				mDropDownLayout.setVisibility(View.GONE);
				ivArrow.setVisibility(View.GONE);
			}
		}
		if (use == false) {
			setCustomTitleOnClickListener(null);
		}
	}

	@Override
	public void onExpandDropDown() {
		// Animates from the arrow's current rotation to 180 degrees, turning it upside down while
		// the menu is open.
		ObjectAnimator.ofFloat(ivArrow, View.ROTATION.getName(), 180).start();
	}

	@Override
	public void onCollapseDropDown() {
		// Starts at -180, which looks the same as 180, and turns back to 0, so the arrow swings
		// back to its resting direction.
		ObjectAnimator.ofFloat(ivArrow, View.ROTATION.getName(), -180, 0).start();
	}

	@Override
	public void onDropDownMenuItemClick(String menuItemId, String menuItemTitle) {
	}

	@Deprecated
	protected void setHomeAsBackImage() {
	}

	protected void setCustomTitleOnClickListener(
			android.view.View.OnClickListener listener) {
		if (mTitle != null) {
			mTitle.setOnClickListener(listener);
		}
	}

	protected void setDropDownMenu(@MenuRes int menuResId) {
		// The menu resource is inflated into an ActionMenu so the Menu overload can build the
		// drop-down from it.
		ActionMenu menu = new ActionMenu(mContext);
		getMenuInflater()
				.inflate(menuResId, menu);
		setDropDownMenu(menu);
	}

	protected void setDropDownMenu(Menu toolbarMenu) {
		// A new DropDownMenu is built on each call and linked both ways: the layout shows it as
		// its expanded view, and the menu keeps the layout reference.
		mDropDownMenu = new DropDownMenu(mContext);
		mDropDownMenu.setOnActionMenuItemClickListener(this);
		mDropDownMenu.setMenu(toolbarMenu);
		mDropDownLayout.setExpandedView(mDropDownMenu);
		mDropDownMenu.setDropDownLayout(mDropDownLayout);
	}

	protected void setDropDownMenu(List<DropDownMenu.ActionMenuItem> menuItems) {
		mDropDownMenu = new DropDownMenu(mContext);
		mDropDownMenu.setOnActionMenuItemClickListener(this);
		mDropDownMenu.setMenu(menuItems);
		mDropDownLayout.setExpandedView(mDropDownMenu);
		mDropDownMenu.setDropDownLayout(mDropDownLayout);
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
		((ViewGroup.MarginLayoutParams) mContentView.getLayoutParams()).topMargin = 0;
		findViewById(R.id.bar_line).setVisibility(View.GONE);
	}

	public void setActionBarBottomLineVisible(boolean visible) {
		// Guarded because the divider view is only present once the frame layout from init has
		// been set.
		if(findViewById(R.id.bar_line) != null){
			findViewById(R.id.bar_line).setVisibility(
					visible ? View.VISIBLE : View.GONE);
		}
	}

	public void setTitleDropImageView(@DrawableRes int resId) {
		if (ivArrow != null)
			ivArrow.setImageResource(resId);
	}

	public void setHelperDrawable(@DrawableRes int resId) {
		if (ivHelp != null)
			ivHelp.setImageResource(resId);
	}

	public void setToolbarDarkMode(boolean darkmode) {
		// Applies only under the white theme; for any other theme the toolbar keeps its themed
		// look.
		if (ThemeUtils.getCurrentTheme() != ThemeEnum.white) {
			return;
		}
		if (mToolbar != null) {
			if (darkmode) {
				// Dark mode borrows the blue theme's primary color for the toolbar. MainActivity
				// keeps its own home indicator, and only BaseActivity instances get white title,
				// arrow and help icons and a hidden divider.
				mToolbar.setBackgroundColor(ContextCompat.getColor(mContext,
						ThemeEnum.blue.getColorPrimary()));
				if (!(mContext instanceof MainActivity)) {
					getSupportActionBar().setHomeAsUpIndicator(
							R.drawable.ic_menu_back);
				}
				if (mContext instanceof BaseActivity) {
					setCustomTitleColor(Color.WHITE);
					setActionBarBottomLineVisible(false);
					setTitleDropImageView(R.drawable.ic_btn_down_titlenav_normal_white);
					setHelperDrawable(R.drawable.title_help_normal_white);
				}
			} else {
				// Light mode resolves the toolbar background and title color from theme
				// attributes, so it matches whatever the white theme defines.
				TypedValue typedValue = new TypedValue();
				Resources.Theme theme = getTheme();
				theme.resolveAttribute(R.attr.teamsToolbarBackground,
						typedValue, true);
				mToolbar.setBackgroundColor(typedValue.data);
				if (!(mContext instanceof MainActivity)) {
					getSupportActionBar().setHomeAsUpIndicator(
							ThemeUtils.getActionBackIcon());
				}
				if (mContext instanceof BaseActivity) {
					theme.resolveAttribute(R.attr.teamsToolbarTitleColor,
							typedValue, true);
					setCustomTitleColor(typedValue.data);
					setActionBarBottomLineVisible(true);
					setTitleDropImageView(ThemeUtils.getToolbarDropdownIcon());
					theme.resolveAttribute(R.attr.teamsToolbarHelperIcon,
							typedValue, true);
					setHelperDrawable(R.drawable.title_help_normal);
				}
			}
		}
	}

	protected void showMessage(@StringRes int resId) {
		if (isForeground)
			Toast.makeText(mContext, resId, Toast.LENGTH_SHORT).show();
	}

	protected void showMessage(String resId) {
		if (isForeground)
			Toast.makeText(mContext, resId, Toast.LENGTH_SHORT).show();
	}

	public void showActionMessage(ActionMessage action) {
		// The OK button calls onBackPressed, and with cancelable off, back presses and outside
		// taps do not dismiss the dialog, so OK is the only way out.
		AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
		builder.setTitle(R.string.alertTitle)
				.setMessage(action.getMessage())
				.setPositiveButton(getString(R.string.ok),
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								onBackPressed();
							}
						});
		AlertDialog dialog = builder.show();
		dialog.setCancelable(false);
	}

	/**
	 * 添加软键盘高度变化监听
	 */
	public void addOnSoftKeyboardHeightListener(final View rootview,
			final IKeyboardSizeListener listener) {

		// Null inputs or a missing observer make this a silent no-op, so the listener is never
		// called.
		if (null == rootview || null == listener)
			return;

		ViewTreeObserver viewTreeObserver = rootview.getViewTreeObserver();
		if (viewTreeObserver == null)
			return;

		viewTreeObserver
				.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

					@Override
					public void onGlobalLayout() {
						// Measures 500 ms after the layout pass. The gap between the root view
						// height and the visible frame's bottom is reported as keyboard height;
						// for example a 1920 px root with visible bottom 1200 gives 720, and with
						// the keyboard hidden the gap is usually 0.
						rootview.postDelayed(new Runnable() {
							public void run() {
								Rect r = new Rect();
								getWindow().getDecorView()
										.getWindowVisibleDisplayFrame(r);
								int screenHeight = getWindow().getDecorView()
										.getRootView().getHeight();
								int softkeyHeight = screenHeight - r.bottom;
								listener.onSoftKeyboardHeight(screenHeight,
										softkeyHeight);
							}
						}, 500);

						// The listener removes itself after the first layout, so each registration
						// reports only once. The observer is fetched again from rootview, and the
						// older removal method is used below API 16, where
						// removeOnGlobalLayoutListener does not exist.
						if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
							rootview.getViewTreeObserver()
									.removeGlobalOnLayoutListener(this);
						} else {
							rootview.getViewTreeObserver()
									.removeOnGlobalLayoutListener(this);
						}

					}
				});

	}

	public interface IKeyboardSizeListener {
		/**
		 * viewHeight is the root view height of the decor view, not that of the view passed in
		 * when registering.
		 */
		public void onSoftKeyboardHeight(int viewHeight, int softKeyboardHeight);
	}

	public String getResourcesString(@StringRes int id) {
		return getResources().getString(id);
	}

}
