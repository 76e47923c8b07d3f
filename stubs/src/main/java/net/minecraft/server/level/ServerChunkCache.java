// Stand-in for the host API (not the real game): sends an entity's packets to the players that see it.
package net.minecraft.server.level;

import net.minecraft.network.protocol.Packet;
import net.minecraft.world.entity.Entity;

public class ServerChunkCache {
    private final ServerLevel level;

    ServerChunkCache(ServerLevel level) { this.level = level; }

    /** Every player in the level sees every entity in the stand-in's small world. */
    public void m_8394_(Entity entity, Packet<?> packet) {
        for (var p : level.m_6907_()) if (p instanceof ServerPlayer sp && sp.f_8906_ != null) sp.f_8906_.m_9829_(packet);
    }
}
