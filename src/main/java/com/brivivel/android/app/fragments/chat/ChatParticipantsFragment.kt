/*
 * Lists people by name and opens a person's badge when their row is tapped. The title and the list
 * come from the fragment's params: ConversationParams supply the conversation's title and
 * participants, and any other params are cast to ParticipantListParams. Each row is an inflated
 * TextView bound straight from that list, which is read once in onViewCreated and never refreshed.
 */
package com.brivivel.android.app.fragments.chat

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.brivivel.android.app.R
import com.brivivel.android.app.fragments.base.BaseAppFragmentKt
import com.brivivel.android.app.ui.navigation.ContentParams
import com.brivivel.android.app.ui.navigation.ContentTypes
import com.brivivel.android.app.ui.navigation.params.ChatParticipantParams
import com.brivivel.android.app.ui.navigation.params.ConversationParams
import com.brivivel.android.app.ui.navigation.params.ParticipantListParams

/** A group conversation's members, or the members of a join or leave; a member opens their badge. */
class ChatParticipantsFragment : BaseAppFragmentKt() {
    override fun getLayoutResource() = R.layout.fragment_chat_participants

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Any params other than ConversationParams must be ParticipantListParams, or the cast
        // throws a ClassCastException.
        val (title, participants) = when (val params = params<ContentParams>()) {
            is ConversationParams -> params.conversation.title to params.conversation.participants
            else -> (params as ParticipantListParams).title to params.participants
        }
        view.findViewById<TextView>(R.id.title_text_view).text = title
        view.findViewById<RecyclerView>(R.id.recycler_view).apply {
            layoutManager = LinearLayoutManager(context)
            adapter = object : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
                override fun getItemCount() = participants.size

                // The row layout's root must be a TextView, since onBindViewHolder casts itemView
                // to one.
                override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = object : RecyclerView.ViewHolder(
                        LayoutInflater.from(parent.context).inflate(R.layout.adapter_item_chat_participant, parent, false)) {}

                override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
                    (holder.itemView as TextView).text = participants[position].name
                    // Binding a recycled row replaces its listener, so a click opens the person at
                    // the position that row was last bound to.
                    holder.itemView.setOnClickListener {
                        contentSwitcher().switchContent(ContentTypes.BADGE, ChatParticipantParams(participants[position], true))
                    }
                }
            }
        }
    }
}
