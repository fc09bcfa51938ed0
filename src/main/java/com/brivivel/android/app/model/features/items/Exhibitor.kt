package com.brivivel.android.app.model.features.items

import android.os.Parcelable
import com.brivivel.android.app.model.media.MediaItem
import com.brivivel.android.app.data.SocialItem
import kotlinx.android.parcel.Parcelize

/** An exhibitor of an exhibitors feature. */
@Parcelize
class Exhibitor(private val id: String, private val featureId: String, private val type: String = "exhibitor",
                val title: String = "", private val slogan: String = "", private val groupName: String = "",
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

    fun slogan(): String = slogan

    fun description(): String = description

    fun media(): List<MediaItem>? = media

    fun products(): List<Product>? = products

    override fun groupName(): String = groupName

    override fun searchBy(): List<String> = listOf(title, slogan)
}
