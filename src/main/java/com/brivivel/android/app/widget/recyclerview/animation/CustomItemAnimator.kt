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
    /** The rows whose add animation an executor runs, until it ends. */
    private val customAdds = mutableSetOf<RecyclerView.ViewHolder>()

    override fun animateAdd(holder: RecyclerView.ViewHolder): Boolean {
        val executor = factory.addExecutor(holder) ?: return super.animateAdd(holder)
        dispatchAddStarting(holder)
        customAdds += holder
        executor.animateAdd(holder, addDuration) { endCustomAdd(holder) }
        return false
    }

    // A row changed or removed during its add animation cancels the view's animator, whose end
    // action then never runs: end the add here, or the row stays on screen as an animating view.
    override fun endAnimation(item: RecyclerView.ViewHolder) {
        super.endAnimation(item)
        endCustomAdd(item)
    }

    override fun endAnimations() {
        customAdds.toList().forEach { it.itemView.animate().cancel(); endCustomAdd(it) }
        super.endAnimations()
    }

    override fun isRunning(): Boolean = customAdds.isNotEmpty() || super.isRunning()

    private fun endCustomAdd(holder: RecyclerView.ViewHolder) {
        if (!customAdds.remove(holder)) return
        holder.itemView.translationY = 0f
        dispatchAddFinished(holder)
        if (!isRunning) dispatchAnimationsFinished()
    }
}
