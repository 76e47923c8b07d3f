// Stand-in for the host API (not the real game): a spectral arrow; a hit does its base damage and makes the target glow.
package net.minecraft.world.entity.projectile;

import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

public class SpectralArrow extends Projectile {
    private double baseDamage = 2.0;

    public SpectralArrow(EntityType<? extends SpectralArrow> type, Level level) { super(type, level); }

    public SpectralArrow(Level level, LivingEntity shooter) {
        this(EntityType.SPECTRAL_ARROW, level);
        setOwner(shooter);
        m_6034_(shooter.m_20185_(), shooter.m_20188_() - 0.1, shooter.m_20189_());
    }

    public void m_36781_(double damage) { this.baseDamage = damage; }

    public void m_6686_(double x, double y, double z, float velocity, float inaccuracy) {
        m_20256_(new Vec3(x, y, z).m_82541_().m_82490_(velocity));
    }

    @Override
    protected void onHit(LivingEntity target) {
        float damage = (float) Math.ceil(m_20184_().m_82553_() * baseDamage);
        target.m_6469_(m_9236_().m_269111_().source("arrow", this, getOwner()), damage);
        target.m_7292_(new MobEffectInstance(MobEffects.f_19619_, 200, 0, false, true));
    }
}
