/*
 * Wraps a list of long ids in a single parameter object.
 */
package com.zalmevel.app.schedulelib.sdk.param;

import java.util.List;

public class NidListParam {

    public List<Long> nids;

    public NidListParam(List<Long> nids) {
        this.nids = nids;
    }
}
