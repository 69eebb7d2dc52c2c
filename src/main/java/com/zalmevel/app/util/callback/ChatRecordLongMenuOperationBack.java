package com.zalmevel.app.util.callback;

import java.util.List;

/**
 * What the long-press menu of a chat record hands back to the screen that shows the record.
 */
public interface ChatRecordLongMenuOperationBack<T> {

    void onCallback(T value);

    void transToCollaborativeDocument(Object message);

    void addBottomMenuData(List menus, Object message);

    void enterSelectMode(Object message);
}
