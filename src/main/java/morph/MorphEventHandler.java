package morph;

import net.minecraft.client.Minecraft;
import net.minecraft.client.Options;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.phys.HitResult;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.api.distmarker.OnlyIn;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;

/**
 * Client input glue, once per client tick: advances the morph transitions, opens the favourites
 * wheel and the style picker from their keys, prompts a joining player who has not chosen a
 * transform style yet, and sends the ability key and the Sculptor's use / attack / jump input to
 * the server. Keys are sent on their press and release edges only, never every tick.
 */
@OnlyIn(Dist.CLIENT)
public final class MorphEventHandler {

    /** The client player seen on the last tick; a different object means the player (re)joined. */
    private static Player lastPlayer;
    private static boolean abilityDown;
    private static boolean useDown;
    private static boolean attackDown;
    private static boolean jumpDown;
    /** A Sculptor use press went out, so its release must go out too, even after un-morphing. */
    private static boolean usePressSent;

    private MorphEventHandler() {}

    @SubscribeEvent
    public static void onClientTick(TickEvent.ClientTickEvent event) {
        Minecraft mc = Minecraft.m_91087_();
        if (mc == null) return;
        if (event.phase == TickEvent.Phase.START) {
            // Transitions advance before any END reader (GlitchFxHandler) looks at them. While
            // the game is paused they hold still, as GlitchFxHandler's phases do.
            if (!mc.m_91104_()) MorphTransition.tick();
            // START ends here; the input below is read once per tick, at END.
            return;
        }
        Player player = mc.f_91074_;
        if (player == null) {
            // Cleared, so the next player object counts as a new join and jump is not left held.
            lastPlayer = null;
            MorphInputState.jumpHeld = false;
            return;
        }
        if (player != lastPlayer) {
            lastPlayer = player;
            onJoin(mc, player);
        }
        Options options = mc.f_91066_;
        // Written every tick, held or not, so a release is seen on the next tick.
        MorphInputState.jumpHeld = options.f_92089_.m_90857_();

        boolean ability = KeyBindings.ABILITY_KEY.m_90857_();
        // Only changes go out. abilityDown is reset on join, so a key held across a rejoin sends a
        // fresh press.
        if (ability != abilityDown) {
            abilityDown = ability;
            boolean shift = options.f_92090_.m_90857_() || player.m_6144_();
            NetworkHandler.CHANNEL.sendToServer(new AbilityKeyPressedPacket(ability, shift));
        }

        // The wheel opens on a press while no screen is open and closes itself on release.
        boolean favoritePressed = consumeClicks(KeyBindings.FAVORITE_KEY);
        // The key must still be down. A press already released within the tick opens nothing,
        // since the wheel closes on release.
        if (favoritePressed && KeyBindings.FAVORITE_KEY.m_90857_() && mc.f_91080_ == null) {
            mc.m_91152_(new FavoriteRadialMenu());
        }
        if (consumeClicks(KeyBindings.STYLE_KEY) && mc.f_91080_ == null) {
            mc.m_91152_(new TransformStyleScreen());
        }

        sculptorInput(player, options);
    }

    /** A player who has never chosen a transform style gets the first-time picker. */
    private static void onJoin(Minecraft mc, Player player) {
        // Key states from a previous session must not produce edges for this one.
        abilityDown = false;
        usePressSent = false;
        if (!MorphTransformStyle.hasChosen(player.m_20148_())) {
            mc.m_91152_(new TransformStyleScreen(true));
        }
    }

    /** Drains the key's pending presses; true if there was at least one. */
    private static boolean consumeClicks(net.minecraft.client.KeyMapping key) {
        boolean any = false;
        while (key.m_90859_()) any = true;
        return any;
    }

    /**
     * The Sculptor's input, while the player is a {@code mowziesmobs:sculptor} morph. The use key
     * goes out as press and release when the use-release relay is on; with it off only the press
     * goes out, as a right click that says whether a block is under the crosshair (the server's
     * onRightClick ignores right clicks while the relay is on, and its use path ignores nothing).
     * The held use key is also marked on this client every tick, which keepsGauntletUseState reads.
     */
    private static void sculptorInput(Player player, Options options) {
        boolean sculptor = SculptorGeomancy.isSculptor(player);
        boolean use = options.f_92095_.m_90857_();
        boolean attack = options.f_92096_.m_90857_();
        boolean jump = options.f_92089_.m_90857_();

        // Marked on every tick the key is held, with the tick count, not only on the press edge.
        if (sculptor && use) SculptorGeomancy.markClientUseHeld(player.f_19797_);
        if (use != useDown) {
            useDown = use;
            // The release is checked first and needs no Sculptor check, only a press that went
            // out.
            if (!use && usePressSent) {
                usePressSent = false;
                NetworkHandler.CHANNEL.sendToServer(new SculptorInputPacket(SculptorInputPacket.USE, false));
            } else if (use && sculptor) {
                // Read at each press, so a config change applies from the next press; a press
                // already sent keeps its release.
                if (useReleaseRelay()) {
                    usePressSent = true;
                    NetworkHandler.CHANNEL.sendToServer(new SculptorInputPacket(SculptorInputPacket.USE, true));
                } else {
                    // With the relay off, usePressSent stays false, so no release follows this
                    // press.
                    NetworkHandler.CHANNEL.sendToServer(
                            new SculptorInputPacket(SculptorInputPacket.RIGHT_CLICK, lookingAtBlock(player)));
                }
            }
        }
        // States are tracked whether or not the player is a Sculptor, so becoming one while
        // holding a key sends nothing until the next press.
        if (attack != attackDown) {
            attackDown = attack;
            if (attack && sculptor) {
                NetworkHandler.CHANNEL.sendToServer(new SculptorInputPacket(SculptorInputPacket.ATTACK, true));
            }
        }
        if (jump != jumpDown) {
            jumpDown = jump;
            if (jump && sculptor) {
                NetworkHandler.CHANNEL.sendToServer(new SculptorInputPacket(SculptorInputPacket.JUMP, true));
            }
        }
    }

    private static boolean useReleaseRelay() {
        // The same fallback SculptorGeomancy uses when the config can't be read.
        try { return Config.SCULPTOR_USE_RELEASE_RELAY.get(); }
        catch (Throwable ignored) { return true; }
    }

    /** A block within 4.5 blocks under the crosshair, as SculptorGeomancy's ground check asks. */
    private static boolean lookingAtBlock(Player player) {
        try {
            // 4.5 blocks, the same reach as SculptorGeomancy's ground check; any failure counts as
            // no block.
            HitResult hit = player.m_19907_(4.5, 0f, false);
            return hit != null && hit.m_6662_() == HitResult.Type.BLOCK;
        } catch (Throwable ignored) {
            return false;
        }
    }
}
