/*
 * Models per-stream-type session settings as a sealed hierarchy of Parcelable data classes, so any
 * variant can be passed through Android parcels. Each variant's writeToParcel writes its fields in
 * one fixed order, and its CREATOR rebuilds the object by reading them back positionally in that
 * same order, with booleans stored as ints. No type tag is written, so a parcel can only be read
 * by the CREATOR of the class that wrote it. Brivivel and Rtmp add recording fields through
 * RecordableSessionStreamSettings and share one parcel layout.
 */
package com.brivivel.android.app.model.features.items

import android.os.Parcel
import android.os.Parcelable
import org.threeten.bp.LocalDateTime

/**
 * Every variant must supply these three values. The variants' constructors take playtimeAfter
 * before playtimeBefore, and the parcel code follows that constructor order, not the order
 * declared here.
 */
sealed class SessionStreamSettings: Parcelable {
    abstract val limitedPlaytime: Boolean
    abstract val playtimeBefore: Int
    abstract val playtimeAfter: Int

    /**
     * Defaults limitedPlaytime to true, as Brivivel and Rtmp do, while Web defaults it to false.
     */
    data class Zoom(
            override val limitedPlaytime: Boolean = true,
            override val playtimeAfter: Int = 0,
            override val playtimeBefore: Int = 0,
            val allowLeaveBreakout: Boolean = false): SessionStreamSettings() {
        override fun describeContents() = 0

        override fun writeToParcel(parcel: Parcel, flags: Int) {
            // Writes booleans as 1 or 0, and writes after before before, which the reader below
            // expects in exactly this sequence.
            parcel.writeInt(if (limitedPlaytime) 1 else 0)
            parcel.writeInt(playtimeAfter)
            parcel.writeInt(playtimeBefore)
            parcel.writeInt(if (allowLeaveBreakout) 1 else 0)
        }

        companion object CREATOR : Parcelable.Creator<Zoom> {
            override fun createFromParcel(parcel: Parcel): Zoom {
                // Reads positionally in write order, and any nonzero int becomes true. Both
                // playtime arguments are Int, so swapping the write order or the constructor
                // parameters would silently exchange the two values without a compile error. For
                // example, after=5 and before=2 would come back as after=2 and before=5.
                return Zoom(parcel.readInt() != 0, parcel.readInt(), parcel.readInt(), parcel.readInt() != 0)
            }

            override fun newArray(size: Int): Array<Zoom?> {
                return arrayOfNulls(size)
            }
        }

    }

    /**
     * Carries only the three shared values, and is the only variant whose limitedPlaytime defaults
     * to false.
     */
    data class Web(override val limitedPlaytime: Boolean = false,
                   override val playtimeAfter: Int = 0,
                   override val playtimeBefore: Int = 0): SessionStreamSettings() {
        override fun describeContents() = 0

        override fun writeToParcel(parcel: Parcel, flags: Int) {
            parcel.writeInt(if (limitedPlaytime) 1 else 0)
            parcel.writeInt(playtimeAfter)
            parcel.writeInt(playtimeBefore)
        }

        companion object CREATOR : Parcelable.Creator<Web> {
            override fun createFromParcel(parcel: Parcel): Web {
                return Web(parcel.readInt() != 0, parcel.readInt(), parcel.readInt())
            }

            override fun newArray(size: Int): Array<Web?> {
                return arrayOfNulls(size)
            }
        }
    }

    /**
     * Implemented by the stream types that can show a recording after the session, Brivivel and
     * Rtmp.
     */
    interface RecordableSessionStreamSettings {
        val showRecording: Boolean
        /**
         * Non-null, unlike the other text and time fields, and both implementations default it to
         * "keep-private".
         */
        val showRecordingAt: String
        val showRecordingEnd: LocalDateTime?
        val showRecordingStart: LocalDateTime?
        val afterSessionMessage: String?
    }

    data class Brivivel(
        override val limitedPlaytime: Boolean = true,
        override val playtimeAfter: Int = 0,
        override val playtimeBefore: Int = 0,
        override val showRecording: Boolean = false,
        override val showRecordingAt: String = "keep-private",
        override val showRecordingEnd: LocalDateTime? = null,
        override val showRecordingStart: LocalDateTime? = null,
        override val afterSessionMessage: String? = null) : SessionStreamSettings(), RecordableSessionStreamSettings {
        override fun describeContents() = 0

        override fun writeToParcel(parcel: Parcel, flags: Int) {
            parcel.writeInt(if (limitedPlaytime) 1 else 0)
            parcel.writeInt(playtimeAfter)
            parcel.writeInt(playtimeBefore)
            parcel.writeInt(if (showRecording) 1 else 0)
            // writeString takes the non-null showRecordingAt, and the reader asserts it is
            // non-null with !!, so a parcel from another layout fails here.
            parcel.writeString(showRecordingAt)
            // writeSerializable accepts null, which keeps the optional end and start times
            // round-tripping as null.
            parcel.writeSerializable(showRecordingEnd)
            parcel.writeSerializable(showRecordingStart)
            parcel.writeString(afterSessionMessage)
        }

        companion object CREATOR : Parcelable.Creator<Brivivel> {
            override fun createFromParcel(parcel: Parcel): Brivivel {
                // Reads the eight values in write order. The two readSerializable results are cast
                // back to nullable LocalDateTime, end first and then start, matching the
                // constructor's parameter order.
                return Brivivel(parcel.readInt() != 0, parcel.readInt(), parcel.readInt(), parcel.readInt() != 0,
                        parcel.readString()!!, parcel.readSerializable() as LocalDateTime?,
                        parcel.readSerializable() as LocalDateTime?, parcel.readString())
            }

            override fun newArray(size: Int): Array<Brivivel?> {
                return arrayOfNulls(size)
            }
        }
    }

    /**
     * Has the same fields and defaults as Brivivel, so the two differ only by type.
     */
    data class Rtmp(
        override val limitedPlaytime: Boolean = true,
        override val playtimeAfter: Int = 0,
        override val playtimeBefore: Int = 0,
        override val showRecording: Boolean = false,
        override val showRecordingAt: String = "keep-private",
        override val showRecordingEnd: LocalDateTime? = null,
        override val showRecordingStart: LocalDateTime? = null,
        override val afterSessionMessage: String? = null) : SessionStreamSettings(), RecordableSessionStreamSettings {
        override fun describeContents() = 0

        /**
         * Same layout as Brivivel. Keep the two in step when either changes.
         */
        override fun writeToParcel(parcel: Parcel, flags: Int) {
            parcel.writeInt(if (limitedPlaytime) 1 else 0)
            parcel.writeInt(playtimeAfter)
            parcel.writeInt(playtimeBefore)
            parcel.writeInt(if (showRecording) 1 else 0)
            parcel.writeString(showRecordingAt)
            parcel.writeSerializable(showRecordingEnd)
            parcel.writeSerializable(showRecordingStart)
            parcel.writeString(afterSessionMessage)
        }

        companion object CREATOR : Parcelable.Creator<Rtmp> {
            override fun createFromParcel(parcel: Parcel): Rtmp {
                // Mirrors Brivivel's reader exactly. Any field added to one of the two classes
                // needs the same position in the other class's writer and reader.
                return Rtmp(parcel.readInt() != 0, parcel.readInt(), parcel.readInt(), parcel.readInt() != 0,
                        parcel.readString()!!, parcel.readSerializable() as LocalDateTime?,
                        parcel.readSerializable() as LocalDateTime?, parcel.readString())
            }

            override fun newArray(size: Int): Array<Rtmp?> {
                return arrayOfNulls(size)
            }
        }
    }
}
