/*
 * Shows a menu panel as an overlay on the hosting Activity's decor view: the content slides up
 * from the bottom while a backdrop fades in, and both reverse on close. Construction resolves the
 * Activity from the target view's context, inflates the panel and loads menu items on an IO
 * thread; the result arrives on the main thread and fills two four-column grids, one for common
 * items and one for the rest. show() attaches the container, and its first pre-draw pass starts
 * the in-animations. dismiss() plays the out-animations, detaches after the longer duration and
 * then runs an optional callback. While attached, whichever view has focus carries this object as
 * key listener, so the back key can close the panel.
 */
package com.zalmevel.teams.custom;

import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.support.annotation.NonNull;
import android.support.v4.view.ViewCompat;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.DecelerateInterpolator;
import android.widget.FrameLayout;

import com.baidu.mobstat.StatService;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.zalmevel.teams.R;
import com.zalmevel.teams.activity.MainActivity;
import com.zalmevel.teams.adapter.HomeMenuAdapter;
import com.zalmevel.teams.common.OpenIntentUtilty;
import com.zalmevel.teams.logic.HomeMenuSettingManager;
import com.zalmevel.teams.model.CommonModule;
import com.zalmevel.teams.model.HomeMenuSettingItem;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;
import rx.subscriptions.CompositeSubscription;

public class BottomOutPanelView implements View.OnKeyListener, ViewTreeObserver.OnGlobalFocusChangeListener, ViewTreeObserver.OnPreDrawListener {
    private FrameLayout mPanelContainer;    //最底层根容器ViewGroup
    private FrameLayout mPanelWrapper;      //包裹容器
    private View mContent;                  //内容模块
    private final Context mContext;
    private ViewGroup mRootView;            //窗口根视图
    private Activity mActivity;
    private final LayoutInflater mInflater;
    /**
     * View that currently has this object as its OnKeyListener; onGlobalFocusChanged moves the
     * listener along with focus so the back key is caught wherever focus goes.
     */
    private View currentKeyView = null;
    /**
     * Read in initContainer on each attach; when true, a click that reaches the outer container
     * dismisses the panel.
     */
    private boolean mCancelableOnTouchOutside = true;

    /**
     * Read by onKey; the back key is consumed whether or not this is true.
     */
    private boolean mCancelableOnClickKeyBack = true;

    /**
     * 面板弹出中
     */
    private boolean mShowing = false;
    /**
     * 面板关闭中
     */
    private boolean mDismissing = false;
    /**
     * Both durations are in milliseconds; getDuration takes the larger to time the end of the in
     * and out phases.
     */
    private long mBackgroundAnimDuration = 300;
    private long mContentAnimDuration = 300;
    /**
     * Its on-screen top decides the bottom padding of the panel, so the panel ends just above the
     * target.
     */
    private View mTargetView;
    private RecyclerView moduleListView;
    private RecyclerView commonModuleListView;
    private View moduleHeader;
    private View commonModuleHeader;
    private HomeMenuAdapter mModuleAdapter;
    private HomeMenuAdapter mCommonModuleAdapter;
    /**
     * Holds the menu-loading subscription started from initView.
     */
    private CompositeSubscription subscriptions = new CompositeSubscription();

    private BottomOutPanelView(@NonNull View targetView) {
        mContext = targetView.getContext();
        mInflater = LayoutInflater.from(mContext);
        mTargetView = targetView;
        // initRootView must run first because initView inflates against mRootView to get its
        // layout params.
        initRootView();
        initView();
    }


    /**
     * Throws NullPointerException when the view's context does not resolve to an Activity.
     */
    public static BottomOutPanelView target(@NonNull View targetView) {
        return new BottomOutPanelView(targetView);
    }

    private void initRootView() {
        mActivity = getActivity(mContext);
        if (mActivity == null) throw new NullPointerException();
        mRootView = (ViewGroup) mActivity.getWindow().getDecorView();//根容器
    }

    private void initView() {
        // Inflated with attachToRoot false, so the decor view only supplies layout params; the
        // container is added later in onAttach.
        mPanelContainer = (FrameLayout) mInflater.inflate(R.layout.view_bottom_out_panel, mRootView, false);
        mPanelWrapper = (FrameLayout) mPanelContainer.findViewById(R.id.content_wrapper);
        mContent = mPanelContainer.findViewById(R.id.content_layout);
        moduleHeader = mPanelContainer.findViewById(R.id.module_header_layout);
        moduleListView = (RecyclerView) mPanelContainer.findViewById(R.id.module_list_view);
        moduleListView.setLayoutManager(new GridLayoutManager(mContext, 4));

        commonModuleHeader = mPanelContainer.findViewById(R.id.common_module_header_layout);
        commonModuleListView = (RecyclerView) mPanelContainer.findViewById(R.id.common_module_list_view);
        commonModuleListView.setLayoutManager(new GridLayoutManager(mContext, 4));

        ViewCompat.setNestedScrollingEnabled(moduleListView, true);
        ViewCompat.setNestedScrollingEnabled(commonModuleListView, true);
        // Loading starts at construction, so the grids may be filled before or after show() is
        // called.
        getHomeMenuSettingData();
    }

    public void getHomeMenuSettingData() {
        subscriptions.add(Observable.create(new Observable.OnSubscribe<List<HomeMenuSettingItem>>() {
            @Override
            public void call(Subscriber<? super List<HomeMenuSettingItem>> subscriber) {
                // Runs on the IO scheduler and emits the whole list once, then completes.
                subscriber.onNext(HomeMenuSettingManager.getInstance(mContext).getHomeMenuItems(false));
                subscriber.onCompleted();
            }
        })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<List<HomeMenuSettingItem>>() {
                    @Override
                    public void call(List<HomeMenuSettingItem> homeMenuSettingItems) {
                        // Delivered on the main thread by observeOn, which is needed because this
                        // sets adapters and visibilities.
                        renderHomeMenuSettingItems(homeMenuSettingItems);
                    }
                }));
    }

    /**
     * Sorts the passed list in place by its natural order, splits it by isCommon and appends an
     * edit entry. For example, if all items are common, the module header is hidden and the edit
     * entry ends up last in the common grid.
     */
    private void renderHomeMenuSettingItems(List<HomeMenuSettingItem> items) {
        List<HomeMenuSettingItem> commonModuleList = new ArrayList<>();
        List<HomeMenuSettingItem> moduleList = new ArrayList<>();
        Collections.sort(items);
        for (HomeMenuSettingItem module : items) {
            if (module.isCommon()) {
                commonModuleList.add(module);
            } else {
                moduleList.add(module);
            }
        }

        // Both headers are reset to visible on every render before the empty sections are hidden
        // again.
        moduleHeader.setVisibility(View.VISIBLE);
        commonModuleHeader.setVisibility(View.VISIBLE);
        //在最后一个位置  插入一个 编辑模块 的跳转
        if (moduleList.isEmpty()) {
            // With no non-common modules, the edit entry goes to the common grid instead, so it is
            // always present in one of the two lists.
            moduleHeader.setVisibility(View.GONE);
            commonModuleList.add(HomeMenuSettingItem.newEditInstance());
        } else {
            moduleList.add(HomeMenuSettingItem.newEditInstance());
        }

        if (commonModuleList.isEmpty()) {
            // Reached only when every item was non-common, since otherwise the common list holds
            // at least the edit entry.
            commonModuleHeader.setVisibility(View.GONE);
        }
        // Each render creates fresh adapters, replacing any from an earlier call.
        commonModuleListView.setAdapter(mCommonModuleAdapter = new HomeMenuAdapter(commonModuleList));
        moduleListView.setAdapter(mModuleAdapter = new HomeMenuAdapter(moduleList));

        mModuleAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // The panel closes even for a null item; navigation and the stats event run only
                // after it has been detached.
                final HomeMenuSettingItem item = (HomeMenuSettingItem) adapter.getItem(position);
                dismiss(new Runnable() {
                    @Override
                    public void run() {
                        if (item != null && item.getAppNavigator() != null) {
                            OpenIntentUtilty.openAppNavigator(mActivity, item.getAppNavigator());
                            // The event label uses the module name when the navigator has a
                            // module, and the item id otherwise.
                            StatService.onEvent(mContext, "HomeMenu：" + (item.getAppNavigator().appModule != null ? item.getAppNavigator().appModule.getName() : item.getId()), item.getTitle());
                        }
                    }
                });
            }
        });

        mCommonModuleAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, final View view, int position) {
                final HomeMenuSettingItem item = (HomeMenuSettingItem) adapter.getItem(position);
                // A null item in the common grid is ignored, and the panel stays open.
                if (item == null) {
                    return;
                }
                dismiss(new Runnable() {
                    @Override
                    public void run() {
                        // The create entry opens MainActivity's create window anchored to the
                        // clicked cell; otherwise the item's navigator is opened if it has one.
                        // The stats event is sent for every non-null item either way.
                        if (mActivity instanceof MainActivity && item.getId() == CommonModule.create.id) {
                            ((MainActivity) mActivity).showCreateWindow(view);
                        } else if (item.getAppNavigator() != null) {
                            OpenIntentUtilty.openAppNavigator(mActivity, item.getAppNavigator());
                        }
                        StatService.onEvent(mContext, "HomeMenu：" + item.getId(), item.getTitle());

                    }
                });
            }
        });

    }


    /**
     * 显示
     */
    public void show() {
        // Does nothing while the container is already attached to a parent.
        if (mPanelContainer.getParent() != null) {
            return;
        }
        onAttach();
    }

    /**
     * 取消，使用淡出动画
     */
    public void dismiss() {
        dismiss(null);
    }

    /**
     * @param afterDismiss 图层消失后执行的回调
     */
    public void dismiss(Runnable afterDismiss) {
        // Does nothing while detached; the callback is not run in that case.
        if (mPanelContainer.getParent() == null) return;
        onRemove(afterDismiss);
    }

    private void onAttach() {
        // Blocks re-entry until the in-animation has finished and onPreDraw's delayed task clears
        // the flag.
        if (mShowing) return;
        mShowing = true;

        mRootView.addView(mPanelContainer);
        mPanelContainer.setFocusable(true);
        mPanelContainer.setFocusableInTouchMode(true);//能否接收触摸点击事件
        // Focusing the container routes key events to it, so the key listener set next sees the
        // back key.
        mPanelContainer.requestFocus();
        currentKeyView = mPanelContainer;
        currentKeyView.setOnKeyListener(this);
        mPanelContainer.getViewTreeObserver().addOnGlobalFocusChangeListener(this);
        // The in-animations wait for the pre-draw pass because they read measured heights and
        // getTop, which are only valid after layout.
        mPanelContainer.getViewTreeObserver().addOnPreDrawListener(this);
        initContainer();
    }

    private void initContainer() {
        if (mCancelableOnTouchOutside) {
            mPanelContainer.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                }
            });
        }

        if (null != mTargetView) {
            int[] targetViewLocation = new int[2];
            mTargetView.getLocationOnScreen(targetViewLocation);
            int[] rootViewLocation = new int[2];
            mRootView.getLocationOnScreen(rootViewLocation);

            // Padding equals the root height minus the target's screen Y. For example, root 1920
            // and target top 1800 give padding 120, so the panel's bottom stops at the target's
            // top edge.
            int padding = mRootView.getHeight() - targetViewLocation[1];
            mPanelContainer.setPadding(0, 0, 0, padding);
        }
    }

    private void onRemove(final Runnable afterDismiss) {
        // The container stays attached while animating out, so repeated dismiss calls pass the
        // parent check; this flag keeps them from starting a second exit.
        if (mDismissing) return;
        mDismissing = true;
        // With the default durations this is 300 + 16 = 316 ms.
        long delay = onAnimOut() + 16;//最后一帧的大概时间
        mPanelContainer.postDelayed(new Runnable() {
            @Override
            public void run() {
                mDismissing = false;
                // Detach runs before the callback, so the callback runs with the panel already
                // removed.
                onDetach();
                if (afterDismiss != null) {
                    afterDismiss.run();
                }
            }
        }, delay);
        mTargetView = null;
    }

    private long onAnimOut() {
        startContentOutAnim();
        startBackgroundOutAnim();
        return getDuration();
    }

    private void startContentInAnim() {
        startBottomInAnim(mContent, mContentAnimDuration);
    }

    private void startContentOutAnim() {
        startBottomOutAnim(mContent, mContentAnimDuration);
    }

    private void startBackgroundInAnim() {
        startBottomAlphaInAnim(mPanelWrapper, mBackgroundAnimDuration);
    }

    private void startBackgroundOutAnim() {
        startBottomAlphaOutAnim(mPanelWrapper, mBackgroundAnimDuration);
    }

    public static void startBottomInAnim(final View content, long duration) {
        // The animation starts at the parent's measured height minus the content's top, which puts
        // the content just below the parent's bottom, and ends at 0. Example: parent 1000 and top
        // 600 give a start of 400.
        ObjectAnimator anim = ObjectAnimator.ofFloat(content, "translationY", ((ViewGroup) content.getParent()).getMeasuredHeight() - content.getTop(), 0);
        anim.setInterpolator(new DecelerateInterpolator());
        anim.setDuration(duration);
        anim.start();
    }

    public static void startBottomOutAnim(final View content, long duration) {
        // Starts from the current translation, so an exit that interrupts the entry continues from
        // wherever the content is.
        int targetY = ((ViewGroup) content.getParent()).getMeasuredHeight() - content.getTop();
        ObjectAnimator anim = ObjectAnimator.ofFloat(content, "translationY", content.getTranslationY(), targetY);
        anim.setInterpolator(new DecelerateInterpolator());
        anim.setDuration(duration);
        anim.start();
    }

    public static void startBottomAlphaInAnim(final View content, long duration) {
        int targetY = content.getMeasuredHeight();
        ObjectAnimator anim = ObjectAnimator.ofFloat(content, "alpha", 0, 1);
        anim.setInterpolator(new DecelerateInterpolator());
        anim.setDuration(duration);
        anim.start();
    }

    public static void startBottomAlphaOutAnim(final View content, long duration) {
        int targetY = content.getMeasuredHeight();
        ObjectAnimator anim = ObjectAnimator.ofFloat(content, "alpha", 1, 0);
        anim.setInterpolator(new DecelerateInterpolator());
        anim.setDuration(duration);
        anim.start();
    }

    private long getDuration() {
        // The larger of the two durations decides when the panel counts as fully shown or fully
        // hidden.
        long duration = Math.max(mBackgroundAnimDuration, mContentAnimDuration);
        return duration;
    }

    private void onDetach() {
        if (null != currentKeyView) {
            currentKeyView.setOnKeyListener(null);
        }
        // The pre-draw listener is not removed here because onPreDraw removes itself on its first
        // call.
        mPanelContainer.getViewTreeObserver().removeOnGlobalFocusChangeListener(this);
        mRootView.removeView(mPanelContainer);
        mTargetView = null;
    }

    /**
     * Accepts an Activity directly or one level of ContextWrapper around an Activity; deeper
     * wrapping and other contexts return null.
     */
    private static Activity getActivity(Context context) {
        if (context == null) {
            return null;
        } else if (context instanceof Activity) {
            return (Activity) context;
        } else if (context instanceof ContextWrapper) {
            Context baseContext = ((ContextWrapper) context).getBaseContext();
            if (baseContext instanceof Activity) {
                return (Activity) baseContext;
            }
        }
        return null;
    }

    /**
     * 判断点击返回按钮：按下返回键时总是中断事件向系统传递，cancelableOnClickKeyBack == true时调用dismiss()关闭
     */
    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        // Ignores keys once detached, and reacts only to ACTION_DOWN, so the matching key-up of a
        // back press is not consumed.
        if (mPanelContainer.getParent() == null) return false;
        if (event.getAction() != KeyEvent.ACTION_DOWN) {
            return false;
        }

        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                if (mCancelableOnClickKeyBack) {//是否响应点击返回按键，默认响应
                    dismiss();
                }
                return true;
            default:
                return false;
        }
    }

    /**
     * 聚焦 视图改变
     */
    @Override
    public void onGlobalFocusChanged(View oldFocus, View newFocus) {
        // Clears the listener from the old holder and the old focus, then puts it on the newly
        // focused view; a null new focus leaves no view listening.
        if (null != currentKeyView) {
            currentKeyView.setOnKeyListener(null);
        }
        if (oldFocus != null) {
            oldFocus.setOnKeyListener(null);
        }
        if (newFocus != null) {
            currentKeyView = newFocus;
            currentKeyView.setOnKeyListener(this);
        }
    }

    /**
     * @return 若返回true，绘制流程继续执行；返回false，放弃绘制此帧，直接进入到下一帧
     */
    @Override
    public boolean onPreDraw() {
        // Removing itself makes the in-animation start only once per attach; onAttach adds it
        // again on the next show.
        if (mPanelContainer.getViewTreeObserver().isAlive()) {
            mPanelContainer.getViewTreeObserver().removeOnPreDrawListener(this);
        }
        // With the default durations, mShowing is cleared about 316 ms after the first frame.
        long delay = onAnimIn() + 16;//最后一帧的大概时间
        mPanelContainer.postDelayed(new Runnable() {
            @Override
            public void run() {
                mShowing = false;
            }
        }, delay);
        // Returning true lets this frame draw, with the animators already started.
        return true;
    }

    private long onAnimIn() {
        startContentInAnim();
        startBackgroundInAnim();
        return getDuration();
    }
}
