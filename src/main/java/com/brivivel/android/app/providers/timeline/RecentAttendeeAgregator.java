/*
 * Supplies the list of recent attendees, first from a JSON cache in SharedPreferences and then
 * from the server. The cached list is read on the io scheduler and emitted first. Afterwards,
 * every hub-settings emission, combined with a leading trigger and each external update, asks the
 * server when recentBadges is on, and each result is written back to the cache. Lists are wrapped
 * in RecentAttendeeItem, and consecutive equal items are suppressed.
 */
package com.brivivel.android.app.providers.timeline;

import android.content.SharedPreferences;

import com.brivivel.android.app.model.attendee.AttendeeStripped;
import com.brivivel.android.app.model.settings.HubSettings;
import com.brivivel.android.app.model.timeline.recent.RecentAttendeeItem;
import com.brivivel.android.app.providers.datasets.AppSettingsProvider;
import com.brivivel.android.app.providers.retroapi.RpcApi;
import com.brivivel.android.app.utils.Utils;
import com.brivivel.android.app.utils.rx.RxUtils;
import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import timber.log.Timber;

import rx.Observable;
import rx.schedulers.Schedulers;

public class RecentAttendeeAgregator {

    /**
     * Preference key holding the cached list as a JSON array.
     */
    public static final String RECENT_ATTENDEES_KEY = "recent_attendees_2";

    private final AppSettingsProvider appSettingsProvider;
    private final SharedPreferences preferences;
    private final ObjectMapper mapper;
    private final RpcApi rpcApi;

    public RecentAttendeeAgregator(AppSettingsProvider appSettingsProvider,
                                   ObjectMapper mapper,
                                   SharedPreferences preferences,
                                   RpcApi rpcApi) {
        this.appSettingsProvider = appSettingsProvider;
        this.mapper = mapper;
        this.preferences = preferences;
        this.rpcApi = rpcApi;
    }

    public Observable<RecentAttendeeItem> recentAttendeeItems(Observable<?> updates) {
        // The leading Object lets combineLatest fire as soon as settings arrive, without waiting
        // for the first external update. Each settings/update pair triggers a new load.
        return Observable.concat(cachedRecentItems(),
                        Observable.combineLatest(appSettingsProvider.hubSettingsUpdates(),
                                        Observable.concat(Observable.just(new Object()), updates),
                                        (settings, update) -> settings)
                                .flatMap(this::loadRecentAttendees))
                .map(items -> new RecentAttendeeItem(items))
                .distinctUntilChanged();
    }

    private Observable<List<AttendeeStripped>> cachedRecentItems() {
        return RxUtils.async(this::getFromCache, Schedulers.io());
    }

    private List<AttendeeStripped> getFromCache() {
        try {

            // The "[]" default gives an empty list when nothing is stored. Any read or parse
            // failure also yields an empty list, and null entries are filtered out.
            String json = preferences.getString(RECENT_ATTENDEES_KEY, "[]");
            return Utils.filterNotNull(
                    mapper.readValue(json, mapper.getTypeFactory()
                            .constructCollectionType(ArrayList.class, AttendeeStripped.class)));

        } catch (Exception ignored) {
            return Collections.emptyList();
        }
    }

    private void putToCache(List<AttendeeStripped> items) {
        try {
            String json = mapper.writeValueAsString(items);
            // apply() writes asynchronously. A serialization failure is only logged and leaves the
            // previous cache in place.
            preferences.edit().putString(RECENT_ATTENDEES_KEY, json).apply();
        } catch (JsonProcessingException e) {
            Timber.w(e, "Unable to save recent attendees");
        }
    }

    public Observable<List<AttendeeStripped>> loadRecentAttendees(HubSettings settings) {
        // With recentBadges off, nothing is emitted and the cache is untouched. A request error
        // emits an empty list, which is not cached because doOnNext comes before onErrorReturn.
        return settings.recentBadges
                ? rpcApi.attendeeRecents()
                        .doOnNext(items -> saveRecentAttendees(this, items))
                        .onErrorReturn(throwable -> Collections.emptyList())
                : Observable.empty();
    }

    /**
     * Static entry point that writes the given list to the aggregator's cache.
     */
    public static void saveRecentAttendees(RecentAttendeeAgregator agregator, List<AttendeeStripped> items) {
        agregator.putToCache(items);
    }
}
