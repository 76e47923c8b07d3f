// Stand-in for the host API (not the real game): the client's handler of the vanilla packets the stand-in sends.
package net.minecraft.network.protocol.game;

import net.minecraft.network.protocol.PacketListener;

public interface ClientGamePacketListener extends PacketListener {
    void handleSetEntityPassengersPacket(ClientboundSetPassengersPacket packet);
    void handleSystemChat(ClientboundSystemChatPacket packet);
}
