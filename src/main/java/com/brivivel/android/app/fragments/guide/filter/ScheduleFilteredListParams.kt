/*
 * Carries a feature id, a search-focus flag and a schedule filter to the filtered schedule list as
 * parcelable navigation params. writeToParcel and Creator must keep the same order: the id string,
 * the flag as an int, then the filter's count-and-ids block.
 */
package com.brivivel.android.app.fragments.guide.filter

import android.os.Parcel
import android.os.Parcelable

import com.brivivel.android.app.ui.navigation.ContentParams

/**
 * Params to schedule filtered list fragment
 */
data class ScheduleFilteredListParams @JvmOverloads constructor(
    val featureId: String,
    val requestSearchFocus: Boolean = false,
    val filterData: ScheduleFilterData = ScheduleFilterData()
) : ContentParams {

    override fun describeContents() = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(featureId)
        // The flag is stored as 1 or 0, and reading treats any non-zero value as true.
        dest.writeInt(if (requestSearchFocus) 1 else 0)
        filterData.writeToParcel(dest, 0)
    }

    class Creator : Parcelable.Creator<ScheduleFilteredListParams> {
        /**
         * Named arguments are evaluated in the order written, which matches the order used by
         * writeToParcel.
         */
        override fun createFromParcel(source: Parcel): ScheduleFilteredListParams =
            ScheduleFilteredListParams(
                featureId = source.readString(),
                requestSearchFocus = source.readInt() != 0,
                filterData = ScheduleFilterData.CREATOR.createFromParcel(source)
            )

        override fun newArray(size: Int): Array<ScheduleFilteredListParams?> =
            arrayOfNulls(size)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<ScheduleFilteredListParams> = Creator()
    }
}
