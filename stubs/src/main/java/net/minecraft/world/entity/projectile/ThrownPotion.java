// Stand-in for the host API (not the real game): a thrown splash potion; a splash of Harming hurts the living entities within 4 blocks, other potions' splashes are not made.
package net.minecraft.world.entity.projectile;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

public class ThrownPotion extends Projectile {
    private ItemStack item = ItemStack.f_41583_;

    public ThrownPotion(EntityType<? extends ThrownPotion> type, Level level) { super(type, level); }

    public ThrownPotion(Level level, LivingEntity shooter) { super(EntityType.POTION, level, shooter); }

    public void m_37446_(ItemStack item) { this.item = item; }

    /** Instant damage 6 at the splash, less with distance, as the game's splash scales it. */
    @Override
    protected void onHit(LivingEntity target) {
        if (!"minecraft:harming".equals(item.m_41784_().m_128461_("Potion"))) return;
        // Undead are hurt here too; the game's Harming heals them.
        for (LivingEntity e : m_9236_().m_6443_(LivingEntity.class, m_20191_().m_82400_(4.0), LivingEntity::m_6084_)) {
            double closeness = e == target ? 1.0 : 1.0 - Math.sqrt(e.m_20280_(this)) / 4.0;
            if (closeness > 0) e.m_6469_(m_9236_().m_269111_().source("indirectMagic", this, getOwner()), (float) (6.0 * closeness));
        }
    }
}
