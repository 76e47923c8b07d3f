package morph;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientGamePacketListener;
import net.minecraft.network.protocol.game.ClientboundAddEntityPacket;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.Level;

/** A part of a morphed player's body; interacting with it counts as interacting with its owner. */
public class MorphPartEntity extends Entity {

    /**
     * Interactions with this part go to this entity. Null means the part belongs to no one.
     */
    private Entity owner;

    public MorphPartEntity(EntityType<? extends MorphPartEntity> type, Level level) {
        super(type, level);
    }

    /** The entity this part belongs to; null while it has none. */
    public Entity owner() {
        return owner;
    }

    /** A part keeps no synched data and nothing in its save data (it is not saved with the world). */
    @Override
    protected void m_8097_() {
    }

    /**
     * Nothing to read back, since a part keeps no state.
     */
    @Override
    protected void m_7378_(CompoundTag tag) {
    }

    /**
     * Nothing to write, so a part leaves no trace in the world data.
     */
    @Override
    protected void m_7380_(CompoundTag tag) {
    }

    @Override
    public Packet<ClientGamePacketListener> m_5654_() {
        // Clients learn of the part through the standard add-entity packet built from this entity.
        return new ClientboundAddEntityPacket(this);
    }
}
