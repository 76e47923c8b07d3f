// Stand-in for the host API (not the real game): lets listeners attach capability providers to an object.
package net.minecraftforge.event;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.common.capabilities.ICapabilityProvider;
import net.minecraftforge.eventbus.api.GenericEvent;

/** Posted with the object's base type, e.g. {@code new AttachCapabilitiesEvent<>(Entity.class, player)}. */
public class AttachCapabilitiesEvent<T> extends GenericEvent<T> {
    private final T object;
    private final Map<ResourceLocation, ICapabilityProvider> caps = new LinkedHashMap<>();
    private final Map<ResourceLocation, ICapabilityProvider> view = Collections.unmodifiableMap(caps);

    public AttachCapabilitiesEvent(Class<T> type, T object) {
        super(type);
        this.object = object;
    }

    public T getObject() {
        return object;
    }

    /** A key used twice throws IllegalStateException. */
    public void addCapability(ResourceLocation key, ICapabilityProvider cap) {
        if (caps.containsKey(key)) throw new IllegalStateException("Duplicate capability key: " + key + " " + cap);
        caps.put(key, cap);
    }

    /** Unmodifiable view, in the order added. */
    public Map<ResourceLocation, ICapabilityProvider> getCapabilities() {
        return view;
    }
}
