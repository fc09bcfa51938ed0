/*
 * Retrofit interface for the profile endpoints; RpcApi extends it, so one client serves both. The
 * settings, connect and disconnect calls return Completable, which carries only success or
 * failure. The Twitter and LinkedIn calls return Single with the connected account's info.
 */
package com.brivivel.android.app.providers.retroapi.api

import com.brivivel.android.app.model.SocialNetwork
import com.brivivel.android.app.model.profile.Profile
import com.brivivel.android.app.model.profile.SocialNetworkAuth
import com.brivivel.android.app.model.profile.SocialNetworkInfo
import retrofit2.http.DELETE
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.PUT
import retrofit2.http.Path
import retrofit2.http.Query
import rx.Completable
import rx.Observable
import rx.Single

/** The signed-in user's profile (no profile once signed out) and its social networks. */
interface ProfileApi {
    @GET("profile")
    fun profile(): Observable<Profile?>

    /**
     * Sets one named setting; the value is sent as a query parameter, not in a body.
     */
    @PUT("profile/settings/{name}")
    fun profileSettings(@Path("name") name: String, @Query("value") value: String): Completable

    @POST("profile/social/{network}")
    fun profileConnect(@Path("network") network: SocialNetwork, @Query("userId") userId: String): Completable

    /**
     * socialId may be null, and Retrofit then leaves the id parameter out of the query.
     */
    @DELETE("profile/social/{network}")
    fun profileDisconnect(@Path("network") network: SocialNetwork, @Query("id") socialId: String?): Completable

    /** The network's sign-in page, which redirects to the app with the grant. */
    @GET("profile/social/{network}/auth")
    fun fetchSocialAuthUrl(@Path("network") network: SocialNetwork): Single<SocialNetworkAuth>

    /**
     * Finishes the OAuth 1.0a sign-in with the token and verifier that the redirect from the
     * fetchSocialAuthUrl page carries.
     */
    @POST("profile/social/twitter")
    fun profileConnectTwitter(@Query("oauth_token") token: String, @Query("oauth_verifier") verifier: String): Single<SocialNetworkInfo>

    @GET("profile/social/twitter")
    fun fetchConnectedTwitterAccount(): Single<SocialNetworkInfo>

    /**
     * Sends the code that the LinkedIn redirect carries as its grant.
     */
    @POST("profile/social/linkedin")
    fun profileConnectLinkedIn(@Query("code") code: String): Single<SocialNetworkInfo>

    @GET("profile/social/linkedin")
    fun fetchConnectedLinkedInAccount(): Single<SocialNetworkInfo>
}
