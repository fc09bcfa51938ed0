/*
 * Shows a sponsor profile: a collapsing MotionLayout header with cover image or video, icon, title
 * and slogan above a RecyclerView of detail items. onViewCreated sets up the toolbar, adapter
 * callbacks and transition listeners, then copies the sponsor from the SponsorParams arguments
 * into the presenters and fills the header. onStart attaches the three presenters and onStop
 * detaches them, so their View callbacks arrive only while the fragment is started. Those
 * callbacks either refresh the header and list or move to another screen through contentSwitcher
 * or a full-screen activity. Toolbar tint follows the header transition until handleNoCover turns
 * that tracking off.
 */
package com.brivivel.android.app.fragments.guide

import android.content.Intent
import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.view.View
import android.view.ViewTreeObserver
import android.widget.ImageView
import android.widget.Space
import android.widget.TextView

import androidx.appcompat.widget.Toolbar
import androidx.constraintlayout.motion.widget.MotionLayout
import androidx.constraintlayout.widget.ConstraintSet
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.afollestad.materialdialogs.MaterialDialog
import com.brivivel.android.app.R
import common.app.ui.widget.divider.defaults.DividerDefaults
import com.brivivel.android.app.activities.FullScreenActivity
import com.brivivel.android.app.activities.FullscreenOrientationControlActivity
import com.brivivel.android.app.adapters.documents.DocumentListItem.DocumentItem
import com.brivivel.android.app.adapters.guide.details.DetailsAdapter
import com.brivivel.android.app.adapters.guide.details.DetailsDiffEvaluator
import com.brivivel.android.app.adapters.guide.details.DetailsItem
import com.brivivel.android.app.adapters.guide.details.DetailsItem.BoothItem
import com.brivivel.android.app.adapters.guide.details.DetailsItem.DescriptionItem
import com.brivivel.android.app.adapters.guide.details.DetailsItem.GroupItem.SeeAllItemType
import com.brivivel.android.app.adapters.guide.details.DetailsItem.ProductItem
import com.brivivel.android.app.adapters.guide.details.DetailsItem.RatingItem
import com.brivivel.android.app.adapters.guide.details.DetailsItem.ReviewItem
import com.brivivel.android.app.adapters.guide.details.DetailsItem.SocialItem
import com.brivivel.android.app.adapters.guide.details.DetailsItem.SponsoredPostsItem
import com.brivivel.android.app.dagger.components.AppStageComponent
import com.brivivel.android.app.data.reductor.meta.AppearanceSettings
import com.brivivel.android.app.fragments.base.BaseAppFragmentKt
import com.brivivel.android.app.fragments.chat.showParticipantHasNotJoined
import com.brivivel.android.app.fragments.gallery.FullScreenGalleryFragment
import com.brivivel.android.app.fragments.gallery.FullScreenGalleryParams
import com.brivivel.android.app.fragments.meetnow.MeetNowBottomSheet
import com.brivivel.android.app.fragments.meetnow.MeetNowMenuItem
import com.brivivel.android.app.fragments.note.NewNoteFragment
import com.brivivel.android.app.fragments.note.NotesFragment
import com.brivivel.android.app.model.attendee.Attendee
import com.brivivel.android.app.model.attendee.OrganizationRepresentative
import com.brivivel.android.app.model.chat.ChatParticipant
import com.brivivel.android.app.model.features.items.Exhibitor
import com.brivivel.android.app.model.features.items.FileItem
import com.brivivel.android.app.model.features.items.Session
import com.brivivel.android.app.model.features.items.Speaker
import com.brivivel.android.app.model.features.items.Sponsor
import com.brivivel.android.app.model.media.CoverImage
import com.brivivel.android.app.model.media.CoverMedia
import com.brivivel.android.app.model.media.CoverVideo
import com.brivivel.android.app.model.media.CoverVideoViewable
import com.brivivel.android.app.model.media.MediaImage
import com.brivivel.android.app.model.media.MediaImageViewable
import com.brivivel.android.app.model.media.MediaItem
import com.brivivel.android.app.model.media.MediaVideo
import com.brivivel.android.app.model.media.MediaVideoViewable
import com.brivivel.android.app.mvp.meetnow.MeetNowActionsPresenter
import com.brivivel.android.app.mvp.sponsors.GuideItemMenuPresenter
import com.brivivel.android.app.mvp.sponsors.SponsorPresenter
import com.brivivel.android.app.transformation.BlurTransformation
import com.brivivel.android.app.ui.navigation.ContentParams
import com.brivivel.android.app.ui.navigation.ContentSwitcherCompat
import com.brivivel.android.app.ui.navigation.ContentTypes
import com.brivivel.android.app.ui.navigation.ParametrizedFragment
import com.brivivel.android.app.ui.navigation.SwitcherParams
import com.brivivel.android.app.ui.navigation.getParams
import com.brivivel.android.app.ui.navigation.params.AllDocumentsParams
import com.brivivel.android.app.ui.navigation.params.AllMediaParams
import com.brivivel.android.app.ui.navigation.params.AllProductsParams
import com.brivivel.android.app.ui.navigation.params.AttendeeParams
import com.brivivel.android.app.ui.navigation.params.CreateConversationParams
import com.brivivel.android.app.ui.navigation.params.ExhibitorParams
import com.brivivel.android.app.ui.navigation.params.InteractiveMapParams
import com.brivivel.android.app.ui.navigation.params.MeetNowMembersParams
import com.brivivel.android.app.ui.navigation.params.MeetingParams
import com.brivivel.android.app.ui.navigation.params.OrganizationDescriptionParams
import com.brivivel.android.app.ui.navigation.params.PermissionsParams
import com.brivivel.android.app.ui.navigation.params.ProductParams
import com.brivivel.android.app.ui.navigation.params.RateReviewParams
import com.brivivel.android.app.ui.navigation.params.SessionParams
import com.brivivel.android.app.ui.navigation.params.SpeakerParams
import com.brivivel.android.app.ui.navigation.params.SponsorParams
import com.brivivel.android.app.ui.navigation.params.SponsoredPostsParams
import com.brivivel.android.app.ui.navigation.transition.TransitionParams
import com.brivivel.android.app.ui.navigation.transition.slideUp
import com.brivivel.android.app.utils.AppStageInjectable
import com.brivivel.android.app.utils.BrowserUtils
import com.brivivel.android.app.utils.IntentUtils
import com.brivivel.android.app.utils.MenuTint
import com.brivivel.android.app.utils.Utils
import com.brivivel.android.app.utils.binding.bindDrawable
import com.brivivel.android.app.utils.binding.bindView
import com.brivivel.android.app.utils.images.PicassoProvider
import com.brivivel.android.app.utils.permissions.DownloadPermissionHelper
import com.brivivel.android.app.widget.getColorCompat
import com.brivivel.android.app.widget.controller.FollowBookmarkController
import com.brivivel.android.app.widget.controller.SessionReminderController
import com.brivivel.android.app.widget.decorators.BetweenItemsDecoration
import com.brivivel.android.app.widget.decorators.BetweenItemsDecoration.DividerToleranceWithChoose.DividerSettings
import com.brivivel.android.app.widget.decorators.DividerItemDecoration
import com.brivivel.android.app.widget.decorators.DividerItemDecoration.DividerTolerance
import com.brivivel.android.app.widget.decorators.DividerItemDecoration.Edge
import com.brivivel.android.app.widget.getDimensionValueInPx
import com.brivivel.android.app.widget.image.RoundedForegroundImageView
import com.google.android.material.button.MaterialButton
import com.squareup.picasso.Picasso
import com.squareup.picasso.Target
import com.yheriatovych.reductor.Cursor

import java.util.ArrayList

import javax.inject.Inject

import timber.log.Timber

/**
 * Needs SponsorParams in its arguments. Most navigation methods read the sponsor from those
 * params, while the media, video and contact handlers read presenter.sponsor, which onViewCreated
 * sets from the same params.
 */
class SponsorProfileFragment : BaseAppFragmentKt(), AppStageInjectable, ParametrizedFragment,
    SponsorPresenter.View, MeetNowActionsPresenter.View, GuideItemMenuPresenter.View {

    /**
     * Holds the start and end constraint sets (R.id.start and R.id.end) that handleNoCover,
     * setupDetails and updateCoverImageMaxHeight edit at runtime. Its current state also decides
     * the toolbar tint in onBookmarkUpdated and the global-layout listener.
     */
    private val motionLayout: MotionLayout by bindView(R.id.motion_layout)
    private val toolbar: Toolbar by bindView(R.id.toolbar)

    private val videoPlayButton: MaterialButton by bindView(R.id.guide_video_play_button)
    private val videoPlayButtonWithoutText: ImageView by bindView(R.id.guide_video_play_button_without_text)
    private val imageView: RoundedForegroundImageView by bindView(R.id.guide_image_view)
    /**
     * Its tag keeps the Picasso Target of the cover request, so onDestroyView can cancel that
     * request.
     */
    private val coverImageView: ImageView by bindView(R.id.guide_cover_image_view)
    private val coverBlurImageView: ImageView by bindView(R.id.guide_blur_cover_image_view)
    private val coverBottomSpace: Space by bindView(R.id.guide_cover_bottom_space)
    private val titleView: TextView by bindView(R.id.guide_title)
    private val sloganView: TextView by bindView(R.id.guide_slogan)
    private val titleBigView: TextView by bindView(R.id.guide_title_big)
    private val recyclerView: RecyclerView by bindView(R.id.recycler_view)

    private val dividerDrawable: Drawable by bindDrawable(R.drawable.default_divider)
    private val iconForegroundDrawable: Drawable by bindDrawable(R.drawable.fg_icon_rounded_border)

    /**
     * Holds the list that is shown. The divider tolerances and the global-layout listener read its
     * items by adapter position, so they depend on items matching what the RecyclerView has laid
     * out.
     */
    private val sponsorDetailsAdapter = DetailsAdapter()

    /**
     * Its explain and granted callbacks are set in onViewCreated. Document clicks go through it,
     * and onActivityResult passes results to it first.
     */
    private val fileDownloadPermissionHelper = DownloadPermissionHelper<FileItem>()

    @Inject
    lateinit var presenter: SponsorPresenter

    @Inject
    lateinit var bookmarkController: FollowBookmarkController

    @Inject
    lateinit var sessionReminderController: SessionReminderController

    @Inject
    lateinit var menuPresenter: GuideItemMenuPresenter

    @Inject
    lateinit var meetActionsPresenter: MeetNowActionsPresenter

    /**
     * The current colors are read from state on each use, not cached.
     */
    @Inject
    lateinit var colorsCursor: Cursor<AppearanceSettings.Colors>

    /**
     * Starts true and is cleared only by handleNoCover, and nothing shown sets it back. While it
     * is false, the transition handlers and both updateHeaderColors methods leave the toolbar
     * unchanged.
     */
    private var isAllowUpdateToolbarColor = true

    override fun injectMembers(component: AppStageComponent) {
        component.inject(this)
    }

    override fun getLayoutResource(): Int = R.layout.fragment_sponsor_profile

    override fun getParams(): ContentParams? = getParams(this)

    override fun getScreenName(): String = "feature-item-sponsor"

    override fun hideSystemToolbar() = true

    /**
     * The permission helper checks each result first. Only results it does not accept reach the
     * base implementation.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        if (!fileDownloadPermissionHelper.verifyExplainResult(requestCode, resultCode, data)) {
            super.onActivityResult(requestCode, resultCode, data)
        }
    }

    override fun onAttendeeNotJoined() {
        showParticipantHasNotJoined(MaterialDialog.Builder(context!!))
    }

    /**
     * The icon and title swap between the active and inactive bookmark resources. The tint is then
     * set again because setIcon replaces any earlier tint.
     */
    override fun onBookmarkUpdated(isBookmarked: Boolean) {
        val colors = colorsCursor.state
        val menuBookmark = toolbar.menu.findItem(R.id.menu_bookmark)
        menuBookmark.setIcon(
            if (isBookmarked) {
                R.drawable.ic_bookmark_active
            } else {
                R.drawable.ic_bookmark
            }
        )
        menuBookmark.title = context!!.getString(
            if (isBookmarked) {
                R.string.remove_from_favorites
            } else {
                R.string.add_to_favorites
            }
        )
        // The menu is white while the header is not at its end state and tint tracking is on, for
        // example over an expanded cover. It turns to the theme foreground once collapsed, or
        // always when there is no cover.
        val menuColor = if (motionLayout.currentState != motionLayout.endState && isAllowUpdateToolbarColor) {
            requireContext().getColorCompat(R.color.white)
        } else {
            colors.foreground()
        }

        MenuTint.colorIcons(toolbar, menuColor)
    }

    override fun onCreateNote() {
        baseActivity.switchContent(
            NewNoteFragment.newInstanceCreateNote(
                baseActivity,
                params<SponsorParams>()!!.sponsor() ?: throw IllegalStateException("Fragment arguments is empty")
            ),
            true
        )
    }

    /**
     * The leave report is sent before super.onDestroy, and only when the params ask for it.
     */
    override fun onDestroy() {
        if (params<SponsorParams>().isNeedSendLeaveReport) {
            presenter.reportSponsorScreenLeave()
        }
        super.onDestroy()
    }

    override fun onDestroyView() {
        super.onDestroyView()

        (coverImageView.tag as? Target)?.also {
            PicassoProvider.get().cancelRequest(it)
        }
    }

    override fun onDetailsUpdated(sponsor: Sponsor) {
        updateHeader(sponsor)
    }

    /**
     * Hands the items currently shown back to the presenter, which builds the next item list from
     * them.
     */
    override fun onInvalidateSponsorDetails() {
        presenter.updateSponsorDetails(sponsorDetailsAdapter.items)
    }

    override fun onOpenAllMedia() {
        // runCatching catches any exception thrown while building the params or switching, for
        // example a missing sponsor. Its Result is discarded, so the tap then does nothing without
        // an error. The other navigation methods here follow the same pattern.
        contentSwitcher().runCatching {
            switchContent(
                SwitcherParams.create(
                    ContentTypes.ALL_MEDIA,
                    AllMediaParams.create(params<SponsorParams>()!!.sponsor())
                )
            )
        }
    }

    override fun onOpenAllProducts() {
        contentSwitcher().runCatching {
            switchContent(
                SwitcherParams.create(
                    ContentTypes.ALL_PRODUCTS,
                    AllProductsParams.create(params<SponsorParams>()!!.sponsor())
                )
            )
        }
    }

    override fun onOpenLocation(locationParams: InteractiveMapParams<Sponsor>) {
        contentSwitcher().runCatching {
            switchContent(SwitcherParams.create(ContentTypes.INTERACTIVE_MAP, locationParams))
        }
    }

    override fun onOpenNotes() {
        baseActivity.switchContent(
            NotesFragment.newInstance(
                baseActivity,
                params<SponsorParams>()!!.sponsor() ?: throw IllegalStateException("Fragment arguments is empty")
            ),
            true
        )
    }

    override fun onOpenProduct(productParams: ProductParams) {
        contentSwitcher().runCatching {
            switchContent(SwitcherParams.create(ContentTypes.PRODUCT, productParams))
        }
    }

    /**
     * The browser is opened with the theme background color, the same as for sponsor action URLs.
     */
    override fun onOpenProductActionUrl(url: String) {
        BrowserUtils.openBrowser(requireActivity(), colorsCursor.state.background(), url)
    }

    override fun onOpenRating(ratingParams: RateReviewParams) {
        contentSwitcher().runCatching {
            switchContent(SwitcherParams.create(ContentTypes.RATE_OR_REVIEW, ratingParams))
        }
    }

    override fun onOpenRelatedExhibitor(exhibitor: Exhibitor) {
        contentSwitcher().runCatching {
            // Fails without the sponsor params, so nothing is opened then
            params<SponsorParams>()
            switchContent(
                SwitcherParams.create(
                    ContentTypes.EXHIBITOR,
                    ExhibitorParams.create(exhibitor)
                )
            )
        }
    }

    override fun onOpenRelatedSession(session: Session) {
        contentSwitcher().runCatching {
            // Fails without the sponsor params, so nothing is opened then
            params<SponsorParams>()
            switchContent(
                SwitcherParams.create(
                    ContentTypes.SESSION,
                    SessionParams.create(session)
                )
            )
        }
    }

    override fun onOpenRelatedSpeaker(speaker: Speaker) {
        contentSwitcher().runCatching {
            // Fails without the sponsor params, so nothing is opened then
            params<SponsorParams>()
            switchContent(
                SwitcherParams.create(
                    ContentTypes.SPEAKER,
                    SpeakerParams.create(speaker)
                )
            )
        }
    }

    override fun onOpenSponsorActionUrl(url: String) {
        BrowserUtils.openBrowser(requireActivity(), colorsCursor.state.background(), url)
    }

    override fun onResume() {
        super.onResume()
        sessionReminderController.update()
    }

    /**
     * The adapter list is swapped first and the evaluator then applies its changes to that
     * adapter. The one-shot layout listener then checks, after the next layout pass, whether the
     * new list fits on screen.
     */
    override fun onSponsorDetailsUpdated(diffEvaluator: DetailsDiffEvaluator) {
        sponsorDetailsAdapter.swap(diffEvaluator.newItems, false)
        diffEvaluator.applyDiff(sponsorDetailsAdapter)
        recyclerView.viewTreeObserver.addOnGlobalLayoutListener(recyclerViewOnGlobalLayoutListener)
    }

    /**
     * Attaches the presenters in the order presenter, menuPresenter, meetActionsPresenter. onStop
     * detaches them in reverse order before calling super.
     */
    override fun onStart() {
        super.onStart()
        presenter.attachView(this)
        menuPresenter.attachView(this)
        meetActionsPresenter.attachView(this)
    }

    override fun onStartConversation(participant: ChatParticipant) {
        contentSwitcher().runCatching {
            switchContent(
                SwitcherParams.create(
                    ContentTypes.CREATE_CONVERSATION,
                    CreateConversationParams(participants = listOf(participant))
                )
            )
        }
    }

    /**
     * The representative's menu is shown in a bottom sheet. The option picked goes back to
     * meetActionsPresenter through MeetNowActionHandler.
     */
    override fun onStartMeeting(representative: OrganizationRepresentative, menu: ArrayList<MeetNowMenuItem>) {
        MeetNowBottomSheet.show(requireFragmentManager(), menu, representative)
            .setOnItemClick(MeetNowActionHandler(meetActionsPresenter))
    }

    override fun onStartVideoCall(attendee: Attendee) {
        contentSwitcher().runCatching {
            switchContent(
                SwitcherParams.create(
                    ContentTypes.MEET_NOW_PRE_MEETING,
                    MeetingParams(
                        calleeOrganizationId = params<SponsorParams>()!!.sponsor().id(),
                        callee = attendee
                    ),
                    TransitionParams.buildActivityTransition().slideUp()
                )
            )
        }
    }

    override fun onStop() {
        meetActionsPresenter.detachView()
        menuPresenter.detachView()
        presenter.detachView()
        super.onStop()
    }

    /**
     * The order matters. The toolbar and adapter exist before any callback fires, and
     * presenter.sponsor is set before updateHeader and before any click handler that reads it.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupToolbar()
        setupDetails()
        setupMotionLayoutListeners()
        // Permission explanations open the permission screen through openPermissionPrompt. Once
        // permission is granted, the file goes to presenter.download.
        fileDownloadPermissionHelper.onExplainPermission = ::openPermissionPrompt
        fileDownloadPermissionHelper.onPermissionGranted = FileDownloadHandler(presenter)

        val params = params<SponsorParams>()

        // presenter.sponsor is read later by onMediaClick, onSocialClick and
        // onVideoPlayButtonClick.
        params.sponsor().also {
            presenter.sponsor = it
        }

        params.sponsor().also {
            menuPresenter.setMenuOwner(it)
        }

        // Fills the header with the sponsor from the params. onDetailsUpdated refreshes it again
        // when the presenter delivers new details.
        updateHeader(params.sponsor())
    }

    /**
     * Maps a contact type to the analytics target name passed to reportContactAction. Types
     * without an entry, such as FULL_CONTACT, fall to the else branch and are still reported.
     */
    private fun getKeenTargetTypeBySocialItemType(type: SocialItem.Type): String = when (type) {
        SocialItem.Type.WEBSITE -> "contact-button-website"
        SocialItem.Type.PHONE -> "contact-button-phone"
        SocialItem.Type.EMAIL -> "contact-button-email"
        SocialItem.Type.TWITTER -> "contact-button-twitter"
        SocialItem.Type.INSTAGRAM -> "contact-button-instagram"
        SocialItem.Type.LINKEDIN -> "contact-button-linkedin"
        SocialItem.Type.FACEBOOK -> "contact-button-facebook"
        else -> ""
    }

    /**
     * Loads the same URL again as a blurred image into the view behind the cover. onBitmapLoaded
     * calls this only for portrait bitmaps.
     */
    private fun handleCoverBackgroundBlurImage(coverImageUrl: String?) {
        PicassoProvider.get()
            .load(coverImageUrl)
            .transform(BlurTransformation(false, 40))
            .into(coverBlurImageView, null)
    }

    /**
     * The cover is loaded into a custom Target, not straight into the view, so that scale type and
     * maximum height can be chosen from the bitmap's shape.
     */
    private fun handleCoverImage(coverImageUrl: String?) {
        val target = initTargetForCoverImage(coverImageUrl)
        // Picasso keeps only a weak reference to a Target. Storing it in the view tag holds it
        // until the load finishes or onDestroyView cancels it.
        coverImageView.tag = target

        PicassoProvider.get()
            .load(coverImageUrl)
            .placeholder(R.drawable.placeholder_organization)
            .error(R.drawable.placeholder_organization)
            .into(target)
    }

    /**
     * Used when the sponsor has no cover. The header starts in its collapsed colors, and the cover
     * and its bottom space are removed from both constraint sets.
     */
    private fun handleNoCover() {
        // This must run before the flag is cleared, because it applies colors only while
        // isAllowUpdateToolbarColor is still true.
        updateHeaderColorsForEndTransition()
        isAllowUpdateToolbarColor = false

        val margin = requireContext().getDimensionValueInPx(R.dimen.margin_large)

        // Both constraint sets get the same edits, so the icon keeps its large top margin and the
        // cover stays hidden at every point of the transition.
        motionLayout.getConstraintSet(R.id.start).apply {
            setVisibility(coverImageView.id, View.GONE)
            setVisibility(coverBottomSpace.id, View.GONE)
            setMargin(imageView.id, ConstraintSet.TOP, margin)
        }

        motionLayout.getConstraintSet(R.id.end).apply {
            setVisibility(coverImageView.id, View.GONE)
            setVisibility(coverBottomSpace.id, View.GONE)
            setMargin(imageView.id, ConstraintSet.TOP, margin)
        }
    }

    /**
     * Swaps the tint at a fixed progress. For example, 0.85 is at least 0.8 and gives the theme
     * foreground, while 0.5 gives white. It does nothing once tint tracking is off.
     */
    private fun handleOnTransitionChanged(progress: Float) {
        if (isAllowUpdateToolbarColor) {
            if (progress >= BORDER_FOR_CHANGE_TOOLBAR_ICON_COLOR) {
                toolbar.setNavigationIcon(
                    Utils.tintedDrawable(context, R.drawable.ic_arrow_back, colorsCursor.state.foreground())
                )
                MenuTint.colorIcons(toolbar, colorsCursor.state.foreground())
            } else {
                toolbar.setNavigationIcon(
                    Utils.tintedDrawable(
                        context,
                        R.drawable.ic_arrow_back,
                        requireContext().getColorCompat(R.color.white)
                    )
                )

                MenuTint.colorIcons(toolbar, requireContext().getColorCompat(R.color.white))
            }
        }
    }

    /**
     * Sets the full header colors, including the toolbar background, once a transition settles at
     * either end. Other state ids are ignored.
     */
    private fun handleOnTransitionCompleted(stateId: Int) {
        when (stateId) {
            motionLayout.startState -> updateHeaderColorsForStartTransition()
            motionLayout.endState -> updateHeaderColorsForEndTransition()
        }
    }

    /**
     * Clears the toolbar background as soon as the user starts moving the header, so a solid color
     * set at the end state does not stay during the transition.
     */
    private fun handleOnTransitionStarted() {
        if (isAllowUpdateToolbarColor) {
            toolbar.setBackgroundColor(requireContext().getColorCompat(R.color.transparent))
        }
    }

    /**
     * Captures the URL so that portrait bitmaps can start the blurred background load with the
     * same image.
     */
    private fun initTargetForCoverImage(coverImageUrl: String?) = object : Target {
        override fun onBitmapFailed(e: Exception?, errorDrawable: Drawable?) {
            coverImageView.setImageDrawable(errorDrawable)
            Timber.w(e, "Unable load image by Picasso")
        }

        // The maximum height is set before the bitmap so that the new image is measured within the
        // one-third limit.
        override fun onBitmapLoaded(bitmap: Bitmap?, from: Picasso.LoadedFrom?) {
            updateCoverImageMaxHeight()

            bitmap?.also {
                // A bitmap taller than it is wide, for example 600×900, is fitted whole over the
                // blurred copy. An 900×600 or square bitmap gets CENTER_CROP with no blur load.
                if (it.height > it.width) {
                    handleCoverBackgroundBlurImage(coverImageUrl)
                    coverImageView.scaleType = ImageView.ScaleType.FIT_CENTER
                } else {
                    coverImageView.scaleType = ImageView.ScaleType.CENTER_CROP
                }

                coverImageView.setImageBitmap(it)
            }
        }

        override fun onPrepareLoad(placeHolderDrawable: Drawable?) {
            coverImageView.setImageDrawable(placeHolderDrawable)
        }
    }

    /**
     * Asks for download permission for the document's file. The download itself starts only from
     * FileDownloadHandler once permission is granted.
     */
    private fun onDocumentClick(document: DocumentItem) {
        fileDownloadPermissionHelper.requestPermission(context!!, document.file)
    }

    /**
     * Dispatches taps on list rows. Ratings and reviews share one action, and any type without a
     * branch is only logged.
     */
    private fun onItemClick(item: DetailsItem) {
        when (item) {
            is SponsoredPostsItem -> {
                openSponsoredPosts()
            }

            is RatingItem, is ReviewItem -> {
                presenter.openRating()
            }

            is BoothItem -> {
                presenter.openLocation(item.map, item.booth)
            }

            is ProductItem -> {
                presenter.openProduct(item.product)
            }

            else -> {
                Timber.w("Unhandled click on ${item.javaClass.name}")
            }
        }
    }

    private fun onMediaClick(media: MediaItem) {
        Timber.d("Media Item ${media.id} was clicked")

        // indexOf uses equals on the media list and gives -1 when the clicked item is not found.
        // That value is passed on unchanged as the gallery's start position.
        val initialPosition = presenter.sponsor.media().indexOf(media)
        // The when must cover every MediaItem subtype. A new subtype will not compile until it is
        // mapped here.
        val mediaItems = presenter.sponsor.media().map {
            when (it) {
                is MediaImage -> MediaImageViewable(it)
                is MediaVideo -> MediaVideoViewable(it)
            }
        }

        // Fails when the fragment was opened without sponsor params
        params<SponsorParams>()

        // The gallery receives every media item of the sponsor, wrapped as viewable images or
        // videos, with "object" as its source type.
        val content = ContentSwitcherCompat.asFragment(
            FullScreenGalleryParams(
                mediaItems,
                initialPosition,
                sourceId = presenter.sponsor.id(),
                sourceType = "object"
            ),
            FullScreenGalleryFragment::class.java
        )

        startActivity(FullScreenActivity.intent(baseActivity, content))
    }

    /**
     * Opens the representative as an attendee profile with a slide-up activity transition.
     */
    private fun onOpenAttendee(representative: OrganizationRepresentative) {
        contentSwitcher().runCatching {
            switchContent(
                SwitcherParams.create(
                    ContentTypes.ATTENDEE,
                    AttendeeParams.create(representative.id),
                    TransitionParams.buildActivityTransition().slideUp()
                )
            )
        }
    }

    /**
     * The NONE type does nothing. Documents and meet-now open screens directly here, while
     * products and media go through the presenter.
     */
    private fun onSeeAllClick(seeAllItemType: SeeAllItemType) {
        when (seeAllItemType) {
            SeeAllItemType.MEET_NOW -> onSeeAllMeetNow()
            SeeAllItemType.DOCUMENTS -> onSeeAllDocuments()
            SeeAllItemType.PRODUCTS -> presenter.openAllProducts()
            SeeAllItemType.MEDIA -> presenter.openAllMedia()
            SeeAllItemType.NONE -> Unit
        }
    }

    private fun onSeeAllDocuments() {
        contentSwitcher().runCatching {
            switchContent(
                SwitcherParams.create(
                    ContentTypes.ALL_DOCUMENTS,
                    AllDocumentsParams.create(params<SponsorParams>()!!.sponsor())
                )
            )
        }
    }

    private fun onSeeAllMeetNow() {
        contentSwitcher().runCatching {
            switchContent(
                SwitcherParams.create(
                    ContentTypes.MEET_NOW_MEMBERS,
                    MeetNowMembersParams.create(params<SponsorParams>()!!.sponsor())
                )
            )
        }
    }

    /**
     * The expansion is always reported. The return value tells the adapter whether a separate
     * description screen was opened, which happens only when the item asks for a new window.
     */
    private fun onShowFullDescription(item: DescriptionItem): Boolean {
        presenter.onDescriptionExpanded()

        if (item.shouldOpenInNewWindow) {
            val params = params<SponsorParams>()

            contentSwitcher().runCatching {
                switchContent(
                    SwitcherParams.create(
                        ContentTypes.ORGANIZATION_DESCRIPTION,
                        OrganizationDescriptionParams.create(
                            params.sponsor()
                        )
                    )
                )
            }
        }

        return item.shouldOpenInNewWindow
    }

    private fun onSocialClick(value: String, type: DetailsItem.SocialItem.Type) {
        // The analytics report is sent before the action, so it is recorded even if the intent
        // that follows fails.
        presenter.reportContactAction(getKeenTargetTypeBySocialItemType(type))

        when (type) {
            DetailsItem.SocialItem.Type.WEBSITE -> {
                IntentUtils.openBrowser(requireContext(), value)
            }

            DetailsItem.SocialItem.Type.PHONE -> {
                IntentUtils.showDialer(requireContext(), value)
            }

            DetailsItem.SocialItem.Type.EMAIL -> {
                IntentUtils.sendEmail(requireContext(), value)
            }

            // Social network values are opened as web links, the same way as WEBSITE.
            DetailsItem.SocialItem.Type.TWITTER,
            DetailsItem.SocialItem.Type.INSTAGRAM,
            DetailsItem.SocialItem.Type.LINKEDIN,
            DetailsItem.SocialItem.Type.FACEBOOK -> {
                IntentUtils.openBrowser(requireContext(), value)
            }

            // Shows every contact detail of the sponsor in a bottom sheet, not a single value.
            DetailsItem.SocialItem.Type.FULL_CONTACT -> {
                FullContactBottomSheet.showFeature(this, presenter.sponsor)
            }
        }
    }

    /**
     * Called from the play buttons set up in setupVideoPlayButton.
     */
    fun onVideoPlayButtonClick(video: CoverVideo) {
        // The gallery gets only the cover video, with "organization-profile" as its source type.
        // It opens in the orientation-controlling activity, not in FullScreenActivity as
        // onMediaClick does.
        val videoItems = listOf(CoverVideoViewable(video))

        val content = ContentSwitcherCompat.asFragment(
            FullScreenGalleryParams(
                videoItems,
                sourceId = presenter.sponsor.id(),
                sourceType = "organization-profile"
            ),
            FullScreenGalleryFragment::class.java
        )

        startActivity(
            FullscreenOrientationControlActivity.intent(baseActivity, content)
        )
    }

    /**
     * Opens the screen that explains the file-download permission, passing the params built by the
     * permission helper together with the request code.
     */
    private fun openPermissionPrompt(params: PermissionsParams) {
        contentSwitcher().runCatching {
            switchContent(
                SwitcherParams.create(
                    ContentTypes.EXPLAIN_PERMISSIONS,
                    params,
                    requestCode = 8000
                )
            )
        }
    }

    /**
     * These params are read without a null assertion, unlike the other navigation methods. The
     * sponsor id alone is passed to the sponsored posts screen.
     */
    private fun openSponsoredPosts() {
        contentSwitcher().runCatching {
            switchContent(
                SwitcherParams.create(
                    ContentTypes.SPONSORED_POSTS,
                    SponsoredPostsParams(params<SponsorParams>().sponsor().id())
                )
            )
        }
    }

    /**
     * A null cover takes the no-cover layout. Otherwise the cover view is made visible, and a
     * cover that is neither image nor video gets no image load.
     */
    private fun setupCover(cover: CoverMedia?) {
        if (cover != null) {
            coverImageView.visibility = View.VISIBLE
            when (cover) {
                is CoverImage -> handleCoverImage(cover.thumbnailHiResUrl())

                is CoverVideo -> {
                    setupVideoPlayButton(cover)

                    // A null or empty custom thumbnail falls back to the high-resolution
                    // thumbnail. For example, "" uses thumbnailHiResUrl().
                    val customThumbnail = cover.thumbnailCustom

                    handleCoverImage(
                        if (customThumbnail.isNullOrEmpty()) {
                            cover.thumbnailHiResUrl()
                        } else {
                            cover.thumbnailCustom
                        }
                    )
                }
            }
        } else {
            handleNoCover()
        }
    }

    /**
     * The icon is given a 3:2 rectangular shape in both constraint sets instead of a circle. Every
     * adapter callback is set before the adapter is attached to the RecyclerView.
     */
    private fun setupDetails() {
        imageView.foreground = iconForegroundDrawable
        imageView.isOval = false
        motionLayout.getConstraintSet(R.id.start)?.setDimensionRatio(imageView.id, "3:2")
        motionLayout.getConstraintSet(R.id.end)?.setDimensionRatio(imageView.id, "3:2")

        sponsorDetailsAdapter.sessionReminderController = sessionReminderController
        sponsorDetailsAdapter.bookmarkController = bookmarkController
        sponsorDetailsAdapter.socialClickListener = ::onSocialClick
        sponsorDetailsAdapter.tagClickListener = FilterSponsorsTagHandler
        sponsorDetailsAdapter.productActionClickListener = ProductActionUrlHandler(presenter)
        sponsorDetailsAdapter.itemClickListener = ::onItemClick
        sponsorDetailsAdapter.representativeListener = ::onOpenAttendee
        sponsorDetailsAdapter.meetRepresentativeListener = StartMeetingHandler(meetActionsPresenter)
        sponsorDetailsAdapter.documentClickListener = ::onDocumentClick
        sponsorDetailsAdapter.mediaClickListener = ::onMediaClick
        sponsorDetailsAdapter.onSeeAllClick = ::onSeeAllClick
        sponsorDetailsAdapter.onRelatedSessionClick = RelatedSessionHandler(presenter)
        sponsorDetailsAdapter.onRelatedSpeakerClick = RelatedSpeakerHandler(presenter)
        sponsorDetailsAdapter.onRelatedExhibitorClick = RelatedExhibitorHandler(presenter)
        sponsorDetailsAdapter.onShowFullDescription = ::onShowFullDescription
        sponsorDetailsAdapter.actionButtonClickListener = SponsorActionUrlHandler(presenter)
        recyclerView.adapter = sponsorDetailsAdapter

        // Draws dividers only around the block of ratings, reviews and sponsored posts. For the
        // list [Description, Rating, Review, Product], Rating gets BOTH because its previous item
        // is outside the block, Review gets BOTTOM, and Product gets NOTHING. A block item at
        // position 0 gets BOTH.
        val dividerTolerance = object : DividerTolerance {
            override fun needToDraw(position: Int, itemCount: Int): Edge {
                val items = sponsorDetailsAdapter.items

                val current = items[position]
                val previous = if (position > 0) items[position - 1] else null

                return if (current is RatingItem || current is ReviewItem || current is SponsoredPostsItem) {
                    if (previous is RatingItem || previous is ReviewItem || previous is SponsoredPostsItem) {
                        Edge.BOTTOM
                    } else {
                        Edge.BOTH
                    }
                } else {
                    Edge.NOTHING
                }
            }
        }

        recyclerView.addItemDecoration(DividerItemDecoration(dividerDrawable, dividerTolerance))

        // Spaces items apart by margin_small. Ratings and reviews get no spacing when any
        // sponsored posts item is in the list.
        val offset = recyclerView.context.resources.getDimensionPixelSize(R.dimen.margin_small)
        val offsetDividerTolerance = object : BetweenItemsDecoration.DividerTolerance {
            override fun needToDraw(position: Int): Boolean {
                val item = sponsorDetailsAdapter.items[position]

                // This check scans the whole item list on every call. For example, [Rating,
                // SponsoredPosts] returns false for Rating and true for SponsoredPosts.
                if (item is RatingItem || item is ReviewItem) {
                    val hasSponsoredPostsItem =
                        sponsorDetailsAdapter.items.any { it is SponsoredPostsItem }

                    if (hasSponsoredPostsItem) {
                        return false
                    }
                }

                return true
            }
        }
        recyclerView.addItemDecoration(BetweenItemsDecoration(offset, offsetDividerTolerance))

        // A third decoration adds the top divider chosen per item by SponsorDividerTolerance.
        val topDividerTolerance = SponsorDividerTolerance(recyclerView, this)
        recyclerView.addItemDecoration(BetweenItemsDecoration(topDividerTolerance))
    }

    /**
     * Registers three listeners, each handling one callback: start clears the toolbar background,
     * progress changes switch the tint, and completion applies the full colors for the state
     * reached.
     */
    private fun setupMotionLayoutListeners() {
        motionLayout.addTransitionListener(object : MotionLayout.TransitionListener {
            override fun onTransitionStarted(motionLayout: MotionLayout, startId: Int, endId: Int) {
                handleOnTransitionStarted()
            }

            override fun onTransitionChange(motionLayout: MotionLayout, startId: Int, endId: Int, progress: Float) {
                // no-op
            }

            override fun onTransitionCompleted(motionLayout: MotionLayout, currentId: Int) {
                // no-op
            }

            override fun onTransitionTrigger(motionLayout: MotionLayout, triggerId: Int, positive: Boolean, progress: Float) {
                // no-op
            }
        })

        motionLayout.addTransitionListener(object : MotionLayout.TransitionListener {
            override fun onTransitionChange(
                motionLayout: MotionLayout,
                startLayoutId: Int,
                endLayoutId: Int,
                progress: Float
            ) {
                handleOnTransitionChanged(progress)
            }

            override fun onTransitionCompleted(motionLayout: MotionLayout, currentId: Int) {
            }

            override fun onTransitionStarted(
                motionLayout: MotionLayout,
                startLayoutId: Int,
                endLayoutId: Int
            ) {
            }

            override fun onTransitionTrigger(
                motionLayout: MotionLayout,
                triggerId: Int,
                positive: Boolean,
                progress: Float
            ) {
            }
        })

        motionLayout.addTransitionListener(object : MotionLayout.TransitionListener {
            override fun onTransitionCompleted(motionLayout: MotionLayout, currentId: Int) {
                handleOnTransitionCompleted(currentId)
            }

            override fun onTransitionChange(motionLayout: MotionLayout, startId: Int, endId: Int, progress: Float) {
                // no-op
            }

            override fun onTransitionStarted(motionLayout: MotionLayout, startId: Int, endId: Int) {
                // no-op
            }

            override fun onTransitionTrigger(motionLayout: MotionLayout, triggerId: Int, positive: Boolean, progress: Float) {
                // no-op
            }
        })
    }

    private fun setupToolbar() {
        val colors = colorsCursor.state

        toolbar.setNavigationOnClickListener {
            closeFragment()
        }

        toolbar.inflateMenu(R.menu.menu_guide_item)
        // Returns true for bookmark and notes so that the tap counts as handled. Any other item
        // returns false and is left to other handlers.
        toolbar.setOnMenuItemClickListener {
            when (it.itemId) {
                R.id.menu_bookmark -> {
                    menuPresenter.addBookmark()
                }

                R.id.menu_notes -> {
                    menuPresenter.addNote()
                }

                else -> {
                    return@setOnMenuItemClickListener false
                }
            }
            true
        }
        // Applies the expanded-header colors as the starting look. handleNoCover can replace them
        // later for a sponsor without a cover.
        updateHeaderColorsForStartTransition()
    }

    private fun setupVideoPlayButton(video: CoverVideo) {
        // Only an empty label shows the icon-only button. A null label fails the check and shows
        // the text button with null text, so "" gives the icon and null or "Watch" give the text
        // button.
        if (video.playButton?.isEmpty() == true) {
            videoPlayButtonWithoutText.visibility = View.VISIBLE

            videoPlayButtonWithoutText.setOnClickListener { onVideoPlayButtonClick(video) }
        } else {
            videoPlayButton.visibility = View.VISIBLE
            videoPlayButton.text = video.playButton

            videoPlayButton.setOnClickListener { onVideoPlayButtonClick(video) }
        }
    }

    private fun updateCoverImageMaxHeight() {
        // Limits the cover to a third of the layout height, for example 600 px for a 1800 px
        // layout. Before layout the height is 0, so the method returns without changes.
        val maxHeight = motionLayout.height / 3
        if (maxHeight <= 0) {
            return
        }

        coverImageView.maxHeight = maxHeight

        // The constraint sets need the same limit, because MotionLayout applies their constraints
        // in place of the view's own maxHeight.
        motionLayout.getConstraintSet(R.id.start)?.constrainMaxHeight(coverImageView.id, maxHeight)
        motionLayout.getConstraintSet(R.id.end)?.constrainMaxHeight(coverImageView.id, maxHeight)
    }

    private fun updateHeader(sponsor: Sponsor) {
        titleView.text = sponsor.title
        titleBigView.text = sponsor.title

        val slogan = sponsor.slogan()

        // A blank slogan, such as only spaces, hides the view. The text is set either way.
        sloganView.visibility = if (slogan.isBlank()) {
            View.GONE
        } else {
            View.VISIBLE
        }
        sloganView.text = sponsor.slogan()

        // Runs on every update, so each call starts a new cover load and replaces the Target in
        // the view tag.
        setupCover(sponsor.cover())

        // Only the height is given to resize. The zero width lets Picasso work out the width from
        // the image's aspect ratio.
        PicassoProvider.get()
            .load(sponsor.iconUrl)
            .placeholder(R.drawable.placeholder_organization)
            .error(R.drawable.placeholder_organization)
            .resize(0, imageView.layoutParams.height)
            .into(imageView, null)
    }

    /**
     * Collapsed look: arrow and menu icons in the theme foreground on the theme background. It
     * does nothing while tint tracking is off.
     */
    private fun updateHeaderColorsForEndTransition() {
        if (isAllowUpdateToolbarColor) {
            toolbar.setNavigationIcon(
                Utils.tintedDrawable(context, R.drawable.ic_arrow_back, colorsCursor.state.foreground())
            )
            MenuTint.colorIcons(toolbar, colorsCursor.state.foreground())
            toolbar.setBackgroundColor(colorsCursor.state.background())
        }
    }

    /**
     * Expanded look: white arrow and menu icons on a transparent toolbar, so the cover shows
     * through.
     */
    private fun updateHeaderColorsForStartTransition() {
        if (isAllowUpdateToolbarColor) {
            toolbar.setNavigationIcon(
                Utils.tintedDrawable(
                    context,
                    R.drawable.ic_arrow_back,
                    requireContext().getColorCompat(R.color.white)
                )
            )
            MenuTint.colorIcons(toolbar, requireContext().getColorCompat(R.color.white))
            toolbar.setBackgroundColor(requireContext().getColorCompat(R.color.transparent))
        }
    }

    // Once laid out, flags the header transition depending on whether the last item is fully visible
    private val recyclerViewOnGlobalLayoutListener = object : ViewTreeObserver.OnGlobalLayoutListener {
        override fun onGlobalLayout() {
            // The check runs only while the header is expanded. When the last item is fully
            // visible the list fits without scrolling, so the collapse transition is turned off;
            // otherwise it is turned back on.
            if (motionLayout.currentState == motionLayout.startState) {
                // For an empty list, lastIndex is -1 and findLastCompletelyVisibleItemPosition
                // gives RecyclerView.NO_POSITION, which is also -1. The transition is therefore
                // disabled.
                val isLastItemVisible =
                    ((recyclerView.layoutManager as LinearLayoutManager).findLastCompletelyVisibleItemPosition() == sponsorDetailsAdapter.items.lastIndex)

                if (isLastItemVisible) {
                    motionLayout.getTransition(R.id.transition).setEnable(false)
                } else {
                    motionLayout.getTransition(R.id.transition).setEnable(true)
                }
            }
            // Removes itself after one pass. onSponsorDetailsUpdated adds it again for each new
            // list.
            recyclerView.viewTreeObserver.removeOnGlobalLayoutListener(this)
        }
    }

    companion object {
        /**
         * Transition progress at which the toolbar icons switch from white to the theme
         * foreground.
         */
        private const val BORDER_FOR_CHANGE_TOOLBAR_ICON_COLOR = 0.8f
    }

    // Draws a top divider above ratings and reviews, and above sponsored posts
    // only when the list holds no rating item.
    internal class SponsorDividerTolerance(
        private val recyclerView: RecyclerView,
        private val fragment: SponsorProfileFragment
    ) : BetweenItemsDecoration.DividerToleranceWithChoose {

        /**
         * Ratings and reviews always get a margin_tiny divider at the TOP edge. Sponsored posts
         * get the default settings only when a RatingItem exists, so a list with reviews but no
         * rating still gives sponsored posts a top divider.
         */
        override fun needToDraw(position: Int): DividerSettings {
            // position must be a valid index into the adapter's items.
            val item = fragment.sponsorDetailsAdapter.items[position]

            return when(item) {
                is DetailsItem.ReviewItem, is DetailsItem.RatingItem ->
                    DividerSettings(
                        recyclerView.context.resources.getDimensionPixelSize(R.dimen.margin_tiny),
                        BetweenItemsDecoration.Edge.TOP
                    )
                is DetailsItem.SponsoredPostsItem -> {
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
     * Passes the option picked in the meet-now bottom sheet to the meet-now presenter.
     */
    internal class MeetNowActionHandler(
        private val presenter: MeetNowActionsPresenter
    ) : (MeetNowMenuItem) -> Unit {

        override fun invoke(menuItem: MeetNowMenuItem) {
            presenter.onMeetAction(menuItem)
        }
    }

    /**
     * Click listener that opens the given cover video through the fragment's
     * onVideoPlayButtonClick.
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
     * Forwards a related-session tap to the presenter. As a data class, two handlers that wrap the
     * same presenter compare equal, and the same holds for the other presenter-wrapping handlers
     * below.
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

    /**
     * Receives action-button URLs from the adapter. The presenter then calls back
     * onOpenSponsorActionUrl to open them.
     */
    data class SponsorActionUrlHandler(private val presenter: SponsorPresenter) : (String) -> Unit {
        override fun invoke(url: String) {
            presenter.openSponsorActionUrl(url)
        }
    }

    /**
     * Passes both the product title and the action URL to the presenter, while
     * onOpenProductActionUrl receives only the URL.
     */
    data class ProductActionUrlHandler(private val presenter: SponsorPresenter) : (String, String) -> Unit {
        override fun invoke(title: String, url: String) {
            presenter.openProductActionUrl(title, url)
        }
    }

    /**
     * Tag clicks are only logged at debug level.
     */
    object FilterSponsorsTagHandler : (String) -> Unit {
        override fun invoke(tag: String) {
            Timber.d("TODO: OPEN FILTER SPONSORS ACTIVITY FOR TAG: $tag")
        }
    }

    /**
     * Called by the download permission helper once permission is granted, as wired in
     * onViewCreated.
     */
    data class FileDownloadHandler(private val presenter: SponsorPresenter) : (FileItem) -> Unit {
        override fun invoke(file: FileItem) {
            presenter.download(file)
        }
    }

    /**
     * Receives the representative from the adapter's meet button and passes it to the meet-now
     * presenter.
     */
    data class StartMeetingHandler(private val presenter: MeetNowActionsPresenter) : (OrganizationRepresentative) -> Unit {
        override fun invoke(person: OrganizationRepresentative) {
            presenter.startMeeting(person)
        }
    }
}
