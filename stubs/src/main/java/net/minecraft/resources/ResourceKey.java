// Stand-in for the host API (not the real game): a typed key (registry id + element id).
package net.minecraft.resources;

public class ResourceKey<T> {
    private final ResourceLocation registry;
    private final ResourceLocation location;

    private ResourceKey(ResourceLocation registry, ResourceLocation location) {
        this.registry = registry;
        this.location = location;
    }

    /** create: a key for {@code location} in the registry named {@code registryName}. */
    public static <T> ResourceKey<T> m_135785_(ResourceLocation registryName, ResourceLocation location) {
        // New key per call; Minecraft interns keys, so == works there.
        return new ResourceKey<>(registryName, location);
    }

    @Override public String toString() { return "ResourceKey[" + registry + " / " + location + "]"; }

    @Override public boolean equals(Object o) {
        return o instanceof ResourceKey<?> k && k.registry.equals(registry) && k.location.equals(location);
    }

    @Override public int hashCode() { return 31 * registry.hashCode() + location.hashCode(); }
}
