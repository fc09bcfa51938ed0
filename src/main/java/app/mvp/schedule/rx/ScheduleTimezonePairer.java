/*
 * Rx combine function that pairs a schedule feature with its display timezone, computed from the
 * schedule and the chosen timezone type. It returns a Pair with the schedule first and the zone
 * second, the layout ScheduleUpdateAction reads.
 */
package app.mvp.schedule.rx;

import com.brivivel.android.app.data.reductor.ScheduleTimeZoneType;
import com.brivivel.android.app.model.features.guide.ScheduleFeature;
import com.brivivel.android.app.providers.extensions.ScheduleExtensionsKt;

import kotlin.jvm.internal.Intrinsics;

import kotlin.Pair;

import rx.functions.Func2;

public final class ScheduleTimezonePairer<T1, T2, R> implements Func2 {
    public static final ScheduleTimezonePairer INSTANCE = new ScheduleTimezonePairer<>();

    @Override
    public final Object call(Object scheduleObj, Object typeObj) {
        ScheduleFeature scheduleFeature = (ScheduleFeature) scheduleObj;
        ScheduleTimeZoneType scheduleTimeZoneType = (ScheduleTimeZoneType) typeObj;
        // Null inputs throw here rather than producing a pair with a null member.
        Intrinsics.checkNotNullExpressionValue(scheduleFeature, "schedule");
        Intrinsics.checkNotNullExpressionValue(scheduleTimeZoneType, "timezoneType");
        return new Pair(scheduleFeature, ScheduleExtensionsKt.displayTimeZone(scheduleFeature, scheduleTimeZoneType));
    }
}
