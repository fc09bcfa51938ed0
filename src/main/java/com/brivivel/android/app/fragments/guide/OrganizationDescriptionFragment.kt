/*
 * Shows an HTML description passed in the fragment arguments inside a WebView, under a toolbar
 * colored from the injected appearance cursor. injectMembers must fill colorsCursor before
 * onViewCreated, which runs setupToolbar and then setupContent. setupContent reads the
 * OrganizationDescriptionParams stored under "content_params", wraps its html with
 * Utils.createStyledHtml and loads it. Link taps in the page go to mail or browser intents instead
 * of navigating the WebView, and the toolbar's close button calls closeFragment.
 */
package com.brivivel.android.app.fragments.guide

import android.net.MailTo
import android.os.Bundle
import android.view.View
import android.webkit.WebView
import android.webkit.WebViewClient

import androidx.appcompat.widget.Toolbar

import com.brivivel.android.app.ui.navigation.fragmentParams

import com.brivivel.android.app.R
import com.brivivel.android.app.dagger.components.AppStageComponent
import com.brivivel.android.app.data.reductor.meta.AppearanceSettings
import com.brivivel.android.app.fragments.base.BaseAppFragmentKt
import com.brivivel.android.app.ui.navigation.ContentParams
import com.brivivel.android.app.ui.navigation.ParametrizedFragment
import com.brivivel.android.app.ui.navigation.params.OrganizationDescriptionParams
import com.brivivel.android.app.utils.AppStageInjectable
import com.brivivel.android.app.utils.IntentUtils
import com.brivivel.android.app.utils.Utils
import com.brivivel.android.app.utils.binding.bindView
import com.yheriatovych.reductor.Cursor

import java.nio.charset.StandardCharsets
import javax.inject.Inject

/**
 * Displays the organization description as HTML.
 */
class OrganizationDescriptionFragment : BaseAppFragmentKt(), AppStageInjectable, ParametrizedFragment {

    private val toolbar: Toolbar by bindView(R.id.toolbar)

    private val webView: WebView by bindView(R.id.web_view)

    /**
     * Being lateinit, reading it in setupToolbar throws UninitializedPropertyAccessException if
     * injectMembers has not run first.
     */
    @Inject lateinit var colorsCursor: Cursor<AppearanceSettings.Colors>

    private fun setupToolbar() {
        // Colors are read once here and nothing in this class subscribes, so later state changes
        // leave the toolbar as styled.
        val colors = colorsCursor.state
        toolbar.setTitle(R.string.description)
        toolbar.setBackgroundColor(colors.background())
        toolbar.setTitleTextColor(colors.text())
        toolbar.navigationIcon = Utils.tintedDrawable(toolbar.context, R.drawable.ic_close, colors.foreground())
        toolbar.setNavigationOnClickListener(CloseClickListener(colors, this))
    }

    private fun setupContent() {
        webView.isHorizontalScrollBarEnabled = false
        webView.webViewClient = object : WebViewClient() {
            override fun onPageFinished(view: WebView, url: String) {
                super.onPageFinished(view, url)
            }

            // Mail links open the mail client, every other link opens the browser
            override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean {
                if (MailTo.isMailTo(url)) {
                    val mailTo = MailTo.parse(url)
                    IntentUtils.sendEmail(view.context, mailTo.to)
                } else {
                    IntentUtils.openBrowser(view.context, url)
                }
                // Returning true for every URL stops the WebView from loading it, so the
                // description stays shown while the link opens elsewhere.
                return true
            }
        }

        // Missing arguments or a missing "content_params" entry throw IllegalStateException; a
        // ContentParams of another subtype throws ClassCastException at the cast below.
        val arguments = arguments ?: throw IllegalStateException("Fragment arguments is empty")
        val params = arguments.getParcelable<ContentParams>("content_params")
                ?: throw IllegalStateException("Parameters not found")
        params as OrganizationDescriptionParams
        val content = params.html
        val styledContent = Utils.createStyledHtml(context, content, false)
        // With a null base URL, relative links in the HTML have nothing to resolve against.
        webView.loadDataWithBaseURL(null, styledContent, "text/html", StandardCharsets.UTF_8.toString(), null)
    }


    class CloseClickListener(colors: AppearanceSettings.Colors, val fragment: OrganizationDescriptionFragment) : View.OnClickListener {
        override fun onClick(v: View) {
            fragment.closeFragment()
        }
    }

    override fun getLayoutResource() = R.layout.fragment_organization_description

    override fun getParams(): ContentParams = fragmentParams()

    override fun hideSystemToolbar(): Boolean {
        return true
    }

    override fun injectMembers(component: AppStageComponent) {
        component.inject(this)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupToolbar()
        setupContent()
    }
}
