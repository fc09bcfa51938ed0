/*
 * Rx mapper that ignores its input and always yields an empty recommendations response, so a
 * stream can substitute a blank result for any value.
 */
package app.mvp.schedule.rx;

import com.brivivel.android.app.model.recommendations.SessionRecommendationsResponse;

import rx.functions.Func1;

public final class EmptyRecommendationsMapper implements Func1
{
    public static final EmptyRecommendationsMapper instance = new EmptyRecommendationsMapper();

    @Override
    public final Object call (Object t) {
        return SessionRecommendationsResponse.empty();
    }




}
