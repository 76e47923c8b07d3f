// Stand-in for the host API (not the real game): packed light values.
package net.minecraft.client.renderer;

public class LightTexture {
    /** FULL_BRIGHT: block 15, sky 15. */
    public static final int f_85889_ = 15728880;

    private LightTexture() {}

    /** pack: block light in bits 4-7, sky light in bits 20-23. */
    public static int m_109885_(int block, int sky) {
        return block << 4 | sky << 20;
    }
}
