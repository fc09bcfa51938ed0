package com.brivivel.android.app.utils

import com.brivivel.android.app.model.features.items.SearchableItem

object Utils {
    @JvmStatic
    fun <T> filterNotNull(list: List<T?>): List<T> = list.filterNotNull()

    /** True when the item is searched by a text holding the query, case aside. */
    @JvmStatic
    fun match(query: String, item: SearchableItem): Boolean = item.searchBy().any { match(query, it) }

    @JvmStatic
    fun match(query: String, text: String?): Boolean = text != null && text.contains(query.trim(), ignoreCase = true)
}
