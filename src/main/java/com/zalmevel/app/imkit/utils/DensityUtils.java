package com.zalmevel.app.imkit.utils;

/**
 * dp to pixel conversion of the IM kit (the one of com.zalmevel.teams.imkit.utils, set up by
 * WeaverIM.init).
 */
public class DensityUtils extends com.zalmevel.teams.imkit.utils.DensityUtils {
}
