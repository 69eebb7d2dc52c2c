// Stand-in for XhsEmoticonsKeyboard (sj.keyboard, no served artifact): the pager adapter over all pages of all sets, in the
// order the sets were added.
package sj.keyboard.adpater;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;

import java.util.ArrayList;

import sj.keyboard.data.EmoticonPageEntity;
import sj.keyboard.data.PageSetEntity;

public class PageSetAdapter extends PagerAdapter {

    private final ArrayList<PageSetEntity> pageSetEntityList = new ArrayList<>();

    public ArrayList<PageSetEntity> getPageSetEntityList() {
        return pageSetEntityList;
    }

    public void add(PageSetEntity pageSetEntity) {
        if (pageSetEntity != null) {
            pageSetEntityList.add(pageSetEntity);
        }
    }

    /** Pager position of the set's first page, or -1. */
    public int getPageSetStartPosition(PageSetEntity pageSetEntity) {
        int count = 0;
        for (PageSetEntity set : pageSetEntityList) {
            if (set == pageSetEntity || set.getUuid().equals(pageSetEntity.getUuid())) {
                return count;
            }
            count += set.getPageCount();
        }
        return -1;
    }

    /** The set that holds the page at this pager position, or null. */
    public PageSetEntity getPageSetAt(int position) {
        int count = 0;
        for (PageSetEntity set : pageSetEntityList) {
            if (position < count + set.getPageCount()) {
                return set;
            }
            count += set.getPageCount();
        }
        return null;
    }

    public EmoticonPageEntity getPageEntity(int position) {
        int count = 0;
        for (PageSetEntity set : pageSetEntityList) {
            if (position < count + set.getPageCount()) {
                return set.getPageEntityList().get(position - count);
            }
            count += set.getPageCount();
        }
        return null;
    }

    @Override
    public int getCount() {
        int count = 0;
        for (PageSetEntity set : pageSetEntityList) {
            count += set.getPageCount();
        }
        return count;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        EmoticonPageEntity page = getPageEntity(position);
        View view = page == null ? null : page.instantiateItem(container, position);
        if (view == null) {
            view = new View(container.getContext());
        }
        ViewParent parent = view.getParent();
        if (parent instanceof ViewGroup) {
            ((ViewGroup) parent).removeView(view);
        }
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }
}
