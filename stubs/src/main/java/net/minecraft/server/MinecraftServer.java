// Stand-in for the host API (not the real game): an integrated server with one overworld, its players, commands, and a tick that posts Forge's tick events.
package net.minecraft.server;

import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import com.mojang.authlib.GameProfile;

import net.minecraft.commands.CommandSource;
import net.minecraft.commands.Commands;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.players.GameProfileCache;
import net.minecraft.server.players.PlayerList;
import net.minecraft.world.level.Level;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.server.ServerLifecycleHooks;

public class MinecraftServer implements CommandSource {
    public static final Logger LOGGER = LoggerFactory.getLogger("Server");

    private final ServerLevel overworld;
    private final PlayerList playerList = new PlayerList(this);
    private final GameProfileCache profileCache = new GameProfileCache();
    private final Queue<Runnable> tasks = new ConcurrentLinkedQueue<>();
    private final Commands commands;

    public MinecraftServer() {
        Bootstrap.m_135870_();
        ServerLifecycleHooks.setCurrentServer(this);
        this.overworld = new ServerLevel(this, Level.f_46428_);
        this.commands = new Commands();
    }

    public PlayerList m_6846_() { return playerList; }
    public GameProfileCache m_129927_() { return profileCache; }
    public Commands m_129892_() { return commands; }
    public boolean m_6982_() { return false; }
    public ServerLevel m_129783_() { return overworld; }

    /** Runs the task on the next tick (the server thread), from any thread. */
    public void execute(Runnable task) { tasks.add(task); }

    /** Runs the tasks handed in from other threads so far. */
    public void runPendingTasks() {
        Runnable task;
        while ((task = tasks.poll()) != null) task.run();
    }

    public int m_129944_(GameProfile profile) { return playerList.opLevel(profile); }

    @Override
    public void m_213846_(Component message) { LOGGER.info(message.getString()); }

    /** One server tick: queued tasks, then tick START, players and entities, then tick END. */
    public void tickServer() {
        runPendingTasks();
        MinecraftForge.EVENT_BUS.post(new TickEvent.ServerTickEvent(TickEvent.Phase.START, this));
        for (ServerPlayer player : playerList.m_11314_()) player.m_8119_();
        overworld.tickEntities();
        overworld.syncClients();
        MinecraftForge.EVENT_BUS.post(new TickEvent.ServerTickEvent(TickEvent.Phase.END, this));
    }

    /** Logs everyone out and forgets the server. */
    public void stopServer() {
        for (ServerPlayer player : playerList.m_11314_()) playerList.m_11286_(player);
        ServerLifecycleHooks.setCurrentServer(null);
    }
}
