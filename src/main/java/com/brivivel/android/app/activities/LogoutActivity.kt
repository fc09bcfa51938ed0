package com.brivivel.android.app.activities

import android.content.Intent
import android.os.Bundle
import android.view.View
import com.brivivel.android.app.R
import com.brivivel.android.app.activities.base.BaseAppActivity

/** Shown once the user is signed out of the event; signing in again opens its guide. */
class LogoutActivity : BaseAppActivity() {
    override val layoutResource: Int = R.layout.activity_logout

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        findViewById<View>(R.id.sign_in_button).setOnClickListener {
            startActivity(putArgs(Intent(this, GuideActivity::class.java), appId, null).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NEW_TASK))
            finish()
        }
    }
}
