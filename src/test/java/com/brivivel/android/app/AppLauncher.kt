/*
 * Sets up GuideActivity under Robolectric with native graphics and lets the main looper settle. It
 * can then switch to a named content type and follow any activity that the switch starts. show
 * lays the window out at a fixed 1080x1920 px, prints its visible texts and saves a PNG. If the
 * screen has a drawer, show also opens it and prints the menu's texts. The backend is stopped in
 * finally, so a failure still shuts it down.
 */
package com.brivivel.android.app

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.view.View
import androidx.core.view.GravityCompat
import androidx.drawerlayout.widget.DrawerLayout
import androidx.test.core.app.ApplicationProvider
import com.brivivel.android.app.activities.GuideActivity
import com.brivivel.android.app.dagger.modules.AppModule
import com.brivivel.android.app.data.reductor.AppState
import com.brivivel.android.app.ui.navigation.ContentParams
import com.brivivel.android.app.ui.navigation.ContentTypes
import com.brivivel.android.app.ui.navigation.SwitcherParams
import com.yheriatovych.reductor.Store
import java.io.File
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode

/**
 * Starts the app as Android would (the Application, then GuideActivity) against the backend
 * stand-in, prints the shown screen's texts and writes its screenshot to target/screenshots/.
 * With -Dcontent=NAME (and -Dparams=JSON), it then opens that content type as navigation does.
 * Not a test: it asserts nothing, and `mvn test` leaves it out (see README).
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class AppLauncher {
    @Test
    fun launch() {
        val backend = startBackend()
        try {
            var activity: Activity = Robolectric.buildActivity(GuideActivity::class.java, Intent(ApplicationProvider.getApplicationContext(), GuideActivity::class.java)).setup().get()
            settle()
            val content = System.getProperty("content")
            if (!content.isNullOrEmpty()) {
                val type = ContentTypes.all()[content] ?: error("No content type $content; there are ${ContentTypes.all().keys}")
                // Parses the params with the app's own ObjectMapper into the content type's params
                // class; without -Dparams, the empty object {} is used.
                val params: ContentParams = AppModule(ApplicationProvider.getApplicationContext(), Store.create(AppState.reducer(), AppState())).objectMapper().readValue(System.getProperty("params") ?: "{}", type.paramsClass)
                (activity as GuideActivity).contentSwitcher().switchContent(SwitcherParams.create(type, params))
                // If the switch started a new activity, that activity is built from the started
                // intent and becomes the one shown.
                shadowOf(activity).nextStartedActivity?.let { next ->
                    activity = Robolectric.buildActivity(Class.forName(next.component!!.className) as Class<Activity>, next).setup().get()
                }
                settle()
            }
            // With no content property, the output is named start.
            show(activity, content ?: "start")
        } finally {
            backend.stop()
        }
    }

    /**
     * Idles the main looper every 50ms for a fixed 3 seconds, rather than until some condition
     * holds, so work posted from other threads has time to land.
     */
    private fun settle() {
        val end = System.currentTimeMillis() + 3000
        while (System.currentTimeMillis() < end) {
            shadowOf(android.os.Looper.getMainLooper()).idle()
            Thread.sleep(50)
        }
    }

    private fun show(activity: Activity, name: String) {
        val root = activity.window.decorView
        // Measures and lays out the decor view at exactly 1080x1920, so drawing has a fixed size
        // whatever the test display is.
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
        root.layout(0, 0, 1080, 1920)
        println("== ${activity.javaClass.simpleName}: $name")
        texts(root).forEach { println(it) }
        val bitmap = Bitmap.createBitmap(1080, 1920, Bitmap.Config.ARGB_8888)
        root.draw(Canvas(bitmap))
        val file = File("target/screenshots/$name.png").apply { parentFile.mkdirs() }
        // PNG is lossless, so the quality value of 100 is ignored.
        file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("== screenshot: ${file.absolutePath}")
        activity.findViewById<DrawerLayout>(R.id.drawer_layout)?.let { drawer ->
            drawer.openDrawer(GravityCompat.START, false)
            // Lays out again after opening the drawer without animation, so the drawer takes its
            // open place.
            root.layout(0, 0, 1080, 1920)
            println("== drawer")
            texts(activity.findViewById(R.id.left_menu_frame)).forEach { println(it) }
        }
    }
}
