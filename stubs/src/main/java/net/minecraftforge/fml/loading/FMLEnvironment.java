// Stand-in for the host API (not the real game): the physical side this process runs as.
package net.minecraftforge.fml.loading;

import net.minecraftforge.api.distmarker.Dist;

public final class FMLEnvironment {
    /** Mutable in the stand-in: the launcher sets it. */
    public static Dist dist = Dist.CLIENT;

    private FMLEnvironment() {}
}
