package com.brivivel.android.app.model.rss

/** An article of a news feed. */
class RssArticle(val title: String, val link: String, val description: String = "", val image: String? = null)
