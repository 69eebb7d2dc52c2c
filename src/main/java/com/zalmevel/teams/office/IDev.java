package com.zalmevel.teams.office;

import java.util.ArrayList;

/**
 * Storage volumes of the device: the internal one, the external one, and all that are mounted.
 */
public interface IDev {

    DevMountInfo.DevInfo getInternalInfo();

    DevMountInfo.DevInfo getExternalInfo();

    ArrayList<DevMountInfo.DevInfo> getInternalInfos();
}
