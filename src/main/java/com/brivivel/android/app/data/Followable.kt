package com.brivivel.android.app.data

/** An item the user can bookmark and write notes on. */
interface Followable {
    val id: String
}
