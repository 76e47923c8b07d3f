// Stand-in for the host API (not the real game): tells the client to add an entity; the stand-in's client copies server entities itself (ClientPacketListener.mirrorSpawn), so handling it does nothing.
package net.minecraft.network.protocol.game;

import net.minecraft.network.protocol.Packet;
import net.minecraft.world.entity.Entity;

public class ClientboundAddEntityPacket implements Packet<ClientGamePacketListener> {
    public ClientboundAddEntityPacket(Entity entity) { }

    @Override
    public void m_5797_(ClientGamePacketListener listener) { }
}
