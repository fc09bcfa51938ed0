/*
 * Binds a tweet row by copying the tweet's user and text into two text views, which are found once
 * when the holder is made and reused on every bind.
 */
package c.a.a.a.a.h0.d

import android.view.View
import android.widget.TextView
import com.brivivel.android.app.R
import com.brivivel.android.app.adapters.base.BaseViewHolderKt
import com.brivivel.android.app.adapters.guide.twitter.TwitterItem

class TweetViewHolder(itemView: View) : BaseViewHolderKt<TwitterItem.TweetItem>(itemView) {
    private val user: TextView = itemView.findViewById(R.id.tweet_user)
    private val text: TextView = itemView.findViewById(R.id.tweet_text)

    override fun onBind(data: TwitterItem.TweetItem) {
        user.text = data.tweet.user
        text.text = data.tweet.text
    }
}
