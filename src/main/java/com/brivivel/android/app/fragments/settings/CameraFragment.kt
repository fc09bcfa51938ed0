/*
 * Shows the in-app camera's settings as four toggles. Each toggle writes to the camera config
 * provider when clicked and is reset from the provider's update flow. A click only sends the
 * change; the flow then sets every toggle's checked state, so the switches follow the stored
 * config.
 */
package com.brivivel.android.app.fragments.settings

import android.os.Bundle
import android.view.View
import android.widget.CompoundButton
import com.brivivel.android.app.App
import com.brivivel.android.app.R
import com.brivivel.android.app.data.reductor.meta.CameraMode
import com.brivivel.android.app.fragments.base.BaseAppFragmentKt
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.cancel
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.launch

/** The in-app camera's settings (the device camera itself is not shown here). */
class CameraFragment : BaseAppFragmentKt() {
    /**
     * Cancelled in onDestroyView, which stops the collection launched below.
     */
    private val scope = CoroutineScope(Dispatchers.Main)

    override fun getLayoutResource() = R.layout.fragment_camera

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val camera = App.component(requireContext()).cameraConfigProvider()
        val video = view.findViewById<CompoundButton>(R.id.camera_video)
        val flash = view.findViewById<CompoundButton>(R.id.camera_flash)
        val grid = view.findViewById<CompoundButton>(R.id.camera_grid)
        val front = view.findViewById<CompoundButton>(R.id.camera_front)
        // These are click listeners, not check-change listeners, so setting isChecked from the
        // flow sends nothing back to the provider.
        video.setOnClickListener { camera.selectMode(if (video.isChecked) CameraMode.VIDEO else CameraMode.PHOTO) }
        flash.setOnClickListener { camera.enableFlash(flash.isChecked) }
        grid.setOnClickListener { camera.showGrid(grid.isChecked) }
        // The front toggle switches cameras whatever its checked state; the flow then sets it from
        // frontCameraSelected.
        front.setOnClickListener { camera.switchCamera() }
        scope.launch {
            camera.cameraConfigUpdatesFlow().collect {
                video.isChecked = it.mode == CameraMode.VIDEO
                flash.isChecked = it.flashOn
                grid.isChecked = it.gridOn
                front.isChecked = it.frontCameraSelected
            }
        }
    }

    override fun onDestroyView() {
        scope.cancel()
        super.onDestroyView()
    }
}
