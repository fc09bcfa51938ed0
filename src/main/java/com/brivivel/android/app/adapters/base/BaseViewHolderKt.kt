package com.brivivel.android.app.adapters.base

import android.content.Context
import android.view.View
import androidx.recyclerview.widget.RecyclerView

/** A list row that knows when it comes into view and leaves it. */
abstract class BaseViewHolderKt<T>(itemView: View) : RecyclerView.ViewHolder(itemView) {
    val context: Context
        get() = itemView.context

    open fun onAppear() {}

    open fun onDisappear() {}
}

/** Shows [items] instead of the adapter's. */
fun <T> AbstractAdapterKt<T, *>.swap(items: List<T>) = swap(items, true)
