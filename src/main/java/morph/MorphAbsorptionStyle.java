/*
 * Holds the fixed tables for five absorption styles and each player's chosen style. Every lookup
 * by index falls back to row 0 when the index is out of range, and tint and fadeMix hand out
 * copies so callers cannot change the tables. Choices live in SELECTED, filled from a uuid=index
 * text file in the config folder by ensureLoaded on the first get or set, and each set rewrites
 * the whole file.
 */
package morph;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraftforge.fml.loading.FMLPaths;

public final class MorphAbsorptionStyle {

    /**
     * Every per-style table has COUNT rows and isValid uses this bound, so a new style needs a row
     * in each table.
     */
    public static final int COUNT = 5;

    /**
     * Victim-side effect per style, in the same order as the tables; of maps any out-of-range
     * index to SPIRAL.
     */
    public enum Victim {
        SPIRAL,

        VINES,

        ARCS,

        SINK,

        PORTAL;

        public static Victim of(int index) {
            Victim[] all = values();
            return (index >= 0 && index < all.length) ? all[index] : SPIRAL;
        }
    }

    /**
     * Cumulative end second of each of the four stages per style; each row's last value equals
     * that style's duration, e.g. 70 ticks / 20 = 3.50.
     */
    private static final float[][] STAGE_ENDS = {
            {0.50f, 1.30f, 2.80f, 3.50f},
            {0.60f, 1.50f, 3.40f, 4.00f},
            {0.40f, 0.80f, 2.10f, 2.50f},
            {0.50f, 1.20f, 2.50f, 3.00f},
            {0.80f, 1.60f, 3.80f, 4.50f},
    };

    /**
     * Duration per style in ticks; durationSeconds divides by 20.
     */
    private static final int[] DURATION_TICKS = {70, 80, 50, 60, 90};

    private static final String[] KEYS = {
            "void_consumption",
            "cellular_assimilation",
            "energy_extraction",
            "shadow_merge",
            "dimensional_assimilation"
    };

    private static final float[][] TINT = {
            {0.55f, 0.15f, 0.95f},
            {0.25f, 0.95f, 0.35f},
            {0.45f, 0.80f, 1.00f},
            {0.34f, 0.30f, 0.52f},
            {0.75f, 0.25f, 1.00f},
    };

    /**
     * Three weights per style; each row sums to 1.0, e.g. 0.45 + 0.55 + 0.0.
     */
    private static final float[][] FADE_MIX = {
            {0.0f, 0.75f, 0.25f},
            {0.45f, 0.55f, 0.0f},
            {0.0f, 0.30f, 0.70f},
            {0.70f, 0.30f, 0.0f},
            {0.0f, 1.00f, 0.0f},
    };

    /**
     * Two values per style: entryTwist reads column 0 and entrySquash column 1.
     */
    private static final float[][] ENTRY = {
            {540f, 0.55f},
            {180f, 0.85f},
            {0f, 1.35f},
            {0f, 0.45f},
            {900f, 0.35f},
    };

    public static final int STAGES = 4;

    /**
     * Per-player chosen style; only valid indices are stored, both by set and when reading the
     * file.
     */
    private static final Map<UUID, Integer> SELECTED = new ConcurrentHashMap<>();

    /**
     * Set once the file is read (or found absent), so a failed read is retried; volatile makes
     * the double-checked lock see the set flag.
     */
    private static volatile boolean loaded = false;

    private MorphAbsorptionStyle() {
    }

    public static boolean isValid(int index) {
        return index >= 0 && index < COUNT;
    }

    public static int defaultIndex() {
        int i = Config.ABSORPTION_STYLE_DEFAULT.get();
        return isValid(i) ? i : 0;
    }

    /**
     * A null id or a missing or invalid entry yields defaultIndex, which itself falls back to 0
     * when the config value is out of range.
     */
    public static int get(UUID playerId) {
        ensureLoaded();
        if (playerId == null) {
            return defaultIndex();
        }
        Integer i = SELECTED.get(playerId);
        return (i != null && isValid(i)) ? i : defaultIndex();
    }

    /**
     * Loads first so the save that follows does not overwrite file entries not yet read; a null id
     * or invalid index is dropped without saving.
     */
    public static void set(UUID playerId, int index) {
        ensureLoaded();
        if (playerId == null || !isValid(index)) return;
        SELECTED.put(playerId, index);
        save();
    }

    private static File styleFile() {
        // Null when the config folder cannot be resolved; loading then stays pending and save does
        // nothing.
        try {
            File dir = FMLPaths.CONFIGDIR.get().toFile();
            return new File(dir, "morphosof-absorb-style.txt");
        } catch (Throwable t) {
            return null;
        }
    }

    private static void ensureLoaded() {
        if (loaded) return;
        synchronized (MorphAbsorptionStyle.class) {
            if (loaded) return;
            File f = styleFile();
            // The flag is set only once the file is read (or absent), so no other thread sees a
            // half-read map, and a missing config folder or a read error is retried next call.
            if (f == null) return;
            // An absent file counts as loaded with nothing stored, so later calls skip the disk.
            if (!f.isFile()) { loaded = true; return; }
            // Lines look like uuid=index; blank lines, malformed lines and out-of-range indices
            // are skipped one by one.
            try (BufferedReader r = new BufferedReader(new FileReader(f, StandardCharsets.UTF_8))) {
                String line;
                while ((line = r.readLine()) != null) {
                    line = line.trim();
                    if (line.isEmpty()) continue;
                    String[] kv = line.split("=", 2);
                    if (kv.length != 2) continue;
                    try {
                        UUID uid = UUID.fromString(kv[0].trim());
                        int idx = Integer.parseInt(kv[1].trim());
                        if (isValid(idx)) SELECTED.put(uid, idx);
                    } catch (Exception ignored) {
                    }
                }
            } catch (Exception e) {
                // A read error leaves loaded false; entries read before it stay in SELECTED and
                // the read is tried again on the next call.
                return;
            }
            loaded = true;
        }
    }

    /**
     * Rewrites the whole file from SELECTED, creating the folder first; a write failure is
     * ignored, leaving the choice only in memory.
     */
    private static void save() {
        File f = styleFile();
        if (f == null) return;
        try {
            File parent = f.getParentFile();
            if (parent != null) parent.mkdirs();
            StringBuilder sb = new StringBuilder();
            for (Map.Entry<UUID, Integer> e : SELECTED.entrySet()) {
                sb.append(e.getKey()).append('=').append(e.getValue()).append('\n');
            }
            Files.write(f.toPath(), sb.toString().getBytes(StandardCharsets.UTF_8));
        } catch (Exception ignored) {
        }
    }

    public static int durationTicks(int index) {
        return (index >= 0 && index < COUNT) ? DURATION_TICKS[index] : DURATION_TICKS[0];
    }

    public static float durationSeconds(int index) {
        // E.g. style 2 is 50 ticks, so 2.5 seconds.
        return durationTicks(index) / 20.0f;
    }

    public static String nameKey(int index) {
        return (index >= 0 && index < COUNT) ? KEYS[index] : KEYS[0];
    }

    public static float[] tint(int index) {
        float[] src = (index >= 0 && index < COUNT) ? TINT[index] : TINT[0];
        return new float[]{src[0], src[1], src[2]};
    }

    public static float entryTwist(int index) {
        return (index >= 0 && index < COUNT) ? ENTRY[index][0] : ENTRY[0][0];
    }

    public static float entrySquash(int index) {
        return (index >= 0 && index < COUNT) ? ENTRY[index][1] : ENTRY[0][1];
    }

    public static float[] fadeMix(int index) {
        float[] src = (index >= 0 && index < COUNT) ? FADE_MIX[index] : FADE_MIX[0];
        return new float[]{src[0], src[1], src[2]};
    }

    public static Victim victim(int index) {
        return Victim.of(index);
    }

    /**
     * Stage is clamped to 1..4 and the result is that stage's end over the total duration, clamped
     * to 0..1; e.g. style 2, stage 2 gives 0.80 / 2.5 = 0.32.
     */
    public static float stageFraction(int index, int stage) {
        if (index < 0 || index >= COUNT) index = 0;
        int s = Math.max(1, Math.min(STAGES, stage));
        float end = STAGE_ENDS[index][s - 1];
        float total = durationSeconds(index);
        if (total <= 0f) return 1f;
        return Math.max(0f, Math.min(1f, end / total));
    }

    /**
     * Returns a 0-based stage, unlike the 1-based stage arguments elsewhere; e.g. style 0 at 1.0 s
     * gives 1, since 1.0 is past 0.50 but below 1.30, and any time at or past the last end gives
     * 3.
     */
    public static int stageAt(int index, float seconds) {
        for (int s = 0; s < STAGES; s++) {
            if (seconds < stageEndsSeconds(index)[s]) return s;
        }
        return STAGES - 1;
    }

    private static float[] stageEndsSeconds(int index) {
        return (index >= 0 && index < COUNT) ? STAGE_ENDS[index] : STAGE_ENDS[0];
    }

    /**
     * Stage is 1-based and clamped, so 0 reads stage 1's end and 9 reads stage 4's.
     */
    public static float stageEndSeconds(int index, int stage) {
        return stageEndsSeconds(index)[Math.max(1, Math.min(STAGES, stage)) - 1];
    }
}
