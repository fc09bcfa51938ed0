/*
 * Records the text size in pixels of each TextView at the start and the end of a transition. When
 * both values are known and they differ, it animates the end view's size from the start value to
 * the end value. Views that are not text record nothing, so createAnimator returns null for them.
 */
package com.brivivel.android.app.widget.behavior.transitions

import android.animation.Animator
import android.animation.ObjectAnimator
import android.util.TypedValue
import android.view.ViewGroup
import android.widget.TextView
import androidx.transition.Transition
import androidx.transition.TransitionValues

/** Animates a shared text's size from the leaving screen's to the entering one's. */
class TextResizeTransition : Transition() {
    override fun captureStartValues(values: TransitionValues) = capture(values)

    override fun captureEndValues(values: TransitionValues) = capture(values)

    private fun capture(values: TransitionValues) {
        (values.view as? TextView)?.let { values.values[TEXT_SIZE] = it.textSize }
    }

    override fun createAnimator(root: ViewGroup, start: TransitionValues?, end: TransitionValues?): Animator? {
        val view = end?.view as? TextView ?: return null
        val from = start?.values?.get(TEXT_SIZE) as? Float ?: return null
        val to = end.values[TEXT_SIZE] as Float
        if (from == to) return null
        // Applies the start size first, so the view shows it until the animator's first update.
        view.setTextSize(TypedValue.COMPLEX_UNIT_PX, from)
        // Animates a bare float rather than a property; the listener applies each value in px.
        return ObjectAnimator.ofFloat(from, to).apply {
            addUpdateListener { view.setTextSize(TypedValue.COMPLEX_UNIT_PX, it.animatedValue as Float) }
        }
    }

    private companion object {
        const val TEXT_SIZE = "textresize:size"
    }
}
