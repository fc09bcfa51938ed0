/*
 * Hands a link, a phone number or an e-mail address to another app through a view, dial or send-to
 * intent.
 */
package com.brivivel.android.app.utils

import android.content.Context
import android.content.Intent
import android.net.Uri

object IntentUtils {
    @JvmStatic
    fun openBrowser(context: Context, url: String?) {
        // FLAG_ACTIVITY_NEW_TASK lets these start from a context that is not an activity.
        context.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url)).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
    }

    @JvmStatic
    fun showDialer(context: Context, phone: String?) {
        // Uri.fromParts encodes the number, so characters such as '#' pass through.
        context.startActivity(Intent(Intent.ACTION_DIAL, Uri.fromParts("tel", phone, null)).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
    }

    @JvmStatic
    fun sendEmail(context: Context, email: String?) {
        context.startActivity(Intent(Intent.ACTION_SENDTO, Uri.fromParts("mailto", email, null)).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
    }
}
