package com.brivivel.android.app.model.features.items

import android.os.Parcelable
import kotlinx.android.parcel.Parcelize

/** A venue map (its image) with its booths. */
@Parcelize
class InteractiveMap(val id: String, val title: String = "", val booths: List<Booth> = emptyList(), val imageUrl: String? = null) : Parcelable

/** A booth on a map, held by the organization of [organizationId]; [x] and [y] place it on the map's image (0 to 1). */
@Parcelize
class Booth(val id: String, val name: String, val number: String? = null, val color: Int = 0, val organizationId: String = "",
            val x: Float = 0f, val y: Float = 0f) : Parcelable
