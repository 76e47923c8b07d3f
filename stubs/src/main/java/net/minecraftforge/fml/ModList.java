// Stand-in for the host API (not the real game): which mods are present.
package net.minecraftforge.fml;

import java.util.LinkedHashSet;
import java.util.Set;

/** Only "minecraft", "forge" and "morphosof" are present unless a run calls {@link #markLoaded}. */
public final class ModList {
    private static final ModList INSTANCE = new ModList();

    private final Set<String> loaded = new LinkedHashSet<>(Set.of("minecraft", "forge", "morphosof"));

    private ModList() {}

    public static ModList get() {
        return INSTANCE;
    }

    public boolean isLoaded(String modId) {
        return loaded.contains(modId);
    }

    /** Stand-in only: makes a mod id count as present. */
    public void markLoaded(String modId) {
        loaded.add(modId);
    }
}
