// Stand-in for the host API (not the real game): an event about a block.
package net.minecraftforge.event.level;

import net.minecraft.world.entity.Entity;
import net.minecraftforge.eventbus.api.Cancelable;
import net.minecraftforge.eventbus.api.Event;

public class BlockEvent extends Event {

    /** An entity places a block; cancelling stops the placing. */
    @Cancelable
    public static class EntityPlaceEvent extends BlockEvent {
        private final Entity entity;

        public EntityPlaceEvent(Entity entity) { this.entity = entity; }

        public Entity getEntity() { return entity; }
    }
}
