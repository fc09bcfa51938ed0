package com.brivivel.android.app.model.features.items

/** The video streams of a session. */
class SessionStreamList(val streams: List<SessionStream> = emptyList())
