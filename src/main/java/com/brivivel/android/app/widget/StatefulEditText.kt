package com.brivivel.android.app.widget

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatEditText

/** A text input that knows what its text is for: a new message, or the edit of one. */
class StatefulEditText @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : AppCompatEditText(context, attrs) {
    enum class State { COMPOSE, EDIT }

    var state = State.COMPOSE
}
