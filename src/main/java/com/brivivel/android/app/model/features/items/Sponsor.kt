package com.brivivel.android.app.model.features.items

import android.os.Parcelable
import com.brivivel.android.app.model.media.Image
import kotlinx.android.parcel.Parcelize

/** A sponsor of a sponsors feature; its level is its group. */
@Parcelize
class Sponsor(private val id: String, private val featureId: String, private val type: String = "sponsor",
              val title: String = "", private val logo: Image? = null, private val level: String = "") : Parcelable, GroupedItem {
    fun id(): String = id

    fun featureId(): String = featureId

    fun type(): String = type

    fun logo(): Image? = logo

    override fun groupName(): String = level

    override fun searchBy(): List<String> = listOf(title)
}
