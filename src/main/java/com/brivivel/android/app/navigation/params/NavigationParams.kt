package com.brivivel.android.app.navigation.params

import androidx.fragment.app.Fragment
import com.brivivel.android.app.ui.navigation.ContentParams
import com.brivivel.android.app.ui.navigation.fragmentParams as contentParams

/** The params [fragment] was opened with. */
fun fragmentParams(fragment: Fragment): ContentParams = fragment.contentParams()
