package com.brivivel.android.app.model.features.items

/** An exhibitor or a sponsor: an organization with its files. */
interface Organization {
    val files: List<FileItem>?
}
