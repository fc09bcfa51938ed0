/*
 * Lists who liked a post. The title shows the like count passed in the params, and the names come
 * from a presenter built with the post id on first use. The presenter follows the view: it is
 * attached in onViewCreated and detached in onDestroyView, and it pushes the list and the end of
 * loading back through the View callbacks.
 */
package com.brivivel.android.app.fragments.post

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.brivivel.android.app.R
import com.brivivel.android.app.dagger.components.AppStageComponent
import com.brivivel.android.app.fragments.base.BaseAppFragmentKt
import com.brivivel.android.app.model.attendee.Attendee
import com.brivivel.android.app.mvp.post.LikesListPresenter
import com.brivivel.android.app.mvp.post.LikesListPresenterImpl
import com.brivivel.android.app.providers.datasets.UserAttendeeProvider
import com.brivivel.android.app.providers.retroapi.RpcApi
import com.brivivel.android.app.ui.navigation.params.PostLikesParams
import com.brivivel.android.app.utils.AppStageInjectable
import javax.inject.Inject

/** Who liked a post ([PostLikesParams]). */
class LikesListFragment : BaseAppFragmentKt(), AppStageInjectable, LikesListPresenter.View {
    @Inject
    lateinit var rpcApi: RpcApi

    @Inject
    lateinit var userAttendeeProvider: UserAttendeeProvider

    /**
     * lazy delays building until first use in onViewCreated, so the lateinit fields are read then
     * rather than at construction time, when nothing has set them yet.
     */
    private val presenter by lazy { LikesListPresenterImpl(rpcApi, userAttendeeProvider, params<PostLikesParams>().postId) }
    private val adapter = LikesAdapter()

    override fun getLayoutResource() = R.layout.fragment_post_likes

    override fun injectMembers(component: AppStageComponent) = component.inject(this)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val count = params<PostLikesParams>().likesCount
        // The count both picks the plural form and fills in the number; in English, 1 gives the
        // singular wording and 3 the plural.
        view.findViewById<TextView>(R.id.likes_title).text = resources.getQuantityString(R.plurals.likes_count, count, count)
        view.findViewById<RecyclerView>(R.id.likes_list).apply {
            layoutManager = LinearLayoutManager(context)
            adapter = this@LikesListFragment.adapter
        }
        // Attached after the RecyclerView has its adapter, so an immediate showLikes already
        // reaches a list that is displayed.
        presenter.attachView(this)
    }

    override fun onDestroyView() {
        // Detached with the view, because hideProgress calls requireView and would throw once the
        // view is gone.
        presenter.detachView()
        super.onDestroyView()
    }

    override fun showLikes(likes: List<Attendee>) {
        // Replaces the whole list; the setter redraws every row.
        adapter.likes = likes
    }

    override fun hideProgress() {
        requireView().findViewById<View>(R.id.likes_progress).visibility = View.GONE
    }

    private class LikesAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
        var likes: List<Attendee> = emptyList()
            set(value) {
                field = value
                // Every change rebinds all rows; there is no diffing.
                notifyDataSetChanged()
            }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = object : RecyclerView.ViewHolder(
                LayoutInflater.from(parent.context).inflate(android.R.layout.simple_list_item_1, parent, false)) {}

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            (holder.itemView as TextView).text = likes[position].safeName
        }

        override fun getItemCount() = likes.size
    }
}
