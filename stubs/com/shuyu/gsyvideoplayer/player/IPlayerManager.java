// Stand-in for GSYVideoPlayer's com.shuyu.gsyvideoplayer.player.IPlayerManager: the type of a
// decoder back end (no back end decodes here, so it has no members).
package com.shuyu.gsyvideoplayer.player;

public interface IPlayerManager {
}
