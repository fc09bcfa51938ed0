/*
 * Hosts a single fragment chosen by the intent. intent() stores the fragment's class name and
 * arguments, plus the caller's app id when the caller is a BaseAppActivity. onCreate rebuilds the
 * fragment from those extras. Subclasses reuse the same extras by passing their own class.
 */
package com.brivivel.android.app.activities

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import androidx.fragment.app.Fragment
import com.brivivel.android.app.R
import com.brivivel.android.app.activities.base.BaseAppActivity

/** Shows one fragment, handed over by [intent], on the whole screen. */
open class FullScreenActivity : BaseAppActivity() {
    override val layoutResource: Int = R.layout.activity_full_screen

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // This runs only on a first start. After recreation the fragment manager restores the
        // fragment itself, and building it again would replace the restored one with a fresh
        // instance.
        if (savedInstanceState == null) {
            // The fragment extra must be present; without it the !! throws.
            val fragment = supportFragmentManager.fragmentFactory.instantiate(classLoader, intent.getStringExtra(EXTRA_FRAGMENT)!!)
            fragment.arguments = intent.getBundleExtra(EXTRA_FRAGMENT_ARGS)
            switchContent(fragment)
        }
    }

    companion object {
        private const val EXTRA_FRAGMENT = "fragment"
        private const val EXTRA_FRAGMENT_ARGS = "fragment_args"

        @JvmStatic
        fun intent(activity: Activity, fragment: Fragment): Intent = intent(activity, fragment, FullScreenActivity::class.java)

        internal fun intent(activity: Activity, fragment: Fragment, activityClass: Class<out FullScreenActivity>): Intent {
            val intent = Intent(activity, activityClass)
                    .putExtra(EXTRA_FRAGMENT, fragment.javaClass.name)
                    .putExtra(EXTRA_FRAGMENT_ARGS, fragment.arguments)
            (activity as? BaseAppActivity)?.let { putArgs(intent, it.appId, null) }
            return intent
        }
    }
}
