package morph.handler;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;

/** Mutant Monsters morphs: a mob allied to a morphed player never targets that player. */
public final class MutantMorphHandler {

    private MutantMorphHandler() {}

    /** The player a mob is allied to, or null; no mob is allied yet. */
    public static Player allyOwnerOf(LivingEntity entity) {
        // Callers get null for every entity and must treat it as having no owner.
        return null;
    }
}
