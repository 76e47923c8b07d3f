// Stand-in for the host API (not the real game): the wither's skull; a hit does 8 damage.
package net.minecraft.world.entity.projectile;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.Level;

public class WitherSkull extends AbstractHurtingProjectile {
    public WitherSkull(EntityType<? extends WitherSkull> type, Level level) { super(type, level); }

    public WitherSkull(Level level, LivingEntity shooter, double dx, double dy, double dz) {
        super(EntityType.WITHER_SKULL, shooter, dx, dy, dz, level);
    }

    @Override
    protected void onHit(LivingEntity target) {
        target.m_6469_(m_9236_().m_269111_().source("witherSkull", this, getOwner()), 8.0f);
    }
}
