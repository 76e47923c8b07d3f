// Stand-in for the host API (not the real game): a registry of values by id.
package net.minecraftforge.registries;

import java.util.Collection;
import java.util.Set;

import net.minecraft.resources.ResourceLocation;

public interface IForgeRegistry<V> extends Iterable<V> {
    boolean containsKey(ResourceLocation key);
    /** The value under the id, or null for an unknown id. */
    V getValue(ResourceLocation key);
    ResourceLocation getKey(V value);
    Set<ResourceLocation> getKeys();
    Collection<V> getValues();
    void register(ResourceLocation key, V value);
}
