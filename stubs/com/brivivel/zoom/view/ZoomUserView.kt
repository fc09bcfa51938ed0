/*
 * Stand-in for the Zoom Video SDK's user video view: shows the user's id where the SDK renders
 * the user's video.
 */
package com.brivivel.zoom.view

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatTextView

class ZoomUserView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : AppCompatTextView(context, attrs) {
    fun showUser(userId: Long) {
        text = userId.toString()
    }
}
