package com.brivivel.android.app.mvp.attendees

import com.brivivel.android.app.model.attendee.Attendee
import com.brivivel.android.app.model.attendee.LeaderboardAttendee
import com.brivivel.android.app.providers.retroapi.RpcApi
import rx.Observable
import rx.Subscription
import rx.android.schedulers.AndroidSchedulers
import timber.log.Timber

/** The attendees screen: its title switches between the list and the leaderboard. */
class AttendeesHostPresenter(private val showLeaderboard: (Boolean) -> Unit) {
    private var leaderboard = false

    fun onTitleClicked() {
        leaderboard = !leaderboard
        showLeaderboard(leaderboard)
    }
}

/** The event's attendees, the banned left out. */
class AttendeesPresenter(private val rpcApi: RpcApi, private val show: (List<Attendee>) -> Unit) {
    fun refresh(): Subscription = load(rpcApi.attendees().map { all -> all.filter { !it.banned } }, show)
}

/** The leaderboard, most points first; a row opens its attendee. */
class LeaderboardPresenter(private val rpcApi: RpcApi, private val show: (List<LeaderboardAttendee>) -> Unit,
                           private val open: (Attendee) -> Unit) {
    fun reloadLeaderboard(): Subscription = load(rpcApi.leaderboard().map { ranked(it) }, show)

    fun onItemClicked(item: LeaderboardAttendee) = open(item.attendee)

    companion object {
        /** Most points first; equal points by name. */
        fun ranked(items: List<LeaderboardAttendee>) =
                items.sortedWith(compareByDescending<LeaderboardAttendee> { it.points }.thenBy { it.attendee.safeName })
    }
}

private fun <T> load(items: Observable<List<T>>, show: (List<T>) -> Unit): Subscription =
        items.observeOn(AndroidSchedulers.mainThread()).subscribe({ show(it) }, { Timber.w(it, "Attendees not loaded") })
