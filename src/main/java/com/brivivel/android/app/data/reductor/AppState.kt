package com.brivivel.android.app.data.reductor

import com.yheriatovych.reductor.Reducer

/** The root of the app's store. */
data class AppState(
        val appConfigs: AppConfigs = AppConfigs(),
        val schedules: SchedulesState = SchedulesState(),
        val ticketRegistration: TicketRegistration = TicketRegistration(),
        val twitter: TwitterState = TwitterState()
) {
    companion object {
        @JvmStatic
        fun reducer() = Reducer<AppState> { state, action ->
            state.copy(appConfigs = state.appConfigs.reduce(action), schedules = state.schedules.reduce(action),
                    twitter = state.twitter.reduce(action))
        }
    }
}
