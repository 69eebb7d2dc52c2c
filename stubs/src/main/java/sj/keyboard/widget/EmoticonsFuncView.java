// Stand-in for XhsEmoticonsKeyboard (sj.keyboard, no served artifact): the pager of emoticon pages; tells its listener when
// the shown set changes and where in the set the page is, for the indicator and toolbar.
package sj.keyboard.widget;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

import sj.keyboard.adpater.PageSetAdapter;
import sj.keyboard.data.PageSetEntity;

public class EmoticonsFuncView extends ViewPager {

    public interface OnEmoticonsPageViewListener {
        void emoticonSetChanged(PageSetEntity pageSetEntity);

        void playTo(int position, PageSetEntity pageSetEntity);

        void playBy(int oldPosition, int newPosition, PageSetEntity pageSetEntity);
    }

    private PageSetAdapter pageSetAdapter;
    private OnEmoticonsPageViewListener listener;
    private int currentPagePosition;

    public EmoticonsFuncView(Context context) {
        this(context, null);
    }

    public EmoticonsFuncView(Context context, AttributeSet attrs) {
        super(context, attrs);
        addOnPageChangeListener(new SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                checkPageChange(position);
                currentPagePosition = position;
            }
        });
    }

    public void setAdapter(PageSetAdapter adapter) {
        super.setAdapter(adapter);
        this.pageSetAdapter = adapter;
        currentPagePosition = 0;
        if (adapter != null && listener != null && !adapter.getPageSetEntityList().isEmpty()) {
            PageSetEntity first = adapter.getPageSetEntityList().get(0);
            listener.playTo(0, first);
            listener.emoticonSetChanged(first);
        }
    }

    public void setOnIndicatorListener(OnEmoticonsPageViewListener listener) {
        this.listener = listener;
    }

    public void setCurrentPageSet(PageSetEntity pageSetEntity) {
        if (pageSetAdapter == null || pageSetEntity == null) {
            return;
        }
        int start = pageSetAdapter.getPageSetStartPosition(pageSetEntity);
        if (start >= 0) {
            setCurrentItem(start);
        }
    }

    private void checkPageChange(int position) {
        if (pageSetAdapter == null || listener == null) {
            return;
        }
        PageSetEntity newSet = pageSetAdapter.getPageSetAt(position);
        PageSetEntity oldSet = pageSetAdapter.getPageSetAt(currentPagePosition);
        if (newSet == null) {
            return;
        }
        int newStart = pageSetAdapter.getPageSetStartPosition(newSet);
        if (oldSet != newSet) {
            listener.playTo(position - newStart, newSet);
            listener.emoticonSetChanged(newSet);
        } else {
            listener.playBy(currentPagePosition - newStart, position - newStart, newSet);
        }
    }
}
