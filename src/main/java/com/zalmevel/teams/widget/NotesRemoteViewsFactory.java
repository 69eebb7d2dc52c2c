/*
 * Supplies the rows of the notes widget list. onDataSetChanged reloads the notes for the logged-in
 * user into mNoteList. getCount and getViewAt then read that same list to build one RemoteViews
 * row per note. Each row carries the note id in a fill-in intent so a tap can open that note.
 */
package com.zalmevel.teams.widget;

import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.widget.RemoteViews;
import android.widget.RemoteViewsService;

import com.zalmevel.teams.R;
import com.zalmevel.teams.logic.DocumentManage;
import com.zalmevel.teams.model.EDocument;
import com.zalmevel.teams.util.LogUtil;
import com.zalmevel.teams.util.SharedPreferencesUtil;

import java.util.ArrayList;
import java.util.List;

class NotesRemoteViewsFactory implements RemoteViewsService.RemoteViewsFactory {
    private Context mContext;
    private int mAppWidgetId;
    private List<NotesItem> mNoteList = new ArrayList<>();

    NotesRemoteViewsFactory(Context context, Intent intent) {
        mContext = context;
        mAppWidgetId = intent
                .getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID,
                        AppWidgetManager.INVALID_APPWIDGET_ID);
    }

    @Override
    public void onCreate() {

    }

    @Override
    public void onDataSetChanged() {
        LogUtil.d(NotesAppWidgetProvider.TAG, "-----> refresh data list");
        // Cleared first so a logged-out user gets an empty list and the widget shows its empty
        // view.
        mNoteList.clear();

        if (!TextUtils.isEmpty(SharedPreferencesUtil.getLoginUserId(mContext))) {
            // Loaded with fixed arguments that allow up to 1000 notes, then converted to NotesItem
            // rows.
            List<EDocument> notes = DocumentManage
                    .getInstance(mContext)
                    .getAllNotesDocuments(SharedPreferencesUtil.getLoginUserId(mContext),
                            "mine", 1, 1000, null);
            mNoteList.addAll(NotesItem.transformDocumentList(notes));
        }
    }

    @Override
    public void onDestroy() {

    }

    @Override
    public int getCount() {
        return mNoteList.size();
    }

    @Override
    public RemoteViews getViewAt(int position) {
        RemoteViews rv = new RemoteViews(mContext.getPackageName(),
                R.layout.list_item_appwidget_notes);
        NotesItem note = mNoteList.get(position);
        rv.setTextViewText(R.id.tv_title, note.title);
        rv.setTextViewText(R.id.tv_date, note.date);

        // Merged into the provider's pending-intent template; only the note id is added here.
        Intent fillInIntent = new Intent();
        fillInIntent.putExtra("EXTRA_NOTE_ID", note.id);
        rv.setOnClickFillInIntent(R.id.appwidget_notes, fillInIntent);

        return rv;
    }

    @Override
    public RemoteViews getLoadingView() {
        // Returning null lets the widget host show its default loading view.
        return null;
    }

    @Override
    public int getViewTypeCount() {
        // Treat all items in the ListView the same
        return 1;
    }

    @Override
    public long getItemId(int position) {
        // Ids are plain positions and hasStableIds is false, so rows are not tracked across
        // reloads.
        return position;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }
}
