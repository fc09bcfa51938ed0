/*
 * Reads media JSON with the app's own ObjectMapper from AppModule, checking that the "type"
 * property chooses the MediaItem or CoverMedia subclass. The test also checks the values read and
 * that MediaVideo and MediaImage come back equal through one shared Parcel.
 */
package com.brivivel.android.app.model.media

import android.os.Parcel
import androidx.test.core.app.ApplicationProvider
import com.brivivel.android.app.dagger.modules.AppModule
import com.brivivel.android.app.data.reductor.AppState
import com.yheriatovych.reductor.Store
import com.fasterxml.jackson.core.type.TypeReference
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class MediaModelsTest {
    // the app's own mapper, as the backend's answers are read
    private val mapper = AppModule(ApplicationProvider.getApplicationContext(), Store.create(AppState.reducer(), AppState())).objectMapper()

    @Test
    fun mediaAndCoversAreReadByTheirTypeAndKeptThroughAParcel() {
        // "type" selects the subclass, and the video's extra "unknown" key must be ignored rather
        // than fail the whole read.
        val media: List<MediaItem> = mapper.readValue("""[
            {"type": "media-image", "id": "i1", "caption": "Booth", "origin": {"originId": "o1", "cropUrl": "", "cropResizeUrls": {"thumb": "https://img.example/t.jpg"}}},
            {"type": "media-video", "id": "v1", "duration": 90, "url": "https://video.example/v1", "thumbnailHiRes": "https://img.example/v1.jpg", "unknown": 1}
        ]""", object : TypeReference<List<MediaItem>>() {})

        val image = media[0] as MediaImage
        // For this image, whose cropUrl is empty, the hi-res thumbnail is the cropResizeUrls
        // "thumb" value.
        assertEquals("https://img.example/t.jpg", image.thumbnailHiResUrl())
        val video = media[1] as MediaVideo
        assertEquals(90, video.duration)

        val cover: CoverMedia = mapper.readValue("""{"type": "cover-image", "id": "c1", "origin": null}""", CoverMedia::class.java)
        // A cover with a null origin reads without error and reports no thumbnail.
        assertNull((cover as CoverImage).thumbnailUrl())

        // Both objects go into one parcel and are read in the same order, so each CREATOR must
        // consume exactly the bytes its writeToParcel wrote, or the second read is misaligned.
        val parcel = Parcel.obtain()
        video.writeToParcel(parcel, 0)
        image.writeToParcel(parcel, 0)
        parcel.setDataPosition(0)
        assertEquals(video, MediaVideo.CREATOR.createFromParcel(parcel))
        assertEquals(image, MediaImage.CREATOR.createFromParcel(parcel))
    }
}
