/*
 * Returns true only when the permission is currently granted to this app; any other result gives
 * false.
 */
package com.brivivel.android.app.utils.permissions

import android.content.Context
import android.content.pm.PackageManager
import androidx.core.content.ContextCompat

fun Context.hasPermission(permission: String) = ContextCompat.checkSelfPermission(this, permission) == PackageManager.PERMISSION_GRANTED
