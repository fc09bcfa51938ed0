/*
 * Holds schedule state (configs, registered member counts, view positions keyed by string, display
 * time zone, overlap flag and status) and writes it to and reads it from an Android Parcel by
 * hand. writeToParcel writes each map as a count followed by key and value pairs, then the time
 * zone enum name, the overlap flag as 1 or 0, and the status through writeParcelable.
 * Creator.createFromParcel reads the same fields in the same order, so any field that is added or
 * moved must change on both sides. The nested ViewPosition and Status types follow the same
 * pattern, each with its own Creator.
 */
package com.brivivel.android.app.data.reductor

import android.os.Parcel
import android.os.Parcelable

import com.brivivel.android.app.widget.extensions.ListPosition

import org.threeten.bp.LocalDate
import org.threeten.bp.LocalDateTime

data class SchedulesState(
    val configs: Map<String, ScheduleConfig> = emptyMap(),
    val sessionsRegisteredMembers: Map<String, Int> = emptyMap(),
    val viewPositions: Map<String, ViewPosition> = emptyMap(),
    val defaultDisplayTimeZone: ScheduleTimeZoneType = ScheduleTimeZoneType.LOCAL,
    val needConfirmOverlap: Boolean = true,
    val status: Status = Status.Idle
) : Parcelable {

    /**
     * Holds list positions keyed by date, plus an optional selected day and timestamp; its parcel
     * form is the map count, each date with its position, then the two nullable values.
     */
    data class ViewPosition(
        val dayPositionMap: Map<LocalDate, ListPosition> = emptyMap(),
        val selectedDayID: LocalDate? = null,
        val timestamp: LocalDateTime? = null
    ) : Parcelable {

        companion object {
            /**
             * Declared as a JvmField so Android finds a static field named CREATOR when it
             * rebuilds this class by reflection.
             */
            @JvmField val CREATOR: Parcelable.Creator<ViewPosition> = Creator()
        }

        override fun describeContents() = 0

        override fun writeToParcel(out: Parcel, flags: Int) {
            out.writeInt(dayPositionMap.size)
            dayPositionMap.forEach { entry ->
                out.writeSerializable(entry.key)
                // The value is written inline with no class name, so the reader must call
                // ListPosition.CREATOR directly rather than readParcelable.
                entry.value.writeToParcel(out, 0)
            }
            // writeSerializable accepts null, so a missing selected day or timestamp comes back as
            // null.
            out.writeSerializable(selectedDayID)
            out.writeSerializable(timestamp)
        }

        class Creator : Parcelable.Creator<ViewPosition> {

            override fun createFromParcel(source: Parcel): ViewPosition {
                val dayPositionMapSize: Int = source.readInt()
                // linkedMapOf keeps entries in the order they were written, which is the source
                // map's iteration order.
                val dayPositionMap = linkedMapOf<LocalDate, ListPosition>()
                (0 until dayPositionMapSize).forEach {
                    dayPositionMap.put(
                        source.readSerializable() as LocalDate,
                        ListPosition.CREATOR.createFromParcel(source)
                    )
                }
                // Arguments are evaluated left to right, so selectedDayID is read before
                // timestamp, matching the write order.
                return ViewPosition(
                    dayPositionMap,
                    source.readSerializable() as LocalDate?,
                    source.readSerializable() as LocalDateTime?
                )
            }

            override fun newArray(size: Int): Array<ViewPosition?> = arrayOfNulls(size)
        }
    }

    /**
     * Written with writeParcelable, so the parcel stores the concrete class name and
     * readParcelable uses that class's CREATOR to rebuild Idle or Error.
     */
    sealed class Status : Parcelable {

        object Idle : Status() {

            override fun describeContents() = 0

            override fun writeToParcel(out: Parcel, flags: Int) {
                // marker read back by Creator to restore the singleton
                out.writeInt(1)
            }

            @JvmField val CREATOR: Parcelable.Creator<Idle> = Creator()

            class Creator : Parcelable.Creator<Idle> {

                // Gives back the shared Idle object only when the marker is nonzero; a stored 0
                // yields null.
                override fun createFromParcel(source: Parcel): Idle? = if (source.readInt() != 0) Idle else null

                override fun newArray(size: Int): Array<Idle?> = arrayOfNulls(size)
            }
        }

        data class Error(
            val type: ErrorType = ErrorType.OTHER,
            val failedActionId: String
        ) : Status() {

            companion object {
                @JvmField val CREATOR: Parcelable.Creator<Error> = Creator()
            }

            override fun describeContents() = 0

            override fun writeToParcel(out: Parcel, flags: Int) {
                out.writeString(type.name)
                out.writeString(failedActionId)
            }

            class Creator : Parcelable.Creator<Error> {

                /**
                 * ErrorType.valueOf throws IllegalArgumentException if the stored name matches no
                 * constant, for example after a constant is renamed.
                 */
                override fun createFromParcel(source: Parcel): Error =
                    Error(ErrorType.valueOf(source.readString()), source.readString())

                override fun newArray(size: Int): Array<Error?> = arrayOfNulls(size)
            }
        }
    }

    enum class ErrorType {
        SESSION_FULL,
        OTHER
    }

    companion object {
        @JvmField val CREATOR: Parcelable.Creator<SchedulesState> = Creator()
    }

    override fun describeContents() = 0

    override fun writeToParcel(out: Parcel, flags: Int) {
        // With two configs this writes 2, then key1, config1, key2, config2, and the reader loops
        // exactly that count.
        out.writeInt(configs.size)
        configs.forEach { entry ->
            out.writeString(entry.key)
            entry.value.writeToParcel(out, 0)
        }
        out.writeInt(sessionsRegisteredMembers.size)
        sessionsRegisteredMembers.forEach { entry ->
            out.writeString(entry.key)
            out.writeInt(entry.value)
        }
        out.writeInt(viewPositions.size)
        viewPositions.forEach { entry ->
            out.writeString(entry.key)
            entry.value.writeToParcel(out, 0)
        }
        out.writeString(defaultDisplayTimeZone.name)
        out.writeInt(if (needConfirmOverlap) 1 else 0)
        // The status goes last, so the reader takes it only after all three maps and the two
        // scalar fields.
        out.writeParcelable(status, flags)
    }

    class Creator : Parcelable.Creator<SchedulesState> {

        override fun createFromParcel(source: Parcel): SchedulesState {
            val configsSize = source.readInt()
            val configs = linkedMapOf<String, ScheduleConfig>()
            (0 until configsSize).forEach {
                configs.put(
                    source.readString(),
                    ScheduleConfig.CREATOR.createFromParcel(source)
                )
            }
            val sessionsMembersSize = source.readInt()
            val sessionsRegisteredMembers = linkedMapOf<String, Int>()
            (0 until sessionsMembersSize).forEach {
                sessionsRegisteredMembers.put(source.readString(), source.readInt())
            }
            val viewPositionsSize = source.readInt()
            val viewPositions = linkedMapOf<String, ViewPosition>()
            (0 until viewPositionsSize).forEach {
                viewPositions.put(
                    source.readString(),
                    ViewPosition.CREATOR.createFromParcel(source)
                )
            }
            return SchedulesState(
                configs,
                sessionsRegisteredMembers,
                viewPositions,
                ScheduleTimeZoneType.valueOf(source.readString()),
                source.readInt() != 0,
                source.readParcelable(SchedulesState::class.java.classLoader)
            )
        }

        override fun newArray(size: Int): Array<SchedulesState?> = arrayOfNulls(size)
    }
}
