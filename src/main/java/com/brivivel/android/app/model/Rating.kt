package com.brivivel.android.app.model

import com.brivivel.android.app.model.briefcase.RatingBriefcase

/** An item's rating by all users. */
class Rating(private val ratesCount: Int, private val average: Float) {
    fun getRatesCount(): Int = ratesCount

    fun getAverage(): Float = average
}

/** An item's ratings on the backend: all users' count and average, their reviews, and the user's own. */
class ItemRatings(val ratesCount: Int = 0, val average: Float = 0f, val reviews: List<RatingBriefcase.Attrs> = emptyList(),
                  val mine: RatingBriefcase.Attrs? = null) {
    fun rating() = Rating(ratesCount, average)
}

/** Which rating rows a feature's item profiles show. */
class RatingSettings(val showRating: Boolean = false, val showReview: Boolean = false, val showAverage: Boolean = false)

/** A feature whose items are rated or reviewed; null settings for none. */
interface RatedFeature {
    fun rating(): RatingSettings?
}
