/*
 * Shows the meeting-failed error on attach, passing along whether the conversation list's
 * permissions enable direct messaging.
 */
package com.brivivel.android.app.mvp.meetnow

import com.brivivel.android.app.data.reductor.isDirectMessagingEnabled
import com.brivivel.android.app.mvp.BasePresenterKt
import com.brivivel.android.app.providers.datasets.ConversationListProvider

class MeetingFailedPresenterImpl(
    private val conversationsProvider: ConversationListProvider
) : BasePresenterKt<MeetingFailedPresenter.View>(), MeetingFailedPresenter {

    override fun onAttach() {
        val directMessagingEnabled = conversationsProvider
            .permissions
            .isDirectMessagingEnabled()

        // The permission is read once per attach; later permission changes are not pushed to the
        // view.
        view?.onShowError(directMessagingEnabled)
    }
}
