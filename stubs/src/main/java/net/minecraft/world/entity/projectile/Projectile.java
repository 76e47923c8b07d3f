// Stand-in for the host API (not the real game): a projectile that flies straight at its speed each tick (no drag, no gravity) and hits the first living entity in its way.
package net.minecraft.world.entity.projectile;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientGamePacketListener;
import net.minecraft.network.protocol.game.ClientboundAddEntityPacket;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

public abstract class Projectile extends Entity {
    private Entity owner;
    private int life;

    protected Projectile(EntityType<? extends Projectile> type, Level level) { super(type, level); }

    /** Thrown or shot by the shooter: starts just below its eyes. */
    protected Projectile(EntityType<? extends Projectile> type, Level level, LivingEntity shooter) {
        this(type, level);
        setOwner(shooter);
        m_6034_(shooter.m_20185_(), shooter.m_20188_() - 0.1, shooter.m_20189_());
    }

    public Entity getOwner() { return owner; }
    public void setOwner(Entity owner) { this.owner = owner; }

    /** Sets off along the direction at the speed (the stand-in throws true: no inaccuracy). */
    public void m_6686_(double x, double y, double z, float velocity, float inaccuracy) {
        m_20256_(new Vec3(x, y, z).m_82541_().m_82490_(velocity));
    }

    /** What a hit does; the stand-in leaves out the impacts of the projectiles that do not override it. */
    protected void onHit(LivingEntity target) { }

    @Override
    public void m_8119_() {
        Vec3 motion = m_20184_();
        double speed = motion.m_82553_();
        super.m_8119_();
        m_20256_(motion);
        if (m_9236_() == null || m_9236_().f_46443_ || m_213877_()) return;
        // This catches entities within one step of the box; the game traces the path instead.
        AABB swept = m_20191_().m_82400_(Math.max(0.3, speed));
        for (LivingEntity hit : m_9236_().m_6443_(LivingEntity.class, swept, e -> e != owner && e.m_6084_())) {
            onHit(hit);
            m_146870_();
            return;
        }
        // A landed projectile is removed here; the game's arrows stick in the ground.
        if (++life > 200 || m_20096_()) m_146870_();
    }

    @Override protected void m_8097_() { }
    @Override protected void m_7380_(CompoundTag tag) { }
    @Override protected void m_7378_(CompoundTag tag) { }
    @Override public Packet<ClientGamePacketListener> m_5654_() { return new ClientboundAddEntityPacket(this); }
}
