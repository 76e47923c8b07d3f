/*
 * Builds client-side glow geometry for a transformation effect drawn around a living entity. The
 * shapes are layered body shells, a tapered beam column, flat rings and pools, an upright rift
 * disc, helix cubes, horizontal slice bands and spike bursts. Each public method takes a render
 * type from the buffer source for its texture and builds quads from cosine/sine loops. Those quads
 * go through glowFace and glowVertex, or through beamFace and beamVertex for the column. The only
 * shared input is the config detail level, read again on every layers, density or segments call,
 * so a config change applies on the next frame without any cached state.
 */
package morph;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import com.mojang.math.Axis;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.LivingEntity;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.api.distmarker.OnlyIn;

import org.joml.Matrix3f;
import org.joml.Matrix4f;

/**
 * Holds only static helpers, and the private constructor keeps it from being instantiated.
 */
@OnlyIn(Dist.CLIENT)
public final class MorphTransformFx {

    /**
     * Resource paths that callers choose from for the tex arguments. TEX_BEAM is the one that
     * column always uses.
     */
    public static final ResourceLocation TEX_ENERGY =
            new ResourceLocation("textures/entity/creeper/creeper_armor.png");
    public static final ResourceLocation TEX_ORGANIC =
            new ResourceLocation("textures/entity/wither/wither_armor.png");
    public static final ResourceLocation TEX_VOID =
            new ResourceLocation("textures/entity/end_portal.png");
    public static final ResourceLocation TEX_BEAM =
            new ResourceLocation("textures/entity/beacon_beam.png");

    /**
     * Packed light value written into every vertex by glowVertex and beamVertex.
     */
    private static final int FULL_BRIGHT = 0x00F000F0;

    private MorphTransformFx() {}

    /**
     * Reads the configured detail level and falls back to 1 (medium) if the read throws for any
     * reason. The three mappers below therefore still work when the config value is unavailable.
     */
    private static int detail() {
        try {
            return Config.TRANSFORM_EFFECT_DETAIL.get();
        } catch (Throwable t) {
            return 1;
        }
    }

    /**
     * Maps detail to the number of shell layers: 0 or below gives 1, exactly 1 gives 3, and 2 or
     * above gives 5.
     */
    public static int layers() {
        int d = detail();
        return d <= 0 ? 1 : (d == 1 ? 3 : 5);
    }

    /**
     * Same three-way detail split as layers, giving a density factor of 0.6, 1.0 or 1.5.
     */
    public static float density() {
        int d = detail();
        return d <= 0 ? 0.6f : (d == 1 ? 1.0f : 1.5f);
    }

    /**
     * Base angular segment count: 10, 24 or 40 for low, medium and high detail. Most callers clamp
     * it further with their own minimums.
     */
    public static int segments() {
        int d = detail();
        return d <= 0 ? 10 : (d == 1 ? 24 : 40);
    }

    /**
     * Draws layers() nested capsules around the entity, each a little larger, fainter and turned
     * further than the last. For n = 3, f runs 0, 0.5, 1, which gives scale ×1, ×1.13, ×1.26,
     * alpha ×1, ×0.725, ×0.45 and spin +0°, +41°, +82°. Each layer has its own texture scroll
     * offset (+0.11 per layer) and uses organic wobble with a UV tile of 1.35.
     */
    public static void shell(PoseStack ps, MultiBufferSource buffer, LivingEntity entity, float modelOffsetY, float baseScale, float spinDeg, float r, float g, float b, float a, float phase, ResourceLocation tex) {
        int n = layers();
        for (int i = 0; i < n; i++) {
            // With a single layer f stays 0, so the only layer gets full alpha and baseScale. This
            // also avoids dividing by zero in n - 1.
            float f = n <= 1 ? 0f : (float) i / (float) (n - 1);
            float scale = baseScale * (1f + 0.26f * f);
            float alpha = a * (1f - 0.55f * f);
            float spin = spinDeg + i * 41F;
            ps.m_85836_();
            ps.m_85837_(0, modelOffsetY, 0);
            ps.m_252781_(Axis.f_252436_.m_252977_(spin));
            VertexConsumer vc = buffer.m_6299_(RenderType.m_110436_(tex, phase + i * 0.11f, phase * 0.6f));
            Matrix4f mat = ps.m_85850_().m_252922_();
            // Floors of 0.1 half-width and 0.28 half-height, applied before scaling, keep very
            // small entities from getting a nearly invisible shell.
            float halfW = Math.max(0.1f, entity.m_20205_() * 0.5f) * scale;
            float halfH = Math.max(0.28f, entity.m_20206_() * 0.5f) * scale;
            capsule(vc, mat, halfW, halfH, r, g, b, alpha, 1.35f, true);
            ps.m_85849_();
        }
    }

    /**
     * Draws one non-wobbling capsule at a scale chosen by the caller. Callers use it when they
     * animate layers themselves instead of relying on shell's fixed layer spacing.
     */
    public static void shellLayer(PoseStack ps, MultiBufferSource buffer, LivingEntity entity, float modelOffsetY, float scale, float spinDeg, float r, float g, float b, float a, float phase, ResourceLocation tex) {
        ps.m_85836_();
        ps.m_85837_(0, modelOffsetY, 0);
        ps.m_252781_(Axis.f_252436_.m_252977_(spinDeg));
        VertexConsumer vc = buffer.m_6299_(RenderType.m_110436_(tex, phase, phase * 0.5f));
        Matrix4f mat = ps.m_85850_().m_252922_();
        float halfW = Math.max(0.1f, entity.m_20205_() * 0.5f) * scale;
        float halfH = Math.max(0.28f, entity.m_20206_() * 0.5f) * scale;
        capsule(vc, mat, halfW, halfH, r, g, b, a, 1.2f, false);
        ps.m_85849_();
    }

    /**
     * Draws a tapered open tube from yBottom to yTop with the beam texture. Each segment's top
     * radius is 0.42 of its bottom radius, and vScroll moves the texture along V.
     */
    public static void column(PoseStack ps, MultiBufferSource buffer, float yBottom, float yTop, float halfW, float r, float g, float b, float a, float vScroll) {
        float minY = yBottom;
        // Forces at least 0.05 of height, so an inverted or equal yTop still yields a thin visible
        // column instead of flipped or zero-height faces.
        float maxY = Math.max(yBottom + 0.05f, yTop);
        float height = maxY - minY;
        VertexConsumer vc = buffer.m_6299_(RenderType.m_110460_(TEX_BEAM, true));
        Matrix4f mat = ps.m_85850_().m_252922_();
        Matrix3f nrm = ps.m_85850_().m_252943_();
        int seg = Math.max(10, segments());
        for (int i = 0; i < seg; i++) {
            double a0 = (i / (double) seg) * Math.PI * 2D;
            double a1 = ((i + 1) / (double) seg) * Math.PI * 2D;
            float c0 = (float) Math.cos(a0), s0 = (float) Math.sin(a0);
            float c1 = (float) Math.cos(a1), s1 = (float) Math.sin(a1);
            // Per-segment radius ripple in the range 0.86 to 1.14. Because it depends on vScroll,
            // the edge appears to shimmer as the scroll advances.
            float jitter = 1f + 0.14f * (float) Math.sin(i * 1.7f + vScroll);
            float bot = halfW * jitter;
            float top = halfW * 0.42f * jitter;
            beamFace(vc, mat, nrm, r, g, b, a,
                    c0 * bot, minY, s0 * bot,
                    c1 * bot, minY, s1 * bot,
                    c1 * top, maxY, s1 * top,
                    c0 * top, maxY, s0 * top,
                    0f, vScroll, 1f, vScroll + height * 0.5f);
        }
    }

    /**
     * Draws a flat annulus in the XZ plane at height y. The inner radius is radius - thickness,
     * floored at 0.02, and the outer radius is radius + thickness. For example, radius 1 and
     * thickness 0.1 give 0.9 to 1.1. spinDeg only rotates where the segments start.
     */
    public static void ring(PoseStack ps, MultiBufferSource buffer, float y, float radius, float thickness, float spinDeg, float r, float g, float b, float a, float phase, ResourceLocation tex) {
        VertexConsumer vc = buffer.m_6299_(RenderType.m_110436_(tex, phase, phase * 0.5f));
        Matrix4f mat = ps.m_85850_().m_252922_();
        int seg = segments();
        float spin = (float) Math.toRadians(spinDeg);
        float inner = Math.max(0.02f, radius - thickness);
        float outer = radius + thickness;
        for (int i = 0; i < seg; i++) {
            double a0 = spin + (i / (double) seg) * Math.PI * 2D;
            double a1 = spin + ((i + 1) / (double) seg) * Math.PI * 2D;
            float c0 = (float) Math.cos(a0), s0 = (float) Math.sin(a0);
            float c1 = (float) Math.cos(a1), s1 = (float) Math.sin(a1);
            glowFace(vc, mat, r, g, b, a,
                    c0 * inner, y, s0 * inner,
                    c1 * inner, y, s1 * inner,
                    c1 * outer, y, s1 * outer,
                    c0 * outer, y, s0 * outer,
                    0f, 0f, 0.5f, 0.5f);
        }
    }

    /**
     * Draws a flat disc at height y in two zones: a solid inner disc out to 0.45 of the radius,
     * and an outer annulus at half alpha out to the full radius.
     */
    public static void pool(PoseStack ps, MultiBufferSource buffer, float y, float radius, float r, float g, float b, float a, float phase, ResourceLocation tex) {
        VertexConsumer vc = buffer.m_6299_(RenderType.m_110436_(tex, phase, phase * 0.45f));
        Matrix4f mat = ps.m_85850_().m_252922_();
        // At least 12 segments, so low detail (10) still gives a rounded pool.
        int seg = Math.max(12, segments());
        float inner = Math.max(0.05f, radius * 0.45f);
        for (int i = 0; i < seg; i++) {
            double a0 = (i / (double) seg) * Math.PI * 2D;
            double a1 = ((i + 1) / (double) seg) * Math.PI * 2D;
            float c0 = (float) Math.cos(a0), s0 = (float) Math.sin(a0);
            float c1 = (float) Math.cos(a1), s1 = (float) Math.sin(a1);
            // Both the first and last corners sit at the centre, so each quad collapses into a
            // triangle and the segments fan out into a filled disc.
            glowFace(vc, mat, r, g, b, a,
                    0f, y, 0f,
                    c0 * inner, y, s0 * inner,
                    c1 * inner, y, s1 * inner,
                    0f, y, 0f,
                    0f, 0f, 0.3f, 0f);
            // Outer band uses half the alpha so the pool fades toward its edge. Its U range
            // continues from 0.3 (where the inner fan stopped) to 0.95.
            glowFace(vc, mat, r, g, b, a * 0.5f,
                    c0 * inner, y, s0 * inner,
                    c1 * inner, y, s1 * inner,
                    c1 * radius, y, s1 * radius,
                    c0 * radius, y, s0 * radius,
                    0.3f, 0f, 0.95f, 0f);
        }
    }

    /**
     * Draws an upright disc in the XY plane, raised by centerY, plus a rim annulus with its own
     * texture and colour. The radius is floored at 0.06 and at least 14 segments are used.
     */
    public static void rift(PoseStack ps, MultiBufferSource buffer, float centerY, float radius, float spinDeg, float r, float g, float b, float a, float phase, ResourceLocation tex, float rimR, float rimG, float rimB, float rimA, ResourceLocation rimTex) {
        float rad = Math.max(0.06f, radius);
        ps.m_85836_();
        ps.m_85837_(0, centerY, 0);
        VertexConsumer vc = buffer.m_6299_(RenderType.m_110436_(tex, phase, phase * 0.45f));
        Matrix4f mat = ps.m_85850_().m_252922_();
        int seg = Math.max(14, segments());
        float spin = (float) Math.toRadians(spinDeg);
        for (int i = 0; i < seg; i++) {
            double a0 = spin + (i / (double) seg) * Math.PI * 2D;
            double a1 = spin + ((i + 1) / (double) seg) * Math.PI * 2D;
            float c0 = (float) Math.cos(a0), s0 = (float) Math.sin(a0);
            float c1 = (float) Math.cos(a1), s1 = (float) Math.sin(a1);
            // Centre-fan degenerate quads, as in pool, fill the disc. Here the disc lies in the XY
            // plane instead of on the ground.
            glowFace(vc, mat, r, g, b, a,
                    0f, 0f, 0f,
                    c0 * rad, s0 * rad, 0f,
                    c1 * rad, s1 * rad, 0f,
                    0f, 0f, 0f,
                    0f, 0f, 0.55f, 0.55f);
        }
        // The rim comes from a separate render type so it can use rimTex with its own scroll
        // rates. Its geometry reuses the same matrix as the disc.
        VertexConsumer rim = buffer.m_6299_(RenderType.m_110436_(rimTex, phase * 0.7f, phase * 0.3f));
        float outer = rad * 1.32f;
        for (int i = 0; i < seg; i++) {
            // The rim turns at 0.6 times the disc's spin, so the two rotate visibly out of step.
            // It extends from rad to 1.32 × rad.
            double a0 = spin * 0.6D + (i / (double) seg) * Math.PI * 2D;
            double a1 = spin * 0.6D + ((i + 1) / (double) seg) * Math.PI * 2D;
            float c0 = (float) Math.cos(a0), s0 = (float) Math.sin(a0);
            float c1 = (float) Math.cos(a1), s1 = (float) Math.sin(a1);
            glowFace(rim, mat, rimR, rimG, rimB, rimA,
                    c0 * rad, s0 * rad, 0f,
                    c1 * rad, s1 * rad, 0f,
                    c1 * outer, s1 * outer, 0f,
                    c0 * outer, s0 * outer, 0f,
                    0f, 0f, 0.5f, 0.5f);
        }
        ps.m_85849_();
    }

    /**
     * Places at least 3 cubes along a spiral climbing from yBottom by height over the given number
     * of turns. Radius, cube size and alpha shrink along the way to 45%, 50% and 55% of their
     * start values.
     */
    public static void helix(PoseStack ps, MultiBufferSource buffer, float yBottom, float height, float radius, float turns, int count, float size, float r, float g, float b, float a, float spinDeg, ResourceLocation tex) {
        VertexConsumer vc = buffer.m_6299_(RenderType.m_110436_(tex, spinDeg * 0.02f, spinDeg * 0.01f));
        Matrix4f mat = ps.m_85850_().m_252922_();
        int n = Math.max(3, count);
        for (int i = 0; i < n; i++) {
            // Dividing by n - 1 makes t reach exactly 1, so the last cube sits at yBottom +
            // height. The minimum of 3 also avoids dividing by zero.
            float t = (float) i / (n - 1);
            // The whole spiral rotates at three times spinDeg, so the same spin input turns
            // helices faster than shells or rings.
            double ang = Math.toRadians(spinDeg * 3f) + t * turns * Math.PI * 2D;
            float rad = radius * (1f - 0.55f * t);
            float x = (float) Math.cos(ang) * rad;
            float z = (float) Math.sin(ang) * rad;
            float y = yBottom + t * height;
            float s = size * (1f - 0.5f * t);
            // glowCube takes half extents, so s is half the cube's edge length.
            glowCube(vc, mat, x, y, z, s, s, s, r, g, b, a * (1f - 0.45f * t));
        }
    }

    /**
     * Stacks count horizontal bands (at least 2) over the entity's height, from fromFrac to toFrac
     * of the body, each randomly offset, sized and rotated. The seeding of rand decides whether
     * the bands hold still or flicker between frames.
     */
    public static void slices(PoseStack ps, MultiBufferSource buffer, LivingEntity entity, float modelOffsetY, float fromFrac, float toFrac, int count, float r, float g, float b, float a, RandomSource rand, float phase, ResourceLocation tex) {
        VertexConsumer vc = buffer.m_6299_(RenderType.m_110436_(tex, phase, phase * 0.5f));
        Matrix4f mat = ps.m_85850_().m_252922_();
        float h = Math.max(0.4f, entity.m_20206_());
        float w = Math.max(0.12f, entity.m_20205_()) * 0.5f;
        int n = Math.max(2, count);
        for (int i = 0; i < n; i++) {
            // t is i / n, so it never reaches 1. With from 0, to 1 and n = 4, the bands sit at
            // fractions 0, 0.25, 0.5 and 0.75.
            float t = (float) i / n;
            float frac = fromFrac + (toFrac - fromFrac) * t;
            // Fractions are measured from modelOffsetY - h/2, so 0 means the bottom of the body
            // and 1 means the top.
            float y = modelOffsetY - h * 0.5f + h * frac;
            // Five random floats are drawn per band in a fixed order: x jitter, z jitter, width
            // (0.8 to 1.25 × w), thickness (5% to 11% of h) and rotation. Reordering them changes
            // the pattern a given seed produces.
            float jx = (rand.m_188501_() - 0.5f) * 0.12f;
            float jz = (rand.m_188501_() - 0.5f) * 0.12f;
            float ww = w * (0.8f + rand.m_188501_() * 0.45f);
            float hh = h * (0.05f + rand.m_188501_() * 0.06f);
            float aa = a * (1f - 0.3f * t);
            ellipticalBand(vc, mat, jx, y, jz, ww, hh, r, g, b, aa, rand.m_188501_() * 6.283f);
        }
    }

    /**
     * Places at least 4 small cubes evenly around a circle at height yCenter. Only the average of
     * inner and outer is used, as the ring radius.
     */
    public static void burst(PoseStack ps, MultiBufferSource buffer, float yCenter, float inner, float outer, int spikes, float thickness, float r, float g, float b, float a, float spinDeg, RandomSource rand, ResourceLocation tex) {
        VertexConsumer vc = buffer.m_6299_(RenderType.m_110436_(tex, spinDeg * 0.03f, 0f));
        Matrix4f mat = ps.m_85850_().m_252922_();
        int n = Math.max(4, spikes);
        for (int i = 0; i < n; i++) {
            double ang = Math.toRadians(spinDeg) + (i / (double) n) * Math.PI * 2D;
            float c = (float) Math.cos(ang), s = (float) Math.sin(ang);
            // One random draw per spike, in ±0.05. The same offset shifts both x and z, moving the
            // cube diagonally.
            float jitter = (rand.m_188501_() - 0.5f) * 0.1f;
            glowCube(vc, mat,
                    c * (inner + outer) * 0.5f + jitter, yCenter, s * (inner + outer) * 0.5f + jitter,
                    thickness, thickness, thickness,
                    r, g, b, a);
        }
    }

    /**
     * Draws one cube of half-size half at (x, y, z) under the current pose.
     */
    public static void cube(PoseStack ps, MultiBufferSource buffer, float x, float y, float z, float half, float r, float g, float b, float a, float phase, ResourceLocation tex) {
        VertexConsumer vc = buffer.m_6299_(RenderType.m_110436_(tex, phase, phase * 0.5f));
        Matrix4f mat = ps.m_85850_().m_252922_();
        glowCube(vc, mat, x, y, z, half, half, half, r, g, b, a);
    }

    /**
     * Builds a closed-profile tube of rings × seg quads between -halfHeight and +halfHeight.
     * ellipseProfile pinches the radius at the ends. seg is clamped to 8–32, giving 10, 24 or 32
     * at the three detail levels. rings is max(6, seg/2), giving 6, 12 or 16.
     */
    private static void capsule(VertexConsumer vc, Matrix4f mat, float radiusXZ, float halfHeight, float r, float g, float b, float a, float uvTile, boolean organic) {
        int seg = Math.max(8, Math.min(32, segments()));
        int rings = Math.max(6, seg / 2);
        for (int iy = 0; iy < rings; iy++) {
            float t0 = iy / (float) rings;
            float t1 = (iy + 1) / (float) rings;
            float y0 = -halfHeight + 2f * halfHeight * t0;
            float y1 = -halfHeight + 2f * halfHeight * t1;
            for (int i = 0; i < seg; i++) {
                double a0 = (i / (double) seg) * Math.PI * 2D;
                double a1 = ((i + 1) / (double) seg) * Math.PI * 2D;
                float c0 = (float) Math.cos(a0), s0 = (float) Math.sin(a0);
                float c1 = (float) Math.cos(a1), s1 = (float) Math.sin(a1);
                // The organic wobble varies the radius by up to ±7% with height and angle. The
                // pattern depends only on t and i, so it stays fixed from frame to frame.
                float wob0 = organic ? 1f + 0.07f * (float) Math.sin(t0 * 11f + i * 0.9f) : 1f;
                float wob1 = organic ? 1f + 0.07f * (float) Math.sin(t1 * 11f + i * 0.9f) : 1f;
                float rad0 = radiusXZ * ellipseProfile(t0) * wob0;
                float rad1 = radiusXZ * ellipseProfile(t1) * wob1;
                // uvTile scales both U and V, so 1.35 repeats the texture 1.35 times around and
                // along the capsule.
                float u0 = i / (float) seg * uvTile;
                float u1 = (i + 1) / (float) seg * uvTile;
                float v0 = t0 * uvTile;
                float v1 = t1 * uvTile;
                glowFace(vc, mat, r, g, b, a,
                        c0 * rad0, y0, s0 * rad0,
                        c1 * rad0, y0, s1 * rad0,
                        c1 * rad1, y1, s1 * rad1,
                        c0 * rad1, y1, s0 * rad1,
                        u0, v0, u1, v1);
            }
        }
    }

    /**
     * Radius multiplier along the capsule. t is clamped to 0–1 and sin(πt) is mapped to 0.35–1.0,
     * so t = 0 or 1 gives 0.35 and t = 0.5 gives 1.0.
     */
    private static float ellipseProfile(float t) {
        float s = (float) Math.sin(Math.max(0f, Math.min(1f, t)) * Math.PI);
        return 0.35f + 0.65f * s;
    }

    /**
     * Draws a vertical ribbon ring of the given radius and half-thickness around (cx, cy, cz). rot
     * only shifts where the segments start. seg is segments()/2 + 6 clamped to 8–24, which gives
     * 11, 18 or 24 across the detail levels.
     */
    private static void ellipticalBand(VertexConsumer vc, Matrix4f mat, float cx, float cy, float cz, float radius, float halfThickness, float r, float g, float b, float a, float rot) {
        int seg = Math.max(8, Math.min(24, segments() / 2 + 6));
        for (int i = 0; i < seg; i++) {
            float t0 = i / (float) seg;
            float t1 = (i + 1) / (float) seg;
            double a0 = rot + t0 * Math.PI * 2D;
            double a1 = rot + t1 * Math.PI * 2D;
            float c0 = (float) Math.cos(a0), s0 = (float) Math.sin(a0);
            float c1 = (float) Math.cos(a1), s1 = (float) Math.sin(a1);
            glowFace(vc, mat, r, g, b, a,
                    cx + c0 * radius, cy - halfThickness, cz + s0 * radius,
                    cx + c1 * radius, cy - halfThickness, cz + s1 * radius,
                    cx + c1 * radius, cy + halfThickness, cz + s1 * radius,
                    cx + c0 * radius, cy + halfThickness, cz + s0 * radius,
                    t0 * 0.6f, 0f, t1 * 0.6f, 0.35f);
        }
    }

    /**
     * Emits six quads for an axis-aligned box around (cx, cy, cz), each mapped to the 0–0.5 corner
     * of the texture.
     */
    private static void glowCube(VertexConsumer vc, Matrix4f mat, float cx, float cy, float cz, float halfW, float halfH, float halfD, float r, float g, float b, float a) {
        float minX = cx - halfW, maxX = cx + halfW;
        float minY = cy - halfH, maxY = cy + halfH;
        float minZ = cz - halfD, maxZ = cz + halfD;
        glowFace(vc, mat, r, g, b, a, minX, minY, minZ, maxX, minY, minZ, maxX, maxY, minZ, minX, maxY, minZ, 0f, 0f, 0.5f, 0.5f);
        glowFace(vc, mat, r, g, b, a, maxX, minY, maxZ, minX, minY, maxZ, minX, maxY, maxZ, maxX, maxY, maxZ, 0f, 0f, 0.5f, 0.5f);
        glowFace(vc, mat, r, g, b, a, minX, minY, maxZ, minX, minY, minZ, minX, maxY, minZ, minX, maxY, maxZ, 0f, 0f, 0.5f, 0.5f);
        glowFace(vc, mat, r, g, b, a, maxX, minY, minZ, maxX, minY, maxZ, maxX, maxY, maxZ, maxX, maxY, minZ, 0f, 0f, 0.5f, 0.5f);
        glowFace(vc, mat, r, g, b, a, minX, maxY, minZ, maxX, maxY, minZ, maxX, maxY, maxZ, minX, maxY, maxZ, 0f, 0f, 0.5f, 0.5f);
        glowFace(vc, mat, r, g, b, a, minX, minY, maxZ, maxX, minY, maxZ, maxX, minY, minZ, minX, minY, minZ, 0f, 0f, 0.5f, 0.5f);
    }

    /**
     * Writes one quad. The corners map in order to (u0,v0), (u1,v0), (u1,v1), (u0,v1), so callers
     * must list corners going around the quad to avoid twisted UVs.
     */
    private static void glowFace(VertexConsumer vc, Matrix4f mat, float r, float g, float b, float a,
                                 float x0, float y0, float z0, float x1, float y1, float z1,
                                 float x2, float y2, float z2, float x3, float y3, float z3,
                                 float u0, float v0, float u1, float v1) {
        glowVertex(vc, mat, r, g, b, a, x0, y0, z0, u0, v0);
        glowVertex(vc, mat, r, g, b, a, x1, y1, z1, u1, v0);
        glowVertex(vc, mat, r, g, b, a, x2, y2, z2, u1, v1);
        glowVertex(vc, mat, r, g, b, a, x3, y3, z3, u0, v1);
    }

    private static void glowVertex(VertexConsumer vc, Matrix4f mat, float r, float g, float b, float a, float x, float y, float z, float u, float v) {
        // Every glow vertex gets the same fixed light, the default overlay and an up-facing normal
        // written without the normal matrix. Its brightness is therefore the same whatever the
        // face's orientation.
        vc.m_252986_(mat, x, y, z).m_85950_(r, g, b, a).m_7421_(u, v).m_86008_(OverlayTexture.f_118083_).m_85969_(FULL_BRIGHT).m_5601_(0f, 1f, 0f).m_5752_();
    }

    private static void beamFace(VertexConsumer vc, Matrix4f mat, Matrix3f nrm, float r, float g, float b, float a,
                                 float x0, float y0, float z0, float x1, float y1, float z1,
                                 float x2, float y2, float z2, float x3, float y3, float z3,
                                 float u0, float v0, float u1, float v1) {
        beamVertex(vc, mat, nrm, r, g, b, a, x0, y0, z0, u0, v0);
        beamVertex(vc, mat, nrm, r, g, b, a, x1, y1, z1, u1, v0);
        beamVertex(vc, mat, nrm, r, g, b, a, x2, y2, z2, u1, v1);
        beamVertex(vc, mat, nrm, r, g, b, a, x3, y3, z3, u0, v1);
    }

    private static void beamVertex(VertexConsumer vc, Matrix4f mat, Matrix3f nrm, float r, float g, float b, float a, float x, float y, float z, float u, float v) {
        // Unlike glowVertex, the up normal goes through the pose's normal matrix nrm, which column
        // fetched from the same pose entry as mat.
        vc.m_252986_(mat, x, y, z).m_85950_(r, g, b, a).m_7421_(u, v).m_86008_(OverlayTexture.f_118083_).m_85969_(FULL_BRIGHT).m_252939_(nrm, 0f, 1f, 0f).m_5752_();
    }
}
