/*
 * Abstract base for the app's fragments. onCreateView inflates a shared shell layout, finds its
 * top bar, status-bar spacer, content container and the loading, network-error and empty overlays,
 * then places the subclass's getLayoutId() layout inside the content container between optional
 * watermark views. Top offsets come from the status-bar height plus a 55dp bar and are written as
 * top margins on the bar, the content and the overlays; showFragTopBar() decides whether the
 * fragment uses its own bar or the host BaseUIActivity's bar. Opening pages, returning results and
 * closing all branch on mIsActivityMode, which onViewCreated sets from the host: activity mode
 * starts and finishes activities, otherwise the AppFragmentInterfaceManager singleton moves
 * between fragments. A static listener list notified in onResume and a lazily created
 * ProgressDialogManager are the shared state, and subclasses must call super in onResume and
 * onDestroy.
 */
package com.zalmevel.app.basekit.base;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.ColorInt;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.Lifecycle;

import com.blankj.utilcode.util.BarUtils;
import com.blankj.utilcode.util.KeyboardUtils;
import com.blankj.utilcode.util.ScreenUtils;
import com.blankj.utilcode.util.SizeUtils;
import com.blankj.utilcode.util.Utils;
import com.gyf.immersionbar.ImmersionBarUtils;
import com.gyf.immersionbar.components.ImmersionFragment;
import com.uber.autodispose.AutoDisposeConverter;
import com.zalmevel.app.basekit.R;
import com.zalmevel.app.basekit.autoservice.IBaseKitService;
import com.zalmevel.app.basekit.tempStorage.CommonTempStorage;
import com.zalmevel.app.basekit.util.AppFragmentInterfaceManager;
import com.zalmevel.app.basekit.view.TopBar;
import com.zalmevel.app.util.activitymanager.AppActivityManager;
import com.zalmevel.app.util.autoservice.EmobileServiceLoader;
import com.zalmevel.app.util.autoservice.IGetBusinessKitService;
import com.zalmevel.app.util.autoservice.IOpenNativePageService;
import com.zalmevel.app.util.autoservice.IThemeUtilsService;
import com.zalmevel.app.util.avoidOnResult.AvoidOnResult;
import com.zalmevel.app.util.cache.AppCacheUtils;
import com.zalmevel.app.util.callback.LifeCycleListener;
import com.zalmevel.app.util.dialog.ProgressDialogManager;
import com.zalmevel.app.util.language.LanguageUtil;
import com.zalmevel.app.util.log.AppLog;
import com.zalmevel.app.util.rx.RxLifecycleUtils;
import com.zalmevel.app.util.sangforvpn.VPNApi;
import com.zalmevel.app.util.utils.NavBarUtil;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseFragment extends ImmersionFragment {
    /**
     * Key under which setResultOk and setResultOkWithFinish store true in the result Bundle in
     * fragment mode, so an onFragmentResult receiver reads this key to see success.
     */
    public static final String FRAGMENT_RESULT = "fragment_result";
    /**
     * Static, so one storage object is shared by every BaseFragment subclass for the life of the
     * process.
     */
    public static final CommonTempStorage commonTempStorage = new CommonTempStorage();

    /**
     * 全局生命周期监听，在fragment onResume时回调
     */
    private static final List<LifeCycleListener> lifecycleListeners = new ArrayList<>();

    /**
     * Computed per instance from the runtime class, so log lines carry the subclass's simple name
     * rather than "BaseFragment".
     */
    public final String TAG = getClass().getSimpleName();
    protected Context mContext;
    /**
     * Assigned only in onAttach when the host is a BaseUIActivity; startPage, startPageForResult,
     * setResultOk and setResultOkWithFinish use it, so they need such a host.
     */
    protected FragmentActivity mActivity;

    //页面公用TopBar(扩展用，原则上不用到它)
    protected TopBar childTopBar;
    /**
     * Taken from the host BaseUIActivity, otherwise loaded through the service loader in onAttach;
     * initDefaultTopBar, initTopBarByFrag and the finish methods call it directly and rely on it
     * being set.
     */
    protected IThemeUtilsService themeUtils;
    protected Resources mResources;

    // 状态栏的高度
    protected int statusBarHeight = 0;
    // 标题栏的高度
    private int topBarHeight;

    /**
     * Spacer whose height equals the status-bar height, so the top bar can sit below the system
     * status bar.
     */
    protected View statusView;
    protected View baseView = null;
    private TopBar mTopBar;
    private ViewGroup mContentView;
    private View mLoadingLayout;
    private TextView mEmptyDesc;
    private ImageView mEmptyIcon;
    private boolean isRightShow;
    public CardView dtouch_view_fragment;
    public RelativeLayout rl_dcover_fragment;
    public RelativeLayout rl_dcover_content_fragment;

    public FrameLayout fl_shoot_fragment_layout;

    private LinearLayout mLeftLayout;
    private LinearLayout mRightLayout;
    private View mNetErrorLayout;
    private View mEmptyLayout;
    private boolean isPadCompat;
    /**
     * Receiver for fragment results; set from outside through setFragmentInterface, or replaced by
     * a logging default on first call to getFragmentInterface.
     */
    private AppFragmentInterfaceManager.IFragmentInterface iFragmentInterface;

    /**
     * 是否是activity模式  默认是
     */
    protected boolean mIsActivityMode = true;
    /**
     * Created on demand by the showDelayProgressDialog and showProgressDialogImmediately methods
     * and set back to null by the dismiss methods, so each show after a dismissal builds a fresh
     * manager for the current activity.
     */
    public ProgressDialogManager mProgressDialogManager;

    @Override
    public void onAttach(Context context) {
        // mContext is the attaching context and mResources this fragment's resources; both are
        // kept for later use by top-bar styling and the empty page text.
        super.onAttach(context);
        this.mContext = context;
        this.mResources = getResources();
        // With a BaseUIActivity host the fragment shares that activity's theme helper and
        // remembers it in mActivity; with any other host mActivity stays null and only the theme
        // helper is filled.
        if (getActivity() instanceof BaseUIActivity) {
            // 使用所在Activity的主题工具
            this.themeUtils = ((BaseUIActivity) getActivity()).themeUtils;
            this.mActivity = getActivity();
        } else {
            // Loaded only when still null, so a fragment attached a second time keeps the helper
            // it already had.
            if (this.themeUtils == null) {
                this.themeUtils = EmobileServiceLoader.load(IThemeUtilsService.class);
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        try {
            // attachToRoot is false because the framework attaches the returned view to the
            // container itself.
            baseView = inflater.inflate(
                    R.layout.layout_base_fragment, container, false);
            // The content layout is built only when the shell is a ViewGroup and getLayoutId() is
            // non-zero; with id 0 every view reference below stays null and the later null checks
            // and try blocks absorb that.
            if (baseView instanceof ViewGroup && getLayoutId() != 0) {
                View contentView;
                // Inflated without a parent, so the content root's layout_* attributes are not
                // turned into LayoutParams and addView below gives it the container's default
                // ones.
                contentView = inflater.inflate(getLayoutId(), null);


                mTopBar = baseView.findViewById(R.id.base_fragment_top_bar);
                mLoadingLayout = baseView.findViewById(com.zalmevel.app.util.R.id.loading_layout);
                mNetErrorLayout = baseView.findViewById(com.zalmevel.app.util.R.id.net_error_layout);
                mEmptyLayout = baseView.findViewById(com.zalmevel.app.util.R.id.page_empty_layout);
                mEmptyIcon = baseView.findViewById(com.zalmevel.app.util.R.id.empty_view_icon);
                mEmptyDesc = baseView.findViewById(com.zalmevel.app.util.R.id.empty_view_desc);
                statusView = baseView.findViewById(R.id.base_fragment_status_view);
                mContentView = baseView.findViewById(R.id.content_view);
                rl_dcover_fragment = baseView.findViewById(R.id.rl_dcover_fragment);
                dtouch_view_fragment = baseView.findViewById(R.id.dtouch_view_fragment);
                rl_dcover_content_fragment = baseView.findViewById(R.id.rl_dcover_content_fragment);
                // The cover layer starts hidden; it is public so other code can show it and fill
                // rl_dcover_content_fragment.
                rl_dcover_fragment.setVisibility(View.GONE);
                fl_shoot_fragment_layout = baseView.findViewById(R.id.fl_shoot_fragment_layout);

                // 底部水印需在contentView之前addView，绘制在contentView下面
                if (isHasBottomWatermark()) {
                    // A return of 0 keeps the shell's own background; any other value is painted
                    // as a colour on the content container behind the watermark. The default hook
                    // returns 0, so nothing changes unless a subclass overrides it.
                    int background = obtainBottomWatermarkBackground();
                    if (background != 0) {
                        mContentView.setBackgroundColor(background);
                    }

                    // The default inflateWatermark returns null, so nothing is added unless a
                    // subclass overrides it. When both the top and bottom flags are on it is
                    // called twice, and each call must return a new view, since a View can be
                    // added to only one parent.
                    View mWorkerWatermarkView = inflateWatermark();
                    if (mWorkerWatermarkView != null) {
                        mContentView.addView(mWorkerWatermarkView);
                    }
                }
                // 真正内容
                mContentView.addView(contentView);
                // 顶部水印需在contentView之后addView，绘制在contentView上面
                if (isHasTopWatermark()) {
                    // Added after the content, so this watermark is drawn above it.
                    View mWorkerWatermarkView = inflateWatermark();
                    if (mWorkerWatermarkView != null) {
                        mContentView.addView(mWorkerWatermarkView);
                    }
                }


            }
        } catch (Exception e) {
            // Any failure while building the shell is printed and swallowed; baseView is then a
            // shell without content, or null when the shell itself failed, which the fallback
            // below covers.
            e.printStackTrace();
        }
        // Read after inflation. With a 24dp status bar at density 3 this is 72px, and the 55dp bar
        // is 165px, so the content later gets a top margin of 237px.
        this.statusBarHeight = BarUtils.getStatusBarHeight();
        // 获取标题栏的高度
        this.topBarHeight = SizeUtils.dp2px(55);

        // 初始化
        if (showFragTopBar()) {
            //在fragment中使用
            initDefaultTopBar();
        } else {
            //如果当前页不需要topbar
            hideFragTopBar();
        }
        // An empty placeholder replaces a failed inflation, so the method never returns null and
        // onViewCreated still receives a view.
        if (baseView == null) {
            baseView = new View(getContext());
        }
        return baseView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // 拦截点击，防止点击穿透到下层页面
        view.setClickable(true);
        // The shell is made clickable first so touches on its empty areas are consumed here.
        super.onViewCreated(view, savedInstanceState);
        // Decided here, after attach, so any startPage or finish call made before onViewCreated
        // still sees the default true. A host that is not a BaseUIActivity makes this false.
        mIsActivityMode = getBaseUIActivity() != null && getBaseUIActivity().isActivityLaunchMode();
    }

    /**
     * 如果要在fragment中打开fragment通过此方法实现，其他页面可以忽略。
     * 兼容开发启动模式和普通fragment模式跳转
     *
     * @param intent  开启的页面 Intent
     * @param fragmen 开启的页面 fragment
     */
    protected void startPage(Intent intent, BaseFragment fragmen) {
        // The caller passes both forms of the target page. Activity mode starts the Intent and
        // ignores the fragment; fragment mode hands the fragment to the manager and ignores the
        // Intent, so one call works in either mode.
        if (mIsActivityMode) {
            mActivity.startActivity(intent);
        } else {
            AppFragmentInterfaceManager.getInstance().startFragment(mActivity, fragmen);
        }
    }

    /**
     * 如果要在fragment中打开fragment通过此方法实现，其他页面可以忽略。
     * 兼容开发启动模式和普通fragment模式跳转
     *
     * @param intent    开启的页面 Intent
     * @param fragmen   开启的页面 fragment
     * @param callback  回调接口 activity和fragment模式都会回调
     */
    protected void startPageForResult(Intent intent, BaseFragment fragmen, onStartPageCallback callback) {
        // AvoidOnResult is built on mActivity and delivers the result to the anonymous callback,
        // which forwards it only when callback is non-null. Each mode calls just its own method on
        // callback, so an implementation has to handle both onActivityResult and onFragmentResult.
        if (mIsActivityMode) {
            new AvoidOnResult(mActivity).startForResult(intent, new AvoidOnResult.Callback() {
                @Override
                public void onActivityResult(int requestCode, int resultCode, Intent data) {
                    if (callback != null) {
                        callback.onActivityResult(requestCode, resultCode, data);
                    }
                }
            });
        } else {
            // In fragment mode the result arrives as a Bundle from the manager; setResultOk in the
            // opened fragment supplies FRAGMENT_RESULT set to true.
            AppFragmentInterfaceManager.getInstance().startFragmentForResult(mActivity, fragmen, new AppFragmentInterfaceManager.IFragmentInterface() {
                @Override
                public void onFragmentResult(Bundle bundle) {
                    if (callback != null) {
                       callback.onFragmentResult(bundle);
                    }
                }
            });
        }
    }

    /**
     * 兼容开发启动模式和普通fragment模式设置返回结果
     */
    protected void setResultOk() {
        // Activity mode sets RESULT_OK with no data Intent; fragment mode sends a Bundle with
        // FRAGMENT_RESULT set to true, keyed by this fragment. Neither branch closes the page.
        if (mIsActivityMode) {
            mActivity.setResult(Activity.RESULT_OK);
        } else {
            Bundle bundle = new Bundle();
            bundle.putBoolean(FRAGMENT_RESULT, true);
            AppFragmentInterfaceManager.getInstance().setFragmentResult(this, bundle);
        }
    }

    /**
     * 兼容开发启动模式和普通fragment模式设置返回结果并关闭页面
     */
    protected void setResultOkWithFinish() {
        // Same result as setResultOk, but the page is also closed: the activity is finished, or
        // the manager removes the fragment after passing on the Bundle.
        if (mIsActivityMode) {
            mActivity.setResult(Activity.RESULT_OK);
            mActivity.finish();
        } else {
            Bundle bundle = new Bundle();
            bundle.putBoolean(FRAGMENT_RESULT, true);
            AppFragmentInterfaceManager.getInstance().setFragmentResultWithFinish(this, bundle);
        }
    }

    @CallSuper
    @Override
    public void onResume() {

        super.onResume();
        AppLog.e("BaseFragment", getClass().getSimpleName());
        //生命周期回调
        for(LifeCycleListener listener : lifecycleListeners) {
            // The list is static, so each registered listener hears every BaseFragment's resume,
            // in registration order, until it is removed. A listener must not register or remove
            // listeners inside this callback, because the for-each iterator would then throw
            // ConcurrentModificationException.
            listener.onResume(this);
        }
    }

    /**
     * Returning 0 means no content layout; onCreateView then leaves the content area empty.
     */
    protected abstract int getLayoutId();

    /**
     * Converter for an Rx chain's as(...), built by RxLifecycleUtils from this fragment's
     * lifecycle.
     */
    protected <T> AutoDisposeConverter<T> autoBindLifecycle() {
        return RxLifecycleUtils.autoBindLifecycle(this);
    }

    /**
     * Like autoBindLifecycle, but the subscription is disposed at the given lifecycle event.
     */
    protected <T> AutoDisposeConverter<T> untilBindLifecycle(Lifecycle.Event event) {
        return RxLifecycleUtils.untilBindLifecycle(this, event);
    }

    protected int topHeight() {
        return 0;
    }

    /**
     * Order of choice: a bar set through setChildTopBar, then the fragment's own bar when
     * showFragTopBar() is true, else the host activity's bar. That last case returns null when the
     * host is not a BaseUIActivity.
     */
    public TopBar getTopBar() {
        return childTopBar != null ? childTopBar :
                showFragTopBar() ? getFragTopBar() : getActivityTopBar();
    }

    /**
     * Passing null restores the default choice in getTopBar.
     */
    public void setChildTopBar(TopBar bar) {
        childTopBar = bar;
    }

    private TopBar getActivityTopBar() {
        if (getActivity() instanceof BaseUIActivity) {
            return ((BaseUIActivity) getActivity()).getTopBar();
        }
        return null;
    }

    private TopBar getFragTopBar() {
        // Normally mTopBar was found in the shell; when that lookup never ran (layout id 0 or an
        // inflation failure) a new TopBar outside the view tree is created, so callers always get
        // a non-null bar.
        if (mTopBar == null) {
            mTopBar = new TopBar(getActivity());
        }
        return mTopBar;
    }

    // 网页不显示顶部bar
    protected void hideTopBarForWeb() {
        // Unlike hideTopBar, this only hides the bar and leaves the content margin and status
        // spacer as they are. When the fragment does not own its bar the host is cast to
        // BaseUIActivity; for other hosts the ClassCastException is caught and printed.
        try {
            if (showFragTopBar()) {
                //在fragment中使用
                hideFragTopBarForWeb();
            } else {
                //在activity中使用
                ((BaseUIActivity) getActivity()).hideActivityTopBarForWeb();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void hideTopBar() {
        try {
            // Same split as hideTopBarForWeb: the fragment's own bar when showFragTopBar() is
            // true, otherwise the host activity's bar.
            if (showFragTopBar()) {
                //在fragment中使用
                hideFragTopBar();
            } else {
                //在activity中使用
                ((BaseUIActivity) getActivity()).hideActivityTopBar();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void hideFragTopBarForWeb() {
        getFragTopBar().setVisibility(View.GONE);
    }

    // 隐藏顶部标题栏
    private void hideFragTopBar() {
        // Besides hiding the bar, the content margin is cleared and the status spacer hidden, so
        // the content starts at the very top of the fragment.
        getFragTopBar().setVisibility(View.GONE);
        if (mContentView != null) {
            //补齐多余的高度
            ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) mContentView.getLayoutParams();
            // The existing LayoutParams object is changed in place with no requestLayout; when
            // called from onCreateView this is before the first layout pass, so it applies there.
            params.topMargin = 0;
        }

        if (statusView != null) {
            statusView.setVisibility(View.GONE);
        }
    }

    public void initDefaultTopBar() {
        try {
            // The host's own bar is hidden so only the fragment's bar shows. That is skipped when
            // the theme helper reports the main activity, or when the host's toString contains the
            // main activity's class name (the default Object.toString starts with the class name),
            // so the main page keeps its bar.
            if (this.themeUtils != null && !this.themeUtils.isMainActivity()
                    && !getActivity().toString().contains("com.zalmevel.app.businesskit.module.main.MainActivity")
                    && getActivityTopBar() != null
                    && getActivity() instanceof BaseUIActivity
            ) {
                ((BaseUIActivity) getActivity()).hideActivityTopBar();
            }

            // Margins are set before styling: first the spacer and bar sizes, then the overlay
            // offsets, then initTopBarByFrag, which subclasses may override, and last themeTopBar,
            // so theme settings are applied after the subclass's styling.
            updateStatusViewAndTopBar();

            // 更新异常视图的位置
            updateExceptionLayout();

            //Fragment的标题栏样式由Fragment内部决定
            initTopBarByFrag();

            // Styles whatever getTopBar() resolves to, which may be a child bar or the activity's
            // bar rather than the fragment's own.
            this.themeUtils.themeTopBar(getActivity(), getTopBar());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Left empty, so ImmersionFragment's hook does nothing here; status-bar colour is set through
     * the setStatusBarColor methods below.
     */
    @Override
    public void initImmersionBar() {
    }

    protected void setStatusBarColor(String color) {
        ImmersionBarUtils.setStatusBarColor(this, color);
    }

    /**
     * This variant passes the host activity to ImmersionBarUtils, while the other two pass this
     * fragment.
     */
    public void setStatusBarColorInt(@ColorInt int color) {
        ImmersionBarUtils.setStatusBarColorInt(getActivity(), color);
    }

    public void setStatusBarColor(int color) {
        ImmersionBarUtils.setStatusBarColor(this, color);
    }


    /**
     * Sets back icon, fragment mode, close icon and background colour from the theme helper; the
     * close button starts hidden. Subclasses override this to style their own bar.
     */
    protected void initTopBarByFrag() {
        getTopBar()
                .setBackImageDrawable(this.themeUtils.getActionBackIcon(this.mContext))
                .setShowInFragment(true)
                .setBackCloseRes(this.themeUtils.getCloseIcon())
                .setBackCloseVisibility(View.GONE)
                .setBackgroundColor(this.themeUtils.getBackgroundColor());
    }

    protected void updateStatusViewAndTopBar() {
        // The spacer height is the status-bar height, the bar's top margin is the status-bar
        // height, and the content's top margin is status bar plus 55dp bar. Example: 72px + 165px
        // gives the content a 237px margin. When the shell views were never found the null views
        // make this throw, and the catch leaves the margins unchanged.
        try {
            NavBarUtil.getNavigationBarHeight(Utils.getApp());
            // 计算整个标题栏+状态栏需要占用的空间高度
            int topBarHeight1 = this.statusBarHeight + this.topBarHeight ;

            // 给状态栏布局设置新的高度，高度为状态栏的高度
            ViewGroup.MarginLayoutParams statusViewLps =
                    (ViewGroup.MarginLayoutParams) statusView.getLayoutParams();
            // Uses the field, so after updateHeightWithoutStatusView this is 0.
            statusViewLps.height = statusBarHeight;
            AppLog.e("BaseUiActivity", this.TAG + " statusViewLps.height = " + statusViewLps.height);
            mTopBar.setStatusView(statusView);

            ViewGroup.MarginLayoutParams topBarLps =
                    (ViewGroup.MarginLayoutParams) mTopBar.getLayoutParams();
            // 标题栏顶部跟状态栏底部对齐
            topBarLps.topMargin = statusBarHeight;


            ViewGroup.MarginLayoutParams contentViewLps =
                    (ViewGroup.MarginLayoutParams) mContentView.getLayoutParams();

            // 内容布局顶部跟标题栏底部对齐
            contentViewLps.topMargin = topBarHeight1;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 特殊情况不需要statusbar占位
     */
    protected void updateHeightWithoutStatusView() {
        // Zeroes the status height for this fragment for good: the spacer collapses, the bar moves
        // to the top and the content margin becomes just the 55dp bar. The overlay margins change
        // only when updateExceptionLayout runs afterwards.
        statusBarHeight = 0;
        updateStatusViewAndTopBar();
    }

    protected void updateStatusView() {
        ViewGroup.MarginLayoutParams statusViewLps =
                (ViewGroup.MarginLayoutParams) statusView.getLayoutParams();
        // Reads the current status-bar height instead of the field, so the spacer regains its
        // height even after statusBarHeight was zeroed; no margins are changed.
        statusViewLps.height = BarUtils.getStatusBarHeight();
    }


    protected void updateExceptionLayout() {
        try {
            if (baseView == null) {
                return;
            }
            // The loading, network-error and empty overlays all get the same bar-plus-status
            // offset, so they cover only the content area and the bar stays visible. Null overlays
            // from a shell without content make this throw, and the catch ignores it.
            ViewGroup.MarginLayoutParams loadingLps =
                    (ViewGroup.MarginLayoutParams) mLoadingLayout.getLayoutParams();
            ViewGroup.MarginLayoutParams netErrorLps =
                    (ViewGroup.MarginLayoutParams) mNetErrorLayout.getLayoutParams();
            ViewGroup.MarginLayoutParams emptyLps =
                    (ViewGroup.MarginLayoutParams) mEmptyLayout.getLayoutParams();

            // 异常布局顶部跟标题栏底部对齐

            loadingLps.topMargin = this.topBarHeight + this.statusBarHeight;
            netErrorLps.topMargin = this.topBarHeight + this.statusBarHeight;
            emptyLps.topMargin = this.topBarHeight + this.statusBarHeight;

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public @Nullable
    Fragment getCurrentFragment() {
        // Delegates to the host; null for any host that is not a BaseUIActivity.
        if (getActivity() instanceof BaseUIActivity) {
            return ((BaseUIActivity) getActivity()).getCurrentFragment();
        }
        return null;
    }

    public void resetStatusBarColor() {
    }

    // *************************Dialog-begin********************************
    protected void showProgressDialog() {
        // This dialog belongs to the host activity and is separate from mProgressDialogManager
        // used by showDelayProgressDialog; with any other host it does nothing.
        if (getActivity() instanceof BaseUIActivity) {
            ((BaseUIActivity) getActivity()).showProgressDialog();
        }
    }

    protected void stopProgressDialog() {
        if (getActivity() instanceof BaseUIActivity) {
            ((BaseUIActivity) getActivity()).stopProgressDialog();
        }
    }

    // *************************Dialog-end**********************************

    protected BaseUIActivity getBaseUIActivity() {
        if (getActivity() instanceof BaseUIActivity) {
            return (BaseUIActivity) getActivity();
        }
        return null;
    }

    /**
     * @return true：消费返回点击  false：不消费，默认继续关闭当前页面
     */
    public boolean onBackClick() {
        // The page is closed and false returned, which per the contract above means the click was
        // not consumed. A subclass that overrides this and returns true replaces the close, so the
        // page stays open.
        finish();
        return false;
    }

    public boolean finish() {
        // Does nothing unless the host is a BaseUIActivity, and always returns false.
        if (getActivity() instanceof BaseUIActivity) {
            BaseUIActivity bActivity = (BaseUIActivity) getActivity();
            if (bActivity.isActivityLaunchMode()) {
                bActivity.finish();
                //关闭页面的过渡动画
                if (themeUtils.isRichTextActivity(bActivity)) {
                    // On API 34 and above the close transition is set with
                    // overrideActivityTransition; older versions use overridePendingTransition.
                    // Rich-text pages use the action-sheet pair of animations, all others the
                    // left-in and right-out pair.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
                        //过渡动画
                        bActivity.overrideActivityTransition(BaseUIActivity.OVERRIDE_TRANSITION_CLOSE, com.zalmevel.app.util.R.anim.actionsheet_dialog_in, com.zalmevel.app.util.R.anim.actionsheet_dialog_out);
                    } else {
                        bActivity.overridePendingTransition(com.zalmevel.app.util.R.anim.actionsheet_dialog_in, com.zalmevel.app.util.R.anim.actionsheet_dialog_out);
                    }
                } else {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
                        //过渡动画
                        bActivity.overrideActivityTransition(BaseUIActivity.OVERRIDE_TRANSITION_CLOSE, R.anim.animation_left_in, R.anim.animation_right_out);
                    } else {
                        bActivity.overridePendingTransition(R.anim.animation_left_in, R.anim.animation_right_out);
                    }
                }
            } else {
                // In fragment mode the host's back handling removes the current fragment instead
                // of finishing the activity.
                bActivity.onBackPressed();
            }
        }
        return false;
    }

    /**
     * 逐个关闭页面，回退到指定页面
     */
    public void rollBackConversationFragment(final String targetPageName) {
        if (getActivity() instanceof BaseUIActivity) {
            final BaseUIActivity bActivity = (BaseUIActivity) getActivity();
            // The loop reads the top activity's class name before each pass and finishes the top
            // activity until a name ends with targetPageName or with "MainActivity"; it depends on
            // finishActivity making getCurrentActivity return the activity beneath. Example: stack
            // Main, A, B, C with target "A" finishes C, then B, and stops at A.
            if (bActivity.isActivityLaunchMode()) {
                AppActivityManager appActivityManager = AppActivityManager.getInstance();
                // 到达目标页面或主页面时停止
                for(String className = appActivityManager.getCurrentActivity().getComponentName().getClassName();
                    !className.endsWith(targetPageName) && !className.endsWith("MainActivity");
                    className = appActivityManager.getCurrentActivity().getComponentName().getClassName()) {
                    appActivityManager.finishActivity();
                }
            } else {
                // In fragment mode the host pops fragments back to the named one instead.
                bActivity.rollBackAppointFragment(targetPageName);
            }
        }
    }

    /**
     * 非当前页面中多个子fragment回退到指定fragment(仅开发者模式实现)
     */
    public void rollBackAppointFragment(final String targetPageName) {
        if (getActivity() instanceof BaseUIActivity) {
            final BaseUIActivity bActivity = (BaseUIActivity) getActivity();
            // Delegates to the host in both launch modes.
            bActivity.rollBackAppointFragment(targetPageName);
        }
    }

    /**
     * 关闭页面
     */
    public boolean finish(final Fragment curFragment) {
        // The isAll flag is false, so the single-removal path is used.
        return finish(curFragment, false);
    }

    /**
     * 关闭页面
     *
     * @param curFragment 要关闭的fragment
     * @param isAll       是否使用removeRightFragment2关闭
     */
    public boolean finish(final Fragment curFragment, boolean isAll) {
        if (getActivity() instanceof BaseUIActivity) {
            final BaseUIActivity bActivity = (BaseUIActivity) getActivity();
            if (bActivity.isActivityLaunchMode()) {
                bActivity.finish();
                //关闭页面的过渡动画
                if (themeUtils.isRichTextActivity(bActivity)) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
                        //过渡动画
                        bActivity.overrideActivityTransition(BaseUIActivity.OVERRIDE_TRANSITION_CLOSE, com.zalmevel.app.util.R.anim.actionsheet_dialog_in, com.zalmevel.app.util.R.anim.actionsheet_dialog_out);
                    } else {
                        bActivity.overridePendingTransition(com.zalmevel.app.util.R.anim.actionsheet_dialog_in, com.zalmevel.app.util.R.anim.actionsheet_dialog_out);
                    }
                } else {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
                        //过渡动画
                        bActivity.overrideActivityTransition(BaseUIActivity.OVERRIDE_TRANSITION_CLOSE, R.anim.animation_left_in, R.anim.animation_right_out);
                    } else {
                        bActivity.overridePendingTransition(R.anim.animation_left_in, R.anim.animation_right_out);
                    }
                }
            } else {
                if (curFragment != null) {
                    if (isAll) {
                        // Fragments are removed by simple class name, so two open instances of the
                        // same class cannot be told apart here. A null curFragment falls back to
                        // the host's back handling.
                        bActivity.removeRightFragment2(curFragment.getClass().getSimpleName());
                    } else {
                        bActivity.removeRightFragment(curFragment.getClass().getSimpleName());
                    }
                } else {
                    bActivity.onBackPressed();
                }
            }
        }
        return false;
    }

    /**
     * 关闭右边页面，非主页面时直接关闭当前Activity
     */
    public void closeRightFragment() {
        // Three cases: activity mode finishes the host; fragment mode outside the main activity
        // also finishes the whole host; only in fragment mode inside the main activity is just the
        // right-hand fragment removed.
        if (getActivity() instanceof BaseUIActivity) {
            final BaseUIActivity bActivity = (BaseUIActivity) getActivity();
            if (bActivity.isActivityLaunchMode()) {
                bActivity.finish();
                //关闭页面的过渡动画
                if (themeUtils.isRichTextActivity(bActivity)) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
                        //过渡动画
                        bActivity.overrideActivityTransition(BaseUIActivity.OVERRIDE_TRANSITION_CLOSE, com.zalmevel.app.util.R.anim.actionsheet_dialog_in, com.zalmevel.app.util.R.anim.actionsheet_dialog_out);
                    } else {
                        bActivity.overridePendingTransition(com.zalmevel.app.util.R.anim.actionsheet_dialog_in, com.zalmevel.app.util.R.anim.actionsheet_dialog_out);
                    }
                } else {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
                        //过渡动画
                        bActivity.overrideActivityTransition(BaseUIActivity.OVERRIDE_TRANSITION_CLOSE, R.anim.animation_left_in, R.anim.animation_right_out);
                    } else {
                        bActivity.overridePendingTransition(R.anim.animation_left_in, R.anim.animation_right_out);
                    }
                }
            } else if (!themeUtils.isMainActivity()) {
                bActivity.finish();
                if (themeUtils.isRichTextActivity(bActivity)) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
                        //过渡动画
                        bActivity.overrideActivityTransition(BaseUIActivity.OVERRIDE_TRANSITION_CLOSE, com.zalmevel.app.util.R.anim.actionsheet_dialog_in, com.zalmevel.app.util.R.anim.actionsheet_dialog_out);
                    } else {
                        bActivity.overridePendingTransition(com.zalmevel.app.util.R.anim.actionsheet_dialog_in, com.zalmevel.app.util.R.anim.actionsheet_dialog_out);
                    }
                } else {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
                        //过渡动画
                        bActivity.overrideActivityTransition(BaseUIActivity.OVERRIDE_TRANSITION_CLOSE, R.anim.animation_left_in, R.anim.animation_right_out);
                    } else {
                        bActivity.overridePendingTransition(R.anim.animation_left_in, R.anim.animation_right_out);
                    }
                }
            } else {
                bActivity.removeRightFragment();
            }
        }
    }

    // *************************键盘操作-begin*********************************

    protected void hideKeyboard(View view) {
        // A null view is replaced by a new View built on the activity, so KeyboardUtils always
        // gets a non-null argument.
        KeyboardUtils.hideSoftInput((view == null ? new View(getActivity()) : view));
    }

    protected void showKeyboard(View view) {
        KeyboardUtils.showSoftInput((view == null ? new View(getActivity()) : view));
    }


    // *************************键盘操作-end*********************************

    /**
     * 平板适配
     */
    private void handlePadCompat() {
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT && isPadCompat) {
            if (getActivity() instanceof BaseUIActivity) {
                BaseUIActivity activity = (BaseUIActivity) getActivity();
            }
        }
    }


    public void setPadCompat(boolean padCompat) {
        isPadCompat = padCompat;
    }

    public void setFragmentInterface(AppFragmentInterfaceManager.IFragmentInterface iFragmentInterface) {
        this.iFragmentInterface = iFragmentInterface;//传递数据用
    }
    public AppFragmentInterfaceManager.IFragmentInterface getFragmentInterface() {
        // A default receiver that only logs is created once and kept, so callers can invoke
        // onFragmentResult without a null check.
        if(iFragmentInterface == null){
            AppFragmentInterfaceManager.IFragmentInterface fragmentInterface =new AppFragmentInterfaceManager.IFragmentInterface() {
                @Override
                public void onFragmentResult(Bundle bundle) {
                    //返回数据
                    AppLog.d("onFragmentResult");
                }
            };
            iFragmentInterface = fragmentInterface;
        }
        return iFragmentInterface;
    }

    @CallSuper
    @Override
    public void onDestroy() {
        // After super, any dialog shown through mProgressDialogManager is dismissed so it does not
        // outlive the fragment.
        super.onDestroy();
        handlePadCompat();
        //关闭弹窗
        if (mProgressDialogManager != null) {
            mProgressDialogManager.dismissProgressDialog();
        }
    }

    /**
     * 做页面内容切换前重置所有布局状态
     */
    private void resetPage() {
        // Hides all three overlays, so showLoadingPage, showNetWorkErrorPage and showEmptyPage,
        // which call this first, leave at most one of them visible.
        if (mNetErrorLayout != null) {
            mNetErrorLayout.setVisibility(View.GONE);
        }
        if (mLoadingLayout != null) {
            mLoadingLayout.setVisibility(View.GONE);
        }
        if (mEmptyLayout != null) {
            mEmptyLayout.setVisibility(View.GONE);
        }
    }

    public void showLoadingPage() {
        // Shows the loading overlay; hideLoadingPage hides only this overlay and leaves the others
        // as they are.
        resetPage();
        if (mLoadingLayout != null) {
            mLoadingLayout.setVisibility(View.VISIBLE);
        }
    }

    public void hideLoadingPage() {
        if (mLoadingLayout != null) {
            mLoadingLayout.setVisibility(View.GONE);
        }
    }


    public interface onStartPageCallback {
        /**
         * Called only in activity mode; onFragmentResult is called only in fragment mode.
         */
        void onActivityResult(int requestCode, final int resultCode, final Intent data);

        void onFragmentResult(Bundle bundle);
    }

    //网络访问错误回调
    public interface OnNetWorkErrorCallBack {
        /**
         * Receives the reason TextView itself, so the implementation can write details into it;
         * that view scrolls through ScrollingMovementMethod.
         */
        void onClickWatchReason(TextView reason);

        void onClickLoadAgain();

        void onClickEnterAgain();

        void onClickNetworkDiagnostics();
    }
    //================================ 以下代码为网络访问错误 =============================================

    /**
     * 显示网络出错页面
     */
    public void showNetWorkErrorPage(boolean showReason, boolean showLoadAgain,
                                     OnNetWorkErrorCallBack callBack) {
        // With the retry layout off, the horizontal failed container is shown and the vertical
        // reload button is hidden, so showLoadAgain has no effect through this overload.
        showNetWorkErrorPage(showReason, showLoadAgain, false, false, false, callBack);
    }

    public void showNetWorkErrorPage(boolean showReason, boolean showLoadAgain, boolean showNetCheckBtn, boolean showRetryButton, boolean showSettingButton,
            OnNetWorkErrorCallBack callBack) {
        resetPage();

        // Runs only when the overlay exists and the fragment is added, since the getString calls
        // below need an attached fragment.
        if (mNetErrorLayout != null && this.isAdded()) {
            mNetErrorLayout.setVisibility(View.VISIBLE);
            // 获取操作失败的容器
            LinearLayout failedContainer = mNetErrorLayout.findViewById(com.zalmevel.app.util.R.id.load_failed_layout_hor);
            // 获取网络诊断按钮
            TextView netDiagnosticsHor = mNetErrorLayout.findViewById(com.zalmevel.app.util.R.id.network_diagnostics_hor);
            // 获取重试按钮
            TextView reloadHor = mNetErrorLayout.findViewById(com.zalmevel.app.util.R.id.load_again_hor);
            // 查看原因
            TextView reason = mNetErrorLayout.findViewById(com.zalmevel.app.util.R.id.load_failed_reason);
            // The tip and reason texts come from LanguageUtil by numeric id, with the app's string
            // resource passed as the second argument.
            reason.setText(LanguageUtil.getTextFromId("61517", getString(com.zalmevel.app.util.R.string.error_details)));
            // May be null; every use below checks it, so without that service the server button
            // does nothing and no theme colours are applied.
            IGetBusinessKitService businessKitService = EmobileServiceLoader.load(IGetBusinessKitService.class);
            TextView tipContentTV = mNetErrorLayout.findViewById(com.zalmevel.app.util.R.id.load_failed_tip);
            tipContentTV.setText(LanguageUtil.getTextFromId("61516", getString(com.zalmevel.app.util.R.string.label_request_fail_remind)));
            if (reason != null) {
                reason.setMovementMethod(ScrollingMovementMethod.getInstance());
            }
            TextView switchServer = mNetErrorLayout.findViewById(com.zalmevel.app.util.R.id.switch_host);
            TextView switchVpn = mNetErrorLayout.findViewById(com.zalmevel.app.util.R.id.switch_vpnhost);
            switchServer.setText(LanguageUtil.getTextFromId("337582", "切换服务器"));
            switchVpn.setText(LanguageUtil.getTextFromId("359900", "切换VPN"));

            //是否显示切换vpn的按钮
            String key = AppCacheUtils.get("KEY_SHOW_SWITCH_VPN_BTN", "");
            // A missing key yields "", so the VPN button shows only when the cached value is
            // exactly "1".
            if (key.equals("1")) {
                switchVpn.setVisibility(View.VISIBLE);
                switchVpn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        try {
                            // The VPN implementation is found by class name and cast to VPNApi,
                            // which needs a public no-argument constructor; when the class is not
                            // in the app, the exception is caught and the click only prints it.
                            Class<?> clazz = Class.forName("com.weapp.sangforvpn.api.SangforVPNApi");
                            VPNApi vpnApi = (VPNApi) clazz.newInstance();
                            vpnApi.openVPNLoginAcitivity(getActivity(), null);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });

            } else {
                switchVpn.setVisibility(View.GONE);

            }

            // The server button first follows the business-kit check for an H5 login activity; the
            // cached flag below can then still hide it, because it runs afterwards.
            if (businessKitService != null && businessKitService.isH5LoginActivity(getActivity())) {
                switchServer.setVisibility(View.VISIBLE);
            } else {
                switchServer.setVisibility(View.GONE);

            }
            //是否展示server按钮
            String key1 = AppCacheUtils.get("KEY_SHOW_SWITCH_SERVER_BTN", "");
            if (key1.equals("0")) {
                switchServer.setVisibility(View.GONE);
            }

            // The listener is set whether or not the button is visible; it acts only if a user can
            // click it.
            if (switchServer != null) {
                switchServer.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (businessKitService != null) {
                            businessKitService.openServerActivity(getActivity());
                        }
                    }
                });
            }

            // The reason link takes the theme's primary colour and is shown only when showReason
            // is true; clicks go to onClickWatchReason.
            if (reason != null) {
                if (businessKitService != null) {
                    reason.setTextColor(businessKitService.getColorPrimary(getActivity()));
                }
                reason.setVisibility((showReason ? View.VISIBLE : View.GONE));
                reason.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (callBack != null) {
                            callBack.onClickWatchReason(reason);
                        }
                    }
                });
            }
            // 获取重试
            TextView reload = mNetErrorLayout.findViewById(com.zalmevel.app.util.R.id.load_again);
            TextView enterServer = mNetErrorLayout.findViewById(com.zalmevel.app.util.R.id.enter_again);
            TextView networkDiagnostics = mNetErrorLayout.findViewById(com.zalmevel.app.util.R.id.network_diagnostics);

            reload.setText(LanguageUtil.getTextFromId("61518", getString(com.zalmevel.app.util.R.string.click_to_retry)));

            reloadHor.setText(LanguageUtil.getTextFromId("61518", getString(com.zalmevel.app.util.R.string.click_to_retry)));

            // A cached "0" hides the horizontal retry button whatever the arguments say; any other
            // value leaves it visible.
            if (AppCacheUtils.get("KEY_SHOW_RETRY_BTN", "").equals("0") && reloadHor != null) {
                reloadHor.setVisibility(View.GONE);
            }

            enterServer.setText(LanguageUtil.getTextFromId("83159", getString(com.zalmevel.app.util.R.string.re_enter)));

            networkDiagnostics.setText(LanguageUtil.getTextFromId("154444", getString(com.zalmevel.app.util.R.string.network_diagnosis)));

            netDiagnosticsHor.setText(LanguageUtil.getTextFromId("154444", getString(com.zalmevel.app.util.R.string.network_diagnosis)));

            if (AppCacheUtils.get("KEY_SHOW_NET_CHECK_BTN", "").equals("0") && netDiagnosticsHor != null) {
                netDiagnosticsHor.setVisibility(View.GONE);
            }

            TextView openSettingView = mNetErrorLayout.findViewById(com.zalmevel.app.util.R.id.tv_open_setting);
            //是否展示打开设置按钮
            if (showSettingButton) {
                openSettingView.setVisibility(View.VISIBLE);
                openSettingView.setText(LanguageUtil.getTextFromId("355123","打开设置"));
                if (businessKitService != null) {
                    openSettingView.setTextColor(businessKitService.getColorPrimary(getActivity()));
                }
                openSettingView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        IOpenNativePageService openPageService = EmobileServiceLoader.load(IOpenNativePageService.class);
                        if (openPageService != null) {
                            openPageService.openSettingPage(getActivity());
                        }
                    }
                });
            } else {
                openSettingView.setVisibility(View.GONE);
            }
            // showRetryButton picks the vertical set: the horizontal container is hidden, reload
            // follows showLoadAgain, enter-again is always shown in this branch, and diagnostics
            // follows showNetCheckBtn. Otherwise all three vertical buttons are hidden and the
            // horizontal container is shown.
            if (showRetryButton) {
                failedContainer.setVisibility(View.GONE);
                if (reload != null) {
                    reload.setVisibility(showLoadAgain ? View.VISIBLE : View.GONE);//重新加载
                }
                if (enterServer != null) {
                    enterServer.setVisibility(showRetryButton ? View.VISIBLE : View.GONE);//重新进入
                }
                if (networkDiagnostics != null) {
                    networkDiagnostics.setVisibility(showNetCheckBtn ? View.VISIBLE : View.GONE);//网络诊断
                }

            } else {
                if (reload != null) {
                    reload.setVisibility(View.GONE);
                }
                if (enterServer != null) {
                    enterServer.setVisibility(View.GONE);
                }
                if (networkDiagnostics != null) {
                    networkDiagnostics.setVisibility(View.GONE);
                }
                failedContainer.setVisibility(View.VISIBLE);
            }
            // These cache checks run after the argument-based choices, so they win. Example:
            // showRetryButton and showLoadAgain true with KEY_SHOW_RETRY_BTN "0" hides reload and
            // enter-again, while diagnostics still follows showNetCheckBtn.
            if (AppCacheUtils.get("KEY_SHOW_RETRY_BTN", "").equals("0")) {
                if (reload != null) {
                    reload.setVisibility(View.GONE);
                }
                if (enterServer != null) {
                    enterServer.setVisibility(View.GONE);
                }
            }
            if (AppCacheUtils.get("KEY_SHOW_NET_CHECK_BTN", "").equals("0")) {
                if (networkDiagnostics != null) {
                    networkDiagnostics.setVisibility(View.GONE);
                }
            }
            // setOnClickListener replaces any earlier listener, so after repeated calls only the
            // latest callBack is used. Retry hides the error overlay before the callback, so the
            // callback can show loading or content; with a null callBack the overlay stays.
            if (reload != null) {
                reload.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (callBack != null) {
                            hideNetWorkErrorPage();
                            callBack.onClickLoadAgain();
                        }
                    }
                });
            }
            if (enterServer != null) {
                enterServer.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (callBack != null) {
                            callBack.onClickEnterAgain();
                        }
                    }
                });
            }
            if (networkDiagnostics != null) {
                networkDiagnostics.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (callBack != null) {
                            callBack.onClickNetworkDiagnostics();
                        }
                    }
                });
            }
            if (netDiagnosticsHor != null) {
                netDiagnosticsHor.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (callBack != null) {
                            callBack.onClickNetworkDiagnostics();
                        }
                    }
                });
            }
            if (reloadHor != null) {
                reloadHor.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (callBack != null) {
                            hideNetWorkErrorPage();
                            callBack.onClickLoadAgain();
                        }
                    }
                });
            }
        }
    }

    private void renderBtn(TextView btnNetError, IGetBusinessKitService businessKitService) {
        if (btnNetError != null && businessKitService != null && businessKitService.getColorPrimary(mContext) != 0) {

            if (businessKitService.isLightTheme()) {
                if (getActivity() != null) {
                    btnNetError.setTextColor(getActivity().getResources().getColor(com.zalmevel.app.widget.R.color.white));
                } else {
                    if (mContext != null) {
                        btnNetError.setTextColor(mContext.getResources().getColor(com.zalmevel.app.widget.R.color.white));
                    }
                }
            } else {
                btnNetError.setTextColor(businessKitService.getTopBarTextColor());
            }
            btnNetError.setBackground(com.zalmevel.app.util.utils.Utils.getGradientDrawable(12, businessKitService.getColorPrimary(mContext)));
        }
    }

    public void doubleClick() {
    }

    /**
     * 隐藏网络错误页面
     */
    public void hideNetWorkErrorPage() {
        // Hides only the error overlay; loading and empty overlays are left as they are.
        if (mNetErrorLayout != null) {
            mNetErrorLayout.setVisibility(View.GONE);
        }
    }

//---------------------------------空页面展示----------------------------

    public void showEmptyPage() {
        // Uses the default empty-data drawable and a localized text looked up through mContext.
        showEmptyPage(R.drawable.wv_empty_data, LanguageUtil.getTextFromId(mContext,"41756", "暂无数据"));
    }

    /**
     * 空页面展示
     */
    public void showEmptyPage(int drawableRes, String emptyDescription) {
        resetPage();
        if (mEmptyLayout != null) {
            mEmptyLayout.setVisibility(View.VISIBLE);
        }
        if (mEmptyIcon != null) {
            // A drawable id of 0 hides the icon, and a null or empty description hides the text.
            // Example: showEmptyPage(0, "") shows the empty overlay with neither icon nor text.
            if (drawableRes != 0) {
                mEmptyIcon.setVisibility(View.VISIBLE);
                mEmptyIcon.setImageResource(drawableRes);
            } else {
                mEmptyIcon.setVisibility(View.GONE);
            }
        }
        if (mEmptyDesc != null) {
            if (!TextUtils.isEmpty(emptyDescription)) {
                mEmptyDesc.setVisibility(View.VISIBLE);
                mEmptyDesc.setText(emptyDescription);
            } else {
                mEmptyDesc.setVisibility(View.GONE);
            }
        }
    }

    public void hideEmptyPage() {
        if (mEmptyLayout != null) {
            mEmptyLayout.setVisibility(View.GONE);
        }
    }


//---------------------------- 加载弹窗 ------------------------------

    /**
     * 弹窗开启有延时时间（目的统一）
     */
    public void showDelayProgressDialog() {
        // Overloads fill in "" for content and 0 for delay before reaching the two-argument form.
        showDelayProgressDialog("", 0);
    }

    /**
     * 弹窗开启有延时时间（目的统一）
     *
     * @param content: 文案描述
     */
    public void showDelayProgressDialog(String content) {
        showDelayProgressDialog(content, 0);
    }

    /**
     * 弹窗开启有延时时间（目的统一）
     *
     * @param delay : 延时时间
     */
    public void showDelayProgressDialog(int delay) {
        showDelayProgressDialog("", delay);
    }

    /**
     * 弹窗开启有延时时间（目的统一）
     *
     * @param content: 文案描述
     * @param delay    : 延时时间
     */
    public void showDelayProgressDialog(String content, int delay) {
        // Built on first use with the current activity and reused until a dismiss method drops it.
        if (mProgressDialogManager == null) {
            mProgressDialogManager = new ProgressDialogManager(getActivity());
        }
        mProgressDialogManager.showProgressDialog(content, delay);
    }

    public void showProgressDialogImmediately(String content) {
        if (mProgressDialogManager == null) {
            mProgressDialogManager = new ProgressDialogManager(getActivity());
        }
        mProgressDialogManager.showProgressDialogImmediately(content, 0);
    }

    /**
     * 关闭弹窗
     */
    public void dismissDelayProgressDialog() {
        // The reference is dropped after dismissal, so the next show creates a new manager.
        if (mProgressDialogManager != null) {
            mProgressDialogManager.dismissProgressDialog();
            mProgressDialogManager = null;
        }
    }

    public void dismissProgressDialog(int delay) {
        if (mProgressDialogManager != null) {
            // The delay goes to the manager's delayed dismiss, but the reference is dropped at
            // once, so a show called before the delay ends gets a new manager.
            mProgressDialogManager.dismissDelayProgressDialog(delay);
            mProgressDialogManager = null;
        }
    }

    public boolean isRightShow() {
        return isRightShow;
    }

    public void setRightShow(boolean rightShow) {
        isRightShow = rightShow;
    }

    public static void registerLifeCycleListener(final LifeCycleListener listener) {
        if(listener != null) {
            // Null is ignored. The same listener can be added twice and is then notified twice;
            // the static list keeps it after any fragment is gone, until it is removed.
            lifecycleListeners.add(listener);
        }
    }

    public static void removeLifeCycleListener(final LifeCycleListener listener) {
        if(listener != null) {
            // ArrayList.remove(Object) takes out only the first equal entry, so a listener added
            // twice needs two removals.
            lifecycleListeners.remove(listener);
        }
    }

    public String showLeftBackUnreadView(int unreadCount) {
        String result = null;
        // Counts from 1 to 99 appear as given and anything above as "99+", then in brackets; zero
        // or negative gives "". Example: 5 gives "(5)", 150 gives "(99+)".
        if (unreadCount > 0 && unreadCount <= 99) {
            result = unreadCount + "";
        } else if (unreadCount > 99) {
            result = "99+";
        }
        if (!TextUtils.isEmpty(result)) {
            result = "(" + result + ")";
        }
        return (result == null ? "" : result);
    }

    public void handleTopBarTitleCenter() {
        try {
            // new Handler() binds to the calling thread's Looper, so this must run on a looper
            // thread; otherwise the constructor throws and the catch prints it. Posting runs the
            // measurement after the current message, when the bar's children may already have
            // non-zero widths.
            Handler handler = new Handler();
            handler.post(() -> {
                // Space reserved outside the side areas: 500 on screens narrower than 1080, else
                // 400. Without the service the width stays 1080, so 400 is used.
                int maxTitleWidth = 400;
                //获取屏幕宽度，小于1080时预留宽度设为500
                IBaseKitService baseKitService = EmobileServiceLoader.load(IBaseKitService.class);
                int screenWidth = 1080;
                if (baseKitService != null) {
                    screenWidth = baseKitService.getScreenWidth(mContext);
                }
                if (screenWidth < 1080) {
                    maxTitleWidth = 500;
                } else {
                    maxTitleWidth = 400;
                }
                if (getTopBar() != null) {
                    int maxLeftRightMargin = 0;
                    int leftWidth = 0;
                    int rightWidth = 0;
                    View leftViews = getTopBar().getLeftView();
                    // Sums the widths of only the visible children; invisible and gone views take
                    // no space from the title.
                    if (leftViews instanceof ViewGroup) {
                        int count = ((ViewGroup) leftViews).getChildCount();
                        View childAt;
                        for (int i = 0; i < count; i++) {
                            childAt = ((ViewGroup) leftViews).getChildAt(i);
                            if (childAt != null) {
                                if (childAt.getVisibility() == View.VISIBLE) {
                                    leftWidth += childAt.getWidth();
                                }
                            }
                        }
                    }
                    View rightViews = getTopBar().getRightView();
                    if (rightViews instanceof ViewGroup) {
                        int count = ((ViewGroup) rightViews).getChildCount();
                        View childAt;
                        for (int i = 0; i < count; i++) {
                            childAt = ((ViewGroup) rightViews).getChildAt(i);
                            if (childAt != null) {
                                if (childAt.getVisibility() == View.VISIBLE) {
                                    rightWidth += childAt.getWidth();
                                }
                            }
                        }
                    }
                    // Doubling the wider side keeps the title centred. Example: screen 1440, left
                    // 100, right 120 gives 1440 - 240 - 400 = 800.
                    maxLeftRightMargin = Math.max(leftWidth, rightWidth);
                    int titleWidth = screenWidth - 2 * maxLeftRightMargin - maxTitleWidth;
                    // The title is never capped below 500. Example: screen 1080, left 150, right
                    // 200 gives 1080 - 400 - 400 = 280, raised to 500.
                    maxTitleWidth = (titleWidth>= 500)?titleWidth:500;
                    getTopBar().getTopBarHelper().getTitleView().setMaxWidth(maxTitleWidth);
                    // On a tablet the earlier limit is replaced by the screen width minus 300.
                    if (BaseUIActivity.isPadForJsLogin(this.getActivity(), true)) {
                        // 平板上按屏幕宽度放宽标题最大宽度
                        getTopBar().getTopBarHelper().getTitleView()
                                .setMaxWidth(ScreenUtils.getScreenWidth() - 300);
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    protected View inflateWatermark() {
        return null;
    }

    /**
     * Default off; together with inflateWatermark and obtainBottomWatermarkBackground this lets a
     * subclass add a watermark below the content.
     */
    protected boolean isHasBottomWatermark() {
        return false;
    }

    protected boolean isHasTopWatermark() {
        return false;
    }

    protected int obtainBottomWatermarkBackground() {
        return 0;
    }

    /**
     * The default false makes onCreateView hide the fragment's own bar and clear the content
     * margin, and makes getTopBar fall back to the host activity's bar.
     */
    protected boolean showFragTopBar() {
            return false;
    }

}
