package morph;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.EntityType;
import net.minecraftforge.eventbus.api.Cancelable;
import net.minecraftforge.eventbus.api.Event;

/**
 * Morph events posted on the Forge event bus.
 */
public class MorphEvent {

    /**
     * Posted before a command morphs a player into a mob; cancelling it stops the morph before any
     * capability change.
     */
    @Cancelable
    public static class Morph extends Event {
        /**
         * Final with getters only: a listener can read the player and the type and cancel the
         * morph, but cannot change its target.
         */
        private final ServerPlayer player;
        private final EntityType<?> morphType;

        public Morph(ServerPlayer player, EntityType<?> morphType) {
            this.player = player;
            this.morphType = morphType;
        }

        public ServerPlayer getPlayer() {
            return player;
        }

        public EntityType<?> getMorphType() {
            return morphType;
        }
    }
}
