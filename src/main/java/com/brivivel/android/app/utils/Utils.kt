package com.brivivel.android.app.utils

import android.app.Activity
import android.widget.Toast
import com.brivivel.android.app.model.features.items.SearchableItem
import timber.log.Timber

object Utils {
    /** True when the item is searched by a text holding the query, case aside. */
    @JvmStatic
    fun match(query: String, item: SearchableItem): Boolean = item.searchBy().any { match(query, it) }

    @JvmStatic
    fun match(query: String, text: String?): Boolean = text != null && text.contains(query.trim(), ignoreCase = true)

    /** Logs the error and tells the user [message]. */
    @JvmStatic
    fun userError(activity: Activity?, throwable: Throwable, message: String, logMessage: String) {
        Timber.w(throwable, logMessage)
        activity?.let { Toast.makeText(it, message, Toast.LENGTH_LONG).show() }
    }
}
