package com.zalmevel.library.mlkitface;

/**
 * The progress of one liveness action: the frames that showed it, the extreme value measured so
 * far, and whether the action is done.
 */
public class ActionDetailState {

    public final String name;
    public int frameNum;
    public float diff;
    public boolean isCompleteAction;

    public ActionDetailState(String name) {
        this.name = name;
    }

    public void reSetDetailState() {
        frameNum = 0;
        diff = 0f;
        isCompleteAction = false;
    }
}
