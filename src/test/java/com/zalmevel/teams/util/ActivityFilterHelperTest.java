package com.zalmevel.teams.util;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.app.Fragment;

import com.zalmevel.host.server.BackendStore;
import com.zalmevel.teams.BackendTestCase;
import com.zalmevel.teams.R;
import com.zalmevel.teams.activity.MainActivity;
import com.zalmevel.teams.fragment.CustomerFragment;
import com.zalmevel.teams.fragment.PersonalFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ActivityFilterHelperTest extends BackendTestCase {

    /** Back on the customer list from a page over it, its filter menu is the one filled in before. */
    @Test
    public void backOnTheListKeepsItsFilterMenu() throws Exception {
        BackendStore.User demo = loginDemo();
        MainActivity main = meTab();
        main.replaceFragment(CustomerFragment.newInstance(demo.id));
        Fragment filter = rightMenu(main);
        assertNotNull(filter);
        main.replaceFragment(PersonalFragment.newInstance());
        main.onBackPressed();
        assertSame(filter, rightMenu(main));
    }

    private static Fragment rightMenu(MainActivity main) {
        shadowOf(Looper.getMainLooper()).idle();
        return main.getSupportFragmentManager().findFragmentById(R.id.menu_frame_two);
    }
}
