/*
 * Declares a contract whose view loads the player page from HTML and runs the player commands it
 * is sent.
 */
package com.brivivel.android.app.mvp.schedule.stream

import com.brivivel.android.app.mvp.Presenter
import com.brivivel.android.app.utils.stream.webplayer.WebPlayerCommand

interface WebPlayerPresenter : Presenter<WebPlayerPresenter.View> {
    interface View {
        fun onLoadPlayer(playerHtml: String)

        fun onPlayerCommand(command: WebPlayerCommand)
    }
}
