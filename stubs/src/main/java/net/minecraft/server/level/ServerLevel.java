// Stand-in for the host API (not the real game): the server's level; it keeps the clients' copies of its entities up to date.
package net.minecraft.server.level;

import java.util.UUID;

import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.Level;

public class ServerLevel extends Level {
    private final MinecraftServer server;
    private final ServerChunkCache chunkSource = new ServerChunkCache(this);

    public ServerLevel(MinecraftServer server, ResourceKey<Level> dimension) {
        super(false, dimension);
        this.server = server;
    }

    @Override public MinecraftServer m_7654_() { return server; }
    public ServerChunkCache m_7726_() { return chunkSource; }

    public Entity m_8791_(UUID id) {
        for (Entity e : allEntities()) if (e.m_20148_().equals(id)) return e;
        return null;
    }

    @Override
    public boolean m_7967_(Entity entity) {
        // Always true; Minecraft gives false when the entity isn't added.
        super.m_7967_(entity);
        forEachClient(client -> client.mirrorSpawn(entity));
        return true;
    }

    @Override
    public void removeEntity(Entity entity) {
        super.removeEntity(entity);
        forEachClient(client -> client.mirrorRemove(entity));
    }

    /** Particles are not shown; the count that would be sent is returned. */
    public <T extends ParticleOptions> int m_8767_(T particle, double x, double y, double z, int count,
                                                   double dx, double dy, double dz, double speed) {
        // Minecraft returns the number of players reached, not count.
        return count;
    }

    /** Copies each entity's position, rotation and data to the connected clients' copies. */
    public void syncClients() {
        forEachClient(client -> { for (Entity e : allEntities()) client.mirrorUpdate(e); });
    }

    private void forEachClient(java.util.function.Consumer<net.minecraft.client.multiplayer.ClientPacketListener> action) {
        for (ServerPlayer p : server.m_6846_().m_11314_()) {
            if (p.f_8906_ != null && p.f_8906_.client() != null && p.m_9236_() == this) action.accept(p.f_8906_.client());
        }
    }
}
