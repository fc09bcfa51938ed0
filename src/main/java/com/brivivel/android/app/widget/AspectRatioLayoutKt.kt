/*
 * Looks up an aspect ratio for the given image dimensions through findBestAspectRatioPercent and
 * applies it to the layout.
 */
@file:JvmName("AspectRatioLayoutKt")

package com.brivivel.android.app.widget

import com.brivivel.android.app.model.media.ImageDimensions
import com.brivivel.android.app.model.media.findBestAspectRatioPercent

fun AspectRatioLayout.setAspectRatio(imageDimensions: ImageDimensions) {
    val ratio = imageDimensions.findBestAspectRatioPercent()
    setAspectRatio(ratio)
}
