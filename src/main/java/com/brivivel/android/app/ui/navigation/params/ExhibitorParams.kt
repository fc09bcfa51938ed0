/*
 * Parcelable params wrapping an exhibitor; both properties are private, so readers go through the
 * two accessor methods.
 */
package com.brivivel.android.app.ui.navigation.params

import com.brivivel.android.app.model.features.items.Exhibitor
import com.brivivel.android.app.ui.navigation.ContentParams
import kotlinx.android.parcel.Parcelize

/** An exhibitor's profile; [needSendLeaveReport] asks for a report when the profile closes. */
@Parcelize
data class ExhibitorParams(private val exhibitor: Exhibitor, private val needSendLeaveReport: Boolean = true) : ContentParams {
    fun exhibitor(): Exhibitor = exhibitor

    fun isNeedSendLeaveReport(): Boolean = needSendLeaveReport

    companion object {
        @JvmStatic
        fun create(exhibitor: Exhibitor) = ExhibitorParams(exhibitor)
    }
}
