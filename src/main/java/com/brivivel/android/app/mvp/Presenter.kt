/*
 * Contract for presenters: attachView hands over a view, detachView releases it.
 */
package com.brivivel.android.app.mvp

interface Presenter<View> {
    fun attachView(view: View)

    fun detachView()
}
