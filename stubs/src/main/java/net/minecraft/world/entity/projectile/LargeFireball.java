// Stand-in for the host API (not the real game): the ghast's fireball; a hit hurts the target and explodes.
package net.minecraft.world.entity.projectile;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.Level;

public class LargeFireball extends AbstractHurtingProjectile {
    private int explosionPower = 1;

    public LargeFireball(EntityType<? extends LargeFireball> type, Level level) { super(type, level); }

    public LargeFireball(Level level, LivingEntity shooter, double dx, double dy, double dz, int explosionPower) {
        super(EntityType.FIREBALL, shooter, dx, dy, dz, level);
        this.explosionPower = explosionPower;
    }

    @Override
    protected void onHit(LivingEntity target) {
        // This explodes only on a living hit here; the game's fireball also explodes on blocks.
        target.m_6469_(m_9236_().m_269111_().source("fireball", this, getOwner()), 6.0f);
        m_9236_().m_255391_(this, m_20185_(), m_20186_(), m_20189_(), explosionPower, true, Level.ExplosionInteraction.MOB);
    }
}
