package com.zalmevel.teams.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.widget.RemoteViewsService;

import com.zalmevel.teams.BackendTestCase;
import com.zalmevel.teams.logic.BaseDocumentManageCalllback;
import com.zalmevel.teams.logic.DocumentManage;
import com.zalmevel.teams.logic.FreshManages;
import com.zalmevel.teams.model.EDocument;

import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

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
}
