package app.mvp.schedule.rx;

import com.brivivel.android.app.model.features.guide.ScheduleFeature;
import com.brivivel.android.app.model.features.guide.ScheduleFeatureExtensionsKt;

import d.v.d.i_2;
import d.v.d.k_2;

import kotlin.jvm.functions.Function1;

/**
 * Shared stateless instance. It maps a schedule feature to
 * ScheduleFeatureExtensionsKt.allSessions.
 */
public final class AllSessionsMapper extends k_2 implements Function1
{
    public static final AllSessionsMapper instance;

    @Override
    public Object invoke(Object p1) {
        ScheduleFeature feature = (ScheduleFeature) p1;
        i_2.e(feature, "feature");
        return ScheduleFeatureExtensionsKt.allSessions(feature);
    }

    static {
        instance = new AllSessionsMapper();
    }

    public AllSessionsMapper() {
        super(1);
    }
}
