// Stand-in for the host API (not the real game): evoker fangs; after their warm-up they bite the living entities in them (6 damage) and go.
package net.minecraft.world.entity.projectile;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientGamePacketListener;
import net.minecraft.network.protocol.game.ClientboundAddEntityPacket;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.Level;

public class EvokerFangs extends Entity {
    private int warmupDelayTicks;
    private int lifeTicks = 22;
    private LivingEntity owner;

    public EvokerFangs(EntityType<? extends EvokerFangs> type, Level level) { super(type, level); }

    public EvokerFangs(Level level, double x, double y, double z, float yRot, int warmupDelay, LivingEntity owner) {
        this(EntityType.EVOKER_FANGS, level);
        this.warmupDelayTicks = warmupDelay;
        this.owner = owner;
        m_146922_(yRot * (180F / (float) Math.PI));
        m_6034_(x, y, z);
    }

    @Override
    public void m_8119_() {
        super.m_8119_();
        if (m_9236_().f_46443_ || --warmupDelayTicks >= 0) return;
        // Bites on the first tick past warm-up; the game's fangs bite at -8 and spare the owner's
        // allies.
        if (warmupDelayTicks == -1) {
            for (LivingEntity e : m_9236_().m_6443_(LivingEntity.class, m_20191_().m_82400_(0.2), e -> e != owner && e.m_6084_())) {
                e.m_6469_(m_9236_().m_269111_().source("indirectMagic", this, owner), 6.0f);
            }
        }
        if (--lifeTicks < 0) m_146870_();
    }

    @Override protected void m_8097_() { }
    /**
     * Writes nothing here; the game saves the warm-up and owner.
     */
    @Override protected void m_7380_(CompoundTag tag) { }
    @Override protected void m_7378_(CompoundTag tag) { }
    @Override public Packet<ClientGamePacketListener> m_5654_() { return new ClientboundAddEntityPacket(this); }
}
