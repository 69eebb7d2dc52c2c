package com.zalmevel.teams.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;

import com.zalmevel.host.server.BackendStore;
import com.zalmevel.teams.BackendTestCase;
import com.zalmevel.teams.R;
import com.zalmevel.teams.activity.MainActivity;
import com.zalmevel.teams.screens.LaidOut;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.TreeSet;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * The address book (the main screen's Contacts tab), with the colleagues synced from the stand-in:
 * they stand in name order under their letters, and a letter touched on the side bar moves the
 * list to the first colleague under it.
 */
@RunWith(RobolectricTestRunner.class)
public class AddressBookLettersJobTest extends BackendTestCase {

    private static final List<String> NAMES = Arrays.asList("Zoe Hart", "Mia Cole", "Amy Fox", "Wade Lin",
            "Bob Ray", "Yuri Cho", "Carl Dunn", "Xena Ward", "Eve Park", "Vic Moss", "Fay Gold", "Uma Reed",
            "Gus Kent", "Tom Ash", "Hal Ross", "Sam Tate", "Ivy Chen", "Rex Wolf", "Jon Pike", "Max Bell",
            "Kim Lau", "Ned Shaw", "Liz Hope", "Olga Finn", "Pat Nash", "Quin Rowe");

    @Test
    @Config(qualifiers = "w360dp-h640dp-xxhdpi") // a 1080x1920 phone: the window lays the list out as the finger finds it
    public void colleaguesStandInOrderUnderTheirLettersAndALetterMovesTheList() throws Exception {
        BackendStore.User demo = store.findByAccount("demo");
        for (String name : NAMES) {
            store.addUser(store.tenants.get(demo.tenantKey), name.toLowerCase().replace(' ', '.'), "pw", name)
                    .departmentId = demo.departmentId;
        }
        loginDemo();
        MainActivity main = Robolectric.buildActivity(MainActivity.class, new Intent(app, MainActivity.class))
                .setup().get();
        await(() -> LaidOut.shows(LaidOut.screen(main), main.getString(R.string.contacts)));
        LaidOut.tap(LaidOut.screen(main), main.getString(R.string.contacts));
        List<String> everyone = new ArrayList<>(NAMES);
        everyone.add(demo.name);
        everyone.sort(String::compareTo);
        await(() -> LaidOut.shownTopDown(LaidOut.screen(main), everyone).size() > 1);

        // the rows shown, top down, are the first names in order, each first of its letter under that letter
        View screen = LaidOut.screen(main);
        List<String> shown = LaidOut.shownTopDown(screen, everyone);
        assertEquals(everyone.subList(0, shown.size()), shown);
        for (String name : shown) {
            assertTrue(name + " is under its letter", LaidOut.shows(screen, name.substring(0, 1)));
        }
        assertFalse("Quin Rowe shows at first", LaidOut.shows(screen, "Quin Rowe"));

        // a finger on the bar at its Q (the bar lists the letters that have colleagues, evenly)
        List<String> letters = new ArrayList<>(new TreeSet<>(Arrays.asList(everyone.stream()
                .map(name -> name.substring(0, 1)).toArray(String[]::new))));
        LaidOut.touchLetter(screen, main.findViewById(R.id.sidebar), letters.indexOf("Q"), letters.size());
        screen = LaidOut.screen(main);
        assertTrue("Quin Rowe shows after Q is touched", LaidOut.shows(screen, "Quin Rowe"));
        assertTrue("Q heads Quin Rowe", LaidOut.shows(screen, "Q"));
    }
}
