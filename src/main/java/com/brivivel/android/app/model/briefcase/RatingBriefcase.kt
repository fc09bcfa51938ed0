package com.brivivel.android.app.model.briefcase

/** The user's rating and review of an item. */
class RatingBriefcase(targetId: String, private val attrs: Attrs?) : Briefcase(targetId) {
    fun attrs(): Attrs? = attrs

    class Attrs(private val rate: Int?, private val comment: String?) {
        fun rate(): Int? = rate

        fun comment(): String? = comment
    }
}
