/*
 * Wires the chat's text input, send button and long-press message menu to callbacks that the
 * owning fragment sets. The input's COMPOSE or EDIT state, the edited message and the reply target
 * are held here, and submit picks editing or sending from them. Writing needs an active
 * conversation that requires no join, and freezing blocks sending while a message is in flight.
 * The fragment forwards its onResume and onPause here.
 */
package com.brivivel.android.app.fragments.chat

import android.content.Context
import android.view.ContextMenu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.WindowManager
import android.view.inputmethod.InputMethodManager
import com.brivivel.android.app.R
import com.brivivel.android.app.model.chat.messages.Message
import com.brivivel.android.app.model.chat.messages.MessageStatus
import com.brivivel.android.app.model.chat.messages.TextMessage
import com.brivivel.android.app.model.chat.messages.isSent
import com.brivivel.android.app.utils.ConversationHelper
import com.brivivel.android.app.widget.StatefulEditText

/** The message input under [root] (compose, reply, edit) and the menu of a long-pressed message. */
class MessageActionHelper(root: View) {
    private val input: StatefulEditText = root.findViewById(R.id.message_edit_text)
    private val sendButton: View = root.findViewById(R.id.send_button)
    /**
     * Null until setConversationHelper is called; while it is null, the menu treats no message as
     * the user's own.
     */
    private var conversationHelper: ConversationHelper? = null
    private var onSend: (String, Message?) -> Unit = { _, _ -> }
    private var onEdit: (String, Message?) -> Unit = { _, _ -> }
    private var onResend: (Message) -> Unit = {}
    private var onCopy: (Message) -> Unit = {}
    private var onDelete: (Message) -> Unit = {}
    /**
     * Set by onShowMessageMenu and cleared after a handled menu click, so the menu acts on the
     * message that opened it.
     */
    private var selected: TextMessage? = null
    private var edited: TextMessage? = null
    private var replyTo: TextMessage? = null
    private var canWrite = true
    private var frozen = false

    init {
        sendButton.setOnClickListener { submit() }
    }

    fun setConversationHelper(helper: ConversationHelper) {
        conversationHelper = helper
        canWrite = helper.isConversationActive && !helper.isJoinRequired
        input.isEnabled = canWrite
        updateSendButton()
    }

    fun setOnSendAction(action: (String, Message?) -> Unit) { onSend = action }

    fun setOnEditAction(action: (String, Message?) -> Unit) { onEdit = action }

    fun setOnResendAction(action: (Message) -> Unit) { onResend = action }

    fun setOnCopyAction(action: (Message) -> Unit) { onCopy = action }

    fun setOnDeleteAction(action: (Message) -> Unit) { onDelete = action }

    private fun submit() {
        val text = input.text?.toString().orEmpty()
        if (text.isBlank()) return
        // In EDIT the text and the edited message go to onEdit and closeEditor clears the input.
        // Otherwise the input is cleared before onSend, and the reply target is dropped
        // afterwards, so only that one message is a reply.
        if (input.state == StatefulEditText.State.EDIT) {
            onEdit(text, edited)
            closeEditor()
        } else {
            input.text?.clear()
            onSend(text, replyTo)
            replyTo = null
        }
    }

    /** While frozen (a message on its way to the list) nothing more is sent. */
    fun freezeMessageInput(freeze: Boolean) {
        frozen = freeze
        updateSendButton()
    }

    private fun updateSendButton() {
        sendButton.isEnabled = canWrite && !frozen
    }

    fun makeInputInactive() {
        input.clearFocus()
        keyboard().hideSoftInputFromWindow(input.windowToken, 0)
    }

    fun showMessageInputWithKeyboard() {
        input.requestFocus()
        keyboard().showSoftInput(input, 0)
    }

    private fun keyboard() = input.context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager

    /** False when no message was being edited. */
    fun closeEditor(): Boolean {
        if (input.state != StatefulEditText.State.EDIT) return false
        input.state = StatefulEditText.State.COMPOSE
        edited = null
        input.text?.clear()
        makeInputInactive()
        return true
    }

    fun onShowMessageMenu(showMenu: () -> Boolean, message: TextMessage): Boolean {
        selected = message
        return showMenu()
    }

    /** The actions the selected message allows: resend a failed one; edit, delete the user's own; reply, copy. */
    fun onCreateMessageMenu(context: Context, menu: ContextMenu, inflater: MenuInflater) {
        val message = selected ?: return
        // Participants hold only the other people, so a message is the user's when no participant
        // shares its author's id.
        val mine = conversationHelper?.conversation?.participants?.none { it.id == message.author?.id } ?: false
        inflater.inflate(R.menu.chat_message, menu)
        // Copy keeps the visibility the menu inflates with. Resend shows only for FAILED messages,
        // and edit and reply need a sent message in a writable conversation.
        menu.findItem(R.id.chat_resend).isVisible = message.status == MessageStatus.FAILED
        menu.findItem(R.id.chat_edit).isVisible = mine && message.isSent && canWrite
        menu.findItem(R.id.chat_reply).isVisible = message.isSent && canWrite
        menu.findItem(R.id.chat_delete).isVisible = mine
    }

    fun onMessageMenuItemClick(item: MenuItem): Boolean {
        val message = selected ?: return false
        when (item.itemId) {
            R.id.chat_resend -> onResend(message)
            R.id.chat_copy -> onCopy(message)
            R.id.chat_delete -> onDelete(message)
            // Reply only stores the target and focuses the input; the next submit carries it to
            // onSend.
            R.id.chat_reply -> {
                replyTo = message
                showMessageInputWithKeyboard()
            }
            // Loads the text into the input, puts the cursor at its end and switches to EDIT, so
            // the next submit edits instead of sending.
            R.id.chat_edit -> {
                edited = message
                input.state = StatefulEditText.State.EDIT
                input.setText(message.text)
                input.setSelection(message.text.length)
                showMessageInputWithKeyboard()
            }
            else -> return false
        }
        // Cleared only for handled items; an unknown id keeps the selection and returns false so
        // other handlers can take the item.
        selected = null
        return true
    }

    /** The screen resizes above the keyboard while shown. */
    fun onResume(fragment: BaseChatFragment) {
        fragment.activity?.window?.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE)
    }

    fun onPause(fragment: BaseChatFragment) {
        // The editor is dropped only while the fragment is being removed, so an edit in progress
        // survives a trip to the background.
        if (fragment.isRemoving) closeEditor()
        makeInputInactive()
    }
}
