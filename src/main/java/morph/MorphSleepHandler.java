package morph;

import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.player.Player;
import net.minecraftforge.event.entity.player.PlayerSleepInBedEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/** Morph-state sleep outcomes through the vanilla {@link PlayerSleepInBedEvent}: morphs
 *  outside the whitelist are denied with a morph-specific reason, allowed morphs get a
 *  short status message. Players without a morph are left untouched. */
@Mod.EventBusSubscriber(modid = "morphosof", bus = Mod.EventBusSubscriber.Bus.FORGE)
public class MorphSleepHandler {

    @SubscribeEvent
    public static void onPlayerSleep(PlayerSleepInBedEvent event) {
        // The capability is read through ifPresent, so players without it are skipped.
        Player player = event.getEntity();
        player.getCapability(MorphCapabilityProvider.MORPH_CAP).ifPresent(cap -> {
            EntityType<?> morphType = cap.getCurrentMorph();
            if (morphType == null) return; // human: vanilla sleep untouched
            if (!canSleepAsMorph(morphType)) {
                // Deny the sleep and show the reason on the action bar.
                event.setResult(Player.BedSleepingProblem.OTHER_PROBLEM);
                // The true flag sends the message to the action bar rather than to chat.
                player.m_5661_(Component.m_237115_(sleepDeniedKey(morphType)), true);
                return;
            }
            // Allowed morphs sleep normally; tell the player.
            player.m_5661_(Component.m_237115_("morph.message.sleep.villager"), true);
        });
    }

    /** Translation key of the reason a morph type may not sleep. */
    private static String sleepDeniedKey(EntityType<?> type) {
        // Check order matters: the phantom key comes first, then the fire group, then the generic
        // reason.
        if (type == EntityType.f_20509_) return "morph.message.sleep.phantom";
        if (isFireMorph(type)) return "morph.message.sleep.fire";
        return "morph.message.sleep.generic";
    }

    private static boolean isFireMorph(EntityType<?> type) {
        return type == EntityType.f_20551_ || type == EntityType.f_20468_
            || type == EntityType.f_20482_ || type == EntityType.f_20531_;
    }

    /** Whitelist of morph types that may sleep in a bed. */
    private static boolean canSleepAsMorph(EntityType<?> type) {
        // Only these three types may sleep; any other morph type is denied.
        return type == EntityType.f_20532_
            || type == EntityType.f_20492_
            || type == EntityType.f_20494_;
    }
}
