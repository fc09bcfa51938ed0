package com.brivivel.android.app.model.features.items

/** A place of a places feature. */
class Place(val id: String, val name: String, val groupId: String = "")
