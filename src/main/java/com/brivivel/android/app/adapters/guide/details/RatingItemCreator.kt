/*
 * Decides which single rating or review row a details screen gets from its flags and rating data.
 * Rating wins over review, and with neither flag set there is no row.
 */
package com.brivivel.android.app.adapters.guide.details

import com.brivivel.android.app.model.Rating
import com.brivivel.android.app.model.briefcase.RatingBriefcase

/**
 * Factory for creating items adapter between rating and review.
 */
class RatingItemCreator(private val showReview: Boolean,
                        private val showRating: Boolean,
                        private val showAverageRating: Boolean,
                        private val userRating: RatingBriefcase? = null,
                        private val overallRating: Rating? = null) {
    /**
     * Returns null when showRating and showReview are both false. Missing overall or user data
     * counts as zero.
     */
    fun create(): DetailsItem? {
        var item: DetailsItem? = null
        if (showRating) {
            val ratesCount = overallRating?.getRatesCount() ?: 0
            val average = overallRating?.getAverage() ?: 0f
            // The user's rate goes through toInt; with no user rating or no attributes it is 0.
            val userRate = userRating?.attrs()?.rate()?.toInt() ?: 0
            item = DetailsItem.RatingItem(
                    ratesCount,
                    average,
                    userRate,
                    showAverageRating
            )
        } else if (showReview) {
            val comment = userRating?.attrs()?.comment()
            // A null or blank comment counts as no review. With showRating false, showReview true
            // and comment "  ", hasReview is false.
            val hasReview = comment?.isNotBlank() ?: false
            item = DetailsItem.ReviewItem(hasReview)
        }
        return item
    }
}
