package com.brivivel.android.app.navigation.extensions

import androidx.fragment.app.Fragment
import com.brivivel.android.app.ui.navigation.ContentParams
import com.brivivel.android.app.ui.navigation.fragmentParams as paramsOf

/** The params [fragment] was opened with. */
fun fragmentParams(fragment: Fragment): ContentParams = fragment.paramsOf()
