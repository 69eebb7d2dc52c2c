/*
 * Gives the scan dialog its list and root view, and reports cancel clicks, row clicks and refresh
 * requests to a listener.
 */
package com.mividex.esbtscanner.ui;

import android.view.View;
import android.widget.ListView;

public interface IEsUIScannerView {
    public interface ViewEventListener {
        void onClickCancel();

        void onItemClick(int index);

        void onRefresh();
    }

    ListView getListView();

    View getContentView();

    void setViewEventListener(ViewEventListener listener);
}
