/*
 * Builds the two time zone choices for a schedule: the device's current zone and the zone taken
 * from the schedule feature, in that order.
 */
package c.a.a.a.b.schedule.timezone;

import com.brivivel.android.app.data.reductor.ScheduleTimeZoneType;
import com.brivivel.android.app.fragments.schedule.timezone.ScheduleTimeZone;
import com.brivivel.android.app.model.features.guide.ScheduleFeature;
import com.brivivel.android.app.providers.extensions.ScheduleExtensionsKt;

import kotlin.collections.CollectionsKt;

import java.util.List;

import org.threeten.bp.ZoneId;

import rx.functions.Func1;

public final class TimezoneListMapper<T, R> implements Func1<ScheduleFeature, List<? extends ScheduleTimeZone>> {
    public static final TimezoneListMapper INSTANCE = new TimezoneListMapper();

    @Override
    public final List<? extends ScheduleTimeZone> call(ScheduleFeature scheduleFeature) {
        ScheduleTimeZone[] zones = new ScheduleTimeZone[2];
        // systemDefault is read on each call, so a changed device zone shows up the next time a
        // schedule is mapped.
        ZoneId zoneId = ZoneId.systemDefault();
        zones[0] = new ScheduleTimeZone(ScheduleTimeZoneType.LOCAL, com.brivivel.conf22cwye.R.string.timezone_type_current, zoneId);
        zones[1] = new ScheduleTimeZone(ScheduleTimeZoneType.SCHEDULE, com.brivivel.conf22cwye.R.string.timezone_type_schedule, ScheduleExtensionsKt.getTimezone(scheduleFeature));
        // Index 0 is the local choice and index 1 the schedule choice; a device and a schedule in
        // different zones give two entries with different zone ids.
        return CollectionsKt.listOf(zones);
    }
}
