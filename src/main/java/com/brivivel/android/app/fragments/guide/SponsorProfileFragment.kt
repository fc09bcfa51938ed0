package com.brivivel.android.app.fragments.guide

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import common.app.ui.widget.divider.defaults.DividerDefaults
import com.brivivel.android.app.R
import com.brivivel.android.app.adapters.guide.details.DetailsItem
import com.brivivel.android.app.fragments.meetnow.MeetNowMenuItem
import com.brivivel.android.app.model.attendee.OrganizationRepresentative
import com.brivivel.android.app.model.features.items.Exhibitor
import com.brivivel.android.app.model.features.items.FileItem
import com.brivivel.android.app.model.features.items.Session
import com.brivivel.android.app.model.features.items.Speaker
import com.brivivel.android.app.model.media.CoverVideo
import com.brivivel.android.app.mvp.meetnow.MeetNowActionsPresenter
import com.brivivel.android.app.mvp.sponsors.SponsorPresenter
import com.brivivel.android.app.widget.decorators.BetweenItemsDecoration
import com.brivivel.android.app.widget.decorators.BetweenItemsDecoration.DividerToleranceWithChoose.DividerSettings
import s.a.a

class SponsorProfileFragment {
    // Draws a top divider above ratings and reviews, and above sponsored posts
    // only when the list holds no rating item.
    internal class SponsorDividerTolerance(
        private val recyclerView: RecyclerView,
        private val fragment: SponsorProfileFragment
    ) : BetweenItemsDecoration.DividerToleranceWithChoose {

        override fun needToDraw(position: Int): DividerSettings {
            // position must be a valid index into the adapter's items and each item must be a
            // DetailsItem, or the cast throws.
            val rules = (fragment.sponsorDetailsAdapter.items[position] as DetailsItem)

            return when(rules) {
                is DetailsItem.ReviewItem, is DetailsItem.RatingItem ->
                    DividerSettings(
                        recyclerView.context.resources.getDimensionPixelSize(R.dimen.margin_tiny),
                        BetweenItemsDecoration.Edge.TOP
                    )
                is DetailsItem.SponsoredPostsItem -> {
                    // Scans the whole item list on every call, so each position costs time linear
                    // in the list size. When a rating item exists it carries its own top divider,
                    // so sponsored posts fall back to the defaults.
                    if (fragment.sponsorDetailsAdapter.items.any { it is DetailsItem.RatingItem })
                        DividerDefaults.defaultSettings()
                    else
                        DividerSettings(
                            recyclerView.context.resources.getDimensionPixelSize(R.dimen.margin_tiny),
                            BetweenItemsDecoration.Edge.TOP
                        )
                }
                else -> DividerDefaults.defaultSettings()
            }
        }
    }

    /**
     * Wraps the presenter so it can be passed wherever a plain menu-item callback is expected.
     */
    internal class MeetNowActionHandler(
        private val presenter: MeetNowActionsPresenter
    ) : (MeetNowMenuItem) -> Unit {

        override fun invoke(menuItem: MeetNowMenuItem) {
            presenter.onMeetAction(menuItem)
        }
    }

    /**
     * The clicked view is ignored; the video is fixed when the listener is built.
     */
    internal class VideoPlayClickListener(
        private val fragment: SponsorProfileFragment,
        private val video: CoverVideo
    ) : View.OnClickListener {
        override fun onClick(v: View?) {
            fragment.onVideoPlayButtonClick(video)
        }
    }

    /**
     * Being data classes, the handlers compare equal whenever they wrap the same presenter, so
     * items holding them also compare equal.
     */
    data class RelatedSessionHandler(private val presenter: SponsorPresenter) : (Session) -> Unit {
        override fun invoke(session: Session) {
            presenter.openRelatedSession(session)
        }
    }

    data class RelatedSpeakerHandler(private val presenter: SponsorPresenter) : (Speaker) -> Unit {
        override fun invoke(speaker: Speaker) {
            presenter.openRelatedSpeaker(speaker)
        }
    }

    data class RelatedExhibitorHandler(private val presenter: SponsorPresenter) : (Exhibitor) -> Unit {
        override fun invoke(exhibitor: Exhibitor) {
            presenter.openRelatedExhibitor(exhibitor)
        }
    }

    data class SponsorActionUrlHandler(private val presenter: SponsorPresenter) : (String) -> Unit {
        override fun invoke(url: String) {
            presenter.openSponsorActionUrl(url)
        }
    }

    /**
     * Arguments pass through in title, url order, matching the presenter call.
     */
    data class ProductActionUrlHandler(private val presenter: SponsorPresenter) : (String, String) -> Unit {
        override fun invoke(title: String, url: String) {
            presenter.openProductActionUrl(title, url)
        }
    }

    object FilterSponsorsTagHandler : (String) -> Unit {
        override fun invoke(tag: String) {
            a.d.a("TODO: OPEN FILTER SPONSORS ACTIVITY FOR TAG: $tag")
        }
    }

    data class FileDownloadHandler(private val presenter: SponsorPresenter) : (FileItem) -> Unit {
        override fun invoke(file: FileItem) {
            presenter.download(file)
        }
    }

    /**
     * Goes to the meet-now presenter, not the sponsor presenter used by the other handlers.
     */
    data class StartMeetingHandler(private val presenter: MeetNowActionsPresenter) : (OrganizationRepresentative) -> Unit {
        override fun invoke(person: OrganizationRepresentative) {
            presenter.startMeeting(person)
        }
    }
}
