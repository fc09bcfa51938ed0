/*
 * Defines the store's root state as eight independent slices, each with its own reducer. The
 * single root reducer passes every action through all eight slices.
 */
package com.brivivel.android.app.data.reductor

import com.brivivel.android.app.data.reductor.meta.CameraState
import com.brivivel.android.app.data.reductor.meta.UserProfile
import com.yheriatovych.reductor.Reducer

/** The root of the app's store. */
data class AppState(
        val appConfigs: AppConfigs = AppConfigs(),
        val schedules: SchedulesState = SchedulesState(),
        val ticketRegistration: TicketRegistration = TicketRegistration(),
        val reminders: RemindersState = RemindersState(),
        val camera: CameraState = CameraState(),
        val twitter: TwitterState = TwitterState(),
        val userProfile: UserProfile.State = UserProfile.State(),
        val channels: ChannelListState = ChannelListState()
) {
    companion object {
        /**
         * Every slice sees every action and ignores the ones it does not handle. `reminders`
         * receives `state.schedules` from before this action, so a schedules change made by the
         * same action is not yet visible to it.
         */
        @JvmStatic
        fun reducer() = Reducer<AppState> { state, action ->
            state.copy(appConfigs = state.appConfigs.reduce(action), schedules = state.schedules.reduce(action),
                    ticketRegistration = state.ticketRegistration.reduce(action),
                    reminders = state.reminders.reduce(action, state.schedules),
                    camera = state.camera.reduce(action),
                    twitter = state.twitter.reduce(action),
                    userProfile = state.userProfile.reduce(action),
                    channels = state.channels.reduce(action))
        }
    }
}
