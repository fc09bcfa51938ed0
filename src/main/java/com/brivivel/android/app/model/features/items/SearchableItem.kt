package com.brivivel.android.app.model.features.items

/** An item a search can find, by the texts it is searched by. */
interface SearchableItem {
    fun searchBy(): List<String>
}
