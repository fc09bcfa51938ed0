package com.brivivel.android.app.utils

import com.brivivel.android.app.model.profile.Profile

object DataUtils {
    /** The e-mail the user signed up with, where the registration's confirmations go. */
    @JvmStatic
    fun retrieveEmail(profile: Profile): String? = profile.email()
}
