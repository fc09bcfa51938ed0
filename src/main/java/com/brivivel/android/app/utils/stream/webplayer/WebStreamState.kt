/*
 * Immutable snapshot of web player state, made Parcelable by hand.
 */
package com.brivivel.android.app.utils.stream.webplayer

import android.os.Parcel
import android.os.Parcelable

data class WebStreamState(
		val playing: Boolean = false,
		val position: Float = -1F,
		val volume: Float = -1F,
		val muted: Boolean = false,
		val speed: Float = 1F
) : Parcelable {
	companion object {
		@JvmField val CREATOR: Parcelable.Creator<WebStreamState> = Creator()
	}

	override fun describeContents() = 0

	override fun writeToParcel(parcel: Parcel, flags: Int) {
		// Booleans are written as 1 or 0. Parcel values carry no names, so this order must match
		// the read order in createFromParcel.
		parcel.writeInt(if (playing) 1 else 0)
		parcel.writeFloat(position)
		parcel.writeFloat(volume)
		parcel.writeInt(if (muted) 1 else 0)
		parcel.writeFloat(speed)
	}

	class Creator : Parcelable.Creator<WebStreamState> {
		override fun createFromParcel(parcel: Parcel): WebStreamState {
			// Reads fields in write order, and any nonzero int counts as true.
			return WebStreamState(
					playing = parcel.readInt() != 0,
					position = parcel.readFloat(),
					volume = parcel.readFloat(),
					muted = parcel.readInt() != 0,
					speed = parcel.readFloat())
		}

		override fun newArray(size: Int): Array<WebStreamState?> {
			return arrayOfNulls(size)
		}
	}
}
