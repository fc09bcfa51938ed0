/*
 * Binds an organization's website, phone and e-mail rows, hiding each blank one, plus a
 * full-contact row; every tap reaches one listener as a value and its kind.
 */
package com.brivivel.android.app.adapters.guide.details

import android.view.View
import com.brivivel.android.app.R
import com.brivivel.android.app.adapters.base.BaseViewHolderKt

/** The organization's website, phone and e-mail, and its full contacts. */
class SocialViewHolder(itemView: View) : BaseViewHolderKt<DetailsItem.SocialItem>(itemView) {
    private var listener: ((String, DetailsItem.SocialItem.Type) -> Unit)? = null
    /**
     * Each row view is looked up once, at construction, and paired with its kind.
     */
    private val views = listOf(R.id.social_website to DetailsItem.SocialItem.Type.WEBSITE, R.id.social_phone to DetailsItem.SocialItem.Type.PHONE,
            R.id.social_email to DetailsItem.SocialItem.Type.EMAIL).map { (id, type) -> itemView.findViewById<View>(id) to type }

    fun setOnClick(listener: ((String, DetailsItem.SocialItem.Type) -> Unit)?) {
        this.listener = listener
    }

    override fun onBind(data: DetailsItem.SocialItem) {
        for ((view, type) in views) {
            // Any kind other than website or phone reads the e-mail; only these three kinds are in
            // views.
            val value = when (type) {
                DetailsItem.SocialItem.Type.WEBSITE -> data.websiteUrl
                DetailsItem.SocialItem.Type.PHONE -> data.phone
                else -> data.email
            }
            view.visibility = if (value.isBlank()) View.GONE else View.VISIBLE
            // The listener is read at tap time, so one set after binding still gets taps.
            view.setOnClickListener { listener?.invoke(value, type) }
        }
        itemView.findViewById<View>(R.id.social_full_contact).setOnClickListener {
            // The value is empty here, so the receiver must go by the kind.
            listener?.invoke("", DetailsItem.SocialItem.Type.FULL_CONTACT)
        }
    }
}
