package morph;

import java.util.ArrayList;
import java.util.List;

/**
 * Pure-math helpers for the TwilightForest boss morphs' geometry: naga segment counts and
 * spacing, and the hydra's head, neck and sway positions.
 *
 * <p>No Minecraft, LibX, or TwilightForest types appear here. {@code yaw} and {@code pitch}
 * are degrees unless stated otherwise.</p>
 */
public final class TwilightForestModelParts {

    // --- naga ---

    /** Upper bound on the naga body segments drawn. */
    public static final int NAGA_MAX_SEGMENTS = 12;
    /** Max health is split into this many health-per-segment steps. */
    public static final float NAGA_HEALTH_DIVISOR = 10.0f;
    /** Segment spacing, in blocks. */
    public static final double NAGA_SEGMENT_SPACING = 1.7;

    // --- hydra ---

    /** Primary serpent heads. */
    public static final int HYDRA_PRIMARY_HEADS = 3;
    /** Total hydra necks. */
    public static final int HYDRA_NECKS = 5;
    /** Heads drawn (= {@link #HYDRA_PRIMARY_HEADS}). */
    public static final int HYDRA_HEADS_DRAWN = 3;
    public static final double HYDRA_NECK_LENGTH = 1.0;

    private TwilightForestModelParts() {}

    /**
     * How many body segments the naga draws for a given health: one per
     * {@code maxHealth / NAGA_HEALTH_DIVISOR} of health, plus two while alive, clamped to
     * {@link #NAGA_MAX_SEGMENTS}.
     *
     * @param health    the mob's current health.
     * @param maxHealth its max health.
     * @return segments to draw, {@code 0..NAGA_MAX_SEGMENTS}.
     */
    public static int nagaSegmentCount(float health, float maxHealth) {
        float segmentSize = maxHealth / NAGA_HEALTH_DIVISOR;
        // The negated comparison also rejects a NaN max health, so zero, negative or NaN max
        // health all draw no segments.
        if (!(segmentSize > 0.0f)) return 0;
        // Example: max health 200 gives a segment size of 20; at health 95 that is 95 / 20 + 2 =
        // 6.75, truncated to 6. The +2 applies only while health is positive.
        int segments = (int) (health / segmentSize + (health > 0.0f ? 2.0f : 0.0f));
        // Negative health makes the quotient negative, so the count is floored at zero before the
        // cap.
        if (segments < 0) return 0;
        return Math.min(segments, NAGA_MAX_SEGMENTS);
    }

    /** A world-space point, immutable. */
    public record Point(double x, double y, double z) {
        public Point plus(Point o) { return new Point(x + o.x, y + o.y, z + o.z); }
        public Point scale(double k) { return new Point(x * k, y * k, z * k); }

        public double distance(Point o) {
            double dx = x - o.x;
            double dy = y - o.y;
            double dz = z - o.z;
            return Math.sqrt(dx * dx + dy * dy + dz * dz);
        }
    }

    /**
     * Pulls {@code current} toward {@code ahead} so it sits no farther than {@code spacing}
     * from it; otherwise (or when either point is null) returns {@code current} unchanged.
     */
    public static Point follow(Point ahead, Point current, double spacing) {
        if (ahead == null || current == null) return current;
        double dx = ahead.x - current.x;
        double dy = ahead.y - current.y;
        double dz = ahead.z - current.z;
        double len = Math.sqrt(dx * dx + dy * dy + dz * dz);
        // Moves current only when it is too far; the near-zero check keeps a coincident pair from
        // dividing by a zero length.
        if (len > spacing && !(len <= 1e-06)) {
            // Scales the gap so exactly spacing remains; e.g. len 5 with spacing 1.7 moves current
            // 3.3/5 = 66% of the way.
            double k = (len - spacing) / len;
            return new Point(current.x + dx * k, current.y + dy * k, current.z + dz * k);
        }
        return current;
    }

    /** Yaw (deg) looking from {@code from} to {@code to}; 0 when either is null or they share x/z. */
    public static double yawTo(Point from, Point to) {
        if (from == null || to == null) return 0.0;
        double dx = to.x - from.x;
        double dz = to.z - from.z;
        // When both points share x/z, atan2 has no meaningful direction, so the yaw falls back to
        // 0.
        if (Math.abs(dx) < 1e-06 && Math.abs(dz) < 1e-06) return 0.0;
        // The x difference is negated so yaw 0 faces +z and a target on -x gives +90.
        return Math.toDegrees(Math.atan2(-dx, dz));
    }

    /** Pitch (deg) of a rise {@code dy} over a horizontal distance; negative when rising. */
    public static double pitchTo(double dy, double horizontal) {
        // Keeps a straight-up or straight-down rise from dividing by zero; zero or negative
        // horizontal distance yields ±90.
        double h = Math.max(1e-06, horizontal);
        return -Math.toDegrees(Math.atan2(dy, h));
    }

    // --- hydra geometry ---

    /** Neck attach offset {@code (x,y,z)} from the body origin, per head. */
    public static final double[][] HYDRA_BASE = {
            {0.0, 3.0, -1.0},   // head 0
            {-1.0, 3.0, 3.0},  // head 1
            {1.0, 3.0, 3.0}   // head 2
    };
    /** Yaw offset (deg) from body yaw applied to each head's attach offset. */
    public static final double[] HYDRA_BASE_YAW = {0.0, 90.0, -90.0};

    /** Idle data: {@code {idlePitch, idleYaw, neckLength}} per head (degrees + blocks). */
    public static final double[][] HYDRA_IDLE = {
            {60.0, 0.0, 7.0},  // head 0: pitch 60, yaw 0, neck 7
            {10.0, 60.0, 9.0},  // head 1: pitch 10, yaw +60, neck 9
            {10.0, -60.0, 9.0}   // head 2: pitch 10, yaw -60, neck 9
    };

    /** Amplitudes of the pitch sway (X) and the yaw sway (Y, degrees). */
    public static final double HYDRA_SWAY_X = 3.0;
    public static final double HYDRA_SWAY_Y = 5.0;

    /** Pitch sway (deg) added to a head's idle pitch at {@code time}. */
    public static double hydraSwayXPitchDegrees(double time, int index) {
        int i = hydraIndex(index);
        double swayX = Math.sin(time / hydraSwayPeriodX(i)) * HYDRA_SWAY_X;
        // Dividing by PI scales the ±3 amplitude down to about ±0.95 degrees of pitch.
        return swayX / Math.PI;
    }

    /** Pitch sway period (ticks) for a head. */
    public static int hydraSwayPeriodX(int index) {
        // Indices 3 and 4 never reach this method through the clamped callers, which pass only
        // 0..2.
        return (index == 0 || index == 3) ? 20 : (index == 1 || index == 4) ? 5 : 7;
    }

    /** Yaw sway period (ticks) for a head. */
    public static int hydraSwayPeriodY(int index) {
        // Index 6 never reaches this method through the clamped callers, so head 2 always gets
        // period 5.
        return (index == 0 || index == 4) ? 10 : (index == 1 || index == 6) ? 6 : 5;
    }

    private static int hydraIndex(int index) {
        // Clamps any index into 0..2, so out-of-range heads reuse the nearest head's data instead
        // of throwing.
        return Math.max(0, Math.min(HYDRA_IDLE.length - 1, index));
    }

    /** Rotation about +Y by {@code angle} radians. */
    private static Point yRot(Point v, double angle) {
        double c = Math.cos(angle);
        double s = Math.sin(angle);
        // A positive angle turns +z toward +x; callers pass a negated yaw so that degrees follow
        // the yawTo convention.
        return new Point(v.x * c + v.z * s, v.y, v.z * c - v.x * s);
    }

    /** Body-anchored neck attach point for {@code index}: the base offset rotated to the body yaw. */
    public static Point hydraAttach(Point feet, double bodyYaw, int index) {
        int i = hydraIndex(index);
        // Both lookups are clamped again so this stays in bounds even if HYDRA_IDLE grows longer
        // than these arrays.
        double[] b = HYDRA_BASE[Math.min(HYDRA_BASE.length - 1, i)];
        Point base = new Point(b[0], b[1], b[2]);
        double deg = bodyYaw + HYDRA_BASE_YAW[Math.min(HYDRA_BASE_YAW.length - 1, i)];
        Point r = yRot(base, -Math.toRadians(deg));
        return new Point(feet.x + r.x, feet.y + r.y, feet.z + r.z);
    }

    /**
     * Idle head position. Neck-local {@code (0, L * sin(pitch), L * cos(pitch))} is Y-rotated by
     * {@code bodyYaw + idleYaw + sway}, then offset from {@code feet} and raised by
     * {@link #HYDRA_BASE_UP}.
     */
    public static Point hydraHead(Point feet, double bodyYaw, double time, int index) {
        int i = hydraIndex(index);
        double idleYaw = HYDRA_IDLE[i][1];
        double length = HYDRA_IDLE[i][2];
        // The yaw sway uses the Y period and the amplitude of 5 degrees, separately from the pitch
        // sway folded into hydraHeadPitch.
        double sway = Math.sin(time / hydraSwayPeriodY(i)) * HYDRA_SWAY_Y;
        double pitch = Math.toRadians(hydraHeadPitch(time, i));
        Point local = new Point(
                0.0,
                length * Math.sin(pitch),
                length * Math.cos(pitch));
        local = yRot(local, -Math.toRadians(bodyYaw + idleYaw + sway));
        // The neck is measured from feet raised by HYDRA_BASE_UP, not from the hydraAttach point,
        // so its yaw offsets do not shift the head.
        return new Point(feet.x + local.x, feet.y + local.y + HYDRA_BASE_UP, feet.z + local.z);
    }

    /** Head pitch (deg): the idle pitch plus the pitch sway. */
    public static double hydraHeadPitch(double time, int index) {
        int i = hydraIndex(index);
        return HYDRA_IDLE[i][0] + hydraSwayXPitchDegrees(time, i);
    }

    /** Aimed yaw (deg) of head 0 with no drift. */
    public static double hydraHeadYaw(double bodyYaw, double lookYaw) {
        return hydraHeadYaw(bodyYaw, lookYaw, 0, 0.0);
    }

    /**
     * Per-head aim yaw. The body→look delta is wrapped to [-180,180); each head follows its
     * {@link #HYDRA_HEAD_FOLLOW} fraction of it plus a per-head {@link #hydraHeadDrift drift},
     * clamped to {@link #HYDRA_HEAD_YAW_LIMIT} either way.
     */
    public static double hydraHeadYaw(double bodyYaw, double lookYaw, int index, double time) {
        int i = hydraIndex(index);
        double d = lookYaw - bodyYaw;
        // Shifts the delta into [-180,180) even for negative input, since Java's % keeps the
        // dividend's sign; e.g. look 350, body 10 gives d = 340, then (340 + 540) % 360 - 180 =
        // -20.
        d = (d % 360.0 + 540.0) % 360.0 - 180.0;
        double yaw = d * HYDRA_HEAD_FOLLOW[i] + hydraHeadDrift(time, i);
        // The clamp limits only the offset, and the result is relative to the unwrapped body yaw,
        // so it stays within 60 degrees of bodyYaw.
        return bodyYaw + Math.max(-HYDRA_HEAD_YAW_LIMIT, Math.min(HYDRA_HEAD_YAW_LIMIT, yaw));
    }

    /** Per-head yaw follow fraction of the body→look delta. 1.0 = full; lower = slower. */
    public static final double[] HYDRA_HEAD_FOLLOW = {1.0, 0.45, 0.3};
    /** Per-head drift amplitude (deg) and period (ticks). Head 0 has no drift. */
    public static final double[] HYDRA_HEAD_DRIFT_AMP = {0.0, 16.0, 22.0};
    /**
     * Head 0's period of 1 is never divided by because its zero amplitude returns early; the other
     * periods must stay nonzero.
     */
    public static final int[] HYDRA_HEAD_DRIFT_PERIOD = {1, 53, 71};
    /** Cap on the aim yaw offset from the body (deg, either way). */
    public static final double HYDRA_HEAD_YAW_LIMIT = 60.0;

    /** Min horizontal neck-head separation (blocks). */
    public static final double HYDRA_HEAD_MIN_SEPARATION = 3.0;
    /** Height of the neck base above the feet, in blocks. */
    public static final double HYDRA_BASE_UP = 3.0;

    /**
     * Per-head yaw drift (deg) around the shared aim so the heads don't sweep in lockstep.
     * Head 0 has none.
     */
    public static double hydraHeadDrift(double time, int index) {
        int i = hydraIndex(index);
        double amp = HYDRA_HEAD_DRIFT_AMP[i];
        // Returning early skips the sine entirely for heads with no drift.
        if (amp <= 0.0) return 0.0;
        return amp * Math.sin(time / HYDRA_HEAD_DRIFT_PERIOD[i]);
    }

    /** Neck pitch (deg) at a chain index: the head pitch at index 0, fading to 0 at the attach. */
    public static double hydraNeckPitch(double headPitchDeg, int chainIndex) {
        // With five necks, k steps by 1/4, so the pitch goes 100%, 75%, 50%, 25%, 0% along the
        // chain.
        int n = Math.max(1, HYDRA_NECKS - 1);
        double k = (double) Math.max(0, Math.min(HYDRA_NECKS - 1, chainIndex)) / n;
        return headPitchDeg * (1.0 - k);
    }

    /** One neck node: position, yaw and pitch. */
    public record NeckNode(Point pos, double yaw, double pitch) {}

    /** Neck chain without a look swing. */
    public static List<NeckNode> hydraNeckChain(Point attach, Point head, double bodyYaw, double headYaw,
            double headPitch) {
        return hydraNeckChain(attach, head, bodyYaw, headYaw, headPitch, 0.0);
    }

    /** Share of the look swing applied at neck position {@code t}: 1 at the head, 0 at the attach. */
    public static double hydraNeckSwing(double t) {
        // A NaN position is treated as the attach end, so it receives no swing.
        double c = Double.isNaN(t) ? 1.0 : Math.max(0.0, Math.min(1.0, t));
        return 1.0 - c;
    }

    /** Rotates {@code p} about {@code pivot}'s Y axis by {@code deltaDeg}. */
    public static Point hydraSwing(Point p, Point pivot, double deltaDeg) {
        // A zero delta returns the same point, skipping the trigonometry.
        if (p == null || pivot == null || deltaDeg == 0.0) return p;
        Point offset = new Point(p.x() - pivot.x(), p.y() - pivot.y(), p.z() - pivot.z());
        Point rotated = yRot(offset, -Math.toRadians(deltaDeg));
        return new Point(pivot.x() + rotated.x, pivot.y() + rotated.y, pivot.z() + rotated.z);
    }

    /**
     * Five neck nodes from the head ({@code t = 0}) to the attach ({@code t = 1}), swung about the
     * attach by the look delta; empty when either end is null.
     */
    public static List<NeckNode> hydraNeckChain(Point attach, Point head, double bodyYaw, double headYaw,
            double headPitch, double lookDeltaDeg) {
        List<NeckNode> out = new ArrayList<>(HYDRA_NECKS);
        if (attach == null || head == null) return out;
        for (int i = 0; i < HYDRA_NECKS; i++) {
            // t runs 0, 0.25, 0.5, 0.75, 1, so the first node is the head and the last is the
            // attach.
            double t = i / 4.0;
            Point pos = new Point(head.x() + (attach.x() - head.x()) * t, head.y() + (attach.y() - head.y()) * t,
                    head.z() + (attach.z() - head.z()) * t);
            // The attach node (t = 1) gets no swing, so it stays fixed while the nodes near the
            // head swing fully.
            pos = hydraSwing(pos, attach, lookDeltaDeg * hydraNeckSwing(t));
            // Chain index i doubles as the neck index, so pitch fades over the same five steps as
            // t.
            out.add(new NeckNode(pos, headYaw + (bodyYaw - headYaw) * t, hydraNeckPitch(headPitch, i)));
        }
        return out;
    }

    /** Five points from the attach toward the head, followed by the head itself. */
    public static List<Point> hydraChain(Point feet, double bodyYaw, double time, int index) {
        List<Point> out = new ArrayList<>(6);
        Point attach = hydraAttach(feet, bodyYaw, index);
        Point headPos = hydraHead(feet, bodyYaw, time, index);
        for (int i = 0; i < 5; i++) {
            // t stops at 0.8; the head itself is appended afterward, giving six points with no
            // duplicate.
            double t = i / 5.0;
            out.add(new Point(attach.x() + (headPos.x() - attach.x()) * t, attach.y() + (headPos.y() - attach.y()) * t,
                    attach.z() + (headPos.z() - attach.z()) * t));
        }
        out.add(headPos);
        return out;
    }

    /** Head index drawn in a slot; the heads are drawn in order. */
    public static int hydraDrawnIndex(int slot) {
        return slot;
    }
}
