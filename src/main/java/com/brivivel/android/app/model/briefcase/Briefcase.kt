package com.brivivel.android.app.model.briefcase

/** An item the user keeps in the event's briefcase. */
abstract class Briefcase(val targetId: String)
