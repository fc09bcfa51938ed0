package app.mvp.schedule.rx;

import com.brivivel.android.app.model.features.guide.ScheduleFeature;
import com.brivivel.android.app.providers.extensions.ScheduleExtensionsKt;

import d.v.d.i_2;

import rx.functions.Func1;

/**
 * Lets through only schedules that ScheduleExtensionsKt reports as having registration enabled.
 */
public final class RegistrationEnabledFilter<T, R> implements Func1 {
    public static final RegistrationEnabledFilter INSTANCE = new RegistrationEnabledFilter<>();

    @Override // rx.functions.Func1
    public final Object call(Object obj) {
        ScheduleFeature scheduleFeature = (ScheduleFeature) obj;
        i_2.d(scheduleFeature, "it");
        return ScheduleExtensionsKt.isRegistrationEnabled(scheduleFeature);
    }
}
