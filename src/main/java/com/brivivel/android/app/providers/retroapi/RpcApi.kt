package com.brivivel.android.app.providers.retroapi

import com.brivivel.android.app.model.attendee.Attendee
import com.brivivel.android.app.model.attendee.AttendeeStripped
import com.brivivel.android.app.model.attendee.LeaderboardAttendee
import com.brivivel.android.app.model.chat.Conversation
import com.brivivel.android.app.model.chat.ConversationsPage
import com.brivivel.android.app.model.chat.messages.Message
import com.brivivel.android.app.model.ItemRatings
import com.brivivel.android.app.model.config.AppStageConfig
import com.brivivel.android.app.model.events.Event
import com.brivivel.android.app.model.registration.Registration
import com.brivivel.android.app.model.recommendations.SessionRecommendationsResponse
import com.brivivel.android.app.model.rss.RssArticle
import com.brivivel.android.app.model.twitter.Tweet
import com.brivivel.android.app.model.settings.HubSettings
import com.brivivel.android.app.model.ads.Advertisement
import com.brivivel.android.app.model.timeline.AbstractTimeLineContentItem
import com.brivivel.android.app.model.timeline.TimelineDetails
import com.brivivel.android.app.model.timeline.attachment.Attachment
import com.brivivel.android.app.model.timeline.posts.CreatePostResponse
import com.brivivel.android.app.providers.retroapi.api.ProfileApi
import com.brivivel.android.app.utils.images.UploadedImage
import okhttp3.RequestBody
import retrofit2.http.Body
import retrofit2.http.DELETE
import retrofit2.http.GET
import com.brivivel.android.app.model.attendee.OrganizationRepresentative
import com.brivivel.android.app.model.chat.ConversationConfig
import com.brivivel.android.app.meetings.Meeting
import com.brivivel.android.app.meetings.MeetingRequest
import retrofit2.http.POST
import retrofit2.http.PUT
import retrofit2.http.Path
import retrofit2.http.Query
import retrofit2.http.QueryMap
import rx.Observable
import rx.Single

/** The event platform's backend. */
@JvmSuppressWildcards
interface RpcApi : ProfileApi {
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

    /** An organization's representatives with their availability for meet-now calls. */
    @GET("apps/{appId}/meet-now/{organizationId}")
    fun meetNowRepresentatives(@Path("appId") appId: String, @Path("organizationId") organizationId: String,
                               @Query("persona") personaType: String, @Query("featureId") featureId: String): Observable<List<OrganizationRepresentative>>

    @POST("conversations")
    fun createConversation(@Body config: ConversationConfig): Observable<Conversation>

    /** Rings the callee: the meeting's channel on the video server and its time limit. */
    @POST("meetings")
    fun startMeeting(@Body request: MeetingRequest): Observable<Meeting>

    @DELETE("meetings/{id}")
    fun endMeeting(@Path("id") id: String): Observable<Void>

    /** The user's session registration of a schedule, and the seats taken in its sessions. */
    @GET("apps/{appId}/schedules/{scheduleId}/registration")
    fun scheduleRegistration(@Path("appId") appId: String, @Path("scheduleId") scheduleId: String): Observable<Registration>

    @GET("registrations/{eventId}/stats")
    fun sessionsStats(@Path("eventId") eventId: String): Observable<Map<String, Int>>

    /** Adds a session to a ticket, in place of the overlapped ones (ids joined by commas). */
    @POST("registrations/{eventId}/tickets/{ticketId}/sessions/{sessionId}")
    fun registerSession(@Path("eventId") eventId: String, @Path("ticketId") ticketId: String, @Path("sessionId") sessionId: String,
                        @Query("replace") replace: String): Observable<Registration>

    @DELETE("registrations/{eventId}/tickets/{ticketId}/sessions/{sessionId}")
    fun unregisterSession(@Path("eventId") eventId: String, @Path("ticketId") ticketId: String, @Path("sessionId") sessionId: String): Observable<Registration>

    @POST("registrations/{eventId}/tickets/{ticketId}/complete")
    fun completeRegistration(@Path("eventId") eventId: String, @Path("ticketId") ticketId: String): Observable<Registration>

    @GET("apps/{appId}/sessions/{sessionId}/polls")
    fun sessionPolls(@Path("appId") appId: String, @Path("sessionId") sessionId: String): Observable<com.brivivel.android.app.model.PollsListResponse>

    // The chat service, as the event's user.

    @GET("apps/{appId}/conversations")
    fun conversations(@Path("appId") appId: String, @Query("page") page: Int): Observable<ConversationsPage>

    @GET("apps/{appId}/conversations/{id}")
    fun conversation(@Path("appId") appId: String, @Path("id") id: String): Observable<Conversation>

    /** The direct conversation with the one participant, made if there is none; else a new group. */
    @POST("apps/{appId}/conversations")
    fun createConversation(@Path("appId") appId: String, @Body body: Map<String, List<String>>): Observable<Conversation>

    /** The page of messages before [before] (the newest without it), oldest first. */
    @GET("apps/{appId}/conversations/{id}/messages")
    fun messages(@Path("appId") appId: String, @Path("id") id: String, @Query("before") before: String?): Observable<List<Message>>

    @POST("apps/{appId}/conversations/{id}/messages")
    fun sendMessage(@Path("appId") appId: String, @Path("id") id: String, @Body body: Map<String, String?>): Observable<Message>

    @PUT("apps/{appId}/conversations/{id}/messages/{messageId}")
    fun editMessage(@Path("appId") appId: String, @Path("id") id: String, @Path("messageId") messageId: String,
                    @Body body: Map<String, String>): Observable<Message>

    @DELETE("apps/{appId}/conversations/{id}/messages/{messageId}")
    fun removeMessage(@Path("appId") appId: String, @Path("id") id: String, @Path("messageId") messageId: String): Observable<Map<String, Any>>

    /** Moves the user's read mark to the message; the conversation with its new unread count. */
    @POST("apps/{appId}/conversations/{id}/read")
    fun readMessage(@Path("appId") appId: String, @Path("id") id: String, @Query("messageId") messageId: String): Observable<Conversation>

    /** The schedule's sessions recommended to the user, who bookmarked [bookmarked] (ids joined by commas). */
    @GET("apps/{appId}/schedules/{scheduleId}/recommendations")
    fun sessionRecommendations(@Path("appId") appId: String, @Path("scheduleId") scheduleId: String,
                               @Query("bookmarked") bookmarked: String): Observable<SessionRecommendationsResponse>

    /** Leaves the session out of the user's recommendations. */
    @DELETE("apps/{appId}/schedules/{scheduleId}/recommendations/{sessionId}")
    fun discardRecommendation(@Path("appId") appId: String, @Path("scheduleId") scheduleId: String,
                              @Path("sessionId") sessionId: String): Observable<Void>

    /** An item's ratings and reviews, with the user's own. */
    @GET("apps/{appId}/ratings/{featureId}/{itemType}/{itemId}")
    suspend fun ratings(@Path("appId") appId: String, @Path("featureId") featureId: String, @Path("itemType") itemType: String,
                        @Path("itemId") itemId: String): ItemRatings

    /** The user's rating (rate, comment) of an item, in place of an earlier one; the item's ratings after it. */
    @POST("apps/{appId}/ratings/{featureId}/{itemType}/{itemId}")
    suspend fun rate(@Path("appId") appId: String, @Path("featureId") featureId: String, @Path("itemType") itemType: String,
                     @Path("itemId") itemId: String, @Body rating: Map<String, Any>): ItemRatings
}
