package com.brivivel.android.app.fragments.meetnow

import android.graphics.drawable.Drawable
import android.os.Handler
import android.os.Looper

import androidx.vectordrawable.graphics.drawable.Animatable2Compat

class CallingAnimationCallback : Animatable2Compat.AnimationCallback() {

    val mainHandler = Handler(Looper.getMainLooper())

    override fun onAnimationEnd(drawable: Drawable?) {
        // Posting to the main looper runs DrawableRunnable on the UI thread whichever thread calls
        // onAnimationEnd.
        mainHandler.post(DrawableRunnable(drawable))
    }
}
