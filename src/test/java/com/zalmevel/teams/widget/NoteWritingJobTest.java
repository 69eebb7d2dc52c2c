package com.zalmevel.teams.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RemoteViewsService;

import com.zalmevel.host.server.BackendStore;
import com.zalmevel.teams.BackendTestCase;
import com.zalmevel.teams.R;
import com.zalmevel.teams.activity.CreateNoteActivity;
import com.zalmevel.teams.activity.NotesDetailActivity;
import com.zalmevel.teams.logic.DocumentManage;
import com.zalmevel.teams.logic.FreshManages;
import com.zalmevel.teams.screens.LaidOut;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** A note written from the notes widget's add button (CreateNoteActivity) is saved, opened and listed. */
@RunWith(RobolectricTestRunner.class)
public class NoteWritingJobTest extends BackendTestCase {

    @Test
    public void noteWrittenFromTheWidgetIsListed() throws Exception {
        BackendStore.User demo = loginDemo();
        FreshManages.reset(DocumentManage.class);
        AppWidgetManager manager = AppWidgetManager.getInstance(app);
        int widgetId = shadowOf(manager).createWidget(NotesAppWidgetProvider.class, R.layout.notes_app_widget);
        // the home screen shows the widget; a finger on its add icon
        View widget = shadowOf(manager).getViewFor(widgetId);
        android.app.Activity home = Robolectric.buildActivity(android.app.Activity.class).setup().get();
        home.setContentView(widget);
        LaidOut.touch(LaidOut.screen(home), widget.findViewById(R.id.iv_add));
        Intent add = shadowOf(app).getNextStartedActivity();
        assertEquals(CreateNoteActivity.class.getName(), add.getComponent().getClassName());

        CreateNoteActivity activity = Robolectric.buildActivity(CreateNoteActivity.class, add).setup().get();
        ((EditText) activity.findViewById(R.id.note_title)).setText("Groceries");
        ((EditText) activity.findViewById(R.id.note_content)).setText("Milk and bread");
        // the save button is labelled and has a height on the laid-out screen
        View screen = activity.getWindow().getDecorView();
        screen.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        screen.layout(0, 0, 1080, 1920);
        Button save = activity.findViewById(R.id.btn_save_note);
        assertTrue(save.isShown() && save.getHeight() > 0);
        assertEquals(activity.getString(R.string.save), save.getText().toString());
        LaidOut.tap(screen, activity.getString(R.string.save));
        await(activity::isFinishing);

        assertEquals("Groceries", store.records(demo.tenantKey, "note").get(0).data.getString("name"));
        Intent opened = shadowOf(activity).getNextStartedActivity();
        assertEquals(NotesDetailActivity.class.getName(), opened.getComponent().getClassName());

        FreshManages.reset(DocumentManage.class);
        NotesWidgetService service = Robolectric.buildService(NotesWidgetService.class).create().get();
        RemoteViewsService.RemoteViewsFactory notes = service.onGetViewFactory(
                new Intent().putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, widgetId));
        // the widget's own refresh (getNoteList) stores the list on an io thread
        await(() -> {
            notes.onDataSetChanged();
            return notes.getCount() == 1;
        });
    }
}
