package morph;

import java.util.List;
import java.util.Locale;

/**
 * Camera bounds for morphs built from separate parts. Only the Twilight Forest hydra is such a
 * morph; its radius is measured once by sampling the neck chains over sway ticks and look angles.
 * Other morphs have radius 0.
 */
public final class MorphRigBounds {

    private MorphRigBounds() {}

    public static final String HYDRA = "twilightforest:hydra";
    public static final double HEAD_PAD = 1.6;
    /** Extra distance added to the radius for the camera floor. */
    public static final double CAMERA_MARGIN = 2.5;

    public static boolean isPartsMorph(String morphId) {
        return HYDRA.equals(normalize(morphId));
    }

    public static double radius(String morphId) {
        // Any id other than the hydra gets 0, which makes cameraFloor return 0 for it as well.
        return HYDRA.equals(normalize(morphId)) ? HYDRA_RADIUS : 0.0;
    }

    public static double cameraFloor(String morphId) {
        double r = radius(morphId);
        // Example: a radius of 10.0 gives a camera floor of 12.5; a radius of 0 gives 0 rather
        // than 2.5.
        return r <= 0.0 ? 0.0 : r + CAMERA_MARGIN;
    }

    /** Length of the naga tail. */
    public static double nagaTailLength() {
        // Evaluates to 20.4.
        return 4 * 5.1;
    }

    /** Number of sway ticks sampled when measuring the hydra. */
    public static final int SWAY_SCAN_TICKS = 420;

    /** Look angles sampled when measuring the hydra. */
    private static final double[] LOOK_SCAN_DEGREES = {0, 30, 45, 60, -30, -45, -60};

    /** Largest distance of any hydra neck node from the origin, plus head padding. */
    private static double measureHydra() {
        TwilightForestModelParts.Point origin = new TwilightForestModelParts.Point(0, 0, 0);
        double max = 0.0;
        // Covers three necks with index 0 through 2.
        for (int h = 0; h < 3; h++) {
            TwilightForestModelParts.Point attach =
                    TwilightForestModelParts.hydraAttach(origin, 0, h);
            // The upper bound is inclusive, so 421 sway ticks are sampled per neck.
            for (int i = 0; i <= SWAY_SCAN_TICKS; i++) {
                List<TwilightForestModelParts.Point> chain =
                        TwilightForestModelParts.hydraChain(origin, 0, i, h);
                TwilightForestModelParts.Point head = chain.get(chain.size() - 1);
                double pitch =
                        TwilightForestModelParts.hydraHeadPitch(i, h);
                for (double look : LOOK_SCAN_DEGREES) {
                    for (TwilightForestModelParts.NeckNode n :
                            TwilightForestModelParts.hydraNeckChain(
                                    attach, head, 0, look, pitch, look)) {
                        TwilightForestModelParts.Point pt = n.pos();
                        // The distance is measured from the model origin, not from the neck's
                        // attachment point.
                        double d = Math.sqrt(pt.x() * pt.x() + pt.y() * pt.y() + pt.z() * pt.z());
                        if (d > max) max = d;
                    }
                }
            }
        }
        return max + HEAD_PAD;
    }

    /**
     * This initializer runs after the constants above it, which measureHydra relies on; the full
     * scan of 3 x 421 x 7 chains happens once, at class load.
     */
    private static final double HYDRA_RADIUS = measureHydra();

    private static String normalize(String id) {
        // Matching ignores case and surrounding whitespace; a null id becomes an empty string,
        // which never matches.
        return id == null ? "" : id.trim().toLowerCase(Locale.ROOT);
    }
}
