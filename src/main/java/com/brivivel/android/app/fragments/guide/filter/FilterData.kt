package com.brivivel.android.app.fragments.guide.filter

import android.os.Parcelable
import java.math.BigInteger

/** Filters chosen for a list. */
interface FilterData : Parcelable {
    fun appliedFilters(): Int

    fun clear()

    fun isEmpty(): Boolean
}

/** A session reduced to the tracks it is in: bit i set for the i-th track of the schedule. */
class StrippedSession(val trackMap: BigInteger)
