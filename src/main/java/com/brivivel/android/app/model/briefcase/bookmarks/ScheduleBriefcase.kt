package com.brivivel.android.app.model.briefcase.bookmarks

import com.brivivel.android.app.model.briefcase.Briefcase

/** A bookmarked session. */
class ScheduleBriefcase(sessionId: String, val isBriefcaseHidden: Boolean = false) : Briefcase(sessionId)
