package com.brivivel.android.app.model.features.items

/** A place an organization works in, as its feature lists them. */
class Location(val id: String, val name: String)

/** An industry of an organization. */
class Industry(val id: String, val name: String)

/** A tag of an organization. */
class Tag(val id: String, val name: String)
