/*
 * Gives access to the current user profile held in a Reductor cursor and changes it through the
 * profile API and dispatched actions. Reads go straight to the cursor state. Update streams drop
 * states that are still reloading and wrap the profile in an Optional. Each successful social
 * connect or disconnect triggers a reload. Setting toggles are stored as inverted disable_* flags.
 */
package com.brivivel.android.app.providers.datasets

import com.brivivel.android.app.analytics.Logbook
import com.brivivel.android.app.dagger.annotations.ForApplication
import com.brivivel.android.app.data.reductor.meta.UserProfile
import com.brivivel.android.app.model.SocialNetwork
import com.brivivel.android.app.model.profile.Profile
import com.brivivel.android.app.model.profile.SocialNetworkAuth
import com.brivivel.android.app.model.profile.SocialNetworkInfo
import com.brivivel.android.app.providers.retroapi.RpcApi
import com.brivivel.android.app.providers.retroapi.api.ProfileApi
import com.brivivel.android.app.utils.AppMetadataHelper
import com.brivivel.android.app.utils.actions.Optional
import com.brivivel.android.app.utils.asFlow
import com.brivivel.android.app.utils.rx.RxUtils
import com.yheriatovych.reductor.Cursor
import com.yheriatovych.reductor.Dispatcher

import java.util.Objects

import kotlinx.coroutines.flow.Flow

import rx.Completable
import rx.Observable
import rx.Single

class UserProfileProvider(
    @ForApplication rpcApi: RpcApi,
    @ForApplication private val dispatcher: Dispatcher,
    private val userProfileCursor: Cursor<UserProfile.State>,
    private val appMetadataHelper: AppMetadataHelper
) {

    /**
     * RpcApi is used directly as the ProfileApi, so it must implement that interface.
     */
    private val profileApi: ProfileApi = rpcApi

    fun justProfile(): Single<Profile> {
        // Returns the cached profile at once. Otherwise it waits for the first non-reloading state
        // that holds a profile, and profileUpdates prompts that state by starting a reload.
        return profile()?.let { Single.just(it) } ?: profileUpdates().compose(RxUtils.filterOptionalPresent()).first().toSingle()
    }

    private fun reload(state: UserProfile.State) {
        // Nothing is dispatched while a reload is already running, so repeated calls lead to one
        // reload; nothing is dispatched when the app is not social either.
        if (appMetadataHelper.isSocial && !state.reloading()) {
            dispatcher.dispatch(UserProfile.actionsCreator.reload())
        }
    }

    fun reload() {
        reload(userProfileCursor.state)
    }

    fun profileUpdates(): Observable<Optional<Profile>> {
        // Both branches observe the same cursor, but the empty case starts a reload first so that
        // a profile can arrive. Reloading states are dropped so subscribers see only settled
        // results, which may still be empty.
        return if (profile() == null) {
            reload()
            RxUtils.asObservable(userProfileCursor)
        } else {
            RxUtils.asObservable(userProfileCursor)
        }
                .filter { !it.reloading() }
                .map(ProfileOptionalMapper)
    }

    fun profileUpdatesFlow(): Flow<UserProfile.State> {
        return userProfileCursor.asFlow()
    }

    fun profile(): Profile? = userProfileCursor.state.profile()

    fun connectFacebook(userId: String, metadata: String?): Completable {
        // Null metadata fails right away without calling the API. Otherwise the connect and
        // settings requests are merged, and the profile reloads once both complete.
        return metadata?.let {
            val network = SocialNetwork.facebook
            val connect = profileApi.profileConnect(network, userId)
            val settings = profileApi.profileSettings(network.metadataName, it)
            Objects.requireNonNull(connect)
            Objects.requireNonNull(settings)
            // runs both requests, then reloads the profile
            Completable.merge(connect, settings).doOnCompleted {
                reload()
            }
        } ?: Completable.error(IllegalArgumentException("Facebook metadata is empty"))
    }

    fun fetchSocialNetworkAuthInfo(socialNetwork: SocialNetwork): Single<SocialNetworkAuth> {
        return profileApi.fetchSocialAuthUrl(socialNetwork)
    }

    fun connectTwitter(oAuthToken: String, oAuthTokenVerifier: String): Single<SocialNetworkInfo> {
        return profileApi.profileConnectTwitter(oAuthToken, oAuthTokenVerifier)
                .doOnSuccess { reload() }
    }

    fun getTwitterInfo(): Single<SocialNetworkInfo> {
        return profileApi.fetchConnectedTwitterAccount()
    }

    fun connectLinkedIn(oAuthToken: String): Single<SocialNetworkInfo> {
        return profileApi.profileConnectLinkedIn(oAuthToken)
                .doOnSuccess { reload() }
    }

    fun getLinkedInInfo(): Single<SocialNetworkInfo> {
        return profileApi.fetchConnectedLinkedInAccount()
    }

    fun disconnect(socialNetwork: SocialNetwork): Completable {
        // The API is called only when a profile exists and is connected to the network, with the
        // social id taken from the profile's social map under the network name. In any other case
        // an error is returned instead.
        return profile()?.takeIf { it.isConnectedTo(socialNetwork) }?.let { profile ->
            val socialId = profile.social()[socialNetwork.name] as String?
            profileApi.profileDisconnect(socialNetwork, socialId)
        }?.doOnCompleted {
            reload()
        } ?: Completable.error(IllegalStateException("Social network has already been disconnected"))
    }

    private fun isSettingEnabled(setting: String): Boolean {
        // A missing profile, settings map or key counts as false.
        return profile()?.settings()?.get(setting)?.toBoolean() ?: false
    }

    private fun enableSetting(setting: String, enable: Boolean): Single<Profile> {
        // Dispatches only on a real change. For example, enableSounds(true) asks for
        // disable_sounds false, so nothing is sent if that flag is already false or absent.
        if (isSettingEnabled(setting) != enable) {
            dispatcher.dispatch(UserProfile.actionsCreator.enableSetting(setting, enable))
        }
        return justProfile()
    }

    /**
     * Reports enabled unless the disable_push flag is set, so with no profile this returns true.
     */
    fun isPushNotificationsEnabled(): Boolean = !isSettingEnabled("disable_push")

    fun enablePushNotifications(enable: Boolean): Single<Profile> {
        return enableSetting("disable_push", !enable)
    }

    fun isSoundsEnabled(): Boolean = !isSettingEnabled("disable_sounds")

    fun enableSounds(enable: Boolean): Single<Profile> {
        return enableSetting("disable_sounds", !enable)
    }

    fun isMessagingEnabled(): Boolean = !isSettingEnabled("disable_messaging")

    fun enableMessaging(enable: Boolean) {
        if (enable) {
            Logbook.logChatEnablePrivateMessaging()
        } else {
            Logbook.logChatDisablePrivateMessaging()
        }
        enableSetting("disable_messaging", !enable)
    }

}
