/*
 * Shows one exhibitor's profile: a collapsing header driven by a MotionLayout, above a
 * RecyclerView of detail items filled by ExhibitorPresenter. The header holds a cover image or
 * video, an icon, the title, a booth subtitle and a slogan. The exhibitor comes from the
 * ExhibitorParams stored in the fragment arguments under "content_params". onViewCreated hands it
 * to the presenters and draws the header; later presenter callbacks redraw the header and swap the
 * list. The injected presenters are attached in onStart and detached in onStop. List taps go
 * either to presenter methods, which call back here with navigation params, or straight to the
 * content switcher. isAllowUpdateToolbarColor is read by every toolbar-colouring method; once it
 * is cleared for a cover-less profile, the toolbar stays in the theme colours.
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
import com.brivivel.android.app.activities.FullscreenOrientationControlActivity
import com.brivivel.android.app.adapters.documents.DocumentListItem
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
import com.brivivel.android.app.mvp.sponsors.ExhibitorPresenter
import com.brivivel.android.app.mvp.sponsors.GuideItemMenuPresenter
import com.brivivel.android.app.transformation.BlurTransformation
import com.brivivel.android.app.ui.navigation.ContentParams
import com.brivivel.android.app.ui.navigation.ContentSwitcherCompat
import com.brivivel.android.app.ui.navigation.ContentTypes
import com.brivivel.android.app.ui.navigation.ParametrizedFragment
import com.brivivel.android.app.ui.navigation.SwitcherParams
import com.brivivel.android.app.ui.navigation.fragmentParams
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
import com.brivivel.android.app.widget.controller.FollowBookmarkController
import com.brivivel.android.app.widget.controller.SessionReminderController
import com.brivivel.android.app.widget.decorators.BetweenItemsDecoration
import com.brivivel.android.app.widget.decorators.DividerSettingsDefaults
import com.brivivel.android.app.widget.decorators.DividerItemDecoration
import com.brivivel.android.app.widget.decorators.DividerItemDecoration.Edge
import com.brivivel.android.app.widget.getColorCompat
import com.brivivel.android.app.widget.getDimensionValueInPx
import com.brivivel.android.app.widget.image.RoundedForegroundImageView
import com.google.android.material.button.MaterialButton
import com.squareup.picasso.Picasso
import com.squareup.picasso.Target
import com.yheriatovych.reductor.Cursor
import javax.inject.Inject
import timber.log.Timber

class ExhibitorProfileFragment : BaseAppFragmentKt(), AppStageInjectable, ParametrizedFragment,
    ExhibitorPresenter.View, MeetNowActionsPresenter.View, GuideItemMenuPresenter.View {

    /**
     * Gets the exhibitor, builds detail items and calls back through the ExhibitorPresenter.View
     * methods below; filled by injectMembers before onViewCreated uses it.
     */
    @Inject
    lateinit var presenter: ExhibitorPresenter

    /**
     * Handles the bookmark and notes menu entries; its owner is set in onViewCreated, and it
     * answers through onBookmarkUpdated, onOpenNotes and onCreateNote.
     */
    @Inject
    lateinit var menuPresenter: GuideItemMenuPresenter

    /**
     * Receives the meet-now actions chosen in the bottom sheet and the list's meet-representative
     * taps; answers through onStartMeeting, onStartConversation, onStartVideoCall and
     * onAttendeeNotJoined.
     */
    @Inject
    lateinit var meetActionsPresenter: MeetNowActionsPresenter

    /**
     * Current appearance colours; foreground tints toolbar icons in the collapsed state and
     * background fills the toolbar and the in-app browser.
     */
    @Inject
    lateinit var colorsCursor: Cursor<AppearanceSettings.Colors>

    @Inject
    lateinit var sessionReminderController: SessionReminderController

    @Inject
    lateinit var bookmarkController: FollowBookmarkController

    /**
     * Its R.id.start and R.id.end constraint sets are edited at runtime (visibility, margins, max
     * height, ratio), so those changes apply to both ends of the collapse animation.
     */
    private val motionLayout: MotionLayout by bindView(R.id.motion_layout)
    private val toolbar: Toolbar by bindView(R.id.toolbar)

    private val videoPlayButton: MaterialButton by bindView(R.id.guide_video_play_button)
    private val videoPlayButtonWithoutText: ImageView by bindView(R.id.guide_video_play_button_without_text)

    /**
     * The exhibitor icon; setupDetails gives it a rounded-border foreground and a 3:2 ratio
     * instead of an oval crop.
     */
    private val imageView: RoundedForegroundImageView by bindView(R.id.guide_image_view)
    private val coverImageView: ImageView by bindView(R.id.guide_cover_image_view)

    /**
     * Blurred copy of the cover, loaded only for portrait covers so the empty side areas of the
     * FIT_CENTER image are not blank.
     */
    private val coverBlurImageView: ImageView by bindView(R.id.guide_blur_cover_image_view)
    private val coverBottomSpace: Space by bindView(R.id.guide_cover_bottom_space)

    private val titleView: TextView by bindView(R.id.guide_title)
    private val subtitleView: TextView by bindView(R.id.guide_subtitle)
    private val sloganView: TextView by bindView(R.id.guide_slogan)
    private val titleBigView: TextView by bindView(R.id.guide_title_big)

    private val recyclerView: RecyclerView by bindView(R.id.recycler_view)

    /**
     * Created with the fragment, so its item list outlives view recreation; every decoration and
     * the layout listener index into its items.
     */
    private val exhibitorDetailsAdapter = DetailsAdapter()

    /**
     * Handles the storage-permission flow before a document download; its callbacks are wired in
     * onViewCreated.
     */
    private val fileDownloadPermissionHelper = DownloadPermissionHelper<FileItem>()

    /**
     * True while the toolbar colours follow the collapse animation; handleNoCover sets it to
     * false, after which every colour method that checks it leaves the toolbar as it is.
     */
    private var isAllowUpdateToolbarColor = true

    override fun getScreenName(): String = "feature-item-exhibitor"

    private val dividerDrawable: Drawable by bindDrawable(R.drawable.default_divider)
    private val iconForegroundDrawable: Drawable by bindDrawable(R.drawable.fg_icon_rounded_border)

    /**
     * Runs once after the next layout pass. In the expanded start state it enables the collapse
     * transition only when the list does not fully fit on screen. Example: 6 items with item 5
     * completely visible means everything fits and collapsing is disabled; with item 3 as the last
     * complete one it is enabled. An empty list gives size - 1 = -1, which matches
     * RecyclerView.NO_POSITION, so collapsing is disabled too.
     */
    private val recyclerViewOnGlobalLayoutListener = object : ViewTreeObserver.OnGlobalLayoutListener {
        override fun onGlobalLayout() {
            if (motionLayout.currentState == motionLayout.startState) {
                val lastVisibleItem =
                    (recyclerView.layoutManager as LinearLayoutManager).findLastCompletelyVisibleItemPosition()

                if (lastVisibleItem == exhibitorDetailsAdapter.items.size - 1) {
                    motionLayout.getTransition(R.id.transition).setEnable(false)
                } else {
                    motionLayout.getTransition(R.id.transition).setEnable(true)
                }
            }

            // Removes itself so it checks only the first layout after a data update;
            // onExhibitorDetailsUpdated adds it again each time.
            recyclerView.viewTreeObserver.removeOnGlobalLayoutListener(this)
        }
    }

    override fun getLayoutResource(): Int {
        return R.layout.fragment_sponsor_profile
    }

    override fun getParams(): ContentParams = fragmentParams(this)

    override fun hideSystemToolbar(): Boolean = true

    override fun injectMembers(component: AppStageComponent) {
        component.inject(this)
    }

    /**
     * Click handler for generic detail rows. SponsoredPostsItem is a singleton, so it is matched
     * by equality rather than by type. Rating, booth and product rows go through the presenter,
     * which answers with onOpenRating, onOpenLocation or onOpenProduct; any other type is only
     * logged.
     */
    private fun onItemClick(item: DetailsItem) {
        when (item) {
            DetailsItem.SponsoredPostsItem -> {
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
                Timber.w("Unhandled click on ${item::class.java.name}")
            }
        }
    }

    /**
     * Opens the fullscreen gallery at the tapped item. The position is taken from the exhibitor's
     * own media list, and the map keeps that order, so the same index points at the tapped item in
     * mediaList.
     */
    private fun onMediaClick(media: MediaItem) {
        Timber.d("Media Item ${media.id} was clicked")

        val position = presenter.exhibitor.media().indexOf(media)

        val mediaList = presenter.exhibitor.media().map { item ->
            when (item) {
                is MediaImage -> MediaImageViewable(item)
                is MediaVideo -> MediaVideoViewable(item)
            }
        }

        // Fails when the fragment was opened without its exhibitor parameters
        ((arguments ?: error("Fragment arguments is empty"))
            .getParcelable<ContentParams>("content_params") ?: error("Parameters not found")) as ExhibitorParams

        startActivity(
            FullscreenOrientationControlActivity.intent(
                baseActivity,
                ContentSwitcherCompat.asFragment(
                    FullScreenGalleryParams(
                        mediaList,
                        position,
                        sourceId = presenter.exhibitor.id(),
                        sourceType = "object"
                    ),
                    FullScreenGalleryFragment::class.java
                )
            )
        )
    }

    /**
     * Opens the representative's attendee profile with a slide-up activity transition. runCatching
     * swallows any failure, so a failed switch leaves the screen unchanged.
     */
    private fun onOpenAttendee(item: OrganizationRepresentative) {
        val contentSwitcher = contentSwitcher()

        runCatching {
            contentSwitcher.switchContent(
                SwitcherParams.Producer.create(
                    ContentTypes.ATTENDEE,
                    AttendeeParams.create(item.id),
                    TransitionParams.buildActivityTransition().slideUp()
                )
            )
        }
    }

    /**
     * Routes a group's "see all" tap. Documents and meet-now open directly from the fragment
     * arguments; media and products go through the presenter, which calls onOpenAllMedia or
     * onOpenAllProducts; NONE does nothing.
     */
    private fun onSeeAllClick(type: SeeAllItemType) {
        when (type) {
            SeeAllItemType.DOCUMENTS -> onSeeAllDocuments()
            SeeAllItemType.MEET_NOW -> onSeeAllMeetNow()
            SeeAllItemType.MEDIA -> presenter.openAllMedia()
            SeeAllItemType.NONE -> Unit
            SeeAllItemType.PRODUCTS -> presenter.openAllProducts()
        }
    }

    /**
     * Opens the full document list for the exhibitor from the fragment arguments. Missing
     * arguments throw inside runCatching and are discarded, so the tap then does nothing.
     */
    private fun onSeeAllDocuments() {
        val contentSwitcher = contentSwitcher()

        runCatching {
            contentSwitcher.switchContent(
                SwitcherParams.Producer.create(
                    ContentTypes.ALL_DOCUMENTS,
                    AllDocumentsParams.create(
                        (((arguments ?: error("Fragment arguments is empty"))
                            .getParcelable<ContentParams>("content_params")
                            ?: error("Parameters not found")) as ExhibitorParams).exhibitor()
                    ) ?: error("Fragment arguments is empty")
                )
            )
        }
    }

    /**
     * Opens the list of meet-now members for the same exhibitor, built the same way as the
     * documents list.
     */
    private fun onSeeAllMeetNow() {
        val contentSwitcher = contentSwitcher()

        runCatching {
            contentSwitcher.switchContent(
                SwitcherParams.Producer.create(
                    ContentTypes.MEET_NOW_MEMBERS,
                    MeetNowMembersParams.create(
                        (((arguments ?: error("Fragment arguments is empty"))
                            .getParcelable<ContentParams>("content_params")
                            ?: error("Parameters not found")) as ExhibitorParams).exhibitor()
                    ) ?: error("Fragment arguments is empty")
                )
            )
        }
    }

    /**
     * Tells the presenter the description was expanded. It opens a separate description screen
     * only when the item asks for a new window, and returns that same flag so the adapter knows
     * whether the tap was handled elsewhere or should expand in place.
     */
    private fun onShowFullDescription(description: DescriptionItem): Boolean {
        presenter.onDescriptionExpanded()

        if (description.shouldOpenInNewWindow) {
            val organization = (((arguments ?: error("Fragment arguments is empty"))
                .getParcelable<ContentParams>("content_params")
                ?: error("Parameters not found")) as ExhibitorParams).exhibitor()

            val contentSwitcher = contentSwitcher()

            runCatching {
                contentSwitcher.switchContent(
                    SwitcherParams.Producer.create(
                        ContentTypes.ORGANIZATION_DESCRIPTION,
                        OrganizationDescriptionParams.create(organization)
                    )
                )
            }
        }

        return description.shouldOpenInNewWindow
    }

    /**
     * Reports the contact action first and then opens the matching handler. Website and all four
     * social networks open the browser with the item's content; full contact shows a bottom sheet
     * built from the presenter's exhibitor instead of using content.
     */
    private fun onSocialClick(content: String?, type: SocialItem.Type) {
        presenter.reportContactAction(getKeenTargetTypeBySocialItemType(type))

        when (type) {
            SocialItem.Type.WEBSITE -> IntentUtils.openBrowser(requireContext(), content)
            SocialItem.Type.EMAIL -> IntentUtils.sendEmail(requireContext(), content)
            SocialItem.Type.PHONE -> IntentUtils.showDialer(requireContext(), content)
            SocialItem.Type.FULL_CONTACT -> FullContactBottomSheet.showFeature(this, presenter.exhibitor)
            SocialItem.Type.FACEBOOK,
            SocialItem.Type.LINKEDIN,
            SocialItem.Type.INSTAGRAM,
            SocialItem.Type.TWITTER -> IntentUtils.openBrowser(requireContext(), content)
        }
    }

    /**
     * Maps a social type to the analytics target name sent by onSocialClick. FULL_CONTACT and the
     * else branch give an empty string, which is still passed to reportContactAction.
     */
    private fun getKeenTargetTypeBySocialItemType(type: SocialItem.Type): String = when (type) {
        SocialItem.Type.WEBSITE -> "contact-button-website"
        SocialItem.Type.EMAIL -> "contact-button-email"
        SocialItem.Type.PHONE -> "contact-button-phone"
        SocialItem.Type.FULL_CONTACT -> ""
        SocialItem.Type.FACEBOOK -> "contact-button-facebook"
        SocialItem.Type.TWITTER -> "contact-button-twitter"
        SocialItem.Type.INSTAGRAM -> "contact-button-instagram"
        SocialItem.Type.LINKEDIN -> "contact-button-linkedin"
        else -> ""
    }

    /**
     * Plays the cover video in the fullscreen gallery as a one-item list with autoplay. It is
     * tagged "organization-profile", unlike "object" for media list taps, so the two entry points
     * are reported separately.
     */
    internal fun onVideoPlayButtonClick(video: CoverVideo) {
        val videoItem = CoverVideoViewable(video)
        val params = FullScreenGalleryParams(
            listOf(videoItem),
            autoplay = true,
            sourceId = presenter.exhibitor.id(),
            sourceType = "organization-profile"
        )
        startActivity(
            FullscreenOrientationControlActivity.intent(
                baseActivity,
                ContentSwitcherCompat.asFragment(params, FullScreenGalleryFragment::class.java)
            )
        )
    }

    /**
     * Loads the same cover URL again with a blur transformation into the backdrop view.
     */
    private fun handleCoverBackgroundBlurImage(coverImageUrl: String?) {
        val creator = PicassoProvider.get().load(coverImageUrl).transform(
            BlurTransformation(false, 40)
        )

        creator.into(coverBlurImageView, null)
    }

    /**
     * Keeps the Target in the view's tag because Picasso holds Targets only weakly; without a
     * strong reference the callback could be collected before the image arrives. onDestroyView
     * reads this tag to cancel the request.
     */
    private fun handleCoverImage(coverImageUrl: String?) {
        val target = initTargetForCoverImage(coverImageUrl)
        coverImageView.tag = target

        val creator = PicassoProvider.get().load(coverImageUrl)
            .placeholder(R.drawable.placeholder_organization)
            .error(R.drawable.placeholder_organization)

        creator.into(target)
    }

    /**
     * Picks the scale type from the loaded bitmap's shape. A 600x800 portrait bitmap is fitted
     * whole with FIT_CENTER over a blurred backdrop. An 800x600 landscape or a square bitmap fills
     * the area with CENTER_CROP and gets no backdrop. The max height is set before the bitmap so
     * the image lays out within a third of the screen.
     */
    private fun initTargetForCoverImage(imageUrl: String?): Target {
        return object : Target {
            override fun onBitmapLoaded(bitmap: Bitmap?, from: Picasso.LoadedFrom?) {
                updateCoverImageMaxHeight()
                bitmap?.let {
                    if (bitmap.height > bitmap.width) {
                        handleCoverBackgroundBlurImage(imageUrl)
                        coverImageView.scaleType = ImageView.ScaleType.FIT_CENTER
                    } else {
                        coverImageView.scaleType = ImageView.ScaleType.CENTER_CROP
                    }
                    coverImageView.setImageBitmap(bitmap)
                }
            }

            /**
             * Shows the placeholder_organization error drawable passed in by handleCoverImage and
             * logs the cause.
             */
            override fun onBitmapFailed(e: Exception?, errorDrawable: Drawable?) {
                coverImageView.setImageDrawable(errorDrawable)
                Timber.e(e, "Unable load image by Picasso")
            }

            override fun onPrepareLoad(placeHolderDrawable: Drawable?) {
                coverImageView.setImageDrawable(placeHolderDrawable)
            }

        }
    }

    /**
     * Starts the permission check for the file; the helper later calls openPermissionPrompt to
     * explain it or presenter.downloadFile once it is granted.
     */
    private fun onDocumentClick(document: DocumentListItem.DocumentItem) {
        fileDownloadPermissionHelper.requestPermission(context!!, document.file)
    }

    override fun onOpenRating(params: RateReviewParams) {
        val contentSwitcher = contentSwitcher()

        runCatching {
            contentSwitcher.switchContent(
                SwitcherParams.Producer.create(ContentTypes.RATE_OR_REVIEW, params)
            )
        }
    }

    /**
     * Opens the interactive map focused on the exhibitor's booth, with params built by
     * presenter.openLocation.
     */
    override fun onOpenLocation(params: InteractiveMapParams<Exhibitor>) {
        val contentSwitcher = contentSwitcher()

        runCatching {
            contentSwitcher.switchContent(
                SwitcherParams.Producer.create(ContentTypes.INTERACTIVE_MAP, params)
            )
        }
    }

    /**
     * Shows the meet-now options for a representative; the item picked in the sheet goes to
     * meetActionsPresenter.onMeetAction, which answers through the callbacks below.
     */
    override fun onStartMeeting(representative: OrganizationRepresentative, menu: ArrayList<MeetNowMenuItem>) {
        val meetNowBottomSheet = MeetNowBottomSheet.show(
            requireFragmentManager(),
            menu,
            representative
        )

        meetNowBottomSheet.setOnItemClick(meetActionsPresenter::onMeetAction)
    }

    override fun onAttendeeNotJoined() {
        showParticipantHasNotJoined(MaterialDialog.Builder(context!!))
    }

    /**
     * Opens a new conversation screen with the single chosen participant.
     */
    override fun onStartConversation(participant: ChatParticipant) {
        val contentSwitcher = contentSwitcher()

        runCatching {
            contentSwitcher.switchContent(
                SwitcherParams.Producer.create(
                    ContentTypes.CREATE_CONVERSATION,
                    CreateConversationParams(participants = listOf(participant))
                )
            )
        }
    }

    /**
     * Opens the pre-meeting screen for a video call with the attendee, passing the exhibitor's id
     * from the fragment arguments as the callee organisation.
     */
    override fun onStartVideoCall(attendee: Attendee) {
        val contentSwitcher = contentSwitcher()

        runCatching {
            contentSwitcher.switchContent(
                SwitcherParams.Producer.create(
                    ContentTypes.MEET_NOW_PRE_MEETING,
                    MeetingParams(
                        calleeOrganizationId = (((arguments ?: error("Fragment arguments is empty"))
                            .getParcelable<ContentParams>("content_params")
                            ?: error("Parameters not found")) as ExhibitorParams).exhibitor().id(),
                        callee = attendee
                    ),
                    TransitionParams.buildActivityTransition().slideUp()
                )
            )
        }
    }

    /**
     * Switches to the cover-less layout. It applies the end-state toolbar colours first, because
     * updateHeaderColorsForEndTransition does nothing once the flag is false; clearing the flag
     * then keeps those colours for every later transition. Both constraint sets hide the cover and
     * its spacer and push the icon down by margin_large, so the header looks the same expanded and
     * collapsed.
     */
    private fun handleNoCover() {
        updateHeaderColorsForEndTransition()
        isAllowUpdateToolbarColor = false

        val contentExternalSpace = requireContext().getDimensionValueInPx(R.dimen.margin_large)

        motionLayout.getConstraintSet(R.id.start).apply {
            setVisibility(coverImageView.id, View.GONE)
            setVisibility(coverBottomSpace.id, View.GONE)

            setMargin(
                imageView.id,
                ConstraintSet.TOP,
                contentExternalSpace
            )
        }

        motionLayout.getConstraintSet(R.id.end).apply {
            setVisibility(coverImageView.id, View.GONE)
            setVisibility(coverBottomSpace.id, View.GONE)

            setMargin(
                imageView.id,
                ConstraintSet.TOP,
                contentExternalSpace
            )
        }
    }

    /**
     * A null cover takes the cover-less layout. Otherwise the cover view is shown, and a video
     * also gets a play button. Its thumbnail is thumbnailCustom unless that is null or empty, in
     * which case thumbnailHiResUrl is used.
     */
    private fun setupCover(coverState: CoverMedia?) {
        when (coverState) {
            null -> handleNoCover()
            else -> {
                coverImageView.visibility = View.VISIBLE
                when (coverState) {
                    is CoverImage -> handleCoverImage(coverState.thumbnailHiResUrl())
                    is CoverVideo -> {
                        setupVideoPlayButton(coverState)
                        handleCoverImage(
                            coverState.thumbnailCustom
                                .takeUnless { it.isNullOrEmpty() } ?: coverState.thumbnailHiResUrl()
                        )
                    }
                }
            }
        }
    }

    /**
     * Presenter callback with refreshed exhibitor data; it redraws only the header, because the
     * list arrives separately through onExhibitorDetailsUpdated.
     */
    override fun onDetailsUpdated(exhibitor: Exhibitor) {
        updateHeader(exhibitor)
    }

    /**
     * Makes the toolbar transparent as soon as the header starts moving, unless the cover-less
     * layout has locked its colours.
     */
    private fun handleOnTransitionStarted() {
        if (isAllowUpdateToolbarColor) {
            toolbar.setBackgroundColor(
                requireContext().getColorCompat(R.color.transparent)
            )
        }
    }

    /**
     * Applies the final colours for whichever end the motion stopped at; ids other than the start
     * and end states are ignored.
     */
    private fun handleOnTransitionCompleted(transitionId: Int) {
        when (transitionId) {
            motionLayout.startState -> {
                updateHeaderColorsForStartTransition()
            }
            motionLayout.endState -> {
                updateHeaderColorsForEndTransition()
            }
        }
    }

    /**
     * Switches icon tint at 80% of the collapse. Progress 0.85 gives the theme foreground colour
     * and 0.5 gives white, so the icons stay readable over the cover until the toolbar is almost
     * collapsed.
     */
    private fun handleOnTransitionChanged(progress: Float) {
        if (isAllowUpdateToolbarColor) {
            if (progress >= BORDER_FOR_CHANGE_TOOLBAR_ICON_COLOR) {
                toolbar.navigationIcon = Utils.tintedDrawable(
                    context,
                    R.drawable.ic_arrow_back,
                    colorsCursor.state.foreground()
                )
                MenuTint.colorIcons(
                    toolbar,
                    colorsCursor.state.foreground()
                )
            } else {
                toolbar.navigationIcon = Utils.tintedDrawable(
                    context,
                    R.drawable.ic_arrow_back,
                    requireContext().getColorCompat(R.color.white)
                )
                MenuTint.colorIcons(
                    toolbar,
                    requireContext().getColorCompat(R.color.white)
                )
            }
        }
    }

    /**
     * Called from onViewCreated with the exhibitor from the arguments and again from
     * onDetailsUpdated; each call reloads the cover and the icon.
     */
    private fun updateHeader(exhibitor: Exhibitor) {
        titleView.text = exhibitor.title
        titleBigView.text = exhibitor.title
        handleSubtitle(exhibitor.booth())
        // A blank slogan hides the view so it takes no space in the header.
        sloganView.visibility = if (exhibitor.slogan().isNotBlank()) View.VISIBLE else View.GONE
        sloganView.text = exhibitor.slogan()

        setupCover(exhibitor.cover())

        // A width of 0 with a fixed height lets Picasso scale the icon to the view's height while
        // keeping its aspect ratio.
        PicassoProvider.get().load(exhibitor.iconUrl)
            .placeholder(R.drawable.placeholder_organization)
            .error(R.drawable.placeholder_organization)
            .resize(0, imageView.layoutParams.height)
            .into(imageView)
    }

    /**
     * An empty booth leaves the subtitle as the layout defines it; a non-empty booth makes it
     * visible in both constraint sets. Nothing here hides it again.
     */
    private fun handleSubtitle(booth: String) {
        if (booth.isNotEmpty()) {
            motionLayout.apply {
                getConstraintSet(R.id.start).setVisibility(subtitleView.id, View.VISIBLE)
                getConstraintSet(R.id.end).setVisibility(subtitleView.id, View.VISIBLE)
            }
            subtitleView.text = booth
        }
    }

    /**
     * Wires back navigation and the guide menu. Bookmark and notes clicks return true as consumed;
     * other ids return false so the click can be handled elsewhere. It ends by applying the
     * expanded-state colours, since the header starts expanded.
     */
    private fun setupToolbar() {
        val colors = colorsCursor.state

        toolbar.setNavigationOnClickListener { closeFragment() }

        toolbar.inflateMenu(R.menu.menu_guide_item)
        toolbar.setOnMenuItemClickListener { menuItem ->
            when (menuItem.itemId) {
                R.id.menu_bookmark -> menuPresenter.addBookmark()
                R.id.menu_notes -> menuPresenter.addNote()
                else -> return@setOnMenuItemClickListener false
            }

            true
        }

        updateHeaderColorsForStartTransition()
    }

    /**
     * Adds three listeners, each with one active callback: the first reacts to transition start,
     * the second to progress, the third to completion. Together they drive the toolbar colours
     * through the collapse.
     */
    private fun setupMotionLayoutListeners() {
        motionLayout.addTransitionListener(object : MotionLayout.TransitionListener {
            override fun onTransitionChange(motionLayout: MotionLayout, startId: Int, endId: Int, progress: Float) {
            }

            override fun onTransitionCompleted(motionLayout: MotionLayout, currentId: Int) {
            }

            override fun onTransitionTrigger(
                motionLayout: MotionLayout,
                triggerId: Int,
                positive: Boolean,
                progress: Float
            ) {
            }

            override fun onTransitionStarted(motionLayout: MotionLayout, startId: Int, endId: Int) {
                handleOnTransitionStarted()
            }
        })

        motionLayout.addTransitionListener(object : MotionLayout.TransitionListener {
            override fun onTransitionChange(motionLayout: MotionLayout, startId: Int, endId: Int, progress: Float) {
                handleOnTransitionChanged(progress)
            }

            override fun onTransitionCompleted(motionLayout: MotionLayout, currentId: Int) {
            }

            override fun onTransitionTrigger(
                motionLayout: MotionLayout,
                triggerId: Int,
                positive: Boolean,
                progress: Float
            ) {
            }

            override fun onTransitionStarted(motionLayout: MotionLayout, startId: Int, endId: Int) {
            }
        })

        motionLayout.addTransitionListener(object : MotionLayout.TransitionListener {
            override fun onTransitionCompleted(motionLayout: MotionLayout, currentId: Int) {
                handleOnTransitionCompleted(currentId)
            }

            override fun onTransitionTrigger(
                motionLayout: MotionLayout,
                triggerId: Int,
                positive: Boolean,
                progress: Float
            ) {
            }

            override fun onTransitionStarted(motionLayout: MotionLayout, startId: Int, endId: Int) {
            }

            override fun onTransitionChange(motionLayout: MotionLayout, startId: Int, endId: Int, progress: Float) {
            }
        })
    }

    /**
     * The adapter list is replaced before the diff evaluator is applied to the adapter. The
     * one-shot layout listener is then added so the collapse transition is rechecked against the
     * new item count.
     */
    override fun onExhibitorDetailsUpdated(diffEvaluator: DetailsDiffEvaluator) {
        exhibitorDetailsAdapter.swap(diffEvaluator.newItems, false)
        diffEvaluator.applyDiff(exhibitorDetailsAdapter)

        recyclerView.viewTreeObserver.addOnGlobalLayoutListener(recyclerViewOnGlobalLayoutListener)
    }

    /**
     * An empty playButton text shows the icon-only button. A null or non-empty text shows the text
     * button, with a null leaving it without text. Both buttons play the same cover video.
     */
    private fun setupVideoPlayButton(cover: CoverVideo) {
        if (cover.playButton?.isEmpty() == true) {
            videoPlayButtonWithoutText.visibility = View.VISIBLE
            videoPlayButtonWithoutText
                .setOnClickListener { onVideoPlayButtonClick(cover) }
        } else {
            videoPlayButton.visibility = View.VISIBLE
            videoPlayButton.text = cover.playButton
            videoPlayButton.setOnClickListener { onVideoPlayButtonClick(cover) }
        }
    }

    /**
     * Sets up the icon's look and connects every adapter callback to either a fragment method or a
     * presenter method. The tag listener is a no-op, so tag taps do nothing on this screen.
     */
    private fun setupDetails() {
        imageView.foreground = iconForegroundDrawable
        imageView.setOval(false)

        motionLayout.apply {
            getConstraintSet(R.id.start)?.setDimensionRatio(imageView.id, "3:2")
            getConstraintSet(R.id.end)?.setDimensionRatio(imageView.id, "3:2")
        }

        recyclerView.apply {
            exhibitorDetailsAdapter.apply {
                sessionReminderController = this@ExhibitorProfileFragment.sessionReminderController
                bookmarkController = this@ExhibitorProfileFragment.bookmarkController

                socialClickListener = this@ExhibitorProfileFragment::onSocialClick
                tagClickListener = { }
                productActionClickListener = presenter::openProductActionUrl
                itemClickListener = this@ExhibitorProfileFragment::onItemClick
                representativeListener = this@ExhibitorProfileFragment::onOpenAttendee
                meetRepresentativeListener = meetActionsPresenter::startMeeting
                mediaClickListener = this@ExhibitorProfileFragment::onMediaClick
                onSeeAllClick = this@ExhibitorProfileFragment::onSeeAllClick
                documentClickListener = this@ExhibitorProfileFragment::onDocumentClick
                onRelatedSessionClick = presenter::openRelatedSession
                onRelatedSpeakerClick = presenter::openRelatedSpeaker
                onRelatedSponsorClick = presenter::openRelatedSponsor
                onShowFullDescription = this@ExhibitorProfileFragment::onShowFullDescription
                actionButtonClickListener = presenter::openExhibitorActionUrl
            }
            adapter = exhibitorDetailsAdapter

            // Draws lines around the rating, review and sponsored-posts rows. The first row of a
            // run gets BOTH and the following rows get BOTTOM, so two adjacent rows do not stack a
            // double line. For example, [Description, Rating, Review, Booth] gives NOTHING, BOTH,
            // BOTTOM, NOTHING.
            val dividerItemDecoration = DividerItemDecoration(dividerDrawable) { pos, _ ->
                val items = exhibitorDetailsAdapter.items
                val item = items[pos]
                val previousItem = items.getOrNull(pos - 1)

                when {
                    item is DetailsItem.RatingItem
                            || item is DetailsItem.ReviewItem
                            || item is DetailsItem.SponsoredPostsItem -> {
                        if (previousItem is DetailsItem.RatingItem
                            || previousItem is DetailsItem.ReviewItem
                            || previousItem is DetailsItem.SponsoredPostsItem
                        ) {
                            Edge.BOTTOM
                        } else {
                            Edge.BOTH
                        }
                    }
                    else -> Edge.NOTHING
                }
            }
            addItemDecoration(dividerItemDecoration)

            val spaceSize = context.resources.getDimensionPixelSize(R.dimen.margin_small)

            // Adds margin_small spacing to every row, except that rating and review rows get none
            // when the list also holds a sponsored-posts row. The any() check scans the whole list
            // on each call.
            val betweenItemsDecoration = BetweenItemsDecoration(spaceSize) { pos ->
                val item = exhibitorDetailsAdapter.items[pos]
                !(item is DetailsItem.RatingItem || item is DetailsItem.ReviewItem)
                        || !exhibitorDetailsAdapter.items.any { it is DetailsItem.SponsoredPostsItem }
            }
            addItemDecoration(betweenItemsDecoration)

            // Gives only the sponsored-posts row a margin_small space; every other row gets 0.
            val dividerBetweenSponsoredPostsAndReview = BetweenItemsDecoration { pos ->
                if (exhibitorDetailsAdapter.items[pos] is DetailsItem.SponsoredPostsItem) {
                    context.resources.getDimensionPixelSize(R.dimen.margin_small)
                } else {
                    0
                }
            }
            addItemDecoration(dividerBetweenSponsoredPostsAndReview)

            // DividerChooser adds the thin top dividers for the rating, review and sponsored-posts
            // rows.
            addItemDecoration(BetweenItemsDecoration(DividerChooser(this, this@ExhibitorProfileFragment)))
        }
    }

    /**
     * The view is set up before the presenters are attached in onStart, so the header and adapter
     * exist when the first callbacks arrive.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        setupToolbar()
        setupDetails()
        setupMotionLayoutListeners()

        // Permission explanations open a separate screen; a granted permission goes straight to
        // the presenter's download.
        fileDownloadPermissionHelper.onExplainPermission = this::openPermissionPrompt
        fileDownloadPermissionHelper.onPermissionGranted = presenter::downloadFile

        val exhibitor = (((arguments ?: error("Fragment arguments is empty"))
            .getParcelable<ContentParams>("content_params")
            ?: error("Parameters not found")) as ExhibitorParams).exhibitor()

        // Both presenters get the exhibitor from the arguments before onStart attaches them; the
        // header is drawn immediately from the same object, before any refreshed details arrive.
        presenter.setExhibitor(exhibitor)
        menuPresenter.setMenuOwner(exhibitor)
        updateHeader(exhibitor)

    }

    /**
     * Opens the sponsored posts filtered to this exhibitor's id; the arguments are read inside
     * runCatching, so missing ones end the tap silently.
     */
    private fun openSponsoredPosts() {
        val contentSwitcher = contentSwitcher()

        runCatching {
            val exhibitorId = (((arguments ?: error("Fragment arguments is empty"))
                .getParcelable<ContentParams>("content_params")
                ?: error("Parameters not found")) as ExhibitorParams).exhibitor().id()

            contentSwitcher.switchContent(
                SwitcherParams.Producer.create(
                    ContentTypes.SPONSORED_POSTS,
                    SponsoredPostsParams(organizationId = exhibitorId)
                )
            )
        }
    }

    /**
     * Swaps the bookmark icon and its title between the add and remove forms. A newly set icon is
     * untinted, so it is tinted again: foreground when the header is collapsed or the colours are
     * locked, white otherwise.
     */
    override fun onBookmarkUpdated(bookmarked: Boolean) {
        val colors = colorsCursor.state

        val bookmarkIcon = toolbar.menu.findItem(R.id.menu_bookmark)
        bookmarkIcon.setIcon(if (bookmarked) R.drawable.ic_bookmark_active else R.drawable.ic_bookmark)
        bookmarkIcon.title = context!!.getString(
            if (bookmarked) R.string.remove_from_favorites else R.string.add_to_favorites
        )

        motionLayout.apply {
            MenuTint.colorIcons(
                toolbar, if (currentState == endState || !isAllowUpdateToolbarColor) {
                    colors.foreground()
                } else {
                    requireContext().getColorCompat(R.color.white)
                }
            )
        }
    }

    /**
     * Limits the cover to a third of the MotionLayout height, e.g. 1800 px gives 600 px, in the
     * view and in both constraint sets. Before the first layout the height is 0, the result is 0
     * and nothing changes.
     */
    private fun updateCoverImageMaxHeight() {
        val coverImageMaxHeight = motionLayout.height / 3
        if (coverImageMaxHeight <= 0) return
        coverImageView.maxHeight = coverImageMaxHeight
        motionLayout.apply {
            getConstraintSet(R.id.start)?.constrainMaxHeight(coverImageView.id, coverImageMaxHeight)
            getConstraintSet(R.id.end)?.constrainMaxHeight(coverImageView.id, coverImageMaxHeight)
        }
    }

    /**
     * Expanded-state look: white icons on a transparent toolbar over the cover; skipped once
     * handleNoCover has locked the colours.
     */
    private fun updateHeaderColorsForStartTransition() {
        if (isAllowUpdateToolbarColor) {
            toolbar.navigationIcon = Utils.tintedDrawable(
                context,
                R.drawable.ic_arrow_back,
                requireContext().getColorCompat(R.color.white)
            )
            MenuTint.colorIcons(
                toolbar,
                requireContext().getColorCompat(R.color.white)
            )
            toolbar.setBackgroundColor(
                requireContext().getColorCompat(R.color.transparent)
            )
        }
    }

    /**
     * Collapsed-state look: icons in the theme foreground colour on the theme background colour.
     */
    private fun updateHeaderColorsForEndTransition() {
        // update colors according to the appearance settings
        if (isAllowUpdateToolbarColor) {
            toolbar.navigationIcon = Utils.tintedDrawable(
                context,
                R.drawable.ic_arrow_back,
                colorsCursor.state.foreground()
            )
            MenuTint.colorIcons(
                toolbar,
                colorsCursor.state.foreground()
            )
            toolbar.setBackgroundColor(
                colorsCursor.state.background()
            )
        }
    }

    /**
     * Opens the permission explanation screen; the result returns through onActivityResult, where
     * the download helper checks it.
     */
    private fun openPermissionPrompt(params: PermissionsParams) {
        val contentSwitcher = contentSwitcher()

        runCatching {
            contentSwitcher.switchContent(
                SwitcherParams.Producer.create(
                    ContentTypes.EXPLAIN_PERMISSIONS,
                    params,
                    TransitionParams.buildActivityTransition().build(),
                    8000
                )
            )
        }
    }

    /**
     * Replaces the content with the notes list for this exhibitor. This uses baseActivity
     * directly, not runCatching, so missing arguments throw here.
     */
    override fun onOpenNotes() {
        baseActivity
            .switchContent(
                NotesFragment.newInstance(
                    baseActivity,
                    arguments?.let {
                        (it.getParcelable<ContentParams>("content_params")
                            ?: error("Parameters not found")) as ExhibitorParams
                    }?.exhibitor()
                        ?: error("Fragment arguments is empty")
                ),
                true
            )
    }

    /**
     * Opens the new-note editor for this exhibitor, built in the same way as onOpenNotes.
     */
    override fun onCreateNote() {
        baseActivity
            .switchContent(
                NewNoteFragment.newInstanceCreateNote(
                    baseActivity,
                    arguments?.let {
                        (it.getParcelable<ContentParams>("content_params")
                            ?: error("Parameters not found")) as ExhibitorParams
                    }?.exhibitor()
                        ?: error("Fragment arguments is empty")
                ),
                true
            )
    }

    /**
     * Refreshes the session reminder controller shared with the adapter each time the screen
     * returns to the foreground.
     */
    override fun onResume() {
        super.onResume()
        sessionReminderController.update()
    }

    /**
     * Attaching in onStart and detaching in onStop in reverse order ties the presenters to the
     * visible period of the fragment.
     */
    override fun onStart() {
        super.onStart()
        presenter.attachView(this)
        menuPresenter.attachView(this)
        meetActionsPresenter.attachView(this)
    }

    override fun onStop() {
        meetActionsPresenter.detachView()
        menuPresenter.detachView()
        presenter.detachView()
        super.onStop()
    }

    /**
     * The download helper consumes the result of its own explanation screen; any other result goes
     * to super.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        if (!fileDownloadPermissionHelper.verifyExplainResult(requestCode, resultCode, data)) {
            super.onActivityResult(requestCode, resultCode, data)
        }
    }

    /**
     * Cancels a pending cover load so its Target does not touch views that no longer exist.
     */
    override fun onDestroyView() {
        super.onDestroyView()

        val target = coverImageView.tag as? Target
        target?.let { PicassoProvider.get().cancelRequest(it) }
    }

    /**
     * The leave event is sent only when the opening params ask for it, and it is sent before
     * super.onDestroy.
     */
    override fun onDestroy() {
        if ((((arguments ?: error("Fragment arguments is empty"))
                .getParcelable<ContentParams>("content_params")
                ?: error("Parameters not found")) as ExhibitorParams).isNeedSendLeaveReport()) {
            presenter.reportExhibitorScreenLeave()
        }

        super.onDestroy()
    }

    /**
     * Opens a product screen with params built by presenter.openProduct.
     */
    override fun onOpenProduct(productParams: ProductParams) {
        val contentSwitcher = contentSwitcher()

        runCatching {
            contentSwitcher.switchContent(
                SwitcherParams.Producer.create(ContentTypes.PRODUCT, productParams)
            )
        }
    }

    /**
     * Opens the tapped related session. The arguments are still read and cast, but only the
     * session itself goes into the params.
     */
    override fun onOpenRelatedSession(session: Session) {
        val contentSwitcher = contentSwitcher()

        runCatching {
            contentSwitcher.switchContent(
                SwitcherParams.Producer.create(
                    ContentTypes.SESSION,
                    (arguments ?: error("Fragment arguments is empty")).let {
                        (it.getParcelable<ContentParams>("content_params")
                            ?: error("Parameters not found")) as ExhibitorParams
                        SessionParams.create(session)
                    } ?: error("Fragment arguments is empty")
                )
            )
        }
    }

    /**
     * Opens the tapped related speaker, built the same way as the session screen.
     */
    override fun onOpenRelatedSpeaker(speaker: Speaker) {
        val contentSwitcher = contentSwitcher()

        runCatching {
            contentSwitcher.switchContent(
                SwitcherParams.Producer.create(
                    ContentTypes.SPEAKER,
                    (arguments ?: error("Fragment arguments is empty")).let {
                        (it.getParcelable<ContentParams>("content_params")
                            ?: error("Parameters not found")) as ExhibitorParams
                        SpeakerParams.create(speaker)
                    } ?: error("Fragment arguments is empty")
                )
            )
        }
    }

    /**
     * Opens the tapped related sponsor, built the same way as the session screen.
     */
    override fun onOpenRelatedSponsor(sponsor: Sponsor) {
        val contentSwitcher = contentSwitcher()

        runCatching {
            contentSwitcher.switchContent(
                SwitcherParams.Producer.create(
                    ContentTypes.SPONSOR,
                    (arguments ?: error("Fragment arguments is empty")).let {
                        (it.getParcelable<ContentParams>("content_params")
                            ?: error("Parameters not found")) as ExhibitorParams
                        SponsorParams.create(sponsor)
                    } ?: error("Fragment arguments is empty")
                )
            )
        }
    }

    /**
     * Hands the adapter's current items back to the presenter so it can rebuild the details from
     * them.
     */
    override fun onInvalidateExhibitorDetails() {
        presenter.updateExhibitorDetails(exhibitorDetailsAdapter.items)
    }

    /**
     * Opens the exhibitor's action URL in a browser tinted with the theme background colour; the
     * product variant below does the same.
     */
    override fun onOpenExhibitorActionUrl(url: String) {
        BrowserUtils.openBrowser(requireActivity(), colorsCursor.state.background(), url)
    }

    override fun onOpenProductActionUrl(url: String) {
        BrowserUtils.openBrowser(requireActivity(), colorsCursor.state.background(), url)
    }

    /**
     * Opens the full product list for the exhibitor taken from the fragment arguments.
     */
    override fun onOpenAllProducts() {
        val contentSwitcher = contentSwitcher()

        runCatching {
            contentSwitcher.switchContent(
                SwitcherParams.Producer.create(
                    ContentTypes.ALL_PRODUCTS,
                    AllProductsParams.create(
                        (((arguments ?: error("Fragment arguments is empty"))
                            .getParcelable<ContentParams>("content_params")
                            ?: error("Parameters not found")) as ExhibitorParams).exhibitor()
                    ) ?: error("Fragment arguments is empty")
                )
            )
        }
    }

    /**
     * Opens the full media list for the exhibitor taken from the fragment arguments.
     */
    override fun onOpenAllMedia() {
        val contentSwitcher = contentSwitcher()

        runCatching {
            contentSwitcher.switchContent(
                SwitcherParams.Producer.create(
                    ContentTypes.ALL_MEDIA,
                    AllMediaParams.create(
                        (((arguments ?: error("Fragment arguments is empty"))
                            .getParcelable<ContentParams>("content_params")
                            ?: error("Parameters not found")) as ExhibitorParams).exhibitor()
                    ) ?: error("Fragment arguments is empty")
                )
            )
        }
    }

    companion object {
        /**
         * Collapse progress (0 to 1) at which handleOnTransitionChanged switches the toolbar icons
         * from white to the foreground colour.
         */
        private const val BORDER_FOR_CHANGE_TOOLBAR_ICON_COLOR = 0.8f
    }

    /**
     * Picks the per-row divider for BetweenItemsDecoration. It reads the fragment's adapter items
     * directly, so its positions must match the adapter's list.
     */
    private class DividerChooser(private val recyclerView: RecyclerView, private val fragment: ExhibitorProfileFragment) : BetweenItemsDecoration.DividerToleranceWithChoose {

        override fun needToDraw(position: Int): BetweenItemsDecoration.DividerToleranceWithChoose.DividerSettings {
            // position must be a valid adapter index.
            val item = fragment.exhibitorDetailsAdapter.items[position]

            // Rating and review rows always get a margin_tiny divider on their top edge.
            if (item is DetailsItem.RatingItem || item is DetailsItem.ReviewItem) {
                val resources = recyclerView.context.resources
                return BetweenItemsDecoration.DividerToleranceWithChoose.DividerSettings(resources.getDimensionPixelSize(R.dimen.margin_tiny), BetweenItemsDecoration.Edge.TOP)
            } else {

                // A sponsored-posts row gets the same top divider only when no rating row exists;
                // otherwise the rating row's own top divider already separates them. Example:
                // [SponsoredPosts, Review] gives a divider, while [Rating, SponsoredPosts] gives
                // none for the posts row. The loop stops at the first rating row it finds.
                if (item is DetailsItem.SponsoredPostsItem) {
                    var dividerSettings: BetweenItemsDecoration.DividerToleranceWithChoose.DividerSettings
                    var hasRatingItem = false

                    for (other in (fragment.exhibitorDetailsAdapter.items)) {
                        if (other is DetailsItem.RatingItem) {
                            hasRatingItem = true
                            break
                        }

                    }

                    if (hasRatingItem) {
                        dividerSettings = DividerSettingsDefaults.noDivider()
                    } else {
                        val resources = recyclerView.context.resources
                        dividerSettings = BetweenItemsDecoration.DividerToleranceWithChoose.DividerSettings(resources.getDimensionPixelSize(R.dimen.margin_tiny), BetweenItemsDecoration.Edge.TOP)
                    }

                    return dividerSettings
                }

                // Every other row type gets no divider.
                return DividerSettingsDefaults.noDivider()
            }

        }
    }
}
