// Stand-in for the host API (not the real game): makes a mod's packet channel.
package net.minecraftforge.network;

import java.util.function.Predicate;
import java.util.function.Supplier;

import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.network.simple.SimpleChannel;

public class NetworkRegistry {
    /** Client and server here are the same build, so the version check passes when each side accepts its own version. */
    public static SimpleChannel newSimpleChannel(ResourceLocation name, Supplier<String> version,
                                                 Predicate<String> clientAccepted, Predicate<String> serverAccepted) {
        String v = version.get();
        if (!clientAccepted.test(v) || !serverAccepted.test(v)) {
            throw new IllegalStateException("Channel " + name + " rejects its own protocol version " + v);
        }
        return new SimpleChannel(name);
    }
}
