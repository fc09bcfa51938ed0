/*
 * Lays out a price label and an action button in one vertically centred row, both filled in by
 * show, with clicks taken only by the button.
 */
package com.brivivel.android.app.widget

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView

/** A product's price beside its call-to-action button; either is hidden when empty. */
class ProductActionButton(context: Context, attrs: AttributeSet?) : LinearLayout(context, attrs) {
    private val priceView = TextView(context)
    private val actionButton = Button(context)

    init {
        gravity = Gravity.CENTER_VERTICAL
        // Zero width with weight 1 gives the price all the width the button leaves, which pushes
        // the button to the end of the row.
        addView(priceView, LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f))
        addView(actionButton)
    }

    fun show(buttonText: String, price: String) {
        priceView.text = price
        // INVISIBLE keeps the price's space, so the button stays at the end. An empty button text
        // instead removes the button with GONE and frees its space.
        priceView.visibility = if (price.isEmpty()) View.INVISIBLE else View.VISIBLE
        actionButton.text = buttonText
        actionButton.visibility = if (buttonText.isEmpty()) View.GONE else View.VISIBLE
    }

    fun setActionOnClickListener(listener: View.OnClickListener) = actionButton.setOnClickListener(listener)
}
