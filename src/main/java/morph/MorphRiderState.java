package morph;

import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.player.Player;

/** Server-side state for riding morphed players: whether each owner moved this tick, and whether
 *  the owner's morph can be ridden. */
public final class MorphRiderState {

    /** A squared position change above this counts as moving (0.01 blocks). */
    private static final double MOVE_EPSILON_SQR = 1.0E-4;

    /** Vanilla mobs a player can ride. */
    private static final Set<String> RIDEABLE = Set.of(
            "minecraft:horse", "minecraft:donkey", "minecraft:mule", "minecraft:skeleton_horse",
            "minecraft:zombie_horse", "minecraft:camel", "minecraft:llama", "minecraft:trader_llama",
            "minecraft:pig", "minecraft:strider");

    /**
     * Entries stay until forget is called, so players who leave must be removed or they remain
     * here.
     */
    private static final Map<UUID, Movement> OWNERS = new ConcurrentHashMap<>();

    private record Movement(double x, double y, double z, boolean moving) {}

    private MorphRiderState() {}

    /** Compares the owner's position with the one from its last tick. */
    public static void updateOwnerMovement(Player player) {
        if (player == null) return;
        double x = player.m_20185_(), y = player.m_20186_(), z = player.m_20189_();
        Movement last = OWNERS.get(player.m_20148_());
        // A first sample has no earlier position, so a newly tracked owner counts as still.
        boolean moving = false;
        if (last != null) {
            double dx = x - last.x(), dy = y - last.y(), dz = z - last.z();
            // Squared distances avoid a square root. Example: a step of 0.005 on each axis gives
            // 7.5E-5, which counts as still.
            moving = dx * dx + dy * dy + dz * dz > MOVE_EPSILON_SQR;
        }
        // Replaced on every call, so the moving flag covers only the span between the last two
        // calls.
        OWNERS.put(player.m_20148_(), new Movement(x, y, z, moving));
    }

    /** Whether the owner moved during its last tick; an owner never seen counts as still. */
    public static boolean ownerMoving(Player player) {
        if (player == null) return false;
        Movement last = OWNERS.get(player.m_20148_());
        return last != null && last.moving();
    }

    public static void forget(UUID playerId) {
        if (playerId != null) OWNERS.remove(playerId);
    }

    /** The player's current morph type, or null when unmorphed. */
    public static EntityType<?> currentMorph(Player player) {
        if (player == null) return null;
        // A one-element array lets the lambda store the result. It stays null when the player has
        // no capability.
        EntityType<?>[] type = new EntityType<?>[1];
        player.getCapability(MorphCapabilityProvider.MORPH_CAP).ifPresent(cap -> type[0] = cap.getCurrentMorph());
        return type[0];
    }

    /** The player wears a rideable morph: a vanilla mount, or a flying dragon of the dragon mods. */
    public static boolean isRideableMorphOwner(Player player) {
        EntityType<?> type = currentMorph(player);
        if (type == null) return false;
        ResourceLocation key = EntityType.m_20613_(type);
        // Ids are compared as full namespace:path strings.
        if (key != null && RIDEABLE.contains(key.toString())) return true;
        // Any other morph counts as rideable only for dragon-mod types whose abilities include
        // flying.
        return MorphAbility.isDragonMorphNamespace(type)
                && MorphDataCache.abilitiesOf(type, player.m_9236_()).contains(MorphAbility.FLY);
    }
}
