package morph.trait;

import java.util.EnumSet;
import java.util.Set;

import morph.MorphAbility;
import morph.MorphCapabilityProvider;
import morph.IMorphCapability;
import morph.MorphDataCache;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.player.Player;

/**
 * Morph trait'lerini oyuncuya uygular ve kaldırır (MorphManager: eskiler kaldırılır, yeniler uygulanır).
 * A form's traits are read from its current morph at each event, so every way of morphing gets them.
 */
public final class MorphTraitHandler {

    private MorphTraitHandler() {}

    /**
     * This runs on each morph; putting out fire is the only work, as the other traits are read at
     * each event.
     */
    public static void applyTraits(Player player, EntityType<?> morphType) {
        // A fire-immune form stops burning as it is taken.
        if (traitsOf(player, morphType).contains(MorphAbility.FIRE_IMMUNE)) player.m_20095_();
    }

    public static void removeTraits(Player player, EntityType<?> morphType) {
        // Nothing to undo: the traits go with the form, as MorphTraitEventHandler reads the current one.
    }

    /** Whether the player's current form has the trait. */
    public static boolean hasTrait(Player player, MorphAbility trait) {
        return traitsOf(player).contains(trait);
    }

    /** The traits of the player's current form (none while unmorphed). */
    public static Set<MorphAbility> traitsOf(Player player) {
        // A missing capability and a missing morph both count as unmorphed.
        EntityType<?> morph = player.getCapability(MorphCapabilityProvider.MORPH_CAP)
                .map(IMorphCapability::getCurrentMorph).orElse(null);
        return morph == null ? EnumSet.noneOf(MorphAbility.class) : traitsOf(player, morph);
    }

    private static Set<MorphAbility> traitsOf(Player player, EntityType<?> morphType) {
        // Each call builds a new set, so callers may change it. Only abilities that
        // VanillaTraitRegistry marks as traits get in, and none do before register has run.
        Set<MorphAbility> traits = EnumSet.noneOf(MorphAbility.class);
        for (MorphAbility ability : MorphDataCache.abilitiesOf(morphType, player.m_9236_())) {
            if (VanillaTraitRegistry.isTrait(ability)) traits.add(ability);
        }
        return traits;
    }
}
