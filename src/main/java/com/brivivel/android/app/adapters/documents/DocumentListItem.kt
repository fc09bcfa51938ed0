/*
 * Models the rows of a document list: a file with its type, or one shared see-all row.
 */
package com.brivivel.android.app.adapters.documents

import com.brivivel.android.app.adapters.guide.details.FileType
import com.brivivel.android.app.model.features.items.FileItem

sealed class DocumentListItem {
    data class DocumentItem(val file: FileItem, val type: FileType) : DocumentListItem()
    object SeeAllItem : DocumentListItem()
}
