// Stand-in for the host API (not the real game): packed overlay constants.
package net.minecraft.client.renderer.texture;

public class OverlayTexture {
    /** NO_OVERLAY */
    public static final int f_118083_ = 655360;

    private OverlayTexture() {}
}
