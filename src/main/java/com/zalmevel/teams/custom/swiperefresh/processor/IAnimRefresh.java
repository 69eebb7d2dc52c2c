package com.zalmevel.teams.custom.swiperefresh.processor;

/**
 * Header and footer animations of the refresh layout. The ByMove methods follow the finger while
 * it drags. The others run after release: they either hide the view, hold it at the refresh or
 * load position, or bring it back once the work ends.
 */
public interface IAnimRefresh
{
    /**
     * scroll head&refresh view when finger slide up until head&refresh view become empty
     */
    void scrollHeadByMove(float ollydelta);

    /**
     * scroll bottom view when finger slide up until bottom view become empty
     */
    void scrollBottomByMove(float ollydelta);

    /**
     * while head view was not to pull height, but you release your finger, so the head&refresh view will animate to hide
     * @param vy : is used for animation
     */
    void animHeadHideByVy(int vy);

    /**
     * while bottom view was not to pull height, but you release your finger, so the bottom view will animate to hide
     * @param vy : is used for animation
     */
    void animBottomHideByVy(int vy);

    /**
     * while head view was to pull height, you will release your finger to hold header indicator at the end
     * so header will animate to a specific position
     */
    void animHeadToRefresh();

    /**
     * while bottom view was to pull height, you will release your finger to hold bottom indicator at the end
     * so bottom will animate to a specific position
     */
    void animBottomToLoad();

    /**
     * header back animation
     * @param success judge head back result
     */
    void animHeadBack(boolean success);

    /**
     * bottom back animation
     * @param success judge bottom back result
     */
    void animBottomBack(boolean success);
}
