// Stand-in for the host API (not the real game): the ender dragon's fireball; the cloud of dragon's breath it leaves is not made.
package net.minecraft.world.entity.projectile;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.Level;

public class DragonFireball extends AbstractHurtingProjectile {
    public DragonFireball(EntityType<? extends DragonFireball> type, Level level) { super(type, level); }

    public DragonFireball(Level level, LivingEntity shooter, double dx, double dy, double dz) {
        super(EntityType.DRAGON_FIREBALL, shooter, dx, dy, dz, level);
    }
}
