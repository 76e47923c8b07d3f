package morph;

import java.util.Collection;
import java.util.List;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.Vec3;

/**
 * Bridge from {@link SculptorGeomancy} to Mowzie's Mobs geomancy (abilities, gauntlet, trial
 * pillar and platforms).
 *
 * <p>Every member answers as SculptorGeomancy treats an absent Mowzie's Mobs: nothing activates,
 * nothing is spawned, no ability is running. SculptorGeomancy then uses its own fallback block
 * pillar for the trial.</p>
 */
public final class MowzieAbilityBridge {

    /**
     * This is the only reason lastActivateReason ever gives.
     */
    private static final String ABSENT = "mowziesmobs not loaded";

    private MowzieAbilityBridge() {}

    /** Activates the named geomancy ability field; never succeeds without the mod. */
    public static boolean activate(Player player, String abilityField) {
        // Always false, so SculptorGeomancy never sees an ability start; activeAbilityClassName
        // stays null to match.
        return false;
    }

    /** Class name of the running Mowzie ability, or null when none runs. */
    @Nullable
    public static String activeAbilityClassName(Player player) {
        return null;
    }

    public static boolean isGeomancyAbilityClass(String className) {
        return false;
    }

    public static boolean releaseHeldAbility(Player player, String abilityField) {
        return false;
    }

    public static boolean useGauntlet(Player player) {
        return false;
    }

    /** Why the last activation failed, for the debug log. */
    public static String lastActivateReason() {
        return ABSENT;
    }

    /** Grants the geomancy effect; there is no effect to grant without the mod. */
    public static void grantGeomancy(Player player, int ticks, int level) {
    }

    /** Whether Mowzie's geomancy accepts the block; false sends the caller to its default block. */
    public static boolean isBlockUseable(BlockState state) {
        // False for every block, so the caller always takes its default block.
        return false;
    }

    /** The mod's trial pillar; null sends the caller to its fallback block stack. */
    @Nullable
    public static Entity spawnTrialPillarFor(LivingEntity converter, BlockPos base, BlockState state) {
        return null;
    }

    public static Collection<? extends Entity> spawnTrialPlatforms(Player player, Vec3 base, int count,
                                                                  double step, double radius) {
        // An immutable empty list: callers may iterate it but not add to it.
        return List.of();
    }

    public static float pillarHeight(Entity pillar) {
        // Zero, in line with no pillar ever being spawned here.
        return 0f;
    }

    public static boolean pillarIsRising(Entity pillar) {
        return false;
    }

    public static void pillarKeepAlive(Entity pillar) {
    }

    public static void pillarStopRising(Entity pillar) {
    }

    public static void releaseTrialPillar(Entity pillar) {
    }

    /**
     * No platform exists, so there is never one to descend.
     */
    public static boolean platformDescend(Entity platform) {
        return false;
    }

    public static void platformKeepAlive(Entity platform) {
    }

    public static void moveTrialPlatform(Entity platform, double x, double y, double z) {
    }

    /**
     * Offset {x, y, z} of spiral slot i around the pillar; only used with a real (Mowzie) pillar,
     * so without the mod it is the zero offset.
     */
    public static double[] trialSpiralOffset(int i, double step, double radius) {
        // A new zeroed array on each call, so callers may write into it.
        return new double[3];
    }

    @Nullable
    public static EntityType<?> trialPlatformType() {
        // Null like trialPillarType; there is no platform type to compare against.
        return null;
    }

    /** The mod's pillar entity type, for the debug log; null without the mod. */
    @Nullable
    public static Object trialPillarType() {
        return null;
    }
}
