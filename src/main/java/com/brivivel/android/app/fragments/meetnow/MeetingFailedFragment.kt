/*
 * Tells the user that a meet-now call with the callee did not happen and what to do next. The
 * title comes straight from the params when the view is created. The description waits for the
 * presenter, attached between onStart and onStop, to report whether direct messaging is enabled.
 * The leave button only closes the screen.
 */
package com.brivivel.android.app.fragments.meetnow

import android.os.Bundle
import android.view.View
import android.widget.TextView
import com.brivivel.android.app.R
import com.brivivel.android.app.dagger.components.AppStageComponent
import com.brivivel.android.app.fragments.base.BaseAppFragmentKt
import com.brivivel.android.app.mvp.meetnow.MeetingFailedPresenter
import com.brivivel.android.app.ui.navigation.ParametrizedFragment
import com.brivivel.android.app.ui.navigation.params.MeetingFailReason
import com.brivivel.android.app.ui.navigation.params.MeetingFailedParams
import com.brivivel.android.app.utils.AppStageInjectable
import com.brivivel.android.app.utils.binding.bindView
import javax.inject.Inject

/** A meet-now call that could not be made (MEETING_FAILED): why, and whether a message can be sent instead. */
class MeetingFailedFragment : BaseAppFragmentKt(), AppStageInjectable, ParametrizedFragment, MeetingFailedPresenter.View {
    @Inject lateinit var presenter: MeetingFailedPresenter

    private val titleView: TextView by bindView(R.id.title)
    private val descriptionView: TextView by bindView(R.id.subtitle)

    override fun getLayoutResource() = R.layout.fragment_meeting_failed

    override fun getParams() = params<MeetingFailedParams>()

    override fun injectMembers(component: AppStageComponent) {
        component.inject(this)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val params = getParams()
        // Only ON_ANOTHER_CALL gets its own title; every other reason shows the "unavailable"
        // title. Both are formatted with the callee's name.
        titleView.text = getString(if (params.reason == MeetingFailReason.ON_ANOTHER_CALL) R.string.meeting_failed_in_another_meeting else R.string.meeting_failed_unavailable,
                params.callee.safeName)
        view.findViewById<View>(R.id.meeting_button_leave).setOnClickListener { closeFragment() }
    }

    override fun onStart() {
        super.onStart()
        presenter.attachView(this)
    }

    override fun onStop() {
        presenter.detachView()
        super.onStop()
    }

    override fun onShowError(directMessagingEnabled: Boolean) {
        // With direct messaging enabled the text suggests sending a message, otherwise trying
        // later. Until this arrives, the description shows whatever the layout sets.
        descriptionView.setText(if (directMessagingEnabled) R.string.meeting_failed_send_message else R.string.meeting_failed_try_later)
    }
}
