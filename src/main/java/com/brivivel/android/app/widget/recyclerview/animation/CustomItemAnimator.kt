package com.brivivel.android.app.widget.recyclerview.animation

import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.RecyclerView

/** Runs a row's add animation itself and tells when it ended. */
fun interface ItemAnimationExecutor {
    fun animateAdd(holder: RecyclerView.ViewHolder, duration: Long, onEnd: () -> Unit)
}

/** The add animation of a row, or null for the default fade. */
fun interface ItemAnimationExecutorFactory {
    fun addExecutor(holder: RecyclerView.ViewHolder): ItemAnimationExecutor?
}

class CustomItemAnimator(private val factory: ItemAnimationExecutorFactory) : DefaultItemAnimator() {
    override fun animateAdd(holder: RecyclerView.ViewHolder): Boolean {
        val executor = factory.addExecutor(holder) ?: return super.animateAdd(holder)
        dispatchAddStarting(holder)
        executor.animateAdd(holder, addDuration) { dispatchAddFinished(holder) }
        return false
    }
}
