/*
 * Inflates a layout with this group as parent, so its layout params apply, and attaches only when
 * asked.
 */
package com.brivivel.android.app.adapters.guide.details

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.annotation.LayoutRes

fun ViewGroup.layout(@LayoutRes layoutRes: Int, attachToParent: Boolean): View =
        LayoutInflater.from(context).inflate(layoutRes, this, attachToParent)
