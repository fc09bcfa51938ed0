package com.brivivel.android.app.model.features.items

import android.os.Parcelable

/** A session's video stream (web player or Zoom), with its playback settings. */
abstract class SessionStream : Parcelable {
    abstract val id: String
    abstract val url: String
    abstract val type: String
    abstract val settings: SessionStreamSettings
}
