// Stand-in for the host API (not the real game): an arrow; a hit does its base damage times its speed.
package net.minecraft.world.entity.projectile;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.Level;

public class Arrow extends Projectile {
    public Arrow(EntityType<? extends Arrow> type, Level level) { super(type, level); }

    public Arrow(Level level, LivingEntity shooter) { super(EntityType.ARROW, level, shooter); }

    @Override
    protected void onHit(LivingEntity target) {
        target.m_6469_(m_9236_().m_269111_().source("arrow", this, getOwner()), (float) Math.ceil(m_20184_().m_82553_() * 2.0));
    }
}
