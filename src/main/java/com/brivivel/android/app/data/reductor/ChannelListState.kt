/*
 * Pages through the user's conversations. `reload` and `loadMore` only set the status. `loaded`
 * appends a page, or replaces the list when a reload is pending. `failed` returns to idle and
 * keeps what was loaded.
 */
package com.brivivel.android.app.data.reductor

import com.brivivel.android.app.model.chat.Conversation
import com.brivivel.android.app.model.chat.ConversationsPage
import com.yheriatovych.reductor.Action

/** The user's conversations loaded so far, [pages] pages of them. */
data class ChannelListState(
        val conversations: List<Conversation> = emptyList(),
        val pages: Int = 0,
        val hasNext: Boolean = false,
        val status: ChannelListStatus = ChannelListStatus.IDLE
) {
    fun reduce(action: Action): ChannelListState = when (action.type) {
        "ChannelListActions.reload" -> copy(status = ChannelListStatus.RELOADING)
        "ChannelListActions.loadMore" -> copy(status = ChannelListStatus.LOADING)
        "ChannelListActions.loaded" -> action.getValue<ConversationsPage>(0).let { page ->
            val kept = if (status == ChannelListStatus.RELOADING) emptyList() else conversations
            // The page count restarts at 1 whenever nothing is kept. With 2 pages loaded, a
            // `loadMore` result gives 3. A reload result, or a first page arriving while the list
            // is empty, gives 1.
            ChannelListState(kept + page.conversations, if (kept.isEmpty()) 1 else pages + 1, page.hasNext, ChannelListStatus.IDLE)
        }
        "ChannelListActions.failed" -> copy(status = ChannelListStatus.IDLE)
        else -> this
    }
}

enum class ChannelListStatus { IDLE, LOADING, RELOADING }

interface ChannelListActions {
    fun reload(): Action
    fun loadMore(): Action
    fun loaded(page: ConversationsPage): Action
    fun failed(): Action
}
