package com.brivivel.android.app.adapters.delegates

import android.content.Context
import com.brivivel.android.app.utils.TimeUtils
import org.threeten.bp.LocalDateTime

// Formats the local time once per value and reuses the cached title afterwards.
internal class CachedTimeTitleFormatter(
        private val titleCache: MutableMap<LocalDateTime, CharSequence>,
        private val context: Context
) : Function1<LocalDateTime, CharSequence> {
    override fun invoke(localTime: LocalDateTime): CharSequence {
        // getOrPut formats a value only the first time it is requested. The map gains one entry
        // per distinct time and is never cleared.
        return titleCache.getOrPut(localTime) { TimeUtils.formatLocalTime(context, localTime) }
    }
}
