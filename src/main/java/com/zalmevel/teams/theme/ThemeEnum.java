/*
 * Lists the selectable app themes and pairs each with a style resource and two colour resources.
 * ThemeUtils stores a constant by its name() and reads the style and colours back from it.
 */
package com.zalmevel.teams.theme;

import android.support.annotation.ColorRes;
import android.support.annotation.StyleRes;

import com.zalmevel.teams.R;

/**
 * Constants are persisted by name, so renaming one makes stored preferences fail to resolve
 * through valueOf.
 */
public enum ThemeEnum {
    white(R.style.AppTheme_Default, R.color.white, R.color.white),
    blue(R.style.AppTheme_Blue, R.color.bluePrimary, R.color.bluePrimaryLight),
    red(R.style.AppTheme_Red, R.color.redPrimary, R.color.redPrimaryLight),
    orange(R.style.AppTheme_Orange, R.color.orangePrimary, R.color.orangePrimaryLight),
    green(R.style.AppTheme_Green, R.color.greenPrimary, R.color.greenPrimaryLight),
    purple(R.style.AppTheme_Purple, R.color.purplePrimary, R.color.purplePrimaryLight),
    black(R.style.AppTheme_Black, R.color.blackPrimary, R.color.blackPrimaryLight),

    mid_autumn_festival(R.style.AppTheme_MidAutumn, R.color.midAutumnPrimary, R.color.midAutumnPrimaryLight),
    national_day(R.style.AppTheme_NationalDay, R.color.nationalDayPrimary, R.color.nationalDayPrimary),
    ;

    /**
     * Fields are package-private; ThemeUtils reads colorPrimary directly as well as through the
     * getter.
     */
    @StyleRes
    int theme;

    @ColorRes
    int colorPrimary;

    @ColorRes
    int colorPrimaryLight;

    ThemeEnum(@StyleRes int themeRes, @ColorRes int colorPrimaryRes, @ColorRes int colorPrimaryLightRes) {
        this.theme = themeRes;
        this.colorPrimary = colorPrimaryRes;
        this.colorPrimaryLight = colorPrimaryLightRes;
    }

    @StyleRes
    public int getTheme() {
        return theme;
    }

    /**
     * Returns a colour resource id, not a resolved colour; pass it through ContextCompat.getColor
     * to get ARGB.
     */
    public int getColorPrimary() {
        return colorPrimary;
    }

    public int getColorPrimaryLight() {
        return colorPrimaryLight;
    }

    /**
     * Only these two constants count as festival themes; a new festival constant must be added
     * here too.
     */
    public static boolean isFestivalTheme(ThemeEnum themeEnum) {
        return themeEnum == mid_autumn_festival || themeEnum == national_day;
    }
}
