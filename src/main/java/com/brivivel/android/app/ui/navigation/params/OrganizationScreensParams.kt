package com.brivivel.android.app.ui.navigation.params

import android.os.Parcelable
import com.brivivel.android.app.model.features.items.Booth
import com.brivivel.android.app.model.features.items.Exhibitor
import com.brivivel.android.app.model.features.items.InteractiveMap
import com.brivivel.android.app.model.features.items.Speaker
import com.brivivel.android.app.model.features.items.Sponsor
import com.brivivel.android.app.ui.navigation.ContentParams
import com.fasterxml.jackson.annotation.JsonSubTypes
import com.fasterxml.jackson.annotation.JsonTypeInfo
import kotlinx.android.parcel.Parcelize

/** A speaker's profile. */
@Parcelize
data class SpeakerParams(val speaker: Speaker) : ContentParams {
    companion object {
        @JvmStatic
        fun create(speaker: Speaker) = SpeakerParams(speaker)
    }
}

/** An organization's booth on a map; from JSON, the organization is an exhibitor or a sponsor by its type. */
@Parcelize
data class InteractiveMapParams<T : Parcelable>(val map: InteractiveMap, val booth: Booth,
        @param:JsonTypeInfo(use = JsonTypeInfo.Id.NAME, include = JsonTypeInfo.As.EXISTING_PROPERTY, property = "type", visible = true)
        @param:JsonSubTypes(JsonSubTypes.Type(Exhibitor::class, name = "exhibitor"), JsonSubTypes.Type(Sponsor::class, name = "sponsor"))
        val organization: T) : ContentParams

/** The sponsored posts of an organization. */
@Parcelize
data class SponsoredPostsParams(val organizationId: String) : ContentParams
