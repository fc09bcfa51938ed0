/*
 * Holds the feature id and organization id used to open all media of a sponsor or exhibitor, and
 * restores them from a Parcel via CREATOR.
 */
package com.brivivel.android.app.ui.navigation.params

import android.os.Parcel
import android.os.Parcelable
import com.brivivel.android.app.model.features.items.Exhibitor
import com.brivivel.android.app.model.features.items.Sponsor
import com.brivivel.android.app.ui.navigation.ContentParams

data class AllMediaParams(val featureId: String,
                              val organizationId: String) : ContentParams {

    companion object {
        @JvmField val CREATOR = object : Parcelable.Creator<AllMediaParams> {
            // Field order here must match writeToParcel: featureId first, then organizationId; a
            // mismatch swaps the values without any error.
            override fun createFromParcel(source: Parcel) = AllMediaParams(
                    source.readString(),
                    source.readString())

            override fun newArray(size: Int) = arrayOfNulls<AllMediaParams>(size)
        }

        fun create(sponsor: Sponsor) = AllMediaParams(
                featureId = sponsor.featureId(),
                organizationId = sponsor.id())

        /**
         * Exhibitors map the same way as sponsors: featureId() and id().
         */
        fun create(exhibitor: Exhibitor) = AllMediaParams(
                featureId = exhibitor.featureId(),
                organizationId = exhibitor.id())
    }

    /**
     * Returns 0 because only strings are written, with no file descriptors.
     */
    override fun describeContents() = 0

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(featureId)
        parcel.writeString(organizationId)
    }
}
