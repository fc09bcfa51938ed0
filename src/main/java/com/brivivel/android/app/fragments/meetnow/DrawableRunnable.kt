package com.brivivel.android.app.fragments.meetnow

import android.graphics.drawable.Animatable
import android.graphics.drawable.Drawable

/** Starts the drawable's animation again (the calling animation loops). */
class DrawableRunnable(private val drawable: Drawable?) : Runnable {
    override fun run() {
        (drawable as? Animatable)?.start()
    }
}
