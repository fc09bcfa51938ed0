/*
 * Parcelable navigation arguments for a post's likes list, carrying the likes count, the post id
 * and the image flag.
 */
package com.brivivel.android.app.ui.navigation.params

import com.brivivel.android.app.ui.navigation.ContentParams
import kotlinx.android.parcel.Parcelize

@Parcelize
data class PostLikesParams(
    val likesCount: Int,
    val postId: String,
    val hasImage: Boolean
) : ContentParams
