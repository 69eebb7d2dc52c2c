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
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.bumptech.glide.Glide;
import com.zalmevel.app.basekit.R;
import com.zalmevel.app.basekit.bean.LeftMenu;
import com.zalmevel.app.basekit.bean.RightMenu;

/**
 * The title bar of the app modules' screens: a back image and a close image on the left, a title
 * (or a custom view) in the centre, and a view on the right; clicks on the left and right parts go
 * to the ToolBarClickListener with their Type. The views are built in code.
 */
public class TopBar extends FrameLayout {

    private static final String MENU_TAG = "topBarMenu";

    /** A count badge; round mode draws it as a circle. */
    public static class RoundNumberView extends TextView {

        private boolean roundMode;

        public RoundNumberView(Context context) {
            super(context);
            setTextColor(Color.WHITE);
            setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
            setGravity(Gravity.CENTER);
            updateBackground();
        }

        public void setRoundMode(boolean roundMode) {
            this.roundMode = roundMode;
            updateBackground();
        }

        private void updateBackground() {
            android.graphics.drawable.GradientDrawable background = new android.graphics.drawable.GradientDrawable();
            background.setColor(Color.RED);
            background.setShape(roundMode ? android.graphics.drawable.GradientDrawable.OVAL
                    : android.graphics.drawable.GradientDrawable.RECTANGLE);
            background.setCornerRadius(roundMode ? 0 : 16);
            setBackground(background);
        }
    }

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
    private final TextView subTitleView;
    private final LinearLayout rightView;
    private final ProgressBar loadingView;
    private final LinearLayout leftUserLayout;
    private final ImageView ivIcon;
    private final TextView leftTextTitle;
    private final TextView leftTeamName;
    private final View userStatusView;
    private final ImageView chatSecretView;
    private final TextView rightText1;
    private final ImageView right1Image;
    private final ImageView searchImage;
    private final RoundNumberView roundNumber;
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
        leftUserLayout = new LinearLayout(context);
        leftUserLayout.setGravity(Gravity.CENTER_VERTICAL);
        leftUserLayout.setVisibility(GONE);
        ivIcon = new ImageView(context);
        leftUserLayout.addView(ivIcon, new LinearLayout.LayoutParams(dp(32), dp(32)));
        userStatusView = new View(context);
        userStatusView.setBackgroundColor(Color.parseColor("#4CD964"));
        userStatusView.setVisibility(GONE);
        leftUserLayout.addView(userStatusView, new LinearLayout.LayoutParams(dp(6), dp(6)));
        LinearLayout names = new LinearLayout(context);
        names.setOrientation(LinearLayout.VERTICAL);
        names.setPadding(dp(8), 0, 0, 0);
        leftTextTitle = new TextView(context);
        leftTextTitle.setId(R.id.left_text_temp);
        leftTextTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
        leftTextTitle.setSingleLine(true);
        leftTextTitle.setEllipsize(TextUtils.TruncateAt.END);
        leftTeamName = new TextView(context);
        leftTeamName.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        leftTeamName.setSingleLine(true);
        names.addView(leftTextTitle);
        names.addView(leftTeamName);
        leftUserLayout.addView(names);
        leftView.addView(leftUserLayout);
        addView(leftView, new LayoutParams(LayoutParams.WRAP_CONTENT, height, Gravity.START | Gravity.CENTER_VERTICAL));

        centerView = new FrameLayout(context);
        titleView = new TextView(context);
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
        titleView.setTextColor(Color.BLACK);
        titleView.setSingleLine(true);
        titleView.setEllipsize(TextUtils.TruncateAt.END);
        titleView.setGravity(Gravity.CENTER);
        subTitleView = new TextView(context);
        subTitleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        subTitleView.setVisibility(GONE);
        LinearLayout titleLayout = new LinearLayout(context);
        titleLayout.setOrientation(LinearLayout.VERTICAL);
        titleLayout.setGravity(Gravity.CENTER);
        LinearLayout titleRow = new LinearLayout(context);
        titleRow.setGravity(Gravity.CENTER_VERTICAL);
        loadingView = new ProgressBar(context);
        loadingView.setIndeterminate(true);
        loadingView.setVisibility(GONE);
        titleRow.addView(loadingView, new LinearLayout.LayoutParams(dp(16), dp(16)));
        titleRow.addView(titleView);
        chatSecretView = new ImageView(context);
        chatSecretView.setVisibility(GONE);
        titleRow.addView(chatSecretView, new LinearLayout.LayoutParams(dp(16), dp(16)));
        titleLayout.addView(titleRow);
        titleLayout.addView(subTitleView);
        centerView.addView(titleLayout, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        LayoutParams centerParams = new LayoutParams(LayoutParams.WRAP_CONTENT, height, Gravity.CENTER);
        centerParams.leftMargin = height * 2;
        centerParams.rightMargin = height * 2;
        addView(centerView, centerParams);

        rightView = new LinearLayout(context);
        rightView.setGravity(Gravity.CENTER_VERTICAL);
        rightView.setPadding(dp(8), 0, dp(12), 0);
        rightText1 = new TextView(context);
        rightText1.setId(R.id.right_text_temp);
        rightText1.setVisibility(GONE);
        searchImage = new ImageView(context);
        searchImage.setImageResource(android.R.drawable.ic_menu_search);
        searchImage.setVisibility(GONE);
        right1Image = new ImageView(context);
        right1Image.setVisibility(GONE);
        roundNumber = new RoundNumberView(context);
        roundNumber.setVisibility(GONE);
        rightView.addView(rightText1);
        rightView.addView(searchImage, new LinearLayout.LayoutParams(dp(36), dp(48)));
        rightView.addView(right1Image, new LinearLayout.LayoutParams(dp(36), dp(48)));
        rightView.addView(roundNumber);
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

    /** The part of the bar that holds the title and the sub title: the bar itself. */
    public TopBar getTopBarHelper() {
        return this;
    }

    /** Shows or hides the sub title line under the title. */
    public TopBar setSubTitleLayoutVisible(int visibility) {
        subTitleView.setVisibility(visibility);
        return this;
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

    /** Shows the back image, or in its place the image of the menu's address. */
    public TopBar setLeftMenu(LeftMenu menu) {
        if (menu == null) {
            return this;
        }
        if (android.text.TextUtils.isEmpty(menu.getLeft1ImageUrl())) {
            backImage.setVisibility(menu.isBackViewVisible() ? VISIBLE : GONE);
        } else {
            backImage.setVisibility(VISIBLE);
            Glide.with(backImage).load(menu.getLeft1ImageUrl()).into(backImage);
        }
        return this;
    }

    /** Shows the menu's images (up to three) on the right. */
    public TopBar setRightMenu(RightMenu menu) {
        if (menu == null) {
            return this;
        }
        for (int i = rightView.getChildCount() - 1; i >= 0; i--) {
            if (MENU_TAG.equals(rightView.getChildAt(i).getTag())) {
                rightView.removeViewAt(i);
            }
        }
        addRightImage(menu.getRight1ImageUrl(), menu.getRight1ImageResId());
        addRightImage(menu.getRight2ImageUrl(), 0);
        addRightImage(menu.getRight3ImageUrl(), 0);
        rightView.setVisibility(menu.isRightViewVisible() ? VISIBLE : GONE);
        return this;
    }

    private void addRightImage(String url, int resId) {
        if (android.text.TextUtils.isEmpty(url) && resId == 0) {
            return;
        }
        ImageView image = new ImageView(getContext());
        image.setPadding(dp(6), dp(12), dp(6), dp(12));
        if (resId != 0) {
            image.setImageResource(resId);
        } else {
            Glide.with(image).load(url).into(image);
        }
        image.setTag(MENU_TAG);
        image.setOnClickListener(v -> rightView.performClick());
        rightView.addView(image, new LinearLayout.LayoutParams(dp(36), dp(48)));
    }

    /** Shows or hides the busy spinner beside the title (showBanner is the banner icon's switch, kept by the page). */
    public TopBar setLoadingIm(boolean loading, boolean showBanner) {
        loadingView.setVisibility(loading ? VISIBLE : GONE);
        return this;
    }

    public TopBar setSubTitle(String subTitle) {
        subTitleView.setText(subTitle);
        subTitleView.setVisibility(TextUtils.isEmpty(subTitle) ? GONE : VISIBLE);
        return this;
    }

    public TopBar setNameMaxEms(int ems) {
        titleView.setMaxEms(ems);
        leftTextTitle.setMaxEms(ems);
        return this;
    }

    /** Puts the title at the left of the centre part. */
    public TopBar setCenterViewAlignLeft() {
        LayoutParams params = (LayoutParams) centerView.getLayoutParams();
        params.gravity = Gravity.START | Gravity.CENTER_VERTICAL;
        centerView.setLayoutParams(params);
        return this;
    }

    /**
     * The home page's left title: the user's name (and tenant) beside the avatar, in textColor
     * (0 keeps the colour); visibility GONE shows the normal back image again.
     */
    public TopBar setHomeLayoutMessageViewVis(int visibility, String name, String tenantName, int textColor, boolean showBanner) {
        leftUserLayout.setVisibility(visibility);
        backImage.setVisibility(visibility == VISIBLE ? GONE : visibility == GONE ? VISIBLE : backImage.getVisibility());
        leftTextTitle.setText(name);
        leftTeamName.setText(tenantName);
        leftTeamName.setVisibility(TextUtils.isEmpty(tenantName) ? GONE : VISIBLE);
        if (textColor != 0) {
            leftTextTitle.setTextColor(textColor);
            leftTeamName.setTextColor(textColor);
        }
        return this;
    }

    public TopBar setHomeLayoutMessageLeftUserStatusView(boolean online) {
        userStatusView.setVisibility(online ? VISIBLE : GONE);
        return this;
    }

    public TopBar setHideTeamName(boolean hide) {
        leftTeamName.setVisibility(hide || TextUtils.isEmpty(leftTeamName.getText()) ? GONE : VISIBLE);
        return this;
    }

    /** Centres the user name vertically (no tenant line under it). */
    public TopBar setLeftUserNameCenterVertical() {
        leftTeamName.setVisibility(GONE);
        return this;
    }

    /** Shows the tenant line under the user name again. */
    public TopBar restoreLeftUserNameLayout() {
        leftTeamName.setVisibility(TextUtils.isEmpty(leftTeamName.getText()) ? GONE : VISIBLE);
        return this;
    }

    public TextView getLeftTextTitle() {
        return leftTextTitle;
    }

    public ImageView getIvIcon() {
        return ivIcon;
    }

    public TopBar setTopbarSearch(boolean show) {
        searchImage.setVisibility(show ? VISIBLE : GONE);
        return this;
    }

    public TopBar setRightText1(String text) {
        rightText1.setText(text);
        rightText1.setVisibility(TextUtils.isEmpty(text) ? GONE : VISIBLE);
        return this;
    }

    public TextView getRightText1() {
        return rightText1;
    }

    public TopBar setRight1Drawable(int resId) {
        if (resId != 0) {
            right1Image.setImageResource(resId);
            right1Image.setVisibility(VISIBLE);
        } else {
            right1Image.setVisibility(GONE);
        }
        return this;
    }

    /** Shows a count badge on the right (hidden for 0). */
    public TopBar setRoundNumber(int number) {
        roundNumber.setText(number > 99 ? "99+" : String.valueOf(number));
        roundNumber.setVisibility(number > 0 ? VISIBLE : GONE);
        return this;
    }

    public RoundNumberView getRoundNumber() {
        return roundNumber;
    }

    public TopBar setChatSecretViewDrawable(int resId) {
        chatSecretView.setImageResource(resId);
        chatSecretView.setVisibility(VISIBLE);
        return this;
    }

    public TopBar setChatSecretViewGone() {
        chatSecretView.setVisibility(GONE);
        return this;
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
