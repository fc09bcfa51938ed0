package com.brivivel.android.app.fragments.guide

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.brivivel.android.app.R
import com.brivivel.android.app.adapters.guide.details.DetailsItem
import com.brivivel.android.app.fragments.meetnow.MeetNowMenuItem
import com.brivivel.android.app.model.attendee.OrganizationRepresentative
import com.brivivel.android.app.model.features.items.FileItem
import com.brivivel.android.app.model.features.items.Session
import com.brivivel.android.app.model.features.items.Speaker
import com.brivivel.android.app.model.features.items.Sponsor
import com.brivivel.android.app.model.media.CoverVideo
import com.brivivel.android.app.mvp.meetnow.MeetNowActionsPresenter
import com.brivivel.android.app.mvp.sponsors.ExhibitorPresenter
import com.brivivel.android.app.widget.decorators.BetweenItemsDecoration
import com.brivivel.android.app.widget.decorators.DividerSettingsDefaults
import kotlin.jvm.internal.FunctionReferenceImpl
import kotlin.jvm.internal.Lambda
import timber.log.Timber

class ExhibitorProfileFragment {
    /**
     * type picks the branch; 0 and 1 both open the video, and any other value throws on click.
     */
    private class VideoPlayClickListener(private val type: Int, private val fragment: ExhibitorProfileFragment, private val video: CoverVideo) : View.OnClickListener {

        override fun onClick(view: View?) {
            when (type) {

                0 -> { (fragment).onVideoPlayButtonClick(video) }

                1 -> { (fragment).onVideoPlayButtonClick(video) }

                else -> throw NullPointerException()
            }

        }
    }

    /**
     * Bound reference to presenter.onMeetAction; invoke casts the stored receiver back, so it must
     * stay a MeetNowActionsPresenter.
     */
    private class MeetActionReference(presenter: MeetNowActionsPresenter) : FunctionReferenceImpl(1, presenter, MeetNowActionsPresenter::class.java, "onMeetAction", "onMeetAction(Lcom/brivivel/android/app/fragments/meetnow/MeetNowMenuItem;)V", 0), Function1<MeetNowMenuItem, Unit> {
        override fun invoke(item: MeetNowMenuItem) {
            (this.receiver as MeetNowActionsPresenter).onMeetAction(item)
        }

    }

    /**
     * Forwards a FileItem to presenter.download. The name and signature strings describe the
     * target for reflection, so keep them in step with the call in invoke.
     */
    private class DownloadReference(presenter: ExhibitorPresenter) : FunctionReferenceImpl(1, presenter, ExhibitorPresenter::class.java, "download", "download(Lcom/brivivel/android/app/model/features/items/FileItem;)V", 0), Function1<FileItem, Unit> {
        override fun invoke(item: FileItem) {
            (this.receiver as ExhibitorPresenter).download(item)
        }

    }

    private class DividerChooser(private val view: RecyclerView, private val fragment: ExhibitorProfileFragment) : BetweenItemsDecoration.DividerToleranceWithChoose {

        override fun needToDraw(i: Int): BetweenItemsDecoration.DividerToleranceWithChoose.DividerSettings {
            // items[i] must be a DetailsItem, or the cast throws; i must be a valid adapter index.
            val item = (fragment.exhibitorDetailsAdapter.items[i] as DetailsItem)

            // Rating and review rows get a divider inset by margin_tiny on their top edge.
            if (item is DetailsItem.RatingItem || item is DetailsItem.ReviewItem) {
                val resources = view.context.resources
                return BetweenItemsDecoration.DividerToleranceWithChoose.DividerSettings(resources.getDimensionPixelSize(R.dimen.margin_tiny), BetweenItemsDecoration.Edge.TOP)
            } else {

                // Sponsored posts get the same top divider only when the list has no rating row,
                // so the two are not divided twice when rating is present.
                if (item is DetailsItem.SponsoredPostsItem) {
                    var dividerSettings: BetweenItemsDecoration.DividerToleranceWithChoose.DividerSettings
                    var flag = false

                    // This scans every item on each call, so the cost grows with list length for
                    // each sponsored-posts row drawn.
                    for (other in (fragment.exhibitorDetailsAdapter.items)) {
                        if (other is DetailsItem.RatingItem) {
                            flag = true
                            break
                        }

                    }

                    if (flag) {
                        dividerSettings = DividerSettingsDefaults.noDivider()
                    } else {
                        val resources = view.context.resources
                        dividerSettings = BetweenItemsDecoration.DividerToleranceWithChoose.DividerSettings(resources.getDimensionPixelSize(R.dimen.margin_tiny), BetweenItemsDecoration.Edge.TOP)
                    }

                    return dividerSettings
                }

                // Every other row type draws no divider.
                return DividerSettingsDefaults.noDivider()
            }

        }
    }

    private class RelatedSessionReference(presenter: ExhibitorPresenter) : FunctionReferenceImpl(1, presenter, ExhibitorPresenter::class.java, "openRelatedSession", "openRelatedSession(Lcom/brivivel/android/app/model/features/items/Session;)V", 0), Function1<Session, Unit> {
        override fun invoke(session: Session) {
            (this.receiver as ExhibitorPresenter).openRelatedSession(session)
        }

    }

    private class RelatedSpeakerReference(presenter: ExhibitorPresenter) : FunctionReferenceImpl(1, presenter, ExhibitorPresenter::class.java, "openRelatedSpeaker", "openRelatedSpeaker(Lcom/brivivel/android/app/model/features/items/Speaker;)V", 0), Function1<Speaker, Unit> {
        override fun invoke(speaker: Speaker) {
            (this.receiver as ExhibitorPresenter).openRelatedSpeaker(speaker)
        }

    }

    private class RelatedSponsorReference(presenter: ExhibitorPresenter) : FunctionReferenceImpl(1, presenter, ExhibitorPresenter::class.java, "openRelatedSponsor", "openRelatedSponsor(Lcom/brivivel/android/app/model/features/items/Sponsor;)V", 0), Function1<Sponsor, Unit> {
        override fun invoke(sponsor: Sponsor) {
            (this.receiver as ExhibitorPresenter).openRelatedSponsor(sponsor)
        }

    }

    private class ExhibitorActionUrlReference(presenter: ExhibitorPresenter) : FunctionReferenceImpl(1, presenter, ExhibitorPresenter::class.java, "openExhibitorActionUrl", "openExhibitorActionUrl(Ljava/lang/String;)V", 0), Function1<String, Unit> {
        override fun invoke(url: String) {
            (this.receiver as ExhibitorPresenter).openExhibitorActionUrl(url)
        }

    }

    /**
     * Only logs the tag at debug level; no screen is opened.
     */
    private object TagFilterLogger : Lambda<Unit>(1), Function1<String, Unit> {
        override fun invoke(tag: String) {
            Timber.d("TODO: OPEN FILTER SPONSORS ACTIVITY FOR TAG: $tag", *arrayOf())
        }
    }

    /**
     * Arity 2: both strings are passed to openProductActionUrl in the order received.
     */
    private class ProductActionUrlReference(presenter: ExhibitorPresenter) : FunctionReferenceImpl(2, presenter, ExhibitorPresenter::class.java, "openProductActionUrl", "openProductActionUrl(Ljava/lang/String;Ljava/lang/String;)V", 0), Function2<String, String, Unit> {
        override fun invoke(first: String, second: String) {
            (this.receiver as ExhibitorPresenter).openProductActionUrl(first, second)
        }

    }

    /**
     * Forwards a representative to startMeeting on the bound MeetNowActionsPresenter.
     */
    private class StartMeetingReference(presenter: MeetNowActionsPresenter) : FunctionReferenceImpl(1, presenter, MeetNowActionsPresenter::class.java, "startMeeting", "startMeeting(Lcom/brivivel/android/app/model/attendee/OrganizationRepresentative;)V", 0), Function1<OrganizationRepresentative, Unit> {
        override fun invoke(representative: OrganizationRepresentative) {
            (this.receiver as MeetNowActionsPresenter).startMeeting(representative)
        }

    }
}
