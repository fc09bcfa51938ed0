/*
 * Stand-in for the Zoom Video SDK's meeting session: meetings live in memory, and their
 * participants are the users who joined them in this process.
 */
package com.brivivel.zoom

object ZoomMeeting {
    private val users = HashMap<String, MutableList<Long>>()
    private val listeners = HashMap<String, MutableSet<(List<Long>) -> Unit>>()
    private var lastUserId = 0L

    /** Joins [meetingId] as a new user, whose id it returns; [onUsers] gets the user ids now and on each change. */
    fun join(meetingId: String, onUsers: (List<Long>) -> Unit): Long {
        val userId = ++lastUserId
        listeners.getOrPut(meetingId) { LinkedHashSet() }.add(onUsers)
        users.getOrPut(meetingId) { ArrayList() }.add(userId)
        changed(meetingId)
        return userId
    }

    fun leave(meetingId: String, userId: Long, onUsers: (List<Long>) -> Unit) {
        listeners[meetingId]?.remove(onUsers)
        users[meetingId]?.remove(userId)
        changed(meetingId)
    }

    private fun changed(meetingId: String) {
        val now = users[meetingId].orEmpty().toList()
        listeners[meetingId].orEmpty().toList().forEach { it(now) }
    }
}
