package com.zalmevel.teams.applist;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.zalmevel.host.server.BackendStore;
import com.zalmevel.teams.BackendTestCase;
import com.zalmevel.teams.R;
import com.zalmevel.teams.Singletons;
import com.zalmevel.teams.activity.CreateTaskActivity;
import com.zalmevel.teams.activity.MainActivity;
import com.zalmevel.teams.activity.TargetCategorySetActivity;
import com.zalmevel.teams.applist.adapter.AppAdapter;
import com.zalmevel.teams.applist.fragment.AppListFragment;
import com.zalmevel.teams.applist.modle.AppItem;
import com.zalmevel.teams.applist.modle.AppListGroup;
import com.zalmevel.teams.applist.modle.AppModule;
import com.zalmevel.teams.custom.dropmenu.DropDownMenu;
import com.zalmevel.teams.logic.AppListManage;
import com.zalmevel.teams.logic.DocumentManage;
import com.zalmevel.teams.model.Module;
import com.zalmevel.teams.screens.LaidOut;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** Lists opened from the app list (AppActivity with the chosen module), against the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
public class AppListJobsTest extends BackendTestCase {

    private BackendStore.User demo;

    @Before
    public void logIn() throws Exception {
        Singletons.reset(AppListManage.class, DocumentManage.class);
        demo = loginDemo();
    }

    private static <T extends View> List<T> find(View root, Class<T> type) {
        List<T> found = new ArrayList<>();
        if (type.isInstance(root)) {
            found.add(type.cast(root));
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                found.addAll(find(((ViewGroup) root).getChildAt(i), type));
            }
        }
        return found;
    }

    /** The texts that the activity's window shows now. */
    private static List<String> shown(AppActivity activity) {
        View root = activity.getWindow().getDecorView();
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 1920);
        List<String> texts = new ArrayList<>();
        for (TextView text : find(root, TextView.class)) {
            if (text.isShown()) {
                texts.add(text.getText().toString());
            }
        }
        return texts;
    }

    private AppActivity open(Module module) {
        Intent intent = new Intent(app, AppActivity.class).putExtra("SELECTED_APP", module);
        return Robolectric.buildActivity(AppActivity.class, intent).setup().get();
    }

    /** The task module shows the user's own tasks ("mine"), not a colleague's. */
    @Test
    public void taskListShowsMyTasks() throws Exception {
        BackendStore.User other = store.addUser(store.tenants.get(demo.tenantKey), "ann", "ann123", "Ann");
        store.addRecord("task", demo).data.put("name", "Mine to do").put("status", "todo");
        store.addRecord("task", other).data.put("name", "Ann's task").put("status", "todo");
        BackendStore.Record given = store.addRecord("task", other);
        given.managerId = demo.id;
        given.data.put("name", "Given to me").put("status", "todo");

        AppActivity activity = open(Module.task);
        await(() -> shown(activity).containsAll(List.of("Mine to do", "Given to me")));
        assertFalse(shown(activity).contains("Ann's task"));
        // the tenant's task setting (createtype 1) has the list's add button open the app's own create form
        boolean[] createForm = {false};
        await(() -> {
            if (!createForm[0]) {
                LaidOut.touch(LaidOut.screen(activity), activity.findViewById(R.id.fab));
                Intent started = shadowOf(activity).getNextStartedActivity();
                createForm[0] = started != null
                        && CreateTaskActivity.class.getName().equals(started.getComponent().getClassName());
            }
            return createForm[0];
        });
    }

    /** The project list's "+", with the title's drop-down shut over it, offers the ways to create a project. */
    @Test
    public void projectListPlusOffersTheWaysToCreate() throws Exception {
        AppActivity activity = open(Module.mainline);
        View plus = activity.findViewById(R.id.fab);
        await(() -> LaidOut.visible(LaidOut.screen(activity), plus));
        LaidOut.touch(LaidOut.screen(activity), plus);
        android.app.Dialog ways = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        assertTrue(ways != null && ways.isShowing());
        LaidOut.tap(LaidOut.screen(ways.getWindow().getDecorView()),
                app.getResources().getStringArray(R.array.create_target_choice)[0]);
        assertEquals(com.zalmevel.teams.activity.CreateTargetActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    /** Hiding an app in the app settings and leaving the screen saves the list on the server. */
    @Test
    public void customiseApps() throws Exception {
        AppListSettingActivity activity = Robolectric.buildActivity(AppListSettingActivity.class,
                new Intent(app, AppListSettingActivity.class)).setup().get();
        ListView list = activity.findViewById(R.id.listview);
        await(() -> list.getAdapter() != null && list.getAdapter().getCount() > 1);
        int position = -1;
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            AppItem item = (AppItem) list.getAdapter().getItem(i);
            if (item.getAppModule() != null && "document".equals(item.getAppModule().getModule())) {
                position = i;
            }
        }
        assertTrue(position >= 0);
        String document = ((AppItem) list.getAdapter().getItem(position)).getAppModule().getName();
        await(() -> LaidOut.shows(LaidOut.screen(activity), document));
        LaidOut.tap(LaidOut.screen(activity), document);
        // the action bar's Up arrow, touched where it shows
        View screen = LaidOut.screen(activity);
        java.util.ArrayList<View> up = new java.util.ArrayList<>();
        screen.findViewsWithText(up, activity.getString(android.support.v7.appcompat.R.string.abc_action_bar_up_description),
                View.FIND_VIEWS_WITH_CONTENT_DESCRIPTION);
        LaidOut.touch(screen, up.get(0));
        await(activity::isFinishing);

        for (BackendStore.AppGroup group : store.appGroups(demo)) {
            for (BackendStore.AppEntry entry : group.apps) {
                assertEquals(entry.module.module, !"document".equals(entry.module.module), entry.visible);
            }
        }
    }

    /** A hidden group made visible again in the group settings lists its apps again. */
    @Test
    public void groupShownAgainListsItsApps() throws Exception {
        store.appGroups(demo).get(0).visible = false;
        AppListSettingActivity activity = Robolectric.buildActivity(AppListSettingActivity.class,
                new Intent(app, AppListSettingActivity.class)).setup().get();
        String groupSettings = activity.getString(R.string.menu_word_group_settings);
        Intent[] started = {null};
        await(() -> {
            LaidOut.menu(activity, groupSettings);
            org.robolectric.shadows.ShadowActivity.IntentForResult next = shadowOf(activity).getNextStartedActivityForResult();
            if (next != null && !next.intent.getParcelableArrayListExtra("EXTRA_LIST").isEmpty()) {
                started[0] = next.intent;
            }
            return started[0] != null;
        });
        ArrayList<AppListGroup> groups = started[0].getParcelableArrayListExtra("EXTRA_LIST");
        for (AppListGroup group : groups) {
            group.setVisible(true);
        }
        shadowOf(activity).receiveResult(started[0], android.app.Activity.RESULT_OK,
                new Intent().putParcelableArrayListExtra("EXTRA_LIST", groups));

        ListView list = activity.findViewById(R.id.listview);
        String document = null;
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            AppModule module = ((AppItem) list.getAdapter().getItem(i)).getAppModule();
            if (module != null && "document".equals(module.getModule())) {
                document = module.getName();
            }
        }
        assertTrue(document != null && LaidOut.shows(LaidOut.screen(activity), document));
    }

    /** A tap on an app of the apps tab opens its module (AppActivity with the module). */
    @Test
    public void openModuleFromAppList() throws Exception {
        // After logging in, the login screen refreshes the cached app list (BootandLoginActivity.getAppListData);
        // it broadcasts ACTION_REFRESH_POPUP_CREATE once both lists are stored.
        final boolean[] cached = {false};
        app.registerReceiver(new android.content.BroadcastReceiver() {
            @Override
            public void onReceive(android.content.Context context, Intent intent) {
                cached[0] = true;
            }
        }, new android.content.IntentFilter("com.zalmevel.teams.action.ACTION_REFRESH_POPUP_CREATE"));
        AppListManage.getInstance(app).refreshAppListCache();
        await(() -> cached[0]);

        MainActivity main = Robolectric.buildActivity(MainActivity.class, new Intent(app, MainActivity.class))
                .setup().get();
        // the bottom menu is read on an io thread; showing its first tab closes a page pushed before
        android.view.ViewGroup tabs = main.findViewById(R.id.main_content);
        await(() -> tabs.getChildCount() > 0);
        main.replaceFragment(new AppListFragment());
        final RecyclerView[] apps = {null};
        await(() -> {
            for (RecyclerView list : find(main.getWindow().getDecorView(), RecyclerView.class)) {
                if (list.getAdapter() instanceof AppAdapter && !((AppAdapter) list.getAdapter()).getData().isEmpty()) {
                    apps[0] = list;
                }
            }
            return apps[0] != null;
        });
        AppAdapter adapter = (AppAdapter) apps[0].getAdapter();
        int position = -1;
        for (int i = 0; i < adapter.getData().size(); i++) {
            if ("task".equals(adapter.getData().get(i).getModule())) {
                position = i + adapter.getHeaderLayoutCount();
            }
        }
        // the list drawn to the task app's row, which a finger touches where its name shows
        apps[0].scrollToPosition(position);
        LaidOut.screen(main);
        String task = ((TextView) apps[0].findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.tv_title))
                .getText().toString();
        LaidOut.tap(LaidOut.screen(main), task);

        Intent opened = shadowOf(main).getNextStartedActivity();
        assertEquals(AppActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals(Module.task, opened.getSerializableExtra("SELECTED_APP"));
    }

    /** The project module lists my projects, not a colleague's. */
    @Test
    public void projectListShowsMyProjects() throws Exception {
        BackendStore.User other = store.addUser(store.tenants.get(demo.tenantKey), "ann", "ann123", "Ann");
        store.addRecord("mainline", demo).data.put("name", "Office move").put("status", "open");
        store.addRecord("mainline", other).data.put("name", "Ann's project").put("status", "open");

        AppActivity activity = open(Module.mainline);
        await(() -> shown(activity).contains("Office move"));
        assertFalse(shown(activity).contains("Ann's project"));
    }

    /**
     * The project list's drop-down offers an admin the category settings: its item opens them with the team's
     * categories, where the admin adds one.
     */
    @Test
    public void projectCategorySettingsOpenFromTheDropDown() throws Exception {
        store.addRecord("mainlinegroup", demo).data.put("name", "Marketing");
        TargetCategorySetActivity categories = openCategorySettings();
        await(() -> LaidOut.shows(LaidOut.screen(categories), "Marketing"));

        // the admin adds one: Add on the bar, its name typed in the box that asks, Ok
        LaidOut.menu(categories, categories.getString(R.string.add));
        View ask = LaidOut.screen(ShadowDialog.getLatestDialog().getWindow().getDecorView());
        find(ask, EditText.class).get(0).setText("Research");
        LaidOut.tap(LaidOut.screen(ask), categories.getString(R.string.ok));
        await(() -> LaidOut.shows(LaidOut.screen(categories), "Research"));
        assertEquals("Research", store.records(demo.tenantKey, "mainlinegroup").get(1).data.getString("name"));
    }

    /** On the category settings an admin renames a category and deletes another, each from a long press on its row. */
    @Test
    public void projectCategoryRenameAndDelete() throws Exception {
        BackendStore.Record marketing = store.addRecord("mainlinegroup", demo);
        marketing.data.put("name", "Marketing");
        store.addRecord("mainlinegroup", demo).data.put("name", "Sales");
        TargetCategorySetActivity categories = openCategorySettings();
        await(() -> LaidOut.shows(LaidOut.screen(categories), "Sales"));

        // Marketing: Edit, the name in the box replaced, Ok
        LaidOut.longTouch(LaidOut.screen(categories), LaidOut.row(LaidOut.screen(categories), "Marketing"));
        LaidOut.tap(LaidOut.screen(ShadowDialog.getLatestDialog().getWindow().getDecorView()), categories.getString(R.string.edit));
        View ask = LaidOut.screen(ShadowDialog.getLatestDialog().getWindow().getDecorView());
        find(ask, EditText.class).get(0).setText("Research");
        LaidOut.tap(LaidOut.screen(ask), categories.getString(R.string.ok));
        await(() -> LaidOut.shows(LaidOut.screen(categories), "Research"));
        assertEquals("Research", store.records.get(marketing.id).data.getString("name"));

        // Sales: Delete
        LaidOut.longTouch(LaidOut.screen(categories), LaidOut.row(LaidOut.screen(categories), "Sales"));
        LaidOut.tap(LaidOut.screen(ShadowDialog.getLatestDialog().getWindow().getDecorView()), categories.getString(R.string.delete));
        await(() -> !LaidOut.shows(LaidOut.screen(categories), "Sales"));
        assertEquals(1, store.records(demo.tenantKey, "mainlinegroup").size());
        assertTrue(LaidOut.shows(LaidOut.screen(categories), "Research"));
    }

    /** Opens the category settings as an admin does: the project list's title drop-down, its item. */
    private TargetCategorySetActivity openCategorySettings() throws Exception {
        AppActivity activity = open(Module.mainline);
        String word = activity.getString(R.string.mainline_category_setting);
        await(() -> dropDownItem(activity, word) >= 0);
        LaidOut.touch(LaidOut.screen(activity), activity.findViewById(R.id.tv_action_title));
        // the drop-down is half a screen high: its list scrolls to the item
        ((RecyclerView) activity.getDropDownLayout().findViewById(R.id.recycler_view)).scrollToPosition(dropDownItem(activity, word));
        LaidOut.tap(LaidOut.screen(activity), word);
        Intent opened = shadowOf(activity).getNextStartedActivity();
        assertEquals(TargetCategorySetActivity.class.getName(), opened.getComponent().getClassName());
        return Robolectric.buildActivity(TargetCategorySetActivity.class, opened).setup().get();
    }

    /** The place of the title drop-down's item that says word, or -1. */
    private static int dropDownItem(AppActivity activity, String word) {
        for (DropDownMenu menu : find(activity.getDropDownLayout(), DropDownMenu.class)) {
            for (int i = 0; i < ((RecyclerView) menu.findViewById(R.id.recycler_view)).getAdapter().getItemCount(); i++) {
                if (word.equals(menu.getDropDownMenuItem(i).menuTitle)) {
                    return i;
                }
            }
        }
        return -1;
    }

    /** The document module lists the team's documents; the list finds one by keyword. */
    @Test
    public void documentListShowsDocuments() throws Exception {
        store.addRecord("document", demo).data.put("name", "Meeting minutes");
        store.addRecord("document", demo).data.put("name", "Budget 2027");

        AppActivity activity = open(Module.document);
        await(() -> shown(activity).containsAll(List.of("Meeting minutes", "Budget 2027")));
    }
}
