package com.brivivel.android.app.fragments.settings

import android.os.Bundle
import android.view.View
import com.brivivel.android.app.R
import com.brivivel.android.app.dagger.components.AppStageComponent
import com.brivivel.android.app.fragments.base.BaseLogoutFragment
import com.brivivel.android.app.utils.AppStageInjectable

/** The drawer's sign-out screen. */
class LogoutFragment : BaseLogoutFragment(), AppStageInjectable {
    override fun getLayoutResource() = R.layout.fragment_logout

    override fun injectMembers(component: AppStageComponent) = component.inject(this)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        view.findViewById<View>(R.id.sign_out_button).setOnClickListener { logout() }
    }
}
