package com.brivivel.android.app.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.brivivel.android.app.R
import com.brivivel.android.app.activities.base.BaseAppActivity
import com.brivivel.android.app.dagger.annotations.BriefcaseEventId
import com.brivivel.android.app.dagger.components.AppStageComponent
import com.brivivel.android.app.fragments.base.BaseAppFragmentKt
import com.brivivel.android.app.model.timeline.AbstractTimeLineContentItem
import com.brivivel.android.app.model.timeline.TimeLinePost
import com.brivivel.android.app.providers.retroapi.RpcApi
import com.brivivel.android.app.utils.AppStageInjectable
import javax.inject.Inject
import rx.Subscription
import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers
import timber.log.Timber

/** The event's timeline: its posts, newest first, as the backend has them. */
class TimeLineFragment : BaseAppFragmentKt(), AppStageInjectable {
    @Inject
    lateinit var rpcApi: RpcApi

    @Inject
    @BriefcaseEventId
    lateinit var appId: String

    private val adapter = PostsAdapter()
    private var subscription: Subscription? = null

    override fun getLayoutResource() = R.layout.fragment_timeline

    override fun injectMembers(component: AppStageComponent) = component.inject(this)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        view.findViewById<RecyclerView>(R.id.timeline_list).apply {
            layoutManager = LinearLayoutManager(context)
            adapter = this@TimeLineFragment.adapter
        }
        subscription = rpcApi.timeline(appId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ items -> showPosts(items.filterIsInstance<TimeLinePost>()) }, { error ->
                    Timber.w(error, "Timeline not loaded")
                    view.findViewById<TextView>(R.id.timeline_message).setText(R.string.timeline_not_loaded)
                })
    }

    private fun showPosts(posts: List<TimeLinePost>) {
        requireView().findViewById<TextView>(R.id.timeline_message).visibility = if (posts.isEmpty()) View.VISIBLE else View.GONE
        adapter.posts = posts
    }

    override fun onDestroyView() {
        subscription?.unsubscribe()
        super.onDestroyView()
    }

    private class PostsAdapter : RecyclerView.Adapter<PostsAdapter.Holder>() {
        var posts: List<TimeLinePost> = emptyList()
            set(value) {
                field = value
                notifyDataSetChanged()
            }

        class Holder(view: View) : RecyclerView.ViewHolder(view) {
            val author: TextView = view.findViewById(R.id.post_author)
            val text: TextView = view.findViewById(R.id.post_text)
            val likes: TextView = view.findViewById(R.id.post_likes)
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
                Holder(LayoutInflater.from(parent.context).inflate(R.layout.item_timeline_post, parent, false))

        override fun onBindViewHolder(holder: Holder, position: Int) {
            val entry = posts[position].entry
            holder.author.text = entry.owner?.safeName
            holder.text.text = entry.attrs?.text
            holder.likes.text = holder.itemView.resources.getQuantityString(R.plurals.likes_count, entry.likesCount, entry.likesCount)
        }

        override fun getItemCount() = posts.size
    }

    companion object {
        @JvmStatic
        fun newInstance(activity: BaseAppActivity): Fragment = TimeLineFragment()
    }
}
