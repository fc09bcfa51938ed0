/*
 * Wraps an existing Session, adds a registration status and optional seat info, and forwards every
 * overridden Session method to the wrapped instance, so it can be used wherever a Session is
 * expected. Being a Parcelize data class, its parceling, equals, hashCode and copy cover the three
 * constructor properties. Two wrappers around the same session are therefore unequal when their
 * status or seat info differ.
 */
package com.brivivel.android.app.mvp.schedule

import android.content.Context
import com.brivivel.android.app.model.features.items.FileItem
import com.brivivel.android.app.model.features.items.Session
import com.brivivel.android.app.model.features.items.SessionStreamList
import com.brivivel.android.app.model.features.items.Track
import kotlinx.android.parcel.Parcelize
import org.threeten.bp.LocalDateTime

/**
 * Session wrapper carrying the registration status and seat information.
 */
@Parcelize
data class RegistrationSession(
        private val wrappedSession: Session,
        val status: RegistrationStatus,
        val sitsInfo: SitsInfo? = null
) : Session() {

    /**
     * This and every override below return the wrapped session's value unchanged, with no
     * transformation or caching.
     */
    override fun description(): String = wrappedSession.description()

    override fun chatClosed(): Boolean = wrappedSession.chatClosed()

    override fun endTime(): LocalDateTime = wrappedSession.endTime()

    override fun files(): List<FileItem> = wrappedSession.files()

    /**
     * The result can be null and is passed through as is, so callers must still handle a missing
     * feature id.
     */
    override fun getFeatureId(): String? = wrappedSession.featureId

    override fun getFiles(): List<FileItem> = wrappedSession.files

    override fun getIconUrl(): String = wrappedSession.iconUrl

    override fun getId(): String = wrappedSession.id

    override fun getPriority(): Map<String, Double> = wrappedSession.priority

    override fun getTitle(): String = wrappedSession.title

    /**
     * The context is only handed on, and the track list is resolved entirely by the wrapped
     * session.
     */
    override fun getTrackList(context: Context): List<Track> = wrappedSession.getTrackList(context)

    override fun getType(): String = wrappedSession.type

    override fun id(): String = wrappedSession.id()

    override fun location(): String = wrappedSession.location()

    override fun priority(): Map<String, Double> = wrappedSession.priority()

    override fun searchBy(): List<String> = wrappedSession.searchBy()

    override fun settings(): Session.Settings = wrappedSession.settings()

    override fun speakers(): List<String> = wrappedSession.speakers()

    override fun sponsoredBy(): List<String> = wrappedSession.sponsoredBy()

    override fun startTime(): LocalDateTime = wrappedSession.startTime()

    override fun title(): String = wrappedSession.title()

    /**
     * Returns the wrapped session's builder rather than one made from this wrapper, so status and
     * sitsInfo are not part of it.
     */
    override fun toBuilder(): Session.Builder = wrappedSession.toBuilder()

    override fun track(): List<String> = wrappedSession.track()

    override fun type(): String = wrappedSession.type()

    /**
     * A null result passes straight through from the wrapped session.
     */
    override fun video(): SessionStreamList? = wrappedSession.video()
}
