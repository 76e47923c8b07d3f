// Stand-in for the host API (not the real game): a small fireball flying in a straight line; it sets what it hits on fire.
package net.minecraft.world.entity.projectile;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.Level;

public class SmallFireball extends AbstractHurtingProjectile {
    public SmallFireball(EntityType<? extends SmallFireball> type, Level level) { super(type, level); }

    public SmallFireball(Level level, LivingEntity shooter, double dx, double dy, double dz) {
        super(EntityType.SMALL_FIREBALL, shooter, dx, dy, dz, level);
    }

    @Override
    protected void onHit(LivingEntity target) {
        target.m_20254_(5);
        target.m_6469_(m_9236_().m_269111_().source("onFire", this, getOwner()), 5.0f);
    }
}
