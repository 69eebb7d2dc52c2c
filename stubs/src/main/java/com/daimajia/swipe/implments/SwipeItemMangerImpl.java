// Stand-in for AndroidSwipeLayout's SwipeItemMangerImpl (single-open mode): remembers which list position has
// its SwipeLayout open, closes the others when one opens, and restores that state on recycled rows.
package com.daimajia.swipe.implments;

import android.view.View;

import com.daimajia.swipe.SwipeLayout;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class SwipeItemMangerImpl {

    public static final int INVALID_POSITION = -1;

    public interface SwipeAdapterInterface {
        int getSwipeLayoutResourceId(int position);
    }

    private final SwipeAdapterInterface swipeAdapter;
    private int openPosition = INVALID_POSITION;
    private final Set<SwipeLayout> shownLayouts = new HashSet<>();

    public SwipeItemMangerImpl(SwipeAdapterInterface swipeAdapter) {
        this.swipeAdapter = swipeAdapter;
    }

    private static class ValueBox {
        int position;
    }

    /** First bind of a freshly generated row. */
    public void initialize(View target, int position) {
        int resId = swipeAdapter.getSwipeLayoutResourceId(position);
        SwipeLayout swipeLayout = target.findViewById(resId);
        if (swipeLayout == null) {
            return;
        }
        final ValueBox box = new ValueBox();
        box.position = position;
        swipeLayout.setTag(resId, box);
        swipeLayout.addSwipeListener(new SwipeLayout.SwipeListener() {
            @Override
            public void onStartOpen(SwipeLayout layout) {
                closeAllExcept(layout);
            }

            @Override
            public void onOpen(SwipeLayout layout) {
                openPosition = box.position;
                closeAllExcept(layout);
            }

            @Override
            public void onStartClose(SwipeLayout layout) {
            }

            @Override
            public void onClose(SwipeLayout layout) {
                if (openPosition == box.position) {
                    openPosition = INVALID_POSITION;
                }
            }

            @Override
            public void onUpdate(SwipeLayout layout, int leftOffset, int topOffset) {
            }

            @Override
            public void onHandRelease(SwipeLayout layout, float xvel, float yvel) {
            }
        });
        shownLayouts.add(swipeLayout);
        restore(swipeLayout, position);
    }

    /** Rebind of a recycled row to another position. */
    public void updateConvertView(View target, int position) {
        int resId = swipeAdapter.getSwipeLayoutResourceId(position);
        SwipeLayout swipeLayout = target.findViewById(resId);
        if (swipeLayout == null) {
            return;
        }
        Object tag = swipeLayout.getTag(resId);
        if (!(tag instanceof ValueBox)) {
            initialize(target, position);
            return;
        }
        ((ValueBox) tag).position = position;
        restore(swipeLayout, position);
    }

    private void restore(SwipeLayout swipeLayout, int position) {
        // put back as it was, without telling the row's listeners: nothing was swiped
        if (isOpen(position)) {
            swipeLayout.open(false, false);
        } else {
            swipeLayout.close(false, false);
        }
    }

    public void openItem(int position) {
        openPosition = position;
    }

    public void closeItem(int position) {
        if (openPosition == position) {
            openPosition = INVALID_POSITION;
        }
        for (SwipeLayout layout : shownLayouts) {
            Object tag = findBox(layout);
            if (tag instanceof ValueBox && ((ValueBox) tag).position == position) {
                layout.close();
            }
        }
    }

    public void closeAllExcept(SwipeLayout layout) {
        for (SwipeLayout s : shownLayouts) {
            if (s != layout) {
                s.close();
            }
        }
    }

    public void closeAllItems() {
        openPosition = INVALID_POSITION;
        for (SwipeLayout s : shownLayouts) {
            s.close();
        }
    }

    /** The open position (INVALID_POSITION when none is open), as a one-element list. */
    public ArrayList<Integer> getOpenItems() {
        ArrayList<Integer> items = new ArrayList<>();
        items.add(openPosition);
        return items;
    }

    public List<SwipeLayout> getOpenLayouts() {
        List<SwipeLayout> layouts = new ArrayList<>();
        for (SwipeLayout s : shownLayouts) {
            if (s.getOpenStatus() == SwipeLayout.Status.Open) {
                layouts.add(s);
            }
        }
        return layouts;
    }

    public boolean isOpen(int position) {
        return openPosition == position;
    }

    private Object findBox(SwipeLayout layout) {
        // the box is stored under the swipe layout's own resource id
        return layout.getId() == View.NO_ID ? null : layout.getTag(layout.getId());
    }
}
