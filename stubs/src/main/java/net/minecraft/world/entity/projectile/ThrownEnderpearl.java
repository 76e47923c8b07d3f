// Stand-in for the host API (not the real game): a thrown ender pearl; the teleport where it lands is not made.
package net.minecraft.world.entity.projectile;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.Level;

public class ThrownEnderpearl extends Projectile {
    public ThrownEnderpearl(EntityType<? extends ThrownEnderpearl> type, Level level) { super(type, level); }

    public ThrownEnderpearl(Level level, LivingEntity shooter) { super(EntityType.ENDER_PEARL, level, shooter); }
}
