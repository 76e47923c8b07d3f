// Stand-in for the host API (not the real game): lit TNT that explodes when its fuse runs out.
package net.minecraft.world.entity.item;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientGamePacketListener;
import net.minecraft.network.protocol.game.ClientboundAddEntityPacket;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.Level;

public class PrimedTnt extends Entity {
    private int fuse = 80;
    private LivingEntity owner;

    public PrimedTnt(EntityType<? extends PrimedTnt> type, Level level) { super(type, level); }

    public PrimedTnt(Level level, double x, double y, double z, LivingEntity owner) {
        this(EntityType.TNT, level);
        m_6034_(x, y, z);
        this.owner = owner;
    }

    public void m_32085_(int fuse) { this.fuse = fuse; }

    @Override
    public void m_8119_() {
        super.m_8119_();
        if (--fuse <= 0) {
            m_146870_();
            if (!m_9236_().f_46443_) {
                m_9236_().m_255391_(this, m_20185_(), m_20186_(), m_20189_(), 4.0f, false, Level.ExplosionInteraction.TNT);
            }
        }
    }

    @Override protected void m_8097_() { }
    /**
     * Saves nothing, so a reloaded TNT starts again with an 80-tick fuse, unlike the game, which
     * stores the fuse in a Fuse tag.
     */
    @Override protected void m_7380_(CompoundTag tag) { }
    @Override protected void m_7378_(CompoundTag tag) { }
    @Override public Packet<ClientGamePacketListener> m_5654_() { return new ClientboundAddEntityPacket(this); }
}
