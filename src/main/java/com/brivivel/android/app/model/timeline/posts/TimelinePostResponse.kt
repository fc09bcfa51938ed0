package com.brivivel.android.app.model.timeline.posts

import com.brivivel.android.app.model.SocialNetwork
import java.util.EnumSet

/** The backend's answer to a new post: its id and revision, and each asked network's share outcome. */
class CreatePostResponse(val id: String, val revision: String, val crossPosts: Map<String, Boolean> = emptyMap())

/** The asked networks the post could not be shared to. */
val CreatePostResponse.failedCrossPosts: EnumSet<SocialNetwork>
    get() = EnumSet.noneOf(SocialNetwork::class.java).apply {
        addAll(SocialNetwork.values().filter { crossPosts[it.name] == false })
    }
