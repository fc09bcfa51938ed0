package com.brivivel.android.app.providers.datasets

import com.brivivel.android.app.adapters.guide.details.RatingItemCreator
import com.brivivel.android.app.dagger.annotations.BriefcaseEventId
import com.brivivel.android.app.model.RatedFeature
import com.brivivel.android.app.model.briefcase.RatingBriefcase
import com.brivivel.android.app.model.config.ConfigDetails
import com.brivivel.android.app.providers.retroapi.RpcApi
import com.brivivel.android.app.ui.navigation.params.RateReviewParams
import javax.inject.Inject
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow

/** The items' ratings on the backend, and the rating row their features show on a profile. */
class RatingsProvider @Inject constructor(private val rpcApi: RpcApi, @BriefcaseEventId private val appId: String) {
    suspend fun ratings(item: RateReviewParams) = rpcApi.ratings(appId, item.featureId, item.itemType, item.itemId)

    suspend fun rate(item: RateReviewParams, rate: Int, review: String) =
            rpcApi.rate(appId, item.featureId, item.itemType, item.itemId, mapOf("rate" to rate, "comment" to review))

    fun settings(config: ConfigDetails, item: RateReviewParams) = (config.getFeatureById(item.featureId) as? RatedFeature)?.rating()

    /** The item's row, null when its feature shows none; without its ratings (failed to load) it counts none. */
    fun ratingRowFlow(config: ConfigDetails, item: RateReviewParams): Flow<RatingItemCreator?> = flow {
        val settings = settings(config, item)
        val ratings = if (settings == null) null else runCatching { ratings(item) }.getOrNull()
        emit(settings?.let { RatingItemCreator(it.showReview, it.showRating, it.showAverage, ratings?.let { r -> RatingBriefcase(item.itemId, r.mine) }, ratings?.rating()) })
    }
}
