package com.brivivel.android.app.utils.binding

import android.view.View
import androidx.annotation.IdRes
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import kotlin.properties.ReadOnlyProperty

/** The holder's view with [id], looked up once. */
fun <V : View> RecyclerView.ViewHolder.bindView(@IdRes id: Int): ReadOnlyProperty<RecyclerView.ViewHolder, V> {
    var view: V? = null
    return ReadOnlyProperty { holder, _ -> view ?: holder.itemView.findViewById<V>(id).also { view = it } }
}

/** The fragment's view with [id]. */
fun <V : View> Fragment.bindView(@IdRes id: Int): ReadOnlyProperty<Fragment, V> = ReadOnlyProperty { fragment, _ -> fragment.requireView().findViewById(id) }
