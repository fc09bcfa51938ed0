/*
 * Builds a fragment for a content type and its params, then shows it by the kind of transition. A
 * fragment transition swaps the fragment into the current activity with its enter and
 * shared-element transitions. An activity transition wraps the fragment in a FullScreenActivity
 * intent that is started for a result.
 */
package com.brivivel.android.app.ui.navigation

import androidx.core.app.ActivityOptionsCompat
import com.brivivel.android.app.activities.FullScreenActivity
import com.brivivel.android.app.activities.base.BaseAppActivity
import com.brivivel.android.app.ui.navigation.transition.FragmentTransitionParams
import com.brivivel.android.app.ui.navigation.transition.TransitionParams

/** Opens content: in a new [FullScreenActivity], or in place of the activity's content. */
class ContentSwitcher(private val activity: BaseAppActivity) {

    fun <P : ContentParams> switchContent(contentType: ContentType<P>, params: P) =
            switchContent(SwitcherParams.create(contentType, params))

    fun switchContent(params: SwitcherParams<*>) {
        // The transitions below are set on this new instance before it is shown.
        val fragment = ContentSwitcherCompat.asFragment(params.contentParams, params.contentType.fragmentClass)
        when (val transition = params.transitionParams) {
            is FragmentTransitionParams -> {
                fragment.enterTransition = transition.enterTransition
                fragment.sharedElementEnterTransition = transition.sharedElementEnterTransition
                activity.switchContent(fragment, true, transition.sharedElements)
            }
            is TransitionParams.ActivityTransition -> {
                val options = transition.sharedView?.let {
                    // The shared view's own transition name is used when it is set, else a fixed
                    // one.
                    ActivityOptionsCompat.makeSceneTransitionAnimation(activity, it, it.transitionName ?: SHARED_VIEW).toBundle()
                }
                // With no request code this passes -1, and Android then starts the activity
                // without returning a result.
                activity.startActivityForResult(FullScreenActivity.intent(activity, fragment), params.requestCode ?: -1, options)
                // Zero means no custom enter animation; passing 0 as the exit animation leaves the
                // current screen without one.
                if (transition.enterAnimation != 0) {
                    activity.overridePendingTransition(transition.enterAnimation, 0)
                }
            }
        }
    }

    private companion object {
        const val SHARED_VIEW = "shared_view"
    }
}
