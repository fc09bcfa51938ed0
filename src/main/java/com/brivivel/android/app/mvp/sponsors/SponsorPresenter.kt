/*
 * Contract between a sponsor profile screen and its presenter. The screen sets sponsor and later
 * hands in the detail rows it shows; the presenter answers through the View with a diff evaluator
 * to apply. The open calls come back to the view as navigation callbacks, most of them declared in
 * OrganizationView, and the report calls only record analytics.
 */
package com.brivivel.android.app.mvp.sponsors

import com.brivivel.android.app.adapters.guide.details.DetailsDiffEvaluator
import com.brivivel.android.app.adapters.guide.details.DetailsItem
import com.brivivel.android.app.model.features.items.Booth
import com.brivivel.android.app.model.features.items.Exhibitor
import com.brivivel.android.app.model.features.items.FileItem
import com.brivivel.android.app.model.features.items.InteractiveMap
import com.brivivel.android.app.model.features.items.Product
import com.brivivel.android.app.model.features.items.Session
import com.brivivel.android.app.model.features.items.Speaker
import com.brivivel.android.app.model.features.items.Sponsor
import com.brivivel.android.app.mvp.Presenter

interface SponsorPresenter : Presenter<SponsorPresenter.View> {
    /**
     * A var, so the screen assigns the sponsor directly before the presenter loads.
     */
    var sponsor: Sponsor

    /**
     * The given rows are the old side of the diff that is sent to onSponsorDetailsUpdated.
     */
    fun updateSponsorDetails(items: List<DetailsItem>)

    fun openRating()

    fun openLocation(map: InteractiveMap, booth: Booth)

    fun openProduct(product: Product)

    fun openAllMedia()

    fun openAllProducts()

    fun openRelatedSession(session: Session)

    fun openRelatedSpeaker(speaker: Speaker)

    fun openRelatedExhibitor(exhibitor: Exhibitor)

    fun openSponsorActionUrl(url: String)

    fun openProductActionUrl(url: String, productId: String)

    /**
     * After this call, later diffs keep the description row expanded.
     */
    fun onDescriptionExpanded()

    fun reportContactAction(targetType: String)

    fun reportSponsorScreenLeave()

    fun download(file: FileItem)

    interface View : OrganizationView<Sponsor> {
        fun onDetailsUpdated(sponsor: Sponsor)

        // Called after each load, right after onDetailsUpdated.
        fun onInvalidateSponsorDetails()

        fun onSponsorDetailsUpdated(diffEvaluator: DetailsDiffEvaluator)

        fun onOpenRelatedExhibitor(exhibitor: Exhibitor)

        fun onOpenSponsorActionUrl(url: String)
    }
}
