package com.zalmevel.app.imkit.utils;

/**
 * The theme colours of the IM screens (primary and chat bubble colour), shared with
 * com.zalmevel.teams.imkit.utils.ThemeUtils.
 */
public class ImThemeUtils extends com.zalmevel.teams.imkit.utils.ThemeUtils {
}
