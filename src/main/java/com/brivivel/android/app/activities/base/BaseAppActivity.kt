package com.brivivel.android.app.activities.base

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import com.brivivel.android.app.App
import com.brivivel.android.app.R
import com.brivivel.android.app.dagger.components.AppStageComponent
import com.brivivel.android.app.ui.navigation.ContentSwitcher

/**
 * An activity of one event (its app id comes with the intent, see [putArgs]): it shares the
 * event's [appStageComponent] and shows its content in `R.id.content_frame`.
 */
abstract class BaseAppActivity : AppCompatActivity() {
    lateinit var appId: String
        private set

    var appStageComponent: AppStageComponent? = null
        private set

    private val contentSwitcher by lazy { ContentSwitcher(this) }

    protected abstract val layoutResource: Int

    override fun onCreate(savedInstanceState: Bundle?) {
        appId = intent.getStringExtra(EXTRA_APP_ID) ?: getString(R.string.app_id)
        appStageComponent = (application as App).stageComponent(appId)
        super.onCreate(savedInstanceState)
        setContentView(layoutResource)
    }

    fun contentSwitcher(): ContentSwitcher = contentSwitcher

    /** The shown screen handles the back press first. */
    override fun onBackPressed() {
        val content = supportFragmentManager.findFragmentById(R.id.content_frame)
        if ((content as? com.brivivel.android.app.fragments.base.BaseAppFragment)?.onBackPressed() != true) super.onBackPressed()
    }

    fun switchContent(fragment: Fragment) = switchContent(fragment, false)

    @JvmOverloads
    fun switchContent(fragment: Fragment, addToBackStack: Boolean, sharedElements: Map<View, String> = emptyMap()) {
        val transaction = supportFragmentManager.beginTransaction().replace(R.id.content_frame, fragment)
        sharedElements.forEach { (view, name) -> transaction.addSharedElement(view, name) }
        if (addToBackStack) {
            transaction.addToBackStack(null)
        }
        transaction.commit()
    }

    /** The count of the event's unread notifications, on the toolbar's mark. */
    fun setHasNewNotifications(count: Int) {
        findViewById<TextView>(R.id.notifications_mark)?.text = count.toString()
    }

    fun showNotificationsMark(show: Boolean) {
        findViewById<View>(R.id.notifications_mark)?.visibility = if (show) View.VISIBLE else View.GONE
    }

    /** Results of content opened with a request code go to the content that opened it. */
    @Suppress("DEPRECATION")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        supportFragmentManager.findFragmentById(R.id.content_frame)?.onActivityResult(requestCode, resultCode, data)
    }

    companion object {
        const val EXTRA_APP_ID = "app_id"
        const val EXTRA_ARGS = "args"

        @JvmStatic
        fun putArgs(intent: Intent, appId: String, extra: Bundle?): Intent =
                intent.putExtra(EXTRA_APP_ID, appId).putExtra(EXTRA_ARGS, extra)
    }
}
