package morph;

import java.util.Collection;
import java.util.Set;
import java.util.UUID;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.EntityType;
import net.minecraftforge.common.capabilities.AutoRegisterCapability;

/**
 * A player's morph state: the current form (a mob type, optionally one of its variants, or
 * another player), the unlocked morphs, favourites, and the persistent Shifter race status.
 */
@AutoRegisterCapability
public interface IMorphCapability {
    /** The current mob morph; null while the player is in its own form or a player morph. */
    EntityType<?> getCurrentMorph();

    /** Sets the mob morph; a mob morph replaces a player morph. */
    void setCurrentMorph(EntityType<?> type);

    /**
     * The current player morph. Null while the player is in its own form or a mob morph, because
     * each setter clears the other form.
     */
    PlayerMorphData getCurrentPlayerMorph();

    /** Sets the player morph; a player morph replaces the mob morph and its variant. */
    void setCurrentPlayerMorph(PlayerMorphData data);

    /** The current variant; it applies only while its type is the current morph. */
    MorphVariant getCurrentVariant();

    void setCurrentVariant(MorphVariant variant);

    /**
     * MorphCapability returns its own set, so changes to it go straight into the saved state.
     */
    Set<EntityType<?>> getUnlockedMorphs();

    Collection<PlayerMorphData> getUnlockedPlayerMorphs();

    Collection<MorphVariant> getUnlockedVariants();

    boolean hasUnlocked(EntityType<?> type);

    /**
     * Matched by UUID alone, whatever profile was saved with it.
     */
    boolean hasUnlockedPlayer(UUID playerId);

    boolean hasUnlockedVariant(MorphVariant variant);

    /**
     * A null type is ignored by MorphCapability.
     */
    void unlock(EntityType<?> type);

    /**
     * An entry equal to the new one is replaced, so the newer profile wins and moves to the end.
     */
    void unlockPlayer(PlayerMorphData data);

    /** Adding a variant that is already unlocked changes nothing. */
    void unlockVariant(MorphVariant variant);

    /**
     * True only when the type was unlocked before the call.
     */
    boolean removeUnlocked(EntityType<?> type);

    boolean removeUnlockedPlayer(PlayerMorphData data);

    boolean removeUnlockedVariant(MorphVariant variant);

    void clearUnlockedMorphs();

    void clearUnlockedPlayers();

    void clearUnlockedVariants();

    /** The favourite mob ids; the live set, which favourites are changed through. */
    Set<ResourceLocation> getFavoriteMobs();

    /** The favourite player morphs' UUIDs; the live set, which favourites are changed through. */
    Set<UUID> getFavoritePlayers();

    boolean isShifter();

    /**
     * Saved with the player like the rest of the state. Deciding the race is tracked separately in
     * shifterDecided.
     */
    void setShifter(boolean shifter);

    /** Whether the race has been decided (rolled or set by an admin). */
    boolean isShifterDecided();

    void setShifterDecided(boolean decided);
}
