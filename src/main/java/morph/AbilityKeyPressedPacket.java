package morph;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.UUID;
import java.util.function.Supplier;

import morph.handler.VanillaAbilityHandler;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraftforge.network.NetworkEvent;
import net.minecraftforge.registries.ForgeRegistries;

/**
 * Client → server: the ability key was pressed or released, and whether shift was held.
 *
 * <p>The server records the key state in {@link MorphManager} and, on a press, runs the active
 * ability of the sender's current morph when {@link MorphAbilityRouting#hasActiveAbility} says it
 * has one and its cooldown (keyed by the species path, as the HUD reads it through
 * {@link MorphAbilityRouting#cooldownKeys}) has run out. The cooldown reaches the client through
 * {@link SyncAbilityCooldownPacket}, which {@link MorphManager} sends when it is set.</p>
 */
public class AbilityKeyPressedPacket {

    /** The Ice and Fire siren, whose song is {@link SirenCharm}. */
    private static final String SIREN_ID = "iceandfire:siren";
    /** The siren's song reaches the mobs within a default follow range (16 blocks). */
    private static final double SIREN_SONG_RADIUS = 16.0;

    /**
     * True for a press, false for a release; both update the key state, but only a press runs an
     * ability.
     */
    private final boolean pressed;
    // Shift selects the secondary ability (Frostmaw crystal, Pokémon skill, dragon skill in
    // MorphAbilityRouting/MorphAbilityHud); none of the abilities run here has one, so nothing reads it.
    private final boolean shift;

    public AbilityKeyPressedPacket(boolean pressed, boolean shift) {
        this.pressed = pressed;
        this.shift = shift;
    }

    /**
     * Written as two booleans, pressed first; decode reads them in the same order, so the two
     * methods must change together.
     */
    public static void encode(AbilityKeyPressedPacket msg, FriendlyByteBuf buf) {
        buf.writeBoolean(msg.pressed);
        buf.writeBoolean(msg.shift);
    }

    public static AbilityKeyPressedPacket decode(FriendlyByteBuf buf) {
        // Java evaluates arguments left to right, so the first boolean read becomes pressed.
        return new AbilityKeyPressedPacket(buf.readBoolean(), buf.readBoolean());
    }

    public static void handle(AbilityKeyPressedPacket msg, Supplier<NetworkEvent.Context> ctx) {
        // The work is queued onto the main thread, where player and world state may be touched;
        // the packet is marked handled at once, before the work runs.
        ctx.get().enqueueWork(() -> {
            // Abilities are server state; a copy arriving on the client is dropped.
            if (!ctx.get().getDirection().getReceptionSide().isServer()) {
                return;
            }
            ServerPlayer sender = ctx.get().getSender();
            // With no sending player there is nobody to act for.
            if (sender == null) {
                return;
            }
            // The key state is stored before the ability runs, on release as well as on press.
            MorphManager.setAbilityKeyPressed(sender.m_20148_(), msg.pressed);
            if (msg.pressed) {
                useAbility(sender);
            }
        });
        ctx.get().setPacketHandled(true);
    }

    /** Runs the current morph's active ability, unless it has none or it is cooling down. */
    static void useAbility(ServerPlayer player) {
        EntityType<?> morph = player.getCapability(MorphCapabilityProvider.MORPH_CAP)
                .map(IMorphCapability::getCurrentMorph).orElse(null);
        // An unmorphed player, or one without the capability, has no ability.
        if (morph == null) {
            return;
        }
        ResourceLocation key = ForgeRegistries.ENTITY_TYPES.getKey(morph);
        // An unregistered type has no id to route by.
        if (key == null) {
            return;
        }
        String ns = key.m_135827_();
        String path = key.m_135815_();
        if (!MorphAbilityRouting.hasActiveAbility(ns, path)) {
            return;
        }
        UUID id = player.m_20148_();
        // The cooldown key is the species path, the single key the HUD reads for these morphs.
        if (MorphManager.isAbilityOnCooldown(id, path)) {
            return;
        }

        // The dispatch helpers check the namespace themselves, show the message and set the cooldown.
        if (TwilightForestAbilityHelper.dispatch(player, key, path, path)) return;
        if (BornInChaosAbilityHelper.dispatch(player, key, path, path)) return;
        if (UntamedWildsAbilityHelper.dispatch(player, key, path, path)) return;

        if (AquamiraePolicy.isAquamirae(ns)) {
            finish(player, path, AquamiraeAbilityHelper.apply(player, path),
                    AquamiraePolicy.cooldownSeconds(AquamiraePolicy.signature(path)));
            return;
        }
        if (DeeperDarkerPolicy.isDeeper(ns)) {
            DeeperDarkerPolicy.Signature sig = DeeperDarkerPolicy.signature(path);
            String msg = DeeperDarkerAbilityHelper.apply(player, path);
            // The helper leaves the sludge split to the split handler (its SLIME_SPLIT gives null).
            if (sig == DeeperDarkerPolicy.Signature.SLIME_SPLIT) {
                VanillaAbilityHandler.slimeSplit(player, DeeperDarkerPolicy.splitEntityId(ns, path));
                // Giving the split a message lets finish show it and set the cooldown; finish
                // skips both for a null message.
                msg = DeeperDarkerPolicy.messageKey(sig);
            }
            finish(player, path, msg, DeeperDarkerPolicy.cooldownSeconds(sig));
            return;
        }
        if (NaturalistPolicy.isNaturalist(ns)) {
            finish(player, path, NaturalistAbilityHelper.apply(player, path),
                    NaturalistPolicy.cooldownSeconds(NaturalistPolicy.signature(path)));
            return;
        }
        // Matched on the full "namespace:path" id; this branch sets no cooldown and shows no
        // message itself.
        if (SIREN_ID.equals(key.toString())) {
            SirenCharm.charm(player, songTargets(player));
            return;
        }
        // Checked on the player, and only after every namespace branch above has passed the press
        // on.
        if (SculptorGeomancy.isSculptor(player)) {
            // The guard toggle checks and sets its own cooldown (key "sculptor_guard").
            SculptorGeomancy.toggleGuard(player);
            return;
        }
        if ("minecraft".equals(ns)) {
            // Vanilla species run the active abilities MorphAbility gives their type (the slime's
            // and magma cube's split among them) and start the cooldown.
            VanillaAbilityHandler.use(player, morph, path);
        }
        // Every other id with an active ability (Mowzie's, Ice and Fire, Alex's mobs, Cobblemon...)
        // has no mechanic in this mod, so the press does nothing.
    }

    /** Shows a returned message key on the action bar and starts the policy cooldown. */
    private static void finish(ServerPlayer player, String cooldownKey, String msg, int seconds) {
        // A null or empty key means the path has no signature: no message and no cooldown.
        if (msg == null || msg.isEmpty()) {
            return;
        }
        player.m_5661_(Component.m_237115_(msg), true);
        // The key is the species path, the same one useAbility checks, so the next press is
        // blocked until the cooldown runs out.
        MorphManager.setAbilityCooldown(player.m_20148_(), cooldownKey, seconds);
    }

    /** The mobs around the singer, nearest first; SirenCharm skips the unfit ones and caps the count. */
    private static List<LivingEntity> songTargets(ServerPlayer singer) {
        // Only Mob instances count, so other players are never targets. The box is the player's
        // box grown 16 on every side: a cube whose corners reach past 16 blocks.
        List<LivingEntity> mobs = new ArrayList<>(singer.m_9236_().m_6443_(Mob.class,
                singer.m_20191_().m_82400_(SIREN_SONG_RADIUS), e -> true));
        // Squared distance sorts the same as distance, with no square root.
        mobs.sort(Comparator.comparingDouble(e -> e.m_20280_(singer)));
        return mobs;
    }
}
