package morph;

import java.util.Locale;
import java.util.Set;

/** Pure rule: held items whose own use on an entity wins over mounting a morphed player. */
public final class MorphMountPolicy {

    /**
     * Ids are kept lower-case in full namespace:path form, and lookups are trimmed and lower-cased
     * to match.
     */
    private static final Set<String> PROTECTED = Set.of("minecraft:lead", "minecraft:name_tag");

    private MorphMountPolicy() {}

    /** A null id (an item with no registry key) is not protected. */
    public static boolean protectedItem(String itemId) {
        if (itemId == null) return false;
        return PROTECTED.contains(itemId.trim().toLowerCase(Locale.ROOT));
    }
}
