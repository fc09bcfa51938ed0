package com.brivivel.android.app.widget

import android.content.Context
import android.util.AttributeSet
import android.webkit.WebView
import android.widget.FrameLayout
import com.brivivel.android.app.utils.Utils

/** A web view showing a piece of HTML in the app's text style. */
class FrameWebView(context: Context, attrs: AttributeSet?) : FrameLayout(context, attrs) {
    private val webView = WebView(context)

    init {
        addView(webView, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT))
    }

    fun loadHtml(html: String) {
        webView.loadDataWithBaseURL(null, Utils.createStyledHtml(context, html, false), "text/html", "UTF-8", null)
    }
}
