/*
 * Shared stateless action that only writes a debug log with the logout result; it changes no
 * state.
 */
package c.a.a.a.b.features.base;

import rx.functions.Action1;

import timber.log.Timber;

public final class LogoutSuccessAction implements Action1<Object> {
    public static final LogoutSuccessAction INSTANCE = new LogoutSuccessAction();

    public final void call(Object result) {
        Timber.d("Logout success: %s", new Object[]{result});
    }
}
