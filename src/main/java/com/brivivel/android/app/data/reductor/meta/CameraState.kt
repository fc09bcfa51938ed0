/*
 * Holds the in-app camera's mode, flash, lens and grid switches, and folds camera actions into a
 * new copy, one field per action.
 */
package com.brivivel.android.app.data.reductor.meta

import com.yheriatovych.reductor.Action

enum class CameraMode { PHOTO, VIDEO }

/** The in-app camera's settings. */
data class CameraState(val mode: CameraMode = CameraMode.PHOTO, val flashOn: Boolean = false,
                       val frontCameraSelected: Boolean = false, val gridOn: Boolean = false) {
    /**
     * Each action's single value replaces one field, so showGrid(true) sets gridOn to true and
     * keeps the rest; any other action type returns the same instance.
     */
    fun reduce(action: Action): CameraState = when (action.type) {
        "CameraActions.selectMode" -> copy(mode = action.getValue(0))
        "CameraActions.enableFlash" -> copy(flashOn = action.getValue(0))
        "CameraActions.switchCamera" -> copy(frontCameraSelected = action.getValue(0))
        "CameraActions.showGrid" -> copy(gridOn = action.getValue(0))
        else -> this
    }
}

interface CameraActions {
    fun selectMode(mode: CameraMode): Action

    fun enableFlash(flashOn: Boolean): Action

    fun switchCamera(front: Boolean): Action

    fun showGrid(gridOn: Boolean): Action
}
