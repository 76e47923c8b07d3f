// Stand-in for the host API (not the real game): a fluid kind.
package net.minecraft.world.level.material;

public class Fluid {
    private final String name;
    private final FluidState defaultState = new FluidState(this);

    Fluid(String name) { this.name = name; }

    public FluidState m_76145_() { return defaultState; }

    @Override
    public String toString() { return name; }
}
