package com.brivivel.android.app.ui.navigation

import android.os.Bundle
import androidx.fragment.app.Fragment

object ContentSwitcherCompat {
    /** A new [fragmentClass] with [params] in its arguments. */
    @JvmStatic
    fun <F : Fragment> asFragment(params: ContentParams, fragmentClass: Class<F>): F =
            fragmentClass.newInstance().apply {
                arguments = Bundle().apply { putParcelable(CONTENT_PARAMS, params) }
            }
}

/** The params [fragment] was opened with. */
fun paramsOf(fragment: Fragment): ContentParams = fragment.fragmentParams()

/** The params a fragment was opened with. */
@Suppress("UNCHECKED_CAST")
@JvmName("fragmentParamsOf")
fun <T : ContentParams> Fragment.fragmentParams(): T = requireArguments().getParcelable<ContentParams>(CONTENT_PARAMS) as T

/** The params [fragment] was opened with. */
fun <T : ContentParams> fragmentParams(fragment: Fragment): T = fragment.fragmentParams()

fun getParams(fragment: Fragment): ContentParams? = fragment.fragmentParams()

fun Fragment.readContentParams(): ContentParams = fragmentParams()
