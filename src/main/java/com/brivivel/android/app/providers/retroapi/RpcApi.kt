package com.brivivel.android.app.providers.retroapi

import com.brivivel.android.app.model.config.AppStageConfig
import com.brivivel.android.app.model.events.Event
import com.brivivel.android.app.model.timeline.AbstractTimeLineContentItem
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Path
import rx.Observable

/** The event platform's backend. */
interface RpcApi {
    @GET("events")
    fun events(): Observable<List<Event>>

    /** The event that has the code. */
    @GET("events/code/{code}")
    fun eventByCode(@Path("code") code: String): Observable<Event>

    @GET("apps/{appId}/config")
    fun appConfig(@Path("appId") appId: String): Observable<AppStageConfig>

    @GET("apps/{appId}/timeline")
    fun timeline(@Path("appId") appId: String): Observable<List<AbstractTimeLineContentItem>>

    @GET("apps/{appId}/notifications/unread")
    fun unreadNotifications(@Path("appId") appId: String): Observable<Int>

    /** Signs the user out of the event (the sign-in service). */
    @POST("apps/{appId}/logout")
    fun logout(@Path("appId") appId: String): Observable<Void>
}
