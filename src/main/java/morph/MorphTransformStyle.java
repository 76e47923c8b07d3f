package morph;

import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Morphosof dönüşüm stilleri. Oyuncu başına seçilen stil config klasöründeki
 * dosyalarda saklanır.
 */
public final class MorphTransformStyle {
    private MorphTransformStyle() {}

    /** Stil kimlikleri. */
    public static final int GLITCH = 0;
    public static final int MUTATION = 1;
    public static final int SHADOW = 2;
    public static final int AURA = 3;
    public static final int OVERCHARGE = 4;
    public static final int COUNT = 5;

    /**
     * Persistent choices only, keyed by player. A value written here is always in [GLITCH, COUNT),
     * because set() clamps it and the loader skips invalid lines.
     */
    private static final Map<UUID, Integer> STYLES = new ConcurrentHashMap<>();
    /** Kalıcı seçimden önce gelen geçici stil override'ı. */
    private static final Map<UUID, Integer> TEMP_OVERRIDE = new ConcurrentHashMap<>();
    /** İlk seçimi yapmış oyuncular. */
    private static final Set<UUID> CHOSEN = ConcurrentHashMap.newKeySet();
    /**
     * Set to true once both files are read (or found absent), inside the lock, so a failed read
     * is retried on the next call.
     */
    private static volatile boolean loaded = false;

    /**
     * Geçici stil override'ını ayarlar; geçersiz bir stil override'ı temizler.
     */
    public static void setTemporaryOverride(UUID playerId, int style) {
        if (playerId == null) return;
        // An out-of-range style clears the override rather than being stored, so get() never
        // returns an invalid override.
        if (!isValid(style)) TEMP_OVERRIDE.remove(playerId);
        else TEMP_OVERRIDE.put(playerId, style);
    }

    /** Geçici override'ı kaldırır. */
    public static void clearTemporaryOverride(UUID playerId) {
        if (playerId != null) TEMP_OVERRIDE.remove(playerId);
    }

    /** Etkin stil — öncelik geçici override, sonra kalıcı seçim, sonra ayar varsayılanı. */
    public static int get(UUID playerId) {
        ensureLoaded();
        // A null id gets the config default. It skips both maps because ConcurrentHashMap rejects
        // null keys.
        if (playerId == null) return Config.TRANSFORM_STYLE_DEFAULT.get();
        Integer t = TEMP_OVERRIDE.get(playerId);
        if (t != null) return t;
        Integer s = STYLES.get(playerId);
        if (s == null) return Config.TRANSFORM_STYLE_DEFAULT.get();
        return s;
    }

    public static void set(UUID playerId, int style) {
        ensureLoaded();
        if (playerId == null) return;
        // An out-of-range style falls back to GLITCH instead of being rejected, so the player
        // still counts as having chosen. For example, 7 is stored as 0.
        if (style < GLITCH || style >= COUNT) style = GLITCH;
        STYLES.put(playerId, style);
        CHOSEN.add(playerId);
        // Every set rewrites both files in full, not just the changed line.
        save();
    }

    /** İlk seçimi yapmış mı? */
    public static boolean hasChosen(UUID playerId) {
        ensureLoaded();
        return playerId != null && CHOSEN.contains(playerId);
    }

    public static boolean isValid(int style) {
        return style >= GLITCH && style < COUNT;
    }

    /** Stil config'den açık mı? */
    public static boolean isEnabled(int style) {
        // Unknown ids fall through to the glitch setting, matching styleKey's fallback.
        return switch (style) {
            case MUTATION -> Config.TRANSFORM_STYLE_MUTATION_ENABLED.get();
            case SHADOW -> Config.TRANSFORM_STYLE_SHADOW_ENABLED.get();
            case AURA -> Config.TRANSFORM_STYLE_AURA_ENABLED.get();
            case OVERCHARGE -> Config.TRANSFORM_STYLE_OVERCHARGE_ENABLED.get();
            default -> Config.TRANSFORM_STYLE_GLITCH_ENABLED.get();
        };
    }

    /** Stilin metin anahtarı. */
    public static String styleKey(int style) {
        return switch (style) {
            case MUTATION -> "mutation";
            case SHADOW -> "shadow";
            case AURA -> "aura";
            case OVERCHARGE -> "overcharge";
            default -> "glitch";
        };
    }

    /**
     * Seçilen stil ayardan kapalıysa ilk açık stili döndürür; hiçbiri açık değilse glitch.
     */
    public static int getEffective(UUID playerId) {
        int s = get(playerId);
        if (isEnabled(s)) return s;
        // The scan runs in id order, so the lowest enabled id wins. For example, with the style
        // SHADOW(2) disabled and only AURA(3) and OVERCHARGE(4) on, AURA is returned.
        for (int i = 0; i < COUNT; i++) {
            if (isEnabled(i)) return i;
        }
        return GLITCH;
    }

    private static java.io.File configDir() {
        try {
            return net.minecraftforge.fml.loading.FMLPaths.CONFIGDIR.get().toFile();
        } catch (Throwable t) {
            return null;
        }
    }

    private static java.io.File styleFile() {
        java.io.File dir = configDir();
        return dir == null ? null : new java.io.File(dir, "morphosof-transform-style.txt");
    }

    private static java.io.File chosenFile() {
        java.io.File dir = configDir();
        return dir == null ? null : new java.io.File(dir, "morphosof-transform-picked.txt");
    }

    private static void ensureLoaded() {
        if (loaded) return;
        synchronized (MorphTransformStyle.class) {
            if (loaded) return;
            // Stiller: uuid=style satırları.
            java.io.File f = styleFile();
            // The flag is set only once both files are read (or absent), so no other thread sees
            // half-read maps, and a missing config folder or a read error is retried next call;
            // a save before that would overwrite the stored choices.
            if (f == null) return;
            if (f.isFile()) {
                try (java.io.BufferedReader r = new java.io.BufferedReader(
                        new java.io.FileReader(f, java.nio.charset.StandardCharsets.UTF_8))) {
                    String line;
                    while ((line = r.readLine()) != null) {
                        line = line.trim();
                        if (line.isEmpty()) continue;
                        // The limit of 2 keeps any further '=' inside the value part. That part
                        // then fails parseInt and the line is skipped.
                        String[] kv = line.split("=", 2);
                        if (kv.length != 2) continue;
                        try {
                            UUID uid = UUID.fromString(kv[0].trim());
                            int style = Integer.parseInt(kv[1].trim());
                            if (isValid(style)) {
                                STYLES.put(uid, style);
                                CHOSEN.add(uid); // stil kaydı olan oyuncu seçim yapmış sayılır
                            }
                        } catch (Exception ignored) {}
                    }
                } catch (Exception e) { return; }
            }
            // Seçim yapmış oyuncular: satır başına bir uuid.
            java.io.File c = chosenFile();
            if (c != null && c.isFile()) {
                try (java.io.BufferedReader r = new java.io.BufferedReader(
                        new java.io.FileReader(c, java.nio.charset.StandardCharsets.UTF_8))) {
                    String line;
                    while ((line = r.readLine()) != null) {
                        line = line.trim();
                        if (line.isEmpty()) continue;
                        try {
                            CHOSEN.add(UUID.fromString(line));
                        } catch (Exception ignored) {}
                    }
                } catch (Exception e) { return; }
            }
            loaded = true;
        }
    }

    private static void save() {
        java.io.File f = styleFile();
        if (f != null) {
            try {
                java.io.File parent = f.getParentFile();
                if (parent != null) parent.mkdirs();
                StringBuilder sb = new StringBuilder();
                for (Map.Entry<UUID, Integer> e : STYLES.entrySet()) {
                    sb.append(e.getKey()).append('=').append(e.getValue()).append('\n');
                }
                // Written from a live ConcurrentHashMap snapshot, in no fixed order. Each style
                // file I/O error is swallowed on its own, so the chosen file is still attempted.
                java.nio.file.Files.write(f.toPath(),
                        sb.toString().getBytes(java.nio.charset.StandardCharsets.UTF_8));
            } catch (Exception ignored) {}
        }
        java.io.File c = chosenFile();
        if (c == null) return;
        try {
            java.io.File parent = c.getParentFile();
            if (parent != null) parent.mkdirs();
            StringBuilder sb = new StringBuilder();
            for (UUID id : CHOSEN) sb.append(id).append('\n');
            java.nio.file.Files.write(c.toPath(),
                    sb.toString().getBytes(java.nio.charset.StandardCharsets.UTF_8));
        } catch (Exception ignored) {}
    }
}
