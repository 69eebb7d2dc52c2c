/*
 * Shows a paged, grouped grid of more-menu items, with a row of dot indicators under a ViewPager
 * whose pages are each a 4-column RecyclerView. registerChatMenuItem stores all items and opens
 * the top group "NONE". gotoGroup then filters the items whose groupId matches, sorts them, cuts
 * them into pages of 8 in currentPageList, and resets the pager and dots. A tapped item that has a
 * listener is handed to that listener; otherwise its itemId is opened as a group and pushed onto
 * groupIdStack. Non-top groups begin with a return item that leads back through backPreviousGroup,
 * and adapterList lets notifyChatMenuChanged refresh one item on a live page.
 */
package com.zalmevel.app.imkit.keyboard.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.zalmevel.app.imkit.R;
import com.zalmevel.app.imkit.keyboard.adpater.ChatMenuItemAdapter;
import com.zalmevel.app.imkit.keyboard.data.MoreMenuItem;
import com.zalmevel.app.imkit.keyboard.interfaces.OnMoreMenuClickListener;
import com.zalmevel.app.imkit.utils.DensityUtils;
import com.zalmevel.app.util.language.LanguageUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class MoreMenusGridView extends LinearLayout {
    private RelativeLayout funcEmpty;
    private TextView tvFuncEmpty;
    private LinearLayout indicatorLayout;
    /**
     * Every registered item across all groups; each group view is filtered out of this list by
     * groupId.
     */
    private List<MoreMenuItem> mAppBeanList = new ArrayList<>();
    /**
     * Pages of the group now shown; its size is the pager's page count and the number of visible
     * dots.
     */
    private List<List<MoreMenuItem>> currentPageList = new ArrayList<>();
    private PagerAdapter mPagerAdapter;
    private ViewPager menuPagerView;
    /**
     * Index of the dot drawn as selected; it starts at -1 so the first refreshIndicator(0) is not
     * skipped.
     */
    private int mIndicatorIndex = -1;
    private Drawable normal, selected;
    protected LinearLayout.LayoutParams mIndicatorLayoutParams;
    /**
     * Opened group ids, newest last; after registration it holds just "NONE".
     */
    private final List<String> groupIdStack = new ArrayList<>();
    /**
     * Dots created so far; extra dots are hidden when the page count shrinks, never removed.
     */
    private List<ImageView> mImageViews = new ArrayList<>();
    /**
     * Holds the adapter of every page currently instantiated, so notifyChatMenuChanged can find an
     * item in any live page.
     */
    private List<ChatMenuItemAdapter> adapterList = new ArrayList<>();

    public MoreMenusGridView(Context context) {
        this(context, null);
    }

    public MoreMenusGridView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MoreMenusGridView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(context);
    }

    private void initView(@NonNull Context context) {
        inflate(context, R.layout.et_view_more_func_menus, this);

        // 获取子视图
        menuPagerView = (ViewPager) findViewById(R.id.et_menu_pager);
        indicatorLayout = (LinearLayout) findViewById(R.id.et_indicator_layout);
        funcEmpty = (RelativeLayout) findViewById(R.id.func_empty);
        tvFuncEmpty = (TextView) findViewById(R.id.tv_func_empty);
        normal = getResources().getDrawable(R.drawable.et_ic_indicator_normal);
        selected = getResources().getDrawable(R.drawable.et_ic_indicator_selected);

        mIndicatorLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        // Spaces the dots 4dp apart.
        mIndicatorLayoutParams.leftMargin = DensityUtils.dp2px(4);

        tvFuncEmpty.setText(LanguageUtil.getTextFromId("306237", "暂无聊天工具"));

        // Keeps the selected dot in step when the user swipes between pages.
        menuPagerView.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                refreshIndicator(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });

        mPagerAdapter = new PagerAdapter() {

            @Override
            public int getCount() {
                return currentPageList.size();
            }


            @Override
            public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
                return view == object;
            }

            @NonNull
            @Override
            public Object instantiateItem(@NonNull ViewGroup container, final int p) {
                RecyclerView recyclerView = new RecyclerView(getContext());
                recyclerView.setOverScrollMode(View.OVER_SCROLL_NEVER);
                recyclerView.setLayoutManager(new GridLayoutManager(getContext(), 4));
                final ChatMenuItemAdapter adapter = new ChatMenuItemAdapter(currentPageList.get(p));
                // Registered for notifyChatMenuChanged and removed again in destroyItem.
                adapterList.add(adapter);
                recyclerView.setAdapter(adapter);
                adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
                    @Override
                    public void onItemClick(BaseQuickAdapter baseQuickAdapter, View view, int i) {
                        MoreMenuItem item = currentPageList.get(p).get(i);
                        if (item.listener != null) {
                            item.listener.onMoreMenuClick(adapter, view, i, false);
                        } else {
                            // An item with no listener is treated as a group entry, and its itemId
                            // is used as the groupId to open.
                            gotoGroup(item.itemId);
                        }
                    }
                });

                adapter.setOnItemLongClickListener(new BaseQuickAdapter.OnItemLongClickListener() {
                    @Override
                    public boolean onItemLongClick(BaseQuickAdapter baseQuickAdapter, View view, int i) {
                        MoreMenuItem item = currentPageList.get(p).get(i);
                        if (item.listener != null) {
                            item.listener.onMoreMenuClick(adapter, view, i, true);
                        } else {
                            gotoGroup(item.itemId);
                        }
                        // Returning true consumes the long press, so the same touch does not also
                        // fire the click handler.
                        return true;
                    }
                });

                container.addView(recyclerView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT));
                return recyclerView;
            }


            @Override
            public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
                container.removeView((View) object);
                // Dropping the adapter keeps notifyChatMenuChanged from searching pages that are
                // gone.
                adapterList.remove(((RecyclerView) object).getAdapter());
            }

            @Override
            public int getItemPosition(@NonNull Object object) {
                // Forces the pager to destroy and recreate all pages on notifyDataSetChanged,
                // which gotoGroup relies on whenever the group changes.
                return POSITION_NONE;
            }
        };
        menuPagerView.setAdapter(mPagerAdapter);
    }

    /**
     * Pushes the group, collects its items in their sorted order, and rebuilds the pages. Only
     * "NONE" is the top group; every other group gets a return item.
     */
    private void gotoGroup(String groupId) {
        groupIdStack.add(groupId);
        List<MoreMenuItem> currentPage = new ArrayList<>();
        for (MoreMenuItem item : mAppBeanList) {
            if (TextUtils.equals(item.groupId, groupId)) {
                currentPage.add(item);
            }
        }
        Collections.sort(currentPage);
        getCurrentPageList(currentPage, TextUtils.equals(groupId, "NONE"));
        mPagerAdapter.notifyDataSetChanged();
        // Jumps to the first page without animation so the new group always opens at its start.
        menuPagerView.setCurrentItem(0, false);
        updateIndicatorCount(currentPageList.size());
    }

    /**
     * With isClear false the new items are appended to those already held. The stack is reset, so
     * any open group is left and the top group is shown.
     */
    public void registerChatMenuItem(List<MoreMenuItem> list, boolean isClear) {
        if (isClear) {
            mAppBeanList.clear();
        }
        mAppBeanList.addAll(list);
        groupIdStack.clear();
        gotoGroup("NONE");
        // The empty state follows the list passed in this call, not the accumulated items.
        if (list == null || list.size() == 0) {
            funcEmpty.setVisibility(View.VISIBLE);
            menuPagerView.setVisibility(View.GONE);
            indicatorLayout.setVisibility(View.GONE);
        } else {
            funcEmpty.setVisibility(View.GONE);
            menuPagerView.setVisibility(View.VISIBLE);
            indicatorLayout.setVisibility(View.VISIBLE);
        }
        // Makes the final decision on dot visibility, overriding the visibility just set above.
        setBottomIndicatiorShow(list);
    }

    public void setBottomIndicatiorShow(List<MoreMenuItem> list) {
        if (indicatorLayout != null) {
            // More than 8 items fill more than one page of the top group; for example 8 items give
            // one page and no dots, while 9 items give two pages and show the dots.
            if (list != null && list.size() > 8) {
                indicatorLayout.setVisibility(VISIBLE);
            } else {
                indicatorLayout.setVisibility(GONE);
            }
        }
    }

    /**
     * The local variable currentPageList holds the page being filled, while this.currentPageList
     * is the field of all pages. Example: 10 items in the top group give pages [0..7] and [8,9];
     * in another group the first page becomes [return, 0..7] and the second [8,9].
     */
    private void getCurrentPageList(List<MoreMenuItem> currentPage, boolean isTopGroup) {
        currentPageList.clear();
        List<MoreMenuItem> currentPageList = null;
        // For a non-top group the bound is at least 1, so an empty group still gets one page
        // holding just the return item. An empty top group gets no pages at all.
        for (int i = 0; i < Math.max(currentPage.size(), isTopGroup ? 0 : 1); i++) {
            // A new page starts at i = 0, 8, 16 and so on; the return item is extra, so a non-top
            // group's first page can hold 9 entries.
            if (currentPageList == null || i % 8 == 0) {
                currentPageList = new ArrayList<>();
                if (i == 0 && !isTopGroup) {
                    currentPageList.add(MoreMenuItem.getReturnItem(new OnMoreMenuClickListener() {
                        @Override
                        public void onMoreMenuClick(ChatMenuItemAdapter adapter, View view, int i, boolean isLongPress) {
                            backPreviousGroup();
                        }
                    }));
                }
                this.currentPageList.add(currentPageList);
            }
            // This check only fails on the single pass made for an empty non-top group.
            if (i < currentPage.size()) {
                currentPageList.add(currentPage.get(i));
            }
        }
    }

    /**
     * Reached only from the return item, which exists only in non-top groups, so the stack holds
     * at least 2 entries. Example: ["NONE","A"] drops "A" and "NONE" and reopens "NONE", which
     * gotoGroup pushes again, giving ["NONE"].
     */
    private void backPreviousGroup() {
        int size = groupIdStack.size();
        groupIdStack.remove(size - 1);
        gotoGroup(groupIdStack.remove(size - 2));
    }

    /**
     * Dots are created lazily up to count, and the rest are hidden. Example: with 5 dots and a
     * count of 3, dots 3 and 4 become GONE.
     */
    private void updateIndicatorCount(int count) {
        if (count > mImageViews.size()) {
            for (int i = mImageViews.size(); i < count; i++) {
                ImageView iv = new ImageView(getContext());
                // Only a newly created dot at index 0 starts selected; after that,
                // refreshIndicator manages the selection.
                iv.setImageDrawable(i == 0 ? selected : normal);
                indicatorLayout.addView(iv, mIndicatorLayoutParams);
                mImageViews.add(iv);
            }
        }
        for (int i = 0; i < mImageViews.size(); i++) {
            ImageView imageView = mImageViews.get(i);
            if (i >= count) {
                imageView.setVisibility(View.GONE);
            } else {
                imageView.setVisibility(View.VISIBLE);
            }
        }
        // Selects dot 0 to match the pager being reset to page 0; this does nothing if dot 0 is
        // already marked selected.
        refreshIndicator(0);
    }

    private void refreshIndicator(int position) {
        if (mIndicatorIndex == position) {
            return;
        }
        // Both indices are range-checked because the stored index may be -1 or beyond the visible
        // dots after a group change.
        if (-1 < mIndicatorIndex && mIndicatorIndex < mImageViews.size()) {
            mImageViews.get(mIndicatorIndex).setImageDrawable(normal);
        }
        if (position > -1 && position < mImageViews.size()) {
            mImageViews.get(position).setImageDrawable(selected);
        }
        mIndicatorIndex = position;
    }

    public void hideIndicator() {
        if (null != indicatorLayout) {
            indicatorLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Items are matched by identity (==), and the search stops at the first match on a live page.
     * An item that sits on no instantiated page triggers no refresh.
     */
    public void notifyChatMenuChanged(MoreMenuItem item) {
        for (ChatMenuItemAdapter adapter : adapterList) {
            List<MoreMenuItem> data = adapter.getData();
            if (!data.isEmpty()) {
                for (int i = 0; i < data.size(); i++) {
                    if (data.get(i) == item) {
                        adapter.notifyItemChanged(i);
                        return;
                    }
                }
            }
        }
    }
}
