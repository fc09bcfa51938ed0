/*
 * Binds a rating row: star bar, summary text and a rate-now prompt, each worked out from the rate
 * count, the average, the user's own rate and whether the average may be shown.
 */
package com.brivivel.android.app.adapters.guide.details

import android.graphics.Typeface
import android.text.style.StyleSpan
import android.view.View
import android.widget.RatingBar
import android.widget.TextView
import com.brivivel.android.app.R
import com.brivivel.android.app.adapters.base.BaseViewHolderKt
import com.brivivel.android.app.utils.Utils
import com.brivivel.android.app.utils.binding.bindView

/**
 * View holder for rating item.
 */
class RatingViewHolder(itemView: View) : BaseViewHolderKt<DetailsItem.RatingItem>(itemView) {

    private val ratingBarView by bindView<RatingBar>(R.id.rating_bar)
    private val ratingTextView by bindView<TextView>(R.id.rating_text_view)
    private val rateNowView by bindView<View>(R.id.rate_now)

    override fun onBind(data: DetailsItem.RatingItem) {
        // The average wins when it may be shown and is positive; otherwise the user's own rate
        // shows; otherwise the bar is empty.
        ratingBarView.rating = when {
            data.showAverage && data.averageRating > 0 -> data.averageRating
            data.userRating > 0 -> data.userRating.toFloat()
            else -> 0f
        }
        // Cases are tried in order. With showAverage true, 5 rates and user rate 3, the third case
        // gives the plural count text followed by the user's rating text, with the user's part in
        // bold.
        val message = when {
            data.ratesCount == 0 && data.userRating == 0 ->
                context.getString(R.string.no_ratings_be_first)
            data.showAverage && data.ratesCount > 0 && data.userRating == 0 ->
                context.resources.getQuantityString(R.plurals.d_ratings, data.ratesCount,
                                                    data.ratesCount)
            data.showAverage && data.ratesCount > 0 && data.userRating > 0 -> {
                    val ratesCountText = context.resources.getQuantityString(R.plurals.d_ratings,
                        data.ratesCount, data.ratesCount)
                    val yourRating = context.getString(R.string.your_rating_d, data.userRating)
                    Utils.textSpan("$ratesCountText $yourRating", yourRating, StyleSpan(Typeface.BOLD))
            }
            data.userRating > 0 ->
                context.getString(R.string.your_rating_d, data.userRating)
            else -> ""
        }
        ratingTextView.text = message
        // The prompt only shows until the user has given a rate above zero.
        if (data.userRating > 0) {
            rateNowView.visibility = View.GONE
        } else {
            rateNowView.visibility = View.VISIBLE
        }
    }
}
