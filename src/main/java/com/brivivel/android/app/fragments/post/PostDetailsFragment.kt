/*
 * Shows one timeline post. It watches the whole local timeline and draws the item whose content id
 * matches the id in the params, using the showPost renderer from the timeline screen. The
 * subscription lasts from view creation to view destruction.
 */
package com.brivivel.android.app.fragments.post

import android.os.Bundle
import android.view.View
import com.brivivel.android.app.R
import com.brivivel.android.app.dagger.components.AppStageComponent
import com.brivivel.android.app.fragments.TimeLineFragment.Companion.showPost
import com.brivivel.android.app.fragments.base.BaseAppFragmentKt
import com.brivivel.android.app.fragments.contentId
import com.brivivel.android.app.fragments.text
import com.brivivel.android.app.providers.timeline.LocalTimelineManager
import com.brivivel.android.app.ui.navigation.params.PostDetailsParams
import com.brivivel.android.app.utils.AppStageInjectable
import javax.inject.Inject
import rx.Subscription
import rx.android.schedulers.AndroidSchedulers
import timber.log.Timber

/** One post or photo of the timeline ([PostDetailsParams]); its likes open who liked it. */
class PostDetailsFragment : BaseAppFragmentKt(), AppStageInjectable {
    @Inject
    lateinit var timelineManager: LocalTimelineManager

    private var subscription: Subscription? = null

    override fun getLayoutResource() = R.layout.item_timeline_post

    override fun injectMembers(component: AppStageComponent) = component.inject(this)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val postId = params<PostDetailsParams>().postId
        subscription = timelineManager.timeline()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ items -> items.firstOrNull { it.contentId == postId }?.let { showPost(view, it, it.text) } },
                        { Timber.w(it, "Post %s not loaded", postId) })
    }

    override fun onDestroyView() {
        // Unsubscribing with the view stops later emissions from drawing into a destroyed view.
        subscription?.unsubscribe()
        super.onDestroyView()
    }
}
