package com.zalmevel.app.basekit.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

/**
 * The title bar of the app modules' screens: a back image and a close image on the left, a title
 * (or a custom view) in the centre, and a view on the right; clicks on the left and right parts go
 * to the ToolBarClickListener with their Type. The views are built in code.
 */
public class TopBar extends FrameLayout {

    public enum Type {
        LEFT_TYPE,
        RIGHT_TYPE_1
    }

    public interface ToolBarClickListener {
        void onClick(View view, Type type);
    }

    private final LinearLayout leftView;
    private final ImageView backImage;
    private final ImageView closeImage;
    private final FrameLayout centerView;
    private final TextView titleView;
    private final LinearLayout rightView;
    private ToolBarClickListener toolBarClickListener;
    private boolean defaultBack = true;
    private boolean showInFragment;
    private View statusView;

    public TopBar(Context context) {
        this(context, null);
    }

    public TopBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        int height = dp(48);
        setMinimumHeight(height);

        leftView = new LinearLayout(context);
        leftView.setGravity(Gravity.CENTER_VERTICAL);
        backImage = new ImageView(context);
        backImage.setPadding(dp(12), dp(12), dp(12), dp(12));
        backImage.setImageResource(android.R.drawable.ic_media_previous);
        closeImage = new ImageView(context);
        closeImage.setPadding(dp(8), dp(12), dp(8), dp(12));
        closeImage.setVisibility(GONE);
        leftView.addView(backImage, new LinearLayout.LayoutParams(height, height));
        leftView.addView(closeImage, new LinearLayout.LayoutParams(height, height));
        addView(leftView, new LayoutParams(LayoutParams.WRAP_CONTENT, height, Gravity.START | Gravity.CENTER_VERTICAL));

        centerView = new FrameLayout(context);
        titleView = new TextView(context);
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
        titleView.setTextColor(Color.BLACK);
        titleView.setSingleLine(true);
        titleView.setEllipsize(TextUtils.TruncateAt.END);
        titleView.setGravity(Gravity.CENTER);
        centerView.addView(titleView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        LayoutParams centerParams = new LayoutParams(LayoutParams.WRAP_CONTENT, height, Gravity.CENTER);
        centerParams.leftMargin = height * 2;
        centerParams.rightMargin = height * 2;
        addView(centerView, centerParams);

        rightView = new LinearLayout(context);
        rightView.setGravity(Gravity.CENTER_VERTICAL);
        rightView.setPadding(dp(8), 0, dp(12), 0);
        addView(rightView, new LayoutParams(LayoutParams.WRAP_CONTENT, height, Gravity.END | Gravity.CENTER_VERTICAL));

        leftView.setOnClickListener(v -> {
            if (toolBarClickListener != null) {
                toolBarClickListener.onClick(v, Type.LEFT_TYPE);
            } else if (defaultBack && getContext() instanceof android.app.Activity) {
                ((android.app.Activity) getContext()).onBackPressed();
            }
        });
        backImage.setOnClickListener(v -> leftView.performClick());
        closeImage.setOnClickListener(v -> {
            if (getContext() instanceof android.app.Activity) {
                ((android.app.Activity) getContext()).finish();
            }
        });
        rightView.setOnClickListener(v -> {
            if (toolBarClickListener != null) {
                toolBarClickListener.onClick(v, Type.RIGHT_TYPE_1);
            }
        });
    }

    private int dp(float value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }

    public TopBar setTitle(CharSequence title) {
        titleView.setText(title);
        titleView.setVisibility(VISIBLE);
        return this;
    }

    public TextView getTitleView() {
        return titleView;
    }

    public TopBar setTitleTextColorInt(int color) {
        titleView.setTextColor(color);
        return this;
    }

    public TopBar setToolBarClickListener(ToolBarClickListener listener) {
        toolBarClickListener = listener;
        return this;
    }

    /** Whether the left part closes the screen when no listener takes its clicks. */
    public TopBar setDefaultBack(boolean defaultBack) {
        this.defaultBack = defaultBack;
        return this;
    }

    public TopBar setShowInFragment(boolean showInFragment) {
        this.showInFragment = showInFragment;
        return this;
    }

    public boolean isShowInFragment() {
        return showInFragment;
    }

    public TopBar setBackImageDrawable(Drawable drawable) {
        if (drawable != null) {
            backImage.setImageDrawable(drawable);
        }
        return this;
    }

    public TopBar setBackImageVisibility(int visibility) {
        backImage.setVisibility(visibility);
        return this;
    }

    public TopBar setBackCloseRes(int resId) {
        if (resId != 0) {
            closeImage.setImageResource(resId);
        }
        return this;
    }

    public TopBar setBackCloseVisibility(int visibility) {
        closeImage.setVisibility(visibility);
        return this;
    }

    @Override
    public void setBackgroundColor(int color) {
        super.setBackgroundColor(color);
    }

    /** Tints the images and the title of the bar. */
    public TopBar setColorFilterInt(int color) {
        backImage.setColorFilter(color, PorterDuff.Mode.SRC_IN);
        closeImage.setColorFilter(color, PorterDuff.Mode.SRC_IN);
        titleView.setTextColor(color);
        for (int i = 0; i < rightView.getChildCount(); i++) {
            View child = rightView.getChildAt(i);
            if (child instanceof ImageView) {
                ((ImageView) child).setColorFilter(color, PorterDuff.Mode.SRC_IN);
            } else if (child instanceof TextView) {
                ((TextView) child).setTextColor(color);
            }
        }
        return this;
    }

    public TopBar setColorFilterRes(int colorRes) {
        return setColorFilterInt(ContextCompat.getColor(getContext(), colorRes));
    }

    public View getLeftView() {
        return leftView;
    }

    public View getRightView() {
        return rightView;
    }

    public View getCenterView() {
        return centerView;
    }

    public TopBar setLeftViewVisible(int visibility) {
        leftView.setVisibility(visibility);
        return this;
    }

    public TopBar setLeftBackViewVisible(int visibility) {
        backImage.setVisibility(visibility);
        return this;
    }

    public TopBar setRightViewVisible(int visibility) {
        rightView.setVisibility(visibility);
        return this;
    }

    /** Puts a view in place of the title. */
    public TopBar setCenterView(View view) {
        centerView.removeAllViews();
        if (view != null) {
            centerView.addView(view, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        }
        return this;
    }

    public TopBar setCenterView(int layoutId) {
        return setCenterView(LayoutInflater.from(getContext()).inflate(layoutId, centerView, false));
    }

    /** The status bar view that stands above this bar, kept in its colour. */
    public TopBar setStatusView(View statusView) {
        this.statusView = statusView;
        return this;
    }

    public View getStatusView() {
        return statusView;
    }
}
