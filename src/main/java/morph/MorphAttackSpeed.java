package morph;

import java.util.ArrayList;
import java.util.List;

/** Pure rules for a morph's attack speed (vanilla player base 4.0; total = base + held item's delta).
 *
 *  The morph's target is its bare-hand total. With an item in hand the base is solved back from the
 *  item's delta so the total still lands on the target, instead of the item's modifier stacking on it. */
public final class MorphAttackSpeed {

    /** The vanilla player's attack-speed base: a full charge in 5 ticks. */
    public static final double PLAYER_BASE = 4.0;

    /** Clamp band for a morph target. 20 charges fully every tick; the floor keeps the charge finite. */
    public static final double MIN_SPEED = 0.5;
    public static final double MAX_SPEED = 20.0;

    private MorphAttackSpeed() {}

    /** A user override ("id=value", "namespace:*=value", as in MorphSpeedPolicy) wins; then the
     *  measured attribute when positive; a morph without the attribute gets the player's 4.0. */
    public static double resolve(String morphId, double measured, List<String> overrides) {
        Double user = MorphSpeedPolicy.userOverride(morphId, overrides);
        // The override is returned as written. resolve does not clamp; clamp does that separately.
        if (user != null) return user;
        // For example, a measured 0 or NaN gives 4.0, and a measured 1.6 stays 1.6.
        if (Double.isNaN(measured) || measured <= 0.0) return PLAYER_BASE;
        return measured;
    }

    /** Clamp into [MIN_SPEED, MAX_SPEED]; NaN or not positive means "no value" and gives PLAYER_BASE. */
    public static double clamp(double value) {
        if (Double.isNaN(value) || value <= 0.0) return PLAYER_BASE;
        // For example, 0.2 becomes 0.5, 30 becomes 20, and 6 stays 6.
        return Math.max(MIN_SPEED, Math.min(MAX_SPEED, value));
    }

    /** The held item's effect: the vanilla total with its modifiers minus the 4.0 base (0 if unusable). */
    public static double itemSpeedDelta(double value) {
        if (Double.isNaN(value) || Double.isInfinite(value)) return 0.0;
        // For example, a total of 1.6 with the item in hand gives a delta of -2.4.
        return value - PLAYER_BASE;
    }

    /** The total wanted with the item in hand: the morph's target, unless the item alone exceeds it
     *  (the base cannot go below 0, so the item's delta is then the lowest reachable total). */
    public static double totalWithHeldItem(double morphOverride, double itemDelta) {
        double delta = Double.isNaN(itemDelta) ? 0.0 : itemDelta;
        // For example, target 1.0 with delta -2.4 stays 1.0, while target 1.0 with delta 2.0 gives
        // 2.0.
        return Math.max(morphOverride, delta);
    }

    /** The base that, plus the item's delta, gives the total; never negative. */
    public static double baseForTotal(double total, double itemDelta) {
        double delta = Double.isNaN(itemDelta) ? 0.0 : itemDelta;
        // For example, total 1.0 with delta -2.4 gives base 3.4, and 3.4 - 2.4 = 1.0. Total 1.0
        // with delta 2.0 floors at 0.
        return Math.max(0.0, total - delta);
    }

    /** Built-in overrides; there are none. */
    public static List<String> defaultOverrides() {
        return List.of();
    }

    /** Built-in overrides followed by the config entries, so a config entry for the same id wins. */
    public static List<String> mergedOverrides(List<? extends String> config) {
        List<String> out = new ArrayList<>(defaultOverrides());
        if (config != null) {
            for (String entry : config) {
                // Null entries are skipped. A null config list gives the defaults alone.
                if (entry != null) out.add(entry);
            }
        }
        return out;
    }
}
