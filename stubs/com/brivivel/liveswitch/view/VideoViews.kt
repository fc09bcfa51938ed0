/*
 * Stand-in for the LiveSwitch SDK's video views (outside code): where the SDK renders the local
 * camera, a remote participant's video or a shared screen, these show the participant's avatar
 * and name label, in the mode (filled or collapsed, label position) the app sets.
 */
package com.brivivel.liveswitch.view

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.Gravity
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import com.brivivel.liveswitch.LiveSwitchUser

enum class LabelPosition(val gravity: Int) {
    TOP_START(Gravity.TOP or Gravity.START),
    BOTTOM_START(Gravity.BOTTOM or Gravity.START)
}

/** How a video view shows: filling its space or a small tile, and where its label goes. */
data class VideoViewMode(val filled: Boolean, val labelPosition: LabelPosition, val labelMargin: Int) {
    companion object {
        fun myFilled(labelMargin: Int) = VideoViewMode(true, LabelPosition.BOTTOM_START, labelMargin)
        fun myCollapsed(labelMargin: Int) = VideoViewMode(false, LabelPosition.BOTTOM_START, labelMargin)
        fun presenterFilled(labelPosition: LabelPosition = LabelPosition.BOTTOM_START, labelMargin: Int) =
                VideoViewMode(true, labelPosition, labelMargin)
        fun presenterCollapsed(labelMargin: Int) = VideoViewMode(false, LabelPosition.BOTTOM_START, labelMargin)
        fun sharedFilled() = VideoViewMode(true, LabelPosition.TOP_START, 0)
    }
}

/** Fills in a presenter's avatar and name. */
interface PresenterViewHelper {
    fun update(presenter: LiveSwitchUser.LiveSwitchPresenter, presenterIcon: ImageView)

    fun update(presenter: LiveSwitchUser.LiveSwitchPresenter, presenterName: TextView, presenterIcon: ImageView)
}

abstract class VideoView(context: Context, attrs: AttributeSet?) : FrameLayout(context, attrs) {
    protected val icon = ImageView(context)
    val label = TextView(context).apply { setTextColor(Color.WHITE) }
    var mode: VideoViewMode? = null
        private set
    var resumed = true
        private set

    init {
        setBackgroundColor(Color.BLACK)
        addView(icon, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER))
        addView(label, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT))
    }

    fun setMode(mode: VideoViewMode) {
        this.mode = mode
        label.layoutParams = LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, mode.labelPosition.gravity).apply {
            setMargins(mode.labelMargin, mode.labelMargin, mode.labelMargin, mode.labelMargin)
        }
        label.textSize = if (mode.filled) 16f else 10f
    }

    fun onPause() {
        resumed = false
    }

    fun onResume() {
        resumed = true
    }
}

/** The local camera's preview. */
class MyVideoView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : VideoView(context, attrs) {
    fun setLabel(text: String) {
        label.text = text
    }
}

/** A remote participant's video. */
open class PresenterView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : VideoView(context, attrs) {
    private var helper: PresenterViewHelper? = null
    var presenter: LiveSwitchUser.LiveSwitchPresenter? = null
        private set

    fun setPresenterViewHelper(helper: PresenterViewHelper) {
        this.helper = helper
    }

    fun initialize() {
        presenter = null
        label.text = null
    }

    fun showPresenter(presenter: LiveSwitchUser.LiveSwitchPresenter) {
        this.presenter = presenter
        helper?.update(presenter, label, icon)
    }
}

/** The screen a participant shares. */
class SharedVideoView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : PresenterView(context, attrs)
