/*
 * Builds animators that fade a view's or a drawable's alpha in or out; none is started here, so
 * callers must start them.
 */
package com.brivivel.android.app.utils

import android.animation.Animator
import android.animation.ObjectAnimator
import android.graphics.drawable.Drawable
import android.view.View

object AnimationUtils {
    /**
     * A drawable's alpha is an int from 0 to 255, unlike a view's float alpha from 0 to 1.
     */
    private const val FULLY_OPAQUE = 255

    @JvmStatic
    fun changeAlpha(view: View, from: Float, to: Float): Animator =
            ObjectAnimator.ofFloat(view, View.ALPHA, from, to)

    @JvmStatic
    fun fadeIn(view: View): Animator = changeAlpha(view, 0f, 1f)

    @JvmStatic
    fun fadeOut(view: View): Animator = changeAlpha(view, 1f, 0f)

    @JvmStatic
    fun fadeIn(drawable: Drawable): Animator = ObjectAnimator.ofInt(drawable, "alpha", 0, FULLY_OPAQUE)

    @JvmStatic
    fun fadeOut(drawable: Drawable): Animator = ObjectAnimator.ofInt(drawable, "alpha", FULLY_OPAQUE, 0)
}
