/*
 * Kotlin-style one-argument function that turns a schedule feature into its full session
 * collection by calling the allSessions extension. One shared instance is built in the static
 * initializer.
 */
package app.mvp.schedule.rx;

import com.brivivel.android.app.model.features.guide.ScheduleFeature;
import com.brivivel.android.app.model.features.guide.ScheduleFeatureExtensionsKt;

import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

import kotlin.jvm.functions.Function1;

public final class AllSessionsMapper extends Lambda implements Function1
{
    public static final AllSessionsMapper instance;

    @Override
    public Object invoke(Object featureObj) {
        ScheduleFeature feature = (ScheduleFeature) featureObj;
        // Throws if the stream passes a null feature, so the extension never sees null.
        Intrinsics.checkNotNullParameter(feature, "feature");
        return ScheduleFeatureExtensionsKt.allSessions(feature);
    }

    static {
        instance = new AllSessionsMapper();
    }

    public AllSessionsMapper() {
        // Arity 1 tells the Kotlin Lambda base that this function takes one argument.
        super(1);
    }
}
