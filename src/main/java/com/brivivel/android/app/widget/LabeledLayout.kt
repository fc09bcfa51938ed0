package com.brivivel.android.app.widget

import android.content.Context
import android.util.AttributeSet
import android.widget.LinearLayout

/** A row of a label and its value. */
class LabeledLayout(context: Context, attrs: AttributeSet?) : LinearLayout(context, attrs)
