/*
 * Shows the details page for an organization that is either an exhibitor or a sponsor, as a page
 * whose parent is a bottom sheet. onViewCreated reads the organization id from the fragment
 * arguments and hands it to the presenter. Between onStart and onStop the presenter is attached
 * and calls back through onDetailsUpdated and onTagsUpdated. Each details update fills the header,
 * the contact rows and the social icons, and loads the profile HTML into a WebView that sends link
 * taps to external apps. Tags reach their adapter one second after each update, and collapsing the
 * parent sheet scrolls the page back to the top.
 */
package com.brivivel.android.app.fragments.meetnow.pages

import android.net.MailTo
import android.os.Bundle
import android.view.View
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.core.view.isGone
import androidx.core.view.isVisible
import androidx.core.widget.NestedScrollView
import androidx.recyclerview.widget.RecyclerView
import com.brivivel.android.app.ui.navigation.readContentParams
import com.brivivel.android.app.R
import com.brivivel.android.app.adapters.base.swap
import com.brivivel.android.app.adapters.guide.details.DetailsAdapter
import com.brivivel.android.app.adapters.guide.details.DetailsItem
import com.brivivel.android.app.dagger.components.AppStageComponent
import com.brivivel.android.app.data.SocialItem
import com.brivivel.android.app.data.reductor.meta.AppearanceSettings
import com.brivivel.android.app.fragments.base.BaseAppFragmentKt
import com.brivivel.android.app.model.ads.AdsTarget
import com.brivivel.android.app.model.features.items.Exhibitor
import com.brivivel.android.app.model.features.items.Sponsor
import com.brivivel.android.app.mvp.meetnow.MeetingOrganizationPresenter
import com.brivivel.android.app.ui.navigation.ContentParams
import com.brivivel.android.app.ui.navigation.ParametrizedFragment
import com.brivivel.android.app.ui.navigation.params.MeetingOrganizationParams
import com.brivivel.android.app.utils.AppStageInjectable
import com.brivivel.android.app.utils.BrowserUtils
import com.brivivel.android.app.utils.IntentUtils
import com.brivivel.android.app.utils.Utils
import com.brivivel.android.app.utils.binding.bindView
import com.brivivel.android.app.utils.images.PicassoProvider
import com.brivivel.android.app.widget.decorators.BetweenItemsDecoration
import com.brivivel.android.app.widget.image.RoundedForegroundImageView
import com.yheriatovych.reductor.Cursor
import java.nio.charset.StandardCharsets
import javax.inject.Inject

class MeetingOrganizationDetailsFragment : BaseAppFragmentKt(), AppStageInjectable,
    ParametrizedFragment, MeetingOrganizationPresenter.View,
    ChildBottomSheetPageCollapsedListener {

    /**
     * Filled by injectMembers. onViewCreated calls init on it, so injection must be done before
     * the view is created.
     */
    @Inject
    lateinit var presenter: MeetingOrganizationPresenter

    /**
     * Read only when a link is clicked, so the browser gets whatever background colour the state
     * holds at that moment.
     */
    @Inject
    lateinit var colorsCursor: Cursor<AppearanceSettings.Colors>

    private val rootNestedScrollView by bindView<NestedScrollView>(R.id.meeting_organization_details_root)
    private val imageView: RoundedForegroundImageView by bindView(R.id.guide_image_view)
    private val titleView: TextView by bindView(R.id.guide_title)
    private val subtitleView: TextView by bindView(R.id.guide_subtitle)
    private val sloganView: TextView by bindView(R.id.guide_slogan)
    private val mWebsiteView: TextView by bindView(R.id.guide_website)
    private val mEmailView: TextView by bindView(R.id.guide_email)
    private val mPhoneView: TextView by bindView(R.id.guide_phone)
    private val mWebsiteLayout: View by bindView(R.id.guide_website_layout)
    private val mEmailLayout: View by bindView(R.id.guide_email_layout)
    private val mPhoneLayout: View by bindView(R.id.guide_phone_layout)
    private val mLinkedinView: View by bindView(R.id.attendee_linkedin)
    private val mFacebookView: View by bindView(R.id.attendee_facebook)
    private val mTwitterView: View by bindView(R.id.attendee_twitter)
    private val instagramView: View by bindView(R.id.attendee_instagram)
    private val mSocialLayout: View by bindView(R.id.guide_social_layout)
    private val webView: WebView by bindView(R.id.web_view)
    private val tagsRecyclerView: RecyclerView by bindView(R.id.tags_list)
    /**
     * One adapter instance lives as long as the fragment. setupTags attaches it to the
     * RecyclerView on every tags update.
     */
    private val tagsAdapter = DetailsAdapter(true)

    override fun injectMembers(component: AppStageComponent) {
        component.inject(this)
    }

    override fun getLayoutResource(): Int {
        return R.layout.fragment_meeting_organization_details
    }

    override fun hideSystemToolbar() = true

    override fun getScreenName() = "meeting-organization-page"

    override fun getParams(): ContentParams {
        return readContentParams()
    }

    // Reads the navigation parameters straight from the fragment arguments
    private fun requireOrganizationParams(): MeetingOrganizationParams {
        // Fails fast with IllegalStateException when the arguments or the "content_params" entry
        // are missing. The cast below throws ClassCastException if the stored params are of
        // another type.
        val arguments = arguments ?: throw IllegalStateException("Fragment arguments is empty")
        val contentParams = arguments.getParcelable<ContentParams>("content_params")
            ?: throw IllegalStateException("Parameters not found")
        return contentParams as MeetingOrganizationParams
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Puts margin_small pixels of spacing between tag items.
        tagsRecyclerView
            .addItemDecoration(BetweenItemsDecoration(resources.getDimensionPixelSize(R.dimen.margin_small)))

        // init runs here, before onStart attaches the view, so the presenter already knows the id
        // when it starts pushing updates.
        val organizationId = requireOrganizationParams().organizationId
        presenter.init(organizationId)
    }

    override fun onStart() {
        super.onStart()

        // Attach and detach are paired with start and stop, so details and tag callbacks only
        // arrive while the fragment is started.
        presenter.attachView(this)
    }

    override fun onStop() {
        super.onStop()

        presenter.detachView()
    }

    override fun onDetailsUpdated(exhibitor: Exhibitor) {
        // Exhibitors put their slogan under the title and show the booth as the subtitle. A blank
        // booth hides the subtitle.
        updateHeader(exhibitor, exhibitor.slogan())

        subtitleView.text = exhibitor.booth()
        subtitleView.isVisible = exhibitor.booth().isNotBlank()

        initSocialLinks(exhibitor)
        setupContent(exhibitor.profile())
    }

    /**
     * The sponsor path never touches subtitleView, so it keeps whatever visibility and text it
     * already had.
     */
    override fun onDetailsUpdated(sponsor: Sponsor) {
        updateHeader(sponsor, sponsor.slogan())
        initSocialLinks(sponsor)
        setupContent(sponsor.profile())
    }

    private fun updateHeader(data: AdsTarget, additionalText: String) {
        titleView.text = data.title
        // Blank here means empty or whitespace only, and either one hides the slogan row.
        sloganView.isVisible = additionalText.isNotBlank()
        sloganView.text = additionalText

        PicassoProvider.get().load(data.iconUrl).apply {
            placeholder(R.drawable.placeholder_organization)
            error(R.drawable.placeholder_organization)
            // In Picasso a width of 0 keeps the aspect ratio while scaling to the image view's
            // layout height.
            resize(0, imageView.layoutParams.height)
        }.into(imageView, null)
    }

    override fun onTagsUpdated(items: List<DetailsItem>) {
        setupTags(items)
    }

    private fun initSocialLinks(data: SocialItem) {
        with(mSocialLayout) {
            val email = data.email
            val phone = data.phone
            val website = data.website
            val linkedin = data.linkedIn
            val facebook = data.facebook
            val twitter = data.twitter
            val instagram = data.instagram

            // Visibility of the whole social row depends only on the LinkedIn, Facebook and
            // Twitter values and uses isNotEmpty. Each icon below is hidden by isBlank instead.
            val socialLinksExist = linkedin.isNotEmpty() ||
                    facebook.isNotEmpty() ||
                    twitter.isNotEmpty()

            // Every update builds new listeners, so each one holds the URL from the latest data.
            mLinkedinView.setOnClickListener(LinkClickListener(0, this@MeetingOrganizationDetailsFragment, linkedin))
            mFacebookView.setOnClickListener(LinkClickListener(1, this@MeetingOrganizationDetailsFragment, facebook))
            mTwitterView.setOnClickListener(LinkClickListener(2, this@MeetingOrganizationDetailsFragment, twitter))
            instagramView.setOnClickListener(LinkClickListener(3, this@MeetingOrganizationDetailsFragment, instagram))
            mLinkedinView.isGone = linkedin.isBlank()
            mFacebookView.isGone = facebook.isBlank()
            mTwitterView.isGone = twitter.isBlank()
            instagramView.isGone = instagram.isBlank()
            mSocialLayout.isVisible = socialLinksExist

            // Each contact row is hidden when its value is blank, but it still gets its text and
            // click listener.
            mEmailView.text = email
            mPhoneView.text = phone
            mWebsiteView.text = website

            mEmailLayout.isGone = email.isBlank()
            mPhoneLayout.isGone = phone.isBlank()
            mWebsiteLayout.isGone = website.isBlank()

            // Phone opens the dialer (kind 0) and email opens a mail intent (kind 1). The website
            // goes through the same browser path as the social links.
            mPhoneLayout.setOnClickListener(ContactClickListener(0, phone))
            mEmailLayout.setOnClickListener(ContactClickListener(1, email))
            mWebsiteLayout.setOnClickListener(LinkClickListener(4, this@MeetingOrganizationDetailsFragment, website))
        }
    }

    private fun setupContent(html: String?) {
        // Null or blank HTML hides the WebView and returns before the client is installed or any
        // content is loaded.
        if (html.isNullOrBlank()) {
            webView.isVisible = false
            return
        } else {
            webView.isVisible = true
        }
        webView.isHorizontalScrollBarEnabled = false
        // Every navigation from the profile HTML is taken over. mailto links are parsed and the
        // recipient is sent to an email intent, and any other URL opens in a browser. Returning
        // true stops the WebView from loading the page itself.
        webView.webViewClient = object : WebViewClient() {
            override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean {
                if (MailTo.isMailTo(url)) {
                    val mailTo = MailTo.parse(url)
                    val email = mailTo.to
                    IntentUtils.sendEmail(view.context, email)
                } else {
                    IntentUtils.openBrowser(view.context, url)
                }
                return true
            }

            override fun onPageFinished(view: WebView, url: String) {
                super.onPageFinished(view, url)
            }
        }
        with(requireOrganizationParams()) {
            // The profile HTML is wrapped by createDarkStyledHtml and then loaded as UTF-8
            // text/html with no base URL or history URL.
            val styledContent = Utils.createDarkStyledHtml(context, html, false)
            webView.loadDataWithBaseURL(null, styledContent, "text/html", StandardCharsets.UTF_8.toString(), null)
            // The WebView background is set to the shark colour.
            webView.setBackgroundColor(ContextCompat.getColor(requireContext(), R.color.shark))
        }
    }

    private fun setupTags(items: List<DetailsItem>) {
        tagsRecyclerView.adapter = tagsAdapter
        // The adapter is attached at once, but the new items arrive SETUP_TAGS_DELAY ms later
        // through a callback posted on the RecyclerView. If two updates come within that window,
        // the swaps run in the order they were posted.
        tagsRecyclerView.postDelayed({
            tagsAdapter.swap(items)
        }, SETUP_TAGS_DELAY)
    }

    private class LinkClickListener(
        private val kind: Int,
        private val fragment: MeetingOrganizationDetailsFragment,
        private val url: String
    ) : View.OnClickListener {

        override fun onClick(view: View) {
            // requireActivity throws if the fragment is no longer attached when the click happens.
            BrowserUtils.openBrowser(fragment.requireActivity(), fragment.colorsCursor.state.background(), url)
        }
    }

    private class ContactClickListener(
        private val kind: Int,
        private val value: String
    ) : View.OnClickListener {
        override fun onClick(view: View) {
            with(view) {
                // Any kind other than 0 or 1 does nothing.
                when (kind) {
                    0 -> IntentUtils.showDialer(context, value)
                    1 -> IntentUtils.sendEmail(context, value)
                }
            }
        }
    }

    override fun onParentBottomSheetCollapsed() {
        // Resets the page's scroll position to the top each time the parent sheet collapses.
        rootNestedScrollView.scrollTo(0, 0)
    }

    companion object {
        /**
         * Delay in milliseconds before setupTags hands its items to the adapter.
         */
        private const val SETUP_TAGS_DELAY = 1000L
    }
}
