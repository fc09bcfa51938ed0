/*
 * Shows a bottom sheet with a sponsor's or exhibitor's phone, email, website and social links.
 * Tapping any of them reports an analytics click and opens an external screen. The companion's
 * showFeature packs the item and an AnalyticData into the arguments and shows the sheet under a
 * fixed tag, reusing a copy that is already visible. The sheet then needs this order: onCreate
 * injects the colors cursor and analytics helper, onCreateDialog sets the layout and binds views,
 * and onStart styles the toolbar, fills the fields, attaches listeners and restores analyticData.
 * The listener classes call back into the sheet's private reportKeenAction and openSocialProfile.
 */
package com.brivivel.android.app.fragments.guide

import android.app.Dialog
import android.os.Bundle
import android.os.Parcel
import android.os.Parcelable
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.fragment.app.Fragment
import butterknife.ButterKnife
import com.brivivel.android.app.R
import com.brivivel.android.app.activities.base.BaseAppActivity
import com.brivivel.android.app.analytics.keen.KeenHelper
import com.brivivel.android.app.data.SocialItem
import com.brivivel.android.app.data.reductor.meta.AppearanceSettings
import com.brivivel.android.app.model.features.items.Exhibitor
import com.brivivel.android.app.model.features.items.Sponsor
import com.brivivel.android.app.utils.IntentUtils
import com.brivivel.android.app.utils.binding.bindView
import com.brivivel.android.app.widget.LabeledLayout
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.yheriatovych.reductor.Cursor
import common.core.app.ui.IconUtils
import javax.inject.Inject

class FullContactBottomSheet : BottomSheetDialogFragment() {

    companion object {
        private const val ARG_FEATURE = "full_contact_info"
        private const val ARG_ANALYTIC_DATA = "analytic_data"
        private const val TAG = "FullContactsBottomSheet"

        /**
         * The Sponsor passes through the private overload as a SocialItem and is then cast to
         * Parcelable, so it must implement both.
         */
        fun <T : Fragment> showFeature(fragment: T?, sponsor: Sponsor): FullContactBottomSheet {
            return showFeature(fragment, sponsor, AnalyticData(sponsor.featureId(), sponsor.type(),
                    sponsor.id()))
        }

        fun <T : Fragment> showFeature(fragment: T?, exhibitor: Exhibitor): FullContactBottomSheet {
            return showFeature(fragment, exhibitor, AnalyticData(exhibitor.featureId(),
                    exhibitor.type(), exhibitor.id()))
        }

        /**
         * Requires a non-null fragment with a fragment manager, or the `!!` operators throw. If a
         * sheet with TAG is already showing, that sheet is returned, so repeated taps never stack
         * sheets. A hidden leftover is removed in the same transaction that adds the new sheet.
         */
        private fun <T : Fragment> showFeature(fragment: T?, socialItem: SocialItem,
                                               analyticData: AnalyticData): FullContactBottomSheet {
            val ft = fragment!!.fragmentManager!!.beginTransaction()
            val existing = fragment.fragmentManager!!
                    .findFragmentByTag(TAG) as? FullContactBottomSheet
            if (existing != null) {
                if (existing.isShowing()) {
                    // The transaction has no operations at this point; it is committed before the
                    // visible sheet is returned.
                    ft.commit()
                    return existing
                } else {
                    ft.remove(existing)
                }
            }
            val bottomSheet = FullContactBottomSheet()
            val args = Bundle()
            // This throws ClassCastException if the item is not Parcelable. onStart reads the item
            // back under the same key and casts it to SocialItem.
            args.putParcelable(ARG_FEATURE, socialItem as Parcelable)
            args.putParcelable(ARG_ANALYTIC_DATA, analyticData)
            bottomSheet.arguments = args
            // DialogFragment.show(ft, TAG) adds the sheet and commits this transaction. The
            // back-stack entry lets Back pop the whole transaction, including any removal of the
            // old sheet.
            ft.addToBackStack(null)
            bottomSheet.show(ft, TAG)
            bottomSheet.setTargetFragment(fragment, -1)
            return bottomSheet
        }
    }

    /**
     * These delegates are first read in onStart, after onCreateDialog has set the content view and
     * bound it.
     */
    private val toolbarView: Toolbar by bindView(R.id.toolbar)

    private val phoneView: TextView by bindView(R.id.guide_phone)
    private val phoneLayout: LabeledLayout by bindView(R.id.guide_phone_layout)
    private val emailView: TextView by bindView(R.id.guide_email)
    private val emailLayout: LabeledLayout by bindView(R.id.guide_email_layout)
    private val websiteView: TextView by bindView(R.id.guide_website)
    private val websiteLayout: LabeledLayout by bindView(R.id.guide_website_layout)
    private val linkedInView: ImageView by bindView(R.id.attendee_linkedin)
    private val facebookView: ImageView by bindView(R.id.attendee_facebook)
    private val twitterView: ImageView by bindView(R.id.attendee_twitter)
    private val instagramView: ImageView by bindView(R.id.attendee_instagram)

    /**
     * Both injected fields must be set in onCreate before onStart uses them. Reading a lateinit
     * field that was never set throws UninitializedPropertyAccessException.
     */
    @Inject lateinit var colorsCursor: Cursor<AppearanceSettings.Colors>

    @Inject lateinit var keenHelper: KeenHelper

    /**
     * Stays null until onStart; until then reportKeenAction sends nothing.
     */
    private var analyticData: AnalyticData? = null

    /**
     * The dialog is null before onCreateDialog runs, so a sheet that has been added but not yet
     * created counts as not showing.
     */
    private fun isShowing(): Boolean {
        return dialog != null && dialog?.isShowing == true
    }

    // Click handler for the social icons; index selects LinkedIn, Facebook, Twitter or Instagram.
    class SocialLinkClickListener(private val index: Int, private val socialItem: SocialItem,
                                  private val sheet: FullContactBottomSheet) :
            View.OnClickListener {

        /**
         * Any index other than 0 to 3 does nothing. For example, index 2 reports
         * "contact-button-twitter" and then opens socialItem.twitter in a browser.
         */
        override fun onClick(view: View) {
            when (index) {
                0 -> {
                    sheet.reportKeenAction("contact-button-linkedin")
                    sheet.openSocialProfile(socialItem.linkedIn)
                }
                1 -> {
                    sheet.reportKeenAction("contact-button-facebook")
                    sheet.openSocialProfile(socialItem.facebook)
                }
                2 -> {
                    sheet.reportKeenAction("contact-button-twitter")
                    sheet.openSocialProfile(socialItem.twitter)
                }
                3 -> {
                    sheet.reportKeenAction("contact-button-instagram")
                    sheet.openSocialProfile(socialItem.instagram)
                }
            }
        }
    }

    // Click handler for the contact rows; index selects phone, email or website.
    class ContactClickListener(private val index: Int, private val socialItem: SocialItem,
                               private val sheet: FullContactBottomSheet) : View.OnClickListener {

        /**
         * Indexes 0 to 2 match the order of the wiring in setupData. For example, index 1 reports
         * "contact-button-email" and then starts an email to socialItem.email.
         */
        override fun onClick(view: View) {
            when (index) {
                0 -> {
                    sheet.reportKeenAction("contact-button-phone")
                    IntentUtils.showDialer(view.context, socialItem.phone)
                }
                1 -> {
                    sheet.reportKeenAction("contact-button-email")
                    IntentUtils.sendEmail(view.context, socialItem.email)
                }
                2 -> {
                    sheet.reportKeenAction("contact-button-website")
                    IntentUtils.openBrowser(view.context, socialItem.website)
                }
            }
        }
    }

    /**
     * requireContext throws if the sheet is no longer attached when the tap is handled.
     */
    private fun openSocialProfile(url: String) {
        IntentUtils.openBrowser(requireContext(), url)
    }

    /**
     * Sends the feature id, object type and object id saved by showFeature, together with the
     * tapped button's target string.
     */
    private fun reportKeenAction(targetType: String) {
        analyticData?.let {
            keenHelper.reportObjectDetailsItemClick(it.featureId, it.objectType, it.objectId, targetType)
        }
    }

    /**
     * Text and listeners all come from the same socialItem, so what is shown always matches what a
     * tap opens.
     */
    private fun setupData(socialItem: SocialItem) {
        phoneView.text = socialItem.phone
        emailView.text = socialItem.email
        websiteView.text = socialItem.website
        phoneLayout.setOnClickListener(ContactClickListener(0, socialItem, this))
        emailLayout.setOnClickListener(ContactClickListener(1, socialItem, this))
        websiteLayout.setOnClickListener(ContactClickListener(2, socialItem, this))

        setupSocialClickListener(socialItem)
    }

    private fun setupSocialClickListener(socialItem: SocialItem) {
        linkedInView.setOnClickListener(SocialLinkClickListener(0, socialItem, this))
        facebookView.setOnClickListener(SocialLinkClickListener(1, socialItem, this))
        twitterView.setOnClickListener(SocialLinkClickListener(2, socialItem, this))
        instagramView.setOnClickListener(SocialLinkClickListener(3, socialItem, this))
    }

    /**
     * Colors come from the cursor's current state each time this runs, so a later onStart picks up
     * any change to the appearance settings.
     */
    private fun setupToolbar() {
        toolbarView.setNavigationOnClickListener { dismiss() }
        toolbarView.setTitle(R.string.sponsor_full_contact_title)
        toolbarView.elevation = 0f
        val context = toolbarView.context
        IconUtils.setToolbarIcons(colorsCursor.getState(), context,
                R.drawable.ic_close, toolbarView)
        toolbarView.setTitleTextColor(colorsCursor.getState().text())
        toolbarView.setBackgroundColor(colorsCursor.getState().background())
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A null activity skips injection. An activity that is not a BaseAppActivity makes the
        // cast throw ClassCastException.
        val baseActivity = activity as BaseAppActivity?
        if (baseActivity != null) {
            val component = baseActivity.appStageComponent
            component?.inject(this)
        }
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // The cast relies on BottomSheetDialogFragment creating a BottomSheetDialog.
        val dialog = super.onCreateDialog(savedInstanceState) as BottomSheetDialog
        dialog.setContentView(R.layout.fragment_full_contacts_sheet)
        // Views are bound against the window's decor view, so they resolve only after
        // setContentView above.
        ButterKnife.bind(this, dialog.window!!.decorView)
        return dialog
    }

    override fun onStart() {
        super.onStart()
        setupToolbar()

        // onStart runs every time the sheet becomes visible, so fields and listeners are set again
        // each time. If the argument is missing, the cast of null to SocialItem throws.
        val socialItem = arguments?.getParcelable<Parcelable>(ARG_FEATURE) as SocialItem
        setupData(socialItem)
        // This is set after the listeners exist, but they read analyticData only when tapped, by
        // which point it is filled in.
        analyticData = arguments?.getParcelable(ARG_ANALYTIC_DATA)
    }

    /**
     * Carries the ids that showFeature reports with each click. The three strings are written and
     * read in the same fixed order.
     */
    class AnalyticData(val featureId: String, val objectType: String, val objectId: String) : Parcelable {
        override fun describeContents(): Int {
            return 0
        }

        override fun writeToParcel(parcel: Parcel, flags: Int) {
            parcel.writeString(featureId)
            parcel.writeString(objectType)
            parcel.writeString(objectId)
        }

        /**
         * Naming the companion CREATOR exposes it as the static CREATOR field that Parcel looks up
         * when it rebuilds the arguments.
         */
        companion object CREATOR : Parcelable.Creator<AnalyticData> {
            override fun createFromParcel(parcel: Parcel): AnalyticData {
                return AnalyticData(parcel)
            }

            override fun newArray(size: Int): Array<AnalyticData?> {
                return arrayOfNulls(size)
            }
        }

        /**
         * Reads the strings in the order writeToParcel wrote them. The `!!` holds because the
         * primary constructor only allows non-null values.
         */
        constructor(parcel: Parcel) : this(
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()!!
        )
    }
}
