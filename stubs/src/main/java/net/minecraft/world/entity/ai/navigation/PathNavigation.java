// Stand-in for the host API (not the real game): walks a mob straight toward an entity it was sent to.
package net.minecraft.world.entity.ai.navigation;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.MoverType;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

public class PathNavigation {
    protected final Mob mob;
    private Entity goal;
    private double speed;

    public PathNavigation(Mob mob, Level level) { this.mob = mob; }

    /**
     * Only records the goal; no path is planned around blocks, unlike the game.
     */
    public boolean m_5624_(Entity target, double speedModifier) {
        this.goal = target;
        this.speed = speedModifier;
        return target != null;
    }

    public void m_26573_() { goal = null; }

    /** One tick: a step of the mob's movement speed toward the goal, stopping a block short. */
    public void m_7638_() {
        if (goal == null) return;
        if (!goal.m_6084_()) { goal = null; return; }
        Vec3 to = goal.m_20182_().m_82546_(mob.m_20182_());
        double flat = Math.sqrt(to.f_82479_ * to.f_82479_ + to.f_82481_ * to.f_82481_);
        if (flat <= 1.0) return;
        double step = Math.min(flat - 1.0, mob.m_21133_(Attributes.f_22279_) * speed);
        mob.m_6478_(MoverType.SELF, new Vec3(to.f_82479_ / flat * step, 0, to.f_82481_ / flat * step));
    }
}
