/*
 * Reports the drag of a seek bar as two events. When a touch starts, it signals in progress true.
 * On release it passes the bar's progress to onSeek, then signals in progress false.
 */
package com.brivivel.android.app.widget

import android.content.Context
import android.util.AttributeSet
import android.widget.SeekBar

/** A player's seek bar (seconds) that tells when the user starts and ends a seek, and where to. */
class PlayerRewindBar @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
        androidx.appcompat.widget.AppCompatSeekBar(context, attrs) {
    private var onSeekInProgress: ((Boolean) -> Unit)? = null
    var onSeek: ((Int) -> Unit)? = null

    init {
        setOnSeekBarChangeListener(object : OnSeekBarChangeListener {
            // Moves during a drag, and progress set from code, report nothing.
            override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {}

            override fun onStartTrackingTouch(seekBar: SeekBar) {
                onSeekInProgress?.invoke(true)
            }

            override fun onStopTrackingTouch(seekBar: SeekBar) {
                // onSeek runs while the seek still counts as in progress; the flag drops only
                // afterwards.
                onSeek?.invoke(progress)
                onSeekInProgress?.invoke(false)
            }
        })
    }

    fun setOnSeekInProgress(listener: (inProgress: Boolean) -> Unit) {
        onSeekInProgress = listener
    }
}
