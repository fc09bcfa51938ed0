package com.brivivel.android.app.model.features.items

import android.os.Parcelable
import kotlinx.android.parcel.Parcelize

/** An exhibitor of an exhibitors feature. */
@Parcelize
class Exhibitor(private val id: String, private val featureId: String, private val type: String = "exhibitor",
                val title: String = "", private val slogan: String = "", private val groupName: String = "") : Parcelable, GroupedItem {
    fun id(): String = id

    fun featureId(): String = featureId

    fun type(): String = type

    fun slogan(): String = slogan

    override fun groupName(): String = groupName

    override fun searchBy(): List<String> = listOf(title, slogan)
}
