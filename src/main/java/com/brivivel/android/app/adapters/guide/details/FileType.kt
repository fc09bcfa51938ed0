/*
 * Maps a file name's last extension, case-insensitively, to a kind with its icon; a name matching
 * no kind's list falls to OTHER.
 */
package com.brivivel.android.app.adapters.guide.details

import androidx.annotation.DrawableRes
import com.brivivel.android.app.R
import com.brivivel.android.app.model.features.items.FileItem

/** The kind of a file, told by its name's extension. */
enum class FileType(@DrawableRes val iconId: Int, private vararg val extensions: String) {
    PDF(R.drawable.ic_file_pdf, "pdf"),
    IMAGE(R.drawable.ic_file_image, "png", "jpg", "jpeg", "gif"),
    OTHER(R.drawable.ic_file_other);

    companion object {
        /**
         * "a.PDF" gives "pdf", so PDF; a name without a dot matches no list, so OTHER.
         */
        fun of(name: String): FileType = name.substringAfterLast('.', "").lowercase().let { ext ->
            values().firstOrNull { ext in it.extensions } ?: OTHER
        }
    }
}

fun getType(file: FileItem): FileType = FileType.of(file.name)
