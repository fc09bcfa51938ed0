package com.brivivel.android.app.widget

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import kotlin.annotation.AnnotationRetention
import kotlin.annotation.Retention

/**
 * A layout that resizes its child to match a target aspect ratio.
 *
 * The measured size is adjusted according to the resize mode and the specified
 * aspect ratio.
 */
class AspectRatioLayout
@JvmOverloads
constructor(
        context: Context,
        attrs: AttributeSet? = null,
        defStyleAttr: Int = 0,
        defStyleRes: Int = 0
) : FrameLayout(context, attrs, defStyleAttr, defStyleRes) {

    companion object {

        /**
         * Either [FIT], [FIXED_WIDTH], [FIXED_HEIGHT], or [FILL].
         * The resize mode can be set using [setResizeMode].
         */
        @Retention(AnnotationRetention.SOURCE)
        annotation class ResizeMode

        const val FIT = 0
        const val FIXED_WIDTH = 1
        const val FIXED_HEIGHT = 2
        const val FILL = 3

        private const val MAX_ASPECT_RATIO_DEFORMATION_FRACTION = 0.01f

        private fun toSpec(size: Float): Int {
            return View.MeasureSpec.makeMeasureSpec(size.toInt(), View.MeasureSpec.EXACTLY)
        }
    }

    private var resizeMode = FIT

    private var aspectRatio: Float = 0f

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        // FILL or a ratio of zero or less (zero is the default) keeps the parent's measurement
        // unchanged.
        if (resizeMode == FILL || aspectRatio <= 0) {
            return
        }
        var width = measuredWidth.toFloat()
        var height = measuredHeight.toFloat()

        // Example: measured 200x100 gives 2.0; a target of 1.5 gives 0.75 and a deformation of
        // -0.25.
        val viewAspectRatio = width / height
        val targetToViewRatio = aspectRatio / viewAspectRatio
        val aspectDeformation = targetToViewRatio - 1
        // Within 1% of the target, the first measurement is kept and no second pass runs.
        if (Math.abs(aspectDeformation) <= MAX_ASPECT_RATIO_DEFORMATION_FRACTION) {
            return
        }

        when (resizeMode) {
            FIXED_WIDTH -> height = width / aspectRatio
            FIXED_HEIGHT -> width = height * aspectRatio
            else -> {
                // A positive deformation means the target is wider than the view, so height
                // shrinks; otherwise width shrinks. FIT therefore stays inside the measured
                // bounds, e.g. 200x100 at 1.5 becomes 150x100.
                if (aspectDeformation > 0) {
                    height = width / aspectRatio
                } else {
                    width = height * aspectRatio
                }
            }
        }

        // EXACTLY specs force the children to the new size; toSpec truncates fractions, so 133.7
        // becomes 133.
        super.onMeasure(toSpec(width), toSpec(height))
    }

    /**
     * Set the aspect ratio that this [AspectRatioLayout] should enforce for its content.
     */
    fun setAspectRatio(widthHeightRatio: Float) {
        // Layout is requested only when the ratio actually changes.
        if (aspectRatio != widthHeightRatio) {
            aspectRatio = widthHeightRatio
            requestLayout()
        }
    }

    /**
     * Sets how the child's size is adjusted to match the aspect ratio. Must be one of [FIT]
     * (the default), [FILL], [FIXED_WIDTH] and [FIXED_HEIGHT].
     *
     * @param resizeMode The [ResizeMode].
     */
    fun setResizeMode(@ResizeMode resizeMode: Int) {
        if (this.resizeMode != resizeMode) {
            this.resizeMode = resizeMode
            requestLayout()
        }
    }
}
