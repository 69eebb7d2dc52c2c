package com.zalmevel.teams.custom.swiperefresh.processor;

/**
 * Overscroll回弹动画
 */
public interface IAnimOverScroll
{
    /**
     * @param vy used for animation
     * @param time used for animation
     */
    void animOverScrollTop(float vy, int time);

    /**
     * @param vy used for animation
     * @param time used for animation
     */
    void animOverScrollBottom(float vy, int time);
}
