/*
 * Runs a command by loading its snippet as a javascript: URL.
 */
package com.brivivel.android.app.utils.stream.webplayer

import android.webkit.WebView

fun WebView.perform(command: WebPlayerCommand) {
    loadUrl("javascript:${command.javascriptFunction}")
}
