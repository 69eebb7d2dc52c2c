/*
 * Holds a list of long ids as one object, storing the given list reference.
 */
package com.zalmevel.app.schedulelib.sdk.param;

import java.util.List;

public class SidListParam {

    public List<Long> sids;

    public SidListParam(List<Long> sids) {
        this.sids = sids;
    }
}
