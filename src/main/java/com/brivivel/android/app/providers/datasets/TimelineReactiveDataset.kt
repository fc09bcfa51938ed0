package com.brivivel.android.app.providers.datasets

import com.brivivel.android.app.model.timeline.AbstractTimeLineContentItem
import com.brivivel.android.app.providers.retroapi.RpcApi
import rx.Observable
import rx.subjects.BehaviorSubject

/** The event's timeline as the backend has it: loaded when subscribed and again on each [reload]. */
class TimelineReactiveDataset(private val rpcApi: RpcApi, private val appId: String) {
    class Update(val items: List<AbstractTimeLineContentItem>)

    private val reloads = BehaviorSubject.create(Unit)

    val updates: Observable<Update>
        get() = reloads.switchMap { rpcApi.timeline(appId).map { Update(it) } }

    fun reload() = reloads.onNext(Unit)
}
