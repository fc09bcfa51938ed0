/*
 * Binds an HTML description inside an ExpandablePanel that can start collapsed or expanded and
 * expands on click. onBind loads the HTML, applies the show-more mode, sets the initial state and
 * wires the click handler. onExpand fades out the show-more view and moves clickability from the
 * panel to the web view.
 */
package com.brivivel.android.app.adapters.guide.details

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.ObjectAnimator
import android.view.View

import com.brivivel.android.app.R
import com.brivivel.android.app.adapters.base.BaseViewHolderKt
import com.brivivel.android.app.utils.AnimationUtils
import com.brivivel.android.app.utils.binding.bindView
import com.brivivel.android.app.widget.ExpandablePanel
import com.brivivel.android.app.widget.FrameWebView

class DescriptionViewHolder(itemView: View):
        BaseViewHolderKt<DetailsItem.DescriptionItem>(itemView) {

    /**
     * Decides who handles a panel click. If it returns true, the owner took over and nothing
     * expands in place. If it returns false or is null, the panel expands here.
     */
    var onShowFullDescription : (() -> Boolean)? = null
    // <editor-fold desc="Views">
    private val descriptionView : FrameWebView by bindView(R.id.description_view)
    private val expandablePanelView : ExpandablePanel by bindView(R.id.expandable_description_layout)
    private val showMoreView : View by bindView(R.id.description_show_more)
    // </editor-fold>

    override fun onBind(data: DetailsItem.DescriptionItem) {
        descriptionView.loadHtml(data.description.htmlString)
        // The web view takes clicks only when the text is expanded or the panel cannot expand.
        // Otherwise clicks reach the panel.
        descriptionView.isClickable = data.expanded || !expandablePanelView.isExpandable
        expandablePanelView.setShowMoreMode(data.shadowMode, data.showMoreMode)
        if (data.expanded) {
            expandablePanelView.expand(false)
        } else {
            expandablePanelView.collapse(false)
        }
        expandablePanelView.setOnClickListener {
            // Under alwaysShown a click expands even when the panel reports it is not expandable.
            // Otherwise a non-expandable panel just stops taking clicks.
            if (expandablePanelView.isExpandable ||
                    data.showMoreMode == ExpandablePanel.ShowMoreMode.alwaysShown) {
                if (onShowFullDescription?.invoke() != true) {
                    expandablePanelView.expand()
                    onExpand()
                }
            } else {
                expandablePanelView.setClickable(false) // disable expanding
            }
        }
        // An item that is already expanded leaves the panel unclickable, so clicks go to the
        // description.
        expandablePanelView.setClickable(!data.expanded)


        // Handle twofaced Show more
        val showMore = expandablePanelView.isExpandable && !data.expanded ||
                data.showMoreMode == ExpandablePanel.ShowMoreMode.alwaysShown
        // Show more is visible while a collapsed panel can still expand. Under alwaysShown it is
        // visible whatever the expansion state.
        showMoreView.visibility = if (showMore) View.VISIBLE else View.GONE
    }

    fun onExpand() {
        showMoreView.apply {
            val fadeOut = AnimationUtils.fadeOut(this)
            fadeOut.duration = 300
            fadeOut.addListener(object : AnimatorListenerAdapter() {
                override fun onAnimationEnd(animation: Animator) {
                    // Hiding the view and resetting alpha to 1 means a later bind that shows it
                    // again draws it fully opaque.
                    visibility = View.GONE
                    setAlpha(1f)
                }
            })
            fadeOut.start()
        }
        // The panel no longer expands on click; the description takes the clicks
        expandablePanelView.isClickable = false
        descriptionView.isClickable = true
    }

}
