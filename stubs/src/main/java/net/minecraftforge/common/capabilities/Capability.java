// Stand-in for the host API (not the real game): a capability key, one per interface type.
package net.minecraftforge.common.capabilities;

import net.minecraftforge.common.util.LazyOptional;

/** Obtained from {@link CapabilityManager#get}; compared by identity. */
public class Capability<T> {
    private final String name;
    private boolean registered;

    Capability(String name) {
        this.name = name;
    }

    void markRegistered() {
        registered = true;
    }

    /** {@code inst} when {@code toCheck} is this capability, else empty. */
    public <R> LazyOptional<R> orEmpty(Capability<R> toCheck, LazyOptional<T> inst) {
        return this == toCheck ? inst.cast() : LazyOptional.empty();
    }

    @Override
    public String toString() {
        return "Capability[" + name + "]";
    }
}
