// Stand-in for the host API (not the real game): the fluid in a block space.
package net.minecraft.world.level.material;

import net.minecraft.tags.TagKey;

public class FluidState {
    private final Fluid type;

    FluidState(Fluid type) { this.type = type; }

    public boolean m_76178_() { return type == Fluids.f_76191_; }
    public boolean m_205070_(TagKey<Fluid> tag) { return tag.contains(type); }
}
