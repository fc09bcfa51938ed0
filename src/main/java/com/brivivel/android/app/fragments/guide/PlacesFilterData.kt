/*
 * Holds the set of place group ids chosen in a filter and decides whether a place passes it. An
 * empty set means no filter, so check accepts every place; otherwise a place passes only when its
 * group id, or "id_uncategorized" for a blank one, is in the set. The set is parcelled as a count
 * followed by each id, and CREATOR reads it back in that order into an insertion-ordered set.
 */
package com.brivivel.android.app.fragments.guide

import android.os.Parcel
import android.os.Parcelable

import com.brivivel.android.app.fragments.guide.filter.FilterData
import com.brivivel.android.app.model.features.items.Place

import java.util.HashSet
import java.util.LinkedHashSet

class PlacesFilterData(
        @JvmField val filteredGroups: MutableSet<String> = HashSet()
) : FilterData {

    object NonAllGroupPredicate : (String) -> Boolean {
        override fun invoke(groupId: String): Boolean {
            return (groupId != "id_all")
        }
    }

    /**
     * Counts selected ids other than "id_all"; for {"id_all", "parks"} it returns 1.
     */
    override fun appliedFilters(): Int {
        return filteredGroups.asSequence().filter(NonAllGroupPredicate).count()
    }

    fun check(place: Place): Boolean {
        return if (isEmpty()) {
            true
        } else {
            // Places without a group are matched against the uncategorized group
            val groupId = place.groupId.takeUnless { it.isEmpty() } ?: "id_uncategorized"
            filteredGroups.contains(groupId)
        }
    }

    override fun clear() {
        filteredGroups.clear()
    }

    override fun isEmpty(): Boolean {
        return filteredGroups.isEmpty()
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(filteredGroups.size)
        for (group in filteredGroups) {
            parcel.writeString(group)
        }
    }

    class Creator : Parcelable.Creator<PlacesFilterData> {
        override fun createFromParcel(parcel: Parcel): PlacesFilterData {
            val length = parcel.readInt()
            val groups = LinkedHashSet<String>(length)
            for (x in 0 until length) {
                groups.add(parcel.readString())
            }
            return PlacesFilterData(filteredGroups = groups)
        }

        override fun newArray(size: Int): Array<PlacesFilterData?> {
            return arrayOfNulls(size)
        }
    }

    companion object {
        @JvmField val CREATOR: Parcelable.Creator<PlacesFilterData> = Creator()
    }
}
