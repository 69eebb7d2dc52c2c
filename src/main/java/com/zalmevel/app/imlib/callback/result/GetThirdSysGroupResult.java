package com.zalmevel.app.imlib.callback.result;

import java.util.List;

/**
 * The system-message groups of third-party systems.
 */
public class GetThirdSysGroupResult {

    public List<ThirdSysGroup> datas;
}
