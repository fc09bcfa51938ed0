/*
 * Rx action that turns incoming hub settings into a session chat update. It works out whether the
 * chat is visible and which label to use, then hands both to the view through a
 * SessionChatsConsumer.
 */
package app.mvp.schedule.rx;

import com.brivivel.android.app.model.settings.HubSettings;
import com.brivivel.android.app.model.settings.HubSettingsExtensionsKt;
import com.brivivel.android.app.mvp.schedule.SessionInteractivityPresenterImpl;

import kotlin.jvm.internal.Intrinsics;

import rx.functions.Action1;

public final class SessionChatSettingsAction<T> implements Action1
{
    public final SessionInteractivityPresenterImpl presenter;

    @Override
    public void call (Object hubSettings) {
        final HubSettings settings = (HubSettings) hubSettings;
        Intrinsics.checkNotNullParameter(settings, "hubSettings");
        // Visibility depends on this presenter's session id, read on each call through
        // getSessionId.
        boolean visible = HubSettingsExtensionsKt.isSessionChatVisible(settings, presenter.getSessionId());
        // The presenter computes the label from the same settings, so both values describe one
        // settings emission.
        String label = presenter.getSessionChatLabel(settings);
        presenter.withView(new SessionChatsConsumer<>(visible, label));
    }

    public SessionChatSettingsAction(SessionInteractivityPresenterImpl impl) {
        presenter = impl;
    }
}
