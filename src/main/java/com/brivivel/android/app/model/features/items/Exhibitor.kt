/*
 * Models one exhibitor as a parcelable record whose accessors expose its profile, media, products,
 * contact and social links, booth, representatives and the ids that link it to locations,
 * industries, tags and related items. Nullable lists from the source become empty lists in media()
 * and products(), while files stays nullable as Organization declares it. It joins grouped lists
 * through groupName() and search through searchBy().
 */
package com.brivivel.android.app.model.features.items

import android.os.Parcelable
import com.brivivel.android.app.model.media.MediaItem
import com.brivivel.android.app.data.SocialItem
import com.brivivel.android.app.data.Followable
import com.brivivel.android.app.model.ads.AdsTarget
import com.brivivel.android.app.model.attendee.OrganizationRepresentative
import com.brivivel.android.app.model.media.CoverMedia
import kotlinx.android.parcel.Parcelize

/** An exhibitor of an exhibitors feature. */
@Parcelize
class Exhibitor(override val id: String, private val featureId: String, private val type: String = "exhibitor",
                override val title: String = "", private val slogan: String = "", private val groupName: String = "",
                private val description: String = "",
                private val media: List<MediaItem>? = null,
                private val products: List<Product>? = null,
                override val files: List<FileItem>? = null,
                override val phone: String = "", override val email: String = "", override val website: String = "",
                override val linkedIn: String = "", override val facebook: String = "", override val twitter: String = "",
                override val instagram: String = "",
                private val showButton: Boolean = false, private val buttonLabel: String = "", private val buttonLink: String = "",
                private val locationIds: List<String> = emptyList(), private val worldwide: Boolean = false,
                private val industryIds: List<String> = emptyList(), private val tagIds: List<String> = emptyList(),
                private val cover: CoverMedia? = null, private val booth: String = "", override val iconUrl: String? = null,
                private val representatives: List<OrganizationRepresentative> = emptyList(),
                private val relatedIds: List<String> = emptyList()) : Parcelable, GroupedItem, Organization, SocialItem, Followable, AdsTarget {
    override fun id(): String = id

    override fun featureId(): String = featureId

    override fun type(): String = type

    fun slogan(): String = slogan

    fun description(): String = description

    /**
     * A missing media list reads as empty, so callers can iterate without a null check.
     */
    fun media(): List<MediaItem> = media.orEmpty()

    fun products(): List<Product> = products.orEmpty()

    /** The description, when there is one. */
    fun profile(): String? = description.takeIf(String::isNotEmpty)

    fun showButton(): Boolean = showButton

    fun buttonLabel(): String = buttonLabel

    fun buttonLink(): String = buttonLink

    /**
     * These ids refer to entries of the owning feature's locationsList(); the exhibitor holds only
     * ids, not the Location objects.
     */
    fun locationIds(): List<String> = locationIds

    fun worldwide(): Boolean = worldwide

    fun industryIds(): List<String> = industryIds

    fun tagIds(): List<String> = tagIds

    fun cover(): CoverMedia? = cover

    fun representatives(): List<OrganizationRepresentative> = representatives

    fun relatedIds(): List<String> = relatedIds

    fun booth(): String = booth

    /**
     * Returns the raw group name; an exhibitor built without one gets "" and so falls in no group.
     */
    override fun groupName(): String = groupName

    /**
     * Search matches on title and slogan; for an exhibitor titled "Solar Works" with no slogan
     * this yields ["Solar Works", ""], so an empty string is among the terms.
     */
    override fun searchBy(): List<String> = listOf(title, slogan)
}
