package com.brivivel.android.app.model.briefcase.bookmarks

import com.brivivel.android.app.model.briefcase.Briefcase

/** The user's note on a guide item. */
class NoteBriefcase(targetId: String, val text: String, val isBriefcaseHidden: Boolean = false) : Briefcase(targetId)
