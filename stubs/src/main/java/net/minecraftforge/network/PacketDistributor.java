// Stand-in for the host API (not the real game): which players a server packet goes to.
package net.minecraftforge.network;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Function;
import java.util.function.Supplier;

import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraftforge.server.ServerLifecycleHooks;

public class PacketDistributor<T> {
    public static final PacketDistributor<ServerPlayer> PLAYER = new PacketDistributor<>(p -> List.of(p));
    public static final PacketDistributor<Void> ALL = new PacketDistributor<>(v -> allPlayers());
    public static final PacketDistributor<Entity> TRACKING_ENTITY_AND_SELF = new PacketDistributor<>(e -> tracking(e, true));

    private final Function<T, List<ServerPlayer>> targets;

    private PacketDistributor(Function<T, List<ServerPlayer>> targets) { this.targets = targets; }

    public PacketTarget with(Supplier<T> input) { return new PacketTarget(() -> targets.apply(input.get())); }
    public PacketTarget noArg() { return new PacketTarget(() -> targets.apply(null)); }

    private static List<ServerPlayer> allPlayers() {
        MinecraftServer server = ServerLifecycleHooks.getCurrentServer();
        return server == null ? List.of() : server.m_6846_().m_11314_();
    }

    /** Every player in the entity's level tracks it in the stand-in's small world. */
    private static List<ServerPlayer> tracking(Entity entity, boolean self) {
        List<ServerPlayer> found = new ArrayList<>();
        for (ServerPlayer p : allPlayers()) {
            // Here, tracking means only sharing the entity's level, with no distance check. Forge
            // instead asks the server's chunk map which players track the entity.
            if (p.m_9236_() != entity.m_9236_()) continue;
            if (p == entity ? self : true) found.add(p);
        }
        return found;
    }

    public static class PacketTarget {
        private final Supplier<List<ServerPlayer>> players;

        PacketTarget(Supplier<List<ServerPlayer>> players) { this.players = players; }

        public List<ServerPlayer> players() { return players.get(); }
    }
}
