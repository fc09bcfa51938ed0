/*
 * Shows the exhibitor's call-to-action button with the item's label and reports the item's link
 * through onClick when the button is tapped.
 */
package com.brivivel.android.app.adapters.guide.details

import android.view.View

import com.brivivel.android.app.R
import com.brivivel.android.app.adapters.base.BaseViewHolderKt
import com.brivivel.android.app.utils.binding.bindView
import com.google.android.material.button.MaterialButton

class GetStartedViewHolder(itemView: View) : BaseViewHolderKt<DetailsItem.GetStartedItem>(itemView) {

    var onClick: ((String) -> Unit)? = null

    private val getStartedButton: MaterialButton by bindView(R.id.get_started)

    override fun onBind(data: DetailsItem.GetStartedItem) {
        getStartedButton.text = data.label
        // A new listener is set on every bind. It reads holder.onClick only at click time, so
        // onClick may be assigned after binding, and a null onClick makes the tap do nothing.
        getStartedButton.setOnClickListener(GetStartedClickListener(data, this))
    }

    class GetStartedClickListener(
            val item: DetailsItem.GetStartedItem,
            val holder: GetStartedViewHolder) : View.OnClickListener {
        override fun onClick(view: View?) {
            holder.onClick?.invoke(item.link)
        }
    }
}
