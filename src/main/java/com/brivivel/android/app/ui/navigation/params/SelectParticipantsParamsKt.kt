/*
 * Extension flag that is true only when participantLimit is 1, so unlimited (-1) and group (100)
 * selections read false.
 */
@file:JvmName("SelectParticipantsParamsKt")

package com.brivivel.android.app.ui.navigation.params

val SelectParticipantsParams.isSingleChoice: Boolean
    get() = participantLimit == 1
