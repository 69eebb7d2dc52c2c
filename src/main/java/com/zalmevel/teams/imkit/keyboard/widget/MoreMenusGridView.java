/*
 * Shows menu items as swipeable pages of a four-column grid, with a row of dots beneath that marks
 * the current page, and lets items open nested groups. registerChatMenuItem stores one flat item
 * list and shows the root group. gotoGroup picks the items whose groupId matches, sorts them,
 * splits them into pages, rebuilds the pager and resizes the dots. A click on an item runs its
 * listener, or opens the group whose id is the item's itemId when it has no listener. groupIdStack
 * holds the path of opened groups, and the return item on the first page of a child group pops
 * back through it.
 */
package com.zalmevel.teams.imkit.keyboard.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.zalmevel.teams.imkit.R;
import com.zalmevel.teams.imkit.keyboard.adpater.ChatMenuItemAdapter;
import com.zalmevel.teams.imkit.keyboard.data.MoreMenuItem;
import com.zalmevel.teams.imkit.keyboard.interfaces.OnMoreMenuClickListener;
import sj.keyboard.utils.EmoticonsKeyboardUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class MoreMenusGridView extends LinearLayout {

    /**
     * Every item of every group; each navigation filters this list by groupId.
     */
    private List<MoreMenuItem> mAppBeanList = new ArrayList<>();
    /**
     * Pages of the group on screen. The pager adapter reads this list, so it must be rebuilt
     * before notifyDataSetChanged is called.
     */
    private List<List<MoreMenuItem>> currentPageList = new ArrayList<>();

    private LinearLayout indicatorLayout;

    /**
     * Indicator dots are reused across groups; surplus dots are hidden, not removed.
     */
    private List<ImageView> mImageViews = new ArrayList<>();

    private Drawable normal;
    private Drawable selected;

    protected LinearLayout.LayoutParams mIndicatorLayoutParams;
    /**
     * Index of the dot drawn as selected; -1 until the first refresh.
     */
    private int mIndicatorIndex = -1;

    /**
     * Group ids from the root down to the group on screen; the last entry is the current group.
     */
    private List<Integer> groupIdStack = new ArrayList<>();
    // 根分组的 groupId
    public static final int NONE   = 0;

    private PagerAdapter mPagerAdapter;

    public MoreMenusGridView(Context context) {
        this(context, null);
    }

    public MoreMenusGridView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MoreMenusGridView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        inflate(context, R.layout.et_view_more_func_menus, this);

        ViewPager viewPager = (ViewPager) this.findViewById(R.id.et_menu_pager);
        indicatorLayout = (LinearLayout) this.findViewById(R.id.et_indicator_layout);

        normal = getResources().getDrawable(R.drawable.et_ic_indicator_normal);
        selected = getResources().getDrawable(R.drawable.et_ic_indicator_selected);

        mIndicatorLayoutParams = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        mIndicatorLayoutParams.leftMargin = EmoticonsKeyboardUtils.dip2px(context, 4.0F);

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset,
                                       int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // Keeps the selected dot in step with swipes.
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

            @NonNull
            @Override
            public Object instantiateItem(@NonNull ViewGroup container, final int position) {
                RecyclerView recyclerView = new RecyclerView(getContext());
                recyclerView.setOverScrollMode(View.OVER_SCROLL_NEVER);

                // Four columns, so the eight items of a full page fill two rows.
                GridLayoutManager gridLayoutManager = new GridLayoutManager(getContext(), 4);
                recyclerView.setLayoutManager(gridLayoutManager);

                final ChatMenuItemAdapter gridMenuAdapter = new ChatMenuItemAdapter(currentPageList.get(position));
                recyclerView.setAdapter(gridMenuAdapter);
                gridMenuAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
                    @Override
                    public void onItemClick(BaseQuickAdapter adapter, View view, int position1) {
                        // Looks the item up in currentPageList using the page position captured at
                        // creation and the clicked cell's position.
                        MoreMenuItem menuItem = currentPageList.get(position).get(position1);
                        OnMoreMenuClickListener listen = menuItem.listener;
                        if(listen != null) {
                            listen.onMoreMenuClick(gridMenuAdapter, view, position1);
                        } else {
                            // An item without a listener counts as a group entry, so its itemId is
                            // the groupId of the items it opens.
                            gotoGroup(menuItem.itemId);
                        }
                    }
                });

                container.addView(recyclerView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                return recyclerView;
            }

            @Override
            public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
                container.removeView((View)object);
            }

            @Override
            public int getItemPosition(@NonNull Object object) {
                // Returning POSITION_NONE makes the pager drop and recreate every page on
                // notifyDataSetChanged, so the pages of a new group replace the old ones.
                return POSITION_NONE;
            }

            @Override
            public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
                return view == object;
            }
        };
        viewPager.setAdapter(mPagerAdapter);
    }

    private void gotoGroup(int groupId) {
        // Pushed before the pages are built, because backPreviousGroup relies on the top entry
        // being the group on screen.
        groupIdStack.add(groupId);
        List<MoreMenuItem> dataList = new ArrayList<>();
        for (MoreMenuItem groupItem: mAppBeanList) {
            if(groupItem.groupId == groupId) {
                dataList.add(groupItem);
            }
        }

        // Orders the group by MoreMenuItem's natural ordering.
        Collections.sort(dataList);
        // Only the root group is built without a return item.
        getCurrentPageList(dataList, groupId == NONE);
        mPagerAdapter.notifyDataSetChanged();
        ((ViewPager) findViewById(R.id.et_menu_pager)).setCurrentItem(0, false);
        int pageCount = currentPageList.size();
        // This also selects dot 0, matching the jump to the first page above.
        updateIndicatorCount(pageCount);
    }

    /**
     * 注册GridView要展示的内容
     * @param moreMenuItemList
     */
    public void registerChatMenuItem(List<MoreMenuItem> moreMenuItemList) {
        mAppBeanList.clear();
        mAppBeanList.addAll(moreMenuItemList);
        // Clearing first leaves the root as the only stack entry after gotoGroup(NONE).
        groupIdStack.clear();
        gotoGroup(NONE);
    }

    private void getCurrentPageList(List<MoreMenuItem> dataList, boolean rootItem) {
        currentPageList.clear();
        List<MoreMenuItem> pageList = null;
        // For a child group the loop runs at least once, so an empty child still gets one page
        // holding just the return item. An empty root runs zero times and yields no pages.
        // Example: a child group with 10 items builds page one at i=0 with the return item and
        // items 0 to 7, and page two at i=8 with items 8 and 9.
        for (int i = 0; i < Math.max(dataList.size(), rootItem ? 0 : 1); i++) {
            // pageList is null only at i=0, where i % 8 is also 0.
            if (pageList == null || i % 8 == 0) {
                pageList = new ArrayList<>();
                if(i == 0 && !rootItem) {
                    MoreMenuItem returnItem = MoreMenuItem.getReturnItem(new OnMoreMenuClickListener() {
                        @Override
                        public void onMoreMenuClick(ChatMenuItemAdapter adapter, View view, int position) {
                             backPreviousGroup();
                        }
                    });
                    pageList.add(returnItem);
                }
                currentPageList.add(pageList);
            }
            // Skips adding an item on the single pass made for an empty child group.
            if (i < dataList.size()) {
                pageList.add(dataList.get(i));
            }
        }
    }

    private void backPreviousGroup() {
        // The top of the stack is always the group on screen, because gotoGroup() pushes the id it
        // shows. Pop the current group and its parent, and let gotoGroup() push the parent
        // again. The return item exists only outside the root, so the stack holds at least two
        // entries here.
        groupIdStack.remove(groupIdStack.size() - 1);
        int groupId = groupIdStack.remove(groupIdStack.size() - 1);
        gotoGroup(groupId);
    }

    private void updateIndicatorCount(int count) {
        if (count > mImageViews.size()) {
            // New dots start at the current size. Only a dot created at index 0, which happens on
            // the first build, starts out selected.
            for (int i = mImageViews.size(); i < count; i++) {
                ImageView indicator = new ImageView(getContext());
                indicator.setImageDrawable(i == 0 ? selected : normal);
                indicatorLayout.addView(indicator, mIndicatorLayoutParams);
                mImageViews.add(indicator);
            }
        }
        for (int i = 0; i < mImageViews.size(); i++) {
            ImageView imageView = mImageViews.get(i);
            // Dots past the page count are hidden so the row matches the current group.
            if (i >= count) {
                imageView.setVisibility(GONE);
            } else {
                imageView.setVisibility(VISIBLE);
            }
        }
        // With no pages, no dot is selected.
        if (count > 0) {
            refreshIndicator(0);
        }
    }

    private void refreshIndicator(int index) {
        // Skips redundant redraws, such as moving to page 0 of a new group while dot 0 is already
        // selected.
        if (mIndicatorIndex == index) {
            return;
        }
        // This range check lets the initial -1 pass without clearing any dot.
        if (-1 < mIndicatorIndex && mIndicatorIndex < mImageViews.size()) {
            mImageViews.get(mIndicatorIndex).setImageDrawable(normal);
        }
        // index must be below the dot count. Callers pass either a pager position or 0 after at
        // least one dot exists.
        mImageViews.get(index).setImageDrawable(selected);
        mIndicatorIndex = index;
    }
}
