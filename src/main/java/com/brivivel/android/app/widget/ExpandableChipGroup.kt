/*
 * Lays out string labels as chips in a wrapping group and, while collapsed, shows only the chips
 * that fit within maxRowsCollapsed rows plus a trailing chip that counts the hidden ones. Setting
 * chipLabels rebuilds the chip list in updateChips, then computeVisibleChips marks each ChipHolder
 * visible or hidden from the chips' measured widths, and updateLayout adds or removes child views
 * to match those marks. The expanded flag is shared by these steps: tapping the count chip sets it
 * and shows every chip plus an optional hide chip, whose tap collapses the group again. A width
 * change triggers the same recompute from onSizeChanged.
 */
package com.brivivel.android.app.widget

import android.animation.Animator
import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.appcompat.view.ContextThemeWrapper
import androidx.core.view.children

import com.brivivel.android.app.R
import com.brivivel.android.app.utils.AnimationUtils
import com.google.android.material.chip.Chip
import com.google.android.material.chip.ChipGroup

/**
 * A custom [ChipGroup] that allows the chips to be limited to _n_ rows, restricting
 * the rest in a cloud.
 *
 * The content can be expanded to display all the (remaining) items by clicking on the last,
 * more label, chip.
 */
class ExpandableChipGroup
@JvmOverloads
constructor(
        context: Context,
        attrs: AttributeSet? = null,
        defStyleAttr: Int = R.attr.chipGroupStyle
) : ChipGroup(context, attrs, defStyleAttr) {

    interface OnItemClickListener {
        fun onItemClicked(index: Int, value: String)
    }

    var onItemClickListener: OnItemClickListener? = null

    // Int.MAX_VALUE puts no limit on rows; computeVisibleChips compares its running row count
    // against this value.
    private var maxRowsCollapsed = Int.MAX_VALUE

    /**
     * Set a formatter for creating the "more"/"show more" items labels
     */
    var moreLabelFormatter: SimpleMoreLabelFormatter = SimpleMoreLabelFormatter()

    /**
     * A strategy for creating chip instances
     */
    var chipBuilder: ChipBuilder = DefaultChipBuilder()
        set(value) {
            // Only the more chips and any chips created later come from the new builder; chips
            // already held in chipViewHolders are kept.
            field = value
            updateLayout(false)
        }

    private var chipHideTitle = ""

    var chipLabels : List<String> = emptyList()
        set(value) {
            // Order matters: the chips must exist before their visibility can be computed, and the
            // marks must be set before updateLayout applies them. Before the first layout
            // measuredWidth is 0, so computeVisibleChips returns at once and every new chip stays
            // marked visible until onSizeChanged.
            field = value
            updateChips()
            computeVisibleChips(measuredWidth, measuredHeight)
            updateLayout(false)
        }

    // shouldBeVisible is written by computeVisibleChips and read by updateLayout; the flag alone
    // never changes the view tree.
    data class ChipHolder(val chip: TextView, var shouldBeVisible: Boolean)

    private val chipViewHolders = mutableListOf<ChipHolder>()

    // Created on first use in updateLayout; being lazy, a later chipBuilder change does not
    // recreate it.
    private val showMoreChip: TextView by lazy {
        chipBuilder.createMoreChip(context, this)
    }

    private val hideChip: TextView by lazy {
        chipBuilder.createMoreChip(context, this)
    }

    // When true, every chip is shown and the hide chip may appear; the click listeners set in
    // updateLayout switch it.
    internal var expanded = false

    // Attributes fall back to the Material ChipGroup style; without a hideTitle value
    // chipHideTitle stays empty and updateLayout then never adds the hide chip.
    init {
        val styledAttrs = context.obtainStyledAttributes(
                attrs,
                R.styleable.ExpandableChipGroup,
                defStyleAttr,
                R.style.Widget_MaterialComponents_ChipGroup)
        maxRowsCollapsed = styledAttrs.getColor(R.styleable.ExpandableChipGroup_maxRowsCollapsed, maxRowsCollapsed)
        chipHideTitle = styledAttrs.getString(R.styleable.ExpandableChipGroup_hideTitle)?: chipHideTitle
        styledAttrs.recycle()
        isSingleLine = false
    }

    /**
     * A helper method that marks the children to-be-displayed in the cloud.
     * This method **doesn't** modify any views state.
     *
     * @param widthSpec the width of the layout
     * @param heightSpec the height of the layout
     */
    internal fun computeVisibleChips(widthSpec: Int, heightSpec: Int) {

        if (widthSpec == 0) return

        // Expanded mode ignores the row limit, so the width scan is skipped.
        if (expanded) {
            chipViewHolders.forEach { it.shouldBeVisible = true }
            return
        }

        val isRtl = layoutDirection == View.LAYOUT_DIRECTION_RTL
        val paddingStart = if (isRtl) paddingRight else paddingLeft
        val paddingEnd = if (isRtl) paddingLeft else paddingRight
        val paddingTop = paddingTop

        // Chip end positions are measured from the left edge including start padding, so the right
        // limit is the full width minus end padding. Callers pass measuredWidth or the new width
        // from onSizeChanged, both pixel sizes.
        val effectiveWidth = widthSpec - paddingEnd
        var currentRowsCount = 1
        var currentStartPosition = paddingStart

        chipViewHolders.forEachIndexed loop@{ index, chipViewHolder ->

            val lp: MarginLayoutParams = when (val layoutParams = chipViewHolder.chip.layoutParams) {
                is MarginLayoutParams -> layoutParams
                else -> MarginLayoutParams(0, 0)
            }

            val startMargin = lp.marginStart
            val endMargin = lp.marginEnd

            val chipStartPos = currentStartPosition + startMargin

            // Relies on the chip's last measured width; a chip that has not been measured yet
            // counts as 0 wide.
            val chipEndPos = chipStartPos + chipViewHolder.chip.measuredWidth

            if (chipEndPos > effectiveWidth) {

                //chip doesn't fit here

                val spacingVertical = this.chipSpacingVertical //spacing between rows

                // On the last permitted row an overflowing chip hides the one before it, leaving
                // room for the count chip. Example: maxRowsCollapsed 2 and chip 5 not fitting on
                // row 2 hides chip 4, while chip 5 moves to row 3 and is hidden below. The index -
                // 1 > 0 check keeps chips 0 and 1 from being hidden this way.
                if (currentRowsCount == this.maxRowsCollapsed && (index - 1) > 0) {
                    //hide the previous chip to make room for the more chip
                    chipViewHolders[index - 1].shouldBeVisible = false
                }

                currentRowsCount += 1

                // The chip that overflowed becomes the first chip of the new row; its width is
                // added from paddingStart at the end of this iteration.
                currentStartPosition = paddingStart
            }

            // update the chip visibility and its row index
            chipViewHolder.shouldBeVisible = currentRowsCount <= this.maxRowsCollapsed
            // Stores the zero-based row on the chip's view under R.id.row_index_key.
            chipViewHolder.chip.setTag(R.id.row_index_key, currentRowsCount - 1)

            val effectiveChipHeight = chipViewHolder.chip.measuredHeight

            val effectiveChipWidth = chipViewHolder.chip.measuredWidth + (startMargin + endMargin)

            // Example: start 16, chip 100 wide with margins 4 and 4, horizontal spacing 8 gives a
            // next start of 16 + 108 + 8 = 132.
            currentStartPosition += effectiveChipWidth + this.chipSpacingHorizontal
        }
    }

    // Existing chips are reused; missing ones are built by chipBuilder and start visible, extra
    // ones are dropped from the end.
    private fun ensureNumberOfChipsEqualsNumberOfLabels() {
        //make sure you have the same number of chips and tags
        while (chipViewHolders.size < chipLabels.size) {
            chipBuilder.createNormalChip(context, this).let { newChip ->
                chipViewHolders.add(ChipHolder(newChip, true))
            }
        }
        while (chipViewHolders.size > chipLabels.size) {
            chipViewHolders.removeAt(chipViewHolders.size - 1)
        }
    }

    // Compares by identity (===); returning from the lambda does not stop the scan, but the result
    // is true once any child matches.
    private fun ViewGroup.isViewAttached(view: View): Boolean {
        var attached = false
        this.children.forEach {
            if (it === view) {
                attached = true
                return@forEach
            }
        }
        return attached
    }

    private fun addIfNotAdded(view: View, animate: Boolean) {
        if (!isViewAttached(view)){
            if (animate) {
                // Starts transparent so the 300 ms fade after addView runs from invisible to
                // opaque.
                view.alpha = 0f
            }
            addView(view)
            if (animate) {
                AnimationUtils.changeAlpha(view, 0f, 1f).let { animator ->
                    animator.duration = 300
                    animator.start()
                }
            }
        }
    }

    private fun removeIfAdded(view: View, animate: Boolean) {
        if (isViewAttached(view)){
            if (animate) {
                AnimationUtils.changeAlpha(view, 1f, 0f).let { animator ->
                    animator.addListener(object : Animator.AnimatorListener {
                        override fun onAnimationRepeat(animation: Animator) {
                        }

                        override fun onAnimationCancel(animation: Animator) {
                        }

                        override fun onAnimationEnd(animation: Animator) {
                            // With animation the view stays a child, and so still counts as
                            // attached, until the fade ends.
                            removeView(view)
                        }

                        override fun onAnimationStart(animation: Animator) {
                        }

                    })
                    animator.duration = 300
                    animator.start()
                }
            } else {
                removeView(view)
            }
        }
    }

    private fun removeIfNotLast(view: View) {
        if (isViewAttached(view)){
            // Removing a view that is not the last child lets the later addIfNotAdded append it at
            // the end; if it is already last, it stays and is not faded in again.
            if (getChildAt(childCount-1)!=view) removeView(view)
        }
    }

    /**
     * Updates the visual representation of the chip list with content
     * that is already set up in the child list and the assigned labels of this class.
     */
    private fun updateChips() {
        // Clears every child, including the count and hide chips, so updateLayout can add them
        // back in list order.
        removeAllViews()
        ensureNumberOfChipsEqualsNumberOfLabels()
        chipLabels.indices.forEach { idx ->
            chipViewHolders[idx].chip.text = chipLabels[idx]
            // Label chips are not clickable; only the count and hide chips get click listeners.
            chipViewHolders[idx].chip.isClickable = false
        }
    }

    /**
     * Applies the content of [chipViewHolders] to the children of the layout
     * adding/removing [hideChip] and [showMoreChip] where is needed
     */
    internal fun updateLayout(animate:Boolean) {
        var hiddenItemsCount = 0

        // Drops the control chip of the other state first so it does not stay next to the label
        // chips.
        if (expanded) {
            removeIfAdded(showMoreChip, animate)
        } else {
            removeIfAdded(hideChip, animate)
        }

        chipViewHolders.forEach { holder ->
            if (holder.shouldBeVisible) {
                // addView appends, so a chip that becomes visible again is placed after the chips
                // that are already attached.
                addIfNotAdded(holder.chip, animate)
            } else {
                removeIfAdded(holder.chip, animate)
                hiddenItemsCount++
            }
        }

        if (expanded) {
            if (chipHideTitle.isNotEmpty()) {
                // The hide chip is reattached last, after all visible label chips.
                removeIfNotLast(hideChip)
                hideChip.text = chipHideTitle
                hideChip.setOnClickListener {
                    expanded = false
                    computeVisibleChips(measuredWidth, measuredHeight)
                    updateLayout(true)
                }
                addIfNotAdded(hideChip, animate)
            }
        } else {
            if (hiddenItemsCount > 0) {
                removeIfNotLast(showMoreChip)
                // hiddenItemsCount is the number of label chips marked hidden; with
                // SimpleMoreLabelFormatter, 10 labels of which 7 fit give "+3".
                showMoreChip.text = moreLabelFormatter.moreLabelText(hiddenItemsCount)
                showMoreChip.setOnClickListener {
                    expanded = true
                    computeVisibleChips(measuredWidth, measuredHeight)
                    updateLayout(true)
                    // Runs after the animated relayout and leaves the group without a
                    // LayoutTransition from then on.
                    layoutTransition = null
                }
                addIfNotAdded(showMoreChip, animate)
            }
        }
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        //if the width of the layout does not change then the visible chips are not recomputed
        if (w != oldw) {
            computeVisibleChips(w, h)
            updateLayout(false)
        }
    }

    override fun setSingleLine(id: Int) {
        //NOOP
    }

    // Calls to enable single-line mode are ignored, so the wrapping layout that
    // computeVisibleChips assumes is not switched off through these setters.
    override fun setSingleLine(singleLine: Boolean) {
        //NOOP
    }

    interface MoreLabelFormatter {
        fun moreLabelText(moreItems: Int): String
    }

    class SimpleMoreLabelFormatter : MoreLabelFormatter {
        override fun moreLabelText(moreItems: Int): String {
            // Prefixes the hidden count with a plus sign, e.g. 4 becomes "+4".
            return "+$moreItems"
        }
    }

    interface ChipBuilder {
        fun createNormalChip(context: Context, parent: ViewGroup):TextView
        fun createMoreChip(context: Context, parent: ViewGroup):TextView
    }

    // Both chip kinds are plain Chip instances wrapped in the Material light theme, so the count
    // chip looks like the label chips.
    class DefaultChipBuilder : ChipBuilder {
        override fun createNormalChip(context: Context, parent: ViewGroup): TextView {
            val wrapper = ContextThemeWrapper(context, R.style.Theme_MaterialComponents_Light)
            return Chip(wrapper, null)
        }

        override fun createMoreChip(context: Context, parent: ViewGroup): TextView {
            val wrapper = ContextThemeWrapper(context, R.style.Theme_MaterialComponents_Light)
            return Chip(wrapper, null)
        }
    }

}
