// Stand-in for the host API (not the real game): a named tag; the stand-in keeps its members in the key itself.
package net.minecraft.tags;

import java.util.HashSet;
import java.util.Set;

import net.minecraft.resources.ResourceLocation;

public final class TagKey<T> {
    private final ResourceLocation location;
    private final Set<Object> members = new HashSet<>();

    private TagKey(ResourceLocation location) { this.location = location; }

    /**
     * Equal only to itself; Minecraft's record TagKey compares ids.
     */
    public static <T> TagKey<T> create(ResourceLocation location) { return new TagKey<>(location); }

    public boolean contains(T value) { return members.contains(value); }
    @SafeVarargs
    public final TagKey<T> with(T... values) { members.addAll(Set.of(values)); return this; }

    @Override
    public String toString() { return "TagKey[" + location + "]"; }
}
