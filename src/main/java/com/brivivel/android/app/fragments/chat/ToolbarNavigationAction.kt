package com.brivivel.android.app.fragments.chat

import android.view.View
import com.brivivel.android.app.data.reductor.meta.AppearanceSettings

/** The toolbar's back arrow: closes the editor first, then the conversation. */
class ToolbarNavigationAction(colors: AppearanceSettings.Colors, private val fragment: BaseChatFragment) : View.OnClickListener {
    override fun onClick(view: View) {
        if (!fragment.onBackPressed()) fragment.closeFragment()
    }
}
