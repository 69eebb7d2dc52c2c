package com.zalmevel.teams.activity;

import static com.zalmevel.teams.activity.FollowJobTest.laidOut;
import static com.zalmevel.teams.activity.FollowJobTest.shows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import com.zalmevel.host.server.BackendStore;
import com.zalmevel.teams.BackendTestCase;
import com.zalmevel.teams.screens.LaidOut;
import com.zalmevel.teams.R;
import com.zalmevel.teams.Singletons;
import com.zalmevel.teams.logic.DocumentManage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.List;

/** The document list's search box (AdSearchDocumentListActivity) finds a document by a word of its title. */
@RunWith(RobolectricTestRunner.class)
public class DocumentSearchJobTest extends BackendTestCase {

    @Test
    public void documentFoundByAWordOfItsTitle() throws Exception {
        Singletons.reset(DocumentManage.class);
        BackendStore.User demo = loginDemo();
        store.addRecord("document", demo).data.put("name", "Travel expenses March");
        store.addRecord("document", demo).data.put("name", "Board minutes");

        Intent intent = new Intent(app, OthersModuleActivity.class).putExtra("USER_IDS", demo.id)
                .putExtra("EXTRA_FRAGMENT_NAME", "DocumentFragment");
        OthersModuleActivity documents = Robolectric.buildActivity(OthersModuleActivity.class, intent).setup().get();
        // the list's wait view lies over the list with a search box too, with no handler, until the list is loaded
        String searchBox = app.getString(R.string.search);
        await(() -> !LaidOut.rows(LaidOut.screen(documents), searchBox).isEmpty()
                && LaidOut.rows(LaidOut.screen(documents), searchBox).stream().allMatch(View::hasOnClickListeners));
        // a second after it is loaded, the list scrolls past its header (a touch while it moves only stops it):
        // the user waits for the list to rest and scrolls back up to the search box
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        ((RecyclerView) documents.findViewById(R.id.recycler_view)).scrollToPosition(0);
        LaidOut.tap(LaidOut.screen(documents), searchBox);
        Intent opened = shadowOf(documents).getNextStartedActivity();
        assertEquals(AdSearchDocumentListActivity.class.getName(), opened.getComponent().getClassName());

        AdSearchDocumentListActivity search = Robolectric.buildActivity(AdSearchDocumentListActivity.class, opened)
                .setup().get();
        EditText box = editText(search.findViewById(R.id.search_view));
        box.setText("expenses");
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        await(() -> shows(laidOut(search), "Travel expenses March"));
        assertFalse(shows(laidOut(search), "Board minutes"));
    }

    /** Closed after a search, the search screen's callback is no longer held by the shared DocumentManage. */
    @Test
    public void closedSearchLeavesTheDocumentManager() throws Exception {
        Singletons.reset(DocumentManage.class);
        BackendStore.User demo = loginDemo();
        store.addRecord("document", demo).data.put("name", "Travel expenses March");
        ActivityController<AdSearchDocumentListActivity> search = Robolectric.buildActivity(AdSearchDocumentListActivity.class,
                new Intent(app, AdSearchDocumentListActivity.class).putExtra("EXTRA_IS_SELECT_MODELE", false)).setup();
        EditText box = editText(search.get().findViewById(R.id.search_view));
        box.setText("expenses");
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        await(() -> shows(laidOut(search.get()), "Travel expenses March"));
        Object callback = ReflectionHelpers.getField(search.get(), "callback");
        search.pause().stop().destroy();
        List<?> held = ReflectionHelpers.getField(DocumentManage.getInstance(app), "idocumentManagecallbacks");
        assertFalse(held.contains(callback));
    }

    private static EditText editText(View view) {
        if (view instanceof EditText) {
            return (EditText) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                EditText found = editText(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
