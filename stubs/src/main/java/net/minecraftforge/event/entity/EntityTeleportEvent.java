// Stand-in for the host API (not the real game): an entity is about to teleport; cancelling keeps it in place.
package net.minecraftforge.event.entity;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraftforge.eventbus.api.Cancelable;

@Cancelable
public class EntityTeleportEvent extends EntityEvent {
    public EntityTeleportEvent(Entity entity) { super(entity); }

    /** A thrown ender pearl lands and is about to move its player. */
    @Cancelable
    public static class EnderPearl extends EntityTeleportEvent {
        /**
         * Unlike Forge, there is no pearl or damage here.
         */
        private final ServerPlayer player;

        public EnderPearl(ServerPlayer player) {
            super(player);
            this.player = player;
        }

        public ServerPlayer getPlayer() { return player; }
    }
}
