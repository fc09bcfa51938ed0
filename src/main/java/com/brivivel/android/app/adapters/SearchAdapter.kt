/*
 * Shows search results using the same six kinds of delegates as the favourites list, without
 * controllers. It adds an about-section delegate under view type 8. Registering an item click
 * listener also reaches that extra delegate.
 */
package com.brivivel.android.app.adapters

import android.content.Context
import androidx.core.util.Consumer
import com.brivivel.android.app.adapters.delegates.AboutSectionDelegate
import com.brivivel.android.app.adapters.delegates.AttendeeDelegate
import com.brivivel.android.app.adapters.delegates.ExhibitorDelegate
import com.brivivel.android.app.adapters.delegates.PlaceDelegate
import com.brivivel.android.app.adapters.delegates.SessionDelegate
import com.brivivel.android.app.adapters.delegates.SpeakerDelegate
import com.brivivel.android.app.adapters.delegates.SponsorDelegate
import com.brivivel.android.app.model.features.items.AboutSection

public class SearchAdapter(context: Context) : BaseFeatureItemsAdapter(context,
                                       SponsorDelegate.create(context),
                                       SpeakerDelegate.create(context),
                                       ExhibitorDelegate.create(context),
                                       SessionDelegate.searchingSession(context),
                                       PlaceDelegate.create(context),
                                       AttendeeDelegate.create(context)) {

    /**
     * Narrows the general listener to the typed Consumer the about-section delegate expects. Each
     * section is passed through unchanged.
     */
    class AboutSectionConsumer(private val consumer: Consumer<Any>) : Consumer<AboutSection> {
        override fun accept(t: AboutSection) {
            consumer.accept(t)
        }
    }

    /**
     * Declared above the init block, so it is already created when the block registers it. Kotlin
     * runs property initializers and init blocks in source order.
     */
    private val aboutSectionDelegate: AboutSectionDelegate = AboutSectionDelegate.create(context)

    init {
        delegatesManager.addDelegate(8, false, aboutSectionDelegate)
    }

    override fun setOnItemClickListener(listener: Consumer<Any>) {
        super.setOnItemClickListener(listener)
        // The superclass only wires its own delegates, so the extra delegate gets the listener
        // separately. Setting a new listener replaces the earlier wrapper.
        aboutSectionDelegate.clickListener = AboutSectionConsumer(listener)
    }
}
