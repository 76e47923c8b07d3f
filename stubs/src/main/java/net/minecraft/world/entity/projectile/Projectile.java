// Stand-in for the host API (not the real game): a projectile that flies straight each tick and hits the first living entity in its way.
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

public abstract class Projectile extends Entity {
    private Entity owner;
    private int life;

    protected Projectile(EntityType<? extends Projectile> type, Level level) { super(type, level); }

    public Entity getOwner() { return owner; }
    public void setOwner(Entity owner) { this.owner = owner; }

    protected abstract void onHit(LivingEntity target);

    @Override
    public void m_8119_() {
        double speed = m_20184_().m_82553_();
        super.m_8119_();
        if (m_9236_() == null || m_9236_().f_46443_ || m_213877_()) return;
        AABB swept = m_20191_().m_82400_(Math.max(0.3, speed));
        for (LivingEntity hit : m_9236_().m_6443_(LivingEntity.class, swept, e -> e != owner && e.m_6084_())) {
            onHit(hit);
            m_146870_();
            return;
        }
        if (++life > 200 || m_20096_()) m_146870_();
    }

    @Override protected void m_8097_() { }
    @Override protected void m_7380_(CompoundTag tag) { }
    @Override protected void m_7378_(CompoundTag tag) { }
    @Override public Packet<ClientGamePacketListener> m_5654_() { return new ClientboundAddEntityPacket(this); }
}
