// Stand-in for the host API (not the real game): a mod's loading context with its mod bus.
package net.minecraftforge.fml.javafmlmod;

import net.minecraftforge.eventbus.api.BusBuilder;
import net.minecraftforge.eventbus.api.IEventBus;

public class FMLJavaModLoadingContext {
    private static FMLJavaModLoadingContext current;

    private final IEventBus modEventBus = BusBuilder.builder().build();

    /** Builds a fresh mod bus and becomes the current context. */
    public FMLJavaModLoadingContext() {
        current = this;
    }

    /** The most recently built context, or null before any. */
    public static FMLJavaModLoadingContext get() {
        return current;
    }

    public IEventBus getModEventBus() {
        return modEventBus;
    }
}
