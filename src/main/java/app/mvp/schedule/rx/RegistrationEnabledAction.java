/*
 * Rx action that receives a schedule feature, works out from it whether registration is enabled
 * through the isRegistrationEnabled extension, and reports that Boolean to the view stored at
 * construction.
 */
package app.mvp.schedule.rx;

import com.brivivel.android.app.model.features.guide.ScheduleFeature;
import com.brivivel.android.app.mvp.schedule.RegistrationSessionPresenter;
import com.brivivel.android.app.providers.extensions.ScheduleExtensionsKt;

import rx.functions.Action1;

public final class RegistrationEnabledAction implements Action1
{
    public final RegistrationSessionPresenter.View view;

    @Override
    public final void call (Object feature) {
        view.onRegistrationEnabled(ScheduleExtensionsKt.isRegistrationEnabled((ScheduleFeature) feature));
    }

    public RegistrationEnabledAction(RegistrationSessionPresenter.View view) {
        this.view = view;
    }
}
