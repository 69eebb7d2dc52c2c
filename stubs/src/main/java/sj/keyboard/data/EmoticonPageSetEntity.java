// Stand-in for XhsEmoticonsKeyboard (sj.keyboard, no served artifact): a set of emoticon pages. The Builder cuts the
// emoticon list into pages of line x row cells (one cell fewer when a delete cell is shown).
package sj.keyboard.data;

import java.util.ArrayList;
import java.util.List;

import sj.keyboard.interfaces.PageViewInstantiateListener;

public class EmoticonPageSetEntity<T> extends PageSetEntity {

    private EmoticonPageSetEntity() {
    }

    public static class Builder<T> {
        private int line = 3;
        private int row = 7;
        private EmoticonPageEntity.DelBtnStatus showDelBtn = EmoticonPageEntity.DelBtnStatus.GONE;
        private List<?> emoticonList = new ArrayList<>();
        private PageViewInstantiateListener<EmoticonPageEntity> instantiateListener;
        private String iconUri;
        private boolean showIndicator = true;

        public Builder<T> setLine(int line) {
            this.line = line;
            return this;
        }

        public Builder<T> setRow(int row) {
            this.row = row;
            return this;
        }

        public Builder<T> setShowDelBtn(EmoticonPageEntity.DelBtnStatus showDelBtn) {
            this.showDelBtn = showDelBtn;
            return this;
        }

        public Builder<T> setEmoticonList(List<?> emoticonList) {
            this.emoticonList = emoticonList == null ? new ArrayList<>() : emoticonList;
            return this;
        }

        public Builder<T> setIPageViewInstantiateItem(PageViewInstantiateListener<EmoticonPageEntity> listener) {
            this.instantiateListener = listener;
            return this;
        }

        public Builder<T> setIconUri(String iconUri) {
            this.iconUri = iconUri;
            return this;
        }

        public Builder<T> setShowIndicator(boolean showIndicator) {
            this.showIndicator = showIndicator;
            return this;
        }

        public EmoticonPageSetEntity<T> build() {
            EmoticonPageSetEntity<T> set = new EmoticonPageSetEntity<>();
            set.iconUri = iconUri;
            set.showIndicator = showIndicator;
            int perPage = Math.max(1, line * row - (showDelBtn.isShow() ? 1 : 0));
            int size = emoticonList.size();
            for (int from = 0; from < size || (size == 0 && from == 0); from += perPage) {
                List<?> page = new ArrayList<>(emoticonList.subList(from, Math.min(size, from + perPage)));
                set.pageEntityList.add(new EmoticonPageEntity(page, line, row, showDelBtn, instantiateListener));
                if (size == 0) {
                    break;
                }
            }
            return set;
        }
    }
}
