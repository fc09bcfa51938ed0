package com.brivivel.android.app.adapters.base

import android.view.View
import androidx.recyclerview.widget.RecyclerView

/** A row that shows one item of type [T]. */
abstract class BaseViewHolderKt<T>(itemView: View) : RecyclerView.ViewHolder(itemView) {
    open fun onBind(data: T) {
    }
}
