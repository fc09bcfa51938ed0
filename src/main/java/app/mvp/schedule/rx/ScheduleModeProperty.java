/*
 * Kotlin property reference to ScheduleConfig.scheduleMode, usable as one shared function that
 * maps a config to its schedule mode.
 */
package app.mvp.schedule.rx;

import com.brivivel.android.app.data.reductor.ScheduleConfig;

import kotlin.jvm.internal.PropertyReference1Impl;

import kotlin.reflect.KProperty1;

public final class ScheduleModeProperty extends PropertyReference1Impl {
    public static final KProperty1 INSTANCE = new ScheduleModeProperty();

    public ScheduleModeProperty() {
        // The owner class, property name and getter signature identify the property for Kotlin
        // reflection.
        super(ScheduleConfig.class, "scheduleMode",
                "getScheduleMode()Lcom/brivivel/android/app/data/reductor/ScheduleMode;", 0);
    }

    @Override
    public final Object get(Object obj) {
        // Calls the getter directly, so the argument must be a ScheduleConfig.
        return ((ScheduleConfig) obj).getScheduleMode();
    }
}
