/*
 * Makes a header at the top of a scrolling list snap fully in or fully out, and hides it once
 * shortly after setup. Each entry point posts a scroll by the header's height after 1000 ms. It
 * then watches the scroll state. When scrolling stops with the header only partly visible, it
 * scrolls the rest of the way: back to showing the whole header if less than half is hidden, and
 * past it otherwise. The ListView variant wraps the list's existing scroll listener through
 * reflection. The RecyclerView variants add a listener and measure either the header's parent or
 * the header inside it.
 */
package com.zalmevel.teams.util;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;

import java.lang.reflect.Field;

public class HeaderViewCoordinator {
    private final static int DURATION = 300;

    public static void coordinatorListViewHeaderView(final ListView listView, final View headerView) {
        // The one-time hide runs 1000 ms later, after layout, so the header has a measured height
        // to scroll by.
        listView.postDelayed(new Runnable() {
            @Override
            public void run() {
                listView.smoothScrollBy(headerView.getHeight(), DURATION);
            }
        }, 1000);

        try {
            // Reads the list's current listener from AbsListView's private field so it can be
            // wrapped. Only the listener present at this call is wrapped. With none set, nothing
            // is installed and no snapping happens.
            Field fieldOnScrollListener = AbsListView.class.getDeclaredField("mOnScrollListener");
            fieldOnScrollListener.setAccessible(true);
            final AbsListView.OnScrollListener mOnScrollListener = (AbsListView.OnScrollListener) fieldOnScrollListener.get(listView);
            if (mOnScrollListener != null) {
                fieldOnScrollListener.set(listView, new AbsListView.OnScrollListener() {
                    private int firstVisibleItem;

                    @Override
                    public void onScrollStateChanged(AbsListView view, int scrollState) {
                        mOnScrollListener.onScrollStateChanged(view, scrollState);
                        if (scrollState == ListView.OnScrollListener.SCROLL_STATE_IDLE &&
                                firstVisibleItem == 0) {
                            int top = headerView.getTop();
                            final int height = headerView.getHeight();
                            // top is 0 when the header is fully shown and at or below -height when
                            // it is fully scrolled away; in both cases there is nothing to snap.
                            if (top == 0 || top <= -height) {
                                return;
                            }
                            final int smoothScrollByDistance;
                            // Example with height 200 and getScrollY 0: top -60 is under half
                            // hidden, so the list scrolls by -60 and the header is fully shown
                            // again; top -150 gives 200 - 150 = 50, scrolling it fully out.
                            if (-top < (height / 2)) {
                                smoothScrollByDistance = listView.getScrollY() + top;
                            } else {
                                smoothScrollByDistance = listView.getScrollY() + height + top;
                            }
                            listView.post(new Runnable() {
                                @Override
                                public void run() {
                                    listView.smoothScrollBy(smoothScrollByDistance, DURATION);
                                }
                            });
                        }
                    }

                    @Override
                    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                        this.firstVisibleItem = firstVisibleItem;
                        mOnScrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
                    }
                });
            }
        } catch (NoSuchFieldException e) {
            // If the field cannot be found or read, the trace is printed and only the delayed hide
            // takes effect.
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
    }

    public static void coordinatorRecyclerViewHeaderView(final RecyclerView recyclerView, final View headerView) {
        recyclerView.postDelayed(new Runnable() {
            @Override
            public void run() {
                View parentHeaderview = (View)headerView.getParent();
                if (parentHeaderview != null) {
                    recyclerView.smoothScrollBy(0, parentHeaderview.getHeight());
                }
            }
        }, 1000);

        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView1, int newState) {
                View parentHeaderview = (View)headerView.getParent();
                if (parentHeaderview != null) {
                    // Snaps only when idle, with the parent shown and more than one child
                    // attached. ListView's idle constant works here because RecyclerView also uses
                    // 0 for idle.
                    if (parentHeaderview.isShown() && newState == ListView.OnScrollListener.SCROLL_STATE_IDLE && recyclerView1.getChildCount() > 1) {
                        int top = parentHeaderview.getTop();
                        final int height = parentHeaderview.getHeight();
                        if (top == 0) {
                            return;
                        }
                        if (-top < (height / 2)) {
                            recyclerView1.smoothScrollBy(0, top);
                        } else {
                            recyclerView1.smoothScrollBy(0, height + top);
                        }
                    }
                }

            }
        });
    }

    /**
     * Variant for a header that is only part of its parent. The parent's top is compared against
     * the header's own height, so only the header portion is snapped in or out.
     */
    public static void coordinatorRecyclerViewPartHeaderView(final RecyclerView recyclerView, final View headerView) {
        recyclerView.postDelayed(new Runnable() {
            @Override
            public void run() {
                View parentHeaderview = (View)headerView.getParent();
                if (parentHeaderview != null) {
                    recyclerView.smoothScrollBy(0, headerView.getHeight());
                }
            }
        }, 1000);

        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView1, int newState) {
                View parentHeaderview = (View)headerView.getParent();
                if (parentHeaderview != null) {
                    if (headerView.isShown() && newState == ListView.OnScrollListener.SCROLL_STATE_IDLE && recyclerView1.getChildCount() > 1) {
                        int top = parentHeaderview.getTop();
                        final int height = headerView.getHeight();
                        // With height 120, top -40 scrolls by -40 to show the header again, while
                        // top -90 scrolls 30 more to hide it; top -120 or lower means it is
                        // already gone.
                        if (top == 0 || top <= -height) {
                            return;
                        }
                        if (-top < (height / 2)) {
                            recyclerView1.smoothScrollBy(0, top);
                        } else {
                            recyclerView1.smoothScrollBy(0, height + top);
                        }
                    }
                }

            }
        });
    }

}
