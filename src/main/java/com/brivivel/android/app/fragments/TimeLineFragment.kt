/*
 * Shows the event timeline in a list and lets the user post text or a photo, edit their own items,
 * and retry or cancel failed sends. The list comes from the timeline manager's stream, held in
 * timelineSubscription so that a pull-to-refresh can subscribe again after an error has ended it.
 * Failed actions, a pending cross-post and recent attendees arrive on other streams, which are
 * collected in subscriptions and observed on the main thread. The composer's state lives in photo,
 * editing and the share button's activated flag, and send clears all three.
 */
package com.brivivel.android.app.fragments

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.brivivel.android.app.R
import com.brivivel.android.app.activities.base.BaseAppActivity
import com.brivivel.android.app.dagger.components.AppStageComponent
import com.brivivel.android.app.fragments.base.BaseAppFragmentKt
import com.brivivel.android.app.model.SocialNetwork
import com.brivivel.android.app.model.timeline.AbstractTimeLineContentItem
import com.brivivel.android.app.model.timeline.TimeLineDisplayGroup
import com.brivivel.android.app.model.timeline.TimeLinePost
import com.brivivel.android.app.model.timeline.attachment.PhotoAttachment
import com.brivivel.android.app.model.timeline.recent.RecentAttendeeItem
import com.brivivel.android.app.providers.datasets.TimelineReactiveDataset
import com.brivivel.android.app.providers.datasets.UserAttendeeProvider
import com.brivivel.android.app.providers.timeline.CrossPostAction
import com.brivivel.android.app.providers.timeline.FailedAction
import com.brivivel.android.app.providers.timeline.LocalTimelineManager
import com.brivivel.android.app.providers.timeline.RecentAttendeeAgregator
import com.brivivel.android.app.providers.timeline.SendingStatus
import com.brivivel.android.app.ui.navigation.ContentTypes
import com.brivivel.android.app.ui.navigation.SwitcherParams
import com.brivivel.android.app.ui.navigation.params.AttendeeParams
import com.brivivel.android.app.ui.navigation.params.PostDetailsParams
import com.brivivel.android.app.ui.navigation.params.PostLikesParams
import com.brivivel.android.app.utils.AppStageInjectable
import javax.inject.Inject
import rx.Subscription
import rx.android.schedulers.AndroidSchedulers
import rx.subjects.PublishSubject
import rx.subscriptions.CompositeSubscription
import timber.log.Timber

/**
 * The event's timeline, newest first: the backend's items with the user's own posts ahead of them
 * while they are sent, the attendees seen lately above, and a box to post, edit and share.
 */
class TimeLineFragment : BaseAppFragmentKt(), AppStageInjectable {
    /**
     * These four lateinit fields are filled by component.inject in injectMembers and throw if read
     * before that.
     */
    @Inject
    lateinit var timelineManager: LocalTimelineManager

    @Inject
    lateinit var timelineDataset: TimelineReactiveDataset

    @Inject
    lateinit var recentAttendees: RecentAttendeeAgregator

    @Inject
    lateinit var userAttendeeProvider: UserAttendeeProvider

    private val adapter = PostsAdapter()
    /**
     * Emits once per pull-to-refresh; recentAttendeeItems takes it as its refresh trigger.
     */
    private val refreshes = PublishSubject.create<Unit>()
    /**
     * Held apart from subscriptions because refresh checks whether it has ended and replaces it.
     */
    private var timelineSubscription: Subscription? = null
    private val subscriptions = CompositeSubscription()
    /**
     * The picked image's content URI, set by onActivityResult and cleared by send.
     */
    private var photo: Uri? = null
    /**
     * The user's own item chosen by a long press; while it is set, send edits it instead of
     * creating a post.
     */
    private var editing: AbstractTimeLineContentItem? = null

    override fun getLayoutResource() = R.layout.fragment_timeline

    override fun injectMembers(component: AppStageComponent) = component.inject(this)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        view.findViewById<RecyclerView>(R.id.timeline_list).apply {
            layoutManager = LinearLayoutManager(context)
            adapter = this@TimeLineFragment.adapter
        }
        view.findViewById<SwipeRefreshLayout>(R.id.timeline_refresh).setOnRefreshListener { refresh() }
        view.findViewById<View>(R.id.post_send).setOnClickListener { send() }
        // The share toggle's state is kept only in the view's activated flag, which send reads and
        // resets.
        view.findViewById<View>(R.id.post_share).setOnClickListener { it.isActivated = !it.isActivated }
        // The chosen image comes back in onActivityResult under REQUEST_PHOTO.
        view.findViewById<View>(R.id.post_photo).setOnClickListener {
            @Suppress("DEPRECATION")
            startActivityForResult(Intent(Intent.ACTION_GET_CONTENT).setType("image/*"), REQUEST_PHOTO)
        }
        subscribeTimeline()
        subscriptions.add(timelineManager.fakeUpdates.observeOn(AndroidSchedulers.mainThread()).subscribe(::showFailed))
        subscriptions.add(timelineManager.pendingCrossPost.observeOn(AndroidSchedulers.mainThread()).subscribe(::showCrossPost))
        // The error handler only logs, so an error ends the recent-attendees stream until the view
        // is created again.
        subscriptions.add(recentAttendees.recentAttendeeItems(refreshes).observeOn(AndroidSchedulers.mainThread())
                .subscribe(::showRecent) { Timber.w(it, "Recent attendees not loaded") })
    }

    /**
     * An error ends this subscription, so the list is emptied and the not-loaded message shown;
     * refresh then finds it unsubscribed and subscribes again.
     */
    private fun subscribeTimeline() {
        timelineSubscription = timelineManager.timeline()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ items -> showPosts(items) }, { error ->
                    Timber.w(error, "Timeline not loaded")
                    showPosts(emptyList())
                    // Sets the message text after showPosts, which has already made the message
                    // visible for the empty list.
                    requireView().findViewById<TextView>(R.id.timeline_message).setText(R.string.timeline_not_loaded)
                })
    }

    private fun refresh() {
        // A null subscription gives null != false, which is true, so a missing subscription and an
        // ended one both lead to a new subscription; a live one stays, and the dataset is asked to
        // reload.
        if (timelineSubscription?.isUnsubscribed != false) subscribeTimeline() else timelineDataset.reload()
        refreshes.onNext(Unit)
    }

    private fun send() {
        val input = requireView().findViewById<EditText>(R.id.post_input)
        val text = input.text.toString()
        val shareView = requireView().findViewById<View>(R.id.post_share)
        // Sharing marks every SocialNetwork value true; not sharing sends an empty map.
        val sharedTo = if (shareView.isActivated) SocialNetwork.values().associate { it.name to true } else emptyMap()
        val item = editing
        // The order matters: an edit wins over a pending photo or text, a photo post may have
        // blank text, and blank text with no photo returns early, leaving the composer untouched.
        when {
            item is TimeLinePost -> timelineManager.edit(item.id, item.rev, text, item.entry.attachments.orEmpty(), false)
            // A group is edited through its first photo, with the last argument true where a post
            // passes false.
            item is TimeLineDisplayGroup -> item.entry[0].let {
                timelineManager.edit(it.id, it.rev, text, it.entry.attachments.orEmpty(), true)
            }
            photo != null -> timelineManager.createPhoto(text, listOf(PhotoAttachment(url = photo.toString())), sharedTo)
            text.isNotBlank() -> timelineManager.createPost(text, emptyList(), sharedTo)
            else -> return
        }
        input.text.clear()
        shareView.isActivated = false
        requireView().findViewById<View>(R.id.post_photo).isActivated = false
        photo = null
        editing = null
        // Rebinds every row, which reads each item's pending edit from the manager again.
        adapter.notifyDataSetChanged()
    }

    private fun edit(item: AbstractTimeLineContentItem) {
        val owner = item.owner
        // Edits only non-fake items whose owner's id equals the current user attendee's id;
        // anything else is ignored.
        if (item.fake || owner == null || owner.id != userAttendeeProvider.attendee()?.id) return
        editing = item
        // Fills the input with the pending edit's text when there is one, so editing again starts
        // from the latest version.
        requireView().findViewById<EditText>(R.id.post_input).setText(adapter.textOf(item))
    }

    @Suppress("DEPRECATION", "OVERRIDE_DEPRECATION")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // A cancelled pick, or one without a data URI, keeps the previous photo.
        if (requestCode == REQUEST_PHOTO && resultCode == Activity.RESULT_OK && data?.data != null) {
            photo = data.data
            requireView().findViewById<View>(R.id.post_photo).isActivated = true
        }
    }

    private fun showPosts(items: List<AbstractTimeLineContentItem>) {
        requireView().findViewById<SwipeRefreshLayout>(R.id.timeline_refresh).isRefreshing = false
        // Other item kinds are dropped, so the empty message depends only on posts and groups; the
        // filter also keeps the TimeLinePost casts in showPost and owner from failing.
        val shown = items.filter { it is TimeLinePost || it is TimeLineDisplayGroup }
        requireView().findViewById<TextView>(R.id.timeline_message).visibility = if (shown.isEmpty()) View.VISIBLE else View.GONE
        adapter.posts = shown
    }

    /**
     * Rebuilds the failed-actions bar from scratch on each emission; retry and cancel run the
     * callbacks each action carries.
     */
    private fun showFailed(actions: List<FailedAction>) {
        val list = requireView().findViewById<LinearLayout>(R.id.timeline_failed)
        list.removeAllViews()
        actions.forEach { action ->
            val row = layoutInflater.inflate(R.layout.item_failed_action, list, false)
            row.findViewById<TextView>(R.id.failed_message).text = action.message
            row.findViewById<View>(R.id.failed_retry).setOnClickListener { action.retry.call() }
            row.findViewById<View>(R.id.failed_cancel).setOnClickListener { action.cancel.call() }
            list.addView(row)
        }
        adapter.notifyDataSetChanged()
    }

    /**
     * Replaces the bar's buttons with one per network in the action; a tap cross-posts the pending
     * post to that network.
     */
    private fun showCrossPost(action: CrossPostAction) {
        val bar = requireView().findViewById<LinearLayout>(R.id.timeline_cross_post)
        bar.removeAllViews()
        action.networks.forEach { network ->
            bar.addView(Button(requireContext()).apply {
                text = getString(R.string.cross_post_to, network.name)
                setOnClickListener { timelineManager.crossPostPendingPostTo(network) }
            })
        }
    }

    private fun showRecent(item: RecentAttendeeItem) {
        requireView().findViewById<TextView>(R.id.timeline_recent).apply {
            // Hidden when no attendees are listed; the names are joined with the default ", "
            // separator.
            visibility = if (item.items.isEmpty()) View.GONE else View.VISIBLE
            text = getString(R.string.recent_attendees, item.items.joinToString { it.safeName })
        }
    }


    /**
     * Ends every stream before the view goes, since each handler calls requireView; clear, unlike
     * unsubscribe, leaves the composite usable for the next view.
     */
    override fun onDestroyView() {
        timelineSubscription?.unsubscribe()
        subscriptions.clear()
        super.onDestroyView()
    }

    private inner class PostsAdapter : RecyclerView.Adapter<PostsAdapter.Holder>() {
        var posts: List<AbstractTimeLineContentItem> = emptyList()
            set(value) {
                field = value
                notifyDataSetChanged()
            }

        inner class Holder(view: View) : RecyclerView.ViewHolder(view) {
            val status: TextView = view.findViewById(R.id.post_status)
        }

        /** The item's text, or the text of its edit while that is being sent. */
        fun textOf(item: AbstractTimeLineContentItem): String? =
                item.contentId?.let { timelineManager.getContentEdit(it)?.text } ?: item.text

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
                Holder(LayoutInflater.from(parent.context).inflate(R.layout.item_timeline_post, parent, false))

        override fun onBindViewHolder(holder: Holder, position: Int) {
            val item = posts[position]
            // A sent item shows its pending edit's status instead: a SENT post whose edit is
            // FAILED shows the failed line, and with no edit the status is null and the line is
            // hidden.
            val edit = item.contentId?.let { timelineManager.getContentEdit(it) }
            val status = if (item.status != SendingStatus.SENT) item.status else edit?.status
            showPost(holder.itemView, item, textOf(item))
            holder.itemView.setOnClickListener {
                // Fake items don't open details; for the rest, the !! throws if the content id is
                // null.
                if (!item.fake) contentSwitcher().switchContent(SwitcherParams.create(ContentTypes.POST_DETAILS,
                        PostDetailsParams(item.contentId!!, item is TimeLineDisplayGroup)))
            }
            // A long press consumes the event and tries to start an edit, which edit ignores for
            // items the user doesn't own.
            holder.itemView.setOnLongClickListener { edit(item); true }
            holder.status.visibility = if (status == SendingStatus.SENDING || status == SendingStatus.FAILED) View.VISIBLE else View.GONE
            // The text is set even while hidden; FAILED picks the failed text, and any other
            // status picks the sending text.
            holder.status.setText(if (status == SendingStatus.FAILED) R.string.post_failed else R.string.post_sending)
        }

        override fun getItemCount() = posts.size
    }

    companion object {
        /** The item's author, text and likes in the views of item_timeline_post; the author opens their profile, the likes who liked it. */
        fun BaseAppFragmentKt.showPost(view: View, item: AbstractTimeLineContentItem, text: String?) {
            // Groups take their likes from their first photo; any other item is cast to
            // TimeLinePost, so this throws for other item kinds.
            val photo = (item as? TimeLineDisplayGroup)?.entry?.get(0)
            val likesCount = photo?.entry?.likesCount ?: (item as TimeLinePost).entry.likesCount
            view.findViewById<TextView>(R.id.post_author).apply {
                this.text = item.owner?.safeName
                setOnClickListener {
                    item.owner?.let { owner -> contentSwitcher().switchContent(SwitcherParams.create(ContentTypes.ATTENDEE,
                            AttendeeParams.create(owner))) }
                }
            }
            view.findViewById<TextView>(R.id.post_text).text = text
            view.findViewById<TextView>(R.id.post_likes).apply {
                // The count picks the plural form and also fills the placeholder, so 1 gives the
                // singular string with 1 in it.
                this.text = resources.getQuantityString(R.plurals.likes_count, likesCount, likesCount)
                setOnClickListener {
                    // Passes whether the item is a photo group, alongside the count and content
                    // id.
                    if (!item.fake) contentSwitcher().switchContent(SwitcherParams.create(ContentTypes.POST_LIKES,
                            PostLikesParams(likesCount, item.contentId!!, photo != null)))
                }
            }
        }

        private const val REQUEST_PHOTO = 7101

        @JvmStatic
        fun newInstance(activity: BaseAppActivity): Fragment = TimeLineFragment()
    }
}

/** The id of a post, or of a group's photo. */
val AbstractTimeLineContentItem.contentId: String?
    get() = if (this is TimeLineDisplayGroup) entry[0].id else id

/**
 * The owner of a post, or of a group's first photo; anything else is cast to TimeLinePost.
 */
private val AbstractTimeLineContentItem.owner
    get() = if (this is TimeLineDisplayGroup) entry[0].entry.owner else (this as TimeLinePost).entry.owner

/** A post's text, or a photo's title. */
val AbstractTimeLineContentItem.text: String?
    get() = if (this is TimeLineDisplayGroup) entry[0].entry.attrs?.title else (this as TimeLinePost).entry.attrs?.text
