package com.brivivel.android.app.activities

import android.os.Bundle
import com.brivivel.android.app.activities.base.BaseNavigationDrawerActivity
import com.brivivel.android.app.fragments.TimeLineFragment

/** The event's main screen: its start content, with the drawer of its features. */
class GuideActivity : BaseNavigationDrawerActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (savedInstanceState == null) {
            switchToStartFragment()
        }
    }

    fun switchToStartFragment() = switchContent(TimeLineFragment.newInstance(this))
}
