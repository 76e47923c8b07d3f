package morph;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraftforge.network.PacketDistributor;

/**
 * Server-side biomass economy: kills add biomass up to a capacity, and biomass buys upgrades
 * (capacity, absorption, regen) at the flat prices in {@link Config}.
 *
 * <p>The state lives in the player's persistent NBT, under Forge's "PlayerPersisted" compound so
 * it is carried over on respawn. Every change is sent to the player with
 * {@link SyncBiomassPacket}.
 */
public final class BiomassHandler {
    /**
     * Upgrade ids; a level is stored under "morph_" plus the id, for example
     * "morph_biomass_regen".
     */
    private static final String CAPACITY = "biomass_capacity";
    private static final String ABSORPTION = "biomass_absorption";
    private static final String REGEN = "biomass_regen";

    /** The capacity with no upgrade; at least the highest default price, so every upgrade can be bought. */
    private static final double BASE_CAPACITY = 200.0D;
    /** Capacity added by each capacity level. */
    private static final double CAPACITY_PER_LEVEL = 100.0D;
    /** Each absorption level adds half the victim's max health again to a kill's biomass. */
    private static final double ABSORPTION_PER_LEVEL = 0.5D;
    /** Each regen level brings back this much biomass a second, up to the capacity. */
    private static final double REGEN_PER_LEVEL = 1.0D;

    private static final String PERSISTED = "PlayerPersisted";
    private static final String BIOMASS_KEY = "morph_biomass";

    private BiomassHandler() {
    }

    private static CompoundTag data(ServerPlayer player) {
        CompoundTag root = player.getPersistentData();
        // Without this, writes would land in a fresh compound that is never put into the root, and
        // they would be lost.
        if (!root.m_128441_(PERSISTED)) {
            root.m_128365_(PERSISTED, new CompoundTag());
        }
        return root.m_128469_(PERSISTED);
    }

    public static double getBiomass(ServerPlayer player) {
        // Reads 0 when nothing has been stored yet.
        return data(player).m_128459_(BIOMASS_KEY);
    }

    public static double getMaxCapacity(ServerPlayer player) {
        // Example: capacity level 2 gives 200 + 100 × 2 = 400.
        return BASE_CAPACITY + CAPACITY_PER_LEVEL * getUpgradeLevel(player, CAPACITY);
    }

    /** The level bought so far; 0 for an upgrade never bought or an unknown id. */
    public static int getUpgradeLevel(ServerPlayer player, String upgradeId) {
        if (!isKnown(upgradeId)) return 0;
        return data(player).m_128451_("morph_" + upgradeId);
    }

    /** A kill adds the victim's max health in biomass, more with absorption, capped at the capacity. */
    public static void addBiomass(ServerPlayer player, LivingEntity killed) {
        if (player == null || killed == null) return;
        // A negative max health counts as 0. Example: a 20-health victim with absorption level 2
        // gives 20 × (1 + 0.5 × 2) = 40.
        double gain = Math.max(0.0D, killed.m_21233_())
                * (1.0D + ABSORPTION_PER_LEVEL * getUpgradeLevel(player, ABSORPTION));
        // Always written and synced, even when the cap leaves the value unchanged.
        setBiomass(player, Math.min(getMaxCapacity(player), getBiomass(player) + gain));
    }

    /** Server player tick: once a second, regen brings biomass back up to the capacity. */
    public static void tick(Player player) {
        // Client players are skipped; the tick counter taken modulo 20 runs the rest once a
        // second.
        if (!(player instanceof ServerPlayer sp) || sp.f_19797_ % 20 != 0) return;
        int level = getUpgradeLevel(sp, REGEN);
        double biomass = getBiomass(sp);
        double max = getMaxCapacity(sp);
        // Example: regen level 3 adds 3, so 398 of 400 becomes 400, not 401.
        if (level > 0 && biomass < max) setBiomass(sp, Math.min(max, biomass + REGEN_PER_LEVEL * level));
    }

    /**
     * Buys one level of the upgrade for its flat price. Refused (false, nothing changes) for an
     * unknown id or when the player has less biomass than the price.
     */
    public static boolean purchaseUpgrade(ServerPlayer player, String upgradeId) {
        if (!isKnown(upgradeId)) return false;
        double cost = cost(upgradeId);
        double biomass = getBiomass(player);
        // A price equal to the biomass is allowed and leaves 0; a price of 0 always succeeds.
        if (biomass < cost) return false;
        // The level is written first, so the sync in setBiomass already carries the new capacity.
        data(player).m_128405_("morph_" + upgradeId, getUpgradeLevel(player, upgradeId) + 1);
        setBiomass(player, biomass - cost);
        return true;
    }

    private static boolean isKnown(String upgradeId) {
        return CAPACITY.equals(upgradeId) || ABSORPTION.equals(upgradeId) || REGEN.equals(upgradeId);
    }

    /** The configured flat price of a known upgrade. */
    private static double cost(String upgradeId) {
        // Only reached for known ids, so default stands for the regen id.
        return switch (upgradeId) {
            case CAPACITY -> Config.BIOMASS_CAPACITY_COST.get();
            case ABSORPTION -> Config.BIOMASS_ABSORPTION_COST.get();
            default -> Config.BIOMASS_REGEN_COST.get();
        };
    }

    private static void setBiomass(ServerPlayer player, double value) {
        data(player).m_128347_(BIOMASS_KEY, value);
        // Without a connection the value is stored but not sent.
        if (player.f_8906_ != null) {
            NetworkHandler.CHANNEL.send(PacketDistributor.PLAYER.with(() -> player),
                new SyncBiomassPacket(value, getMaxCapacity(player)));
        }
    }
}
