package com.zalmevel.teams.activity;

import static org.junit.Assert.assertEquals;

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
        activity.onItemClick(null, null, 1);
        assertEquals(ThemeEnum.blue, ThemeUtils.getCurrentTheme());

        ThemeUtils.init();
        assertEquals(ThemeEnum.blue, ThemeUtils.getCurrentTheme());
    }
}
