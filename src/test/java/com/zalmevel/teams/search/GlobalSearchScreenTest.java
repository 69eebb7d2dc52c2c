package com.zalmevel.teams.search;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.zalmevel.host.server.BackendStore;
import com.zalmevel.teams.BackendTestCase;
import com.zalmevel.teams.R;
import com.zalmevel.teams.activity.AppContainerActivity;
import com.zalmevel.teams.activity.QuickSearchBoxActivity;
import com.zalmevel.teams.model.CommonModule;
import com.zalmevel.teams.model.Module;
import com.zalmevel.teams.screens.LaidOut;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The global search as the app container opens it (CommonModule.global_search), and the message
 * centre's quick search box: a word typed into the search box is met by the names that hold it
 * (the global search's suggestions), and sent lists the task and the colleague whose names hold it.
 */
@RunWith(RobolectricTestRunner.class)
public class GlobalSearchScreenTest extends BackendTestCase {

    @Test
    public void wordListsTaskAndColleague() throws Exception {
        BackendStore.User demo = store.findByAccount("demo");
        store.addUser(store.tenants.get(demo.tenantKey), "harbour", "har123", "Harbour Keeper");
        BackendStore.Record task = store.addRecord("task", demo);
        task.data.put("name", "Harbour crane inspection");
        store.addRecord("task", demo).data.put("name", "Quarterly plan");
        loginDemo();
        Intent intent = AppContainerActivity.getIntent(app, CommonModule.global_search.fragment,
                app.getString(R.string.overall_search));
        AppContainerActivity activity = Robolectric.buildActivity(AppContainerActivity.class, intent).setup().get();

        // while the word is typed, the names that hold it are offered
        String offered = typeAndSearch(activity, "harbour");
        org.junit.Assert.assertTrue(offered, offered.contains("Harbour crane inspection") && offered.contains("Harbour Keeper"));

        await(() -> {
            View screen = LaidOut.screen(activity);
            return LaidOut.shows(screen, "Harbour crane inspection") && LaidOut.shows(screen, "Harbour Keeper");
        });
        // the sections are headed by their modules' names and counts
        org.junit.Assert.assertTrue(LaidOut.shows(LaidOut.screen(activity), "Task(1)") && LaidOut.shows(LaidOut.screen(activity), "Colleague(1)"));
        // a tap on the task's row opens the task
        LaidOut.tap(LaidOut.screen(activity), "Harbour crane inspection");
        Intent opened = shadowOf(app).getNextStartedActivity();
        assertEquals(task.id, opened.getStringExtra("TASK_ID"));
    }

    /** A section of more than three hits shows three and "see more", whose tap lists the fourth. */
    @Test
    public void seeMoreShowsTheFourthHit() throws Exception {
        BackendStore.User demo = store.findByAccount("demo");
        for (int i = 1; i <= 4; i++) {
            store.addRecord("task", demo).data.put("name", "Harbour job " + i);
        }
        loginDemo();
        Intent intent = AppContainerActivity.getIntent(app, CommonModule.global_search.fragment,
                app.getString(R.string.overall_search));
        AppContainerActivity activity = Robolectric.buildActivity(AppContainerActivity.class, intent).setup().get();
        typeAndSearch(activity, "harbour");
        String more = app.getString(R.string.global_search_result_more_hint, app.getString(Module.task.getShortNameRes()));
        await(() -> LaidOut.shows(LaidOut.screen(activity), more));
        org.junit.Assert.assertFalse(LaidOut.shows(LaidOut.screen(activity), "Harbour job 1"));

        LaidOut.tap(LaidOut.screen(activity), more);
        await(() -> LaidOut.shows(LaidOut.screen(activity), "Harbour job 1"));
    }

    /** A comment hit shows its related items, those without a module too, each by its name. */
    @Test
    public void commentHitListsRelatedItemsWithoutModule() throws Exception {
        BackendStore.User demo = store.findByAccount("demo");
        BackendStore.Record task = store.addRecord("task", demo);
        task.data.put("name", "Quarterly plan");
        store.addRecord("comment", demo).data.put("targetId", task.id).put("module", "task")
                .put("content", "Harbour berth booked")
                .put("relevances", new org.json.JSONArray()
                        .put(new org.json.JSONObject().put("targetId", "r1").put("targetName", "Pier one"))
                        .put(new org.json.JSONObject().put("targetId", "r2").put("targetName", "Pier two")));
        loginDemo();
        Intent intent = AppContainerActivity.getIntent(app, CommonModule.global_search.fragment,
                app.getString(R.string.overall_search));
        AppContainerActivity activity = Robolectric.buildActivity(AppContainerActivity.class, intent).setup().get();
        EditText search = activity.findViewById(R.id.et_search);
        search.setText("harbour");
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);

        await(() -> LaidOut.shows(LaidOut.screen(activity), "Pier one") && LaidOut.shows(LaidOut.screen(activity), "Pier two"));
    }

    @Test
    public void messageCentreSearchBoxListsTaskAndColleague() throws Exception {
        BackendStore.User demo = store.findByAccount("demo");
        store.addUser(store.tenants.get(demo.tenantKey), "harbour", "har123", "Harbour Keeper");
        store.addRecord("task", demo).data.put("name", "Harbour crane inspection");
        loginDemo();
        // the message centre's search row opens the quick search box
        QuickSearchBoxActivity activity = Robolectric.buildActivity(QuickSearchBoxActivity.class).setup().get();

        EditText search = activity.findViewById(R.id.et_key);
        search.setText("harbour");
        search.onEditorAction(EditorInfo.IME_ACTION_SEND);

        View content = activity.findViewById(R.id.content_fragment);
        await(() -> {
            String shown = shown(content);
            return shown.contains("Harbour crane inspection") && shown.contains("Harbour Keeper");
        });
        // the sections are headed by their names and counts
        String shown = shown(content);
        org.junit.Assert.assertTrue(shown, shown.contains("Task(1)") && shown.contains("Colleagues(1)"));
    }

    /** Types the word into the search field and waits for the names offered for it, which it gives; then sends it. */
    private static String typeAndSearch(AppContainerActivity activity, String word) throws InterruptedException {
        EditText search = activity.findViewById(R.id.et_search);
        search.setText(word);
        View suggestions = activity.findViewById(R.id.suggest_list);
        await(() -> suggestions.isShown() && shown(suggestions).toLowerCase().contains(word));
        String offered = shown(suggestions);
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        return offered;
    }

    /** The texts of the laid-out results, joined. */
    private static String shown(View view) {
        view.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 1080, 1920);
        StringBuilder out = new StringBuilder();
        collect(view, out);
        return out.toString();
    }

    private static void collect(View view, StringBuilder out) {
        if (view instanceof TextView) {
            out.append(((TextView) view).getText()).append(' ');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }
}
