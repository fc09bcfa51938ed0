/*
 * Lists recommended sessions under time headers and lets the user open one in a page that can
 * discard it. Clicks go to the presenter, and showRecommendedSession opens a session's page with
 * the DISCARD request code. A successful result carrying the discarded session's id comes back in
 * onActivityResult and is handed to the presenter. The presenter gets its feature id from the
 * params before it is attached, and it is detached together with the view.
 */
package com.brivivel.android.app.fragments.schedule

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.mvp.schedule.rx.RecommendedSessionAttacher
import com.brivivel.android.app.R
import com.brivivel.android.app.adapters.delegates.SessionDelegate
import com.brivivel.android.app.adapters.delegates.SessionTimeHeaderDelegate
import com.brivivel.android.app.adapters.guide.schedule.BaseSessionsAdapter
import com.brivivel.android.app.dagger.components.AppStageComponent
import com.brivivel.android.app.fragments.base.BaseAppFragmentKt
import com.brivivel.android.app.model.features.items.Session
import com.brivivel.android.app.mvp.schedule.RecommendedSessionListPresenter
import com.brivivel.android.app.mvp.schedule.RecommendedSessionListPresenterImpl
import com.brivivel.android.app.ui.navigation.ContentParams
import com.brivivel.android.app.ui.navigation.ContentTypes
import com.brivivel.android.app.ui.navigation.SwitcherParams
import com.brivivel.android.app.ui.navigation.params.SessionParams
import com.brivivel.android.app.utils.AppStageInjectable
import com.brivivel.android.app.widget.controller.SessionReminderController
import javax.inject.Inject
import kotlinx.android.parcel.Parcelize
import org.threeten.bp.ZoneId

/**
 * Carries only the schedule feature id; ScheduleFragment's menu item builds it with its own
 * feature id.
 */
@Parcelize
data class RecommendedSessionsParams(val featureId: String) : ContentParams

/** The schedule's sessions recommended to the user; a session's page can discard one from the list. */
class RecommendedSessionsFragment : BaseAppFragmentKt(), AppStageInjectable, RecommendedSessionListPresenter.View {
    @Inject
    lateinit var presenter: RecommendedSessionListPresenterImpl

    @Inject
    lateinit var reminderController: SessionReminderController

    private lateinit var adapter: BaseSessionsAdapter

    override fun getLayoutResource() = R.layout.fragment_recommended_sessions

    override fun injectMembers(component: AppStageComponent) = component.inject(this)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // An anonymous subclass with a time-header delegate and a single session delegate, which
        // receives the reminder controller; the array is spread into the vararg parameter.
        adapter = object : BaseSessionsAdapter(headerDelegate = SessionTimeHeaderDelegate.forScheduleSessions(requireContext()),
                sessionDelegates = *arrayOf(SessionDelegate.recommendedSession(requireContext(), reminderController))) {}
        view.findViewById<RecyclerView>(R.id.recycler_view).let {
            it.layoutManager = LinearLayoutManager(context)
            it.adapter = adapter
        }
        // Clicks go to the presenter rather than opening a page here.
        adapter.setSessionClickListener { presenter.onSessionClicked(it) }
        // Set before the attacher connects the presenter to this view; showRecommendedSession
        // reads it back when opening a page.
        presenter.featureId = params<RecommendedSessionsParams>().featureId
        RecommendedSessionAttacher.attachView(presenter, this)
    }

    override fun onDestroyView() {
        presenter.detachView()
        super.onDestroyView()
    }

    override fun onRecommendationsUpdated(sessions: List<Session>, zone: ZoneId) {
        adapter.setDisplayTimezone(zone)
        adapter.setItems(sessions)
    }

    override fun showRecommendedSession(session: Session) {
        val params = SessionParams(session, presenter.featureId, null, adapter.timezoneForSession(session))
        // The DISCARD request code is what lets onActivityResult pick out this page's result.
        contentSwitcher().switchContent(SwitcherParams.create(ContentTypes.RECOMMENDED_SESSION, params, requestCode = DISCARD))
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only a RESULT_OK for DISCARD is handled. It requires data with a discarded_session
        // string extra, and either !! throws if that extra is absent.
        if (requestCode == DISCARD && resultCode == Activity.RESULT_OK) presenter.onSessionDiscarded(data!!.getStringExtra("discarded_session")!!)
    }

    private companion object {
        /**
         * The request code for the session page; any other request code is left to super.
         */
        const val DISCARD = 31
    }
}
