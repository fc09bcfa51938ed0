/*
 * Wraps the polls the backend lists; empty when none are given.
 */
package com.brivivel.android.app.model

import com.brivivel.android.app.model.timeline.quickpoll.Poll

class PollsListResponse(@JvmField val items: List<Poll> = emptyList())
