/*
 * Pre-call screen where the user switches camera and microphone and starts a meet-now call with
 * the callee named in MeetingParams. Switch changes go to the presenter, which reports settings
 * back through onSettingsReceived; the presenter is attached only between onStart and onStop.
 * Starting can be blocked by a running virtual session or another call. In that case a
 * confirmation dialog stops it and tries the call again. When the call starts, the screen opens
 * the meeting and closes itself.
 */
package com.brivivel.android.app.fragments.meetnow

import android.Manifest
import android.os.Bundle
import android.view.View
import android.widget.CompoundButton
import android.widget.TextView
import com.afollestad.materialdialogs.MaterialDialog
import com.brivivel.android.app.R
import com.brivivel.android.app.dagger.components.AppStageComponent
import com.brivivel.android.app.fragments.base.BaseAppFragmentKt
import com.brivivel.android.app.model.attendee.Attendee
import com.brivivel.android.app.mvp.meetnow.MeetNowSettingsPresenter
import com.brivivel.android.app.ui.navigation.ContentTypes
import com.brivivel.android.app.ui.navigation.ParametrizedFragment
import com.brivivel.android.app.ui.navigation.SwitcherParams
import com.brivivel.android.app.ui.navigation.params.MeetingParams
import com.brivivel.android.app.utils.AppStageInjectable
import com.brivivel.android.app.utils.binding.bindView
import com.brivivel.android.app.utils.permissions.hasPermission
import com.karumi.dexter.Dexter
import com.karumi.dexter.PermissionToken
import com.karumi.dexter.listener.PermissionDeniedResponse
import com.karumi.dexter.listener.PermissionGrantedResponse
import com.karumi.dexter.listener.PermissionRequest
import com.karumi.dexter.listener.single.PermissionListener
import javax.inject.Inject

/** Before a meet-now call (MEET_NOW_PRE_MEETING): camera and microphone on or off, then the call. */
class MeetNowSettingsFragment : BaseAppFragmentKt(), AppStageInjectable, ParametrizedFragment, MeetNowSettingsPresenter.View {
    @Inject lateinit var presenter: MeetNowSettingsPresenter

    private val myNameView: TextView by bindView(R.id.my_name_text)
    private val calleeView: TextView by bindView(R.id.opponent_name_text)
    private val cameraSwitch: CompoundButton by bindView(R.id.meeting_control_camera)
    private val microphoneSwitch: CompoundButton by bindView(R.id.meeting_control_microphone)
    private val startButton: View by bindView(R.id.meet_now_start)
    private val progress: View by bindView(R.id.progress_bar)

    override fun getLayoutResource() = R.layout.fragment_meet_now_settings

    override fun getParams() = params<MeetingParams>()

    override fun injectMembers(component: AppStageComponent) {
        component.inject(this)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        calleeView.text = getString(R.string.meet_now_call_with, getParams().callee.safeName)
        // Turning the camera on goes through the permission check first; turning it off needs no
        // permission and goes straight to the presenter.
        cameraSwitch.setOnCheckedChangeListener { _, on -> if (on) requestCamera() else presenter.setCamera(false) }
        microphoneSwitch.setOnCheckedChangeListener { _, on -> presenter.setMicrophone(on) }
        // These are the same params that onStartCall later hands to the meeting screen.
        startButton.setOnClickListener { presenter.tryToStartCall(getParams()) }
    }

    /** The camera goes on once its permission is held; refused, it stays off. */
    private fun requestCamera() {
        // Permission already held: no dialog, and the camera goes on at once.
        if (requireContext().hasPermission(Manifest.permission.CAMERA)) {
            presenter.setCamera(true)
            return
        }
        // Dexter runs the system permission request; the listener below gets the answer later, not
        // during this call.
        Dexter.withContext(context).withPermission(Manifest.permission.CAMERA).withListener(object : PermissionListener {
            override fun onPermissionGranted(response: PermissionGrantedResponse) = presenter.setCamera(true)

            // The presenter records the camera as off. The switch itself only follows when
            // onSettingsReceived reports settings.
            override fun onPermissionDenied(response: PermissionDeniedResponse) = presenter.setCamera(false)

            // Continues the request without showing an explanation, so the system dialog comes up
            // directly.
            override fun onPermissionRationaleShouldBeShown(request: PermissionRequest, token: PermissionToken) = token.continuePermissionRequest()
        }).check()
    }

    override fun onStart() {
        super.onStart()
        presenter.attachView(this)
    }

    override fun onStop() {
        presenter.detachView()
        super.onStop()
    }

    override fun onMyAttendeeReceived(attendee: Attendee) {
        myNameView.text = attendee.safeName
    }

    override fun onSettingsReceived(cameraEnabled: Boolean, micEnabled: Boolean) {
        // A stored "camera on" is shown as off while the camera permission is missing. For
        // example, cameraEnabled true without the permission gives an unchecked switch.
        val camera = cameraEnabled && requireContext().hasPermission(Manifest.permission.CAMERA)
        // Giving isChecked a new value fires the listeners set in onViewCreated. So a report that
        // turns the camera on runs requestCamera again, and each change reaches the presenter once
        // more.
        if (cameraSwitch.isChecked != camera) cameraSwitch.isChecked = camera
        if (microphoneSwitch.isChecked != micEnabled) microphoneSwitch.isChecked = micEnabled
    }

    override fun onShowProgress(show: Boolean) {
        progress.visibility = if (show) View.VISIBLE else View.GONE
        // The start button stays disabled while progress shows, so another tap cannot start a
        // second attempt.
        startButton.isEnabled = !show
    }

    override fun onStartCall() {
        // Opens the meeting with the same MeetingParams, then removes this screen.
        contentSwitcher().switchContent(SwitcherParams.create(ContentTypes.MEETING, getParams()))
        closeFragment()
    }

    override fun onVirtualSessionInProgress() {
        confirmStop(getString(R.string.stop_virtual_session)) { presenter.stopVirtualSession() }
    }

    override fun onAnotherCallInProgress(callee: Attendee) {
        confirmStop(getString(R.string.stop_ongoing_call, callee.safeName)) { presenter.stopOngoingCall() }
    }

    /** Asks to stop what plays; once stopped, the call is tried again. */
    private fun confirmStop(question: String, stop: () -> Unit) {
        // On confirmation, the retry runs right after stop() returns, within the same click.
        // Cancel dismisses the dialog and starts nothing.
        MaterialDialog.Builder(requireContext())
                .content(question)
                .positiveText(R.string.leave)
                .onPositive { _, _ ->
                    stop()
                    presenter.tryToStartCall(getParams())
                }
                .negativeText(android.R.string.cancel)
                .show()
    }
}
