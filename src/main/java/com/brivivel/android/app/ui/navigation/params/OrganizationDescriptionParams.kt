/*
 * Builds the description screen's params from either kind of organization, keeping only its
 * description HTML rather than the whole exhibitor or sponsor.
 */
package com.brivivel.android.app.ui.navigation.params

import com.brivivel.android.app.model.features.items.Exhibitor
import com.brivivel.android.app.model.features.items.Sponsor
import com.brivivel.android.app.ui.navigation.ContentParams
import kotlinx.android.parcel.Parcelize

/** An organization's description, as HTML. */
@Parcelize
data class OrganizationDescriptionParams(val html: String) : ContentParams {
    companion object {
        @JvmStatic
        fun create(exhibitor: Exhibitor) = OrganizationDescriptionParams(exhibitor.description())

        /**
         * Same as the exhibitor factory, but for a sponsor.
         */
        @JvmStatic
        fun create(sponsor: Sponsor) = OrganizationDescriptionParams(sponsor.description())
    }
}
