/*
 * Tests that a package-replaced broadcast deletes app_config_<n>.json files while keeping other
 * files, and that other actions delete nothing. Here app_config_3.txt and settings.json survive.
 */
package com.brivivel.android.app.receivers

import android.content.Intent
import android.os.Looper
import androidx.test.core.app.ApplicationProvider
import android.app.Application
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.io.File

@RunWith(RobolectricTestRunner::class)
class AppUpdateReceiverTest {
    private val app = ApplicationProvider.getApplicationContext<Application>()

    /**
     * Each named file is written to filesDir with "{}" as content.
     */
    private fun files(vararg names: String) = names.forEach { File(app.filesDir, it).writeText("{}") }

    /**
     * The names are sorted so the comparison does not depend on listing order.
     */
    private fun left() = app.filesDir.list()!!.sorted()

    @Test
    fun packageReplacedPurgesOnlyConfigCaches() {
        files("app_config_1.json", "app_config_22.json", "app_config_3.txt", "settings.json")

        app.sendBroadcast(Intent(Intent.ACTION_MY_PACKAGE_REPLACED).setPackage(app.packageName))
        // The broadcast is only handled once the main looper is idled.
        shadowOf(Looper.getMainLooper()).idle()

        assertEquals(listOf("app_config_3.txt", "settings.json"), left())
    }

    @Test
    fun otherActionsKeepEveryFile() {
        files("app_config_1.json", "settings.json")

        AppUpdateReceiver().onReceive(app, Intent(Intent.ACTION_PACKAGE_CHANGED))

        assertEquals(listOf("app_config_1.json", "settings.json"), left())
    }
}
