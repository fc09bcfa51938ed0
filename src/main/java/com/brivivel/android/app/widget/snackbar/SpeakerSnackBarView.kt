/*
 * A card used as snackbar content that inflates its own child layout and implements
 * ContentViewCallback, so the transient bar can fade it in and out with the delay and duration it
 * supplies. Callers attach close and link actions to the two buttons from that layout.
 */
package com.brivivel.android.app.widget.snackbar

import android.content.Context
import android.util.AttributeSet
import android.view.View
import androidx.cardview.widget.CardView
import com.brivivel.android.app.R
import com.brivivel.android.app.utils.AnimationUtils
import com.brivivel.android.app.utils.binding.bindView
import com.google.android.material.snackbar.ContentViewCallback

class SpeakerSnackBarView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : CardView(context, attrs, defStyleAttr), ContentViewCallback {

    /**
     * Both ids must exist in the layout that init inflates into this card.
     */
    private val linkButton by bindView<View>(R.id.speaker_button_link)
    private val closeButton by bindView<View>(R.id.speaker_button_close)

    init {
        // Passing this as the root attaches the inflated children directly to the card.
        inflate(getContext(), R.layout.layout_snackbar_session_speaker, this)
    }

    /**
     * The bar passes its delay and duration as Ints, which are widened to Long for the animation.
     */
    override fun animateContentIn(delay: Int, duration: Int) {
        AnimationUtils.fadeIn(this).apply {
            startDelay = delay.toLong()
            this.duration = duration.toLong()
        }.start()
    }

    override fun animateContentOut(delay: Int, duration: Int) {
        AnimationUtils.fadeOut(this).apply {
            startDelay = delay.toLong()
            this.duration = duration.toLong()
        }.start()
    }

    /**
     * setOnClickListener replaces any earlier listener, so the latest callback wins.
     */
    fun setOnClose(onClose: () -> Unit) {
        closeButton.setOnClickListener { onClose() }
    }

    fun setOnLink(onLink: () -> Unit) {
        linkButton.setOnClickListener { onLink() }
    }
}
