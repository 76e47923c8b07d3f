// Stand-in for the host API (not the real game): the server end of a player's connection; packets go straight to the in-process client, if any.
package net.minecraft.server.network;

import net.minecraft.client.multiplayer.ClientPacketListener;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientGamePacketListener;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;

public class ServerGamePacketListenerImpl {
    private final MinecraftServer server;
    private ServerPlayer player;
    private ClientPacketListener client;

    public ServerGamePacketListenerImpl(MinecraftServer server, ServerPlayer player, ClientPacketListener client) {
        this.server = server;
        this.player = player;
        this.client = client;
    }

    public ServerPlayer player() { return player; }
    public void setPlayer(ServerPlayer player) { this.player = player; }
    /** The client at the other end, or null for a player without one. */
    public ClientPacketListener client() { return client; }
    public void disconnect() {
        if (client != null) client.handleDisconnect();
        client = null;
    }

    @SuppressWarnings("unchecked")
    public void m_9829_(Packet<?> packet) {
        // Handled at once here; Minecraft queues it for the client thread.
        if (client != null) ((Packet<ClientGamePacketListener>) packet).m_5797_(client);
    }
}
