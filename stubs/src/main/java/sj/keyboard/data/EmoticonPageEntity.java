// Stand-in for XhsEmoticonsKeyboard (sj.keyboard, no served artifact): one page of emoticons (line x row cells) and how
// its view is built; the built view is kept as the page's root view.
package sj.keyboard.data;

import android.view.View;
import android.view.ViewGroup;

import java.util.List;

import sj.keyboard.interfaces.PageViewInstantiateListener;

public class EmoticonPageEntity<T> {

    /** Where the delete cell goes: none, right after the last emoticon, or in the page's last cell. */
    public enum DelBtnStatus {
        GONE, FOLLOW, LAST;

        public boolean isShow() {
            return this != GONE;
        }
    }

    private final List<T> emoticonList;
    private final int line;
    private final int row;
    private final DelBtnStatus delBtnStatus;
    private final PageViewInstantiateListener<EmoticonPageEntity> instantiateListener;
    private View rootView;

    EmoticonPageEntity(List<T> emoticonList, int line, int row, DelBtnStatus delBtnStatus,
                       PageViewInstantiateListener<EmoticonPageEntity> instantiateListener) {
        this.emoticonList = emoticonList;
        this.line = line;
        this.row = row;
        this.delBtnStatus = delBtnStatus;
        this.instantiateListener = instantiateListener;
    }

    public List<T> getEmoticonList() {
        return emoticonList;
    }

    public int getLine() {
        return line;
    }

    public int getRow() {
        return row;
    }

    public DelBtnStatus getDelBtnStatus() {
        return delBtnStatus;
    }

    public View getRootView() {
        return rootView;
    }

    public void setRootView(View rootView) {
        this.rootView = rootView;
    }

    public View instantiateItem(ViewGroup container, int position) {
        if (instantiateListener != null) {
            return instantiateListener.instantiateItem(container, position, this);
        }
        return rootView;
    }
}
