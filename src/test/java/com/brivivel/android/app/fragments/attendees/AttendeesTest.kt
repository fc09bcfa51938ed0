package com.brivivel.android.app.fragments.attendees

import android.view.View
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import backend.BackendStandIn
import com.brivivel.android.app.R
import com.brivivel.android.app.activities.FullScreenActivity
import com.brivivel.android.app.activities.GuideActivity
import com.brivivel.android.app.model.attendee.Attendee
import com.brivivel.android.app.model.attendee.AttendeeQRCode
import com.brivivel.android.app.mvp.attendees.AttendeeQRCodesPresenter
import com.brivivel.android.app.mvp.attendees.AttendeeQRCodesPresenterImpl
import com.brivivel.android.app.providers.datasets.UserAttendeeProvider
import com.brivivel.android.app.providers.retroapi.RpcApi
import com.brivivel.android.app.startBackend
import com.brivivel.android.app.texts
import com.brivivel.android.app.waitFor
import java.lang.reflect.Proxy
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import rx.Observable

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w400dp-h1000dp")
class AttendeesTest {
    private var backend: BackendStandIn? = null

    @After
    fun stopBackend() {
        backend?.stop()
    }

    @Test
    fun theUsersBadgeShowsTheirQRCodesWithAPageIndicator() {
        backend = startBackend()
        val activity = Robolectric.buildActivity(GuideActivity::class.java).setup().get()
        waitFor("the user") { activity.texts(R.id.timeline_recent).isNotEmpty() }
        activity.findViewById<android.widget.EditText>(R.id.post_input).setText("At the registration desk")
        activity.findViewById<View>(R.id.post_send).performClick()
        waitFor("the post") { "At the registration desk" in activity.texts(R.id.timeline_list) }

        activity.findViewById<RecyclerView>(R.id.timeline_list).getChildAt(0).findViewById<View>(R.id.post_author).performClick()
        val badge = Robolectric.buildActivity(FullScreenActivity::class.java, shadowOf(activity).nextStartedActivity).setup().get()

        waitFor("the codes") { badge.texts(R.id.badge_codes).isNotEmpty() }
        assertEquals(listOf("Sam Taylor", "Entry", "● ○"), badge.texts(R.id.content_frame))
        assertNotNull(badge.findViewById<RecyclerView>(R.id.badge_codes).getChildAt(0).findViewById<ImageView>(R.id.qr_code_image).drawable)
    }

    @Test
    fun oneCodeHasNoPagingTwoToFiveHaveAnIndicatorOtherCountsACounter() {
        fun paging(codes: Int): List<Boolean> {
            val user = Attendee("a4", barcodes = List(codes) { AttendeeQRCode("code $it") })
            val rpcApi = Proxy.newProxyInstance(javaClass.classLoader, arrayOf(RpcApi::class.java)) { _, _, _ -> Observable.just(user) } as RpcApi
            val shown = mutableListOf(false, false)
            AttendeeQRCodesPresenterImpl(UserAttendeeProvider(rpcApi)).attachView(object : AttendeeQRCodesPresenter.View {
                override fun onShowPageCounter(show: Boolean) { shown[0] = show }
                override fun onShowPageIndicator(show: Boolean) { shown[1] = show }
                override fun onQRCodesReceived(codes: List<AttendeeQRCode>) = Unit
            })
            return shown
        }

        assertEquals(listOf(true, false), paging(0))
        assertEquals(listOf(false, false), paging(1))
        assertEquals(listOf(false, true), paging(2))
        assertEquals(listOf(false, true), paging(5))
        assertEquals(listOf(true, false), paging(6))
    }
}
