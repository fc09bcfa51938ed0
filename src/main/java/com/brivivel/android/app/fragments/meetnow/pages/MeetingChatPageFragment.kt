/*
 * Chat page of the meeting bottom sheet, built from the meeting service's message flow. The
 * collection runs in the view lifecycle's scope, so it is cancelled when the view is destroyed.
 * Each emission replaces every row with one "sender: text" line per message. Collapsing the sheet
 * scrolls back to the top.
 */
package com.brivivel.android.app.fragments.meetnow.pages

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.ScrollView
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import com.brivivel.android.app.App
import com.brivivel.android.app.meetings.MeetingServiceManager
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.launch

/** The meeting sheet's chat page: the messages of the call, oldest first. */
class MeetingChatPageFragment : Fragment(), ChildBottomSheetPageCollapsedListener {
    /**
     * Set in onCreateView; calling onParentBottomSheetCollapsed before that throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var scroll: ScrollView

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val list = LinearLayout(context).apply { orientation = LinearLayout.VERTICAL }
        scroll = ScrollView(context).apply { addView(list) }
        val manager: MeetingServiceManager = App.component(requireContext()).meetingServiceManager()
        viewLifecycleOwner.lifecycleScope.launch {
            // Each emission is treated as the whole list: old rows are removed before the new ones
            // are added, so messages already shown are not duplicated.
            manager.messages.collect { messages ->
                list.removeAllViews()
                messages.forEach { list.addView(TextView(context).apply { text = "${it.from}: ${it.text}" }) }
            }
        }
        return scroll
    }

    override fun onParentBottomSheetCollapsed() {
        scroll.scrollTo(0, 0)
    }
}
