/*
 * Sorts entity ids in the untamedwilds namespace into ability signatures and supplies each
 * signature's settings. Callers typically run pathOf(fullId), then signature(path), then pass the
 * result to cooldownSeconds, messageKey/langKeys and soundPath, and read the *_RADIUS, *_RANGE,
 * *_DAMAGE and *_TICKS constants for its effect values. Every member is static and nothing here
 * changes after class loading. A null input gives false, an empty string, an empty list, 0 or NONE
 * rather than an exception.
 */
package morph;

import java.util.List;
import java.util.Locale;

/**
 * Untamed Wilds — {@code untamedwilds} adının kurallarını TEK yerde toplar.
 */
public final class UntamedWildsPolicy {

    private UntamedWildsPolicy() {}

    /** Ad uzayı (namespace). */
    public static final String NS = "untamedwilds";

    /**
     * İmza taşıyan canlı yol ailelerinin KÖKLERİ.
     */
    public static final List<String> SIGNATURE_PREFIXES = List.of(
            "bear", "big_cat",
            "boar", "rhino", "bison", "wildebeest",
            "hippo", "hyena",
            "camel", "spitter", "opossum", "terror_bird",
            "aardvark", "monitor",
            "snake", "large_snake", "tarantula",
            "shark", "whale_shark", "arowana", "catfish",
            "sawfish", "triggerfish", "trevally",
            "giant_clam", "tortoise", "softshell_turtle"
    );

    /** İmza türü — {@link #signature(String)} döner. */
    public enum Signature { NONE, ROAR, POUNCE, GORE, CHARGE, SPIT, HISS, VENOM, GRAB, BITE, SHELL, THREAT, JAW, LAUGH, DIG }

    /* =======================================================================
     * PAYLAŞILAN KİMLİK / SINIFLAMA YARDIMCILARI
     * ======================================================================= */

    /** Ad uzayı {@link #NS} mi? */
    public static boolean isUntamedWilds(String namespace) {
        // Exact, case-sensitive match with no trimming, unlike the id helpers below, so "
        // UntamedWilds" gives false; calling equals on the constant makes a null namespace simply
        // false.
        return NS.equals(namespace);
    }

    /**
     * Tam türden yalın YOLu alır: {@code "untamedwilds:snake/cobra"} → {@code "snake/cobra"}.
     * Ad uzayı yoksa veya yol boşsa boş döner.
     */
    public static String pathOf(String fullId) {
        if (fullId == null) return "";
        // Trims and lower-cases before searching, so "  UntamedWilds:Bear_X " yields "bear_x"; any
        // namespace is accepted, so "other:bear" also yields "bear".
        String id = fullId.trim().toLowerCase(Locale.ROOT);
        int colon = id.indexOf(':');
        // colon <= 0 covers both a missing colon (-1) and a leading colon such as ":bear", and a
        // colon at the last index means an empty path; all three give "".
        return (colon <= 0 || colon == id.length() - 1) ? "" : id.substring(colon + 1);
    }

    /** Tam tür {@code untamedwilds} ad uzayında mı? */
    public static boolean isUntamedWildsId(String fullId) {
        if (fullId == null) return false;
        String id = fullId.trim().toLowerCase(Locale.ROOT);
        // Requires the exact "untamedwilds:" prefix plus at least one more character, so
        // "untamedwilds:" alone, 13 characters long, fails the length test.
        return id.startsWith(NS + ":") && id.length() > NS.length() + 1;
    }

    /**
     * Verilen YOL bu kökün altında mı?
     * {@code path.equals(base) || path.startsWith(base + "_")}.
     */
    public static boolean isFamily(String path, String base) {
        if (path == null || base == null) return false;
        // Only the path is trimmed and lower-cased; base is used as given, so callers must pass a
        // lowercase root with no spaces.
        String p = path.trim().toLowerCase(Locale.ROOT);
        // The "_" separator keeps unrelated paths out: "bear_x" and "bear" match root "bear",
        // while "bearx" does not.
        return p.equals(base) || p.startsWith(base + "_");
    }

    /** YOL'da imzalı bir köke rastlanıyor mu? */
    public static boolean hasSignature(String path) {
        return signature(path) != Signature.NONE;
    }

    /** YOL'da imza yok mu? */
    public static boolean unsigned(String path) {
        return signature(path) == Signature.NONE;
    }

    /** YOL'un imza türü; tanınmayan yol için {@link Signature#NONE}. */
    public static Signature signature(String path) {
        // Normalised once here; isFamily normalises again, which changes nothing on an already
        // trimmed, lower-cased string.
        if (path == null) return Signature.NONE;
        String p = path.trim().toLowerCase(Locale.ROOT);

        // Checks run top to bottom and the first match wins. Compound roots do not collide with
        // shorter ones: "large_snake_x" does not start with "snake_" and reaches VENOM through the
        // large_snake test, and "whale_shark" is not caught by "shark". Trace: "rhino_x" fails
        // bear, big_cat and boar, then matches rhino and returns CHARGE.
        if (isFamily(p, "bear"))      return Signature.ROAR;
        if (isFamily(p, "big_cat"))   return Signature.POUNCE;
        if (isFamily(p, "boar"))      return Signature.GORE;
        if (isFamily(p, "rhino") || isFamily(p, "bison") || isFamily(p, "wildebeest"))
            return Signature.CHARGE;
        if (isFamily(p, "camel") || isFamily(p, "spitter"))
            return Signature.SPIT;
        if (isFamily(p, "opossum"))   return Signature.HISS;
        if (isFamily(p, "snake") || isFamily(p, "large_snake"))
            return Signature.VENOM;
        if (isFamily(p, "tarantula")) return Signature.GRAB;
        if (isFamily(p, "shark") || isFamily(p, "whale_shark")
                || isFamily(p, "arowana") || isFamily(p, "catfish")
                || isFamily(p, "sawfish") || isFamily(p, "triggerfish")
                || isFamily(p, "trevally"))
            return Signature.BITE;
        if (isFamily(p, "giant_clam") || isFamily(p, "tortoise") || isFamily(p, "softshell_turtle"))
            return Signature.SHELL;
        if (isFamily(p, "terror_bird")) return Signature.THREAT;
        if (isFamily(p, "hippo"))     return Signature.JAW;
        if (isFamily(p, "hyena"))     return Signature.LAUGH;
        if (isFamily(p, "aardvark") || isFamily(p, "monitor"))
            return Signature.DIG;
        return Signature.NONE;
    }

    /* =======================================================================
     * SAHNE KURALI — aile başına CD + mesaj
     * ======================================================================= */

    /** Aile başına sahne CD'si (saniye). */
    public static int cooldownSeconds(Signature s) {
        if (s == null) return 0;
        // A switch expression over the enum without a default must list every constant, so adding
        // a Signature constant stops compilation until this method, messageKey and soundPath all
        // get a case.
        return switch (s) {
            case ROAR    -> 12;
            case POUNCE  ->  8;
            case GORE    ->  8;
            case CHARGE  -> 10;
            case SPIT    ->  6;
            case HISS    -> 14;
            case VENOM   ->  8;
            case GRAB    ->  8;
            case BITE    ->  6;
            case SHELL   -> 20;
            case THREAT  -> 14;
            case JAW     -> 10;
            case LAUGH   -> 12;
            case DIG     -> 10;
            // NONE gets 0 like a null signature, so an unrecognised path never carries a cooldown.
            case NONE    ->  0;
        };
    }

    /** Lang anahtarı. */
    public static String messageKey(Signature s) {
        if (s == null) return "";
        return switch (s) {
            case ROAR    -> "morph.ability.untamedwilds.roar";
            case POUNCE  -> "morph.ability.untamedwilds.pounce";
            case GORE    -> "morph.ability.untamedwilds.gore";
            case CHARGE  -> "morph.ability.untamedwilds.charge";
            case SPIT    -> "morph.ability.untamedwilds.spit";
            case HISS    -> "morph.ability.untamedwilds.hiss";
            case VENOM   -> "morph.ability.untamedwilds.venom";
            case GRAB    -> "morph.ability.untamedwilds.grab";
            case BITE    -> "morph.ability.untamedwilds.bite";
            case SHELL   -> "morph.ability.untamedwilds.shell";
            case THREAT  -> "morph.ability.untamedwilds.threat";
            case JAW     -> "morph.ability.untamedwilds.jaw";
            case LAUGH   -> "morph.ability.untamedwilds.laugh";
            case DIG     -> "morph.ability.untamedwilds.dig";
            case NONE    -> "";
        };
    }

    /**
     * Wraps messageKey in a list so callers can iterate; NONE and null give an empty list instead
     * of a list holding "".
     */
    public static List<String> langKeys(Signature s) {
        String k = messageKey(s);
        return k.isEmpty() ? List.of() : List.of(k);
    }

    /** Çalınacak ses yolu (göreli); sesi olmayan imza için boş. */
    public static String soundPath(Signature s) {
        if (s == null) return "";
        // Paths are relative and hold no namespace; SHELL and NONE return "", so callers must skip
        // playback on an empty result.
        return switch (s) {
            case ROAR    -> "entity.bear.warning";
            case POUNCE  -> "entity.big_cat.ambient_meow";
            case GORE    -> "entity.boar.squeal";
            case CHARGE  -> "entity.rhino.ambient";
            case SPIT    -> "entity.spitter.spit";
            case HISS    -> "entity.opossum.hiss";
            case VENOM   -> "entity.snake.rattle";
            case GRAB    -> "entity.tarantula.ambient";
            case BITE    -> "entity.generic.bite";
            case SHELL   -> "";                             // ses yok
            case THREAT  -> "entity.terror_bird.threat";
            case JAW     -> "entity.hippo.ambient";
            case LAUGH   -> "entity.hyena.laugh";
            case DIG     -> "entity.aardvark.ambient";
            case NONE    -> "";
        };
    }

    /** Bilinen Untamed Wilds ses yolları. */
    public static final List<String> KNOWN_SOUNDS = List.of(
            "entity.generic.bite", "entity.bear.ambient", "entity.bear.warning", "entity.bear.hurt",
            "entity.bear.death", "entity.big_cat.ambient", "entity.big_cat.ambient_meow",
            "entity.big_cat.hurt", "entity.big_cat.death", "entity.aardvark.ambient",
            "entity.tarantula.ambient", "entity.hippo.ambient", "entity.hyena.laugh",
            "entity.hyena.growl", "entity.boar.squeal", "entity.rhino.ambient",
            "entity.wildebeest.ambient", "entity.camel.spit", "entity.opossum.hiss",
            "entity.spitter.spit", "entity.snake.warning", "entity.snake.rattle",
            "entity.terror_bird.threat");

    /**
     * Effect values grouped by signature. Tick constants are written as 20 × seconds, so
     * ROAR_WEAKNESS_TICKS = 20 * 8 = 160 ticks, which is 8 seconds at Minecraft's 20 ticks per
     * second.
     */
    public static final double ROAR_RADIUS = 6.0;
    public static final double ROAR_KNOCKBACK = 1.1;
    public static final int ROAR_WEAKNESS_TICKS = 20 * 8;

    public static final double POUNCE_RADIUS = 4.5;
    public static final float POUNCE_DAMAGE = 7.0f;
    public static final double POUNCE_PUSH = 1.25;

    public static final double GORE_RADIUS = 4.0;
    public static final float GORE_DAMAGE = 6.0f;
    public static final double GORE_PUSH = 1.1;

    public static final double CHARGE_PUSH = 1.3;
    public static final float CHARGE_DAMAGE = 7.0f;
    public static final double CHARGE_RADIUS = 5.0;

    public static final double SPIT_RANGE = 8.0;
    public static final float SPIT_DAMAGE = 2.0f;
    public static final int SPIT_SLOW_TICKS = 20 * 5;

    public static final int HISS_RESIST_TICKS = 20 * 8;
    public static final int HISS_SLOW_TICKS = 20 * 6;
    public static final double HISS_RADIUS = 5.0;

    public static final double VENOM_RANGE = 3.5;
    public static final float VENOM_DAMAGE = 4.0f;
    public static final int VENOM_POISON_TICKS = 20 * 10;

    public static final double GRAB_RANGE = 4.0;
    public static final float GRAB_DAMAGE = 5.0f;
    public static final double GRAB_PULL = 1.0;

    public static final double BITE_RANGE = 3.5;
    public static final float BITE_DAMAGE = 7.0f;
    public static final double BITE_PUSH = 1.0;

    /**
     * SHELL has no radius or damage value, only two durations of 200 ticks each.
     */
    public static final int SHELL_RESISTANCE_TICKS = 20 * 10;
    public static final int SHELL_ABSORPTION_TICKS = 20 * 10;

    public static final double THREAT_RADIUS = 7.0;
    public static final int THREAT_SLOW_TICKS = 20 * 7;
    public static final int THREAT_WEAKNESS_TICKS = 20 * 5;

    public static final double JAW_RANGE = 4.0;
    public static final float JAW_DAMAGE = 8.0f;
    public static final int JAW_SLOW_TICKS = 20 * 6;
    /**
     * JAW is the only signature with a heal value alongside its damage and slow duration.
     */
    public static final float JAW_HEAL = 2.0f;

    public static final double LAUGH_RADIUS = 7.0;
    public static final int LAUGH_WEAKNESS_TICKS = 20 * 8;
    public static final int LAUGH_SLOW_TICKS = 20 * 6;

    public static final double DIG_RADIUS = 4.5;
    public static final float DIG_DAMAGE = 5.0f;
    public static final double DIG_KNOCKBACK = 0.9;
}
