package com.brivivel.android.app.model.features.items

/** A section of an about feature. */
class AboutSection(val title: String)
