// Stand-in for the host API (not the real game): hands out the one Capability of each type.
package net.minecraftforge.common.capabilities;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

/**
 * One Capability per type name, made on first request. It counts as registered once
 * RegisterCapabilitiesEvent.register names its type, or at once when the type is annotated
 * {@link AutoRegisterCapability}.
 */
public final class CapabilityManager {
    private static final Map<String, Capability<?>> CAPS = new HashMap<>();

    private CapabilityManager() {}

    public static <T> Capability<T> get(CapabilityToken<T> token) {
        Type type = token.type();
        Class<?> raw = type instanceof Class<?> c ? c
                : type instanceof ParameterizedType p && p.getRawType() instanceof Class<?> c2 ? c2 : null;
        Capability<T> cap = of(raw != null ? raw.getName() : type.getTypeName());
        if (raw != null && raw.isAnnotationPresent(AutoRegisterCapability.class)) cap.markRegistered();
        return cap;
    }

    static void register(Class<?> type) {
        of(type.getName()).markRegistered();
    }

    @SuppressWarnings("unchecked")
    private static <T> Capability<T> of(String name) {
        return (Capability<T>) CAPS.computeIfAbsent(name, Capability::new);
    }
}
