package com.zalmevel.app.imlib.domain;

import com.zalmevel.app.imlib.callback.result.RelInfoData;

/**
 * A related group offered for choice, and whether it is chosen.
 */
public class AssociatedRelInfoData {

    public RelInfoData data;
    public boolean checked;
}
