package morph;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.world.entity.EntityType;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.api.distmarker.OnlyIn;

/**
 * Client-side morph transition state per player: the form being left and how far the transform
 * style has run. GlitchFxHandler reads it for the particles, sounds, camera shake and overlays,
 * RenderHandler to draw the form being left fading out and the new one fading in.
 * <p>
 * Time is counted in client ticks: MorphEventHandler calls {@link #tick()} once per unpaused
 * client tick. A transition ends once it has run its style's length.
 */
@OnlyIn(Dist.CLIENT)
public final class MorphTransition {

    /**
     * Length of each style in ticks. Each style's phase bounds in GlitchFxHandler.phaseIndex land
     * on whole ticks with these lengths: glitch 0.2/0.5/0.8 of 40 = 8/20/32, mutation
     * 0.1/0.35/0.6/0.75/0.95 of 40 = 4/14/24/30/38, shadow 0.17/0.44/0.61/0.89 of 36 ≈ 6/16/22/32
     * (tick 22 = 0.611 also lands in its 0.61-0.63 sound window), aura 0.14/0.43/0.64/0.93 of 28
     * ≈ 4/12/18/26, overcharge 0.125/0.25/0.33/0.5/0.79 of 48 ≈ 6/12/16/24/38.
     */
    private static final int GLITCH_TICKS = 40;
    private static final int MUTATION_TICKS = 40;
    private static final int SHADOW_TICKS = 36;
    private static final int AURA_TICKS = 28;
    private static final int OVERCHARGE_TICKS = 48;

    /** A running transition: the form being left, its length in ticks and the ticks elapsed so far. */
    private static final class State {
        final Object from;
        final int length;
        int elapsed;

        State(Object from, int length) {
            this.from = from;
            this.length = length;
        }
    }

    /**
     * One entry per player: begin replaces any running entry, so a player never has two
     * transitions at once.
     */
    private static final Map<UUID, State> ACTIVE = new ConcurrentHashMap<>();

    private MorphTransition() {}

    /** Starts a transition for the player out of a mob form (and its variant, if any). */
    public static void start(UUID playerId, EntityType<?> from, MorphVariant fromVariant) {
        // A variant wins over its bare type, so the body fading out keeps the variant's look; a
        // null variant falls back to the type.
        begin(playerId, fromVariant != null ? fromVariant : from);
    }

    /** Starts a transition out of a player form (another player's, or the player's own look). */
    public static void start(UUID playerId, PlayerMorphData from) {
        begin(playerId, from);
    }

    /**
     * A new start replaces a running transition, so picking again mid-transition restarts the
     * effect from its first phase. The length is fixed at start from the player's effective style.
     */
    private static void begin(UUID playerId, Object from) {
        // A null id starts nothing, so isActive stays false and getProgress stays 1 for it.
        if (playerId == null) return;
        ACTIVE.put(playerId, new State(from, getStyleTicks(MorphTransformStyle.getEffective(playerId))));
    }

    /**
     * The form being left: a MorphVariant, an EntityType or a PlayerMorphData (the player's own
     * look when it carries the player's own UUID). Null with no transition running.
     */
    public static Object getFrom(UUID playerId) {
        State s = playerId == null ? null : ACTIVE.get(playerId);
        return s == null ? null : s.from;
    }

    public static boolean isActive(UUID playerId) {
        return playerId != null && ACTIVE.containsKey(playerId);
    }

    /**
     * How far the transition has run, 0 at start and 1 at its end. With no transition running it
     * is 1, as for one that has finished.
     */
    public static float getProgress(UUID playerId) {
        State s = playerId == null ? null : ACTIVE.get(playerId);
        if (s == null) return 1f;
        // Example: aura with 14 of its 28 ticks elapsed gives 0.5. Length is never zero, since
        // every style length is positive.
        return Math.min(1f, Math.max(0f, s.elapsed / (float) s.length));
    }

    /** Length of a style in ticks; an unknown style gets the glitch length, as styleKey does. */
    public static int getStyleTicks(int style) {
        return switch (style) {
            case MorphTransformStyle.MUTATION -> MUTATION_TICKS;
            case MorphTransformStyle.SHADOW -> SHADOW_TICKS;
            case MorphTransformStyle.AURA -> AURA_TICKS;
            case MorphTransformStyle.OVERCHARGE -> OVERCHARGE_TICKS;
            default -> GLITCH_TICKS;
        };
    }

    /**
     * Advances every running transition by one tick and ends those that reach their length. The
     * last tick (progress 1) is not observed as active: it ends on the tick that reaches it.
     */
    static void tick() {
        // The increment comes before the compare, so a 40-tick glitch is removed on its 40th call.
        // While a transition is active, progress is at most 39/40 and never reaches 1.
        ACTIVE.values().removeIf(s -> ++s.elapsed >= s.length);
    }
}
