package com.brivivel.android.app.model.media

import android.os.Parcelable

import com.fasterxml.jackson.annotation.JsonSubTypes
import com.fasterxml.jackson.annotation.JsonTypeInfo

/**
 * An item of an organization's or a product's media: an image or a video, told apart by the
 * JSON "type" field.
 */
@JsonTypeInfo(use = JsonTypeInfo.Id.NAME, include = JsonTypeInfo.As.EXISTING_PROPERTY, property = "type", visible = true)
@JsonSubTypes(JsonSubTypes.Type(MediaImage::class), JsonSubTypes.Type(MediaVideo::class))
sealed class MediaItem : Parcelable {
    abstract val id: String
    abstract val type: String
    abstract val priority: Map<String, Double>

    abstract fun thumbnailUrl(): String?

    abstract fun thumbnailHiResUrl(): String?
}
