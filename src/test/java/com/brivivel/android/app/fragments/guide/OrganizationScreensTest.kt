/*
 * Tests an organization's screens (description, media, products, a single product, the contact
 * sheet and documents) against a backend started for each test instance. open navigates the way
 * the app does: from a GuideActivity whose drawer already lists the event's features, through the
 * content switcher, then it builds whichever activity class the recorded intent names. Taps on
 * links and contacts are checked through the intents Robolectric records rather than by launching
 * anything. Downloads are checked through the shadow DownloadManager, and a refused permission by
 * feeding a denial into DexterActivity's result by hand.
 */
package com.brivivel.android.app.fragments.guide

import android.Manifest
import android.app.Activity
import android.app.DownloadManager
import android.content.Context
import android.content.pm.PackageManager
import android.os.Looper
import com.karumi.dexter.DexterActivity
import android.content.Intent
import android.view.View
import android.webkit.WebView
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.RecyclerView
import backend.BackendStandIn
import com.brivivel.android.app.R
import com.brivivel.android.app.activities.FullscreenOrientationControlActivity
import com.brivivel.android.app.activities.GuideActivity
import com.brivivel.android.app.fragments.gallery.FullScreenGalleryParams
import com.brivivel.android.app.fragments.permissions.ExplainPermissionsFragment
import com.brivivel.android.app.model.features.items.Exhibitor
import com.brivivel.android.app.model.features.items.Product
import com.brivivel.android.app.model.features.items.Sponsor
import com.brivivel.android.app.startBackend
import com.brivivel.android.app.texts
import com.brivivel.android.app.ui.navigation.CONTENT_PARAMS
import com.brivivel.android.app.ui.navigation.ContentParams
import com.brivivel.android.app.ui.navigation.ContentType
import com.brivivel.android.app.ui.navigation.ContentTypes
import com.brivivel.android.app.ui.navigation.SwitcherParams
import com.brivivel.android.app.ui.navigation.params.AllDocumentsParams
import com.brivivel.android.app.ui.navigation.params.AllMediaParams
import com.brivivel.android.app.ui.navigation.params.AllProductsParams
import com.brivivel.android.app.ui.navigation.params.OrganizationDescriptionParams
import com.brivivel.android.app.ui.navigation.params.ProductParams
import com.brivivel.android.app.waitFor
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w400dp-h1000dp")
class OrganizationScreensTest {
    private val backend: BackendStandIn = startBackend()

    @After
    fun stopBackend() = backend.stop()

    /** Opens the content as the app's navigation does: in a new activity from the guide. */
    private fun <P : ContentParams> open(type: ContentType<P>, params: P, from: Activity? = null): Activity {
        // Without from, a new guide is built and the drawer is opened, and the wait for "Schedule"
        // ensures the event's features have loaded before navigating.
        val guide = from ?: Robolectric.buildActivity(GuideActivity::class.java).setup().get().also { guide ->
            guide.findViewById<androidx.drawerlayout.widget.DrawerLayout>(R.id.drawer_layout).openDrawer(android.view.Gravity.START, false)
            waitFor("the event's features") { "Schedule" in texts(guide.findViewById(R.id.left_menu_frame)) }
        }
        (guide as com.brivivel.android.app.activities.base.BaseAppActivity).contentSwitcher().switchContent(SwitcherParams.create(type, params))
        return started(guide)
    }

    private fun started(from: Activity): Activity {
        val intent = shadowOf(from).nextStartedActivity
        // The activity class is taken from the component of the recorded intent, so the same
        // helper serves every screen.
        return Robolectric.buildActivity(Class.forName(intent.component!!.className) as Class<Activity>, intent).setup().get()
    }

    private fun Activity.list() = findViewById<RecyclerView>(R.id.recycler_view)

    @Test
    fun theDescriptionShowsTheHtmlAndSendsLinksOut() {
        val html = "<p>Acme builds <b>lab robots</b>.</p>"
        val screen = open(ContentTypes.ORGANIZATION_DESCRIPTION, OrganizationDescriptionParams.create(Exhibitor("x1", "f-exhibitors", description = html)))

        assertEquals("Description", screen.findViewById<Toolbar>(R.id.toolbar).title)
        val web = screen.findViewById<WebView>(R.id.web_view)
        // The HTML is embedded in a larger document given to loadDataWithBaseURL, hence contains.
        assertTrue(shadowOf(web).lastLoadDataWithBaseURL.data.contains(html))
        val client = shadowOf(web).webViewClient
        // The client claims the mailto link by returning true and starts ACTION_SENDTO; a web link
        // is handed out as the intent's data instead.
        assertTrue(client.shouldOverrideUrlLoading(web, "mailto:hello@acme.example"))
        assertEquals(Intent.ACTION_SENDTO, shadowOf(screen).nextStartedActivity.action)
        assertTrue(client.shouldOverrideUrlLoading(web, "https://acme.example"))
        assertEquals("https://acme.example", shadowOf(screen).nextStartedActivity.dataString)
    }

    @Test
    fun allMediaOpensTheGalleryAtTheTappedItem() {
        val screen = open(ContentTypes.ALL_MEDIA, AllMediaParams("f-exhibitors", "x1"))
        waitFor("the media") { screen.list().childCount == 3 }

        screen.list().getChildAt(1).performClick()
        val intent = shadowOf(screen).nextStartedActivity
        assertEquals(FullscreenOrientationControlActivity::class.java.name, intent.component!!.className)
        // The bundle needs the test's class loader to unparcel the app's FullScreenGalleryParams.
        val args = intent.getBundleExtra("fragment_args")!!.apply { classLoader = javaClass.classLoader }
        val gallery = args.getParcelable<FullScreenGalleryParams>(CONTENT_PARAMS)!!
        // All three items go to the gallery, which starts at index 1, the tapped child.
        assertEquals(3 to 1, gallery.items.size to gallery.startIndex)
        assertEquals("Robot demo" to "x1", gallery.items[1].caption to gallery.sourceId)
    }

    @Test
    fun productsOpenTheirPageWhoseButtonOpensTheShop() {
        val screen = open(ContentTypes.ALL_PRODUCTS, AllProductsParams("f-exhibitors", "exhibitor", "x1"))
        waitFor("the products") { screen.list().childCount == 2 }
        // Texts are trimmed before comparing; the second product has no button, so it shows no
        // "Buy now".
        assertEquals(listOf("LabBot 3000", "Lab robot\nPipettes all day.", "$4,900", "Buy now", "Gripper kit", "Spare grippers.", "$120"),
                texts(screen.list()).map { it.trim() })

        screen.list().getChildAt(0).performClick()
        val product = started(screen)
        assertTrue(texts(product.findViewById(R.id.motion_layout)).contains("LabBot 3000"))
        assertEquals(View.VISIBLE, product.findViewById<View>(R.id.product_media_pager).visibility)
        // Child 1 inside the action button container is the view that is clicked.
        val button = (product.findViewById<android.view.ViewGroup>(R.id.product_action_button)).getChildAt(1)
        button.performClick()
        assertEquals("https://shop.example/labbot", shadowOf(product).nextStartedActivity.dataString)
    }

    @Test
    fun aProductWithoutMediaPriceOrButtonShowsNeitherPagerNorBottomBar() {
        // The product has only an id and a title, so it has no media, price or button.
        val product = open(ContentTypes.PRODUCT, ProductParams(Product("pr9", title = "Plain kit"), "f-exhibitors", "x1", "exhibitor"))
        assertEquals(View.GONE, product.findViewById<View>(R.id.product_media_pager).visibility)
        assertEquals(View.GONE, product.findViewById<View>(R.id.product_media_pager_dots_indicator).visibility)
        assertEquals(View.GONE, product.findViewById<View>(R.id.bottom_bar).visibility)
        assertEquals("Plain kit", product.findViewById<Toolbar>(R.id.toolbar).title)
    }

    @Test
    fun theContactSheetListsTheSponsorsContactsAndOpensEach() {
        val guide = Robolectric.buildActivity(GuideActivity::class.java).setup().get()
        val sponsor = Sponsor("s1", "f-sponsors", phone = "+1 555 0100", email = "hello@globex.example", website = "https://globex.example",
                linkedIn = "https://linkedin.example/globex")
        val sheet = FullContactBottomSheet.showFeature(guide.supportFragmentManager.fragments.last(), sponsor)
        // Runs the pending fragment transaction, so the sheet's dialog exists.
        shadowOf(Looper.getMainLooper()).idle()

        val dialog = sheet.requireDialog()
        // LinkedIn has no text among these, so it is reached by its view id below.
        assertEquals(listOf("Contact", "+1 555 0100", "hello@globex.example", "https://globex.example"), texts(dialog.window!!.decorView))
        dialog.findViewById<View>(R.id.guide_phone_layout).performClick()
        // The number is URL-encoded in the tel URI: "+" becomes %2B and each space %20.
        assertEquals("tel:%2B1%20555%200100", shadowOf(guide.application).nextStartedActivity.dataString)
        dialog.findViewById<View>(R.id.attendee_linkedin).performClick()
        assertEquals("https://linkedin.example/globex", shadowOf(guide.application).nextStartedActivity.dataString)
    }

    private fun documents(): Activity {
        val screen = open(ContentTypes.ALL_DOCUMENTS, AllDocumentsParams("f-exhibitors", "x1"))
        waitFor("the files") { screen.list().childCount == 2 }
        return screen
    }

    @Test
    fun aDocumentIsDownloadedFromTheBackendOnceStorageIsAllowed() {
        val screen = documents()
        assertEquals(listOf("LabBot-brochure.pdf", "48 B", "booth-map.png", "27 B"), texts(screen.list()))
        // Granting the permission beforehand lets the tap download without asking.
        shadowOf(screen.application).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE)

        screen.list().getChildAt(0).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        val downloads = shadowOf(screen.getSystemService(Context.DOWNLOAD_SERVICE) as DownloadManager)
        assertEquals(1, downloads.requestCount)
        // Request ids 0 to 3 are probed, exactly one request must exist, and its URI is
        // backend_url followed by "files/d1".
        assertEquals(screen.getString(R.string.backend_url) + "files/d1", shadowOf((0L..3L).mapNotNull { downloads.getRequest(it) }.single()).uri.toString())
    }

    @Test
    fun storageRefusedForGoodOpensTheExplanationInsteadOfDownloading() {
        val screen = documents()
        screen.list().getChildAt(1).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        // The tap asked for the permission through DexterActivity, started from the application;
        // it is built from that intent and given a denial.
        val dexter = Robolectric.buildActivity(DexterActivity::class.java, shadowOf(screen.application).nextStartedActivity).setup().get()
        dexter.onRequestPermissionsResult(42, arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE), intArrayOf(PackageManager.PERMISSION_DENIED))
        shadowOf(Looper.getMainLooper()).idle()

        // Instead of downloading, the screen starts the activity hosting
        // ExplainPermissionsFragment for a result, and no download request is queued.
        val explain = shadowOf(screen).nextStartedActivityForResult
        assertEquals(8000, explain.requestCode)
        assertEquals(ExplainPermissionsFragment::class.java.name, explain.intent.getStringExtra("fragment"))
        assertEquals(0, shadowOf(screen.getSystemService(Context.DOWNLOAD_SERVICE) as DownloadManager).requestCount)
    }
}
