package com.brivivel.android.app.fragments.meetnow

import android.graphics.drawable.Drawable
import android.os.Handler
import android.os.Looper

import h.z.a.a.c_2

class CallingAnimationCallback : c_2() {

    val mainHandler = Handler(Looper.getMainLooper())

    override fun a(drawable: Drawable?) {
        // Posting to the main looper runs DrawableRunnable on the UI thread whichever thread calls
        // a.
        mainHandler.post(DrawableRunnable(drawable))
    }
}
