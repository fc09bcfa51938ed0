/*
 * Compares two lists of LiveSwitchPresenter: the same userId means the same speaker, and any
 * difference under == marks that row changed.
 */
package com.brivivel.android.app.adapters.liveswitch

import com.brivivel.android.app.adapters.base.AbstractDiffEvaluator
import com.brivivel.liveswitch.LiveSwitchUser.LiveSwitchPresenter

class LiveSwitchSpeakersDiffEvaluator (
        oldItems: List<LiveSwitchPresenter>,
        newItems: List<LiveSwitchPresenter>
) : AbstractDiffEvaluator<LiveSwitchPresenter>(oldItems, newItems) {

    /**
     * Equal userIds pair rows even when their positions moved.
     */
    override fun areItemsTheSame(
            oldItemPosition: Int,
            newItemPosition: Int
    ): Boolean = oldItems[oldItemPosition].userId == newItems[newItemPosition].userId

    override fun areContentsTheSame(
            oldItemPosition: Int,
            newItemPosition: Int
    ): Boolean = oldItems[oldItemPosition] == newItems[newItemPosition]

}
