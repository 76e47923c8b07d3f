package morph.handler;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;

/**
 * Active abilities of vanilla-style morphs that the mod runs itself.
 */
public class VanillaAbilityHandler {

    /** How many pieces one split throws off. */
    private static final int SPLIT_PIECES = 2;

    private VanillaAbilityHandler() {}

    /**
     * Slime split: spawns pieces of {@code entityId} (the morph's own id, e.g.
     * "twilightforest:maze_slime") beside the player. Server only; an empty or unknown id spawns
     * nothing.
     */
    public static void slimeSplit(Player player, String entityId) {
        if (player == null || entityId == null || entityId.isEmpty()) return;
        Level level = player.m_9236_();
        if (level.m_5776_()) return;
        // byString, not the registry's getValue, which falls back to the default type for an unknown id.
        EntityType<?> type = EntityType.m_20632_(entityId).orElse(null);
        if (type == null) return;
        for (int i = 0; i < SPLIT_PIECES; i++) {
            Entity piece = type.m_20615_(level);
            if (piece == null) return;
            // One piece on each side of the player, a block apart.
            double side = i == 0 ? -1.0 : 1.0;
            piece.m_7678_(player.m_20185_() + side, player.m_20186_(), player.m_20189_(),
                    player.m_146908_(), 0.0F);
            level.m_7967_(piece);
        }
    }
}
