/*
 * Keeps the sponsored posts in memory and pushes them to listeners through a reductor Cursor. The
 * result of reload is observed on the Android main thread, stored, and then sent to every listener
 * registered at that moment. A failed load is only logged. The state stays empty, so the next
 * subscribe tries again.
 */
package com.brivivel.android.app.providers.datasets

import com.brivivel.android.app.model.ads.Advertisement
import com.brivivel.android.app.providers.retroapi.RpcApi
import com.yheriatovych.reductor.Cancelable
import com.yheriatovych.reductor.Cursor
import com.yheriatovych.reductor.StateChangeListener
import java.util.Optional
import java.util.concurrent.CopyOnWriteArrayList
import rx.android.schedulers.AndroidSchedulers
import timber.log.Timber

/** The event's sponsored posts from the backend: empty until loaded, loaded on the first subscription. */
class SponsorAdsReactiveDataset(private val rpcApi: RpcApi, private val appId: String) {
    private var ads: Optional<List<Advertisement>> = Optional.empty()
    /**
     * subscribe checks this so that listeners who subscribe before the first reply do not start
     * more requests.
     */
    private var loading = false
    private val listeners = CopyOnWriteArrayList<StateChangeListener<Optional<List<Advertisement>>>>()

    val updates = object : Cursor<Optional<List<Advertisement>>> {
        override fun getState() = ads

        override fun subscribe(listener: StateChangeListener<Optional<List<Advertisement>>>): Cancelable {
            listeners += listener
            if (!ads.isPresent && !loading) reload()
            // Cancelling removes only this listener; a request already running still completes and
            // updates the state.
            return Cancelable { listeners -= listener }
        }
    }

    fun reload() {
        loading = true
        rpcApi.ads(appId).observeOn(AndroidSchedulers.mainThread()).subscribe({
            loading = false
            ads = Optional.of(it)
            listeners.forEach { listener -> listener.onStateChanged(ads) }
        }, {
            loading = false
            Timber.w(it, "Sponsored posts not loaded")
        })
    }
}
