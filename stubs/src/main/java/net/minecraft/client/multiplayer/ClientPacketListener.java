// Stand-in for the host API (not the real game): the client end of the connection; it keeps the client's copies of the server's entities, other players as remote players.
package net.minecraft.client.multiplayer;

import net.minecraft.client.Minecraft;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.player.RemotePlayer;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.protocol.game.ClientGamePacketListener;
import net.minecraft.network.protocol.game.ClientboundSetPassengersPacket;
import net.minecraft.network.protocol.game.ClientboundSystemChatPacket;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.level.LevelEvent;

public class ClientPacketListener implements ClientGamePacketListener {
    private final Minecraft minecraft;
    private ServerPlayer serverPlayer;

    public ClientPacketListener(Minecraft minecraft) { this.minecraft = minecraft; }

    /** The player this client plays as, on the server (where its packets go). */
    public ServerPlayer serverPlayer() { return serverPlayer; }

    public void handleLogin(ServerPlayer player) {
        this.serverPlayer = player;
        ClientLevel level = new ClientLevel(this, player.m_9236_().m_46472_());
        minecraft.f_91073_ = level;
        minecraft.setConnection(this);
        for (Entity e : player.m_9236_().allEntities()) if (e != player) mirrorSpawn(e);
        spawnLocalPlayer(player);
    }

    public void handleRespawn(ServerPlayer player) {
        this.serverPlayer = player;
        if (minecraft.f_91074_ != null) minecraft.f_91073_.removeEntity(minecraft.f_91074_);
        spawnLocalPlayer(player);
    }

    private void spawnLocalPlayer(ServerPlayer player) {
        LocalPlayer local = new LocalPlayer(minecraft, minecraft.f_91073_, player.m_36316_());
        local.m_20234_(player.m_19879_());
        local.m_7678_(player.m_20185_(), player.m_20186_(), player.m_20189_(), player.m_146908_(), player.m_146909_());
        minecraft.f_91073_.m_7967_(local);
        minecraft.f_91074_ = local;
    }

    public void handleDisconnect() {
        if (minecraft.f_91073_ != null) MinecraftForge.EVENT_BUS.post(new LevelEvent.Unload(minecraft.f_91073_));
        minecraft.m_91152_(null);
        minecraft.f_91074_ = null;
        minecraft.f_91073_ = null;
        minecraft.setConnection(null);
        serverPlayer = null;
    }

    public void mirrorSpawn(Entity entity) {
        ClientLevel level = minecraft.f_91073_;
        if (level == null || level.m_6815_(entity.m_19879_()) != null) return;
        if (entity instanceof Player p && p.m_20148_().equals(serverPlayer.m_20148_())) return;
        Entity copy = entity instanceof Player p ? new RemotePlayer(level, p.m_36316_()) : entity.m_6095_().m_20615_(level);
        if (copy == null) return;
        copy.m_20258_(entity.m_20240_(new CompoundTag()));
        copy.m_20234_(entity.m_19879_());
        level.m_7967_(copy);
    }

    public void mirrorUpdate(Entity entity) {
        ClientLevel level = minecraft.f_91073_;
        Entity copy = level == null ? null : level.m_6815_(entity.m_19879_());
        if (copy == null) return;
        // The server moves the player here (its walking included); the client's copy follows. A
        // remote player is not ticked here, so its copy keeps where it was as the last tick's start.
        if (copy instanceof RemotePlayer) {
            copy.f_19854_ = copy.m_20185_();
            copy.f_19855_ = copy.m_20186_();
            copy.f_19856_ = copy.m_20189_();
        }
        copy.m_6034_(entity.m_20185_(), entity.m_20186_(), entity.m_20189_());
        if (copy == minecraft.f_91074_) return;
        copy.m_146922_(entity.m_146908_());
        copy.m_146926_(entity.m_146909_());
        copy.m_6842_(entity.m_20145_());
        if (entity instanceof LivingEntity from && copy instanceof LivingEntity to) {
            to.f_20883_ = from.f_20883_;
            to.f_20885_ = from.f_20885_;
            to.m_21153_(from.m_21223_());
        }
    }

    public void mirrorRemove(Entity entity) {
        ClientLevel level = minecraft.f_91073_;
        Entity copy = level == null ? null : level.m_6815_(entity.m_19879_());
        if (copy != null && copy != minecraft.f_91074_) level.removeEntity(copy);
    }

    @Override
    public void handleSetEntityPassengersPacket(ClientboundSetPassengersPacket packet) {
        ClientLevel level = minecraft.f_91073_;
        Entity vehicle = level == null ? null : level.m_6815_(packet.m_133227_());
        if (vehicle == null) return;
        // Unlike the game's handler, this stub does not first eject the vehicle's current riders,
        // so a rider left out of the packet stays mounted, and it shows no mount hint to the
        // client's own player.
        for (int id : packet.m_133224_()) {
            Entity passenger = level.m_6815_(id);
            if (passenger != null) passenger.m_20329_(vehicle);
        }
    }

    @Override
    public void handleSystemChat(ClientboundSystemChatPacket packet) {
        minecraft.showMessage(packet.content(), packet.overlay());
    }
}
