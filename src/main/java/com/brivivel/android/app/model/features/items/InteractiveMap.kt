package com.brivivel.android.app.model.features.items

import android.os.Parcelable
import kotlinx.android.parcel.Parcelize

/** A venue map with its booths. */
@Parcelize
class InteractiveMap(val id: String, val title: String = "", val booths: List<Booth> = emptyList()) : Parcelable

/** A booth on a map, held by the organization of [organizationId]. */
@Parcelize
class Booth(val id: String, val name: String, val number: String? = null, val color: Int = 0, val organizationId: String = "") : Parcelable
