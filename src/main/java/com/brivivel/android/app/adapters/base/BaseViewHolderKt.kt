package com.brivivel.android.app.adapters.base

import android.content.Context
import android.view.View
import androidx.recyclerview.widget.RecyclerView

abstract class BaseViewHolderKt<T>(itemView: View) : RecyclerView.ViewHolder(itemView) {
    val context: Context
        get() = itemView.context

    open fun onBind(data: T) {}

    /** The holder's view has come on screen. */
    open fun onAppear() {}

    /** The holder's view has left the screen. */
    open fun onDisappear() {}
}

/** Shows [items] instead of the adapter's. */
fun <T> AbstractAdapterKt<T, *>.swap(items: List<T>) = swap(items, true)
