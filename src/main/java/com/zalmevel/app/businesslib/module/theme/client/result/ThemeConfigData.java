package com.zalmevel.app.businesslib.module.theme.client.result;

/**
 * The app's theme: primary colour, top bar colours (ARGB ints, 0 = unset primary colour) and the
 * alignment of the top bar's title (topBarTextGravity; 2 = centred).
 */
public class ThemeConfigData {

    public int primaryColor;
    public int topBarColor;
    public int topBarTextColor;
    public int topBarTextGravity;
}
