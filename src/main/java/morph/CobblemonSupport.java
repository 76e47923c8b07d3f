package morph;

import java.util.Collections;
import java.util.Set;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.EntityDimensions;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.player.Player;
import net.minecraftforge.fml.ModList;

/**
 * Cobblemon compatibility (Pokémon morphs by species).
 *
 * <p>Apart from {@link #isLoaded()}, every member gives the answer its callers treat as
 * "Cobblemon absent": no Cobblemon types, no species, no overrides (0 or the neutral 1.0 where
 * only a positive value is used), null where callers null-check, and empty text.
 */
public final class CobblemonSupport {
    private static final String MOD_ID = "cobblemon";

    private CobblemonSupport() {
    }

    /** Nothing to set up without Cobblemon. */
    public static void init() {
    }

    public static boolean isLoaded() {
        // The only member that asks the mod list; even when it is true, every other member still
        // answers as if Cobblemon were absent.
        return ModList.get().isLoaded(MOD_ID);
    }

    public static boolean isCobblemonType(EntityType<?> type) {
        return false;
    }

    public static boolean isKnownSpecies(String speciesId) {
        return false;
    }

    /** "" means no species. */
    public static String speciesIdFromEntityNbt(CompoundTag nbt) {
        // Empty for any tag, null included, since the tag is never read.
        return "";
    }

    public static Set<MorphAbility> abilitiesForSpecies(String speciesId) {
        return Collections.emptySet();
    }

    public static float flightSpeedValue(String speciesId) {
        return 0f;
    }

    public static void tickSpeciesPassives(Player player, String speciesId) {
    }

    public static float maxHealthForSpecies(String speciesId) {
        return 0f;
    }

    public static float attackDamageForSpecies(String speciesId) {
        return 0f;
    }

    public static float armorForSpecies(String speciesId) {
        return 0f;
    }

    public static float armorToughnessForSpecies(String speciesId) {
        return 0f;
    }

    public static double movementSpeedMultiplier(String speciesId) {
        // 1.0 leaves a speed unchanged when multiplied.
        return 1.0D;
    }

    public static EntityDimensions variantDimensions(CompoundTag nbt) {
        // Null for any tag, as are the variant NBT and the Pokémon type below.
        return null;
    }

    public static String activeSpecies(Player player) {
        return null;
    }

    public static Component signatureMoveComponent(String speciesId) {
        // An empty component, so appending it adds no text.
        return Component.m_237119_();
    }

    public static Component specialSkillComponent(String speciesId) {
        return Component.m_237119_();
    }

    public static CompoundTag buildVariantNbtFromSpecies(String speciesId) {
        return null;
    }

    public static EntityType<?> pokemonType() {
        return null;
    }
}
