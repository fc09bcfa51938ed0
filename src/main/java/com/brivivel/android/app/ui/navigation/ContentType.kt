package com.brivivel.android.app.ui.navigation

import androidx.fragment.app.Fragment

/** A kind of screen: the fragment that shows it, opened with params of type [P]. */
class ContentType<out P : ContentParams>(val name: String, val fragmentClass: Class<out Fragment>, val paramsClass: Class<out P>)
