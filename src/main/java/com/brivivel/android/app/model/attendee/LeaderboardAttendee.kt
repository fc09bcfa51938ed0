package com.brivivel.android.app.model.attendee

/** An attendee's place on the event's leaderboard. */
class LeaderboardAttendee(val attendee: Attendee, val points: Int)
