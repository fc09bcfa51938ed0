@file:JvmName("ViewBinderKt")

package com.brivivel.android.app.utils.binding

import android.graphics.drawable.Drawable
import android.view.View
import androidx.annotation.DrawableRes
import androidx.core.content.ContextCompat
import androidx.annotation.IdRes
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import kotlin.properties.ReadOnlyProperty
import kotlin.reflect.KProperty

/** The view [id] of the fragment's view, looked up on first read, and again in each new view (back from the back stack). */
fun <V : View> Fragment.bindView(@IdRes id: Int): ReadOnlyProperty<Fragment, V> = Lazy({ it.view }) { it.requireView().findViewById(id) }

/** The view [id] of the dialog's content, looked up on first read. */
fun <V : View> DialogFragment.bindView(@IdRes id: Int): ReadOnlyProperty<DialogFragment, V> = Lazy { it.requireDialog().findViewById(id) }

fun <V : View> RecyclerView.ViewHolder.bindView(@IdRes id: Int): ReadOnlyProperty<RecyclerView.ViewHolder, V> =
        Lazy { it.itemView.findViewById(id) }

fun <V : View> View.bindView(@IdRes id: Int): ReadOnlyProperty<View, V> = Lazy { it.findViewById(id) }

private class Lazy<R, V : View>(private val root: (R) -> View? = { null }, private val find: (R) -> V?) : ReadOnlyProperty<R, V> {
    private var view: V? = null
    private var foundIn: View? = null

    override fun getValue(thisRef: R, property: KProperty<*>): V {
        root(thisRef)?.takeIf { it !== foundIn }?.let { foundIn = it; view = null }
        return view ?: (find(thisRef) ?: throw IllegalStateException("View for '${property.name}' not found")).also { view = it }
    }
}

/** The drawable [id], loaded on first read. */
fun Fragment.bindDrawable(@DrawableRes id: Int): ReadOnlyProperty<Fragment, Drawable> = object : ReadOnlyProperty<Fragment, Drawable> {
    private var drawable: Drawable? = null

    override fun getValue(thisRef: Fragment, property: KProperty<*>): Drawable =
            drawable ?: ContextCompat.getDrawable(thisRef.requireContext(), id)!!.also { drawable = it }
}
