/*
 * Maps registration status and seat counts to the icon, label and color resources shown on session
 * rows. Registered, available and unavailable states share resources in pairs or threes.
 */
package com.brivivel.android.app.adapters.delegates

import androidx.annotation.ColorRes
import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import com.brivivel.android.app.R
import com.brivivel.android.app.mvp.schedule.RegistrationStatus
import com.brivivel.android.app.mvp.schedule.SitsInfo

@DrawableRes
fun RegistrationStatus.getIconRes(): Int = when (this) {
    RegistrationStatus.REGISTERED -> R.drawable.ic_checkbox_circle_checked_inactive
    RegistrationStatus.REGISTERED_OPTIONAL -> R.drawable.ic_checkbox_circle_checked_inactive
    RegistrationStatus.AVAILABLE_OVERLAPPED -> R.drawable.ic_plus_circle_border
    RegistrationStatus.AVAILABLE -> R.drawable.ic_plus_circle_border
    RegistrationStatus.UNAVAILABLE_MODIFICATION -> R.drawable.ic_unavailable
    RegistrationStatus.UNAVAILABLE -> R.drawable.ic_unavailable
    RegistrationStatus.FULL -> R.drawable.ic_unavailable
}

@StringRes
fun RegistrationStatus.getLabel(): Int = when (this) {
    RegistrationStatus.REGISTERED -> R.string.registered
    RegistrationStatus.REGISTERED_OPTIONAL -> R.string.registered
    RegistrationStatus.AVAILABLE_OVERLAPPED -> R.string.available
    RegistrationStatus.AVAILABLE -> R.string.available
    // FULL gets its own label but shares the unavailable icon.
    RegistrationStatus.FULL -> R.string.session_full
    RegistrationStatus.UNAVAILABLE_MODIFICATION -> R.string.unavailable
    RegistrationStatus.UNAVAILABLE -> R.string.unavailable
}

@ColorRes
fun SitsInfo.getRemainingSitsLabelColor(): Int {
    // For example, 5 of 50 gives 0.1 and salmon, 15 of 50 gives 0.3 and yellow, and 16 of 50 gives
    // 0.32 and green. Zero capacity with zero remaining gives NaN, which fails both checks and
    // yields green.
    val remainingFraction = remaining.toDouble() / capacity
    return if (remainingFraction <= 0.1) {
        R.color.salmon
    } else if (remainingFraction <= 0.3) {
        R.color.yellow_300
    } else {
        R.color.green_apple
    }
}
