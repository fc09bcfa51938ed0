/*
 * Holds the set of track ids that a schedule filter keeps, and decides whether a session passes,
 * either from a full Session or from a StrippedSession. An empty set lets every session through,
 * and the "id_none" entry is what admits sessions with no tracks. The set is written to a Parcel
 * as a count followed by each id, and Creator reads it back in that same order.
 */
package com.brivivel.android.app.fragments.guide.filter

import android.os.Parcel
import android.os.Parcelable

import com.brivivel.android.app.model.features.items.Session
import com.brivivel.android.app.model.features.items.Track

class ScheduleFilterData(
    val filteredTracks: MutableSet<String> = hashSetOf()
) : FilterData {

    /**
     * The "id_all" entry is not counted, so a set of {"id_all", "a"} reports one applied filter.
     */
    override fun appliedFilters() = filteredTracks
        .asSequence()
        .filter { it != "id_all" }
        .count()

    fun check(session: Session): Boolean {
        if (isEmpty()) return true
        if (session.track().isEmpty()) {
            return filteredTracks.contains("id_none")
        }
        return session.track().any { filteredTracks.contains(it) }
    }

    override fun describeContents() = 0

    override fun clear() = filteredTracks.clear()

    override fun isEmpty() = filteredTracks.isEmpty()

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeInt(filteredTracks.size)
        filteredTracks.forEach(dest::writeString)
    }

    /**
     * Checks a [StrippedSession], whose tracks are stored as a bitmap of indexes into [tracks].
     */
    fun check(session: StrippedSession, tracks: ArrayList<Track>): Boolean {
        // A trackMap whose bitLength is zero has no set bits, so it is treated like a session with
        // no tracks; otherwise a set bit i selects tracks[i] and is matched by that track's id.
        return if (isEmpty()) {
            true
        } else if (session.trackMap.bitLength() == 0) {
            filteredTracks.contains("id_none")
        } else {
            (0 until session.trackMap.bitLength())
                .any { index: Int -> session.trackMap.testBit(index) && filteredTracks.contains(tracks[index].id()) }
        }
    }

    class Creator : Parcelable.Creator<ScheduleFilterData> {
        override fun createFromParcel(source: Parcel): ScheduleFilterData {
            val size = source.readInt()

            // This is sized to the count written first, and the loop reads exactly that many
            // strings, mirroring writeToParcel.
            val set: MutableSet<String> = LinkedHashSet<String>(size)

            var i = 0
            while (i < size) {
                set.add(source.readString())
                i++
            }

            return ScheduleFilterData(set)
        }

        override fun newArray(size: Int): Array<ScheduleFilterData?> {
            return arrayOfNulls<ScheduleFilterData>(size)
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<ScheduleFilterData> = Creator()
    }
}
