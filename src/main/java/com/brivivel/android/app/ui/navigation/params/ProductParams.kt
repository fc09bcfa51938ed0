/*
 * Parcelable navigation arguments pairing a product with the feature id, id and type of a sponsor
 * or exhibitor organization. The two factory overloads read those three values from a Sponsor or
 * an Exhibitor, so callers pass the organization object instead of three loose strings.
 */
package com.brivivel.android.app.ui.navigation.params

import com.brivivel.android.app.model.features.items.Exhibitor
import com.brivivel.android.app.model.features.items.Product
import com.brivivel.android.app.model.features.items.Sponsor
import com.brivivel.android.app.ui.navigation.ContentParams
import kotlinx.android.parcel.Parcelize

@Parcelize
data class ProductParams(
    val product: Product,
    val featureId: String,
    val organizationId: String,
    val organizationType: String
) : ContentParams {

    companion object {

        fun create(product: Product, sponsor: Sponsor): ProductParams {
            return ProductParams(product, sponsor.featureId(), sponsor.id(), sponsor.type())
        }

        fun create(product: Product, exhibitor: Exhibitor): ProductParams {
            return ProductParams(
                product,
                exhibitor.featureId(),
                exhibitor.id(),
                exhibitor.type()
            )
        }
    }
}
