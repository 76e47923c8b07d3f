// Stand-in for the host API (not the real game): a value registered later, filled when its registry event runs.
package net.minecraftforge.registries;

import java.util.function.Supplier;

import net.minecraft.resources.ResourceLocation;

public final class RegistryObject<T> implements Supplier<T> {
    private final ResourceLocation id;
    private T value;

    RegistryObject(ResourceLocation id) { this.id = id; }

    /** An object that is already there (the stand-in's Forge attributes). */
    public static <T> RegistryObject<T> of(ResourceLocation id, T value) {
        RegistryObject<T> obj = new RegistryObject<>(id);
        obj.value = value;
        return obj;
    }

    void set(T value) { this.value = value; }

    public ResourceLocation getId() { return id; }
    public boolean isPresent() { return value != null; }

    @Override
    public T get() {
        if (value == null) throw new NullPointerException("Registry Object not present: " + id);
        return value;
    }
}
