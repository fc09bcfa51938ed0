package com.brivivel.android.app.model.timeline.quickpoll

import com.brivivel.android.app.model.Hidden
import rx.functions.Func1

/** A live poll of a session. */
class Poll(val id: String, val question: String, private val hidden: Hidden = Hidden.shown()) {
    fun hidden(): Hidden = hidden
}

object PollDataUtils {
    /** Polls the moderators did not hide. */
    @JvmField
    val nonHidden = Func1<Poll, Boolean> { !it.hidden().status() }
}
