package com.zalmevel.teams.teamshare.view.dynamicimg;

import android.graphics.RectF;

/**
 * 一次从起始区域到目标区域的平移缩放过渡
 */
public class Transition {

    private final RectF mSrcRect;
    private final RectF mDstRect;
    private final long mDuration;

    public Transition(RectF srcRect, RectF dstRect, long duration) {
        mSrcRect = srcRect;
        mDstRect = dstRect;
        mDuration = duration;
    }

    public RectF getSourceRect() {
        return mSrcRect;
    }

    public RectF getDestinyRect() {
        return mDstRect;
    }

    public long getDuration() {
        return mDuration;
    }
}
