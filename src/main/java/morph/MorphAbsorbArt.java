/*
 * Computes, for a tier and an absorption progress, how the victim moves and fades and which
 * overlay is drawn around it. Both motion and draw split progress at the boundaries from
 * MorphAbsorptionStyle.stageFraction for stages 1, 2 and 3, and ease each span through stageT, so
 * victim motion and overlay stay in step. draw picks one overlay routine by the style's victim
 * kind and, past the stage 3 boundary, adds finaleBurst on top. All drawing goes through
 * MorphTransformFx, and several routines scale their piece counts by its density. The class holds
 * no state beyond constants.
 */
package morph;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.math.Axis;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.Mth;
import net.minecraft.util.RandomSource;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.api.distmarker.OnlyIn;

/**
 * Per-effect absorption art: the victim's motion and the overlay drawn around
 * it while it is being absorbed, chosen by the style's victim kind.
 */
@OnlyIn(Dist.CLIENT)
public final class MorphAbsorbArt {
    /**
     * Slot indices into the array that motion returns; this order must match its return statement.
     */
    public static final int MOTION_RISE = 0;
    public static final int MOTION_PULL = 1;
    public static final int MOTION_SCALE = 2;
    public static final int MOTION_ALPHA = 3;
    public static final int MOTION_TWIST = 4;
    public static final int MOTION_SQUASH = 5;

    private MorphAbsorbArt() {
    }

    /**
     * Victim motion at the given progress, indexed by the {@code MOTION_*} constants.
     */
    public static float[] motion(int tier, float progress, float heightScale) {
        // Stage boundaries as fractions of progress. The spans before physT0, from physT0 to
        // physT1, and from physT1 to physT2 are eased separately below.
        float physT0 = MorphAbsorptionStyle.stageFraction(tier, 1);
        float physT1 = MorphAbsorptionStyle.stageFraction(tier, 2);
        float physT2 = MorphAbsorptionStyle.stageFraction(tier, 3);
        float p = Mth.m_14036_(progress, 0F, 1F);
        // A height floor of 0.1 keeps rise from collapsing to nothing when the height is zero or
        // negative.
        float h = Math.max(0.1F, heightScale);
        float rise = 0F;
        float pull = 0F;
        float scale = 1F;
        float act = 0F; // how far the victim has entered the effect, drives twist and squash
        switch (MorphAbsorptionStyle.victim(tier)) {
            case SINK:
                // SINK eases across two stages at once. With h = 2 and d = 1, the victim ends 2.7
                // below its start at 75% size.
                float d = stageT(p, physT0, physT2);
                rise = -h * 1.35F * d;
                scale = 1F - 0.25F * d;
                act = d;
                break;
            case PORTAL:
                // PORTAL first lifts the victim by 0.75h, then shrinks it to 12% size as pull
                // reaches 1.
                rise = h * 0.75F * stageT(p, physT0, physT1);
                pull = stageT(p, physT1, physT2);
                scale = 1F - 0.88F * pull;
                act = pull;
                break;
            case VINES:
            case ARCS:
            default:
                // VINES, ARCS and any other kind share this path: a lift in the first span, then a
                // pull that shrinks the victim to 8% size. Only the rise height differs.
                float lift = stageT(p, physT0, physT1);
                rise = h * (MorphAbsorptionStyle.victim(tier) == MorphAbsorptionStyle.Victim.VINES ? 0.45F : 0.95F) * lift;
                pull = stageT(p, physT1, physT2);
                scale = 1F - 0.92F * pull;
                act = pull;
                break;
        }
        // Twist and squash move from their neutral values (0 and 1) toward the style's entry
        // values as act goes from 0 to 1.
        float twist = MorphAbsorptionStyle.entryTwist(tier) * act;
        float squash = 1F + (MorphAbsorptionStyle.entrySquash(tier) - 1F) * act;
        // Fade is split across the first three stages, weighted by the style's mix.
        float[] mix = MorphAbsorptionStyle.fadeMix(tier);
        float alpha = 1F
                - mix[0] * stageT(p, 0F, physT0)
                - mix[1] * stageT(p, physT0, physT1)
                - mix[2] * stageT(p, physT1, physT2);
        // The clamp keeps alpha in 0..1 even if the mix weights sum above 1. For example, weights
        // 0.4, 0.4 and 0.4 after physT2 would give -0.2 before clamping and 0 after.
        alpha = Mth.m_14036_(alpha, 0F, 1F);
        // The order follows the MOTION_* indices.
        return new float[] {rise, pull, scale, alpha, twist, squash};
    }

    /**
     * Victim-specific overlay drawn around the victim.
     * @param t absorption progress (0..1)
     */
    public static void draw(int tier, PoseStack ps, MultiBufferSource buffer, float victimH,
                            float victimW, float t, float worldBottomY, RandomSource random) {
        // Nonpositive sizes fall back to a height of 1 and a width of 0.5, so the overlays still
        // have a size.
        float h = victimH > 0F ? victimH : 1F;
        float w = victimW > 0F ? victimW : 0.5F;
        float p = Mth.m_14036_(t, 0F, 1F);
        float[] c = MorphAbsorptionStyle.tint(tier);
        float r = c[0];
        float g = c[1];
        float b = c[2];
        float dens = MorphTransformFx.density();
        switch (MorphAbsorptionStyle.victim(tier)) {
            case SINK:
                shadowPool(ps, buffer, tier, h, w, p, worldBottomY, dens, r, g, b);
                break;
            case PORTAL:
                dimensionalRift(ps, buffer, tier, h, w, p, worldBottomY, r, g, b);
                break;
            case VINES:
                tendrils(ps, buffer, tier, h, w, p, worldBottomY, dens, r, g, b, random);
                break;
            case ARCS:
                arcs(ps, buffer, tier, h, w, p, worldBottomY, dens, r, g, b, random);
                break;
            default:
                vortex(ps, buffer, tier, h, w, p, worldBottomY, dens, r, g, b);
                break;
        }
        // Finale burst layered over every victim once the last stage begins.
        float burstT0 = MorphAbsorptionStyle.stageFraction(tier, 3);
        // The burst starts strictly after the stage 3 boundary. bp rescales the remaining span to
        // 0..1; for example, burstT0 = 0.8 and p = 0.9 give bp = 0.5. The 0.001 floor avoids
        // dividing by zero when the boundary is 1.
        if (p > burstT0) {
            float bp = (p - burstT0) / Math.max(0.001F, 1F - burstT0);
            finaleBurst(ps, buffer, tier, h, w, worldBottomY, bp, r, g, b, random);
        }
    }

    /**
     * Closing burst for each victim kind, driven by the progress of the last stage.
     */
    private static void finaleBurst(PoseStack ps, MultiBufferSource buffer, int tier, float h, float w,
                                     float worldBottomY, float bp, float r, float g, float b, RandomSource random) {
        // fade and grow mirror each other: at bp = 0.25, fade is 0.75 and grow is 0.25, so pieces
        // expand while they vanish.
        float fade = 1F - Mth.m_14036_(bp, 0F, 1F);
        float grow = Mth.m_14036_(bp, 0F, 1F);
        float dens = MorphTransformFx.density();
        switch (MorphAbsorptionStyle.victim(tier)) {
            case SINK: {
                MorphTransformFx.pool(ps, buffer, worldBottomY + 0.05F, w * (1.6F + 3.4F * grow),
                        r, g, b, 0.75F * fade, grow * 2F, MorphTransformFx.TEX_BEAM);
                MorphTransformFx.ring(ps, buffer, worldBottomY + 0.08F, w * (1.2F + 3.0F * grow), 0.14F,
                        -grow * 160F, r, g, b, 0.45F * fade, grow * 4F, MorphTransformFx.TEX_BEAM);
                break;
            }
            case PORTAL: {
                float cy = worldBottomY + h * 0.62F;
                // Draws three upright rings, each offset by 0.15 in radius and 40 degrees in spin
                // from the previous one.
                for (int i = 0; i < 3; i++) {
                    verticalRing(ps, buffer, cy, w * (0.5F + 1.5F * grow) + i * 0.15F, 0.08F + 0.05F * fade,
                            grow * 300F + i * 40F, r, g, b, 0.6F * fade, grow * 9F + i, MorphTransformFx.TEX_ENERGY);
                }
                MorphTransformFx.ring(ps, buffer, cy, w * (0.7F + 2.2F * grow), 0.07F, -grow * 400F,
                        r, g, b, 0.5F * fade, grow * 12F, MorphTransformFx.TEX_VOID);
                break;
            }
            case VINES: {
                // Expanding stacked rings plus an outward burst.
                for (int i = 0; i < 3; i++) {
                    MorphTransformFx.ring(ps, buffer, worldBottomY + h * (0.3F + 0.22F * i),
                            w * (0.75F + 1.7F * grow), 0.09F + 0.05F * fade, grow * 220F + i * 60F,
                            r, g, b, 0.55F * fade, grow * 6F + i, MorphTransformFx.TEX_ORGANIC);
                }
                // Floors on the radii and the count keep the burst visible for thin victims and
                // low density, with at least 6 pieces.
                MorphTransformFx.burst(ps, buffer, worldBottomY + h * 0.55F,
                        Math.max(0.15F, w * 0.35F), Math.max(0.3F, w * (1.4F + 1.2F * grow)),
                        Math.max(6, Math.round(9F * dens)), 0.07F, r, g, b, 0.5F * fade, grow * 900F, random,
                        MorphTransformFx.TEX_ORGANIC);
                break;
            }
            case ARCS: {
                // A white column, a burst of shards and a growing white cube.
                MorphTransformFx.column(ps, buffer, worldBottomY, h * (1.6F + 0.6F * grow),
                        Math.max(0.1F, w * 0.22F), 1F, 1F, 1F, 0.75F * fade, grow * 20F);
                MorphTransformFx.burst(ps, buffer, worldBottomY + h * 0.62F, Math.max(0.1F, w * 0.2F),
                        Math.max(0.3F, w * (0.8F + 2.2F * grow)), Math.max(8, Math.round(14F * dens)), 0.05F,
                        r, g, b, 0.85F * fade, grow * 1400F, random, MorphTransformFx.TEX_ENERGY);
                MorphTransformFx.cube(ps, buffer, 0F, worldBottomY + h * 0.62F, 0F, 0.1F + 0.45F * grow,
                        1F, 1F, 1F, 0.9F * fade, grow, MorphTransformFx.TEX_ENERGY);
                break;
            }
            default: {
                // Shrinking rings around a fading cube.
                for (int i = 0; i < 3; i++) {
                    // The radius shrinks from 1.9w to 0.4w as grow rises, floored at 0.08, while
                    // the spin runs backwards.
                    MorphTransformFx.ring(ps, buffer, worldBottomY + h * (0.35F + 0.2F * i),
                            Math.max(0.08F, w * (1.9F - 1.5F * grow)), 0.10F, -grow * 900F,
                            r, g, b, 0.65F * fade, grow * 14F + i, MorphTransformFx.TEX_VOID);
                }
                // Cube size follows fade, not grow: it goes from 0.44 at bp = 0 down to 0.14 at bp
                // = 1.
                MorphTransformFx.cube(ps, buffer, 0F, worldBottomY + h * 0.62F, 0F, 0.14F + 0.30F * fade,
                        r, g, b, 0.85F * fade, grow * 3F, MorphTransformFx.TEX_VOID);
                break;
            }
        }
    }

    /** Default: a vortex of rings and a helix, tightening and drawing in. */
    private static void vortex(PoseStack ps, MultiBufferSource buffer, int tier, float h, float w, float p,
                                float worldBottomY, float dens, float r, float g, float b) {
        float suck0 = MorphAbsorptionStyle.stageFraction(tier, 1);
        float suck1 = MorphAbsorptionStyle.stageFraction(tier, 2);
        float suck2 = MorphAbsorptionStyle.stageFraction(tier, 3);
        // draw eases over the second span and suck over the third; both tighten the rings.
        float draw = stageT(p, suck0, suck1);
        float suck = stageT(p, suck1, suck2);
        float spin = p * 520F;
        // There are at least 3 rings. At density 1 there are 4, with rt = 0, 1/3, 2/3 and 1.
        int rings = Math.max(3, Math.round(4 * dens));
        for (int i = 0; i < rings; i++) {
            float rt = (float) i / Math.max(1, rings - 1);
            // The radius combines three shrink factors. At draw = suck = 1, the top ring (rt = 1)
            // is w * 0.9 * 0.72 * 0.45 ≈ 0.29w, floored at 0.06.
            float ringR = w * (1.6F - 0.7F * draw) * (1F - 0.28F * rt) * (1F - 0.55F * suck);
            // draw lifts lower rings more: by 0.3h at rt = 0 and not at all at rt = 1, which
            // bunches the stack upward.
            float y = h * (0.10F + 0.74F * rt) + h * 0.3F * draw * (1F - rt);
            float a = (0.24F + 0.30F * (1F - rt)) * (1F - 0.55F * suck);
            MorphTransformFx.ring(ps, buffer, y, Math.max(0.06F, ringR), 0.07F,
                    spin + rt * 140F, r, g, b, a, p * 9F + rt, MorphTransformFx.TEX_VOID);
        }
        MorphTransformFx.helix(ps, buffer, h * 0.08F, h * (0.85F - 0.25F * suck), w * (1.25F - 0.85F * draw),
                1.6F, Math.max(6, Math.round(10 * dens)), 0.075F, r, g, b, 0.55F, spin,
                MorphTransformFx.TEX_VOID);
        // The ground ring sits just above worldBottomY. It widens with draw and fades out fully as
        // suck reaches 1.
        MorphTransformFx.ring(ps, buffer, worldBottomY + 0.03F, w * (1.2F + 0.55F * draw), 0.08F,
                -spin * 0.7F, r, g, b, 0.20F * (1F - suck), p * 12F, MorphTransformFx.TEX_VOID);
    }

    /** VINES — tendrils climbing around the victim. */
    private static void tendrils(PoseStack ps, MultiBufferSource buffer, int tier, float h, float w, float p,
                                  float worldBottomY, float dens, float r, float g, float b, RandomSource random) {
        // grow spans from the stage 1 boundary to the stage 3 boundary, so the tendrils climb
        // across two stages.
        float grow = stageT(p, MorphAbsorptionStyle.stageFraction(tier, 1),
                MorphAbsorptionStyle.stageFraction(tier, 3));
        int strands = Math.max(2, Math.round(2 * dens));
        for (int i = 0; i < strands; i++) {
            // Even and odd strands spin in opposite directions. Each added strand is wider and 90
            // degrees out of phase.
            float sign = i % 2 == 0 ? 1F : -1F;
            // The top height is floored at 0.15 of 0.95h, so the strands show before growth
            // starts.
            MorphTransformFx.helix(ps, buffer, h * 0.05F, h * 0.95F * Math.max(0.15F, grow),
                    w * (0.85F + 0.3F * i), 1.35F + 0.6F * i, Math.max(8, Math.round(14 * dens)), 0.085F,
                    r, g, b, 0.60F, p * 260F * sign + i * 90F, MorphTransformFx.TEX_ORGANIC);
        }
        // Coiling rings around the body.
        int bands = Math.max(3, Math.round(4 * dens));
        for (int i = 0; i < bands; i++) {
            // Bands divide the height evenly, leaving out both ends: with 3 bands, bt is 0.25, 0.5
            // and 0.75. random.m_188501_ scaled by 0.06h jitters each band's height on every call.
            float bt = (float) (i + 1) / (float) (bands + 1);
            float y = h * bt + h * 0.06F * random.m_188501_();
            float vr = w * (0.9F + 0.25F * Mth.m_14031_(i * 1.7F));
            // Band alpha is higher near the bottom and rises from 35% to full as grow increases.
            MorphTransformFx.ring(ps, buffer, y, vr, 0.06F,
                    p * 90F * (i % 2 == 0 ? 1F : -1F), r, g, b, (0.30F + 0.20F * (1F - bt)) * (0.35F + 0.65F * grow),
                    p * 6F + i, MorphTransformFx.TEX_ORGANIC);
        }
        MorphTransformFx.ring(ps, buffer, worldBottomY + 0.03F, w * (1.15F + 0.45F * grow), 0.08F,
                p * 70F, r, g, b, 0.24F, p * 8F, MorphTransformFx.TEX_ORGANIC);
    }

    /** ARCS — a rising column, a shard burst and a climbing ring. */
    private static void arcs(PoseStack ps, MultiBufferSource buffer, int tier, float h, float w, float p,
                              float worldBottomY, float dens, float r, float g, float b, RandomSource random) {
        // charge eases over the second span and release over the third.
        float charge = stageT(p, MorphAbsorptionStyle.stageFraction(tier, 1),
                MorphAbsorptionStyle.stageFraction(tier, 2));
        float release = stageT(p, MorphAbsorptionStyle.stageFraction(tier, 2),
                MorphAbsorptionStyle.stageFraction(tier, 3));
        // Column alpha is 0.54 * 0.4 = 0.216 at charge 0 and release 0. It rises to 0.54 at full
        // charge and falls to 0.34 once fully released.
        MorphTransformFx.column(ps, buffer, worldBottomY + h * 0.15F, h * (1.15F + 0.95F * charge),
                Math.max(0.12F, w * (0.55F - 0.10F * release)), r, g, b,
                (0.34F + 0.20F * (1F - release)) * (0.4F + 0.6F * charge), p * 14F);
        MorphTransformFx.burst(ps, buffer, worldBottomY + h * (0.62F + 0.30F * charge),
                Math.max(0.1F, w * 0.30F), Math.max(0.2F, w * (0.55F + 0.75F * charge)),
                Math.max(6, Math.round(10 * dens)), 0.075F, r, g, b, 0.55F * (1F - 0.4F * release) * (0.5F + 0.5F * charge),
                p * 900F, random, MorphTransformFx.TEX_ENERGY);
        // This ring climbs from 0.25h to h with charge and vanishes as release completes.
        MorphTransformFx.ring(ps, buffer, worldBottomY + h * (0.25F + 0.75F * charge), w * 1.25F, 0.06F,
                -p * 400F, r, g, b, 0.35F * (1F - release), p * 16F, MorphTransformFx.TEX_ENERGY);
    }

    /** SINK — a pool spreading on the ground beneath the victim. */
    private static void shadowPool(PoseStack ps, MultiBufferSource buffer, int tier, float h, float w, float p,
                                    float worldBottomY, float dens, float r, float g, float b) {
        // open runs from zero progress to the stage 3 boundary. Over that span the pool widens
        // from 1.05w to 2.6w and its alpha rises from 0.55 to 0.85.
        float open = stageT(p, 0F, MorphAbsorptionStyle.stageFraction(tier, 3));
        MorphTransformFx.pool(ps, buffer, worldBottomY + 0.04F, w * (1.05F + 1.55F * open),
                r, g, b, 0.55F + 0.30F * open, p * 3F, MorphTransformFx.TEX_BEAM);
        // The two rings are skipped when density is zero; the pool and the cubes are drawn
        // regardless.
        if (dens > 0F) {
            MorphTransformFx.ring(ps, buffer, worldBottomY + 0.06F, w * (0.7F + 0.95F * open), 0.10F,
                    -p * 120F, r, g, b, 0.30F, p * 5F, MorphTransformFx.TEX_BEAM);
            MorphTransformFx.ring(ps, buffer, worldBottomY + 0.10F, w * (0.4F + 1.15F * open), 0.07F,
                    p * 90F, r, g, b, 0.22F, p * 7F, MorphTransformFx.TEX_BEAM);
        }
        // Two small cubes beside the pool.
        MorphTransformFx.cube(ps, buffer, w * 0.35F, worldBottomY + 0.06F, -w * 0.30F, 0.05F,
                r, g, b, 0.35F, p * 4F, MorphTransformFx.TEX_BEAM);
        MorphTransformFx.cube(ps, buffer, -w * 0.40F, worldBottomY + 0.06F, w * 0.25F, 0.04F,
                r, g, b, 0.30F, p * 6F, MorphTransformFx.TEX_BEAM);
    }

    /** PORTAL — a rift opening above the victim. */
    private static void dimensionalRift(PoseStack ps, MultiBufferSource buffer, int tier, float h, float w, float p,
                                         float worldBottomY, float r, float g, float b) {
        float cut0 = MorphAbsorptionStyle.stageFraction(tier, 1);
        float hold0 = MorphAbsorptionStyle.stageFraction(tier, 2);
        float burst0 = MorphAbsorptionStyle.stageFraction(tier, 3);
        // The open span is floored at 0.12, so a tiny first boundary still gives a visible
        // opening.
        float open = stageT(p, 0F, Math.max(0.12F, cut0));
        float collapse = stageT(p, hold0, burst0);
        // At open = 1 and collapse = 0 the radius is 1.25w. Full collapse cuts it to 0.5w, floored
        // at 0.1.
        float ringR = Math.max(0.1F, w * (0.9F * open + 0.35F) * (1F - 0.6F * collapse));
        // The rift climbs an extra 0.22h between the first and second boundaries.
        float riseY = worldBottomY + h * 0.62F + h * 0.22F * stageT(p, cut0, hold0);
        // The rim colour is the tint raised by 0.2, 0.1 and 0.05 per channel, with each channel
        // kept within 0..1.
        MorphTransformFx.rift(ps, buffer, riseY, ringR, p * 420F, r, g, b, 0.85F - 0.35F * collapse,
                p * 11F, MorphTransformFx.TEX_VOID,
                Mth.m_14036_(r + 0.2F, 0F, 1F), Mth.m_14036_(g + 0.1F, 0F, 1F), Mth.m_14036_(b + 0.05F, 0F, 1F),
                0.75F - 0.30F * collapse, MorphTransformFx.TEX_ENERGY);
        MorphTransformFx.ring(ps, buffer, riseY, ringR * 1.25F, 0.08F, -p * 300F,
                r, g, b, 0.45F - 0.20F * collapse, p * 15F, MorphTransformFx.TEX_ENERGY);
        // Ground ring beneath the rift.
        MorphTransformFx.ring(ps, buffer, worldBottomY + 0.03F, w * (0.95F + 0.65F * open), 0.07F,
                p * 200F, r, g, b, 0.25F * (1F - 0.6F * collapse) * (0.3F + 0.7F * open), p * 10F,
                MorphTransformFx.TEX_VOID);
    }

    /**
     * Maps p into 0..1 over start..end and eases it with smoothstep (3t² - 2t³). For example, with
     * start 0.25 and end 0.75, p = 0.375 gives t = 0.25 and returns 0.15625, and p = 0.5 returns
     * 0.5. Values outside the span return exactly 0 or 1, and the 0.0001 floor guards a
     * zero-length span.
     */
    private static float stageT(float p, float start, float end) {
        if (p <= start) {
            return 0F;
        }
        if (p >= end) {
            return 1F;
        }
        float t = (p - start) / Math.max(0.0001F, end - start);
        return t * t * (3F - 2F * t);
    }

    /**
     * Draws a ring at local height 0 after moving the pose to centerY and rotating it 90 degrees
     * about an axis. The first and last pose calls bracket that change, so it applies only to this
     * ring.
     */
    private static void verticalRing(PoseStack ps, MultiBufferSource buffer, float centerY, float radius,
                                      float thickness, float spinDegrees, float r, float g, float b, float a,
                                      float texPhase, ResourceLocation texture) {
        ps.m_85836_();
        ps.m_85837_(0D, centerY, 0D);
        ps.m_252781_(Axis.f_252529_.m_252977_(90.0F));
        MorphTransformFx.ring(ps, buffer, 0F, radius, thickness, spinDegrees, r, g, b, a, texPhase, texture);
        ps.m_85849_();
    }
}
