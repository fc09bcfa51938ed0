/*
 * Guide list screens for exhibitors, sponsors and speakers share one click handler and differ only
 * in three hooks: the feature type key, the row delegate they give to a grouped adapter, and how
 * they pull the items out of the loaded feature. A tapped row comes back through onItemClick.
 * Exhibitors and sponsors are routed to their profile content, and anything else is only logged.
 */
package com.brivivel.android.app.fragments.guide.list

import com.brivivel.android.app.adapters.GroupedItemsAdapter
import com.brivivel.android.app.adapters.delegates.ExhibitorDelegate
import com.brivivel.android.app.adapters.delegates.SpeakerDelegate
import com.brivivel.android.app.adapters.delegates.SponsorDelegate
import com.brivivel.android.app.dagger.components.AppStageComponent
import com.brivivel.android.app.fragments.base.SearchableFeatureFragment
import com.brivivel.android.app.model.features.base.Feature
import com.brivivel.android.app.model.features.guide.list.ExhibitorsFeature
import com.brivivel.android.app.model.features.guide.list.SpeakersFeature
import com.brivivel.android.app.model.features.guide.list.SponsorsFeature
import com.brivivel.android.app.model.features.items.Exhibitor
import com.brivivel.android.app.model.features.items.Sponsor
import com.brivivel.android.app.ui.navigation.ContentTypes
import com.brivivel.android.app.ui.navigation.SwitcherParams
import com.brivivel.android.app.ui.navigation.params.ExhibitorParams
import com.brivivel.android.app.ui.navigation.params.SponsorParams
import timber.log.Timber

/** The list screens of the guide features. A row opens its profile (speakers have none yet). */
abstract class GuideListFragment : SearchableFeatureFragment() {
    /**
     * Dispatches on the runtime type of the clicked item, not on which screen is showing. A
     * speaker row, or any other item, falls to the log branch, so the list stays where it is.
     */
    override fun onItemClick(item: Any) {
        when (item) {
            is Exhibitor -> contentSwitcher().switchContent(SwitcherParams.create(ContentTypes.EXHIBITOR, ExhibitorParams.create(item)))
            is Sponsor -> contentSwitcher().switchContent(SwitcherParams.create(ContentTypes.SPONSOR, SponsorParams.create(item)))
            else -> Timber.d("Profile of %s: no profile screen yet", item)
        }
    }
}

class ExhibitorsFragment : GuideListFragment() {
    /**
     * Key of the feature this screen lists; it has to match the feature class that itemsOf casts
     * to.
     */
    override fun getFeatureType() = "exhibitors"

    override fun createAdapter() = GroupedItemsAdapter(requireContext(), ExhibitorDelegate.create(requireContext()))

    /**
     * The cast expects the feature loaded for the "exhibitors" type; a feature of another class
     * would throw ClassCastException here.
     */
    override fun itemsOf(feature: Feature) = (feature as ExhibitorsFeature).exhibitors()

    override fun injectMembers(component: AppStageComponent) = component.inject(this)
}

class SponsorsFragment : GuideListFragment() {
    override fun getFeatureType() = "sponsors"

    override fun createAdapter() = GroupedItemsAdapter(requireContext(), SponsorDelegate.create(requireContext()))

    /**
     * The same cast rule as for exhibitors: only a SponsorsFeature passes.
     */
    override fun itemsOf(feature: Feature) = (feature as SponsorsFeature).sponsors()

    override fun injectMembers(component: AppStageComponent) = component.inject(this)
}

class SpeakersFragment : GuideListFragment() {
    override fun getFeatureType() = "speakers"

    override fun createAdapter() = GroupedItemsAdapter(requireContext(), SpeakerDelegate.create(requireContext()))

    /**
     * Only a SpeakersFeature passes this cast. Its rows still open nothing when tapped, because
     * onItemClick has no speaker branch.
     */
    override fun itemsOf(feature: Feature) = (feature as SpeakersFeature).speakers()

    override fun injectMembers(component: AppStageComponent) = component.inject(this)
}
