/*
 * View callback that carries a chat visibility flag and a label fixed at construction and, when
 * applied, passes them together to the interactivity view's onSessionChatsUpdated.
 */
package app.mvp.schedule.rx;

import androidx.core.util.Consumer;

import com.brivivel.android.app.mvp.schedule.SessionInteractivityPresenter;

public final class SessionChatsConsumer<T> implements Consumer
{
    public final boolean visible;
    public final String label;

    @Override
    public void accept (Object view) {
        ((SessionInteractivityPresenter.View) view).onSessionChatsUpdated(visible, label);
    }


    public SessionChatsConsumer(boolean visible, String label) {
        this.visible = visible;
        this.label = label;
    }
}
