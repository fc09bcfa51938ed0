package com.brivivel.android.app.fragments.base

import com.brivivel.android.app.ui.navigation.ContentParams
import com.brivivel.android.app.ui.navigation.fragmentParams
import io.reactivex.rxjava3.disposables.CompositeDisposable
import io.reactivex.rxjava3.disposables.Disposable

/** The Kotlin screens' base: their params, and Rx work that ends with the view. */
abstract class BaseAppFragmentKt : BaseAppFragment() {
    private val viewDisposables = CompositeDisposable()

    /** True for a screen shown above the others, as a modal. */
    open fun startInModalMode(): Boolean = false

    /** True for a screen that takes the whole screen. */
    open fun startInFullscreenMode(): Boolean = false

    fun <T : ContentParams> params(): T = fragmentParams()

    /** Disposed when the view is destroyed. */
    fun Disposable.autoUnsubscribe() {
        viewDisposables.add(this)
    }

    override fun onDestroyView() {
        viewDisposables.clear()
        super.onDestroyView()
    }
}
