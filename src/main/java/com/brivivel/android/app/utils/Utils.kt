package com.brivivel.android.app.utils

object Utils {
    @JvmStatic
    fun <T> filterNotNull(list: List<T?>): List<T> = list.filterNotNull()
}
