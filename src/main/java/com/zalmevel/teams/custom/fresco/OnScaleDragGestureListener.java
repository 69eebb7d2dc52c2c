/*
 * Callbacks that report drag offsets, a fling's start point and velocity, pinch scaling around a
 * focus point, and the end of scaling.
 */
package com.zalmevel.teams.custom.fresco;

public interface OnScaleDragGestureListener {

    public void onDrag(float dx, float dy);

    public void onFling(float startX, float startY, float velocityX,
                        float velocityY);

    public void onScale(float scaleFactor, float focusX, float focusY);
    
    public void onScaleEnd();

}
