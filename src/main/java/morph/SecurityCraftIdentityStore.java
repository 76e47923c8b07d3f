package morph;

import java.util.UUID;

/**
 * Hands a player's morph identity to SecurityCraft (owner checks of its blocks).
 */
public final class SecurityCraftIdentityStore {
    private SecurityCraftIdentityStore() {
    }

    /**
     * Smallest body: SecurityCraft is not present here and no file shows how the identity is
     * handed to it, so nothing is stored.
     */
    public static void registerMorphIdentity(UUID playerId, PlayerMorphData identity) {
    }
}
