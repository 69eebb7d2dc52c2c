/*
 * A five-slot bottom tab bar: it inflates a layout whose first five children become ViewHolders,
 * binds each slot to a NavigationMenuItem, and tints the selected slot. Touches on a slot go
 * through a GestureDetector to the item's listener, and a single tap switches tabs only when that
 * listener's onClick returns true. Selection can also follow a ViewPager through a page-change
 * listener that reaches this view only by WeakReference. setCurrentItem sets the
 * isNavigationItemClicking flag so the pager's echo is ignored. setupNavigationMenuItemList must
 * run before setCurrentItem has any effect.
 */
package com.zalmevel.teams.custom;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.ColorInt;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalmevel.teams.R;
import com.zalmevel.teams.custom.fresco.FrescoView;
import com.zalmevel.teams.theme.ThemeEnum;
import com.zalmevel.teams.theme.ThemeUtils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import q.rorbin.badgeview.Badge;
import q.rorbin.badgeview.QBadgeView;

public class BottomNavigationView extends LinearLayout {
    private Context mContext;
    private ViewPager mViewPager;
    private BottomNavigationViewOnPageChangeListener mPageChangeListener;
    /**
     * True only while setCurrentItem is moving the ViewPager, so onPageSelected ignores the page
     * change that call causes instead of calling setCurrentItem again.
     */
    private boolean isNavigationItemClicking;
    @ColorInt
    private int selectedColor;
    @ColorInt
    private int unSelectedColor = Color.parseColor("#FF999999");
    /**
     * -1 means nothing is selected yet; the range check in setSelectedColor skips retinting in
     * that case.
     */
    private int selectedIndex = -1;

    private List<NavigationMenuItem> menuItemList;

    private List<ViewHolder> viewHolderList;


    public BottomNavigationView(Context context) {
        this(context, null);
    }

    public BottomNavigationView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, -1);
    }

    public BottomNavigationView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
        initView();
    }


    private void initView() {
        // inflate attaches the layout's views as direct children of this LinearLayout, which is
        // why getChildAt(i) below reaches them.
        inflate(mContext, R.layout.view_bottom_navigation, this);
        setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        setOrientation(LinearLayout.HORIZONTAL);
        viewHolderList = new ArrayList<>();
        // Exactly five slots are read, so the layout must supply at least five children;
        // getChildAt returns null past the end and the ViewHolder constructor would then fail on
        // findViewById.
        for (int i = 0; i < 5; i++) {
            View view = this.getChildAt(i);
            ViewHolder holder = new ViewHolder(i, view);
            viewHolderList.add(holder);
        }
        // The selected tint starts as the theme's primary color until setSelectedColor changes it.
        selectedColor = ThemeUtils.getColorPrimary(mContext);
    }

    @Nullable
    @Override
    protected Parcelable onSaveInstanceState() {
        Parcelable superState = super.onSaveInstanceState();
        SavedState savedState = new SavedState(superState);
        // Only the selected index is persisted; colors, images and badges are not.
        savedState.selectedIndex = selectedIndex;
        return savedState;
    }

    @Override
    protected void onRestoreInstanceState(Parcelable state) {
        // The cast assumes the state was produced by onSaveInstanceState above.
        SavedState savedState = (SavedState) state;
        super.onRestoreInstanceState(savedState.getSuperState());

        // Only the field is set here; no slot is redrawn.
        selectedIndex = savedState.selectedIndex;
    }

    /**
     * Writes the selected index after the superclass state; the Parcel constructor must read in
     * the same order.
     */
    static class SavedState extends BaseSavedState {
        int selectedIndex;

        SavedState(Parcelable superState) {
            super(superState);
        }

        private SavedState(Parcel in) {
            super(in);
            selectedIndex = in.readInt();
        }

        @Override
        public void writeToParcel(Parcel out, int flags) {
            super.writeToParcel(out, flags);
            out.writeInt(selectedIndex);
        }

        /**
         * Required by Parcelable so the framework can rebuild SavedState from a Parcel.
         */
        public final static Creator<SavedState> CREATOR = new Creator<SavedState>() {
            public SavedState createFromParcel(Parcel in) {
                return new SavedState(in);
            }

            public SavedState[] newArray(int size) {
                return new SavedState[size];
            }
        };

    }

    public void setupNavigationMenuItemList(List<NavigationMenuItem> menuItemList) {
        // The list must be non-null with exactly five entries, one per inflated slot; otherwise an
        // IllegalArgumentException is thrown.
        if (menuItemList == null || menuItemList.size() != 5) {
            throw new IllegalArgumentException("菜单固定5个");
        }
        this.menuItemList = menuItemList;
        // Entry i is bound to slot i with its unselected icon, title and touch handling; no slot
        // is marked selected until setCurrentItem runs.
        for (int i = 0; i < 5; i++) {
            NavigationMenuItem item = menuItemList.get(i);
            ViewHolder holder = viewHolderList.get(i);
            setupMenuView(i, holder, item);
        }

    }

    /**
     * Returns the same view that viewHolderList holds for that index, or null when the index is
     * out of range.
     */
    public View getMenuItemViewByIndex(int index) {
        return this.getChildAt(index);
    }

    public BottomNavigationView setupWithViewPager(ViewPager viewPager, boolean smoothScroll) {
        // Detaches from the previous pager first, so an old pager no longer drives this view.
        if (mViewPager != null && mPageChangeListener != null) {
            mViewPager.removeOnPageChangeListener(mPageChangeListener);
        }
        // Passing null only detaches.
        if (viewPager == null) {
            mViewPager = null;
        } else {
            mViewPager = viewPager;

            // The listener is created once and reused, so the smoothScroll value from the first
            // call sticks: setupWithViewPager(a, true) followed by setupWithViewPager(b, false)
            // still scrolls smoothly.
            if (mPageChangeListener == null) {
                mPageChangeListener = new BottomNavigationViewOnPageChangeListener(this, smoothScroll);
            }
            viewPager.addOnPageChangeListener(mPageChangeListener);
        }
        return this;
    }

    public void setBadgePoint(int index, boolean visible) {
        ViewHolder holder = viewHolderList.get(index);
        FrescoView imageView = holder.imageView;
        // The badge is cached in the icon's tag, so setBadgePoint, setBadgeNumber and resetBadge
        // all share one badge per slot.
        Badge badgeView = (Badge) imageView.getTag(R.id.et_id_badge_view);
        if (badgeView == null) {
            badgeView = new QBadgeView(mContext);
            // The badge is bound to the icon's parent, so it is positioned at the top end of that
            // container rather than of the icon.
            badgeView.bindTarget((View) imageView.getParent())
                    .setBadgeGravity(Gravity.END | Gravity.TOP)
                    .setBadgeTextSize(12, true)
                    .setShowShadow(false);
            imageView.setTag(R.id.et_id_badge_view, badgeView);
        }

        // With QBadgeView, -1 draws a dot without digits and 0 hides the badge. The style is
        // reapplied on every call because setBadgeNumber may have left a stroke and a zero offset
        // on the same badge.
        badgeView.setBadgeNumber(visible ? -1 : 0).setBadgePadding(4, true).setGravityOffset(8, 4, true).stroke(0, 0, true);
    }

    /**
     * 角标数字
     */
    public void setBadgeNumber(int index,int num) {
        ViewHolder holder = viewHolderList.get(index);
        FrescoView imageView = holder.imageView;
        Badge badgeView = (Badge) imageView.getTag(R.id.et_id_badge_view);
        if (badgeView == null) {
            badgeView = new QBadgeView(mContext);
            badgeView.bindTarget((View) imageView.getParent())
                    .setBadgeGravity(Gravity.END | Gravity.TOP)
                    .setBadgeTextSize(12, true)
                    .setShowShadow(false);
            imageView.setTag(R.id.et_id_badge_view, badgeView);
        }

        // Reuses the badge from setBadgePoint if one exists, overriding its dot styling with zero
        // offset and a 2-unit white stroke.
        badgeView.setBadgeNumber(num).setBadgePadding(4, true).setGravityOffset(0, 0, true).stroke(Color.WHITE, 2, true);
    }

    /**
     * Hides each existing badge by setting 0; slots with no badge are skipped, and the badges stay
     * bound and cached for reuse.
     */
    public void resetBadge() {
        for (ViewHolder holder : viewHolderList) {
            FrescoView imageView = holder.imageView;
            Badge badgeView = (Badge) imageView.getTag(R.id.et_id_badge_view);
            if (badgeView != null) {
                badgeView.setBadgeNumber(0);
            }
        }
    }

    public BottomNavigationView setSelectedColor(@ColorInt int selectedColor) {
        // Retints only on an actual change and only when a slot is selected; the selected label
        // keeps its old color until the next setCurrentItem.
        if (this.selectedColor != selectedColor) {
            this.selectedColor = selectedColor;
            if (0 <= selectedIndex && selectedIndex < viewHolderList.size()) {
                // When ThemeEnum.isFestivalTheme accepts the current theme, icons are left without
                // a color filter, here and in setCurrentItem.
                if(!ThemeEnum.isFestivalTheme(ThemeUtils.getCurrentTheme())){
                    viewHolderList.get(selectedIndex).imageView.setColorFilter(this.selectedColor);
                }
            }
        }
        return this;
    }
    public void setCurrentItem(int newItem) {
        // Skips when newItem equals the listener's previousPosition, which starts at -1.
        if ( mPageChangeListener != null && newItem == mPageChangeListener.previousPosition) {
            return;
        }

        // Before the menu items are set, nothing changes, not even selectedIndex.
        if (menuItemList == null || menuItemList.isEmpty()) {
            return;
        }

        // The flag wraps the pager call so that onPageSelected, if the pager fires it during this
        // call, returns early instead of re-entering this method.
        isNavigationItemClicking = true;
        if (mViewPager != null && mPageChangeListener != null) {
            mViewPager.setCurrentItem(newItem, mPageChangeListener.smoothScroll);
        }
        isNavigationItemClicking = false;
        // The index is not range-checked: with newItem 7, no slot matches, all five are drawn
        // unselected, and getCurrentItem returns 7.
        selectedIndex = newItem;
        if (viewHolderList != null && !viewHolderList.isEmpty()) {
            // Every slot is redrawn: the match gets selectedColor and selectedDrawable, and the
            // rest get unSelectedColor and drawable.
            for (int i = 0; i < viewHolderList.size(); i++) {
                ViewHolder holder = viewHolderList.get(i);
                NavigationMenuItem item = menuItemList.get(i);
                if (i == selectedIndex) {
                    holder.textView.setTextColor(selectedColor);
                    if(!ThemeEnum.isFestivalTheme(ThemeUtils.getCurrentTheme())){
                        holder.imageView.setColorFilter(selectedColor);
                    }
                    holder.imageView.setImageURI(item.selectedDrawable);

                } else {
                    holder.textView.setTextColor(unSelectedColor);
                    if(!ThemeEnum.isFestivalTheme(ThemeUtils.getCurrentTheme())){
                        holder.imageView.setColorFilter(unSelectedColor);
                    }
                    holder.imageView.setImageURI(item.drawable);
                }
            }
        }
    }

    public int getCurrentItem() {
        return selectedIndex;
    }

    private void setupMenuView(final int index, final ViewHolder viewHolder, final NavigationMenuItem item) {
        viewHolder.imageView.setImageURI(item.drawable);
        viewHolder.textView.setText(item.title);
        final GestureDetector.SimpleOnGestureListener listener = new GestureDetector.SimpleOnGestureListener() {

            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                // The tab switches only when the listener exists and its onClick returns true.
                // DefaultNavigationMenuItemListener returns false, so taps never switch tabs with
                // it.
                if (item.listener != null && item.listener.onClick(viewHolder.itemView)) {
                    setCurrentItem(index);
                }
                return true;
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                if (item.listener != null) {
                    item.listener.onDoubleClick(viewHolder.itemView);
                }
                return true;
            }

            @Override
            public void onLongPress(MotionEvent e) {
                if (item.listener != null) {
                    item.listener.onLongClick(viewHolder.itemView);
                }
            }
        };

        // Each slot gets its own detector, which tells single taps, double taps and long presses
        // apart.
        final GestureDetector detector = new GestureDetector(mContext, listener);

        viewHolder.itemView.setOnTouchListener(new OnTouchListener() {
            @SuppressLint("ClickableViewAccessibility")
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Returning true for every event makes the slot consume all touches; clicks reach
                // the app only through the detector callbacks.
                detector.onTouchEvent(event);
                return true;
            }
        });
    }

    /**
     * Caches a slot's root view and the icon and label looked up by id inside it.
     */
    private static class ViewHolder {
        int index;
        View itemView;
        FrescoView imageView;
        TextView textView;

        public ViewHolder(int index, View itemView) {
            this.index = index;
            this.itemView = itemView;
            this.imageView = (FrescoView) itemView.findViewById(R.id.space_icon);
            this.textView = (TextView) itemView.findViewById(R.id.space_text);
        }
    }

    /**
     * drawable is shown when the slot is unselected and selectedDrawable when it is selected;
     * listener may be null, in which case gestures are ignored.
     */
    public static class NavigationMenuItem {
        String title;
        Uri drawable;
        Uri selectedDrawable;
        NavigationMenuItemListener listener;

        public NavigationMenuItem(String title, Uri drawable, Uri selectedDrawable, NavigationMenuItemListener listener) {
            this.title = title;
            this.drawable = drawable;
            this.selectedDrawable = selectedDrawable;
            this.listener = listener;
        }
    }

    private static class BottomNavigationViewOnPageChangeListener implements ViewPager.OnPageChangeListener {
        /**
         * Held weakly so that the pager's listener list does not keep this view alive.
         */
        private final WeakReference<BottomNavigationView> mBnvRef;
        private final boolean smoothScroll;
        private int previousPosition = -1;

        BottomNavigationViewOnPageChangeListener(
                BottomNavigationView bnv, boolean smoothScroll) {
            mBnvRef = new WeakReference<>(bnv);
            this.smoothScroll = smoothScroll;
        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }

        @Override
        public void onPageSelected(int position) {
            BottomNavigationView bnv = mBnvRef.get();
            // Returns if the view has been collected or if the change came from setCurrentItem
            // itself.
            if (bnv == null || bnv.isNavigationItemClicking) {
                return;
            }
            bnv.setCurrentItem(position);
        }

        @Override
        public void onPageScrollStateChanged(int state) {
        }
    }

    /**
     * Only onClick's result is used, to decide whether a tap selects the tab; the results of
     * onDoubleClick and onLongClick are ignored.
     */
    public static interface NavigationMenuItemListener {
        boolean onClick(View view);

        boolean onDoubleClick(View view);

        boolean onLongClick(View view);
    }

    /**
     * Returns false everywhere, so a slot with this listener never changes the selection on tap.
     */
    public static class DefaultNavigationMenuItemListener implements NavigationMenuItemListener {

        @Override
        public boolean onClick(View view) {
            return false;
        }

        @Override
        public boolean onDoubleClick(View view) {
            return false;
        }

        @Override
        public boolean onLongClick(View view) {
            return false;
        }
    }


}
