// Stand-in for the host API (not the real game): who runs a command, where, and with which permission level.
package net.minecraft.commands;

import java.util.function.Supplier;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.Vec3;

public class CommandSourceStack {
    private final CommandSource source;
    private final Vec3 position;
    private final ServerLevel level;
    private final int permissionLevel;
    private final String textName;
    private final Component displayName;
    private final MinecraftServer server;
    private final Entity entity;

    public CommandSourceStack(CommandSource source, Vec3 position, ServerLevel level, int permissionLevel,
                              String textName, Component displayName, MinecraftServer server, Entity entity) {
        this.source = source;
        this.position = position;
        this.level = level;
        this.permissionLevel = permissionLevel;
        this.textName = textName;
        this.displayName = displayName;
        this.server = server;
        this.entity = entity;
    }

    public ServerPlayer m_230896_() { return entity instanceof ServerPlayer sp ? sp : null; }
    public boolean m_6761_(int level) { return permissionLevel >= level; }
    public String m_81368_() { return textName; }
    public ServerLevel m_81372_() { return level; }
    public MinecraftServer m_81377_() { return server; }
    public Vec3 m_81371_() { return position; }

    /** Tells the source; ops other than the source would also be told when {@code allowLogging}, and the stand-in logs it. */
    public void m_288197_(Supplier<Component> message, boolean allowLogging) {
        Component text = message.get();
        source.m_213846_(text);
        if (allowLogging) MinecraftServer.LOGGER.info("[{}: {}]", textName, text.getString());
    }

    public void m_81352_(Component message) {
        // The stub always sends this, while the game skips it for a silent source or one that does
        // not accept failure messages.
        source.m_213846_(Component.m_237119_().m_7220_(message).m_130940_(ChatFormatting.RED));
    }
}
