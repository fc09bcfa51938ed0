package com.brivivel.android.app.ui.navigation

import com.brivivel.android.app.fragments.TimeLineFragment
import com.brivivel.android.app.fragments.guide.list.ExhibitorsFragment
import com.brivivel.android.app.fragments.guide.list.SpeakersFragment
import com.brivivel.android.app.fragments.guide.list.SponsorsFragment
import com.brivivel.android.app.fragments.settings.LogoutFragment
import com.brivivel.android.app.fragments.slidingmenu.SearchFragment
import com.brivivel.android.app.model.features.base.Feature
import com.brivivel.android.app.ui.navigation.params.Empty

/** Every screen the content switcher can open. */
object ContentTypes {
    @JvmField
    val TIMELINE = ContentType("TIMELINE", TimeLineFragment::class.java, Empty::class.java)

    @JvmField
    val EXHIBITORS = ContentType("EXHIBITORS", ExhibitorsFragment::class.java, Empty::class.java)

    @JvmField
    val SPONSORS = ContentType("SPONSORS", SponsorsFragment::class.java, Empty::class.java)

    @JvmField
    val SPEAKERS = ContentType("SPEAKERS", SpeakersFragment::class.java, Empty::class.java)

    @JvmField
    val SEARCH = ContentType("SEARCH", SearchFragment::class.java, Empty::class.java)

    @JvmField
    val LOGOUT = ContentType("LOGOUT", LogoutFragment::class.java, Empty::class.java)

    /** The screen of a drawer feature, by the feature's type; null for one no screen shows yet. */
    @JvmStatic
    fun forFeature(feature: Feature): ContentType<Empty>? = when (feature.type()) {
        "timeline" -> TIMELINE
        "exhibitors" -> EXHIBITORS
        "sponsors" -> SPONSORS
        "speakers" -> SPEAKERS
        "search" -> SEARCH
        "logout" -> LOGOUT
        else -> null
    }

    /** Every content type, by name. */
    @JvmStatic
    fun all(): Map<String, ContentType<*>> = listOf<ContentType<*>>(TIMELINE, EXHIBITORS, SPONSORS, SPEAKERS, SEARCH, LOGOUT).associateBy { it.name }
}
