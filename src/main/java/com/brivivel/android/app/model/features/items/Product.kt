package com.brivivel.android.app.model.features.items

import android.os.Parcelable
import kotlinx.android.parcel.Parcelize

/** A product an exhibitor or a sponsor shows. */
@Parcelize
class Product(val id: String) : Parcelable
