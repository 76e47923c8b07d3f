package morph;

import java.util.UUID;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.player.Player;
import net.minecraftforge.event.RegisterCommandsEvent;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;

/**
 * Common (server-side) joins: the command tree, the per-tick hooks of the morph abilities, and
 * the per-player cleanup on logout.
 */
public class MorphCommonEventHandler {

    @SubscribeEvent
    public static void onRegisterCommands(RegisterCommandsEvent event) {
        MorphCommand.register(event.getDispatcher());
    }

    /**
     * Server tick of every player. The hooks also run when the player is not (or no longer)
     * morphed: each clears its own state once the morph is gone (a Sculptor trial ends, the Naga
     * passive forgets its last position, a troll is no longer stone).
     */
    @SubscribeEvent
    public static void onPlayerTick(TickEvent.PlayerTickEvent event) {
        // END, as MorphAbilityHandler does, so the hooks see this tick's movement once.
        if (event.phase != TickEvent.Phase.END) return;
        Player player = event.player;
        if (player == null || player.m_9236_().f_46443_) return;
        EntityType<?> morph = player.getCapability(MorphCapabilityProvider.MORPH_CAP)
                .map(IMorphCapability::getCurrentMorph).orElse(null);
        TrollStoneState.update(player, TrollStoneState.compute(player));
        TwilightForestAbilityHelper.passiveTick(player, morph);
        SirenCharm.tick(player);
        SculptorGeomancy.tick(player);
        BiomassHandler.tick(player);
    }

    @SubscribeEvent
    public static void onPlayerLoggedOut(PlayerEvent.PlayerLoggedOutEvent event) {
        Player player = event.getEntity();
        if (player == null || player.m_9236_().f_46443_) return;
        SirenCharm.forget(player.m_20148_());
        TrollStoneState.forget(player);
        SculptorGeomancy.clear(player);
        MorphManager.clearPlayer(player.m_20148_());
    }

    /**
     * Speed factor (1 = none, below 1 slows) while the player carries a grabbed mob. No grab or
     * carry mechanic exists in this build, so nobody ever carries anything: always 1.
     */
    public static float carrySlowFactor(UUID playerId) {
        return 1.0f;
    }
}
