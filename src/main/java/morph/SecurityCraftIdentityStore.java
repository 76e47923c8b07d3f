package morph;

import java.util.UUID;

/**
 * Hands a player's morph identity to SecurityCraft (owner checks of its blocks).
 */
public final class SecurityCraftIdentityStore {
    /**
     * Private constructor, so the class is never instantiated.
     */
    private SecurityCraftIdentityStore() {
    }

    /** Nothing is stored while SecurityCraft is absent. */
    public static void registerMorphIdentity(UUID playerId, PlayerMorphData identity) {
    }
}
