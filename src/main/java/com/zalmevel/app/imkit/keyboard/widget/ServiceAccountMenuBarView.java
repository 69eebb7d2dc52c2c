/*
 * Shows a horizontal bar of top-level service-account menu entries above the keyboard, and opens a
 * popup of child entries when a parent entry is tapped. setMenus copies the list and rebuildItems
 * inflates one item view per entry. Each item's click goes to onRootItemClick, which either
 * toggles a submenu through showSubmenu or reports a leaf through the Listener. The menus list,
 * the single submenuPopup and expandedIndex are shared state; dismissSubmenu resets the popup and
 * index and runs before every rebuild, hide and new popup. The bar starts hidden and setMenus
 * never shows it, so showBar must be called once menus are set.
 */
package com.zalmevel.app.imkit.keyboard.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Outline;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewOutlineProvider;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.zalmevel.app.imkit.R;
import com.zalmevel.app.imkit.utils.DensityUtils;
import com.zalmevel.app.imlib.model.ServiceAccountMenu;
import com.zalmevel.app.util.language.LanguageUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 输入键盘上的服务号菜单条。
 *
 * <p>支持两级菜单：父项点击弹出二级子菜单 PopupWindow。
 * 该视图仅负责展示与交互，由宿主侧填充菜单数据。</p>
 */
public class ServiceAccountMenuBarView extends FrameLayout {

    /**
     * 菜单点击回调。
     */
    public interface Listener {
        /**
         * 叶子菜单被点击。
         */
        void onMenuClick(ServiceAccountMenu menu);

        /**
         * 用户点击「切换到键盘」按钮，应切回输入状态。
         */
        void onSwitchToInput();
    }

    /**
     * Owned copy of the entries passed to setMenus. Item click handlers look entries up here by
     * index, so it must stay in step with the views in itemsContainer. Null entries are allowed
     * and render an empty title.
     */
    private final List<ServiceAccountMenu> menus = new ArrayList<>();

    private LinearLayout itemsContainer;
    private View switchBtn;
    private View switchDivider;

    /**
     * The open submenu popup, or null. There is at most one, because showSubmenu dismisses the
     * previous popup before creating another.
     */
    private PopupWindow submenuPopup;
    /**
     * Index in menus of the root entry whose submenu is open, or -1. A second tap on that same
     * parent uses it to close the popup instead of reopening it.
     */
    private int expandedIndex = -1;
    /**
     * The switch button's click handler also reads this flag, so a hidden button cannot fire
     * onSwitchToInput.
     */
    private boolean keyboardSwitchVisible = true;

    @Nullable
    private Listener listener;

    public ServiceAccountMenuBarView(Context context) {
        super(context);
        init(context);
    }

    public ServiceAccountMenuBarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public ServiceAccountMenuBarView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        // attachToRoot is true, so the inflated layout goes directly into this FrameLayout. The
        // three lookups that follow need those ids to exist in that layout.
        LayoutInflater.from(context).inflate(R.layout.et_view_service_account_menu_bar, this, true);
        itemsContainer = findViewById(R.id.et_sa_menu_items);
        switchBtn = findViewById(R.id.et_sa_menu_switch);
        switchDivider = findViewById(R.id.et_sa_menu_switch_divider);

        // Closes any open submenu before handing control back to input, so the popup does not stay
        // on screen over the keyboard.
        switchBtn.setOnClickListener(v -> {
            if (!keyboardSwitchVisible) {
                return;
            }
            dismissSubmenu();
            if (listener != null) {
                listener.onSwitchToInput();
            }
        });

        // 默认隐藏，有菜单时再显示
        this.setVisibility(GONE);
    }

    /**
     * Shows or hides the switch button and its divider together, and records the flag that the
     * button's click handler checks.
     */
    public void setKeyboardSwitchVisible(boolean visible) {
        this.keyboardSwitchVisible = visible;
        int visibility = visible ? VISIBLE : GONE;
        if (switchBtn != null) {
            switchBtn.setVisibility(visibility);
        }
        if (switchDivider != null) {
            switchDivider.setVisibility(visibility);
        }
    }

    public void setListener(@Nullable Listener listener) {
        this.listener = listener;
    }

    /**
     * 设置顶部菜单项。空列表或 null 表示隐藏菜单条。
     */
    public void setMenus(@Nullable List<ServiceAccountMenu> newMenus) {
        // Clearing and then copying means the caller's list is not kept. Later changes to that
        // list do not reach the bar until setMenus is called again.
        menus.clear();
        if (newMenus != null) {
            menus.addAll(newMenus);
        }
        rebuildItems();
        // A non-empty list leaves visibility as it was, so a bar hidden by default stays hidden
        // until showBar is called.
        if (menus.isEmpty()) {
            setVisibility(GONE);
        }
    }

    /**
     * 显示菜单条（仅当有菜单项时生效）。
     */
    public void showBar() {
        if (menus.isEmpty()) {
            setVisibility(GONE);
            return;
        }
        setVisibility(VISIBLE);
    }

    /**
     * 隐藏菜单条。
     */
    public void hideBar() {
        // The popup is anchored to an item of this bar, so it is dismissed before the bar goes
        // away.
        dismissSubmenu();
        setVisibility(GONE);
    }

    /**
     * 当前是否有菜单项可显示。
     */
    public boolean hasMenus() {
        return !menus.isEmpty();
    }

    /**
     * 收起子菜单弹窗。
     */
    public void dismissSubmenu() {
        // The reference and index are cleared even when an outside touch has already dismissed the
        // popup, so the next tap always builds a fresh one.
        if (submenuPopup != null && submenuPopup.isShowing()) {
            submenuPopup.dismiss();
        }
        submenuPopup = null;
        expandedIndex = -1;
    }

    private void rebuildItems() {
        // Old views are removed and the popup is closed because their click handlers captured
        // indexes into the previous list.
        itemsContainer.removeAllViews();
        dismissSubmenu();

        LayoutInflater inflater = LayoutInflater.from(getContext());
        for (int i = 0; i < menus.size(); i++) {
            ServiceAccountMenu menu = menus.get(i);
            // A divider goes before every item except the first, so n items get n-1 dividers.
            if (i > 0) {
                View divider = new View(getContext());
                // The width is at least 1 pixel, so a half-dp line still draws where it would
                // round to 0. The height is fixed at 30 dp.
                LinearLayout.LayoutParams dividerLp = new LinearLayout.LayoutParams(
                        Math.max(1, DensityUtils.dp2px(0.5F)),
                        DensityUtils.dp2px(30.0F));
                dividerLp.gravity = Gravity.CENTER_VERTICAL;
                divider.setLayoutParams(dividerLp);
                divider.setBackgroundColor(Color.parseColor("#E5E5E5"));
                itemsContainer.addView(divider);
            }
            View itemView = inflater.inflate(R.layout.et_view_service_account_menu_item,
                    itemsContainer, false);
            TextView titleView = itemView.findViewById(R.id.et_sa_menu_title);
            ImageView subIcon = itemView.findViewById(R.id.et_sa_menu_sub_icon);

            titleView.setText(resolveTitle(menu));

            // Only parent entries show the arrow icon. A null entry is drawn as a leaf, but
            // onRootItemClick ignores clicks on it.
            boolean hasChildren = menu != null && menu.isParentMenu();
            subIcon.setVisibility(hasChildren ? VISIBLE : GONE);
            if (hasChildren) {
                subIcon.setColorFilter(Color.parseColor("#999999"));
            }

            // Final copy of the loop counter for the lambda; the click handler looks the menu up
            // again by this index.
            final int index = i;
            itemView.setOnClickListener(v -> onRootItemClick(index, v));
            itemsContainer.addView(itemView);
        }
    }

    /**
     * Returns the localized text for nameI18n when that key is non-empty, is neither "0" nor "-1",
     * and the lookup gives non-empty text. Otherwise it returns resolveDisplayName, and a null
     * menu gives "".
     */
    private String resolveTitle(@Nullable ServiceAccountMenu menu) {
        if (menu == null) {
            return "";
        }
        if (!TextUtils.isEmpty(menu.nameI18n) && !"0".equals(menu.nameI18n)
                && !"-1".equals(menu.nameI18n)) {
            String localized = LanguageUtil.getTextFromId(menu.nameI18n, null);
            if (!TextUtils.isEmpty(localized)) {
                return localized;
            }
        }
        return menu.resolveDisplayName();
    }

    private void onRootItemClick(int index, View anchor) {
        // Guards against an index captured before the list was rebuilt shorter.
        if (index < 0 || index >= menus.size()) {
            return;
        }
        ServiceAccountMenu menu = menus.get(index);
        if (menu == null) {
            return;
        }
        if (menu.isParentMenu()) {
            // Tapping the parent whose popup is open closes it. Tapping a different parent falls
            // through to showSubmenu, which replaces the popup.
            if (expandedIndex == index && submenuPopup != null && submenuPopup.isShowing()) {
                dismissSubmenu();
                return;
            }
            showSubmenu(index, anchor, menu.child);
            return;
        }
        // A leaf tap closes any submenu opened by another parent before the click is reported.
        dismissSubmenu();
        if (listener != null) {
            listener.onMenuClick(menu);
        }
    }

    private void showSubmenu(int index, View anchor, @Nullable List<ServiceAccountMenu> children) {
        // dismissSubmenu sets expandedIndex to -1, and it is set again below only when there are
        // children. A null or empty child list leaves nothing open.
        dismissSubmenu();
        if (children == null || children.isEmpty()) {
            return;
        }
        expandedIndex = index;

        final Context context = getContext();
        final int radius = DensityUtils.dp2px(6.0F);
        final int itemHeight = DensityUtils.dp2px(44.0F);
        final int maxMenuHeight = DensityUtils.dp2px(228.0F);
        final int verticalInset = DensityUtils.dp2px(4.0F);
        final int shadowPadding = DensityUtils.dp2px(8.0F);

        ScrollView scrollView = new ScrollView(context);
        LinearLayout listLayout = new LinearLayout(context);
        listLayout.setOrientation(LinearLayout.VERTICAL);

        LayoutInflater inflater = LayoutInflater.from(context);
        for (int i = 0; i < children.size(); i++) {
            ServiceAccountMenu child = children.get(i);
            View childView = inflater.inflate(R.layout.et_view_service_account_submenu_item, listLayout, false);
            TextView titleView = childView.findViewById(R.id.et_sa_submenu_title);
            ImageView typeIcon = childView.findViewById(R.id.et_sa_submenu_type_icon);
            View divider = childView.findViewById(R.id.et_sa_submenu_divider);
            titleView.setText(resolveTitle(child));
            if (typeIcon != null) {
                // openMode 2 selects the message icon. Any other value, a null openMode or a null
                // child selects the link icon.
                boolean isMessageMenu = child != null && child.openMode != null && child.openMode == 2;
                typeIcon.clearColorFilter();
                typeIcon.setImageResource(isMessageMenu
                        ? R.drawable.wvim_service_account_msg
                        : R.drawable.wvim_service_account_link);
            }
            // The divider is hidden only on the last row.
            divider.setVisibility(i == children.size() - 1 ? GONE : VISIBLE);
            childView.setOnClickListener(v -> {
                dismissSubmenu();
                // The popup closes first. A child that is itself a parent is not reported, so the
                // bar handles only two levels.
                if (listener != null && child != null && !child.isParentMenu()) {
                    listener.onMenuClick(child);
                }
            });
            listLayout.addView(childView, new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    itemHeight));
        }

        // Example: 3 children at 44 dp give 132 dp. 7 children give 308 dp, which is capped at 228
        // dp, and the ScrollView scrolls the rest. popupHeight then adds 4 dp above and below.
        int contentHeight = children.size() * itemHeight;
        int menuHeight = Math.min(contentHeight, maxMenuHeight);
        int popupHeight = menuHeight + verticalInset * 2;

        scrollView.addView(listLayout, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));

        FrameLayout cardLayout = new FrameLayout(context);
        GradientDrawable cardBg = new GradientDrawable();
        cardBg.setColor(Color.WHITE);
        cardBg.setCornerRadius(radius);
        cardBg.setStroke(Math.max(1, DensityUtils.dp2px(0.5F)), Color.parseColor("#E5E5E5"));
        cardLayout.setBackground(cardBg);
        // The outline matches the rounded background, so clipToOutline crops the rows at the
        // corners and the elevation shadow follows the rounded shape.
        cardLayout.setOutlineProvider(new ViewOutlineProvider() {
            @Override
            public void getOutline(View view, Outline outline) {
                outline.setRoundRect(0, 0, view.getWidth(), view.getHeight(), radius);
            }
        });
        cardLayout.setClipToOutline(true);
        cardLayout.setElevation(DensityUtils.dp2px(3.0F));

        FrameLayout.LayoutParams scrollParams = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                menuHeight);
        scrollParams.topMargin = verticalInset;
        scrollParams.bottomMargin = verticalInset;
        cardLayout.addView(scrollView, scrollParams);

        // 外层留出阴影区域
        FrameLayout root = new FrameLayout(context);
        // The padding leaves room for the card's shadow. The popup size below adds the same
        // padding on every side.
        root.setPadding(shadowPadding, shadowPadding, shadowPadding, shadowPadding);
        root.setClipToPadding(false);
        root.setClipChildren(false);
        root.addView(cardLayout, new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                popupHeight));

        // The popup is as wide as the tapped item, but never narrower than 120 dp.
        int popupWidth = Math.max(DensityUtils.dp2px(120.0F), anchor.getWidth());
        // Focusable is true, so the popup takes touches and can be dismissed by an outside touch.
        submenuPopup = new PopupWindow(root,
                popupWidth + shadowPadding * 2,
                popupHeight + shadowPadding * 2,
                true);
        submenuPopup.setOutsideTouchable(true);
        submenuPopup.setClippingEnabled(false);
        submenuPopup.setBackgroundDrawable(ContextCompat.getDrawable(context, android.R.color.transparent));
        submenuPopup.setElevation(0.0F);
        // Resets the index when the popup closes through an outside touch, which bypasses
        // dismissSubmenu. submenuPopup keeps its reference until the next dismissSubmenu.
        submenuPopup.setOnDismissListener(() -> expandedIndex = -1);

        int[] anchorLocation = new int[2];
        anchor.getLocationOnScreen(anchorLocation);
        int screenWidth = getResources().getDisplayMetrics().widthPixels;
        // Centers the card over the anchor, then clamps it to 8 dp from each screen edge;
        // shadowPadding is subtracted because the window origin includes the padding. Example at
        // 3x density on a 1080 px screen, anchor x 900 width 200: raw 900+100-100-24=876, max
        // 1080-24-200-24=832, so x becomes 832.
        int popupXWithShadow = anchorLocation[0] + anchor.getWidth() / 2 - popupWidth / 2 - shadowPadding;
        int minPopupXWithShadow = DensityUtils.dp2px(8.0F) - shadowPadding;
        int maxPopupXWithShadow = screenWidth - DensityUtils.dp2px(8.0F) - popupWidth - shadowPadding;
        int clampedPopupXWithShadow = popupXWithShadow > maxPopupXWithShadow ? maxPopupXWithShadow : popupXWithShadow;
        int popupX = clampedPopupXWithShadow >= minPopupXWithShadow ? clampedPopupXWithShadow : minPopupXWithShadow;
        // Places the card's bottom 4 dp above the anchor's top. Math.max keeps the window from
        // starting above the screen's top.
        int popupY = anchorLocation[1] - popupHeight - DensityUtils.dp2px(4.0F) - shadowPadding;
        submenuPopup.showAtLocation(anchor, Gravity.NO_GRAVITY, popupX, Math.max(0, popupY));
    }
}
