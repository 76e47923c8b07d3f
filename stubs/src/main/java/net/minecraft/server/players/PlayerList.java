// Stand-in for the host API (not the real game): the players on the server, their op levels, login, logout and respawn with Forge's events.
package net.minecraft.server.players;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import com.mojang.authlib.GameProfile;

import net.minecraft.client.multiplayer.ClientPacketListener;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.network.ServerGamePacketListenerImpl;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.player.PlayerEvent;

public class PlayerList {
    private final MinecraftServer server;
    private final List<ServerPlayer> players = new ArrayList<>();
    private final Map<UUID, Integer> ops = new HashMap<>();

    public PlayerList(MinecraftServer server) { this.server = server; }

    /**
     * A copy; Minecraft returns its live list, so removing players while looping over this result
     * works only here.
     */
    public List<ServerPlayer> m_11314_() { return new ArrayList<>(players); }
    public ServerPlayer m_11259_(UUID id) {
        for (ServerPlayer p : players) if (p.m_20148_().equals(id)) return p;
        return null;
    }
    public ServerPlayer m_11255_(String name) {
        for (ServerPlayer p : players) if (p.m_36316_().getName().equalsIgnoreCase(name)) return p;
        return null;
    }

    public void op(GameProfile profile, int level) { ops.put(profile.getId(), level); }
    public int opLevel(GameProfile profile) { return ops.getOrDefault(profile.getId(), 0); }

    /**
     * Places a joining player in the overworld. With a client, that client logs in first (its own
     * level and local player), so the login event's packets reach it; then Forge's login event.
     */
    public ServerPlayer placeNewPlayer(GameProfile profile, ClientPacketListener client) {
        ServerLevel level = server.m_129783_();
        ServerPlayer player = new ServerPlayer(server, level, profile);
        player.f_8906_ = new ServerGamePacketListenerImpl(server, player, client);
        server.m_129927_().m_11010_(profile);
        players.add(player);
        level.m_7967_(player);
        if (client != null) client.handleLogin(player);
        MinecraftForge.EVENT_BUS.post(new PlayerEvent.PlayerLoggedInEvent(player));
        return player;
    }

    public void m_11286_(ServerPlayer player) {
        MinecraftForge.EVENT_BUS.post(new PlayerEvent.PlayerLoggedOutEvent(player));
        players.remove(player);
        player.m_9236_().removeEntity(player);
        if (player.f_8906_ != null) player.f_8906_.disconnect();
    }

    /** A new player object for the same profile: Forge's clone event, then the respawn event. */
    public ServerPlayer m_11236_(ServerPlayer old, boolean keepEverything) {
        ServerLevel level = server.m_129783_();
        players.remove(old);
        level.removeEntity(old);
        old.invalidateCaps();
        ServerPlayer fresh = new ServerPlayer(server, level, old.m_36316_());
        fresh.m_20234_(old.m_19879_());
        fresh.getPersistentData().m_128365_("PlayerPersisted", old.getPersistentData().m_128469_("PlayerPersisted"));
        fresh.f_8906_ = old.f_8906_;
        if (fresh.f_8906_ != null) fresh.f_8906_.setPlayer(fresh);
        MinecraftForge.EVENT_BUS.post(new PlayerEvent.Clone(fresh, old, !keepEverything));
        players.add(fresh);
        level.m_7967_(fresh);
        if (fresh.f_8906_ != null && fresh.f_8906_.client() != null) fresh.f_8906_.client().handleRespawn(fresh);
        MinecraftForge.EVENT_BUS.post(new PlayerEvent.PlayerRespawnEvent(fresh, keepEverything));
        return fresh;
    }
}
