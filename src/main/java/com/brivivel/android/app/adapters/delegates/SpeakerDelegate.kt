package com.brivivel.android.app.adapters.delegates

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import com.brivivel.android.app.R
import com.brivivel.android.app.model.features.items.Speaker

/** Speaker rows. */
class SpeakerDelegate(private val context: Context) : BaseGuideDelegate<Speaker, BaseFollowableViewHolder>(Speaker::class.java) {

    override fun onCreateViewHolder(parent: ViewGroup) =
            BaseFollowableViewHolder(LayoutInflater.from(context).inflate(R.layout.adapter_item_guide, parent, false))

    override fun bindItem(holder: BaseFollowableViewHolder, item: Speaker) {
        BaseFollowableViewHolder.setText(holder.titleTextView, item.name)
        BaseFollowableViewHolder.setText(holder.subtitleTextView, item.position)
    }

    companion object {
        @JvmStatic
        fun create(context: Context) = SpeakerDelegate(context)
    }
}
