/*
 * Stores the signed-in user's profile and a reloading flag, and pairs the reducer with Epic, a
 * dispatcher wrapper that runs backend calls for the same actions. Epic first forwards each action
 * to the store, so the reducer has already marked reloading or applied the setting before the
 * request starts. Results come back on the main thread as loaded or failed actions.
 */
package com.brivivel.android.app.data.reductor.meta

import com.brivivel.android.app.model.profile.Profile
import com.brivivel.android.app.providers.retroapi.api.ProfileApi
import com.yheriatovych.reductor.Action
import com.yheriatovych.reductor.Actions
import com.yheriatovych.reductor.Dispatcher
import rx.android.schedulers.AndroidSchedulers

/** The signed-in user's profile in the store. */
object UserProfile {
    @JvmField
    val actionsCreator: UserProfileActions = Actions.from(UserProfileActions::class.java)

    data class State(private val profile: Profile? = null, private val reloading: Boolean = false) {
        fun profile(): Profile? = profile

        fun reloading(): Boolean = reloading

        // loaded builds a fresh State, so it stores the given profile, which may be null, and
        // clears reloading in one step.
        fun reduce(action: Action): State = when (action.type) {
            "UserProfileActions.reload" -> copy(reloading = true)
            "UserProfileActions.loaded" -> State(action.getValue(0))
            "UserProfileActions.failed" -> copy(reloading = false)
            "UserProfileActions.enableSetting" -> copy(profile = profile?.let {
                // Adds or overwrites the setting key with "true" or "false"; with no profile
                // loaded, the change is dropped.
                Profile(it.social(), it.settings() + (action.getValue<String>(0) to action.getValue<Boolean>(1).toString()), it.id(), it.email())
            })
            else -> this
        }
    }

    /**
     * The store's dispatcher doing the profile actions' backend work: a reload fetches the profile
     * (none once signed out); a changed setting is sent, and the profile reloaded if it is refused.
     */
    class Epic(private val store: Dispatcher, private val profileApi: ProfileApi) : Dispatcher {
        override fun dispatch(action: Any) {
            store.dispatch(action)
            // A refused setting calls this dispatch again rather than the store's, so the reload
            // both sets reloading and fetches the profile again.
            when ((action as? Action)?.type) {
                "UserProfileActions.reload" -> profileApi.profile().observeOn(AndroidSchedulers.mainThread())
                        .subscribe({ store.dispatch(actionsCreator.loaded(it)) }, { store.dispatch(actionsCreator.failed()) })
                "UserProfileActions.enableSetting" -> profileApi.profileSettings(action.getValue(0), action.getValue<Boolean>(1).toString())
                        .observeOn(AndroidSchedulers.mainThread()).subscribe({}, { dispatch(actionsCreator.reload()) })
            }
        }
    }
}

interface UserProfileActions {
    fun reload(): Action

    fun loaded(profile: Profile?): Action

    fun failed(): Action

    fun enableSetting(setting: String, enable: Boolean): Action
}
