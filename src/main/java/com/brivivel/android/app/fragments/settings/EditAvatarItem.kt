/*
 * Defines the avatar menu choices as a sealed hierarchy that can travel in a Bundle as
 * Parcelables. Camera, Gallery and Remove are singletons that write one marker int, and their
 * creators return the same object when that int is nonzero. Network wraps a SocialNetwork, writes
 * its enum name and rebuilds it with valueOf on read. Each entry carries a title string and an
 * icon drawable resource.
 */
package com.brivivel.android.app.fragments.settings

import android.os.Parcel
import android.os.Parcelable

import androidx.annotation.DrawableRes
import androidx.annotation.StringRes

import com.brivivel.android.app.R
import com.brivivel.android.app.fragments.BottomMenuItem
import com.brivivel.android.app.model.SocialNetwork

sealed class EditAvatarItem(
        @StringRes override val titleId: Int,
        @DrawableRes override val iconId: Int
) : BottomMenuItem {

    object Camera : EditAvatarItem(R.string.take_photo, R.drawable.ic_menu_camera) {
        @JvmField val CREATOR = object : Parcelable.Creator<Camera> {
            // Reading the marker keeps the parcel position in step with writeToParcel. A zero
            // marker yields null instead of the object.
            override fun createFromParcel(source: Parcel) = if (source.readInt() != 0) Camera else null
            override fun newArray(size: Int): Array<Camera?> = arrayOfNulls(size)
        }
        override fun describeContents() = 0
        override fun writeToParcel(dest: Parcel, flags: Int) = dest.writeInt(1)
    }

    object Gallery : EditAvatarItem(R.string.choose_photo, R.drawable.ic_menu_gallery) {
        @JvmField val CREATOR = object : Parcelable.Creator<Gallery> {
            override fun createFromParcel(source: Parcel) = if (source.readInt() != 0) Gallery else null
            override fun newArray(size: Int): Array<Gallery?> = arrayOfNulls(size)
        }
        override fun describeContents() = 0
        override fun writeToParcel(dest: Parcel, flags: Int) = dest.writeInt(1)
    }

    object Remove : EditAvatarItem(R.string.remove_photo, R.drawable.ic_menu_delete) {
        @JvmField val CREATOR = object : Parcelable.Creator<Remove> {
            override fun createFromParcel(source: Parcel) = if (source.readInt() != 0) Remove else null
            override fun newArray(size: Int): Array<Remove?> = arrayOfNulls(size)
        }
        override fun describeContents() = 0
        override fun writeToParcel(dest: Parcel, flags: Int) = dest.writeInt(1)
    }

    /**
     * As a data class, two Network items for the same network are equal. The title and icon are
     * taken from the network itself.
     */
    data class Network(
            val network: SocialNetwork
    ) : EditAvatarItem(network.titleId, network.iconId) {
        companion object {
            @JvmField val CREATOR = object : Parcelable.Creator<Network> {
                // The string must be a SocialNetwork constant name. A null string fails at !!, and
                // an unknown name makes valueOf throw IllegalArgumentException.
                override fun createFromParcel(source: Parcel) = Network(SocialNetwork.valueOf(source.readString()!!))
                override fun newArray(size: Int): Array<Network?> = arrayOfNulls(size)
            }
        }

        override fun describeContents() = 0
        override fun writeToParcel(dest: Parcel, flags: Int) = dest.writeString(network.name)
    }

}
