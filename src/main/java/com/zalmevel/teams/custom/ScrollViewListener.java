/*
 * Callback fired when an ObservableScrollView stops scrolling, given new and old offsets.
 */
package com.zalmevel.teams.custom;

public interface ScrollViewListener {
    
    void onScrollEnded(ObservableScrollView scrollView, int x, int y, int oldx, int oldy);
    
}
