// Stand-in for the host API (not the real game): a thrown snowball; its knock on a hit is not made.
package net.minecraft.world.entity.projectile;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.Level;

public class Snowball extends Projectile {
    public Snowball(EntityType<? extends Snowball> type, Level level) { super(type, level); }

    public Snowball(Level level, LivingEntity shooter) { super(EntityType.SNOWBALL, level, shooter); }
}
