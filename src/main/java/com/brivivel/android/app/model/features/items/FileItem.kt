package com.brivivel.android.app.model.features.items

/** A file attached to an item. */
class FileItem(val id: String)
