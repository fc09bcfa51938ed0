package com.brivivel.android.app.model.features.items

import android.os.Parcelable
import com.brivivel.android.app.model.media.Image
import com.brivivel.android.app.model.media.MediaItem
import com.brivivel.android.app.data.SocialItem
import kotlinx.android.parcel.Parcelize

/** A sponsor of a sponsors feature; its level is its group. */
@Parcelize
class Sponsor(private val id: String, private val featureId: String, private val type: String = "sponsor",
              val title: String = "", private val logo: Image? = null, private val level: String = "",
              private val description: String = "",
              private val media: List<MediaItem>? = null,
              private val products: List<Product>? = null,
              override val files: List<FileItem>? = null,
              override val phone: String = "", override val email: String = "", override val website: String = "",
              override val linkedIn: String = "", override val facebook: String = "", override val twitter: String = "",
              override val instagram: String = "") : Parcelable, GroupedItem, Organization, SocialItem {
    fun id(): String = id

    fun featureId(): String = featureId

    fun type(): String = type

    fun logo(): Image? = logo

    fun description(): String = description

    fun media(): List<MediaItem>? = media

    fun products(): List<Product>? = products

    override fun groupName(): String = level

    override fun searchBy(): List<String> = listOf(title)
}
