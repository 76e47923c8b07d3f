package morph.trait;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.player.Player;

/** Morph trait'lerini oyuncuya uygular ve kaldırır (MorphManager: eskiler kaldırılır, yeniler uygulanır). */
public final class MorphTraitHandler {

    private MorphTraitHandler() {}

    public static void applyTraits(Player player, EntityType<?> morphType) {
        // Smallest body: no trait is defined anywhere in the code, so a morph has none to apply.
    }

    public static void removeTraits(Player player, EntityType<?> morphType) {
        // Smallest body: no trait is defined anywhere in the code, so there is none to remove.
    }
}
