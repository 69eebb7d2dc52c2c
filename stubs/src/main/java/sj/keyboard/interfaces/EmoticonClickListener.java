// Stand-in for XhsEmoticonsKeyboard (sj.keyboard, no served artifact): a click on an emoticon cell (or the delete cell).
package sj.keyboard.interfaces;

public interface EmoticonClickListener<T> {
    void onEmoticonClick(T t, int actionType, boolean isDelBtn);
}
