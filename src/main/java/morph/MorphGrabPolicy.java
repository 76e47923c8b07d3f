/*
 * Decides whether an entity may be grabbed. Villagers, the "mca" namespace and class names
 * containing "villagerentitymca" or ".mca." are refused; all others, including null inputs, are
 * allowed.
 */
package morph;

import java.util.Locale;

public final class MorphGrabPolicy {

    private MorphGrabPolicy() {}

    public static boolean isUngrabbable(boolean isVillager, String namespace, String className) {

        if (isVillager) {
            return true;
        }

        if (namespace != null && namespace.equals("mca")) {
            return true;
        }

        if (className != null) {
            String n = className.toLowerCase(Locale.ROOT);
            if (n.contains("villagerentitymca") || n.contains(".mca.")) {
                return true;
            }
        }
        return false;
    }
}
