package com.brivivel.android.app.model.features.items

/** An exhibitor or a sponsor: an organization with its files, an item of its feature. */
interface Organization {
    val files: List<FileItem>?

    fun id(): String

    fun featureId(): String

    fun type(): String
}
