/*
 * Supplies advertisement lists for one exhibitor or sponsor as a Flow. Each emission of the
 * sponsor ads dataset is unwrapped, filtered to the given target, stripped of hidden ads, and
 * rebuilt so its entities point at that target. Hidden targets are read from the briefcase state
 * on each dataset emission, so a change to briefcases alone does not trigger a new emission.
 */
package com.brivivel.android.app.providers.datasets

import com.brivivel.android.app.data.reductor.meta.Briefcases
import com.brivivel.android.app.model.ads.AdsTarget
import com.brivivel.android.app.model.ads.Advertisement
import com.brivivel.android.app.model.briefcase.AdsHideBriefcase
import com.brivivel.android.app.model.features.items.Exhibitor
import com.brivivel.android.app.model.features.items.Sponsor
import com.brivivel.android.app.utils.asFlow
import com.yheriatovych.reductor.Cursor
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.map

class AdsProvider(
        private val briefcaseCursor: Cursor<Briefcases.State>,
        private val adsReactiveDataset: SponsorAdsReactiveDataset
) {

    fun exhibitorAdsFlow(exhibitor: Exhibitor): Flow<List<Advertisement>> = getAdsFlow(exhibitor)

    fun sponsorAdsFlow(sponsor: Sponsor): Flow<List<Advertisement>> = getAdsFlow(sponsor)

    private fun getAdsFlow(adsTarget: AdsTarget): Flow<List<Advertisement>> {
        return adsReactiveDataset.updates.asFlow()
                .map { adsOptionalList -> adsOptionalList.orElse(emptyList()) }
                .map { ads ->
                    val hiddenAds = getHiddenAds()
                    // An ad is kept only if its targetId matches the target, that id is not among
                    // the user-hidden target ids, and its own hidden status is false; because the
                    // first two checks test the same id, hiding the target removes all of its ads.
                    ads.filter { advertisement ->
                        (advertisement.targetId() == adsTarget.id
                                && !hiddenAds.contains(advertisement.targetId())
                                && !advertisement.hidden().status())
                    }.map {
                        // Each kept ad is copied with entities rebuilt from its default target
                        // node plus the requested target.
                        it.toBuilder()
                                .entities(
                                        Advertisement.Entities.create(
                                                it.entities().defaultTargetNode(),
                                                adsTarget
                                        )
                                )
                                .build()
                    }
                }
    }

    // Target ids of ads the user has hidden
    internal fun getHiddenAds() = briefcaseCursor.getState().briefcases()
            .filterIsInstance(AdsHideBriefcase::class.java).map { briefcase -> briefcase.attrs().targetId() }

}
