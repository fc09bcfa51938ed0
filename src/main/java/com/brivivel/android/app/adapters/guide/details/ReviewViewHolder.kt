/*
 * Shows a single text row that asks to write a review, or to edit one when the user already has a
 * review.
 */
package com.brivivel.android.app.adapters.guide.details

import android.view.View
import android.widget.TextView
import com.brivivel.android.app.R
import com.brivivel.android.app.adapters.base.BaseViewHolderKt

/**
 * View holder for review item.
 */
class ReviewViewHolder(itemView: View) : BaseViewHolderKt<DetailsItem.ReviewItem>(itemView) {
    /**
     * The row's view itself must be a TextView; the cast throws otherwise.
     */
    override fun onBind(data: DetailsItem.ReviewItem) {
        val stringRes = if (data.hasReview)
            R.string.edit_your_review else
            R.string.write_a_review
        (itemView as TextView).setText(stringRes)
    }
}
