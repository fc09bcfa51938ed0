/*
 * Wraps an HTML string in immutable steps: each reshaping returns a new HtmlText, so calls chain,
 * for example trimming, then stripping images, then asSpanned. A null input becomes an empty
 * string.
 */
package com.brivivel.android.app.utils.html

import android.text.Spanned
import androidx.core.text.HtmlCompat

/** A piece of HTML, reshaped for the app's text views. */
class HtmlText(html: String?) {
    val htmlString: String = html ?: ""

    fun trimmingLeadingAndTrailingSpaces() = HtmlText(htmlString.replace(EDGE_SPACES, ""))

    fun strippingImages() = HtmlText(htmlString.replace(IMAGE, ""))

    /** Headers become bold paragraphs. */
    fun replacingHeaders() = HtmlText(htmlString.replace(HEADER_OPEN, "<p><b>").replace(HEADER_CLOSE, "</b></p>"))

    fun asSpanned(): Spanned = HtmlCompat.fromHtml(htmlString, HtmlCompat.FROM_HTML_MODE_COMPACT)

    private companion object {
        // Removes runs of whitespace, &nbsp; and <br>, <br/> or <br /> at either end only, so
        // "<br/>&nbsp;Hi <br>" becomes "Hi".
        val EDGE_SPACES = Regex("^(\\s|&nbsp;|<br\\s*/?>)+|(\\s|&nbsp;|<br\\s*/?>)+$", RegexOption.IGNORE_CASE)
        val IMAGE = Regex("<img[^>]*>", RegexOption.IGNORE_CASE)
        // Attributes of the opening tag are dropped with it, so "<h2 class=x>T</h2>" becomes
        // "<p><b>T</b></p>".
        val HEADER_OPEN = Regex("<h[1-6][^>]*>", RegexOption.IGNORE_CASE)
        val HEADER_CLOSE = Regex("</h[1-6]>", RegexOption.IGNORE_CASE)
    }
}
