// Stand-in for the host API (not the real game): a small fireball flying in a straight line; it sets what it hits on fire.
package net.minecraft.world.entity.projectile;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

public class SmallFireball extends Projectile {
    public SmallFireball(EntityType<? extends SmallFireball> type, Level level) { super(type, level); }

    public SmallFireball(Level level, LivingEntity shooter, double dx, double dy, double dz) {
        this(EntityType.SMALL_FIREBALL, level);
        setOwner(shooter);
        m_6034_(shooter.m_20185_(), shooter.m_20188_() - 0.1, shooter.m_20189_());
        Vec3 dir = new Vec3(dx, dy, dz).m_82541_();
        m_20256_(dir.m_82490_(0.8));
    }

    @Override
    protected void onHit(LivingEntity target) {
        target.m_20254_(5);
        target.m_6469_(m_9236_().m_269111_().source("onFire", this, getOwner()), 5.0f);
    }
}
