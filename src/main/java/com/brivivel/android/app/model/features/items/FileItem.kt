package com.brivivel.android.app.model.features.items

import android.os.Parcelable
import kotlinx.android.parcel.Parcelize

/** A file attached to an item: its [url] is relative to the backend's address when not absolute. */
@Parcelize
class FileItem(val id: String, val name: String = "", val size: Long = 0, val url: String = "") : Parcelable
