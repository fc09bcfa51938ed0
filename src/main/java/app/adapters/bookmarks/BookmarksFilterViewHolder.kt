/*
 * Shows one bookmarks filter option as a checkable row. The title is followed by its count in
 * steel-coloured parentheses, the check mark follows the item's checked flag, and a steel-tinted
 * feature icon sits at the start edge at a fixed size.
 */
package app.adapters.bookmarks

import android.text.SpannableStringBuilder
import android.view.View
import android.widget.CheckedTextView
import androidx.core.content.ContextCompat
import com.brivivel.android.app.adapters.base.BaseViewHolderKt
import com.brivivel.android.app.fragments.bookmarks.BookmarksFilterItem
import com.brivivel.android.app.utils.FeaturesUtils
import com.brivivel.android.app.utils.Utils
import com.brivivel.android.app.utils.dpToPx
import com.brivivel.conf22cwye.R

class BookmarksFilterViewHolder(itemView: View) : BaseViewHolderKt<BookmarksFilterItem>(itemView) {
    /**
     * Lazy, so the colour is looked up once per holder, on its first bind.
     */
    val steelColor by lazy { ContextCompat.getColor(itemView.context, R.color.steel) }
    val iconSize = 24.dpToPx()

    override fun onBind(data: BookmarksFilterItem) {
        (itemView as CheckedTextView).apply {
            text = SpannableStringBuilder(data.title)
                    .append(Utils.textTint(" (${data.count})", steelColor))
            isChecked = data.checked

            val icon = Utils.tintedDrawable(context, FeaturesUtils.getIconResource(context, data.iconId), steelColor)
            // setCompoundDrawablesRelative does not size the drawable, so bounds are set here;
            // every icon becomes a 24 dp square whatever its own size.
            icon.setBounds(0, 0, iconSize, iconSize)
            setCompoundDrawablesRelative(icon, null, null, null)
        }
    }

}
