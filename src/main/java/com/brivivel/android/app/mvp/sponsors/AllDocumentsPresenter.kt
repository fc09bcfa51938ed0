/*
 * Contract for a documents screen: the screen passes feature and organization ids and asks for
 * downloads or reloads, while the presenter answers with document rows and a reloading flag.
 */
package com.brivivel.android.app.mvp.sponsors

import com.brivivel.android.app.adapters.documents.DocumentListItem
import com.brivivel.android.app.model.features.items.FileItem
import com.brivivel.android.app.mvp.Presenter

/** An organization's files, each downloaded on request. */
interface AllDocumentsPresenter : Presenter<AllDocumentsPresenter.View> {
    fun setFeatureInfo(featureId: String, organizationId: String)

    fun download(file: FileItem)

    fun reload()

    interface View {
        fun onFilesUpdated(files: List<DocumentListItem.DocumentItem>)

        fun onReloading(reloading: Boolean)
    }
}
