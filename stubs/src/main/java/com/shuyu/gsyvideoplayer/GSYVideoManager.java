// Stand-in for GSYVideoPlayer (com.shuyu.gsyvideoplayer, no served artifact): the shared player manager. This stand-in keeps
// no shared native player (the ijk engine is not available), so there is nothing to release.
package com.shuyu.gsyvideoplayer;

public final class GSYVideoManager {
    private GSYVideoManager() {
    }

    public static void releaseAllVideos() {
    }
}
