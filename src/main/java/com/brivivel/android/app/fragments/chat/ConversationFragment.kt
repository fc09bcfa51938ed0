package com.brivivel.android.app.fragments.chat

import android.os.Bundle
import android.view.View
import android.widget.TextView
import com.brivivel.android.app.R
import com.brivivel.android.app.dagger.components.AppStageComponent
import com.brivivel.android.app.utils.AppStageInjectable
import com.brivivel.android.app.utils.Utils

/** A conversation opened from the chat list or a profile: the title opens the other person, or the group's members. */
class ConversationFragment : BaseChatFragment(), AppStageInjectable {
    override fun getLayoutResource() = R.layout.fragment_chat

    override fun injectMembers(component: AppStageComponent) = component.inject(this)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // the toolbar shows the conversation's own title views, not the app's name
        baseActivity.supportActionBar?.setDisplayShowTitleEnabled(false)
        toolbarTitle.setOnClickListener {
            val other = conversationHelper.conversation.participants.firstOrNull()
            if (!conversationHelper.isDirectConversation) openGroupChatDetails() else if (other != null) onViewProfile(other)
        }
    }

    /** A group's member count, the user included. */
    override fun setSubtitleView(subtitleView: TextView) {
        val count = conversationHelper.conversation.participants.size + 1
        Utils.setValueOrHide(if (conversationHelper.isDirectConversation) null
                else resources.getQuantityString(R.plurals.chat_members, count, count), subtitleView)
    }
}
