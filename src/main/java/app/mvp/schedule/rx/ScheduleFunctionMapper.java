/*
 * Adapter that lets a Kotlin one-argument function serve as an Rx Func1 by forwarding each call's
 * argument to invoke.
 */
package app.mvp.schedule.rx;

import kotlin.jvm.functions.Function1;

import rx.functions.Func1;

public final class ScheduleFunctionMapper implements Func1 {

    public final Function1 function;

    @Override
    public Object call(Object arg) {
        return function.invoke(arg);
    }

    public ScheduleFunctionMapper(Function1 function) {
        this.function = function;
    }
}
