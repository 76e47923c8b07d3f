// Stand-in for the host API (not the real game): the vanilla fluids.
package net.minecraft.world.level.material;

import net.minecraft.tags.FluidTags;

public class Fluids {
    public static final Fluid f_76191_ = new Fluid("empty");
    public static final Fluid f_76193_ = new Fluid("water");
    public static final Fluid f_76195_ = new Fluid("lava");

    static {
        FluidTags.f_13131_.with(f_76193_);
        FluidTags.f_13132_.with(f_76195_);
    }
}
