/*
 * Runs a chat screen: it binds the toolbar, message list and input views, and connects them to a
 * ChatPresenter across the fragment lifecycle. onViewCreated reads ConversationParams and builds
 * the ConversationHelper, the adapter and the MessageActionHelper. It then either restyles the
 * screen for meeting mode or sets up the toolbar. The presenter is attached in onStart and
 * detached in onStop, and scroll subscriptions are opened in onResume. The presenter pushes list
 * diffs through onMessageListUpdated, and scroll events send read receipts back through
 * notifyMessageRead. Subclasses supply only the subtitle.
 */
package com.brivivel.android.app.fragments.chat

import android.net.Uri
import android.os.Bundle
import android.view.ContextMenu
import android.view.MenuItem
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.core.content.ContextCompat
import androidx.core.view.ViewCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.transition.TransitionSet
import com.brivivel.android.app.R
import com.brivivel.android.app.adapters.chat.ChatAdapter
import com.brivivel.android.app.adapters.chat.ChatListDiffEvaluator
import com.brivivel.android.app.adapters.chat.animation.ChatItemAnimationExecutorFactoryImpl
import com.brivivel.android.app.data.reductor.meta.AppearanceSettings
import com.brivivel.android.app.fragments.base.BaseAppFragmentKt
import com.brivivel.android.app.model.chat.ChatParticipant
import com.brivivel.android.app.mvp.chat.ChatPresenter
import com.brivivel.android.app.transformation.SquareInsetsTransformation
import com.brivivel.android.app.ui.navigation.ContentParams
import com.brivivel.android.app.ui.navigation.ContentTypes
import com.brivivel.android.app.ui.navigation.ParametrizedFragment
import com.brivivel.android.app.ui.navigation.SwitcherParams
import com.brivivel.android.app.ui.navigation.paramsOf
import com.brivivel.android.app.ui.navigation.params.ChatParticipantParams
import com.brivivel.android.app.ui.navigation.params.ConversationParams
import com.brivivel.android.app.ui.navigation.params.ImagePreviewParams
import com.brivivel.android.app.ui.navigation.params.ParticipantListParams
import com.brivivel.android.app.ui.navigation.transition.FragmentTransitionParams
import com.brivivel.android.app.ui.navigation.transition.TransitionParams
import com.brivivel.android.app.ui.navigation.transition.imagePreview
import com.brivivel.android.app.ui.navigation.transition.slideUp
import com.brivivel.android.app.utils.ConversationHelper
import com.brivivel.android.app.utils.Utils
import com.brivivel.android.app.utils.binding.bindView
import com.brivivel.android.app.utils.dpToPx
import com.brivivel.android.app.utils.images.PicassoProvider
import com.brivivel.android.app.widget.StatefulEditText
import com.brivivel.android.app.widget.behavior.transitions.TextResizeTransition
import com.brivivel.android.app.widget.notification.CounterFrameLayout
import com.brivivel.android.app.widget.progress.MaterialProgressView
import com.brivivel.android.app.widget.recyclerview.animation.CustomItemAnimator
import com.google.android.material.appbar.AppBarLayout
import com.google.android.material.floatingactionbutton.FloatingActionButton
import com.jakewharton.rxbinding4.recyclerview.RecyclerViewChildAttachEvent
import com.jakewharton.rxbinding4.recyclerview.childAttachStateChangeEvents
import com.jakewharton.rxbinding4.recyclerview.scrollEvents
import com.makeramen.roundedimageview.RoundedImageView
import com.yheriatovych.reductor.Cursor
import androidx.transition.ChangeBounds
import androidx.transition.ChangeTransform
import androidx.transition.Fade
import androidx.transition.Slide
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import java.util.concurrent.TimeUnit
import javax.inject.Inject

abstract class BaseChatFragment : BaseAppFragmentKt(), ChatPresenter.View, ParametrizedFragment {

    companion object {
        /**
         * Shared by the preload and load-more scroll listeners created in setupRecyclerView.
         */
        private const val PRELOAD_THRESHOLD = 20
    }

    @Inject lateinit var chatPresenter: ChatPresenter
    @Inject lateinit var colorsCursor: Cursor<AppearanceSettings.Colors>
    /**
     * Assigned in onViewCreated and replaced on every onConversationUpdated; the toolbar, the
     * counter and the message actions all read it.
     */
    lateinit var conversationHelper: ConversationHelper

    val appBar: AppBarLayout by bindView(R.id.appbar)
    private val chatInputContainer: RelativeLayout by bindView(R.id.footer)
    private val inputEditText: StatefulEditText by bindView(R.id.message_edit_text)
    private val sendButton: ImageView by bindView(R.id.send_button)
    private val topDivider: View by bindView(R.id.chat_input_top_divider)
    val toolbar: Toolbar by bindView(R.id.toolbar)
    val toolbarTitle: View by bindView(R.id.toolbar_title)
    val titleView: TextView by bindView(R.id.title_text_view)
    private val subtitleView: TextView by bindView(R.id.subtitle_text_view)
    private val avatarView: RoundedImageView by bindView(R.id.avatar_image_view)
    val fabScrollDown: FloatingActionButton by bindView(R.id.fab_scroll_down)
    val scrollDownContainer: CounterFrameLayout by bindView(R.id.scroll_down_container)
    val chatContainer: LinearLayout by bindView(R.id.chat_container)
    val recyclerView: RecyclerView by bindView(R.id.recycler_view)
    private val progressView: MaterialProgressView by bindView(R.id.progress_wheel)
    private val muteView: View by bindView(R.id.muted_badge)

    /**
     * Captured before each list swap: it is true only when the newest message (position 0) was
     * fully visible. It keeps onMessageListScrollTo from pulling a user who is reading history
     * back down to the bottom.
     */
    private var allowScrollToLastMessage: Boolean = false
    private lateinit var linearLayoutManager: LinearLayoutManager
    private lateinit var chatAdapter: ChatAdapter
    private lateinit var chatItemAnimator: CustomItemAnimator
    private var isShowInMeeting: Boolean = false
    lateinit var messageActionHelper: MessageActionHelper

    override fun onStart() {
        super.onStart()
        // onViewCreated has already built conversationHelper, so its conversation is available
        // here; onStop undoes these two steps in reverse order.
        chatPresenter.attachView(this, conversationHelper.conversation)
        registerForContextMenu(recyclerView)
    }

    override fun onStop() {
        unregisterForContextMenu(recyclerView)
        chatPresenter.detachView()
        super.onStop()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        isShowInMeeting = params<ConversationParams>().isShowInMeeting
        // The presenter's view state is cleared only on a fresh creation, so a recreated fragment
        // keeps its restored state.
        if (savedInstanceState == null) chatPresenter.clearViewState()
        conversationHelper = ConversationHelper(params<ConversationParams>().conversation)
        chatAdapter = ChatAdapter(isShowInMeeting)

        ViewCompat.setTransitionName(titleView, getString(R.string.shared_title))
        ViewCompat.setTransitionName(appBar, getString(R.string.shared_appbar))
        ViewCompat.setTransitionName(toolbar, getString(R.string.shared_toolbar))
        // Must run before setupRecyclerView, because the adapter's messageMenuOpenListener is a
        // bound reference to messageActionHelper. That reference reads the lateinit property at
        // once and would throw if the property were not yet set.
        setupMessageActions()

        // Meeting mode hides the app bar and applies dark input styling, so the toolbar setup is
        // skipped entirely.
        if (isShowInMeeting) {
            updateViewsForMeeting()
            appBar.visibility = View.GONE
        } else {
            setupToolbar()
            setToolbarContent()
        }
        setupRecyclerView()

        // Jumps instead of animating when the list is far from the bottom. For example, with the
        // first visible position at 150 the list calls scrollToPosition(0); at 30 it
        // smooth-scrolls.
        fabScrollDown.setOnClickListener {
            scrollToLastMessage(
                    fastScroll = linearLayoutManager.findFirstVisibleItemPosition() > 100)
        }
        // Stays visible until the presenter calls onShowProgress(false).
        progressView.show()
    }

    internal fun notifyMessageRead() {
        // With the reversed layout this is the lowest fully shown row. The adapter maps it to a
        // message, and nothing is reported when it returns null.
        val firstVisibleItem =
                linearLayoutManager.findFirstCompletelyVisibleItemPosition()
        chatAdapter.findFirstCompletedMessageFor(firstVisibleItem)?.let { message ->
            chatPresenter.readMessage(message)
        }
    }

    /**
     * Builds the transition to group details. The list target slides and fades in together over
     * 300 ms, and the header fades in after a 300 ms delay, so it starts as the list finishes. The
     * shared app bar and title animate transform (without reparenting), text size and bounds over
     * 300 ms.
     */
    private fun openDetailsTransition(builder: FragmentTransitionParams.Builder): FragmentTransitionParams {
        builder.enterTransition(TransitionSet().apply {
            addTransition(TransitionSet().apply {
                addTransition(Slide())
                addTransition(Fade(Fade.IN))
                setOrdering(TransitionSet.ORDERING_TOGETHER)
            }.addTarget(getString(R.string.shared_list)).setDuration(300))
            addTransition(Fade(Fade.IN).addTarget(getString(R.string.shared_header)).setStartDelay(300))
        })
        builder.sharedElementEnterTransition(TransitionSet().apply {
            addTransition(ChangeTransform().apply {
                reparent = false
            })
            addTransition(TextResizeTransition())
            addTransition(ChangeBounds())
            setDuration(300)
        })
        builder.addSharedElement(appBar, getString(R.string.shared_appbar))
        builder.addSharedElement(titleView, getString(R.string.shared_title))
        return builder.build()
    }

    /**
     * Position 0 is the newest message, because the layout manager is reversed.
     */
    internal fun scrollToLastMessage(fastScroll: Boolean) {
        if (fastScroll) {
            recyclerView.scrollToPosition(0)
        } else {
            recyclerView.smoothScrollToPosition(0)
        }
    }

    open fun onViewProfile(participant: ChatParticipant) {
        val switcher = contentSwitcher()
        // Any exception thrown while switching content is caught and discarded, so navigation
        // simply does not happen.
        runCatching {
            switcher.switchContent(SwitcherParams.create(
                    ContentTypes.BADGE,
                    ChatParticipantParams(
                            participant,
                            !conversationHelper.isDirectConversation),
                    TransitionParams.buildActivityTransition().slideUp()))
        }
    }

    fun openGroupChatDetails() {
        val switcher = contentSwitcher()
        runCatching {
            switcher.switchContent(SwitcherParams.create(
                    ContentTypes.GROUP_CHAT_DETAILS,
                    ConversationParams(conversationHelper.conversation),
                    openDetailsTransition(TransitionParams.buildFragmentTransition())))
        }
    }

    private fun setToolbarContent() {
        if (isShowInMeeting) return
        Utils.setValueOrHide(conversationHelper.getTitle(requireContext()), titleView)
        setSubtitleView(subtitleView)

        // The same 40 dp pixel size is used for the placeholder and the resize, so the placeholder
        // and the loaded icon match.
        val size = 40.dpToPx()
        val placeholder = conversationHelper.getConversationIconPlaceholder(context!!, size)

        PicassoProvider.get()
                .load(conversationHelper.conversationIconUrl)
                .resize(size, size)
                .centerCrop()
                .transform(SquareInsetsTransformation.instance)
                .placeholder(placeholder)
                .error(placeholder)
                .into(avatarView)

        // The mute badge is shown only when the conversation is both active and muted.
        muteView.visibility =
                if (conversationHelper.isConversationActive && conversationHelper.isMuted) View.VISIBLE else View.GONE
    }

    abstract fun setSubtitleView(subtitleView: TextView)

    override fun onConversationUpdated(conversationHelper: ConversationHelper) {
        this.conversationHelper = conversationHelper
        setToolbarContent()
        messageActionHelper.setConversationHelper(conversationHelper)
        // The counter colour and the unread count are refreshed on each update;
        // invalidateOptionsMenu then rebuilds the toolbar menu for the new conversation state.
        scrollDownContainer.setCounterColor(conversationHelper.getCounterColor(context!!))
        scrollDownContainer.setCounterValue(conversationHelper.unreadMessagesCount())

        activity?.invalidateOptionsMenu()
    }

    override fun onInvalidateMessageList() {
        // Hands the adapter's current items to the presenter, which answers through
        // onMessageListUpdated.
        val params = params<ConversationParams>()
        chatPresenter.updateMessageList(
            chatAdapter.items,
            params.showEventLabel
        )
    }

    override fun onBackPressed(): Boolean {
        // Back first closes the message editor; only when there was nothing to close does the
        // default back handling run.
        return messageActionHelper.closeEditor() || super.onBackPressed()
    }

    override fun closeFragment() {
        messageActionHelper.closeEditor()
        super.closeFragment()
    }

    override fun onMessageListUpdated(diffEvaluator: ChatListDiffEvaluator) {
        // Read before the swap, because the item positions change once the new list and its diff
        // are applied.
        allowScrollToLastMessage =
            linearLayoutManager.findFirstCompletelyVisibleItemPosition() == 0
        // The adapter takes diffEvaluator.newItems first, and then the evaluator's diff is applied
        // to the adapter.
        chatAdapter.swap(diffEvaluator.newItems, false)
        diffEvaluator.applyDiff(chatAdapter)
    }

    override fun onMessageListScrollTo(position: Int) {
        // Posted so that chatContainer has been measured. The offset of half its height places the
        // target mid-screen: a 1200 px container gives a 600 px offset from the bottom edge, which
        // is the start edge of a reversed layout.
        if (position > 0) {
            chatContainer.post {
                linearLayoutManager.scrollToPositionWithOffset(
                        position, chatContainer.measuredHeight / 2)
            }
        } else if (allowScrollToLastMessage) {
            scrollToLastMessage(fastScroll = true)
            recyclerView.post { notifyMessageRead() }
        }
    }

    override fun onContextItemSelected(item: MenuItem): Boolean =
            messageActionHelper.onMessageMenuItemClick(item) || super.onContextItemSelected(item)

    override fun onShowProgress(show: Boolean) {
        if (show) {
            progressView.show()
        } else {
            progressView.hide()
        }
    }

    override fun getParams(): ContentParams = paramsOf(this)

    override fun onConversationLeft() {
        closeFragment()
    }

    override fun onCreateContextMenu(menu: ContextMenu, v: View, menuInfo: ContextMenu.ContextMenuInfo?) {
        // The helper fills the menu for the message it received through the adapter's
        // messageMenuOpenListener.
        messageActionHelper.onCreateMessageMenu(
                context!!, menu, activity!!.menuInflater)
    }

    override fun onResume() {
        super.onResume()
        messageActionHelper.onResume(this)
        // Button visibility follows every scroll event. Read reporting is sampled to at most once
        // per 100 ms, on the main thread. Errors from both streams are ignored.
        recyclerView.scrollEvents()
                .doOnNext { updateFastScrollButtonVisibility() }
                .sample(100, TimeUnit.MILLISECONDS, AndroidSchedulers.mainThread())
                .subscribe({ notifyMessageRead() }, {})
                .autoUnsubscribe()
        // Only attach events pass the filter, not detach events. Each newly attached row unfreezes
        // the input that the send action froze. Disposing the stream also unfreezes it, so the
        // input is not left frozen after the fragment stops.
        recyclerView.childAttachStateChangeEvents()
                .filter { it is RecyclerViewChildAttachEvent }
                .doOnDispose { unfreezeMessageInput() }
                .subscribe(
                        { unfreezeMessageInput() }, {})
                .autoUnsubscribe()
    }

    private fun unfreezeMessageInput() {
        // Deferred to the next animation frame, so the unfreeze happens after the current layout
        // pass.
        recyclerView.postOnAnimation { messageActionHelper.freezeMessageInput(false) }
    }

    override fun onPause() {
        messageActionHelper.onPause(this)
        super.onPause()
    }

    private fun setupMessageActions() {
        // Uses view!!, so this may only run once the view exists, as it does from onViewCreated.
        messageActionHelper = MessageActionHelper(view!!).apply {
            setConversationHelper(conversationHelper)

            setOnSendAction { messageText, replyToMessage ->
                freezeMessageInput(true)
                chatPresenter.sendMessage(messageText, replyToMessage)
                scrollToLastMessage(fastScroll = true)
            }

            // An edit with no target message is dropped.
            setOnEditAction { editedText, editedMessage ->
                if (editedMessage != null) {
                    chatPresenter.editMessage(editedMessage, editedText)
                }
            }

            setOnResendAction(chatPresenter::resendMessage)
            setOnCopyAction(chatPresenter::copyMessage)
            setOnDeleteAction(chatPresenter::removeMessage)
        }
    }

    private fun setupRecyclerView() {
        linearLayoutManager = LinearLayoutManager(context)

        chatItemAnimator = CustomItemAnimator(
            ChatItemAnimationExecutorFactoryImpl(
                view,
                chatAdapter
            )
        )

        recyclerView.apply {
            adapter = chatAdapter.apply {
                participantClickListener = this@BaseChatFragment::onViewProfile
                joinedParticipantsClickListener = this@BaseChatFragment::showJoinedParticipants
                leftParticipantsClickListener = this@BaseChatFragment::showLeftParticipants
                messageMenuOpenListener = messageActionHelper::onShowMessageMenu
                conversationIconClickListener = this@BaseChatFragment::showEditedConversationAvatar
            }
            layoutManager = linearLayoutManager.apply {
                // Reversed so that position 0, the newest message, sits at the bottom; every
                // scroll to 0 in this class therefore means "go to the latest".
                reverseLayout = true
            }
            itemAnimator = chatItemAnimator.apply {
                addDuration = 350
                moveDuration = 210
            }

            addOnScrollListener(PreloadScrollListener(PRELOAD_THRESHOLD, linearLayoutManager, this@BaseChatFragment))
            addOnScrollListener(LoadMoreScrollListener(PRELOAD_THRESHOLD, linearLayoutManager, this@BaseChatFragment))
            // Any touch on the list deactivates the input. Returning false lets the RecyclerView
            // still handle the touch for scrolling.
            setOnTouchListener { _, _ ->
                messageActionHelper.makeInputInactive()
                false
            }
        }
    }

    override fun onShowKeyboard() {
        messageActionHelper.showMessageInputWithKeyboard()
    }

    private fun setupToolbar() {
        // The colours are read once from the cursor's current state; the toolbar is not restyled
        // if they change later.
        val colors = colorsCursor.state
        baseActivity.setSupportActionBar(toolbar)
        appBar.setBackgroundColor(colors.background())
        toolbar.apply {
            navigationIcon = Utils.tintedDrawable(baseActivity, R.drawable.ic_arrow_back, colors.foreground())
            // Assumes the toolbar already has an overflow icon; a null icon would throw here.
            overflowIcon = Utils.tintedDrawable(overflowIcon!!, colors.foreground())
            setBackgroundColor(colors.background())
            setTitleTextColor(colors.text())
            setNavigationOnClickListener(ToolbarNavigationAction(colors, this@BaseChatFragment))
        }
        titleView.apply {
            setTextColor(colors.text())
            setCompoundDrawablesRelativeWithIntrinsicBounds(
                    null, null, Utils.tintedDrawable(baseActivity, R.drawable.ic_chevron_right, colors.subtitle()), null)
        }
        subtitleView.apply {
            setTextColor(colors.subtitle())
        }
        avatarView.visibility = View.VISIBLE
    }

    private fun showEditedConversationAvatar(avatarView: View, avatarUrl: String) {
        val switcher = contentSwitcher()
        runCatching {
            switcher.switchContent(SwitcherParams(
                    ContentTypes.IMAGE_PREVIEW,
                    ImagePreviewParams(Uri.parse(avatarUrl)),
                    TransitionParams.buildActivityTransition().imagePreview(avatarView)))
        }
    }

    private fun showJoinedParticipants(participants: List<ChatParticipant>) {
        showParticipants(
            groupTitle = getString(R.string.joined_participants),
            participants = participants
        )
    }

    private fun showLeftParticipants(participants: List<ChatParticipant>) {
        showParticipants(
            groupTitle = getString(R.string.left_participants),
            participants = participants
        )
    }

    private fun showParticipants(groupTitle: String, participants: List<ChatParticipant>) {
        // Exactly one participant opens that profile directly. Any other count, including an empty
        // list, opens the participant list screen.
        if (participants.size == 1) {
            onViewProfile(participants.single())
        } else {
            val switcher = contentSwitcher()
            runCatching {
                switcher.switchContent(SwitcherParams.create(
                    ContentTypes.SHOW_CHAT_PARTICIPANTS,
                    ParticipantListParams(participants, groupTitle)))
            }
        }
    }

    internal fun updateFastScrollButtonVisibility() {
        // Any first visible position above 0 means the newest message is off the bottom edge, so
        // the button is shown. Its unread counter stays hidden while joining is required.
        if (linearLayoutManager.findFirstVisibleItemPosition() > 0) {
            fabScrollDown.show()
            scrollDownContainer.showCounter(!conversationHelper.isJoinRequired)
        } else {
            fabScrollDown.hide()
            scrollDownContainer.showCounter(false)
        }
    }

    override fun hideSystemToolbar(): Boolean = true

    override fun startInModalMode(): Boolean = true

    private fun updateViewsForMeeting() {
        // Meeting mode swaps in dark colours for the input container, text field, divider and send
        // button tint.
        chatInputContainer.setBackgroundColor(ContextCompat.getColor(requireContext(), R.color.light_shark))
        inputEditText.run {
            background = requireContext().getDrawable(R.drawable.bg_compose_message_dark)
            setHintTextColor(ContextCompat.getColor(requireContext(), R.color.steel))
            setTextColor(ContextCompat.getColor(requireContext(), R.color.white))
        }
        topDivider.background = requireContext().getDrawable(R.color.steel_50)
        sendButton.imageTintList =
                ContextCompat.getColorStateList(requireContext(), R.color.color_list_meeting_chat_send_button)
    }
}
