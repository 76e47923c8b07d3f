// Stand-in for the host API (not the real game): a spectral arrow; a hit does its base damage and makes the target glow.
package net.minecraft.world.entity.projectile;

import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.Level;

public class SpectralArrow extends Projectile {
    private double baseDamage = 2.0;

    public SpectralArrow(EntityType<? extends SpectralArrow> type, Level level) { super(type, level); }

    public SpectralArrow(Level level, LivingEntity shooter) {
        super(EntityType.SPECTRAL_ARROW, level, shooter);
    }

    public void m_36781_(double damage) { this.baseDamage = damage; }

    @Override
    protected void onHit(LivingEntity target) {
        float damage = (float) Math.ceil(m_20184_().m_82553_() * baseDamage);
        target.m_6469_(m_9236_().m_269111_().source("arrow", this, getOwner()), damage);
        target.m_7292_(new MobEffectInstance(MobEffects.f_19619_, 200, 0, false, true));
    }
}
