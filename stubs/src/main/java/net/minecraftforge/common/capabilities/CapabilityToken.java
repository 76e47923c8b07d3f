// Stand-in for the host API (not the real game): names a capability type, as new CapabilityToken<X>(){}.
package net.minecraftforge.common.capabilities;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

public abstract class CapabilityToken<T> {
    protected CapabilityToken() {}

    /** The type argument written in the anonymous subclass. */
    Type type() {
        Type sup = getClass().getGenericSuperclass();
        if (sup instanceof ParameterizedType p) return p.getActualTypeArguments()[0];
        throw new IllegalStateException("CapabilityToken needs a type argument: " + getClass().getName());
    }
}
