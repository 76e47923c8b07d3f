// Stand-in for the host API (not the real game): who rides an entity.
package net.minecraft.network.protocol.game;

import net.minecraft.network.protocol.Packet;
import net.minecraft.world.entity.Entity;

public class ClientboundSetPassengersPacket implements Packet<ClientGamePacketListener> {
    private final int vehicle;
    private final int[] passengers;

    public ClientboundSetPassengersPacket(Entity vehicle) {
        this.vehicle = vehicle.m_19879_();
        this.passengers = vehicle.m_20197_().stream().mapToInt(Entity::m_19879_).toArray();
    }

    public int m_133227_() { return vehicle; }
    public int[] m_133224_() { return passengers; }

    @Override
    public void m_5797_(ClientGamePacketListener listener) { listener.handleSetEntityPassengersPacket(this); }
}
