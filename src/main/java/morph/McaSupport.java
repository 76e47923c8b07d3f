package morph;

import java.util.Collections;
import java.util.List;
import java.util.UUID;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.fml.ModList;

/**
 * Minecraft Comes Alive compatibility (villager variants, identity and relationships).
 *
 * <p>Apart from {@link #isMcaLoaded()} and the variant NBT marker, every member gives the answer
 * its callers treat as "MCA absent": no villagers, no identity (null), no hearts, and setters
 * that refuse.
 */
public final class McaSupport {
    private static final String MOD_ID = "mca";

    private McaSupport() {
    }

    public static boolean isMcaLoaded() {
        // Asked of the mod list on every call; the answer is not remembered.
        return ModList.get().isLoaded(MOD_ID);
    }

    public static List<Entity> scanNearby(ServerLevel level, Vec3 center, double radius) {
        // An immutable empty list, not null, so callers can iterate it but not add to it.
        return Collections.emptyList();
    }

    public static MorphVariant variantFrom(Entity villager) {
        // Null means no variant could be made from the entity.
        return null;
    }

    public static String displayNameOf(Entity entity) {
        return "";
    }

    /** A saved MCA villager variant carries the villager's "McaUUID" in its NBT. */
    public static boolean isMcaVariantNbt(CompoundTag nbt) {
        // Only the key's presence counts, not its value. A null tag is not an MCA variant.
        return nbt != null && nbt.m_128441_("McaUUID");
    }

    /**
     * Does nothing for any player.
     */
    public static void refreshIdentity(Player player) {
    }

    /** Null means no identity is active. */
    public static String identityDescribe(ServerLevel level, UUID playerId) {
        return null;
    }

    public static boolean isPlayerIdentity(UUID playerId) {
        return false;
    }

    public static UUID identityOf(UUID playerId) {
        return null;
    }

    public static boolean isMcaVillager(Entity entity) {
        return false;
    }

    public static Entity nearestMcaVillager(ServerPlayer player, double radius) {
        return null;
    }

    public static String relationshipReport(ServerPlayer player, Entity villager) {
        return "";
    }

    /**
     * Always 0 hearts, for any player and villager.
     */
    public static int identityHearts(ServerPlayer player, Entity villager) {
        return 0;
    }

    /**
     * Always false. No hearts are ever set.
     */
    public static boolean setIdentityHearts(ServerPlayer player, Entity villager, int hearts) {
        return false;
    }
}
