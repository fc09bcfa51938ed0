package com.brivivel.android.app.ui.navigation.params

import android.os.Parcelable
import com.brivivel.android.app.model.features.items.Booth
import com.brivivel.android.app.model.features.items.InteractiveMap
import com.brivivel.android.app.model.features.items.Speaker
import com.brivivel.android.app.model.features.items.Sponsor
import com.brivivel.android.app.ui.navigation.ContentParams
import kotlinx.android.parcel.Parcelize

/** A speaker's profile. */
@Parcelize
data class SpeakerParams(val speaker: Speaker) : ContentParams {
    companion object {
        @JvmStatic
        fun create(speaker: Speaker) = SpeakerParams(speaker)
    }
}

/** An organization's booth on a map. */
@Parcelize
data class InteractiveMapParams<T : Parcelable>(val map: InteractiveMap, val booth: Booth, val organization: T) : ContentParams

/** The sponsored posts of an organization. */
@Parcelize
data class SponsoredPostsParams(val organizationId: String) : ContentParams
