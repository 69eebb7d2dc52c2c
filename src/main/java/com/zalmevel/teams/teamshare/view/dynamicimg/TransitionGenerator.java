/*
 * Declares one operation that produces the next Transition from a drawable's bounds and the
 * viewport.
 */
package com.zalmevel.teams.teamshare.view.dynamicimg;

import android.graphics.RectF;

public interface TransitionGenerator {

    public Transition generateNextTransition(RectF drawableBounds, RectF viewport);

}
