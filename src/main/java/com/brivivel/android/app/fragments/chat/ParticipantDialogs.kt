package com.brivivel.android.app.fragments.chat

import com.afollestad.materialdialogs.MaterialDialog
import com.brivivel.android.app.R

/** Tells the user that the person they want to reach does not use the event app yet. */
fun showParticipantHasNotJoined(builder: MaterialDialog.Builder): MaterialDialog =
        builder.content(R.string.participant_not_joined).positiveText(R.string.ok).show()
