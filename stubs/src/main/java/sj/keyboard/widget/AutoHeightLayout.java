// Stand-in for XhsEmoticonsKeyboard (sj.keyboard, no served artifact): a layout that watches the window for the soft
// keyboard: when it pops up, OnSoftPop gets its height (and onSoftKeyboardHeightChanged when the height is new);
// when it goes away, OnSoftClose is called.
package sj.keyboard.widget;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.RelativeLayout;

import sj.keyboard.utils.EmoticonsKeyboardUtils;

public abstract class AutoHeightLayout extends RelativeLayout {

    protected Context mContext;
    protected int mSoftKeyboardHeight;
    /** Whether the soft keyboard is up (subclasses read it). */
    protected boolean mIsSoftKeyboardPop;
    private final int threshold;
    private final ViewTreeObserver.OnGlobalLayoutListener layoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
        @Override
        public void onGlobalLayout() {
            checkKeyboard();
        }
    };

    public AutoHeightLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        threshold = EmoticonsKeyboardUtils.dip2px(context, 100);
    }

    public abstract void onSoftKeyboardHeightChanged(int height);

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        getViewTreeObserver().addOnGlobalLayoutListener(layoutListener);
    }

    @Override
    protected void onDetachedFromWindow() {
        getViewTreeObserver().removeOnGlobalLayoutListener(layoutListener);
        super.onDetachedFromWindow();
    }

    private void checkKeyboard() {
        View root = getRootView();
        Rect visible = new Rect();
        root.getWindowVisibleDisplayFrame(visible);
        int keyboardHeight = root.getHeight() - visible.bottom;
        if (keyboardHeight > threshold) {
            if (keyboardHeight != mSoftKeyboardHeight) {
                mSoftKeyboardHeight = keyboardHeight;
                onSoftKeyboardHeightChanged(keyboardHeight);
            }
            if (!mIsSoftKeyboardPop) {
                mIsSoftKeyboardPop = true;
                OnSoftPop(keyboardHeight);
            }
        } else if (mIsSoftKeyboardPop) {
            mIsSoftKeyboardPop = false;
            OnSoftClose();
        }
    }

    public boolean isSoftKeyboardPop() {
        return mIsSoftKeyboardPop;
    }

    public void OnSoftPop(int height) {
    }

    public void OnSoftClose() {
    }
}
