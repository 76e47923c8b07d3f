// Stand-in for the host API (not the real game): turns a mob's head and body toward what it looks at.
package net.minecraft.world.entity.ai.control;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.Mob;

public class LookControl {
    protected final Mob mob;

    public LookControl(Mob mob) { this.mob = mob; }

    /**
     * The head snaps at once; yMax and xMax are ignored.
     */
    public void m_24960_(Entity target, float yMax, float xMax) {
        double dx = target.m_20185_() - mob.m_20185_();
        double dz = target.m_20189_() - mob.m_20189_();
        double dy = target.m_20188_() - mob.m_20188_();
        float yaw = (float) (Math.toDegrees(Math.atan2(dz, dx)) - 90.0);
        float pitch = (float) -Math.toDegrees(Math.atan2(dy, Math.sqrt(dx * dx + dz * dz)));
        mob.f_20885_ = yaw;
        mob.m_146922_(yaw);
        mob.m_146926_(pitch);
    }
}
