/*
 * Contract for one stage of touch handling: raw dispatch, intercept and handle calls, plus finger
 * callbacks for down, scroll with running totals since down, up and fling.
 */
package com.zalmevel.teams.custom.swiperefresh.processor;

import android.view.MotionEvent;

public interface IDecorator
{
    boolean dispatchTouchEvent(MotionEvent ev);
    boolean dealTouchEvent(MotionEvent ev);
    boolean interceptTouchEvent(MotionEvent ev);
    void onFingerDown(MotionEvent ev);
    void onFingerScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY, float totalX, float totalY);
    void onFingerUp(MotionEvent downEvent, boolean nowVy);
    void onFingerFling(MotionEvent downEvent, MotionEvent upEvent,float distanceX, float distanceY);
}
