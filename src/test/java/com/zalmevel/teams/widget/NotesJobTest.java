package com.zalmevel.teams.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;

import android.app.Dialog;
import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.widget.RemoteViewsService;

import com.zalmevel.teams.BackendTestCase;
import com.zalmevel.teams.R;
import com.zalmevel.teams.activity.NotesAppWidgetSettingActivity;
import com.zalmevel.teams.logic.BaseDocumentManageCalllback;
import com.zalmevel.teams.logic.DocumentManage;
import com.zalmevel.teams.logic.FreshManages;
import com.zalmevel.teams.model.EDocument;
import com.zalmevel.teams.screens.LaidOut;
import com.zalmevel.teams.util.SharedPreferencesUtil;

import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** Notes: one made as CreateNoteActivity makes it, then listed by the notes widget. */
@RunWith(RobolectricTestRunner.class)
public class NotesJobTest extends BackendTestCase {

    @Test
    public void noteIsCreatedAndShownInTheWidgetList() throws Exception {
        loginDemo();
        DocumentManage manage = new DocumentManage(app);
        AtomicReference<EDocument> created = new AtomicReference<>();
        manage.createNote("Shopping", "Milk, eggs").subscribe(created::set, Throwable::printStackTrace);
        await(() -> created.get() != null);
        assertEquals("Shopping", created.get().getName());

        AtomicReference<EDocument> untitled = new AtomicReference<>(new EDocument());
        manage.createNote("", "no title").subscribe(untitled::set, Throwable::printStackTrace);
        await(() -> untitled.get() == null);

        AtomicReference<List<EDocument>> listed = new AtomicReference<>();
        manage.setWidgetCallback(new BaseDocumentManageCalllback() {
            @Override
            public void onGetNoteListSuccess(List<EDocument> notes) {
                listed.set(notes);
            }
        });
        manage.getNoteList();
        await(() -> listed.get() != null);
        assertEquals(1, listed.get().size());

        // The widget's list takes DocumentManage from its static field, which may keep an earlier test's context.
        FreshManages.reset(DocumentManage.class);
        NotesWidgetService service = Robolectric.buildService(NotesWidgetService.class).create().get();
        Intent intent = new Intent().putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, 7);
        RemoteViewsService.RemoteViewsFactory factory = service.onGetViewFactory(intent);
        factory.onDataSetChanged();
        assertEquals(1, factory.getCount());
        assertNotNull(factory.getViewAt(0));
    }

    /** The widget's own refresh interval, confirmed with the field left empty, keeps the interval. */
    @Test
    public void emptyOwnRefreshIntervalKeepsTheInterval() throws Exception {
        loginDemo();
        NotesAppWidgetSettingActivity setting = Robolectric.buildActivity(NotesAppWidgetSettingActivity.class).setup().get();
        int before = SharedPreferencesUtil.getNotesAppWidgetRefreshInterval(setting);
        LaidOut.touch(LaidOut.screen(setting), setting.findViewById(R.id.fv_self_define));
        Dialog input = ShadowDialog.getLatestDialog();
        LaidOut.tap(LaidOut.screen(input.getWindow().getDecorView()), setting.getString(R.string.confirm));
        assertFalse(input.isShowing());
        assertEquals(before, SharedPreferencesUtil.getNotesAppWidgetRefreshInterval(setting));
    }
}
