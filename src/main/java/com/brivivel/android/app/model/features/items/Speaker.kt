/*
 * Holds one parcelable speaker; an empty group name, the default, leaves it ungrouped, and search
 * matches its name and position.
 */
package com.brivivel.android.app.model.features.items

import android.os.Parcelable
import kotlinx.android.parcel.Parcelize

/** A speaker of a speakers feature. */
@Parcelize
class Speaker(private val id: String, val featureId: String, val name: String, val position: String = "",
              private val groupName: String = "") : Parcelable, GroupedItem {
    fun id(): String = id

    override fun groupName(): String = groupName

    override fun searchBy(): List<String> = listOf(name, position)
}
