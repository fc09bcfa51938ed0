/*
 * Holds a sponsored post read from the backend, with defaults for a missing title, hidden flag and
 * entities. toBuilder copies every field and lets only the entities be replaced, giving a new
 * Advertisement.
 */
package com.brivivel.android.app.model.ads

import com.brivivel.android.app.model.Hidden

/** A sponsored post promoting the item of [targetId]. */
class Advertisement(private val id: String, private val targetId: String, private val title: String = "",
                    private val hidden: Hidden = Hidden.shown(), private val entities: Entities = Entities.create(null, null)) {
    fun id(): String = id

    fun targetId(): String = targetId

    fun title(): String = title

    fun hidden(): Hidden = hidden

    fun entities(): Entities = entities

    fun toBuilder() = Builder(this)

    /**
     * Keeps the source ad; build reuses all of its fields except entities.
     */
    class Builder(private val ad: Advertisement) {
        private var entities = ad.entities

        fun entities(entities: Entities) = apply { this.entities = entities }

        fun build() = Advertisement(ad.id, ad.targetId, ad.title, ad.hidden, entities)
    }

    /** Where the post leads: the backend's default node and the item it is shown for. */
    class Entities(private val defaultTargetNode: String?, @Transient val target: AdsTarget?) {
        fun defaultTargetNode(): String? = defaultTargetNode

        companion object {
            /**
             * Being static, it lets Java callers write Entities.create(...) directly.
             */
            @JvmStatic
            fun create(defaultTargetNode: String?, target: AdsTarget?) = Entities(defaultTargetNode, target)
        }
    }
}
