// Stand-in for the host API (not the real game): render types are named tokens; nothing is drawn.
package net.minecraft.client.renderer;

import net.minecraft.resources.ResourceLocation;

public abstract class RenderType {
    private final String name;

    protected RenderType(String name) {
        this.name = name;
    }

    /** energySwirl */
    public static RenderType m_110436_(ResourceLocation texture, float u, float v) {
        // The stub keeps only a name, while the game's energySwirl also sets shader, blending and
        // texture offset state.
        return new Named("energy_swirl[" + texture + ", " + u + ", " + v + "]");
    }

    /** entityTranslucent */
    public static RenderType m_110454_(ResourceLocation texture, boolean outline) {
        return new Named("entity_translucent[" + texture + ", outline=" + outline + "]");
    }

    /** beaconBeam */
    public static RenderType m_110460_(ResourceLocation texture, boolean translucent) {
        return new Named("beacon_beam[" + texture + ", translucent=" + translucent + "]");
    }

    @Override
    public String toString() {
        return name;
    }

    private static final class Named extends RenderType {
        Named(String name) {
            super(name);
        }
    }
}
