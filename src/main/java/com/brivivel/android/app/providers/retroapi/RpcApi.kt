package com.brivivel.android.app.providers.retroapi

import com.brivivel.android.app.model.attendee.Attendee
import com.brivivel.android.app.model.attendee.AttendeeStripped
import com.brivivel.android.app.model.attendee.LeaderboardAttendee
import com.brivivel.android.app.model.config.AppStageConfig
import com.brivivel.android.app.model.events.Event
import com.brivivel.android.app.model.rss.RssArticle
import com.brivivel.android.app.model.twitter.Tweet
import com.brivivel.android.app.model.settings.HubSettings
import com.brivivel.android.app.model.ads.Advertisement
import com.brivivel.android.app.model.timeline.AbstractTimeLineContentItem
import com.brivivel.android.app.model.timeline.TimelineDetails
import com.brivivel.android.app.model.timeline.attachment.Attachment
import com.brivivel.android.app.model.timeline.posts.CreatePostResponse
import com.brivivel.android.app.utils.images.UploadedImage
import okhttp3.RequestBody
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.PUT
import retrofit2.http.Path
import retrofit2.http.Query
import retrofit2.http.QueryMap
import rx.Observable
import rx.Single

/** The event platform's backend. */
@JvmSuppressWildcards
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

    @GET("apps/{appId}/ads")
    fun ads(@Path("appId") appId: String): Observable<List<Advertisement>>

    @GET("apps/{appId}/notifications/unread")
    fun unreadNotifications(@Path("appId") appId: String): Observable<Int>

    // The calls below act on the event of the user's session (the one whose app was opened).

    @POST("timeline/posts")
    fun createTimelinePost(@Query("text") text: String?, @Body attachments: List<Attachment>,
                           @QueryMap sharedTo: Map<String, Boolean>): Single<CreatePostResponse>

    @PUT("timeline/posts/{id}")
    fun timelineEditPost(@Path("id") id: String, @Query("rev") rev: String?, @Query("text") text: String?,
                         @Body attachments: List<Attachment>): Single<CreatePostResponse>

    @PUT("timeline/photos/{id}")
    fun timelineEditPhoto(@Path("id") id: String, @Query("rev") rev: String?, @Query("text") text: String?,
                          @Body attachments: List<Attachment>): Single<CreatePostResponse>

    @POST("timeline/posts/{id}/crossposts")
    fun crossPost(@Path("id") postId: String, @Body networks: Map<String, Boolean>): Single<CreatePostResponse>

    @GET("timeline/posts/{id}")
    fun timelineDetails(@Path("id") postId: String): Observable<TimelineDetails>

    @POST("images")
    fun uploadImage(@Body image: RequestBody): Single<UploadedImage>

    @GET("attendees/recent")
    fun attendeeRecents(): Observable<List<AttendeeStripped>>

    @GET("attendees/{id}")
    fun attendee(@Path("id") id: String): Observable<Attendee>

    @GET("apps/{appId}/me")
    fun userAttendee(@Path("appId") appId: String): Observable<Attendee>

    @GET("apps/{appId}/hub-settings")
    fun hubSettings(@Path("appId") appId: String): Observable<HubSettings>
    /** Signs the user out of the event (the sign-in service). */
    @POST("apps/{appId}/logout")
    fun logout(@Path("appId") appId: String): Observable<Void>

    @GET("apps/{appId}/news")
    fun news(@Path("appId") appId: String): Observable<List<RssArticle>>
    @GET("attendees")
    fun attendees(): Observable<List<Attendee>>

    @GET("leaderboard")
    fun leaderboard(): Observable<List<LeaderboardAttendee>>

    /** A page (from 0) of a Twitter feed; empty past its end. */
    @GET("apps/{appId}/tweets")
    fun tweets(@Path("appId") appId: String, @Query("feed") feed: String, @Query("page") page: Int): Observable<List<Tweet>>
}
