/*
 * Stand-in for the YouTube, Wistia and Vimeo embed players (their scripts are outside services):
 * a plain page with an HTML5 video of the stream's url, offering the functions the app's
 * WebPlayerCommands call and reporting to the app's PlayerStateManager as the embeds do.
 */
package com.brivivel.android.app.utils.stream.webplayer.templates

import android.content.Context
import android.text.TextUtils
import org.json.JSONObject

abstract class WebPlayer(private val type: String, private val id: String, private val url: String) {
    protected abstract val autoPlay: Boolean
    protected abstract val controls: Boolean
    protected abstract val loop: Boolean

    private fun attr(name: String, on: Boolean) = if (on) " $name" else ""

    fun getPlayerHtml(context: Context): String? = """<!DOCTYPE html><html><body style="margin:0;background:#000">
<video id="player" src="${TextUtils.htmlEncode(url)}" style="width:100%;height:100%" playsinline${attr("autoplay", autoPlay)}${attr("controls", controls)}${attr("loop", loop)}></video>
<script>
var embeddedInitialized = false;
var embeddedPlayer = document.getElementById('player');
var psm = PlayerStateManager;
function embeddedInitialize() { embeddedInitialized = true; psm.onInitialized(${JSONObject.quote(type)}, ${JSONObject.quote(id)}); }
embeddedPlayer.onloadedmetadata = embeddedInitialize;
embeddedPlayer.onerror = function() { psm.onVideoUnavailable(); };
embeddedPlayer.onplay = function() { psm.onPlaying(true); };
embeddedPlayer.onpause = function() { psm.onPlaying(false); };
embeddedPlayer.ontimeupdate = function() { psm.onPositionUpdated(embeddedPlayer.currentTime); };
embeddedPlayer.onvolumechange = function() { psm.onVolumeUpdated(embeddedPlayer.volume); psm.onMuteUpdated(embeddedPlayer.muted); };
embeddedPlayer.onratechange = function() { psm.onSpeedUpdated(embeddedPlayer.playbackRate); };
function startPlayer() { embeddedPlayer.play(); }
function pausePlayer() { embeddedPlayer.pause(); }
function mutePlayer(m) { embeddedPlayer.muted = m; }
function playerSpeed(s) { embeddedPlayer.playbackRate = s; }
function playerVolume(v) { embeddedPlayer.volume = v; }
function playerSeekPosition(p) { embeddedPlayer.currentTime = p; }
function applyState(json) {
  var s = JSON.parse(json);
  if (s.position >= 0) playerSeekPosition(s.position);
  if (s.volume >= 0) playerVolume(s.volume);
  mutePlayer(s.muted); playerSpeed(s.speed);
  if (s.playing) startPlayer(); else pausePlayer();
}
</script></body></html>"""
}

class YoutubeWebPlayer(id: String, url: String, private val options: YoutubePlayerOptions) : WebPlayer("youtube", id, url) {
    /**
     * Only isAutoPlay and isControls reach this page. The fullscreen and subtitle options are
     * ignored, while the YouTube embed applies them.
     */
    data class YoutubePlayerOptions(val isAutoPlay: Boolean, val isControls: Boolean, val isFullscreen: Boolean,
                                    val isSubtitlesEnabled: Boolean, val isAutoHideAnnotations: Boolean)

    override val autoPlay get() = options.isAutoPlay
    override val controls get() = options.isControls
    override val loop get() = false
}

class WistiaWebPlayer(id: String, url: String, private val options: WistiaPlayerOptions) : WebPlayer("wistia", id, url) {
    data class WistiaPlayerOptions(val isAutoPlay: Boolean, val isPlugin: Boolean, val isBigPlayButton: Boolean,
                                   val isSmallPlayButton: Boolean, val isFullscreenButton: Boolean, val isControlBar: Boolean,
                                   val isGoogleAnalytics: Boolean, val isAlternativeControlBar: Boolean,
                                   val isShowPlaybackRateControl: Boolean, val plugin_id: String, val isHideTitle: Boolean,
                                   val isControlsVisibleOnLoad: Boolean, val isEmailCaptureForm: Boolean,
                                   val isFollowAroundPage: Boolean, val isShowPlaybackRateControlUsingArrowKeys: Boolean,
                                   val isStillOnEnd: Boolean, val isLoop: Boolean)

    override val autoPlay get() = options.isAutoPlay
    override val controls get() = options.isControlBar
    override val loop get() = options.isLoop
}

class VimeoWebPlayer(id: String, url: String, private val options: VimeoPlayerOptions) : WebPlayer("vimeo", id, url) {
    data class VimeoPlayerOptions(val isLoop: Boolean, val isBackground: Boolean, val isBadge: Boolean, val isTitle: Boolean,
                                  val isByline: Boolean, val isTransparent: Boolean, val isTextTrackColor: Boolean)

    /**
     * Vimeo's public embed, in background mode, also autoplays, loops, mutes and hides the
     * controls. In this stub the background option only hides the controls, so such a player does
     * not start on its own and loops only when isLoop is set.
     */
    override val autoPlay get() = false
    override val controls get() = !options.isBackground
    override val loop get() = options.isLoop
}
