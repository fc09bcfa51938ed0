/*
 * Builds a dialog with no title bar from a layout resource and shrinks its window to the size of
 * the content.
 */
package com.brivivel.android.app.widget

import android.app.Dialog
import android.content.Context
import android.view.ViewGroup
import android.view.Window
import androidx.annotation.LayoutRes

/** A title-less dialog showing [layout], sized to its content. */
class WrapContentDialog(context: Context, @LayoutRes layout: Int) : Dialog(context) {
    init {
        // The title feature has to be requested before setContentView, or Android throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        setContentView(layout)
        window?.setLayout(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
    }
}
