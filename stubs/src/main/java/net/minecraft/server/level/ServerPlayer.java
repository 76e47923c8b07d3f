// Stand-in for the host API (not the real game): a player on the server, with its connection and game mode.
package net.minecraft.server.level;

import com.mojang.authlib.GameProfile;

import net.minecraft.commands.CommandSource;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.game.ClientboundSystemChatPacket;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.network.ServerGamePacketListenerImpl;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.GameType;
import net.minecraft.world.level.Level;

public class ServerPlayer extends Player implements CommandSource {
    public ServerGamePacketListenerImpl f_8906_;
    public final MinecraftServer f_8924_;
    private GameType gameMode = GameType.SURVIVAL;

    public ServerPlayer(MinecraftServer server, ServerLevel level, GameProfile profile) {
        super(level, new BlockPos(0, Level.SURFACE_Y + 1, 0), 0f, profile);
        this.f_8924_ = server;
    }

    public ServerLevel m_284548_() { return (ServerLevel) m_9236_(); }
    @Override public MinecraftServer m_20194_() { return f_8924_; }

    /**
     * Always returns true here, even when the player already has that mode; vanilla returns false
     * and changes nothing in that case.
     */
    public boolean m_143403_(GameType mode) {
        gameMode = mode;
        m_150110_().f_35937_ = mode == GameType.CREATIVE;
        m_150110_().f_35934_ = mode == GameType.CREATIVE || mode == GameType.SPECTATOR;
        m_150110_().f_35936_ = m_150110_().f_35934_;
        if (!m_150110_().f_35936_) m_150110_().f_35935_ = false;
        return true;
    }
    @Override public boolean m_5833_() { return gameMode == GameType.SPECTATOR; }

    @Override
    public void m_5661_(Component message, boolean actionBar) {
        if (f_8906_ != null) f_8906_.m_9829_(new ClientboundSystemChatPacket(message, actionBar));
    }

    @Override
    public void m_213846_(Component message) { m_5661_(message, false); }

    public CommandSourceStack m_20203_() {
        return new CommandSourceStack(this, m_20182_(), m_284548_(), f_8924_.m_129944_(m_36316_()),
                m_36316_().getName(), m_5446_(), f_8924_, this);
    }
}
