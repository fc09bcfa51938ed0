/*
 * Rx predicate over a schedule feature that passes only when the schedule extension reports
 * registration as enabled; one shared stateless instance serves all callers.
 */
package app.mvp.schedule.rx;

import com.brivivel.android.app.model.features.guide.ScheduleFeature;
import com.brivivel.android.app.providers.extensions.ScheduleExtensionsKt;

import kotlin.jvm.internal.Intrinsics;

import rx.functions.Func1;

public final class RegistrationEnabledFilter<T, R> implements Func1<Object, Boolean> {
    public static final RegistrationEnabledFilter INSTANCE = new RegistrationEnabledFilter<>();

    @Override
    public final Boolean call(Object obj) {
        ScheduleFeature scheduleFeature = (ScheduleFeature) obj;
        // A null emission throws here instead of being filtered out.
        Intrinsics.checkNotNullExpressionValue(scheduleFeature, "it");
        return ScheduleExtensionsKt.isRegistrationEnabled(scheduleFeature);
    }
}
