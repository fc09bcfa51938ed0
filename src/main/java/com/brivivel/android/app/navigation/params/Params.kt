package com.brivivel.android.app.navigation.params

import androidx.fragment.app.Fragment
import com.brivivel.android.app.ui.navigation.ContentParams
import com.brivivel.android.app.ui.navigation.fragmentParams

/** The params the fragment was opened with. */
fun <T : ContentParams> Fragment.paramsOf(): T = fragmentParams()
