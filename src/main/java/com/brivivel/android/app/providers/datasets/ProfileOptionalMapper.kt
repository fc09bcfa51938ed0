/*
 * Turns a profile state into an Optional holding its profile, or an empty Optional when the state
 * has none, for use in an Rx map step.
 */
package com.brivivel.android.app.providers.datasets

import com.brivivel.android.app.data.reductor.meta.UserProfile
import com.brivivel.android.app.model.profile.Profile
import com.brivivel.android.app.utils.actions.Optional

import rx.functions.Func1

internal object ProfileOptionalMapper : Func1<UserProfile.State, Optional<Profile>> {

    override fun call(state: UserProfile.State): Optional<Profile> {
        return Optional.ofNullable(state.profile())
    }
}
