package morph;

import java.util.List;
import java.util.Locale;

/** Auxiliary technical entity types that should not appear as selectable morphs, and
 *  a mapping from born_in_chaos_v1 technical copies to their base entity id. */
public final class MorphTechnicalTypes {

    public static final String BORN_IN_CHAOS_NS = "born_in_chaos_v1";

    /** Helper/projectile/warning entries — no morph body. */
    private static final List<String> HIDDEN = List.of(
        "born_in_chaos_v1:minibosseswarning",
        "born_in_chaos_v1:stalkerwarning",
        "born_in_chaos_v1:lord_pumpkinhead_head",
        "born_in_chaos_v1:dark_vortex",
        "born_in_chaos_v1:phantom_bomb_entity",
        "born_in_chaos_v1:pumpkin_bomb",
        "naturalist:lizard_tail");

    /** Suffixes marking technical copies of a base entity. */
    private static final List<String> COPY_SUFFIXES = List.of(
        "_not_despawn", "_true_form", "_stage_2", "_withouta_horse",
        "_without_horse", "_minion", "_copy", "_controlled");

    /** Prefixes marking technical copies of a base entity. */
    private static final List<String> COPY_PREFIXES = List.of("controlled_", "riding_");

    private MorphTechnicalTypes() {}

    /** True when the trimmed, lowercased id is in the hidden list. */
    public static boolean isHidden(String fullId) {
        if (fullId == null) return false;
        return HIDDEN.contains(fullId.trim().toLowerCase(Locale.ROOT));
    }

    /** Number of ids in the hidden list. */
    public static int hiddenCount() { return HIDDEN.size(); }

    /** Base resource id of a born_in_chaos_v1 technical copy (indexed siamese_skeletons
     *  variants, copy suffixes, copy prefixes), or null when the id is not such a copy —
     *  including base ids themselves and ids of other namespaces. */
    public static String baseId(String fullId) {
        if (fullId == null) return null;
        String id = fullId.trim().toLowerCase(Locale.ROOT);
        int colon = id.indexOf(':');
        // Rejects ids with no namespace or no path, such as ":x" or "ns:".
        if (colon <= 0 || colon == id.length() - 1) return null;
        String ns = id.substring(0, colon);
        String path = id.substring(colon + 1);
        if (path.isEmpty()) return null;
        if (!BORN_IN_CHAOS_NS.equals(ns)) return null;
        // Any indexed siamese_skeletons variant maps to the base id; the base id itself is not a
        // copy and gets null.
        if (path.startsWith("siamese_skeletons") && !path.equals("siamese_skeletons")) {
            return ns + ":siamese_skeletons";
        }
        // The first matching suffix in list order wins, and suffixes are checked before prefixes,
        // so "controlled_x_copy" gives "controlled_x".
        for (String suffix : COPY_SUFFIXES) {
            // Strip only when a non-empty base remains.
            if (path.length() > suffix.length() && path.endsWith(suffix)) {
                return ns + ":" + path.substring(0, path.length() - suffix.length());
            }
        }
        for (String prefix : COPY_PREFIXES) {
            if (path.length() > prefix.length() && path.startsWith(prefix)) {
                return ns + ":" + path.substring(prefix.length());
            }
        }
        return null;
    }
}
