/*
 * Holds one player's morph state in plain fields and round-trips it through NBT. The setters keep
 * the mob morph and the player morph apart: setting a non-null one clears the other. The unlocked
 * and favourite collections keep insertion order and are handed out live, so callers change them
 * in place, and serializeNBT writes them in that order. deserializeNBT clears each collection
 * before refilling it through the unlock methods, so null or unregistered entries are skipped just
 * as they are at runtime.
 */
package morph;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.UUID;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.StringTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.EntityType;
import net.minecraftforge.common.util.INBTSerializable;
import net.minecraftforge.registries.ForgeRegistries;

/** The morph state every player carries, saved with the player. */
public class MorphCapability implements IMorphCapability, INBTSerializable<CompoundTag> {
    /**
     * Null while not in a mob morph; when saved, the type is stored as its registry id text.
     */
    private EntityType<?> currentMorph;
    /**
     * setCurrentMorph does not clear this, so a variant stays set across a mob morph change until
     * it is set again or a player morph replaces it.
     */
    private MorphVariant currentVariant;
    private PlayerMorphData currentPlayerMorph;
    /**
     * LinkedHashSet keeps unlock order, and that order is written to NBT and restored on load.
     */
    private final Set<EntityType<?>> unlockedMorphs = new LinkedHashSet<>();
    /**
     * A list, not a set: one entry per player holds only because unlockPlayer removes an equal
     * entry first, and hasUnlockedPlayer scans it by UUID.
     */
    private final List<PlayerMorphData> unlockedPlayers = new ArrayList<>();
    private final Set<MorphVariant> unlockedVariants = new LinkedHashSet<>();
    /**
     * Kept as ids rather than types, so a favourite is loaded even when its type is not
     * registered.
     */
    private final Set<ResourceLocation> favoriteMobs = new LinkedHashSet<>();
    private final Set<UUID> favoritePlayers = new LinkedHashSet<>();
    private boolean shifter;
    private boolean shifterDecided;

    @Override public EntityType<?> getCurrentMorph() { return currentMorph; }

    /**
     * Setting null clears only the mob morph; the player morph and the variant stay as they were.
     */
    @Override
    public void setCurrentMorph(EntityType<?> type) {
        currentMorph = type;
        if (type != null) currentPlayerMorph = null;
    }

    @Override public PlayerMorphData getCurrentPlayerMorph() { return currentPlayerMorph; }

    /**
     * Setting null leaves the mob morph and variant as they were; e.g. a player morph set over a
     * pig morph nulls both the pig type and its variant.
     */
    @Override
    public void setCurrentPlayerMorph(PlayerMorphData data) {
        currentPlayerMorph = data;
        if (data != null) {
            currentMorph = null;
            currentVariant = null;
        }
    }

    @Override public MorphVariant getCurrentVariant() { return currentVariant; }
    @Override public void setCurrentVariant(MorphVariant variant) { currentVariant = variant; }

    /**
     * These return the backing collections themselves, so a caller's edits are saved; the player
     * list is returned as a Collection.
     */
    @Override public Set<EntityType<?>> getUnlockedMorphs() { return unlockedMorphs; }
    @Override public Collection<PlayerMorphData> getUnlockedPlayerMorphs() { return unlockedPlayers; }
    @Override public Collection<MorphVariant> getUnlockedVariants() { return unlockedVariants; }

    @Override public boolean hasUnlocked(EntityType<?> type) { return unlockedMorphs.contains(type); }

    @Override
    public boolean hasUnlockedPlayer(UUID playerId) {
        // Matches on the stored UUID, so an entry that differs in other fields still counts as
        // unlocked for that player.
        for (PlayerMorphData p : unlockedPlayers) if (p.getPlayerUUID().equals(playerId)) return true;
        return false;
    }

    @Override public boolean hasUnlockedVariant(MorphVariant variant) { return unlockedVariants.contains(variant); }

    @Override
    public void unlock(EntityType<?> type) {
        // Null is ignored; adding a type that is already present keeps its original position.
        if (type != null) unlockedMorphs.add(type);
    }

    @Override
    public void unlockPlayer(PlayerMorphData data) {
        if (data == null) return;
        // An entry for the same player is replaced, so a newer profile (skin) wins.
        unlockedPlayers.remove(data);
        // Appending after the removal moves a re-unlocked player to the end, which changes the
        // saved order.
        unlockedPlayers.add(data);
    }

    @Override
    public void unlockVariant(MorphVariant variant) {
        if (variant != null) unlockedVariants.add(variant);
    }

    @Override public boolean removeUnlocked(EntityType<?> type) { return unlockedMorphs.remove(type); }
    /**
     * Uses PlayerMorphData equality, unlike hasUnlockedPlayer, which compares UUIDs.
     */
    @Override public boolean removeUnlockedPlayer(PlayerMorphData data) { return unlockedPlayers.remove(data); }
    @Override public boolean removeUnlockedVariant(MorphVariant variant) { return unlockedVariants.remove(variant); }
    @Override public void clearUnlockedMorphs() { unlockedMorphs.clear(); }
    @Override public void clearUnlockedPlayers() { unlockedPlayers.clear(); }
    @Override public void clearUnlockedVariants() { unlockedVariants.clear(); }

    @Override public Set<ResourceLocation> getFavoriteMobs() { return favoriteMobs; }
    @Override public Set<UUID> getFavoritePlayers() { return favoritePlayers; }

    @Override public boolean isShifter() { return shifter; }
    @Override public void setShifter(boolean shifter) { this.shifter = shifter; }
    @Override public boolean isShifterDecided() { return shifterDecided; }
    @Override public void setShifterDecided(boolean decided) { this.shifterDecided = decided; }

    @Override
    public CompoundTag serializeNBT() {
        CompoundTag tag = new CompoundTag();
        // An absent current value omits its key, while every list is written even when empty; e.g.
        // a pig morph with pig then cow unlocked gives CurrentMorph "minecraft:pig" and
        // UnlockedMorphs ["minecraft:pig", "minecraft:cow"].
        if (currentMorph != null) tag.m_128359_("CurrentMorph", idOf(currentMorph));
        if (currentVariant != null) tag.m_128365_("CurrentVariant", currentVariant.save());
        if (currentPlayerMorph != null) tag.m_128365_("CurrentPlayerMorph", currentPlayerMorph.save());
        ListTag morphs = new ListTag();
        for (EntityType<?> type : unlockedMorphs) morphs.add(StringTag.m_129297_(idOf(type)));
        tag.m_128365_("UnlockedMorphs", morphs);
        ListTag players = new ListTag();
        for (PlayerMorphData p : unlockedPlayers) players.add(p.save());
        tag.m_128365_("UnlockedPlayers", players);
        ListTag variants = new ListTag();
        for (MorphVariant v : unlockedVariants) variants.add(v.save());
        tag.m_128365_("UnlockedVariants", variants);
        ListTag favMobs = new ListTag();
        for (ResourceLocation id : favoriteMobs) favMobs.add(StringTag.m_129297_(id.toString()));
        tag.m_128365_("FavoriteMobs", favMobs);
        ListTag favPlayers = new ListTag();
        for (UUID id : favoritePlayers) favPlayers.add(StringTag.m_129297_(id.toString()));
        tag.m_128365_("FavoritePlayers", favPlayers);
        // Both flags are always written, so a decided non-Shifter saves as Shifter false and
        // ShifterDecided true.
        tag.m_128379_("Shifter", shifter);
        tag.m_128379_("ShifterDecided", shifterDecided);
        return tag;
    }

    /** Loads saved state; types that are no longer registered are dropped. */
    @Override
    public void deserializeNBT(CompoundTag tag) {
        // Fields are assigned directly rather than through the setters, so the saved combination
        // of current values is restored without the setters' clearing.
        currentMorph = typeOf(tag.m_128461_("CurrentMorph"));
        currentVariant = tag.m_128441_("CurrentVariant") ? MorphVariant.load(tag.m_128469_("CurrentVariant")) : null;
        currentPlayerMorph = tag.m_128441_("CurrentPlayerMorph") ? PlayerMorphData.load(tag.m_128469_("CurrentPlayerMorph")) : null;
        unlockedMorphs.clear();
        // The second argument picks the element tag type: string entries for ids here, compound
        // entries for saved players and variants below.
        ListTag morphs = tag.m_128437_("UnlockedMorphs", 8);
        // Going through unlock drops ids that no longer resolve, because typeOf returns null for
        // them.
        for (int i = 0; i < morphs.size(); i++) unlock(typeOf(morphs.m_128778_(i)));
        unlockedPlayers.clear();
        ListTag players = tag.m_128437_("UnlockedPlayers", 10);
        // unlockPlayer also folds equal saved entries into one, kept at the position of the last
        // one.
        for (int i = 0; i < players.size(); i++) unlockPlayer(PlayerMorphData.load(players.m_128728_(i)));
        unlockedVariants.clear();
        ListTag variants = tag.m_128437_("UnlockedVariants", 10);
        for (int i = 0; i < variants.size(); i++) unlockVariant(MorphVariant.load(variants.m_128728_(i)));
        favoriteMobs.clear();
        ListTag favMobs = tag.m_128437_("FavoriteMobs", 8);
        for (int i = 0; i < favMobs.size(); i++) {
            // An id that fails to parse gives null and is skipped; whether the type is registered
            // is not checked here.
            ResourceLocation id = ResourceLocation.m_135820_(favMobs.m_128778_(i));
            if (id != null) favoriteMobs.add(id);
        }
        favoritePlayers.clear();
        ListTag favPlayers = tag.m_128437_("FavoritePlayers", 8);
        // Each entry must be a UUID string; UUID.fromString throws IllegalArgumentException
        // otherwise, which ends the load before the Shifter flags are read.
        for (int i = 0; i < favPlayers.size(); i++) favoritePlayers.add(UUID.fromString(favPlayers.m_128778_(i)));
        shifter = tag.m_128471_("Shifter");
        shifterDecided = tag.m_128471_("ShifterDecided");
    }

    private static String idOf(EntityType<?> type) {
        // String.valueOf turns a missing registry key into the text "null" instead of throwing.
        return String.valueOf(ForgeRegistries.ENTITY_TYPES.getKey(type));
    }

    private static EntityType<?> typeOf(String id) {
        // Only registered ids resolve, so a type removed since saving loads as null, as does an id
        // that fails to parse.
        ResourceLocation rl = ResourceLocation.m_135820_(id);
        return rl != null && ForgeRegistries.ENTITY_TYPES.containsKey(rl) ? ForgeRegistries.ENTITY_TYPES.getValue(rl) : null;
    }
}
