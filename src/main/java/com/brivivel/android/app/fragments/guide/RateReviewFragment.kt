/*
 * Shows an item's rating summary and reviews, and lets the user rate and review it. The first load
 * and each submit both go through show. show runs the provider call in a main-thread coroutine
 * scope and redraws the summary, the review list and the user's own rate and text. The scope is
 * cancelled with the view.
 */
package com.brivivel.android.app.fragments.guide

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.RatingBar
import android.widget.TextView
import com.brivivel.android.app.R
import com.brivivel.android.app.adapters.guide.details.DetailsItem
import com.brivivel.android.app.adapters.guide.details.RatingViewHolder
import com.brivivel.android.app.dagger.components.AppStageComponent
import com.brivivel.android.app.fragments.base.BaseAppFragmentKt
import com.brivivel.android.app.model.ItemRatings
import com.brivivel.android.app.providers.datasets.AppConfigsProvider
import com.brivivel.android.app.providers.datasets.RatingsProvider
import com.brivivel.android.app.ui.navigation.ParametrizedFragment
import com.brivivel.android.app.ui.navigation.params.RateReviewParams
import com.brivivel.android.app.utils.AppStageInjectable
import javax.inject.Inject
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch

/** An item's ratings and reviews, and the user's own rate and review of it. */
class RateReviewFragment : BaseAppFragmentKt(), AppStageInjectable, ParametrizedFragment {
    @Inject
    lateinit var ratingsProvider: RatingsProvider

    @Inject
    lateinit var appConfigsProvider: AppConfigsProvider

    private val scope = MainScope()

    override fun getLayoutResource() = R.layout.fragment_rate_review

    override fun getParams(): RateReviewParams = params()

    override fun injectMembers(component: AppStageComponent) = component.inject(this)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val rateBar = view.findViewById<RatingBar>(R.id.rate_bar)
        val submit = view.findViewById<Button>(R.id.submit_button)
        // Submitting needs at least one star, and this listener keeps the button in step with the
        // bar.
        rateBar.setOnRatingBarChangeListener { _, rating, _ -> submit.isEnabled = rating >= 1 }
        submit.setOnClickListener {
            // The button stays disabled while the rate is sent; show re-enables it from the bar
            // once an answer or a failure comes back.
            submit.isEnabled = false
            show { ratingsProvider.rate(getParams(), rateBar.rating.toInt(), view.findViewById<EditText>(R.id.review_edit).text.toString()) }
        }
        show { ratingsProvider.ratings(getParams()) }
    }

    /** Shows the ratings [load] answers; on a failure the screen stays as it is. */
    private fun show(load: suspend () -> ItemRatings) = scope.launch {
        // Any failure becomes null here, so the button is still restored below before the method
        // gives up.
        val ratings = runCatching { load() }.getOrNull()
        val view = view ?: return@launch
        view.findViewById<Button>(R.id.submit_button).isEnabled = view.findViewById<RatingBar>(R.id.rate_bar).rating >= 1
        ratings ?: return@launch
        // The average is shown only when the app stage config is loaded and the provider's
        // settings for these params allow it.
        val showAverage = appConfigsProvider.appStageConfig?.data()?.let { ratingsProvider.settings(it, getParams()) }?.showAverage ?: false
        RatingViewHolder(view.findViewById(R.id.rating_summary))
                .onBind(DetailsItem.RatingItem(ratings.ratesCount, ratings.average, ratings.mine?.rate() ?: 0, showAverage))
        val reviews = view.findViewById<LinearLayout>(R.id.reviews)
        // Old rows are removed first, so reloading after a submit does not repeat reviews.
        reviews.removeAllViews()
        ratings.reviews.forEach { review ->
            (LayoutInflater.from(context).inflate(R.layout.adapter_item_review, reviews, false) as TextView).let {
                // A review with rate 3 and comment "Good" reads "★★★ Good"; a missing rate gives
                // no stars.
                it.text = "★".repeat(review.rate() ?: 0) + " " + review.comment()
                reviews.addView(it)
            }
        }
        // Setting the bar's rating also runs its change listener, which keeps the submit button in
        // step.
        ratings.mine?.let { mine ->
            view.findViewById<RatingBar>(R.id.rate_bar).rating = mine.rate()?.toFloat() ?: 0f
            view.findViewById<EditText>(R.id.review_edit).setText(mine.comment())
        }
        // The button offers to write a review until the user has a non-blank comment.
        view.findViewById<Button>(R.id.submit_button)
                .setText(if (ratings.mine?.comment().isNullOrBlank()) R.string.write_a_review else R.string.edit_your_review)
    }

    override fun onDestroyView() {
        scope.cancel()
        super.onDestroyView()
    }
}
