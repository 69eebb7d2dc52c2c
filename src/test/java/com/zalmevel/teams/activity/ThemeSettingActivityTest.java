package com.zalmevel.teams.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.zalmevel.teams.R;
import com.zalmevel.teams.screens.LaidOut;
import com.zalmevel.teams.theme.ThemeEnum;
import com.zalmevel.teams.theme.ThemeUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The theme setting: a theme picked on ThemeSettingActivity is kept and is the theme of the next start. */
@RunWith(RobolectricTestRunner.class)
public class ThemeSettingActivityTest {

    @Test
    public void pickedThemeIsKeptForTheNextStart() {
        ThemeSettingActivity activity = Robolectric.buildActivity(ThemeSettingActivity.class).setup().get();
        // the second colour of the laid-out grid is tapped
        android.support.v7.widget.RecyclerView grid = activity.findViewById(R.id.pure_theme_list_view);
        android.view.View screen = LaidOut.screen(activity);
        android.view.View row = grid.getChildAt(1);
        assertTrue(LaidOut.visible(screen, row));
        LaidOut.touch(screen, row);
        assertEquals(ThemeEnum.blue, ThemeUtils.getCurrentTheme());

        ThemeUtils.init();
        assertEquals(ThemeEnum.blue, ThemeUtils.getCurrentTheme());
    }
}
