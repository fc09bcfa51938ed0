/*
 * Lists conversations from the provider's state flow under two selector rows, all and unread. Each
 * state is filtered by the selected row and redrawn, and while its status is not IDLE, one page is
 * fetched at a time. The result or failure goes to the store as an action. Binding the last
 * conversation asks the provider for more, and each resume asks it to reload. The coroutine scope
 * and the fetch both end with the view.
 */
package com.brivivel.android.app.fragments.chat

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckedTextView
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.adapters.chat.ChatSelectorViewHolder
import com.brivivel.android.app.R
import com.brivivel.android.app.dagger.annotations.BriefcaseEventId
import com.brivivel.android.app.dagger.components.AppStageComponent
import com.brivivel.android.app.data.reductor.ChannelListActions
import com.brivivel.android.app.data.reductor.ChannelListState
import com.brivivel.android.app.data.reductor.ChannelListStatus
import com.brivivel.android.app.fragments.base.BaseAppFragmentKt
import com.brivivel.android.app.model.chat.Conversation
import com.brivivel.android.app.providers.datasets.ChannelListProvider
import com.brivivel.android.app.providers.retroapi.RpcApi
import com.brivivel.android.app.ui.navigation.ContentTypes
import com.brivivel.android.app.ui.navigation.params.ConversationParams
import com.brivivel.android.app.utils.AppStageInjectable
import com.yheriatovych.reductor.Actions
import com.yheriatovych.reductor.Dispatcher
import javax.inject.Inject
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.cancel
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.launch
import rx.Subscription
import rx.android.schedulers.AndroidSchedulers

/** The user's conversations, newest activity first, with their unread counts; all of them or the unread only. */
class ChannelListFragment : BaseAppFragmentKt(), AppStageInjectable {
    @Inject lateinit var channelListProvider: ChannelListProvider
    @Inject lateinit var dispatcher: Dispatcher
    @Inject lateinit var rpcApi: RpcApi
    @Inject @field:BriefcaseEventId lateinit var appId: String

    private val selectors = listOf(ChatSelectorItem(R.string.chat_all, R.drawable.ic_chat), ChatSelectorItem(R.string.chat_unread, R.drawable.ic_chat))
    /**
     * Starts on the all row; it is a field, so the choice outlives the view.
     */
    private var selected = selectors.first()
    private var conversations = listOf<Conversation>()
    private val adapter = Adapter()
    /**
     * A new Main scope per view, so show runs on the main thread; it is cancelled in
     * onDestroyView.
     */
    private var scope: CoroutineScope? = null
    /**
     * Non-null while a page request is in flight, so states that arrive meanwhile start no second
     * request.
     */
    private var loading: Subscription? = null

    override fun getLayoutResource() = R.layout.fragment_channel_list

    override fun injectMembers(component: AppStageComponent) = component.inject(this)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        view.findViewById<RecyclerView>(R.id.recycler_view).also {
            it.layoutManager = LinearLayoutManager(context)
            it.adapter = adapter
        }
        scope = CoroutineScope(Dispatchers.Main).apply { launch { channelListProvider.channelListUpdatesFlow().collect(::show) } }
    }

    override fun onResume() {
        super.onResume()
        channelListProvider.reload()
    }

    private fun show(state: ChannelListState) {
        // Example: unread counts 0, 3 and 1 show all three under all and two under unread.
        conversations = state.conversations.filter { selected == selectors.first() || it.unreadCount > 0 }
        adapter.notifyDataSetChanged()
        if (state.status != ChannelListStatus.IDLE && loading == null) {
            val actions = Actions.from(ChannelListActions::class.java)
            // RELOADING asks for page 0; any other non-idle status asks for state.pages. loading
            // is cleared before dispatching, so a state that the dispatch produces can start the
            // next request.
            loading = rpcApi.conversations(appId, if (state.status == ChannelListStatus.RELOADING) 0 else state.pages)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe({ loading = null; dispatcher.dispatch(actions.loaded(it)) }, { loading = null; dispatcher.dispatch(actions.failed()) })
        }
    }

    override fun onDestroyView() {
        scope?.cancel()
        loading?.unsubscribe()
        // Reset so the next view can fetch again; left non-null, it would block every later
        // request.
        loading = null
        super.onDestroyView()
    }

    private inner class Adapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
        /**
         * Selector rows come first: position 0 is all, 1 is unread, and conversations start at 2.
         */
        override fun getItemCount() = selectors.size + conversations.size

        override fun getItemViewType(position: Int) = if (position < selectors.size) 0 else 1

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
            val inflater = LayoutInflater.from(parent.context)
            return if (viewType == 0) ChatSelectorViewHolder(inflater.inflate(R.layout.adapter_item_chat_selector, parent, false))
            else object : RecyclerView.ViewHolder(inflater.inflate(R.layout.adapter_item_channel, parent, false)) {}
        }

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            if (holder is ChatSelectorViewHolder) {
                val item = selectors[position]
                // The selector layout's root must be a CheckedTextView for the checked state set
                // after binding.
                holder.onBind(item)
                (holder.itemView as CheckedTextView).isChecked = item == selected
                holder.itemView.setOnClickListener {
                    selected = item
                    // Refilters the provider's current state without waiting for the flow.
                    show(channelListProvider.getState())
                }
                return
            }
            val conversation = conversations[position - selectors.size]
            holder.itemView.findViewById<TextView>(R.id.title).text = conversation.title
            holder.itemView.findViewById<TextView>(R.id.subtitle).text = conversation.lastMessage
            holder.itemView.findViewById<TextView>(R.id.unread_count).apply {
                text = conversation.unreadCount.toString()
                visibility = if (conversation.unreadCount > 0) View.VISIBLE else View.GONE
            }
            holder.itemView.setOnClickListener {
                contentSwitcher().switchContent(ContentTypes.CONVERSATION, ConversationParams(conversation))
            }
            // With no conversations the last row is a selector, which returned above, so no more
            // conversations are asked for.
            if (position == itemCount - 1) channelListProvider.loadMore()
        }
    }
}
