package com.brivivel.android.app.model.features.items

import android.os.Parcelable
import kotlinx.android.parcel.Parcelize

/** An exhibitor of an exhibitors feature. */
@Parcelize
class Exhibitor(private val id: String, private val featureId: String, private val type: String = "exhibitor") : Parcelable {
    fun id(): String = id

    fun featureId(): String = featureId

    fun type(): String = type
}
