/*
 * Holds the event config and its details, with lookups over the feature list. Each id lookup
 * returns the first feature whose id matches, or null when none does or the config has no data.
 */
package com.brivivel.android.app.model.config

import com.brivivel.android.app.data.reductor.ConversationPermissions

import com.brivivel.android.app.data.reductor.meta.AppearanceSettings
import com.brivivel.android.app.model.features.base.Feature
import com.brivivel.android.app.model.features.guide.ScheduleFeature

/** An event's config, as the backend serves it. */
class AppStageConfig(private val appId: String, private val data: ConfigDetails?) {
    fun data(): ConfigDetails? = data

    fun getFeatureById(id: String): Feature? = data?.features()?.firstOrNull { it.id() == id }
}

/**
 * Defaults fill in absent appearance, chat and past-session settings; past sessions are indicated
 * unless the config turns that off.
 */
class ConfigDetails(private val name: String, private val features: List<Feature> = emptyList(),
                    private val appearance: AppearanceSettings = AppearanceSettings(),
                    private val chat: ConversationPermissions = ConversationPermissions(),
                    private val indicatePastSessions: Boolean = true) {
    fun indicatePastSessions(): Boolean = indicatePastSessions

    fun chat(): ConversationPermissions = chat

    fun name(): String = name

    fun getFeatureById(id: String?): Feature? = features.firstOrNull { it.id() == id }

    fun appearance(): AppearanceSettings = appearance

    fun features(): List<Feature> = features

    fun <T : Feature> getFeaturesByClass(cls: Class<T>): List<T> = features.filterIsInstance(cls)

    /**
     * JvmName stops this from clashing on the JVM with the non-generic getFeatureById, which has
     * the same erased signature. The cast is unchecked, so a wrong T fails only where the caller
     * uses the result.
     */
    @Suppress("UNCHECKED_CAST")
    @JvmName("getFeatureByIdOf")
    fun <T : Feature> getFeatureById(id: String?): T? = features.firstOrNull { it.id() == id } as T?
}

/**
 * The result is never null in fact: when there are no schedules it is an empty list.
 */
fun ConfigDetails.scheduleFeatures(): List<ScheduleFeature>? = features().filterIsInstance<ScheduleFeature>()
