/*
 * Adds a left navigation drawer to an event activity. After the base sets the layout, the toolbar
 * becomes the action bar and its navigation button opens the drawer. The drawer's content is a
 * NavigationFragment in the left menu frame.
 */
package com.brivivel.android.app.activities.base

import android.os.Bundle
import androidx.appcompat.widget.Toolbar
import androidx.core.view.GravityCompat
import androidx.drawerlayout.widget.DrawerLayout
import com.brivivel.android.app.R
import com.brivivel.android.app.fragments.slidingmenu.NavigationFragment

/** An event's activity with the drawer ([NavigationFragment]) on its left. */
abstract class BaseNavigationDrawerActivity : BaseAppActivity() {
    override val layoutResource: Int = R.layout.activity_navigation_drawer

    override fun onCreate(savedInstanceState: Bundle?) {
        // This must run first, because the base onCreate sets the content view that the toolbar
        // lookup needs.
        super.onCreate(savedInstanceState)
        val toolbar = findViewById<Toolbar>(R.id.toolbar)
        setSupportActionBar(toolbar)
        toolbar.setNavigationOnClickListener { openLeftMenu() }
        if (savedInstanceState == null) {
            supportFragmentManager.beginTransaction().replace(R.id.left_menu_frame, NavigationFragment()).commit()
        }
    }

    fun openLeftMenu() = findViewById<DrawerLayout>(R.id.drawer_layout).openDrawer(GravityCompat.START)

    fun closeLeftMenu() = findViewById<DrawerLayout>(R.id.drawer_layout).closeDrawer(GravityCompat.START)
}
