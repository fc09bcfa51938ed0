/*
 * Contract between an exhibitor profile screen and its presenter. The screen sets the exhibitor
 * and later hands in the detail rows it shows; the presenter answers through the View with a diff
 * evaluator to apply. The open calls come back to the view as navigation callbacks, most of them
 * declared in OrganizationView. The report calls only record analytics.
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

interface ExhibitorPresenter : Presenter<ExhibitorPresenter.View> {
    val exhibitor: Exhibitor

    fun setExhibitor(exhibitor: Exhibitor)

    /**
     * The given rows are the old side of the diff that is sent to onExhibitorDetailsUpdated.
     */
    fun updateExhibitorDetails(items: List<DetailsItem>)

    fun openRating()

    fun openLocation(map: InteractiveMap, booth: Booth)

    fun openProduct(product: Product)

    fun openAllMedia()

    fun openAllProducts()

    fun openRelatedSession(session: Session)

    fun openRelatedSpeaker(speaker: Speaker)

    fun openRelatedSponsor(sponsor: Sponsor)

    fun openExhibitorActionUrl(url: String)

    fun openProductActionUrl(url: String, productId: String)

    /**
     * After this call, later diffs keep the description row expanded.
     */
    fun onDescriptionExpanded()

    fun reportContactAction(targetType: String)

    fun reportExhibitorScreenLeave()

    fun downloadFile(file: FileItem)

    interface View : OrganizationView<Exhibitor> {
        fun onDetailsUpdated(exhibitor: Exhibitor)

        // Called after each load, right after onDetailsUpdated; updateExhibitorDetails is the call
        // that then yields the new rows.
        fun onInvalidateExhibitorDetails()

        fun onExhibitorDetailsUpdated(diffEvaluator: DetailsDiffEvaluator)

        fun onOpenRelatedSponsor(sponsor: Sponsor)

        fun onOpenExhibitorActionUrl(url: String)
    }
}
