package com.brivivel.android.app.utils

import com.brivivel.android.app.dagger.components.AppStageComponent

/** A screen injected from its event's component before its view is made. */
interface AppStageInjectable {
    fun injectMembers(component: AppStageComponent)
}
