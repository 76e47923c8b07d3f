// Stand-in for the host API (not the real game): a flying mob (ghast, phantom).
package net.minecraft.world.entity;

import net.minecraft.world.entity.monster.Enemy;
import net.minecraft.world.level.Level;

public class FlyingMob extends Mob implements Enemy {
    public FlyingMob(EntityType<? extends FlyingMob> type, Level level) { super(type, level); }
}
