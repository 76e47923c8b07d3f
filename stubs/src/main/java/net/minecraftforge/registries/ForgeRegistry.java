// Stand-in for the host API (not the real game): an ordered registry; an unknown id gives null.
package net.minecraftforge.registries;

import java.util.Collection;
import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

import net.minecraft.resources.ResourceLocation;

/**
 * This stub never locks registration, unlike Forge, whose registries refuse new entries once they
 * are frozen after loading.
 */
public class ForgeRegistry<V> implements IForgeRegistry<V> {
    private final ResourceLocation name;
    private final Map<ResourceLocation, V> byKey = new LinkedHashMap<>();
    private final Map<V, ResourceLocation> keys = new IdentityHashMap<>();

    public ForgeRegistry(ResourceLocation name) { this.name = name; }

    @Override public boolean containsKey(ResourceLocation key) { return byKey.containsKey(key); }
    @Override public V getValue(ResourceLocation key) { return byKey.get(key); }
    @Override public ResourceLocation getKey(V value) { return keys.get(value); }
    @Override public Set<ResourceLocation> getKeys() { return Collections.unmodifiableSet(byKey.keySet()); }
    @Override public Collection<V> getValues() { return Collections.unmodifiableCollection(byKey.values()); }
    @Override public Iterator<V> iterator() { return getValues().iterator(); }

    @Override
    public void register(ResourceLocation key, V value) {
        if (byKey.containsKey(key)) throw new IllegalStateException("Duplicate registration " + key + " in " + name);
        byKey.put(key, value);
        keys.put(value, key);
    }
}
