/*
 * Adapts a Consumer of Session to any item type by casting each accepted item to Session, which
 * throws for any other type.
 */
package com.brivivel.android.app.adapters.guide.schedule

import androidx.core.util.Consumer

import com.brivivel.android.app.model.features.items.Session

class SessionClickConsumer<T>(val consumer: Consumer<Session>) : Consumer<T> {
    override fun accept(t: T) {
        consumer.accept(t as Session)
    }

}
