package morph;

/** Morph boyutuna göre görünüm ölçeği ve göz yüksekliği hesapları. */
public final class MorphViewScale {
    /** Oyuncunun baz gövde boyu (insan). Bunun ÜSTÜNDEKİ boyut büyütür. */
    public static final double BASE_HEIGHT = 1.8;

    /** Etkin boyutta genişliğin çarpanı. */
    public static final double WIDTH_WEIGHT = 1.35;

    /** Logaritmik büyüme eğrisinin eğimi. */
    public static final double CURVE_K = 0.55;

    /** Gövde boyunun clamp aralığı, blok cinsinden. */
    public static final double BODY_MIN_BLOCKS = 1.0;
    public static final double BODY_MAX_BLOCKS = 5.0;

    /** En küçük göz yüksekliği. */
    public static final double MIN_EYE = 0.1;
    /** Göz bu oranın altındaysa EYE_LIFT_RATIO oranına kaldırılır. */
    public static final double EYE_MIN_RATIO = 0.4;
    public static final double EYE_LIFT_RATIO = 0.75;

    private MorphViewScale() {}

    /**
     * Etkin boyut: yükseklik ile ağırlıklı genişliğin büyüğü.
     */
    public static double effectiveSize(double width, double height) {
        double w = Math.max(0.0, width);
        double h = Math.max(0.0, height);
        // Width weighs 1.35× against height. For example, width 2 and height 1 gives an effective
        // size of 2.7.
        return Math.max(h, w * WIDTH_WEIGHT);
    }

    /**
     * Boyutun insan tabanına göre çarpanı (1.0 = insan): taban üstünde logaritmik
     * büyür ve [1, maxScale] aralığına sıkıştırılır.
     */
    public static double multiplier(double size, double strength, double maxScale) {
        double s = Math.max(0.0, size);
        double ceiling = Math.max(1.0, maxScale);
        // Sizes at or below human height never scale, whatever the strength.
        if (s <= BASE_HEIGHT) return 1.0;
        double k = CURVE_K * Math.max(0.0, strength);
        // Example with size 3.6, strength 1, and ceiling 3: 1 + 0.55·ln 2 ≈ 1.38. Negative
        // strength is treated as 0, giving 1.0.
        double raw = 1.0 + k * Math.log(s / BASE_HEIGHT);
        return Math.max(1.0, Math.min(raw, ceiling));
    }

    /** Kutu yüksekliğini [BODY_MIN_BLOCKS, BODY_MAX_BLOCKS] aralığına sıkıştırır. */
    public static double bodySize(double boxHeight) {
        return Math.max(BODY_MIN_BLOCKS, Math.min(BODY_MAX_BLOCKS, boxHeight));
    }

    public static double bodyFactor(double boxHeight, double strength, double maxScale) {
        return multiplier(bodySize(boxHeight), strength, maxScale);
    }

    /** Hitbox'a ek güvenlik payıyla kapatılmış eye-offset üst sınırı. */
    public static double eyeCap(double wanted, double morphHeight, double liveHitboxHeight) {
        // Falls back to the live hitbox height when morphHeight is not positive. The cap sits 0.01
        // below the height, so the eye stays inside the box.
        double cap = morphHeight > 0.0 ? morphHeight : Math.max(MIN_EYE, liveHitboxHeight);
        // The result is never below 0.1, even when the wanted height is negative or the box is
        // tiny.
        return Math.max(MIN_EYE, Math.min(wanted, Math.max(MIN_EYE, cap - 0.01)));
    }

    /** Göz boyun %40'ının altındaysa onu boyun %75'ine kaldırır. */
    public static double eyeFloor(double eyeHeight, double morphHeight) {
        // A morph height of zero or less disables the lift.
        if (morphHeight <= 0.0) return eyeHeight;
        if (eyeHeight >= morphHeight * EYE_MIN_RATIO) return eyeHeight;
        // The lift jumps to 75%, not to the 40% threshold. For example, height 2 with eye 0.5
        // becomes eye 1.5.
        return morphHeight * EYE_LIFT_RATIO;
    }
}
