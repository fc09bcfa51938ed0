/*
 * Checks that WebStream and ZoomStream, each with its own nested SessionStreamSettings, survive
 * being written to a Parcel and read back by their CREATOR. Equality after the round trip is the
 * test, so every field has to be written and read in the same order.
 */
package com.brivivel.android.app.model.features.items

import android.os.Parcel
import android.os.Parcelable
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class SessionStreamTest {
    /**
     * Writes value into a fresh parcel and rewinds to position 0 so the read starts at the first
     * byte; the parcel is recycled after the read.
     */
    private fun <T : Parcelable> roundTrip(value: T, creator: Parcelable.Creator<T>): T {
        val parcel = Parcel.obtain()
        value.writeToParcel(parcel, 0)
        parcel.setDataPosition(0)
        return creator.createFromParcel(parcel).also { parcel.recycle() }
    }

    @Test
    fun streamsKeepEveryFieldAndTheirSettingsThroughAParcel() {
        // Every field, including the nested settings, gets a non-default value, so a field that is
        // dropped in either direction changes the equality result.
        val web = WebStream("w1", "https://video.example/w1", "web",
                SessionStreamSettings.Web(limitedPlaytime = true, playtimeAfter = 5, playtimeBefore = 10),
                width = 1280, height = 720, ratio = 1.78f, duration = 3600)
        assertEquals(web, roundTrip(web, WebStream.CREATOR))

        val zoom = ZoomStream("z1", "https://zoom.example/z1", "zoom-webinar",
                SessionStreamSettings.Zoom(limitedPlaytime = false, playtimeAfter = 1, playtimeBefore = 2, allowLeaveBreakout = true))
        assertEquals(zoom, roundTrip(zoom, ZoomStream.CREATOR))
    }
}
