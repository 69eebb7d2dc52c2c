/*
 * A RelativeLayout that tracks whether the soft keyboard is shown and passes each show or hide to
 * every registered OnResizeListener. The constructor registers a KeyboardUtils callback that
 * reports the keyboard height directly. A positive height is reported as a pop. A zero height is
 * reported as a close, unless a caller has first raised one of the two public panel flags, in
 * which case a fixed panel height is reported as a pop. makeShowHeight is a second path: it
 * measures the height from the visible window frame and compares it with the previous measurement.
 * Listeners are stored lazily, so events that arrive before the first addOnResizeListener reach
 * nobody.
 */
package com.zalmevel.app.imkit.keyboard.widget;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import com.blankj.utilcode.util.KeyboardUtils;
import com.zalmevel.app.imkit.utils.DensityUtils;
import com.zalmevel.app.imlib.utils.LogUtils;
import com.zalmevel.app.util.activitymanager.AppActivityManager;
import com.zalmevel.app.util.utils.NavBarUtil;

import java.util.ArrayList;
import java.util.List;

public class SoftKeyboardSizeWatchLayout extends RelativeLayout {

    public static final String TAG = SoftKeyboardSizeWatchLayout.class.getSimpleName();

    public interface OnResizeListener {
        /**
         * 显示软键盘
         * @param realKeyboardHeight    真实的键盘高度
         */
        void OnSoftPop(int realKeyboardHeight);

        /**
         * 隐藏软键盘
         */
        void OnSoftClose();
    }

    // 保存旧的高度
    private int mOldh = -1;
    // 保存新的高度
    private int mNowh = -1;
    // 保存listener的集合  支持有多个View同时去监听
    private List<OnResizeListener> mListenerList;
    // 保存整个界面还没填充软键盘时的高度(用来帮助判断软键盘显示还是隐藏)
    protected int mScreenHeight = 0;
    //用来保存软键盘是否弹出了
    protected boolean mIsSoftKeyboardPop = false;

    /**
     * Read once in the constructor; makeShowHeight treats a measured height equal to it as the
     * navigation bar rather than a keyboard.
     */
    private int bottomNavBarHeight  = 0;

    /**
     * Callers set this or the plugin flag just before the keyboard hides, so the next close is
     * reported as a pop of the emoji or plugin panel height.
     */
    public boolean keyBoardToEmojiClick = false;

    public boolean keyBoardToPlugnClick = false;

    private int mWindowHeight = 0;

    private boolean isPad = false;

    public SoftKeyboardSizeWatchLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        bottomNavBarHeight = NavBarUtil.getNavigationBarHeight(context);
        // Registers against whatever activity AppActivityManager reports as current at
        // construction time, not the context passed in.
        KeyboardUtils.registerSoftInputChangedListener(AppActivityManager.getInstance().getCurrentActivity(),
                new KeyboardUtils.OnSoftInputChangedListener() {
                    @Override
                    public void onSoftInputChanged(int keyBoardHeight) {
                        if (keyBoardHeight > 0) {
                            // 软键盘显示了
                            mIsSoftKeyboardPop = true;
                            // The list is created only by addOnResizeListener, so it stays null
                            // until the first listener is added.
                            if (mListenerList != null) {
                                for (OnResizeListener l : mListenerList) {
                                    // This pop loop skips null entries; a null listener added
                                    // through addOnResizeListener is passed over here.
                                    if (l != null) {
                                        l.OnSoftPop(keyBoardHeight);
                                    }
                                }
                            }
                        } else {
                            // 软键盘关闭了
                            mIsSoftKeyboardPop = false;
                            // Example: if emoji is true, listeners get dp2px(280); if only plugin
                            // is true, they get dp2px(240); emoji wins when both are set.
                            if(keyBoardToEmojiClick || keyBoardToPlugnClick){ //切换到表情或插件键盘
                                if (mListenerList != null) {
                                    for (OnResizeListener l : mListenerList) {
                                        l.OnSoftPop(DensityUtils.dp2px(keyBoardToEmojiClick?280:240));
                                    }
                                }
                            }else{
                                if (mListenerList != null) {
                                    for (OnResizeListener l : mListenerList) {
                                        l.OnSoftClose();
                                    }
                                }
                            }
                            // Both flags are cleared after every close, so a later close with no
                            // panel click is reported as a real close.
                            keyBoardToEmojiClick = false;
                            keyBoardToPlugnClick = false;
                        }
                    }
                });
    }

    /**
     * @param softKeyHeight 为0时通过当前界面可视部分计算软键盘高度
     */
    private void makeShowHeight(int softKeyHeight) {
        // Example: the first call records r.bottom, say 1920, as mScreenHeight, giving mNowh 0; a
        // later frame with bottom 1200 gives mNowh 720.
        if (softKeyHeight == 0) {
            Rect r = new Rect();
            // 获取当前界面可视部分
            this.getWindowVisibleDisplayFrame(r);
            if (mScreenHeight == 0) {
                mScreenHeight = r.bottom;
            }
            this.mNowh =  mScreenHeight - r.bottom;
        } else {
            this.mNowh = softKeyHeight;
        }
        LogUtils.d(TAG, "软键盘新的高度： " + mNowh + "， 旧的高度：" + mOldh);
        // With mOldh still -1, the first call only records a baseline; an unchanged height fires
        // no callback and instead re-syncs the flag from KeyboardUtils.
        if (mOldh != -1 && mNowh != mOldh) {
            //从隐藏变为显示
            if (mNowh > 0) {
                mIsSoftKeyboardPop = true;
                if (mListenerList != null) {
                    for (OnResizeListener l : mListenerList) {
                        //高度等于底部导航栏高度时按0处理
                        l.OnSoftPop(mNowh != bottomNavBarHeight ? mNowh : 0);
                    }
                }
            } else {
                //从显示到关闭 回到初始状态
                mIsSoftKeyboardPop = false;
                if (mListenerList != null) {
                    for (OnResizeListener l : mListenerList) {
                        l.OnSoftClose();
                    }
                }
            }
        } else {
            // Casts the view's context to Activity, so the layout must be inflated with an
            // Activity context or this throws ClassCastException.
            if(KeyboardUtils.isSoftInputVisible((Activity) getContext())){
                mIsSoftKeyboardPop = true;
            }else{
                mIsSoftKeyboardPop = false;
            }
        }
        // Stored so the next call can detect a change from this measurement.
        mOldh = mNowh;
    }

    /**
     * Returns the flag as last set by either the constructor callback or makeShowHeight.
     */
    public boolean isSoftKeyboardPop() {
        LogUtils.d(TAG,"isSoftKeyboardPop： " + mIsSoftKeyboardPop);
        return mIsSoftKeyboardPop;
    }

    /**
     * @param l 添加一个对窗口大小改变的监听者
     */
    public void addOnResizeListener(OnResizeListener l) {
        // Created on first add; duplicates are not filtered, so a listener added twice is notified
        // twice.
        if (mListenerList == null) {
            mListenerList = new ArrayList<>();
        }
        mListenerList.add(l);
    }

}
