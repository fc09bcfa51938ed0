/*
 * Records a hidden advertisement by its id; attrs exposes that id again.
 */
package com.brivivel.android.app.model.briefcase

/** An advertisement the user hid. */
class AdsHideBriefcase(targetId: String) : Briefcase(targetId) {
    fun attrs() = Attrs(targetId)

    class Attrs(private val targetId: String) {
        fun targetId(): String = targetId
    }
}
