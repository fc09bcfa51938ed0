package com.brivivel.android.app.fragments.schedule.stream

import android.os.Bundle
import android.os.Parcelable
import android.view.View
import android.webkit.WebView
import androidx.activity.OnBackPressedCallback
import com.brivivel.android.app.R
import com.brivivel.android.app.fragments.base.BaseAppFragmentKt
import com.brivivel.android.app.model.features.items.WebStream
import com.brivivel.android.app.mvp.schedule.stream.FloatingWindowPresenter
import com.brivivel.android.app.mvp.schedule.stream.WebPlayerPresenter
import com.brivivel.android.app.mvp.schedule.stream.WebPlayerPresenterImpl
import com.brivivel.android.app.ui.navigation.ContentParams
import com.brivivel.android.app.ui.navigation.ParametrizedFragment
import com.brivivel.android.app.utils.binding.bindView
import com.brivivel.android.app.utils.stream.webplayer.WebPlayerCommand
import com.brivivel.android.app.utils.stream.webplayer.WebPlayerHelper
import com.brivivel.android.app.utils.stream.webplayer.perform
import kotlinx.android.parcel.Parcelize

@Parcelize
class SessionStreamParams(val stream: WebStream) : ContentParams, Parcelable

/** A session's web stream, played on the shared web player. */
class SessionStreamFragment : BaseAppFragmentKt(), ParametrizedFragment, WebPlayerPresenter.View {
    private val player by bindView<WebView>(R.id.session_stream_player)
    lateinit var presenter: WebPlayerPresenterImpl
    private val detachPermissionHelper = DetachPermissionHelper()

    override fun getLayoutResource(): Int = R.layout.fragment_session_stream

    override fun getParams(): SessionStreamParams = params()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        presenter = WebPlayerPresenterImpl(requireContext(), getParams().stream)
        detachPermissionHelper.onLeave = { WebPlayerHelper.leave() }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        presenter.stateWatcher.attach(player)
        presenter.attachView(this)
        detachPermissionHelper.attach(this, FloatingWindowPresenter(requireContext()))
        // Leaving asks to keep the stream playing outside the screen.
        requireActivity().onBackPressedDispatcher.addCallback(viewLifecycleOwner, object : OnBackPressedCallback(true) {
            override fun handleOnBackPressed() {
                detachPermissionHelper.requestDetach { closeFragment() }
            }
        })
    }

    override fun onDestroyView() {
        detachPermissionHelper.detach()
        presenter.detachView()
        presenter.stateWatcher.detach(player)
        super.onDestroyView()
    }

    override fun onLoadPlayer(playerHtml: String) {
        player.loadDataWithBaseURL(null, playerHtml, "text/html", "utf-8", null)
    }

    override fun onPlayerCommand(command: WebPlayerCommand) {
        player.perform(command)
    }
}
