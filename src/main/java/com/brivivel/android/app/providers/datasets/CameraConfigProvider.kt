/*
 * Controls camera settings by dispatching CameraActions through the store dispatcher, and exposes
 * the resulting CameraState from the cursor as a snapshot or a Flow. The setters do not change
 * state directly; new values show up only after the dispatched action has been reduced into the
 * store.
 */
package com.brivivel.android.app.providers.datasets

import com.brivivel.android.app.data.reductor.meta.CameraActions
import com.brivivel.android.app.data.reductor.meta.CameraMode
import com.brivivel.android.app.data.reductor.meta.CameraState
import com.brivivel.android.app.utils.asFlow
import com.yheriatovych.reductor.Actions
import com.yheriatovych.reductor.Cursor
import com.yheriatovych.reductor.Dispatcher
import kotlinx.coroutines.flow.Flow

class CameraConfigProvider(
        private val dispatcher: Dispatcher,
        private val cameraStateCursor: Cursor<CameraState>
) {

    fun selectMode(cameraMode: CameraMode) = dispatcher.dispatch(Actions.from(CameraActions::class.java).selectMode(cameraMode))

    fun cameraConfigUpdatesFlow(): Flow<CameraState> = cameraStateCursor.asFlow()

    fun getState(): CameraState = cameraStateCursor.state

    fun enableFlash(flashOn: Boolean) = dispatcher.dispatch(Actions.from(CameraActions::class.java).enableFlash(flashOn))

    /**
     * Toggles by reading the current snapshot: if frontCameraSelected is true, false is
     * dispatched, and the reverse.
     */
    fun switchCamera() = dispatcher.dispatch(Actions.from(CameraActions::class.java).switchCamera(!getState().frontCameraSelected))

    fun showGrid(gridOn: Boolean) = dispatcher.dispatch(Actions.from(CameraActions::class.java).showGrid(gridOn))
}
