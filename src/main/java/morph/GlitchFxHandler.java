/*
 * Produces the client-side effects of a morph transition: world particles, phase sounds, a
 * per-tick bitstream of blips, camera shake and screen overlays. At the end of each client tick,
 * onClientTick walks the players in mc.f_91073_. For each player whose transition is active, it
 * reads the effective style and progress from MorphTransformStyle and MorphTransition and hands
 * them to spawnPhaseParticles. That method adds spawnLayeredFx for non-swarm styles and then runs
 * the style's own spawner. Per-player state lives in static maps and sets keyed by UUID and is
 * dropped once that player's transition is no longer active. The camera and GUI handlers read the
 * same style and progress per frame, and renderOverchargeFlash reads and expires the flash end
 * tick that spawnOvercharge writes during the strike.
 */
package morph;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.core.particles.ItemParticleOption;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.api.distmarker.OnlyIn;
import net.minecraftforge.client.event.RenderGuiOverlayEvent;
import net.minecraftforge.client.event.ViewportEvent;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;

/**
 * Client-side transform FX: world particles, phase sounds, camera shake and screen overlays
 * while a morph transition runs.
 * <p>
 * Styles: 0=swarm (glitch), 1=mutation, 2=shadow, 3=aura, 4=overcharge.
 */
@OnlyIn(Dist.CLIENT)
public class GlitchFxHandler {

    /**
     * UUIDs whose swarm recognition burst has already played; Set.add returns false on later
     * ticks, which keeps the burst to one per transition until onClientTick removes the entry.
     */
    private static final Set<UUID> flashFired = new HashSet<>();
    /**
     * Players whose overcharge strike just fired: a full-screen flash until this
     * client tick. UUID -> end tick.
     */
    private static final Map<UUID, Integer> screenFlashUntil = new HashMap<>();
    /**
     * Sets both the flash end tick written in spawnOvercharge and the divisor of the fade in
     * renderOverchargeFlash; at 10, alpha starts at 230 and drops by roughly 23 each tick.
     */
    private static final int SCREEN_FLASH_TICKS = 10;
    /** One-shot landmark keys per player (cleared when the transition ends). */
    private static final Set<String> oneShots = new HashSet<>();
    /** Bitstream word index and per-word tick for each player. */
    private static final Map<UUID, Integer> bitIndex = new HashMap<>();
    /** Last phase index per player; a change triggers that phase's one-shot sound. */
    private static final Map<UUID, Integer> lastPhase = new HashMap<>();
    /**
     * Ticks already spent on the current bitstream word; playBitstream stores tick + 1 after each
     * call and resets the count to 0 when it draws a new word.
     */
    private static final Map<UUID, Integer> bitTick = new HashMap<>();
    /**
     * The bitstream word each player currently holds; a missing entry makes playBitstream draw a
     * new word on its next call.
     */
    private static final Map<UUID, GlitchAudio.Word> bitWord = new HashMap<>();

    /**
     * Only this handler calls the particle and sound spawners, and it calls them once per client
     * tick. A player whose transition has ended loses every per-player entry here, so the next
     * transition starts with fresh phase, one-shot and bitstream state.
     */
    @SubscribeEvent
    public static void onClientTick(TickEvent.ClientTickEvent event) {
        // Forge posts this event in both the START and END phases; without this check every
        // particle count and phase sound would run twice per tick.
        if (event.phase != TickEvent.Phase.END) return;
        Minecraft mc = Minecraft.m_91087_();
        // The loop reads players from mc.f_91073_, and mc.f_91074_ is the local player the
        // overlays use; with either one null there is nothing to animate.
        if (mc.f_91073_ == null || mc.f_91074_ == null) return;
        // While m_91104_ reports true the whole tick is skipped, so bitstream ticks, one-shots and
        // phase tracking stay frozen rather than being cleared.
        if (mc.m_91104_()) return;
        boolean anyActive = false;
        for (Player player : mc.f_91073_.m_6907_()) {
            UUID pid = player.m_20148_();
            if (!MorphTransition.isActive(pid)) {
                flashFired.remove(pid);
                lastPhase.remove(pid);
                screenFlashUntil.remove(pid);
                bitIndex.remove(pid);
                bitTick.remove(pid);
                bitWord.remove(pid);
                // One-shot keys are built as "<uuid>|<key>" strings, so this prefix match removes
                // only this player's landmarks, such as "<uuid>|ostrike", and leaves other
                // players' keys in place.
                oneShots.removeIf(k -> k.startsWith(pid + "|"));
                continue;
            }
            anyActive = true;
            // The thresholds below compare progress against fractions such as 0.2 or 0.95; the
            // value is passed on unchanged.
            float progress = MorphTransition.getProgress(pid);
            spawnPhaseParticles(player, progress);
        }
        // Everything is cleared only when no listed player is active. Entries belonging to players
        // who dropped out of the list while someone else's transition runs stay until every
        // transition has ended.
        if (!anyActive) {
            flashFired.clear();
            lastPhase.clear();
            screenFlashUntil.clear();
            bitIndex.clear();
            bitTick.clear();
            bitWord.clear();
            oneShots.clear();
        }
    }

    /** Fire a one-shot landmark exactly once per player; returns true the first time. */
    private static boolean oneShot(UUID pid, String key) {
        // Set.add returns true only if the combined key was absent. The first call for a player
        // and key in a transition gets true, and later calls get false until onClientTick purges
        // the player's keys. For example, the first tick with progress in [0.25, 0.33) adds
        // "<uuid>|ostrike" and plays the strike, and the next tick in that window gets false.
        return oneShots.add(pid + "|" + key);
    }

    /**
     * Any style other than GLITCH first gets spawnLayeredFx, which also plays its phase sounds;
     * the switch then runs the style's own spawner. GLITCH and unlisted values fall to
     * spawnGlitch. For an unlisted value spawnLayeredFx returns before any sound, so each style
     * plays phaseSound from exactly one path.
     */
    private static void spawnPhaseParticles(Player player, float progress) {
        // Non-swarm styles get the extra layered FX on top of their own FX.
        int style = MorphTransformStyle.getEffective(player.m_20148_());
        if (style != MorphTransformStyle.GLITCH) spawnLayeredFx(player, style, progress);
        switch (style) {
            case MorphTransformStyle.MUTATION -> spawnMutation(player, progress);
            case MorphTransformStyle.SHADOW -> spawnShadow(player, progress);
            case MorphTransformStyle.AURA -> spawnAura(player, progress);
            case MorphTransformStyle.OVERCHARGE -> spawnOvercharge(player, progress);
            default -> spawnGlitch(player, progress);
        }
    }

    /** Scale a per-tick particle count by the transform-particle-density config (≥1 when enabled). */
    private static int density(int base) {
        // The config value is read on every call, so a changed setting takes effect on the next
        // tick without a restart.
        double d = Config.TRANSFORM_PARTICLE_DENSITY.get();
        // A zero or negative setting returns 0, so the count loops run no iterations; single
        // chance-gated spawns that don't go through density still appear.
        if (d <= 0.0) return 0;
        // Rounding up keeps any positive setting at one or more particles. For example, base 2 at
        // 0.1 gives ceil(0.2) = 1, base 3 at 0.5 gives ceil(1.5) = 2, and base 5 at 2.0 gives 10.
        return (int) Math.ceil(base * d);
    }

    /** Scale sound volume by the transform-sound-volume config. */
    private static float snd(float base) {
        // No clamping is applied here. A setting of 0.5 turns a base of 0.40 into 0.20, and a
        // setting of 0 passes volume 0 to every sound routed through this helper.
        return (float) (base * Config.TRANSFORM_SOUND_VOLUME.get());
    }

    /**
     * Returns null if the morph capability is absent or holds no current morph; mutationBlock
     * treats null as its fallback, and spawnShadow leaves both of its flags false.
     */
    private static EntityType<?> currentMorphType(Player player) {
        IMorphCapability data = player.getCapability(MorphCapabilityProvider.MORPH_CAP).orElse(null);
        return data != null ? data.getCurrentMorph() : null;
    }

    /** The block shown in mutation motes, themed to the mob morphed into. */
    private static ItemStack mutationBlock(Player player) {
        // Entity types are compared by reference against three constants. One constant picks the
        // first stack, two share the second, and anything else, null included, gets the third.
        EntityType<?> t = currentMorphType(player);
        if (t == EntityType.f_20558_) return new ItemStack(Items.f_42312_);
        if (t == EntityType.f_20479_ || t == EntityType.f_20554_) return new ItemStack(Items.f_42314_);
        return new ItemStack(Items.f_42313_);
    }

    /** Map progress to one of each style's phases. */
    private static int phaseIndex(int style, float p) {
        // Within each style the bounds are tested in ascending order, and the first one progress
        // falls below picks the phase. GLITCH at p = 0.55 passes 0.2 and 0.5 and stops at 0.8,
        // giving phase 2. OVERCHARGE at p = 0.3 gives phase 2, the strike window. The same bounds
        // reappear in the spawners' ladders and in shakeStrength, so particles, sounds and shake
        // change together; editing only one set would split them.
        return switch (style) {
            case MorphTransformStyle.GLITCH -> p < 0.2F ? 0
                    : p < 0.5F ? 1
                    : p < 0.8F ? 2 : 3;
            case MorphTransformStyle.MUTATION -> p < 0.1F ? 0
                    : p < 0.35F ? 1
                    : p < 0.6F ? 2
                    : p < 0.75F ? 3
                    : p < 0.95F ? 4 : 5;
            case MorphTransformStyle.SHADOW -> p < 0.17F ? 0
                    : p < 0.44F ? 1
                    : p < 0.61F ? 2
                    : p < 0.89F ? 3 : 4;
            case MorphTransformStyle.AURA -> p < 0.14F ? 0
                    : p < 0.43F ? 1
                    : p < 0.64F ? 2
                    : p < 0.93F ? 3 : 4;
            case MorphTransformStyle.OVERCHARGE -> p < 0.125F ? 0
                    : p < 0.25F ? 1
                    : p < 0.33F ? 2
                    : p < 0.5F ? 3
                    : p < 0.79F ? 4 : 5;
            // -1 marks a style without a phase table; spawnLayeredFx returns on it before any
            // sound or particle.
            default -> -1;
        };
    }

    /** Fire each style's one-shot sounds when a new phase begins. */
    private static void phaseSound(Player player, int style, int phase) {
        // Callers invoke this only when the phase index changes, so each block plays once per
        // phase entry. Every volume passes through snd, so the sound-volume config scales each
        // layer of the stack, while pitches stay fixed.
        switch (style) {
            // GLITCH sounds come only from spawnGlitch, because spawnPhaseParticles never sends
            // GLITCH through spawnLayeredFx.
            case MorphTransformStyle.GLITCH:
                if (phase == 0) {
                    player.m_5496_(SoundEvents.f_12170_.m_203334_(), snd(0.40F), 0.72F);
                    player.m_5496_(SoundEvents.f_12170_.m_203334_(), snd(0.34F), 1.28F);
                    player.m_5496_(SoundEvents.f_12490_.m_203334_(), snd(0.45F), 1.62F);
                    player.m_5496_(SoundEvents.f_12215_.m_203334_(), snd(0.30F), 1.90F);
                    player.m_5496_(SoundEvents.f_12524_, snd(0.24F), 1.75F);
                } else if (phase == 1) {
                    player.m_5496_(SoundEvents.f_12170_.m_203334_(), snd(0.42F), 0.55F);
                    player.m_5496_(SoundEvents.f_12170_.m_203334_(), snd(0.36F), 1.45F);
                    player.m_5496_(SoundEvents.f_12170_.m_203334_(), snd(0.28F), 2.00F);
                    player.m_5496_(SoundEvents.f_12107_, snd(0.34F), 1.70F);
                    player.m_5496_(SoundEvents.f_12490_.m_203334_(), snd(0.38F), 0.82F);
                    player.m_5496_(SoundEvents.f_12312_, snd(0.22F), 1.85F);
                } else if (phase == 2) {
                    player.m_5496_(SoundEvents.f_11739_, snd(0.48F), 0.65F);
                    player.m_5496_(SoundEvents.f_12217_.m_203334_(), snd(0.36F), 1.90F);
                    player.m_5496_(SoundEvents.f_12215_.m_203334_(), snd(0.32F), 2.00F);
                    player.m_5496_(SoundEvents.f_12170_.m_203334_(), snd(0.40F), 0.50F);
                    player.m_5496_(SoundEvents.f_12490_.m_203334_(), snd(0.42F), 1.20F);
                    player.m_5496_(SoundEvents.f_12524_, snd(0.26F), 0.60F);
                } else if (phase == 3) {
                    player.m_5496_(SoundEvents.f_11738_, snd(0.36F), 1.95F);
                    player.m_5496_(SoundEvents.f_11767_, snd(0.34F), 1.55F);
                    player.m_5496_(SoundEvents.f_12170_.m_203334_(), snd(0.44F), 2.00F);
                    player.m_5496_(SoundEvents.f_12216_.m_203334_(), snd(0.30F), 1.95F);
                    player.m_5496_(SoundEvents.f_11871_, snd(0.32F), 2.00F);
                    player.m_5496_(SoundEvents.f_12490_.m_203334_(), snd(0.30F), 1.80F);
                }
                break;
            case MorphTransformStyle.MUTATION:
                if (phase == 0) {
                    player.m_5496_(SoundEvents.f_144212_, snd(0.42F), 0.85F);
                    player.m_5496_(SoundEvents.f_12376_, snd(0.24F), 0.70F);
                } else if (phase == 1) {
                    player.m_5496_(SoundEvents.f_215774_, snd(0.50F), 0.90F);
                    player.m_5496_(SoundEvents.f_215734_, snd(0.30F), 0.75F);
                } else if (phase == 2) {
                    player.m_5496_(SoundEvents.f_215762_, snd(0.55F), 0.90F);
                    player.m_5496_(SoundEvents.f_215767_, snd(0.34F), 0.80F);
                    player.m_5496_(SoundEvents.f_144212_, snd(0.24F), 1.15F);
                } else if (phase == 3) {
                    player.m_5496_(SoundEvents.f_12534_, snd(0.55F), 0.80F);
                    player.m_5496_(SoundEvents.f_215752_, snd(0.34F), 0.70F);
                    player.m_5496_(SoundEvents.f_215775_, snd(0.30F), 0.90F);
                } else if (phase == 4) {
                    player.m_5496_(SoundEvents.f_12535_, snd(0.50F), 0.75F);
                    player.m_5496_(SoundEvents.f_11850_, snd(0.45F), 0.60F);
                    player.m_5496_(SoundEvents.f_215750_, snd(0.38F), 0.70F);
                } else if (phase == 5) {
                    player.m_5496_(SoundEvents.f_215740_, snd(0.42F), 0.70F);
                    player.m_5496_(SoundEvents.f_11880_, snd(0.32F), 0.55F);
                    player.m_5496_(SoundEvents.f_276532_, snd(0.28F), 0.45F);
                }
                break;
            case MorphTransformStyle.SHADOW:
                if (phase == 0) {
                    player.m_5496_(SoundEvents.f_12404_, snd(0.45F), 0.60F);
                } else if (phase == 1) {
                    player.m_5496_(SoundEvents.f_12404_, snd(0.55F), 0.75F);
                    break;
                } else if (phase == 2) {
                    player.m_5496_(SoundEvents.f_215750_, snd(0.42F), 0.80F);
                } else if (phase == 3) {
                    player.m_5496_(SoundEvents.f_12377_.m_203334_(), snd(0.50F), 0.70F);
                } else if (phase == 4) {
                    player.m_5496_(SoundEvents.f_215762_, snd(0.65F), 0.50F);
                    player.m_5496_(SoundEvents.f_215750_, snd(0.30F), 0.50F);
                }
                break;
            case MorphTransformStyle.AURA:
                if (phase == 0) {
                    player.m_5496_(SoundEvents.f_144243_, snd(0.5F), 1.6F);
                    player.m_5496_(SoundEvents.f_11862_, snd(0.26F), 1.35F);
                } else if (phase == 1) {
                    player.m_5496_(SoundEvents.f_11887_, snd(0.45F), 1.25F);
                    player.m_5496_(SoundEvents.f_144242_, snd(0.28F), 1.5F);
                } else if (phase == 2) {
                    player.m_5496_(SoundEvents.f_276532_, snd(0.42F), 1.9F);
                    player.m_5496_(SoundEvents.f_144243_, snd(0.3F), 1.3F);
                } else if (phase == 3) {
                    player.m_5496_(SoundEvents.f_144243_, snd(0.45F), 1.85F);
                    player.m_5496_(SoundEvents.f_11862_, snd(0.24F), 1.5F);
                } else if (phase == 4) {
                    player.m_5496_(SoundEvents.f_144243_, snd(0.6F), 2.0F);
                    player.m_5496_(SoundEvents.f_12275_, snd(0.30F), 1.7F);
                    player.m_5496_(SoundEvents.f_276532_, snd(0.22F), 1.4F);
                }
                break;
            case MorphTransformStyle.OVERCHARGE:
                if (phase == 0) {
                    player.m_5496_(SoundEvents.f_12376_, snd(0.55F), 1.4F);
                } else if (phase == 1) {
                    player.m_5496_(SoundEvents.f_11736_, snd(0.45F), 1.6F);
                } else if (phase == 2) {
                    // The strike phase of OVERCHARGE uses base volume 0.85 for two sounds, the
                    // loudest bases in this method; it lines up with the strike particles, the
                    // flash and the 1.0 shake peak.
                    player.m_5496_(SoundEvents.f_12089_, snd(0.85F), 1.0F);
                    player.m_5496_(SoundEvents.f_12521_, snd(0.85F), 1.3F);
                } else if (phase == 3) {
                    player.m_5496_(SoundEvents.f_11913_, snd(0.55F), 1.1F);
                } else if (phase == 4) {
                    player.m_5496_(SoundEvents.f_11736_, snd(0.35F), 1.2F);
                } else if (phase == 5) {
                    player.m_5496_(SoundEvents.f_12521_, snd(0.45F), 1.6F);
                }
                break;
            default:
                break;
        }
    }

    // ===== Layered FX for the non-swarm styles =====

    /**
     * Extra particle layer plus the per-phase sounds for the non-swarm styles, timed over each
     * style's own phases. The overcharge full-screen flash is drawn in {@link #renderOverchargeFlash}.
     * Density scales by the transform-particle-density config; sounds by the sound-volume config.
     */
    private static void spawnLayeredFx(Player player, int style, float progress) {
        // Phase is computed from this style's own table, so the sound changes below follow the
        // same bounds as shakeStrength.
        int phase = phaseIndex(style, progress);
        if (phase < 0) return; // unknown style: no phases
        UUID pid = player.m_20148_();
        Integer prev = lastPhase.get(pid);
        // A null prev covers the first tick of a transition, so phase 0's sounds play at once;
        // afterwards only a change of index replays. Because null is tested first, prev is unboxed
        // only when present. lastPhase is shared with spawnGlitch.
        if (prev == null || prev != phase) {
            lastPhase.put(pid, phase);
            phaseSound(player, style, phase);
        }
        RandomSource rand = player.m_217043_();
        double x = player.m_20185_(), y = player.m_20186_(), z = player.m_20189_();
        float h = player.m_20206_();
        // cx and cz equal the player's position, and cy is mid-height. Only the overcharge flash
        // particle uses cy; the other spawns build their height from y and h.
        double cx = x, cy = y + h * 0.5, cz = z;

        switch (style) {
            case MorphTransformStyle.MUTATION -> {
                // n is evaluated once when the loop starts, so density reads the config once per
                // loop rather than once per particle.
                for (int i = 0, n = density(2); i < n; i++)
                    player.m_9236_().m_7106_(ParticleTypes.f_123784_,
                            cx + (rand.m_188500_() - 0.5) * 1.4,
                            y + rand.m_188500_() * h * 1.15,
                            cz + (rand.m_188500_() - 0.5) * 1.4,
                            0, 0.02, 0);
                // This spawn and the other chance-gated single spawns are not scaled by density,
                // so each adds at most one particle per tick whatever the config says.
                if (phase >= 1 && rand.m_188501_() < 0.5F)
                    player.m_9236_().m_7106_(ParticleTypes.f_123790_,
                            cx + (rand.m_188500_() - 0.5) * 1.3,
                            y + rand.m_188500_() * h * 0.7,
                            cz + (rand.m_188500_() - 0.5) * 1.3,
                            (rand.m_188500_() - 0.5) * 0.03, -0.01, (rand.m_188500_() - 0.5) * 0.03);
                // Phase gates build the mutation layer up step by step. Phase 0 has only the base
                // loop, phase 1 adds a second type, phase 2 onward adds a third, and a fourth
                // joins in phases 3 and 4 only, dropping out again at phase 5.
                if (phase >= 2 && rand.m_188501_() < 0.6F)
                    player.m_9236_().m_7106_(ParticleTypes.f_235900_,
                            cx + (rand.m_188500_() - 0.5) * 1.1,
                            y + h * (0.2 + rand.m_188500_() * 0.8),
                            cz + (rand.m_188500_() - 0.5) * 1.1,
                            (rand.m_188500_() - 0.5) * 0.05, 0.02, (rand.m_188500_() - 0.5) * 0.05);
                if (phase == 3 || phase == 4)
                    player.m_9236_().m_7106_(ParticleTypes.f_123755_,
                            cx + (rand.m_188500_() - 0.5) * 1.2,
                            y + h * rand.m_188500_(),
                            cz + (rand.m_188500_() - 0.5) * 1.2,
                            (rand.m_188500_() - 0.5) * 0.06, 0.03, (rand.m_188500_() - 0.5) * 0.06);
            }
            // Shadow base particles start in the lower part of the body (h * 0.35) and drift
            // upward by 0.02 plus a random term.
            case MorphTransformStyle.SHADOW -> {
                for (int i = 0, n = density(2); i < n; i++)
                    player.m_9236_().m_7106_(ParticleTypes.f_123789_,
                            cx + (rand.m_188500_() - 0.5) * 1.2,
                            y + rand.m_188500_() * h * 0.35,
                            cz + (rand.m_188500_() - 0.5) * 1.2,
                            (rand.m_188500_() - 0.5) * 0.03, 0.02 + rand.m_188500_() * 0.03,
                            (rand.m_188500_() - 0.5) * 0.03);
                if (rand.m_188501_() < 0.5F) {
                    player.m_9236_().m_7106_(ParticleTypes.f_123765_,
                            cx + (rand.m_188500_() - 0.5) * 1.0,
                            y + rand.m_188500_() * h * 0.8,
                            cz + (rand.m_188500_() - 0.5) * 1.0,
                            (rand.m_188500_() - 0.5) * 0.05, -0.01,
                            (rand.m_188500_() - 0.5) * 0.05);
                }
                // From phase 2 a second density-scaled loop runs alongside the base one, so at
                // density 1.0 four shadow-layer particles spawn per tick plus the chance-gated
                // one, and phase 3 adds one more.
                if (phase >= 2) {
                    for (int i = 0, n = density(2); i < n; i++)
                        player.m_9236_().m_7106_(ParticleTypes.f_235898_,
                            cx + (rand.m_188500_() - 0.5) * 1.1,
                            y + h * (0.15 + rand.m_188500_() * 0.9),
                            cz + (rand.m_188500_() - 0.5) * 1.1,
                            (rand.m_188500_() - 0.5) * 0.04, 0.05, (rand.m_188500_() - 0.5) * 0.04);
                }
                if (phase >= 3)
                    player.m_9236_().m_7106_(ParticleTypes.f_123745_,
                            cx + (rand.m_188500_() - 0.5) * 0.9,
                            y + h * (0.3 + rand.m_188500_() * 0.6),
                            cz + (rand.m_188500_() - 0.5) * 0.9,
                            (rand.m_188500_() - 0.5) * 0.02, 0.02,
                            (rand.m_188500_() - 0.5) * 0.02);
            }
            // The aura base particles get a downward y velocity of -0.4 minus a random term,
            // against horizontal spreads scaled by 0.5.
            case MorphTransformStyle.AURA -> {
                for (int i = 0, n = density(2); i < n; i++)
                    player.m_9236_().m_7106_(ParticleTypes.f_123809_,
                            cx + (rand.m_188500_() - 0.5) * 1.4,
                            y + rand.m_188500_() * h,
                            cz + (rand.m_188500_() - 0.5) * 1.4,
                            (rand.m_188500_() - 0.5) * 0.5, -0.4 - rand.m_188500_() * 0.4,
                            (rand.m_188500_() - 0.5) * 0.5);
                if (rand.m_188501_() < 0.55F)
                    player.m_9236_().m_7106_(ParticleTypes.f_123810_,
                            cx + (rand.m_188500_() - 0.5) * 1.2,
                            y + rand.m_188500_() * h * 1.2,
                            cz + (rand.m_188500_() - 0.5) * 1.2,
                            (rand.m_188500_() - 0.5) * 0.06, rand.m_188500_() * 0.05,
                            (rand.m_188500_() - 0.5) * 0.06);
                // Phases 1–2 and phases 3 onward use different particle types, so the type
                // switches when progress crosses 0.64.
                if (phase == 1 || phase == 2)
                    player.m_9236_().m_7106_(ParticleTypes.f_175827_,
                            cx + (rand.m_188500_() - 0.5) * 1.3,
                            y + rand.m_188500_() * h * 1.1,
                            cz + (rand.m_188500_() - 0.5) * 1.3,
                            (rand.m_188500_() - 0.5) * 0.05, -0.02, (rand.m_188500_() - 0.5) * 0.05);
                if (phase >= 3)
                    player.m_9236_().m_7106_(ParticleTypes.f_175833_,
                            cx + (rand.m_188500_() - 0.5) * 1.2,
                            y + rand.m_188500_() * h,
                            cz + (rand.m_188500_() - 0.5) * 1.2,
                            (rand.m_188500_() - 0.5) * 0.03, 0, (rand.m_188500_() - 0.5) * 0.03);
            }
            case MorphTransformStyle.OVERCHARGE -> {
                // Overcharge uses base 3 here instead of 2, with random velocity on all three
                // axes.
                for (int i = 0, n = density(3); i < n; i++)
                    player.m_9236_().m_7106_(ParticleTypes.f_175830_,
                            cx + (rand.m_188500_() - 0.5) * 1.5,
                            y + rand.m_188500_() * h * 1.1,
                            cz + (rand.m_188500_() - 0.5) * 1.5,
                            (rand.m_188500_() - 0.5) * 0.25, (rand.m_188500_() - 0.5) * 0.25,
                            (rand.m_188500_() - 0.5) * 0.25);
                // The "flashfx" key limits this particle to the first phase-2 tick.
                // spawnOvercharge keys its strike in the same progress window with "ostrike", so
                // each fires once.
                if (phase == 2 && oneShot(pid, "flashfx"))
                    player.m_9236_().m_7106_(ParticleTypes.f_123747_, cx, cy, cz, 0, 0, 0);
                if (phase == 2)
                    player.m_9236_().m_7106_(ParticleTypes.f_123810_,
                            cx + (rand.m_188500_() - 0.5) * 1.0,
                            y + h * (0.2 + rand.m_188500_() * 0.9),
                            cz + (rand.m_188500_() - 0.5) * 1.0,
                            (rand.m_188500_() - 0.5) * 0.15, 0.1, (rand.m_188500_() - 0.5) * 0.15);
                // The phase 3 window [0.33, 0.5) overlaps the ring burst in spawnOvercharge, and
                // this single particle per tick uses a wider 1.8 spread.
                if (phase == 3)
                    player.m_9236_().m_7106_(ParticleTypes.f_123762_,
                            cx + (rand.m_188500_() - 0.5) * 1.8,
                            y + h * (0.2 + rand.m_188500_() * 0.7),
                            cz + (rand.m_188500_() - 0.5) * 1.8,
                            (rand.m_188500_() - 0.5) * 0.09, 0.05, (rand.m_188500_() - 0.5) * 0.09);
                // phase >= 4 covers both 0.5–0.79 and the final stretch, adding a wider second
                // spray on top of the base loop.
                if (phase >= 4 && rand.m_188501_() < 0.5F)
                    player.m_9236_().m_7106_(ParticleTypes.f_175830_,
                            cx + (rand.m_188500_() - 0.5) * 2.0,
                            y + rand.m_188500_() * h * 1.2,
                            cz + (rand.m_188500_() - 0.5) * 2.0,
                            (rand.m_188500_() - 0.5) * 0.2, (rand.m_188500_() - 0.5) * 0.2,
                            (rand.m_188500_() - 0.5) * 0.2);
            }
            default -> {}
        }
    }

    // ===== Mutation FX =====

    private static void spawnMutation(Player player, float progress) {
        // Draws the mutation style's own particles with a progress ladder whose bounds (0.1, 0.35,
        // 0.6, 0.75, 0.95) match the MUTATION table in phaseIndex. Here y is mid-body, so terms
        // such as y - height * 0.35 move spawns toward the feet.
        RandomSource rand = player.m_217043_();
        double x = player.m_20185_(), y = player.m_20186_() + player.m_20206_() * 0.5, z = player.m_20189_();
        // mutationBlock is called once per tick, and every ItemParticleOption below shares this
        // stack.
        ItemStack block = mutationBlock(player);

        if (progress < 0.1f) {
            for (int i = 0, n = density(3); i < n; i++)
                player.m_9236_().m_7106_(ParticleTypes.f_123784_,
                        x + (rand.m_188500_() - 0.5) * 1.0,
                        y - player.m_20206_() * 0.35 + rand.m_188500_() * 0.4,
                        z + (rand.m_188500_() - 0.5) * 1.0, 0, 0.04, 0);
        } else if (progress < 0.35f) {
            // themed block motes tumble upward
            for (int i = 0, n = density(3); i < n; i++)
                player.m_9236_().m_7106_(new ItemParticleOption(ParticleTypes.f_123752_, block),
                        x + (rand.m_188500_() - 0.5) * 0.8,
                        y - player.m_20206_() * 0.35 + rand.m_188500_() * player.m_20206_(),
                        z + (rand.m_188500_() - 0.5) * 0.8,
                        (rand.m_188500_() - 0.5) * 0.15, 0.15 + rand.m_188500_() * 0.25,
                        (rand.m_188500_() - 0.5) * 0.15);
            if (rand.m_188501_() < 0.4F)
                player.m_9236_().m_7106_(ParticleTypes.f_123784_,
                        x + (rand.m_188500_() - 0.5) * 1.2,
                        y + (rand.m_188500_() - 0.5) * 1.6,
                        z + (rand.m_188500_() - 0.5) * 1.2, 0, 0.06, 0);
        } else if (progress < 0.6f) {
            // This window spawns only base particles at density(2), with no item motes, between
            // the upward tumble and the spray.
            for (int i = 0, n = density(2); i < n; i++)
                player.m_9236_().m_7106_(ParticleTypes.f_123784_,
                        x + (rand.m_188500_() - 0.5) * 1.1,
                        y + (rand.m_188500_() - 0.5) * 1.6,
                        z + (rand.m_188500_() - 0.5) * 1.1, 0, 0.02, 0);
        } else if (progress < 0.75f) {
            // block motes spray violently
            for (int i = 0, n = density(5); i < n; i++)
                player.m_9236_().m_7106_(new ItemParticleOption(ParticleTypes.f_123752_, block),
                        x + (rand.m_188500_() - 0.5) * 1.6,
                        y + (rand.m_188500_() - 0.5) * 1.8,
                        z + (rand.m_188500_() - 0.5) * 1.6,
                        (rand.m_188500_() - 0.5) * 0.5, 0.2 + rand.m_188500_() * 0.4,
                        (rand.m_188500_() - 0.5) * 0.5);
        } else if (progress < 0.95f) {
            // block motes fall back onto the body
            for (int i = 0, n = density(3); i < n; i++)
                player.m_9236_().m_7106_(new ItemParticleOption(ParticleTypes.f_123752_, block),
                        x + (rand.m_188500_() - 0.5) * 1.2,
                        y + (rand.m_188500_() - 0.5) * 1.4,
                        z + (rand.m_188500_() - 0.5) * 1.2,
                        (rand.m_188500_() - 0.5) * 0.2, -0.25 - rand.m_188500_() * 0.2,
                        (rand.m_188500_() - 0.5) * 0.2);
            if (rand.m_188501_() < 0.5F)
                player.m_9236_().m_7106_(ParticleTypes.f_123810_,
                        x + (rand.m_188500_() - 0.5) * 1.2,
                        y + (rand.m_188500_() - 0.5) * 1.6,
                        z + (rand.m_188500_() - 0.5) * 1.2,
                        (rand.m_188500_() - 0.5) * 0.1, rand.m_188500_() * 0.1,
                        (rand.m_188500_() - 0.5) * 0.1);
        } else {
            // block motes blasting outward in a ring
            for (int i = 0, n = density(8); i < n; i++) {
                // Each mote picks a random angle and a radius of 0.8 plus up to another 0.8, and
                // starts on a ring around the body axis.
                double ang = rand.m_188500_() * Math.PI * 2;
                double rad = 0.8 + rand.m_188500_() * 0.8;
                // Velocity points along the same angle (cos * 0.3, sin * 0.3), so the motes fly
                // outward; at angle 0 a mote starts at x + rad and moves +0.3 along x.
                player.m_9236_().m_7106_(new ItemParticleOption(ParticleTypes.f_123752_, block),
                        x + Math.cos(ang) * rad,
                        y + (rand.m_188500_() - 0.5) * 0.4,
                        z + Math.sin(ang) * rad,
                        Math.cos(ang) * 0.3, 0.05, Math.sin(ang) * 0.3);
            }
        }
    }

    // ===== Shadow FX — enderman/warden variants =====

    private static void spawnShadow(Player player, float progress) {
        // Draws the shadow style's own particles and landmark sounds on a ladder whose bounds
        // (0.17, 0.44, 0.61, 0.89) match the SHADOW table in phaseIndex. The enderman and warden
        // flags come from reference comparison with two entity types and pick particle types,
        // counts and sounds; the one-shot keys "sstart", "srise" and "swhoom" keep each landmark
        // to one play.
        RandomSource rand = player.m_217043_();
        double x = player.m_20185_(), y = player.m_20186_() + player.m_20206_() * 0.5, z = player.m_20189_();
        EntityType<?> t = currentMorphType(player);
        boolean enderman = t == EntityType.f_20566_;
        boolean warden = t == EntityType.f_217015_;

        if (progress < 0.17f) {
            // The flag picks both the sound and its pitch, 0.9 versus 1.0; snd scales the 0.8
            // volume.
            if (oneShot(player.m_20148_(), "sstart"))
                player.m_5496_(enderman ? SoundEvents.f_11852_ : SoundEvents.f_12325_.m_203334_(), snd(0.8F), enderman ? 0.9F : 1.0F);
            for (int i = 0, n = density(3); i < n; i++)
                player.m_9236_().m_7106_(enderman ? ParticleTypes.f_123760_ : ParticleTypes.f_123746_,
                        x + (rand.m_188500_() - 0.5) * 1.4,
                        y - player.m_20206_() * 0.3 + rand.m_188500_() * 0.6,
                        z + (rand.m_188500_() - 0.5) * 1.4, 0, 0.15, 0);
            if (rand.m_188501_() < 0.5F)
                player.m_9236_().m_7106_(ParticleTypes.f_123745_,
                        x + (rand.m_188500_() - 0.5) * 1.2,
                        y - player.m_20206_() * 0.25 + rand.m_188500_() * 0.5,
                        z + (rand.m_188500_() - 0.5) * 1.2, 0, 0.2, 0);
        } else if (progress < 0.44f) {
            // The warden flag raises the base count from 3 to 5 and swaps the particle type;
            // density then scales whichever base applies.
            for (int i = 0, n = density(warden ? 5 : 3); i < n; i++)
                player.m_9236_().m_7106_(warden ? ParticleTypes.f_235898_ : ParticleTypes.f_123755_,
                        x + (rand.m_188500_() - 0.5) * 1.0,
                        y + (rand.m_188500_() - 0.5) * 1.2,
                        z + (rand.m_188500_() - 0.5) * 1.0, 0, 0.10, 0);
            if (enderman && rand.m_188501_() < 0.4F)
                player.m_9236_().m_7106_(ParticleTypes.f_123760_,
                        x + (rand.m_188500_() - 0.5) * 1.4,
                        y + (rand.m_188500_() - 0.5) * 1.8,
                        z + (rand.m_188500_() - 0.5) * 1.4,
                        (rand.m_188500_() - 0.5) * 0.2, (rand.m_188500_() - 0.5) * 0.2,
                        (rand.m_188500_() - 0.5) * 0.2);
        } else if (progress < 0.61f) {
            // a spinning ring that rises from the ground
            for (int i = 0, n = density(4); i < n; i++) {
                // Angles are spaced 2π/n apart and offset by progress * 30, so the ring turns as
                // progress grows; with n = 4 the particles sit a quarter turn apart. The division
                // runs only inside the loop body, so n = 0 never reaches it.
                double ang = progress * 30.0 + i * (Math.PI * 2 / n);
                // Height y - 0.5 + (progress - 0.44) * 1.2 rises from y - 0.5 at 0.44 to about y -
                // 0.296 at 0.61.
                player.m_9236_().m_7106_(ParticleTypes.f_123746_,
                        x + Math.cos(ang) * 0.5, y - 0.5 + (progress - 0.44F) * 1.2,
                        z + Math.sin(ang) * 0.5, Math.cos(ang) * 0.1, 0.12, Math.sin(ang) * 0.1);
            }
        } else if (progress < 0.89f) {
            // This sound plays only if some tick lands with progress strictly between 0.61 and
            // 0.63; a tick that jumps past that window skips it.
            if (progress > 0.61f && progress < 0.63f && oneShot(player.m_20148_(), "srise"))
                player.m_5496_(SoundEvents.f_11860_, snd(0.5F), 1.1F);
            for (int i = 0, n = density(3); i < n; i++)
                player.m_9236_().m_7106_(ParticleTypes.f_123745_,
                        x + (rand.m_188500_() - 0.5) * 1.2,
                        y + (rand.m_188500_() - 0.5) * 1.6,
                        z + (rand.m_188500_() - 0.5) * 1.2, 0, 0.1, 0);
        } else {
            // outward ring burst
            if (oneShot(player.m_20148_(), "swhoom"))
                player.m_5496_(SoundEvents.f_11860_, snd(0.6F), 0.7F);
            // The burst places particles on a ring of radius 0.6 and gives each an outward
            // velocity of 0.25 along its angle.
            for (int i = 0, n = density(6); i < n; i++) {
                double ang = rand.m_188500_() * Math.PI * 2;
                player.m_9236_().m_7106_(ParticleTypes.f_123762_,
                        x + Math.cos(ang) * 0.6, y + (rand.m_188500_() - 0.5) * 0.4,
                        z + Math.sin(ang) * 0.6, Math.cos(ang) * 0.25, 0.06, Math.sin(ang) * 0.25);
            }
        }
    }

    // ===== Aura FX =====

    private static void spawnAura(Player player, float progress) {
        // Draws the aura style's own particles on a ladder whose bounds (0.14, 0.43, 0.64, 0.93)
        // match the AURA table in phaseIndex; this style has no one-shot landmarks, and its sounds
        // come only from phaseSound via spawnLayeredFx.
        RandomSource rand = player.m_217043_();
        double x = player.m_20185_(), y = player.m_20186_() + player.m_20206_() * 0.5, z = player.m_20189_();

        if (progress < 0.14f) {
            for (int i = 0, n = density(4); i < n; i++)
                player.m_9236_().m_7106_(ParticleTypes.f_123809_,
                        x + (rand.m_188500_() - 0.5) * 1.4,
                        y + rand.m_188500_() * 1.8,
                        z + (rand.m_188500_() - 0.5) * 1.4, 0, -0.1, 0);
            if (rand.m_188501_() < 0.4F)
                player.m_9236_().m_7106_(ParticleTypes.f_123771_,
                        x + (rand.m_188500_() - 0.5) * 1.2,
                        y + (rand.m_188500_() - 0.5) * 1.6,
                        z + (rand.m_188500_() - 0.5) * 1.2, 0, -0.05, 0);
        } else if (progress < 0.43f) {
            // item motes tumble down around the body
            for (int i = 0, n = density(3); i < n; i++)
                player.m_9236_().m_7106_(new ItemParticleOption(ParticleTypes.f_123752_, new ItemStack(Items.f_42248_)),
                        x + (rand.m_188500_() - 0.5) * 1.4,
                        y + (rand.m_188500_() - 0.5) * 1.4,
                        z + (rand.m_188500_() - 0.5) * 1.4,
                        (rand.m_188500_() - 0.5) * 0.2, -0.3 - rand.m_188500_() * 0.3,
                        (rand.m_188500_() - 0.5) * 0.2);
        } else if (progress < 0.64f) {
            // item motes orbit on a shrinking radius and funnel inward
            for (int i = 0, n = density(5); i < n; i++) {
                // Angles advance by progress * 40 and are spaced evenly by 2π/n, so the orbit
                // turns faster than the shadow ring's progress * 30.
                double ang = progress * 40.0 + i * (Math.PI * 2 / n);
                // The radius shrinks linearly across the 0.21-wide window: 0.7 at 0.43, 0.5 at
                // 0.535 and 0.3 at 0.64.
                double rad = 0.7 - 0.4 * ((progress - 0.43) / 0.21);
                // Velocity is (-cos, -sin) * 0.15, which points from each mote toward the body
                // axis; meanwhile the height rises by 1.2 per unit of progress, starting from y -
                // 0.4.
                player.m_9236_().m_7106_(new ItemParticleOption(ParticleTypes.f_123752_, new ItemStack(Items.f_42248_)),
                        x + Math.cos(ang) * rad, y - 0.4 + (progress - 0.43) * 1.2, z + Math.sin(ang) * rad,
                        -Math.cos(ang) * 0.15, 0.02, -Math.sin(ang) * 0.15);
            }
        } else if (progress < 0.93f) {
            for (int i = 0, n = density(3); i < n; i++)
                player.m_9236_().m_7106_(ParticleTypes.f_123810_,
                        x + (rand.m_188500_() - 0.5) * 1.2,
                        y + (rand.m_188500_() - 0.5) * 1.6,
                        z + (rand.m_188500_() - 0.5) * 1.2,
                        (rand.m_188500_() - 0.5) * 0.1, rand.m_188500_() * 0.1,
                        (rand.m_188500_() - 0.5) * 0.1);
        } else {
            for (int i = 0, n = density(4); i < n; i++)
                player.m_9236_().m_7106_(ParticleTypes.f_123810_,
                        x + (rand.m_188500_() - 0.5) * 1.4,
                        y + (rand.m_188500_() - 0.5) * 1.8,
                        z + (rand.m_188500_() - 0.5) * 1.4,
                        (rand.m_188500_() - 0.5) * 0.2, rand.m_188500_() * 0.15,
                        (rand.m_188500_() - 0.5) * 0.2);
        }
    }

    // ===== Overcharge FX =====

    private static void spawnOvercharge(Player player, float progress) {
        // Draws the overcharge style's own particles and landmark sounds on a ladder whose bounds
        // (0.125, 0.25, 0.33, 0.5, 0.79) match the OVERCHARGE table in phaseIndex. The strike
        // branch also starts the local player's screen flash, which onRenderGuiOverlay draws.
        RandomSource rand = player.m_217043_();
        double x = player.m_20185_(), y = player.m_20186_() + player.m_20206_() * 0.5, z = player.m_20189_();

        if (progress < 0.125f) {
            // The start sound needs a tick with progress below 0.05; the one-shot key stops it
            // from repeating on later ticks in that range.
            if (progress < 0.05f && oneShot(player.m_20148_(), "ostart"))
                player.m_5496_(SoundEvents.f_12090_, snd(0.4F), 1.0F);
            for (int i = 0, n = density(3); i < n; i++)
                player.m_9236_().m_7106_(ParticleTypes.f_175830_,
                        x + (rand.m_188500_() - 0.5) * 1.4,
                        y + (rand.m_188500_() - 0.5) * 1.8,
                        z + (rand.m_188500_() - 0.5) * 1.4,
                        (rand.m_188500_() - 0.5) * 0.25, (rand.m_188500_() - 0.5) * 0.25,
                        (rand.m_188500_() - 0.5) * 0.25);
        } else if (progress < 0.25f) {
            for (int i = 0, n = density(5); i < n; i++)
                player.m_9236_().m_7106_(ParticleTypes.f_175830_,
                        x + (rand.m_188500_() - 0.5) * 1.6,
                        y + (rand.m_188500_() - 0.5) * 1.8,
                        z + (rand.m_188500_() - 0.5) * 1.6,
                        (rand.m_188500_() - 0.5) * 0.3, (rand.m_188500_() - 0.5) * 0.3,
                        (rand.m_188500_() - 0.5) * 0.3);
            if (rand.m_188501_() < 0.5F)
                player.m_9236_().m_7106_(ParticleTypes.f_123797_,
                        x + (rand.m_188500_() - 0.5) * 1.0,
                        y + (rand.m_188500_() - 0.5) * 1.6,
                        z + (rand.m_188500_() - 0.5) * 1.0, 0, 0.1, 0);
        } else if (progress < 0.33f) {
            // core strike; the local player also gets the screen flash
            if (oneShot(player.m_20148_(), "ostrike")) {
                // The strike uses the "ostrike" one-shot, so the particle, sound and flash entry
                // each happen once per transition.
                player.m_9236_().m_7106_(ParticleTypes.f_123747_, x, y, z, 0, 0, 0);
                player.m_5496_(SoundEvents.f_12089_, snd(0.7F), 1.0F);
                Minecraft flashMc = Minecraft.m_91087_();
                // Only the local player's own strike writes a flash entry; strikes by other
                // players give particles and sound but no screen flash.
                if (flashMc != null && flashMc.f_91074_ != null
                        && flashMc.f_91074_.m_20148_().equals(player.m_20148_())) {
                    // The end tick is the player's f_19797_ plus 10; renderOverchargeFlash
                    // subtracts the same counter, so remaining starts at 10 on the strike tick.
                    screenFlashUntil.put(player.m_20148_(), player.f_19797_ + SCREEN_FLASH_TICKS);
                }
            }
            for (int i = 0, n = density(6); i < n; i++)
                player.m_9236_().m_7106_(ParticleTypes.f_175830_,
                        x + (rand.m_188500_() - 0.5) * 1.4,
                        y + rand.m_188500_() * player.m_20206_() * 1.2,
                        z + (rand.m_188500_() - 0.5) * 1.4,
                        (rand.m_188500_() - 0.5) * 0.35, 0.2 + rand.m_188500_() * 0.3,
                        (rand.m_188500_() - 0.5) * 0.35);
        } else if (progress < 0.5f) {
            // ring bursts outward
            if (oneShot(player.m_20148_(), "oboom"))
                player.m_5496_(SoundEvents.f_12090_, snd(0.7F), 0.9F);
            // With density 1.0, n = 10, so the particles sit 36 degrees apart before each gets a
            // random nudge of up to 0.4 radians.
            for (int i = 0, n = density(10); i < n; i++) {
                double ang = i * (Math.PI * 2 / n) + rand.m_188500_() * 0.4;
                // Velocity 0.45 along each angle throws the ring outward, with a small random
                // vertical term.
                player.m_9236_().m_7106_(ParticleTypes.f_175830_,
                        x + Math.cos(ang) * 0.5, y + (rand.m_188500_() - 0.5) * 0.6,
                        z + Math.sin(ang) * 0.5, Math.cos(ang) * 0.45,
                        (rand.m_188500_() - 0.5) * 0.2, Math.sin(ang) * 0.45);
            }
        } else if (progress < 0.79f) {
            for (int i = 0, n = density(3); i < n; i++)
                player.m_9236_().m_7106_(ParticleTypes.f_175830_,
                        x + (rand.m_188500_() - 0.5) * 1.2,
                        y + (rand.m_188500_() - 0.5) * 1.6,
                        z + (rand.m_188500_() - 0.5) * 1.2,
                        (rand.m_188500_() - 0.5) * 0.2, (rand.m_188500_() - 0.5) * 0.2,
                        (rand.m_188500_() - 0.5) * 0.2);
        } else {
            // The final sound reuses the start sound at pitch 1.2 and volume 0.5, keyed "ofinal"
            // so it plays once in the last stretch.
            if (oneShot(player.m_20148_(), "ofinal"))
                player.m_5496_(SoundEvents.f_12090_, snd(0.5F), 1.2F);
            for (int i = 0, n = density(4); i < n; i++)
                player.m_9236_().m_7106_(ParticleTypes.f_123810_,
                        x + (rand.m_188500_() - 0.5) * 1.2,
                        y + (rand.m_188500_() - 0.5) * 1.6,
                        z + (rand.m_188500_() - 0.5) * 1.2,
                        (rand.m_188500_() - 0.5) * 0.1, rand.m_188500_() * 0.1,
                        (rand.m_188500_() - 0.5) * 0.1);
        }
    }

    // ===== Swarm FX — glitch particles + bitstream sounds from GlitchAudio =====

    private static void spawnGlitch(Player player, float progress) {
        // Swarm path: phase sounds, the bitstream and the glitch particles. It runs the same
        // change detection as spawnLayeredFx on the shared lastPhase map, and its particle ladder
        // (0.2, 0.5, 0.8) matches the GLITCH table.
        int phase = phaseIndex(MorphTransformStyle.GLITCH, progress);
        UUID pid = player.m_20148_();
        Integer prevPhase = lastPhase.get(pid);
        if (phase >= 0 && (prevPhase == null || prevPhase != phase)) {
            lastPhase.put(pid, phase);
            phaseSound(player, MorphTransformStyle.GLITCH, phase);
        }
        RandomSource rand = player.m_217043_();
        double x = player.m_20185_(), y = player.m_20186_() + player.m_20206_() * 0.5, z = player.m_20189_();

        // bitstream blips every tick
        playBitstream(player);
        if (progress < 0.2f) {
            // scrap
            for (int i = 0, n = density(3); i < n; i++) {
                player.m_9236_().m_7106_(ParticleTypes.f_175830_,
                        x + (rand.m_188500_() - 0.5) * 1.2,
                        y + (rand.m_188500_() - 0.5) * 1.8,
                        z + (rand.m_188500_() - 0.5) * 1.2,
                        (rand.m_188500_() - 0.5) * 0.15, (rand.m_188500_() - 0.5) * 0.15,
                        (rand.m_188500_() - 0.5) * 0.15);
            }
            if (rand.m_188501_() < 0.5F)
                player.m_9236_().m_7106_(new ItemParticleOption(ParticleTypes.f_123752_, new ItemStack(Items.f_42248_)),
                        x + (rand.m_188500_() - 0.5) * 1.0,
                        y + (rand.m_188500_() - 0.5) * 1.5,
                        z + (rand.m_188500_() - 0.5) * 1.0,
                        (rand.m_188500_() - 0.5) * 0.3, 0.1 + rand.m_188500_() * 0.2,
                        (rand.m_188500_() - 0.5) * 0.3);
        } else if (progress < 0.5f) {
            // flicker
            for (int i = 0, n = density(4); i < n; i++) {
                player.m_9236_().m_7106_(ParticleTypes.f_123760_,
                        x + (rand.m_188500_() - 0.5) * 1.6,
                        y + (rand.m_188500_() - 0.5) * 1.8,
                        z + (rand.m_188500_() - 0.5) * 1.6,
                        (rand.m_188500_() - 0.5) * 0.2, (rand.m_188500_() - 0.5) * 0.2,
                        (rand.m_188500_() - 0.5) * 0.2);
            }
            if (rand.m_188501_() < 0.6F)
                player.m_9236_().m_7106_(ParticleTypes.f_123809_,
                        x + (rand.m_188500_() - 0.5) * 1.4,
                        y + rand.m_188500_() * 1.8,
                        z + (rand.m_188500_() - 0.5) * 1.4, 0, 0.1, 0);
        } else if (progress < 0.8f) {
            // swarm
            for (int i = 0, n = density(4); i < n; i++) {
                player.m_9236_().m_7106_(new ItemParticleOption(ParticleTypes.f_123752_, new ItemStack(Items.f_42248_)),
                        x + (rand.m_188500_() - 0.5) * 1.6, y + (rand.m_188500_() - 0.5) * 1.8,
                        z + (rand.m_188500_() - 0.5) * 1.6, (rand.m_188500_() - 0.5) * 0.5,
                        0.2 + rand.m_188500_() * 0.4, (rand.m_188500_() - 0.5) * 0.5);
            }
            // This extra particle is outside any loop and chance check, so the swarm window adds
            // one every tick even when density is 0.
            player.m_9236_().m_7106_(ParticleTypes.f_175830_,
                    x + (rand.m_188500_() - 0.5) * 1.2,
                    y + (rand.m_188500_() - 0.5) * 1.6,
                    z + (rand.m_188500_() - 0.5) * 1.2,
                    (rand.m_188500_() - 0.5) * 0.2, (rand.m_188500_() - 0.5) * 0.2,
                    (rand.m_188500_() - 0.5) * 0.2);
        } else {
            // recognition: one-time burst
            if (flashFired.add(player.m_20148_())) {
                player.m_9236_().m_7106_(ParticleTypes.f_123747_, x, y, z, 0, 0, 0);
                player.m_5496_(SoundEvents.f_11736_, snd(0.5F), 1.4F);
            }
            if (rand.m_188501_() < 0.5F)
                player.m_9236_().m_7106_(ParticleTypes.f_123810_,
                        x + (rand.m_188500_() - 0.5) * 1.2,
                        y + (rand.m_188500_() - 0.5) * 1.6,
                        z + (rand.m_188500_() - 0.5) * 1.2,
                        (rand.m_188500_() - 0.5) * 0.1, rand.m_188500_() * 0.1,
                        (rand.m_188500_() - 0.5) * 0.1);
        }
    }

    /** Bitstream blips for the swarm style. A new word, seeded from the player id, is picked
     *  whenever the current one's hold time runs out; the word decides on/off, source,
     *  volume and pitch per tick. */
    private static void playBitstream(Player player) {
        // Index and tick default to 0 for a player without entries, so the first call draws word
        // index 1.
        UUID pid = player.m_20148_();
        int index = bitIndex.getOrDefault(pid, 0);
        int tick = bitTick.getOrDefault(pid, 0);
        GlitchAudio.Word w = bitWord.get(pid);
        // A new word is drawn when none is held or its hold has run out. With holdTicks 3, ticks
        // 0, 1 and 2 use the word, and at tick 3 the next index is drawn and tick restarts at 0.
        if (w == null || tick >= w.holdTicks()) {
            index++;
            // The seed mixes both halves of the UUID, rotating the low half left by 17 bits before
            // the XOR.
            long seed = pid.getMostSignificantBits() ^ Long.rotateLeft(pid.getLeastSignificantBits(), 17);
            w = GlitchAudio.word(seed, index);
            bitWord.put(pid, w);
            tick = 0;
        }
        // GlitchAudio decides per tick whether the word sounds; silent ticks still advance the
        // tick count below.
        if (GlitchAudio.emitsOn(w, tick)) {
            player.m_5496_(glitchSource(w.source()), snd(GlitchAudio.volumeAt(w, tick)),
                    GlitchAudio.pitchAt(w, tick));
        }
        // Both values are written back on every call; onClientTick deletes them when the
        // transition ends, so the next transition starts again at index 1.
        bitIndex.put(pid, index);
        bitTick.put(pid, tick + 1);
    }

    /** Glitch sound sources for the bitstream. */
    private static SoundEvent glitchSource(int index) {
        // floorMod keeps the result non-negative: with a count of 8, -1 maps to 7. Values 0 to 6
        // pick the named cases, and anything else takes the default.
        return switch (Math.floorMod(index, GlitchAudio.SOURCE_COUNT)) {
            case 0 -> SoundEvents.f_12170_.m_203334_();
            case 1 -> SoundEvents.f_12216_.m_203334_();
            case 2 -> SoundEvents.f_12215_.m_203334_();
            case 3 -> SoundEvents.f_12217_.m_203334_();
            case 4 -> SoundEvents.f_12490_.m_203334_();
            case 5 -> SoundEvents.f_12107_;
            case 6 -> SoundEvents.f_11739_;
            default -> SoundEvents.f_12516_;
        };
    }

    // ===== Camera shake + screen overlays =====

    @SubscribeEvent
    public static void onComputeCameraAngles(ViewportEvent.ComputeCameraAngles event) {
        // Runs for the local player's camera and adds offsets to the yaw, pitch and roll already
        // in the event, so it doesn't overwrite other adjustments.
        Minecraft mc = Minecraft.m_91087_();
        Player player = mc.f_91074_;
        if (player == null || mc.f_91073_ == null) return;
        UUID pid = player.m_20148_();

        // Morph-absorb shudder takes priority over the transition shake.
        float absorb = MorphAbsorbFx.shakeStrength();
        // A positive absorb strength wins. The early return below skips the transition shake so
        // the two never stack.
        if (absorb > 0f) {
            RandomSource aRand = player.m_217043_();
            // The player's f_19797_ drives the sine and cosine terms, giving a periodic sway; the
            // random terms add jitter on top.
            double aT = player.f_19797_;
            float aAmpY = 2.4f * absorb;
            float aAmpP = 1.7f * absorb;
            float aAmpR = 2.0f * absorb;
            // At absorb 1.0 the yaw amplitude is 2.4, so the sine part alone reaches ±1.32 on top
            // of the random term.
            event.setYaw(event.getYaw() + (float) ((Math.sin(aT * 2.3) * 0.55 + (aRand.m_188500_() - 0.5)) * aAmpY));
            event.setPitch(event.getPitch() + (float) ((Math.cos(aT * 1.9) * 0.5 + (aRand.m_188500_() - 0.5)) * aAmpP));
            event.setRoll(event.getRoll() + (float) ((aRand.m_188500_() - 0.5) * aAmpR));
            return;
        }

        // Only shake while a transition runs and the player is still morphed.
        if (!MorphTransition.isActive(pid)) return;
        // The shake needs a current mob morph or player morph; an absent capability counts as not
        // morphed.
        boolean stillMorphed = player.getCapability(MorphCapabilityProvider.MORPH_CAP)
                .map(cap -> cap.getCurrentMorph() != null || cap.getCurrentPlayerMorph() != null)
                .orElse(false);
        if (!stillMorphed) return;

        int style = MorphTransformStyle.getEffective(pid);
        float progress = MorphTransition.getProgress(pid);
        // shakeStrength returns positive values only, so the zero check guards against a table
        // edit.
        float strength = shakeStrength(style, progress);
        if (strength <= 0f) return;

        RandomSource rand = player.m_217043_();
        double t = player.f_19797_;
        float ampY = 2.6f * strength;
        float ampP = 1.9f * strength;
        float ampR = 2.2f * strength;
        // At strength 1.0, ampY is 2.6, so the sine part of yaw alone reaches ±1.43; pitch uses a
        // cosine at a different rate (1.7 versus 2.1), so the two axes drift out of step.
        float yaw = (float) ((Math.sin(t * 2.1) * 0.55 + (rand.m_188500_() - 0.5)) * ampY);
        float pitch = (float) ((Math.cos(t * 1.7) * 0.5 + (rand.m_188500_() - 0.5)) * ampP);
        float roll = (float) ((rand.m_188500_() - 0.5) * ampR);
        event.setYaw(event.getYaw() + yaw);
        event.setPitch(event.getPitch() + pitch);
        event.setRoll(event.getRoll() + roll);
    }

    /** Camera-shake strength per style and phase; unknown styles use the swarm curve. */
    private static float shakeStrength(int style, float p) {
        // Values follow the same bounds as phaseIndex for each style. OVERCHARGE peaks at 1.0
        // during the strike window [0.25, 0.33), and the swarm default peaks at 1.0 in [0.5, 0.8).
        // A style without its own case takes the swarm curve.
        return switch (style) {
            case MorphTransformStyle.MUTATION -> p < 0.1f ? 0.25f
                    : p < 0.35f ? 0.45f
                    : p < 0.6f ? 0.6f
                    : p < 0.75f ? 0.8f
                    : p < 0.95f ? 0.65f : 0.4f;
            case MorphTransformStyle.SHADOW -> p < 0.17f ? 0.2f
                    : p < 0.44f ? 0.35f
                    : p < 0.61f ? 0.55f
                    : p < 0.89f ? 0.45f : 0.3f;
            case MorphTransformStyle.AURA -> p < 0.14f ? 0.12f
                    : p < 0.43f ? 0.28f
                    : p < 0.64f ? 0.42f
                    : p < 0.93f ? 0.22f : 0.14f;
            case MorphTransformStyle.OVERCHARGE -> p < 0.125f ? 0.3f
                    : p < 0.25f ? 0.5f
                    : p < 0.33f ? 1.0f
                    : p < 0.5f ? 0.55f
                    : p < 0.79f ? 0.35f : 0.2f;
            default -> p < 0.2f ? 0.35f : p < 0.5f ? 0.7f : p < 0.8f ? 1.0f : 0.45f;
        };
    }

    /**
     * Screen overlays during a transition: the overcharge white flash, or random
     * glitch static for the swarm style.
     */
    @SubscribeEvent
    public static void onRenderGuiOverlay(RenderGuiOverlayEvent.Post event) {
        // Forge posts this after each GUI overlay, so the checks below decide which pass draws.
        Minecraft mc = Minecraft.m_91087_();
        Player player = mc.f_91074_;
        if (player == null || mc.f_91073_ == null) return;
        UUID pid = player.m_20148_();
        // Overlays belong to the local player's own transition; other players' transitions draw
        // nothing here.
        if (!MorphTransition.isActive(pid)) return;

        // Overcharge owns the white flash after the strike. The style in effect is read, as the
        // particles and the shake read it.
        int overlayStyle = MorphTransformStyle.getEffective(pid);
        // Overcharge returns after its flash attempt, so it never draws swarm static even when no
        // flash entry is left.
        if (overlayStyle == MorphTransformStyle.OVERCHARGE) {
            renderOverchargeFlash(event, player, pid);
            return;
        }
        // Swarm owns the per-frame static, drawn on the hotbar pass only so it is painted once per
        // frame.
        if (overlayStyle != MorphTransformStyle.GLITCH) return;
        // Filtering on the "hotbar" overlay id limits the static to one pass per frame.
        if (!"hotbar".equals(event.getOverlay().id().m_135815_())) return;

        // The static count per frame is 8 before 0.2, 16 from 0.2 up to 0.8, and 10 after that.
        float progress = MorphTransition.getProgress(pid);
        // Static density per glitch phase: scrap -> flicker/swarm -> recognition.
        int intensity = progress < 0.2f ? 8 : progress < 0.8f ? 16 : 10;
        if (intensity <= 0) return;

        RandomSource rand = player.m_217043_();
        GuiGraphics g = event.getGuiGraphics();
        // w and h bound the random positions and clamp each rectangle's far edge to the screen.
        int w = mc.m_91268_().m_85445_();
        int h = mc.m_91268_().m_85446_();

        // Small translucent blocks, dark violet or black.
        for (int i = 0; i < intensity; i++) {
            int x = rand.m_188503_(w);
            int y = rand.m_188503_(h);
            // Blocks span 1 to 8 pixels wide and 1 to 3 pixels tall; the 1 + term keeps each at
            // least one pixel.
            int bw = 1 + rand.m_188503_(8);
            int bh = 1 + rand.m_188503_(3);
            int alpha = 10 + rand.m_188503_(25);
            // Alpha fills the top byte of the ARGB int. For example, alpha 20 gives 0x14000000,
            // ORed with 0x2A0A3A to give 0x142A0A3A, or left as black when the other branch
            // supplies 0.
            int color = (alpha << 24) | (rand.m_188499_() ? 0x2A0A3A : 0);
            g.m_280509_(x, y, Math.min(w, x + bw), Math.min(h, y + bh), color);
        }

        // Occasional full-width scanline band — deep indigo.
        if (rand.m_188501_() < 0.5F) {
            int y = rand.m_188503_(h);
            int bandAlpha = 14 + rand.m_188503_(18);
            // The band is one pixel tall and spans the full width, with alpha 14 plus a random
            // term packed into the top byte over 0x1A0033.
            g.m_280509_(0, y, w, Math.min(h, y + 1), (bandAlpha << 24) | 0x1A0033);
        }

    }

    /**
     * Full-screen white flash after the overcharge strike, fading out over
     * {@link #SCREEN_FLASH_TICKS} ticks. Drawn only on the hotbar overlay so it is
     * painted once per frame.
     */
    private static void renderOverchargeFlash(RenderGuiOverlayEvent.Post event, Player player, UUID pid) {
        // Without an entry there is nothing to draw. Entries exist only for the local player after
        // their own strike.
        Integer until = screenFlashUntil.get(pid);
        if (until == null) return;
        // Counted in the same tick counter used when the entry was written: 10 on the strike tick,
        // then 9, 8 and so on.
        int remaining = until - player.f_19797_;
        // The expired entry is removed here; onClientTick also clears it once the transition ends.
        if (remaining <= 0) {
            screenFlashUntil.remove(pid);
            return;
        }
        try {
            // Only the hotbar pass draws. A null id doesn't return, and an exception while reading
            // the id is swallowed, so the draw goes ahead in both cases.
            ResourceLocation overlayId = event.getOverlay().id();
            if (overlayId != null && !"hotbar".equals(overlayId.m_135815_())) return;
        } catch (Throwable ignored) {
        }
        Minecraft mc = Minecraft.m_91087_();
        GuiGraphics g = event.getGuiGraphics();
        int w = mc.m_91268_().m_85445_();
        int h = mc.m_91268_().m_85446_();
        // fade is remaining / 10, capped at 1. At remaining 10 alpha is 230, at 5 it is 115, and
        // at 1 it is 23.
        float fade = Math.min(1f, remaining / (float) SCREEN_FLASH_TICKS);
        int alpha = (int) (fade * 230f);
        // Integer truncation can reach 0 for a small fade, and that case draws nothing.
        if (alpha <= 0) return;
        // The white fill covers the whole screen, with the fading alpha packed into the top byte
        // over 0xFFFFFF.
        g.m_280509_(0, 0, w, h, (alpha << 24) | 0xFFFFFF);
    }
}
