package com.brivivel.android.app.data.reductor.meta

/** The event's look. */
class AppearanceSettings {
    /** Colours of bars: their background, the text and the icons on them. */
    class Colors(private val background: Int, private val text: Int, private val foreground: Int) {
        fun background() = background

        fun text() = text

        fun foreground() = foreground
    }
}
