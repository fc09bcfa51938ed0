package com.brivivel.android.app.analytics

import timber.log.Timber

/** The app's log of what the user did; its outside service is not called here, the events go to the debug log. */
object Logbook {
    @JvmStatic
    fun logCreatePost() = log("create_post")

    @JvmStatic
    fun logNowButtonClick() = log("now_button_click")

    @JvmStatic
    fun logSignOut() = log("sign_out")

    @JvmStatic
    fun logChatEnablePrivateMessaging() = log("chat_enable_private_messaging")

    @JvmStatic
    fun logChatDisablePrivateMessaging() = log("chat_disable_private_messaging")

    private fun log(event: String) = Timber.i("Logbook: %s", event)
}
