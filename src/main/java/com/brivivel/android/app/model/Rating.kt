package com.brivivel.android.app.model

/** An item's rating by all users. */
class Rating(private val ratesCount: Int, private val average: Float) {
    fun getRatesCount(): Int = ratesCount

    fun getAverage(): Float = average
}
