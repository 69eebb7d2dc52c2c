package com.zalmevel.teams.widget;

import android.content.Intent;
import android.widget.RemoteViewsService;

/**
 * NotesWidgetService just returns a RemoteViewsFactory. Its job is to represent
 * our data as a list of views (each represented by a RemoteViews object),
 * capable of being inserted into a collection view (ListView, GridView, etc.).
 */
public class NotesWidgetService extends RemoteViewsService {
    public static final String TAG = "NotesWidgetService";

    @Override
    public RemoteViewsFactory onGetViewFactory(Intent intent) {
        // The application context is passed, so the factory does not hold the service. The intent
        // carries the widget id set in updateAppWidget.
        return new NotesRemoteViewsFactory(this.getApplicationContext(),
                intent);
    }
}
