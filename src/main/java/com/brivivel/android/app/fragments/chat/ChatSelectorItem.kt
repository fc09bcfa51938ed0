package com.brivivel.android.app.fragments.chat

import androidx.annotation.DrawableRes
import androidx.annotation.StringRes

/** A choice of the chat list's selector: its title and icon. */
data class ChatSelectorItem(@StringRes val titleId: Int, @DrawableRes val iconId: Int)
