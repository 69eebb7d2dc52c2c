package com.zalmevel.app.basekit.tempStorage;

/**
 * Values that the pages of the app modules share while the process runs (BaseFragment.commonTempStorage).
 */
public class CommonTempStorage {
}
