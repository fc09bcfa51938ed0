package app.rx.functions;

import kotlin.jvm.functions.Function1;

import rx.functions.Func1;

/**
 * This class is used to translate functions type of {@code Function1} to {@code Func1}
 */
public final class RxFunctionAdapter implements Func1 {

    public final Function1 function;

    public RxFunctionAdapter(Function1 function) {this.function = function;}


    /**
     * The argument goes straight to invoke; its result or exception passes through unchanged.
     */
    @Override public Object call(Object t) {
        return function.invoke(t);
    }
}
