package c.a.a.a.b.features.base;

import rx.functions.Action1;

import s.a.a;

/**
 * Success handler for logout; the result is formatted with %s.
 */
public final class LogoutSuccessAction implements Action1<Object> {
    public static final LogoutSuccessAction INSTANCE = new LogoutSuccessAction();

    public final void call(Object result) {
        a.d.a("Logout success: %s", new Object[]{result});
    }
}
