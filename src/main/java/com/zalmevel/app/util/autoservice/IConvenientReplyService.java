package com.zalmevel.app.util.autoservice;

import android.view.View;

/**
 * Provided by the IM module: whether the quick-reply bar shows, and the view that popups are
 * placed against.
 */
public interface IConvenientReplyService {
    boolean isConvenientReplyVisible();

    View getPopupWindowLocationView();
}
