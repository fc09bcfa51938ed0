/*
 * Bundles what a navigation switch needs: a content type, params typed to it, transition settings
 * and an optional request code. The Producer companion builds instances with defaults for the last
 * two.
 */
package com.brivivel.android.app.ui.navigation

import com.brivivel.android.app.ui.navigation.params.Empty
import com.brivivel.android.app.ui.navigation.transition.TransitionParams
import kotlin.jvm.JvmStatic

data class SwitcherParams<out P : ContentParams>(val contentType: ContentType<P>,
                                    val contentParams: P,
                                    val transitionParams: TransitionParams,
                                    val requestCode: Int? = null) {
    companion object Producer {
        @JvmStatic @JvmOverloads fun <P : ContentParams> create(
                contentType: ContentType<P>,
                contentParams: P,
                transitionParams: TransitionParams = TransitionParams.buildActivityTransition().build(),
                requestCode: Int? = null): SwitcherParams<P> = SwitcherParams(
                contentType, contentParams, transitionParams, requestCode)

        /**
         * Shortcut for content types taking no params; it supplies Empty.create() and the other
         * defaults.
         */
        fun create(contentType: ContentType<Empty>): SwitcherParams<Empty> {
            return create(contentType = contentType, contentParams = Empty.create())
        }
    }
}
