// Stand-in for the host API (not the real game): an event carrying a generic type filter.
package net.minecraftforge.eventbus.api;

import java.lang.reflect.Type;

/** A listener declared as {@code SomeGenericEvent<X>} only receives events whose type is X. */
public class GenericEvent<T> extends Event {
    private final Class<T> type;

    public GenericEvent(Class<T> type) {
        this.type = type;
    }

    public Type getGenericType() {
        return type;
    }
}
