package com.brivivel.android.app.model.features

import com.brivivel.android.app.model.features.items.GroupedItem

/** A feature whose items may be shown in groups. */
interface GroupedFeature {
    fun isGrouped(): Boolean

    /** The item's group, null for an item in none. */
    fun getGroupName(item: GroupedItem): String? = item.groupName().takeIf { it.isNotEmpty() }
}
