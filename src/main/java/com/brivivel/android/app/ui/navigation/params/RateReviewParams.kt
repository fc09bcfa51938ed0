/*
 * Parcelable navigation arguments naming the feature, the item id and the item type to rate or
 * review.
 */
package com.brivivel.android.app.ui.navigation.params

import com.brivivel.android.app.ui.navigation.ContentParams
import kotlinx.android.parcel.Parcelize

@Parcelize
data class RateReviewParams(
    val featureId: String,
    val itemId: String,
    val itemType: String,
) : ContentParams
