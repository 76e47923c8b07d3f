/*
 * Decides whether a player may morph while Shifter-only mode is on, using config values and the
 * per-player morph capability. Each config read is wrapped so that any throw falls back to a fixed
 * default, and modeOn picks the singleplayer or multiplayer setting based on the running server.
 * rollIfUndecided assigns the status at most once per capability by marking it decided. syncTo
 * then pushes both flags to the owning client through NetworkHandler.CHANNEL.
 */
package morph;

import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Player;
import net.minecraftforge.network.PacketDistributor;
import net.minecraftforge.server.ServerLifecycleHooks;

/**
 * Helpers for Shifter-only mode.
 *
 * The capability carries the persistent Shifter/No-Shifter status. This class
 * rolls that status once per player and checks it before morphing.
 */
public final class ShifterGate {
    private ShifterGate() {
    }

    public static boolean modeOn() {
        return modeOn(singleplayerContext());
    }

    public static boolean modeOn(boolean singleplayer) {
        try {
            // Any exception while reading config, for example before it is loaded, turns the mode
            // off.
            return singleplayer ? Config.SHIFTER_ONLY_SINGLEPLAYER.get() : Config.SHIFTER_ONLY.get();
        } catch (Throwable ignored) {
            return false;
        }
    }

    public static boolean singleplayerContext() {
        try {
            MinecraftServer server = ServerLifecycleHooks.getCurrentServer();
            // With no running server the context counts as not singleplayer, so modeOn reads
            // SHIFTER_ONLY.
            if (server == null) {
                return false;
            }
            return !server.m_6982_();
        } catch (Throwable e) {
            return false;
        }
    }

    public static boolean randomOnJoin() {
        try {
            // If the read fails, the default is to roll on join.
            return Config.SHIFTER_RANDOM_ON_JOIN.get();
        } catch (Throwable ignored) {
            return true;
        }
    }

    public static double chance() {
        try {
            // The value is clamped through ShifterPolicy; 0.25 is used only when the config read
            // throws.
            return ShifterPolicy.clampChance(Config.SHIFTER_RANDOM_CHANCE.get());
        } catch (Throwable ignored) {
            return 0.25D;
        }
    }

    public static boolean isShifter(IMorphCapability cap) {
        return cap != null && cap.isShifter();
    }

    public static boolean canMorph(IMorphCapability cap) {
        return ShifterPolicy.canMorph(modeOn(), isShifter(cap));
    }

    public static boolean canMorph(Player player) {
        if (player == null) {
            return false;
        }
        try {
            // A player without the capability may morph only while the mode is off, which is the
            // same answer given when the lookup throws.
            return player.getCapability(MorphCapabilityProvider.MORPH_CAP)
                .map(ShifterGate::canMorph)
                .orElse(!modeOn());
        } catch (Throwable ignored) {
            return !modeOn();
        }
    }

    public static boolean isShifter(Player player) {
        if (player == null) {
            return false;
        }
        try {
            return player.getCapability(MorphCapabilityProvider.MORPH_CAP)
                .map(ShifterGate::isShifter)
                .orElse(false);
        } catch (Throwable ignored) {
            return false;
        }
    }

    public static void deny(Player player) {
        if (player == null) {
            return;
        }
        try {
            player.m_5661_(Component.m_237115_("morph.race.not_shifter"), true);
        } catch (Throwable ignored) {
        }
    }

    public static boolean rollIfUndecided(IMorphCapability cap, double dice) {
        if (cap == null) {
            return false;
        }
        // Once the status is decided, the stored value is returned and the dice are ignored, so
        // repeated calls never re-roll.
        if (cap.isShifterDecided()) {
            return cap.isShifter();
        }
        boolean shifter = ShifterPolicy.roll(dice, chance());
        setShifter(cap, shifter);
        return shifter;
    }

    public static void setShifter(IMorphCapability cap, boolean shifter) {
        if (cap == null) {
            return;
        }
        cap.setShifter(shifter);
        // Marking the status decided is what stops later rollIfUndecided calls from rolling again.
        cap.setShifterDecided(true);
    }

    public static void syncTo(ServerPlayer player, IMorphCapability cap) {
        if (player == null || cap == null) {
            return;
        }
        try {
            // Sends only to this player, and any send failure is swallowed.
            NetworkHandler.CHANNEL.send(PacketDistributor.PLAYER.with(() -> player),
                new SyncShifterPacket(cap.isShifter(), cap.isShifterDecided()));
        } catch (Throwable ignored) {
        }
    }
}
