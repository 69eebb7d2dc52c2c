/*
 * Home-screen widget that lists the user's notes. onUpdate binds each widget's RemoteViews, with
 * setting, refresh and add buttons and a list backed by NotesWidgetService. A refresh asks
 * DocumentManage for the note list. Its callback then calls notifyAppWidgetViewDataChanged, which
 * makes the list factory reload. Each refresh also re-arms an alarm that sends ACTION_REFRESH
 * again after the interval stored in preferences.
 */
package com.zalmevel.teams.widget;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.widget.RemoteViews;

import com.zalmevel.teams.R;
import com.zalmevel.teams.activity.CreateNoteActivity;
import com.zalmevel.teams.activity.NotesAppWidgetSettingActivity;
import com.zalmevel.teams.activity.NotesDetailActivity;
import com.zalmevel.teams.logic.BaseDocumentManageCalllback;
import com.zalmevel.teams.logic.DocumentManage;
import com.zalmevel.teams.logic.impl.IDocumentManageCallback;
import com.zalmevel.teams.model.EDocument;
import com.zalmevel.teams.util.SharedPreferencesUtil;

import java.util.List;

/**
 * Notes 应用 Widget
 *
 */
public class NotesAppWidgetProvider extends AppWidgetProvider {
    public static final String TAG = NotesAppWidgetProvider.class.getSimpleName();

    public static final String ACTION_REFRESH = "com.zalmevel.teams.widget.ACTION_REFRESH_NOTES";

    // 当Widget挂件设置窗口改变时执行的action
    public static final String ACTION_SETTING_CHANGED = "com.zalmevel.teams.widget.ACTION_SETTING_CHANGED";

    /**
     * Assigned at the start of onReceive so the callback below has a context when the fetch
     * completes.
     */
    private Context mContext;

    /**
     * Registered as DocumentManage's widget callback in getNoteList; on success it only signals
     * the list to reload, and the factory reads the notes itself.
     */
    private IDocumentManageCallback mCallback = new BaseDocumentManageCalllback() {

        @Override
        public void onGetNoteListSuccess(List<EDocument> notes) {
            super.onGetNoteListSuccess(notes);
            notifyListViewDataChanged(mContext);
        }
    };

    public static void sendRefreshBroadcast(Context context) {
        Intent intent = new Intent(ACTION_REFRESH);
        context.sendBroadcast(intent);
    }

    private void notifyListViewDataChanged(Context context) {
        AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
        int[] appWidgetIds = appWidgetManager.getAppWidgetIds(new ComponentName(context, NotesAppWidgetProvider.class));

        // Notifying lv_notes makes each widget's remote list call onDataSetChanged on its factory.
        appWidgetManager.notifyAppWidgetViewDataChanged(appWidgetIds, R.id.lv_notes);
    }

    private void updateAppWidget(Context context, AppWidgetManager appWidgetManager, int appWidgetId) {
        // Construct the RemoteViews object
        RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.notes_app_widget);

        PendingIntent settingPendingIntent = PendingIntent.getActivity(context, 0, new Intent(context, NotesAppWidgetSettingActivity.class), 0);
        views.setOnClickPendingIntent(R.id.iv_setting, settingPendingIntent);

        PendingIntent refreshPendingIntent = getRefreshPendingIntent(context);
        views.setOnClickPendingIntent(R.id.iv_refresh, refreshPendingIntent);

        Intent createNoteIntent = new Intent(context, CreateNoteActivity.class);
        PendingIntent addNotePendingIntent = PendingIntent.getActivity(context, 0, createNoteIntent, 0);
        views.setOnClickPendingIntent(R.id.iv_add, addNotePendingIntent);

        Intent serviceIntent = new Intent(context, NotesWidgetService.class);
        serviceIntent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);
        // Extras are ignored by Intent.filterEquals, so copying the intent into its data URI makes
        // each widget id's service intent distinct, and widgets do not share one factory.
        serviceIntent.setData(Uri.parse(serviceIntent.toUri(Intent.URI_INTENT_SCHEME)));

        views.setRemoteAdapter(R.id.lv_notes, serviceIntent);

        views.setEmptyView(R.id.lv_notes, R.id.tv_empty);

        Intent targetIntent = new Intent(context, NotesDetailActivity.class);

        PendingIntent targetPendingIntent = PendingIntent.getActivity(context, 0, targetIntent,
                PendingIntent.FLAG_UPDATE_CURRENT);

        // Each row's fill-in intent, which carries EXTRA_NOTE_ID, is merged into this template, so
        // a row tap opens NotesDetailActivity for that note.
        views.setPendingIntentTemplate(R.id.lv_notes, targetPendingIntent);

        // Instruct the widget manager to update the widget
        appWidgetManager.updateAppWidget(appWidgetId, views);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // super.onReceive dispatches to onUpdate and onEnabled, so mContext must be set before it.
        mContext = context;
        super.onReceive(context, intent);

        String action = intent.getAction();

        if (ACTION_REFRESH.equals(action)) {
            getNoteList(context);
        } else if (ACTION_SETTING_CHANGED.equals(action)) {
            scheduleNextRefresh(context);
        }
    }

    @Override
    public void onEnabled(Context context) {
        super.onEnabled(context);

        getNoteList(context);
    }

    /**
     * With no logged-in user it only notifies the list, so the factory clears itself and the empty
     * view shows. Otherwise it starts a fetch whose result arrives through mCallback and re-arms
     * the refresh alarm.
     */
    private void getNoteList(Context context) {
        String userId = SharedPreferencesUtil.getLoginUserId(context);

        if (TextUtils.isEmpty(userId)) {
            notifyListViewDataChanged(context);
            return;
        }

        DocumentManage manage = DocumentManage.getInstance(context);
        manage.setWidgetCallback(mCallback);
        manage.getNoteList();

        scheduleNextRefresh(context);
    }

    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        // There may be multiple widgets active, so update all of them
        getNoteList(context);

        // A user may place several widgets; each id gets its own views and remote adapter.
        for (int appWidgetId : appWidgetIds) {
            updateAppWidget(context, appWidgetManager, appWidgetId);
        }
    }

    private PendingIntent getRefreshPendingIntent(Context context) {
        Intent refreshIntent = new Intent(ACTION_REFRESH);
        return PendingIntent.getBroadcast(context, 0, refreshIntent, PendingIntent.FLAG_UPDATE_CURRENT);
    }

    /**
     * Cancelling first drops any alarm already armed for the same refresh broadcast, so only one
     * is armed. From KitKat on, set is inexact, so setExact is used there to fire at the chosen
     * time.
     */
    private void scheduleNextRefresh(Context context) {
        PendingIntent pendingIntent = getRefreshPendingIntent(context);

        long updateInterval = getUpdateInterval(context);

        long nextRefreshTime = System.currentTimeMillis() + updateInterval;
        AlarmManager alarm = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        alarm.cancel(pendingIntent);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT){
            alarm.setExact(AlarmManager.RTC_WAKEUP, nextRefreshTime, pendingIntent);
        } else {
            alarm.set(AlarmManager.RTC_WAKEUP, nextRefreshTime, pendingIntent);
        }
    }

    private long getUpdateInterval(Context context) {
        int intervalInMins = SharedPreferencesUtil.getNotesAppWidgetRefreshInterval(context);

        // Minutes become milliseconds; for example 30 minutes gives 30 * 60 * 1000 = 1,800,000 ms.
        return intervalInMins * 60 * 1000;
    }
}
