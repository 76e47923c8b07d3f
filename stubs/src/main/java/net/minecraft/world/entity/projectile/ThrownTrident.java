// Stand-in for the host API (not the real game): a thrown trident; a hit does 8 damage.
package net.minecraft.world.entity.projectile;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

public class ThrownTrident extends Projectile {
    public ThrownTrident(EntityType<? extends ThrownTrident> type, Level level) { super(type, level); }

    /**
     * The item is ignored here; the game keeps it.
     */
    public ThrownTrident(Level level, LivingEntity shooter, ItemStack item) {
        super(EntityType.TRIDENT, level, shooter);
    }

    @Override
    protected void onHit(LivingEntity target) {
        target.m_6469_(m_9236_().m_269111_().source("trident", this, getOwner()), 8.0f);
    }
}
