package com.brivivel.android.app.model.features.items

import android.os.Parcelable
import kotlinx.android.parcel.Parcelize

/** A sponsor of a sponsors feature. */
@Parcelize
class Sponsor(private val id: String, private val featureId: String, private val type: String = "sponsor") : Parcelable {
    fun id(): String = id

    fun featureId(): String = featureId

    fun type(): String = type
}
