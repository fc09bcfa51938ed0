package com.brivivel.android.app.ui.navigation

import android.os.Parcelable

/** What a screen is opened with; kept in its fragment's arguments under [CONTENT_PARAMS]. */
interface ContentParams : Parcelable

const val CONTENT_PARAMS = "content_params"
