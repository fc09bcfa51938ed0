/*
 * Pairs a post id with the set of social networks to cross-post it to.
 */
package com.brivivel.android.app.providers.timeline

import com.brivivel.android.app.model.SocialNetwork
import java.util.EnumSet

public data class CrossPostAction(val postId: String,
                           val networks:EnumSet<SocialNetwork>)
