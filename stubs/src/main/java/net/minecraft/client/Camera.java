// Stand-in for the host API (not the real game): a camera that only has a settable position.
package net.minecraft.client;

import net.minecraft.world.phys.Vec3;

public class Camera {
    private Vec3 position = new Vec3(0.0, 0.0, 0.0);

    public Camera() {}

    /** getPosition */
    public Vec3 m_90583_() {
        // Always the origin, unlike the game's camera, which follows the viewer.
        return position;
    }
}
