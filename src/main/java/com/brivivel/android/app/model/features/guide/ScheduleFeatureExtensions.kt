/*
 * Lazily yields every session, day by day in list order.
 */
package com.brivivel.android.app.model.features.guide

import com.brivivel.android.app.model.features.items.Session

fun ScheduleFeature.allSessions(): Sequence<Session> = days().asSequence().flatMap { it.sessions().asSequence() }
