package com.brivivel.android.app.model.features.items

/** An item of a feature that groups its items; an empty group name is no group. */
interface GroupedItem : SearchableItem {
    fun groupName(): String
}
