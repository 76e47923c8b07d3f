// Stand-in for the host API (not the real game): a fireball-like projectile, sent from the shooter's eyes in a direction at a steady speed.
package net.minecraft.world.entity.projectile;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

public abstract class AbstractHurtingProjectile extends Projectile {
    protected AbstractHurtingProjectile(EntityType<? extends AbstractHurtingProjectile> type, Level level) { super(type, level); }

    protected AbstractHurtingProjectile(EntityType<? extends AbstractHurtingProjectile> type, LivingEntity shooter,
                                        double dx, double dy, double dz, Level level) {
        super(type, level, shooter);
        // A steady 0.8 here; the game's fireballs speed up every tick.
        m_20256_(new Vec3(dx, dy, dz).m_82541_().m_82490_(0.8));
    }
}
