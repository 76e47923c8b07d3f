// Stand-in for the host API (not the real game): event in which capability types are registered.
package net.minecraftforge.common.capabilities;

import net.minecraftforge.eventbus.api.Event;

public class RegisterCapabilitiesEvent extends Event {
    public RegisterCapabilitiesEvent() {}

    /** Marks the Capability of this type as registered. */
    public void register(Class<?> type) {
        CapabilityManager.register(type);
    }
}
