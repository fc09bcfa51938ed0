/*
 * Holds the feature id and organization id used to open all documents of a sponsor or exhibitor,
 * and moves them through a Parcel. CREATOR reads the two strings in the order writeToParcel writes
 * them.
 */
package com.brivivel.android.app.ui.navigation.params

import android.os.Parcel
import android.os.Parcelable
import com.brivivel.android.app.model.features.items.Exhibitor
import com.brivivel.android.app.model.features.items.Sponsor
import com.brivivel.android.app.ui.navigation.ContentParams

data class AllDocumentsParams(val featureId: String,
                              val organizationId: String) : ContentParams {

    companion object {
        @JvmField val CREATOR = object : Parcelable.Creator<AllDocumentsParams> {
            // Reads must follow the write order, featureId then organizationId; both are plain
            // strings, so swapping them would not fail, only mix the values.
            override fun createFromParcel(source: Parcel) = AllDocumentsParams(
                    source.readString(),
                    source.readString())

            override fun newArray(size: Int) = arrayOfNulls<AllDocumentsParams>(size)
        }

        /**
         * The sponsor's own id becomes organizationId.
         */
        fun create(sponsor: Sponsor) = AllDocumentsParams(
                featureId = sponsor.featureId(),
                organizationId = sponsor.id())

        fun create(exhibitor: Exhibitor) = AllDocumentsParams(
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
