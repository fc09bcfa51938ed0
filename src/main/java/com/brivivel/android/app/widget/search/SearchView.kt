package com.brivivel.android.app.widget.search

import android.content.Context
import androidx.appcompat.widget.SearchView
import rx.Observable
import rx.subjects.BehaviorSubject

/** A search field whose query is watched as it is typed. */
class SearchView(context: Context) : SearchView(context) {
    private val queries = BehaviorSubject.create("")

    init {
        setOnQueryTextListener(object : OnQueryTextListener {
            override fun onQueryTextSubmit(query: String) = false

            override fun onQueryTextChange(newText: String): Boolean {
                queries.onNext(newText)
                return true
            }
        })
    }

    /** The query now, then each change. */
    fun queries(): Observable<String> = queries.distinctUntilChanged()

    fun clearSearch() = setQuery("", false)
}
