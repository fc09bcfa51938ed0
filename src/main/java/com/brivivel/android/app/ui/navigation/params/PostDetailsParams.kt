/*
 * Parcelable navigation arguments for opening one post's details; reply mode defaults to false
 * unless the caller sets it.
 */
package com.brivivel.android.app.ui.navigation.params

import com.brivivel.android.app.ui.navigation.ContentParams
import kotlinx.android.parcel.Parcelize

@Parcelize
data class PostDetailsParams(
    val postId: String,
    val hasImage: Boolean,
    val reply: Boolean = false,
) : ContentParams
