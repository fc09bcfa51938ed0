/*
 * Screen for permissions the app can no longer request itself. Its button opens this app's system
 * details page, where the permissions can be granted by hand. Before closing, it sets RESULT_OK on
 * the host activity, whatever the user then does in settings.
 */
package com.brivivel.android.app.fragments.permissions

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.provider.Settings
import android.view.View
import com.brivivel.android.app.R
import com.brivivel.android.app.fragments.base.BaseAppFragmentKt
import com.brivivel.android.app.ui.navigation.ParametrizedFragment
import com.brivivel.android.app.ui.navigation.params.PermissionsParams

/** Explains permissions turned down for good; its button opens the app's settings to grant them. */
class ExplainPermissionsFragment : BaseAppFragmentKt(), ParametrizedFragment {
    override fun getLayoutResource() = R.layout.fragment_explain_permissions

    override fun getParams(): PermissionsParams = params()

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        view.findViewById<View>(R.id.button_settings).setOnClickListener {
            // The "package" URI with this app's package name opens the details page of this app,
            // not the general app list.
            startActivity(Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.fromParts("package", requireContext().packageName, null)))
            requireActivity().setResult(Activity.RESULT_OK)
            closeFragment()
        }
    }
}
