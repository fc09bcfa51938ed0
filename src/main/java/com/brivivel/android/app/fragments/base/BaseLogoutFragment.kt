/*
 * Lets a screen sign the user out after confirmation. The logout call runs on the IO scheduler,
 * with results delivered on the main thread. Each result passes through LogoutSuccessAction and
 * then UserProfileReloadAction before reaching LogoutStartAction, and an error goes to
 * LogoutFailureHandler. The injected fields are filled only when a subclass implements
 * AppStageInjectable, since BaseAppFragment.onAttach checks for it.
 */
package com.brivivel.android.app.fragments.base

import androidx.appcompat.app.AlertDialog
import c.a.a.a.b.features.base.LogoutFailureHandler
import c.a.a.a.b.features.base.LogoutStartAction
import c.a.a.a.b.features.base.LogoutSuccessAction
import c.a.a.a.b.features.base.UserProfileReloadAction
import com.brivivel.android.app.R
import com.brivivel.android.app.dagger.annotations.BriefcaseEventId
import com.brivivel.android.app.providers.datasets.UserProfileProvider
import com.brivivel.android.app.providers.retroapi.RpcApi
import javax.inject.Inject
import rx.Subscription
import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers

/** A screen the user can sign out from: once confirmed, the sign-in service signs them out and the profile is reloaded. */
abstract class BaseLogoutFragment : BaseAppFragmentKt() {
    @Inject
    @BriefcaseEventId
    lateinit var appId: String

    @Inject
    lateinit var rpcApi: RpcApi

    @Inject
    lateinit var userProfileProvider: UserProfileProvider

    /**
     * The running logout call, kept so onDestroyView can cancel it.
     */
    private var subscription: Subscription? = null

    fun logout() {
        AlertDialog.Builder(requireContext())
                .setMessage(R.string.sign_out_question)
                .setPositiveButton(R.string.sign_out) { _, _ ->
                    subscription = rpcApi.logout(appId)
                            .subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread())
                            .doOnNext(LogoutSuccessAction.INSTANCE)
                            .doOnNext(UserProfileReloadAction(this))
                            .subscribe(LogoutStartAction(this), LogoutFailureHandler(this))
                }
                .setNegativeButton(R.string.cancel, null)
                .show()
    }

    override fun onDestroyView() {
        // Stops the call from reaching the screen's handlers after its view is gone.
        subscription?.unsubscribe()
        super.onDestroyView()
    }
}
