/*
 * Exposes the paged channel list state from its cursor as a snapshot, an Rx Observable or a Flow.
 * It dispatches load-more and reload actions only when the current status allows them.
 */
package com.brivivel.android.app.providers.datasets

import com.brivivel.android.app.data.reductor.ChannelListActions
import com.brivivel.android.app.data.reductor.ChannelListState
import com.brivivel.android.app.data.reductor.ChannelListStatus
import com.brivivel.android.app.utils.asFlow
import com.brivivel.android.app.utils.rx.RxUtils
import com.yheriatovych.reductor.Actions
import com.yheriatovych.reductor.Cursor
import com.yheriatovych.reductor.Dispatcher
import kotlinx.coroutines.flow.Flow
import rx.Observable

class ChannelListProvider(
        private val dispatcher: Dispatcher,
        private val channelListStateCursor: Cursor<ChannelListState>
) {

    fun getState(): ChannelListState = channelListStateCursor.getState()

    fun channelListUpdates(): Observable<ChannelListState> = RxUtils.asObservable(channelListStateCursor)

    fun channelListUpdatesFlow(): Flow<ChannelListState> = channelListStateCursor.asFlow()

    fun loadMore() {
        val state = channelListStateCursor.state
        // Calls are dropped unless the list is IDLE and has a next page, so repeated calls while a
        // load is running do not dispatch duplicate requests.
        if (state.status == ChannelListStatus.IDLE && state.hasNext) {
            dispatcher.dispatch(Actions.from(ChannelListActions::class.java).loadMore())
        }
    }

    fun reload() {
        val state = channelListStateCursor.state
        // Unlike loadMore, reload needs neither IDLE nor hasNext; it is skipped only when a reload
        // is already running.
        if (state.status != ChannelListStatus.RELOADING) {
            dispatcher.dispatch(Actions.from(ChannelListActions::class.java).reload())
        }
    }
}
