/*
 * Each command holds a JavaScript snippet that is run in the player page. Commands with a value
 * put it into the call through its string form, so ChangeSpeed(1.5f) becomes playerSpeed(1.5).
 */
package com.brivivel.android.app.utils.stream.webplayer

sealed class WebPlayerCommand(
        val javascriptFunction: String
) {

    /**
     * Reports onPlayerNotFound when embeddedPlayer is undefined. Otherwise it calls
     * embeddedInitialize, but only once embeddedInitialized is set.
     */
    object CheckPlayer : WebPlayerCommand(
            "(function check(){ if (typeof embeddedPlayer === 'undefined') { PlayerStateManager.onPlayerNotFound(); } else { if(embeddedInitialized) embeddedInitialize(); } })();"
    )

    object Play : WebPlayerCommand(
            "startPlayer()"
    )

    object Pause : WebPlayerCommand(
            "pausePlayer()"
    )

    data class Mute(val mute: Boolean) : WebPlayerCommand(
            "mutePlayer($mute)"
    )

    data class ChangeSpeed(val speed: Float) : WebPlayerCommand(
            "playerSpeed($speed)"
    )

    data class ChangeVolume(val volume: Float) : WebPlayerCommand(
            "playerVolume($volume)"
    )

    data class SeekPosition(val position: Float) : WebPlayerCommand(
            "playerSeekPosition($position)"
    )

    /**
     * The JSON is wrapped in single quotes, so the page receives it as a string argument.
     */
    data class ApplyState(val stateJson: String) : WebPlayerCommand(
            "applyState('$stateJson')"
    )

}
