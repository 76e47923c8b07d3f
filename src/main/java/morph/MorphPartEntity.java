package morph;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.Level;

/** A part of a morphed player's body; interacting with it counts as interacting with its owner. */
public class MorphPartEntity extends Entity {

    private Entity owner;

    public MorphPartEntity(EntityType<? extends MorphPartEntity> type, Level level) {
        super(type, level);
    }

    public void setOwner(Entity owner) {
        this.owner = owner;
    }

    /** The entity this part belongs to; null before an owner is set. */
    public Entity owner() {
        return owner;
    }
}
