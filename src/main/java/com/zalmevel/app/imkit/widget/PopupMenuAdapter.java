package com.zalmevel.app.imkit.widget;

import android.view.View;

import com.zalmevel.app.imlib.domain.UIMessage;
import com.zalmevel.app.imlib.model.MessageOperationMenu;

import java.util.List;

/**
 * Builds the long-press menu (copy, forward, reply, ...) of a message for the message views.
 */
public interface PopupMenuAdapter {

    List<MessageOperationMenu> createContextMenu(View parent, UIMessage message);
}
