package com.zalmevel.teams.common;

/**
 * The same Gson helpers as com.zalmevel.teams.util.GsonUtil, under the name that the common
 * package's callers import.
 */
public class GsonUtil extends com.zalmevel.teams.util.GsonUtil {
}
