/*
 * Holds the feature id, organization type and organization id used to open all products of a
 * sponsor or exhibitor, and moves them through a Parcel.
 */
package com.brivivel.android.app.ui.navigation.params

import android.os.Parcel
import android.os.Parcelable
import com.brivivel.android.app.model.features.items.Exhibitor
import com.brivivel.android.app.model.features.items.Sponsor
import com.brivivel.android.app.ui.navigation.ContentParams

data class AllProductsParams(
        val featureId: String,
        val organizationType: String,
        val organizationId: String) : ContentParams {

    companion object {
        @JvmField val CREATOR = object : Parcelable.Creator<AllProductsParams> {
            // Reads three strings in write order: featureId, organizationType, organizationId. All
            // are strings, so a reordering would silently mix type and id.
            override fun createFromParcel(source: Parcel) = AllProductsParams(
                    source.readString(), source.readString(), source.readString())

            override fun newArray(size: Int) = arrayOfNulls<AllProductsParams>(size)
        }

        fun create(sponsor: Sponsor) = AllProductsParams(
                featureId = sponsor.featureId(),
                organizationType = sponsor.type(),
                organizationId = sponsor.id())

        fun create(exhibitor: Exhibitor) = AllProductsParams(
                featureId = exhibitor.featureId(),
                organizationType = exhibitor.type(),
                organizationId = exhibitor.id())
    }

    /**
     * Returns 0 because only strings are written, with no file descriptors.
     */
    override fun describeContents() = 0

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(featureId)
        parcel.writeString(organizationType)
        parcel.writeString(organizationId)
    }
}
