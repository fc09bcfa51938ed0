package com.brivivel.android.app.ui.navigation

/** A screen opened with params. */
interface ParametrizedFragment {
    fun getParams(): ContentParams?
}
