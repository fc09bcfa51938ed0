/*
 * Turns a flat list of sessions into one adapter list in which each start-time header is followed
 * by the sessions starting at that time, then indexes that list so a sticky header can show the
 * section at the top. Rows are drawn through an AdapterDelegatesManager: the header delegate has a
 * fixed view type, and each session delegate gets its view type from the manager. One
 * SessionTimezoneProvider, which may be null, is shared with every session delegate and decides
 * the local start time used for grouping. setItems must run the steps clear, group, build
 * sections, notify in that order so the section arrays match the new list.
 */
package com.brivivel.android.app.adapters.guide.schedule

import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.TextView

import androidx.core.util.Consumer
import androidx.recyclerview.widget.RecyclerView

import com.brivivel.android.app.R
import com.brivivel.android.app.adapters.delegates.AbstractSessionDelegate
import com.brivivel.android.app.adapters.delegates.BaseDelegate
import com.brivivel.android.app.adapters.delegates.RegistrationSessionDelegate
import com.brivivel.android.app.adapters.delegates.SessionTimeHeaderDelegate
import com.brivivel.android.app.adapters.delegates.SessionTimezoneProvider
import com.brivivel.android.app.adapters.delegates.StaticTimezoneProvider
import com.brivivel.android.app.model.features.items.Session
import com.brivivel.android.app.model.features.items.startTimeRelativeTo
import com.brivivel.android.app.mvp.schedule.RegistrationSession
import com.brivivel.android.app.providers.extensions.timezone
import com.brivivel.android.app.utils.IdGenerator
import com.brivivel.android.app.utils.StickyHeaderSectionIndexer
import com.brivivel.android.app.widget.StickyHeaderLayout
import com.hannesdorfmann.adapterdelegates4.AdapterDelegatesManager

import org.threeten.bp.LocalDateTime
import org.threeten.bp.ZoneId
import org.threeten.bp.ZoneOffset

import java.util.TreeMap

/**
 * Adapter that displays sessions grouped under their start time.
 *
 * A section header may be displayed as a sticky header.
 */
abstract class BaseSessionsAdapter @JvmOverloads constructor(
        timezone: ZoneId? = null,
        headerDelegate: SessionTimeHeaderDelegate,
        vararg sessionDelegates: AbstractSessionDelegate<*, *>) :
        RecyclerView.Adapter<RecyclerView.ViewHolder>(), StickyHeaderSectionIndexer {

    companion object {
        /**
         * Registered explicitly for the header delegate and reported by getHeaderViewTypes, so
         * headers can be told apart from session rows by view type.
         */
        private const val HEADER_VIEW_TYPE = 1
    }

    private val headerDelegate: SessionTimeHeaderDelegate
    private val sessionDelegates: Array<out AbstractSessionDelegate<*, *>>

    /**
     * Stays null unless a timezone was given to the constructor or setDisplayTimezone was called;
     * while null, grouping passes a null zone to startTimeRelativeTo and timezoneForSession falls
     * back to the session's own timezone.
     */
    private var timezoneProvider: SessionTimezoneProvider? = null

    private val delegatesManager = AdapterDelegatesManager<List<*>>()

    /**
     * In the base grouping this holds LocalDateTime header keys and Session objects; subclasses
     * that override groupSessionsByStart may put other types here.
     */
    private var items: List<Any> = emptyList()

    /**
     * Only getItemId uses this, turning string keys into the Long ids that stable ids need.
     */
    private val mIdGenerator = IdGenerator<String>()

    // section properties
    private var sections: Array<Any> = arrayOf()
    /**
     * Adapter position of each section header, indexed by section number; null until buildSections
     * runs.
     */
    private var sectionPositions: List<Int>? = null
    /**
     * For every adapter position, the index of the section it falls in, or -1 for items before the
     * first header.
     */
    private var itemSectionPositions: IntArray? = null

    init {
        this.headerDelegate = headerDelegate
        this.sessionDelegates = sessionDelegates
        if (timezone != null) {
            timezoneProvider = StaticTimezoneProvider(timezone)
        }

        // Passing false means registering a second delegate for this view type is refused rather
        // than silently replacing the header delegate.
        delegatesManager.addDelegate(HEADER_VIEW_TYPE, false, headerDelegate)
        for (delegate in sessionDelegates) {
            // Every session delegate receives the same provider instance, which may be null at
            // this point.
            delegate.timezoneProvider = timezoneProvider
            delegatesManager.addDelegate(delegate)
        }
        // Stable ids depend on getItemId returning the same id for the same session or header
        // across setItems calls.
        setHasStableIds(true)
    }

    /**
     * Example: items [H1, s1, s2, H2, s3] give sections [H1, H2], sectionPositions [0, 3] and
     * itemSectionPositions [0, 0, 0, 1, 1]. Headers are recognised through isSectionHeader, so a
     * subclass that overrides it changes the sectioning.
     */
    private fun buildSections() {
        val sections = ArrayList<Any>()
        val sectionPositions = ArrayList<Int>()
        val itemSectionPositions = IntArray(items.size)

        val count = items.size
        for (i in 0..count - 1) {
            val item = items[i]
            if (isSectionHeader(item)) {
                sections.add(item)
                sectionPositions.add(i)
            }
            itemSectionPositions[i] = sections.size - 1
        }

        this.sectionPositions = sectionPositions
        this.itemSectionPositions = itemSectionPositions

        this.sections = sections.toTypedArray()
    }

    private fun clearSections() {
        sections = arrayOf()
        sectionPositions = null
        itemSectionPositions = null
    }

    /**
     * The TreeMap orders headers by ascending LocalDateTime, and sessions within a group keep
     * their input order. Example: A at 10:00, B at 9:00, C at 10:00 become [9:00, B, 10:00, A, C].
     * An empty input yields an empty list.
     */
    open fun groupSessionsByStart(sessions: List<Session>): List<Any> {
        val items = ArrayList<Any>()
        val itemsGroupedByStart = TreeMap<LocalDateTime, MutableList<Any>>()
        for (session in sessions) {
            val timezone = timezoneProvider?.timezoneForSession(session)

            // Each session's start is computed in the zone the provider gives for that session, so
            // sessions in different zones can land under the same header.
            val start = session.startTimeRelativeTo(timezone)
            var sessionsList: MutableList<Any>? = itemsGroupedByStart[start]
            if (sessionsList == null) {
                sessionsList = ArrayList()
                itemsGroupedByStart.put(start, sessionsList)
            }
            sessionsList.add(session)
        }

        for ((key, value) in itemsGroupedByStart) {
            items.add(key)
            items.addAll(value)
        }
        return items
    }

    fun getDelegatesManager(): AdapterDelegatesManager<List<*>> {
        return delegatesManager
    }

    /**
     * Linear scan that remembers the last LocalDateTime seen and returns it when the session with
     * the matching id is reached; returns -1 if that session precedes every header. When no item
     * matches, the last header position in the list, or -1, is returned.
     */
    fun getHeaderPositionFor(session: Session): Int {
        val count = items.size
        var headerPosition = -1
        for (i in 0..count - 1) {
            val item = items[i]
            if (item is LocalDateTime) {
                headerPosition = i
            }
            if (item is Session && item.id() == session.id()) {
                return headerPosition
            }
        }
        return headerPosition
    }

    open fun getHeaderViewTypes(): List<Int> {
        return listOf(HEADER_VIEW_TYPE)
    }

    fun getHeaderDelegate(): SessionTimeHeaderDelegate {
        return headerDelegate
    }

    override fun getItemCount(): Int {
        return items.size
    }

    override fun getItemId(position: Int): Long {
        val item = items[position]

        if (item is Session) {
            return mIdGenerator.getId(item.id())
        } else if (item is LocalDateTime) {
            // The header's local date-time is read as UTC only to get a stable numeric key; it is
            // not the real instant of the session start.
            return mIdGenerator.getId(item.toInstant(ZoneOffset.UTC).toEpochMilli().toString())
        } else {
            // Fallback for items a subclass grouping may add that are neither sessions nor
            // LocalDateTime headers.
            return mIdGenerator.getId(item.toString())
        }
    }

    override fun getItemViewType(position: Int): Int {
        return delegatesManager.getItemViewType(items, position)
    }

    fun getItems(): List<Any> {
        return items
    }

    override fun getPositionForSection(sectionIndex: Int): Int {
        // Returns -1 for a negative or too large index, or before sections have been built.
        if (sectionIndex < 0 || sectionPositions == null || sectionIndex >= sectionPositions!!.size) {
            return -1
        } else {
            return sectionPositions!![sectionIndex]
        }
    }

    override fun getSectionForPosition(position: Int): Int {
        // With no built sections or a negative position the result is -1.
        if (itemSectionPositions == null || itemSectionPositions!!.size == 0 || position < 0) {
            return -1
        }
        var pos = position
        // Positions past the end are clamped to the last item; with 5 items, position 7 reads
        // index 4.
        if (pos > itemSectionPositions!!.size - 1) {
            pos = itemSectionPositions!!.size - 1
        }
        return itemSectionPositions!![pos]
    }

    override fun getSections(): Array<Any> {
        return sections
    }

    fun getTimezoneProvider(): SessionTimezoneProvider? {
        return timezoneProvider
    }

    open fun isSectionHeader(item: Any): Boolean {
        return item is LocalDateTime
    }

    /**
     * Pushes the flag to every session delegate and rebinds all rows so the change shows at once.
     */
    fun indicatePastSessions(indicatePastSessions: Boolean) {
        for (delegate in sessionDelegates) {
            delegate.shouldIndicatePastSessions(indicatePastSessions)
        }
        notifyDataSetChanged()
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        delegatesManager.onBindViewHolder(items, position, holder)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int, payloads: List<Any>) {
        delegatesManager.onBindViewHolder(items, position, holder, payloads)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return delegatesManager.onCreateViewHolder(parent, viewType)
    }

    /**
     * Setup the sticky header layout.

     * @param stickyHeaderLayout to setup.
     */
    open fun prepareStickyHeaderView(stickyHeaderLayout: StickyHeaderLayout) {
        val content = stickyHeaderLayout.findViewById<ViewGroup>(R.id.sticky_content)
        val layoutId = headerDelegate.layout
        // attachToRoot is false so the view gets layout params from the content container but is
        // added explicitly; each call adds one more header view.
        LayoutInflater.from(stickyHeaderLayout.context).inflate(layoutId, content, false).let {
            content.addView(it)
        }
    }

    fun setDisplayTimezone(timezone: ZoneId) {
        // The list is not regrouped here, so existing headers keep the zone used at the last
        // setItems until it is called again.
        timezoneProvider = StaticTimezoneProvider(timezone)
        for (delegate in sessionDelegates) {
            delegate.timezoneProvider = timezoneProvider
        }
        notifyDataSetChanged()
    }

    fun setItems(sessions: List<Session>) {
        // Sections are cleared first so index lookups never see arrays from the previous list
        // while the new one is built.
        clearSections()
        items = groupSessionsByStart(sessions)
        buildSections()
        notifyDataSetChanged()
    }

    fun setModificationClickListener(sessionModificationClickListener: Consumer<RegistrationSession>) {
        for (delegate in sessionDelegates) {
            // Only registration delegates receive the listener; other session delegates are left
            // unchanged.
            if (delegate is RegistrationSessionDelegate) {
                delegate.onModifyRegistrationAction = sessionModificationClickListener
            }
        }
        notifyDataSetChanged()
    }

    fun setSessionClickListener(sessionClickListener: Consumer<Session>) {
        for (delegate in sessionDelegates) {
            @Suppress("UNCHECKED_CAST")
            (delegate as BaseDelegate<Any, *>).clickListener = SessionClickConsumer(sessionClickListener)
        }
        notifyDataSetChanged()
    }

    fun timezoneForSession(session: Session): ZoneId? {
        // The display-timezone provider takes precedence; the session's own timezone is used only
        // when no provider is set or it returns null.
        val timezone = timezoneProvider?.timezoneForSession(session)
        return timezone ?: session.timezone
    }

    override fun updateHeaderView(stickyHeaderLayout: StickyHeaderLayout, topVisibleSection: Int) {
        val textView = stickyHeaderLayout.findViewById<TextView>(R.id.header_text_view)
        // topVisibleSection must be a valid index into sections, and the cast assumes every
        // section header is a LocalDateTime.
        val sectionLocalDate = getSections()[topVisibleSection] as LocalDateTime
        textView.text = getHeaderDelegate().getHeaderTitle(sectionLocalDate)
    }

}
