/*
 * Binds a news row: the article's title always, its description through Utils.setValueOrHide, and
 * an image loaded with Picasso only when the item has an image URL.
 */
package app.adapters.guide

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.brivivel.android.app.R
import com.brivivel.android.app.adapters.base.BaseViewHolderKt
import com.brivivel.android.app.adapters.guide.NewsItem
import com.brivivel.android.app.utils.Utils
import com.brivivel.android.app.utils.images.PicassoProvider

class NewsViewHolder(itemView: View) : BaseViewHolderKt<NewsItem>(itemView) {
    private val image: ImageView = itemView.findViewById(R.id.news_image)

    override fun onBind(data: NewsItem) {
        itemView.findViewById<TextView>(R.id.news_title).text = data.article.title
        Utils.setValueOrHide(data.article.description, itemView.findViewById(R.id.news_description))
        // The visibility is set on every bind, so a recycled row that showed an image hides it
        // when the new item has none.
        image.visibility = if (data.imageUrl == null) View.GONE else View.VISIBLE
        data.imageUrl?.let { PicassoProvider.get().load(it).into(image) }
    }
}
