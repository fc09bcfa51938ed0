/*
 * Shows a progress row while the RPC API creates a conversation from the params' participant ids,
 * then replaces itself with a ConversationFragment built from the answer. On an error it shows a
 * long toast and closes itself. The Subscription is kept so that onDestroyView can unsubscribe and
 * the callbacks stop once the view is gone.
 */
package com.brivivel.android.app.fragments.chat

import android.os.Bundle
import android.view.View
import android.widget.Toast
import com.brivivel.android.app.R
import com.brivivel.android.app.dagger.annotations.BriefcaseEventId
import com.brivivel.android.app.dagger.components.AppStageComponent
import com.brivivel.android.app.fragments.base.BaseAppFragmentKt
import com.brivivel.android.app.providers.retroapi.RpcApi
import com.brivivel.android.app.ui.navigation.ContentSwitcherCompat
import com.brivivel.android.app.ui.navigation.params.ConversationParams
import com.brivivel.android.app.ui.navigation.params.CreateConversationParams
import com.brivivel.android.app.utils.AppStageInjectable
import javax.inject.Inject
import rx.Subscription
import rx.android.schedulers.AndroidSchedulers

/** Finds or makes the conversation with the params' participants, then shows it in its place. */
class CreateConversationFragment : BaseAppFragmentKt(), AppStageInjectable {
    @Inject lateinit var rpcApi: RpcApi
    @Inject @field:BriefcaseEventId lateinit var appId: String
    private var creating: Subscription? = null

    override fun getLayoutResource() = R.layout.adapter_item_progress

    override fun injectMembers(component: AppStageComponent) = component.inject(this)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Only ids are sent, under the "participants" key: for participants A and B the body maps
        // participants to [A.id, B.id].
        val ids = params<CreateConversationParams>().participants.map { it.id }
        // observeOn moves both callbacks to the main thread, where the content switch and the
        // toast must run.
        creating = rpcApi.createConversation(appId, mapOf("participants" to ids))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    baseActivity.switchContent(ContentSwitcherCompat.asFragment(ConversationParams(it), ConversationFragment::class.java))
                }, {
                    Toast.makeText(requireContext(), R.string.chat_not_created, Toast.LENGTH_LONG).show()
                    closeFragment()
                })
    }

    override fun onDestroyView() {
        creating?.unsubscribe()
        super.onDestroyView()
    }
}
