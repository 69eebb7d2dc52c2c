/*
 * Callback that receives the new zoom factor and the focal point of each scale change.
 */
package com.zalmevel.teams.custom.fresco;

public interface OnScaleChangeListener {

    public void onScaleChange(float scaleFactor, float focusX, float focusY);

}
