/*
 * Lists an organization's sponsored posts as text rows, and each row opens its target link in a
 * browser. It follows the app config updates, looks the organization id up among sponsors first
 * and then among exhibitors, and collects that organization's ads flow. flatMapLatest drops the
 * previous ads flow each time the config changes. The coroutine runs in a main scope that is
 * cancelled with the view.
 */
package com.brivivel.android.app.fragments.guide

import android.os.Bundle
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.brivivel.android.app.R
import com.brivivel.android.app.dagger.components.AppStageComponent
import com.brivivel.android.app.fragments.base.BaseAppFragmentKt
import com.brivivel.android.app.model.ads.Advertisement
import com.brivivel.android.app.model.features.guide.list.ExhibitorsFeature
import com.brivivel.android.app.model.features.guide.list.SponsorsFeature
import com.brivivel.android.app.providers.datasets.AdsProvider
import com.brivivel.android.app.providers.datasets.AppConfigsProvider
import com.brivivel.android.app.ui.navigation.ParametrizedFragment
import com.brivivel.android.app.ui.navigation.params.SponsoredPostsParams
import com.brivivel.android.app.utils.AppStageInjectable
import com.brivivel.android.app.utils.IntentUtils
import javax.inject.Inject
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.cancel
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.flow.emptyFlow
import kotlinx.coroutines.flow.flatMapLatest
import kotlinx.coroutines.flow.mapNotNull
import kotlinx.coroutines.launch

/** An organization's sponsored posts, by title; a post opens its link. */
class SponsoredPostsFragment : BaseAppFragmentKt(), AppStageInjectable, ParametrizedFragment {
    @Inject
    lateinit var appConfigsProvider: AppConfigsProvider

    @Inject
    lateinit var adsProvider: AdsProvider

    private val scope = MainScope()

    override fun getLayoutResource() = R.layout.fragment_sponsored_posts

    override fun getParams(): SponsoredPostsParams = params()

    override fun injectMembers(component: AppStageComponent) = component.inject(this)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        val list = view.findViewById<LinearLayout>(R.id.sponsored_posts)
        val id = getParams().organizationId
        scope.launch {
            // Configs with null features are skipped. An id that matches neither a sponsor nor an
            // exhibitor gives a flow that emits nothing, so the rows stay as last drawn.
            appConfigsProvider.appConfigUpdatesFlow().mapNotNull { it.appConfig()?.data()?.features() }.flatMapLatest { features ->
                features.filterIsInstance<SponsorsFeature>().flatMap { it.sponsors() }.firstOrNull { it.id == id }?.let(adsProvider::sponsorAdsFlow)
                        ?: features.filterIsInstance<ExhibitorsFeature>().flatMap { it.exhibitors() }.firstOrNull { it.id == id }?.let(adsProvider::exhibitorAdsFlow)
                        ?: emptyFlow<List<Advertisement>>()
            }.collect { ads ->
                list.removeAllViews()
                // Each emission rebuilds the rows from scratch after removeAllViews.
                ads.forEach { ad ->
                    list.addView(TextView(requireContext()).apply {
                        text = ad.title()
                        // setPadding takes pixels, so the spacing changes with screen density.
                        setPadding(32, 32, 32, 32)
                        // The link is read from the ad's default target node when the row is
                        // tapped.
                        setOnClickListener { IntentUtils.openBrowser(requireContext(), ad.entities().defaultTargetNode()) }
                    })
                }
            }
        }
    }

    override fun onDestroyView() {
        scope.cancel()
        super.onDestroyView()
    }
}
