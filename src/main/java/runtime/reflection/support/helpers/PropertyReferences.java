package runtime.reflection.support.helpers;

import kotlin.jvm.internal.PropertyReference1Impl;
import kotlin.jvm.internal.Reflection;
import kotlin.reflect.KProperty;

/** The property of a class by its name and getter, as Kotlin's property references give it. */
public final class PropertyReferences {
    private PropertyReferences() {
    }

    public static KProperty propertyOf(Class<?> owner, String name, String getterSignature, int flags) {
        return Reflection.property1(new PropertyReference1Impl(owner, name, getterSignature, flags));
    }
}
