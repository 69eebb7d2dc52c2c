package com.zalmevel.teams.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import com.zalmevel.host.server.BackendStore;
import com.zalmevel.teams.BackendTestCase;
import com.zalmevel.teams.R;
import com.zalmevel.teams.activity.CreateTaskActivity;
import com.zalmevel.teams.activity.SelectUserActivity;
import com.zalmevel.teams.activity.TaskActivity;
import com.zalmevel.teams.screens.LaidOut;

import java.util.ArrayList;
import java.util.List;
import java.util.TreeSet;
import java.util.stream.Collectors;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The people picker's letter bar, as a finger finds it in a task's participants picker. */
@RunWith(RobolectricTestRunner.class)
public class PeoplePickerLettersJobTest extends BackendTestCase {

    private static final String[] NAMES = {"Adam Bell", "Bella Cruz", "Carl Dunn", "Eva Ford", "Finn Gray",
            "Gina Hart", "Hugo Ives", "Ida James", "Jack Kerr", "Kate Lane", "Liam Moss", "Mia Nash",
            "Noah Owen", "Olga Park", "Paul Quinn", "Rosa Stone", "Sam Todd", "Tina Vale", "Zoe Young"};

    /**
     * On a 1080x1920 phone, a task's "Participants" opens the picker; Zoe, last in the list, does not
     * show until a finger touches her letter "Z" on the bar at the list's right edge; a finger on her
     * row then ticks her, and Ok brings her back to the task screen's participants. The rows stand in
     * name order, before the touch and after it.
     */
    @Test
    @Config(qualifiers = "w360dp-h640dp-xxhdpi")
    public void letterTouchedBringsItsColleagueToBePicked() throws Exception {
        BackendStore.User demo = store.findByAccount("demo");
        List<String> people = new ArrayList<>(List.of(demo.name));
        for (String name : NAMES) {
            store.addUser(store.tenants.get(demo.tenantKey), name.toLowerCase().replace(' ', '.'), "pw", name)
                    .departmentId = demo.departmentId;
            people.add(name);
        }
        loginDemo();
        CreateTaskActivity create = Robolectric.buildActivity(CreateTaskActivity.class,
                new Intent(app, CreateTaskActivity.class).putExtra("TASK_TITLE", "Plan the fair")).setup().get();
        LaidOut.menu(create, create.getString(R.string.ok));
        await(create::isFinishing);
        BackendStore.Record task = store.records.get(shadowOf(create).getResultIntent().getStringExtra("TASK_ID"));
        TaskActivity screen = Robolectric.buildActivity(TaskActivity.class,
                new Intent(app, TaskActivity.class).putExtra("TASK_ID", task.id)).setup().get();
        await(() -> "Plan the fair".contentEquals(((TextView) screen.findViewById(R.id.tv_task_title)).getText()));
        LaidOut.tap(LaidOut.screen(screen), screen.getString(R.string.join_user));
        Intent opened = shadowOf(screen).getNextStartedActivityForResult().intent;
        SelectUserActivity picker = Robolectric.buildActivity(SelectUserActivity.class, opened).setup().get();
        await(() -> LaidOut.shows(LaidOut.screen(picker), "Adam Bell"));
        assertFalse(LaidOut.shows(LaidOut.screen(picker), "Zoe Young"));

        // the rows that show, top to bottom, are the first colleagues in name order
        List<String> shown = LaidOut.shownTopDown(LaidOut.screen(picker), people);
        assertEquals(people.stream().sorted().limit(shown.size()).collect(Collectors.toList()), shown);

        TreeSet<Character> letters = new TreeSet<>();
        for (String name : people) {
            letters.add(name.charAt(0));
        }
        LaidOut.touchLetter(LaidOut.screen(picker), picker.findViewById(R.id.sidebar), new ArrayList<>(letters).indexOf('Z'),
                letters.size());
        await(() -> LaidOut.shows(LaidOut.screen(picker), "Zoe Young"));
        List<String> last = LaidOut.shownTopDown(LaidOut.screen(picker), people);
        assertEquals(people.stream().sorted().skip(people.size() - last.size()).collect(Collectors.toList()), last);
        LaidOut.tap(LaidOut.screen(picker), "Zoe Young");
        LaidOut.menu(picker, app.getString(R.string.ok));
        await(picker::isFinishing);
        assertEquals(List.of(store.findByAccount("zoe.young").id),
                shadowOf(picker).getResultIntent().getStringArrayListExtra("USER_IDS"));
        shadowOf(screen).receiveResult(opened, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        await(() -> LaidOut.shows(LaidOut.screen(screen), "Zoe Young"));
        await(() -> task.watcherIds.contains(store.findByAccount("zoe.young").id));
    }
}
