package com.brivivel.android.app.model.features.items

import android.os.Parcelable
import com.brivivel.android.app.model.media.MediaItem
import kotlinx.android.parcel.Parcelize

/** A product an exhibitor or a sponsor shows; its button opens [buttonLink]. */
@Parcelize
class Product(val id: String, val type: String = "product", val title: String = "", val description: String? = null,
              val media: List<MediaItem> = emptyList(), val price: String = "", val showButton: Boolean = false,
              val buttonLabel: String = "", val buttonLink: String = "") : Parcelable
