package com.brivivel.android.app.activities

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.WindowManager
import androidx.fragment.app.Fragment

/** A [FullScreenActivity] without the status bar, free to turn with the device (media, video). */
class FullscreenOrientationControlActivity : FullScreenActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        window.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN)
        super.onCreate(savedInstanceState)
    }

    companion object {
        @JvmStatic
        fun intent(activity: Activity, fragment: Fragment): Intent =
                intent(activity, fragment, FullscreenOrientationControlActivity::class.java)
    }
}
