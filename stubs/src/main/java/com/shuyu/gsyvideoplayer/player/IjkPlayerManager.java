// Stand-in for GSYVideoPlayer (com.shuyu.gsyvideoplayer, no served artifact): names the ijkplayer engine (its natives are not
// available here; the choice is only recorded by PlayerFactory).
package com.shuyu.gsyvideoplayer.player;

public class IjkPlayerManager {
}
