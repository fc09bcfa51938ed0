/*
 * Runs the screen for a one-to-one meeting call. The presenter reports call progress through the
 * MeetingPresenter.View callbacks, and each callback updates views and moves the screen between
 * the three CallUIState values through transitionToUIState. A bottom sheet ties into a
 * MotionLayout: its slide offset drives the motion progress and the fade of the controls, and its
 * expanded or collapsed state decides which opponent video view is visible. In portrait the sheet
 * also holds tabbed pages. initViews, run from onActivityCreated, must assign the behavior, the
 * helpers and the adapter before the presenter is attached in onStart; the presenter is detached
 * again in onStop. Turning the camera on goes through a Dexter permission check, which can end on
 * a permission explanation screen.
 */
package com.brivivel.android.app.fragments.meetnow

import android.Manifest
import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.content.res.Configuration
import android.content.res.Resources
import android.graphics.Color
import android.os.Bundle
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.constraintlayout.motion.widget.MotionLayout
import androidx.constraintlayout.widget.ConstraintSet
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.core.content.ContextCompat
import androidx.core.view.updateLayoutParams
import androidx.vectordrawable.graphics.drawable.AnimatedVectorDrawableCompat
import androidx.viewpager2.widget.ViewPager2

import com.brivivel.android.app.ui.navigation.fragmentParams

import com.afollestad.materialdialogs.MaterialDialog
import com.brivivel.android.app.R
import com.brivivel.android.app.adapters.meetnow.MeetingBottomSheetInfoAdapter
import com.brivivel.android.app.dagger.components.AppStageComponent
import com.brivivel.android.app.data.reductor.meta.AppearanceSettings
import com.brivivel.android.app.fragments.base.BaseAppFragmentKt
import com.brivivel.android.app.fragments.meetnow.pages.ChildBottomSheetPageCollapsedListener
import com.brivivel.android.app.fragments.schedule.stream.ControlsAppearance
import com.brivivel.android.app.fragments.schedule.stream.makeGone
import com.brivivel.android.app.fragments.schedule.stream.makeVisible
import com.brivivel.android.app.mvp.meetnow.MeetingPresenter
import com.brivivel.android.app.ui.navigation.ContentParams
import com.brivivel.android.app.ui.navigation.ContentTypes
import com.brivivel.android.app.ui.navigation.ParametrizedFragment
import com.brivivel.android.app.ui.navigation.SwitcherParams
import com.brivivel.android.app.ui.navigation.params.MeetingFailReason
import com.brivivel.android.app.ui.navigation.params.MeetingFailedParams
import com.brivivel.android.app.ui.navigation.params.MeetingParams
import com.brivivel.android.app.ui.navigation.params.PermissionsParams
import com.brivivel.android.app.utils.AppStageInjectable
import com.brivivel.android.app.utils.AvatarLoader
import com.brivivel.android.app.utils.binding.bindView
import com.brivivel.android.app.utils.dpToPx
import com.brivivel.android.app.utils.permissions.hasPermission
import com.brivivel.android.app.widget.TintedTextView
import com.brivivel.liveswitch.LiveSwitchUser
import com.brivivel.liveswitch.view.LabelPosition
import com.brivivel.liveswitch.view.MyVideoView
import com.brivivel.liveswitch.view.PresenterView
import com.brivivel.liveswitch.view.SharedVideoView
import com.brivivel.liveswitch.view.VideoViewMode
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.floatingactionbutton.FloatingActionButton
import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator
import com.karumi.dexter.Dexter
import com.karumi.dexter.MultiplePermissionsReport
import com.karumi.dexter.PermissionToken
import com.karumi.dexter.listener.PermissionRequest
import com.karumi.dexter.listener.multi.MultiplePermissionsListener
import com.yheriatovych.reductor.Cursor

import javax.inject.Inject

import kotlin.math.max
import kotlin.math.pow

import timber.log.Timber

/**
 * Also serves as the Dexter listener: requestCamera passes this, so camera permission results come
 * back to onPermissionsChecked and onPermissionRationaleShouldBeShown.
 */
class MeetingFragment : BaseAppFragmentKt(), AppStageInjectable, ParametrizedFragment, MeetingPresenter.View, MultiplePermissionsListener {

    companion object {
        /**
         * Sheet alpha at the collapsed position; onSlide raises it linearly to 1.0 at full
         * expansion (0.75 + 0.25 × 1).
         */
        private const val MIN_BOTTOM_SHEET_ALPHA = 0.75f
        /**
         * Base peek height only; the insets listener adds the larger of the system and stable
         * bottom insets once.
         */
        private val BOTTOM_SHEET_PEEK_HEIGHT = dpToPx(81)
    }

    /**
     * WAITING_FOR_RESPONSE hides the sheet and shows the waiting view, IN_CALL puts the opponent
     * full screen, and SHARED_SCREEN puts the shared video full screen with the opponent in the
     * small view.
     */
    enum class CallUIState {
        WAITING_FOR_RESPONSE,
        IN_CALL,
        SHARED_SCREEN
    }

    @Inject
    lateinit var presenter: MeetingPresenter

    @Inject
    lateinit var colorsCursor: Cursor<AppearanceSettings.Colors>

    private val meetingRootLayout by bindView<CoordinatorLayout>(R.id.meeting_root_coordinator_layout)
    private val motionLayout by bindView<MotionLayout>(R.id.motion_layout)
    private val myVideoView by bindView<MyVideoView>(R.id.my_video_view)
    private val opponentVideoView by bindView<PresenterView>(R.id.opponent_video_view)
    private val opponentSmallVideoView by bindView<PresenterView>(R.id.opponent_small_video_view)
    private val sharedVideoView by bindView<SharedVideoView>(R.id.shared_video_view)
    private val meetingControlsView by bindView<View>(R.id.controls_view)
    private val meetingToolbar by bindView<View>(R.id.meeting_toolbar)
    private val meetingButtonLeave by bindView<View>(R.id.meeting_button_leave)
    private val waitingCallView by bindView<View>(R.id.initial_call_view)
    private val statusView by bindView<TextView>(R.id.status_text)
    private val opponentNameView by bindView<TextView>(R.id.opponent_name_text)
    private val avatarView by bindView<ImageView>(R.id.opponent_avatar_image_view)
    private val avatarLayout by bindView<FrameLayout>(R.id.opponent_avatar_layout)
    private val stopCallingButton by bindView<FloatingActionButton>(R.id.handset_down_button)
    private val timerView by bindView<TintedTextView>(R.id.meeting_timer_view)
    private val bottomSheetLayout by bindView<LinearLayout>(R.id.meeting_bottom_sheet)
    private val bottomSheetTabLayout by bindView<TabLayout>(R.id.meeting_bottom_sheet_tabs)
    private val bottomSheetViewPager by bindView<ViewPager2>(R.id.meeting_bottom_sheet_view_pager)
    private val bottomSheetTopIconContainer by bindView<FrameLayout>(R.id.meeting_bottom_sheet_top_icon_container)
    /**
     * Registered on animatedCallDrawable in onStart and unregistered in onStop, so it is attached
     * only while the fragment is started.
     */
    private val callingAnimationCallback = CallingAnimationCallback()

    /**
     * Stays null in landscape, because initViewPager runs only in portrait.
     */
    private var bottomSheetViewPagerAdapter: MeetingBottomSheetInfoAdapter? = null

    /**
     * Assigned in initViews, which onActivityCreated runs before any lifecycle callback that reads
     * it.
     */
    private lateinit var presenterViewHelper: CallPresenterViewHelper
    private lateinit var controlsManager: CallControlsManager
    /**
     * Assigned in initBottomSheet; transitionToUIState and every sheet handler read it, so it must
     * exist before the first presenter callback.
     */
    private lateinit var bottomSheetBehavior: BottomSheetBehavior<LinearLayout>

    private var animatedCallDrawable: AnimatedVectorDrawableCompat? = null
    /**
     * Only transitionToUIState writes this; the sheet handlers read it to decide whether to swap
     * the opponent views.
     */
    private var currentCallUIState: CallUIState = CallUIState.WAITING_FOR_RESPONSE

    /**
     * The same list instance is passed to the adapter in initViewPager; onBottomSheetCollapsed
     * notifies every listener it holds at that moment.
     */
    private val childBottomSheetPageCollapsedListeners = mutableListOf<ChildBottomSheetPageCollapsedListener>()

    // Bottom Sheet logic
    private fun getBadgeTextView(): TextView? {
        // Null when the CHAT tab or its custom view is absent, for example in landscape where no
        // tabs are set up, so callers use ?. and then do nothing.
        return bottomSheetTabLayout.getTabAt(MeetingBottomSheetInfoAdapter.Pages.CHAT.position)
            ?.customView?.findViewById<TextView>(R.id.meeting_chat_tab_badge)
    }

    /**
     * Brings the large opponent view back in front, undoing the swap in onBottomSheetExpanded; in
     * SHARED_SCREEN nothing changes, so the small view stays up.
     */
    private fun handleBottomSheetDefaultState() {
        if (currentCallUIState == CallUIState.IN_CALL) {
            opponentVideoView.visibility = View.VISIBLE
            opponentSmallVideoView.visibility = View.INVISIBLE
        }
    }

    private fun initBottomSheet() {
        // Not hideable, so the sheet can never go below its peek height.
        bottomSheetBehavior = BottomSheetBehavior.from(bottomSheetLayout).apply {
            isHideable = false
            state = BottomSheetBehavior.STATE_COLLAPSED

            addBottomSheetCallback(object : BottomSheetBehavior.BottomSheetCallback() {
                override fun onSlide(bottomSheet: View, slideOffset: Float) {
                    // Example at slideOffset 0.5: sheet alpha 0.875, pager alpha 0.25, controls
                    // alpha 0.25. The pager fades in and the controls fade out along squared
                    // curves.
                    bottomSheet.alpha = (0.25f * slideOffset) + MIN_BOTTOM_SHEET_ALPHA
                    bottomSheetViewPager.alpha = slideOffset.pow(2)
                    meetingControlsView.alpha = (1 - slideOffset).pow(2)
                    // Progress follows the drag, so whichever transition transitionToUIState set
                    // (wait_to_expand in portrait) animates in step with the sheet.
                    motionLayout.progress = slideOffset
                }

                @SuppressLint("SwitchIntDef")
                override fun onStateChanged(bottomSheet: View, newState: Int) {
                    // Settling, hidden and half-expanded states fall through unhandled, which is
                    // why the non-exhaustive IntDef switch is suppressed.
                    when (newState) {
                        BottomSheetBehavior.STATE_EXPANDED -> onBottomSheetExpanded()
                        BottomSheetBehavior.STATE_DRAGGING -> onBottomSheetDragging()
                        BottomSheetBehavior.STATE_COLLAPSED -> onBottomSheetCollapsed()
                    }
                }
            })
        }
        bottomSheetTopIconContainer.setOnClickListener(this::onBottomSheetTopIconClick)
        // In landscape there is no pager or tab setup, so the adapter stays null and
        // getBadgeTextView returns null.
        if (!isLandscape()) {
            initViewPager()
            initTabLayout()
        }
    }

    private fun initTabLayout() {
        // The CHAT tab gets a custom layout that holds the unread badge; every other tab takes its
        // icon from Pages.values()[position], so the declaration order of Pages must match the
        // adapter positions.
        TabLayoutMediator(bottomSheetTabLayout, bottomSheetViewPager) { tab, position ->
            if (position == MeetingBottomSheetInfoAdapter.Pages.CHAT.position) {
                tab.setCustomView(R.layout.view_meeting_chat_tab)
            } else {
                tab.setIcon(requireContext().getDrawable(MeetingBottomSheetInfoAdapter.Pages.values()[position].iconRes))
            }
        }.attach()

        bottomSheetTabLayout.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabReselected(tab: TabLayout.Tab?) {
                // Tapping the tab that is already selected while collapsed opens the sheet; this
                // still works when the selection itself does not change.
                if (bottomSheetBehavior.state == BottomSheetBehavior.STATE_COLLAPSED) {
                    bottomSheetBehavior.state = BottomSheetBehavior.STATE_EXPANDED
                }
            }

            override fun onTabUnselected(tab: TabLayout.Tab?) {
            }

            // Selecting any tab expands a collapsed sheet; choosing CHAT also does the same unread
            // reset as onBottomSheetExpanded.
            override fun onTabSelected(tab: TabLayout.Tab?) {
                if (bottomSheetBehavior.state == BottomSheetBehavior.STATE_COLLAPSED) {
                    bottomSheetBehavior.state = BottomSheetBehavior.STATE_EXPANDED
                }
                if (tab?.position == MeetingBottomSheetInfoAdapter.Pages.CHAT.position) {
                    presenter.clearUnreadMessageCount()
                    getBadgeTextView()?.visibility = View.GONE
                }
            }
        })
    }

    /**
     * Sets the in-call modes. Landscape always shows the large opponent view. Portrait follows the
     * current sheet state: expanded shows the small view, otherwise the large one. The shared view
     * is hidden in both orientations.
     */
    private fun initVideoViewsInCallVisibility() {
        myVideoView.setMode(VideoViewMode.myCollapsed(dpToPx(4)))
        opponentVideoView.setMode(VideoViewMode.presenterFilled(if (isLandscape()) LabelPosition.TOP_START else LabelPosition.BOTTOM_START, dpToPx(16)))
        opponentSmallVideoView.setMode(VideoViewMode.presenterCollapsed(dpToPx(4)))
        if (isLandscape()) {
            opponentSmallVideoView.visibility = View.INVISIBLE
            opponentVideoView.visibility = View.VISIBLE
        } else {
            // Read here because entering IN_CALL does not wait for the collapse requested in
            // transitionToUIState to finish.
            val currentBottomSheetState = bottomSheetBehavior.state
            opponentSmallVideoView.visibility =
                    if (currentBottomSheetState == BottomSheetBehavior.STATE_EXPANDED) View.VISIBLE else View.INVISIBLE
            opponentVideoView.visibility =
                    if (currentBottomSheetState != BottomSheetBehavior.STATE_EXPANDED) View.VISIBLE else View.INVISIBLE
        }
        sharedVideoView.visibility = View.INVISIBLE
    }

    /**
     * Sharing mode ignores sheet state: the shared view fills the screen and the opponent is
     * always in the small view.
     */
    private fun initVideoViewsSharedVisibility() {
        myVideoView.setMode(VideoViewMode.myCollapsed(dpToPx(4)))
        opponentSmallVideoView.setMode(VideoViewMode.presenterCollapsed(dpToPx(4)))
        sharedVideoView.visibility = View.VISIBLE
        opponentSmallVideoView.visibility = View.VISIBLE
        opponentVideoView.visibility = View.INVISIBLE
    }

    private fun initViewPager() {
        // Reads the MeetingParams parcelable under "content_params" and throws
        // IllegalStateException when the arguments or the parcelable are missing; initViews,
        // onCallFailed, onReconnecting and onWaitingForOpponent repeat this lookup.
        val params = (arguments ?: throw IllegalStateException("Fragment arguments is empty"))
                .getParcelable<ContentParams>("content_params") as MeetingParams?
                ?: throw IllegalStateException("Parameters not found")
        bottomSheetViewPagerAdapter = MeetingBottomSheetInfoAdapter(
                this,
                params.calleeOrganizationId,
                params.callee,
                params.conversation,
                childBottomSheetPageCollapsedListeners
        )
        bottomSheetViewPager.adapter = bottomSheetViewPagerAdapter
        // Keeps up to two pages on each side of the current one alive while the sheet is swiped.
        bottomSheetViewPager.offscreenPageLimit = 2
    }

    private fun initViews() {
        val params = (arguments ?: throw IllegalStateException("Fragment arguments is empty"))
                .getParcelable<ContentParams>("content_params") as MeetingParams?
                ?: throw IllegalStateException("Parameters not found")
        // Runs before onStart's attachView, so the presenter already knows the callee and
        // conversation when it first reports to the view.
        presenter.setCallee(params.calleeOrganizationId, params.callee, params.conversation?.id)
        opponentNameView.text = params.callee.safeName
        AvatarLoader
            .with(context)
            .forItem(params.callee)
            .resizeDimen(R.dimen.icon_extra_large_size)
            .into(avatarView)

        // One helper shared by both opponent views, seeded with the callee as the only presenter.
        presenterViewHelper = CallPresenterViewHelper(requireContext())
        presenterViewHelper.presenters = listOf(params.callee)
        // Must come before any state transition, because transitionToUIState and the tab listeners
        // read bottomSheetBehavior.
        initBottomSheet()

        // create can return null, in which case the avatar gets no background and every later
        // animatedCallDrawable?. call does nothing.
        animatedCallDrawable = AnimatedVectorDrawableCompat.create(requireContext(), R.drawable.bg_call_avatar_animated)
        avatarLayout.background = animatedCallDrawable

        myVideoView.setLabel(getString(R.string.you))
        opponentVideoView.setPresenterViewHelper(presenterViewHelper)
        opponentSmallVideoView.setPresenterViewHelper(presenterViewHelper)

        // The waiting-screen hang-up button and the controls' leave button share one handler;
        // onLeaveMeetingClick tells them apart by view identity.
        stopCallingButton.setOnClickListener(this::onLeaveMeetingClick)
        controlsManager = CallControlsManager(
                meetingControlsView,
                isLandscape(),
                this::onShowControls
        )
        controlsManager.leaveButton.setOnClickListener(this::onLeaveMeetingClick)

        controlsManager.toolbar.setOnMenuItemClickListener(this::onMeetingControlClick)
        // A tap anywhere on the controls area shows or hides them; menu item taps go to
        // onMeetingControlClick instead.
        meetingControlsView.setOnClickListener { controlsManager.toggleControls() }
    }

    private fun isLandscape(): Boolean {
        return resources.configuration.orientation == Configuration.ORIENTATION_LANDSCAPE
    }

    private fun onBottomSheetCollapsed() {
        // Sets the exact collapsed alpha instead of relying on the last offset onSlide happened to
        // receive.
        bottomSheetLayout.alpha = MIN_BOTTOM_SHEET_ALPHA
        handleBottomSheetDefaultState()
        // Notifies the child pages only after the parent sheet has settled collapsed, not while it
        // is dragged.
        childBottomSheetPageCollapsedListeners.forEach {
            it.onParentBottomSheetCollapsed()
        }
    }

    private fun onBottomSheetDragging() {
        // As soon as a drag starts from expanded, the large opponent view returns, before the
        // sheet settles anywhere.
        handleBottomSheetDefaultState()
    }

    private fun onBottomSheetExpanded() {
        // Expanding onto the chat page counts as reading it, so the unread count is cleared and
        // the badge hidden.
        if (bottomSheetViewPager.currentItem == MeetingBottomSheetInfoAdapter.Pages.CHAT.position) {
            presenter.clearUnreadMessageCount()
            getBadgeTextView()?.visibility = View.GONE
        }
        if (currentCallUIState == CallUIState.IN_CALL) {
            opponentVideoView.visibility = View.INVISIBLE
            opponentSmallVideoView.visibility = View.VISIBLE
        }
    }

    private fun onBottomSheetTopIconClick(@Suppress("UNUSED_PARAMETER") view: View) {
        // Acts only when the sheet is fully expanded or collapsed; in any other state the state is
        // written back unchanged and a debug line is logged.
        bottomSheetBehavior.state = when (bottomSheetBehavior.state) {
            BottomSheetBehavior.STATE_EXPANDED -> BottomSheetBehavior.STATE_COLLAPSED
            BottomSheetBehavior.STATE_COLLAPSED -> BottomSheetBehavior.STATE_EXPANDED
            else -> {
                Timber.d("Incorrect BottomSheet state when onBottomSheetTopIconClick")
                bottomSheetBehavior.state
            }
        }
    }

    private fun onLeaveMeetingClick(view: View) {
        // Leaving is ignored while the sheet is expanded, and while the call is still waiting for a
        // response unless the waiting screen's hang-up button was tapped. Otherwise
        // presenter.endCall() runs only after the dialog is confirmed.
        if (bottomSheetBehavior.state == BottomSheetBehavior.STATE_EXPANDED ||
                (currentCallUIState == CallUIState.WAITING_FOR_RESPONSE && view !== stopCallingButton)) {
            return
        }
        // The dialog cannot be dismissed by tapping outside it; cancel does nothing, so the call
        // goes on.
        val ctx = requireContext()
        MaterialDialog.Builder(ctx)
            .title(R.string.leave_meeting)
            .content(R.string.leave_meeting_description)
            .positiveText(R.string.leave)
            .positiveColor(ContextCompat.getColor(ctx, R.color.salmon))
            .onPositive { _, _ -> presenter.endCall() }
            .negativeText(android.R.string.cancel)
            .apply { canceledOnTouchOutside(false) }
            .show()
    }

    /**
     * Each handled item resets the controls' auto-hide delay and asks for the inverse of the
     * item's current check. The check itself is not flipped here; onCamera, onMicrophone and
     * onLoudSpeaker set it when the presenter reports back. Unknown items return false.
     */
    private fun onMeetingControlClick(menuItem: MenuItem): Boolean {
        when (menuItem.itemId) {
            R.id.meeting_control_camera -> {
                controlsManager.updateHideDelay()
                requestCamera(menuItem.isChecked.not())
            }
            R.id.meeting_control_microphone -> {
                controlsManager.updateHideDelay()
                requestMicrophone(menuItem.isChecked.not())
            }
            R.id.meeting_control_speaker -> {
                controlsManager.updateHideDelay()
                presenter.setLoudSpeaker(menuItem.isChecked.not())
            }
            else -> return false
        }
        return true
    }

    /**
     * Hiding sets all three flags with or. Showing clears each one, whether or not a hide set it.
     */
    private fun onShowControls(toShow: Boolean) {
        // Does nothing when the fragment is not attached to an activity.
        activity?.let {
            it.updateSystemUiVisibility { visibility ->
                var newVisibility = visibility

                listOf(
                        View.SYSTEM_UI_FLAG_FULLSCREEN,
                        View.SYSTEM_UI_FLAG_HIDE_NAVIGATION,
                        View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                ).forEach { flag ->
                    newVisibility = if (toShow)
                        // Example: if the visibility holds FULLSCREEN and LAYOUT_STABLE, showing
                        // clears FULLSCREEN and keeps LAYOUT_STABLE, because only these three
                        // flags are masked.
                        newVisibility and flag.inv()
                    else
                        newVisibility or flag
                }

                newVisibility
            }
        }
    }

    private fun openPermissionPrompt(permissionsParams: PermissionsParams) {
        // runCatching swallows any failure of the switch. Request code 8000 is what
        // onActivityResult matches to re-read the camera permission.
        val switcher = contentSwitcher()
        runCatching {
            switcher.switchContent(SwitcherParams.create(ContentTypes.EXPLAIN_PERMISSIONS, permissionsParams, requestCode = 8000))
        }
    }

    private fun requestCamera(requestState: Boolean) {
        // Only switching the camera on needs the permission; switching it off goes straight to the
        // presenter.
        val isCameraPermitted =
                if (requestState) {
                    requireContext().hasPermission(Manifest.permission.CAMERA)
                } else {
                    true
                }
        if (!isCameraPermitted) {
            // When the permission is missing, the presenter is not told yet; onPermissionsChecked
            // calls setCamera once Dexter reports the result.
            Dexter.withContext(context)
                    .withPermissions(listOf(Manifest.permission.CAMERA))
                    .withListener(this)
                    .check()
        } else {
            presenter.setCamera(requestState)
        }
    }

    private fun requestMicrophone(requestState: Boolean) {
        // No permission check on this path; the request goes straight to the presenter.
        presenter.setMicrophone(requestState)
    }

    private fun setupBottomSheetHeight(statusBarHeight: Int) {
        // Uses the whole display height from system resources, not the window height. Example: on
        // a 2400 px display, with the two dp values at 360 and 96 px and an 80 px status bar, the
        // sheet is 2400 − 536 = 1864 px tall.
        val fullScreenHeight = Resources.getSystem().displayMetrics.heightPixels
        bottomSheetLayout.updateLayoutParams<ViewGroup.LayoutParams> {
            height = fullScreenHeight - (dpToPx(120) + dpToPx(32) + statusBarHeight)
        }
    }

    @Suppress("DEPRECATION")
    private fun setupFullscreen() {
        // Lays content out behind the status and navigation bars, so the insets listener in
        // onActivityCreated must add the margins back; it also keeps the screen awake while the
        // window is shown.
        activity?.let {
            it.window.navigationBarColor = Color.TRANSPARENT
            it.window.decorView.apply {
                systemUiVisibility = View.SYSTEM_UI_FLAG_LAYOUT_STABLE or
                        View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION or
                        View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
            }
            it.window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        }
    }

    /**
     * Zero-pads to two digits: 5 becomes "05", 42 stays "42".
     */
    private fun toTime(value: Int) = String.format("%02d", value)

    /**
     * Leaving WAITING_FOR_RESPONSE makes the sheet visible in portrait. Every transition collapses
     * the sheet first. In portrait, the in-call states select the wait_to_expand transition at
     * progress 0, so later sheet drags drive it through onSlide. In landscape they animate
     * straight to in_call.
     */
    private fun transitionToUIState(newState: CallUIState) {
        val previousState = currentCallUIState
        if (newState != previousState && previousState == CallUIState.WAITING_FOR_RESPONSE) {
            if (!isLandscape()) {
                bottomSheetLayout.visibility = View.VISIBLE
            }
        }
        Timber.d("Current meeting UI state = $newState")
        currentCallUIState = newState
        // Collapsing on every transition means each state starts with the sheet down and the large
        // opponent view in front.
        bottomSheetBehavior.state = BottomSheetBehavior.STATE_COLLAPSED
        when (newState) {
            CallUIState.WAITING_FOR_RESPONSE -> {
                // While waiting, the user's own video fills the screen with no margin and the
                // sheet is hidden.
                myVideoView.setMode(VideoViewMode.myFilled(0))
                opponentVideoView.setMode(VideoViewMode.presenterFilled(labelMargin = dpToPx(16)))
                bottomSheetLayout.visibility = View.INVISIBLE
                motionLayout.transitionToState(R.id.waiting_for_response)
            }
            CallUIState.IN_CALL -> {
                initVideoViewsInCallVisibility()
                if (isLandscape()) {
                    motionLayout.transitionToState(R.id.in_call)
                } else {
                    motionLayout.setTransition(R.id.wait_to_expand)
                    motionLayout.progress = 0.0f
                }
            }
            CallUIState.SHARED_SCREEN -> {
                // The shared view's mode is set here, and its visibility in
                // initVideoViewsSharedVisibility.
                sharedVideoView.setMode(VideoViewMode.sharedFilled())
                initVideoViewsSharedVisibility()
                if (isLandscape()) {
                    motionLayout.transitionToState(R.id.in_call)
                } else {
                    motionLayout.setTransition(R.id.wait_to_expand)
                    motionLayout.progress = 0.0f
                }
            }
        }
    }

    @Suppress("DEPRECATION")
    private inline fun Activity.updateSystemUiVisibility(updateOperation: (Int) -> Int) {
        // Reads the current flags and writes back whatever updateOperation returns, so callers
        // change only the bits they touch.
        val decorView = window.decorView
        decorView.systemUiVisibility = updateOperation(decorView.systemUiVisibility)
    }

    override fun injectMembers(component: AppStageComponent) {
        component.inject(this)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        // setupFullscreen runs before initViews, so views are first measured in the edge-to-edge
        // layout the insets listener expects.
        super.onActivityCreated(savedInstanceState)

        setupFullscreen()
        initViews()

        // peekHeight is PEEK_HEIGHT_AUTO only until this block first sets it, so the sizing below
        // runs on the first insets pass only. The leave-button margins and the bottom padding are
        // updated on every pass.
        meetingRootLayout.setOnApplyWindowInsetsListener { _, windowInsets ->
            if (bottomSheetBehavior.peekHeight == BottomSheetBehavior.PEEK_HEIGHT_AUTO) {
                // Example: a base of 243 px with system bottom inset 0 and stable inset 126 gives
                // a peek of 369 px, using whichever inset is larger.
                bottomSheetBehavior.peekHeight = BOTTOM_SHEET_PEEK_HEIGHT + max(windowInsets.systemWindowInsetBottom, windowInsets.stableInsetBottom)

                if (!isLandscape()) {
                    meetingToolbar.updateLayoutParams<ViewGroup.MarginLayoutParams> {
                        // Lifts the toolbar above the peeking sheet so the collapsed sheet does
                        // not cover it.
                        bottomMargin = resources.getDimensionPixelOffset(R.dimen.margin_small) + bottomSheetBehavior.peekHeight
                    }
                }
                // Pushes the timer below the top inset in the in_call constraint set; this edits
                // the stored set, so it takes effect the next time that state is applied.
                motionLayout.getConstraintSet(R.id.in_call).apply {
                    setMargin(timerView.id, ConstraintSet.TOP, resources.getDimensionPixelOffset(R.dimen.margin_tiny) + max(windowInsets.systemWindowInsetTop, windowInsets.stableInsetTop))
                }

                // The status bar height here is the larger of the system and stable top insets.
                setupBottomSheetHeight(max(windowInsets.systemWindowInsetTop, windowInsets.stableInsetTop))

                motionLayout.getConstraintSet(R.id.in_call_expanded).apply {
                    // In the expanded layout, both small video views are placed below the top
                    // inset plus a small margin.
                    setMargin(opponentSmallVideoView.id, ConstraintSet.TOP, resources.getDimensionPixelSize(R.dimen.margin_small) + max(windowInsets.systemWindowInsetTop, windowInsets.stableInsetTop))
                    setMargin(myVideoView.id, ConstraintSet.TOP, resources.getDimensionPixelSize(R.dimen.margin_small) + max(windowInsets.systemWindowInsetTop, windowInsets.stableInsetTop))
                }
            }

            meetingButtonLeave.updateLayoutParams<ViewGroup.MarginLayoutParams> {
                topMargin = resources.getDimensionPixelSize(R.dimen.margin_tiny) + windowInsets.systemWindowInsetTop
                // The right inset is used only in landscape, where the navigation bar can sit on
                // that side.
                val rightInset = max(windowInsets.systemWindowInsetRight, windowInsets.stableInsetRight)
                if (isLandscape()) {
                    rightMargin = rightInset + resources.getDimensionPixelSize(R.dimen.margin_tiny)
                }
            }

            // If the two bottom insets differ and the stable one is nonzero, the padding uses the
            // system inset and gesture insets are honored. If they differ and stable is 0, only
            // the padding changes and the gesture flag keeps its last value. If they are equal,
            // the stable inset is used and gesture insets are ignored.
            if (windowInsets.stableInsetBottom != windowInsets.systemWindowInsetBottom) {
                if (windowInsets.stableInsetBottom != 0) {
                    bottomSheetLayout.setPadding(
                            bottomSheetLayout.paddingLeft,
                            bottomSheetLayout.paddingTop,
                            bottomSheetLayout.paddingRight,
                            windowInsets.systemWindowInsetBottom)
                    bottomSheetBehavior.isGestureInsetBottomIgnored = false
                } else {
                    bottomSheetLayout.setPadding(
                            bottomSheetLayout.paddingLeft,
                            bottomSheetLayout.paddingTop,
                            bottomSheetLayout.paddingRight,
                            windowInsets.systemWindowInsetBottom)
                }
            } else {
                bottomSheetLayout.setPadding(
                        bottomSheetLayout.paddingLeft,
                        bottomSheetLayout.paddingTop,
                        bottomSheetLayout.paddingRight,
                        windowInsets.stableInsetBottom)
                bottomSheetBehavior.isGestureInsetBottomIgnored = true
            }

            // The insets are returned unchanged.
            windowInsets
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Result of the permission explanation screen opened by openPermissionPrompt
        if (requestCode == 8000) {
            requireContext().let {
                presenter.setCamera(it.hasPermission(Manifest.permission.CAMERA))
            }
        }
    }

    override fun onCallCompleted() {
        // Called when the presenter reports the call has finished; the fragment closes without a
        // dialog.
        closeFragment()
    }

    @SuppressLint("SetTextI18n")
    override fun onCallCountDown(hours: Int, minutes: Int, seconds: Int) {
        // Examples: (1,5,3) shows "1:05:03"; (0,4,9) shows "4:09" in yellow; (0,0,9) shows "0:09"
        // in salmon; all zeros hide the timer. The hours branch does not set a color, so the text
        // keeps whatever color it had before.
        when {
            hours > 0 -> {
                timerView.visibility = View.VISIBLE
                timerView.text = "${hours}:${toTime(minutes)}:${toTime(seconds)}"
            }
            minutes > 0 -> {
                timerView.visibility = View.VISIBLE
                timerView.text = "${minutes}:${toTime(seconds)}"
                timerView.setTextColor(if (minutes < 5) ContextCompat.getColor(requireContext(), R.color.yellow_300) else Color.WHITE)
            }
            seconds > 0 -> {
                timerView.visibility = View.VISIBLE
                timerView.text = "0:${toTime(seconds)}"
                timerView.setTextColor(ContextCompat.getColor(timerView.context!!, R.color.salmon))
            }
            else -> {
                makeGone(timerView)
            }
        }
    }

    override fun onCallError() {
        // Retry restarts the call through the presenter; cancel closes the screen. Tapping outside
        // does not dismiss, so one of the two must be chosen.
        MaterialDialog.Builder(requireContext())
            .title(R.string.call_failed)
            .content(R.string.call_failed_description)
            .positiveText(R.string.try_again)
            .onPositive { _, _ -> presenter.startCall() }
            .negativeText(android.R.string.cancel)
            .onNegative { _, _ -> closeFragment() }
            .apply { canceledOnTouchOutside(false) }
            .show()
    }

    override fun onCallFailed(reason: MeetingFailReason) {
        // Any failure while reading params or switching content is swallowed, and the fragment
        // closes in every case.
        val switcher = contentSwitcher()
        runCatching {
            val params = (arguments ?: throw IllegalStateException("Fragment arguments is empty"))
                    .getParcelable<ContentParams>("content_params") as MeetingParams?
                    ?: throw IllegalStateException("Parameters not found")
            switcher.switchContent(
                    SwitcherParams.create(
                            ContentTypes.MEETING_FAILED,
                            MeetingFailedParams(
                                    params.callee
                                            ?: throw IllegalStateException("Fragment arguments is empty"),
                                    reason
                            )
                    )
            )
        }
        closeFragment()
    }

    override fun onCallTimeout(callDuration: Int) {
        // callDuration is formatted into the description string; the only way out is closing the
        // screen.
        val ctx = context!!
        MaterialDialog.Builder(ctx)
            .title(R.string.time_limit_reached)
            .content(ctx.getString(R.string.time_limit_reached_description, callDuration))
            .positiveText(R.string.close)
            .onPositive { _, _ -> closeFragment() }
            .apply { canceledOnTouchOutside(false) }
            .show()
    }

    override fun onCamera(enabled: Boolean) {
        // The camera is shown as on only when the presenter enables it and the permission is
        // actually held; otherwise the control is unchecked and the self view hidden.
        if (enabled && requireContext().hasPermission(Manifest.permission.CAMERA)) {
            controlsManager.toolbar.checkControl(R.id.meeting_control_camera, true)
            myVideoView.visibility = View.VISIBLE
        } else {
            controlsManager.toolbar.checkControl(R.id.meeting_control_camera, false)
            myVideoView.visibility = View.INVISIBLE
        }
    }

    override fun onDestroyView() {
        // Releases the controls manager before the view hierarchy is torn down.
        controlsManager.destroy()
        super.onDestroyView()
    }

    override fun onInCall(opponent: LiveSwitchUser.LiveSwitchPresenter, isSharing: Boolean) {
        // Stops the calling animation and hides the waiting view. A leave button alpha of 1 undoes
        // the 0 set in onWaitingForOpponent and onReconnecting.
        animatedCallDrawable?.stop()
        makeGone(waitingCallView)
        controlsManager.leaveButton.alpha = 1f
        // When sharing, only the shared view is initialized and the large opponent view gets no
        // presenter; the small view always shows the opponent.
        if (isSharing) {
            sharedVideoView.initialize()
        } else {
            opponentVideoView.initialize()
            opponentVideoView.showPresenter(opponent)
        }
        opponentSmallVideoView.initialize()
        opponentSmallVideoView.showPresenter(opponent)
        // The transition runs last, so it uses views that are already initialized.
        transitionToUIState(if (isSharing) CallUIState.SHARED_SCREEN else CallUIState.IN_CALL)
    }

    override fun onLoudSpeaker(enabled: Boolean) {
        controlsManager.toolbar.checkControl(R.id.meeting_control_speaker, enabled)
    }

    override fun onMicrophone(enabled: Boolean) {
        controlsManager.toolbar.checkControl(R.id.meeting_control_microphone, enabled)
    }

    override fun onPause() {
        // Pauses every remote video view before the fragment pauses.
        sharedVideoView.onPause()
        opponentVideoView.onPause()
        opponentSmallVideoView.onPause()
        super.onPause()
    }

    override fun onPermissionRationaleShouldBeShown(permissions: MutableList<PermissionRequest>, token: PermissionToken?) {
        // Skips any rationale UI and lets Dexter go on to the system permission dialog.
        token?.continuePermissionRequest()
    }

    override fun onPermissionsChecked(report: MultiplePermissionsReport) {
        // A grant turns the camera on. A permanent denial turns it off and opens the explanation
        // screen, because the system dialog can no longer ask. A plain denial only turns it off.
        // If CAMERA is in neither list, nothing happens.
        val cameraPermissionGrantedResponse = report.grantedPermissionResponses.find { it.permissionName == Manifest.permission.CAMERA }
        if (cameraPermissionGrantedResponse != null) {
            presenter.setCamera(true)
        } else {
            val cameraPermissionDeniedResponse = report.deniedPermissionResponses.find { it.permissionName == Manifest.permission.CAMERA }
            if (cameraPermissionDeniedResponse != null) {
                if (cameraPermissionDeniedResponse.isPermanentlyDenied) {
                    presenter.setCamera(false)
                    openPermissionPrompt(PermissionsParams.forVideoCalls())
                } else {
                    presenter.setCamera(false)
                }
            }
        }
    }

    override fun onReconnecting() {
        // Reuses the waiting layout with the opponent name and all remote video hidden; the leave
        // button is made transparent while reconnecting.
        makeGone(opponentNameView, sharedVideoView, opponentVideoView, opponentSmallVideoView)
        controlsManager.leaveButton.alpha = 0f
        makeVisible(waitingCallView)
        val params = (arguments ?: throw IllegalStateException("Fragment arguments is empty"))
                .getParcelable<ContentParams>("content_params") as MeetingParams?
                ?: throw IllegalStateException("Parameters not found")
        statusView.text = getString(R.string.connecting_to_call, params.callee.safeName)
        animatedCallDrawable?.start()
        // Moving back to WAITING_FOR_RESPONSE also hides and collapses the sheet.
        transitionToUIState(CallUIState.WAITING_FOR_RESPONSE)
    }

    override fun onResume() {
        super.onResume()
        // Resumes the remote video views paused in onPause, then brings the call controls back
        // into view.
        sharedVideoView.onResume()
        opponentVideoView.onResume()
        opponentSmallVideoView.onResume()
        controlsManager.switchAppearance(ControlsAppearance.SHOWN)
    }

    override fun onStart() {
        super.onStart()

        // Registration is paired with the unregister in onStop, so the callback is never added
        // twice across start and stop cycles.
        animatedCallDrawable?.apply {
            registerAnimationCallback(callingAnimationCallback)
        }

        // Attaches last, after setup, so presenter callbacks find initialized views.
        presenter.attachView(this)
    }

    override fun onStop() {
        activity?.let {
            // The camera is paused only on a real stop, not during a rotation or other
            // configuration change.
            if (!it.isChangingConfigurations) {
                presenter.pauseCamera()
            }
        }
        // All video views are hidden while stopped; they come back as presenter callbacks arrive
        // after the next attach.
        makeGone(myVideoView, opponentVideoView, opponentSmallVideoView, sharedVideoView)
        animatedCallDrawable?.apply {
            unregisterAnimationCallback(callingAnimationCallback)
            stop()
        }
        presenter.detachView()
        super.onStop()
    }

    /**
     * The badge updates unless the user is already on the chat page with the sheet expanded, which
     * is the case where the count gets cleared instead.
     */
    override fun onUnreadMessagesCountUpdate(value: Int) {
        if (bottomSheetBehavior.state == BottomSheetBehavior.STATE_COLLAPSED || bottomSheetViewPager.currentItem != MeetingBottomSheetInfoAdapter.Pages.CHAT.position) {
            getBadgeTextView()?.let {
                it.text = value.toString()
                it.visibility = View.VISIBLE
            }
        }
    }

    override fun onWaitingForAnswer() {
        // Unlike onWaitingForOpponent and onReconnecting, the opponent name stays visible and the
        // status text has no name argument.
        makeVisible(waitingCallView, opponentNameView)
        statusView.setText(R.string.connecting_you_to)
        animatedCallDrawable?.start()
        transitionToUIState(CallUIState.WAITING_FOR_RESPONSE)
    }

    override fun onWaitingForOpponent() {
        // Hides all remote video and the name while waiting for the other side, reusing the
        // waiting view and animation.
        makeGone(opponentNameView, sharedVideoView, opponentVideoView, opponentSmallVideoView)
        controlsManager.leaveButton.alpha = 0f
        makeVisible(waitingCallView)
        val params = (arguments ?: throw IllegalStateException("Fragment arguments is empty"))
                .getParcelable<ContentParams>("content_params") as MeetingParams?
                ?: throw IllegalStateException("Parameters not found")
        statusView.text = getString(R.string.waiting_for_opponent, params.callee.safeName)
        animatedCallDrawable?.start()
        transitionToUIState(CallUIState.WAITING_FOR_RESPONSE)
    }

    /**
     * Supplies the navigation params that the ParametrizedFragment contract asks for.
     */
    override fun getParams(): ContentParams? = fragmentParams()

    /**
     * Tells the navigation host to show this screen in fullscreen mode.
     */
    override fun startInFullscreenMode() = true

    override fun getLayoutResource() = R.layout.fragment_meeting
}
